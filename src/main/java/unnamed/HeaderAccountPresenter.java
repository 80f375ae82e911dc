package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the holdings (持仓股) header of the self-stock page: for the trade account added
 * it asks the trade server for the holdings table, turns its rows into stocks and hands them to
 * the view, with the sync dialogs (0 in progress, 1 success, 6 success without holdings, -1
 * failure).
 */
public class HeaderAccountPresenter implements StuffTableCallback, ServerDataClient {

    private static final int FRAME_HOLDINGS = 2605;
    private static final int PAGE_HOLDINGS = 1808;
    private static final int FIELD_STOCK_CODE = 2102;
    private static final int FIELD_STOCK_NAME = 2103;
    private static final int DIALOG_LOADING = 0;
    private static final int DIALOG_SUCCESS = 1;
    private static final int DIALOG_SUCCESS_NO_HOLDINGS = 6;
    private static final int DIALOG_FAILED = -1;

    private final HeaderAccountView view;
    private final List<AccountInfo> items = new ArrayList<AccountInfo>();
    private AccountInfo currentItem;

    public HeaderAccountPresenter(HeaderAccountView view, Context context) {
        this.view = view;
    }

    /**
     * Holdings rows (code 2102, name 2103) as stocks, shown in the header's table.
     */
    @Override
    public void onStuffTable(StuffTableStruct stuffTableStruct) {
        List<StockItem> stocks = new ArrayList<StockItem>();
        String[] codes = stuffTableStruct != null ? stuffTableStruct.getData(FIELD_STOCK_CODE) : null;
        String[] names = stuffTableStruct != null ? stuffTableStruct.getData(FIELD_STOCK_NAME) : null;
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                String name = names != null && i < names.length ? names[i] : null;
                stocks.add(new StockItem(name, codes[i], MiddlewareProxy.getStockMarket(codes[i])));
            }
        }
        view.dismissDialog();
        view.createDialogByType(stocks.isEmpty() ? DIALOG_SUCCESS_NO_HOLDINGS : DIALOG_SUCCESS);
        view.ccgDataChange(stocks, !stocks.isEmpty());
    }

    @Override
    public List<AccountInfo> getItems() {
        return items;
    }

    @Override
    public void clearItems() {
        items.clear();
        currentItem = null;
    }

    /**
     * Takes the account as the current one and syncs its holdings.
     */
    @Override
    public void addItem(AccountInfo item) {
        if (item == null) {
            return;
        }
        if (!items.contains(item)) {
            items.add(item);
        }
        currentItem = item;
        refresh();
    }

    @Override
    public AccountInfo getCurrentItem() {
        return currentItem;
    }

    /**
     * Asks again for the current account's holdings.
     */
    @Override
    public void refresh() {
        if (currentItem == null) {
            return;
        }
        view.createDialogByType(DIALOG_LOADING);
        request();
    }

    @Override
    public void request() {
        MiddlewareProxy.request(FRAME_HOLDINGS, PAGE_HOLDINGS, ReceiverInstanceRegistry.getInstanceId(this), "");
    }

    @Override
    public void receive(final ResponseData data) {
        ReceiverInstanceRegistry.unregister(this);
        // Replies come on the network thread; the view is touched on the UI thread.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data instanceof StuffTableStruct) {
                    onStuffTable((StuffTableStruct) data);
                } else {
                    view.dismissDialog();
                    view.createDialogByType(DIALOG_FAILED);
                }
            }
        });
    }
}
