/*
 * Fills one holdings row for an account and fetches its capital figures. initData shows the broker
 * name and masked account, takes a slot in ReceiverInstanceRegistry and buffers a capital request.
 * On every path except a missing item or account it tells requestAddListener that its turn is
 * done. receive takes the first value of the total-asset and profit columns. It posts the display
 * strings to the UI thread and reports the parsed numbers through arrive. totalAsset, profit and
 * showZCInfo together decide what showValues renders, and destory gives the registry slot back.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.ChiCangListComponent;
import com.evtanix.android.weituo.moni.HXMoniSlideView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.AccountInfo;
import unnamed.AccountNavigator;
import unnamed.ServerDataClient;
import unnamed.HangQingRequestAddListener;
import unnamed.OnYkDataArriveListener;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ShowZCInfoChangeListener;
import unnamed.YkData;

/**
 * One account's row in the holdings list: broker, masked account, total asset and profit; slid
 * left it shows the delete button. The capital is asked from the trade server for the account
 * logged in to trade; other accounts show "--".
 */
public class SlideViewChiCang extends HXMoniSlideView implements ShowZCInfoChangeListener, ServerDataClient {

    private static final String DEFAULT_VALUE = "--";
    /**
     * Shown in place of both figures while showZCInfo is false.
     */
    private static final String HIDDEN_VALUE = "****";
    /** The capital query (frame, page, request control) and its total asset and profit ids. */
    private static final int FRAME_CAPITAL = 2605;
    private static final int PAGE_CAPITAL = 1807;
    private static final int ID_TOTAL_ASSET = 36628;
    private static final int ID_PROFIT = 36629;

    private ChiCangListComponent.ChiCangItem item;
    private HangQingRequestAddListener requestAddListener;
    private OnYkDataArriveListener ykDataArriveListener;
    /**
     * -1 means no registry slot is held; destory checks this before releasing.
     */
    private int instanceId = -1;
    /**
     * Display strings read by showValues; they stay "--" until a reply arrives or clearDataUi
     * resets them.
     */
    private String totalAsset = DEFAULT_VALUE;
    private String profit = DEFAULT_VALUE;
    private boolean showZCInfo = true;

    public SlideViewChiCang(Context context) {
        super(context);
    }

    public SlideViewChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHangQingRequestAddListener(HangQingRequestAddListener listener) {
        requestAddListener = listener;
    }

    public void setOnYkDataArriveListener(OnYkDataArriveListener listener) {
        ykDataArriveListener = listener;
    }

    public void initTheme() {
        int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int light = ThemeManager.getColor(getContext(), R.color.text_light_color);
        findViewById(R.id.chicang_item_content).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));
        ((TextView) findViewById(R.id.chicang_item_qsname)).setTextColor(dark);
        ((TextView) findViewById(R.id.chicang_item_account)).setTextColor(light);
        ((TextView) findViewById(R.id.chicang_item_zzc)).setTextColor(dark);
    }

    public void clearDataUi() {
        totalAsset = DEFAULT_VALUE;
        // With profit back to "--", showValues also turns the profit colour back to neutral.
        profit = DEFAULT_VALUE;
        ((TextView) findViewById(R.id.chicang_item_qsname)).setText(DEFAULT_VALUE);
        ((TextView) findViewById(R.id.chicang_item_account)).setText(DEFAULT_VALUE);
        showValues();
    }

    /**
     * Shows the account's broker and masked account, then asks its capital: the request goes into
     * the buffer and the list flushes it once every row has added its own. An account that is not
     * logged in to trade has no capital to ask and counts as arrived with none.
     */
    public void initData(ChiCangListComponent.ChiCangItem item) {
        this.item = item;
        // With no item or account nothing is shown or asked, and requestAddListener is not told
        // either.
        if (item == null || item.account == null) {
            return;
        }
        AccountInfo account = item.account;
        ((TextView) findViewById(R.id.chicang_item_qsname)).setText(AccountNavigator.formatQsName(item.qsName));
        ((TextView) findViewById(R.id.chicang_item_account)).setText(AccountInfo.maskAccount(account.getAccount()));
        if (!AccountNavigator.hasAccountData(account)) {
            // Reports equity 0 and profit 0 for this account to the arrival listener.
            arrive(0, 0);
            // its turn in the buffer counts all the same, so the others' requests still go out
            if (requestAddListener != null) {
                requestAddListener.hangQingRequestHasAddToBuffer();
            }
            return;
        }
        try {
            // If no slot is free, no request is buffered, but the listener is still told, just as
            // for an account without data.
            instanceId = ReceiverInstanceRegistry.allocate(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            if (requestAddListener != null) {
                requestAddListener.hangQingRequestHasAddToBuffer();
            }
            return;
        }
        MiddlewareProxy.addRequestToBuffer(FRAME_CAPITAL, PAGE_CAPITAL, instanceId, "reqctrl=2012");
        if (requestAddListener != null) {
            requestAddListener.hangQingRequestHasAddToBuffer();
        }
    }

    @Override
    public void request() {
        // Runs initData again with the last item, so the names are redrawn and a new slot and
        // request are made.
        initData(item);
    }

    @Override
    public void receive(ResponseData data) {
        // Other response types are ignored, and arrive is not called for them.
        if (!(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        String[] asset = table.getData(ID_TOTAL_ASSET);
        String[] yk = table.getData(ID_PROFIT);
        // Takes the first cell of each column; a missing or empty column gives null.
        final String assetValue = asset != null && asset.length > 0 ? asset[0] : null;
        final String ykValue = yk != null && yk.length > 0 ? yk[0] : null;
        // Only the display fields are set on the UI thread; arrive below runs at once on the
        // thread that delivered the reply.
        post(new Runnable() {
            @Override
            public void run() {
                // A missing value shows "--"; otherwise AccountNavigator decides the format.
                totalAsset = assetValue != null ? AccountNavigator.formatValue(assetValue) : DEFAULT_VALUE;
                profit = ykValue != null ? AccountNavigator.formatValue(ykValue) : DEFAULT_VALUE;
                showValues();
            }
        });
        // Missing or non-numeric values report as 0. For example, " -12.5 " is trimmed and reports
        // -12.5.
        arrive(parse(assetValue), parse(ykValue));
    }

    private void arrive(double equity, double yk) {
        // Nothing is reported without a listener or an account; the report is keyed by the account
        // string.
        if (ykDataArriveListener != null && item != null && item.account != null) {
            ykDataArriveListener.onYkDataArrive(new YkData(item.account.getAccount(), equity, yk));
        }
    }

    private static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showValues() {
        TextView asset = (TextView) findViewById(R.id.chicang_item_zzc);
        TextView yk = (TextView) findViewById(R.id.chicang_item_yk);
        asset.setText(showZCInfo ? totalAsset : HIDDEN_VALUE);
        yk.setText(showZCInfo ? profit : HIDDEN_VALUE);
        // The colour follows the sign of the profit string, even while the figures are hidden.
        // "--", or text that does not parse, counts as 0 and shows black; for example, "-3.1"
        // shows blue.
        double value = parse(DEFAULT_VALUE.equals(profit) ? null : profit);
        yk.setTextColor(ThemeManager.getColor(getContext(),
                value > 0 ? R.color.new_red : value < 0 ? R.color.new_blue : R.color.new_black));
    }

    @Override
    public void notifyShowZCInFoChange(boolean visible) {
        // Redraws at once with the stored figures; nothing is requested again.
        showZCInfo = visible;
        showValues();
    }

    /** Closes the row and lets go of its request session. */
    public void destory() {
        // Scrolling back to 0 closes a row that was slid open to its delete button.
        scrollTo(0, 0);
        if (instanceId != -1) {
            ReceiverInstanceRegistry.release(this);
            // Reset so that a second destory call releases nothing more.
            instanceId = -1;
        }
    }
}
