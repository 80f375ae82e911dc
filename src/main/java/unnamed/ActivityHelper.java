package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * What the main activity was started with: the launch extras as parameters (stockcode,
 * stockname...) for the pages to pick up, and those of a call from another app ("callstate"
 * set) apart. The last helper made is the current one; when the app is hosted in another home
 * activity (deferred load), that activity is kept here too.
 */
public class ActivityHelper {

    private static ActivityHelper instance;

    private static WeakReference<BaseHomeActivity> homeActivity;

    private final WeakReference<Activity> activity;

    private HashMap<String, String> params;

    private HashMap<String, String> callParams;

    private ActivityHelper(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    /** The helper of this activity, made on first use; it becomes the current one. */
    public static synchronized ActivityHelper from(Activity activity) {
        ActivityHelper current = instance;
        if (current == null || current.activity.get() != activity) {
            current = new ActivityHelper(activity);
            instance = current;
        }
        return current;
    }

    /** The current helper, or null before the main activity started. */
    public static synchronized ActivityHelper getInstance() {
        return instance;
    }

    public static BaseHomeActivity getHomeActivity() {
        return homeActivity == null ? null : homeActivity.get();
    }

    static void setHomeActivity(BaseHomeActivity activity) {
        homeActivity = activity == null ? null : new WeakReference<BaseHomeActivity>(activity);
    }

    /**
     * Takes the launch parameters from the intent; false when there is no frame to show the
     * pages in, and the activity cannot go on.
     */
    public boolean handleIntent(Intent intent, View frame) {
        if (frame == null) {
            return false;
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return true;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) {
                values.put(key, value.toString());
            }
        }
        if (values.containsKey("callstate")) {
            callParams = values;
        } else {
            params = values;
        }
        return true;
    }

    /** The page frame is back on screen: it takes the focus again. */
    public void onResumeFrame(View frame) {
        if (frame != null) {
            frame.requestFocus();
        }
    }

    /** The page frame left the screen: it lets the focus go. */
    public void onStopFrame(View frame) {
        if (frame != null) {
            frame.clearFocus();
        }
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void clearParams() {
        params = null;
    }

    public HashMap<String, String> getCallParams() {
        return callParams;
    }

    /** The call from the other app was handled. */
    public void clearCallState() {
        callParams = null;
    }
}
