/*
 * Drives a stock-search popup. It inflates a search layout once, wraps it in a DialogPlus and
 * shows it with either search history or a cached list. In MODE_SEARCH_LOG the list is up to 50
 * search-log stocks. In MODE_CACHED it is a copy of defaultList, which the main-thread handler
 * replaces when the presenter posts message 1005 with resolved stocks. Item-click and quick-search
 * listeners must be set before the first show, because they are attached only when the layout is
 * created. Closing hides the keyboard, notifies the finish listener and dismisses the popup after
 * 300 ms.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.search.TransactionSearchStockLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchStockController {

    public static final int MODE_SEARCH_LOG = 0x01;
    public static final int MODE_CACHED = 0x02;

    public static final int DELAY_MS_SHORT = 200;
    /**
     * Delay before the popup is dismissed after close or an IME back press.
     */
    public static final int DELAY_MS_LONG = 300;

    public int mode = MODE_SEARCH_LOG;
    /**
     * Assigned by show(); null until the first show.
     */
    public DialogPlus popup;
    public TransactionSearchStockLayout searchLayout;
    public StockSearchClient presenter;
    /**
     * Source list in MODE_CACHED; set by showWithHistory or by a 1005 message.
     */
    public List<StockItem> defaultList;
    private Context context;
    /**
     * Last list passed to setStocks.
     */
    public List<StockItem> stocks;
    /**
     * Bound to the main looper so that layout updates from presenter results run on the UI thread;
     * only message 1005 carrying an ArrayList is used, and anything else is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1005) {
                //收到查询结果
                Object object = msg.obj;
                if (object instanceof ArrayList<?>) {
                    TransactionSearchStockLayout searchStockLayout = searchLayout;
                    // The cast is unchecked; its elements are used as StockItem without any check.
                    ArrayList<StockItem> stockInfo = (ArrayList<StockItem>) object;
                    if (searchStockLayout != null) {
                        searchStockLayout.notifyDefaultListUpdate(stockInfo);
                    }
                    // Stored even when no layout exists yet, so a later show in MODE_CACHED starts
                    // with this list.
                    defaultList = stockInfo;
                }
            }
        }
    };
    private TransactionSearchStockLayout.OnItemClickListener itemClickListener;
    private TransactionSearchStockLayout.OnQuickSearchListener quickSearchListener;
    private SearchFinishListener finishListener;

    /**
     * The presenter is given this handler, so its results come back as messages to it.
     */
    public SearchStockController(Context context, int mode) {
        super();
        this.context = context;
        this.mode = mode;
        presenter = new StockSearchClient(handler);
    }

    /**
     * Creates the layout only on first use, then refreshes it with the mode and list and reruns
     * the search for s before wrapping it.
     */
    private DialogPlus createDialog(Context context, List<StockItem> list, String s) {
        if (searchLayout == null) {
            initSearchLayout(context);
        }
        searchLayout.onForeground(mode, list);
        searchLayout.reSearch(s);
        // Calls the empty onDismiss hook before the new dialog is built; a subclass may override
        // it.
        onDismiss();
        ContentView contentView = new ContentView(searchLayout);
        // Made, not shown; show() shows it after storing it in popup. The overlay has no
        // background, and a touch on it closes the popup.
        DialogPlus popupDialog = DialogPlus.newDialog(context)
                .setContentHolder(contentView)
                .setBackgroundResource(R.color.transparent)
                .setMargin(0, context.getResources().getDimensionPixelOffset(R.dimen.titlebar_left_height), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // A dismissal by outside touch or back also runs close(), so the keyboard
                        // is hidden and the finish listener is told.
                        close();
                    }
                })
                .setCancelable(true)
                .create();

        return popupDialog;
    }

    private Context getContext() {
        return this.context;
    }

    private void initSearchLayout(Context context) {
        // Inflated without a parent, so it has no layout params until the dialog attaches it.
        this.searchLayout = (TransactionSearchStockLayout) LayoutInflater.from(context).inflate(R.layout.weituo_searchstock_layout, null);
        this.searchLayout.setCloseOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The listener fields are read only here; setting them after the layout exists does not
        // reach it.
        this.searchLayout.setOnItemClickListener(itemClickListener);
        this.searchLayout.setQuickSearchListener(quickSearchListener);
        // Like close(), but without the posted keyboard hiding.
        this.searchLayout.setOnImeBackListener(new TransactionSearchStockLayout.OnImeBackListener() {
            @Override
            public void onImeBack() {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                DialogPlus popupDialog = popup;
                if (popupDialog != null && popupDialog.isShowing()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the popup field again when the delay ends, so it dismisses
                            // whichever popup is current at that moment.
                            popup.dismiss();
                        }
                    }, DELAY_MS_LONG);
                }
            }
        });
    }

    public void clearKeyboard() {
        TransactionSearchStockLayout searchStockLayout = searchLayout;
        if (searchStockLayout != null) {
            searchStockLayout.clearKeyboardListener();
        }
    }

    public void clearSearch() {
        TransactionSearchStockLayout searchStockLayout = searchLayout;
        if (searchStockLayout != null) {
            searchStockLayout.clearSearchResult();
        }
    }

    public void dismissPopup() {
        DialogPlus popupDialog = popup;
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    public void close() {
        // Keyboard hiding is posted to the handler, so it runs on the main thread after the
        // current message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final TransactionSearchStockLayout searchStockLayout = searchLayout;
                if (searchStockLayout != null) {
                    searchStockLayout.hideSoftBoard();
                }
            }
        });

        if (finishListener != null) {
            finishListener.onFinish();
        }

        DialogPlus popupDialog = popup;
        if (popupDialog != null && popupDialog.isShowing()) {
            // The popup is checked for showing now, but dismissed 300 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, DELAY_MS_LONG);
        }
    }

    /**
     * Empty hook called from createDialog; it does nothing here.
     */
    public void onDismiss() {
    }

    /**
     * Unlike close(), this dismisses at once and does not call the finish listener.
     */
    public void resetFocus() {
        RelativeLayout relativeLayout = searchLayout;
        if (relativeLayout != null) {
            relativeLayout.clearFocus();
            searchLayout.hideSoftBoard();
        }

        DialogPlus popupDialog = popup;
        if (popupDialog != null && popupDialog.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Builds a new list on every call, so callers can change it without touching defaultList.
     */
    public List<StockItem> getSearchHistory() {
        List<StockItem> list = new ArrayList<>();
        //缓存模式
        if (mode == MODE_CACHED) {
            if (this.defaultList != null) {
                list.addAll(this.defaultList);
            }
            return list;
        }

        //默认 取搜索记录中的股票
        List<HoldingRow> rows = MiddlewareProxy.querySearchLogGetStockInfos(50);

        // Each search-log row becomes a StockItem, with its market turned into text by
        // String.valueOf; a null result gives an empty list.
        if (rows != null) {
            for (HoldingRow row : rows) {
                StockItem stockItem = new StockItem();
                stockItem.code = row.code;
                stockItem.name = row.name;
                stockItem.marketId = String.valueOf(row.market);
                list.add(stockItem);
            }
        }

        return list;
    }

    /**
     * Precondition: the layout exists, that is, show() or an earlier createDialog has run.
     */
    public String getSearchText() {
        return searchLayout.getSearchEditTextData();
    }

    public void hideKeyboard() {
        TransactionSearchStockLayout searchStockLayout = searchLayout;
        if (searchStockLayout != null) {
            searchStockLayout.hideSoftBoard();
        }
    }

    /**
     * True only when a popup exists and is currently showing.
     */
    public boolean isPopupShowing() {
        DialogPlus popupDialog = popup;
        boolean showing;
        if (popupDialog != null && popupDialog.isShowing()) {
            showing = true;
        } else {
            showing = false;
        }

        return showing;
    }

    /**
     * Precondition: the layout exists and its params are FrameLayout.LayoutParams, which holds
     * only after it has been attached.
     */
    public void setTopMargin(int topMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
        layoutParams.topMargin = topMargin;
        searchLayout.setLayoutParams(layoutParams);
    }

    public void setItemClickListener(TransactionSearchStockLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setQuickSearchListener(TransactionSearchStockLayout.OnQuickSearchListener quickSearchListener) {
        this.quickSearchListener = quickSearchListener;
    }

    public void setFinishListener(SearchFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setStocks(ArrayList<StockItem> stocks) {
        this.stocks = stocks;
        // The presenter resolves the stocks' markets and posts the list back as message 1005.
        presenter.resolveStocks(stocks, "");
    }

    /**
     * Each call builds a new dialog and overwrites popup; the keyboard is hidden right after
     * showing, so the popup opens without it.
     */
    public void show(String s) {
        List<StockItem> list = getSearchHistory();

        this.popup = createDialog(getContext(), list, s);
        popup.show();
        searchLayout.hideSoftBoard();
    }

    /**
     * Sets defaultList first, so in MODE_CACHED this list is what appears; in MODE_SEARCH_LOG it
     * is stored but the search log is shown.
     */
    public void showWithHistory(String s, List<StockItem> list) {
        this.defaultList = list;
        show(s);
    }

    public interface SearchFinishListener {

        void onFinish();
    }
}
