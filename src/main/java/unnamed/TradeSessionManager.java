package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The trade session: which kind of trade account is logged in (1 normal, 4 margin), the login
 * and account-switch pages, relogin, logout, and the trade state flags of the runtime data
 * manager. Message 1 on its handler says a login of an account (the message object) was sent.
 */
public class TradeSessionManager {
    private static final int MSG_LOGIN_SENT = 1;
    /** The margin (rzrq) account kind and its login page. */
    private static final int KIND_MARGIN = 4;
    private static final int PAGE_MARGIN_LOGIN = 2648;
    private static final int PAGE_MONI_FIRST = 2608;

    private static TradeSessionManager instance;

    /** The account kind the session is on. */
    private int accountKind = 1;
    /** The login sent last (message 1), null before any. */
    private Object pendingLogin;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOGIN_SENT) {
                pendingLogin = msg.obj;
                update(false, false);
            }
        }
    };

    public static synchronized TradeSessionManager getInstance() {
        if (instance == null) {
            instance = new TradeSessionManager();
        }
        return instance;
    }

    /**
     * Logs in again with the latest account through the account switch list (showDialog) or its
     * login page. False when there is no account to log in with.
     */
    public boolean relogin(boolean showDialog, boolean force, ClientCallbackHost.ClientCallback callback, int kind) {
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        if (account == null && !force) {
            return false;
        }
        if (kind != 0) {
            accountKind = kind;
        }
        if (showDialog) {
            showAccountSwitchDialog(null, accountKind);
        } else {
            showLoginPage(false, accountKind, false);
        }
        return true;
    }

    /**
     * Moves the session to the account kind: the kind's trade page when it is logged in, else
     * its login page (or the account list when showDialog is set).
     */
    public void switchAccount(boolean showDialog, int kind, boolean keepPage) {
        accountKind = kind;
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        boolean loggedIn = manager != null && (kind == KIND_MARGIN ? manager.isRzrqLogin() : manager.isPtLogin());
        if (loggedIn) {
            navigate(TradePageIds.getFirstPageType(), kind);
        } else {
            showLoginPage(showDialog, kind, keepPage);
        }
    }

    /** The trade state flags: logged in, and its data loaded. */
    public void update(boolean loggedIn, boolean dataReady) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setWeituoLogin(loggedIn);
            manager.setWeituoDataReady(dataReady);
        }
    }

    public void updateState(boolean loggedIn, boolean dataReady) {
        update(loggedIn, dataReady);
    }

    /** The accounts to switch to: mode 4 only the logged-in ones, mode 1 all. */
    public void showAccountSwitchDialog(ClientCallbackHost.Callback callback, int mode) {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null || uiManager.getActivity() == null) {
            return;
        }
        AccountSwitchDialog dialog = new AccountSwitchDialog();
        dialog.setStyle(mode == KIND_MARGIN ? AccountSwitchDialog.STYLE_ALTERNATE : AccountSwitchDialog.STYLE_DEFAULT);
        dialog.showDialog(uiManager.getActivity());
    }

    /** Opens the login page of the account kind; with showDialog the account list instead. */
    public void showLoginPage(boolean showDialog, int kind, boolean keepPage) {
        accountKind = kind;
        if (showDialog && !WeituoAccountManager.getInstance().getAccounts().isEmpty()) {
            showAccountSwitchDialog(null, kind);
            return;
        }
        GotoFrameAction action = new GotoFrameAction(1, kind == KIND_MARGIN ? PAGE_MARGIN_LOGIN : TradePageIds.getLoginPageId());
        action.setKeepPage(keepPage);
        MiddlewareProxy.executorAction(action);
    }

    /** Opens a trade page of the account kind. */
    public void navigate(int pageId, int kind) {
        accountKind = kind;
        MiddlewareProxy.executorAction(new GotoFrameAction(1, pageId));
    }

    /** A simulated account opens the simulated trade first page with the message (the stock). */
    public void handleMoniAccount(boolean keepPage, int kind, BridgeMessage message) {
        accountKind = kind;
        GotoFrameAction action = new GotoFrameAction(0, PAGE_MONI_FIRST);
        action.setKeepPage(keepPage);
        if (message != null) {
            action.setParam(message);
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Ends the trade session: the flags and the stored login are cleared; with gotoLogin the
     * login page opens.
     */
    public void logout(boolean keepAccount, boolean gotoLogin) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setWeituoLogin(false);
            manager.setWeituoAccountBound(false);
            manager.setWeituoDataReady(false);
            manager.setTradeLogin(false);
        }
        pendingLogin = null;
        if (!keepAccount) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null && uiManager.getActivity() != null) {
                UserInfoManager.getInstance(uiManager.getActivity()).reset();
            }
        }
        if (gotoLogin) {
            showLoginPage(false, accountKind, false);
        }
    }

    public void logout() {
        logout(false, false);
    }
}
