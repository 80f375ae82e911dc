/*
 * Shows a knowledge test page fetched as HTML from the trade server. onPageFinishInflate sets up
 * the web view and a default title. parseRuntimeParam may replace that title, and request() sends
 * the HTML file name. receive() decodes the reply and posts the page into the web view, so the
 * view must be inflated before a reply arrives. getTitleStruct hands the current title to the
 * container.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Codec;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.TitleStruct;

/**
 * The STAR market knowledge test (page 1023, frame 3234): the page asks the trade server for the
 * test's HTML (frame 2642, page 2050) and shows it in its web view. The ChiNext test (GemHtmlTest)
 * is the same page with its own file and title.
 */
public class BaseHtmlTest extends LinearLayout implements PageComponent, ServerDataClient, BaseComponentContainer {

    /**
     * %s takes htmlFileName, giving for the default file
     * "wt_url=param*html/kcb_knowledge_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
     */
    private static final String requestUrlFormat = "wt_url=param*html/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";
    private static final String KCB_KNOWLEDGE_PARAM = "kcb_knowledge_param";

    /**
     * Protected, like pageTitle, so a subclass can set its own file and title.
     */
    protected String htmlFileName = "kcb_knowledge_test.html";
    protected String pageTitle;
    protected String runtimeParam;
    private WebView webView;

    public BaseHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHtmlTest(Context context) {
        super(context);
    }

    /** The id replies to this page come back under; -1 when the request queue is full. */
    public int getInstanceId() {
        try {
            return ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            return -1;
        }
    }

    @Override
    public void onPageFinishInflate() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is on so the test page's scripts run inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps a title already set by parseRuntimeParam or a subclass; only a null title gets the
        // default.
        if (pageTitle == null) {
            pageTitle = getResources().getString(R.string.kcb_knowledge_test);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramObj) {
        // Only a parameter of value type 0x12 is read, and its value is cast to String.
        if (paramObj != null && paramObj.getValueType() == 0x12) {
            runtimeParam = (String) paramObj.getValue();
            if (TextUtils.equals(runtimeParam, KCB_KNOWLEDGE_PARAM)) {
                pageTitle = getResources().getString(R.string.kcb_knowledge_test);
            }
        }
    }

    @Override
    public void request() {
        // Sent under this page's instance id, so the reply comes back to receive below.
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184, String.format(requestUrlFormat, htmlFileName));
    }

    /**
     * The reply is GBK JSON whose extend_return.data holds the page Base64-encoded; the page is
     * shown up to its closing html tag.
     */
    @Override
    public void receive(ResponseData data) {
        if (!(data instanceof BinaryResponse)) {
            return;
        }
        try {
            // The reply bytes are read as GBK text before they are parsed as JSON.
            JSONObject reply = new JSONObject(new String(((BinaryResponse) data).getData(), "GBK"));
            JSONObject extendReturn = reply.optJSONObject("extend_return");
            String encoded = extendReturn == null ? null : extendReturn.optString("data", null);
            // Without extend_return or its data field the method returns, and the web view keeps
            // what it showed.
            if (encoded == null) {
                return;
            }
            String html = new String(Base64Codec.decode(encoded, 0), "utf-8");
            int end = html.indexOf("</html>");
            // Adding 7, the length of "</html>", keeps the closing tag and drops what follows: a
            // tag at index 100 keeps characters 0 to 106.
            final String page = end < 0 ? html : html.substring(0, end + 7);
            // The web view must be touched on its own thread, so the load is posted there.
            post(() -> webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null));
        } catch (JSONException | UnsupportedEncodingException e) {
            // A malformed reply is only logged; nothing is shown.
            e.printStackTrace();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(pageTitle);
        return titleStruct;
    }

    @Override
    public void onRemove() {
        // Unregisters the page so later replies no longer reach it.
        ReceiverInstanceRegistry.removeInstance(this);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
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
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }
}
