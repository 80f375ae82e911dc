package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.flashorder.FlashTradeHSStockView;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

/**
 * The flash order (闪电下单) of a Shanghai or Shenzhen stock: the panel's input goes to a
 * TradeOrderController, which asks the trade server for the stock's prices and what can be traded
 * and sends the order and its confirm; what comes back is shown on the panel.
 */
public class FlashTradeHSController implements TradeOrderController.TradeView {

    private final FlashTradeHSStockView view;
    private TradeOrderController orderController;
    private StockItem stockInfo;

    public FlashTradeHSController(FlashTradeHSStockView view) {
        this.view = view;
    }

    /** The step of the +/- buttons: one unit of the price's last decimal, 0.01 without decimals. */
    public static double getPriceUnit(String price) {
        int decimals = HexinUtils.getDecimalNum(price, 2);
        return Math.pow(10, -decimals);
    }

    /** Starts the panel's trade: the account line, then the stock's prices and tradable volume. */
    public void setStockInfo(StockItem stock, Context context, int side, int positionStrategy, AccountInfo account) {
        removeData();
        stockInfo = stock;
        orderController = new TradeOrderController(stock, side, context, account, positionStrategy);
        orderController.setListener(this);
        orderController.updateAccountInfo();
        orderController.request();
    }

    public int getCurrentSupportType() {
        return orderController == null ? -1 : orderController.getSource();
    }

    public void refresh() {
        if (orderController != null) {
            orderController.request();
        }
    }

    public void removeData() {
        if (orderController != null) {
            orderController.release();
            orderController = null;
        }
    }

    public void close() {
        FlashOrderManager.getInstance().clear();
    }

    public void onKeyboardShow(Context context) {
    }

    public void onKeyboardHide(Context context) {
    }

    public boolean isOrderInputValid(String price, String number) {
        return HexinUtils.isNumerical(price) && Double.parseDouble(price) > 0
                && HexinUtils.isDigital(number) && Long.parseLong(number) > 0;
    }

    /** A new buy price: the server tells how much it buys. */
    public void onBuyPriceChanged(String price) {
        if (orderController != null) {
            orderController.queryMaxVolume(price);
        }
    }

    /** The amount of the order as typed. */
    public void onInputChanged(String price, String number, String code, String couldTrade, double priceUnit) {
        if (orderController != null) {
            orderController.showTradeMoney(number, price, code, couldTrade, priceUnit);
        }
    }

    /** direction 1 adds one step to the price, 2 takes one off (not below one step). */
    public void changePrice(String price, int direction, double priceUnit) {
        if (!HexinUtils.isNumerical(price)) {
            return;
        }
        double value = Double.parseDouble(price);
        if (direction == 1) {
            value += priceUnit;
        } else if (direction == 2 && value - priceUnit > 0) {
            value -= priceUnit;
        }
        view.setFlashOrderPrice(HexinUtils.getDecimalFormat(String.valueOf(priceUnit)).format(value));
    }

    /** The limit-up or limit-down price tapped becomes the order's price. */
    public void setLimitPrice(String price) {
        view.setFlashOrderPrice(price);
    }

    /** A position button (-60000 all .. -60004 two thirds) sets the volume out of what can be traded. */
    public void calculatePositionNumber(long couldTradeCount, String couldTradeText, int progress, boolean isBuy) {
        if (stockInfo == null) {
            return;
        }
        long number = WeiTuoCalculateUtil.calcSellableVolume(couldTradeCount, couldTradeText, progress, stockInfo, isBuy);
        view.setFlashOrderNumber(String.valueOf(number));
    }

    /** Sends the order to be checked; the server asks to confirm it (showDialog, type 8). */
    public void submitOrder(String code, String price, String number, int side) {
        if (orderController == null) {
            return;
        }
        if (side == 1) {
            orderController.submitBuy(code, price, number);
        } else {
            orderController.submitSale(code, price, number);
        }
    }

    /** The user confirmed the checked order: buy (2001) or sell (4626). */
    public void confirmOrder(int side) {
        if (orderController != null) {
            orderController.cancelOrder(side == 1 ? "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1"
                    : "reqctrl=4626", 8, side);
        }
    }

    /** The user goes on past the risk prompt (type 9). */
    public void confirmAction() {
        if (orderController != null) {
            orderController.cancelOrder("", 9, 0);
        }
    }

    @Override
    public void showDialog(String title, String message, String okText, String cancelText, int type) {
        view.showConfirmDialog(title, message, okText, cancelText, type);
    }

    @Override
    public void showMessage(String message, int id) {
        view.showAlertDialog(message, id);
    }

    @Override
    public void updateDisplay(HashMap<String, String> data) {
        view.setViewData(data);
    }
}
