/*
 * Wraps a child request view in a date-range page: a Date2Select picker supplies start and end
 * dates, and each query is sent through the child found by id rather than through this page, so
 * the child receives the reply. The frame id and list page id come from XML attributes read in the
 * constructor. Runtime parameters set the title and the rzrq flag before any query is built. After
 * onFinishInflate binds the child, lifecycle calls are forwarded to it, and request() reads the
 * picker's current dates.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.Date2Select;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.RequestHost;
import unnamed.TradeRequestParams;
import unnamed.TitleStruct;

public class ListViewWDate extends MLinearLayout {
    private Date2Select dateSelect;
    private PageComponent lifecycleView;
    public RequestHost requestView;
    /**
     * Page id sent with each child request; it stays -1 unless the layout's ListViewWDate
     * attributes set index 1.
     */
    public int LV_PAGE_ID = -1;
    /**
     * Only parseRuntimeParam sets this. Once true it stays true, and every later query carries the
     * extra 2016 field.
     */
    private boolean isRzrqMode = false;
    private String titleText = null;

    public ListViewWDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    /**
     * Static entry point used by the picker's listener; it delegates to the private sendQuery.
     */
    public static void forwardQueryDate(ListViewWDate page, String startDate, String endDate) {
        page.sendQuery(startDate, endDate);
    }

    /**
     * 读取配置(xml)属性值
     *
     * @param context 上下文
     * @param attrs   配置属性集合
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // A view built without attributes keeps FRAME_ID at the inherited 3640 and LV_PAGE_ID at
        // -1.
        if (context == null || attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListViewWDate);
        // Index 0 overrides the inherited FRAME_ID with a default of 3640, and index 1 feeds
        // LV_PAGE_ID with a default of -1.
        FRAME_ID = ta.getInteger(0, 3640);
        LV_PAGE_ID = ta.getInteger(1, -1);
        ta.recycle();
    }

    private void sendQuery(String startDate, String endDate) {
        // If no child implements RequestHost, the query is dropped silently.
        if (requestView != null) {
            TradeRequestParams rb = TradeRequestBuilder.create();
            rb.put(36633, startDate);// 开始日期
            rb.put(36634, endDate);// 结束日期
            if (isRzrqMode) {
                rb.put(2016, "rzrq");
            }
            // Uses the three-argument overload so the child sends with this page's frame and list
            // page ids instead of its own.
            requestView.request0(FRAME_ID, LV_PAGE_ID, rb.build());
        }
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void request() {
        sendQuery(dateSelect.getStartDate(), dateSelect.getEndDate());
    }

    /**
     * Runs after the superclass has called initRequest, because the child and the picker can only
     * be found once inflation is done. The child is cast only to the interfaces it implements, so
     * either field can stay null.
     */
    private void init() {
        View lvWDate = findViewById(R.id.list_view_w_date);
        if (lvWDate instanceof RequestHost) {
            requestView = (RequestHost) lvWDate;
        }
        if (lvWDate instanceof PageComponent) {
            lifecycleView = (PageComponent) lvWDate;
        }

        dateSelect = (Date2Select) findViewById(R.id.date2_select);
        dateSelect.setDefaultDate(0);
        dateSelect.registerOnQueryListener(new Date2Select.OnQueryListener() {
            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                ListViewWDate.forwardQueryDate(ListViewWDate.this, startDate, endDate);
            }
        });
    }

    @Override
    public TitleStruct getTitleStruct() {
        // With no recognized runtime id the title stays null, and no title struct is returned.
        if (TextUtils.isEmpty(titleText)) {
            return null;
        }
        TitleStruct ts = new TitleStruct();
        ts.setTitle(titleText);
        return ts;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        lifecycleView.onBackground();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        lifecycleView.onForeground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        lifecycleView.onRemove();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

        // A missing or non-numeric value leaves t at 0, which matches no branch, so the title and
        // flag keep their earlier values. For example, "3884" sets only the title, while "3984"
        // also turns on the rzrq flag.
        int t = 0;
        if (null != bridgeMessage) {
            String value = bridgeMessage.getData().toString();
            try {
                t = Integer.parseInt(value);
            } catch (Exception e) {
            }
            // 根据页面id设置标题，部分页面为融资融券模式
            if (t == 3984) {
                isRzrqMode = true;
                titleText = "委托查询";
            } else if (t == 3884) {
                titleText = "委托查询";
            } else if (t == 3841) {
                titleText = "结果查询";
            }else if (t==3941){
                isRzrqMode = true;
                titleText = "结果查询";
            }
        }
    }
}
