package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * The one-key NEEQ inquiry / subscription page (ZxqygzOneKeyInquiryPriceView), its presenter
 * (OneKeyTradePresenter) and the trade server's requests (InquiryPriceRequest).
 */
public interface InquiryPriceService {

    interface View2 {
        Context getContext();

        void gotoDetailPage(@NonNull InquiryPriceItemBean stockBean);

        void gotoResultPage(@NonNull List<InquiryPriceItemBean> list);

        void updateStockList();

        void updateStockList(List<InquiryPriceItemBean> list);

        void updateStockList(int position);

        void updateSubmitState(boolean enable);

        void updateAllSelectedBtnState(boolean enable, boolean isSelectAllBtnChecked);

        void updateNoDataViewState(boolean isShow);

        /** Emits 1 for the button, 0 when closed otherwise. */
        Observable<Integer> showMsgDialog(String title, String content, String subInfo, String btn);

        /** Emits 2 when confirmed, 0 when cancelled. */
        Observable<Integer> showConfirmDialog(List<InquiryPriceItemBean> list);

        void showToast(String msg);
    }

    interface Presenter {
        void attach(@NonNull View2 view, int tradeType);

        void decreasePrice(int position);

        void increasePrice(int position);

        void decreaseNumber(int position);

        void increaseNumber(int position);

        void openDetail(int position);

        void setPriceInput(int position, String input);

        void setNumberInput(int position, String input);

        void setItemChecked(int position, boolean isChecked);

        void checkAll(boolean isChecked);

        void submit();

        void showSimpleConfirm();

        void onForeground();

        void onBackground();

        void onRemove();
    }

    interface Operations {
        void configure(int tradeType);

        /** Today's issues open for the trade type, as a table. */
        Observable<ResponseData> queryItems();

        /** The server's check of the rows: the list to confirm, or its refusal. */
        Observable<ResponseData> preSubmit(List<InquiryPriceItemBean> items);

        /** The confirmed rows sent as orders: the server's answer. */
        Observable<ResponseData> confirmSubmit(List<InquiryPriceItemBean> items);
    }
}
