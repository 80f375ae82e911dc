package unnamed;

import androidx.annotation.NonNull;

/**
 * Used after confirming the loan; errors go through the same id-based handling as LoadCallback.
 */
public class ReloadCallback extends StockDealPresenter.DetailCallback{
    public final StockDealPresenter outer;

    public ReloadCallback(StockDealPresenter outer, StockDealPresenter stockDealPresenter) {
        // outer supplies the enclosing instance that the inner superclass requires.
        outer.super(stockDealPresenter);
        this.outer = outer;
    }

    @Override
    public void onError(@NonNull StockDealPresenter target, ResultMessage errorMessage) {
        super.onError(target, errorMessage);
        StockDealPresenter.dispatchResponse(target, errorMessage);
    }
}
