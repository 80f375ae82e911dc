package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks for a user that needs only some of them: each one here has nothing
 * to do, and a subclass overrides the ones it takes.
 */
public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Nothing to do by default.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Nothing to do by default.
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Nothing to do by default.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Nothing to do by default.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Nothing to do by default.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing to do by default.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Nothing to do by default.
    }
}
