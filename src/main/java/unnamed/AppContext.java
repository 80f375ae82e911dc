package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

/**
 * The app-wide context, for code that holds no view or activity.
 */
public class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return HexinApplication.getInstance();
    }
}
