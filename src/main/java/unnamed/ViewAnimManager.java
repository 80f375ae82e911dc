package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the views whose animations are running on the landscape chart (the side panels sliding
 * in and out), so that a new slide can first stop the ones still running.
 */
public class ViewAnimManager {

    private static ViewAnimManager instance;

    private final List<View> animating = new ArrayList<>();

    private ViewAnimManager() {
    }

    public static synchronized ViewAnimManager getInstance() {
        if (instance == null) {
            instance = new ViewAnimManager();
        }
        return instance;
    }

    /** A view whose animation has just started. */
    public synchronized void add(View view) {
        if (view != null && !animating.contains(view)) {
            animating.add(view);
        }
    }

    /** Stops every running animation and forgets the views. */
    public synchronized void cancelAll() {
        Iterator<View> it = animating.iterator();
        while (it.hasNext()) {
            View view = it.next();
            view.clearAnimation();
            it.remove();
        }
    }
}
