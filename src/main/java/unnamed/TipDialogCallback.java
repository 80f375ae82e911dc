/*
 * The observer for the detail request sent by loadDetail. Data fills the view through
 * DetailCallback. Any error clears the form and shows its caption and content as a tip dialog,
 * without the branching by message id that LoadCallback uses.
 */
package unnamed;

import androidx.annotation.NonNull;

public class TipDialogCallback extends StockDealPresenter.DetailCallback{
    public final StockDealPresenter outer;

    public TipDialogCallback(StockDealPresenter outer, StockDealPresenter stockDealPresenter) {
        outer.super(stockDealPresenter);
        this.outer = outer;
    }

    @Override
    public void onData(@NonNull StockDealPresenter target, CtrlStruct data) {
        super.onData(target, data);
    }

    @Override
    public void onError(@NonNull StockDealPresenter target, ResultMessage errorMessage) {
        super.onError(target, errorMessage);
        outer.getView().clearData();
        outer.getView().showTipDialog(errorMessage.getCaption(), errorMessage.getContent());
    }
}
