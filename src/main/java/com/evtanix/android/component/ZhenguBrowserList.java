/*
 * Hosts a ZhenguBrowser as a page and loads it from runtime messages. A message of type 39 carries
 * the URL plus a stock price and its change, and both values are stored on the browser before the
 * URL loads so the page receives them once it finishes. The title bar gets a font-size button.
 * onRemove clears the shared zhengu data list and destroys the browser, so the browser-backed
 * methods need onPageFinishInflate to have run and onRemove not yet.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class ZhenguBrowserList extends LinearLayout implements PageComponent,
        BaseComponentContainer {
    /**
     * Separates the URL, the price and the change in the message data.
     */
    private static final String SEPARATOR = "&";
    private ZhenguBrowser browser;
    public ZhenguBrowserList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhenguBrowserList(Context context) {
        super(context);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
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
    public void onRemove() {
        // The runtime data list is cleared, then the browser is destroyed and released; after this
        // the field is null.
        MiddlewareProxy.getmRuntimeDataManager().getZhenguDataList().clear();
        browser.destroy();
        browser = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        if (paramBridgeMessage == null) {
            return;
        }

        if (paramBridgeMessage.getType() == 39) {
            // data is "url&stockPrice&zhangdiefu"
            Object value = paramBridgeMessage.getData();
            // The last two "&"-separated fields are the price values; everything before them is
            // the URL, so a URL with its own query parameters stays whole.
            String data = value.toString();
            // For "page?a=1&b=2&10.5&1.2%", changeSep points at the last "&" and priceSep at the
            // one before it, giving url "page?a=1&b=2", price "10.5" and change "1.2%".
            int changeSep = data.lastIndexOf(SEPARATOR);
            // With one "&", priceSep is -1; with none, lastIndexOf from -2 also gives -1. In both
            // cases split yields fewer than three parts and the message is ignored.
            int priceSep = data.lastIndexOf(SEPARATOR, changeSep - 1);
            String[] urlpratams = priceSep >= 0 ? new String[] {data.substring(0, priceSep),
                    data.substring(priceSep + 1, changeSep), data.substring(changeSep + 1)}
                    : data.split(SEPARATOR);
            if (urlpratams != null && urlpratams.length >= 3) {
                String url = urlpratams[0];
                String stockPrice = urlpratams[1];
                String zhangdiefu = urlpratams[2];
                // Price and change are stored before loading because onPageFinished reads them
                // when the new page completes.
                browser.setstockPrice(stockPrice);
                browser.setZhangdiefu(zhangdiefu);
                loadURL(url);
            }
        }
    }

    public void loadURL(String str) {
        browser.loadUrl(str);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
        super.onFinishInflate();
        // The cast requires the layout's R.id.browserlist view to be a ZhenguBrowser; every
        // browser-backed method depends on this lookup.
        browser = (ZhenguBrowser) findViewById(R.id.browserlist);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The right-hand image opens the shared font setting dialog when tapped.
        View editView = ViewFactory.createImageView(getContext(),
                R.drawable.textsize_setting_img);
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MiddlewareProxy.showFontSettingDialog(getContext());
            }
        });
        titleStruct.setRightView(editView);
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    public void loadStrContent(String str) {
        // Shows an HTML string directly, declared as UTF-8, instead of fetching a URL.
        browser.loadData(str, "text/html; charset=UTF-8", "UTF-8");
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
}
