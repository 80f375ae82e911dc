package unnamed;

/**
 * Runs the login requests of the bound accounts' pages (QuickLoginManager does the login).
 */
public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    public void send(LoginRequest request) {
        QuickLoginManager.getInstance().startLogin(request);
    }
}
