/*
 * Decides whether a login verification is needed and sends it, storing the time of each success in
 * preferences. needsVerify reads a function-manager setting, isVerifyExpired compares the stored
 * time against a five-hour window, and loginVerify sends the HTTP request. The three share the
 * stored timestamp and a static AtomicBoolean that marks a request in flight, and both HTTP
 * callbacks clear that flag.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 分时 dstx 登录验证<br/>
 */
public class DstxVerifier {
    private static final String TAG = "dstx";
    // 5小时验证一次
    private static final long   VERIFY_INTERVAL_MS = 18000000L;
    // 避免并发请求
    private static AtomicBoolean verifying         = new AtomicBoolean(false);

    /**
     * Returns the shared flag object itself, so callers can read or reset the in-flight state
     * directly.
     */
    public static AtomicBoolean getVerifying() {
        return verifying;
    }

    /**
     * 是否需要登录验证
     */
    public static boolean needsVerify() {
        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
        // Verification is required only when the setting equals exactly 10000. A missing function
        // manager, or a missing key (which defaults to 0), means no verification.
        return fm != null
                && fm.getIntOrDefault("is_fenshi_dstx_need_verify", 0) == 10000;
    }

    public static boolean isVerifyExpired() {
        long last = PreferenceUtil.getLong("_sp_hexin_hangqing",
                                           "sp_fenshi_dstx_verify_time");
        long now = System.currentTimeMillis();
        // For example, a stored time exactly 18,000,000 ms (five hours) old counts as expired,
        // while one 17,999,999 ms old does not.
        return now - last >= VERIFY_INTERVAL_MS;
    }

    /**
     * 发送登录验证请求
     */
    public static void loginVerify(@NonNull Context context) {
        // Returns without sending anything while an earlier request has not yet reached either
        // callback.
        if (verifying.get()) { return; }

        verifying.set(true);

        String url = context.getString(R.string.fenshi_dstx_verify);
        Logger.logDebug(TAG, "loginVerify: send verify request.");
        HttpRequestBuilder.create(url.trim())
                          .execute(new HttpCallback<String>() {
                              @Override
                              public void onFailure(int code, HttpResponse<String> response) {
                                  Logger.logError(TAG, "loginVerify: failed");
                                  // Clearing the flag on failure lets a later call send again; if
                                  // it stayed set, every later call would return early.
                                  verifying.set(false);
                              }

                              @Override
                              public void onSuccess(int code, HttpResponse<String> response) {
                                  Logger.logDebug(TAG, "loginVerify: succeed");
                                  // Only a success refreshes the timestamp, so after a failure
                                  // isVerifyExpired keeps returning true.
                                  PreferenceUtil.putLong("_sp_hexin_hangqing",
                                                         "sp_fenshi_dstx_verify_time",
                                                         System.currentTimeMillis());
                                  verifying.set(false);
                              }
                          });
    }

}
