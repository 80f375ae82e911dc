/*
 * A RelativeLayout container that owns a StockTypePresenter for its lifetime: the presenter is
 * created once inflation finishes and destroyed when the container is removed. It supplies no
 * title structure, handles no menu items, reports the bottom area as not visible and does nothing
 * on foreground or background.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import unnamed.BaseComponentContainer;
import unnamed.StockTypePresenter;
import unnamed.TitleStruct;

public class BasicHQContainer extends RelativeLayout implements BaseComponentContainer{

    private StockTypePresenter presenter;

    public BasicHQContainer(Context context) {
        super(context);
    }

    public StockTypePresenter getmIStockTypePresenter() {
        return presenter;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // The presenter is null if the view was never inflated from XML, since it is only created in
        // onFinishInflate.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // The presenter is created before super.onFinishInflate runs, and getmIStockTypePresenter
        // returns null until this point.
        presenter = new StockTypePresenter();
        super.onFinishInflate();
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public BasicHQContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicHQContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
