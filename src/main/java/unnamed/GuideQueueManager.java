package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.StockBaseMMPriceView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a page's pop-up guides one at a time. Views register a listener for their guide; on
 * showGuide() the listeners are asked in the order they came, each through the controller: one
 * that shows nothing reports "not shown" and the next is asked, one that shows its guide holds the
 * turn until it reports the guide closed, and then the next is asked. A listener whose guide was
 * shown or declined is not asked again until it registers again. While the page is in the
 * background (onBackground/hide) no guide is asked for.
 */
public class GuideQueueManager {
    private static GuideQueueManager instance;

    private final List<GuideListener> listeners = new ArrayList<>();
    private final GuideController controller = new GuideController();
    private GuideListener current;
    private boolean hidden;

    public interface GuideListener {
        void showGuide(GuideController controller);
    }

    /** Handed to a listener with its turn; the listener tells through it what became of its guide. */
    public class GuideController {

        /** False: this guide is not showing, the next one is asked. True: it shows and holds the turn. */
        public void notifyGuideShown(boolean shown) {
            if (!shown) {
                next();
            }
        }

        public void setGuideShown(boolean shown) {
            notifyGuideShown(shown);
        }

        public void setGuideShowing(boolean shown) {
            notifyGuideShown(shown);
        }

        public void setVisible(boolean visible) {
            notifyGuideShown(visible);
        }

        /** The guide that had the turn closed (false: nothing shows now), so the next one is asked. */
        public void onGuideClosed(boolean shown) {
            notifyGuideShown(shown);
        }

        /** The listener's guide was closed; a late call from a listener that no longer has the turn is ignored. */
        public void finishGuide(GuideListener listener) {
            listeners.remove(listener);
            if (listener == current) {
                next();
            }
        }

        public void onGuideDismiss(GuideListener listener) {
            finishGuide(listener);
        }

        public void onGuideDismissed(GuideListener listener) {
            finishGuide(listener);
        }
    }

    public static synchronized GuideQueueManager getInstance() {
        if (instance == null) {
            instance = new GuideQueueManager();
        }
        return instance;
    }

    /** A listener already waiting keeps its place; null is ignored. */
    public void addListener(GuideListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addGuideListener(GuideListener listener) {
        addListener(listener);
    }

    public void registerGuide(GuideListener listener) {
        addListener(listener);
    }

    public void registerListener(GuideListener listener) {
        addListener(listener);
    }

    /** Forgets all waiting guides and the one that has the turn. */
    public void clearListeners() {
        listeners.clear();
        current = null;
    }

    public void clearGuides() {
        clearListeners();
    }

    public void resetGuides() {
        clearListeners();
    }

    /** Asks the first waiting guide, unless one has the turn or the page is in the background. */
    public void showGuide() {
        hidden = false;
        if (current == null) {
            next();
        }
    }

    public void show() {
        showGuide();
    }

    /** The page went to the background: the guide that had the turn loses it, no new one is asked. */
    public void onBackground() {
        hidden = true;
        current = null;
    }

    public void hide() {
        onBackground();
    }

    public void dismiss() {
        onBackground();
    }

    private void next() {
        current = null;
        if (hidden || listeners.isEmpty()) {
            return;
        }
        current = listeners.remove(0);
        current.showGuide(controller);
    }

    /** The page's buy/sell price view, the first in its view tree, or null. */
    public StockBaseMMPriceView getMMPriceView(View page) {
        return findView(page, StockBaseMMPriceView.class);
    }

    /** The page's kline tool bar, the first in its view tree, or null. */
    public KlineVerticalToolBar getKlineToolBar(View page) {
        return findView(page, KlineVerticalToolBar.class);
    }

    /** The page's timeshare (fenshi) chart, the view under the id fenshi, or null. */
    public CurveSurfaceView getFenshiSurfaceView(View page) {
        return viewById(page, R.id.fenshi);
    }

    /** The page's call-auction (bid) chart, the view under the id bid, or null. */
    public CurveSurfaceView getBidSurfaceView(View page) {
        return viewById(page, R.id.bid);
    }

    private static CurveSurfaceView viewById(View page, int id) {
        View view = page == null ? null : page.findViewById(id);
        return view instanceof CurveSurfaceView ? (CurveSurfaceView) view : null;
    }

    private static <T> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
