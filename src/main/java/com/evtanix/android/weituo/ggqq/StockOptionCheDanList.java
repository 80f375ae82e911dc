/*
 * A table reply rebuilds the rows and sets the cancel-all button's visibility, and a ResultMessage
 * reply shows its text and asks for the list again. A tapped row and the cancel-all button both go
 * through confirmCancel, which sends its cancel requests only after OK. Every dialog it opens goes
 * into one list, so onBackground and onRemove can dismiss those still open.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * The option trade page's orders to cancel: the option account's open orders of the day (frame 3605 page 22011), a
 * row each with the contract's name, the side, the price and the volume. A row picked asks to cancel its order, and
 * the cancel-all button (shown while there are open orders) asks to cancel them all; a confirmed cancel goes to the
 * trade server (3605/22012, ctrl 2135 the order's number), whose answer shows before the list is asked again.
 */
public class StockOptionCheDanList extends LinearLayout implements ServerDataClient {

    private static final int FRAME_ID = 3605;
    private static final int PAGE_OPEN_ORDERS = 22011;
    private static final int PAGE_CANCEL = 22012;
    /** The columns a row shows: the contract's name, the side, the price, the volume. */
    private static final int[] SHOWN_IDS = {3952, 2109, 2127, 2126};

    /**
     * The orders now shown; it is cleared and refilled on each table reply, and its size is the
     * count in the cancel-all text.
     */
    private final List<StockOptionChicangView.ItemModel> model = new ArrayList<>();
    private ImageView cancelAll;
    /**
     * Every dialog shown since the last onBackground, open or closed; only onBackground clears it.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Stays 0, a transparent colour, until initTheme runs, so initTheme must come before the first
     * reply.
     */
    private int textColor;

    public StockOptionCheDanList(Context context) {
        super(context);
    }

    public StockOptionCheDanList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTheme() {
        textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
    }

    public void setCheDanAll(ImageView view) {
        cancelAll = view;
        // Hidden until a table reply with rows arrives.
        cancelAll.setVisibility(View.GONE);
        cancelAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is copied, so a list refreshed while the dialog is open does not
                // change which orders get cancelled; with 3 rows the text asks about 3 orders.
                confirmCancel("全部撤单", "您是否确认撤销全部" + model.size() + "笔委托？", new ArrayList<>(model));
            }
        });
    }

    public void requestByRefresh() {
        request();
    }

    @Override
    public void request() {
        MiddlewareProxy.request(FRAME_ID, PAGE_OPEN_ORDERS, instanceId(), "");
    }

    private int instanceId() {
        // On QueueFullException the id is -1, and requests still go out with it.
        try {
            return ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            // The rows are parsed on the calling thread; only the view work is posted to the UI
            // thread.
            final List<StockOptionChicangView.ItemModel> rows = StockOptionChicangView.ItemModel.fromTable((StuffTableStruct) data);
            post(new Runnable() {
                @Override
                public void run() {
                    showRows(rows);
                }
            });
        } else if (data instanceof ResultMessage) {
            final ResultMessage result = (ResultMessage) data;
            post(new Runnable() {
                @Override
                public void run() {
                    showDialog(DialogFactory.createOneBtnDialog(getContext(), result.getCaption(), result.getText(),
                            getResources().getString(R.string.button_ok)), null);
                    // Each result answer asks for the list again, so after a cancel-all of 3
                    // orders, each answer that arrives adds one dialog and one list request.
                    request();
                }
            });
        }
    }

    private void showRows(List<StockOptionChicangView.ItemModel> rows) {
        model.clear();
        model.addAll(rows);
        removeAllViews();
        for (final StockOptionChicangView.ItemModel row : rows) {
            StockOptionChicangView view = new StockOptionChicangView(getContext());
            view.setModel(row, SHOWN_IDS, textColor);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancel("撤单", row.getValue(3952) + "\n" + row.getValue(2109) + " " + row.getValue(2126)
                            + "张，价格" + row.getValue(2127) + "\n您是否确认撤单？", List.of(row));
                }
            });
            addView(view);
        }
        if (cancelAll != null) {
            // The button stays hidden for an empty list, or while this list itself is not visible.
            cancelAll.setVisibility(rows.isEmpty() || getVisibility() != VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void confirmCancel(String title, String text, final List<StockOptionChicangView.ItemModel> orders) {
        final Dialog confirm = DialogFactory.createTwoBtnDialog(getContext(), title, text,
                getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        showDialog(confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (StockOptionChicangView.ItemModel order : orders) {
                    // One request per order: cancel-all sends as many requests as there were
                    // orders shown when it was tapped.
                    MiddlewareProxy.request(FRAME_ID, PAGE_CANCEL, instanceId(),
                            "ctrlcount=1\nctrlid_0=2135\nctrlvalue_0=" + order.getValue(2135));
                }
                confirm.dismiss();
            }
        });
    }

    private void showDialog(final Dialog shown, OnClickListener onOk) {
        dialogs.add(shown);
        // With no OK action given, OK only closes the dialog.
        shown.findViewById(R.id.ok_btn).setOnClickListener(onOk != null ? onOk : new OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        View cancel = shown.findViewById(R.id.cancel_btn);
        // A one-button dialog has no cancel button, hence the null check.
        if (cancel != null) {
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shown.dismiss();
                }
            });
        }
        shown.show();
    }

    public void onBackground() {
        for (Dialog shown : dialogs) {
            shown.dismiss();
        }
        dialogs.clear();
    }

    public void onRemove() {
        onBackground();
        // Closes this list's dialogs, then drops its receiver id from the registry.
        ReceiverInstanceRegistry.remove(this);
    }
}
