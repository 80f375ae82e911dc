/*
 * Hosts a treaty page as an MVP component: the child with id main_view becomes the view, and a
 * TreatyPresenter built around the ntc_holding child becomes the presenter. Data is requested once
 * inflation ends, and foreground and background changes are passed on to the page view.
 */
package com.evtanix.android.weituo.zrt.loan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.plat.android.R;

import unnamed.ApplyContract;
import unnamed.TreatyPresenter;

public class ZrtLoanTqlj extends MBaseMVPComponent<ApplyContract.View, ApplyContract.Presenter> {

    public ZrtLoanTqlj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The request is made after super.onFinishInflate, so the inflated children are in place
        // first.
        presenter.requestData();
    }

    @NonNull
    @Override
    public ApplyContract.View createView(ViewGroup partent) {
        // findViewById's generic result is cast here, so a main_view of another type fails with
        // ClassCastException.
        return partent.findViewById(R.id.main_view);
    }

    @NonNull
    @Override
    public ApplyContract.Presenter createPresenter() {
        return new TreatyPresenter(findViewById(R.id.ntc_holding));
    }

    @Override
    public void onForeground() {
        super.onForeground();
        pageView.onPageForeground();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        pageView.onPageBackground();
    }
}
