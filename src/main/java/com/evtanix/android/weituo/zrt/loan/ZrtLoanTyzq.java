/*
 * Sets up a loan page whose labels and optional rows depend on a styleType read from the layout
 * attributes. The constructor reads the attribute, and createView hands the main_view child a
 * ViewStateBuilder from getBuilder. createPresenter passes the same styleType, with the
 * ntc_holding child, to TyzqPresenter. Page foreground and background events are forwarded to the
 * view.
 */
package com.evtanix.android.weituo.zrt.loan;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.zrt.loan.view.ZrtLoanTyzqView;
import com.evtanix.plat.android.R;

import unnamed.TyzqContract;
import unnamed.TyzqPresenter;

public class ZrtLoanTyzq extends MBaseMVPComponent<TyzqContract.View, TyzqContract.Presenter> {

    // 1 = normal, 2 = marketize
    private int styleType;

    public ZrtLoanTyzq(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructor reads styleType, and both getBuilder and createPresenter
        // depend on it.
        readAttributes(context,attrs);
    }

    /**
     * styleType 2 gives the marketize labels with all six marketize rows VISIBLE, and 1 gives the
     * normal labels with those rows GONE. Any other value, such as 0 when the attribute is absent,
     * returns a builder with no labels or visibilities set.
     */
    private ZrtLoanTyzqView.ViewStateBuilder getBuilder(){
        ZrtLoanTyzqView.ViewStateBuilder builder = new ZrtLoanTyzqView.ViewStateBuilder();
        ZrtLoanTyzqView.ViewStateBuilder.TextLabels labels = new ZrtLoanTyzqView.ViewStateBuilder.TextLabels();
        if(styleType == 2){
            labels.setHybhLabel(R.string.zrt_loan_marketize_tyzq_hybh_label);
            labels.setDfhybhLabel(R.string.zrt_loan_marketize_tyzq_dfhybh_label);
            labels.setDfhybhHint(R.string.zrt_loan_marketize_tyzq_dfhybh_hint);
            labels.setButtonText(R.string.zrt_loan_marketize_tyzq_btn_text);
            builder.setTextLabels(labels);
            builder.setMarketizeFirstVisibility(ZrtLoanTyzqView.VISIBLE);
            builder.setMarketizeSecondVisibility(ZrtLoanTyzqView.VISIBLE);
            builder.setMarketizeThirdVisibility(ZrtLoanTyzqView.VISIBLE);
            builder.setMarketizeFourthVisibility(ZrtLoanTyzqView.VISIBLE);
            builder.setMarketizeFifthVisibility(ZrtLoanTyzqView.VISIBLE);
            builder.setMarketizeSixthVisibility(ZrtLoanTyzqView.VISIBLE);
        }else if(styleType == 1){
            labels.setHybhLabel(R.string.zrt_loan_normal_tyzq_hybh_label);
            labels.setDfhybhLabel(R.string.zrt_loan_normal_tyzq_dfhybh_label);
            labels.setDfhybhHint(R.string.zrt_loan_normal_tyzq_dfhybh_hint);
            labels.setButtonText(R.string.zrt_loan_normal_tyzq_btn_text);
            builder.setTextLabels(labels);
            builder.setMarketizeFirstVisibility(ZrtLoanTyzqView.GONE);
            builder.setMarketizeSecondVisibility(ZrtLoanTyzqView.GONE);
            builder.setMarketizeThirdVisibility(ZrtLoanTyzqView.GONE);
            builder.setMarketizeFourthVisibility(ZrtLoanTyzqView.GONE);
            builder.setMarketizeFifthVisibility(ZrtLoanTyzqView.GONE);
            builder.setMarketizeSixthVisibility(ZrtLoanTyzqView.GONE);
        }
        return builder;
    }

    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZrtLoanTyzq);
        // With this check an absent attribute leaves styleType at 0, so the fallback 1 in
        // getInteger does not apply then.
        if(typedArray.hasValue(0)){
            styleType = typedArray.getInteger(0, 1);
        }
        // The TypedArray is returned for reuse once read and must not be used afterwards.
        typedArray.recycle();
    }

    @Override
    public void onBackground() {
        // The view is told before the superclass goes to background, the reverse of onForeground,
        // where the superclass runs first.
        getView().onPageBackground();
        super.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        getView().onPageForeground();
    }

    @NonNull
    @Override
    public TyzqContract.Presenter createPresenter() {
        return new TyzqPresenter(styleType, findViewById(R.id.ntc_holding));
    }

    @NonNull
    @Override
    public TyzqContract.View createView(ViewGroup partent) {
        ZrtLoanTyzqView loanTyzqView = partent.findViewById(R.id.main_view);
        loanTyzqView.setBuilder(getBuilder());
        return loanTyzqView;
    }
}
