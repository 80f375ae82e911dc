package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;

/**
 * Opens the user (quote) login page and logs the user out. A login asked for before the privacy
 * policy is accepted waits as the pending jump and runs from jumpToPendingPage. A third-party
 * (WeChat) authorisation reports its code or failure here for the login page that waits on it.
 */
public class LoginManager {

    /** Told the result of a third-party authorisation. */
    public interface AuthCodeListener {
        void onAuthCode(String code);

        void onAuthFailure(int code, String message);
    }

    private static LoginManager instance;

    private Runnable pendingJump;
    private AuthCodeListener authCodeListener;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Runs the task now when the privacy policy is accepted, else keeps it for jumpToPendingPage. */
    public void runAfterPrivacyCheck(Runnable task) {
        if (task == null) {
            return;
        }
        if (PrivacyPolicyDialogs.getInstance().isPolicyAccepted()) {
            pendingJump = null;
            task.run();
        } else {
            pendingJump = task;
        }
    }

    /** Runs the jump kept by runAfterPrivacyCheck, once. */
    public void jumpToPendingPage() {
        Runnable task = pendingJump;
        pendingJump = null;
        if (task != null) {
            task.run();
        }
    }

    /** Forgets the pending jump and the waiting authorisation. */
    public void reset() {
        pendingJump = null;
        authCodeListener = null;
    }

    public void gotoLogin() {
        runAfterPrivacyCheck(new Runnable() {
            @Override
            public void run() {
                openLoginPage();
            }
        });
    }

    public void startLogin() {
        gotoLogin();
    }

    public void login() {
        gotoLogin();
    }

    public void showLogin() {
        gotoLogin();
    }

    public void showLoginPage() {
        gotoLogin();
    }

    public void gotoLoginPage() {
        gotoLogin();
    }

    /** The login popup asks a user who is not signed in; a signed-in user stays where he is. */
    public void showLoginPopup() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || !userInfo.isLoggedIn()) {
            gotoLogin();
        }
    }

    public void gotoHqLogin() {
        gotoLogin();
    }

    /** Logs the user out of the quote server. */
    public void logout() {
        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            service.startNetworkWork();
        }
    }

    /** Logs out and opens the login page for another account. */
    public void switchAccount() {
        logout();
        gotoLogin();
    }

    public void setAuthCodeListener(AuthCodeListener listener) {
        authCodeListener = listener;
    }

    public void notifyAuthCode(String code) {
        AuthCodeListener listener = authCodeListener;
        if (listener != null) {
            listener.onAuthCode(code);
        }
    }

    public void notifyFailure(int code, String message) {
        AuthCodeListener listener = authCodeListener;
        if (listener != null) {
            listener.onAuthFailure(code, message);
        }
    }

    private void openLoginPage() {
        AbstractUIManager ui = MiddlewareProxy.getUiManager();
        Activity activity = ui != null ? ui.getActivity() : null;
        Context context = activity != null ? activity : HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
