package com.evtanix.android.weituo.dzjy.bjs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ToastUtil;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.HexinKeyboard;
import unnamed.DataReceiver2;
import unnamed.TradeDataListener;

/**
 * Trading page component; all message-driven UI updates run through ActionHandler, so they execute
 * on the thread that owns the handler's looper.
 */
public class BlockTradingTransaction extends RelativeLayout implements PageComponent, DataReceiver2,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.PriceClickListener, WeiTuoChicangStockListZxgz.StockItemClickListener, TradeDataListener,
        ComponentContainer2, HexinSpinnerExpandViewWeiTuo.ItemClickListener, TitleBar.TitleClickListener,
        StockWDMMView.DataChangeListener {

    public HexinKeyboard inputController;
    private final int[] dataIds;
    private String[] dataNames;

    // Holds the three parts of a value joined with "_".
    public class SplitEntry {
        public String firstPart;
        public String secondPart;
        public String thirdPart;

        /**
         * The value must contain at least two "_" separators, or reading parts[1] or parts[2]
         * throws ArrayIndexOutOfBoundsException; a null value throws NullPointerException. Extra
         * parts after the third are ignored, so "a_b_c_d" keeps "a", "b" and "c".
         */
        public SplitEntry(String value) {
            String[] parts = value.split("_");
            firstPart = parts[0];
            secondPart = parts[1];
            thirdPart = parts[2];
        }
    }

    /**
     * Non-static inner handler, so it keeps a reference to the enclosing view for as long as
     * messages are queued; the lint warning is suppressed for this.
     */
    @SuppressLint("HandlerLeak")
    public class ActionHandler extends Handler {

        @Override // android.os.Handler
        @SuppressLint({"SetTextI18n"})
        public void handleMessage(Message msg) {
            // Message 1006 is checked before the switch; it sets the current stock and requests
            // its data, but only when the payload is a StockItem.
            int what = msg.what;
            if (what == 1006) {
                Object obj = msg.obj;
                if (obj instanceof StockItem) {
                    setCurrentStock((StockItem) obj);
                    // Reads the stock back through getCurrentStock() just after setting it, so the
                    // request uses whatever that getter returns.
                    dispatchRequest(BlockTradingTransaction.this, getCurrentStock().code, getCurrentStock().marketId, 6);
                }
            } else {
                switch (what) {
                    case 1:
                        applyCtrlStruct(BlockTradingTransaction.this, (CtrlStruct) msg.obj);
                        return;
                    case 2:
                        applyStockData(BlockTradingTransaction.this, (ResultMessage) msg.obj);
                        return;
                    case 3:
                        // Clears the form before writing the message text into the code field, so
                        // the clear cannot wipe the text that was just set.
                        clear(true);
                        if (getCodeAutoComplete(BlockTradingTransaction.this) != null) {
                            getCodeAutoComplete(BlockTradingTransaction.this).setText((String) msg.obj);
                            // Gravity 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL (3 | 16).
                            getCodeAutoComplete(BlockTradingTransaction.this).setGravity(19);
                        }
                        showMessage(BlockTradingTransaction.this, (String) msg.obj);
                        return;
                    case 4:
                        applyTradeResult(BlockTradingTransaction.this, (OrderParams) msg.obj);
                        return;
                    case 5:
                        // The 4000 and 1 arguments are passed to ToastUtil as they stand.
                        ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                        return;
                    case 6:
                        isValidTrade(BlockTradingTransaction.this, true);
                        clear(true);
                        clearFocus();
                        if (getCodeAutoComplete(BlockTradingTransaction.this) != null) {
                            getCodeAutoComplete(BlockTradingTransaction.this).setText((String) msg.obj);
                            getCodeAutoComplete(BlockTradingTransaction.this).setGravity(19);
                        }
                        clearFocus();
                        showMessage(BlockTradingTransaction.this, (String) msg.obj);
                        return;
                    case 7:
                        Object obj2 = msg.obj;
                        // The table is applied only when the payload is a StuffTableStruct, but
                        // the search-result panel below is updated either way.
                        if (obj2 instanceof StuffTableStruct) {
                            applyStuffTable(BlockTradingTransaction.this, (StuffTableStruct) obj2);
                        }
                        LinearLayout lhbBottomSearchResultLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                        // The search panel is shown (0 = VISIBLE) only when a search is active and
                        // the model has rows; otherwise it is hidden (8 = GONE). When no search is
                        // active its visibility is left unchanged.
                        if (isSearching(BlockTradingTransaction.this)) {
                            if (getTradeDataModel(BlockTradingTransaction.this) != null
                                    && getTradeDataModel(BlockTradingTransaction.this).getCount() > 0) {
                                lhbBottomSearchResultLayout.setVisibility(0);
                                return;
                            }
                            lhbBottomSearchResultLayout.setVisibility(8);
                        }
                        return;
                    case 8:
                        isValidTrade(BlockTradingTransaction.this, false);
                        clear(false);
                        showMessage(BlockTradingTransaction.this, (String) msg.obj);
                        return;
                    case 9:
                        applyRefreshData(BlockTradingTransaction.this, (ResultMessage) msg.obj);
                        return;
                    case 10:
                        dispatchFunctionResult(BlockTradingTransaction.this, (ResultMessage) msg.obj);
                        return;
                    case 11:
                        handleListUpdate(BlockTradingTransaction.this, (ArrayList) msg.obj);
                        return;
                    case 12:
                        Object obj3 = msg.obj;
                        // Non-String payloads are ignored entirely.
                        if (obj3 instanceof String) {
                            try {
                                // An empty string maps to page index 0; a non-numeric string
                                // throws NumberFormatException, which is caught and logged,
                                // leaving the previous index in place, and the UI update below
                                // still runs.
                                if (TextUtils.isEmpty(obj3.toString())) {
                                    setPageIndex(BlockTradingTransaction.this, 0);
                                } else {
                                    setPageIndex(BlockTradingTransaction.this, Integer.parseInt((String) msg.obj));
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // This branch is reached only in buy mode, so the else branch setting
                            // "可卖--" is never taken here.
                            if (!checkShijiaSelected(BlockTradingTransaction.this) && isBuyMode(BlockTradingTransaction.this)
                                    && TextUtils.isEmpty(getPriceInput(BlockTradingTransaction.this).getText().toString())) {
                                if (isBuyMode(BlockTradingTransaction.this)) {
                                    getAvailableText(BlockTradingTransaction.this).setText("可买--");
                                } else {
                                    getAvailableText(BlockTradingTransaction.this).setText("可卖--");
                                }
                                // 4 is View.INVISIBLE, which keeps the layout space so the row
                                // does not shift when the hint comes back.
                                getTipTextView(BlockTradingTransaction.this).setVisibility(4);
                                getBottomTextView(BlockTradingTransaction.this).setVisibility(4);
                                return;
                            }
                            getAvailableText(BlockTradingTransaction.this).setText(buyOrSalePrefixOf(BlockTradingTransaction.this));
                            // Concatenating with "" turns the int index into text; setText(int)
                            // would instead look up a string resource id.
                            getTipTextView(BlockTradingTransaction.this).setText("" + getPageIndex(BlockTradingTransaction.this));
                            getBottomTextView(BlockTradingTransaction.this).setText(getStockCode(BlockTradingTransaction.this));
                            getTipTextView(BlockTradingTransaction.this).setVisibility(0);
                            getBottomTextView(BlockTradingTransaction.this).setVisibility(0);
                            // 0 is View.VISIBLE; the search layout is made visible only if it is
                            // not already visible.
                            if (getSearchLayout(BlockTradingTransaction.this).getVisibility() != 0) {
                                getSearchLayout(BlockTradingTransaction.this).setVisibility(0);
                                return;
                            }
                            return;
                        }
                        return;
                    case 13:
                        // Teardown order: release the keyboard, drop the current stock and
                        // listener, reset the form, then stop the real-time quote feed.
                        HexinKeyboard keyboard = BlockTradingTransaction.this.inputController;
                        if (keyboard != null) {
                            keyboard.release();
                        }
                        // Called through the class name, so setCurrentStock is static and the
                        // current stock is shared by all instances.
                        BlockTradingTransaction.setCurrentStock(null);
                        setPageIndex(BlockTradingTransaction.this, 0);
                        setListener(BlockTradingTransaction.this, null);
                        isValidTrade(BlockTradingTransaction.this, true);
                        clear(true);
                        clearFocus();
                        getStockWdmmView(BlockTradingTransaction.this).requestStopRealTimeData();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public static class OrderParams {
        private int number;
        private String text;

        /**
         * Static accessors on a plain holder; a null params argument throws NullPointerException.
         */
        public static int getNumber(OrderParams params) {
            return params.number;
        }

        /**
         * Returns the stored value so the call can be used as an expression.
         */
        public static int setNumber(OrderParams params, int number) {
            params.number = number;
            return number;
        }

        public static String getText(OrderParams params) {
            return params.text;
        }

        public static String setText(OrderParams params, String text) {
            params.text = text;
            return text;
        }
    }

    public class TextPair {
        public String first;
        public String second;

        /**
         * Private constructor: only BlockTradingTransaction code can create instances.
         */
        private TextPair() {}
    }

}
