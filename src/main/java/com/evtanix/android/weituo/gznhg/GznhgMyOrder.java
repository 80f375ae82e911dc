/*
 * Loads the trade account's open repo orders, lists them, and cancels or re-lends them from row
 * buttons. request() asks frame 2683 for the orders. receive() turns the table into OrderInfo rows
 * off the UI thread, then posts a runnable that swaps the list and the empty note. A cancel runs
 * as a chain of server round trips: the row's withdraw sends the cancel, the server answers with
 * message 3024, and that dialog's OK sends the confirm. The next ResultMessage goes to the
 * one-button dialog, whose OK reloads the list.
 */
package com.evtanix.android.weituo.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockItem;

/**
 * The bond reverse repo's orders (frame 4647, the product list's title button): the open lending orders of the trade
 * account, one bound row each (item_listview_gznhg_my_order). A row's withdraw button cancels its order through the
 * repo cancel requests (2683 with the row index, then the confirm 2619), its loan button opens the lending page of
 * its variety (frame 2384).
 */
public class GznhgMyOrder extends LinearLayout implements PageComponent, ServerDataClient {

    /** The order table's columns: name, rate, amount, status, code. */
    private static final int[] IDS = {2103, 2127, 2126, 2105, 2102};
    /**
     * The id of the server message that asks the user to confirm a cancel; showMessage picks the
     * two-button dialog for it.
     */
    private static final int MSG_CANCEL_CONFIRM = 3024;

    /**
     * Built in onFinishInflate; receive's posted runnable hands it each new list.
     */
    private DatabindingAdapter<OrderInfo> adapter;
    private TextView emptyView;
    /**
     * Touched only inside runnables posted to the view's thread, where it is cleared and refilled
     * from each reply.
     */
    private final List<OrderInfo> orders = new ArrayList<>();

    /** Which button of a row was clicked. */
    public enum BtnTYpe {
        /**
         * clickListener acts only on WITHDRAW and LOAN; CONTENT and OPERATION do nothing.
         */
        CONTENT, OPERATION, LOAN, WITHDRAW
    }

    /** Hears the clicks of a row's buttons, with the row's order. */
    public interface OnOrderClickListener {
        void onButtonClick(View view, OrderInfo order, BtnTYpe type);
    }

    /** One order as its row shows it. */
    public static class OrderInfo {
        public String title = "";
        public String price = "";
        public String count = "";
        public String weituoStatus = "";
        public String code = "";
        /**
         * Set in receive from the status text; a withdraw click on a row without it sends nothing.
         */
        public boolean canWithdraw;
        /** the row's index in the open orders, which the cancel request names */
        public int index;
    }

    /**
     * One instance serves every row, since each bound row gets this same object.
     */
    private final OnOrderClickListener clickListener = new OnOrderClickListener() {
        @Override
        public void onButtonClick(View view, OrderInfo order, BtnTYpe type) {
            if (order == null) {
                return;
            }
            if (type == BtnTYpe.WITHDRAW && order.canWithdraw) {
                // The index is the row's position in the last reply; for the third row this sends
                // index=2. The server's answer comes back as a ResultMessage to showMessage.
                MiddlewareProxy.request(2683, 20511, getInstanceId(),
                        "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=" + order.index + "\r\n");
            } else if (type == BtnTYpe.LOAN) {
                // Opens the lending page, carrying the row's name and code as the variety to lend.
                ActionRequest2 action = new GotoFrameAction(1, 2384);
                action.setParam(new BridgeMessage(1, new StockItem(order.title, order.code)));
                MiddlewareProxy.executorAction(action);
            }
        }
    };

    public GznhgMyOrder(Context context) {
        super(context);
    }

    public GznhgMyOrder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        emptyView = (TextView) findViewById(R.id.empty_note);
        // Each row is bound from its OrderInfo; bindView then adds the shared listener after the
        // base binding so the row's buttons reach it.
        adapter = new DatabindingAdapter<OrderInfo>(R.layout.item_listview_gznhg_my_order, 7, null) {
            @Override
            public void bindView(ViewHolder<OrderInfo> holder, ViewDataBinding binding, int position) {
                super.bindView(holder, binding, position);
                binding.setVariable(32, clickListener);
            }
        };
        adapter.setLayoutManager(new LinearLayoutManager(getContext())).setScrollingEnabled(true)
                .bind((RecyclerView) findViewById(R.id.list_view));
    }

    @Override
    public void request() {
        // Asks for the open orders filtered by the control value gznhg; the table answer arrives
        // in receive.
        MiddlewareProxy.request(2683, 20510, getInstanceId(), "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
    }

    @Override
    public void receive(ResponseData data) {
        // Rows are built on the calling thread; only the swap into orders and the adapter is
        // posted.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            final List<OrderInfo> rows = new ArrayList<>();
            for (int i = 0; i < table.getRow(); i++) {
                String[] cells = new String[IDS.length];
                for (int j = 0; j < IDS.length; j++) {
                    String[] column = table.getData(IDS[j]);
                    // A missing or short column gives "" rather than failing, so every row has all
                    // five cells; a rate column of two entries in a three-row table leaves the
                    // third row's price as "%".
                    cells[j] = column != null && column.length > i ? column[i] : "";
                }
                OrderInfo order = new OrderInfo();
                order.title = cells[0];
                // The rate gets a percent sign, so "2.5" shows as "2.5%".
                order.price = cells[1] + "%";
                order.count = cells[2];
                order.weituoStatus = cells[3];
                order.code = cells[4];
                // Any status containing 已撤 or 已成 blocks the withdraw: "已成交" matches 已成 and blocks
                // it, while "部分成交" matches neither and allows it.
                order.canWithdraw = !cells[3].contains("已撤") && !cells[3].contains("已成");
                // Kept so a later withdraw can name this row in its cancel request.
                order.index = i;
                rows.add(order);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    orders.clear();
                    orders.addAll(rows);
                    adapter.setData(orders);
                    // The empty note shows only when the reply had no rows.
                    emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        } else if (data instanceof ResultMessage) {
            final ResultMessage message = (ResultMessage) data;
            // Dialogs must be built on the view's thread, so the message is posted there too.
            post(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                }
            });
        }
    }

    /** The cancel's confirm asks the user (its OK sends 2619); any other answer shows and reloads the list. */
    private void showMessage(ResultMessage message) {
        if (message.getId() == MSG_CANCEL_CONFIRM) {
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), message.getCaption(),
                    message.getContent(), getResources().getString(R.string.button_cancel),
                    getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The confirm goes to frame 2619; its outcome arrives as another ResultMessage
                    // and, not being 3024, reaches the one-button dialog below.
                    MiddlewareProxy.request(2619, 20512, getInstanceId(), "reqctrl=2015");
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), message.getCaption(),
                    message.getContent(), getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Reloading after any one-button message refreshes the status, and so the
                    // withdraw button, of an order that was just cancelled.
                    request();
                }
            });
            dialog.show();
        }
    }

    private int getInstanceId() {
        try {
            return ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            // With the request queue full, requests go out under id -1.
            return -1;
        }
    }

    @Override
    public void onForeground() {
        // Each return to the foreground reloads the orders.
        request();
    }

    @Override
    public void onRemove() {
        // Unregisters this page so replies stop reaching it once it is removed.
        ReceiverInstanceRegistry.removeRequestStruct(this);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * The page takes no runtime parameters; the message is ignored.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }
}
