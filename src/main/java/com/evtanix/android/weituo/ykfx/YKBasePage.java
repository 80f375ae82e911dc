/*
 * Base view for pages in this package that receive JSON results from the server. receive turns
 * each response into a Message and posts it to a PageHandler. The handler shows error dialogs or
 * passes ex_data to parseSuccessExData or parseDataCalExData, which subclasses override.
 * Subclasses obtain a receiver id through getIntanceId, enable Snappy decompression by overriding
 * isDataNeedUnPress, and fill loadingView from their layout. onRemove unregisters, drops pending
 * messages and hides loading. The class also supplies themed colors, number formats, buy/sell name
 * tests and a comparator that keeps pinned rows last.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.io.IOException;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xerial.snappy.Snappy;

import unnamed.AmLog;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialog;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class YKBasePage extends RelativeLayout implements PageComponent, BaseComponentContainer, ServerDataClient {
    public static final int REQUEST_TIME_OUT = 20000;//请求超时

    public static final int ASC_SORT = 1; // 正序
    public static final int DES_SORT = 0; // 反序
    private static final String TAG = "YKBasePage";

    public static final String BAD_DATA = "??";
    public static final int HANDLER_REQUEST_SUCCESS = 0; // 请求成功
    public static final int HANDLER_REQUEST_FAIL = 1; //请求失败，提示失败消息

    public static final int HANDLER_REQUEST_DATA_CAL = 2; //请求成功，后台数据计算中

    public static final int HANDLER_REQUEST_DATA_ERROR = 3; //请求成功，解析请求返回的数据错误

    public static final int HANDLER_REQUEST_TIME_OUT = 5; //请求超时

    public YKLoadingView loadingView;

    /**
     * Created with the constructing thread's Looper, so handleMessage, and with it the dialogs and
     * parse callbacks, runs on that thread rather than the one calling receive.
     */
    private PageHandler handler = new PageHandler();

    public DecimalFormat mDecimalFormat2 = new DecimalFormat("#0.00");

    public DecimalFormat mDecimalFormat3 = new DecimalFormat("#0.000");

    /**
     * Theme colors and dimensions are read once during construction, so later theme changes do not
     * reach these fields.
     */
    public int mNewRedColor = ThemeManager.getColor(getContext(), R.color.new_red);

    public int mNewBlueColor = ThemeManager.getColor(getContext(), R.color.new_blue);

    public int mTextDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

    public int mTextLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

    public int mDiviserColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

    public int mTextGreenColor = ThemeManager.getColor(getContext(), R.color.new_green);

    public int mListItemBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg);

    public int mTitleBarBgCol = ThemeManager.getColor(getContext(), R.color.apply_item_bg);

    public int mDragablelistCodeTextsize = getResources().getDimensionPixelSize(R.dimen.dragablelist_code_textsize);

    public int mWeituoGeneralTextsize = getResources().getDimensionPixelSize(R.dimen.weituo_general_textsize);
    
    public YKBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKBasePage(Context context) {
        super(context);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onRemove() {
        // Pending messages are removed, so no dialog or parse callback fires on a page that has
        // already been removed.
        ReceiverInstanceRegistry.unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingView != null) {
            loadingView.hideLoadingTipView();
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    @Override
    public void receive(ResponseData response) {
        // Response types other than BinaryResponse and ResultMessage are ignored without a
        // message.
        if (response instanceof BinaryResponse) {
            BinaryResponse modelResponse = (BinaryResponse) response;
            byte[] data = modelResponse.getData();
            String dataStr;
            // A null result from uncompressToString is parsed as empty input, so it raises a
            // JSONException and maps to HANDLER_REQUEST_DATA_ERROR.
            if (isDataNeedUnPress()) {
                dataStr = uncompressToString(data);
            } else {
                dataStr = new String(data);
            }
            Message msg = new Message();
            boolean isParseSuccess = true; // json文件解析是否成功
            try {
                AmLog.logInfo("ykfx_", "YKBasePage receive ");
                JSONObject jo = new JSONObject(dataStr == null ? "" : dataStr);
                String errorCode = jo.optString("error_code");
                JSONObject exdata = jo.optJSONObject("ex_data");
                // error_code "0" means success and "1" means the server is still computing. Any
                // other value, including a missing code, becomes a failure carrying error_msg.
                // ex_data may be null, which the handler only logs.
                if ("0".equals(errorCode)) {
                    msg.what = HANDLER_REQUEST_SUCCESS;
                    msg.obj = exdata;
                } else if ("1".equals(errorCode)) {
                    msg.what = HANDLER_REQUEST_DATA_CAL;
                    msg.obj = exdata;
                } else {
                    msg.what = HANDLER_REQUEST_FAIL;
                    // A missing error_msg gives "", which the handler logs instead of showing a
                    // dialog.
                    msg.obj = jo.optString("error_msg");
                }
            } catch (JSONException e) {
                isParseSuccess = false;
                e.printStackTrace();
            }

            // On a parse failure msg.obj stays null, and the handler shows a fixed resource
            // message.
            if (!isParseSuccess) {
                msg.what = HANDLER_REQUEST_DATA_ERROR;
            }
            handler.sendMessage(msg);
        } else if (response instanceof ResultMessage) {
            // A ResultMessage is always treated as a failure, with its text as the dialog body.
            ResultMessage modelResult = (ResultMessage) response;
            String strData = modelResult.getMessage();
            Message msg = new Message();
            msg.what = HANDLER_REQUEST_FAIL;
            msg.obj = strData;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String dataStr) {
        return 0;
    }

    /**
     * Any sortType other than ASC_SORT, not only DES_SORT, counts as not ascending.
     */
    public boolean isAscSort(int sortType) {
        return sortType == ASC_SORT;
    }

    /**
     * 判断委托名称是否为买入类操作（买入、建仓）
     */
    public boolean isBuyOperation(String name) {
        // Null gives false. Matching is by substring, so a longer operation name containing either
        // term also counts.
        return name != null && (name.contains("\u4e70\u5165") || name.contains("\u5efa\u4ed3"));
    }

    /**
     * 判断委托名称是否为卖出类操作（卖出、清仓）
     */
    public boolean isSellOperation(String name) {
        return name != null && (name.contains("\u5356\u51fa") || name.contains("\u6e05\u4ed3"));
    }

    /**
     * Returns -1 when the registry throws QueueFullException. Each call registers this page again.
     */
    public int getIntanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // loadingView is null when the layout lacks that id, which is why showLoading and
        // hideLoading check it.
        loadingView = (YKLoadingView) findViewById(R.id.loading_tips_layout);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 判断是否是计算结果
     */
    public boolean isDataCalResult(int result) {
        return HANDLER_REQUEST_DATA_CAL == result;
    }

    public void parseDataCalExData(JSONObject jo) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    public void showLoading(String note) {
        // An empty note shows nothing, so a caller cannot show the loading view without text.
        if (loadingView != null && !TextUtils.isEmpty(note)) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadingTipView(note);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideLoadingTipView();
        }
    }

    /**
     * 页面处理类
     */
    public class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what, including HANDLER_REQUEST_TIME_OUT, fall through
            // without action.
            switch (msg.what) {
                case HANDLER_REQUEST_FAIL:

                    Object obj = msg.obj;
                    if ((obj instanceof String) && !TextUtils.isEmpty((String) obj)) {
                        showErrorDialog((String) msg.obj);
                    } else {
                        AmLog.logError("ykfx_", "YKBasePage fail msg is null");
                    }
                    break;
                case HANDLER_REQUEST_DATA_CAL:
                    // The toast is shown before the partial ex_data is parsed, even when ex_data
                    // turns out not to be JSON.
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.wtyk_data_cal), 2000, 4).show();
                    Object exdata = msg.obj;
                    if (exdata instanceof JSONObject) {
                        parseDataCalExData((JSONObject) exdata);
                    } else {
                        AmLog.logError("ykfx_", "YKBasePage exdata is not json");
                    }
                    break;
                case HANDLER_REQUEST_SUCCESS:
                    Object exdataObj = msg.obj;
                    if (exdataObj instanceof JSONObject) {
                        parseSuccessExData((JSONObject) exdataObj);
                    } else {
                        AmLog.logError("ykfx_", "YKBasePage exdata is not json");
                    }
                    break;
                case HANDLER_REQUEST_DATA_ERROR:
                    showErrorDialog(getResources().getString(R.string.wtyk_request_data_error));
                    break;
            }
        }
    }

    public void parseSuccessExData(JSONObject exData) {

    }

    public void showErrorDialog(String popTxt) {
        // Each call builds and shows a new dialog; the OK button only dismisses it.
        final String title = getResources().getString(R.string.revise_notice);
        String btnText = getResources().getString(R.string.button_ok);
        final ConfirmDialog dialog = DialogFactory.createDialog(getContext(), title, popTxt, btnText);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String uncompressToString(byte[] data) {
        byte[] uncompressedData = null;
        String resultString = null;
        if (data != null) {
            try {
                // Snappy reads the uncompressed size from the data header, so the buffer is
                // allocated at the exact length before decompressing.
                int initLen = Snappy.uncompressedLength(data, 0, data.length);
                uncompressedData = new byte[initLen];
                Snappy.uncompress(data, 0, data.length, uncompressedData, 0);
            } catch (IOException e) {
                AmLog.logStackTrace(e);
                uncompressedData = null;
            } catch (UnsatisfiedLinkError e) {
                // so库加载失败
                uncompressedData = null;
            }

            if (uncompressedData != null) {
                // Decoded with the platform default charset, as new String(data) is in receive.
                resultString = new String(uncompressedData);
            }
        }

        return resultString;
    }

    /**
     * Subclasses return true when their responses arrive Snappy-compressed.
     */
    public boolean isDataNeedUnPress() {
        return false;
    }

    public class SortComparator implements Comparator<SortKey> {

        /**
         * Both defaults are always overwritten by the only constructor.
         */
        public int sortType = DES_SORT;

        public String sortField = "qcrq";

        public SortComparator(String sortField, int sortType) {
            this.sortType = sortType;
            this.sortField = sortField;
        }

        @Override
        public int compare(SortKey sort1, SortKey sort2) {
            // For DES_SORT the result is flipped and clamped to one. For example, compareWith
            // returning 5 gives -1, and 0 stays 0. Other sortType values keep compareWith's result
            // unchanged.
            int number = sort1.compareWith(sort2, sortField);
            if (sortType == DES_SORT) {
                if (number > 0) {
                    number = -1;
                } else if (number < 0) {
                    number = 1;
                }
            }
            // isPinned 为 true 的项排在最后
            if (sort2.isPinned() && !sort1.isPinned()) {
                number = -1;
            } else if (sort1.isPinned() && !sort2.isPinned()) {
                number = 1;
            }
            return number;
        }
    }

    public abstract class SortKey {

        /**
         * Should return a positive value when this item comes after another in ascending order of
         * the field named by str; SortComparator reverses the sign for DES_SORT.
         */
        public abstract int compareWith(SortKey another, String str);

        public boolean isPinned() {
            return false;
        }
    }

}
