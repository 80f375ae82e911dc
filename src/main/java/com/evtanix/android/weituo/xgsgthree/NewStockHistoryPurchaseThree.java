/*
 * Shows a history of new-stock subscriptions for a chosen date range and status, and lets the user
 * query it. Tapping the start date, end date or status area opens a date picker or a single-choice
 * dialog that writes its result back into the matching TextView. The query button checks that the
 * range is in order, registers this view for a reply, and sends a request through MiddlewareProxy.
 * receive() turns a table reply into StockRecord rows, or a result message into an error, and
 * passes the outcome through HistoryMessageHandler, which switches between the list and the
 * no-data notice. onPageFinishInflate must run before any of this, because it finds the views,
 * builds the listeners, the handler and the dialog builder, and fills in the default dates.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.BridgeMessage;
import unnamed.ActionRequest2;
import unnamed.ServerDataClient;
import unnamed.DialogUtils;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockRecord;

/**
 * Page view that acts as the click listener for its own date, status and query areas, and as the
 * ServerDataClient that receives the query reply.
 */
public class NewStockHistoryPurchaseThree extends RelativeLayout implements PageComponent, ServerDataClient,
        View.OnClickListener {
    // 1：中签 2：申购
    private int purchaseStateCode = 2;
    private View startDateArea;
    private View endDateArea;
    private View purchaseStateArea;
    private TextView startDateView;
    private TextView endDateView;
    private TextView purchaseStateView;
    private LinearLayout noDataNotice;
    private Button queryButton;
    private ListView stockListView;

    private Context mContext;
    private HistoryMessageHandler messageHandler;

    private DatePickerDialog.OnDateSetListener startDateListener;

    private DatePickerDialog.OnDateSetListener endDateListener;

    private final static int MSG_ERROR = -1;
    private final static int MSG_EMPTY = 0;
    private final static int MSG_DATA = 1;
    private final static int REQUEST_ID = 20445;
    private static final String PURCHASE_STATE_TITLE = "请选择申购状态";
    private static final int STATUS_PURCHASED = 2;
    private static final int STATUS_WON = 1;
    private static final String[] PURCHASE_STATUS_NAMES =
            new String[] { "申购成功", "中签成功" };

    /**
     * Checked row of the status dialog; it stays in step with purchaseStateCode, so the defaults
     * (row 0, code 2) agree and the dialog reopens with the last choice checked.
     */
    private int selectedStatusIndex = 0;

    /**
     * Maps the dialog row to the status code sent in the request: row 0 gives code 2 and row 1
     * gives code 1. The label, the remembered row and the code are all updated before the dialog
     * closes.
     */
    private DialogInterface.OnClickListener statusClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0:
                purchaseStateCode = STATUS_PURCHASED;
                break;
            case 1:
                purchaseStateCode = STATUS_WON;
                break;
            default:
                break;
            }
            // which is used directly as an index into PURCHASE_STATUS_NAMES, so this relies on the
            // dialog having been built from that same two-item array.
            purchaseStateView.setText(PURCHASE_STATUS_NAMES[which]);
            selectedStatusIndex = which;
            dialog.dismiss();

        }
    };

    /**
     * Created once in onPageFinishInflate and given a new title and items on each status tap
     * before show(), so every tap opens a fresh dialog from the same builder.
     */
    private AlertDialog.Builder statusDialogBuilder;

    /**
     * Paired by position with the values built in getRequestStr: the start date, then the end
     * date, then the status code.
     */
    private static final int[] QUERY_FIELD_IDS = { 36633, 36634, 3630 };

    public NewStockHistoryPurchaseThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NewStockHistoryPurchaseThree(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {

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
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * 线程更新ui的handler
     */
    public class HistoryMessageHandler extends Handler {

        /**
         * Runs on the looper of the thread that created the handler (the one that ran
         * onPageFinishInflate), so reply handling can touch views whatever thread receive() ran
         * on.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DATA:
                // 该方法执行主要功能是给 listView添加数据
                stockListView.setVisibility(View.VISIBLE);
                noDataNotice.setVisibility(View.GONE);
                // A new adapter is built for every data reply, so the list always shows only the
                // latest query.
                if (msg.obj instanceof ArrayList<?>) {
                    ArrayList<StockRecord> mList = (ArrayList<StockRecord>) msg.obj;
                    HistoryListAdapter adapter = new HistoryListAdapter(mList);
                    stockListView.setAdapter(adapter);
                }
                break;
            // An error reply is shown the same way as an empty result: the list is hidden and the
            // no-data notice appears.
            case MSG_ERROR:
                String errorNotice = (String) msg.obj;
                stockListView.setVisibility(View.GONE);
                noDataNotice.setVisibility(View.VISIBLE);
                break;
            case MSG_EMPTY:
                stockListView.setVisibility(View.GONE);
                noDataNotice.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }

    }

    /**
     * 日期转格式函数
     * 
     * @param year
     * @param month
     * @param day
     * 
     * @return res
     */
    private String formatDate(int year, int month, int day) {
        // month is zero-based as Calendar and DatePicker give it, so 1 is added before padding. A
        // month index of 2 and day 5 give the suffix "-03-05".
        return year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
    }

    /**
     * 为了解析收到的数据返回一个列表数据
     * 
     * @param data
     * @return res
     */
    private ArrayList<StockRecord> parseStockList(StuffTableStruct data) {
        // Each column is fetched once by its id, then rows are built up to data.getRow(). A column
        // that is null or shorter than the row count yields "" for the missing cells, so one short
        // column does not stop the other fields from being filled.
        String[] purchaseDates = data.getData(2104);// 申购日期
        String[] statuses = data.getData(3421);// 状态
        String[] stockNames = data.getData(2103);// 股票名称
        String[] stockCodes = data.getData(2102);// 股票代码
        String[] purchaseNumbers = data.getData(2126);// 申购数量
        String[] statusCodes = data.getData(3420);// 状态代码
        String[] purchasePrices = data.getData(2127);// 申购价格
        String[] tradeInfo = data.getData(2111);
        String[] marketInfo = data.getData(2105);// 所属市场
        /* 收到的是一个列表 */
        ArrayList<StockRecord> res = new ArrayList<StockRecord>();
        /* 将所有的历史记录放入数据结构 */
        for (int index = 0; index < data.getRow(); index++) {
            StockRecord stock = new StockRecord();
            stock.purchaseDate =
                    (null != purchaseDates && purchaseDates.length > index) ? purchaseDates[index] : "";
            stock.statusText = (null != statuses && statuses.length > index) ? statuses[index] : "";
            stock.stockName =
                    (null != stockNames && stockNames.length > index) ? stockNames[index] : "";
            stock.stockCode =
                    (null != stockCodes && stockCodes.length > index) ? stockCodes[index] : "";
            stock.purchaseNumber =
                    (null != purchaseNumbers && purchaseNumbers.length > index)
                            ? purchaseNumbers[index] : "";
            stock.statusCode =
                    (null != statusCodes && statusCodes.length > index) ? statusCodes[index] : "";
            stock.stockPrice =
                    (null != purchasePrices && purchasePrices.length > index)
                            ? purchasePrices[index] : "";
            stock.tradeInfo = (null != tradeInfo && tradeInfo.length > index)
                            ? tradeInfo[index] : "";
                            
            stock.tradeId = (null != marketInfo && marketInfo.length > index)
                            ? marketInfo[index] : "";
            res.add(stock);
        }
        return res;

    }

    /**
     * init the startDateView and endDateView
     */
    private void initDefaultDates() {
        // getInitDate gives compact yyyyMMdd strings, and convertCompactDate turns them into the
        // dashed form that parseDateParts and isDateRangeValid expect to find in the views.
        String[] initDates = getInitDate();
        String startDate = convertCompactDate(initDates[0]);
        String endDate = convertCompactDate(initDates[1]);
        startDateView.setText(startDate);
        endDateView.setText(endDate);
    }

    /**
     * 初始化日期函数 默认开始日期为前七天 默认结束日期为当日
     * 
     * @return initDates
     */
    private String[] getInitDate() {
        String nowDate;
        String preDate;
        String[] initDates = new String[2];
        Calendar dateTime = Calendar.getInstance();
        nowDate =
                Integer.toString(dateTime.get(Calendar.YEAR))
                        + padTwoDigits(dateTime.get(Calendar.MONTH) + 1)
                        + padTwoDigits(dateTime.get(Calendar.DAY_OF_MONTH));
        // Calendar.add rolls over month and year, so the 3rd of a month minus 7 days lands on a
        // day in the previous month.
        dateTime.add(Calendar.DAY_OF_MONTH, -7);
        preDate =
                Integer.toString(dateTime.get(Calendar.YEAR))
                        + padTwoDigits(dateTime.get(Calendar.MONTH) + 1)
                        + padTwoDigits(dateTime.get(Calendar.DAY_OF_MONTH));
        initDates[0] = preDate;
        initDates[1] = nowDate;
        return initDates;
    }

    private int getInstanceId() {
        int query_one_math_id = -1;
        try {
            // The registry ties the reply to this view. When its queue is full, the id stays -1
            // and both callers skip sending the request.
            query_one_math_id = ReceiverInstanceRegistry.newInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return query_one_math_id;
    }

    private String getRequestStr() {
        String startDate = startDateView.getText().toString().trim();
        String endDate = endDateView.getText().toString().trim();
        // The views hold yyyy-MM-dd text, so removing the dashes gives the yyyyMMdd form sent in
        // the request.
        startDate = (null != startDate) ? startDate.replaceAll("-", "") : startDate;
        endDate = (null != endDate) ? endDate.replaceAll("-", "") : endDate;
        String[] paramValues = new String[] { startDate, endDate, String.valueOf(purchaseStateCode) };
        TradeRequestBuilder request = TradeRequestBuilder.create(QUERY_FIELD_IDS, paramValues);
        return request.build();
    }

    private boolean isDateRangeValid() {
        String startDate = startDateView.getText().toString().trim();
        String endDate = endDateView.getText().toString().trim();
        // Both dates are parsed with the same pattern the views use. A parse failure on either
        // date counts as an invalid range.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date start = null;
        Date end = null;
        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (null != start) {
            // compareTo returns a negative number or 0 when start is not after end, so an equal
            // start and end date is accepted.
            if (start.compareTo(end) < 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private static String padTwoDigits(int number) {
        // Only single-digit values get a leading zero: 7 becomes "07", and 12 stays "12".
        return number < 10 ? "0" + String.valueOf(number) : String.valueOf(number);
    }

    /**
     * yyyyMMdd 转 yyyy-MM-dd
     * 
     * @param dateString
     * @return
     */
    private String convertCompactDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            Date date = format.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String getYear = Integer.toString(calendar.get(Calendar.YEAR));
            // The zero-based month is kept here without adding 1, because formatDate adds 1
            // itself. For example, March is index 2, it is padded to "02", parsed back to 2, and
            // printed as "03".
            String getMonth = padTwoDigits(calendar.get(Calendar.MONTH)) ;
            String getDay = padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            return formatDate((Integer.parseInt(getYear)), Integer.parseInt(getMonth), Integer.parseInt(getDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable input gives "". parseDateParts then returns null for that view, and its
        // date picker does not open.
        return "";
    }

    private int[] parseDateParts(String dateString) {
        if (!TextUtils.isEmpty(dateString)) {
            dateString = dateString.trim();
            // Only text at least as long as yyyy-MM-dd is split. The fixed offsets 0–4, 5–7 and
            // 8–10 assume that exact dashed layout.
            if (dateString.length() >= "yyyy-MM-dd".length()) {
                int year = Integer.parseInt(dateString.substring(0, 4));
                int month = Integer.parseInt(dateString.substring(5, 7));
                int day = Integer.parseInt(dateString.substring(8, 10));
                return new int[] { year, month, day };
            }
        }
        return null;
    }

    private void showDatePicker(int dateType) {
        DatePickerDialog datePickerDialog = null;
        int[] dateParts;
        if (dateType == 1) {
            dateParts = parseDateParts(startDateView.getText().toString());
            // The month shown in the view is one-based, while DatePickerDialog expects a
            // zero-based month, hence the subtraction of 1.
            if (dateParts != null && dateParts.length >= 3) {
                datePickerDialog =
                        new DatePickerDialog(getContext(), startDateListener, dateParts[0],
                                dateParts[1] - 1, dateParts[2]);

            }

        } else if (dateType == 2) {
            dateParts = parseDateParts(endDateView.getText().toString());
            if (dateParts != null && dateParts.length >= 3) {
                datePickerDialog =
                        new DatePickerDialog(getContext(), endDateListener, dateParts[0],
                                dateParts[1] - 1, dateParts[2]);
            }
        }
        // No dialog appears if the view text could not be split into date parts, or if dateType is
        // neither 1 nor 2.
        if (datePickerDialog != null) {
            datePickerDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_date_area) {
            showDatePicker(1);
        } else if (v.getId() == R.id.end_date_area) {
            showDatePicker(2);
        } else if (v.getId() == R.id.purchase_state_area) {
            statusDialogBuilder.setTitle(PURCHASE_STATE_TITLE).setSingleChoiceItems(
                    PURCHASE_STATUS_NAMES, selectedStatusIndex, statusClickListener);
            statusDialogBuilder.show();
        } else if (v.getId() == R.id.btn_query_history) {
            // The range is checked here before any request is sent. A reversed or unreadable range
            // only shows an error dialog.
            boolean isDateRangeValid = isDateRangeValid();
            if (!isDateRangeValid) {
                DialogUtils.createDialog(mContext, "错误", "查询开始日期晚于结束日期");
                return;
            } else {
                int instanceId = getInstanceId();
                if (instanceId != -1) {
                    // This sends the same request that request() sends. The reply arrives later
                    // through receive().
                    MiddlewareProxy.request(3055, REQUEST_ID, instanceId, getRequestStr());
                }
            }
        }

    }

    @Override
    public void onPageFinishInflate() {
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        purchaseStateView = (TextView) findViewById(R.id.tv_purchase_state);
        noDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
        queryButton = (Button) findViewById(R.id.btn_query_history);
        startDateArea = findViewById(R.id.start_date_area);
        endDateArea = findViewById(R.id.end_date_area);
        purchaseStateArea = findViewById(R.id.purchase_state_area);
        queryButton.setOnClickListener(this);
        startDateArea.setOnClickListener(this);
        endDateArea.setOnClickListener(this);
        purchaseStateArea.setOnClickListener(this);
        stockListView = (ListView) findViewById(R.id.lv_stock_info);

        // The handler is created here, on the inflating thread, so that the messages posted from
        // receive() are handled on that thread.
        messageHandler = new HistoryMessageHandler();
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = formatDate(year, monthOfYear, dayOfMonth);
                startDateView.setText(date);
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = formatDate(year, monthOfYear, dayOfMonth);
                endDateView.setText(date);
            }
        };
        statusDialogBuilder = new AlertDialog.Builder(mContext);
        // This is called last, because it writes into startDateView and endDateView, which are
        // only found above.
        initDefaultDates();
    }

    @Override
    public void receive(ResponseData responseData) {
        // A table with rows becomes a data message and a table with no rows becomes an empty
        // message. A ResultMessage becomes an error carrying its content. Any other reply type is
        // ignored.
        if (responseData instanceof StuffTableStruct) {

            StuffTableStruct newdata = (StuffTableStruct) responseData;

            if (newdata.getRow() == 0) {
                messageHandler.sendEmptyMessage(MSG_EMPTY);
            } else {
                ArrayList<StockRecord> stockList = parseStockList(newdata);
                Message msg = new Message();
                msg.what = MSG_DATA;
                msg.obj = stockList;
                messageHandler.sendMessage(msg);
            }
        } else if (responseData instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) responseData;
            Message msg = new Message();
            msg.what = MSG_ERROR;
            msg.obj = resultMessage.getContent();
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Sends the query using whatever dates and status are currently shown, without the range check
     * that the query button performs.
     */
    @Override
    public void request() {
        int instanceId = getInstanceId();
        if (instanceId == -1) {
            return;
        }
        MiddlewareProxy.request(3055, REQUEST_ID, instanceId, getRequestStr());
    }

    public static class HistoryViewHolder {
        public TextView purchaseDateView;
        public TextView stockNameView;
        public TextView stockCodeView;
        public TextView stockPriceView;
        public TextView purchaseNumberView;
        public TextView statusView;
        public View statusArea;
    }

    /**
     * Reads rows from the list it was built with. getItemId returns 0 for every row.
     */
    public class HistoryListAdapter extends BaseAdapter {

        public ArrayList<StockRecord> items;

        public HistoryListAdapter(ArrayList<StockRecord> items) {
            this.items = items;
        }

        @Override
        public int getCount() {

            return null != items ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != items ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            // The holder is stored as the row's tag, so a recycled row reuses its looked-up views
            // instead of searching for them again.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(getAppContext(NewStockHistoryPurchaseThree.this)).inflate(
                                R.layout.view_list_newstock_history_purchase_three, parent, false);
                holder = new HistoryViewHolder();
                holder.purchaseDateView =
                        (TextView) convertView.findViewById(R.id.tv_purchase_date);
                holder.stockNameView = (TextView) convertView.findViewById(R.id.tv_stock_name);
                holder.stockCodeView = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holder.stockPriceView = (TextView) convertView.findViewById(R.id.tv_stock_price);
                holder.purchaseNumberView =
                        (TextView) convertView.findViewById(R.id.tv_purchase_number);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_purchase_state);
                holder.statusArea = convertView.findViewById(R.id.purchase_state_area);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.purchaseDateView.setText(items.get(position).purchaseDate);
            holder.stockNameView.setText(items.get(position).stockName);
            holder.stockCodeView.setText(items.get(position).stockCode);
            holder.purchaseNumberView.setText(items.get(position).purchaseNumber);
            holder.stockPriceView.setText(items.get(position).stockPrice);
            holder.statusView.setText(items.get(position).statusText);
            // Status codes "0" and "-1" get one color, and every other code, including "", gets
            // the other.
            if ("0".equals(items.get(position).statusCode)
                    || "-1".equals(items.get(position).statusCode)) {
                holder.statusView.setTextColor(getResources().getColor(R.color.new_stock_btn_bg));
            } else {
                holder.statusView.setTextColor(getResources().getColor(R.color.new_stock_quota));
            }
            // A new listener is set on every bind, so a recycled row opens the record for its
            // current position and not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionRequest2 action = new GotoFrameAction(1, 3493);
                    action.setMessage(new BridgeMessage(31, items.get(position)));
                    MiddlewareProxy.executorAction(action);
                }
            });
            return convertView;
        }

    }

    /**
     * Static accessor for the mContext stored in the constructor, used by the adapter to inflate
     * rows.
     */
    public static Context getAppContext(NewStockHistoryPurchaseThree comp) {
        return comp.mContext;
    }

}
