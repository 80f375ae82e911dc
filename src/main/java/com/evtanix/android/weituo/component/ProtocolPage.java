/*
 * Shows a protocol document whose content comes back from a middleware request. parseRuntimeParam
 * takes a ProtocolParam, keeps its dialog and back flag, builds the title from its text and sends
 * the request with its params. receive decodes the reply as GBK, and parseResponse stores content
 * and type in fields. A main-looper handler then runs updateView, which picks the HTML, URL, PDF
 * or plain-text view. Both back paths show the kept dialog again when the flag allows, then notify
 * RiskProtocolHelper.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.BackActionUtils;
import unnamed.BackHandler;
import unnamed.BridgeMessage;
import unnamed.DataResponse;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.RiskProtocolHelper;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * Page that shows one protocol document, fetched by request, as HTML text, a URL, a PDF or plain
 * text. It listens on the title bar back action and for the reply only between onForeground and
 * onBackground.
 */
public class ProtocolPage extends MLinearLayout implements TitleBar.OnBackActionOnTopListener,
        BackHandler.BackKeyListener {

    private static final String TAG = "ProtocolPage";

    /**
     * Carries the launching dialog, the title text and the request params into parseRuntimeParam;
     * the accessors are static and take the instance, and enabled stays true unless the
     * four-argument constructor sets it.
     */
    public static class ProtocolParam{
        private Dialog dialog;
        private String text;
        private String params;
        private boolean enabled = true;
        public ProtocolParam(Dialog dialog, String text, String params) {
            this.dialog = dialog;
            this.text = text;
            this.params = params;
        }
        
        public static boolean isEnabled(ProtocolParam pp){
            return pp.enabled;
        }
        
        public static Dialog getDialog(ProtocolParam pp) {
            return pp.dialog;
        }

        public static String getText(ProtocolParam pp) {
            return pp.text;
        }

        public static String getParams(ProtocolParam pp) {
            return pp.params;
        }

        /**
         * @param dialog
         * @param text
         * @param params
         * @param enabled 是否返回对话框
         */
        public ProtocolParam(Dialog dialog, String text, String params,
                boolean enabled) {
            this.dialog = dialog;
            this.text = text;
            this.params = params;
            this.enabled = enabled;
        }
        
    }
    
    private static final int MSG_REFRESH = 0;
    private static final int PROTOCOL_REQUEST_ID = 20477;
    private static final int PARAM_KEY_ID = 36721;
    /**
     * Values of the reply's type field: TYPE_TEXT makes updateView load content as HTML, TYPE_URL
     * as a link or PDF, and any other value or none shows the plain text view.
     */
    private static final String TYPE_TEXT = "1";
    private static final String TYPE_URL = "2";
    private static final String KEY_CONTENT = "content";

    private static final String KEY_TYPE = "type";
    private static final String KEY_ENCODE = "encode";
    private static final String ENCODE_ON = "1";//表示需要encode
    private static final String KEY_EXTEND_DATA = "extend_data";
    
    private TextView contentText;// 显示文本内容
    private WebView webView;// 显示url内容
    private PDFPage pdfView;
    private Dialog dialog;
    private TitleStruct titleStruct;
    
    /**
     * Filled by parseResponse and read by updateView; each keeps its last value when a reply lacks
     * the matching key.
     */
    private String contentType;
    private String contentData;
    /**
     * Copied from ProtocolParam; when true the dialog is only hidden on arrival and shown again on
     * back.
     */
    private boolean backEnabled;
    public ProtocolPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Bound to the main looper, so updateView runs on the UI thread whichever thread delivers
     * receive.
     */
    private Handler messageHandler4 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                ProtocolPage.refreshPage(ProtocolPage.this);
            }
        };
    };

    public static void refreshPage(ProtocolPage page) {
        page.updateView();
    }
    
    /**
     * Undoes percent-escapes of the Base64 characters =, / and + in either hex case, e.g.
     * "YQ%3D%3D" becomes "YQ==", then Base64-decodes and reads the bytes as GB2312. Null or empty
     * input comes back unchanged; an unsupported charset yields "".
     */
    private static String decodeContent(String cont){
        if(TextUtils.isEmpty(cont)){
            return cont;
        }
        cont = replaceIfPresent(cont, "%3D", "=");
        cont = replaceIfPresent(cont, "%3d", "=");
        cont = replaceIfPresent(cont, "%2F", "/");
        cont = replaceIfPresent(cont, "%2f", "/");
        cont = replaceIfPresent(cont, "%2B", "+");
        cont = replaceIfPresent(cont, "%2b", "+");
        byte[] decode = Base64.decode(cont, 0);
        String str = "";
        try {
            str = new String(decode,"gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * Reads the fields set by parseResponse. In the URL branch a PDF link goes to pdfView and
     * leaves webView's visibility as it was; the theme script flag is on for HTML text and left to
     * HexinUtils for URLs. Text zoom is set on every path.
     */
    private void updateView() {
        if (TYPE_TEXT.equals(contentType)) {
            contentText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null,contentData, "text/html", "utf-8", null);
            ((BaseWebView)webView).setLoadThemeJs(true);
        } else if (TYPE_URL.equals(contentType)) {
            if(HxURLIntent.isPDFAction(contentData)){
                pdfView.setVisibility(View.VISIBLE);
                pdfView.loadPdf(contentData);
            } else {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(contentData);
            }
            contentText.setVisibility(View.GONE);
            ((BaseWebView)webView).setLoadThemeJs(HexinUtils.isNeedLoadThemeJs(contentData));
        }else {
            contentText.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            contentText.setText(contentData);
        }
        webView.getSettings().setTextZoom(getResources().getInteger(R.integer.webview_text_zoom_value));
    }

    /**
     * When extend_data holds a non-empty string it is parsed and replaces the outer object, so
     * content, encode and type are read from the nested object only; e.g.
     * {"extend_data":"{\"type\":\"2\",\"content\":\"x\"}"} sets type "2" and content "x". Content
     * is Base64-decoded only when encode is "1". A JSON error is logged and leaves earlier values
     * untouched.
     */
    private void parseResponse(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AmLog.logError(TAG,"return data = "+content);
        try {
            JSONObject json = new JSONObject(content);
            String extendData = null;
            if (json.has(KEY_EXTEND_DATA)) {
                extendData = json.optString(KEY_EXTEND_DATA);
            }
            if (!TextUtils.isEmpty(extendData)) {
                json = new JSONObject(extendData);
            }
            if (json.has(KEY_CONTENT)) {
                if(json.has(KEY_ENCODE) && ENCODE_ON.equals(json.optString(KEY_ENCODE))){
                    contentData = decodeContent(json.optString(KEY_CONTENT));
                }else{
                    contentData = json.optString(KEY_CONTENT);
                }
            }
            if (json.has(KEY_TYPE) && !TextUtils.isEmpty(json.optString(KEY_TYPE))) {
                contentType = json.optString(KEY_TYPE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String replaceIfPresent(String cont, String origin, String replacement){
        return cont.contains(origin)?cont.replace(origin, replacement):cont;
    }
    
    /**
     * Removes every 《 and 》, so "《Agreement》" becomes "Agreement"; null or empty text gives ""
     * rather than null.
     */
    private String stripTitleMarks(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if(text.contains("《")){
            text=text.replace("《","");
        }
        return text.contains("》") ? text.replace("》", "") : text;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return titleStruct;
    }

    @Override
    public void initRequest() {
    }

    /**
     * Title-bar back: shows the kept dialog again only when backEnabled is set, then notifies
     * RiskProtocolHelper; unlike onKeyDownBack it sends no StockFunctionRequest.
     */
    @Override
    public boolean onBackAction() {
        if (dialog != null && backEnabled) {
            dialog.show();
        }
        RiskProtocolHelper.getInstance(getContext()).notifyBack();
        return false;
    }

    /**
     * Pairs with onForeground: removes the title-bar listener, checking the UI manager and title
     * bar for null first, and unregisters this instance so later replies are not delivered here.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentText = (TextView) findViewById(R.id.tv_content);
        webView = (WebView) findViewById(R.id.view_browser);
        pdfView = (PDFPage) findViewById(R.id.contractPdf);
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion <= 17)
            webView.getSettings().setSavePassword(false);
        // removeJavascriptInterface exists only from API 11, hence the lower bound.
        if (sdkVersion >= 11 && sdkVersion <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void onForeground() {
        BackActionUtils.reset(MiddlewareProxy.getUiManager().getTitleBar());
        contentText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        if (dialog != null && backEnabled) {
            dialog.show();
        }
        RiskProtocolHelper.getInstance(getContext()).notifyBack();
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        return true;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramEntity) {
        // 70: the value carries a ProtocolParam
        if (null != paramEntity && paramEntity.getValueType() == 70) {
            ProtocolParam pp = (ProtocolParam) paramEntity.getValue();
            backEnabled = ProtocolParam.isEnabled(pp);
            dialog = ProtocolParam.getDialog(pp);
            // With backEnabled the dialog is hidden so a later back can show it; otherwise it is
            // dismissed.
            if (dialog != null) {
                if (backEnabled) {
                    dialog.hide();
                } else {
                    dialog.dismiss();
                }
            }
            // titleStruct stays null, or keeps an earlier value, when the text is empty.
            if (!TextUtils.isEmpty(ProtocolParam.getText(pp))) {
                titleStruct = new TitleStruct();
                View customView = ViewFactory.createTitleView(getContext(), stripTitleMarks(ProtocolParam.getText(pp)));
                titleStruct.setMiddleView(customView);
            }
            // The request goes out for every matching parameter, even when its params are null;
            // the reply arrives in receive.
            TradeRequestParams pb = new TradeRequestParams();
            pb.put(PARAM_KEY_ID, ProtocolParam.getParams(pp));
            MiddlewareProxy.request(FRAME_ID, PROTOCOL_REQUEST_ID, getInstanceId(), pb.build(), true, false);
        }
    }

    @Override
    public void receive(ResponseData message) {
        // Only a DataResponse of data type 5 is parsed. Null data makes the String constructor
        // throw NullPointerException, which is caught; the refresh is posted even then and redraws
        // whatever content is already stored.
        if (!(message instanceof DataResponse)) {
            return;
        }
        DataResponse standardMessage = (DataResponse) message;
        if (standardMessage.getDataType() != 5) {
            return;
        }
        byte[] data = standardMessage.getData();
        try {
            parseResponse(new String(data, "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        messageHandler4.sendEmptyMessage(MSG_REFRESH);
    }

}
