/*
 * Shows a product list page. Once the layout inflates, a pull-to-refresh list is wired to an
 * adapter with refresh turned off. Each time the page comes to the foreground it sends a
 * product-list request with itself as the callback. onSuccess parses the reply into dataList,
 * while onError and onTimeout only post a failure code, and every outcome is sent to the handler
 * built around this view. Adapter updates go through applyListData or the pull-to-refresh loader,
 * and both call updateRefreshMode so that pulling from the end is offered only when the list looks
 * full. Tapping a row hands that row's item to another frame.
 */
package com.evtanix.android.component.xinan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.optimize.XinanListHandler;
import com.evtanix.optimize.XinanListResult;
import unnamed.BaseComponentContainer;
import unnamed.ContentPage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import com.evtanix.optimize.XinanListAdapter;
import com.evtanix.optimize.XinanProductInfo;
import com.evtanix.optimize.FinanceRequestIds;
import unnamed.GotoFrameAction;
import unnamed.BridgeMessage;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.ResponseData;
import com.evtanix.optimize.DataRequest;
import com.evtanix.optimize.RequestCallback;
import com.evtanix.optimize.RequestManager;
import unnamed.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信安系统理财-理财产品列表页面
 */
public class FinanceXtlcXiNan extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseComponentContainer, ContentPage, RequestCallback {

    private PullToRefreshListView refreshListView;

    /**
     * Holds the last parsed product list and is null until a response supplies one. It is shared
     * by onSuccess, the adapter loaders and updateRefreshMode.
     */
    private List dataList;

    private XinanListAdapter listAdapter;

    private ListView listView;

    public final static int LIMITVALUE = 15;

    // 网络连接状态
    public final static int RESULT_BACK_FAULT = 0;
    /**
     * These are the message codes posted to the handler: onSuccess uses RESULT_BACK_FAULT or
     * RESULT_BACK_PARSE_OK, onError uses NET_CONNECTION_ERROR and onTimeout uses
     * NET_CONNECTION_TIMEOUT.
     */
    public final static int RESULT_BACK_PARSE_OK = 1;
    public final static int NET_CONNECTION_ERROR = 2;
    public final static int NET_CONNECTION_TIMEOUT = 3;
    public final static int UPDATE_ADDRESS = 4;
    public final static int LOCATION_FAULT = 63;
    public final static int LOCATION_FINISH = 161;
    /**
     * This is the page size used by updateRefreshMode: a list whose length is a non-zero multiple
     * of it is treated as possibly having more rows.
     */
    public int limitvalue = 15;

    /**
     * The lock is static, so every instance of this page serializes its pull-to-refresh updates on
     * the same object.
     */
    private static Object listLock = new Object();

    private DataRequest dataRequest;

    private RequestManager requestManager;

    private boolean requestPending = false;

    private boolean refreshing = false;

    /**
     * Every response outcome is posted to this handler, and XinanListHandler is given this view
     * when it is created.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new XinanListHandler(this);

    public FinanceXtlcXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinanceXtlcXiNan(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(byte[] data, String id) {
        // The code stays -9999 with an empty message when data is null or empty, and dataList is
        // then left as it was.
        int resultCode = -9999;
        String message = "";
        if (data != null && data.length > 0) {
            // parseResponse returns null only on an encoding or JSON exception; the previous
            // dataList is then kept.
            XinanListResult result = parseResponse(data);
            if (result != null) {
                // Each non-null result replaces dataList, on a server error as well as on success.
                dataList = result.getDataList();
                resultCode = result.getResultCode();
                message = result.getMessage();
            }

        }
        if (handler != null) {
            // The message chosen depends only on whether dataList is non-null, not on resultCode.
            // arg1 carries resultCode either way, and only the fault message carries the text.
            Message msg = null;
            if (dataList != null) {
                msg = handler.obtainMessage(RESULT_BACK_PARSE_OK, resultCode, 0);
            } else if (dataList == null) {
                msg = handler.obtainMessage(RESULT_BACK_FAULT, resultCode, 0, message);
            }

            if (msg != null) {
                handler.sendMessage(msg);
            }
        }

    }

    public void onProgress(String id) {
    }

    @Override
    public void onError(Object error, String id) {
        if (handler != null) {
            Message msg = handler.obtainMessage(NET_CONNECTION_ERROR);
            msg.sendToTarget();
        }
    }

    @Override
    public void onTimeout(Object error, String id) {
        if (handler != null) {
            Message msg = handler.obtainMessage(NET_CONNECTION_TIMEOUT);
            msg.sendToTarget();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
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
    public void onPageFinishInflate() {
        // Only the superclass hook runs here; the views are built by onFinishInflate.
        super.onFinishInflate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews must have run before onForeground, which dereferences the listAdapter created
        // there.
        initViews();
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // The request object is created once and reused, so each return to the foreground sends it
        // again and reloads the list.
        initRequest();
        // 发送请求
        startRequest();
        // This redraws only the current data; the new response arrives later through the handler.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
    }

    @Override
    public void receive(ResponseData message) {
    }

    @Override
    public void request() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 点击事件跳转详情
        GotoFrameAction event = new GotoFrameAction(0, 5022);
        // Value type 5 carrying the row's item matches what FinanceYHLCDetail.parseRuntimeParam
        // accepts, namely an XinanProductInfo.
        event.setParam(new BridgeMessage(5, listView.getItemAtPosition(position)));
        MiddlewareProxy.executorAction(event);
    }

    /**
     * 网络连接提示信息
     * 
     * @param msg
     */
    public void showMsgToast(String msg) {
        ToastUtil.makeText(getContext(), msg, 4000, 4).show();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        initListView();
    }

    /**
     * 初始化ListView控件
     */
    private void initListView() {
        // Refresh starts disabled, and updateRefreshMode switches it to PULL_FROM_END when a full
        // page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setShowIndicator(false);
        listView = refreshListView.getRefreshableView();
        // dataList is still null here unless a response has already arrived, so the adapter starts
        // empty and is filled later through setData or addData.
        listAdapter = new XinanListAdapter(getContext(),dataList);
        listView.setAdapter(listAdapter);
        refreshListView.setOnItemClickListener(this);
        View v = findViewById(R.id.empty);
        // The list shows the view with id empty while the adapter has no rows.
        refreshListView.setEmptyView(v);
    }

    /**
     * 创建请求
     */
    private synchronized void initRequest() {
        // Because both methods are synchronized, initRequest and startRequest cannot race on
        // dataRequest and requestManager.
        if (dataRequest == null) {
            dataRequest = new DataRequest(FinanceRequestIds.XINAN_PRODUCT_LIST);
        }
    }

    private synchronized void startRequest() {
        // This requires initRequest to have run first. enabled is set before every send, and the
        // manager is created on first use.
        dataRequest.enabled = true;
        if (requestManager == null) {
            requestManager = new RequestManager();
        }

        requestManager.send(dataRequest, this);
    }

    /**
     * 解析通信返回数据部分
     * 
     * @param content 返回的业务数据
     */
    private synchronized XinanListResult parseResponse(byte[] content) {
        XinanListResult result = null;
        try {
            if (content != null && content.length > 0) {
                // result exists before decoding starts, so when an exception below is caught, the
                // partly filled object is still returned. Null comes back only for null or empty
                // content, which onSuccess never passes.
                result = new XinanListResult(this);
                String resStr = new String(content, "UTF-8");
                String key = "result";
                Map resMap = JsonUtils.parseObject(resStr);
                // A missing, empty or non-numeric totalCount leaves the count at 0.
                String totalCountStr = (String) resMap.get("totalCount");
                int totalCount = 0;
                // A digit string too long for an int makes parseInt throw NumberFormatException,
                // and neither catch below handles it.
                if(!TextUtils.isEmpty(totalCountStr) && TextUtils.isDigitsOnly(totalCountStr)) {
                    totalCount = Integer.parseInt(totalCountStr);
                }
                // If the result field parses as a JSON object with a non-empty code, it is a
                // server error. Any other text, such as an array that JSONObject rejects or an
                // object without a code, goes to XinanProductInfo.parseList.
                resStr = (String) resMap.get(key);
                JSONObject jsonRes = null;
                String errorCode = null;
                String errorMessage = null;
                try{
                    jsonRes = new JSONObject(resStr);
                    errorCode = jsonRes.optString("code");
                    errorMessage = jsonRes.optString("message");
                }catch(JSONException e){
                    
                }
                if(!TextUtils.isEmpty(errorCode)) {
                    // A non-numeric code leaves the result code unset but still records the
                    // message.
                    if (TextUtils.isDigitsOnly(errorCode)) {
                        result.setResultCode(Integer.parseInt(errorCode));
                    }
                    result.setMessage(errorMessage);
                }else{
                    // The count is stored only on success. For example, totalCount "42" with a
                    // result array gives code 1, count 42 and the parsed list.
                    result.setTotalCount(totalCount);
                    result.setResultCode(1);
                    result.setDataList(XinanProductInfo.parseList(resStr));
                }
               
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 应用加载ListView数据
     */
    private void applyListData(int number) {
        // number is not read here: the adapter gets the whole current list, and then the refresh
        // mode and visible rows are updated.
        listAdapter.setData(dataList);
        updateRefreshMode();
        listView.invalidateViews();
    }

    /**
     * 下拉刷新
     */
    public void loadinglistviewDataPulltofresh() {
        synchronized (listLock) {
            if (listAdapter != null) {
                // The latest dataList is handed to the adapter's addData. onRefreshComplete then
                // ends the pull state before the mode is checked again.
                listAdapter.addData(dataList);
                listAdapter.notifyDataSetChanged();
            }
            refreshListView.onRefreshComplete();
            updateRefreshMode();
            listView.invalidateViews();
        }
    }

    /**
     * 更新刷新模式，此处只应用上拉刷新
     */
    private void updateRefreshMode() {
        if (dataList != null) {
            int size = dataList.size();
            // With limitvalue 15, a list of 30 rows enables pulling from the end, while 22 or 0
            // rows disable it; a null list leaves the mode unchanged. The size checked is that of
            // the last response, not the adapter's total.
            if (size == 0 || size % limitvalue != 0) {
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

}
