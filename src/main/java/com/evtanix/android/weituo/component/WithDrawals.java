/*
 * Shows a table of orders that can be withdrawn, fetches it through MiddlewareProxy.request and
 * lets the user withdraw one by tapping its row. A StuffTableStruct reply reaches receive, which
 * copies the columns listed in ids into row-by-column text and color grids and hands them to a
 * main-looper Handler that refreshes the adapter. ResultMessage replies are dispatched by id: a
 * two-button confirm dialog whose OK sends sendConfirmRequest, one-button dialogs that refresh the
 * list when closed, a jump to frame 2602, or clearing the list and showing the message text.
 * gznhgMode, set through parseRuntimeParam or setIsGznhgTag, swaps the request ids used.
 * onFinishInflate must run init before onForeground themes and refreshes the page, and onRemove
 * unregisters the receiver and drops the adapter.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WTCDLBDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DialogFactory;
import unnamed.ActionNavigator;
import unnamed.AccountInfo;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.MessageReceiver;
import unnamed.NoMessageManager;
import unnamed.ParamTypeHelper;
import unnamed.PageHelper;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.SnapshotIdGenerator;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;

/**
 * 撤单界面
 * 
 */
public class WithDrawals extends WeiTuoActionbarFrame implements MessageReceiver {
    /**
     * Minimum spacing in milliseconds between accepted row taps, checked in requestIndexDetail
     * against mLastRequestTime.
     */
    public static final int DEFAULT_REQUEST_GAP = 1000;
    /**
     * Message.what used to post a ResultTable from receive to the main-looper handler.
     */
    public static final int HANDLER_UPDATE_ADAPTER_DATA = 1;
    public static final String TAG = "WithDrawals";
    // 表格列id
    public static int[] ids = {
            2103, 2140,
            2127, 2129,
            2126, 2128,
            2109,
            2105, 2102
    };

    /**
     * Passed with 2683 to StatisticsUtil.onDialogDismiss through getRequestCode when the
     * two-button dialog closes.
     */
    private int requestCode = 0;

    /** 页面title bar title 字段文本控件 **/
    private TextView shizhiText, yingkuiText, chicangText, chengbenText;
    /** 页面title bar 布局 **/
    private LinearLayout titleBarLayout;
    /** 数据显示列表控件 **/
    private ListView codeList;
    /** 数据列表适配器 **/
    private ResultAdapter resultAdapter;
    /** 确认按钮 **/
    public Button confirmButton;
    /** 获取不到数据时显示的布局管理器 **/
    private NoMessageManager noMessageLayoutManager;
    /** 焦点控件 **/
    private TextView focusView;
    /** 获取不到数据时显示的文本控件 **/
    private TextView emptyNoteText;

    /**
     * Holds the latest two-button dialog built by showDialog so onBackground can dismiss it;
     * one-button dialogs from ConfirmDialogTask are not stored here.
     */
    private Dialog dialog;

    /** 主要用于页面没有标头时，页面刷新按钮 */
    public PageHelper pageHelper = new PageHelper();
    /**
     * gznhg 模式，默认为否
     */
    private boolean gznhgMode = false;

    /**
     * All three constructors only defer to the frame superclass; child views stay null until
     * onFinishInflate runs init.
     */
    public WithDrawals(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawals(Context context) {
        super(context);
    }

    // 上一次请求产生时间
    public long mLastRequestTime = 0;

    /**
     * 应用主题内容
     */
    private void applyTheme() {
        // Dereferences views found in init, so it must run after onFinishInflate; onForeground
        // calls it on every return to the page so theme colors are re-read each time.
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // title bar
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                gznhgMode ? R.drawable.dragable_list_title_bg : R.drawable.jiaoyi_fenlei_title_bar_bg));
        // title bar text
        shizhiText.setTextColor(color);
        yingkuiText.setTextColor(color);
        chicangText.setTextColor(color);
        chengbenText.setTextColor(color);
        // divide line.
        findViewById(R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // codelist
        codeList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        // Set after setDivider, because ListView.setDivider replaces the divider height with the
        // drawable's intrinsic height.
        codeList.setDividerHeight(1);
        codeList.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        // 空数据提示文本
        emptyNoteText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * 显示dialog的handler
     * 
     * @param title
     * @param message
     * @param requestId
     */
    private void showDelayedDialog(String title, String message, int requestId) {
        // post queues the dialog on this view's UI-thread message queue, so it is built on that
        // thread whichever thread delivered the message to receive.
        post(new ConfirmDialogTask(this, title, message, requestId));
    }

    @Override
    public boolean handleCloseFlag(String caption, String content,
            TradeLoginForm wtResponseData) {
        // When the superclass handles the close flag this returns false and skips the refresh;
        // otherwise the list is re-requested and the title bar gets a fresh getTitleStruct,
        // returning true.
        if (super.handleCloseFlag(caption, content, wtResponseData)) {
            return false;
        }

        refreshRequest();

        // 通知TitleBar改变标题
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setTitleBarStruct(getTitleStruct(),
                    null);
        }

        return true;
    }

    private void updateEmptyView() {
        // The empty state is on when the adapter has no rows; getCount reports 0 for a null grid,
        // so clearResults and onRemove also show it.
        noMessageLayoutManager.updateEmptyState(this, resultAdapter.getCount() > 0 ? false : true);
    }

    /**
     * Refreshes the list after a one-button dialog closes, but only for tasks created for codes
     * 3008 or 3009; the resultAdapter check skips this once onRemove has nulled the adapter.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        ConfirmDialogTask task;

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (3008 == task.code || 3009 == task.code) {
                // 3008/3009情况下弹出的对话框关闭后,重新请求数据
                if (resultAdapter != null) {
                    task.owner.refreshRequest();
                }
            }
        }

        public DialogDismissListener(ConfirmDialogTask task) {
            this.task = task;
        }
    }

    /**
     * The OK button only dismisses; any refresh happens in DialogDismissListener, which that
     * dismissal triggers.
     */
    private class DialogOkListener implements OnClickListener {

        ConfirmDialogTask task;
        Dialog dialog;

        @Override
        public void onClick(View v) {
            if (null != dialog) {
                dialog.dismiss();
            }
        }

        public DialogOkListener(ConfirmDialogTask task, Dialog dialog) {
            this.task = task;
            this.dialog = dialog;
        }
    }

    /**
     * Carries caption, content and message code into the UI-thread run, where the code later
     * decides whether dismissal refreshes the list.
     */
    public class ConfirmDialogTask implements Runnable {
        WithDrawals owner;
        String title;
        String message;
        int code;

        public ConfirmDialogTask(WithDrawals owner, String title, String message, int code) {
            this.owner = owner;
            this.title = title;
            this.message = message;
            this.code = code;
        }

        @Override
        public void run() {
            String okBtnStr = owner.getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createOneButtonDialog(owner.getContext(), title, message,
                    okBtnStr);
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new DialogOkListener(this, dialog));
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
        }

    }

    /**
     * Bundles the text and color grids so both travel in one Message; the arrays are stored as
     * given, not copied.
     */
    public class ResultTable {
        /**
         * 表格数据
         */
        private String[][] data;
        /** 字符串对应的颜色 */
        private int[][] colors;

        public ResultTable(String[][] srcData, int[][] srcColor) {
            this.data = srcData;
            this.colors = srcColor;
        }

        public String[][] getData() {
            return data;
        }

        public int[][] getColors() {
            return colors;
        }
    }

    public class ResultAdapter extends BaseAdapter {
        /**
         * Starts as a zero-row grid so getCount is 0 before the first reply arrives.
         */
        private String[][] data = new String[0][0];
        private int[][] colors;

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; the row click handler only uses the
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row view and inflates only when there is none.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item,
                        null);
            }
            // Grid columns 0 to 7 fill result0 to result7, so the ninth id column is never
            // displayed; receive builds colors with the same row count as data, which these index
            // lookups rely on.
            setCellText((TextView) view.findViewById(R.id.result0), data[position][0],
                    HexinUtils.getTransformedColor(colors[position][0], getContext()));
            setCellText((TextView) view.findViewById(R.id.result1), data[position][1],
                    HexinUtils.getTransformedColor(colors[position][1], getContext()));
            setCellText((TextView) view.findViewById(R.id.result2), data[position][2],
                    HexinUtils.getTransformedColor(colors[position][2], getContext()));
            setCellText((TextView) view.findViewById(R.id.result3), data[position][3],
                    HexinUtils.getTransformedColor(colors[position][3], getContext()));
            setCellText((TextView) view.findViewById(R.id.result4), data[position][4],
                    HexinUtils.getTransformedColor(colors[position][4], getContext()));
            setCellText((TextView) view.findViewById(R.id.result5), data[position][5],
                    HexinUtils.getTransformedColor(colors[position][5], getContext()));
            setCellText((TextView) view.findViewById(R.id.result6), data[position][6],
                    HexinUtils.getTransformedColor(colors[position][6], getContext()));
            setCellText((TextView) view.findViewById(R.id.result7), data[position][7],
                    HexinUtils.getTransformedColor(colors[position][7], getContext()));
            ImageView imageView = (ImageView) view.findViewById(R.id.buysale_image);

            // Column 6 comes from ids[6], 2109, the same id refreshRequest filters on in gznhg
            // mode; text containing the first escaped character gets the buy icon, the second the
            // sale icon, else the image is cleared so a recycled row keeps no stale icon.
            if (null != data[position][6] && data[position][6].contains("\u4e70")) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
            } else if (null != data[position][6] && data[position][6].contains("\u5356")) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
            } else {
                imageView.setImageDrawable(null);
            }
            view.setContentDescription(String.format(getContext().getString(R.string.list_description), position));
            return view;
        }

        private void setCellText(TextView textView, String text, int color) {
            if (textView != null) {
                textView.setText(text);
                textView.setTextColor(color);
            }
        }

        public void setDataGrid(String[][] data) {
            this.data = data;
        }

        public void setColorGrid(int[][] colors) {
            this.colors = colors;
        }

    }

    /**
     * Bound to the main looper so adapter changes always happen on the UI thread; onRemove removes
     * its pending messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_ADAPTER_DATA:
                    if (null != resultAdapter) {
                        if (msg.obj instanceof ResultTable) {
                            ResultTable table = (ResultTable) msg.obj;
                            resultAdapter.setDataGrid(table.getData());
                            resultAdapter.setColorGrid(table.getColors());

                            resultAdapter.notifyDataSetChanged();

                            // An empty table gets the no-withdrawal text before updateEmptyView
                            // shows the empty state.
                            if (resultAdapter.getCount() <= 0) {
                                noMessageLayoutManager.setMessage(getResources().getString(
                                        R.string.weituo_no_chedan));
                            }
                            updateEmptyView();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 请求撤销列表中指定位置的委托
     * 
     * @param position
     */
    public void requestIndexDetail(int position) {
        // Rejected taps return without updating mLastRequestTime, so the 1000 ms window is
        // measured from the last accepted tap.
        if (!ParamTypeHelper.isTimeElapsed(mLastRequestTime, DEFAULT_REQUEST_GAP)) {
            return;// 过快的点击列表,直接过滤,不显示dialog
        }
        mLastRequestTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        // Both modes send the same body, for example position 2 gives reqtype, keydown,
        // ctrlcount=1 and index=2 lines joined by CRLF; only the second id differs, 20511 versus
        // 1806, and 1806 is also the normal-mode list refresh.
        if (gznhgMode) {
            sb.append("reqtype=196608\r\n")
                            .append("keydown=ok\r\n")
                            .append("ctrlcount=1\r\n")
                            .append("index=").append(position)
                            .append("\r\n");
            MiddlewareProxy.request(2683, 20511, getInstanceId(), sb.toString());
        } else {
            sb.append("reqtype=196608\r\n")
                            .append("keydown=ok\r\n")
                            .append("ctrlcount=1\r\n")
                            .append("index=").append(position)
                            .append("\r\n");
            MiddlewareProxy.request(2683, 1806, getInstanceId(), sb.toString());
        }
    }

    private void clearResults() {
        // Nulling both grids makes getCount return 0, which drives the empty view.
        resultAdapter.setDataGrid(null);
        resultAdapter.setColorGrid(null);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void receive(ResponseData baseStruct) {
        if (baseStruct instanceof StuffTableStruct) { // 表格
            StuffTableStruct stuffTableStruct = (StuffTableStruct) baseStruct;
            // Grids are row by ids.length; a column whose data or color array is null stays as
            // null text and color 0.
            int row = stuffTableStruct.getRow();
            int length = ids.length;
            int[][] colors = new int[row][length];
            String[][] dataGrid = new String[row][length];
            // ids index i becomes grid column i, so the order of ids fixes the display order.
            for (int i = 0; i < length; i++) {
                if (i >= ids.length) {
                    //当表格接收数据的控件与该界面需要显示的控件明细不等时，会导致数组越界异常
                    break;
                }
                int id = ids[i]; // 列id
                String[] data = stuffTableStruct.getData(id);
                int[] dataColor = stuffTableStruct.getDataColor(id);
                if (data != null && dataColor != null) {
                    // Copies row entries 0 to row-1 from each column, so each column array needs
                    // at least row entries.
                    for (int j = 0; j < row; j++) {
                        dataGrid[j][i] = data[j];
                        colors[j][i] = dataColor[j];
                    }
                }
            }

            // The raw table is also stored as a snapshot item in the current account's security
            // info, only when both the account and the info are present.
            WTCDLBDataItem obj = new WTCDLBDataItem();
            obj.setData(stuffTableStruct);
            obj.setSnapshotId(SnapshotIdGenerator.getSnapshotId());
            AccountInfo accountManager = WeituoAccountManager.getInstance().getCurrentAccount();
            if (accountManager != null) {
                if (accountManager.getSecurityInfo() != null) {
                    accountManager.getSecurityInfo().putDataItem(obj);
                }
            }

            // update ui
            ResultTable rTable = new ResultTable(dataGrid, colors);
            // The grids are handed to the handler rather than set here, keeping adapter changes on
            // the main looper.
            Message msg = handler.obtainMessage(HANDLER_UPDATE_ADAPTER_DATA, rTable);
            handler.sendMessage(msg);
        } else if (baseStruct instanceof ResultMessage) { // 消息
            ResultMessage msgStruct = (ResultMessage) baseStruct;
            int requestId = msgStruct.getId();
            switch (requestId) {
                case 3024:
                    // 3024 opens the two-button confirm dialog whose OK sends sendConfirmRequest.
                    showDialog(msgStruct.getCaption(), msgStruct.getContent(), getContext());
                    break;

                case 3000:
                    // 3000 navigates to frame 2602 without animation.
                    GotoFrameAction action = new GotoFrameAction(0, 2602);
                    action.setUseAnimation(false);
                    MiddlewareProxy.executorAction(action);
                    break;

                case 3008:
                case 3009:
                    // 3008 and 3009 open a one-button dialog; DialogDismissListener refreshes the
                    // list once it closes.
                    showDelayedDialog(msgStruct.getCaption(), msgStruct.getContent(), requestId);
                    break;

                default: // 其他消息：清空列表并显示提示
                    // Any other id stores a snapshot with null data, then the posted runnable
                    // clears the list and shows the message content as the empty text.
                    WTCDLBDataItem obj = new WTCDLBDataItem();
                    obj.setData(null);
                    obj.setSnapshotId(SnapshotIdGenerator.getSnapshotId());
                    AccountInfo accountManager = WeituoAccountManager.getInstance().getCurrentAccount();
                    if (accountManager != null) {
                        if (accountManager.getSecurityInfo() != null) {
                            accountManager.getSecurityInfo().putDataItem(obj);
                        }
                    }
                    final ResultMessage result = msgStruct;
                    post(new Runnable() {
                        public void run() {
                            // The runnable can run after onRemove has nulled the adapter, so it
                            // stops there.
                            if (resultAdapter == null) {
                                return;
                            }
                            if (resultAdapter.getCount() > 0) {
                                clearResults();
                            }
                            noMessageLayoutManager.setMessage(result.getContent());
                            updateEmptyView();
                        }
                    });
                    break;
            }
        }
    }

    private int getRequestCode(WithDrawals requestCodeFlag) {
        return requestCodeFlag.requestCode;
    }

    /**
     * The registration id identifies this receiver in every MiddlewareProxy.request here; on
     * QueueFullException the trace is printed and 0 is returned.
     */
    public int getInstanceId() {
        int id = 0;
        try {
            id = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    public NoMessageManager getNoMessageLayoutManager() {
        return noMessageLayoutManager;
    }

    /**
     * 如果有标头按照正常的标头操作，获取不到，显示刷新按钮
     */
    @Override
    public TitleStruct getTitleStruct() {
        // When the function setting equals 10000 the confirm button is shown and a plain
        // withdrawal title is returned; page 4642 returns null without touching any view.
        if (MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title", 0) == 10000) {

            confirmButton.setVisibility(View.VISIBLE);

            // 交易标题模式下，显示撤单标题
            TitleStruct titlestruct = new TitleStruct();
            titlestruct.setTitle(WithDrawals.this.getContext().getResources()
                    .getString(R.string.wt_menu_chedan));

            return titlestruct;
        }
        if (MiddlewareProxy.getCurrentPageId() == 4642) {
            return null;
        }
        // In all other cases the confirm button is hidden and the title bar gets a refresh view
        // that calls refreshRequest.
        confirmButton.setVisibility(View.GONE);
        pageHelper.setShowRefresh(true);
        pageHelper.setRefreshListener(new PageHelper.RefreshListener() {
            @Override
            public void onRefresh(View v) {
                refreshRequest();
            }
        });
        pageHelper.setExtraView(null);
        return TradePageIds.createTitleStruct(pageHelper.createTitleView(getContext(), dataCallback));
    }

    /**
     * Hides confirmButton, which init wires to refreshRequest.
     */
    public void hideRefreshButton() {
        confirmButton.setVisibility(View.GONE);
    }

    public void init() {
        // Focusable in touch mode so the requestFocus in onForeground can take focus.
        focusView = (TextView) findViewById(R.id.focusview);
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);

        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);

        shizhiText = (TextView) findViewById(R.id.shizhi);
        yingkuiText = (TextView) findViewById(R.id.yingkui);
        chicangText = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenText = (TextView) findViewById(R.id.chengbenandnewprice);

        resultAdapter = new ResultAdapter();
        codeList = (ListView) findViewById(R.id.codelist);
        codeList.setAdapter(resultAdapter);
        // Taps pass HexinUtils.isDoubleClick first, then the event is recorded and
        // requestIndexDetail applies its own 1000 ms gap.
        codeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                ActionNavigator.recordEvent(getContext(),R.array.event_ptwt_wtcd);
                requestIndexDetail(position);
            }
        });

        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRequest();
            }
        });
        confirmButton.setVisibility(View.VISIBLE);
        emptyNoteText = (TextView) findViewById(R.id.empty_note);

        // 初始化加载view
        noMessageLayoutManager = new NoMessageManager(getContext());

    }

    /**
     * The confirm request uses 20512 with reqctrl=2015 in gznhg mode and 1822 with reqctrl=4630
     * otherwise.
     */
    public void sendConfirmRequest() {
        if (gznhgMode) {
            MiddlewareProxy.request(2619, 20512, getInstanceId(), "reqctrl=2015");
        } else {
            MiddlewareProxy.request(2619, 1822, getInstanceId(), "reqctrl=4630");
        }
    }

    /** 页面切换至后台时关闭对话框 */
    @Override
    public void onBackground() {
        super.onBackground();
        // Only the dialog kept by showDialog is closed here.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Resolves all child views right after inflation so applyTheme and refreshRequest find
        // them set.
        init();
    }

    /** 页面切换至前台时刷新数据 */
    @Override
    public void onForeground() {
        // Theme is applied before hiding the empty text and focusing, then the list is
        // re-requested.
        applyTheme();
        // 进入前，隐藏文本
        emptyNoteText.setVisibility(View.GONE);
        focusView.requestFocus();
        refreshRequest();
    }

    /** 当页面从显示到移除或者退出activity，一定要调用 */
    @Override
    public void onRemove() {
        // After unregistering, clearing handler messages and nulling the adapter, later handler
        // messages, posted runnables and dismiss listeners all skip the adapter work.
        ReceiverInstanceRegistry.removeInstance(this);
        handler.removeCallbacksAndMessages(null);
        if (resultAdapter != null) {
            resultAdapter.setColorGrid(null);
            resultAdapter.setDataGrid(null);
            resultAdapter.notifyDataSetChanged();
            resultAdapter = null;
        }
        pageHelper.release();// 防止内存泄露
        if (noMessageLayoutManager != null) {
            noMessageLayoutManager.release();
        }
    }

    /**
     * 解析页面参数，传入页面id为4643时进入gznhg模式
     */
    @Override
    public void parseRuntimeParam(BridgeMessage paramEQBasicStockInfo) {
        // A StockItem value clears the runtime stock item; a type 5 value of 4643 turns gznhg mode
        // on, and any other value leaves the mode unchanged rather than resetting it.
        if (paramEQBasicStockInfo == null) {
            return;
        }
        Object value = paramEQBasicStockInfo.getValue();
        int type = paramEQBasicStockInfo.getValueType();
        if (value instanceof StockItem) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setStockItem(null);
            }
        }
        try {
            if (type == 5) { // 直接传递的是页面id
                // A value that is not an Integer throws here; the exception is caught and printed
                // and the mode stays as it was.
                int pageIdFromJiaoyi = (Integer) paramEQBasicStockInfo.getValue();
                if (pageIdFromJiaoyi == 4643) {
                    gznhgMode = true;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty; fetching is done by refreshRequest, called from onForeground, the confirm button, the
     * title refresh view and handleCloseFlag.
     */
    @Override
    public void request() {
    }

    public void refreshRequest() {
        if (gznhgMode) {
            // gznhg mode requests 20510 with one control filter, id 2109 equal to gznhg; normal
            // mode requests 1806 with no body.
            MiddlewareProxy.request(2683, 20510, getInstanceId(), "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
        } else {
            // 刷新列表请求
            MiddlewareProxy.request(2683, 1806, getInstanceId(), null);
        }
    }

    /**
     * Also switches the title bar background used by applyTheme and the ids in every request.
     */
    public void setIsGznhgTag(boolean gznhgTag) {
        this.gznhgMode = gznhgTag;
    }

    /**
     * 展示确认dialog
     */
    public void showDialog(final String caption, final String content, final Context context) {
        // Builds the dialog on the UI thread and stores it in the dialog field; OK sends the
        // confirm request then dismisses, Cancel only dismisses, and either way the dismiss
        // listener reports 2683 and requestCode to StatisticsUtil.
        final WithDrawals owner = this;
        post(new Runnable() {
            public void run() {
                final String btnOkStr = getResources().getString(R.string.button_ok);
                final String btnCancelStr = getResources().getString(R.string.button_cancel);
                dialog = DialogFactory.createTwoButtonDialog(owner.getContext(), caption, content,
                        btnCancelStr, btnOkStr);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendConfirmRequest();
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });

                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        StatisticsUtil.onDialogDismiss(2683, getRequestCode(owner));
                    }
                });
                dialog.show();
            }
        });
    }

}
