package unnamed;

import java.util.HashMap;

/**
 * A flash-order (闪电下单) panel as the flash-order manager drives it: the stock, account and side
 * it trades, the price picked in the order book, the quote data pushed to it, its keyboard and
 * its result dialogs.
 */
public interface FlashOrderViewInterface {

    void setViewData(HashMap<String, String> menuData);

    void setFlashOrderPrice(String price);

    void setFlashOrderNumber(String number);

    void setOrderViewType(int orderViewType);

    void setStockInfo(StockItem stockInfo, int viewType, AccountInfo account);

    StockItem getStockInfo();

    void refreshFlashOrderView();

    void clearData();

    void removeData();

    void changeOrderBtnVisible(boolean isVisible);

    void hideKeyboard();

    boolean isKeyboardShow();

    void showConfirmDialog(String title, String checkBoxTitle, String okPram, String cancelPram, int requsetCode);

    void showAlertDialog(String resultText, int requsetCode);
}
