/*
 * Shows one currency's capital summary in six text rows and fetches it from the trade server.
 * setCapitalItemStatus picks the currency, which decides the frame request() sends to, and sets
 * the reqctrl passed with it. request() registers this view once as a receiver and keeps that id
 * until onRemove. A reply arrives in receive(), is posted to the UI thread, and goes through
 * showDataToView into setTextData, which matches the capital data ids to the value views by
 * position. clearData and initTheme only touch the views, so they work at any time after
 * inflation.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

/**
 * One currency's page of the holdings' capital (1 RMB, 2 USD, 3 HKD): total asset, profit,
 * market value, withdrawable and available cash, asked from the trade server with the page's
 * reqctrl.
 */
public class WeiTuoChiCangPersonalCapitalItemView extends LinearLayout implements ServerDataClient {

    /**
     * Placeholder for a row with no value, also set by clearData.
     */
    private static final String DEFAULT_VALUE = "--";
    /** The capital query's page id. */
    private static final int REQUEST_PAGE_ID = 1807;
    /** Frames of the RMB, USD and HKD capital. */
    private static final int[] FRAME_IDS = new int[] { 2605, 2628, 2629 };
    /** Total asset, total profit, available, market value, withdrawable, frozen. */
    private static final int[] DATA_IDS = new int[] { 36628, 36629, 36625, 36626, 36623, 36624 };
    /**
     * Parallel to DATA_IDS: the value at index i of a reply goes to VIEW_IDS[i], so both arrays
     * must keep the same order and length.
     */
    private static final int[] VIEW_IDS = new int[] { R.id.totalasset_value, R.id.totallosewin_value,
            R.id.canuse_value, R.id.totalworth_value, R.id.canget_value, R.id.djje_value };

    /**
     * Starts at 1 until setCapitalItemStatus changes it, and request() also uses it to pick from
     * FRAME_IDS.
     */
    private int status = 1;
    private String requestParam = "";
    /**
     * -1 means the view is not registered with the receiver registry; request() allocates an id
     * and onRemove releases it.
     */
    private int instanceId = -1;

    public WeiTuoChiCangPersonalCapitalItemView(Context context) {
        super(context);
    }

    public WeiTuoChiCangPersonalCapitalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the page's currency (1 RMB, 2 USD, 3 HKD) and the reqctrl its request carries. */
    public void setCapitalItemStatus(int status, String requestParam) {
        this.status = status;
        this.requestParam = requestParam;
        // findViewById needs the inflated layout, so call this after inflation. Any status other
        // than 2 or 3, such as 0 or 5, falls to the RMB branch.
        TextView currency = (TextView) findViewById(R.id.currency_text);
        ImageView flag = (ImageView) findViewById(R.id.flag_image);
        if (status == 2) {
            currency.setText("美元账户");
            flag.setImageResource(R.drawable.jiaoyi_account_icon_usa);
        } else if (status == 3) {
            currency.setText("港币账户");
            flag.setImageResource(R.drawable.jiaoyi_account_icon_hk);
        } else {
            currency.setText("人民币账户");
            flag.setImageResource(R.drawable.jiaoyi_account_icon_rmb);
        }
    }

    /** The market value's label names the HK Connect part when the account shows it. */
    public void setGGTShiZhiView(boolean show) {
        TextView label = (TextView) findViewById(R.id.totalworth);
        label.setText(show ? "总市值(含港股通)" : getResources().getString(R.string.zongshizhi));
    }

    public void clearData() {
        for (int id : VIEW_IDS) {
            TextView view = (TextView) findViewById(id);
            if (view != null) {
                view.setText(DEFAULT_VALUE);
            }
        }
    }

    public void initTheme() {
        int light = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int line = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        findViewById(R.id.main_layout).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_personal_capital_bg));
        ((TextView) findViewById(R.id.currency_text)).setTextColor(dark);
        for (int id : new int[] { R.id.totalasset, R.id.totallosewin, R.id.totalworth, R.id.canget, R.id.canuse }) {
            ((TextView) findViewById(id)).setTextColor(light);
        }
        for (int id : VIEW_IDS) {
            TextView view = (TextView) findViewById(id);
            // The profit row is left out because setTextData colours it by sign, and a theme
            // switch keeps that colour.
            if (view != null && id != R.id.totallosewin_value) {
                view.setTextColor(dark);
            }
        }
        findViewById(R.id.vline1).setBackgroundColor(line);
        findViewById(R.id.vline2).setBackgroundColor(line);
        findViewById(R.id.hline).setBackgroundColor(line);
    }

    public void onRemove() {
        // Only a registered view is released, and resetting to -1 lets a later request() register
        // it again.
        if (instanceId != -1) {
            ReceiverInstanceRegistry.release(this);
            instanceId = -1;
        }
    }

    /** Asks the trade server for this page's capital. */
    @Override
    public void request() {
        // The id is allocated once and reused on every later request. If the registry is full,
        // nothing is sent and instanceId stays -1, so the next call tries again.
        if (instanceId == -1) {
            try {
                instanceId = ReceiverInstanceRegistry.allocate(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                return;
            }
        }
        // Status is clamped to an index: 1 picks 2605, 2 picks 2628 and 3 picks 2629. A status of
        // 0 or less picks index 0, and anything above 3 picks index 2.
        MiddlewareProxy.request(FRAME_IDS[Math.max(0, Math.min(status, 3) - 1)], REQUEST_PAGE_ID, instanceId, requestParam);
    }

    @Override
    public void receive(ResponseData data) {
        // Only table replies are shown; any other reply is ignored.
        if (data instanceof StuffTableStruct) {
            final StuffTableStruct table = (StuffTableStruct) data;
            // post runs the update on the view's UI thread, where the TextViews may be changed.
            post(new Runnable() {
                @Override
                public void run() {
                    showDataToView(table);
                }
            });
        }
    }

    /** Shows the capital table's values (the capital data ids) on this page. */
    public void showDataToView(StuffTableStruct data) {
        if (data == null) {
            return;
        }
        // Each data id yields a column array from the table, and setTextData reads only its first
        // entry.
        String[][] values = new String[DATA_IDS.length][];
        int[][] colors = new int[DATA_IDS.length][];
        for (int i = 0; i < DATA_IDS.length; i++) {
            values[i] = data.getData(DATA_IDS[i]);
            colors[i] = data.getDataColor(DATA_IDS[i]);
        }
        setTextData(values, colors);
    }

    public void setCHiCangSyncTime(String time) {
        TextView view = (TextView) findViewById(R.id.sync_time_view);
        // A null time leaves the previous text in place.
        if (view != null && time != null) {
            view.setText(time);
        }
    }

    /**
     * Fills the rows in the capital data ids' order: total asset, profit (red up, blue down),
     * available, market value, withdrawable, frozen.
     */
    public void setTextData(String[][] data, int[][] colors) {
        // The loop stops at the shorter of the views and the data, so rows past the end of the
        // data keep their old text.
        for (int i = 0; i < VIEW_IDS.length && i < data.length; i++) {
            TextView view = (TextView) findViewById(VIEW_IDS[i]);
            if (view == null) {
                continue;
            }
            // A null, zero-length or empty first value shows the placeholder and leaves the row's
            // colour as it was.
            String value = data[i] != null && data[i].length > 0 ? data[i][0] : null;
            if (TextUtils.isEmpty(value)) {
                view.setText(DEFAULT_VALUE);
                continue;
            }
            if (VIEW_IDS[i] == R.id.totallosewin_value) {
                // An unparsable value keeps profit at 0, so it gets the neutral colour and no
                // sign. For example, "12.5" becomes red "+12.5", "-3" stays blue "-3", and "0.00"
                // is black.
                double profit = 0;
                try {
                    profit = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    // shown as it is, in the neutral colour
                }
                view.setTextColor(ThemeManager.getColor(getContext(),
                        profit > 0 ? R.color.new_red : profit < 0 ? R.color.new_blue : R.color.new_black));
                if (profit > 0 && !value.startsWith("+")) {
                    value = "+" + value;
                }
            }
            view.setText(value);
        }
    }
}
