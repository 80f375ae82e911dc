/*
 * Shows a pull-to-refresh message list whose adapter and divider are supplied by a subclass. After
 * inflation, onPageFinishInflate looks up the RecyclerView and refresh layout, creates the adapter
 * through getAdapter, and registers this view as the refresh and load-more listener. User pulls
 * are forwarded to the presenter, which pushes results back through setNewMessages, addMessages,
 * clearMessages or showEmptyView and ends each gesture with the finish methods. The view fields
 * stay null until onPageFinishInflate has run, so every adapter or refresh call depends on that
 * order.
 */
package com.evtanix.android.component.push.column;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.android.component.push.base.NoMessageView;
import com.evtanix.android.component.push.base.SmartRefreshLayoutExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import unnamed.ChannelItem;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.RefreshLayout;
import unnamed.BridgeMessage;
import unnamed.ToastUtil;
import unnamed.MessageListContract;
import unnamed.LoadMoreListener;
import unnamed.RefreshListener;

public abstract class AbstractColumnList<T extends ChannelItem, K extends BaseQuickAdapter> extends FrameLayout
        implements PageComponent, BaseComponentContainer, MessageListContract.MessageView<T>, RefreshListener, LoadMoreListener {
    public RecyclerView recyclerView;
    public K adapter;
    public SmartRefreshLayoutExt refreshLayout;
    /**
     * Assigned only through setPresenter; onRefresh and onLoadMore dereference it, so it must be
     * set before the user can pull the list.
     */
    public MessageListContract.Presenter presenter;

    private ClassicsHeader header;
    private ClassicsFooter footer;
    /**
     * Inflated once in onPageFinishInflate and reused as the adapter's empty view each time
     * showEmptyView runs.
     */
    private NoMessageView noMessageView;

    public AbstractColumnList(@NonNull Context context) {
        super(context);
    }

    public AbstractColumnList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractColumnList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbstractColumnList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPresenter(MessageListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addMessages(List<T> dataList) {
        // Appends after the current rows, which suits paged load-more results; setNewMessages
        // instead replaces the whole list.
        adapter.addData(dataList);
    }

    @Override
    public void setNewMessages(List<T> dataList) {
        adapter.setNewData(dataList);
    }

    @Override
    public void clearMessages() {
        // Empties the adapter's backing list in place and notifies the adapter, so the
        // RecyclerView drops the old rows.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void finishOperation() {
        // Starts the layout's automatic refresh instead of finishing a gesture, so a completed
        // operation leads into a reload of the list.
        refreshLayout.autoRefresh();
    }

    @Override
    public int getMessageCount() {
        // Counts only the adapter's data list, excluding header, footer and empty-view rows.
        return adapter.getData().size();
    }

    @Override
    public void showEmptyView(String message, boolean isNetworkError) {
        // A null or empty message keeps the previous text, which starts as the default set in
        // onPageFinishInflate.
        if (!TextUtils.isEmpty(message)) {
            noMessageView.setContent(message);
        }
        // The data is cleared before the empty view is attached, so the empty view shows in place
        // of the rows.
        adapter.setNewData(null);
        adapter.setEmptyView(noMessageView);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.makeText(getContext(), msg, 2000, 4).show();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        // Theme colors are reapplied each time the page comes to the foreground, so a theme change
        // made while it was hidden is picked up; header and footer must already have been found by
        // onPageFinishInflate.
        recyclerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        header.setAccentColor(ThemeManager.getColor(getContext(), R.color.new_black));
        header.setPrimaryColor(ThemeManager.getColor(getContext(), R.color.new_while));
        footer.setAccentColor(ThemeManager.getColor(getContext(), R.color.new_black));
        footer.setPrimaryColor(ThemeManager.getColor(getContext(), R.color.new_while));
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public int OnNotifyProcess(String event) {
        return 0;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down and pull-up only delegate to the presenter; results come back through
        // setNewMessages or addMessages and the finish calls.
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPageFinishInflate() {
        recyclerView = findViewById(R.id.rv_list);
        adapter = getAdapter();
        // Rows are laid out in a vertical list, and the divider comes from the subclass.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(getDividerItem());
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more runs only on an explicit pull-up, not when the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);

        // Header and footer are looked up inside the refresh layout and kept so onForeground can
        // recolor them.
        header = (ClassicsHeader) refreshLayout.findViewById(R.id.header);
        footer = (ClassicsFooter) refreshLayout.findViewById(R.id.footer);

        // Inflated against the list's parent so its layout params fit that container, but not
        // attached to it; the adapter attaches it later as the empty view.
        noMessageView = (NoMessageView) LayoutInflater.from(getContext()).inflate(R.layout.page_message_empty, (ViewGroup) recyclerView.getParent(), false);
        noMessageView.setVisibility(View.VISIBLE);
        noMessageView.setContent("暂无消息");
    }

    /**
     * Called once from onPageFinishInflate; the returned adapter becomes the adapter field that
     * every list method uses.
     */
    public abstract K getAdapter();

    /**
     * Called once from onPageFinishInflate; the result is added to the list as an item decoration.
     */
    public abstract RecyclerView.ItemDecoration getDividerItem();
}
