/*
 * Fills a form view from a table of rows and sends the form as a request. start() asks the
 * HoldingView requester to load the table, with its 36722 value chosen by mode, and
 * handleTableData keeps the table's 3682 data. Selecting a row copies that row's values into the
 * view. submit() reads the form back from the view into parameters and sends them, and a
 * DialogHandler passes errors back through handleResult to showResult.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;

public class TyzqPresenter extends TyzqContract.Presenter {

    private static final int FUNCTION_ID = 3152;
    /**
     * 2 selects the schtyzq requests; any other value selects the tyzq ones.
     */
    private int mode;
    /**
     * The 3664 value of the last selected row; it is cleared on result 3004 or 3005 and sent as
     * 36765 by submit.
     */
    private String lastValue;
    private HoldingView requester;
    private String[] hybhs;

    public TyzqPresenter(int mode, @NonNull HoldingView request) {
        this.mode = mode;
        this.requester = request;
    }

    private void showResult(ResultMessage message) {
        if (message == null) {
            return;
        }
        int rid = message.getId();
        switch (rid) {
            // Results 3004 and 3005 also drop the selection and clear the view before showing the
            // tip dialog.
            case 3004:
            case 3005:
                lastValue = "";
                getView().clearData();
                getView().showTipDialog(message.getCaption(), message.getContent());
                break;
            case 3016:
                getView().showConfirmDialog(message.getCaption(), message.getContent());
                break;
            default:
                getView().showTipDialog(message.getCaption(), message.getContent());
                break;
        }
    }

    @Override
    public void destroy() {
        if (requester != null) {
            requester.onRemove();
        }
    }

    @Override
    public void onStockSelected(SlideTableModel model, StockItem item) {
        // Selects the first row whose 2102 value equals item.code when the item has no name or the
        // names match. item.code must be non-null, and no match leaves the view unchanged.
        for (int i = 0; i < model.getRowCount(); i++) {
            if (item.code.equals(model.getValue(i, 2102))) {
                if (TextUtils.isEmpty(item.name)
                        || TextUtils.isEmpty(item.name)
                        || item.name.equals(model.getValue(i, 2103))) {
                    onContractSelected(model, i);
                    return;
                }
            }
        }
    }

    @Override
    public String[] getContractList() {
        return hybhs;
    }

    @Override
    public int getType() {
        return mode;
    }

    @Override
    public void onContractSelected(SlideTableModel model, int row) {
        // row must be a valid index; only a null or empty model is ignored.
        if (model != null && model.getRowCount() > 0) {
            getView().setStockCode(model.getValue(row, 2102));
            getView().setStockName(model.getValue(row, 2103));
            getView().setHybh(model.getValue(row, 3682));
            getView().setContractPeriod(model.getValue(row, 2962));
            getView().setContractExpirationDate(model.getValue(row, 2198));
            getView().setContractNum(model.getValue(row, 2111));
            getView().setContractValue(model.getValue(row, 2110));
            getView().setDfzjbh(model.getValue(row, 2130));
            lastValue = model.getValue(row, 3664);
            getView().checkBtnEnable();
        }
    }

    @Override
    public void handleTableData(StuffTableStruct stuffTableStruct) {
        hybhs = stuffTableStruct.getData(3682);
    }

    @Override
    public void submit(boolean needRefreshTable) {
        TradeRequestParams params;
        // Without a table refresh, the request carries Reqctrl 2020.
        if (needRefreshTable) {
            params = TradeRequestBuilder.create();
        } else {
            params = TradeRequestBuilder.createWithParam(ParamEnum.Reqctrl, 2020);
        }
        params.put(36676, getView().getStockCode());
        params.put(36686, getView().getStockName());
        params.put(36760, getView().getHybh());
        params.put(36677, getView().getContractValue());
        params.put(36770, getView().getDfzjbh());
        params.put(36761, getView().getContractPeriod());
        params.put(36764, getView().getTyzqsl());
        // mode 2 adds its tag and two more view fields; other modes send lastValue only when
        // refreshing the table.
        if (mode == 2) {
            params.put(36722, "schtyzq");
            params.put(36762, getView().getZqydqx());
            params.put(36763, getView().getZqydlv());
        } else {
            if (needRefreshTable) {
                params.put(36765, lastValue);
            }
        }
        // The request runs on the IO scheduler, and results arrive on the main thread through
        // lifecycleTransformer before reaching DialogHandler.
        RxRequest
                .request(FUNCTION_ID, 20397, params.build())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .compose(lifecycleTransformer())
                .subscribe(new DialogHandler(this, this));
    }

    @Override
    public void start() {
        if (requester != null) {
            TradeRequestParams params = TradeRequestBuilder.create();
            if (mode == 2) {
                params.put(36722, "schtyzq");
            } else {
                params.put(36722, "tyzq");
            }
            // Loading is delegated to the requester, which also gets load-more turned on.
            requester.request0(FUNCTION_ID, 20381, params);
            requester.setOpenSupportLoadMore(true);
        }
    }

    /**
     * Static bridge that lets handlers outside this class reach the private showResult.
     */
    public static void handleResult(TyzqPresenter object,
                                    ResultMessage message) {
        object.showResult(message);

    }

    /**
     * An inner class, so each instance is bound to an enclosing presenter; its callbacks do
     * nothing, and subclasses such as DialogHandler add the behavior.
     */
    public class ResultHandler extends
            RxRequest.ResponseObserver<TyzqPresenter> {

        public ResultHandler(TyzqPresenter worker) {
            super(worker);
        }

        @Override
        public void onError(@NonNull TyzqPresenter worker,
                                   ResultMessage message) {

        }

        @Override
        public void onData(@NonNull TyzqPresenter worker,
                                    CtrlStruct ctrlStruct) {
        }

        @Override
        public void onTable(@NonNull TyzqPresenter worker,
                                  StuffTableStruct tableStruct) {
        }

    }
}
