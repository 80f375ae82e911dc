/*
 * Drives a stock loan deal page whose requests vary by mode: 3 tags requests "schydcj", 2 tags
 * them "ydcj", and 1 picks a different confirm operation. start asks the holding view to load its
 * list. A row change or a stock pick calls loadDetail, whose reply fills code, name, available
 * amount and rate through DetailCallback. requestData submits the form, and confirmLoan sends the
 * confirmation, each with its own callback subclass. Errors from LoadCallback and ReloadCallback
 * return through dispatchResponse to pick a dialog by message id. Requests run on an IO scheduler,
 * deliver on the main thread and are bound to the presenter lifecycle.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

public class StockDealPresenter extends ZrtLoanContract.LoanPresenter {
    /**
     * Every request sent here goes to this function id. The second id passed with it selects the
     * operation.
     */
    private static final int FUNCTION_ID = 3150;
    private int mode;
    /**
     * The list view that receives the list request from start and onRemove from destroy.
     */
    private HoldingView requester;

    public StockDealPresenter(int mode, @NonNull HoldingView view) {
        this.mode = mode;
        this.requester = view;
    }

    /**
     * A static route that lets the callback classes reach the private handleResponse.
     */
    public static void dispatchResponse(StockDealPresenter presenter, ResultMessage errorMessage) {
        presenter.handleResponse(errorMessage);
    }

    private void handleResponse(ResultMessage errorMessage) {
        if(errorMessage == null) {
            return;
        }
        // 3004 reloads the list, clears the form and shows a tip. 3016 asks for confirmation
        // instead. 3005 has no break, so it clears the form and then falls into the default tip
        // dialog. Any other id only shows the tip.
        switch (errorMessage.getId()) {
            case 3004:
                start();
                getView().clearData();
                getView().showTipDialog(errorMessage.getCaption(), errorMessage.getContent());
                break;
            case 3016:
                getView().showConfirmDialog(errorMessage.getCaption(), errorMessage.getContent());
                break;
            case 3005:
                getView().clearData();
            default:
                getView().showTipDialog(errorMessage.getCaption(), errorMessage.getContent());
                break;
        }
    }

    private void loadDetail(StockItem stockItem, String index) {
        getView().setStockCode(stockItem.code);
        getView().setStockName(stockItem.name);

        TradeRequestParams params = TradeRequestBuilder.create();

        params.put(36676, stockItem.code);

        // The 2106 value is sent only when non-empty, so onStockSelected, which passes "", leaves
        // it out.
        if(!TextUtils.isEmpty(index)) {
            params.put(2106, index);
        }
        // Every mode except 3 sends the loan deadline with the detail request.
        if(mode != 3) {
            params.put(36759, getView().getLoanDeadline());
        }

        RxRequest.request(FUNCTION_ID, 20391, params.build())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .compose(lifecycleTransformer())
                .subscribe(new TipDialogCallback(this, this));
    }



    @Override
    public void destroy() {
        if(requester != null){
            requester.onRemove();
        }
    }

    @Override
    public int getPageId() {
        return mode;
    }

    @Override
    public void onDataChanged(SlideTableModel table, int startPos) {
        // The code, name and 2106 values come from the row at startPos. A null or empty table does
        // nothing.
        if(table != null && table.getRowCount() > 0) {
            String stockCode = table.getValue(startPos, 2102);
            String stockName = table.getValue(startPos, 2103);

            StockItem stockItem = new StockItem(stockName, stockCode);
            loadDetail(stockItem,table.getValue(startPos, 2106));
            getView().setStockInfo(stockItem);
        }
    }

    @Override
    public void requestData() {
        TradeRequestParams params = TradeRequestBuilder.create();
        params.put(36676, getView().getStockInfo().code);
        params.put(36686, getView().getStockInfo().name);
        params.put(36677, getView().getLoanNum());
        params.put(36759, getView().getLoanDeadline());
        params.put(36843, getView().getLoanRate());
        params.put(36720, getView().getDealNum());
        // Modes other than 3 and 2 send no 36722 value.
        if(mode == 3) {
            params.put(36722, "schydcj");
        }else {
            if(mode == 2) {
                params.put(36722, "ydcj");
            }
        }

        RxRequest.request(FUNCTION_ID, 20392, params.build())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .compose(lifecycleTransformer())
                .subscribe(new LoadCallback(this, this));
    }

    @Override
    public void confirmLoan() {
        // Mode 1 confirms with 20393, and every other mode uses 20395. No parameters are sent.
        int funcID = mode == 1? 20393 : 20395;
        RxRequest.request(FUNCTION_ID, funcID, "")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .compose(lifecycleTransformer())
                .subscribe(new ReloadCallback(this, this));
    }

    @Override
    public void onStockSelected(StockItem stockItem) {
        loadDetail(stockItem, "");
    }

    @Override
    public void start() {
        // With no requester, nothing happens. The list request goes through the requester rather
        // than RxRequest, and loading more pages is switched on right after.
        if(null != requester) {
            TradeRequestParams builder = TradeRequestBuilder.create();
            if(mode == 3) {
                builder.put(36722, "schydcj");
            }
            requester.request0(FUNCTION_ID, 20387, builder);
            requester.setOpenSupportLoadMore(true);
        }
    }

    /**
     * The base observer for TipDialogCallback, LoadCallback and ReloadCallback. Its getView()
     * calls reach the enclosing presenter. Tables and errors are ignored here, so each subclass
     * decides how to handle errors.
     */
    public class DetailCallback extends RxRequest.ResponseObserver<StockDealPresenter> {

        public DetailCallback(StockDealPresenter stockDealPresenter) {
            super(stockDealPresenter);
        }

        @Override
        public void onData(@NonNull StockDealPresenter target, CtrlStruct data) {
            // Each field is applied only when non-empty and after trimming. A field missing from
            // the reply leaves the view's current value alone.
            if(data == null) {
                return;
            }

            String stockCode = data.getValue(36676);
            if(!TextUtils.isEmpty(stockCode)) {
                stockCode = stockCode.trim();
                getView().setStockCode(stockCode);
            }

            String stockName = data.getValue(36686);
            if(!TextUtils.isEmpty(stockName)) {
                stockName = stockName.trim();
                getView().setStockName(stockName);
            }

            String loanAvaliable = data.getValue(36620);
            if(!TextUtils.isEmpty(loanAvaliable)) {
                loanAvaliable = loanAvaliable.trim();
                getView().setAvaliableAmount(loanAvaliable);
            }

            String loanRate = data.getValue(36758);
            if(!TextUtils.isEmpty(loanRate)) {
                loanRate = loanRate.trim();
                getView().setLoanRate(loanRate);
            }
        }

        @Override
        public void onTable(@NonNull StockDealPresenter target, StuffTableStruct data) {
        }

        @Override
        public void onError(@NonNull StockDealPresenter target, ResultMessage errorMessage) {
        }
    }
}
