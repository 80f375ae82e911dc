/*
 * Pairs a presenter and a view for a bond entry form. Presenter, a BasePresenter bound to View,
 * receives the context, the holding view, trade-number edits, confirm-state changes and bond
 * selections. View exposes the entered fields as getters, setters to fill them, dialogs and
 * foreground and background hooks.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zghs.structure.BondsConResaleView;

import java.util.ArrayList;
import java.util.List;

public interface BondsConResaleContract {

    public static abstract class Presenter extends BasePresenter<View> {

        public abstract void onContextReady(Context context);

        public abstract void onViewAttached(HoldingView holdingView);

        /**
         * Gets the selected item together with the raw entered text; the item must not be null.
         */
        public abstract void onTradeNumChanged(@NonNull StockItem stockItem, String s);

        public abstract void onConfirmStateChanged(boolean isTradeNumLegal);

        public abstract void onBondInfoChanged(@NonNull StockItem stockItem);

        public abstract void onBondSelected(@NonNull StockItem stockItem);

        public abstract boolean isTradeEnabled();
    }

    public interface View extends PresenterView<Presenter> {
        void setBuilder(@NonNull BondsConResaleView.ViewBuilder viewBuilder);

        void showConfirmDialog(String confirmStr, List<ConfirmDialogItem> resultList);

        void changeSubAddViewState(boolean resultViewInvisible);

        void showTipDialog(String title, String message);

        String getBondCode();

        int getSelectBondsType();

        String getTradeNum();

        String getBondName();

        String getBondPrice();

        String getAvailQuantity();

        /**
         * Unlike the string getters, returns the whole StockItem.
         */
        StockItem getBondInfo();

        void setBondCode(String code);

        void setBondName(String name);

        void setBondPrice(String currentPrice);

        void setTradeNum(String tradeNum);

        void setAvailableQuantity(String availableQuantity);

        void setResaleBondPrice(String price);

        void clearData();

        void clearSearchState();

        void setBondsType(ArrayList<BondsConResaleModel.BondsType> bondsType);

        void onPageForeground();

        void onPageBackground();

        void hideConfirmDialog();

    }
}
