package unnamed;

import androidx.annotation.NonNull;

/**
 * Supplies the fixed-price (after-hours) indicator of a stock to its view: requestData asks for
 * it, onBackground and onRemove stop the request; the data reaches the view's Callback.
 */
public interface IndicatorDataProvider {

    interface Callback {
        void notifyIndecatorDataArrivaled(FixedPriceIndicatorPresenter.FixedPriceIndicatorData data);

        void notifyDataArrived(@NonNull FixedPriceIndicatorPresenter.FixedPriceIndicatorData data);
    }

    void requestData(StockItem stock);

    void onBackground();

    void onRemove();
}
