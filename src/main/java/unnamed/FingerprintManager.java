package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * Fingerprint login of bound trade accounts. The device's sensor is asked through the platform's
 * fingerprint service; while it listens a prompt is shown. On a matching finger the password kept
 * in the binding (the fingerprint blob for binding type 1, the quick-login blob for 2) logs the
 * bound account in through ClientCallbackHost; the client callback set before hears the result,
 * and the page listener hears a successful login. A sensor error goes to the client callback.
 */
public class FingerprintManager {

    /** A page that shows the result of a fingerprint login. */
    public interface Listener {
        /** isFirstLoginSuccess: fingerprint login is not switched on yet for the user. */
        void onLoginSuccess(ResponseData response, boolean isFirstLoginSuccess);
    }

    private static final FingerprintManager INSTANCE = new FingerprintManager();

    private Context context;
    private ClientCallbackHost.ClientCallback callback;
    private Listener listener;
    private CancellationSignal cancellationSignal;
    private ConfirmDialog promptDialog;
    private boolean verified;

    private FingerprintManager() {
    }

    public static FingerprintManager getInstance() {
        return INSTANCE;
    }

    /** The current user has switched fingerprint login on. */
    public boolean isFingerprintEnabled() {
        return AccountManager.getInstance().isFingerprintEnabled();
    }

    /** The user has proven who they are (by fingerprint or password) in this run. */
    public void markVerified() {
        verified = true;
    }

    /** The device has a fingerprint sensor. */
    public boolean isHardwareDetected() {
        return FingerprintManagerCompat.from(HexinApplication.getInstance()).isHardwareDetected();
    }

    /** At least one fingerprint is enrolled on the device. */
    public boolean hasEnrolledFingerprints() {
        return FingerprintManagerCompat.from(HexinApplication.getInstance()).hasEnrolledFingerprints();
    }

    /**
     * The context to show the prompt on, before a fingerprint login of account (the binding given
     * to startFingerprint carries what the login needs).
     */
    public void prepare(Context context, AccountInfo account) {
        this.context = context;
    }

    public void setCallback(ClientCallbackHost.ClientCallback callback) {
        this.callback = callback;
    }

    public void addListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Listens on the sensor; a matching finger logs the binding's account in with the password
     * of bindingType (BindingWTInfo.BIND_TYPE_FINGERPRINT or BIND_TYPE_QUICK).
     */
    public void startFingerprint(final BindingWTInfo info, final int requestId, final int functionType,
                                 final int reloginType, final int bindingType) {
        authenticate(context, new Runnable() {
            @Override
            public void run() {
                String password = info.getBindingMediumPwd(bindingType);
                ClientCallbackHost.getInstance().loginByBindInfo(wrap(callback), info, password,
                        requestId, functionType, reloginType, 0, bindingType);
            }
        });
    }

    /**
     * Listens on the sensor with the prompt on context; a matching finger is told to checkCallback
     * with the password given along.
     */
    public void verify(Context context, final FingerprintCheckCallback checkCallback, final String password) {
        authenticate(context, new Runnable() {
            @Override
            public void run() {
                checkCallback.onFingerprintCheckSuccess(new FingerprintCheckResult(password != null ? password : ""));
            }
        });
    }

    /**
     * Asks the platform's fingerprint service to listen, with a prompt on promptContext (none when
     * null); onMatch runs on a matching finger, a sensor error goes to the client callback.
     */
    private void authenticate(Context promptContext, final Runnable onMatch) {
        cancel();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        showPrompt(promptContext);
        FingerprintManagerCompat.from(HexinApplication.getInstance()).authenticate(null, 0, signal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        if (signal != cancellationSignal) {
                            return;
                        }
                        finish();
                        onMatch.run();
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (signal != cancellationSignal) {
                            return;
                        }
                        finish();
                        if (callback != null) {
                            callback.handleError(String.valueOf(errMsgId),
                                    errString != null ? errString.toString() : null, null);
                        }
                    }
                }, null);
    }

    /** Stops listening on the sensor and closes the prompt. */
    public void cancel() {
        CancellationSignal signal = cancellationSignal;
        finish();
        if (signal != null && !signal.isCanceled()) {
            signal.cancel();
        }
    }

    /**
     * A tip with one button; OK, or the back key where cancelable, closes it and reports
     * (tag, false, by back key) to the callback.
     */
    public void showTipDialog(final int tag, Context context, int messageRes, boolean cancelable,
                              final FingerprintCallback callback) {
        final ConfirmDialog dialog = DialogFactory.createSingleButtonDialog(context,
                context.getString(R.string.fp_touch_id), context.getString(messageRes),
                context.getString(R.string.button_ok));
        dialog.setCancelable(cancelable);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(tag, false, false);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onResult(tag, false, true);
                }
            }
        });
        dialog.show();
    }

    private void showPrompt(Context context) {
        if (context == null) {
            return;
        }
        final ConfirmDialog dialog = DialogFactory.createSingleButtonDialog(context,
                context.getString(R.string.fp_touch_id), null, context.getString(R.string.button_cancel));
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        promptDialog = dialog;
        dialog.show();
    }

    private void finish() {
        cancellationSignal = null;
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    /** The client callback, with a successful login also told to the page listener. */
    private ClientCallbackHost.ClientCallback wrap(final ClientCallbackHost.ClientCallback target) {
        return new ClientCallbackHost.ClientCallback() {
            @Override
            public void handleReceiveData(ResponseData responseData, TradeLoginForm request) {
                if (target != null) {
                    target.handleReceiveData(responseData, request);
                }
                if (listener != null) {
                    listener.onLoginSuccess(responseData, !isFingerprintEnabled());
                }
            }

            @Override
            public void handleError(String code, String message, TradeLoginForm request) {
                if (target != null) {
                    target.handleError(code, message, request);
                }
            }

            @Override
            public void handleNotice(String message, String json, TradeLoginForm request) {
                if (target != null) {
                    target.handleNotice(message, json, request);
                }
            }
        };
    }
}
