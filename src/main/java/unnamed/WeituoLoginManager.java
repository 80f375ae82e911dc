package unnamed;

import android.view.ViewGroup;

import com.evtanix.android.weituo.logincomponent.WeituoLoginComponentBaseView;
import com.evtanix.plat.android.HexinApplication;

/** Keeps the trade login component that is shown, and picks the form an account logs in with. */
public class WeituoLoginManager {
    private static final WeituoLoginManager INSTANCE = new WeituoLoginManager();
    private WeituoLoginComponentBaseView component;

    public static WeituoLoginManager getInstance() {
        return INSTANCE;
    }

    public void setLoginComponent(WeituoLoginComponentBaseView view) {
        component = view;
    }

    public void closeLoginComponent() {
        if (component == null) {
            return;
        }
        component.onRemove();
        if (component.getParent() instanceof ViewGroup) {
            ((ViewGroup) component.getParent()).removeView(component);
        }
        component = null;
    }

    /** An account bound for quick login gets the bound form (2), any other the password form (1). */
    public int getLoginType(AccountInfo account) {
        return account != null && account.getBindTime() > 0 ? 2 : 1;
    }

    public void reportClickEvent(String accountId, String action) {
        ActionNavigator.recordValueEvent(HexinApplication.getInstance(), action, accountId);
    }
}
