package com.evtanix.android.view.base.mvp.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import unnamed.BasePresenter;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.PresenterView;
import unnamed.TitleStruct;

/**
 * Base of the MVP pages: once inflated it takes its view (createView, a view of its layout) and
 * its presenter (createPresenter) from the subclass and binds the two; the presenter starts each
 * time the page comes to the front; on removal it is destroyed and the two are unbound.
 */
public abstract class MBaseMVPComponent<V extends PresenterView<P>, P extends BasePresenter<V>> extends FrameLayout
        implements PageComponent, BaseComponentContainer {

    protected V pageView;
    protected P presenter;

    public MBaseMVPComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's view, looked up in (or added to) the given parent, this component. */
    @NonNull
    public abstract V createView(ViewGroup parent);

    @NonNull
    public abstract P createPresenter();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pageView = createView(this);
        presenter = createPresenter();
        presenter.attachView(pageView);
        pageView.setPresenter(presenter);
    }

    public V getView() {
        return pageView;
    }

    @Override
    public void onRemove() {
        if (presenter != null) {
            presenter.destroy();
            presenter.detachView();
        }
        if (pageView instanceof MBaseMVPViewConstraintLayout) {
            ((MBaseMVPViewConstraintLayout<?>) pageView).removePresenter();
        }
    }

    @Override
    public void onForeground() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
}
