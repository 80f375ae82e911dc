/*
 * Queries trading records for a date range chosen in a WTTimeSetView and lists each returned row
 * as a name line above a two-column grid. A query goes out each time the page comes to the
 * foreground, when the query button is tapped, and when the view's date listener fires, always
 * with the begin and end dates as fields 36633 and 36634. initRequest sets frame 3640 and page
 * 22262, and a type-5 runtime parameter switches the page id to 22264, which also changes the
 * title.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.GridItemViewHolder;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.TablePageAdapter;
import unnamed.TitleStruct;
import unnamed.TradePageIds;
import unnamed.ToastUtil;
import unnamed.AppUtils;
import unnamed.ViewFactory;

public class OTCJYJL extends MTabLinearLayout implements BaseComponentContainer, View.OnClickListener {

    /**
     * Fields shown in each item's grid, in this order: 2607, then 2606.
     */
    public static final int[] columnIds = { 2607, 2606 };

    /**
     * Supplies the begin and end dates as digit strings that must parse as integers; it is set in
     * init, so onForeground and parseRuntimeParam depend on inflation having finished.
     */
    private WTTimeSetView timeSetView;

    private Button queryButton;

    public OTCJYJL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // init must run before initTheme, which styles the button that init looks up.
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        queryByDate();
    }

    /**
     * The dates are compared as integers in the same digit format as AppUtils.today(), so
     * numeric order matches date order. A future begin or end date is reported before a reversed
     * range. The request is sent only when both checks pass, under fields 36633 (begin) and 36634
     * (end).
     */
    private void queryByDate() {
        String beginTime = timeSetView.getBeginTime();
        String endTime = timeSetView.getEndTime();

        int endTimeInt = Integer.parseInt(endTime);
        int nowDateInt = Integer.parseInt(AppUtils.today());
        int beginTimeInt = Integer.parseInt(beginTime);
        if (endTimeInt > nowDateInt || beginTimeInt > nowDateInt) {
            String dateError = getResources().getString(R.string.date_error1);
            int displayTime = 2000;
            int animationType = 1;
            ToastUtil.makeToast(getContext(), dateError, displayTime, animationType).show();
        } else if (beginTimeInt > endTimeInt) {
            String dateError = getResources().getString(R.string.date_error);
            int displayTime = 2000;
            int animationType = 1;
            ToastUtil.makeToast(getContext(), dateError, displayTime, animationType).show();
        } else {
            String[] valuesObj = { beginTime, endTime };
            int[] ids = { 36633, 36634 };
            TradeRequestParams params = TradeRequestBuilder.buildParams(ids, valuesObj);
            request0(params.build());
        }
    }

    /**
     * Does nothing; data is requested only through queryByDate and the date listener.
     */
    @Override
    public void request() {

    }
    private void init() {
        timeSetView = (WTTimeSetView) findViewById(R.id.date2_select);
        // Starts with query time 0; parseRuntimeParam may later change it to 6.
        timeSetView.setQueryTime(0);
        queryButton = (Button) findViewById(R.id.date2_select_btn_cx);

        queryButton.setOnClickListener(this);

        timeSetView.registerDateChangeListener((new WTTimeSetView.DateChangeListener() {

            @Override
            public void onDateChanged(String beginTime, String endTime) {

                // Sends the same two-field request as queryByDate, without checking the dates
                // itself.
                String[] valuesObj = { beginTime, endTime };
                int[] ids = { 36633, 36634 };
                TradeRequestParams params = TradeRequestBuilder.buildParams(ids, valuesObj);
                request0(params.build());
            }

            @Override
            public boolean shouldRequestData(String beginTime, String endTime) {
                // Makes the same checks in the same order as queryByDate, but reports an error
                // with a short standard Toast and returns false on either error.
                boolean isValidate = true;
                String errMsg = null;
                if (Integer.parseInt(endTime) > Integer.parseInt(AppUtils.today()) || Integer.parseInt(beginTime) > Integer.parseInt(AppUtils.today())) {
                    isValidate = false;
                    errMsg = getResources().getString(R.string.date_error1);
                } else if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
                    isValidate = false;
                    errMsg = getResources().getString(R.string.date_error);
                }

                if (!isValidate) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }

        }));
    }

    private void initTheme() {
        queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        // Theme colours are resolved once and captured by every bound row.
        final int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int newRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
        final int listItemBgColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);
        return new TablePageAdapter(getContext(), R.layout.view_otc_cd_list_item) {

            @Override
            public void bindItem(GridItemViewHolder holder, TableLine rowValues, int index) {
                // The name line is field 2607 followed by field 2606 in brackets, the same two
                // fields the grid shows.
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(model.getValue(index, 2607));
                nameBuilder.append("(");
                nameBuilder.append(model.getValue(index, 2606));
                nameBuilder.append(")");
                holder.setText(R.id.name, nameBuilder);

                holder.setTextColor(R.id.name, newRedColor);
                holder.getConvertView().setBackgroundColor(listItemBgColor);

                List<String> datas = model.getRowValues(index, columnIds);
                GridView gridView = (GridView) holder.findView(R.id.gridView);
                gridView.setNumColumns(2);
                gridView.setAdapter(new ArrayAdapter(getContext(), R.layout.view_otc_cc_gridview_text, datas) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(textDarkColor);
                        }
                        return view;
                    }
                });

            }

        };
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The default title becomes "委托查询" when the otc_kh_fxcp flag equals 10000; page 22264
        // overrides both with "交割单查询", because that check runs last.
        int otc = MiddlewareProxy.getFunctionManager().getInt("otc_kh_fxcp", 0);
        String title = getResources().getString(R.string.otc_jylv_title);
        if (otc == 10000) {
            title = "委托查询";
        }
        if (PAGE_ID == 22264) {
            title = "交割单查询";
        }
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(ViewFactory.createTitleView(getContext(), title));
        return titleStruct;
    }

    @Override
    public void initRequest() {
        // Resets both ids each time it runs; parseRuntimeParam can move PAGE_ID to 22264.
        FRAME_ID = 3640;
        PAGE_ID = 22262;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param == null) {
            return;
        }
        // Type 5 switches this page to the 22264 variant. Query time 6 is preset only when
        // TradePageIds.getQsid() is "75". timeSetView must already be inflated here.
        if (param.getType() == 5) {
            PAGE_ID = 22264;
            String qsId = TradePageIds.getQsid();
            if ("75".equals(qsId)) {
                this.timeSetView.setQueryTime(6);
            }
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
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the query button is handled; clicks from any other view are ignored.
        if (v == queryButton) {
            queryByDate();
        }
    }

}
