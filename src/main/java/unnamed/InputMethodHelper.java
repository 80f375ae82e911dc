package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

/**
 * The soft keyboard of the activity whose page is in front: a page keeps its activity while it is
 * shown, and on leaving closes the keyboard that activity may still show.
 */
public class InputMethodHelper {

    private static WeakReference<Activity> current;

    /** Keeps the activity of the page now in front. */
    public static void a(Activity activity) {
        current = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /** Closes the kept activity's soft keyboard and forgets the activity. */
    public static void a() {
        Activity activity = current == null ? null : current.get();
        current = null;
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
