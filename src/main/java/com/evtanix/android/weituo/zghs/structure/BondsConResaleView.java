/*
 * Drives a bond resale order form, with name, code, price and quantity fields, a bond-type
 * dropdown, and two tables switched by radio tabs. onFinishInflate looks up every view and builds
 * the search controller and keyboard helper, so setBuilder and every other method that touches
 * those fields must run after inflation. A bond picked in the search goes through
 * applySelectedBond to the presenter, which fills the fields back in through the setters.
 * Submitting checks the fields and hands the Context to the presenter; its confirm dialog's
 * positive button returns the stored bond. selectedBondInfo, selectedTypeIndex, checkedTabId,
 * typePopup and confirmDialog are shared by the listeners and the presenter callbacks.
 */
package com.evtanix.android.weituo.zghs.structure;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.component.search.TransactionSearchStockLayout;
import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialogUtil;
import unnamed.BondsConResaleModel;
import unnamed.BondsConResaleContract;
import unnamed.StockItem;
import unnamed.HoldingView;
import unnamed.SearchStockController;
import unnamed.UiThreadDispatcher;
import unnamed.HexinKeyboard;
import unnamed.StockFunctionRequest;
import unnamed.ConfirmDialogItem;
import unnamed.MoneyInputFilter;

/**
 * 债券回售页面
 */

public class BondsConResaleView extends MBaseMVPViewConstraintLayout<BondsConResaleContract.Presenter> implements
        View.OnClickListener, BondsConResaleContract.View, RadioGroup.OnCheckedChangeListener {

    /**
     * 债券名称
     */
    private TextView bondNameText;

    /**
     * 债券代码
     */
    private TextView bondCodeText;

    /**
     * 回售价格
     */
    private EditText resalePriceInput;
    /**
     * Its visibility, set from the builder in setBuilder, decides whether validateAndSubmit
     * requires a price.
     */
    private Group resalePriceGroup;

    /**
     * 数量相关
     */
    private View numSubView;
    private View numAddView;
    /**
     * Read back by getTradeNum; validateAndSubmit rejects submission while it is empty.
     */
    private EditText tradeNumInput;
    /**
     * Filled by the presenter through setAvailableQuantity and read back as plain text by
     * getAvailQuantity.
     */
    private TextView availNumText;

    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * 表格组件
     */
    private NormalTableComponent ipoTable;
    /**
     * Registered with scrollView as the sliding list in onFinishInflate; its column count and
     * names can come from TextResources.columnNames.
     */
    private NormalTableComponent holdingTable;

    /**
     * 借助这个布局实现表格联动效果
     */
    private ListNestedScrollView scrollView;

    /**
     * 键盘帮助类
     */
    private HexinKeyboard keyboardHelper;

    /**
     * Non-null only from showConfirmDialog until the dialog closes; both the dismiss listener and
     * hideConfirmDialog reset it to null.
     */
    private Dialog confirmDialog;
    /**
     * Created in initSearchListeners during onFinishInflate; onPageBackground, onClick,
     * clearSearchState and removePresenter all dereference it.
     */
    private SearchStockController stockSearchLayout;

    /**
     * tab页面
     */
    private RadioButton holdingTab;
    private RadioButton ipoTab;

    /**
     * 当前选中的页面
     */
    private int checkedTabId = -1;


    /**
     * Set by applySelectedBond and cleared by clearData. The type click checks it for null, but
     * the confirm dialog passes it to the presenter unchecked.
     */
    private StockItem selectedBondInfo;

    //债券类型
    private View stockTypeLayout;
    private TextView stockTypeText;
    private BondsTypeAdapter bondsTypeAdapter;

    //债券类型标题和下拉的展示GROUP
    private Group stockTypeGroup;

    //选中的债券类型
    private int selectedTypeIndex = -1;

    /**
     * Non-static inner class so its click handler can write the outer label, selectedTypeIndex and
     * adapter.
     */
    public class BondsTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private ImageView selectedIcon;

        public BondsTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type_text);
            selectedIcon = itemView.findViewById(R.id.iv_select);
        }

        /**
         * The click listener captures the position at bind time. A click sets the label and
         * selectedTypeIndex, refreshes the whole list so the tick moves, and tells the presenter
         * only when a bond is already picked. It then closes the popup. Example: with three types,
         * clicking row 2 sets selectedTypeIndex to 2, and after the refresh only row 2 shows its
         * icon.
         */
        public void bind(ArrayList<BondsConResaleModel.BondsType> types, int position) {
            typeText.setText(types.get(position).name);

            typeText.setOnClickListener(v -> {
                        stockTypeText.setText(types.get(position).name);
                        selectedTypeIndex = position;
                        bondsTypeAdapter.notifyDataSetChanged();

                        if (selectedBondInfo != null) {
                            getPresenter().onTradeNumChanged(selectedBondInfo, types.get(position).code);
                        }

                        dismissTypePopup();
                    }
            );

            // Both branches are needed because recycled holders keep the visibility from their
            // previous row.
            if (selectedTypeIndex == position) {
                selectedIcon.setVisibility(VISIBLE);
            } else {
                selectedIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Holds the caller's list by reference; setTypes does not refresh, so callers follow it with
     * notifyDataSetChanged as setBondsType does.
     */
    public class BondsTypeAdapter extends RecyclerView.Adapter<BondsTypeViewHolder> {
        private ArrayList<BondsConResaleModel.BondsType> types;

        @Override
        public int getItemCount() {
            // The list is null until setBondsType supplies one, so a popup opened earlier shows no
            // rows.
            if (types == null) {
                return 0;
            }
            return types.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BondsTypeViewHolder holder, int position) {
            holder.bind(types, position);
        }

        @NonNull
        @Override
        public BondsTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false gives the row the RecyclerView's layout
            // params without adding it twice.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_bonds_type, parent, false);
            return new BondsTypeViewHolder(view);
        }

        public void setTypes(ArrayList<BondsConResaleModel.BondsType> types) {
            this.types = types;
        }
    }

    /**
     * A new PopupWindow is created on every open; dismissTypePopup uses this reference to tell
     * whether one is showing.
     */
    private PopupWindow typePopup;

    private ImageView stockTypeArrow;

    public BondsConResaleView(Context context) {
        super(context);
    }

    public BondsConResaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondsConResaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ints go straight to setVisibility. Builder fields left unset hold 0, which equals
     * View.VISIBLE, so those views stay shown. Text is replaced only when a TextResources is
     * attached.
     */
    @Override
    public void setBuilder(@NonNull ViewBuilder builder) {
        resalePriceGroup.setVisibility(builder.resalePriceVisibility);

        holdingTable.setVisibility(builder.holdingVisibility);

        // Declared further down, but assigned in onFinishInflate like the other views.
        tabRadioGroup.setVisibility(builder.tabVisibility);

        ViewBuilder.TextResources textResources = builder.textResources;
        if (textResources != null) {
            setTextShow(textResources);
        }
    }

    //根据用户参数修改文案
    private void setTextShow(@NonNull ViewBuilder.TextResources textResources) {
        TextView codeLabel = findViewById(R.id.tv_code_label);
        codeLabel.setText(textResources.codeLabelRes);

        bondNameText.setHint(textResources.bondNameHintRes);

        TextView tradeVolumeLabel = findViewById(R.id.tv_tradevolume_label);
        tradeVolumeLabel.setText(textResources.tradeVolumeLabelRes);

        tradeNumInput.setHint(textResources.tradeNumHintRes);

        TextView availLabel = findViewById(R.id.tv_zghs_avail_label);
        availLabel.setText(textResources.availLabelRes);

        submitButton.setText(textResources.buttonTextRes);

        //设置当前table展示列数
        String[] columnNames = textResources.columnNames;
        // The column count follows the array length; for example, four names give a four-column
        // holding table. A null array leaves the table's columns unchanged.
        if (columnNames != null) {
            holdingTable.setColumnNum(columnNames.length);
            holdingTable.setLocalColumnList(textResources.columnNames);
        }
    }

    /**
     * Removing the back listener stops the title bar from routing back presses here while the page
     * is hidden. The search focus is reset unless the menu type equals 5.
     */
    @Override
    public void onPageBackground() {
        hideSoftKeyboard();
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().getMenuType() != 5) {
            stockSearchLayout.resetFocus();
        }
    }

    /**
     * Order matters: the search and keyboard helpers are built only after every view is found,
     * because initKeyboardHelper registers the two input fields.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        bondNameText = findViewById(R.id.tv_bond_name);
        bondNameText.setOnClickListener(this);
        bondCodeText = findViewById(R.id.tv_bond_code);
        bondCodeText.setOnClickListener(this);

        resalePriceInput = findViewById(R.id.et_resale_price);
        // The initial limits are three decimals and 12 characters; setBondPrice later replaces
        // this filter with the precision of the loaded price.
        resalePriceInput.setFilters(new InputFilter[]{new MoneyInputFilter().setDecimalPlaces(3), new InputFilter.LengthFilter(12)});
        resalePriceGroup = findViewById(R.id.gp_resale_price);

        numSubView = findViewById(R.id.vw_num_sub);
        numSubView.setOnClickListener(this);
        numAddView = findViewById(R.id.vw_num_add);
        numAddView.setOnClickListener(this);
        tradeNumInput = findViewById(R.id.et_input_num);
        availNumText = findViewById(R.id.tv_zghs_aval_num);

        submitButton = findViewById(R.id.tv_btn);
        submitButton.setOnClickListener(this);

        // The plus and minus buttons start disabled, with a grey input background, until
        // setBondName enables them.
        changeSubAddViewState(false);

        stockTypeGroup = findViewById(R.id.group_stock_type);
        stockTypeLayout = findViewById(R.id.v_stock_type_layout);
        stockTypeLayout.setOnClickListener(this);
        stockTypeText = findViewById(R.id.tv_stock_type_content);
        stockTypeArrow = findViewById(R.id.iv_stock_type_arrow);

        //初始化tab
        tabRadioGroup = findViewById(R.id.rg_tabbar);
        tabRadioGroup.setOnCheckedChangeListener(this);
        holdingTab = findViewById(R.id.rb_tab_chicang);
        ipoTab = findViewById(R.id.rb_tab_xsg);

        ipoTable = findViewById(R.id.ntc_xsg);
        holdingTable = findViewById(R.id.ntc_holding);

        scrollView = findViewById(R.id.lnsv);
        // Only the holding table is linked to the nested scroll view; the other table is not
        // registered here.
        scrollView.setSlidingRecyclerView(holdingTable.getRecycleView());

        // 设置顶部留白高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int height = findViewById(R.id.cl_headview).getHeight();
                scrollView.setTopViewHeight(height);

                holdingTable.setExpectedHeight(scrollView.getHeight());
                ipoTable.setExpectedHeight(scrollView.getHeight());
            }
        });

        initSearchListeners();
        initKeyboardHelper(getContext());

        // setBondsType creates the adapter itself if it is still null.
        bondsTypeAdapter = new BondsTypeAdapter();
    }


    /**
     * Both search callbacks go to applySelectedBond. A quick search is always treated as direct,
     * so it is always recorded in the search history.
     */
    private void initSearchListeners() {
        stockSearchLayout = new SearchStockController(getContext(), 1);

        mOnBackActionOnTopListener = new TitleBar.OnBackActionOnTopListener() {
            @Override
            public boolean onBackAction() {
                // Returning true consumes the back press while the search popup is up. The
                // keyboard hides at once, and 200 ms later on the UI thread the popup is dismissed
                // and a StockFunctionRequest is dispatched. Returning false lets the title bar
                // handle back normally.
                if (stockSearchLayout.isPopupShowing()) {
                    stockSearchLayout.hideKeyboard();
                    // 延时处理
                    UiThreadDispatcher.postDelayed(BondsConResaleView.this, new Runnable() {
                        @Override
                        public void run() {
                            stockSearchLayout.dismissPopup();
                            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                        }
                    }, 200L);
                    return true;
                }
                return false;
            }
        };

        stockSearchLayout.setItemClickListener(new TransactionSearchStockLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, boolean isDirect) {
                if (data instanceof StockItem) {
                    applySelectedBond((StockItem) data, isDirect);
                }
            }
        });
        stockSearchLayout.setQuickSearchListener(new TransactionSearchStockLayout.OnQuickSearchListener() {
            @Override
            public void onQuickSearch(Object o) {
                if (o instanceof StockItem) {
                    applySelectedBond((StockItem) o, true);
                }
            }
        });
    }

    /**
     * Built in initSearchListeners, registered with the title bar in onPageForeground and removed
     * in onPageBackground.
     */
    public TitleBar.OnBackActionOnTopListener mOnBackActionOnTopListener;

    /**
     * The view with id ntc_xsg, also held as ipoTable, is cast to HoldingView, so that view must
     * implement it or the cast throws ClassCastException.
     */
    @Override
    public void onPageForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(mOnBackActionOnTopListener);
        }
        getPresenter().onViewAttached((HoldingView) findViewById(R.id.ntc_xsg));
    }

    /**
     * The keyboard is hidden before any action. A name or code click opens the search seeded with
     * the current code text, and moves it up by the 48dp dimension when the presenter reports
     * trading enabled. Minus passes true and plus passes false to onConfirmStateChanged.
     */
    @Override
    public void onClick(View v) {
        hideSoftKeyboard();
        if (v == bondCodeText || v == bondNameText) {
            //查询债券
            stockSearchLayout.show(bondCodeText.getText().toString());
            if (getPresenter().isTradeEnabled()) {
                int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.hxui_dp_48);
                stockSearchLayout.setTopMargin(-dimensionPixelSize);
            }

        } else if (v == numSubView) {
            getPresenter().onConfirmStateChanged(true);
        } else if (v == numAddView) {
            getPresenter().onConfirmStateChanged(false);
        } else if (v == submitButton) {
            validateAndSubmit();
        } else if (v == stockTypeLayout && bondsTypeAdapter != null) {
            showTypePopup(stockTypeLayout);
        }
    }

    /**
     * Works as a toggle: if a popup is already showing, this tap closes it and returns. The
     * transparent background is what lets outside touches close the window, and focusable lets it
     * take key events such as back.
     */
    private void showTypePopup(View parent) {
        if (dismissTypePopup()) { //如果正在展示 就不弹出了
            return;
        }

        typePopup = new PopupWindow(createTypePopupView(parent), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        typePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 允许点击外面让他消失
        typePopup.setOutsideTouchable(true);
        // 允许获取焦点
        typePopup.setFocusable(true);
        typePopup.setAnimationStyle(R.style.popwin_anim_fade);
        typePopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        // The dismiss listener is attached after showing; it still fires whenever this window is
        // closed later.
        typePopup.setOnDismissListener(this::onTypePopupDismiss);
        stockTypeArrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up));
    }

    /**
     * The popup fills the screen, so the top filler is sized to end at the bottom of the type row,
     * with the list drawn just below it. Example: a row at screen y 300, status bar 60 and row
     * height 44 give a filler of 300 - 60 + 44 = 284 px. Taps on the filler or the translucent
     * background close the popup.
     */
    private View createTypePopupView(View parent) {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popview_bonds_type, null, false);
        popView.findViewById(R.id.v_translucence_bg).setOnClickListener(this::onTranslucentBgClick);
        RecyclerView recyclerView = popView.findViewById(R.id.rlv_type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(bondsTypeAdapter);
        //把上方的半透明灰色部分高度铺满
        View topEmptyView = popView.findViewById(R.id.vTopEmptyView);
        topEmptyView.setOnClickListener(this::onTopEmptyClick);

        //地址
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);

        //减去状态栏就是内容的高度
        ViewGroup.LayoutParams layoutParams = topEmptyView.getLayoutParams();
        layoutParams.height = location[1] - HexinUtils.getStatusBarHeight() + parent.getHeight();

        topEmptyView.setLayoutParams(layoutParams);

        return popView;
    }

    private void onTopEmptyClick(View view) {
        dismissTypePopup();
    }

    private void onTranslucentBgClick(View v) {
        dismissTypePopup();
    }

    /**
     * The arrow is restored here; the dismissTypePopup call then finds the window no longer
     * showing and returns false.
     */
    private void onTypePopupDismiss() {
        stockTypeArrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down));
        dismissTypePopup();
    }

    /**
     * Returns true only if it closed a visible popup, which showTypePopup uses to decide whether
     * to open a new one.
     */
    private boolean dismissTypePopup() {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 修改减号加号的状态
     *
     * @param isOpen
     */
    @Override
    public void changeSubAddViewState(boolean isOpen) {
        // The same flag enables both step buttons and picks a red background when enabled or a
        // grey one when disabled.
        numSubView.setEnabled(isOpen);
        numAddView.setEnabled(isOpen);
        tradeNumInput.setBackgroundResource(isOpen ? ThemeManager.getDrawableRes(getContext(),
                com.evtanix.lib.hxui.R.drawable.hxui_round_rect_red_hide_left_right) : ThemeManager.getDrawableRes(getContext(),
                com.evtanix.lib.hxui.R.drawable.hxui_round_rect_grey_hide_left_right));
    }

    @Override
    public void setAvailableQuantity(String available) {
        availNumText.setText(available);
    }

    @Override
    public void setBondName(String bondName) {
        bondNameText.setText(bondName);

        // Loading a bond name is what unlocks the quantity step buttons.
        changeSubAddViewState(true);
    }

    @Override
    public void setBondCode(String bondCode) {
        bondCodeText.setText(bondCode);
    }

    @Override
    public void setBondPrice(String bondPrice) {
        // TextView also runs its filters on setText, so the filter is replaced first; otherwise
        // the old precision would apply to the incoming price. The decimal count is what
        // HexinUtils.getDecimalNum returns for this price, with 3 as its second argument.
        resalePriceInput.setFilters(new InputFilter[]{new MoneyInputFilter().setDecimalPlaces(HexinUtils.getDecimalNum(bondPrice, 3)), new InputFilter.LengthFilter(12)});
        resalePriceInput.setText(bondPrice);
    }

    @Override
    public void setResaleBondPrice(String bondPrice) {
        // Unlike setBondPrice, this keeps the current input filters.
        resalePriceInput.setText(bondPrice);
    }

    @Override
    public void setTradeNum(String num) {
        tradeNumInput.setText(num);
    }

    /**
     * Resets the form to its uninflated-bond state: fields emptied, step buttons disabled, type
     * dropdown hidden and no type selected.
     */
    @Override
    public void clearData() {
        selectedBondInfo = null;
        bondCodeText.setText("");
        bondNameText.setText("");
        resalePriceInput.setText("");
        tradeNumInput.setText("");
        availNumText.setText("");
        changeSubAddViewState(false);

        stockTypeGroup.setVisibility(View.GONE);
        //清除债券类型
        adjustTopViewHeight();
        selectedTypeIndex = -1;
    }

    @Override
    public void clearSearchState() {
        stockSearchLayout.resetFocus();
        stockSearchLayout.clearKeyboard();
    }

    public void showTipDialog(String msg) {
        showTipDialog("", msg);
    }

    @Override
    public void showTipDialog(String title, String msg) {
        ConfirmDialogUtil.showTip(getContext(), title, msg, "", null);
    }

    /**
     * A non-empty list shows the dropdown and preselects the first type (index 0). A null or empty
     * list hides it and sets the index to -1. The header height is recomputed either way, because
     * the group's visibility may have changed.
     */
    @Override
    public void setBondsType(ArrayList<BondsConResaleModel.BondsType> types) {
        if (types != null && types.size() > 0) {
            if (bondsTypeAdapter == null) {
                bondsTypeAdapter = new BondsTypeAdapter();
            }
            bondsTypeAdapter.setTypes(types);
            bondsTypeAdapter.notifyDataSetChanged();

            stockTypeGroup.setVisibility(VISIBLE);
            selectedTypeIndex = 0;
            stockTypeText.setText(types.get(0).name);
        } else {
            stockTypeGroup.setVisibility(GONE);
            selectedTypeIndex = -1;
        }

        //调整topSpace
        adjustTopViewHeight();
    }

    /**
     * Unlike the listener in onFinishInflate, this one updates only the top blank, not the table
     * heights, and it runs once after the next layout.
     */
    private void adjustTopViewHeight() {
        // 设置顶部留白高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int height = findViewById(R.id.cl_headview).getHeight();
                scrollView.setTopViewHeight(height);
            }
        });
    }

    @Override
    public void showConfirmDialog(String confirmText, List<ConfirmDialogItem> dataModels) {
        // Any button dismisses the dialog, but only the positive one passes selectedBondInfo to
        // the presenter's onBondSelected; the dismiss listener then clears confirmDialog.
        confirmDialog = ConfirmDialogUtil.showConfirmDialog(getContext(), confirmText, dataModels, null, null, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //此处进行确认下单
                            getPresenter().onBondSelected(selectedBondInfo);
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onConfirmDialogDismiss(dialog);
                    }
                });
    }

    @Override
    public void hideConfirmDialog() {
        // Does nothing when no dialog is showing; dismissing also triggers the dismiss listener,
        // which nulls the field as well.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void removePresenter() {
        // The search state is cleared after the base class detaches the presenter.
        super.removePresenter();
        stockSearchLayout.resetFocus();
        stockSearchLayout.clearKeyboard();
    }

    @Override
    public String getAvailQuantity() {
        return availNumText.getText().toString();
    }

    @Override
    public String getBondCode() {
        return bondCodeText.getText().toString();
    }

    @Override
    public StockItem getBondInfo() {
        return selectedBondInfo;
    }

    @Override
    public String getBondName() {
        return bondNameText.getText().toString();
    }

    @Override
    public String getBondPrice() {
        return resalePriceInput.getText().toString();
    }

    @Override
    public int getSelectBondsType() {
        // -1 when no type list is loaded or after clearData; otherwise an index into the list
        // passed to setBondsType.
        return selectedTypeIndex;
    }

    @Override
    public String getTradeNum() {
        return tradeNumInput.getText().toString();
    }

    /**
     * A double-click guard drops rapid repeat taps. The fields are then checked in order: code,
     * price (only while the price group is visible), then quantity. The first empty one shows its
     * own hint as a tip. Example: code filled, price hidden, quantity empty gives the quantity
     * hint. When all pass, the presenter receives the Context.
     */
    private void validateAndSubmit() {
        if (HexinUtils.isDoubleClick()) {
            return;
        }

        if (TextUtils.isEmpty(getBondCode())) {
            showTipDialog(bondNameText.getHint().toString());
        } else if (resalePriceGroup.getVisibility() == View.VISIBLE && TextUtils.isEmpty(resalePriceInput.getText().toString())
        ) {
            showTipDialog(resalePriceInput.getHint().toString());
        } else if (TextUtils.isEmpty(getTradeNum())) {
            showTipDialog(tradeNumInput.getHint().toString());
        } else {
            getPresenter().onContextReady(getContext());
        }
    }

    /**
     * Assigned in onFinishInflate; its visibility is driven by ViewBuilder.tabVisibility.
     */
    private RadioGroup tabRadioGroup;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // checkedTabId starts at -1, so the first check event is always handled, and repeated
        // events for the same tab are ignored. Each tab branch recolors both tabs and shows only
        // its own table.
        if (checkedTabId != id) {
            this.checkedTabId = id;
            switch (id) {
                case R.id.rb_tab_chicang:
                    holdingTab.setTextColor(ThemeManager.getColor(getContext(),
                            com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
                    ipoTab.setTextColor(ThemeManager.getColor(getContext(),
                            com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
                    holdingTab.setChecked(true);
                    ipoTab.setSelected(false);

                    holdingTable.setVisibility(View.VISIBLE);
                    ipoTable.setVisibility(View.GONE);
                    break;
                case R.id.rb_tab_xsg:
                    holdingTab.setTextColor(ThemeManager.getColor(getContext(),
                            com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
                    ipoTab.setTextColor(ThemeManager.getColor(getContext(),
                            com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));

                    holdingTab.setChecked(false);
                    ipoTab.setSelected(true);

                    holdingTable.setVisibility(View.GONE);
                    ipoTable.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Safe to call before initKeyboardHelper, since the helper may still be null.
     */
    public void hideSoftKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.hideKeyboard();
        }
    }

    /**
     * The early return keeps focus watchers from being registered twice. The price and quantity
     * fields get input types 13 and 3 respectively.
     */
    private void initKeyboardHelper(@NonNull Context context) {
        if (keyboardHelper != null) {
            return;
        }

        keyboardHelper = new HexinKeyboard(context);

        //添加焦点监听
        HexinKeyboard.FocusWatcher resaleBondPriceWatcher = new HexinKeyboard.FocusWatcher(resalePriceInput, 13);
        keyboardHelper.addFocusWatcher(resaleBondPriceWatcher);

        HexinKeyboard.FocusWatcher tradeNumWatcher = new HexinKeyboard.FocusWatcher(tradeNumInput, 3);
        keyboardHelper.addFocusWatcher(tradeNumWatcher);

        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int inputType, View view) {
                // 价格输入框点击后切换到数量输入框
                if (view == resalePriceInput) {
                    // Pressing the keyboard's action key in the price field moves focus to the
                    // quantity field; other fields are left as they are.
                    tradeNumInput.requestFocus();
                }
            }
        };
        keyboardHelper.setClickCallback(clickCallback);
    }

    /**
     * Keeps hideConfirmDialog from acting on a dialog that has already closed.
     */
    private void onConfirmDialogDismiss(DialogInterface dialog) {
        confirmDialog = null;
    }

    private void applySelectedBond(StockItem data, boolean isDirect) {
        // The presenter is told before selectedBondInfo is updated, so during onBondInfoChanged
        // getBondInfo still returns the previous bond, or null.
        getPresenter().onBondInfoChanged(data);
        selectedBondInfo = data;

        stockSearchLayout.close();

        if (isDirect) {
            // 记录搜索记录
            recordStockSearch(data);
        }
    }

    /**
     * Only stock info that passes HexinUtils.isStockInfoValidate is written to the search log and
     * the local stock store.
     */
    private void recordStockSearch(StockItem data) {
        if (HexinUtils.isStockInfoValidate(data)) {
            MiddlewareProxy.recordSearchLog(data);
            MiddlewareProxy.updateStockInfoToDb(data);
        }
    }

    /**
     * 页面展示配置
     */
    public static class ViewBuilder {
        /**
         * Null leaves the labels and hints from the layout unchanged in setBuilder.
         */
        public TextResources textResources;
        /**
         * The three visibility fields default to 0, which is View.VISIBLE, and should hold View
         * visibility constants because setBuilder applies them directly.
         */
        public int holdingVisibility;
        public int resalePriceVisibility;
        public int tabVisibility;

        public ViewBuilder setHoldingVisibility(int holdingVisibility) {
            this.holdingVisibility = holdingVisibility;
            return this;
        }

        public ViewBuilder setResalePriceVisibility(int resalePriceVisibility) {
            this.resalePriceVisibility = resalePriceVisibility;
            return this;
        }

        public ViewBuilder setTabVisibility(int tabVisibility) {
            this.tabVisibility = tabVisibility;
            return this;
        }

        public ViewBuilder setTextResources(@NonNull TextResources textResources) {
            this.textResources = textResources;
            return this;
        }

        /**
         * 页面文案配置
         */
        public static class TextResources {
            /**
             * Every string id defaults to 0 until its setter is called.
             */
            @StringRes
            public int codeLabelRes;
            @StringRes
            public int bondNameHintRes;
            @StringRes
            public int tradeVolumeLabelRes;
            @StringRes
            public int tradeNumHintRes;
            @StringRes
            public int buttonTextRes;
            /**
             * Optional: when null, the holding table keeps its own columns.
             */
            public String[] columnNames;
            @StringRes
            public int availLabelRes;

            /**
             * Each setter returns this, so a configuration can be built in one chained expression.
             */
            public TextResources setAvailLabelRes(@StringRes int availLabelRes) {
                this.availLabelRes = availLabelRes;
                return this;
            }

            public TextResources setBondNameHintRes(@StringRes int bondNameHintRes) {
                this.bondNameHintRes = bondNameHintRes;
                return this;
            }

            public TextResources setCodeLabelRes(@StringRes int codeLabelRes) {
                this.codeLabelRes = codeLabelRes;
                return this;
            }

            public TextResources setColumnNames(String[] columnNames) {
                this.columnNames = columnNames;
                return this;
            }

            public TextResources setButtonTextRes(@StringRes int buttonTextRes) {
                this.buttonTextRes = buttonTextRes;
                return this;
            }

            public TextResources setTradeNumHintRes(@StringRes int tradeNumHintRes) {
                this.tradeNumHintRes = tradeNumHintRes;
                return this;
            }

            public TextResources setTradeVolumeLabelRes(@StringRes int tradeVolumeLabelRes) {
                this.tradeVolumeLabelRes = tradeVolumeLabelRes;
                return this;
            }
        }
    }
}
