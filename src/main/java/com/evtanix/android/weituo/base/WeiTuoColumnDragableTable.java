/*
 * Base view for scrollable tables that turns server responses into a TableModel and shows it
 * through a main-looper Handler. receive() builds the model itself for table responses, or
 * forwards result, control and binary responses to messageHandler. The handler then installs the
 * model in the adapter and headers and toggles the empty-data layout, or calls the overridable
 * hooks. A tips dialog is kept in one field, replaced on each show and dismissed in onRemove. Once
 * a touch scroll settles on a new first row, more data is requested.
 */
package com.evtanix.android.weituo.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.BinaryResponse;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StuffTableConverter;
import unnamed.TableModel;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 可拖动委托表格的基类
 */
public abstract class WeiTuoColumnDragableTable extends ColumnDragableTable implements BaseComponentContainer {

    /**
     * Message what-codes read by messageHandler; each response kind gets its own code so the
     * switch can pick the matching cast.
     */
    public static final int MSG_TABLE_DATA = 1;

    public static final int MSG_NOTICE = 2;

    public static final int MSG_TIPS_DIALOG = 3;

    public static final int NO_VALUE = -1;

    public static final int MSG_LOGIN_FIRST = 4;

    public static final int MSG_PUSH_DATA = 5;

    public int pageType = 8;

    public int functionId = 2102;

    /**
     * Passed to every TableModel built in handleTableStruct; NO_VALUE is its default.
     */
    public int columnSort = NO_VALUE;

    private Dialog tipsDialog;

    public LinearLayout noDataLayout;

    private TextView noDataTipsView;

    /**
     * True from the start of a finger drag until the list goes idle; while true, onScroll skips
     * the superclass handling.
     */
    private boolean isScrolling = false;

    /**
     * 在主线程处理表格数据及提示消息的Handler
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TABLE_DATA:
                    if (msg.obj instanceof TableModel) {
                        // Replaces the inherited model field on the main thread, so later adapter
                        // callbacks and clicks read the new data.
                        model = (TableModel) msg.obj;
                        if (getSimpleListAdapter() != null) {
                            getSimpleListAdapter().setModel(model);
                            // Headers are set with an empty list in that argument position, while
                            // names and lengths come from the new model.
                            setHeaderValues(model.getHeaders(), new ArrayList<Integer>(), model.getColumnLengths());
                            setListState();
                        }
                        // A model with zero rows switches to the empty-data layout; any positive
                        // count shows the list again.
                        if (model.getRows() < 1) {
                            setNoDataVisible(true, getNoDataTipStr());
                        }
                        else {
                            setNoDataVisible(false, getNoDataTipStr());
                        }
                        onDataRefreshed();
                        // After a refresh, if the last visible position lies past the loaded
                        // window, the list jumps to startIndex. For example, firstRow 0, rows 20
                        // and last visible 25 selects model.startIndex.
                        if (listview != null && listview.getLastVisiblePosition() > model.getFirstRow() + model.getRows()) {
                            listview.setSelection(model.startIndex);
                        }
                    }
                    break;
                case MSG_NOTICE:
                    if (msg.obj instanceof CtrlStruct) {
                        handleNoticeMessage((CtrlStruct) msg.obj);
                    }
                    break;
                case MSG_TIPS_DIALOG:
                    if (msg.obj instanceof ResultMessage) {
                        handleTipsMessage(((ResultMessage) msg.obj));
                    }
                    break;
                case MSG_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(
                            R.string.login_first), 2000, 1).show();
                    break;
                case MSG_PUSH_DATA:
                    if (msg.obj instanceof BinaryResponse) {
                        handlePushMessage((BinaryResponse) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static accessor that reads the field at call time, so the OK listener dismisses whichever
     * dialog is current when it is clicked.
     */
    public static Dialog getTipsDialog(WeiTuoColumnDragableTable weiTuoColumnDragableTable) {
        return weiTuoColumnDragableTable.tipsDialog;
    }

    /**
     * 子类重写以处理控制消息
     */
    public void handleNoticeMessage(CtrlStruct msg) {
    }

    /**
     * 处理二进制响应消息
     */
    public void handlePushMessage(BinaryResponse binaryResponse) {
    }

    /**
     * 处理弹出提示框的消息
     */
    public void handleTipsMessage(ResultMessage msg) {
        // The caption and content come straight from the server message. The table is then also
        // put into its empty-data state.
        showTipsDialog(msg.getCaption(), msg.getContent());
        setNoDataVisible(true, getNoDataTipStr());
    }

    // nodata tips
    public void setNoDataVisible(boolean visible, String m) {
        // When showing, the layout and list are changed only if the tips view exists. When hiding,
        // each view is checked on its own.
        if (visible) {
            if (noDataTipsView != null) {
                noDataTipsView.setText(m);
                noDataTipsView.setVisibility(View.VISIBLE);

                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                if (getListView() != null) {
                    getListView().setVisibility(View.GONE);
                }
            }
        }
        else {
            if (noDataTipsView != null) {
                noDataTipsView.setVisibility(View.GONE);
            }
            if (getListView() != null) {
                getListView().setVisibility(View.VISIBLE);
            }
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出提示框
     * 
     * @param title
     *            提示框标题
     * @param content
     *            提示框内容
     */
    public void showTipsDialog(String title, String content) {
        showTipsDialog(title, content, NO_VALUE);
    }

    /**
     * 弹出提示框
     * 
     * @param title
     *            提示框标题
     * @param content
     *            提示框内容
     * @param confirmId
     *            点击确定后调用onTipsConfirmed(confirmId)
     */
    public void showTipsDialog(String title, String content, final int confirmId) {
        // Dismisses a dialog that is still showing, so at most one tips dialog is held in the
        // field.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }

        tipsDialog = DialogFactory.createTipsDialog(getContext(), title, content, getResources()
                .getString(R.string.button_ok));
        // If the factory gives no dialog, nothing is shown and the OK callback is never wired.
        if (tipsDialog == null) {
            return;
        }
        View okBtn = tipsDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order on OK: the subclass callback runs with the id given to showTipsDialog
                // (NO_VALUE from the two-argument form), then buttons are re-enabled, then the
                // dialog closes.
                onTipsConfirmed(confirmId);
                setBtnClickableState(true);
                getTipsDialog(WeiTuoColumnDragableTable.this).dismiss();
            }
        });

        tipsDialog.show();
    }

    public void setBtnClickableState(boolean backState) {
    }

    /**
     * 弹出提示框，弹出提示框点击确定后的回调方法
     */
    public void onTipsConfirmed(int confirmId) {
    }

    /**
     * 数据被截获处理
     */
    public boolean isDataIntercepted(StuffTableStruct stuffTableStruct) {
        return false;
    };

    /**
     * 数据刷新完成之后的回调处理
     */
    public void onDataRefreshed() {
    }

    /**
     *  切换页面类型
     */
    public void changePageType(int pageType) {
        this.pageType = pageType;
    }
    
    
/**
 * 获取空数据提示内容
 */
public String getNoDataTipStr(){
    return getResources().getString(R.string.no_data_return);
    
}

public TextView getmNoDataTipsView() {
    return noDataTipsView;
}
    public WeiTuoColumnDragableTable(Context context) {
        super(context);
    }

    public WeiTuoColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Scroll callbacks during a finger drag are dropped; they resume only after the list
        // reaches the idle state.
        if (isScrolling) {
            return;
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            // A fling leaves isScrolling unchanged, so a drag that turns into a fling still
            // suppresses onScroll until idle.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                // More data is requested only when the first visible row differs from the one
                // recorded at the last stop. For example, stopping at row 0 again sends nothing,
                // while stopping at row 15 records 15 and requests.
                if (listview != null
                        && listview.getFirstVisiblePosition() != mWhenStopPosition) {
                    mWhenStopPosition = listview.getFirstVisiblePosition();
                    requestMoreData();
                }
                break;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean isNext) {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // The tips view exists only after onFinishInflate finds it, hence the null check.
        if (noDataTipsView != null) {
            noDataTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        }
    }

    @Override
    public void fillItemWithModelValues(DragableListViewItem item, int position,
            TableModel values, String[] displayDatas, int[] displayColors) {
        // The first display cell is always overwritten with the loading text before the row is
        // bound.
        displayDatas[0] = loadingText;
        // Reads the value under id 34338 for the row, or null when there are no values. Both
        // branches pass null matched column indexes when there are no values.
        String marketId = values != null ? values.getValueById(position, 34338) : null;
        // Only line types 2 and 1 bind the item; any other value leaves it untouched.
        // onFinishInflate sets type 1.
        if (fixCountLineType == 2) {
            item.setValues(displayDatas, displayColors, null, values != null ? values.getIds() : null,
                    mColumnWidth, mColumnFixWidth, values != null ? values.matchedColumnIndexes : null, 1, marketId);
        }
        else if (fixCountLineType == 1) {
            item.setValuesWithOneLine(values, displayDatas, displayColors,
                    values != null ? values.getIds() : null, mColumnWidth, mColumnFixWidth, "null",
                    values != null ? values.matchedColumnIndexes : null);
            item.setMarketId(marketId);
        }
    }

    @Override
    public void fillItemWithData(DragableListViewItem item, int position, TableModel data) {
        if (data == null) {
            return;
        }
        item.setPosition(position);
        // Values and colors are indexed directly by position, so position must be below the
        // arrays' row count.
        String[] strs = data.getValues()[position];
        int[] fontNeedColor = data.getColors()[position];
        // The extra string is this row's value under functionId; an empty or null value is passed
        // as the literal "null".
        item.setValuesWithOneLine(data, strs,
                StuffTableConverter.toOpaqueColors(fontNeedColor), data.getIds(), mColumnWidth,
                mColumnFixWidth, TextUtils.isEmpty(data.getValueById(position, functionId)) ? "null"
                        : data.getValueById(position, functionId), data.matchedColumnIndexes);
    }

    public void request(int functionId) {
    }

    /** 未登录提示: asks the user to log in to trading; OK opens the trade login (frame 2602). */
    public void showLoginDialog() {
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
                getResources().getString(R.string.notice), getResources().getString(R.string.xi_wdlts),
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.wt_login));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFinishInflate() {
        // fontType is assigned before super.onFinishInflate() runs.
        fontType = 2;
        super.onFinishInflate();
        setHeaderFixColumnVisisble(true);
        header.setClickable(false);
        header.setColumnGravity(Gravity.CENTER);
        noDataTipsView = (TextView) findViewById(R.id.nodata_tips);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        // Selects the one-line branch of fillItemWithModelValues.
        setFixCountLineType(1);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (noDataTipsView != null) {
            // getNoDataTipStr may be overridden, so a null result leaves the existing text in
            // place.
            if (getNoDataTipStr() != null) {
                noDataTipsView.setText(getNoDataTipStr());
            }
            noDataTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        }
        // Clears any drag flag left from before the view went to the background, so scrolling
        // works on return.
        isScrolling = false;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Drops queued messages so no table or dialog update is delivered after removal.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // The reference is cleared so a later show starts fresh.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void receive(ResponseData response) {
        // Table data is converted in the calling thread by handleTableStruct. The other response
        // kinds go to messageHandler unchanged and are handled on the main looper.
        if (response instanceof StuffTableStruct) {
            handleTableStruct((StuffTableStruct) response);
        }
        else if (response instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) response;
            Message msg = new Message();
            msg.what = MSG_TIPS_DIALOG;
            msg.obj = resultMessage;
            messageHandler.sendMessage(msg);
        }
        else if (response instanceof CtrlStruct) {
            CtrlStruct ctrlStruct = (CtrlStruct) response;
            Message msg = new Message();
            msg.what = MSG_NOTICE;
            msg.obj = ctrlStruct;
            messageHandler.sendMessage(msg);
        }
        else if (response instanceof BinaryResponse) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            Message msg = new Message();
            msg.what = MSG_PUSH_DATA;
            msg.obj = binaryResponse;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 提示需要先登录并执行页面跳转
     */
    public void sendLoginCheckRequest() {
        Message msg = new Message();
        msg.what = MSG_LOGIN_FIRST;
        // The login toast is shown by messageHandler. The jump to frame 2602 is then run without
        // forcing the UI thread.
        messageHandler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 封装TableStruct对象并发消息通知显示
     */
    public void handleTableStruct(StuffTableStruct stuffTableStruct) {
        // The row count comes from the response, while the column count used for the arrays is the
        // header id count. The col value is stored in the model separately.
        int row = stuffTableStruct.getRow();
        int col = stuffTableStruct.getCol();
        String[] dataHeaders = stuffTableStruct.getTableHead();
        int[] hxIds = stuffTableStruct.getTableHeadId();
        // A response without header ids or header names produces no model and no message.
        if (hxIds == null || dataHeaders == null) {
            return;
        }
        // 处理extraIds
        ArrayList<Integer> extraIndexes = new ArrayList<Integer>();
        // Records the header positions whose ids appear in extraIdList. For example, ids
        // {10,20,30} with extraIdList {30} give [2].
        fillMatchingIndexes(hxIds, extraIdList, extraIndexes);

        int columns = hxIds.length;
        int[][] colorFlags = new int[row][columns];
        String[][] content = new String[row][columns];
        for (int column = 0; column < columns; column++) {
            int hexinId = hxIds[column];
            String[] values = stuffTableStruct.getData(hexinId);
            int[] flags = stuffTableStruct.getDataColor(hexinId);
            // Columns with no values or no colors are skipped, leaving null text and 0 color in
            // every row of that column.
            if (values == null || flags == null) {
                continue;
            }
            // Copies only as many rows as the declared row count, the values array and the colors
            // array all allow. For example, row 5, 3 values and 4 flags fill rows 0 to 2, and rows
            // 3 and 4 stay empty.
            int min = row < values.length ? row : values.length;
            min = min < flags.length ? min : flags.length;
            for (int rowId = 0; rowId < min; rowId++) {
                content[rowId][column] = values[rowId];
                colorFlags[rowId][column] = flags[rowId];
            }
        }

        TableModel model = new TableModel(columnSort);
        model.setIds(hxIds);
        model.setRows(row);
        model.setCols(col);
        model.setValues(content);
        model.setColors(colorFlags);
        model.setHeaders(dataHeaders);
        model.setExtraIndexes(extraIndexes);
        model.setColumnLengths(stuffTableStruct.getColLens());
        // 增加参数处理
        if ((stuffTableStruct.getDataType(34056) & 0x7000) == 0x00002000) {
            // 返回值是否为整形
            Object obj = stuffTableStruct.getExtData(34056);
            // When the masked type bits match, the extra data is read as an Integer, and a missing
            // value gives 0. Otherwise totalCount falls back to the row count of this response.
            model.totalCount = obj != null ? ((Integer) obj).intValue() : 0;
        }
        else {
            model.totalCount = row;
        }
        if ((stuffTableStruct.getDataType(34055) & 0x7000) == 0x00002000) {
            // 返回值是否为整形
            Object obj = stuffTableStruct.getExtData(34055);
            // Same rule for the start index, except the fallback is 0 rather than the row count.
            model.startIndex = obj != null ? ((Integer) obj).intValue() : 0;
        }
        else {
            model.startIndex = 0;
        }

        // 做最后拦截
        if (isDataIntercepted(stuffTableStruct)) {
            // Runs after the model is fully built; a subclass returning true drops it, so the view
            // keeps its previous data.
            return;
        }
        // 发送消息通知UI线程刷新
        Message message = new Message();
        message.what = MSG_TABLE_DATA;
        message.obj = model;
        // Hands the finished model to the main-looper handler, which owns all view updates.
        messageHandler.sendMessage(message);
    }

    /**
     * 查找extraIds在表头中对应的index
     * 
     * @param hxIds
     *            当前的表头
     * @param matchingIndexs
     *            记录匹配到的表头列的index
     */
    private void fillMatchingIndexes(int[] hxIds, ArrayList<Integer> extraIds,
            ArrayList<Integer> matchingIndexs) {
        if (hxIds != null) {
            int length = hxIds.length;
            for (int i = 0; i < length; i++) {
                // The extraIds null check is inside the loop, so a null list adds no indexes.
                if (extraIds != null && extraIds.contains(hxIds[i])) {
                    matchingIndexs.add(i);
                }
            }
        }
    }
}
