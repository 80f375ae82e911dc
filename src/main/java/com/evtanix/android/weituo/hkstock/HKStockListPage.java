/*
 * Displays a table of Stock Connect deal or order query results, either for the current day or for
 * a chosen date range. parseRuntimeParam picks the page variant from the incoming menu id. That
 * choice sets the request page id, the column ids to read and, through RefreshHandler, the header
 * titles and whether the date picker is shown. requestRefresh sends a request carrying the
 * picker's begin and end dates. receive copies the returned table into dataTable and dataColors on
 * the view thread, and ResultAdapter renders them. Button and picker requests first pass
 * checkQueryDate, and error or notice replies are shown as one-button dialogs.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.BaseMessage;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.RuntimeParam;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.MessageReceiver;
import unnamed.ConfigManager;
import unnamed.ResourceStringResolver;
import unnamed.DateUtils;
import unnamed.Logger;

public class HKStockListPage extends WeiTuoActionbarFrame implements PageComponent, MessageReceiver, View.OnClickListener {
    
    /**
     * Message code handled by RefreshHandler to rebuild the header titles; parseRuntimeParam sends
     * it after choosing a variant.
     */
    public static final int UPDATE_PAGE_VIEW = 0x01;
    
    public static final int PAGEID_GGT_DRCJ = 21609; // 查询港股通当日成交
    public static final int PAGEID_GGT_DRWT = 21610; // 查询港股通当日委托
    public static final int PAGEID_GGT_LSCJ = 21611; // 查询港股通历史成交
    public static final int PAGEID_GGT_LSWT = 21612; // 查询港股通历史委托
    
    /**
     * Server column ids that receive reads, in this order, into the columns of dataTable.
     * ResultAdapter shows positions 0 to 8, and position 6 also chooses the buy or sell icon. This
     * list is used by the 3186 and 3188 variants.
     */
    private int[] defaultColumnIds = { 2103, 2141, 2129, 0, 2128, 2117, 2109, 2131, 0, 2142, 2167 };
    /**
     * Column list for the variants that request PAGEID_GGT_DRWT and PAGEID_GGT_LSWT;
     * parseRuntimeParam sets it for 3187 and 3189.
     */
    private int[] alternateColumnIds = { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 0, 2167 };
    /**
     * Active column list. receive reads it only when a reply arrives, so a switch made in
     * parseRuntimeParam shapes the next reply's table.
     */
    private int[] columnIds = defaultColumnIds;
    
    /**
     * Cell text as rows by columns. It is replaced as a whole on the view thread and never edited
     * in place. Its length is the adapter's row count, so the empty starting value shows no rows.
     */
    private String[][] dataTable = new String[0][0];
    /**
     * Cell colours laid out in parallel with dataTable. It starts null, but getView only reads it
     * once a table reply has set both arrays together.
     */
    private int[][] dataColors;
    private Button refreshButton;
    private Button queryButton;
    private int pendingIndex = 0;
    private ResultAdapter resultAdapter;
    private ListView codeListView;
    private Typeface digitalTypeface;
    
    /**
     * Variant selector read by updateTitlesByPageType and getTitleStruct. It stays 3186 unless
     * parseRuntimeParam receives 3187, 3188 or 3189.
     */
    private int pageType = 3186;
    /**
     * Page id sent by requestRefresh; parseRuntimeParam keeps it in step with pageType and
     * columnIds.
     */
    private int requestPageId = PAGEID_GGT_DRCJ;
    
    /**
     * 列表为空时显示的提示
     */
    private TextView emptyTextView;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private TextView titleText4;
    private RefreshHandler refreshHandler;
    private WTTimeSetView timeSetView;
    private LinearLayout dateLayout;
    /**
     * 是否限制历史查询
     */
    private boolean historyQueryLimited;
    /**
     * 历史查询的天数限制
     */
    private int historyQueryLimitDays;
    
    public HKStockListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HKStockListPage(Context context) {
        super(context);
    }
    
    /**
     * Created in init with the no-argument Handler constructor, so it is bound to the looper of
     * the thread running onFinishInflate. Title updates queued by parseRuntimeParam therefore run
     * on that thread.
     */
    @SuppressLint("HandlerLeak")
    public class RefreshHandler extends Handler {
        
        private RefreshHandler() {
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PAGE_VIEW:
                    updateTitlesByPageType();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Binds child views and sets the fields that most other methods rely on, so it has to run
     * before requests, replies or clicks arrive.
     */
    private void init() {
        codeListView = (ListView) findViewById(R.id.codelist);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        timeSetView = (WTTimeSetView) findViewById(R.id.timeset);
        timeSetView.setQueryTimetoT(7,1);
        // A date change in the picker triggers a refresh. shouldRequestData answers with the same
        // validation the buttons use, and that validation also shows its own toast or dialog.
        timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public void onDateChanged(String begin, String end) {
                requestRefresh();
            }
    
            @Override
            public boolean shouldRequestData(String begin, String end) {
                return checkQueryDate();
            }
        });
        emptyTextView = (TextView) findViewById(R.id.empty_textview);
       
        queryButton = (Button) findViewById(R.id.btn_query);
        queryButton.setOnClickListener(this);
        queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));

        titleText1 = (TextView) findViewById(R.id.title_text_1);
        titleText2 = (TextView) findViewById(R.id.title_text_2);
        titleText3 = (TextView) findViewById(R.id.title_text_3);
        titleText4 = (TextView) findViewById(R.id.title_text_4);
        
        refreshButton = (Button) findViewById(R.id.refresh_buttom);
        refreshButton.setOnClickListener(this);
        
        resultAdapter = new ResultAdapter();
        codeListView.setAdapter(resultAdapter);
        
        refreshHandler = new RefreshHandler();
    
        // 历史查询天数限制
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("history_query_is_limit", 0)
                == 10000) {
            historyQueryLimited = true;
            try {
                historyQueryLimitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                historyQueryLimitDays = 30;
            }
        }

    }
    
    /**
     * 检查查询日期是否合法
     */
    private boolean checkQueryDate() {
        String beginDate = timeSetView.getBeginTime();
        String endDate = timeSetView.getEndTime();
        // Dates are yyyyMMdd strings, so comparing them as integers follows calendar order. The
        // checks run in this order: neither end is after today, then begin is not after end, then
        // the optional span limit. Each failure shows a message and returns false.
        int begin = Integer.parseInt(beginDate);
        int end = Integer.parseInt(endDate);
        int today = Integer.parseInt(AppUtils.today());
        if (end <= today && begin <= today) {
           if(begin <= end){
               // The span is the millisecond difference divided by one day, truncated to an int.
               // With a 30-day limit, ends 30 days apart pass and ends 31 days apart fail with a
               // toast. Equal dates give 0.
               if (historyQueryLimited
                       &&(int) ((DateUtils.parseTimeMillis(endDate, "yyyyMMdd") - DateUtils.parseTimeMillis(beginDate, "yyyyMMdd"))
                       / (1000 * 60 * 60 * 24)) > historyQueryLimitDays) {
                   Toast.makeText(getContext(), "查询日期不得超过" + historyQueryLimitDays + "天", Toast.LENGTH_SHORT)
                   .show();
                   return false;
                     
               }
            return true;
           }
           // 系统信息,日期错误
           showDialog("系统信息", getResources().getString(R.string.date_is_error));
           return false;
            
        }
        // 系统信息,日期不能大于当前日期
        showDialog("系统信息", "日期选择不能大于当前日期");


        return false;
    }

    /**
     * Reads dataTable and dataColors directly by position. getItem and getItemId carry no data, so
     * anything that needs a row must index those arrays itself.
     */
    public class ResultAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return dataTable.length;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * A null cell is skipped, so the item layout can leave out any of the result views.
         */
        private void setCellText(TextView cell, String str, int color) {
            if (cell != null) {
                cell.setText(str);
                cell.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
            }
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;
            // Recycled rows keep their old views, so every cell and the icon are set on each call
            // to avoid showing the previous row's content.
            if (null == retView) {
                retView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item2, null);
            }

            int style = ThemeManager.getColor(getContext(), R.color.text_light_color);

            ImageView iamgeView = (ImageView) retView.findViewById(R.id.buysale_image);
            //空的时候  不显示,防止重用显示错误的
            if (!TextUtils.isEmpty(dataTable[position][6]) && dataTable[position][6].contains("买")) {
                iamgeView.setImageResource(
                        ThemeManager.getDrawableRes(HKStockListPage.this.getContext(), R.drawable.weituo_withdrawals_buy_icon));
            } else if (!TextUtils.isEmpty(dataTable[position][6]) && dataTable[position][6].contains("卖")) {
                iamgeView.setImageResource(
                        ThemeManager.getDrawableRes(HKStockListPage.this.getContext(), R.drawable.weituo_withdrawals_sale_icon));
            } else {
                iamgeView.setImageURI(null);
            }
            setCellText((TextView) retView.findViewById(R.id.result0), dataTable[position][0], dataColors[position][0]);
            setCellText((TextView) retView.findViewById(R.id.result1), dataTable[position][1], dataColors[position][1]);
            // Column 8 ignores its server colour and always uses the theme's light text colour.
            setCellText((TextView) retView.findViewById(R.id.result8), dataTable[position][8], style);
            setCellText((TextView) retView.findViewById(R.id.result2), dataTable[position][2], dataColors[position][2]);
            setCellText((TextView) retView.findViewById(R.id.result3), dataTable[position][3], dataColors[position][3]);
            setCellText((TextView) retView.findViewById(R.id.result4), dataTable[position][4], dataColors[position][4]);
            setCellText((TextView) retView.findViewById(R.id.result5), dataTable[position][5], dataColors[position][5]);
            setCellText((TextView) retView.findViewById(R.id.result6), dataTable[position][6], dataColors[position][6]);
            setCellText((TextView) retView.findViewById(R.id.result7), dataTable[position][7], dataColors[position][7]);

            return retView;
        }
    }
    
    /**
     * Re-reads theme colours and drawables each time the page comes to the foreground, so a theme
     * change made while the page was hidden shows on return.
     */
    private void applyTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        
        codeListView.setDivider(
                new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        codeListView.setDividerHeight(1);
        codeListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        
        ((ImageView) findViewById(R.id.start_end_img))
                .setImageResource(
                        ThemeManager.getDrawableRes(this.getContext(),
                                R.drawable.start_end_time_img));
        ((TextView) findViewById(R.id.title_text_1)).setTextColor(color);
        ((TextView) findViewById(R.id.start_time_str))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.end_time_str))
        .setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.title_text_2)).setTextColor(color);
        ((TextView) findViewById(R.id.title_text_3)).setTextColor(color);
        ((TextView) findViewById(R.id.title_text_4)).setTextColor(color);
        final LinearLayout titleLabel = (LinearLayout) findViewById(androidx.work.R.id.title);
        titleLabel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
        emptyTextView.setTextColor(color);
    }
    
    /**
     * Shares one digital typeface through the application object. It is loaded from assets only
     * when the application holds none, then stored there for later pages. Any failure is logged
     * and leaves digitalTypeface as it was.
     */
    private void loadDigitalFont(Context context) {
        try {
            HexinApplication app = (HexinApplication) context.getApplicationContext();
            digitalTypeface = app.getDefaultTypeface();
            if (digitalTypeface == null) {
                digitalTypeface = Typeface.createFromAsset(
                        context.getAssets(), "fonts/digital.ttf");
                app.setDefaultTypeface(digitalTypeface);
            }
        } catch (Exception e) {
            Logger.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }
    
    /**
     * 3186 and 3188 set all four header titles. 3187 and 3189 only replace the second title, and
     * only when qsid is "166" or the average-price function value is 10000; otherwise the layout's
     * text stays. Only 3188 and 3189 make the date row and picker visible.
     */
    private void updateTitlesByPageType() {
        String qsid = new ResourceStringResolver(ConfigManager.getInstance().getContext()).getString("qsid");
        int showAveragePrice = MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_drwt_query_show_average_price", 0);
        switch (pageType) {
            case 3186: {
                titleText1.setText("成交时间");
                titleText2.setText(R.string.ggt_chengjiao_query_header_cjj);
                titleText3.setText("成交量");
                titleText4.setText("成交额");
                break;
            }
            case 3187: {
                if ("166".equals(qsid) || showAveragePrice == 10000) {
                    titleText2.setText(R.string.weituojia);
                }
                break;
            }
            case 3188: {
                dateLayout.setVisibility(View.VISIBLE);
                timeSetView.setVisibility(View.VISIBLE);
                titleText1.setText("成交时间");
                titleText2.setText(R.string.ggt_chengjiao_query_header_cjj);
                titleText3.setText("成交量");
                titleText4.setText("成交额");
                break;
            }
            case 3189: {
                if ("166".equals(qsid) || showAveragePrice == 10000) {
                    titleText2.setText(R.string.weituojia);
                }
                dateLayout.setVisibility(View.VISIBLE);
                timeSetView.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String title = null;
        switch (pageType) {
            
            case 3187: {
                title = getResources().getString(R.string.ggt_drwt_title);
                break;
            }
            case 3188: {
                title = getResources().getString(R.string.ggt_lscj_title);
                break;
            }
            case 3189: {
                title = getResources().getString(R.string.ggt_lswt_title);
                break;
            }
            default:
                break;
        }
        
        if (title != null) {
            titleStruct.setTitleText(title);
            return titleStruct;
        } else {
            return null;
        }
    }
    
    @Override
    public void onClick(View v) {
        // Both buttons validate the range first and send nothing when it fails.
        if (v == refreshButton) {
            if (!checkQueryDate()) {
                return;
            }
            requestRefresh();
        } else if (v == queryButton) {
            if (!checkQueryDate()) {
                return;
            }
            requestRefresh();
            // 隐藏软键盘
            Button btn = (Button) v;
            InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(btn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        loadDigitalFont(getContext());
    }
    
    @Override
    public void onForeground() {
        applyTheme();
    }
    
    @Override
    public void onPageFinishInflate() {
        
    }
    
    @Override
    public void onRemove() {
        // Drops this page's receiver registration. Each requestRefresh registers it again through
        // getInstanceId.
        ReceiverInstanceRegistry.unregister(this);
    }
    
    @Override
    public void request() {
        // Sends without calling checkQueryDate, using whatever range the picker currently holds.
        requestRefresh();
    }
    
    @Override
    public void onBackground() {
        
    }
    
    @Override
    public void onActivity() {
        
    }
    
    @Override
    public void receive(ResponseData message) {
        if (message instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) message;
            int row = table.getRow();
            // Table size comes from the reply's row count and the active column list. A column
            // whose data or colours are missing stays null text and colour 0 in every row.
            // Example: a reply with 3 rows under defaultColumnIds gives 3 by 11 arrays.
            int col = columnIds.length;
            final int[][] newColors = new int[row][col];
            final String[][] newTable = new String[row][col];
            for (int i = 0; i < col && i < columnIds.length; i++) {
                int id = columnIds[i];
                String[] rowData = table.getData(id);
                int[] rowColor = table.getDataColor(id);
                if (rowData != null && rowColor != null) {
                    for (int j = 0; j < row; j++) {
                        newTable[j][i] = rowData[j];
                        newColors[j][i] = rowColor[j];
                    }
                }
            }
            // receive may run off the UI thread, so the new arrays and the adapter refresh are
            // posted to the view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    dataColors = newColors;
                    dataTable = newTable;
                    resultAdapter.notifyDataSetChanged();
                }
            });
            // With no rows the list is also given emptyTextView so the empty prompt appears. The
            // empty table is still posted first, so the old rows disappear as well.
            if (row == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        codeListView.setEmptyView(emptyTextView);
                    }
                });
                return;
            }
        }
        if (message instanceof ResultMessage) {
            ResultMessage dialogMsg = (ResultMessage) message;
            // Result id 3005 also clears the table before the dialog appears. Every result
            // message, whatever its id, shows its caption and content.
            if (dialogMsg.getId() == 3005) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dataTable = new String[0][0];
                        resultAdapter.notifyDataSetChanged();
                    }
                });
            }
            showDialog(dialogMsg.getCaption(), dialogMsg.getContent());
        }
    }
    
    /**
     * Registers this page as the receiver for one request. If the registry is full, the exception
     * is printed and -1 is returned, and that value is still passed on to the request.
     */
    private int getInstanceId() {
        int instance = -1;
        try {
            instance = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }
    
    /**
     * The request body lists two controls as key=value lines separated by CRLF: ids 36633 and
     * 36634 carry the picker's begin and end dates. The last line has no trailing CRLF.
     */
    public void requestRefresh() {
        String beginTime = timeSetView.getBeginTime();
        String endTime = timeSetView.getEndTime();
        StringBuilder content = new StringBuilder();
        content.append("ctrlcount=2\r\n");
        content.append("ctrlid_0=36633\r\n");
        content.append("ctrlvalue_0=").append(beginTime).append("\r\n");
        content.append("ctrlid_1=36634\r\n");
        content.append("ctrlvalue_1=").append(endTime);
        MiddlewareProxy.request(1830, requestPageId, getInstanceId(), content.toString());
    }
    
    /**
     * Posts to the view thread so it can be called from receive. The dialog's single button only
     * dismisses it.
     */
    public void showDialog(final String caption, final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), caption, content,
                        getResources().getString(R.string.button_ok));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    
    @Override
    public int OnNotifyProcess(String type) {
        return 0;
    }
    
    @Override
    public void unlock() {
        
    }
    
    @Override
    public void lock() {
        
    }
    
    @Override
    public void parseRuntimeParam(BridgeMessage runtimeParam) {
        // Only type 5 carries a menu item, and its menuId picks the variant. An unlisted id leaves
        // pageType, requestPageId and columnIds unchanged, but the title update is still sent.
        if (runtimeParam.getType() == 5) {
            final int purePageId = ((MenuListViewWeituo.MenuItem) runtimeParam.getData()).menuId;
            
            switch (purePageId) {
            
                case 3187: {
                    pageType = 3187;
                    requestPageId = PAGEID_GGT_DRWT;
                    columnIds = alternateColumnIds;
                    break;
                }
                case 3188: {
                    pageType = 3188;
                    requestPageId = PAGEID_GGT_LSCJ;
                    columnIds = defaultColumnIds;
                    break;
                }
                case 3189: {
                    pageType = 3189;
                    requestPageId = PAGEID_GGT_LSWT;
                    columnIds = alternateColumnIds;
                    break;
                }
                default:
                    break;
            }
            // The header update goes through refreshHandler so it runs on that handler's thread.
            // refreshHandler is set in init, so this call needs onFinishInflate to have run
            // already.
            refreshHandler.sendEmptyMessage(UPDATE_PAGE_VIEW);
        }
    }
}
