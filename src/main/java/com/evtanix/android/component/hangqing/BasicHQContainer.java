package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import unnamed.ComponentContainer2;
import unnamed.StockTypePresenter;
import unnamed.TitleStruct;

/**
 * Holds a StockTypePresenter that is created when the layout is inflated and destroyed when the
 * container is removed.
 */
public class BasicHQContainer extends RelativeLayout implements ComponentContainer2{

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
        // Throws if the view was never inflated from XML, since the presenter is only created in
        // onFinishInflate.
        presenter.destroy();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // Created before super so it already exists when inflation-finished handling runs.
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
