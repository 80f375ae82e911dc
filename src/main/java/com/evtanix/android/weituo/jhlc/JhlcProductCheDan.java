/*
 * Shows a table of wealth-product records fetched through MiddlewareProxy, and lets the user
 * cancel a record or open a product page from a row. parseRuntimeParam turns the menu id into
 * businessType and requestFunctionId. request, requestMoreData and the tip dialog reuse that pair
 * to fetch rows, with paging text built by buildPageParams or buildDateParams. onItemClick reads
 * cells of the clicked row by field id, builds a confirmation text and opens showCancelDialog or
 * showRevokeDialog, whose OK button sends the cancel request. For PRODUCT_QUERY it instead swaps
 * the table for a WebView, whose page arrives through handlePushMessage as Base64 HTML inside
 * JSON. Both ids stay -1 until parseRuntimeParam sets them, and init must run before webView or
 * normalLayout are touched.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Codec;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.BinaryResponse;
import unnamed.ResultMessage;
import unnamed.ActionRequest2;
import unnamed.StockFunctionRequest;
import unnamed.SessionController;
import unnamed.GotoFrameAction;
import unnamed.TableModel;

/**
 * 聚焦理财产品撤单
 */
public class JhlcProductCheDan extends WeiTuoColumnDragableTable implements View.OnClickListener {
    /**
     * Menu ids double as businessType values; parseRuntimeParam pairs each one with the function
     * id used to query its list.
     */
    private static final int ACCOUNT_TRANSACTION = 3014;

    private static final int POSITION_RESEARCH = 3015;

    private static final int PRODUCT_REDEMPTION = 3020;

    private static final int BOSHI_VALUE_ADD_REDEMPTION = 3023;

    private static final int APPOINT_STREAM_RESEARCH = 3018;

    private static final int APPOINT_STREAM_DELEGATE = 3027;

    private static final int WITHDRAWALS_RESERVE_FUNDS_CANCEL = 3034;

    private static final int PRODUCT_QUERY = 3041;

    private static final int CAHS_WITHDRAWALS_CANCEL = 3051;

    private static final int KFSJJ_SHU_JI = 3061;

    private static final int ZHONG_LU_SHU_HUI = 3543;

    private String productCode;

    /**
     * Request parameters are CRLF-separated key=value lines: a ctrlcount line, then
     * ctrlid_n/ctrlvalue_n pairs. Each constant ends in "ctrlvalue_n=" so the value is appended
     * right after it.
     */
    private static String ctrlCountPrefix = "ctrlcount=";

    /**
     * Together with the next three constants this fills slots 0 to 3, in that order, in
     * buildQuadParams.
     */
    private static String ctrl0Param36676 = "\r\nctrlid_0=36676\r\nctrlvalue_0=";
    private static String ctrl1Param2135 = "\r\nctrlid_1=2135\r\nctrlvalue_1=";

    private static String ctrl2Param2141 = "\r\nctrlid_2=2141\r\nctrlvalue_2=";

    private static String ctrl3Param36811 = "\r\nctrlid_3=36811\r\nctrlvalue_3=";

    /**
     * Holds the last pushed page after it is cut at its closing html tag.
     */
    private String htmlContent;

    private byte[] decodedBytes;

    /**
     * Container of the table. PRODUCT_QUERY row clicks hide it and show webView, and btnMore
     * switches back.
     */
    private RelativeLayout normalLayout;

    private WebView webView;

    /**
     * Already carries "ctrlcount=2", so buildPageParams needs no separate count prefix.
     */
    private static String ctrl0Param36694 = "ctrlcount=2\r\nctrlid_0=36694\r\nctrlvalue_0=";

    private static String ctrl1Param36695 = "\r\nctrlid_1=36695\r\nctrlvalue_1=";

    /**
     * Count 3 with slot 0 prefilled. buildDateParams appends slot 2 and then slot 1, so the slots
     * appear in the text as 0, 2, 1.
     */
    private static String ctrlCount3Prefix = "ctrlcount=3\r\nctrlid_0=36694\r\nctrlvalue_0=";

    private static String ctrl2Param36695 = "\r\nctrlid_2=36695\r\nctrlvalue_2=";

    private PageLoadClient pageClient;

    /**
     * Stays -1 until parseRuntimeParam sees one of the listed menu ids; an unlisted id leaves both
     * this and requestFunctionId as they were.
     */
    private int businessType = -1;

    private int requestFunctionId = -1;

    /**
     * Rebuilt on every qualifying row click, so it only ever holds the last confirmation text.
     */
    private StringBuffer dialogBuffer = null;

    /**
     * Shared by buildDateParams, which puts today's date here, and buildPairParams, which puts the
     * apply date here.
     */
    private static String ctrl1Param36633 = "\r\nctrlid_1=36633\r\nctrlvalue_1=";

    // 委托编号
    private static String ctrl0Param36736 = "\r\nctrlid_0=36736\r\nctrlvalue_0=";

    /**
     * Slot 0 of both the PRODUCT_QUERY page request and buildRevokeParams.
     */
    private static String ctrl0Param36801 = "\r\nctrlid_0=36801\r\nctrlvalue_0=";

    /**
     * This and the next two constants are slots 1 to 3 of buildRevokeParams; slot 2 always carries
     * the literal 2.
     */
    private static String ctrl1Param36900 = "\r\nctrlid_1=36900\r\nctrlvalue_1=";

    private static String ctrl2Param36902 = "\r\nctrlid_2=36902\r\nctrlvalue_2=";

    private static String ctrl3Param36901 = "\r\nctrlid_3=36901\r\nctrlvalue_3=";

    // 委托日期
    private static String ctrl1Param2139 = "\r\nctrlid_1=2139\r\nctrlvalue_1=";

    /**
     * Slot 0 of the cashFlag == 1 withdrawal-cancel request; onItemClick reads that branch's
     * entrust code from column 2945 as well.
     */
    private static String ctrl0Param2945 = "\r\nctrlid_0=2945\r\nctrlvalue_0=";

    /**
     * Turns false once onPageStarted shows the progress dialog. Nothing in this class sets it back
     * to true except setProgressIdle.
     */
    private boolean progressIdle = true;

    /**
     * Fixed at 1. showCancelDialog passes this same value into mapFunctionId, so the type check
     * there always passes on that path.
     */
    private static int cashOperationKind = 1;

    /**
     * Field initializers run after the super constructor has bound the context, so getResources
     * works here. ACCOUNT_TRANSACTION row clicks match the account type against this array and the
     * next one.
     */
    private final String[] dialogTypeOne = getResources().getStringArray(R.array.weituo_kfsjjcd_dialog_type_1);

    private final String[] dialogTypeTwo = getResources().getStringArray(R.array.weituo_kfsjjcd_dialog_type_2);

    // 为1时取款撤单按委托编号和委托日期请求
    private int cashFlag;

    public JhlcProductCheDan(Context context) {
        super(context);
    }

    public JhlcProductCheDan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list request needs businessType and requestFunctionId from parseRuntimeParam; only two
     * business types send paging text.
     */
    @Override
    public void request() {
        // Asks for the first 20 rows starting at row 0.
        if (businessType == APPOINT_STREAM_RESEARCH) {
            MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), buildPageParams(0, 20));
        }
        else if (businessType == WITHDRAWALS_RESERVE_FUNDS_CANCEL) {
            // Same first page of 20 rows, plus today's date in slot 1.
            MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), buildDateParams(0, 20));
        }
        else {
            // All other types send an empty parameter string and get the full list.
            MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), "");
        }
    }

    /**
     * Only type-5 messages are read. Their data is either a plain Integer id or a menu item whose
     * menuId is used.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage hexinClickParam) {
        if (hexinClickParam != null) {
            if (hexinClickParam.getType() == 5) {
                int functionId;
                Object obj = hexinClickParam.getData();
                if (obj instanceof Integer) {
                    functionId = ((Integer) obj).intValue();
                }
                else {
                    functionId = ((MenuListViewWeituo.MenuItemData) obj).menuId;
                }
                // requestFunctionId here is always the list query; the cancel and page requests
                // pick their own function ids later.
                switch (functionId) {
                    case ACCOUNT_TRANSACTION:
                        businessType = ACCOUNT_TRANSACTION;
                        requestFunctionId = 20212;
                        break;

                    case POSITION_RESEARCH:
                        businessType = POSITION_RESEARCH;
                        requestFunctionId = 20214;
                        break;

                    case APPOINT_STREAM_RESEARCH:
                        businessType = APPOINT_STREAM_RESEARCH;
                        requestFunctionId = 20217;
                        break;

                    case PRODUCT_REDEMPTION:
                        businessType = PRODUCT_REDEMPTION;
                        requestFunctionId = 20222;
                        break;

                    case BOSHI_VALUE_ADD_REDEMPTION:
                        businessType = BOSHI_VALUE_ADD_REDEMPTION;
                        requestFunctionId = 20226;
                        break;

                    case APPOINT_STREAM_DELEGATE:
                        businessType = APPOINT_STREAM_DELEGATE;
                        requestFunctionId = 20233;
                        break;

                    case WITHDRAWALS_RESERVE_FUNDS_CANCEL:
                        businessType = WITHDRAWALS_RESERVE_FUNDS_CANCEL;
                        requestFunctionId = 20239;
                        break;

                    case PRODUCT_QUERY:
                        businessType = PRODUCT_QUERY;
                        requestFunctionId = 20253;
                        break;

                    case CAHS_WITHDRAWALS_CANCEL:
                        businessType = CAHS_WITHDRAWALS_CANCEL;
                        requestFunctionId = 20272;
                        break;

                    case KFSJJ_SHU_JI:
                        businessType = KFSJJ_SHU_JI;
                        requestFunctionId = 20456;
                        break;

                    case ZHONG_LU_SHU_HUI:
                        businessType = ZHONG_LU_SHU_HUI;
                        requestFunctionId = 22640;
                        break;
                }
            }
        }
    }

    /**
     * Runs after the layout is inflated, so the findViewById calls in init can resolve the views.
     */
    @Override
    public void onPageFinishInflate() {
        init();
    }

    private void init() {
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        webView = (WebView) findViewById(R.id.webview);
        // Page text is read as UTF-8, with default caching and JavaScript on.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // By API level: password saving is switched off at 17 and below. Cross-origin file-URL
        // access is switched off from 16 up. From 11 to 16 three named JavaScript interfaces are
        // removed.
        int api = Build.VERSION.SDK_INT;
        if (api <= 17) {
            webSettings.setSavePassword(false);
        }
        if (api >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (api >= 11 && api <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The client keeps link clicks from navigating and drives the progress dialog.
        pageClient = new PageLoadClient();
        webView.setWebViewClient(pageClient);
        // cashFlag becomes 1 only when the function setting "jhlc_cash_ksqx_cd_type" equals 10000.
        // If the setting is absent it defaults to 0, which leaves cashFlag at 0.
        cashFlag = 0;
        int t = MiddlewareProxy.getFunctionManager().getIntValue("jhlc_cash_ksqx_cd_type", 0);
        if (t == 10000) {
            cashFlag = 1;
        }
    }

    /**
     * Path of a pushed page: bytes read as GBK, JSON parsed by extractData, Base64 decoded, read
     * as gb2312 text, cut, then rendered in webView.
     */
    @Override
    public void handlePushMessage(BinaryResponse response) {
        byte[] bytes = response.getData();
        try {
            // extractData may return null or a fixed notice string instead of Base64; any
            // exception from here on is only printed, and the page is not loaded.
            String base64Str = extractData(new String(bytes, "GBK"));
            decodedBytes = Base64Codec.decode(base64Str, 0);
            htmlContent = new String(decodedBytes, "gb2312");
            // The page is cut right after "</html>", which is 7 characters long, so the closing
            // tag is kept and any trailing bytes are dropped; a page without it is kept whole.
            int endPos = htmlContent.indexOf("</html>");
            if (endPos >= 0) {
                htmlContent = htmlContent.substring(0, endPos + 7);
            }
            // A null base URL with inline data; loading it fires PageLoadClient's onPageStarted
            // and onPageFinished.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当后台请求请求返回数据数据，判断报文中有无base64编码，若有则抽取出来
     * 
     * @param content
     *            webview 请求返回数据
     * @return base64String BASE64 字符串
     */
    private String extractData(String content) {
        // Returns null for null or empty input, and when the text is not valid JSON.
        String base64String = null;
        if (content != null && !"".equals(content)) {
            try {
                JSONObject dataJson = new JSONObject(content).optJSONObject("extend_return");
                // isNull is true both when "data" is missing and when it is JSON null; either way
                // the fixed Chinese notice is returned in place of Base64 text.
                if (dataJson.isNull("data")) {
                    base64String = "没有找到相应的用户协议文件(KH_Licence.txt)";
                }
                else {
                    base64String = dataJson.optString("data");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return base64String;
    }

    /**
     * Shows the waiting dialog when a visible page starts loading and calls dismissProgressBar
     * when it finishes. It is also the dialog's cancel listener, which does nothing.
     */
    public class PageLoadClient extends WebViewClient implements DialogInterface.OnCancelListener {
        private PageLoadClient() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Returning true tells the WebView not to load the clicked URL, and nothing else handles
         * it, so links on the page do not navigate.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 在webview完全显示的情况下出进度条
            if (view.isShown()) {
                try {
                    AbstractUIManager abuimanager = SessionController.getInstance().getUiManager();
                    String dialogTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
                    String dialogMessage = getContext().getResources().getString(R.string.waiting_dialog_notice);
                    if (abuimanager != null) {
                        // Passes this client as the cancel listener, so cancelling the dialog only
                        // closes it.
                        abuimanager.showProgressDialog(this, dialogTitle, dialogMessage);
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                progressIdle = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished load, including the about:blank load from onClick.
            super.onPageFinished(view, url);
            dismissProgressBar();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    /**
     * 进度条消失
     */
    public void dismissProgressBar() {
        // Signals the UI manager with notifyRefresh only after a progress dialog was shown.
        // progressIdle is not reset, so every later finished load notifies again.
        try {
            if (!progressIdle) {
                AbstractUIManager abuimanager = SessionController.getInstance().getUiManager();
                if (abuimanager != null) {
                    abuimanager.notifyRefresh();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按字段id取列标题，找不到时返回空串
     */
    public String getHeadById(int id) {
        // Scans the column ids for the first match; index stops at the match or at ids.length.
        // Example: ids {2606, 2607} with names {"A", "B"}: id 2607 gives index 1 and "B", while id
        // 9999 gives index 2 and "".
        int[] ids = model.getColumnIds();
        int length = ids.length;
        int index = 0;
        for (int i = 0; i < length && ids[i] != id; i++) {
            index++;
        }
        if (index >= model.getColumnNames().length) {
            return "";
        }
        return model.getColumnNames()[index];
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each mapped type gets a string title. Any other value, including -1,
        // ACCOUNT_TRANSACTION, WITHDRAWALS_RESERVE_FUNDS_CANCEL and PRODUCT_QUERY, leaves the
        // title null and returns no title struct.
        String title;
        switch (businessType) {
            case POSITION_RESEARCH:
                title = getResources().getString(R.string.jhlc_chicangchaxun);
                break;
            case APPOINT_STREAM_RESEARCH:
                title = getResources().getString(R.string.jhlc_chanpinaxun);
                break;
            case PRODUCT_REDEMPTION:
                title = getResources().getString(R.string.contract_state);
                break;
            case BOSHI_VALUE_ADD_REDEMPTION:
                title = getResources().getString(R.string.jhlc_cash_product_query_title);
                break;
            case APPOINT_STREAM_DELEGATE:
                title = getResources().getString(R.string.jhlc_cash_product_chedan_title);
                break;
            case 3048:
                title = getResources().getString(R.string.jhlc_withdrawals_query);
                break;
            case CAHS_WITHDRAWALS_CANCEL:
                title = getResources().getString(R.string.jhlc_cash_withdrawals_cancel);
                break;
            case KFSJJ_SHU_JI:
                title = getResources().getString(R.string.kfsjj_zh_title);
                break;
            case ZHONG_LU_SHU_HUI:
                title = getResources().getString(R.string.smjj_zhcx_title);
                break;
            default:
                title = null;
                break;
        }
        if (title != null && !"".equals(title)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setMiddleView(ViewFactory.createTitleView(getContext(), title));
            return titleStruct;
        }
        return null;
    }

    /**
     * Exact string match; a null value, a null array or an empty array never matches.
     */
    public boolean isIncludedIn(String value, String[] values) {
        if (value != null && values != null && values.length != 0) {
            for (String item : values) {
                if (value.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requestMoreData() {
        // Without a model there is no loaded range to compare against, so nothing is requested.
        if (this.model == null) {
            return;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        TableModel model = this.model;
        int beginRow = model.startIndex;
        // 可见行仍在已加载范围内时不再请求
        if (firstVisiblePosition >= beginRow) {
            int loadedCount = model.rowCount;
            if (lastVisiblePosition < beginRow + loadedCount || loadedCount <= 0) {
                return;
            }
        }
        // Pads the request with 14 rows before the first visible row and 14 after the last, and
        // asks for at least 20. Visible 35 to 50 gives start 21 and count max(15 + 28, 20) = 43.
        int startRow = Math.max(firstVisiblePosition - 14, 0);
        int rowCount = Math.max(lastVisiblePosition - firstVisiblePosition + 28, 20);
        // Every business type uses the two-slot paging text here.
        MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), buildPageParams(startRow, rowCount));
    }

    @Override
    public void onClick(View view) {
        // When a product page is open, btnMore closes it and returns to the table; loading
        // about:blank clears the old page.
        if (view.getId() == R.id.btnMore) {
            if (webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                webView.loadUrl("about:blank");
            }
            else {
                // With the table showing, btnMore instead hands a StockFunctionRequest(1) to
                // executorAction.
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
            }
        }
    }

    @Override
    public void handleTipsMessage(ResultMessage message) {
        showMessageDialog(message);
    }

    /**
     * 显示提示框
     * 
     * @param message
     */
    private void showMessageDialog(ResponseData message) {
        // Tip messages without content are dropped, and a missing caption becomes the default
        // "提示:".
        if (message == null) {
            return;
        }
        if (message instanceof ResultMessage) {
            ResultMessage treeMsg = (ResultMessage) message;
            String title = treeMsg.getCaption();
            String content = treeMsg.getContent();
            if (content == null) {
                return;
            }
            if (title == null) {
                title = "提示:";
            }
            int functionID = treeMsg.getId();
            // For ids 3004 and 3094 the list is re-requested with empty parameters, and for 3066
            // with the dated first page. Pressing OK then calls request(), which asks for the list
            // again.
            switch (functionID) {
                case 3004:
                    MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), "");
                    break;
                case 3066:
                    MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), buildDateParams(0, 20));
                    break;
                case 3094:
                    MiddlewareProxy.request(businessType, requestFunctionId, getInstanceId(), "");
                    break;
            }
            AlertDialog.Builder build = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content)
                    .setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            request();
                        }
                    });
            AlertDialog alertDialog = build.create();
            alertDialog.show();
        }
    }

    /**
     * 翻页请求参数
     * 
     * @param startRow
     * @param rowCount
     * @return
     */
    private String buildPageParams(int startRow, int rowCount) {
        // Example: (21, 43) gives
        // "ctrlcount=2\r\nctrlid_0=36694\r\nctrlvalue_0=21\r\nctrlid_1=36695\r\nctrlvalue_1=43".
        StringBuffer buffer = new StringBuffer();
        buffer.append(ctrl0Param36694).append(startRow);
        buffer.append(ctrl1Param36695).append(rowCount);
        return buffer.toString();
    }

    /**
     * 带当前日期的翻页请求参数
     * 
     * @param startRow
     * @param rowCount
     * @return
     */
    private String buildDateParams(int startRow, int rowCount) {
        // Example: (0, 20) gives
        // "ctrlcount=3\r\nctrlid_0=36694\r\nctrlvalue_0=0\r\nctrlid_2=36695\r\nctrlvalue_2=20\r\nctrlid_1=36633\r\nctrlvalue_1="
        // followed by today's yyyyMMdd date.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ctrlCount3Prefix).append(startRow);
        buffer.append(ctrl2Param36695).append(rowCount);
        buffer.append(ctrl1Param36633).append(getcurrentDate());
        return buffer.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each business type reads its own column ids from the clicked row. Types not listed here
        // ignore the click.
        switch (businessType) {
            case ACCOUNT_TRANSACTION:
                String accountAmount = model.getValueById(position, 2607);
                String fundCode = model.getValueById(position, 2606);
                String accountType = model.getValueById(position, 2201);
                String accountUnit = model.getValueById(position, 2624);
                String entrustCode = model.getValueById(position, 2135);
                String fundUnit = model.getValueById(position, 2625);
                String entrustDate = model.getValueById(position, 2139);
                // The cells are read before this check, but a dialog is only built when the model
                // has rows.
                if (model.rowCount > 0) {
                    // Each line is the column header found by getHeadById, a full-width colon and
                    // the cell value. The amount line is skipped when that cell is empty.
                    dialogBuffer = new StringBuffer(getHeadById(2606)).append("：")
                                    .append(fundCode).append("\n");
                    if (!TextUtils.isEmpty(accountAmount)) {
                        dialogBuffer.append(getHeadById(2607)).append("：")
                                        .append(accountAmount).append("\n");
                    }
                    dialogBuffer.append(getHeadById(2201)).append("：")
                                    .append(accountType);
                    // Example: a type found only in the first array adds the 2625 line. A type
                    // found only in the second array adds neither extra line. A type found in
                    // neither adds the 2624 line.
                    boolean flag = isIncludedIn(accountType, dialogTypeOne);
                    boolean flag1 = isIncludedIn(accountType, dialogTypeTwo);
                    if (!(flag || flag1)) {
                        dialogBuffer.append("\n").append(getHeadById(2624)).append("：")
                                        .append(accountUnit);
                    }
                    if (flag) {
                        dialogBuffer.append("\n").append(getHeadById(2625)).append("：")
                                        .append(fundUnit);
                    }
                    dialogBuffer.append("\n你是否确认以上撤单委托？");
                    // The entrust date goes in the third argument and the 2624 cell in the fourth;
                    // buildQuadParams puts them in slots 2141 and 36811.
                    showCancelDialog("产品撤单确认", dialogBuffer.toString(), fundCode, entrustCode, entrustDate, accountUnit);
                }
                break;
            case POSITION_RESEARCH:
                // 放入点击事件
                ActionRequest2 request = new GotoFrameAction(0, 3013);
                // Hands the clicked row position to frame 3013 inside a SubStateMessage.
                request.setParam(new SubStateMessage(8, position));
                MiddlewareProxy.executorAction(request);
                break;
            case APPOINT_STREAM_DELEGATE:
                // Despite its name, this variable holds column 2607 and is shown under that
                // column's header.
                String entrustDate1 = model.getValueById(position, 2607);
                String fundCode1 = model.getValueById(position, 2606);
                String accountType1 = model.getValueById(position, 2201);
                String fundUnit1 = model.getValueById(position, 2625);
                String entrustCode1 = model.getValueById(position, 2135);
                // Column 2126 becomes the fourth value, slot 36811, of the cancel request.
                String accountUnit1 = model.getValueById(position, 2126);
                String entrustDate2 = model.getValueById(position, 2139);
                if (model.rowCount > 0) {
                    dialogBuffer = new StringBuffer(getHeadById(2606)).append("：")
                                    .append(fundCode1).append("\n");
                    if (!TextUtils.isEmpty(entrustDate1)) {
                        dialogBuffer.append(getHeadById(2607)).append("：")
                                        .append(entrustDate1).append("\n");
                    }
                    dialogBuffer.append(getHeadById(2201)).append("：")
                                    .append(accountType1).append("\n").append(getHeadById(2625)).append("：")
                                    .append(fundUnit1).append("\n你是否确认以上撤单委托？");
                    showCancelDialog("产品赎回撤单", dialogBuffer.toString(), fundCode1, entrustCode1, entrustDate2, accountUnit1);
                }
                break;
            case WITHDRAWALS_RESERVE_FUNDS_CANCEL:
                String applyDate = model.getValueById(position, 3681);
                String amountDate = model.getValueById(position, 4000);
                String entrustCode2 = model.getValueById(position, 2945);
                if (model.rowCount > 0) {
                    dialogBuffer = new StringBuffer("申请日期：");
                    dialogBuffer.append(applyDate);
                    dialogBuffer.append("\n取款金额：");
                    dialogBuffer.append(amountDate);
                    dialogBuffer.append("\n你是否确认以上撤单预约流水委托？");
                    // On OK, buildPairParams puts the column 2945 code in slot 0 (36736) and the
                    // apply date in slot 1 (36633), sent with function 20241.
                    showRevokeDialog("撤销预留流水确认", dialogBuffer.toString(), applyDate, entrustCode2, "");
                }
                break;
            case PRODUCT_QUERY:
                // The views are switched before the request, so the WebView is already visible
                // when handlePushMessage loads the page.
                normalLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                productCode = model.getValueById(position, 2606);
                StringBuffer paramBuffer = new StringBuffer();
                paramBuffer.append(ctrlCountPrefix).append(2).append(ctrl0Param36801).append(productCode)
                                .append("\r\nctrlid_1=36813\r\nctrlvalue_1=").append("4");
                // Function 20250 rather than requestFunctionId; the answer comes back through
                // handlePushMessage.
                MiddlewareProxy.request(businessType, 20250, getInstanceId(), paramBuffer.toString());
                break;
            case CAHS_WITHDRAWALS_CANCEL:
                String accountUnit3 = model.getValueById(position, 2631);
                String fundCode3 = model.getValueById(position, 2606);
                String entrustCode3 = model.getValueById(position, 2945);
                String fundUnit3 = model.getValueById(position, 2126);
                String entrustDate3 = model.getValueById(position, 2139);
                if (model.rowCount > 0) {
                    // With cashFlag 1, OK sends 20262 with slot 0 (2945) set to the entrust code
                    // and slot 1 (2139) set to the entrust date.
                    if (cashFlag == 1) {
                        dialogBuffer = new StringBuffer("操作类别：预约取款撤单");
                        dialogBuffer.append("\n委托日期：");
                        dialogBuffer.append(entrustDate3);
                        dialogBuffer.append("\n委托编号: ");
                        dialogBuffer.append(entrustCode3);
                        showRevokeDialog("提示", dialogBuffer.toString(), entrustDate3, entrustCode3, "");
                    }
                    else {
                        dialogBuffer = new StringBuffer("操作类别：取款取消");
                        dialogBuffer.append("\n产品代码：");
                        dialogBuffer.append(fundCode3);
                        dialogBuffer.append("\n产品公司代码：");
                        dialogBuffer.append(accountUnit3);
                        dialogBuffer.append("\n委托编号: ");
                        dialogBuffer.append(entrustCode3);
                        // Here OK sends 20262 via buildRevokeParams: the product code goes in
                        // 36801, the entrust date in 36900, 2 in 36902 and the column 2126 value
                        // in 36901.
                        showRevokeDialog("提示", dialogBuffer.toString(), fundCode3, entrustDate3, fundUnit3);
                    }

                }
                break;
        }
    }

    /**
     * 获得当前日期
     */
    private String getcurrentDate() {
        // Always eight digits in yyyyMMdd form; a new formatter is created on each call.
        Date xDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return sdf.format(xDate);
    }

    /**
     * 显示撤单确认框
     * 
     * @param title
     *            标题
     * @param content
     *            内容
     * @param agreeCode
     *            产品代码
     * @param entrustCode
     * @param accountType
     *            委托日期
     * @param accountAmount
     */
    private void showCancelDialog(String title, String content, final String agreeCode, final String entrustCode,
                    final String accountType, final String accountAmount) {
        // OK takes its function id from mapFunctionId: 20234 for APPOINT_STREAM_DELEGATE, 20213
        // for ACCOUNT_TRANSACTION, 20239 for WITHDRAWALS_RESERVE_FUNDS_CANCEL, and -1 for any
        // other type. The four values go out as a ctrlcount=4 text.
        AlertDialog.Builder build = new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(getResources().getString(R.string.button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // businessType is read when OK is pressed, not when
                                                // the dialog was opened.
                                                MiddlewareProxy.request(getBusinessType(JhlcProductCheDan.this),
                                                                mapFunctionId(JhlcProductCheDan.this, getCashOperationKind()),
                                                                getInstanceId(),
                                                                buildQuadParams(JhlcProductCheDan.this, agreeCode, entrustCode,
                                                                                accountType, accountAmount));
                                                dialog.dismiss();
                                            }
                                        })
                        .setNegativeButton(getResources().getString(R.string.button_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        });
        AlertDialog alertDialog = build.create();
        alertDialog.show();
    }

    /**
     * 显示撤单确认框
     * 
     * @param title
     *            标题
     * @param cotent
     *            内容
     */
    private void showRevokeDialog(String title, String cotent, final String agreeCode, final String entrustCode,
                    final String entrustDate) {
        // OK branches on the business type current at click time. 3034 and 3051 equal
        // WITHDRAWALS_RESERVE_FUNDS_CANCEL and CAHS_WITHDRAWALS_CANCEL; for any other type OK only
        // closes the dialog.
        AlertDialog.Builder build = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(cotent)
                        .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (getBusinessType(JhlcProductCheDan.this) == 3034) {
                                    MiddlewareProxy.request(getBusinessType(JhlcProductCheDan.this), 20241, getInstanceId(),
                                                    buildPairParams(JhlcProductCheDan.this, agreeCode, entrustCode));
                                }
                                else if (getBusinessType(JhlcProductCheDan.this) == 3051) {
                                    if (getCashFlag(JhlcProductCheDan.this) == 1) { // 预约取款
                                        StringBuffer buffer = new StringBuffer();
                                        // Gives "ctrlcount=2\r\nctrlid_0=2945\r\nctrlvalue_0="
                                        // plus entrustCode, then
                                        // "\r\nctrlid_1=2139\r\nctrlvalue_1=" plus agreeCode. In
                                        // this branch onItemClick passes the entrust date as
                                        // agreeCode.
                                        buffer.append(getCtrlCountPrefix()).append(2);
                                        buffer.append(getCtrl0Prefix()).append(entrustCode);
                                        buffer.append(getCtrl1Prefix()).append(agreeCode);
                                        MiddlewareProxy.request(getBusinessType(JhlcProductCheDan.this), 20262,
                                                        getInstanceId(), buffer.toString());
                                    }
                                    else {
                                        MiddlewareProxy.request(getBusinessType(JhlcProductCheDan.this), 20262,
                                                        getInstanceId(),
                                                        buildRevokeParams(JhlcProductCheDan.this, agreeCode, entrustCode,
                                                                        entrustDate));
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = build.create();
        alertDialog.show();
    }

    /**
     * build请求参数
     */
    private String buildQuadParams(String agreeCode, String entrustCode, String accountType, String accountAmount) {
        // Example: ("A", "B", "C", "D") gives "ctrlcount=4" followed by slot 0 (36676) = A, slot 1
        // (2135) = B, slot 2 (2141) = C and slot 3 (36811) = D, each pair on CRLF lines.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ctrlCountPrefix).append(4).append(ctrl0Param36676).append(agreeCode).append(ctrl1Param2135)
                        .append(entrustCode).append(ctrl2Param2141).append(accountType).append(ctrl3Param36811).append(accountAmount);
        return buffer.toString();
    }

    /**
     * 撤单请求参数
     * 
     * @param startDate
     *            申请日期
     * @param fundCode
     *            委托编号
     * @return
     */
    private String buildPairParams(String startDate, String fundCode) {
        // The second argument is written first, as slot 0 (36736); the first argument follows as
        // slot 1 (36633).
        StringBuffer buffer = new StringBuffer();
        buffer.append(ctrlCountPrefix).append(2).append(ctrl0Param36736).append(fundCode).append(ctrl1Param36633)
                        .append(startDate);
        return buffer.toString();
    }

    /**
     * 取款撤单请求参数
     */
    private String buildRevokeParams(String agreeCode, String entrustCode, String accountAmount) {
        // Three caller values go in slots 0, 1 and 3; slot 2 is always the literal 2.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ctrlCountPrefix).append(4).append(ctrl0Param36801).append(agreeCode).append(ctrl1Param36900)
                        .append(entrustCode).append(ctrl2Param36902).append(2).append(ctrl3Param36901).append(accountAmount);
        return buffer.toString();
    }

    /**
     * 映射业务与协议
     * 
     * @param type
     * @return
     */
    private int mapFunctionId(int type) {
        // Returns -1 unless type equals cashOperationKind and businessType is one of the three
        // listed types.
        int function = -1;
        if (type == cashOperationKind) {
            if (businessType == APPOINT_STREAM_DELEGATE) {
                function = 20234;
            }
            else if (businessType == ACCOUNT_TRANSACTION) {
                function = 20213;
            }
            else if (businessType == WITHDRAWALS_RESERVE_FUNDS_CANCEL) {
                function = 20239;
            }
        }
        return function;
    }

    // 获取businessType
    public static int getBusinessType(JhlcProductCheDan jhlcProductCheDan) {
        // This and the static helpers below take the instance explicitly and forward to its
        // private fields or methods; the dialog listeners call them with JhlcProductCheDan.this.
        return jhlcProductCheDan.businessType;
    }

    public static String buildRevokeParams(JhlcProductCheDan jhlcProductCheDan, String agreeCode, String entrustCode, String accountAmount) {
        return jhlcProductCheDan.buildRevokeParams(agreeCode, entrustCode, accountAmount);
    }

    public static boolean setProgressIdle(JhlcProductCheDan jhlcProductCheDan, boolean b) {
        // Returns the value it stored, not the previous one.
        jhlcProductCheDan.progressIdle = b;
        return b;
    }

    public static int getCashOperationKind() {
        return cashOperationKind;
    }

    public static int mapFunctionId(JhlcProductCheDan jhlcProductCheDan, int i) {
        return jhlcProductCheDan.mapFunctionId(i);
    }

    public static String buildQuadParams(JhlcProductCheDan jhlcProductCheDan, String agreeCode, String entrustCode, String accountType, String accountAmount) {
        return jhlcProductCheDan.buildQuadParams(agreeCode, entrustCode, accountType, accountAmount);
    }

    public static String buildPairParams(JhlcProductCheDan jhlcProductCheDan, String startDate, String fundCode) {
        return jhlcProductCheDan.buildPairParams(startDate, fundCode);
    }

    public static int getCashFlag(JhlcProductCheDan jhlcProductCheDan) {
        return jhlcProductCheDan.cashFlag;
    }

    public static String getCtrl1Prefix() {
        // Slot 1 date prefix (2139), used only by the cashFlag == 1 branch of showRevokeDialog.
        return ctrl1Param2139;
    }

    public static String getCtrl0Prefix() {
        // Slot 0 prefix (2945), paired with getCtrl1Prefix in that same branch.
        return ctrl0Param2945;
    }

    public static String getCtrlCountPrefix() {
        return ctrlCountPrefix;
    }
}
