package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

/**
 * The screen manager: a portrait page that has a landscape page lets the main activity follow the
 * sensor, any other page keeps it in portrait. A switch asked by a click (the landscape button)
 * is marked until the next resume.
 */
public class OrientationJumpHandler {
    /** The five-day pages: the same page id in both orientations. */
    private static final int FIVEDAY_FIRST = 2410;
    private static final int FIVEDAY_LAST = 2421;

    private int currentPageId;
    private boolean clickToChange;

    /**
     * A landscape page with no portrait page of its own.
     */
    public static boolean isLandscapeOnlyId(int pageId) {
        return PageMapping.isLandscapePage(pageId)
                && PageMapping.getPageForDirection(pageId, PageMapping.TO_PORTRAIT) == 0
                && !isSpecialId(pageId);
    }

    /**
     * The page of the other orientation: Configuration.ORIENTATION_PORTRAIT asks for the portrait
     * page of a landscape page, ORIENTATION_LANDSCAPE the other way; 0 when there is none.
     */
    public static int mapPageId(int pageId, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return PageMapping.getPageForDirection(pageId, PageMapping.TO_PORTRAIT);
        }
        return PageMapping.getPageForDirection(pageId, PageMapping.TO_LANDSCAPE);
    }

    public static boolean isSpecialId(int pageId) {
        return pageId >= FIVEDAY_FIRST && pageId <= FIVEDAY_LAST;
    }

    public void handleIsClickToChanged(boolean isClick) {
        this.clickToChange = isClick;
    }

    /**
     * A page was shown in the main activity: the activity follows the sensor when the page has a
     * landscape page, else it stays in portrait.
     */
    public void onPageJump(int pageId) {
        currentPageId = pageId;
        Activity activity = MiddlewareProxy.getHexin();
        if (!(activity instanceof Hexin)) {
            return;
        }
        boolean rotates = mapPageId(pageId, Configuration.ORIENTATION_LANDSCAPE) != 0 || isSpecialId(pageId);
        activity.setRequestedOrientation(rotates ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The main activity is back: the click mark is cleared and the current page's orientation set
     * again.
     */
    public void notifyResume() {
        clickToChange = false;
        if (currentPageId != 0) {
            onPageJump(currentPageId);
        }
    }
}
