/*
 * Shared base for list pages that show channel items in a RecyclerView and hand user actions to a
 * ListContract presenter. onPageFinishInflate builds the list with the adapter from getAdapter and
 * prepares an empty view. setPresenter must be called before onForeground, which starts the
 * presenter and loads data, and before setTop, unsetTop or allread, which forward to it. The
 * presenter answers through list callbacks, several of them empty here for subclasses to override,
 * and finishOperation closes the loop by reloading.
 */
package com.evtanix.android.component.push.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.BridgeMessage;
import unnamed.ChannelItem;
import unnamed.BaseComponentContainer;
import unnamed.ListContract;
import unnamed.PageComponent;
import unnamed.TitleStruct;

public abstract class AbstractChannelCenter<T extends ChannelItem, K extends BaseQuickAdapter>
        extends LinearLayout implements PageComponent, BaseComponentContainer, ListContract.View2<T> {
    public RecyclerView recyclerView;
    public K adapter;
    private View emptyView;
    private ListContract.Presenter presenter;

    public AbstractChannelCenter(Context context) {
        super(context);
    }

    public AbstractChannelCenter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractChannelCenter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int OnNotifyProcess(String jsonString) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        // This throws a NullPointerException if setPresenter has not run; start comes first, then
        // loadData.
        presenter.start();
        presenter.loadData();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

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

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
        recyclerView = findViewById(R.id.rv_list);
        // getAdapter is called only here and its result is kept in adapter, so subclasses may
        // return a new instance on each call.
        adapter = getAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The parent is passed only for layout parameters; with false the view is not attached,
        // and it appears only when showEmpty gives it to the adapter.
        emptyView = inflater.inflate(R.layout.list_empty_textview_style2,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(VISIBLE);
        // R.id.view1 must be present in every subclass layout, while the two dividers are optional
        // and are skipped when absent.
        findViewById(R.id.view1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        View bottomDivider = findViewById(R.id.bottom_divider);
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
        View bottomDivider2 = findViewById(R.id.bottom_divider2);
        if (bottomDivider2 != null) {
            bottomDivider2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
    }

    public abstract View getHeaderView();

    @Override
    public void showAtTop(List<T> datas) {

    }

    @Override
    public void showMessages(List<T> datas) {

    }

    public abstract K getAdapter();

    @Override
    public void showError(String content) {

    }

    @Override
    public void setPresenter(@NonNull ListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showEmpty(String content) {
        // The content text is ignored; the pre-inflated empty view is shown as is, and only after
        // onPageFinishInflate has created it.
        adapter.setEmptyView(emptyView);
    }

    public void setTop(ChannelItem data) {
        // setTop forwards to markRead and unsetTop forwards to removeItem on the presenter.
        presenter.markRead(data);
    }

    public void unsetTop(ChannelItem data) {
        presenter.removeItem(data);
    }

    @Override
    public void allread(T data) {
        presenter.allread(data);
    }

    @Override
    public void finishOperation() {
        // Any finished presenter operation triggers a full reload instead of a local update.
        presenter.loadData();
    }
}
