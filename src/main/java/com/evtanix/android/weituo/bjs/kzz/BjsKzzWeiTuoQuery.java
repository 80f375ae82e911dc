/*
 * Shows a date-filtered list of convertible-bond entrusts in a table. After inflation it wires the
 * date selector, whose query callback clears the table and calls request. request sends the
 * selector's start and end dates, a status flag chosen from the page id in onForeground, and the
 * source "kzz_all". It sends them to frame 3661, page 22706, which initRequest sets.
 */
package com.evtanix.android.weituo.bjs.kzz;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;

/**
 * 北交所 可转债委托查询界面
 */
public class BjsKzzWeiTuoQuery extends MLinearLayout {

    /**
     * Status values sent under control 2021: "1" on pages 4974 and 4975, "3" on any other page.
     */
    private static final String FLAG_ACTIVE = "1";
    private static final String FLAG_INACTIVE = "3";
    private int currentPageId;
    private Date2SelectStyle3 dateSelector;
    private NormalTableComponent tableComponent;
    private String statusFlag;
    private boolean defaultSevenDays;

    public BjsKzzWeiTuoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        // Attribute index 1 of WTQUERY; when it is absent the default window is 0 days instead of
        // 7.
        defaultSevenDays = array.getBoolean(1, false);
        array.recycle();
    }

    /**
     * 点击查询按钮的监听
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    private void onDateQuery(String startDate, String endDate) {
        // The dates passed in are not used; request reads them again from dateSelector after the
        // old rows are cleared.
        tableComponent.onRemove();
        request();
    }

    private void init() {
        tableComponent = (NormalTableComponent) findViewById(R.id.wt_list);
        dateSelector = findViewById(R.id.date3_select);
        if (defaultSevenDays) {
            dateSelector.setDefaultDate(7);
        } else {
            dateSelector.setDefaultDate(0);
        }
        dateSelector.registerOnQueryListener(this::onDateQuery);
    }

    @Override
    public void initRequest() {
        PAGE_ID = 22706;
        FRAME_ID = 3661;
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
        init();
    }

    @Override
    public void onForeground() {
        currentPageId = MiddlewareProxy.getCurrentPageId();
        // Only sets the flag and sends no request itself; until the first call statusFlag is null.
        if (currentPageId == 4975 || currentPageId == 4974) {
            statusFlag = FLAG_ACTIVE;
        } else {
            statusFlag = FLAG_INACTIVE;
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (tableComponent != null) {
            tableComponent.onRemove();
        }
    }

    @Override
    public void request() {
        // Skips the request until onFinishInflate has found the table.
        if (tableComponent != null) {
            TradeRequestParams params = TradeRequestBuilder.newParams();
            params.putString(36633, dateSelector.getStartDate());
            params.putString(36634, dateSelector.getEndDate());
            params.putString(2021, statusFlag);
            params.putString(2022, "kzz_all");
            tableComponent.request0(FRAME_ID, PAGE_ID, params);
        }
    }
}
