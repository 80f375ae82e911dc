package com.evtanix.android.weituo.bjs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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

import unnamed.ComponentContainer2;
import unnamed.CtrlStruct;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.HexinKeyboard;
import unnamed.PageComponent;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.ToastUtil;

public class TransactionPreferredStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.StockWDMMViewListener, WeiTuoChicangStockListZxgz.ChicangListListener, FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {
    public HexinKeyboard hexinKeyboard;

    /**
     * Final, so the column id array is fixed once construction sets it. Its elements can still
     * change.
     */
    private final int[] columnIds;
    private String[] columnNames;

    // Routes messages posted to the UI thread to the matching screen updates.
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        @SuppressLint({"SetTextI18n"})
        public void handleMessage(Message message) {
            int what = message.what;
            // Code 1006 is handled apart from the numbered cases. Its payload is accepted only if
            // it is a StockItem, and any other object is ignored.
            if (what != 1006) {
                switch (what) {
                    case 1:
                        // Each case casts message.obj to a fixed type, so a sender must post the
                        // matching payload for its code. A wrong type throws ClassCastException on
                        // the UI thread.
                        TransactionPreferredStock.setCtrlStructFor(TransactionPreferredStock.this, (CtrlStruct) message.obj);
                        break;
                    case 2:
                        TransactionPreferredStock.applyQuote(TransactionPreferredStock.this, (ResultMessage) message.obj);
                        break;
                    case 3:
                        TransactionPreferredStock.this.clear(true);
                        // If the code input view is absent, its text is not set, but the stock
                        // info is still loaded with the same code.
                        if (TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setText((String) message.obj);
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        TransactionPreferredStock.loadStockInfo(TransactionPreferredStock.this, (String) message.obj);
                        break;
                    case 4:
                        TransactionPreferredStock.applyOrderResult(TransactionPreferredStock.this, (OrderResult) message.obj);
                        break;
                    case 5:
                        // The message text comes from a resource, so it follows the device locale.
                        ToastUtil.makeText(TransactionPreferredStock.this.getContext(),
                                TransactionPreferredStock.this.getContext().getResources().getString(R.string.login_first),
                                4000, 1).show();
                        break;
                    case 6:
                        // The state is marked checked and the screen is fully cleared before the
                        // new code is shown. Focus is cleared both before and after setting the
                        // text, so the text change does not leave the input focused.
                        TransactionPreferredStock.updateCheckState(TransactionPreferredStock.this, true);
                        TransactionPreferredStock.this.clear(true);
                        TransactionPreferredStock.this.clearFocus();
                        if (TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this) != null) {
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setText((String) message.obj);
                            TransactionPreferredStock.getStockCodeInput(TransactionPreferredStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        TransactionPreferredStock.this.clearFocus();
                        TransactionPreferredStock.loadStockInfo(TransactionPreferredStock.this, (String) message.obj);
                        break;
                    case 7: {
                        Object obj = message.obj;
                        // A non-table payload skips the table update but still reaches the
                        // visibility check below.
                        if (obj instanceof StuffTableStruct) {
                            TransactionPreferredStock.applyStuffTable(TransactionPreferredStock.this, (StuffTableStruct) obj);
                        }
                        LinearLayout llStockListLayout = (LinearLayout) TransactionPreferredStock.this.findViewById(R.id.ll_stock_search);
                        // The search list layout is shown or hidden only when the zr flag is set.
                        // Otherwise its visibility is left as it was, even after new table data
                        // arrives.
                        if (TransactionPreferredStock.isZrEnabledFlag(TransactionPreferredStock.this)) {
                            // The list becomes visible only when an adapter exists and holds at
                            // least one row. A null or empty adapter hides it.
                            if (TransactionPreferredStock.getStockListAdapter(TransactionPreferredStock.this) != null
                                    && TransactionPreferredStock.getStockListAdapter(TransactionPreferredStock.this).getCount() > 0) {
                                llStockListLayout.setVisibility(View.VISIBLE);
                                break;
                            }
                            llStockListLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 8:
                        // Unlike cases 3 and 6, this passes false to clear and writes no text into
                        // the code input before loading.
                        TransactionPreferredStock.updateCheckState(TransactionPreferredStock.this, false);
                        TransactionPreferredStock.this.clear(false);
                        TransactionPreferredStock.loadStockInfo(TransactionPreferredStock.this, (String) message.obj);
                        break;
                    case 9:
                        TransactionPreferredStock.dispatchFirstEvent(TransactionPreferredStock.this, (ResultMessage) message.obj);
                        break;
                    case 10:
                        TransactionPreferredStock.dispatchSecondEvent(TransactionPreferredStock.this, (ResultMessage) message.obj);
                        break;
                    case 11:
                        TransactionPreferredStock.applySearchList(TransactionPreferredStock.this, (ArrayList) message.obj);
                        break;
                    case 12: {
                        Object obj2 = message.obj;
                        if (obj2 instanceof String) {
                            // An empty string sets the available volume to 0. A string that does
                            // not parse is caught and printed, so the volume keeps its previous
                            // value, and the display below still runs with that old number.
                            try {
                                if (TextUtils.isEmpty(obj2.toString())) {
                                    TransactionPreferredStock.setAvailableVolume(TransactionPreferredStock.this, 0);
                                } else {
                                    TransactionPreferredStock.setAvailableVolume(TransactionPreferredStock.this, Integer.parseInt((String) message.obj));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // When the buy side is showing, the price field is empty and shijia is
                            // not shown, there is no price to size an order from. Placeholder text
                            // is shown, the volume and name views are hidden, and the method
                            // returns without touching the header layout.
                            if (!TransactionPreferredStock.isShijiaShown(TransactionPreferredStock.this)
                                    && TransactionPreferredStock.isBuy(TransactionPreferredStock.this)
                                    && TextUtils.isEmpty(TransactionPreferredStock.getPriceEditText(TransactionPreferredStock.this).getText().toString())) {
                                if (TransactionPreferredStock.isBuy(TransactionPreferredStock.this)) {
                                    TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText("可买--");
                                } else {
                                    TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText("可卖--");
                                }
                                TransactionPreferredStock.getMinVolumeView(TransactionPreferredStock.this).setVisibility(View.INVISIBLE);
                                TransactionPreferredStock.getAvailableView(TransactionPreferredStock.this).setVisibility(View.INVISIBLE);
                                return;
                            }
                            TransactionPreferredStock.getMaxVolumeView(TransactionPreferredStock.this).setText(TransactionPreferredStock.fetchBuyOrSalePrefix(TransactionPreferredStock.this));
                            TransactionPreferredStock.getMinVolumeView(TransactionPreferredStock.this).setText("" + TransactionPreferredStock.getAvailableVolume(TransactionPreferredStock.this));
                            TransactionPreferredStock.getAvailableView(TransactionPreferredStock.this).setText(TransactionPreferredStock.getSelectedStockName(TransactionPreferredStock.this));
                            TransactionPreferredStock.getMinVolumeView(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                            TransactionPreferredStock.getAvailableView(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                            // The header is forced visible only on the branch that shows a real
                            // volume, so a placeholder result never reveals it.
                            if (TransactionPreferredStock.getStockHeaderLayout(TransactionPreferredStock.this).getVisibility() != View.VISIBLE) {
                                TransactionPreferredStock.getStockHeaderLayout(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                    case 13: {
                        // The keyboard is hidden only if one was attached. The stock, available
                        // volume and data provider are then reset before the screen is cleared and
                        // real-time quotes are stopped, so no stale quote refills the emptied
                        // view.
                        HexinKeyboard keyboard = TransactionPreferredStock.this.hexinKeyboard;
                        if (keyboard != null) {
                            keyboard.hide();
                        }
                        TransactionPreferredStock.setCurrentStock(null);
                        TransactionPreferredStock.setAvailableVolume(TransactionPreferredStock.this, 0);
                        TransactionPreferredStock.setDataProvider(TransactionPreferredStock.this, null);
                        TransactionPreferredStock.updateCheckState(TransactionPreferredStock.this, true);
                        TransactionPreferredStock.this.clear(true);
                        TransactionPreferredStock.this.clearFocus();
                        TransactionPreferredStock.getWdmmView(TransactionPreferredStock.this).requestStopRealTimeData();
                        break;
                    }
                    default:
                        break;
                }
            } else {
                Object obj3 = message.obj;
                if (obj3 instanceof StockItem) {
                    // The current stock is stored first, because the event call below reads its
                    // code and market id back through getCurrentStock().
                    TransactionPreferredStock.setCurrentStock((StockItem) obj3);
                    TransactionPreferredStock.sendOrderEvent(TransactionPreferredStock.this,
                            TransactionPreferredStock.getCurrentStock().stockCode,
                            TransactionPreferredStock.getCurrentStock().stockMarketId, 6);
                }
            }
        }
    }

    /**
     * Holds the code and text of an order reply, passed to the UI thread as the payload of code 4.
     * It is an inner class, so every instance needs an enclosing TransactionPreferredStock.
     */
    public class OrderResult {
        private int code;
        private String message;

        public static int getCode(OrderResult result) {
            return result.code;
        }

        /**
         * Returns the value it stores, so a caller can assign and use it in one expression.
         */
        public static int setCode(OrderResult result, int code) {
            result.code = code;
            return code;
        }

        public static String getMessage(OrderResult result) {
            return result.message;
        }

        /**
         * Returns the stored message, which may be null, for the same chaining use as setCode.
         */
        public static String setMessage(OrderResult result, String message) {
            result.message = message;
            return message;
        }
    }

    /**
     * Holds a pair of entrust codes. Its private constructor means only code inside
     * TransactionPreferredStock can create one.
     */
    public class EntrustMode {
        public String code;
        public String code2;

        private EntrustMode() {
        }
    }
}
