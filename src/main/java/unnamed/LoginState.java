package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.evtanix.android.weituo.component.dynamicwt.WeiTuoFirstPageTitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a user is logged in, and the activity handlers that take the login message (32). When
 * the login runs out while no activity handler is there, the message is kept pending and handed
 * to the next handler that is added. Also the trade first page's current tab (3 ordinary, 4
 * credit trade, -1 before a trade first page made its title).
 */
public class LoginState {
    private static final int MSG_LOGIN = 32;
    private static final LoginState INSTANCE = new LoginState();

    private final List<Handler> handlers = new ArrayList<>();
    private boolean reloginPending;
    private int tradeLabel = -1;

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    /** A user that is not temporary is logged in. */
    public boolean isLoggedIn() {
        return !MiddlewareProxy.isUserInfoTemp();
    }

    /**
     * Whether the login still holds: a user that is logged in, with a session id when checkSid,
     * and whose rights have not run out when checkExpired.
     */
    public boolean isLoginValid(boolean checkSid, boolean checkExpired) {
        if (!isLoggedIn()) {
            return false;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (checkSid && TextUtils.isEmpty(userInfo.getUserSid())) {
            return false;
        }
        return !checkExpired || !userInfo.isExpired();
    }

    /** A new login is about to be reported: a relogin still pending for the old one is dropped. */
    public synchronized void clearLoginInfo() {
        reloginPending = false;
    }

    public synchronized void setReloginPending(boolean pending) {
        reloginPending = pending;
    }

    public synchronized void addHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
        if (reloginPending) {
            reloginPending = false;
            handler.sendEmptyMessage(MSG_LOGIN);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** The trade first page's current tab: 3 ordinary, 4 credit trade, -1 none yet. */
    public synchronized int getState() {
        return tradeLabel;
    }

    /**
     * The title of a trade first page showing the given tab (3 ordinary, 4 credit trade): the
     * ordinary/credit tab bar with that tab selected; the tab becomes the current one.
     */
    public TitleStruct createTitleStruct(int label) {
        synchronized (this) {
            tradeLabel = label;
        }
        WeiTuoFirstPageTitleBar titleBar = (WeiTuoFirstPageTitleBar) LayoutInflater.from(
                HexinApplication.getInstance()).inflate(R.layout.view_wt_firstpage_title_bar, null);
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftVisible(false);
        titleStruct.setRightVisible(false);
        titleStruct.setCustomTitleBar(true);
        titleStruct.setMiddleView(titleBar);
        titleBar.setLabel(label);
        return titleStruct;
    }

    /** Back on a credit trade first page: the ordinary trade first page opens. */
    public void handleBackAction() {
        MiddlewareProxy.executorAction(new GotoFrameAction(0, TradePageIds.getFirstPageType()));
    }
}
