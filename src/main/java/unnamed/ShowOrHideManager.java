package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

/**
 * Whether the first page shows its switchable entries (the entry of the investment platform, node
 * 10004) when "firstpage_show_or_hide_ith" is on: they are hidden in the app version that the
 * function value "firstpage_hide_ith_version" names, and shown in every other version.
 */
public class ShowOrHideManager {

    private static final String KEY_HIDE_VERSION = "firstpage_hide_ith_version";

    private static volatile ShowOrHideManager instance;

    private volatile boolean show = true;

    private ShowOrHideManager() {
        update();
    }

    public static ShowOrHideManager getInstance() {
        if (instance == null) {
            synchronized (ShowOrHideManager.class) {
                if (instance == null) {
                    instance = new ShowOrHideManager();
                }
            }
        }
        return instance;
    }

    /** Reads the hiding version again (after the broker configuration has changed). */
    public void update() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        int hideVersion = config != null ? config.getFunctionValue(KEY_HIDE_VERSION, 0) : 0;
        show = hideVersion == 0 || hideVersion != appVersionCode();
    }

    public boolean isShow() {
        return show;
    }

    public boolean isShown() {
        return show;
    }

    private static int appVersionCode() {
        Context context = HexinApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
