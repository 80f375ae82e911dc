/*
 * Drives a draggable-column table of convertible bonds whose request page ids, page type and title
 * depend on the page the UI manager currently shows. getBaseDataCollect reads the current page id
 * to pick a page type and a pageId/pageSubId pair, registers a default sort under that pageId, and
 * builds the request descriptor from the column ids and the headers loaded in onFinishInflate.
 * initLandScapeAttr offers a second path: it takes pageId from page state held by the application
 * and derives pageSubId from it. getTitleStruct supplies a centred title, whose text getTitle
 * picks from the current page, plus a search view.
 */
package com.evtanix.android.component.hangqing.cbond;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.ViewSearch;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.BaseComponentContainer;
import unnamed.PageState;
import unnamed.SortStateData;
import unnamed.TitleStruct;

/**
 * 描述：可转债列表
 */
public class ConvertibleBondsList extends ColumnDragableTable implements BaseComponentContainer {

    /**
     * Null until onFinishInflate loads the header strings from resources.
     */
    private String[] columnHeaders = null;

    /**
     * 请求的各列数据id
     */
    private final int[] columnIds = new int[] { 55, 10, 34818, 34513, 34514, 13, 34512, 34507, 34509, 1322, 34500, 4, 34338 };

    /**
     * Defaults that stay in place when the current page matches no case in getPageId.
     */
    private int pageId = 4081;
    private int pageSubId = 4032;
    /**
     * Evaluated during construction, after the superclass constructor has set the context.
     * getTitle may replace it later.
     */
    private String title = getContext().getString(R.string.qita_btn_string_convertible_bond);

    /**
     * 标题中的搜索按钮
     */
    private ViewSearch searchView;

    /**
     * Maps the current page id to a pageId/pageSubId pair, with two page ids per pair; for
     * example, 2296 gives 6622 and 4106. An unmatched id, or a missing UI manager, leaves the
     * previous values unchanged.
     */
    private void getPageId() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            int functionId = uiManager.getCurrentPage().getId();
            switch (functionId) {
                case 2273:
                case 2377:
                    pageId = 6620;
                    pageSubId = 4104;
                    return;
                case 2279:
                case 2378:
                    pageId = 6621;
                    pageSubId = 4105;
                    return;
                case 2296:
                case 2291:
                    pageId = 6622;
                    pageSubId = 4106;
                    return;
                case 2304:
                case 2308:
                    pageId = 6623;
                    pageSubId = 4105;
                    return;
                case 2292:
                case 2376:
                    pageId = 6619;
                    pageSubId = 4103;
                    return;

                default:
                    break;
            }
        }
    }

    /**
     * Returns 3 for the listed page ids and 1 otherwise, including when there is no UI manager.
     */
    private int getPageType() {
        int pageType = 1;
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            int functionId = uiManager.getCurrentPage().getId();
            switch (functionId) {
                case 2270:
                case 2296:
                case 2308:
                case 2376:
                case 2377:
                case 2378:
                    pageType = 3;
                    break;

                default:
                    break;
            }
        }
        return pageType;
    }

    /**
     * 添加默认的排序数据
     */
    private void addDefaultSortData(int orderId, int order) {
        // The stored request string is fixed and does not follow the arguments. Sort data that
        // already exists for pageId is left untouched.
        String requestStr = "sortorder=0\nsortid=34818";
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(pageId);
        if (sortStateData == null) {
            sortStateData = new SortStateData(order, orderId, null, requestStr);
            ColumnDragableTable.addFrameSortData(pageId, sortStateData);
        }
    }

    public ConvertibleBondsList(Context context) {
        super(context);
    }

    public ConvertibleBondsList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // getPageId must run before addDefaultSortData, because the default sort is stored under
        // pageId.
        int pageType = getPageType();
        getPageId();
        // 默认按 34818 列排序
        addDefaultSortData(34818, 0);
        return new BaseDataCollect(pageId, pageSubId, 2269, pageType, columnIds, columnHeaders, "");
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public String getExtrRequestStr(boolean buttonFlag) {
        // Extra sort parameters are sent only when buttonFlag is set.
        if (!buttonFlag) {
            return null;
        }
        return "sortid=34818\nsortorder=0";
    }

    @Override
    public View getFooterView() {
        return null;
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

    @Override
    public void initLandScapeAttr() {
        // Takes pageId from the application's page state. Each known pageId gets the same
        // pageSubId as in getPageId (for example, 6623 gives 4105), and any other value falls back
        // to 4032.
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        if (application != null) {
            PageState pageState = application.getStockDb();
            if (pageState != null) {
                pageId = pageState.pageId;
                if (pageId == 6619) {
                    pageSubId = 4103;
                } else if (pageId == 6620) {
                    pageSubId = 4104;
                } else if (pageId == 6621 || pageId == 6623) {
                    pageSubId = 4105;
                } else if (pageId == 6622) {
                    pageSubId = 4106;
                } else {
                    pageSubId = 4032;
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Headers must be loaded here, before getBaseDataCollect passes them into the request
        // descriptor.
        columnHeaders = getContext().getResources().getStringArray(R.array.cbond_table_header);
        header.setFixColumnVisisble(false);
        header.setInPlaceResetOrder(true);
        header.setQihuoTitleStyle(R.color.weituo_noticeyunying_fontcolor,
                R.drawable.cbond_ascending_sort, R.drawable.cbond_descending_sort);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        TextView titleTextView = new TextView(getContext());
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText(getTitle());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titlebar_title_size));
        titleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.switch_circle));
        titleStruct.setMiddleView(titleTextView);
        // The instance is kept in searchView and also placed in the title's right slot.
        searchView = (ViewSearch)LayoutInflater.from(getContext()).inflate(R.layout.view_title_search, null, false);
        titleStruct.setRightView(searchView);
        titleStruct.setNeedCustomTitle(true);
        return titleStruct;
    }

    public String getTitle() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int functionId = uiManager.getCurrentPage().getId();
            switch (functionId) {
                case 2304:
                case 2308:
                    // title is a field, so once a matching page has set it, later calls keep that
                    // text even on other pages.
                    title = getContext().getString(R.string.bjs);
                    break;
            }
        }
        return title;
    }

}
