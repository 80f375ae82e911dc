/*
 * Builds a generic, selectable list of apply items: one item view per model, a select-all toggle,
 * and an apply button whose label shows how many items are selected. createApplyStockView rebuilds
 * the container and the item list, then shows either the scrolling list with the button bar or the
 * no-data panel. Each item reports selection changes through itemSelectEvent, which recomputes the
 * select-all state and the button. Subclasses supply the item views, the header, the confirm
 * dialog's text and content, and what happens on apply and after confirmation. The notice and
 * confirm dialogs share one dialog field, and onFinishInflate must run first because it resolves
 * the child views every other method uses.
 */
package com.evtanix.android.weituo.kzz.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyReceiveDialogView;
import com.evtanix.android.weituo.kzz.base.AbstractOneKeyItemView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.OneKeyApplyView;
import unnamed.AmLog;
import unnamed.OneKeyApplyItem;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.TitleStruct;

public abstract class OneKeyApplyLayout<T extends OneKeyApplyItem, K extends AbstractOneKeyItemView> extends LinearLayout implements View.OnClickListener, AbstractOneKeyItemView.OneKeyApplyItemListener, OneKeyApplyView<T> {
    private ImageView selectAllImageView;
    public TextView applyButton;
    private ConfirmDialog dialog;
    /**
     * Holds only the item views whose model was accepted, in the same order they were added to
     * itemContainer; selection counts and the selected models are all read from this list.
     */
    public ArrayList<K> applyStockViews;
    public LinearLayout itemContainer;
    private View applyButtonLayout;
    private View selectAllLayout;
    private HexinKeyboard keyBoardHelper;
    private View noDataLayout;
    private TextView noApplyDataView;
    /**
     * Starts true and is changed only by onBackground and onForeground.
     */
    public boolean inBackground;
    /**
     * Mirrors the select-all icon; set by updateSelectAllState and toggleSelectAll, and read by
     * setAllItemsSelected to decide what to push to the items.
     */
    public boolean allSelected;
    public Handler handler;
    private ScrollView applyScrollView;

    public OneKeyApplyLayout(Context context) {
        super(context);
        this.inBackground = true;
        this.allSelected = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.applyStockViews = new ArrayList();
    }

    public OneKeyApplyLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inBackground = true;
        this.allSelected = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.applyStockViews = new ArrayList();
    }

    /**
     * Hides the keyboard most recently stored by changeKeyBoard; does nothing if none was ever
     * registered.
     */
    public void onBackground() {
        this.inBackground = true;
        HexinKeyboard keyBoardHelper = this.keyBoardHelper;
        if (keyBoardHelper != null) {
            keyBoardHelper.hideKeyboard();
        }
    }

    /**
     * applyTheme reads views resolved in onFinishInflate, so this must not run before inflation
     * finishes.
     */
    public void onForeground() {
        this.inBackground = false;
        applyTheme();
    }

    /**
     * clearApplyStockItems already empties the list after detaching each item, so the second clear
     * only matters if the list was replaced.
     */
    public void onRemove() {
        this.clearApplyStockItems();
        ArrayList<K> applyStockViews = this.applyStockViews;
        if (applyStockViews != null) {
            applyStockViews.clear();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout; the select-all row and the apply button
        // both route their clicks to onClick here.
        this.itemContainer = findViewById(R.id.stock_apply_item_ly);
        this.noApplyDataView = findViewById(R.id.no_apply_data_view);
        this.applyButtonLayout = findViewById(R.id.stock_apply_button_layout);
        this.selectAllLayout = findViewById(R.id.all_select_layout);
        this.selectAllLayout.setOnClickListener(this);
        this.applyButton = findViewById(R.id.apply_button);
        this.applyButton.setOnClickListener(this);
        this.selectAllImageView = findViewById(R.id.all_select_imageview);
        this.noDataLayout = findViewById(R.id.no_data_layout);
        this.applyScrollView = findViewById(R.id.apply_scrool_view);
    }

    public void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.apply_global_bg_color));
        this.noApplyDataView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.apply_title_text_color));
        this.findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
        this.findViewById(R.id.line_apply_button).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
        this.applyButtonLayout.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.apply_content_bg_color));
        ((TextView)this.findViewById(R.id.all_select_textview)).setTextColor(ThemeManager.getColor(this.getContext(), R.color.apply_text_dark_color));
    }

    @Override
    public void createApplyStockView(ArrayList<T> applyStockModelList) {
        AmLog.logDebug("KzzCommUtil", "createApplyStockView");
        // Old views are detached and the list emptied before building, because
        // createApplyStockItems appends to applyStockViews and would otherwise keep stale items.
        this.itemContainer.removeAllViews();
        this.clearApplyStockItems();
        this.createApplyStockItems(applyStockModelList);
        // This tests the views actually created, not the input list. If every setApplyStockModel
        // call fails, the no-data panel is shown.
        if (!this.applyStockViews.isEmpty()) {
            this.applyScrollView.setVisibility(View.VISIBLE);
            this.setListHeader(true);
            this.noDataLayout.setVisibility(View.GONE);
            // The button label and clickability are set before the bar becomes visible, so it
            // never shows an outdated count.
            this.refreshApplyButton();
            this.applyButtonLayout.setVisibility(View.VISIBLE);
        } else {
            this.applyButtonLayout.setVisibility(View.GONE);
            this.setListHeader(false);
            this.applyScrollView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
        }

        // This runs in both branches; with no items it forces allSelected to false and shows the
        // unselected icon.
        this.updateSelectAllState();
    }

    /**
     * Select-all is on only when there is at least one item and every item is selected. For
     * example, 3 items with 3 selected gives true, 3 with 2 gives false, and 0 with 0 gives false
     * despite the counts matching.
     */
    private void updateSelectAllState() {
        int selectApplyStockSize = this.getSelectApplyStockSize();
        int totalItems = this.applyStockViews != null ? this.applyStockViews.size() : 0;
        if (totalItems > 0 && totalItems == selectApplyStockSize) {
            this.allSelected = true;
            this.selectAllImageView.setImageResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.one_key_apply_select));
        } else {
            this.allSelected = false;
            this.selectAllImageView.setImageResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.one_key_apply_unselect));
        }
    }

    /**
     * Pushes the current allSelected value to every item, so the caller must update the flag
     * before calling this.
     */
    private void setAllItemsSelected() {
        Iterator itemIterator = this.applyStockViews.iterator();

        while(itemIterator.hasNext()) {
            AbstractOneKeyItemView itemView = (AbstractOneKeyItemView)itemIterator.next();
            if (this.allSelected) {
                itemView.setSelectApplyStock();
            } else {
                itemView.setUnSelectApplyStock();
            }
        }

    }

    /**
     * With no selection the button is made unclickable and shows the plain label. Otherwise it is
     * clickable and the count fills the format string: for example, 2 selected passes "2".
     */
    public void refreshApplyButton() {
        int selectApplyStockSize = this.getSelectApplyStockSize();
        if (selectApplyStockSize == 0) {
            this.applyButton.setClickable(false);
            this.applyButton.setText(R.string.kzz_apply_one_key_str);
            this.applyButton.setTextColor(ThemeManager.getColor(this.getContext(), R.color.flash_order_cancel_text_color));
            this.applyButton.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.fenshi_tab_color_select));
        } else {
            this.applyButton.setTextColor(ThemeManager.getColor(this.getContext(), R.color.lingzhanggu_select_textcolor));
            this.applyButton.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_btn_buy_bg));
            this.applyButton.setClickable(true);
            this.applyButton.setText(String.format(this.getResources().getString(R.string.kzz_apply_one_key_stock), new Object[]{"" + selectApplyStockSize}));
        }

    }

    /**
     * Counts by asking every item view in turn, so the result always reflects the items' own state
     * rather than a cached value.
     */
    public int getSelectApplyStockSize() {
        int count = 0;
        Iterator itemIterator = this.applyStockViews.iterator();

        while(itemIterator.hasNext()) {
            AbstractOneKeyItemView itemView = (AbstractOneKeyItemView)itemIterator.next();
            if (itemView.isSelectApply()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns the models of the selected items in list order; the cast to T relies on each item
     * holding the model it was created from.
     */
    public ArrayList<T> getOneKeyApplyModel() {
        ArrayList<T> selectedModels = new ArrayList();
        Iterator itemIterator = this.applyStockViews.iterator();

        while(itemIterator.hasNext()) {
            AbstractOneKeyItemView itemView = (AbstractOneKeyItemView)itemIterator.next();
            if (itemView.isSelectApply()) {
                selectedModels.add((T) itemView.getApplyStockModel());
            }
        }

        return selectedModels;
    }

    @Override
    public void showAlertDialog(String title, String message, int dialogType) {
        // A new notice is built only when no dialog is currently showing; otherwise the call is
        // dropped. A null or empty title falls back to the notice string.
        if (this.dialog == null || !this.dialog.isShowing()) {
            if (TextUtils.isEmpty(title)) {
                title = this.getResources().getString(R.string.notice);
            }

            String okText = this.getResources().getString(R.string.button_ok);
            OneKeyApplyReceiveDialogView contentView = (OneKeyApplyReceiveDialogView) LayoutInflater.from(this.getContext()).inflate(R.layout.apply_one_key_receive_dialog_view, null, false);
            contentView.setContent(message);
            this.dialog = DialogFactory.createNoticeDialog(this.getContext(), title, contentView, okText);
            // Relies on the factory's dialog layout containing cancel_btn; that button just
            // dismisses the dialog.
            this.dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneKeyApplyLayout.this.dialog.dismiss();
                }
            });
            this.dialog.show();
        }
    }

    @Override
    public void showOneKeyApplyConfirmDialog(final String[] data, final ArrayList<T> selectApplyModel) {
        // Nothing is shown unless both arguments are non-null and the same length. For example, 3
        // entries and 3 models put "3" into the confirm button's format string.
        if (data != null && selectApplyModel != null && data.length == selectApplyModel.size()) {
            String title = this.getConfirmTitle();
            final String applyText = String.format(this.getApplyOneKeyConfirmApplyBtn(), new Object[]{"" + data.length});
            String cancelText = this.getResources().getString(R.string.button_cancel);
            View contentView = this.createConfirmContentView(data);
            // The content view is built before this check, so it is discarded if another dialog is
            // already showing.
            if (this.dialog == null || !this.dialog.isShowing()) {
                this.dialog = DialogFactory.createConfirmDialog(this.getContext(), title, contentView, cancelText, applyText, false);
                this.dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the models captured when the dialog was opened, not the current
                        // selection, and then dismisses.
                        OneKeyApplyLayout.this.showProcessDialog(selectApplyModel);
                        OneKeyApplyLayout.this.dialog.dismiss();
                    }
                });
                this.dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OneKeyApplyLayout.this.dialog.dismiss();
                    }
                });
                this.dialog.show();
            }
        }
    }

    @Override
    public void changeKeyBoard(HexinKeyboard keyBoard) {
        // If the same keyboard is passed again, nothing changes. A different one, including null,
        // hides the old keyboard before replacing it, and with no previous keyboard the new one is
        // simply stored.
        if (this.keyBoardHelper != null) {
            if (keyBoard != this.keyBoardHelper) {
                this.keyBoardHelper.hideKeyboard();
            } else {
                return;
            }
        }

        this.keyBoardHelper = keyBoard;
    }

    @Override
    public void scrollView(int direction) {
        if (this.itemContainer != null) {
            // The horizontal offset passed is zero, so the container only scrolls vertically.
            this.itemContainer.scrollBy(0, direction);
        }

    }

    @Override
    public void itemSelectEvent() {
        this.updateSelectAllState();
        this.refreshApplyButton();
    }

    @Override
    public void onClick(View v) {
        if (v == this.applyButton) {
            this.onApplyButtonClick();
        } else if (v == this.selectAllLayout) {
            this.toggleSelectAll();
        }

    }

    /**
     * Flips the flag and icon, then pushes the new state to every item and recounts for the
     * button; both branches differ only in the direction of the flip.
     */
    private void toggleSelectAll() {
        if (this.allSelected) {
            this.allSelected = false;
            this.selectAllImageView.setImageResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.one_key_apply_unselect));
            this.setAllItemsSelected();
            this.refreshApplyButton();
        } else {
            this.allSelected = true;
            this.selectAllImageView.setImageResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.one_key_apply_select));
            this.setAllItemsSelected();
            this.refreshApplyButton();
        }

    }

    /**
     * Null or empty input adds nothing. Each position is the index in the input list even when a
     * model is rejected, so kept items can have gaps: if index 1 of three is rejected, the kept
     * items have positions 0 and 2.
     */
    private void createApplyStockItems(ArrayList<T> applyStockModelList) {
        AmLog.logDebug("KzzCommUtil", "createApplyStockItem");
        if (applyStockModelList != null && !applyStockModelList.isEmpty()) {
            int size = applyStockModelList.size();

            for(int i = 0; i < size; ++i) {
                OneKeyApplyItem model = applyStockModelList.get(i);
                K applyStockItemView = this.createApplyStockItemView((T) model);
                boolean setSuccess = applyStockItemView.setApplyStockModel(model);
                applyStockItemView.setPostion(i);
                // Only accepted items get the listener and join the list and container; rejected
                // views are dropped.
                if (setSuccess) {
                    applyStockItemView.addOneKeyApplyItemEventListener(this);
                    this.applyStockViews.add(applyStockItemView);
                    this.itemContainer.addView(applyStockItemView);
                }
            }

        }
    }

    public abstract K createApplyStockItemView(T t);

    public void clearApplyStockItems() {
        // Detaches each item's listener before its own onRemove and then empties the list;
        // itemContainer's child views are not touched here.
        Iterator iterator = this.applyStockViews.iterator();

        while(iterator.hasNext()) {
            K itemView = (K)iterator.next();
            itemView.removeOneKeyApplyItemEventListener();
            itemView.onRemove();
        }

        this.applyStockViews.clear();
    }

    /**
     * Called with true when at least one item view was created and false otherwise.
     */
    public abstract void setListHeader(boolean hasData);

    public abstract TitleStruct getTittleBarStruct();

    /**
     * The returned string is formatted with one string argument, the number of confirm entries, so
     * it needs a matching string placeholder.
     */
    public abstract String getApplyOneKeyConfirmApplyBtn();

    public abstract String getConfirmTitle();

    /**
     * Receives the same array whose length was checked against the selected models.
     */
    public abstract View createConfirmContentView(String[] data);

    /**
     * Called for every click that reaches the apply button; the button is made unclickable while
     * nothing is selected.
     */
    public abstract void onApplyButtonClick();

    /**
     * Called from the confirm dialog's ok button with the models passed into
     * showOneKeyApplyConfirmDialog.
     */
    public abstract void showProcessDialog(ArrayList<T> selectApplyModel);
}
