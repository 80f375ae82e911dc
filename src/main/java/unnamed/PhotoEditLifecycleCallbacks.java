package unnamed;

import android.app.Activity;

import com.evtanix.plat.android.HexinApplication;

/**
 * Keeps the activity in front as the application's current activity, so that a screenshot's
 * toast (PhotoEditManager, ScreenShotAction) shows over the screen it was taken on.
 */
public class PhotoEditLifecycleCallbacks extends ActivityLifecycleAdapter {

    @Override
    public void onActivityResumed(Activity activity) {
        HexinApplication.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        HexinApplication application = HexinApplication.getInstance();
        if (application.getCurrentActivity() == activity) {
            application.setCurrentActivity(null);
        }
    }
}
