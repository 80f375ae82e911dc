/*
 * The observer that StockDealPresenter.requestData subscribes. Data handling is inherited from
 * DetailCallback, and errors go through dispatchResponse into the presenter's handling by message
 * id.
 */
package unnamed;

import androidx.annotation.NonNull;

public class LoadCallback extends StockDealPresenter.DetailCallback{
    public final StockDealPresenter outer;

    public LoadCallback(StockDealPresenter outer, StockDealPresenter stockDealPresenter) {
        outer.super(stockDealPresenter);
        this.outer = outer;
    }

    @Override
    public void onError(@NonNull StockDealPresenter target, ResultMessage errorMessage) {
        super.onError(target, errorMessage);
        StockDealPresenter.dispatchResponse(target, errorMessage);
    }
}
