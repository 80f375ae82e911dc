package unnamed;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

/**
 * The trade accounts bound to the user's login (job 42, binding), kept by RuntimeDataManager and
 * cleared at logout. request binds the logged-in account for quick login through the trade
 * server (WeituoBindingClient, with the password of its login); checkBind does so when it is
 * not bound yet.
 */
public class BindManager extends ArrayList<Object> {

    public void request() {
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        TradeLoginForm login = TradeRequester.getInstance(HexinApplication.getInstance()).getRequest();
        if (account == null || login == null || !account.getAccount().equals(login.account)) {
            return;
        }
        UserInfo user = MiddlewareProxy.getUserInfo();
        login.phoneId = user != null && user.getMobile() != null ? user.getMobile() : "";
        YybInfo yyb = account.getAccountTypeInfo();
        new WeituoBindingClient().bindIfDeviceAllowed(login, yyb, account.getAccountNature(), account.getQsId(),
                yyb != null ? yyb.wtid : null, HexinUtils.getUniqueID(HexinApplication.getInstance()), null,
                BindingWTInfo.BIND_TYPE_QUICK);
    }

    public void checkBind(boolean showDialog, boolean force) {
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        if (force || AccountManager.getInstance().findAccount(MiddlewareProxy.getUserId(), account) == null) {
            request();
        }
    }
}
