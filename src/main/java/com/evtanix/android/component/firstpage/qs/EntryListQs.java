/*
 * Shows a paged grid of entry shortcuts: remote JSON is parsed into Item records, optionally
 * narrowed to a saved selection plus a trailing modify entry, and handed back through a
 * NodeCallback to bindData. bindData filters and sorts the items and builds one GridView per page,
 * each backed by a GridPageAdapter that shows a fixed slice of the one shared list, while
 * PageAdapter puts those grids into a ViewPager and a PageIndex drawn over the view marks the
 * current page. A tap goes through onClick, an optional EntryDelegate veto and a version check
 * into handleItemJump, which routes the jump URL to trade, forum, SDK, external browser or generic
 * URL handling. Going to background schedules bitmap recycling, and returning to foreground
 * cancels it.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PageIndex;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.SubStateMessage;
import unnamed.FirstPageNodeManager;
import unnamed.PushManager;
import unnamed.ShowOrHideManager;
import unnamed.BridgeMessage;
import unnamed.JumpParams;
import unnamed.FunctionConfig;
import unnamed.ActionNavigator;
import unnamed.ConfigFlags;
import unnamed.StreamUtils;
import unnamed.FirstPageNodeListener;
import unnamed.MainUiManager;
import unnamed.ActionUtils;
import unnamed.PreferenceUtil;
import unnamed.NodeConfigListener;
import unnamed.TradePageIds;
import unnamed.StatisticsUtil;
import unnamed.NodeCallback;
import unnamed.FirstPageItem;
import unnamed.ThreadPool;
import unnamed.DeviceTypeUtil;
import unnamed.JumpSdkManager;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.GotoFrameAction;
import unnamed.ActionCommand;

public class EntryListQs extends AbsFirstpageNodeQs implements View.OnClickListener, FirstPageNodeListener {

    /**
     * Lets a host replace the default grid and layout: a non-null createGridView result is used
     * per page with only its adapter set, attachPager runs once per bind when the pager has layout
     * params, non-null param getters override the defaults, and interceptItemClick returning true
     * stops all further click handling.
     */
    public interface EntryDelegate {
        GridView createGridView();

        void attachPager(ViewGroup viewPager);

        AbsListView.LayoutParams getItemLayoutParams();

        ViewGroup.LayoutParams getPageLayoutParams();

        boolean interceptItemClick(Item item);
    }
    
    /**
     * One entry parsed from the remote JSON; most string fields stay null when their key is
     * absent, while secondTitle, tjid and webrsid get an empty string through optString, and
     * position drives the sort order.
     */
    public static class Item {
        public String title;
        public String jumpUrl;
        public String imgUrl;
        public String picUrl;

        public String iconName;
        public String versionCode;
        public String versionTip;
        public int position;
        public int sversion;
        public int eversion;

        public String secondTitle;
        public String tjid;
        public String webrsid;
    }

    /**
     * Set as the tag of every inflated cell so onClick can reach the bound Item; tipView is null
     * when the inflated layout has no tv_tip view.
     */
    public class ItemHolder {
        public Item item;
        public ImageView iconView;
        public TextView titleView;
        public ImageView hotView;
        public TextView tipView;
    }

    private static final String LOG_TAG = "EntryListQs";
    private static final String PAGE_ID = "2790.1.1.1";

    private static final String KEY_TITLE = "title";
    private static final String KEY_SECOND_TITLE = "secondtitle";
    private static final String KEY_PIC = "pic";
    private static final String KEY_IMGURL = "imgurl";
    private static final String KEY_JUMPURL = "jumpurl";
    private static final String KEY_POSITION = "position";
    private static final String KEY_VERSIONCODE = "versioncode";
    private static final String KEY_VERSIONTIP = "versiontip";

    private static final String KEY_SVERSION = "sversion";
    private static final String KEY_EVERSION = "eversion";
    private static final String KEY_TJID = "tjid";
    private static final String KEY_WEBRSID = "webrsid";

    private static final String KEY_ICONNAME = "iconname";
    private static final String MODIFY_TAG = "modify";

    /**
     * Both counts are read from resources once, when the class is initialized, so the application
     * instance must exist by then; PAGE_COUNT is the number of items per page and COLUMN_COUNT the
     * grid's column count.
     */
    private static final int PAGE_COUNT = HexinApplication.getInstance().getResources().getInteger(R.integer.entrylist_qs_page_count);
    private static final int COLUMN_COUNT = HexinApplication.getInstance().getResources().getInteger(R.integer.entrylist_qs_page_column_count);
    /**
     * Number of gaps between columns, subtracted as spacing before the width is divided in
     * onFinishInflate.
     */
    private static final int COLUMN_GAP_COUNT = COLUMN_COUNT - 1;
    /**
     * Text form of the tid of the latest entity passed to fetchRemoteData.
     */
    private String lastRequestId = null;
    private ViewPager viewPager = null;
    private PageIndex pageIndex = null;
    private LayoutInflater inflater = null;
    private ArrayList<Item> items = null;
    private ArrayList<GridView> pageViews = null;
    private PageAdapter pagerAdapter = null;
    private HxURLIntent urlIntent = null;
    private ViewGroup.LayoutParams pagerLayoutParams = null;
    /**
     * currentPage and lastPage hold the page before and after the latest selection, so the
     * listener in onFinishInflate can report a scroll once the pager settles.
     */
    private int currentPage = 0;
    private int lastPage = 0;
    public EntryDelegate viewAdapter;
    private int itemSpacing;
    private int itemSize;
    private static final String MARKET_NAME = "沪深A";
    /**
     * One params object shared by every default cell; getView overwrites its width and height with
     * itemSize in simulate or sx mode, which resizes all cells at once.
     */
    public AbsListView.LayoutParams itemLayoutParams = null;
    private static final String PREFIX_WWW = "www_";
    /**
     * Limits icon refreshes to one at a time: getView clears it before asking for a refresh, and
     * notifyNeedDownloadIcon sets it back on the main thread when its work ends.
     */
    private boolean needDownload = true;
    private static final String PREFIX_FIRSTPAGE = "firstpage_";
    /**
     * Makes dispatchDraw set the bottom margin on the first draw only.
     */
    public boolean bottomMarginApplied;
    /**
     * Puts entries whose tjid is modify after all others and orders the rest by ascending
     * position; Collections.sort is stable, so entries with equal positions keep their input
     * order. Example: positions 3 and 1 plus a modify entry sort to 1, 3, modify.
     */
    private Comparator<Item> ITEM_COMPARATOR = new Comparator<Item>(){

        @Override
        public int compare(Item item0, Item item1) {

            if ("modify".equals(item1.tjid)) {
                return -1;
            }

            if ("modify".equals(item0.tjid)) {
                return 1;
            }

            int left = item0.position;
            int right = item1.position;

            if (left < right) {
                return -1;
            }

            if (left == right) {
                return 0;
            }

            return 1;
        }
    };

    public EntryListQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns a JSON array of objects into Items. Returns null for null or empty input, or when
     * parsing throws JSONException, for example when an element is not an object. The keys iconurl
     * and url are used only when imgurl and jumpurl are missing. Example: {"title":"A","url":"x"}
     * gives title A, jumpUrl x and position 0.
     */
    public static ArrayList<Item> parseAndFilterItems(String data) {
        if (data == null || "".equals(data)) {
            return null;
        }

        ArrayList<Item> list = new ArrayList<Item>();

        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Item item = new Item();

                if ((jsonObject.has(KEY_TITLE))) {
                    item.title = jsonObject.getString(KEY_TITLE);
                }

                if ((jsonObject.has(KEY_IMGURL))) {
                    item.imgUrl = jsonObject.getString(KEY_IMGURL);
                }

                if ((jsonObject.has(KEY_PIC))) {
                    item.picUrl = jsonObject.getString(KEY_PIC);
                }

                // imgurl wins over iconurl whenever both are present, whatever their order in the
                // object.
                if ((jsonObject.has("iconurl")) && !jsonObject.has(KEY_IMGURL)) {
                    item.imgUrl = jsonObject.getString("iconurl");
                }

                if ((jsonObject.has(KEY_JUMPURL))) {
                    item.jumpUrl = jsonObject.getString(KEY_JUMPURL);
                }

                if ((jsonObject.has("url")) && !jsonObject.has(KEY_JUMPURL)) {
                    item.jumpUrl = jsonObject.getString("url");
                }

                if ((jsonObject.has(KEY_POSITION))) {
                    // optInt yields 0 for a value that is not a number, so such entries sort like
                    // position 0.
                    item.position = jsonObject.optInt(KEY_POSITION);
                }

                if ((jsonObject.has(KEY_VERSIONCODE))) {
                    item.versionCode = jsonObject.optString(KEY_VERSIONCODE);
                }

                if ((jsonObject.has(KEY_SVERSION))) {
                    item.sversion = jsonObject.optInt(KEY_SVERSION);
                }

                if ((jsonObject.has(KEY_EVERSION))) {
                    item.eversion = jsonObject.optInt(KEY_EVERSION);
                }

                // Icon name, version tip and version code then come from the jump URL's
                // parameters; when the map is not null, the JSON versionCode is replaced by the
                // URL's value, even when that value is null.
                Map<String, String> paramsMap = HexinUtils.parseJumpUri(item.jumpUrl);

                if (paramsMap != null) {
                    item.iconName = paramsMap.get(KEY_ICONNAME);
                    item.versionTip = paramsMap.get(KEY_VERSIONTIP);
                    item.versionCode = paramsMap.get(KEY_VERSIONCODE);
                }

                // optString gives an empty string for a missing key, so these three fields are
                // never null after parsing.
                item.secondTitle = jsonObject.optString(KEY_SECOND_TITLE);
                item.tjid = jsonObject.optString(KEY_TJID);
                item.webrsid = jsonObject.optString(KEY_WEBRSID);

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }

    /**
     * Serves the GridViews built by bindData as pager pages; this adapter only adds grids to the
     * container and removes them, it never creates them.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = pageViews.get(position);

            // The delegate's page params win when present; otherwise the match-parent params from
            // onFinishInflate apply. The grid's adapter is then refreshed so its cells reflect the
            // current items and theme.
            if (viewAdapter != null && viewAdapter.getPageLayoutParams() != null) {
                container.addView(grid, viewAdapter.getPageLayoutParams());
            } else {
                container.addView(grid, pagerLayoutParams);
            }
            ((GridPageAdapter) grid.getAdapter()).notifyDataSetChanged();
            return grid;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is the GridView itself, so identity is enough to match view and
            // object.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public int getItemPosition(Object obj) {
            // Grids from an earlier bind are not in the new list, so POSITION_NONE makes the pager
            // drop them on notifyDataSetChanged, while grids still present keep their index.
            return pageViews.contains(obj) ? pageViews.indexOf(obj) : POSITION_NONE;
        }
    }

    /**
     * Shows one page's slice of the shared sorted list: cell index i maps to item pageNumber *
     * PAGE_COUNT + i.
     */
    public class GridPageAdapter extends BaseAdapter {
        private ArrayList<Item> items = null;

        private int pageNumber = 0;

        public GridPageAdapter(ArrayList<Item> items, int pageNumber) {
            this.items = items;
            this.pageNumber = pageNumber;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }

            // Example with PAGE_COUNT 8 and 19 items: page 0 gets 8 cells; page 2 starts at 16 and
            // gets 19 - 16 = 3; page 3 starts at 24, beyond the size, and gets 0.
            if (pageNumber < 0 || pageNumber * PAGE_COUNT > items.size()) {
                return 0;
            } else if (items.size() - pageNumber * PAGE_COUNT >= PAGE_COUNT) {
                return PAGE_COUNT;
            } else if ((items.size() - pageNumber * PAGE_COUNT) < PAGE_COUNT && (items.size() - pageNumber * PAGE_COUNT) > 0) {
                return items.size() - pageNumber * PAGE_COUNT;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int index) {
            return items.get(pageNumber * PAGE_COUNT + index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells at index 4 or later use getGridItemStyle's layout only when it returns a
            // nonzero id; it returns 0 here, so every cell uses the default layout. A new view is
            // inflated on every call and the passed convertView is not reused.
            if (position >= 4 && getGridItemStyle() != 0) {
                convertView = inflater.inflate(getGridItemStyle(), parent, false);
            } else {
                convertView = inflater.inflate(R.layout.firstpage_node_entrylist_item, parent, false);
            }

            ItemHolder holder = new ItemHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView);
            holder.hotView = (ImageView) convertView.findViewById(R.id.hotImageView);
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);

            // In simulate or sx mode cells become squares of itemSize.
            if (ConfigFlags.isSimulateVersion() || isSxType) {
                itemLayoutParams.width = itemSize;
                itemLayoutParams.height = itemSize;
            }

            // With a delegate, its params apply only when non-null and the inflated params stay
            // otherwise; without a delegate, the shared itemLayoutParams apply.
            if (viewAdapter != null) {
                if (viewAdapter.getItemLayoutParams() != null) {
                    convertView.setLayoutParams(viewAdapter.getItemLayoutParams());
                }
            } else {
                convertView.setLayoutParams(itemLayoutParams);
            }

            convertView.setTag(holder);

            Item item = items.get(pageNumber * PAGE_COUNT + position);

            // A null result means the loader cannot supply the remote icon yet, which starts the
            // fallback below.
            Bitmap downloadIcon = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), item.imgUrl, null, false);

            if (downloadIcon == null) {
                // Only the first cell that misses while no refresh is pending asks the enclosing
                // FirstPageDynamicQs for a refresh.
                if (needDownload) {
                    needDownload = false;
                    ViewGroup layout = findFirstPageDynamicParent(EntryListQs.this);

                    if (layout instanceof FirstPageDynamicQs) {
                        FirstPageDynamicQs qs = (FirstPageDynamicQs) layout;
                        notifyNeedDownloadIcon(qs);
                    }
                }

                // Fall back to a bundled icon while the remote one is not cached
                if (!TextUtils.isEmpty(item.iconName) && getIconResId(item.iconName) != 0) {
                    // The bundled stream is closed right after decoding, whether or not decoding
                    // produced a bitmap.
                    InputStream rawIcon = HexinApplication.getInstance().getResources().openRawResource(getIconResId(item.iconName));
                    downloadIcon = BitmapFactory.decodeStream(rawIcon,
                            null, new BitmapFactory.Options());
                    StreamUtils.closeQuietly(rawIcon);
                } else {
                    // The default icon stream is opened first and replaced for the "modify" entry,
                    // so the first stream is closed unused in that case.
                    InputStream iconRes = HexinApplication.getInstance().getResources().openRawResource(R.drawable.icon);

                    if (MODIFY_TAG.equals(item.tjid)) {
                        StreamUtils.closeQuietly(iconRes);
                        iconRes = HexinApplication.getInstance().getResources().openRawResource(R.drawable.modify);
                    }

                    downloadIcon = BitmapFactory.decodeStream(iconRes, null, new BitmapFactory.Options());
                    StreamUtils.closeQuietly(iconRes);
                }
            }

            if (downloadIcon != null) {
                // The themed frame drawable is set as the image and the icon as the background, so
                // the frame draws over the icon.
                holder.iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_entrylist_bg));
                holder.iconView.setBackgroundDrawable(new BitmapDrawable(getResources(), ThemeManager.getTransformedBitmap(downloadIcon)));
            }

            Bitmap hotIcon = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), item.picUrl, null, false);

            // The hot badge shows only when the picUrl bitmap is available; otherwise it is set to
            // GONE.
            if (hotIcon != null) {
                holder.hotView.setImageBitmap(ThemeManager.getTransformedBitmap(hotIcon));
                holder.hotView.setVisibility(View.VISIBLE);
            } else {
                holder.hotView.setVisibility(View.GONE);
            }

            holder.titleView.setText(item.title);
            // The content description uses the zero-based page and cell index, for example page 1
            // and cell 2 for the third cell of the second page.
            holder.titleView.setContentDescription(String.format(getContext().getString(R.string.list_jgg_description),
                    pageNumber, position));
            holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.entrylist_text_dark_color));

            // Tip text and its themed background show only for a non-empty secondTitle.
            if (holder.tipView != null) {
                if (!TextUtils.isEmpty(item.secondTitle)) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipView.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
                    holder.tipView.setText(item.secondTitle);
                    holder.tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.iv_tip_bg));
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }
            }

            holder.item = item;

            // The outer view handles every cell click; the holder tag set above is how onClick
            // finds the item.
            convertView.setOnClickListener(EntryListQs.this);
            return convertView;
        }
    }

    /**
     * Walks up the parent chain recursively and returns the first FirstPageDynamicQs ancestor, or
     * null once a parent is not a ViewGroup.
     */
    private ViewGroup findFirstPageDynamicParent(View view) {
        ViewGroup firstpageDynamicParent = null;
        if (view.getParent() instanceof ViewGroup) {
            firstpageDynamicParent = (ViewGroup) view.getParent();
        }

        if (firstpageDynamicParent == null) {
            return null;
        }

        if (firstpageDynamicParent instanceof FirstPageDynamicQs) {
            return firstpageDynamicParent;
        }

        return findFirstPageDynamicParent(firstpageDynamicParent);
    }

    /**
     * Posted a second after the view goes to background; it does nothing while the current
     * activity is a Hexin that is not in background, so the bitmaps are recycled only when the app
     * has stayed away.
     */
    private Runnable recycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (MiddlewareProxy.getUiManager() != null
                    && MiddlewareProxy.getUiManager().getActivity() != null
                    && MiddlewareProxy.getUiManager().getActivity() instanceof Hexin
                    && !((Hexin) MiddlewareProxy.getUiManager().getActivity()).isInBackground()) {
                return;
            }

            // Release the bitmaps held by the grid pages
            if (pageViews != null) {
                for (GridView grid : pageViews) {
                    int childCount = grid.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        // Each grid child is cast to ViewGroup, so cell layouts must have a
                        // ViewGroup root.
                        ViewGroup childGroup = (ViewGroup) grid.getChildAt(i);
                        BitmapCacheManager.getInstance().recycleBitmapByView(childGroup);
                    }
                }
            }
        }
    };

    /**
     * Read from a resource in onFinishInflate; it has the same effect as
     * ConfigFlags.isSimulateVersion: square cells, grid spacing, and a pager height set by
     * setViewHeight.
     */
    private boolean isSxType = false;

    /**
     * Creates the inflater, indicator, adapter, listener and sizes that bindData and getView rely
     * on, so data must not be bound before inflation has finished.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        isSxType = getResources().getBoolean(R.bool.is_entrylist_sx_type);

        inflater = LayoutInflater.from(getContext());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndex = new PageIndex(getContext());
        pageIndex.setPosition(1);
        pageIndex.setType(2);
        pageIndex.setCurrentColor(getResources().getColor(R.color.page_index_entrylist_focus_color));
        pageIndex.setDefaultColor(getResources().getColor(R.color.page_index_entrylist_default_color));
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
                // The parameter is the scroll state and 0 is idle, so the event fires when the
                // pager settles on another page. Example: a swipe from 0 to 1 selects 1
                // (currentPage 0, lastPage 1); going idle then sends scroll.0.to.1 and sets
                // currentPage to 1.
                if (position == 0 && currentPage != lastPage) {
                    StatisticsUtil.sendEvent(String.format("scroll.%s.to.%s", currentPage, lastPage));
                    currentPage = lastPage;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelOffset) {
                // This view draws the indicator itself in dispatchDraw, so it is invalidated on
                // every scroll step.
                pageIndex.setCurrentIndex(position);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = lastPage;
                lastPage = position;
            }
        });
        urlIntent = new HxURLIntent();

        itemSpacing = getResources().getDimensionPixelOffset(R.dimen.firstpage_entrylist_gridview_item_spaceing);
        // Square cell size: screen width minus pager padding and gaps, divided by the columns.
        // Example: 1080 px, no padding, 20 px spacing and 4 columns give (1080 - 60) / 4 = 255 px.
        itemSize = (getResources().getDisplayMetrics().widthPixels - viewPager.getPaddingLeft()
                - viewPager.getPaddingRight() - itemSpacing * COLUMN_GAP_COUNT) / COLUMN_COUNT;

        pagerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Default cell width always divides the window width, minus both side margins, by 4,
        // whatever COLUMN_COUNT is; 1080 px with 30 px margins gives (1080 - 60) / 4 = 255 px.
        int itemWidth = (HexinUtils.getWindowWidth() -
                getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_node_margin_side) * 2) / 4;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));
        setOffsetTopAndBottom(0);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
    }

    /**
     * Draws the indicator near the bottom edge: x follows getScrollX so the indicator stays in
     * view, and y is the height minus the indicator height and a 2dp gap. Translating back leaves
     * the canvas unchanged for any later drawing.
     */
    private void drawPageIndex(Canvas canvas) {
        if (pageIndex == null) {
            pageIndex = new PageIndex(getContext());
        }

        int tx = getScrollX();
        int ty = getHeight() - getResources().getDimensionPixelOffset(R.dimen.indicate_height)
                - getResources().getDimensionPixelOffset(R.dimen.dp_2);
        canvas.translate(tx, ty);
        pageIndex.draw(canvas);
        canvas.translate(-tx, -ty);
    }

    /**
     * Reapplies the themed background and refreshes the pager and every grid, so getView reads the
     * theme colors and drawables again.
     */
    public void changeBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        pagerAdapter.notifyDataSetChanged();
        if (pageViews != null) {
            for (int i = 0; i < pageViews.size(); i++) {
                GridPageAdapter gridAdapter = ((GridPageAdapter) pageViews.get(i).getAdapter());
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void bindData(Object obj) {
        // Anything that is not an ArrayList hides the node; the unchecked cast below assumes its
        // elements are Items.
        if (!(obj instanceof ArrayList)) {
            setVisibility(View.GONE);
            return;
        }

        // Each bind builds the pages anew; the pager drops the old ones (getItemPosition).
        pageViews = new ArrayList<GridView>();

        ArrayList<Item> temp = (ArrayList<Item>) obj;
        items = new ArrayList<>();

        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // Stays 0 when there is no function manager, which turns the title filter below off.
        int theShowOrHideIth = 0;
        if (functionManager != null) {
            theShowOrHideIth = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "firstpage_show_or_hide_ith", 0);
        }

        for(Item item : temp) {
            // When the feature value is 10000, the entry with this title is dropped unless the
            // show/hide manager allows it. A null title never matches.
            if(theShowOrHideIth == 10000) {
                if("爱投汇".equals(item.title) && !ShowOrHideManager.getInstance().isShow()) {
                    continue;
                }
            }

            items.add(item);
        }

        // The sort runs on the filtered copy, so the caller's list keeps its order.
        Collections.sort(items, ITEM_COMPARATOR);

        // Pages round up. Example with PAGE_COUNT 8: 19 items give 19 / 8 = 2 with remainder 3, so
        // 3 pages; 16 items give 2 pages; no items give 0 pages.
        int pageCount = items.size() / PAGE_COUNT;

        if (items.size() % PAGE_COUNT != 0) {
            pageCount += 1;
        }

        for (int page = 0; page < pageCount; page++) {
            GridView grid = null;

            // A delegate grid only gets its adapter here; columns, spacing and selector are left
            // to the delegate.
            if (this.viewAdapter != null) {
                grid = this.viewAdapter.createGridView();
                if (grid != null) {
                    grid.setAdapter(new GridPageAdapter(items, page));
                }
            }

            if (grid == null) {
                grid = new GridView(getContext());
                grid.setNumColumns(COLUMN_COUNT);
                grid.setAdapter(new GridPageAdapter(items, page));
                grid.setClipChildren(false);
                grid.setClickable(true);
                grid.setFocusable(true);

                if (ConfigFlags.isSimulateVersion() || isSxType) {
                    grid.setHorizontalSpacing(itemSpacing);
                    grid.setVerticalSpacing(itemSpacing);
                }

                // Runs once per default page with the same pageCount, so each call sets the same
                // height.
                if (ConfigFlags.isSimulateVersion() || isSxType) {
                    setViewHeight(pageCount);
                }

                grid.setSelector(R.color.transparent);
                grid.setCacheColorHint(0);
                grid.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            pageViews.add(grid);
        }

        // attachPager is skipped while the pager has no layout params yet.
        if (this.viewAdapter != null) {
            if (this.viewPager.getLayoutParams() != null) {
                this.viewAdapter.attachPager(viewPager);
            }
        }

        // The indicator's dot count follows the page count, and the pager then takes up the new
        // grids.
        pageIndex.setCount(pageCount);
        pagerAdapter.notifyDataSetChanged();

        // The flag is stored by setAutoScrollComplete after the first finished hint, so later
        // binds skip the scroll.
        boolean autoScroll = PreferenceUtil.getBoolean(getContext(), "sp_firstpage", "sp_key_firstpage_entrylist_autoscroll", false);
        int entrylistAutoscroll = 0;
        if (functionManager != null) {
            entrylistAutoscroll = functionManager.getFunctionValue(
                    "firstpage_entrylist_autoscroll", 0);
        }

        // Scroll once to hint that there are more pages, then scroll back
        if ((pageCount > 1) && !autoScroll && entrylistAutoscroll == 0) {
            // ViewPager clamps the target to the last page, so with two pages this moves to page
            // 1.
            viewPager.setCurrentItem(2);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The scroll back is skipped when the pager has no pages by then, and only a
                    // finished scroll back records the hint as shown.
                    if(viewPager.getAdapter().getCount() > 0) {
                        viewPager.setCurrentItem(0);
                        setAutoScrollComplete();
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * Looks up a drawable named firstpage_ plus iconName in the app package; getIdentifier returns
     * 0 when no such drawable exists, which getView treats as having no bundled icon. Example:
     * iconName news looks for firstpage_news.
     */
    private int getIconResId(String iconName) {
        return getContext().getResources().getIdentifier(PREFIX_FIRSTPAGE + iconName, "drawable", getContext().getPackageName());
    }

    /**
     * One row of itemSize, or two rows plus one spacing when there are more items than columns,
     * plus indicator spacing for more than one page. Example: itemSize 255, spacing 20, 9 items
     * with 4 columns give 255 * 2 + 20 = 530 before that spacing and the padding.
     */
    private void setViewHeight(int pageCount) {
        int height = itemSize;

        if (items.size() > COLUMN_COUNT) {
            height = itemSize * 2 + itemSpacing;
        }

        if (pageCount > 1) {
            pageIndex.measure(0, 0);
            height += getResources().getDimensionPixelOffset(
                    R.dimen.firstpage_entrylist_pageindex_spaceing);
        }

        // The pager must already have layout params, since their height is written directly.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height + viewPager.getPaddingTop() + viewPager.getPaddingBottom();
        viewPager.setLayoutParams(params);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first so the indicator lies on top of the grid.
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);
        if (!bottomMarginApplied) {
            bottomMarginApplied = true;
            // The cast assumes a LinearLayout parent; the new margin takes effect the next time
            // layout runs.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params != null) {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_top);
            }
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // handler is inherited; onForeground removes this runnable, so a return within the second
        // recycles nothing.
        if (handler != null) {
            handler.postDelayed(recycleRunnable, 1000);
        }
    }

    /**
     * Does nothing, so no items are delivered from here.
     */
    @Override
    public void fetchCachedData(FirstPageItem entity,
                                NodeCallback arrayListener) {
    }

    @Override
    public void fetchRemoteData(FirstPageItem entity,
                                NodeCallback arrayListener) {
        // Parses on the calling thread; nothing is delivered for a null entity or list, a parse
        // failure or an empty result.
        if (entity == null
                || entity.list == null) {
            return;
        }

        lastRequestId = String.valueOf(entity.tid);

        ArrayList<Item> items = parseAndFilterItems(entity.list);
        if (items == null || items.size() == 0) {
            AmLog.logDebug("EntryListQs","items is null");
        } else {
            // When entry_is_modify is 10000, the list is narrowed to the saved selection and gets
            // a modify entry at the end before delivery.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("entry_is_modify", 0) == 10000) {
                ArrayList<Item> itemsTemp = getmEntryItemsWithModify(items);
                if (itemsTemp == null || itemsTemp.size() == 0) {
                    AmLog.logDebug("EntryListQs","itemsTemp is null");
                } else{
                    arrayListener.notifyNodeDataArrive(itemsTemp);
                }
            } else {
                arrayListener.notifyNodeDataArrive(items);
            }
        }
    }

    /**
     * Runs the node refresh on the thread pool: a snapshot from FirstPageNodeManager is checked,
     * and when it is stale and applyEntries succeeds the listener is told, from the worker thread,
     * that new config arrived. needDownload is reset by a main-thread post on both exits, so the
     * flag is only written on the UI thread that reads it in getView.
     */
    @Override
    public void notifyNeedDownloadIcon(final NodeConfigListener listener) {
        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                FirstPageNodeManager manager = FirstPageNodeManager.getInstance();
                ArrayList<FirstPageItem> temp = new ArrayList<FirstPageItem>();

                temp.addAll(manager.copyNodes());

                if (temp.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            needDownload = true;
                        }
                    });
                    return;
                }

                if (!manager.isNodesUpToDate(temp)) {
                    if (manager.applyEntries(temp, true)) {
                        listener.notifyNodeConfigDataArrive(true);
                    }
                }

                Handler mhandler = new Handler(Looper.getMainLooper());
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        needDownload = true;
                    }
                });
            }
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (handler != null) {
            handler.removeCallbacks(recycleRunnable);
        }
    }

    /**
     * Stores the flag that bindData reads, so the page hint runs on each bind until one finishes.
     */
    public void setAutoScrollComplete() {
        PreferenceUtil.putBoolean(getContext(),
                "sp_firstpage",
                "sp_key_firstpage_entrylist_autoscroll",
                true);
    }

    @Override
    public void onClick(View v) {
        ItemHolder holder = (ItemHolder) v.getTag();
        Item item = holder.item;

        if (item == null) {
            return;
        }

        // The delegate may consume the click before anything is recorded.
        if (this.viewAdapter != null) {
            if (this.viewAdapter.interceptItemClick(item)) {
                return;
            }
        }

        // The jump event is recorded even when the version check then stops the jump and shows a
        // dialog.
        ActionNavigator.recordJumpEvent(getContext(), item.jumpUrl);

        if (!isVersionSupported(item.versionCode)) {
            showVersionNotSupportDialog(item.versionTip);

            return;
        }

        handleItemJump(item);
    }

    /**
     * Routes the URL in order: component jumps are checked for special webIds, trade routes, fixed
     * pages and resource-listed filters, each returning once handled. Whatever falls through may
     * get page JavaScript set, then www_ URLs open externally and all others go to
     * HxURLIntent.urlLoading.
     */
    private void handleItemJump(Item item) {
        if (item == null || TextUtils.isEmpty(item.jumpUrl)) {
            return;
        }

        String jumpUrl = item.jumpUrl;

        if (HxURLIntent.isComponentJumpAction(jumpUrl)) {
            JumpParams params = JumpParams.parseUri(jumpUrl, "");

            if (params == null) {
                return;
            }

            int webId;

            // A webId that is not numeric becomes 0, which matches none of the fixed ids below.
            if (HexinUtils.isNumerical(params.webId)) {
                webId = Integer.parseInt(params.webId);
            } else {
                webId = 0;
            }

            if (webId == 2647) {
                ActionUtils.dispatch(webId, new SubStateMessage(5, webId));
                return;
            } else {
                // tradeType -1 marks a non-trade entry; 0, or needLoginFirst, takes the
                // login-first branch, and 1 with a numeric naviId takes the navigation branch.
                int tradeType = HxURLIntent.isComponentJumpWtyw(jumpUrl);

                // Trade related entries
                if (-1 != tradeType) {

                    GotoFrameAction action = null;

                    if (0 == tradeType || params.needLoginFirst) {
                        if (!ActionUtils.useGlobalAction()) {
                            // Outside simulate mode only the action is built here; it gets its
                            // SubStateMessage and runs at the shared step below. Example: trade
                            // page id 2602 while ptLoginState is true becomes 4036.
                            if (!ConfigFlags.isSimulateVersion()) {
                                int bizId = TradePageIds.getTradePageId();
                                if (bizId == 2602 && MiddlewareProxy.ptLoginState()) {
                                    bizId = 4036;
                                }
                                action = new GotoFrameAction(0, bizId);
                            } else {
                                // In simulate mode a logged-in user goes straight to the webId
                                // frame; otherwise the trade page opens with a BridgeMessage
                                // carrying webId, and the trade-login flags are set.
                                if (MiddlewareProxy.ptLoginState()) {
                                    action = new GotoFrameAction(1, webId);
                                    action.setGoBackToLastTab(true);
                                } else {
                                    int tradeTypeBizId = TradePageIds.getTradePageId();

                                    action = new GotoFrameAction(1, tradeTypeBizId);
                                    action.setParam(new BridgeMessage(5, webId));
                                    MiddlewareProxy.getmRuntimeDataManager().setNeedTradeLogin(true);
                                    MiddlewareProxy.setIsWeituoLoginParam(true);
                                }

                                MiddlewareProxy.executorAction(action);
                                return;
                            }
                        } else {
                            // With global actions the jump is run or stored, as an ActionCommand
                            // when naviId is numeric and by webId alone otherwise.
                            if (HexinUtils.isNumerical(params.naviId)) {
                                GlobalActionUtil.getInstance().runOrStoreAction(new ActionCommand(
                                        1, Integer.parseInt(params.naviId), webId), params.isFirstPageJump);
                            } else {
                                GlobalActionUtil.getInstance().runOrStoreActionId(webId, params.isFirstPageJump);
                            }

                            return;
                        }
                    } else if (1 == tradeType && HexinUtils.isNumerical(params.naviId)) {
                        // Entries whose naviId is not numeric skip this path, as the trade-type-0
                        // path checks it first too.
                        action = new ActionCommand(
                                1, Integer.parseInt(params.naviId), webId);

                        if (ActionUtils.useGlobalAction()) {
                            GlobalActionUtil.getInstance().runOrStoreAction(action, params.isFirstPageJump);
                            return;
                        } else if (ConfigFlags.isSimulateVersion()) {
                            action.setGoBackToLastTab(true);
                            MiddlewareProxy.executorAction(action);
                            return;
                        }
                    }

                    // Reached by the non-simulate login-first action and by a type-1 action when
                    // neither global nor simulate mode applies; both get the SubStateMessage
                    // before running.
                    if (null != action) {
                        action.setParam(new SubStateMessage(5, webId));
                        MiddlewareProxy.executorAction(action);
                        return;
                    }
                }

                if (webId == 3064) {
                    GotoFrameAction action = new GotoFrameAction(0, webId);
                    action.setParam(new SubStateMessage(5, webId));
                    action.setPageNaviFrameId(5033);
                    MiddlewareProxy.executorAction(action);
                    return;
                }

                // Selects the tab found by indexOfTab(6628) when the UI manager is a
                // MainUiManager; either way this id returns.
                if (webId == 2602) {
                    if (MiddlewareProxy.getUiManager() instanceof MainUiManager) {
                        MainUiManager mainUiManager = (MainUiManager) MiddlewareProxy.getUiManager();
                        int currentTabIndex = mainUiManager.indexOfTab(6628);
                        mainUiManager.selectTab(currentTabIndex, false);
                    }

                    return;
                }

                // 2203 does not return: the market settings are reset and the jump goes on through
                // the generic steps.
                if (webId == 2203) {
                    clearMarketSettings();
                }

                if (webId == 2102) {
                    openForumPage(JumpHelper.getForumValue(jumpUrl));
                    return;
                }

                boolean isUrl = false;
                String[] firstPageEntryListJumpFilters = getResources()
                        .getStringArray(R.array.firstpage_entry_list_jump_with_url_param_filters);

                // Filters are compared with params.webId as text; the first match opens that frame
                // with the URL parameter, adds the encoded getH5PubKey value as DevInfoNew when
                // the device supports it, and stops the loop. An encoding failure is logged and
                // the URL is sent without that parameter.
                for (String filter : firstPageEntryListJumpFilters) {
                    if (filter.equals(params.webId)) {
                        isUrl = true;
                        String url = JumpHelper.getUrlParam(jumpUrl);

                        if (DeviceTypeUtil.isSupportDevInfo(getContext())) {
                            try {
                                url += "&DevInfoNew=" + URLEncoder.encode(PushManager.getInstance().getH5PubKey(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        ActionRequest2 action = new GotoFrameAction(0, Integer.parseInt(filter));
                        action.setParam(new SubStateMessage(19, url));
                        MiddlewareProxy.executorAction(action);
                        break;
                    }
                }

                if (isUrl) {
                    return;
                }

                String[] filters = getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);

                // webIds listed in the SDK filter array are handed to JumpSdkManager with the
                // whole URL.
                for (String filter : filters) {
                    if (filter.equals(params.webId)) {
                        JumpSdkManager.getInstance().jump(params.webId, jumpUrl);
                        return;
                    }
                }
            }
        }
        // The first jump_url_filters entry contained in the URL selects the JavaScript at the same
        // index of jump_url_javascript, so the two resource arrays must stay index-aligned.
        if (HxURLIntent.isComponentJumpAction(jumpUrl)) {
            String[] openPageFilters = getResources().getStringArray(
                    R.array.firstpage_jump_url_filters);

            for (int i = 0; i < openPageFilters.length; i++) {
                if (jumpUrl.contains(openPageFilters[i])) {
                    String[] jumpUrlJs = getResources().getStringArray(
                            R.array.firstpage_jump_url_javascript);
                    MiddlewareProxy.getmRuntimeDataManager().setJumpJavascript(jumpUrlJs[i]);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(item.jumpUrl)&&item.jumpUrl.startsWith(PREFIX_WWW)){
            // Example: www_abc splits into an empty string and abc, and abc opens in the external
            // web view.
            String[] split = item.jumpUrl.split(PREFIX_WWW);
            if (split.length>0) {
                String url  = split[1];
                HexinUtils.openWithExternalWebView(url);
                return;
            }
        }
        // The hosting context must be an Activity because of the cast.
        urlIntent.urlLoading(null, jumpUrl, null, null, (Activity) getContext(), null, true, item.title + "");
    }

    /**
     * Opens frame 2102 with a Bundle holding the forum value under pforum, wrapped in a type-12
     * SubStateMessage.
     */
    private void openForumPage(String forumValue) {
        Bundle bundle = new Bundle();
        bundle.putString("pforum", forumValue);
        ActionRequest2 action = new GotoFrameAction(0, 2102);
        action.setParam(new SubStateMessage(12, bundle));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Resets the stored market id and sort order to 0 and the market name to MARKET_NAME in the
     * _sp_hexin_table preferences.
     */
    private void clearMarketSettings() {
        PreferenceUtil.putInt(getContext(), "_sp_hexin_table", "gg_market_id", 0);
        PreferenceUtil.putString(getContext(), "_sp_hexin_table", "market_name", MARKET_NAME);
        PreferenceUtil.putInt(getContext(), "_sp_hexin_table", "market_sort_order_id", 0);
    }

    /**
     * Layout id for cells at index 4 and later; 0 keeps the default layout for every cell.
     */
    public int getGridItemStyle() {
        return 0;
    }

    public void setViewAdapter(EntryDelegate viewAdapter){
        this.viewAdapter = viewAdapter;
    }

    /**
     * With refresh, data is fetched again through fetchRemoteData with the inherited entity and
     * this view as callback, so the new delegate is used in the next bind.
     */
    public void setViewAdapter(EntryDelegate viewAdapter, boolean refresh){
        this.viewAdapter = viewAdapter;

        if(refresh) {
            this.fetchRemoteData(this.entity, this);
        }
    }

    /**
     * Keeps the items whose title occurs in the saved selection string, matched as a substring,
     * then appends a modify entry. If the saved concatenation of all titles is missing or differs,
     * it is updated, the selection is reset to every title prefixed with an exclamation mark, and
     * all items are kept. Example: titles A, B, C with a saved total ABC and selection !A!C keep A
     * and C; a saved total ABD stores ABC and !A!B!C instead and keeps all three.
     */
    public ArrayList<Item> getmEntryItemsWithModify(ArrayList<Item> items) {
        String entryStringbutton = SharedPrefsUtil.getString(getContext(), "_sp_save_shouye_info", "_shouye_items");
        String totalString = SharedPrefsUtil.getString(getContext(), "_sp_save_shouye_info", "_shouye_total_items");
        String itemsString = "";
        ArrayList<Item> changeEntryItems = new ArrayList<Item>();
        StringBuffer sb = new StringBuffer();

        for (Item item : items) {
            sb.append(item.title);

            // A null title never matches.
            if (entryStringbutton != null && item.title != null && entryStringbutton.contains(item.title)) {
                changeEntryItems.add(item);
            }

            itemsString = itemsString + "!" + item.title;
        }

        // The full item set changed, so the saved selection is reset
        if (totalString == null || !totalString.equals(sb.toString())) {
            SharedPrefsUtil.putString(getContext(), "_sp_save_shouye_info", "_shouye_total_items", sb.toString());
            entryStringbutton = null;
        }

        // On reset the passed list itself is returned, so the modify entry is appended to the
        // caller's list.
        if (entryStringbutton == null) {
            SharedPrefsUtil.putString(getContext(), "_sp_save_shouye_info", "_shouye_items", itemsString);
            changeEntryItems = items;
        }

        // The modify tjid makes ITEM_COMPARATOR sort this entry last and makes getView use the
        // modify icon while no remote icon is available.
        Item modifyItemTemp = new Item();
        modifyItemTemp.tjid = MODIFY_TAG;
        modifyItemTemp.jumpUrl = "client.html?action=ymtz^webid=2290";
        modifyItemTemp.title = getResources().getString(R.string.entrylist_modify_name);
        changeEntryItems.add(modifyItemTemp);
        return changeEntryItems;
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }
}
