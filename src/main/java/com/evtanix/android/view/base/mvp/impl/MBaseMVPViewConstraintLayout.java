package com.evtanix.android.view.base.mvp.impl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.PresenterView;

/**
 * Base of the MVP page views laid out as a ConstraintLayout: holds the presenter that the page
 * component (MBaseMVPComponent) gives it; removePresenter lets it go when the page is removed.
 */
public abstract class MBaseMVPViewConstraintLayout<P> extends ConstraintLayout implements PresenterView<P> {

    private P presenter;

    public MBaseMVPViewConstraintLayout(Context context) {
        super(context);
    }

    public MBaseMVPViewConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBaseMVPViewConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public void removePresenter() {
        this.presenter = null;
    }
}
