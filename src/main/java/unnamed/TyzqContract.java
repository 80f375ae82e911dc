package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zrt.loan.view.ZrtLoanTyzqView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * MVP contract of the early-repayment (tyzq) page of a loan contract: the view holds the contract
 * and stock fields of the form, the presenter fills them from the chosen holdings row and submits.
 */
public interface TyzqContract {

    interface View extends PresenterView<Presenter> {

        void onPageForeground();

        void onPageBackground();

        void setBuilder(@NonNull ZrtLoanTyzqView.ViewStateBuilder builder);

        /** Empties the form fields. */
        void clearData();

        void showTipDialog(String title, String message);

        void showConfirmDialog(String title, String message);

        /** Enables the submit button once every field the page needs is filled. */
        void checkBtnEnable();

        String getStockCode();

        void setStockCode(String stockCode);

        String getStockName();

        void setStockName(String stockName);

        /** The contract number. */
        String getHybh();

        void setHybh(String hybh);

        String getContractPeriod();

        void setContractPeriod(String contractPeriod);

        void setContractExpirationDate(String contractExpirationDate);

        void setContractNum(String contractNum);

        String getContractValue();

        void setContractValue(String contractValue);

        /** The counterparty's number. */
        String getDfzjbh();

        void setDfzjbh(String dfzjbh);

        /** The quantity to repay early. */
        String getTyzqsl();

        /** The agreed term and rate, on the marketize page only. */
        String getZqydqx();

        String getZqydlv();
    }

    abstract class Presenter extends BasePresenter<View> {

        /** 1 the normal page, 2 the marketize page. */
        public abstract int getType();

        /** The contract numbers of the last table reply, for the contract dropdown. */
        public abstract String[] getContractList();

        /** Fills the form from the given row of the holdings table. */
        public abstract void onContractSelected(SlideTableModel model, int row);

        /** Fills the form from the first row of the holdings table that holds the stock. */
        public abstract void onStockSelected(SlideTableModel model, StockItem item);

        public abstract void handleTableData(StuffTableStruct table);

        /** Sends the form; confirmed is true once the user has confirmed the server's question. */
        public abstract void submit(boolean confirmed);
    }
}
