/*
 * Presenter for a form that is filled from a selected table row, offers reasons read from a
 * string-array resource, and submits or cancels through RxRequest under request type 3117.
 * getTableModel builds the reason data lazily, and that data must exist before submit, which maps
 * the displayed reason key to its stored value. onStuffLoaded supplies the column names, and start
 * triggers the initial load through the model. Requests are subscribed on IoScheduler and observed
 * on MainScheduler through ResultCallback. submit and cancel show errors as dialogs via
 * showResult.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TreatyPresenter extends ApplyContract.Presenter {
    private static final int REQUEST_TYPE = 3117;
    private String[] treatyNumbers;
    private TreatyPresenter.ReasonData reasonData;
    private HoldingView model;

    /**
     * reasons keeps the display keys in resource order, reasonMap maps each key to its value, and
     * count records how many items were read.
     */
    public class ReasonData {
        public int count = 0;
        public String[] reasons;
        public HashMap<String, String> reasonMap = new HashMap();
    }

    public TreatyPresenter(@NonNull HoldingView model) {
        this.model = model;
    }

    /**
     * A null result is ignored; code 3016 gets a confirm dialog and every other code a tip dialog.
     */
    private void showResult(ResultMessage result) {
        if (result == null) {
            return;
        }

        if (result.getCode() != 3016) {
            getView().showTipDialog(result.getCaption(), result.getMessage());
        } else {
            getView().showConfirmDialog(result.getCaption(), result.getMessage());
        }
    }

    /**
     * Builds the data once: count stays 0 until the resource has been read, and later calls return
     * the cached data. If the resource array is empty, count stays 0 and the build repeats on
     * every call.
     */
    @Override
    public ReasonData getTableModel() {
        if (reasonData == null) {
            reasonData = new ReasonData();
        }

        if (reasonData.count == 0) {
            String[] items = getView().getViewContext().getResources().getStringArray(R.array.zrt_loan_heyue_zhognzhi_yuanyin);
            ArrayList<String> keys = new ArrayList<>();

            for (int i = 0; i < items.length; i++) {
                // Each item needs a colon: "A:B" gives key A and value B. Text after a second
                // colon is dropped, and an item with no colon throws
                // ArrayIndexOutOfBoundsException at pair[1]. A duplicate key appears twice in
                // reasons but keeps only its last value in the map.
                String[] pair = items[i].split(":");
                keys.add(pair[0]);
                reasonData.reasonMap.put(pair[0], pair[1]);
            }

            reasonData.reasons = keys.toArray(new String[items.length]);
            reasonData.count = items.length;
        }
        return reasonData;
    }

    @Override
    public String[] getColumnNames() {
        return treatyNumbers;
    }

    @Override
    public void requestData() {
        // Shows the first reason as the default; this needs at least one resource item, since
        // reasons[0] throws on an empty array.
        String firstReason = getTableModel().reasons[0];
        getView().setTextByView(R.id.tv_expiry_reason, firstReason);
    }

    @Override
    public void onItemSelected(SlideTableModel tableModel, int position) {
        // Copies the row's values under ids 2102, 2103 and 3682 into three text views; a null or
        // empty model leaves them unchanged.
        if (tableModel != null && tableModel.getRowCount() > 0) {
            getView().setTextByView(R.id.tv_stock_code, tableModel.getValue(position, 2102));
            getView().setTextByView(R.id.tv_stockcode_name, tableModel.getValue(position, 2103));
            getView().setTextByView(R.id.tv_treaty_number, tableModel.getValue(position, 3682));
        }
    }

    @Override
    public void onStuffLoaded(StuffTableStruct stuffTableStruct) {
        // The data under id 3682 becomes what getColumnNames returns; until this runs, that is
        // null.
        treatyNumbers = stuffTableStruct.getData(3682);
    }

    /**
     * Despite its name, this sends a 20729 request keyed by the stock's code, and the empty
     * onTable override leaves the reply unused.
     */
    @Override
    public void onError(StockItem stockItem) {
        TradeRequestParams params = TradeRequestBuilder.newParams();
        params.put(36676, stockItem.code);

        RxRequest.request(REQUEST_TYPE, 20729, params.build())
                .subscribeOn(IoScheduler.getInstance())
                .observeOn(MainScheduler.getInstance())
                .compose(lifecycleTransformer())
                .subscribe(new ResultCallback(this) {
                    @Override
                    public void onTable(@NonNull TreatyPresenter target, StuffTableStruct stuffTableStruct) {
                    }
                });
    }

    @Override
    public void submit() {
        // reasonData is read directly rather than through getTableModel, so getTableModel or
        // requestData must have run first, otherwise the map lookup below hits null.
        TradeRequestParams params = TradeRequestBuilder.newParams();
        params.put(2135, getView().getTextByView(R.id.tv_treaty_number));
        params.put(36676, getView().getTextByView(R.id.tv_stock_code));
        params.put(36686, getView().getTextByView(R.id.tv_stockcode_name));
        params.put(36633, getView().getTextByView(R.id.tv_expiry_date));
        params.put(36843, getView().getTextByView(R.id.tv_treaty_rate));
        // The view shows the reason key and the map turns it into the value sent; text that is not
        // a key sends null.
        params.put(36844, reasonData.reasonMap.get(getView().getTextByView(R.id.tv_expiry_reason)));

        RxRequest.request(REQUEST_TYPE, 20730, params.build())
                .subscribeOn(IoScheduler.getInstance())
                .observeOn(MainScheduler.getInstance())
                .compose(lifecycleTransformer())
                .subscribe(new ResultCallback(this) {
                    @Override
                    public void onError(@NonNull TreatyPresenter target, ResultMessage resultMessage) {
                        super.onError(target, resultMessage);
                        // The base handler is empty; the dialog comes from showResult on the
                        // presenter held by the callback.
                        target.showResult(resultMessage);
                    }
                });
    }

    @Override
    public void cancel() {
        // Cancel sends an empty parameter string rather than built params.
        RxRequest.request(REQUEST_TYPE, 20731, "")
                .subscribeOn(IoScheduler.getInstance())
                .observeOn(MainScheduler.getInstance())
                .compose(lifecycleTransformer())
                .subscribe(new ResultCallback(this) {
                    @Override
                    public void onError(@NonNull TreatyPresenter target, ResultMessage resultMessage) {
                        super.onError(target, resultMessage);
                        target.showResult(resultMessage);
                    }
                });
    }

    @Override
    public void destroy() {
    }

    @Override
    public void start() {
        // The initial load goes through the model with the same request type and the 20729 code,
        // passing null params.
        model.request0(REQUEST_TYPE, 20729, null);
    }

    /**
     * Base observer with empty handlers, so each request overrides only the events it acts on;
     * each handler receives the presenter given to the constructor.
     */
    public class ResultCallback extends RxRequest.ResponseObserver<TreatyPresenter> {
        public ResultCallback(TreatyPresenter target) {
            super(target);
        }

        @Override
        public void onTable(@NonNull TreatyPresenter treatyPresenter, StuffTableStruct stuffTableStruct) {

        }

        @Override
        public void onData(@NonNull TreatyPresenter treatyPresenter, CtrlStruct ctrlStruct) {

        }

        @Override
        public void onError(@NonNull TreatyPresenter treatyPresenter, ResultMessage resultMessage) {

        }
    }
}
