/*
 * Shows a Browser that loads a bind-mobile page. The URL template comes from a string resource and
 * is read in the constructor. A type-0 runtime parameter supplies a code, either as a string or as
 * an integer that CodeNameManager maps to a name; the code is filled into the template and the
 * result is loaded. The browser handles the title bar's back action only while this page is in the
 * foreground, and it is destroyed on remove.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.CodeNameManager;

public class SendSMSPayBindMobile extends LinearLayout implements PageComponent {

    public SendSMSPayBindMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor, so the template is set before parseRuntimeParam can use it.
        loadBindMobileUrl();
    }

    private String bindMobileUrl;

    private Browser browser;

    private void loadBindMobileUrl() {
        bindMobileUrl = getContext().getResources().getString(R.string.send_smspay_bindmobile_url);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage t) {
        if (t != null && t.getType() == 0) {
            Object obj = t.getData();
            /* 处理收费模块的公用参数 */
            if (obj instanceof String) {
                String param = (String) obj;
                // Only the string codes "113" and "101" are accepted; any other string leaves the
                // browser unloaded.
                if (param.equals("113") || param.equals("101")) {
                    // The formatted result is stored back in bindMobileUrl, so a later call
                    // formats this result instead of the resource template.
                    bindMobileUrl = HexinUtils.formatString(bindMobileUrl, param);
                    browser.loadCustomerUrl(bindMobileUrl);
                }
            }
            else if (obj instanceof Integer) {
                String param = CodeNameManager.getInstance().getCodeName((Integer) obj);
                // If no code name is known for the integer, nothing is loaded.
                if (param != null) {
                    bindMobileUrl = HexinUtils.formatString(bindMobileUrl, param);
                    browser.loadCustomerUrl(bindMobileUrl);
                }
            }
        }
    }

    @Override
    public void onRemove() {
        browser.destroy();
        browser = null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            // onBackground removes this registration again.
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public int OnNotifyProcess(String notifyString) {
        return 0;
    }

}
