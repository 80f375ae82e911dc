package unnamed;

import androidx.annotation.NonNull;

/**
 * The side of the fixed-price (after-hours) indicator that its presenter reports to: the data of
 * the stock last asked for, once it has arrived.
 */
public interface FixedPriceIndicatorView {

    /**
     * Asks the server for the fixed-price indicator data of a stock, and stops asking.
     */
    interface Presenter {
        void requestData(@NonNull StockItem stockInfo);

        void cancelRequest();
    }

    void notifyDataArrived(@NonNull FixedPriceIndicatorPresenter.FixedPriceIndicatorData indicatorData);
}
