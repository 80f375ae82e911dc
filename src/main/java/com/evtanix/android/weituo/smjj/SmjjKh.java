/*
 * Page component whose only work is loading a fixed web page into its webview child once the page
 * is inflated. Its lifecycle, lock and container callbacks are empty, and the remaining interface
 * methods return null, false or 0.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;

public class SmjjKh extends LinearLayout
        implements BaseComponentContainer, PageComponent {
    private WebView webView;

    public SmjjKh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmjjKh(Context context) {
        super(context);
    }

    /**
     * The WebView is looked up here, not in a constructor, because children exist only after
     * inflation; onPageFinishInflate is the only caller.
     */
    private void loadChatPage() {
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("https://chat.example/im-client/");
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns null, so this page supplies no title struct.
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
        // Loading starts only after inflation, when the webview child can be found.
        loadChatPage();
    }
}
