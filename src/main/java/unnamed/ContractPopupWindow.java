/*
 * Pops up a list of option contracts for one underlying stock. The constructor builds the list
 * view and sends the page-312 request under this window's receiver id. receive reads the code,
 * name and type columns of the StuffTableStruct reply and refills the list on the main thread. A
 * tap hands the matching StockOrder to the OnContractClickListener, sets action to 1 and
 * dismisses. onDismiss unregisters the window and reports action to the OnPopDismissListener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The option trade page's contract list: the option contracts of the underlying stock that the page shows, as the
 * quote server lists them (the T-quote's request, page 312, for the underlying); a contract picked goes back to the
 * page, which then trades it.
 */
public class ContractPopupWindow extends PopupWindow implements ServerDataClient, PopupWindow.OnDismissListener {

    /** The page that takes a picked contract. */
    public interface OnContractClickListener {
        void onQqhyPopupWindowItemClick(StockOrder stockInfo);
    }

    /** Told when the list closes: 1 when a contract was picked, 0 when it closed without one. */
    public interface OnPopDismissListener {
        void onPopWindowDismiss(int action);
    }

    private static final int FRAME_ID = 4003;
    private static final int PAGE_OPTIONS = 312;

    private final UnderlyingStockInfo underlying;
    private final OnContractClickListener contractListener;
    private OnPopDismissListener dismissListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayAdapter<String> adapter;
    private final List<StockOrder> contracts = new ArrayList<>();
    /**
     * Stays 0 unless a list item is tapped; onDismiss passes it on.
     */
    private int action;

    public ContractPopupWindow(Context context, UnderlyingStockInfo underlying, OnContractClickListener listener) {
        super(context);
        this.underlying = underlying;
        this.contractListener = listener;
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss(), so onDismiss, which runs from the dismissal, already sees
                // 1.
                action = 1;
                if (contractListener != null) {
                    // position indexes contracts directly, which works because receive fills
                    // contracts and the adapter in the same order.
                    contractListener.onQqhyPopupWindowItemClick(contracts.get(position));
                }
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOnDismissListener(this);
        // The request goes out from the constructor, so creating the window is enough to start
        // loading its list.
        request();
    }

    public void setOnPopDismissListener(OnPopDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void request() {
        // Without an underlying or its code, nothing is sent and the list stays empty.
        if (underlying == null || underlying.code == null) {
            return;
        }
        try {
            // Sends frame 4003, page 312, with the reply routed back to this instance through its
            // registry id and the stock code as the request text.
            MiddlewareProxy.request(FRAME_ID, PAGE_OPTIONS, ReceiverInstanceRegistry.getInstanceId(this),
                    "\nstockcode=" + underlying.code);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Any other reply type is ignored.
        if (!(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        // Columns 4, 55 and 148 are read as contract codes, names and option types. Codes and
        // names are required; types are optional.
        final String[] codes = table.getData(4);
        final String[] names = table.getData(55);
        final String[] types = table.getData(148);
        if (codes == null || names == null) {
            return;
        }
        // Changes the adapter and contracts list on the main looper, the thread the ListView uses.
        // Each reply replaces the previous contents.
        handler.post(new Runnable() {
            @Override
            public void run() {
                contracts.clear();
                adapter.clear();
                // Stops at the shorter of codes and names: 5 codes with 4 names give 4 contracts.
                // A missing type leaves that contract's type unset.
                for (int i = 0; i < codes.length && i < names.length; i++) {
                    StockOrder contract = new StockOrder(names[i], codes[i]);
                    if (types != null && i < types.length) {
                        contract.setQiquanType(types[i]);
                    }
                    contracts.add(contract);
                    adapter.add(names[i] + "  " + codes[i]);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        // Removes this instance from ReceiverInstanceRegistry once the window closes, whether or
        // not a contract was picked.
        ReceiverInstanceRegistry.remove(this);
        if (dismissListener != null) {
            dismissListener.onPopWindowDismiss(action);
        }
    }
}
