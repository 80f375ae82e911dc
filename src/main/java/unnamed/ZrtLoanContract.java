package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zrt.loan.view.ZrtLoanWtView;

public interface ZrtLoanContract {

    /**
     * The view side of the loan page; the presenter is connected through PresenterView.
     */
    interface LoanView extends PresenterView<LoanPresenter> {

        void onPageForeground();//切到前台

        void onPageBackground();//切换到后台

        void initData();

        void setBuilder(@NonNull ZrtLoanWtView.ViewStateBuilder builder);

        void clearData();//清空缓存的数据

        /**
         * The input getters return text exactly as entered, and the presenter does the parsing.
         */
        String getLoanNum();

        String getLoanDeadline();

        String getDealNum();

        StockItem getStockInfo();//股票信息

        String getLoanRate();

        void setLoanRate(String value);

        void setStockCode(String code);//股票代码

        void setStockName(String name);//股票名称

        void setStockInfo(StockItem stockInfo);

        void setAvaliableAmount(String amount);

        void showConfirmDialog(String title, String content);//确认弹窗

        void showTipDialog(String title, String message);//提示弹窗

    }

    /**
     * The presenter is bound to a LoanView through BasePresenter.
     */
    abstract class LoanPresenter extends BasePresenter<LoanView> {

        public abstract void requestData();

        /** The user confirmed the loan the server asked about. */
        public abstract void confirmLoan();

        /**
         * frameId identifies which request the table answers.
         */
        public abstract void onDataChanged(SlideTableModel table, int frameId);

        public abstract int getPageId();//获取页面id

        public abstract void onStockSelected(StockItem stockInfo);

    }

}
