/*
 * A layout that inflates one of three table layouts and hosts a NormalTableComponent inside a
 * pull-to-refresh container. When a date-picker style is set, it also hosts a WTTimeSetView whose
 * range is validated before each query. XML attributes are read in the constructor, then
 * onFinishInflate inflates the chosen layout and binds views, so the style flags must be known
 * before inflation. initRequest builds a request from the date range and, with paging on, from
 * startIndex and pageSize, then sends it through the table component; notifyStructData reads the
 * total row count from the reply and updates the refresh and load-more state. Pulling down pages
 * back and pulling up pages forward, each moving startIndex by pageSize.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.evtanix.android.component.push.base.SmartRefreshLayoutExt;
import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.view.base.MConstraintLayout;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.NormalTableDataListener;
import unnamed.DateUtils;
import unnamed.IntBounds;
import unnamed.LoadMoreListener;
import unnamed.RefreshListener;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.RefreshLayout;
import unnamed.ResponseData;
import unnamed.ToastUtil;
import unnamed.UiThreadDispatcher;

/**
 * 通用表格组件，支持分页加载和日期区间选择
 */
public class WeiTuoNormalTableComponet extends MConstraintLayout implements RefreshListener, LoadMoreListener,
        NormalTableDataListener {

    /**
     * Request keys for the first-row offset and the row count, sent only when paging is enabled.
     */
    public static final int ROW_START_PARAM = 36694;
    public static final int ROW_COUNT_PARAM = 36695;

    /**
     * 开始日期
     */
    public static final int BEGIN_DATE_PARAM = 36633;

    /**
     * 结束日期
     */
    public static final int END_DATE_PARAM = 36634;
    private static final String RANGE_FORMAT = "%d-%d (共%d条)";

    /**
     * 内部适配slidetabeComponent
     */
    private NormalTableComponent tableComponent;

    /**
     * 布局生成器
     */
    public LayoutInflater inflater;

    public SmartRefreshLayoutExt refreshLayout;

    public WTTimeSetView timeSetView;

    /**
     * 起始位置索引
     */
    public int startIndex = 0;

    /**
     * 每次请求数目
     */
    public int pageSize = 30;

    /**
     * Function id for normal queries; -1 makes initRequest send nothing.
     */
    public int functionId = -1;
    /**
     * Alternate function id used when the request carries no end date; -1 disables it and keeps
     * the dates always sent.
     */
    public int dateFunctionId = -1;
    /**
     * 最大查询天数，-1 表示不限制
     */
    public int maxDateRangeDays = 365;

    /**
     * 是否需要分页支持
     */
    public boolean pagingEnabled;
    /**
     * Either flag selects a date-picker layout and enables date validation and date parameters;
     * style1 wins when both are set.
     */
    public boolean datePickerStyle1;
    public boolean datePickerStyle4;

    /**
     * 总条数
     */
    private int totalRows;

    private ClassicsHeader header;
    private ClassicsFooter footer;

    /**
     * Only this constructor reads configuration; the one-argument form keeps the field defaults.
     */
    public WeiTuoNormalTableComponet(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public WeiTuoNormalTableComponet(Context context) {
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.WeiTuoNormalTableComponet, -1, 0);
        // Attributes are read by position in the styleable array, so these indices must match the
        // declaration order of R.styleable.WeiTuoNormalTableComponet.
        pagingEnabled = styled.getBoolean(6, false);
        datePickerStyle1 = styled.getBoolean(0, false);
        datePickerStyle4 = styled.getBoolean(1, false);

        maxDateRangeDays = styled.getInteger(2, 365);

        functionId = styled.getInteger(4, -1);
        // FRAME_ID is inherited; its current value is the default when the attribute is absent.
        FRAME_ID = styled.getInteger(3, FRAME_ID);
        dateFunctionId = styled.getInteger(5, -1);

        styled.recycle();
    }

    /**
     * Needs the layout from inflateLayout. The table, refresh layout, header and footer ids are
     * looked up in every variant, and timeset only in the date-picker ones.
     */
    private void bindViews() {
        tableComponent = findViewById(R.id.ntc_table);
        tableComponent.setNormalTableDataDelegatListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load more runs only on an explicit pull, and both gestures are enabled only when paging
        // is on.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // 是否需要支持分页
        refreshLayout.setEnableRefresh(pagingEnabled);
        refreshLayout.setEnableLoadMore(pagingEnabled);

        header = (ClassicsHeader) refreshLayout.findViewById(R.id.header);
        footer = (ClassicsFooter) refreshLayout.findViewById(R.id.footer);

        if (datePickerStyle1 || datePickerStyle4) {
            timeSetView = this.findViewById(R.id.timeset);
            timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {

                @Override
                public void onDateChanged(String beginTime, String endTime) {
                    // A new range restarts at the first page.
                    resetStartIndex();
                    // 去请求数据
                    initRequest();
                }

                @Override
                public boolean shouldRequestData(String beginTime, String endTime) {
                    // The callback's arguments are replaced with the view's current values before
                    // checking.
                    beginTime = timeSetView.getBeginTime();
                    endTime = timeSetView.getEndTime();
                    // Dates are yyyyMMdd strings compared as integers, which keeps calendar order.
                    // A begin or end date after today is rejected first, then a begin date after
                    // the end date.
                    if (Integer.parseInt(endTime) > Integer.parseInt(AppUtils.today())
                            || Integer.parseInt(beginTime) > Integer.parseInt(AppUtils.today())) {
                        ToastUtil.makeText(getContext(),
                                getResources().getString(R.string.date_error1),
                                2000).show();
                        return false;
                    }
                    if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
                        ToastUtil.makeText(getContext(),
                                getResources().getString(R.string.date_error),
                                2000).show();
                        return false;
                    }

                    // 判断日期区间是否超限
                    if (maxDateRangeDays != -1) {
                        long startTimeTime = DateUtils.parseTimeMillis(beginTime, "yyyyMMdd");
                        long endTimeTime = DateUtils.parseTimeMillis(endTime, "yyyyMMdd");

                        // Whole days between the dates, by integer division of milliseconds; with
                        // the default limit of 365 a 366-day span is rejected and a 365-day span
                        // passes.
                        int i = (int) ((endTimeTime - startTimeTime) / (24 * 60 * 60 * 1000));

                        if (i > maxDateRangeDays) {
                            ToastUtil.makeText(getContext(),
                                    "查询日期不得超过" + maxDateRangeDays + "天",
                                    2000).show();
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void resetStartIndex() {
        startIndex = 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        inflateLayout();
        bindViews();
    }

    /**
     * 构建请求参数，配置了dateFunctionId且日期为当天时不带日期参数
     *
     * @return 请求参数
     */
    public TradeRequestParams getRequestTextParam() {
        // Without a date picker the parameters hold no dates.
        TradeRequestParams builder = TradeRequestBuilder.create();

        if (datePickerStyle1 || datePickerStyle4) {
            if (dateFunctionId != -1) {
                // 判断 日期是否为当前日期
                String beginTime = timeSetView.getBeginTime();
                String endTime = timeSetView.getEndTime();
                // With dateFunctionId set, the dates are omitted only when both begin and end are
                // today; their absence later selects dateFunctionId in initRequest.
                if (!DateUtils.isToday(beginTime, true) || !DateUtils.isToday(endTime, true)) {
                    builder.put(BEGIN_DATE_PARAM, timeSetView.getBeginTime());
                    builder.put(END_DATE_PARAM, timeSetView.getEndTime());
                }
            } else {
                builder.put(BEGIN_DATE_PARAM, timeSetView.getBeginTime());
                builder.put(END_DATE_PARAM, timeSetView.getEndTime());
            }
        }
        return builder;
    }

    private String getRequestText() {
        // Paging adds the offset and page size; for example, startIndex 60 with pageSize 30
        // requests 30 rows starting at offset 60.
        if (pagingEnabled) {
            return getRequestTextParam()
                    .put(ROW_START_PARAM, String.valueOf(startIndex))
                    .put(ROW_COUNT_PARAM, String.valueOf(pageSize))
                    .build();
        } else {
            return getRequestTextParam().build();
        }
    }

    @Override
    public void initRequest() {
        if (functionId != -1) {
            String requestText = getRequestText();
            // The function id is chosen by whether the built text contains the end-date key's
            // number as a substring.
            tableComponent.request(FRAME_ID,
                    (dateFunctionId != -1 && !requestText.contains(String.valueOf(END_DATE_PARAM)))
                            ? dateFunctionId : functionId,
                    getRequestText());
        }
    }

    @Override
    public void notifyStructData(final ResponseData data) {
        // Only paged replies of table type update the counters and refresh state.
        if (data instanceof StuffTableStruct && pagingEnabled) {
            final StuffTableStruct table = (StuffTableStruct) data;
            // 获取总条数
            int dataType = table.getDataType(34056) & 0x7000;
            if (dataType == 8192) {
                Object counter = table.getExtData(34056);
                // 数据请求总数
                if (counter instanceof Integer) {
                    this.totalRows = (int) counter;
                } else {
                    totalRows = table.getRow();
                }
            }
            // The UI updates below are posted through UiThreadDispatcher rather than applied
            // directly.
            UiThreadDispatcher.post(this, new Runnable() {
                @Override
                public void run() {
                    // More data exists when this page came back full and the next offset is below
                    // the total. With pageSize 30 and 100 rows in total, startIndex 60 keeps
                    // load-more on (90 < 100), while startIndex 90 shows no more data (120 is not
                    // below 100).
                    if (pageSize <= table.getRow()
                            && startIndex + pageSize < totalRows) {
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Pulling down goes to the previous page, so refresh is off on the first page.
                    // On later pages the header shows the range; for example, startIndex 30 with
                    // pageSize 30 gives 1-31 (共100条).
                    if (startIndex == 0) {
                        refreshLayout.setEnableRefresh(false);
                    } else if (startIndex > 0) {
                        refreshLayout.setEnableRefresh(true);
                        header.setLastUpdateText(String.format(Locale.CHINA
                                , RANGE_FORMAT, startIndex - pageSize + 1
                                , startIndex + 1, totalRows));
                    }

                    // Ends whichever gesture triggered this request.
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadMore();
                    } else if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        }
    }

    /**
     * Range changes from the slide table are ignored.
     */
    @Override
    public void notifySlideTableModel(IntBounds range) {
    }

    /**
     * style1 takes precedence over style4; with neither flag the plain table layout is used.
     */
    public void inflateLayout() {
        int layoutId = R.layout.normal_column_table;

        if (datePickerStyle1) {
            layoutId = R.layout.normal_column_table_datepicker_style1;
        } else if (datePickerStyle4) {
            layoutId = R.layout.normal_column_table_datepicker_style4;
        }

        inflater.inflate(layoutId, this);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Steps back one page without going below 0; for example, startIndex 30 with pageSize 30
        // becomes 0, and the header shows 1-31 before the request.
        startIndex = Math.max(0, startIndex - pageSize); //加载上一页
        header.setLastUpdateText(String.format(Locale.CHINA, RANGE_FORMAT
                , startIndex + 1, startIndex + 1 + pageSize, totalRows));
        initRequest();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pulling down is enabled because a previous page now exists; for example, startIndex 0
        // becomes 30 and the footer reads 31-61 with the current total.
        refreshLayout.setEnableRefresh(true);
        startIndex += pageSize;//加载下一页
        footer.getTitleText().setText(String.format(Locale.CHINA, RANGE_FORMAT
                , startIndex + 1, startIndex + 1 + pageSize, totalRows));
        initRequest();
    }
}
