package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtanix.android.weituo.flashorder.FlashOrderBaseView;
import com.evtanix.android.weituo.flashorder.FlashOrderFirstView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * The flash order (闪电下单) of the stock page: one popup at a time at the bottom of the screen,
 * either the first panel (buy, sell, cancel orders, regular order) or the trade panel of one side
 * with the price picked in the order book. While a trade panel is open the order-book view it
 * started from hands it the prices the user picks.
 */
public class FlashOrderManager implements FlashTradeView.SelectListener {

    /** No flash order for the stock. */
    public static final int TYPE_NONE = -1;
    /** Shanghai and Shenzhen stocks, funds and bonds, traded with the common account. */
    public static final int TYPE_STOCK = 1;
    /** Hong Kong stocks through the Shanghai or Shenzhen connect. */
    public static final int TYPE_GGT = 4;
    /** Treasury repo (国债逆回购): lending cash, the "fangdai" order. */
    public static final int TYPE_GUOZHAI = 6;

    public static final int SIDE_BUY = 1;
    public static final int SIDE_SELL = 2;

    /** Clicks on the first panel. */
    public interface FlashOrderEventListener {
        void onCancel();

        void onCheDan();

        void onBuy(StockItem stockInfo, int type);

        void onSale(StockItem stockInfo, int type);

        void onCommonOrder(StockItem stockInfo, int type);
    }

    /** The button that opened a popup: clickable again, and giving key focus back. */
    public interface FocusCallback {
        void onRetry();

        void onClearFocus();
    }

    /** What the user chose in the first panel. */
    public interface FlashOrderListener {
        void onBuy(StockItem stockInfo, int type);

        void onSell(StockItem stockInfo, int type);

        void onCancel();

        void onPosition(StockItem stockInfo, int type);

        void onDismiss();
    }

    /** A trade panel opened from an order-book view opens and closes. */
    public interface TradeStateListener {
        void onTradeOpened();

        void onTradeClosed();
    }

    private static FlashOrderManager instance;

    private PopupWindow popup;
    private FlashOrderBaseView tradePanel;
    private FlashTradeView sourceView;
    private TradeStateListener tradeStateListener;
    private FocusCallback focusCallback;
    private String stockCode;
    /** Side of the open trade panel, 0 when none is open. */
    private int tradeType;

    private FlashOrderManager() {
    }

    public static synchronized FlashOrderManager getInstance() {
        if (instance == null) {
            instance = new FlashOrderManager();
        }
        return instance;
    }

    /**
     * The kind of flash order the stock takes, TYPE_NONE when it takes none.
     */
    public int getStockType(StockItem stock) {
        if (stock == null || stock.marketId == null) {
            return TYPE_NONE;
        }
        String market = stock.marketId;
        String code = stock.code == null ? "" : stock.code;
        if (StockCodeChecker.isBondMarket(market) && (code.startsWith("204") || code.startsWith("1318"))) {
            return TYPE_GUOZHAI;
        }
        if (StockCodeChecker.isCode73Or76(market) || StockCodeChecker.isCode153Or156(market)) {
            return TYPE_GGT;
        }
        if (StockCodeChecker.isShMarket(market) || StockCodeChecker.isSzMarket(market)
                || StockCodeChecker.isBondMarket(market) || StockCodeChecker.isKcbStock(stock)) {
            return TYPE_STOCK;
        }
        return TYPE_NONE;
    }

    /**
     * The logged-in trade account that places a flash order of the given kind, or null.
     */
    public AccountInfo getAccountInfo(int type, StockItem stock) {
        if (type == TYPE_NONE || stock == null) {
            return null;
        }
        return WeituoAccountManager.getInstance().getCurrentAccount();
    }

    /** Side of the open trade panel: SIDE_BUY, SIDE_SELL, or 0 when none is open. */
    public int getTradeType() {
        return tradeType;
    }

    /**
     * Shows the first panel for the stock; the choice goes to listener, the popup closing to
     * callback.
     */
    public void showFlashOrder(Context context, final StockItem stock, final FlashOrderListener listener, final int type,
            final FocusCallback callback) {
        clear();
        focusCallback = callback;
        final FlashOrderFirstView panel = (FlashOrderFirstView) LayoutInflater.from(context)
                .inflate(R.layout.flash_order_first_view, null);
        panel.setSupportInfo(stock, type);
        panel.addFlashOrderEventListener(new FlashOrderEventListener() {
            @Override
            public void onCancel() {
                clear();
            }

            @Override
            public void onCheDan() {
                dismissPopup();
                listener.onCancel();
            }

            @Override
            public void onBuy(StockItem stockInfo, int orderType) {
                dismissPopup();
                listener.onBuy(stockInfo, orderType);
            }

            @Override
            public void onSale(StockItem stockInfo, int orderType) {
                dismissPopup();
                listener.onSell(stockInfo, orderType);
            }

            @Override
            public void onCommonOrder(StockItem stockInfo, int orderType) {
                dismissPopup();
                listener.onPosition(stockInfo, orderType);
            }
        });
        showPopup(context, panel, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                panel.removeFlashOrderEventListener();
                if (callback != null) {
                    callback.onRetry();
                }
                listener.onDismiss();
            }
        });
    }

    /**
     * Opens the trade panel of a side (SIDE_BUY, SIDE_SELL) for the stock and account, from a
     * button of the page; callback gets the focus back when it closes.
     */
    public void showAccountChooser(View anchor, Context context, StockItem stock, int side, AccountInfo account,
            int type, FocusCallback callback) {
        clear();
        focusCallback = callback;
        openTradePanel(context, stock, side, account, type);
    }

    /**
     * Opens the trade panel of a side from an order-book view: the view hands the panel the
     * prices the user picks until the panel closes.
     */
    public void startFlashTrade(FlashTradeView view, Context context, StockItem stock, int side, AccountInfo account,
            int type, TradeStateListener listener) {
        clear();
        if (!openTradePanel(context, stock, side, account, type)) {
            return;
        }
        sourceView = view;
        tradeStateListener = listener;
        if (view != null) {
            view.addStockWDMMSelectChangeListner(this);
            view.notifyFlashOrderStatus(true);
        }
        if (listener != null) {
            listener.onTradeOpened();
        }
    }

    private boolean openTradePanel(Context context, StockItem stock, int side, AccountInfo account, int type) {
        if (stock == null || account == null) {
            return false;
        }
        FlashOrderBaseView panel = (FlashOrderBaseView) LayoutInflater.from(context)
                .inflate(R.layout.flash_trade_hs_stock_view, null);
        panel.setOrderViewType(side);
        panel.setStockInfo(stock, type, account);
        tradePanel = panel;
        tradeType = side;
        stockCode = stock.code;
        showPopup(context, panel, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeTrade();
            }
        });
        return true;
    }

    /** The price picked in the order book goes to the open trade panel. */
    @Override
    public void notifySelectPrice(String price) {
        if (tradePanel != null && price != null) {
            tradePanel.setFlashOrderPrice(price);
        }
    }

    /** Typing in the trade panel: picks in the order book wait. */
    @Override
    public boolean isBusy() {
        return tradePanel != null && tradePanel.isKeyboardShow();
    }

    /** Flash-order mode: the order book is linked but its panel was hidden, so a pick reopens it. */
    @Override
    public boolean isFlashOrderMode() {
        return tradePanel != null && (popup == null || !popup.isShowing());
    }

    @Override
    public void showFlashOrder(MotionEvent event, Context context, String price, float textSize, float rowHeight,
            FlashTradeView view) {
        if (tradePanel == null) {
            return;
        }
        tradePanel.setFlashOrderPrice(price);
        if (popup != null && !popup.isShowing()) {
            showAt(context, popup);
        }
    }

    /**
     * The order book now shows another stock: a panel open for the old one closes.
     */
    public void setStockCode(String code) {
        if (stockCode != null && code != null && !stockCode.equals(code)) {
            clear();
        }
        stockCode = code;
    }

    /** A trade was sent or answered: the panel reloads what it shows. */
    public void refresh() {
        if (tradePanel != null) {
            tradePanel.refreshFlashOrderView();
        }
    }

    /**
     * Back closes the keyboard of the trade panel first, then the popup; false when there is
     * nothing to close.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (tradePanel != null && tradePanel.isKeyboardShow()) {
            tradePanel.hideKeyboard();
            return true;
        }
        if (popup != null && popup.isShowing()) {
            clear();
            return true;
        }
        return false;
    }

    /** Closes any popup and forgets the trade. */
    public void clear() {
        dismissPopup();
        closeTrade();
    }

    private void dismissPopup() {
        PopupWindow shown = popup;
        popup = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    private void closeTrade() {
        if (tradePanel != null) {
            tradePanel.removeData();
            tradePanel = null;
        }
        tradeType = 0;
        if (sourceView != null) {
            sourceView.removeStockWDMMSelectChangeListner();
            sourceView.notifyFlashOrderStatus(false);
            sourceView = null;
        }
        if (tradeStateListener != null) {
            TradeStateListener listener = tradeStateListener;
            tradeStateListener = null;
            listener.onTradeClosed();
        }
        if (focusCallback != null) {
            FocusCallback callback = focusCallback;
            focusCallback = null;
            callback.onClearFocus();
        }
    }

    private void showPopup(Context context, View content, PopupWindow.OnDismissListener onDismiss) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(onDismiss);
        popup = window;
        showAt(context, window);
    }

    private void showAt(Context context, PopupWindow window) {
        Activity activity = context instanceof Activity ? (Activity) context
                : MiddlewareProxy.getUiManager() != null ? MiddlewareProxy.getUiManager().getActivity() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
