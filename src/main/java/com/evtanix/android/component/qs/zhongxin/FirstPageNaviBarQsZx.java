/*
 * Subclass of the first-page navigation bar that sets its own avatar image on the slide icon after
 * the base background change, and overrides gotoZone to call gotoLoginWithCode with a flag chosen
 * from middleware state.
 */
package com.evtanix.android.component.qs.zhongxin;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class FirstPageNaviBarQsZx extends FirstPageNaviBarQs {
    public FirstPageNaviBarQsZx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void changeBackground() {
        super.changeBackground();
        slideIcon.setImageResource(R.drawable.navi_bar_avatar_light);
    }

    @Override
    public void gotoZone() {
        // Temporary user info or isZnkfShown is checked first and calls gotoLoginWithCode(false);
        // otherwise the function value must be exactly 10000 (default 0 when unset) to call it
        // with true, and any other value does nothing.
        if (MiddlewareProxy.isUserInfoTemp() || HexinApplication.getInstance().isZnkfShown()) {
            gotoLoginWithCode(false);
        } else {
            int canBrowse = MiddlewareProxy.getFunctionManager().getFunctionValue("hangqing_account_can_jump_browser", 0);
            if (canBrowse == 10000) {
                gotoLoginWithCode(true);
            }
        }

    }

    public FirstPageNaviBarQsZx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageNaviBarQsZx(Context context) {
        super(context);
    }
}
