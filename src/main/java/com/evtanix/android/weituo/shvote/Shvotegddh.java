/*
 * List page of shareholder meeting entries. request sends function 3840 for page 22310 once the
 * user is logged in. setTableData keeps a full copy of the reply but shows only the first row for
 * each value of key column 3001. Tapping a row gathers every row of the full copy with that key
 * into selectedData and opens frame 3842 with it, while the query button opens a vote lookup page
 * instead. xyMode is set by parseRuntimeParam when the page is launched from menu frame 3891; it
 * adds field 2016 rzrq to requests and is passed on to the pages opened. onPageFinishInflate must
 * run init before initTheme, since initTheme uses the button that init looks up.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.BundledRequest;
import unnamed.GotoFrameAction;
import unnamed.GridItemViewHolder;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.SessionController;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;
import unnamed.ToastUtil;

public class Shvotegddh extends MTabLinearLayout implements View.OnClickListener {

    /**
     * Created in init, so it posts to the looper of the thread running onPageFinishInflate;
     * message 2 shows the login-first toast.
     */
    public class ShvoteMessageHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 1:
                if (message.obj instanceof StuffTableStruct) {
                    StuffTableStruct tableStruct = (StuffTableStruct) message.obj;
                }
                break;
            case 2:
                ToastUtil.makeToast(getContext(), getContext().getResources()
                        .getString(R.string.login_first), 4000, 1)
                        .show();
                break;
            default:
                break;
            }
        }
    }

    private final int pageId = 22310;
    private final int codeColumnId = 2103;
    private final int nameColumnId = 2102;
    private final int titleColumnId = 2321;
    private final int dateColumnId = 2104;
    private final int statusColumnId = 2305;
    private final int keyColumnId = 3001;
    private final int extraColumnId = 2304;
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    private Button queryButton;
    private ShvoteMessageHandler messageHandler;
    /**
     * Unfiltered copy of the last reply, rebuilt in setTableData and searched by onItemClick; null
     * until the first reply arrives.
     */
    private TablePageAdapter.TableRow2 tableData;

    /**
     * Reused for every tap: its lines are cleared and refilled each time, and its header is
     * replaced on each reply.
     */
    private TablePageAdapter.TableRow2 selectedData = new TablePageAdapter.TableRow2();
    /**
     * Read from the wltpcx_to_wtcx flag in init; 10000 sends the query button to frame 3884
     * instead of the resource-defined page.
     */
    private int queryMode = 0;
    private boolean xyMode = false;

    public Shvotegddh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        return new TablePageAdapter(getContext(), R.layout.shvote_chaxun_listitem) {
            @Override
            public void bindItem(GridItemViewHolder gridItemViewHolder, TableLine cell, int row) {
                gridItemViewHolder.setText(R.id.order_num, String.valueOf(row + 1));
                // Cells are read by column id: 2103 and 2102 joined by two spaces, 2321 as the
                // title, and 2104 as the meeting date; row + 1 gives a 1-based position.
                gridItemViewHolder.setText(R.id.code_and_name, model.getValue(row, 2103) + "  " + model.getValue(row, 2102));
                gridItemViewHolder.setText(R.id.vote_title, model.getValue(row, 2321));
                gridItemViewHolder.setText(R.id.vote_date, "股东大会召开日: " + model.getValue(row, 2104));
                ((TextView) gridItemViewHolder.getView().findViewById(R.id.order_num)).setTextColor(ThemeManager.getColor(Shvotegddh.this.getContext(), R.color.text_dark_color));
                ((TextView) gridItemViewHolder.getView().findViewById(R.id.code_and_name)).setTextColor(ThemeManager.getColor(Shvotegddh.this.getContext(), R.color.text_dark_color));
                ((TextView) gridItemViewHolder.getView().findViewById(R.id.vote_date)).setTextColor(ThemeManager.getColor(Shvotegddh.this.getContext(), R.color.text_dark_color));
            }
        };
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        super.handleTableDataReply(stuffTableStruct);
    }

    private void init() {
        Button button = (Button) findViewById(R.id.shvote_chaxun_btn);
        queryButton = button;
        button.setOnClickListener(this);
        // With this flag at 10000 the query button is hidden, so onClick cannot be
        // reached from it.
        if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("is_guangzhou_shvote", 0)) {
            queryButton.setVisibility(View.GONE);
        }
        // Read once here, so a later change to the flag only takes effect when the page is
        // inflated again.
        queryMode = MiddlewareProxy.getFunctionManager().getFunctionValue("wltpcx_to_wtcx", 0);
        messageHandler = new ShvoteMessageHandler();
    }

    private void initTheme() {
        queryButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));
    }

    private void requestData() {
        // Without a login no request goes out; the user gets a toast instead and is sent to frame
        // 2602.
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
            showLoginFirst();
            return;
        }
        TradeRequestParams b = TradeRequestBuilder.newParams();
        if (xyMode) {
            b.put(2016, "rzrq");
        }
        MiddlewareProxy.request(3840, 22310, getInstanceId(), b.build(), true, false);
    }

    private void showLoginFirst() {
        // The toast is posted through messageHandler rather than shown directly, and the frame
        // switch is marked not to run on the UI thread.
        Message message = new Message();
        message.what = 2;
        this.messageHandler.sendMessage(message);
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
        gotoFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onClick(View view) {
        // queryButton
        if (view.getId() == R.id.shvote_chaxun_btn) {
            // The default target comes from a resource integer and receives a BundledRequest of
            // type 5 carrying isXy, the key the other pages in this package read from
            // BundledRequest extras.
            ActionRequest2 action = new GotoFrameAction(0, getResources().getInteger(R.integer.shvote_tpcx_pageid));
            Bundle bundle = new Bundle();
            bundle.putBoolean("isXy", xyMode);
            BundledRequest bundledRequest = new BundledRequest(5, bundle);
            if (queryMode == 10000) {
                // When queryMode is 10000, the target is frame 3884 with SubStateMessage(5, 3840),
                // so xyMode is not passed on this path.
                action = new GotoFrameAction(0, 3884);
                action.setRuntimeParam(new SubStateMessage(5, 3840));
            } else {
                action.setRuntimeParam(bundledRequest);
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The tapped position indexes the filtered model, so the key is read there, and the
        // matching rows are then taken from the unfiltered tableData. Example: rows A1, A2, B1
        // with keys A, A, B are shown as A1, B1; tapping position 0 collects A1 and A2.
        String key = this.tableAdapter.model.getValue(i, 3001);
        selectedData.lines.clear();
        for (int row = 0; row < tableData.lines.size(); row++) {
            if (tableData.getValue(row, 3001).equals(key)) {
                selectedData.lines.add(tableData.lines.get(row));
            }
        }

        ActionRequest2 gotoFrameAction = new GotoFrameAction(0, 3842);
        // Carries the credit flag so the detail frame can repeat the rzrq marking.
        selectedData.isXy = xyMode;
        gotoFrameAction.setRuntimeParam(new SubStateMessage(0, selectedData));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void onPageFinishInflate() {
        init();
        initTheme();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        super.parseRuntimeParam(bridgeMessage);
        // Only type 5 messages whose data is a menu item for frame 3891 turn xyMode on; nothing
        // here sets it back to false, so it stays true for the life of this view.
        if (bridgeMessage == null || bridgeMessage.getType() != 5) {
            return;
        }
        if ((bridgeMessage.getData() instanceof MenuListViewWeituo.MenuItemData)
                && ((MenuListViewWeituo.MenuItemData) bridgeMessage.getData()).frameId == 3891) {
            this.xyMode = true;
        }
    }

    @Override
    public void request() {
        requestData();
    }

    @Override
    public void setTableData(TablePageAdapter.TableRow2 tableRow2) {
        try {
            // A fresh TableRow2 is built on each reply so that tableData does not share its line
            // list with the reply, which is cut down below.
            this.tableData = new TablePageAdapter.TableRow2();
            this.tableData.header = tableRow2.header;
            this.tableData.lines.addAll(tableRow2.lines);
            selectedData.header = tableRow2.header;

            // The set records keys already seen, so only the first row for each key is kept, in
            // reply order; later rows with the same key are dropped.
            Set set = new HashSet();
            List arrayList = new ArrayList();
            for (int i = 0; i < tableRow2.lines.size(); i++) {
                if (!set.contains(tableRow2.getValue(i, 3001))) {
                    arrayList.add(tableRow2.lines.get(i));
                    set.add(tableRow2.getValue(i, 3001));
                }
            }

            // The list is filled again in place; tableData holds its own copy of the unfiltered
            // rows, so later taps find every row for a key.
            tableRow2.lines.clear();

            tableRow2.lines.addAll(arrayList);

            // The adapter's model is the filtered reply, which is why onItemClick reads the key
            // from the model but the rows from tableData.
            this.tableAdapter.setTableModel(tableRow2);
            this.tableAdapter.setItems(tableRow2.lines);
        } catch (Exception e) {
            AmLog.logError("SHVOTE", "股东大会数据过滤出错");
        }
    }
}
