/*
 * Runs a convertible bond page as an MVP component whose behaviour is set by an integer display
 * mode read from layout attributes during construction. The mode feeds getBuilder, which turns it
 * into visibility flags and label strings for the main view. The presenter receives the same mode,
 * together with the holding view. The title bar shows either a help icon that opens a browser page
 * or, for cancel modes outside a navigation-bar page, a text title. Background and foreground
 * events go to the view after the base class handles them.
 */
package com.evtanix.android.weituo.zghs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.zghs.structure.BondsConResaleView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BondsConResaleContract;
import unnamed.BondsConResalePresenter;
import unnamed.HoldingView;
import unnamed.JumpHelper;
import unnamed.NaviBarPage;
import unnamed.PageController;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 可转债转股、回售及撤单页面，显示模式由布局属性指定。
 */
public class BondsConversionResale extends MBaseMVPComponent<BondsConResaleContract.View, BondsConResaleContract.Presenter> {
    /**
     * 显示模式。
     */
    private int displayMode;

    public BondsConversionResale(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    private BondsConResaleView.ViewBuilder getBuilder() {
        // A new builder is made on each call. Modes 1 and 4, 2 and 5, and 3 and 6 build identical
        // views, so paired modes differ only through the presenter, which gets the raw mode, and
        // the 3/6 title text.
        BondsConResaleView.ViewBuilder builder = new BondsConResaleView.ViewBuilder();
        // 1、4：转股；2、5：回售；3、6：撤单
        switch (displayMode) {
            // Resale shows both the holding list and the resale price, and hides the tab.
            case 2:
            case 5:
                builder.setHoldingVisibility(View.VISIBLE);
                builder.setResalePriceVisibility(View.VISIBLE);
                builder.setTabVisibility(View.GONE);
                builder.setTextResources(new BondsConResaleView.ViewBuilder.TextResources()
                        .setTradeVolumeLabelRes(R.string.zghs_hs_code_text)
                        .setBondNameHintRes(R.string.zghs_hs_code_text_hint)
                        .setAvailLabelRes(R.string.zghs_hs_num_text)
                        .setTradeNumHintRes(R.string.zghs_hs_num_text_hint)
                        .setCodeLabelRes(R.string.zghs_avaluable_num_text)
                        .setButtonTextRes(R.string.zghs_hs_btn_text));
                break;
            // Conversion shows the holding list and the tab, hides the resale price, and shares
            // the available-quantity label with resale.
            case 1:
            case 4:
                builder.setHoldingVisibility(View.VISIBLE);
                builder.setResalePriceVisibility(View.GONE);
                builder.setTabVisibility(View.VISIBLE);
                builder.setTextResources(new BondsConResaleView.ViewBuilder.TextResources()
                        .setTradeVolumeLabelRes(R.string.zghs_zg_code_text)
                        .setBondNameHintRes(R.string.zghs_zg_code_text_hint)
                        .setAvailLabelRes(R.string.zghs_zg_num_text)
                        .setTradeNumHintRes(R.string.zghs_zg_num_text_hint)
                        .setCodeLabelRes(R.string.zghs_avaluable_num_text)
                        .setButtonTextRes(R.string.zghs_zg_btn_text));
                break;
            // Cancel hides the holdings, the resale price and the tab, and uses cancel-specific
            // texts for every label, hint and the button.
            case 3:
            case 6:
                builder.setHoldingVisibility(View.GONE);
                builder.setResalePriceVisibility(View.GONE);
                builder.setTabVisibility(View.GONE);
                builder.setTextResources(new BondsConResaleView.ViewBuilder.TextResources()
                        .setTradeVolumeLabelRes(R.string.zghs_hs_cancel_code_label)
                        .setBondNameHintRes(R.string.zghs_hs_cancel_code_text_hint)
                        .setAvailLabelRes(R.string.zghs_hs_cancel_num_label)
                        .setTradeNumHintRes(R.string.zghs_hs_cancel_text_hint)
                        .setCodeLabelRes(R.string.zghs_hs_cancel_avail_label)
                        .setButtonTextRes(R.string.zghs_hs_cancel_btn_text));
                break;
        }
        // A mode outside 1 to 6, such as 0, matches no case, so the builder comes back with none
        // of its setters called.
        return builder;
    }

    /**
     * 初始化样式。
     */
    private void readStyleAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BondsConversionResale);
        // If the layout sets nothing at index 0, displayMode keeps its field default 0, not the
        // fallback 1 passed to getInteger.
        if (arr.hasValue(0)) {
            displayMode = arr.getInteger(0, 1);
        }
        // recycle hands the TypedArray back to the framework, so it must not be read after this
        // call.
        arr.recycle();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The help icon is a 19dp square with a 15dp end margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getContext().getResources()
                .getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_19),
                getContext().getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_19));
        lp.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.hxui_dp_15));
        View helpView = ViewFactory.createImageView(getContext(), R.drawable.img_zghs_help);
        // createImageView may return null; the layout params and click listener are then skipped,
        // and the else branch sets a null right view.
        if (helpView != null) {
            helpView.setLayoutParams(lp);
            helpView.setOnClickListener(v -> onHelpClicked(v));
        }
        TitleStruct title = new TitleStruct();
        PageController pageController = MiddlewareProxy.getUiManager().getController();
        // Cancel modes opened outside a navigation-bar page (NaviBarPage) show a text title, no help icon.
        // Every other case gets the help icon and no title text.
        if (displayMode == 3 && !(pageController instanceof NaviBarPage)) {
            title.setTitleText(getResources().getString(R.string.bonds_resale_cancel_title));
        } else if (displayMode == 6 && !(pageController instanceof NaviBarPage)) {
            title.setTitleText(getResources().getString(R.string.rzrq_bonds_resale_cancel_title));
        } else {
            title.setRightView(helpView);
        }
        return title;
    }

    private void onHelpClicked(View v) {
        // The view's search state is cleared before the browser opens the help URL and title taken
        // from string resources.
        getView().clearSearchState();
        JumpHelper.jumpToBrowser(getResources().getString(R.string.url_zghs_help),
                getResources().getString(R.string.zhhs_help_page_title),
                3699, "no", true);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The base class handles the lifecycle event first, and only then is the view notified.
        getView().onPageBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        getView().onPageForeground();
    }

    @Override
    @NonNull
    public BondsConResaleContract.Presenter createPresenter() {
        // The presenter receives the same displayMode as the builder and the holding view found by
        // id in this component, cast to HoldingView.
        return new BondsConResalePresenter(displayMode, (HoldingView) findViewById(R.id.ntc_holding));
    }

    @Override
    @NonNull
    public BondsConResaleContract.View createView(ViewGroup parent) {
        // The main view must already exist in the parent's layout under view_main, and the builder
        // is attached before the view is returned.
        BondsConResaleView view = parent.findViewById(R.id.view_main);
        view.setBuilder(getBuilder());
        return view;
    }
}
