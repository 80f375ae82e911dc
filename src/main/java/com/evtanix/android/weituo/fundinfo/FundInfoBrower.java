/*
 * Adds one behavior to Browser: after inflation it installs its own web client, which writes
 * page-load errors to the debug log, and passes false to setmChangeTitle.
 */
package com.evtanix.android.weituo.fundinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;

import unnamed.AmLog;

public class FundInfoBrower extends Browser{

    private static final String LOG_TAG = "FundInfoBrower";
    public FundInfoBrower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundInfoBrower(Context context) {
        super(context);
    }

    public FundInfoBrower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The client is also stored in the inherited webViewClient field, not only handed to
        // setWebViewClient, so Browser code that reads the field sees this instance.
        webViewClient = new ReceivedErrorClient();
        setWebViewClient(webViewClient);
        setmChangeTitle(false);
    }

    public class ReceivedErrorClient extends BrowserWebViewClient{

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Super is not called, so BrowserWebViewClient's own handling of load errors is
            // skipped and the error is only logged.
            AmLog.logDebug(LOG_TAG,"Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl + ",description=" + description);
        }
    }

}
