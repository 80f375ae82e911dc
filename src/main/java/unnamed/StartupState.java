package unnamed;

import android.app.Activity;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the app's start (the launcher's splash, privacy and permission steps) is still under
 * way: the launcher activity is still alive. Jumps waiting for the start wait until it is over.
 */
public final class StartupState {

    private StartupState() {
    }

    public static boolean isActive() {
        HexinApplication app = HexinApplication.getInstance();
        if (app == null || app.activityStack == null) {
            return false;
        }
        List<Activity> activities;
        synchronized (app.activityStack) {
            activities = new ArrayList<Activity>(app.activityStack);
        }
        for (Activity activity : activities) {
            if (activity instanceof AndroidLogoActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
