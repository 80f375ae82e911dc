/*
 * A tab page that queries records between a begin and an end date chosen in a WTTimeSetView and
 * lists each returned row as a red heading plus a two-column grid of values. Queries start from
 * three places: the query button, the page coming to the foreground (both through queryByDate) and
 * date changes reported to the listener registered in init. Each path rejects a date later than
 * today, or a begin later than the end, with a toast and sends nothing. Otherwise it passes both
 * dates to request0. The inherited request() is overridden to do nothing.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AppUtils;
import unnamed.GridItemViewHolder;
import unnamed.TradeRequestBuilder;
import unnamed.TablePageAdapter;
import unnamed.ToastUtil;

/**
 * 场外成交查询页面
 */
public class OTCCJCX extends MTabLinearLayout implements View.OnClickListener {
    /**
     * Field ids whose values fill each row's grid, in this order, read by bindItem through
     * getRowValues.
     */
    public static final int[] queryFieldIds = {
            2607,
            2606,
    };
    private WTTimeSetView timeSetView;
    private Button queryButton;

    public OTCCJCX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dates are compared as parsed integers, so the picker strings must be digits only; parseInt
     * throws on anything else, and the order holds only if every date has the same width with the
     * year first.
     */
    private void queryByDate() {
        String beginTime = timeSetView.getBeginTime();
        String endTime = timeSetView.getEndTime();
        // AppUtils.today() is parsed again for each side; if either date is past it, the
        // date_error1 toast is shown and nothing is sent.
        if (Integer.parseInt(endTime) > Integer.parseInt(AppUtils.today())
                || Integer.parseInt(beginTime) > Integer.parseInt(AppUtils.today())) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.date_error1), 2000, 1).show();
            return;
        }
        // A begin of 105 against an end of 101 fails here and shows date_error; equal dates pass.
        if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.date_error), 2000, 1).show();
            return;
        }
        // Each request id is paired with the string at the same index: 36633 with the begin date
        // and 36634 with the end date.
        request0(TradeRequestBuilder.withParams(
                new int[]{36633, 36634},
                new String[]{beginTime, endTime}
        ).build());
    }

    private void init() {
        timeSetView = findViewById(R.id.date2_select);
        timeSetView.setQueryTime(0);
        queryButton = findViewById(R.id.date2_select_btn_cx);
        queryButton.setOnClickListener(this);

        // shouldRequestData repeats queryByDate's checks, and onDateChanged sends the same
        // request; edit both copies together or the button and the picker will disagree.
        timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {

            @Override
            public void onDateChanged(String beginTime, String endTime) {
                request0(TradeRequestBuilder.withParams(
                        new int[]{36633, 36634},
                        new String[]{beginTime, endTime}
                ).build());
            }

            @Override
            public boolean shouldRequestData(String beginTime, String endTime) {
                if (Integer.parseInt(endTime) > Integer.parseInt(AppUtils.today())
                        || Integer.parseInt(beginTime) > Integer.parseInt(AppUtils.today())) {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.date_error1), 2000, 1).show();
                    return false;
                }
                if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.date_error), 2000, 1).show();
                    return false;
                }
                return true;
            }
        });
    }

    private void initTheme(){
        queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3640;
        PAGE_ID = 22263;
    }

    @Override
    public TablePageAdapter createTableAdapter(final Context context) {
        // Colors are resolved once per adapter and captured by the binder, so a later theme change
        // shows only after the adapter is rebuilt.
        final int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        final int bgColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);
        return new TablePageAdapter(getContext(), R.layout.view_otc_cd_list_item) {
            @Override
            public void bindItem(GridItemViewHolder holder, TableLine item, int position) {
                // Values "A" and "B" for the two ids produce the heading "A(B)".
                holder.setText(R.id.name,
                        model.getValue(position, 2607) + "("
                        + model.getValue(position, 2606) + ")");
                holder.setTextColor(R.id.name, redColor);
                holder.getItemView().setBackgroundColor(bgColor);
                List<String> info = model.getRowValues(position, OTCCJCX.queryFieldIds);
                final GridView gridView = (GridView) holder.findView(R.id.gridView);
                gridView.setNumColumns(2);
                // A new ArrayAdapter is built on every bind; getView recolors each TextView cell
                // with the theme's dark text color.
                gridView.setAdapter(new ArrayAdapter<String>(OTCCJCX.this.getContext(),
                        R.layout.view_otc_cc_gridview_text, info) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(darkTextColor);
                        }
                        return view;
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        // queryButton is the only view given this listener, in init.
        if (v == queryButton) {
            queryByDate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run first, because initTheme uses the queryButton that init looks up.
        init();
        initTheme();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Each return to the foreground queries again with the picker's current range.
        queryByDate();
    }

    @Override
    public void request() {
        // do nothing
    }
}
