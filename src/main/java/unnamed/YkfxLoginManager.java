/*
 * Decides how to log an account in for a caller. It either reports the account as already current,
 * sends the user to a login page, shows a protection dialog first, or logs in silently with stored
 * binding information. Results of the silent login come back through a ClientCallback, are routed
 * to a retry dialog or a login page, and end at the caller's LoginCallback. The context, account,
 * type and callback are passed through every step so that retries reuse them. One shared instance
 * holds the account last set as current.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class YkfxLoginManager {

    /**
     * The type chooses the login page in gotoZhfxLoginPage, and TYPE_NONE or any unlisted value
     * falls to the default branch.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 4;

    private static final String LOG_TAG = "YKZHFXLoginManager ";

    /**
     * Only setCurrentAccount writes this field, and handleLoginZhfxAccount compares against it to
     * skip logging in again.
     */
    private AccountInfo currentAccount;

    private static YkfxLoginManager sInstance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static YkfxLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new YkfxLoginManager();
        }

        return sInstance;
    }

    /**
     * Always returns false. Cancelling the dialog opens the login page for the same type.
     * Finishing reports failure whether or not success is true. An error saves the message as the
     * protect result for the current user and goes on to the bind-key login.
     */
    private boolean loginWithProtectDialog(final int type, final Context context, final AccountInfo account, final LoginCallback callback) {
        AccountManager.getInstance().showProtectDialog(context, new LoadListener() {
            @Override public void onCancelled() {
                invokeLoginZhfxPage(YkfxLoginManager.this, type, account, context, callback, null);
            }

            @Override public void onFinished(boolean success) {
                callback.onLoginFailed();
            }

            @Override public void onError(String message) {
                AccountManager.getInstance().saveProtectResult(MiddlewareProxy.getUserId(), message);
                loginAccountByBindKey(account, callback, type, context);
            }
        });

        return false;
    }

    /**
     * With an account that has type info, opens frame pageid carrying args. It creates args when
     * null and sets its account field, so a caller's args object is modified. Otherwise it opens
     * frame 2602 with sub-state 38 and does not use args.
     */
    public void gotoZcFenxiWeituoLogin(AccountInfo account, int pageid, SimpleWeituoLogin.LoginArgs args, boolean isRunningInUiThread) {
        AmLog.logInfo("ykfx_", LOG_TAG + "gotoZCFenXiWeiTuoLogin frameId=" + pageid);
        if (account != null && account.getAccountTypeInfo() != null) {
            GotoFrameAction gotoZCFX = new GotoFrameAction(0, pageid);
            if (args == null) args = new SimpleWeituoLogin.LoginArgs();
            args.account = account;
            BridgeMessage bridgeMsg = new BridgeMessage(0, args);
            gotoZCFX.setParam(bridgeMsg);
            gotoZCFX.setRunningInUiThread(isRunningInUiThread);
            MiddlewareProxy.executorAction(gotoZCFX);
        } else {
            GotoFrameAction action = new GotoFrameAction(1, 2602);
            SubStateMessage msg = new SubStateMessage(38, null);
            action.setParam(msg);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Always returns true. TYPE_FIRST, TYPE_SECOND and TYPE_FOURTH open page 2933 with only the
     * callback. TYPE_THIRD opens page 12940 with the error message and mode 2. Any other type goes
     * to the simple login screen without the callback.
     */
    private boolean gotoZhfxLoginPage(int type, AccountInfo account, Context context, LoginCallback callback, String errorMsg) {
        AmLog.logInfo("ykfx_", LOG_TAG + "gotoZHFXLoginPage type=" + type);

        switch (type) {
            case TYPE_FIRST:
            case TYPE_SECOND:
                SimpleWeituoLogin.LoginArgs args = new SimpleWeituoLogin.LoginArgs();
                args.callback = callback;
                gotoZcFenxiWeituoLogin(account, 2933, args, false);
                return true;

            case TYPE_THIRD:
                args = new SimpleWeituoLogin.LoginArgs();
                args.callback = callback;
                args.message = errorMsg;
                args.mode = 2;
                gotoZcFenxiWeituoLogin(account, 12940, args, false);
                return true;

            case TYPE_FOURTH:
                args = new SimpleWeituoLogin.LoginArgs();
                args.callback = callback;
                gotoZcFenxiWeituoLogin(account, 2933, args, false);
                return true;

            default:
                AmLog.logInfo("ykfx_", LOG_TAG + "gotoZHFXLoginPage gotoSimpleWeiTuoLogin");
                AccountNavigator.gotoSimpleWeituoLogin(account, false, false);
                return true;
        }
    }

    /**
     * Routes the silent-login result. A ResultMessage with id 3054 opens the TYPE_THIRD page with
     * its text, whatever type was passed in. Any other ResultMessage shows the failure dialog. A
     * BinaryResponse with status 1 and content reports a notice, and everything else reports an
     * error.
     */
    private void handleLoginReceiveData(final ResponseData responseData, final TradeLoginForm loginForm, final int type, final AccountInfo account, final Context context, final LoginCallback callback) {
        if (responseData instanceof ResultMessage) {
            final ResultMessage resultMessage = (ResultMessage) responseData;
            int code = resultMessage.getId();
            final String message = resultMessage.getContent();

            if (code == 3054) {
                AmLog.logInfo("ykfx_", LOG_TAG + "handleLoginReceiveData 密码错误类型 type=" + type);
                gotoZhfxLoginPage(TYPE_THIRD, account, context, callback, message);
            } else if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getUiHandler() != null) {
                // Posting to the UI handler builds the dialog on the thread that owns that
                // handler.
                MiddlewareProxy.getUiManager().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        invokeShowLoginDialog(YkfxLoginManager.this, message, type, context, account, callback);
                    }
                });
            }
        } else if (responseData instanceof BinaryResponse) {
            BinaryResponse binaryResponse = (BinaryResponse) responseData;
            if (1 == binaryResponse.getStatus() && binaryResponse.getContent() != null)
                callback.handleNotice("", "", null);
            else
                callback.handleError("", "", null);
        } else {
            callback.handleError("", "", null);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so the user must press a button. Cancel reports
     * failure, the middle button reopens the login page for the same type, and the ok button
     * retries the bind-key login, which can bring this dialog back if that login fails too.
     */
    private void showLoginFailDialog(String message, final int type, final Context context, final AccountInfo account, final LoginCallback callback) {
        AmLog.logInfo("ykfx_", LOG_TAG + "showDialog type=" + type);
        String title = context.getResources().getString(R.string.logind_fail);
        String reLogin = context.getResources().getString(R.string.btn_retry_str);
        String jiaoyimima = context.getResources().getString(R.string.logind_jiaoyimima);

        final Dialog failDialog = DialogFactory.createThreeButtonDialog(context, title, message, context.getResources().getString(R.string.button_cancel), jiaoyimima, reLogin);

        Button cancelBtn = (Button) failDialog.findViewById(R.id.cancel_btn);
        failDialog.setCancelable(false);

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failDialog != null) failDialog.dismiss();
                    callback.onLoginFailed();
                }
            });
        }

        Button midBtn = (Button) failDialog.findViewById(R.id.middle_btn);
        if (midBtn != null) {
            midBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failDialog != null) failDialog.dismiss();
                    invokeLoginZhfxPage(YkfxLoginManager.this, type, account, context, callback, null);
                }
            });
        }

        Button okBtn = (Button) failDialog.findViewById(R.id.ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failDialog != null) failDialog.dismiss();
                    loginAccountByBindKey(account, callback, type, context);
                }
            });
        }

        failDialog.show();
    }

    /**
     * Returns false and reports failure when userid is empty or the callback or account is null,
     * though a null callback gets no report. Otherwise it returns true for the already-current,
     * no-binding and protect-dialog paths, and returns the bind-key login's result when protection
     * is already verified.
     */
    public boolean handleLoginZhfxAccount(Context context, AccountInfo account, String userid, int type, LoginCallback callback) {
        AmLog.logInfo("ykfx_", LOG_TAG + "HandleLoginZHFXAccount");

        if (TextUtils.isEmpty(userid) || callback == null || account == null) {
            if (callback != null) {
                callback.onLoginFailed();
            }
            return false;
        }

        if (this.currentAccount != null && this.currentAccount.isSameAccount(account)) {
            AmLog.logInfo("ykfx_", LOG_TAG + "HandleLoginZHFXAccount has login");
            callback.onAlreadyLoggedIn();
            return true;
        } else if (AccountManager.getInstance().getBindingInfo(userid, account) == null) {
            gotoZhfxLoginPage(type, account, context, callback, null);
            return true;
        } else {
            if (!AccountManager.getInstance().isProtectVerified(userid)) {
                AmLog.logInfo("ykfx_", LOG_TAG + "HandleLoginZHFXAccount show protect dialog");
                loginWithProtectDialog(type, context, account, callback);
                return true;
            } else {
                return loginAccountByBindKey(account, callback, type, context);
            }
        }
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Looks up the binding for the middleware's current user id, not a passed-in id. It returns
     * false and does nothing when there is no binding, and otherwise returns true once the page or
     * the request is started.
     */
    public boolean loginAccountByBindKey(final AccountInfo account, final LoginCallback callback, final int type, final Context context) {
        AmLog.logInfo("ykfx_", LOG_TAG + "loginAccountByBindKey type=" + type);

        YybInfo yybInfo = AccountNavigator.getYybInfo(account);

        BindingWTInfo info = AccountManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), account);
        if (info != null) {
            // A non-empty wtid from getYybInfo that differs from the stored one overwrites
            // info.wtId on the binding object itself.
            if (yybInfo != null && !TextUtils.isEmpty(yybInfo.wtid) && !TextUtils.equals(yybInfo.wtid, info.wtId)) {
                info.wtId = yybInfo.wtid;
            }

            // The request and function type default to 4603 and 8. An accountNatureType of 2 gives
            // 4605 and 9, and 6 gives 4606 and 9.
            int request = 4603;
            int functionType = 8;
            if (info.accountNatureType == 2) {
                request = 4605;
                functionType = 9;
            } else if (info.accountNatureType == 6) {
                request = 4606;
                functionType = 9;
            }

            // Only received data is passed on; notices and errors that reach this callback are
            // ignored here.
            ClientCallbackHost.ClientCallback clientCallback = new ClientCallbackHost.ClientCallback() {
                @Override
                public void handleReceiveData(ResponseData responseData, TradeLoginForm loginForm) {
                    AmLog.logInfo("ykfx_", LOG_TAG + "handleReceiveData type=" + type);
                    invokeHandleLoginReceiveData(YkfxLoginManager.this, responseData, loginForm, type, account, context, callback);
                }

                @Override
                public void handleNotice(String requestJson, String responseJson, TradeLoginForm loginForm) {
                }

                @Override
                public void handleError(String requestJson, String responseJson, TradeLoginForm loginForm) {
                }
            };

            // A binding marked as needing a password change opens page 12940 in mode 2 with the
            // change-password text instead of logging in.
            if (info != null && info.isStatusChangePwd()) {
                SimpleWeituoLogin.LoginArgs args = new SimpleWeituoLogin.LoginArgs();
                args.callback = callback;
                args.message = HexinApplication.getInstance().getResources().getString(R.string.binding_login_changepwd);
                args.mode = 2;
                gotoZcFenxiWeituoLogin(account, 12940, args, false);
            } else
                ClientCallbackHost.getInstance().loginByBindInfo(clientCallback, info, AccountManager.getPassword(), request, functionType, 2, 0, 2);

            return true;
        } else {
            return false;
        }
    }

    public void setCurrentAccount(AccountInfo account) {
        this.currentAccount = account;
    }

    /**
     * These static forwarders let the anonymous listeners and callbacks above call private methods
     * through an explicit instance.
     */
    public static boolean invokeLoginZhfxPage(YkfxLoginManager insObj, int type, AccountInfo account, Context context, LoginCallback callback, String errorMsg) {
        return insObj.gotoZhfxLoginPage(type, account, context, callback, errorMsg);
    }

    public static void invokeHandleLoginReceiveData(YkfxLoginManager insObj, final ResponseData responseData, final TradeLoginForm loginForm, final int type, final AccountInfo account, final Context context, final LoginCallback callback) {
        insObj.handleLoginReceiveData(responseData, loginForm, type, account, context, callback);
    }

    public static void invokeShowLoginDialog(YkfxLoginManager insObj, String message, final int type, final Context context, final AccountInfo account, final LoginCallback callback) {
        insObj.showLoginFailDialog(message, type, context, account, callback);
    }

    /**
     * Adds failure and already-logged-in signals to the client callback. handleLoginReceiveData
     * also calls the inherited handleNotice and handleError on it directly.
     */
    public interface LoginCallback extends ClientCallbackHost.ClientCallback {
        void onLoginFailed();

        void onAlreadyLoggedIn();
    }
}
