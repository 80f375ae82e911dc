/*
 * Builds one of three loan entrustment screens, chosen by a styleType integer from the layout
 * attributes. That value decides the label texts and row visibilities that getBuilder packs into a
 * ViewStateBuilder for the main_view child. It also picks the page title in getTitleStruct and is
 * passed, with the ntc_holding child, to StockDealPresenter. After inflation the page view loads
 * its data, and foreground and background events are forwarded to it.
 */
package com.evtanix.android.weituo.zrt.loan;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.zrt.loan.view.ZrtLoanWtView;
import com.evtanix.plat.android.R;

import unnamed.StockDealPresenter;
import unnamed.TitleStruct;
import unnamed.ZrtLoanContract;

public class ZrtLoanWt extends MBaseMVPComponent<ZrtLoanContract.LoanView, ZrtLoanContract.LoanPresenter> {

    // 1 = intent, 2 = treaty, 3 = marketize
    private int styleType;

    public ZrtLoanWt(Context context, AttributeSet attrs) {
        super(context, attrs);
        // styleType is set only here, in the attribute constructor, and every later call that
        // branches on it reads this value.
        readAttributes(context,attrs);

    }

    /**
     * Each branch sets all six label texts and all twelve visibilities. A styleType outside 1 to
     * 3, such as 0 when the attribute is missing, returns a builder with none of them set.
     */
    private ZrtLoanWtView.ViewStateBuilder getBuilder(){
        ZrtLoanWtView.ViewStateBuilder builder = new ZrtLoanWtView.ViewStateBuilder();
        ZrtLoanWtView.ViewStateBuilder.LabelTexts labels = new ZrtLoanWtView.ViewStateBuilder.LabelTexts();
        // In intent mode the three intent rows and four normal rows are shown and the treaty and
        // marketize rows are hidden, with the intent button and the fydwt tip.
        if (styleType == 1) {
            labels.setRcqxLabel(R.string.zrt_loan_intent_weituo_rcqx_label);
            labels.setRcslLabel(R.string.zrt_loan_intent_weituo_rcsl_label);
            labels.setAvailableAmountLabel(R.string.zrt_loan_intent_weituo_avaliable_amount_label);
            labels.setDealNumberLabel(R.string.zrt_loan_intent_weituo_deal_number_label);
            labels.setButtonText(R.string.zrt_loan_intent_weituo_btn);
            labels.setTipText(R.string.zrt_loan_fydwt_tip);
            builder.setLabelTexts(labels);
            builder.setIntentSecondVisibility(ZrtLoanWtView.VISIBLE);
            builder.setIntentFirstVisibility(ZrtLoanWtView.VISIBLE);
            builder.setIntentThirdVisibility(ZrtLoanWtView.VISIBLE);
            builder.setTreatySecondVisibility(ZrtLoanWtView.GONE);
            builder.setTreatyFirstVisibility(ZrtLoanWtView.GONE);
            builder.setMarketizeSecondVisibility(ZrtLoanWtView.GONE);
            builder.setMarketizeFirstVisibility(ZrtLoanWtView.GONE);
            builder.setNormalThirdVisibility(ZrtLoanWtView.VISIBLE);
            builder.setNormalFourthVisibility(ZrtLoanWtView.VISIBLE);
            builder.setMarketizeThirdVisibility(ZrtLoanWtView.GONE);
            builder.setNormalFirstVisibility(ZrtLoanWtView.VISIBLE);
            builder.setNormalSecondVisibility(ZrtLoanWtView.VISIBLE);
        } else if (styleType == 2) {
            labels.setRcqxLabel(R.string.zrt_loan_intent_weituo_rcqx_label);
            labels.setRcslLabel(R.string.zrt_loan_intent_weituo_rcsl_label);
            labels.setAvailableAmountLabel(R.string.zrt_loan_intent_weituo_avaliable_amount_label);
            labels.setDealNumberLabel(R.string.zrt_loan_intent_weituo_deal_number_label);
            labels.setButtonText(R.string.zrt_loan_treaty_weituo_btn);
            labels.setTipText(R.string.zrt_loan_ydwt_tip);
            builder.setLabelTexts(labels);
            builder.setIntentSecondVisibility(ZrtLoanWtView.GONE);
            builder.setIntentFirstVisibility(ZrtLoanWtView.GONE);
            builder.setIntentThirdVisibility(ZrtLoanWtView.GONE);
            builder.setTreatySecondVisibility(ZrtLoanWtView.VISIBLE);
            builder.setTreatyFirstVisibility(ZrtLoanWtView.VISIBLE);
            builder.setMarketizeSecondVisibility(ZrtLoanWtView.GONE);
            builder.setMarketizeFirstVisibility(ZrtLoanWtView.GONE);
            builder.setNormalThirdVisibility(ZrtLoanWtView.VISIBLE);
            builder.setNormalFourthVisibility(ZrtLoanWtView.VISIBLE);
            builder.setMarketizeThirdVisibility(ZrtLoanWtView.GONE);
            builder.setNormalFirstVisibility(ZrtLoanWtView.VISIBLE);
            builder.setNormalSecondVisibility(ZrtLoanWtView.VISIBLE);
        }else if (styleType == 3) {
            labels.setRcqxLabel(R.string.zrt_loan_marketize_weituo_rcqx_label);
            labels.setRcslLabel(R.string.zrt_loan_marketize_weituo_rcsl_label);
            labels.setAvailableAmountLabel(R.string.zrt_loan_marketize_weituo_avaliable_amount_label);
            labels.setDealNumberLabel(R.string.zrt_loan_marketize_weituo_deal_number_label);
            labels.setButtonText(R.string.zrt_loan_marketize_weituo_btn);
            labels.setTipText(R.string.zrt_loan_schydwt_tip);
            builder.setLabelTexts(labels);
            builder.setIntentSecondVisibility(ZrtLoanWtView.GONE);
            builder.setIntentFirstVisibility(ZrtLoanWtView.GONE);
            builder.setIntentThirdVisibility(ZrtLoanWtView.GONE);
            builder.setTreatySecondVisibility(ZrtLoanWtView.VISIBLE);
            builder.setTreatyFirstVisibility(ZrtLoanWtView.VISIBLE);
            builder.setMarketizeSecondVisibility(ZrtLoanWtView.VISIBLE);
            builder.setMarketizeFirstVisibility(ZrtLoanWtView.VISIBLE);
            builder.setNormalThirdVisibility(ZrtLoanWtView.GONE);
            builder.setNormalFourthVisibility(ZrtLoanWtView.GONE);
            builder.setMarketizeThirdVisibility(ZrtLoanWtView.VISIBLE);
            builder.setNormalFirstVisibility(ZrtLoanWtView.GONE);
            builder.setNormalSecondVisibility(ZrtLoanWtView.GONE);
        }
        return builder;
    }

    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZrtLoanWeituo);
        // An absent attribute keeps styleType at 0 instead of the fallback 1, so neither
        // getBuilder nor getTitleStruct takes any branch.
        if(typedArray.hasValue(0)){
            styleType = typedArray.getInteger(0, 1);
        }
        // The array is recycled once read and must not be touched after this.
        typedArray.recycle();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title follows the same three modes; for any other styleType the struct is returned
        // with no title set.
        TitleStruct titleStruct = new TitleStruct();
        if (styleType == 1) {
            titleStruct.setTitle(getResources().getString(R.string.zrt_loan_intent_weituo_title));
        }else if(styleType == 2){
            titleStruct.setTitle(getResources().getString(R.string.zrt_loan_treaty_weituo_title));
        }else if (styleType == 3) {
            titleStruct.setTitle(getResources().getString(R.string.zrt_loan_marketize_weituo_title));
        }
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Data loading starts once the child views exist, after the superclass has handled
        // inflation.
        pageView.initData();
    }

    @NonNull
    @Override
    public ZrtLoanContract.LoanView createView(ViewGroup partent) {
        ZrtLoanWtView loanWtView = partent.findViewById(R.id.main_view);
        // The builder is attached before the view is returned, so the mode-specific labels and
        // visibilities travel with it.
        loanWtView.setBuilder(getBuilder());
        return loanWtView;
    }

    @NonNull
    @Override
    public ZrtLoanContract.LoanPresenter createPresenter() {
        // The presenter gets the same styleType used for the labels and title, plus the
        // ntc_holding child.
        return new StockDealPresenter(styleType, findViewById(R.id.ntc_holding));
    }

    @Override
    public void onForeground() {
        super.onForeground();
        pageView.onPageForeground();
    }

    @Override
    public void onBackground() {
        // Here the superclass goes to background first and the page view second.
        super.onBackground();
        pageView.onPageBackground();
    }
}
