package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * An order-book view a flash trade starts from: it reports its row height and whether it is on
 * show, hands the price of the picked row to the listener set on it, and is told when flash
 * ordering starts or stops.
 */
public interface FlashTradeView extends FlashOrderStatusListener {

    /**
     * Takes the prices picked in an order-book view: a trade panel fills its price field, or in
     * flash-order mode opens the order popup at the touch.
     */
    interface SelectListener {
        void notifySelectPrice(String price);

        boolean isBusy();

        boolean isFlashOrderMode();

        void showFlashOrder(MotionEvent event, Context context, String price, float textSize, float rowHeight,
                FlashTradeView view);
    }

    void addStockWDMMSelectChangeListner(SelectListener listener);

    void removeStockWDMMSelectChangeListner();

    /** Height of one row, to place the popup by the picked row. */
    float getAverageH();

    /** On show, so its price may be taken. */
    boolean isValid();

    /** Hands the price of the buy side (1) or sell side to the listener. */
    void notifyGetNewStockPrice(int bidOnly);
}
