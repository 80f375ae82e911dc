package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;

/**
 * The device's trade state as the login, push and main pages use it: the sales department
 * (branch, "sale") of the trade account in use and whether the push requests name it, whether the
 * session to the server is up, the clean-ups before a trade login, and the dialog queue of the
 * activity in front. The push switches are function values (10000 = on): "push_saleid" sends the
 * branch, "push_saleid_need_login" sends it only once the trade login is done.
 */
public class DeviceUtils {

    private static final String KEY_SEND_SALE_ID = "push_saleid";
    private static final String KEY_SALE_ID_NEED_LOGIN = "push_saleid_need_login";

    /** The branch code of the trade account in use, or null. */
    public static String getSaleId() {
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        if (account == null || TextUtils.isEmpty(account.getBranchCode())) {
            return null;
        }
        return account.getBranchCode();
    }

    /** Whether the push requests carry the branch code. */
    public static boolean isSaleIdEnabled() {
        return isOn(KEY_SEND_SALE_ID);
    }

    public static boolean isSaleEnabled() {
        return isSaleIdEnabled();
    }

    /** Whether the branch code goes only with a trade login done. */
    public static boolean isTicketMode() {
        return isOn(KEY_SALE_ID_NEED_LOGIN);
    }

    public static boolean isExperienceMode() {
        return isTicketMode();
    }

    /** Whether the session to the quote/trade server is up. */
    public static boolean isSessionActive() {
        CommunicationService service = CommunicationService.getInstance();
        return service != null && service.isSessionActive();
    }

    /** Before a trade login: the run-time parameters of the last attempt go. */
    public static void clearTempState() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.clearRuntimeParam(null);
        }
    }

    /** On a change of trade account: every trade login the device holds is forgotten. */
    public static void clearDeviceCache() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.clearLoginData(null);
        }
    }

    /** The activity coming to the front takes the dialogs raised elsewhere into its queue. */
    public static void bindDialogQueue(Activity activity, DialogQueue queue) {
        DialogQueueFactory.bind(activity, queue);
    }

    private static boolean isOn(String key) {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getFunctionValue(key, 0) == 10000;
    }
}
