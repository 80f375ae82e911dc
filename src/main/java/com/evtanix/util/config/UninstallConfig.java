/*
 * Gates uninstall-feedback features on a function switch and passes the calls on to
 * UninstallFeedBackEngine.
 */
package com.evtanix.util.config;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.uninstallfeedback.UninstallFeedBackEngine;

public class UninstallConfig {

    /**
     * 启动卸载反馈网页的观察者
     */
    public static void startFeedbackObserver(Context context) {
        if (isFeedbackEnabled() && context != null) {
            UninstallFeedBackEngine.startObserver(context);
        }
    }

    /**
     * 更新卸载反馈页面的url
     */
    public static void updateFeedbackUrl(Context context, String url) {
        if (url != null && isFeedbackEnabled()) {
            // The full URL is the resource base string followed by url, e.g. the base plus
            // "?id=7"; context must be non-null here, unlike in startFeedbackObserver.
            UninstallFeedBackEngine.updateFeedbackURL(context,
                    context.getString(R.string.uninstall_feedback_url) + url);
        }
    }
    
    
    
    /**
     * 是否开启 卸载反馈功能 true 开启
     */
    public static boolean isFeedbackEnabled() {
       // With no function manager the feature counts as on; otherwise only a switch value of
       // exactly 1 enables it.
       return MiddlewareProxy.getFunctionManager() == null || MiddlewareProxy.getFunctionManager()
                .getFunctionValue("is_start_uninstall_feedback", 0) == 1;
    }
}
