/*
 * Page wrapper that hosts a NewsGroup and passes lifecycle calls and runtime parameters through to
 * it. The group is found by id in onPageFinishInflate, and until then the forwarding calls do
 * nothing. parseRuntimeParam takes a NewsColumn.ColumnItem and records its title, used for the
 * page title, and its position, used to suffix the cbas id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ContainerInfo;
import unnamed.DeviceTypeUtil;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class NewsColumnLm extends LinearLayout implements PageComponent, BaseComponentContainer, ContainerInfo {

    private NewsGroup newsGroup;
    /**
     * 0-based column position; -1 until a ColumnItem has arrived.
     */
    private int columnIndex = -1;
    private String columnName;

    public int OnNotifyProcess(String fileName) {
        return 0;
    }


    private void bindViews() {
        newsGroup = (NewsGroup) findViewById(R.id.news_group);
    }


    @Override
    public void onBackground() {
        if (newsGroup != null) {
            newsGroup.onBackground();
        }

    }

    public void onPageFinishInflate() {
        bindViews();
    }


    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Only ColumnItem data is used: its index is 1-based, so subtracting one gives the position
     * getTypeName expects. Other data is ignored and not forwarded.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        final Object data = message.getData();
        if (data instanceof NewsColumn.ColumnItem) {
            NewsColumn.ColumnItem item = (NewsColumn.ColumnItem) data;
            columnName = item.getTitle().trim();
            columnIndex = item.getIndex() - 1;
            if (newsGroup != null) {
                newsGroup.parseRuntimeParam(message);
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return !DeviceTypeUtil.isTablet(getContext());
    }

    /**
     * The middle view is a title built from columnName, which is null until parseRuntimeParam has
     * run.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        /**
         * 设置标题
         */
        titleStruct.setMiddleView(ViewFactory.createTitleView(getContext(), columnName));
        return titleStruct;
    }

    public NewsColumnLm(Context context) {
        super(context);
    }

    public NewsColumnLm(Context context, AttributeSet attr) {
        super(context, attr);
    }


    @Override
    public void onComponentContainerForeground() {

    }


    @Override
    public void onForeground() {
        if (newsGroup != null) {
            newsGroup.onForeground();
        }

    }


    @Override
    public void onRemove() {
        if (newsGroup != null) {
            newsGroup.onRemove();
        }

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    //为不同的新闻资讯区分cbas id
    @Override
    public String onComponentCreateCbasId(String nbasId) {
        // For example index 3 gives position 2, the name "gongsi" and the id nbasId + "_gongsi";
        // with no column yet the id ends in a bare underscore.
        String componentCbas = NewsColumn.ColumnItem.getTypeName(columnIndex);
        return nbasId + "_" + componentCbas;
    }
}
