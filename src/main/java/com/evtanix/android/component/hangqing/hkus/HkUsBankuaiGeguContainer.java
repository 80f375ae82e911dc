/*
 * Hosts the Hong Kong and US sector stock list and connects it to the page framework.
 * onFinishInflate finds the draggable header and the HkUsBankuaiGeguRefreshView, takes that view's
 * list, and registers for item clicks and user-info changes. Each time the container comes to the
 * foreground it creates the TableModel if it is missing, seeds the shared sort state stored under
 * key 5000, and binds the header to the model. Removal undoes the header listener, the user-info
 * registration and the sort entry. Taps on rows open the stock detail action (2360) with the
 * tapped stock.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.UserInfoChangeListener;
import unnamed.ComponentContainer;
import unnamed.ContainerInfo;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TableModel;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

public class HkUsBankuaiGeguContainer extends LinearLayout implements ComponentContainer,AdapterView.OnItemClickListener,UserInfoChangeListener, ContainerInfo{
    private static final String TAG = "HkUsBankuaiGeguContainer";
    private HkUsBankuaiGeguRefreshView refreshView;
    private DragableListViewItemExt header;
    private ColumnDragableListView listView;
    private TableModel model;
    public static int SORTID_DESC;

    public HkUsBankuaiGeguContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsBankuaiGeguContainer(Context context) {
        super(context);
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /***{@inheritDoc} */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // The refresh button appears only in Hong Kong mode; tapping it calls
        // refreshView.request(), which reloads the current page or the visible window.
        title.setRightView(refreshView.isHk() ? ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.request();
                StatisticsUtil.reportClick("refresh",true);
            }
        }):ViewFactory.createBlankView(getContext()));
        return title;
    }

    @Override
    public void onComponentContainerForeground() {
        // The model is created only on the first foreground, so later foregrounds keep the loaded
        // rows; onNameChanged is the other place that replaces it.
        if(model == null){
            initModel();
        }

        // Runs before the header is bound, so a sort entry for key 5000 exists by the time the
        // header gets the model.
        ensureSortData();

        if(header !=null){
            header.initTheme();
            header.setFontType(1);
            // refreshView implements the header's click listener, so header clicks are handled by
            // the list view.
            header.setmDragableHeaderViewOnClickLister(refreshView);
            header.setModel(model);
            header.setValues(model.columnNames, model.getIds());
            // 重置选择状态
            header.reSetSelectView();
        }
        if(listView !=null){
            listView.setListHeader(header);
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        // All cleanup is tied to header being non-null, and header is set to null here, so a
        // second remove call does nothing.
        if(header !=null){
            header.clearmDragableHeaderViewOnClickListener();
            header = null;
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                userInfo.removeChangeListener(this);
            }
            // Dropping the saved sort for key 5000 means the next container starts again from the
            // default sort order.
            ColumnDragableTable.ctrlIdSortItemData.remove(Integer.valueOf(5000));
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String getUserLicense() {
        return TAG;
    }

    @Override
    public String onComponentCreateCbasId(String hq_execption) {
        return "list_"+(refreshView.isHk() ? "ganggubankuai_more" : "meigubankuai_more");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        refreshView = (HkUsBankuaiGeguRefreshView) findViewById(R.id.hkus_bankuai_refresh_container);
        ListView listView = refreshView.listView;
        if (listView instanceof ColumnDragableListView) {
            this.listView = (ColumnDragableListView) listView;
        }
        // this.listView is assigned only when the refresh view's list is a ColumnDragableListView.
        this.listView.setOnItemClickListener(this);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addChangeListener(this);
        }
        // This sets the initial level-2 flag from permission 22, and onSidChanged keeps it current
        // when the session id changes.
        refreshView.setIsHkLevel2(HexinUtils.hasPermission(22));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StockItem stock = null;
        if(view instanceof DragableListViewItem){
            stock = ((DragableListViewItem)view).getStockInfo();
        }
        if(stock !=null){
            if(refreshView.getModel()!=null){
                // The second argument is true in window mode, meaning US or Hong Kong with
                // level-2, and false in paged mode.
                refreshView.getModel().recordClickPosition(position,!refreshView.isHk()||refreshView.isHkLevel2());
            }
            StatisticsUtil.reportItemClick((position + 1) + "",
                    2360, null, true,
                    stock.code);
            // The tapped stock goes into a SubStateMessage that is marked as a stock parameter,
            // and the request is passed to the middleware to open action 2360.
            ActionRequest request = new ActionRequest(1, 2360, (byte)1, null);
            SubStateMessage message = new SubStateMessage(1,stock);
            message.markStockParam();
            request.setParam(message);
            MiddlewareProxy.executorAction(request);
        }
    }

    @Override
    public void onNameChanged(String oldname, String newname) {
        // This is posted so that the model swap and the jump back to the first row happen on the
        // view's thread after the callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                initModel();
                refreshView.listView.setSelection(0);
            }
        });
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
        refreshView.setIsHkLevel2(HexinUtils.isUserHasPermission(newSid, 22));
    }

    /**
     * The model uses key 5000, the same key as the sort state, and it is shared with refreshView.
     * refreshView's requests and adapter therefore read the same model.
     */
    private void initModel(){
        model = new TableModel(5000,
                HkUsBankuaiGeguRefreshView.IDS,HkUsBankuaiGeguRefreshView.TABLE_HEADS);
        refreshView.setModel(model);
    }

    private void ensureSortData(){
        // The entry is added only when none exists, so a user's sort choice survives foreground
        // switches. For example, if sortOrder is 1, the request text is
        // "sortid=34818\nsortorder=1".
        if(ColumnDragableTable.getSortStateData(5000)==null){
            String text = String.format(HkUsBankuaiGeguRefreshView.DEFAULT_REQUEST_MESSAGE, refreshView.getSortOrder());
            SortStateData item = new SortStateData(refreshView.getSortOrder(),34818,null, text);
            ColumnDragableTable.addFrameSortData(5000,item);
        }
    }
}
