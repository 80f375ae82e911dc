/*
 * Shows a titled node with a horizontal list of live-room entries bound through data binding.
 * fetchRemoteData only fills the title row from the item. fetchCachedData downloads the list from
 * item.data, parses it into LiveRoomDataModel and posts it to the adapter on the UI thread. The
 * binding and adapter are created on first access and shared by every method, including the static
 * bindingOf and adapterOf accessors. A tap on the title row opens the URL stored in its tag, and a
 * tap on an entry opens that entry's path in the common browser page.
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
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.firstpage.data.LiveRoomDataModel;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.view.RecyclerViewDividerForLeftRight;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.FirstpageNodeLiveRoomBinding;
import com.evtanix.util.HexinUtils;

import unnamed.ActionUtils;
import unnamed.FirstPageItem;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.NodeCallback;
import unnamed.UiThreadDispatcher;

/**
 * 直播室节点
 */
public class LiveRoomNode extends AbsFirstpageNodeQs implements View.OnClickListener, DatabindingAdapter.OnItemClickListener<LiveRoomDataModel.DataBeanX> {
    private static final String TAG = "LiveRoomNode";
    private FirstpageNodeLiveRoomBinding binding;
    private DatabindingAdapter<LiveRoomDataModel.DataBeanX> adapter;

    public LiveRoomNode(Context context) {
        super(context);
    }

    public LiveRoomNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on first use so that onFinishInflate, the data callbacks and adapterOf all share one
     * instance.
     */
    private DatabindingAdapter<LiveRoomDataModel.DataBeanX> getAdapter() {
        if (adapter == null) {
            adapter = new DatabindingAdapter<>(R.layout.item_liveroom_node, 20, null);
        }
        return adapter;
    }

    /**
     * Binds to this view itself on first call; every caller goes through here, so only one binding
     * object exists.
     */
    private FirstpageNodeLiveRoomBinding getBinding() {
        if (binding == null) {
            binding = DataBindingUtil.bind(this);
        }
        return binding;
    }

    /**
     * The callback is not used; the title row is updated on the UI thread, with the more icon made
     * INVISIBLE, keeping its space, when the item has no URL. The URL is kept as the title row's
     * tag for onClick.
     */
    @Override
    public void fetchRemoteData(final FirstPageItem item, NodeCallback nodeCallback) {
        UiThreadDispatcher.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                getBinding().tvTitle.setText(item.title);
                if (TextUtils.isEmpty(item.url)) {
                    getBinding().moreIcon.setVisibility(INVISIBLE);
                } else {
                    getBinding().moreIcon.setVisibility(VISIBLE);
                }
                getBinding().titleLayout.setTag(item.url);
            }
        });
    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
        // When the model is null, only a log line is written and the list keeps its previous data;
        // the callback is not used.
        LiveRoomDataModel model = JsonParser.fromString(HexinUtils.requestJsonString(item.data), LiveRoomDataModel.class);
        Logger.logDebug(TAG, model == null ? "goldAdviserDataModel is null" : model.toString());
        if (model != null) {
            UiThreadDispatcher.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    getAdapter().setData(model.getData());
                    getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void bindData(Object data) {

    }

    /**
     * invalidateAll re-evaluates every binding expression of the node, and the adapter refresh
     * redraws the item rows under the new theme.
     */
    @Override
    public void notifyThemeChanged() {
        getBinding().invalidateAll();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getNodeTopMargin() {
        return getResources().getDimensionPixelOffset(R.dimen.dp_5);
    }

    /**
     * Only the title row is handled. A null URL stored by fetchRemoteData fails the instanceof
     * check, so no jump happens, and the context must be an Activity for the cast to succeed.
     */
    @Override
    public void onClick(View v) {
        if (v == getBinding().titleLayout) {
            if (getBinding().titleLayout.getTag() instanceof String) {
                JumpUtils.jumpWithCheck((Activity) getContext(), (String) getBinding().titleLayout.getTag(), "", false);
            }
        }
    }

    /**
     * Connects the adapter to a horizontal LinearLayoutManager and the recycler view in one chain
     * and registers this node for item clicks; setHasFixedSize tells RecyclerView that adapter
     * changes do not alter its own size.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getBinding().titleLayout.setOnClickListener(this);
        getAdapter().setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)).bind(getBinding().recyclerView).setOnItemClickListener(this);
        getBinding().recyclerView.setHasFixedSize(true);
        getBinding().recyclerView.addItemDecoration(new RecyclerViewDividerForLeftRight());
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public static FirstpageNodeLiveRoomBinding bindingOf(LiveRoomNode liveRoomNode) {
        return liveRoomNode.getBinding();
    }

    public static DatabindingAdapter adapterOf(LiveRoomNode liveRoomNode) {
        return liveRoomNode.getAdapter();
    }

    /**
     * Each tap builds a browser action for the tapped item's path, with the three extra arguments
     * fixed to "no".
     */
    @Override
    public void onItemClick(ViewDataBinding item, DatabindingAdapter.ViewHolder<LiveRoomDataModel.DataBeanX> holder, int position) {
        String pid = "no";
        String nd = "no";
        String nc = "no";
        MiddlewareProxy.executorAction(ActionUtils.createAction(1, 2804, 19,
                CommonBrowserLayout.createCommonBrowserEnity("", holder.getItem().getPath(), pid, nd, nc, true, true)));
    }
}
