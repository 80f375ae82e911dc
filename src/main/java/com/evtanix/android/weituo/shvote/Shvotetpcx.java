/*
 * List page of vote records, the counterpart of the meeting list. request sends function 3841 for
 * page 22311 once the user is logged in, and the date picker's query sends the same function with
 * a start and end date. setTableData keeps the full reply and shows one row per value of key
 * column 3001. A tap collects all rows with that key and opens frame 3843 with them. The isXy flag
 * from a BundledRequest adds field 2016 rzrq to both kinds of request and travels with the
 * selection.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BridgeMessage;
import unnamed.BundledRequest;
import unnamed.GotoFrameAction;
import unnamed.GridItemViewHolder;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ActionRequest2;
import unnamed.SessionController;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;
import unnamed.AmLog;
import unnamed.ToastUtil;

public class Shvotetpcx extends MTabLinearLayout {
    /**
     * Created in init on the thread running onPageFinishInflate; it only reacts to what 2, which
     * it shows as the login-first toast.
     */
    public class LoginFirstHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 2) {
                ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            }
        }
    }

    public static final int HANDLER_LOGIN_FIRST = 2;
    private String[] timeOptions = new String[]{"今天", "近一周", "近一个月", "自定义"};
    private final int pageId = 22311;
    private final int codeColumnId = 2103;
    private final int nameColumnId = 2102;
    private final int titleColumnId = 2321;
    private final int keyColumnId = 3001;
    private final int dateColumnId = 2104;
    private LoginFirstHandler handler;
    private Date2Select dateSelect;
    /**
     * Unfiltered copy of the last reply, rebuilt in setTableData; null until a reply arrives.
     */
    private TablePageAdapter.TableRow2 tableData;

    private TablePageAdapter.TableRow2 selectedData = new TablePageAdapter.TableRow2();
    private boolean xyMode;

    public Shvotetpcx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Static relay that lets the date listener reach the private requestByDate.
     */
    public static void forwardQueryDate(Shvotetpcx shvotetpcx, String startDate, String endDate) {
        shvotetpcx.requestByDate(startDate, endDate);
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        return new TablePageAdapter(getContext(), R.layout.shvote_chaxun_listitem) {
            @Override
            public void bindItem(GridItemViewHolder gridItemViewHolder, TableLine cell, int row) {
                gridItemViewHolder.setText(R.id.order_num, String.valueOf(row + 1));
                gridItemViewHolder.setText(R.id.code_and_name, model.getValue(row, 2103) + "  " + model.getValue(row, 2102));
                gridItemViewHolder.setText(R.id.vote_title, model.getValue(row, 2321));
                // Same column layout as the meeting list, except that column 2104 is labelled as
                // the vote date.
                gridItemViewHolder.setText(R.id.vote_date, "投票日期: " + model.getValue(row, 2104));
                ((TextView) gridItemViewHolder.getView().findViewById(R.id.order_num)).setTextColor(ThemeManager.getColor(Shvotetpcx.this.getContext(), R.color.text_dark_color));
                ((TextView) gridItemViewHolder.getView().findViewById(R.id.code_and_name)).setTextColor(ThemeManager.getColor(Shvotetpcx.this.getContext(), R.color.text_dark_color));
                ((TextView) gridItemViewHolder.getView().findViewById(R.id.vote_date)).setTextColor(ThemeManager.getColor(Shvotetpcx.this.getContext(), R.color.text_dark_color));
            }
        };
    }

    private void init() {
        Date2Select date2Select = (Date2Select) findViewById(R.id.date2_select);
        this.dateSelect = date2Select;
        date2Select.setDefaultDate(0);
        // A flag value of 10000 hides the date picker, leaving only the unfiltered
        // request.
        if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("shvote_ytp_support_timepicker", 0)) {
            this.dateSelect.setVisibility(View.GONE);
        }
        this.dateSelect.registerOnQueryListener(new Date2Select.OnQueryListener() {
            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                Shvotetpcx.forwardQueryDate(Shvotetpcx.this, startDate, endDate);
            }
        });
        this.handler = new LoginFirstHandler();
    }

    private void initTheme() {
    }

    @Override
    public void initRequest() {
    }

    /**
     * Dates go into fields 36633 and 36634 exactly as the picker passes them, with no parsing or
     * ordering of the two.
     */
    private void requestByDate(String startDate, String endDate) {
        TradeRequestParams b = TradeRequestBuilder.newParams();
        if (this.xyMode) {
            b.put(2016, "rzrq");
        }
        b.put(36633, startDate);
        b.put(36634, endDate);
        // Same function and page as requestData; only the two date fields differ.
        MiddlewareProxy.request(3841, 22311, getInstanceId(), b.build());
    }

    private void requestData() {
        // Without a login the user gets a toast and is sent to frame 2602, and nothing is
        // requested.
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
            showLoginFirst();
            return;
        }
        TradeRequestParams b = TradeRequestBuilder.newParams();
        if (xyMode) {
            b.put(2016, "rzrq");
        }
        MiddlewareProxy.request(3841, 22311, getInstanceId(), b.build());
    }

    private void showLoginFirst() {
        Message message = new Message();
        message.what = 2;
        // The toast goes through the handler, and the frame switch is flagged not to run on the UI
        // thread.
        this.handler.sendMessage(message);
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
        gotoFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Matches are drawn from tableData, an unfiltered copy kept by setTableData, so every row
        // sharing the key is found.
        String key = this.tableAdapter.model.getValue(i, 3001);
        // Cleared before matching, so the selection holds only the rows for the current tap.
        selectedData.lines.clear();
        for (int row = 0; row < tableData.lines.size(); row++) {
            if (tableData.getValue(row, 3001).equals(key)) {
                selectedData.lines.add(tableData.lines.get(row));
            }
        }

        // Carries the credit flag into frame 3843, which differs from the 3842 opened by the
        // meeting list.
        selectedData.isXy = xyMode;
        ActionRequest2 gotoFrameAction = new GotoFrameAction(0, 3843);
        gotoFrameAction.setRuntimeParam(new SubStateMessage(0, selectedData));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * lock, unlock and the lifecycle hooks below do nothing on this page.
     */
    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
        init();
        initTheme();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // The flag comes from the isXy extra of a BundledRequest, the kind Shvotegddh builds for
        // its query button; the base parseRuntimeParam is not called here.
        if (bridgeMessage == null || !(bridgeMessage instanceof BundledRequest)) {
            return;
        }
        this.xyMode = ((BundledRequest) bridgeMessage).extras2.getBoolean("isXy");
    }

    @Override
    public void request() {
        requestData();
    }

    @Override
    public void setTableData(TablePageAdapter.TableRow2 tableRow2) {
        try {
            // A separate TableRow2 is built so that tableData keeps every row after the reply's
            // own list is cut down below.
            tableData = new TablePageAdapter.TableRow2();
            tableData.header = tableRow2.header;
            tableData.lines.addAll(tableRow2.lines);
            selectedData.header = tableRow2.header;

            // Keeps the first row per key in reply order. Example: keys A, B, A, C give the rows
            // at positions 0, 1 and 3.
            Set set = new HashSet();
            List arrayList = new ArrayList();
            for (int i = 0; i < tableRow2.lines.size(); i++) {
                if (!set.contains(tableRow2.getValue(i, 3001))) {
                    arrayList.add(tableRow2.lines.get(i));
                    set.add(tableRow2.getValue(i, 3001));
                }
            }

            // The reply's own list is refilled in place with the deduplicated rows and then handed
            // to the adapter as its model.
            tableRow2.lines.clear();

            tableRow2.lines.addAll(arrayList);

            this.tableAdapter.setTableModel(tableRow2);
            this.tableAdapter.setItems(tableRow2.lines);
        } catch (Exception e) {
            AmLog.logError("SHVOTE", "股东大会数据过滤出错");
        }
    }

    @Override
    public void unlock() {
    }
}
