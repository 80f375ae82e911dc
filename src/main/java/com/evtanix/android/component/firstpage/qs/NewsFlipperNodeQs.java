/*
 * Shows a first-page node whose flipper cycles through content entries taken from the entity's
 * JSON list. setEnity binds the entity to the data-bound layout, fills the NewsAdapter and sets
 * the flip interval. Taps on an item come back through onItemClickListener and open that item's
 * jump URL. The binding and the adapter are both created lazily by their getters, and the adapter
 * registers this node as its click listener when it is first built.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.data.FirstPageContentData;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.dllc.jsonbean.GsonUtils;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.FirstpageNodeNewsFlipperQsBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.FirstPageItem;
import unnamed.NodeCallback;

public class NewsFlipperNodeQs extends AbsFirstpageNodeQs implements BaseListAdapter.ItemClickListener<FirstPageContentData> {
    public FirstpageNodeNewsFlipperQsBinding binding;
    public NewsAdapter newsAdapter;

    public NewsFlipperNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(Object o) {

    }

    /**
     * Binds the already inflated view on first use and reuses it afterwards, so callers should use
     * this getter rather than read the field directly.
     */
    public FirstpageNodeNewsFlipperQsBinding binding() {
        if (binding == null) {
            binding = DataBindingUtil.bind(this);
        }

        return binding;
    }

    /**
     * Builds the adapter once and wires its clicks to this node, so every later call returns the
     * same listening adapter.
     */
    public NewsAdapter getNewsAdapter() {
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter();
            newsAdapter.setOnItemClickListener(this);
        }
        return newsAdapter;
    }

    @Override
    public void fetchRemoteData(FirstPageItem firstPageItem, NodeCallback nodeCallback) {

    }

    @Override
    public void fetchCachedData(FirstPageItem firstPageItem, NodeCallback nodeCallback) {

    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // invalidateAll makes the binding re-evaluate its expressions, and refresh redraws the
        // items, so both pick up the new theme.
        binding().invalidateAll();
        getNewsAdapter().refresh();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOffsetTopAndBottom(-1);
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        super.setEnity(entity);

        if (entity == null) {
            return;
        }

        binding().setEntity(entity);

        FirstPageContentData[] contents = GsonUtils.getObjectData(entity.list, FirstPageContentData[].class);

        // When the list is missing, empty or unparsable, a single item built from the entity's own
        // title and URL is used so the flipper is never empty.
        if (contents != null && contents.length > 0) {
            getNewsAdapter().setData(Arrays.asList(contents));
        } else {
            FirstPageContentData contentData = new FirstPageContentData();
            contentData.setJumpurl(entity.url);
            contentData.setTitle(entity.title);

            List<FirstPageContentData> datas = new ArrayList<>();
            datas.add(contentData);
            getNewsAdapter().setData(datas);

        }
        // The adapter is set again on every entity update, after its data has been replaced.
        binding().flipper.setAdapter(getNewsAdapter());

        // showTime is in seconds, so 4 gives a 4000 ms interval; a value of 0 leaves the flipper's
        // current interval unchanged.
        if (entity.showTime != 0)
            binding().flipper.setFlipInterval(entity.showTime * 1000);


    }

    @Override
    public void onItemClickListener(ViewDataBinding viewDataBinding, FirstPageContentData o, int position) {

        if (o == null)
            return;

        // The cast assumes this view was created with an Activity as its context.
        JumpUtils.jumpWithCheck((Activity) getContext(), o.getJumpurl(), o.getTitle(), false);
    }

    public static class NewsAdapter extends BaseListAdapter<FirstPageContentData> {
        public NewsAdapter() {
            super(R.layout.view_daily_news_item, 5);

        }

        public NewsAdapter(List<FirstPageContentData> lists) {
            super(R.layout.view_daily_news_item, 5, lists);

        }
    }
}
