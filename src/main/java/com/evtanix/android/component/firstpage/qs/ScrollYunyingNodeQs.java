/*
 * Shows a horizontal, image-based list of first-page entries parsed from the JSON array in a
 * FirstPageItem's data string. setEnity and fetchCachedData both run parseAndFilterItems, which
 * keeps only entries with an image URL. setEnity also stores the result in items, which the
 * image-cache checks read. bindData hands a list to the adapter and preloads any uncached images.
 * Once every image in items is cached, the list is refreshed again on the UI thread. A tapped item
 * records its jump URL and then opens it.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionNavigator;
import unnamed.FirstPageItem;
import unnamed.ImageLoader;
import unnamed.NodeCallback;
import unnamed.ThemeListener;

public class ScrollYunyingNodeQs extends AbsFirstpageNodeQs implements ThemeListener, DatabindingAdapter.OnItemClickListener<ScrollYunyingNodeQs.YunyingItem> {
    private final static String TITLE_KEY = "title";
    private final static String SECOND_TITLE_KEY = "secondtitle";
    private final static String IMG_URL_KEY = "imgurl";
    private final static String JUMP_URL_KEY = "jumpurl";
    private final static String VERSION_KEY = "version";
    private final static String VERSION_TIP_KEY = "versiontip";
    private TextView titleView;
    private RecyclerView recyclerView;
    private ArrayList<YunyingItem> items;
    private ScrollYunyingNodeQs.YunyingAdapter adapter;
    private View container;

    public ScrollYunyingNodeQs(Context context) {
        super(context);
    }

    public ScrollYunyingNodeQs(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void fetchRemoteData(FirstPageItem node, NodeCallback cb) {

    }

    /**
     * Returns true for a null or empty items list and ignores entries without an image URL. It
     * reads the items field set by setEnity, not the list last given to bindData.
     */
    private boolean allImagesCached() {
        if (items != null && items.size() > 0 && items != null) {
            for (YunyingItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.imgUrl)) {
                    if (!isImageCached(item.imgUrl)) {
                        return false;
                    }
                }
            }

        }
        return true;
    }

    private boolean isImageCached(String url) {
        return ImageLoader.getInstance().isCached(HexinApplication.getInstance(), url);
    }

    private void preloadImages() {
        if (items != null && items.size() > 0 && items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i) != null) {
                    preloadImage(items.get(i).imgUrl);
                }
            }
        }
    }

    /**
     * Each completed download re-checks the whole list, so the adapter is refreshed on the UI
     * thread only once the last missing image has arrived; earlier completions do nothing.
     */
    private void preloadImage(String imgUrl) {
        if (!isImageCached(imgUrl)) {
            ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), imgUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    if (allImagesCached()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, true);
        }
    }

    /**
     * 过滤掉图片为空的item
     */
    private void removeEmptyItems() {
        if (items == null || items.size() == 0) {
            return;
        }
        // Decrementing i after a removal makes the loop re-examine the element that shifted into
        // slot i. For example, in [a, b, c] with b and c empty, b is removed at i=1, then c moves
        // to 1 and is removed on the next pass. Lists from parseAndFilterItems already exclude
        // empty image URLs, so this finds nothing for them.
        for (int i = 0; i < items.size(); i++) {
            String imgUrl = items.get(i).imgUrl;
            if (imgUrl == null || imgUrl.equals("")) {
                items.remove(i);
                --i;
            }
        }
    }

    /**
     * 解析已打包的json数据并转换为list
     */
    private ArrayList<YunyingItem> parseAndFilterItems(String dataString) {
        // Returns null for empty input or malformed JSON, discarding entries parsed before the
        // error, and an empty list when no entry has an image URL.
        if (TextUtils.isEmpty(dataString)) {
            return null;
        }
        ArrayList<YunyingItem> list = new ArrayList<>();
        JSONArray rootArray;
        try {
            rootArray = new JSONArray(dataString);
            int len = rootArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = rootArray.getJSONObject(i);
                YunyingItem item = new YunyingItem();
                if (jsonObject.has(TITLE_KEY)) {
                    // Keys that are absent leave the field null. Items with no imgUrl are left out.
                    item.title = jsonObject.optString(TITLE_KEY);
                }
                if (jsonObject.has(IMG_URL_KEY)) {
                    item.imgUrl = jsonObject.optString(IMG_URL_KEY);
                }
                if (jsonObject.has(SECOND_TITLE_KEY)) {
                    item.secondTitle = jsonObject.optString(SECOND_TITLE_KEY);
                }
                if (jsonObject.has(JUMP_URL_KEY)) {
                    item.jumpUrl = jsonObject.optString(JUMP_URL_KEY);
                }
                if (jsonObject.has(VERSION_KEY)) {
                    item.version = jsonObject.optString(VERSION_KEY);
                }
                if (jsonObject.has(VERSION_TIP_KEY)) {
                    item.versionTip = jsonObject.optString(VERSION_TIP_KEY);
                }
                if (!TextUtils.isEmpty(item.imgUrl)) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    @Override
    public void fetchCachedData(FirstPageItem node, NodeCallback cb) {
        if (node == null) {
            return;
        }
        String dataString = node.data;
        if (dataString == null) {
            return;
        }
        List<YunyingItem> list = parseAndFilterItems(dataString);
        if (list == null || list.size() == 0) {
            return;
        }

        // Empty or unparseable data returns before the callback, so cb only receives a non-empty
        // list.
        cb.notifyNodeDataArrive(list);
    }

    public void changeBackground() {
        container.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        findViewById(R.id.vw_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    @Override
    public void bindData(Object t) {
        // A non-list value hides the node. The adapter exists only after onFinishInflate, so data
        // arriving earlier is dropped. Preloading starts only when some image in items is
        // uncached, while the immediate refresh shows whatever is already cached.
        if (t == null)
            return;
        if (!(t instanceof List)) {
            setVisibility(View.GONE);
        }
        if (adapter == null) {
            return;
        }
        adapter.setData((List<YunyingItem>) t);
        if (!allImagesCached()) {
            preloadImages();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyThemeChanged() {
        // Depends on onFinishInflate having set the views and the adapter.
        changeBackground();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.horizontal_listView);
        titleView = findViewById(R.id.scroll_view_yunying_title);
        container = findViewById(R.id.llv_container);
        // The adapter starts with no data until bindData supplies it, and items scroll sideways
        // through a horizontal LinearLayoutManager.
        adapter = new YunyingAdapter(null);
        adapter.setScrollingEnabled(true).setHasFixedSize(true).setOnItemClickListener(this)
                .setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)).bind(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        changeBackground();
    }

    public static class YunyingItem {
        public String title;
        public String secondTitle;
        public String imgUrl;
        public String version;
        public String versionTip;
        public String jumpUrl;
        /**
         * With the default of 4, a 1080-pixel window gives 270 pixels per item. Integer division
         * yields 0 only when the window is narrower than spanCount pixels, and then the dp_70
         * dimension is used instead.
         */
        public int spanCount = 4;

        public int getItemWidth() {
            int itemWidth = HexinUtils.getWindowWidth() / spanCount;
            if (itemWidth == 0) {
                itemWidth = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_70);
            }
            return itemWidth;
        }
    }

    @Override
    public void onItemClick(ViewDataBinding binder, DatabindingAdapter.ViewHolder<YunyingItem> holder, int position) {
        YunyingItem yunyingItem = holder.getItem();
        ActionNavigator.recordJumpEvent(getContext(), yunyingItem.jumpUrl);
        // getContext() must be an Activity for this cast; the jump event is recorded before the
        // jump is attempted.
        JumpUtils.jumpWithCheck((Activity) getContext(), yunyingItem.jumpUrl, "在线服务", true);

    }

    public static class YunyingAdapter extends DatabindingAdapter<ScrollYunyingNodeQs.YunyingItem> {
        public YunyingAdapter(List<ScrollYunyingNodeQs.YunyingItem> data) {
            super(R.layout.scroll_yunying_node_item, 35, data);
        }

    }

    @Override
    public void setEnity(FirstPageItem enity) {
        super.setEnity(enity);
        if (enity == null) {
            return;
        }
        items = parseAndFilterItems(enity.data);
        removeEmptyItems();
        notifyNodeDataArrive(items);
    }
}
