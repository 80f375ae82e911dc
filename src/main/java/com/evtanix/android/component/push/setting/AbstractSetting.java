/*
 * Hosts a settings page as a vertical layout whose RecyclerView lists channel items, with row
 * rendering left to an adapter the subclass supplies and list loading left to a presenter.
 * onPageFinishInflate wires the list from the subclass hooks getAdapter and getDividerItem.
 * onForeground then asks the presenter to start and load channels, and the View2 callbacks such as
 * showChannel, settingFail and showError update the page. The presenter field is filled only
 * through setPresenter, so it has to be set before the page comes to the foreground.
 */
package com.evtanix.android.component.push.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.android.component.push.base.NoMessageView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.BridgeMessage;
import unnamed.ChannelContract;
import unnamed.ChannelItem;
import unnamed.ComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public abstract class AbstractSetting<T extends ChannelItem,K extends BaseQuickAdapter> extends LinearLayout implements PageComponent, ComponentContainer, ChannelContract.View2<T> {
    public RecyclerView recyclerView;
    public K adapter;
    /**
     * Set only by setPresenter and used without a check by onForeground and settingFail, so it
     * must be assigned before either of them runs.
     */
    public ChannelContract.Presenter presenter;
    private NoMessageView noMessageView;
    public AbstractSetting(Context context) {
        super(context);
    }

    public AbstractSetting(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSetting(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbstractSetting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onForeground() {
        // Called on every return to the foreground, so the channel list is reloaded and the theme
        // background reapplied each time, not only once.
        presenter.start();
        presenter.loadChannelList();
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.new_firstpage_node_bg));
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

    }

    @Override
    public int OnNotifyProcess(String msg) {

        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {

        return null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {

        return false;
    }

    @Override
    public boolean getBottomVisiable() {

        return false;
    }


    @Override
    public void onPageFinishInflate() {
        // Runs after the layout is inflated, since rv_list must already exist. The adapter field
        // stays null until this point. The layout manager is set before the adapter because a
        // RecyclerView lays out no rows without one.
        recyclerView = findViewById(R.id.rv_list);
        adapter = getAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(getDividerItem());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called once per onPageFinishInflate, and the result is kept in the adapter field.
     */
    public abstract K getAdapter();

    public abstract RecyclerView.ItemDecoration getDividerItem();

    /**
     * Not called here; SettingCenter.showHead uses it to build the list header.
     */
    public abstract View getHeaderView();


    @Override
    public void settingFail(String reason) {
       // A failed setting change reloads the list, so the rows show the loaded state again instead
       // of the toggled one.
       presenter.loadChannelList();
    }

    @Override
    public void settingSucced(boolean shielded) {

    }

    @Override
    public void showError(String msg) {
        ToastUtil.makeText(getContext(),msg,2*1000, 4).show();
    }

    @Override
    public void showChannel(boolean shielded, List<T> list) {

    }

    @Override
    public void setPresenter(ChannelContract.Presenter presenter) {
        this.presenter=presenter;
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
