/*
 * Declares an MVP pair: the abstract Presenter is typed on View through BasePresenter, and View is
 * typed back on Presenter through PresenterView. The presenter supplies table data and column
 * names and handles row selection, loaded data, errors, submit and cancel. The view supplies its
 * Context, foreground and background events, text read and written by int id, and two kinds of
 * dialog.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

public interface ApplyContract {

    abstract class Presenter extends BasePresenter<View> {
        public abstract TreatyPresenter.ReasonData getTableModel();
        public abstract String[] getColumnNames();
        public abstract void requestData();
        public abstract void onItemSelected(SlideTableModel tableModel, int position);
        public abstract void onStuffLoaded(StuffTableStruct response);
        public abstract void onError(StockItem stockItem);
        public abstract void submit();
        public abstract void cancel();
    }

    interface View extends PresenterView<Presenter> {

        Context getViewContext();

        void onPageForeground();
        void onPageBackground();

        String getTextByView(int btn);
        void setTextByView(int btn, String text);
        void showConfirmDialog(String title, String message);
        void showTipDialog(String title, String message);
    }
}
