/*
 * Loads two tables through middleware requests, merges them into a list of ApplyStockItem, and
 * shows that list on a NewStockShenGou view. request() fires stuffResultHandler, which loads the
 * limit table, and limitHandler, which loads the stock table. Their responses are posted as
 * Messages to a main-looper Handler and parsed there. isLimitLoaded and isStockLoaded stop
 * repeated requests and decide when the view is rebuilt; resetState clears them. release also
 * unregisters the tasks and drops the handler and the view. submitApply checks the entered counts,
 * builds a "||"-joined parameter and sends it through ApplyDispatcher, whose result opens a
 * confirm dialog or an alert.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.yjdxkzz.NewStockShenGou;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

public class OneKeyShenGouProcessor implements MessageReceiver {
    private static final String TAG = "StockApplyDataProcessOneKeyShenGou";
    private static final int TYPE_RESULT_MESSAGE = 1;

    /**
     * Carries the stock table from limitHandler to parseStockTable.
     */
    private static final int TYPE_STOCK_TABLE_HIDDEN = 2;

    /**
     * Carries a ResultMessage from limitHandler, which is shown through showNoticeAlert.
     */
    private static final int TYPE_RESULT_ALERT = 3;

    /**
     * Carries the limit table from stuffResultHandler; handling it parses the limits and refreshes
     * the view.
     */
    private static final int MSG_APPLY_VIEW = 9;

    private static final int MSG_RESULT_ALERT = 5;

    /**
     * Handling this code shows the loading dialog.
     */
    private static final int MSG_DISMISS_DIALOG = 6;

    private static final int MSG_CANCEL = 7;

    /**
     * request() and cancelHandlerMessages remove any pending message with this code before it can
     * show the timeout alert.
     */
    private static final int MSG_TIMEOUT = 8;

    /**
     * Result id for which showApplyResult opens the one-key confirm dialog instead of a plain
     * alert.
     */
    private static final int CODE_ONE_KEY_CONFIRM = 3016;

    /**
     * Per-row type code in the limit table: 1 selects availableLimit, 2 selects maxLimit and 3
     * selects kcbLimit.
     */
    public static final int FUNC_LIMIT_QUERY =2171;

    public static final int FIELD_LIMIT_VALUE = 2121;

    /**
     * Columns are copied into each applyArr row in this order. fillApplyItems reads indexes 0 to 8
     * by position, so reordering changes which item field gets which column.
     */
    private static final int[] APPLY_FIELD_IDS = new int[] {
            //9个
            2102, 2103, 2127, 2221, 2900, 2108, 2126, 2167, 2222
    };

    private LoadingDialog loadingDialog;

    /**
     * Set by parseLimitData. It stops stuffResultHandler from asking again and lets
     * fillApplyLimits apply the limits.
     */
    private boolean isLimitLoaded = false;

    /**
     * Set by parseStockTable even when the table is null. It stops limitHandler from asking again
     * and allows notifyApplyView to build the view.
     */
    private boolean isStockLoaded = false;

    /**
     * -1 means no value has been received. fillApplyLimits and formatLimit show it as 0, and
     * buildEduText shows the error text while both maxLimit and availableLimit are -1.
     */
    public long maxLimit = -1;

    public long kcbLimit = 0;

    public long availableLimit = -1;

    /**
     * These four are read from the stock table's extra data and become "" when absent.
     */
    private String stockCode = null;

    private String stockName = null;

    private String stockPrice = null;

    private String stockType = null;

    /**
     * Set through setKzzMode. It changes the stock request, the default amounts, the parameter
     * format and the confirm caption, so it must be set before request().
     */
    private boolean isKzz = false;

    /**
     * Cleared and refilled by parseStockTable. getApplyList hands out this same list.
     */
    private ArrayList<ApplyStockItem> applyList = new ArrayList<ApplyStockItem>();

    private NewStockShenGou stockView;

    /**
     * Bound to the main looper, so parsing and view updates run on the UI thread. release sets it
     * to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_STOCK_TABLE_HIDDEN:

                    parseStockTable((StuffTableStruct) msg.obj);

                    break;
                case TYPE_RESULT_ALERT:
                    showNoticeAlert((ResultMessage) msg.obj);

                    break;
                case MSG_RESULT_ALERT:
                    showResultAlert((ResultMessage) msg.obj);

                    break;
                case MSG_DISMISS_DIALOG:
                    showLoadingDialog();

                    break;
                case MSG_CANCEL:
                    dismissLoadingDialog();

                    break;
                case MSG_TIMEOUT:
                    showTimeoutAlert();

                    break;
                case MSG_APPLY_VIEW:
                    parseLimitData((StuffTableStruct) msg.obj); // 解析额度查询

                    // The limits are stored even without a view; only the view refresh is skipped.
                    if (stockView == null) {
                        break;
                    }
                    String eduStr = buildEduText();
                    stockView.updateEDuView(eduStr, availableLimit, kcbLimit, maxLimit);
                    // The view is rebuilt only once the stock table has loaded. parseStockTable
                    // also rebuilds it, so the view is complete whichever table arrives second.
                    notifyApplyView();
                    break;
                default:
                    break;
            }
        }
    };

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that showLoadingDialog creates a new dialog next time.
            loadingDialog = null;
        }
    }

    /**
     * Stops at the first item with a count of zero or less, alerts with its name and returns
     * false. With no view attached such items are passed over and the method returns true.
     */
    private boolean checkApplyCounts(ArrayList<ApplyStockItem> applyList) {
        for (ApplyStockItem applyItem : applyList) {
            if (applyItem.selectedCount <= 0) {
                if (stockView != null) {
                    String message = String.format("请输入%s申购数量!", applyItem.stockName);
                    stockView.showAlertDialog(null, message, -1);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Turns the column-based table into rows: applyArr[row][field]. For example, with two rows and
     * column APPLY_FIELD_IDS[1] holding ["A","B"], applyArr[0][1] is "A" and applyArr[1][1] is
     * "B". Any exception is printed and skips the view refresh, leaving whatever items were
     * already added.
     */
    private void parseStockTable(StuffTableStruct tableStruct) {
        try {
            // Marked loaded before any check, so a null table still lets the view build with an
            // empty list.
            isStockLoaded = true;
            applyList.clear();
            if (tableStruct != null) {
                int row = tableStruct.getRow();
                int column = APPLY_FIELD_IDS.length;
                if (row > 0) {
                    String[][] applyArr = new String[row][column];
                    stockCode = tableStruct.getExtData(2268) == null? "":tableStruct.getExtData(2268).toString();
                    stockName = tableStruct.getExtData(2111) == null? "":tableStruct.getExtData(2111).toString();
                    stockPrice = tableStruct.getExtData(2112) == null? "":tableStruct.getExtData(2112).toString();
                    stockType = tableStruct.getExtData(2113) == null? "":tableStruct.getExtData(2113).toString();
                    for (int i = 0; i < column; i++) {
                        String[] filed = tableStruct.getData(APPLY_FIELD_IDS[i]);
                        if (filed != null) {
                            // Shorter or missing columns leave the remaining cells null.
                            for (int j = 0; j < row && j < filed.length; j++) {
                                applyArr[j][i] = filed[j];
                            }
                        }
                    }
                    fillApplyItems(applyArr);
                }
                // The row count, including 0, is stored under a key that depends on the mode.
                // Nothing is stored when the table is null.
                if (!isKzz) {
                    PreferenceUtil.putInt(context, "SP_YJDX_NOTIFY_SETTING",
                            "sp_key_newstock_num", row);
                } else {
                    PreferenceUtil.putInt(context, "SP_YJDX_NOTIFY_SETTING",
                            "sp_key_newstock_num_kzz", row);
                }
            }
            notifyApplyViewNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marked loaded before any check. A table without a head returns early and skips
     * fillApplyLimits. When two rows have the same type code, the later row wins. Rows with an
     * unknown type are ignored, and a limit keeps its previous value when no row sets it.
     */
    private void parseLimitData(StuffTableStruct tableStruct) {
        isLimitLoaded = true;
        int row = tableStruct.getRow();
        if (tableStruct.getTableHeadId() == null) {
            return;
        }
        if (row >= 0) {
            String[] funcString = tableStruct.getData(FUNC_LIMIT_QUERY);
            String[] valueString = tableStruct.getData(FIELD_LIMIT_VALUE);
            int limitType = 0;
            for (int i = 0; i < row; i++) {
                // When either column is missing, the loop stops at the first row and nothing is
                // read.
                if (funcString == null || valueString == null) {
                    break;
                }
                limitType = ParamTypeHelper.parseInt(funcString[i]);
                try {
                    if (2 == limitType) {
                        // -1 is passed as the fallback here, and 0 for kcbLimit below, matching
                        // the initial values.
                        maxLimit = HexinUtils.parseLongDefault(valueString[i], -1);
                    } else if (1 == limitType) {
                        availableLimit = HexinUtils.parseLongDefault(valueString[i], -1);
                    } else if (3 == limitType) {
                        kcbLimit = HexinUtils.parseLongDefault(valueString[i], 0);
                    }
                } catch (NumberFormatException e) {
                    AmLog.logError(TAG, "NumberFormatException:" + e);
                }
            }
        }

        // Puts the new limits onto items that were already built from the stock table.
        fillApplyLimits();
    }

    /**
     * Nothing is shown when the content is empty. In this mode the caption is replaced and passed
     * to the confirm dialog; otherwise the dialog gets a null caption. The content is split on
     * "||", so "a||b" becomes ["a","b"].
     */
    private void showApplyResult(ResultMessage msg, ArrayList<ApplyStockItem> applyList1) {
        if (msg != null && stockView != null) {
            int type = msg.getId();
            String caption = msg.getCaption();
            if (isKzz) {
                caption = "一键申债确认";
            }
            String content = msg.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (TextUtils.isEmpty(caption)) {
                caption = context.getResources().getString(R.string.notice);
            }
            if (type == CODE_ONE_KEY_CONFIRM) {
                String[] strs = content.split("\\|\\|");
                stockView.showOneKeyApplyConfirmDialog(strs, applyList1,
                        !isKzz ? null : caption);
            } else {
                stockView.showAlertDialog(caption, content, type);
            }
        }
    }

    /**
     * Shows the message as received, with no fallback caption and no check for empty content.
     */
    private void showResultAlert(ResultMessage msg) {
        if (msg != null) {

            int type = msg.getId();
            String content = msg.getContent();

            String caption = msg.getCaption();
            if (stockView != null) {
                stockView.showAlertDialog(caption, content, type);
            }
        }
    }

    /**
     * Skips empty content and falls back to the notice string when the caption is empty.
     */
    private void showNoticeAlert(ResultMessage msg) {
        if (msg != null) {
            String caption = msg.getCaption();
            String content = msg.getContent();
            int type = msg.getId();
            if (!TextUtils.isEmpty(content)) {
                if (TextUtils.isEmpty(caption)) {
                    caption = context.getResources().getString(R.string.notice);
                }
                if (stockView != null) {
                    stockView.showAlertDialog(caption, content, type);
                }
            }
        }
    }

    private void showTimeoutAlert() {// 请求超时提示
        // Closes the loading dialog first so the alert is not covered by it.
        dismissLoadingDialog();
        String str_notice = context.getResources().getString(R.string.notice);
        String str_timeOut = context.getResources().getString(R.string.network_time_out_retry_message);
        stockView.showAlertDialog(str_notice, str_timeOut, -1);
    }

    private void showLoadingDialog() {
        // Creates a dialog only when none is showing, so repeated calls do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, R.style.HXNoMessageDialogStyle);
            loadingDialog.show();
        }
    }

    /**
     * Gives each item the limit for its market type: market type two gets maxLimit, type one gets
     * availableLimit, and the star market gets kcbLimit, with -1 turned into 0. Items of other
     * market types keep their current limit.
     */
    private void fillApplyLimits() {
        if (isLimitLoaded) {
            if (isLimitLoaded && (applyList != null && !applyList.isEmpty())) {
                for (ApplyStockItem applyItem : applyList) {
                    if (StockApplyUtils.isMarketTypeTwo(applyItem.marketType)) {
                        long limitSz = maxLimit == -1 ? 0 : maxLimit;
                        applyItem.setLimit(limitSz);
                    } else if (StockApplyUtils.isMarketTypeOne(applyItem.marketType)) {
                        long limitSh = availableLimit == -1 ? 0 : availableLimit;
                        applyItem.setLimit(limitSh);
                    } else if (StockApplyUtils.isStarMarket(applyItem.marketType)){
                        applyItem.setLimit(kcbLimit);
                    }
                }
            }
        }
    }

    private void notifyApplyView() {
        if (isStockLoaded && stockView!= null) {
            fillApplyLimits();
            stockView.createApplyStockView(applyList, stockCode, stockName, stockPrice, stockType);
        }
    }

    /**
     * Sends the submit request and keeps the submitted list, so the confirm dialog can show it
     * when the result arrives.
     */
    public class ApplyDispatcher extends BaseRequestTask {
        public ArrayList<ApplyStockItem> applyList = new ArrayList<ApplyStockItem>();

        @Override
        public void receive(final ResponseData rspData) {
            // The handler is null after release, so a late response is dropped.
            if (handler != null) {
                handler.post(new Runnable() {// 在UI线程中处理数据
                    @Override
                    public void run() {
                        handleReceive(rspData);
                    }

                });
            }
        }

        private void handleReceive(ResponseData rspData) {
            if (rspData instanceof ResultMessage) {
                showApplyResult((ResultMessage) rspData, applyList);
            }
        }

        public void sendRequest(String param) {
            MiddlewareProxy.clearRequestPageList();
            MiddlewareProxy.request(2633, 22514, getInstanceId(), param);
        }

        public void setApplyList(
                ArrayList<ApplyStockItem> applyList) {
            this.applyList = applyList;
        }

    }

    /**
     * Sends every submit through submitApply; release unregisters it.
     */
    private ApplyDispatcher dispatcher = new ApplyDispatcher();

    private Context context;

    public OneKeyShenGouProcessor(NewStockShenGou stockView, Context context) {
        super();
        this.stockView = stockView;
        this.context = context;
    }

    /**
     * Column indexes map as: 0 code, 1 name, 2 apply code, 3 apply date, 4 default amount, 5 extra
     * info, 6 price, 7 market type, 8 market code. The default amount is written back into the row
     * before it is stored.
     */
    private void fillApplyItems(String[][] applyArr2) {
        if (applyArr2 != null) {
            for (String[] strings : applyArr2) {
                if (strings.length == APPLY_FIELD_IDS.length) {
                    ApplyStockItem applyItem = new ApplyStockItem();
                    applyItem.stockCode = strings[0];
                    applyItem.stockName = strings[1];
                    applyItem.applyCode = strings[2];
                    applyItem.applyDate = strings[3];
                    applyItem.marketType = strings[7];
                    applyItem.marketCode = strings[8];
                    if (isKzz) {// 是可转债
                        // In this mode, phones always get 10; pads get 10 only when the amount is
                        // "0" or empty.
                        if (!DeviceTypeUtil.isPadDevice(HexinApplication
                                .getInstance())) {
                            strings[4] = "10";
                        } else {
                            if ("0".equals(strings[4]) || TextUtils.isEmpty(strings[4])) {
                                strings[4] = "10";
                            }
                        }

                    } else {// 申购
                        // A "0" or empty amount becomes 1000 for market type two and 500 for type
                        // one or the star market. Other markets keep it.
                        if ("0".equals(strings[4]) || TextUtils.isEmpty(strings[4])) {
                            if (StockApplyUtils.isMarketTypeTwo(applyItem.marketType)) {
                                strings[4] = "1000";
                            } else if (StockApplyUtils
                                    .isMarketTypeOne(applyItem.marketType)) {
                                strings[4] = "500";
                            } else if (StockApplyUtils
                                    .isStarMarket(applyItem.marketType)){
                                strings[4] = "500";
                            }
                        }
                    }

                    applyItem.defaultAmount = strings[4];
                    applyItem.extraInfo = strings[5];
                    int price = 0;
                    try {
                        // Only whole numbers parse: "12" gives 12, while "12.5" or null falls back
                        // to 0.
                        price = Integer.parseInt(strings[6]);
                    } catch (Exception e) {
                        price = 0;
                    }
                    applyItem.price = price;

                    applyItem.isKzz = isKzz;
                    applyList.add(applyItem);
                }
            }
        }
    }

    /**
     * The format gets maxLimit, kcbLimit and availableLimit in that order. With maxLimit -1 and
     * availableLimit 5000, the text is built with "0" for the max.
     */
    private String buildEduText() {
        if (availableLimit == -1 && maxLimit == -1) {
            return context.getResources().getString(R.string.apply_limit_error);
        }
        return String.format(context.getResources().getString(R.string.apply_stock_edu_str_kcb),
                formatLimit(maxLimit),formatLimit(kcbLimit), formatLimit(availableLimit));
    }

    /**
     * A null or empty list gives "" and an alert; callers send nothing for "".
     */
    private String buildApplyParam(ArrayList<ApplyStockItem> applyList) {
        String param = applyList == null || applyList.isEmpty() ? "" : buildRequestParam(applyList, false);
        if (TextUtils.isEmpty(param)) {
            if (stockView!= null) {
                stockView.showAlertDialog(context.getString(R.string.notice), "必须选择一个新股才能申购",
                        -1);
            }
        }
        return param;
    }

    /**
     * Called when the stock table response arrives: it removes a pending timeout and closes the
     * loading dialog.
     */
    private void cancelHandlerMessages() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
            dismissLoadingDialog();
        }
    }

    private String formatLimit(long limit) {
        if (limit == -1) {
            return "0";
        }
        return String.valueOf(limit);
    }

    /**
     * Loads the limit table and asks only until isLimitLoaded is set. A table response is passed
     * to the handler as MSG_APPLY_VIEW.
     */
    private BaseRequestTask stuffResultHandler = new BaseRequestTask() {

        @Override
        public void receive(final ResponseData rspData) {
            if (rspData instanceof ResultMessage && handler != null) {
                String msgcontent = ((ResultMessage) rspData).getContent();
                Message msg = new Message();
                msg.what = TYPE_RESULT_MESSAGE;
                msg.obj = msgcontent;
                handler.sendMessage(msg);
            } else if (rspData instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) rspData;
                Message msg = new Message();
                msg.what = MSG_APPLY_VIEW;
                msg.obj = tableStruct;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void request() {
            if (!isLimitLoaded) {
                MiddlewareProxy.request(2633, 20435, getInstanceId(), "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1");
            }

        }
    };

    /**
     * Loads the stock table and asks only until isStockLoaded is set. In the isKzz mode the
     * request carries a request-type parameter.
     */
    private BaseRequestTask limitHandler = new BaseRequestTask() {

        @Override
        public void receive(final ResponseData rspData) {
            // Runs on the thread that delivers the response, before the result is posted to the
            // handler.
            cancelHandlerMessages();
            if (rspData instanceof StuffTableStruct && handler != null) {
                StuffTableStruct tableStruct = (StuffTableStruct) rspData;
                Message msg = new Message();
                msg.what = TYPE_STOCK_TABLE_HIDDEN;
                msg.obj = tableStruct;
                handler.sendMessage(msg);
            } else if (rspData instanceof ResultMessage && handler != null) {
                ResultMessage message = (ResultMessage) rspData;
                Message msg = new Message();
                msg.what = TYPE_RESULT_ALERT;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void request() {
            if (!isStockLoaded) {
                if (isKzz) {
                    TradeRequestParams params = TradeRequestBuilder.createParam(ParamEnum.Reqtype,"262144");
                    MiddlewareProxy.request(2633, 22513, getInstanceId(), params.toRequestString());
                } else {
                    MiddlewareProxy.request(2633, 22513, getInstanceId(), "");
                }
            }
        }
    };

    /**
     * True only after both tables have been parsed since the last resetState.
     */
    public boolean isReady() {
        return isLimitLoaded && isStockLoaded;
    }

    public void release() {
        // Dismisses the dialog and clears the list before the tasks are unregistered and the
        // handler and view are dropped.
        resetState();
        ReceiverInstanceRegistry.unregister(stuffResultHandler);
        ReceiverInstanceRegistry.unregister(limitHandler);
        ReceiverInstanceRegistry.unregister(dispatcher);
        if (handler != null) {
            handler = null;
        }
        stockView = null;
    }

    /**
     * Nothing is sent when a count is missing or the parameter is empty. In the isKzz mode the
     * joined item values are wrapped as control 2091 of a request-type parameter.
     */
    public void submitApply(ArrayList<ApplyStockItem> applyList1) {
        if (checkApplyCounts(applyList1)) {
            String param = buildApplyParam(applyList1);
            if (isKzz && !TextUtils.isEmpty(param)) {// 可转债申购方式
                TradeRequestParams params = TradeRequestBuilder.createParamWithCtrls(ParamEnum.Reqtype,"262144", new int[] { 2091 }, new String[] { param });
                param = params.toRequestString();
            }
            if (!TextUtils.isEmpty(param)) {
                // Stored before sending so the confirm dialog shows the list that was submitted.
                dispatcher.setApplyList(applyList1);
                dispatcher.sendRequest(param);
            }
        }
    }

    public void setKzzMode(boolean isKzz) {
        this.isKzz = isKzz;
    }

    @Override
    public void request() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        stuffResultHandler.request();
        limitHandler.request();
    }

    @Override
    public void receive(ResponseData rspData) {

    }

    /**
     * Each item's request value is followed by "||", and the last two characters are cut off.
     * Outside the isKzz mode, items "X" and "Y" give the control prefix plus "X||Y"; an empty list
     * gives the bare prefix.
     */
    public String buildRequestParam(ArrayList<ApplyStockItem> applyItems, boolean add) {
        StringBuffer param = new StringBuffer();
        if (!isKzz) {
            param.append("ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=");
        }
        if (applyItems != null && !applyItems.isEmpty()) {
            for (ApplyStockItem applyItem : applyItems) {
                String requestValue = applyItem.getRequestValue();
                param.append(requestValue);
                param.append("||");
            }
            if (param.length() > 2) {
                param = new StringBuffer(param.substring(0, param.length() - 2));
            }
        }
        return param.toString();
    }

    /**
     * Restores the initial sentinels and flags, so the next request() loads both tables again.
     */
    public void resetState() {
        isLimitLoaded = false;
        isStockLoaded = false;
        maxLimit = -1;
        kcbLimit = 0;
        availableLimit = -1;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (applyList != null) {
            applyList.clear();
        }
    }

    /**
     * Returns the live list, which resetState and parseStockTable clear.
     */
    public ArrayList<ApplyStockItem> getApplyList() {
        return applyList;
    }

    public void notifyApplyViewNow() {
        notifyApplyView();
    }

}
