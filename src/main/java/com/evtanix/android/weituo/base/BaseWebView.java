package com.evtanix.android.weituo.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;

/**
 * The web view of the trade pages (protocols, notices, web dialogs): a WebViewEx with its theme
 * script and JS bridge, which also tells a listener when a page has finished loading and runs the
 * script the listener gives back for it.
 */
public class BaseWebView extends WebViewEx {

    /** Told when a page has finished loading; a gives a script to run on it, null for none. */
    public interface b {
        void onPageFinished();

        String a(BaseWebView webView);
    }

    private b pageFinishedListener;

    public BaseWebView(Context context) {
        super(context);
        setClient();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClient();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClient();
    }

    private void setClient() {
        super.setWebViewClient(new BridgeWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                b listener = pageFinishedListener;
                if (listener != null) {
                    listener.onPageFinished();
                    String script = listener.a(BaseWebView.this);
                    if (!TextUtils.isEmpty(script)) {
                        loadUrl(script);
                    }
                }
            }
        });
    }

    public void setOnWebViewLoadPageFinishedListner(b listener) {
        this.pageFinishedListener = listener;
    }
}
