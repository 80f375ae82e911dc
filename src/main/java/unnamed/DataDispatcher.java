/*
 * Adapts a fixed-price indicator presenter to IndicatorDataProvider: callers ask it for data, it
 * forwards the request to a presenter that uses it as its view, and results return through
 * notifyDataArrived to the supplied callback. Going to the background and removal both only cancel
 * the pending request.
 */
package unnamed;

import androidx.annotation.NonNull;
import unnamed.FixedPriceIndicatorView.Presenter;

public class DataDispatcher implements IndicatorDataProvider, FixedPriceIndicatorView {
    private Presenter presenter;
    private IndicatorDataProvider.Callback view;

    public DataDispatcher(@NonNull IndicatorDataProvider.Callback view) {
        this.view = view;
        // Passing this makes the dispatcher the presenter's view, which routes results back to
        // view.
        presenter = new FixedPriceIndicatorPresenter(this);
    }

    @Override
    public void requestData(StockItem focusStock) {
        // A null stock is ignored rather than forwarded.
        if (focusStock != null) {
            presenter.requestData(focusStock);
        }
    }

    @Override
    public void notifyDataArrived(@NonNull FixedPriceIndicatorPresenter.FixedPriceIndicatorData indicatorData) {
        view.notifyDataArrived(indicatorData);
    }

    @Override
    public void onBackground() {
        presenter.cancelRequest();
    }

    @Override
    public void onRemove() {
        presenter.cancelRequest();
    }
}
