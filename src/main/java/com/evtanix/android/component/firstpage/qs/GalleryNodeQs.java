/*
 * Shows a page node with an optional header (icon, title text split on "|", and an arrow) above a
 * horizontal, auto-playing gallery built from the entity's JSON data. setEnity drives all display,
 * using a binding and an adapter that are both created lazily on first use. Tapping the header or
 * a gallery item opens the matching URL through JumpUtils. The gallery is released when the node
 * goes to the background or leaves the window, and the data hooks only log.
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

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.GalleryDatabindingAdapter;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.FirstpageNodeGalleryBinding;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoaderUtil;
import unnamed.NodeCallback;
import unnamed.FirstPageItem;
import unnamed.AmLog;

public class GalleryNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener, DatabindingAdapter.OnItemClickListener<ScrollYunyingNodeQs.YunyingItem> {

    private static final String TAG = "GalleryNodeQs";

    private FirstpageNodeGalleryBinding binding;

    private GalleryDatabindingAdapter<ScrollYunyingNodeQs.YunyingItem> galleryAdapter;

    private static final String KEY_IMG_URL = "imgurl";

    private static final String KEY_JUMP_URL = "jumpurl";

    private static final String KEY_VERSION = "version";

    private static final String KEY_VERSION_TIP = "versiontip";

    public GalleryNodeQs(Context context) {
        super(context);
    }

    public GalleryNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is attached to the gallery once at inflation with a horizontal layout
        // manager, and the gallery's fling speed, page spacing, animation and auto-play are set at
        // the same time.
        getGalleryAdapter().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)).bind(getBinding().gallery);

        getBinding().gallery.initFlingSpeed(9000).initPageParams(getResources().getDimensionPixelOffset(R.dimen.dp_5),
                getResources().getDimensionPixelOffset(R.dimen.dp_15)).setAnimFactor(0.0f).setAnimType(0).autoPlay(true);
    }

    /**
     * Binds lazily, so any method may be the first to touch the views.
     */
    private FirstpageNodeGalleryBinding getBinding() {
        if (binding == null) {
            binding = DataBindingUtil.bind(this);
        }
        return binding;
    }

    /**
     * Created once, with item clicks routed to onItemClick on this node.
     */
    private GalleryDatabindingAdapter<ScrollYunyingNodeQs.YunyingItem> getGalleryAdapter() {
        if (galleryAdapter == null) {
            galleryAdapter = new GalleryDatabindingAdapter<ScrollYunyingNodeQs.YunyingItem>(R.layout.gallery_node_item, 35, null);
            galleryAdapter.setOnItemClickListener(this);
        }
        return galleryAdapter;
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.title)) {
            getBinding().headContent.setVisibility(View.GONE);
        } else {
            getBinding().headContent.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(entity.iconUrl)) {
                getBinding().iconView.setVisibility(View.GONE);
            } else {
                getBinding().iconView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImage(entity.iconUrl, getBinding().iconView);
            }
            String[] title = HexinUtils.split(entity.title, "|");

            getBinding().nameView.setText(title[0]);
            if (title.length > 1) {
                getBinding().contentView.setVisibility(View.VISIBLE);
                getBinding().contentView.setText(title[1]);
            } else {
                getBinding().contentView.setVisibility(View.GONE);
            }
            //箭头
            if (TextUtils.isEmpty(entity.url)) {
                getBinding().arrowView.setVisibility(View.GONE);
                getBinding().headContent.setOnClickListener(null);
            } else {
                getBinding().arrowView.setVisibility(View.VISIBLE);
                getBinding().headContent.setOnClickListener(this);
                getBinding().headContent.setTag(entity.url);
            }
        }


        // The gallery is hidden when data is empty, fails to parse or parses to an empty array.
        // Otherwise it gets the list and is set up with a 5000 interval and the adapter's initial
        // position.
        if (TextUtils.isEmpty(entity.data)) {
            getBinding().gallery.setVisibility(View.GONE);
        } else {
            ArrayList<ScrollYunyingNodeQs.YunyingItem> list = parseAndFilterItems(entity.data);
            if (list == null || list.isEmpty()) {
                getBinding().gallery.setVisibility(View.GONE);
            } else {
                getBinding().gallery.setVisibility(View.VISIBLE);
                getGalleryAdapter().setData(list);
                getGalleryAdapter().notifyDataSetChanged();
                getBinding().gallery.intervalTime(5000).initPosition(getGalleryAdapter().getInitialPosition()).setUp();
            }
        }
    }

    /**
     * Turns each array element into an item and keeps every element; keys that are missing leave
     * those fields unset. Any JSON error, such as data that is not an array or an element that is
     * not an object, returns null for the whole list.
     */
    private ArrayList<ScrollYunyingNodeQs.YunyingItem> parseAndFilterItems(String dura) {
        /**
         *
         imgurl：图片url地址
         jumpurl：点击后跳转地址
         version：版本
         versiontip：版本提示
         */
        ArrayList<ScrollYunyingNodeQs.YunyingItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(dura);
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                ScrollYunyingNodeQs.YunyingItem item = new ScrollYunyingNodeQs.YunyingItem();
                if (object.has(KEY_IMG_URL)) {
                    item.imgUrl = object.optString(KEY_IMG_URL);
                }
                if (object.has(KEY_JUMP_URL)) {
                    item.jumpUrl = object.optString(KEY_JUMP_URL);
                }
                if (object.has(KEY_VERSION)) {
                    item.version = object.optString(KEY_VERSION);
                }
                if (object.has(KEY_VERSION_TIP)) {
                    item.versionTip = object.optString(KEY_VERSION_TIP);
                }
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<ScrollYunyingNodeQs.YunyingItem> holder, int position) {
        ScrollYunyingNodeQs.YunyingItem item = holder.getItem();
        if (item == null) {
            return;
        }
        // Assumes the node sits in an Activity context; the item's jumpUrl is opened with checks
        // enabled.
        JumpUtils.jumpWithCheck((Activity) getContext(), item.jumpUrl, "", true);
    }

    /**
     * This node gets its content only through setEnity, so the data hooks just log the calling
     * thread.
     */
    @Override
    public void bindData(Object object) {
        AmLog.logDebug(TAG, Thread.currentThread().getName() + "onContentUpdate");
    }

    @Override
    public void fetchCachedData(FirstPageItem entity, NodeCallback callback) {
        AmLog.logDebug(TAG, Thread.currentThread().getName() + "requestCache");
    }

    @Override
    public void fetchRemoteData(FirstPageItem entity, NodeCallback callback) {
        AmLog.logDebug(TAG, Thread.currentThread().getName() + "requestWeb");
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Releasing the gallery when backgrounded or detached stops its auto-play.
        getBinding().gallery.release();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getBinding().gallery.release();
    }

    @Override
    public void onClick(View v) {
        // Reads the url that setEnity stored in the header's tag; the listener is set only when
        // that url is non-empty.
        if (v == getBinding().headContent) {
            //点击头部
            JumpUtils.jumpWithCheck((Activity) getContext(), (String) getBinding().headContent.getTag(), "", true);
        }
    }
}
