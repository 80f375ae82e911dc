package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * Logs trade accounts in from the bound accounts' list (WeiTuoLoginBindListPage): a bound account
 * with the password kept in its binding (or by fingerprint), any other account on its login page.
 * The trade server's reply goes to the request's callback; a login that went through is told to
 * the list page's listener, a refusal without a callback is shown in a dialog. The flags remember
 * what the list page did since it was first shown.
 */
public class QuickLoginManager {

    /** The list page that started the logins. */
    public interface Listener {
        void onLoginSuccess(ResponseData response, boolean isFirstLoginSuccess);

        void onAddAccount(boolean added);

        void refreshBindListView();
    }

    private static final int REQUEST_LOGIN = 4603;
    private static final int FUNCTION_LOGIN = 8;
    private static final int RELOGIN_QUICK = 2;

    private static QuickLoginManager instance;

    private Listener listener;
    /** The login waiting for the server's reply, null for none. */
    private LoginRequest pending;
    private boolean pageShown;
    private boolean assignedAccount;
    private boolean autoLoginChecked;

    public static synchronized QuickLoginManager getInstance() {
        if (instance == null) {
            instance = new QuickLoginManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public boolean isPageShown() {
        return pageShown;
    }

    public void setPageShown(boolean pageShown) {
        this.pageShown = pageShown;
    }

    /** An account was handed to the list page to log in (BridgeMessage 51). */
    public boolean hasAssignedAccount() {
        return assignedAccount;
    }

    public void setAssignedAccount(boolean assignedAccount) {
        this.assignedAccount = assignedAccount;
    }

    public boolean isAutoLoginChecked() {
        return autoLoginChecked;
    }

    public void setAutoLoginChecked(boolean autoLoginChecked) {
        this.autoLoginChecked = autoLoginChecked;
    }

    /**
     * Starts the login of the request's account: by fingerprint or with the binding's password when
     * the account is bound (and the binding not voided by a password change), else its login page.
     */
    public void startLogin(LoginRequest request) {
        if (request == null || request.account == null) {
            return;
        }
        AccountManager manager = AccountManager.getInstance();
        BindingWTInfo info = manager.getBindingInfo(MiddlewareProxy.getUserId(), request.account);
        boolean bound = info != null && info.isAvailuable();
        pending = request;
        if (request.mode == LoginRequest.MODE_FINGERPRINT && bound) {
            FingerprintManager fingerprint = FingerprintManager.getInstance();
            fingerprint.prepare(request.context, request.account);
            fingerprint.setCallback(new ReplyCallback(request));
            fingerprint.startFingerprint(info, REQUEST_LOGIN, FUNCTION_LOGIN, RELOGIN_QUICK,
                    BindingWTInfo.BIND_TYPE_FINGERPRINT);
            return;
        }
        if ((request.mode == LoginRequest.MODE_QUICK || request.mode == LoginRequest.MODE_AUTO) && bound
                && manager.loginAccount(request.account, new ReplyCallback(request), RELOGIN_QUICK, 0,
                BindingWTInfo.BIND_TYPE_QUICK)) {
            return;
        }
        pending = null;
        AccountNavigator.gotoSimpleWeituoLogin(request.account, false, false);
    }

    /** The reply of a login still waiting is dropped. */
    public void cancelLogin() {
        pending = null;
    }

    /** The list page went away: its login, listener and flags go too. */
    public void release() {
        pending = null;
        listener = null;
        pageShown = false;
        assignedAccount = false;
        autoLoginChecked = false;
    }

    private void onReply(LoginRequest request, ResponseData data, TradeLoginForm params) {
        if (request != pending) {
            return;
        }
        pending = null;
        if (request.callback != null) {
            request.callback.handleReceiveData(data, params);
        }
        if (data instanceof BinaryResponse && ((BinaryResponse) data).getStatus() == 1) {
            // A fingerprint login's success already reaches the page through FingerprintManager.
            if (listener != null && request.mode != LoginRequest.MODE_FINGERPRINT) {
                listener.onLoginSuccess(data, false);
            }
        } else if (request.callback == null && request.context != null) {
            String message = data instanceof ResultMessage ? ((ResultMessage) data).getMessage() : null;
            showRefusal(request, message);
        }
    }

    private void showRefusal(LoginRequest request, String message) {
        final Dialog dialog = DialogFactory.createConfirmDialog(request.context,
                request.context.getString(R.string.logind_fail), message,
                request.context.getString(R.string.button_ok));
        View ok = dialog.findViewById(R.id.ok_btn);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /** Takes the trade server's reply to a login on the main thread. */
    private class ReplyCallback implements ClientCallbackHost.ClientCallback {
        private final LoginRequest request;

        ReplyCallback(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void handleReceiveData(final ResponseData data, final TradeLoginForm params) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onReply(request, data, params);
                }
            });
        }

        @Override
        public void handleError(final String code, final String message, final TradeLoginForm params) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (request != pending) {
                        return;
                    }
                    pending = null;
                    if (request.callback != null) {
                        request.callback.handleError(code, message, params);
                    } else if (request.context != null) {
                        showRefusal(request, message);
                    }
                }
            });
        }

        @Override
        public void handleNotice(String message, String json, TradeLoginForm params) {
        }
    }
}
