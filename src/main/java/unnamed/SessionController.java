package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The controller of the running session. The controller made last (CommunicationBridge, made by the
 * first getInstance of a session) is the current one; the static getters hand it out, and its
 * accessors give the session's runtime data, UI manager, protocol cache and user.
 */
public abstract class SessionController extends BaseController {

    private static SessionController current;

    protected SessionController() {
        current = this;
    }

    /** The current controller; the first call of a session makes it (a CommunicationBridge). */
    public static synchronized SessionController getInstance() {
        if (current == null) {
            new CommunicationBridge();
        }
        return current;
    }

    public static SessionController getController() {
        return current;
    }

    public static SessionController getBaseController() {
        return current;
    }

    public static SessionController getCurrentController() {
        return current;
    }

    /** The session ends: there is no current controller until a new one is made. */
    public static void release() {
        current = null;
    }

    /** The user session of the quote server, or null before it is open. */
    public static UserSession getCurrentSession() {
        return UserSession.getInstance();
    }

    public RuntimeDataManager getRuntimeDataManager() {
        return getNavigator();
    }

    /** The trade side of the session (trade login state) as the trade pages ask for it. */
    public RuntimeDataManager getCurrentAccount() {
        return getNavigator();
    }

    public RuntimeDataManager getCurrentUser() {
        return getNavigator();
    }

    public RuntimeDataManager getDataManager() {
        return getNavigator();
    }

    /** Leaves the app: the main activity finishes, and its end stops the session. */
    public void exitApp() {
        if (MiddlewareProxy.getHexin() != null) {
            MiddlewareProxy.getHexin().finish();
        }
    }

    public AbstractUIManager getUiManager() {
        return getDataProvider();
    }

    /** The session's UI side (its context and frames) as the JS bridge actions ask for it. */
    public AbstractUIManager getSessionInfo() {
        return getUiManager();
    }

    public ProtocolCache getProtocolCache() {
        return getTradeService();
    }

    public UserInfo getUserInfo() {
        return MiddlewareProxy.getUserInfo();
    }

    public ConfigFileManager getConfigManager() {
        return getManager();
    }

    /** Drops the listeners registered on the session, before a UI manager is attached again. */
    public abstract void clearListeners();
}
