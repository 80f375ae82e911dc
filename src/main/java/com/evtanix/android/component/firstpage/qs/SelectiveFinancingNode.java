/*
 * Renders a home-page node that lists financing products under a clickable title bar.
 * fetchRemoteData fills the title, shows or hides the more arrow, and stores the item's URL as the
 * title bar's tag, which onClick later reads as the jump target. fetchCachedData parses the item's
 * data into a model and feeds the product list of its first entry to a lazily created adapter.
 * Tapping a row opens the product's detail URL in a browser page, first routing through the login
 * page when the product requires login and the user is not logged in. Neither fetch method invokes
 * the callback it receives.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.FirstpageNodeSelectiveFinancingBinding;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.ActionRequest;
import unnamed.ActionUtils;
import unnamed.GotoFrameAction;
import unnamed.FirstPageItem;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.NodeCallback;
import unnamed.TradePageIds;
import unnamed.UiThreadDispatcher;

public class SelectiveFinancingNode extends AbsFirstpageNodeQs implements
        View.OnClickListener,
        DatabindingAdapter.OnItemClickListener<SelectiveFinancingDataModel.DataBean.ProductDisplayListBean> {
    private static final String TAG = "SelectiveFinancingNode";
    /**
     * Bound lazily by getBinding against this view's own hierarchy; onFinishInflate is its first
     * caller, so the child views already exist when binding happens.
     */
    private FirstpageNodeSelectiveFinancingBinding binding;
    private DatabindingAdapter<SelectiveFinancingDataModel.DataBean.ProductDisplayListBean> adapter;

    public SelectiveFinancingNode(Context context) {
        super(context);
    }

    public SelectiveFinancingNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created once and reused, so each later setData replaces the rows of the same adapter that
     * onFinishInflate attached to the recycler view.
     */
    private DatabindingAdapter<SelectiveFinancingDataModel.DataBean.ProductDisplayListBean> getAdapter() {
        if (adapter == null) {
            adapter = new DatabindingAdapter<>(R.layout.item_selective_financing_node, 36, null);
        }
        return adapter;
    }

    private FirstpageNodeSelectiveFinancingBinding getBinding() {
        if (binding == null) {
            binding = (FirstpageNodeSelectiveFinancingBinding) DataBindingUtil.bind(this);
        }
        return binding;
    }

    @Override
    public int getNodeTopMargin() {
        return getResources().getDimensionPixelOffset(R.dimen.dp_5);
    }

    /**
     * Left empty because content arrives only through the two fetch methods.
     */
    @Override
    public void bindData(Object data) {
    }

    @Override
    public void fetchRemoteData(final FirstPageItem item, NodeCallback callback) {
        // Every view change here is posted to the UI thread through the dispatcher rather than
        // applied directly.
        UiThreadDispatcher.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                getBinding().tvTitle.setText(item.title);
                if (TextUtils.isEmpty(item.url)) {
                    // INVISIBLE rather than GONE keeps the arrow's space, so the title does not
                    // shift between items with and without a URL.
                    getBinding().ivMore.setVisibility(View.INVISIBLE);
                } else {
                    getBinding().ivMore.setVisibility(View.VISIBLE);
                }
                getBinding().layoutTitle.setTag(item.url);
            }
        });
    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
        // A null model or an empty data list returns early, leaving the rows from any previous
        // load on screen.
        String json = HexinUtils.requestJsonString(item.data);
        SelectiveFinancingDataModel model = JsonParser.fromString(json, SelectiveFinancingDataModel.class);
        Logger.logDebug(TAG, model == null ? "goldAdviserDataModel is null" : model.toString());
        if (model == null) {
            return;
        }
        final List<SelectiveFinancingDataModel.DataBean> products = model.getData();
        if (products == null || products.size() <= 0) {
            return;
        }
        UiThreadDispatcher.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // Only the first DataBean is shown; with three beans in the data, the products of
                // the second and third are ignored.
                getAdapter().setData(products.get(0).getProductDisplayList());
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getBinding().layoutTitle.setOnClickListener(this);
        // The layout manager is set before binding so the recycler view has one when the adapter
        // attaches, and row taps are routed to onItemClick.
        getAdapter().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false))
                .bind(getBinding().recyclerView).setOnItemClickListener(this);
        getBinding().recyclerView.setHasFixedSize(true);
    }

    @Override
    public void notifyThemeChanged() {
        // invalidateAll re-evaluates every binding expression so theme-dependent resources are
        // read again, and the adapter refresh does the same for each row.
        getBinding().invalidateAll();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == getBinding().layoutTitle && getBinding().layoutTitle.getTag() instanceof String) {
            // The context must be an Activity, since it is cast directly for the jump.
            JumpUtils.jumpWithCheck((Activity) getContext(), (String) getBinding().layoutTitle.getTag(), "", false);
        }
    }

    @Override
    public void onItemClick(ViewDataBinding binding,
            DatabindingAdapter.ViewHolder<SelectiveFinancingDataModel.DataBean.ProductDisplayListBean> holder,
            int position) {
        // The browser action is built before the login check so the same object can either run now
        // or be kept as the pending action.
        GotoFrameAction actionRequest = ActionUtils.createAction(
                1
                , 2804, 19, CommonBrowserLayout.createCommonBrowserEnity("", holder.getItem().getDetailJumpUrl(), "no", "no", "no", true, true));
        // Any nonzero revenue-login flag marks the product as needing login; a zero flag, or a
        // user already logged in, opens the detail page directly.
        if (holder.getItem().getRevenueLogin() != 0 && !MiddlewareProxy.ptLoginState()) {
            // login first; the detail page is opened afterwards as the pending action
            MiddlewareProxy.saveYybIndex(getContext(), 0);
            GlobalActionUtil.getInstance().setPendingAction(actionRequest, false);
            // Reassigning the local variable means only the login page runs now; the detail action
            // survives solely as the pending action.
            actionRequest = new ActionRequest(1, TradePageIds.getLoginPageId());
            MiddlewareProxy.executorAction(actionRequest);
        } else {
            MiddlewareProxy.executorAction(actionRequest);
        }
    }

}
