/*
 * Hosts the curve component, the record title bar and the record list, and gives all three one
 * shared TradeDateManager. The manager is created only in the AttributeSet constructor, the one
 * Android uses when inflating from XML. onFinishInflate then finds the children and passes the
 * manager to each one. The page lifecycle callbacks forward to the curve and list components. They
 * also register the manager as a scroll listener on a parent TabContentView while in the
 * foreground, and unregister it when the page goes to the background. Theme changes are listened
 * for from onForeground until onRemove, and they re-theme only the title bar.
 */
package com.evtanix.android.component.yidong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.yidong.view.yidongrecord.YdRecordListView;
import com.evtanix.android.component.yidong.view.yidongrecord.YdRecordTitleBar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.ThemeListener;
import unnamed.TradeDateManager;

public class YidongContainerLayout extends LinearLayout implements PageComponent,
        ThemeListener {

    private YidongFenshiComponent fenshiComponent;
    private YdRecordTitleBar titleBar;
    private YdRecordListView recordListView;

    private TradeDateManager dataManager;

    public YidongContainerLayout(Context context) {
        super(context);
    }

    public YidongContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YidongContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDataManager();
    }

    ////---------------------------------------------------------------------------------------------------
    //                   ***** data manager mgr *****
    ////---------------------------------------------------------------------------------------------------

    private void initDataManager() {
        // The false argument is passed as given to TradeDateManager. Its meaning lies in that
        // class.
        dataManager = new TradeDateManager(false);
    }

    ////---------------------------------------------------------------------------------------------------
    //                   ***** view init mgr *****
    ////---------------------------------------------------------------------------------------------------

    private void initViews() {

        // These lookups need the inflated children, which is why this runs from onFinishInflate
        // and not from a constructor.
        fenshiComponent = (YidongFenshiComponent) findViewById(R.id.yidong_curve_layout);
        titleBar = (YdRecordTitleBar) findViewById(R.id.yidong_record_titlebar);
        titleBar.setmYidongDataManager(dataManager);
        recordListView = (YdRecordListView) findViewById(R.id.yidong_record_listview);

        fenshiComponent.setDataManager(dataManager);

        titleBar.setmYidongDataManager(dataManager);
        recordListView.setmYidongDataManager(dataManager);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    ////---------------------------------------------------------------------------------------------------
    //                   ***** view life cycle mgr *****
    ////---------------------------------------------------------------------------------------------------

    @Override
    public void onBackground() {

        dataManager.resume();

        // Pending loads are cancelled and the scroll listener is removed, so the manager stops
        // reacting while the page is hidden.
        dataManager.cancelLoading();
        if (getTabContentView() != null) {
            getTabContentView().unRegisterTabViewScrollChangeListener(
                    dataManager);
        }

        fenshiComponent.onBackground();
        recordListView.onBackground();
    }

    @Override
    public void onActivity() {

        fenshiComponent.onActivity();
        recordListView.onActivity();
    }

    @Override
    public void onForeground() {

        // 非强制刷新，未必会触发数据请求
        dataManager.refreshDates(false);
        if (getTabContentView() != null) {
            // This pairs with the unregister in onBackground. If the direct parent is not a
            // TabContentView, no scroll listener is added.
            getTabContentView().registerTabViewScrollChangeListener(
                    dataManager);
        }

        // The listener added here is removed only in onRemove, not in onBackground.
        ThemeManager.addThemeChangeListener(this);

        fenshiComponent.onForeground();
        recordListView.onForeground();
    }

    @Override
    public void onRemove() {

        ThemeManager.removeThemeChangeListener(this);

        dataManager.loadData();

        fenshiComponent.onRemove();
        recordListView.onRemove();
    }

    ///---------------------------------------------------------------------------------------------------
    ///                   ***** utils *****
    ///---------------------------------------------------------------------------------------------------

    private TabContentView getTabContentView() {
        // Only the direct parent is checked. A TabContentView further up the hierarchy gives null.
        ViewParent view = getParent();
        if (view != null) {
            if (view instanceof TabContentView) {
                return (TabContentView) view;
            }
        }
        return null;
    }

    ///---------------------------------------------------------------------------------------------------
    ///                   ***** others *****
    ///---------------------------------------------------------------------------------------------------


    @Override
    public void lock() {

    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage ps) {
        // Runtime parameters go to the curve and list components. The title bar does not receive
        // them.
        fenshiComponent.parseRuntimeParam(ps);
        recordListView.parseRuntimeParam(ps);
    }

    @Override
    public void onPageFinishInflate() {

    }

    public YdRecordListView getRecordListView() {
        return recordListView;
    }

    @Override
    public void notifyThemeChanged() {
        // Only the title bar is re-themed. The null check covers theme callbacks that arrive
        // before inflation has finished.
        if (titleBar != null) {
            titleBar.initTheme();
        }
    }
}
