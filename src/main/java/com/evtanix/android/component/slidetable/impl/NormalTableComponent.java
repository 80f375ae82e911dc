/*
 * A SlideTableView that reads its locked columns from XML attributes, receives server responses
 * and rebuilds its columns and rows from them. receive posts each response to a Handler on the
 * main looper. That handler rebuilds the table from a StuffTableStruct or clears it for any other
 * response. receive also notifies the optional data delegate at once. updateTable resolves the
 * final column list from the server struct, the local columns and the optional column index list,
 * and sets the columns before the table model. Requests go out through MiddlewareProxy tagged with
 * this component's registry instance id, and onRemove unregisters it.
 */
package com.evtanix.android.component.slidetable.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evtanix.android.component.slidetable.widget.SlideTableView;
import com.evtanix.android.component.slidetable.widget.adapter.SlideTableAdapter;
import com.evtanix.android.component.slidetable.widget.adapter.SlideTableSimpleAdapter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;
import java.util.stream.IntStream;

import unnamed.BridgeMessage;
import unnamed.ColumnInfo;
import unnamed.ColumnInfoHelper;
import unnamed.NormalTableDataListener;
import unnamed.ServerDataClient;
import unnamed.FunctionHelper;
import unnamed.HoldingView;
import unnamed.LayoutManagerFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.SlideTableModel;

/***
 * SlideTable表格组件
 */
public class NormalTableComponent extends SlideTableView implements PageComponent, ServerDataClient, HoldingView {

    /**
     * 本地配置的列信息
     */
    private List<ColumnInfo> localColumnList;

    /**
     * 收到服务器tableSturct后把解析的columnList保存到tableColumnList
     */
    private List<ColumnInfo> tableColumnList;

    /**
     * 数据变化代理类
     */
    private NormalTableDataListener dataDelegate;

    /**
     * xml属性中配置的列索引
     */
    private List<Integer> columnIndexList;

    /**
     * Message codes for messageHandler: HANDLE_TABLE_DATA rebuilds the table and HANDLE_OTHER_DATA
     * empties it.
     */
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_OTHER_DATA = 10;

    /**
     * Bound to the main looper, so every table update runs on the UI thread no matter which thread
     * receive runs on.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLE_TABLE_DATA:
                    // A HANDLE_TABLE_DATA message whose obj is not a StuffTableStruct, null
                    // included, is dropped.
                    if (message.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) message.obj);
                    }
                    break;
                case HANDLE_OTHER_DATA:
                    clearTableData();
                    break;
                default:
                    break;
            }
        }
    };

    public NormalTableComponent(Context context) {
        this(context, null);
    }

    public NormalTableComponent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTableComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initView because initView passes localColumnList to
        // setColumnInfoList.
        readStyledAttributes(context, attrs, defStyleAttr);
        initView();
    }

    private void readStyledAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.NormalTableComponent, defStyleAttr, 0);
        CharSequence[] charSequences;
        // The lockedColumnIds text is fetched before recycle and parsed into localColumnList after
        // it.
        charSequences = ta.getTextArray(R.styleable.NormalTableComponent_lockedColumnIds);
        // -1 marks an absent columnIds attribute. In that case columnIndexList stays null, and it
        // also stays null when the referenced array is empty.
        if (ta.getResourceId(R.styleable.NormalTableComponent_columnIds, -1) != -1) {
            int[] array = context.getResources().getIntArray(ta.getResourceId(R.styleable.NormalTableComponent_columnIds, -1));
            if (array.length > 0) {
                columnIndexList = IntStream.of(array).boxed().collect(FunctionHelper.toList());
            }
        }
        ta.recycle();
        localColumnList = ColumnInfoHelper.parseColumnList(charSequences);
        // Both fields start as the same list. tableColumnList is replaced on every server update,
        // while localColumnList keeps the XML configuration.
        tableColumnList = localColumnList;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        setLayoutManager(LayoutManagerFactory.createLayoutManager());
        SlideTableSimpleAdapter tableSimpleAdapter = new SlideTableSimpleAdapter();
        setAdapter(tableSimpleAdapter);
        setColumnInfoList(localColumnList);
    }

    /**
     * handle the table data.
     */
    private void handleTableData(StuffTableStruct structData) {
        updateTable(structData);
    }

    /**
     * 更新表格数据
     */
    private void updateTable(StuffTableStruct recStuff) {
        //动态更新表格列
        tableColumnList = ColumnInfoHelper.resolveColumnList(recStuff, localColumnList, showAllDataByAdjustLocal, columnIndexList);
        // The model is built from the same struct the columns were just resolved from. The
        // delegate receives it before the columns are bound and applied.
        SlideTableModel data = ColumnInfoHelper.createTableModel(recStuff);
        //回调组件和页面，通知数据变化
        if (dataDelegate != null) {
            dataDelegate.notifySlideTableModel(data);
        }
        // Binding happens before setColumnInfoList, so the table receives columns already filled
        // from recStuff.
        ColumnInfoHelper.bindColumnData(recStuff, tableColumnList);
        //根据最终的列数据信息设置给表格
        setColumnInfoList(tableColumnList);
        //onReceive接收到的是非UI线程，使用notify方式设置表格数据
        setTableModelAndNotify(data);
    }

    /**
     * The response travels in obj, and the handler checks its type again before using it.
     */
    private void postMessage(ResponseData response, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = response;
        messageHandler.sendMessage(message);
    }

    /**
     * Returns the local column count when at least one local column is configured, and otherwise
     * whatever SlideTableView reports.
     */
    public int getLocalColumnNum() {
        if (localColumnList != null && localColumnList.size() > 0) {
            return localColumnList.size();
        } else {
            return super.getLocalColumnNum();
        }
    }

    /**
     * clear the table data
     * 清空表格中的数据, 之前的所有的数据显示清空处理
     */
    public void clearTableData() {
        // A null model empties every row. The handler calls this for any response that is not a
        // StuffTableStruct.
        setTableModelAndNotify(null);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

    }

    @Override
    public void onRemove() {
        // Drops this component from ReceiverInstanceRegistry, whose instance id tags every request
        // sent from here.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void request() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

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
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void receive(ResponseData response) {
        // Only StuffTableStruct responses rebuild the table; every other response type clears it.
        if (response instanceof StuffTableStruct) {
            postMessage(response, HANDLE_TABLE_DATA);
        } else {
            postMessage(response, HANDLE_OTHER_DATA);
        }
        //回调页面和组件
        if (dataDelegate != null) {
            // The delegate runs on the caller's thread before the posted message is handled, so it
            // sees the response ahead of the redraw.
            dataDelegate.notifyStructData(response);
        }
    }

    /***
     * remove the monitor for normal table.
     * remove the connection between normal table component and page.
     */
    public void removeNormalTableDataDelegatListener() {
        // After this call, neither receive nor updateTable calls back to the page.
        dataDelegate = null;
    }

    public void request(int functionId, int requestId, String params) {
        // The ReceiverInstanceRegistry id of this component is sent with each request.
        MiddlewareProxy.request(functionId, requestId, ReceiverInstanceRegistry.getInstanceId(this), params);
    }

    @Override
    public void request0(int functionId, int requestId, TradeRequestParams params) {
        // An empty string is sent when params is null, so request never gets a null parameter
        // string.
        String requestParamStr = "";
        if (params != null) {
            requestParamStr = params.buildParamString();
        }
        request(functionId, requestId, requestParamStr);
    }

    @Override
    public void setOpenSupportLoadMore(boolean isOpenSupportLoadMore) {

    }

    /***
     * 设置本地列表
     * @param localList 本地列信息
     */
    public void setLocalColumnList(CharSequence[] localList) {
        // Only the visible columns change now, and tableColumnList is left as it was. The next
        // server update resolves columns from this new local list.
        localColumnList = ColumnInfoHelper.parseColumnList(localList);
        setColumnInfoList(localColumnList);
    }

    /***
     * 设置或者替换表格的adapter
     */
    public void setNormalTableAdapter(SlideTableAdapter adapter) {
        setAdapter(adapter);
    }

    /***
     * 给页面设置表格数据变化代理类，本类持有强引用，需要在页面destroy中释放
     */
    public void setNormalTableDataDelegatListener(NormalTableDataListener delegate) {
        // Holds a single delegate, so a later call replaces the earlier one.
        dataDelegate = delegate;
    }
}
