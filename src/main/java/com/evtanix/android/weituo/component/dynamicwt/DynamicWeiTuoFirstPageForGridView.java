/*
 * Builds the grid of entry points on the trade home page. onFinishInflate reads three parallel
 * resource arrays into DynamicDataBean items and binds them to a two-column RecyclerView, and
 * addDynamicViews later puts that grid into the dynamic container. A tapped cell passes its page
 * id, kept in sortOrder, to handleFrameAction. A pull on the host scroll view asks for the capital
 * data again, and the protected helpers cover login, global actions, icon lookup and the count of
 * today's new stocks.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.DateTimeHelper;
import unnamed.JsonParser;
import unnamed.TradePageIds;
import unnamed.SharedPrefsUtil;

/**
 * 动态化委托首页（网格版）：资金视图下方的容器里放网格入口（wt_dynamic_gridview 数组，点击按页面id跳转）。
 * Written from its one subclass (DynamicWeiTuoFirstPageForGridViewTrade), with the members it calls.
 */
public class DynamicWeiTuoFirstPageForGridView extends WeituoFirstPage implements PullToRefreshBase.OnRefreshListener,
        DatabindingAdapter.OnItemClickListener<DynamicDataBean> {
    /**
     * Holds the entry items; it is built once in onFinishInflate, so it is null until inflation
     * finishes.
     */
    protected DatabindingAdapter<DynamicDataBean> lineGridViewAdapter;
    protected LinearLayout dynamicContainer;
    protected PullToRefreshScrollViewForDynamicWt weiTuoHostLayout;
    protected View capitalHeadView;
    protected View capitalBottomView;
    /** A click without a login opens the login at once instead of asking first; nothing in the tree sets it. */
    protected boolean directToLogin;
    /** Today's new stocks in the cached new-stock list (the dynamic home's "sp_key_firstpage_dynamic_newstock"). */
    protected int newStockNumber;
    /**
     * Created in onFinishInflate but not attached there; only addDynamicViews attaches it, so the
     * grid does not show until that is called.
     */
    private RecyclerView gridView;

    public DynamicWeiTuoFirstPageForGridView(Context context) {
        super(context);
    }

    public DynamicWeiTuoFirstPageForGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWeiTuoFirstPageForGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        capitalHeadView = findViewById(R.id.account_layout);
        capitalBottomView = findViewById(R.id.wt_firstpage_capital_layout);
        dynamicContainer = (LinearLayout) findViewById(R.id.dynamic_container);
        weiTuoHostLayout = (PullToRefreshScrollViewForDynamicWt) findViewById(R.id.weituo_host);
        // The page itself answers a pull, see onRefresh.
        weiTuoHostLayout.setOnRefreshListener(this);
        // Titles, subtitles and page ids are parallel arrays, and entry i takes item i of each, so
        // subtitles and pageIds need at least as many entries as titles or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] titles = getResources().getStringArray(R.array.wt_dynamic_gridview_title);
        String[] subtitles = getResources().getStringArray(R.array.wt_dynamic_gridview_subtitle);
        int[] pageIds = getResources().getIntArray(R.array.wt_dynamic_gridview_id);
        ArrayList<DynamicDataBean> items = new ArrayList<DynamicDataBean>();
        for (int i = 0; i < titles.length; i++) {
            DynamicDataBean bean = new DynamicDataBean();
            bean.title = titles[i];
            bean.description = subtitles[i];
            // sortOrder carries the page id, not a position, and onItemClick hands it to
            // handleFrameAction, so the third cell opens the page named by the third entry of
            // wt_dynamic_gridview_id.
            bean.sortOrder = pageIds[i];
            items.add(bean);
        }
        lineGridViewAdapter = new DatabindingAdapter<DynamicDataBean>(R.layout.dynamic_yyw_item, 7, items);
        lineGridViewAdapter.setOnItemClickListener(this);
        lineGridViewAdapter.setScrollingEnabled(false);
        gridView = new RecyclerView(getContext());
        // Two columns, so six entries fill three rows.
        lineGridViewAdapter.bind(gridView, new GridLayoutManager(getContext(), 2));
    }

    /** The grid page has no top notice; the trade variant keeps it so. */
    public void updateTopNotice() {
    }

    /** Ends a pull that is still showing. */
    public void resetPage() {
        weiTuoHostLayout.onRefreshComplete();
    }

    /** Puts the grid of entries into the dynamic container. */
    protected void addDynamicViews() {
        // A view can have only one parent; without this check a second call would make addView
        // throw IllegalStateException.
        if (gridView.getParent() == null) {
            dynamicContainer.addView(gridView);
        }
    }

    protected void handleGlobalAction(ActionRequest2 action) {
        if (action != null) {
            ActionUtils.runAction(action);
        }
    }

    protected void gotoLogin() {
        MiddlewareProxy.executorAction(new ActionRequest(0, TradePageIds.getLoginPageId()));
    }

    /** Counts the cached new-stock list's entries whose SGDATE is today. */
    protected void initNewStockRemind() {
        // Reset first, so an empty cache leaves 0 rather than the previous count.
        newStockNumber = 0;
        String cached = SharedPrefsUtil.getString(getContext(), "sp_weituo_firstpage_dynamic", "sp_key_firstpage_dynamic_newstock");
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        try {
            List<Map<String, String>> stocks = JsonParser.parseList(new JSONObject(cached).optString("data"));
            // SGDATE must match this yyyy-MM-dd text exactly: with three cached entries, two dated
            // today and one tomorrow, the count ends at 2.
            String today = DateTimeHelper.getInstance().formatNow("yyyy-MM-dd");
            if (stocks != null) {
                for (Map<String, String> stock : stocks) {
                    if (stock != null && today.equals(stock.get("SGDATE"))) {
                        newStockNumber++;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /** The drawable "dynamic_wt_" + name, 0 when there is none. */
    protected int getIconResource(String name) {
        // getIdentifier returns 0 when no such drawable exists, so callers must check for 0; the
        // name "buy" looks up dynamic_wt_buy.
        return getResources().getIdentifier("dynamic_wt_" + name, "drawable", getContext().getPackageName());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The pull indicator is closed at once, not when the capital answer arrives.
        requestCapitalData();
        weiTuoHostLayout.onRefreshComplete();
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<DynamicDataBean> holder, int position) {
        handleFrameAction(holder.getItem().sortOrder);
    }
}
