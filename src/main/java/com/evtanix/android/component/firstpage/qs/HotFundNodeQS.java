/*
 * Shows a first-page card with a title bar, an optional icon and a list of fund rows built from a
 * JSON feed. setEnity fills in the title and stores the icon URL. When the item has a URL,
 * setEnity also makes the title bar clickable and shows the more layout, then loadIcon draws the
 * icon either at once or after the image loader's download callback. fetchRemoteData reads the
 * feed text from the cache directory or from assets, fetchCachedData downloads it from item.data
 * and writes it to that cache file, and both hand the list from parseItems to the callback.
 * bindData keeps that list and shows only its first entry through FundItemAdapter. The view fields
 * are set in onFinishInflate, so the theme and entity methods depend on inflation having finished.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CircleImageView;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HotFundItem;
import unnamed.ImageLoader;
import unnamed.NodeCallback;
import unnamed.FirstPageItem;

public class HotFundNodeQS extends AbsFirstpageNodeQs implements View.OnClickListener {
    /**
     * Base name of the feed file: the name derived from it through getCacheFileName is tried
     * first, both under the cache directory and in assets, and this plain name is the last assets
     * fallback.
     */
    private static final String HOTFUND_FILE_NAME = "hotfund.txt";
    private static final String TITLE_KEY = "title";
    private static final String SUBTITLE_KEY = "subtitle";
    private static final String ICON_URL_KEY = "iconurl";
    private static final String IMG_URL_KEY = "imgurl";
    /**
     * Both this key and URL_KEY fill jumpUrl; parseItems reads this one later, so it wins when
     * both are present.
     */
    private static final String JUMP_URL_KEY = "jumpurl";
    private static final String URL_KEY = "url";
    private static final String TJID_KEY = "tjid";
    private static final String WEBRSID_KEY = "webrsid";
    private static final String SECOND_TITLE_KEY = "secondtitle";
    private static final String DATA_KEY = "data";
    private static final String CONTENT_KEY = "content";

    private ImageView iconView = null;
    private TextView titleView = null;
    private LinearLayout moreLayout = null;
    private RelativeLayout titleBar = null;
    private View divider = null;
    private LinearLayout dataCenterLayout = null;
    private ListView listView;
    private FundItemAdapter adapter;
    private int pendingFlag = 0;
    private String imgUrl = null;
    private String extraUrl = null;
    /**
     * Last list received through bindData; a later bindData call with a non-list argument re-shows
     * it, so data that arrived before the adapter existed is not lost.
     */
    private ArrayList<HotFundItem> cachedItems = null;
    /**
     * One-element list handed to the adapter, rebuilt on every bindData call that has data.
     */
    private ArrayList<HotFundItem> items;

    public HotFundNodeQS(Context context) {
        super(context);
    }

    public HotFundNodeQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on theme change. It restores the clickable title bar background only when the entity
     * URL is valid, matching the rule in setEnity, then reapplies the node colours. It reloads the
     * icon last so the icon gets the current theme's transformed bitmap.
     */
    private void changeBackground() {
        if (entity != null && isValidText(entity.url)) {
            titleBar.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
        }
        setBackground();
        loadIcon();
    }

    /**
     * Called from the loader's download callback; View.post runs the lookup on the UI thread, and
     * it asks again without a listener, so a still-missing bitmap leaves the icon unchanged
     * instead of waiting a second time.
     */
    private void reloadCachedIcon() {
        this.post(new Runnable() {

            @Override
            public void run() {
                if (isValidText(imgUrl)) {
                    Bitmap bm = ImageLoader.getInstance().getBitmap(
                            HexinApplication.getInstance(), imgUrl,
                            null, false);
                    // A null or recycled bitmap is skipped, so the icon keeps its previous image
                    // and visibility.
                    if (bm != null && !bm.isRecycled()) {
                        iconView.setImageBitmap(ThemeManager.getTransformedBitmap(bm));
                        iconView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Asks the loader for imgUrl with a listener: a bitmap returned at once is shown now,
     * otherwise onBitmapDownloadComplete later calls reloadCachedIcon. Nothing happens while
     * imgUrl is not valid text.
     */
    private void loadIcon() {
        if (isValidText(imgUrl)) {
            Bitmap bm = ImageLoader.getInstance().getBitmap(
                    HexinApplication.getInstance(), imgUrl,
                    new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onBitmapDownloadComplete() {
                            reloadCachedIcon();
                        }
                    }, true);
            if (bm != null && !bm.isRecycled()) {
                iconView.setImageBitmap(ThemeManager.getTransformedBitmap(bm));
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads three nested levels, each with optString and then parsed again, so 'data' and
     * 'content' may be nested JSON or JSON held in a string. For example
     * {"data":{"content":[{"title":"A","imgurl":"x"}]}} yields one item with title A and iconUrl
     * x. Returns null for empty input, a missing or empty level, or any exception, and an empty
     * list for an empty array.
     */
    public static ArrayList<HotFundItem> parseItems(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ArrayList<HotFundItem> list = null;
        try {
            list = new ArrayList<HotFundItem>();
            JSONObject root = new JSONObject(data);
            String djsondata = root.optString(DATA_KEY);
            if (TextUtils.isEmpty(djsondata)) {
                return null;
            }
            String contentStr = new JSONObject(djsondata).optString(CONTENT_KEY);
            if (TextUtils.isEmpty(contentStr)) {
                return null;
            }
            JSONArray items = new JSONArray(contentStr);
            JSONObject item = new JSONObject();
            int size = items.length();
            for (int i = 0; i < size; i++) {
                HotFundItem rtItem = new HotFundItem();
                item = items.getJSONObject(i);
                if (item.has(TITLE_KEY)) {
                    rtItem.title = item.optString(TITLE_KEY);
                }

                // subtitle takes priority; secondtitle is used only when subtitle is absent.
                if (item.has(SUBTITLE_KEY)) {
                    rtItem.subtitle = item.optString(SUBTITLE_KEY);
                } else if (item.has(SECOND_TITLE_KEY)) {
                    rtItem.subtitle = item.optString(SECOND_TITLE_KEY);
                }

                if (item.has(ICON_URL_KEY)) {
                    rtItem.iconUrl = item.optString(ICON_URL_KEY);
                }
                if (item.has(URL_KEY)) {
                    rtItem.jumpUrl = item.optString(URL_KEY);
                }
                if (item.has(TJID_KEY)) {
                    rtItem.tjid = item.optString(TJID_KEY);
                }
                // imgurl and jumpurl are read after iconurl and url, so when both keys of a pair
                // exist the later one overwrites the earlier value.
                if (item.has(IMG_URL_KEY)) {
                    rtItem.iconUrl = item.getString(IMG_URL_KEY);
                }
                if (item.has(JUMP_URL_KEY)) {
                    rtItem.jumpUrl = item.getString(JUMP_URL_KEY);
                }
                // Read without a has() check, so a missing key gives optString's default instead
                // of leaving the field untouched.
                rtItem.webrsid = item.optString(WEBRSID_KEY);
                list.add(rtItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return list;
    }

    /**
     * Reads the feed from local storage only, in order: the cache file that fetchCachedData
     * writes, then the asset under the derived name, then the asset under the plain name. It
     * returns without calling back when every source is empty or parsing gives no items, and a
     * null callback is tolerated.
     */
    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        if (item == null) {
            return;
        }
        // Only the cache directory itself is created here; the firstpage subfolder in the path is
        // not.
        File dir = getContext().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String result = HexinUtils.readStringCache(new File(dir.getAbsolutePath()
                + File.separator
                + "firstpage"
                + File.separator
                + getCacheFileName(HOTFUND_FILE_NAME)));

        if (result == null || "".equals(result)) {
            result = HexinUtils.readStringFromAssets(getContext().getAssets(), "firstpage"
                    + File.separator
                    + getCacheFileName(HOTFUND_FILE_NAME));
        }
        if (result == null || "".equals(result)) {
            result = HexinUtils.readStringFromAssets(getContext().getAssets(), "firstpage"
                    + File.separator
                    + HOTFUND_FILE_NAME);
            if (TextUtils.isEmpty(result)) {
                return;
            }
        }
        ArrayList<HotFundItem> items = parseItems(result);
        if (items == null || items.size() == 0) {
            return;
        }
        if (callback != null) {
            callback.notifyNodeDataArrive(items);
        }
    }

    /**
     * Downloads the feed from item.data and writes the raw text to the same cache file that
     * fetchRemoteData reads first, before parsing it. Here the callback is used without a null
     * check, so callers must pass one, and it receives null when parsing fails.
     */
    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
        if (item == null) {
            return;
        }
        String url = item.data;
        if (url == null) {
            return;
        }
        String result = HexinUtils.requestJsonString(url);
        if (result == null || "".equals(result)) {
            return;
        }

        File dir = getContext().getCacheDir();
        HexinUtils.writeStringCache(new File(dir.getAbsolutePath()
                + File.separator
                + "firstpage"
                + File.separator
                + getCacheFileName(HOTFUND_FILE_NAME)), result);

        callback.notifyNodeDataArrive(parseItems(result));
    }

    /**
     * Shows only the first item: a parsed list of five funds becomes a one-row adapter. Before
     * onFinishInflate has created the adapter nothing is displayed, but the list is still kept in
     * cachedItems.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object data) {
        if (data instanceof ArrayList) {
            cachedItems = (ArrayList<HotFundItem>) data;
        }
        if (adapter != null) {
            if (cachedItems != null && cachedItems.size() > 0) {
                items = new ArrayList<HotFundItem>();
                items.add(cachedItems.get(0));
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    /**
     * The title bar's tag is the jump URL set in setEnity; the handler returns early on a missing
     * entity, a null tag, empty text or the literal text "null".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar) {
            if (entity == null) {
                return;
            }

            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            String jumpUrl = (String) tag;
            if (TextUtils.isEmpty(jumpUrl) || "null".equals(jumpUrl)) {
                return;
            }

            if (entity != null) {
                String firstPageTitleName = entity.title;

            }

        }
    }

    /**
     * Binds all view fields, then attaches the adapter and applies colours; setBackground,
     * setEnity and loadIcon dereference these fields, so they need this to have run.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        moreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        dataCenterLayout = (LinearLayout) findViewById(R.id.firstpage_datacenter_layout);
        divider = findViewById(R.id.divider);
        listView = (ListView) findViewById(R.id.fund_item);

        adapter = new FundItemAdapter();
        listView.setAdapter(adapter);
        setBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    /**
     * Applies the theme colours to the content area, divider and title; called both at inflation
     * and on theme change.
     */
    public void setBackground() {
        dataCenterLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.firstpage_node_bg));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        titleView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
    }

    /**
     * The title bar becomes clickable, gets its list background and shows the more layout only
     * when the item URL is valid text; otherwise those keep their earlier state. imgUrl is stored
     * before loadIcon so changeBackground can reload the same icon later.
     */
    @Override
    public void setEnity(FirstPageItem item) {
        super.setEnity(item);
        if (item == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        titleView.setText(item.title);

        imgUrl = item.iconUrl;
        String jumpUrl = item.url;
        if (isValidText(jumpUrl)) {
            titleBar.setTag(jumpUrl);
            titleBar.setOnClickListener(this);
            titleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg));
            moreLayout.setVisibility(View.VISIBLE);
        }
        loadIcon();

    }

    /**
     * Row source for the fund list; getItem and getItemId return fixed values, so rows are known
     * only by position.
     */
    public class FundItemAdapter extends BaseAdapter {
        public ArrayList<HotFundItem> items;



        public void setItems(ArrayList<HotFundItem> fundItems) {
            this.items = fundItems;

        }

        @Override
        public int getCount() {
            // Reports zero rows until setItems has given a list.
            int rtCount = 0;
            if (items != null) {
                rtCount = items.size();
            }
            return rtCount;
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Inflates a new row on each call without reusing recycledView. Only the name and rate
         * labels get text, from the item's title and subtitle; the other text views just get the
         * theme text colour.
         */
        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View convertView = inflater.inflate(R.layout.fund_item, null);
            TextView weekRate = (TextView) convertView.findViewById(R.id.week_rate);
            TextView nameLabel = (TextView) convertView.findViewById(R.id.name_label);
            TextView rateLabel = (TextView) convertView.findViewById(R.id.rate_label);
            TextView codeTV = (TextView) convertView.findViewById(R.id.code);
            TextView typeTV = (TextView) convertView.findViewById(R.id.type);
            TextView priceTV = (TextView) convertView.findViewById(R.id.price);
            CircleImageView fundtype = (CircleImageView) convertView
                    .findViewById(R.id.fundtype);
            TextView numTV = (TextView) convertView.findViewById(R.id.num);

            int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            codeTV.setTextColor(textColor);
            typeTV.setTextColor(textColor);
            priceTV.setTextColor(textColor);
            numTV.setTextColor(textColor);
            codeTV.setTextColor(textColor);
            nameLabel.setTextColor(textColor);
            rateLabel.setTextColor(textColor);
            nameLabel.setText(items.get(position).title);
            rateLabel.setText(items.get(position).subtitle);

            return convertView;

        }
    }
}
