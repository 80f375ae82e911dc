/*
 * Shows a home-page node with a title bar, a row of icon entries built from the node's JSON data
 * and a horizontal list of at most five products parsed from a recommendation JSON.
 * fetchRemoteData fills the products field from the local cache file or the bundled assets, while
 * fetchCachedData requests requestUrl over the network, writes the cache and parses it. Both hand
 * the list to the NodeCallback, and bindData then builds the entry row and passes the same list
 * reference to the adapter. Clicks on entries and on the title bar are routed either to
 * JumpSdkManager or to URL handling, and clicks on products go through itemClickListener.
 * initViews must run, via onFinishInflate, before any binding or theming.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstPageItem;
import unnamed.ImageLoader;
import unnamed.JumpHelper;
import unnamed.JumpSdkManager;
import unnamed.NodeCallback;

public class RMLCContainer extends AbsFirstpageNodeQs implements View.OnClickListener {

    /**
     * "url" and "type" are matched inside click parameters, while the map handed to JumpSdkManager
     * stores the url under urlKey and the type value under flagKey.
     */
    private static final String urlKey = "url";
    private static final String flagKey = "flag";

    private static final String typeKey = "type";

    private LinearLayout itemContainer;

    private RelativeLayout titleBar;
    private TextView titleView;

    /**
     * Kept so refreshTheme can recolor entries built by inflateItems without rebuilding them.
     */
    private ArrayList<View> itemViews;
    private ArrayList<TextView> itemTitleViews;
    /**
     * Maps an image URL to the ImageView that shows it, so asynchronous downloads can find their
     * target view.
     */
    private HashMap<String, ImageView> imageViews;

    private String title;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    /**
     * Written by both fetch methods and read by bindData and itemClickListener, and also returned
     * by parseData when the response reports an error.
     */
    private ArrayList<Product> products;
    /**
     * Set in setEnity and used only by fetchCachedData as the network address.
     */
    private String requestUrl;

    private static final String recommendFileName = "recommend_product.txt";

    /**
     * Filled by parseData, and any field stays null when its JSON key is absent.
     */
    public class Product {
        public String productName;
        public String yieldRate;
        public String productType;
        public String productCode;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView profitView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.product_name);
            typeView = (TextView) itemView.findViewById(R.id.product_type);
            profitView = (TextView) itemView.findViewById(R.id.annual_profit);
        }
    }

    /**
     * Renders products as rows, and each row click is reported to itemClickListener with the row's
     * current adapter position.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        /**
         * Starts empty, so getItemCount returns 0 until setProducts is called.
         */
        private ArrayList<Product> products = new ArrayList<>();

        private ItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.firstpage_node_recommend_list_item, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProductViewHolder holder, int position) {
            holder.nameView.setText(products.get(position).productName);
            holder.typeView.setText(products.get(position).productType);
            holder.profitView.setText(products.get(position).yieldRate);

            // The position is read at click time through getAdapterPosition instead of the bound
            // position, so a row that has since moved reports its current index.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickListener.onItemClick(v,holder.getAdapterPosition());
                }
            });

            // Colors and background are reapplied on every bind, so notifyDataSetChanged after a
            // theme change repaints the visible rows.
            holder.nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_first_page_node_title_text_color));

            int color = ThemeManager.getColor(getContext(), R.color.xn_first_page_node_text_color);

            holder.typeView.setTextColor(color);
            holder.profitView.setTextColor(color);

            holder.itemView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.qita_button));
        }

        /**
         * Stores the caller's list as is, and the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setProducts(ArrayList<Product> list) {
            products = list;
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

    }

    /**
     * Returns an empty list for null input, and otherwise builds at most five products from
     * results[0].data while also setting the list's visibility.
     */
    private ArrayList<Product> parseData(String json) {
        if (json == null)
            return new ArrayList<>();

        ArrayList<Product> ret = new ArrayList<Product>();
        try {
            JSONObject root = new JSONObject(json);

            // A non-"0" error_no hides the list and returns the current products field, or an
            // empty list when there is none yet, so the last good list stays in memory.
            if (root.has("error_no")) {
                if (!"0".equals(root.getString("error_no"))) {
                    postListVisibility(View.GONE);
                    return products != null ? products : ret;
                }
            }
            postListVisibility(View.VISIBLE);

            // When "results" is missing, the list stays visible and an empty list is returned.
            if (root.has("results")) {
                // The value is read as text and parsed again, so it must be a JSON array or array
                // text, and only its first object's "data" array is used.
                JSONArray rs = new JSONArray(root.getString("results"));
                JSONObject dataRoot = rs.getJSONObject(0);
                JSONArray array = dataRoot.getJSONArray("data");
                // at most five products are shown
                int count = array.length();
                if (count > 5) {
                    count = 5;
                }

                for (int i = 0; i < count; i++) {
                    JSONObject obj = array.getJSONObject(i);

                    Product entity = new Product();

                    if (obj.has("product_name"))
                        entity.productName = obj.getString("product_name");

                    if (obj.has("yieldrate1y")) {
                        try {
                            // The pattern always gives two decimals, for example "5" becomes
                            // "5.00%".
                            DecimalFormat d = new com.evtanix.util.DecimalFormat("0.00");

                            if (TextUtils.isEmpty(obj.getString("yieldrate1y"))) {
                                entity.yieldRate = "0.00%";
                            } else {
                                entity.yieldRate = d.format(Double.parseDouble(obj.getString("yieldrate1y")))
                                        + "%";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A value that is not a number is shown exactly as received, with no
                            // "%" added.
                            entity.yieldRate = obj.getString("yieldrate1y");
                        }
                    }
                    if (obj.has("product_code"))
                        entity.productCode = obj.getString("product_code");

                    if (obj.has("product_sub_type")) {
                        String type = obj.getString("product_sub_type");
                        // "0" and "1" map to two fixed labels, and any other code leaves
                        // productType null.
                        if ("0".equals(type)) {
                            entity.productType = "基金";
                        } else if ("1".equals(type)) {
                            entity.productType = "理财";
                        }
                    }

                    // An entry is added even when all of its keys are missing, and it then shows
                    // empty text.
                    ret.add(entity);
                }
            }
        } catch (JSONException e) {
            // The exception ends the loop, but the products already added stay in ret and are
            // returned.
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * View.post runs the change on the UI thread, so parseData can be called from a background
     * thread.
     */
    private void postListVisibility(final int visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(visibility);
            }
        });
    }

    /**
     * Rebuilds the icon entry row from entity.data, which must be a JSON array of objects with
     * optional title, imgurl and jumpurl.
     */
    private void inflateItems() {
        try {
            JSONArray array = new JSONArray(entity.data);
            int count = array.length();
            // Clears the views and both theming lists so repeated binds do not duplicate entries,
            // while imageViews keeps its earlier URL keys.
            itemContainer.removeAllViews();
            itemViews.clear();
            itemTitleViews.clear();

            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.first_page_rmlc_item, itemContainer,
                        false);
                view.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.qita_button));
                if (obj.has("title")) {
                    TextView txt = (TextView) view.findViewById(R.id.rmlc_placeholder_title);
                    txt.setText(obj.getString("title"));
                    txt.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_first_page_node_title_text_color));
                    itemTitleViews.add(txt);
                }

                if (obj.has("imgurl")) {
                    ImageView iv = (ImageView) view.findViewById(R.id.rmlc_placeholder_icon);
                    // A URL that repeats points to the last view inflated for it.
                    imageViews.put(obj.getString("imgurl"), iv);
                    // Only the image already cached is shown here, because the null listener
                    // starts no download callback, and loadImages covers missing ones.
                    Bitmap bmp = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(),
                            obj.getString("imgurl"),
                            null, false);
                    if (bmp != null)
                        iv.setImageBitmap(bmp);
                }

                if (obj.has("jumpurl")) {
                    // The jump URL becomes the tag that onClick reads, and entries without one
                    // ignore clicks.
                    view.setTag(obj.getString("jumpurl"));
                }

                view.setOnClickListener(this);
                int childHeight = (int) getResources().getDimension(R.dimen.dp_47);
                LinearLayout.LayoutParams childLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, childHeight);
                // Weight 1 with wrap-content width splits the row's width evenly among the
                // entries.
                childLP.weight = 1;
                childLP.leftMargin = (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);
                childLP.rightMargin = (int) getResources().getDimension(com.chad.library.R.dimen.dp_10);

                itemViews.add(view);
                itemContainer.addView(view, childLP);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when every non-empty URL in imageViews is cached, and also when the map is empty.
     */
    private boolean areImagesLoaded() {
        if (imageViews != null) {
            for (String url : imageViews.keySet()) {
                if (!TextUtils.isEmpty(url)) {
                    if (!ImageLoader.getInstance().isBitmapCached(HexinApplication.getInstance(),
                            url)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean isImageCached(String url) {

        return ImageLoader.getInstance().isBitmapCached(HexinApplication.getInstance(), url);
    }

    /**
     * Requests each URL in imageViews, and loadImage skips those already cached.
     */
    private void loadImages() {
        if (imageViews != null) {
            for (String url : imageViews.keySet()) {
                loadImage(url);
            }
        }
    }

    // returns the text after "key" and the one separator character that follows it
    private static final String extractParam(String key, String data) {
        // For "url=abc" the key is found at 0, and 0+3+1 gives substring(4), which is "abc".
        int index = data.toLowerCase().indexOf(key);
        int len = key.length();
        // The min clamps the start, so a param of just "url" gives substring(3), which is an empty
        // string.
        return data.substring(Math.min(index + len + 1, data.length()));
    }

    /**
     * Downloads an uncached image, then sets the theme-transformed bitmap on the view mapped to
     * that URL.
     */
    private void loadImage(final String imageUrl) {
        if (!isImageCached(imageUrl)) {
            ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(),
                    imageUrl, new ImageLoader.ImageLoadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            // The download callback is moved to the UI thread before the ImageView
                            // is touched.
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    ImageView imageView = imageViews.get(imageUrl);
                                    if (imageView != null) {
                                        imageView
                                                .setImageBitmap(ThemeManager
                                                        .getTransformedBitmap(
                                                                ImageLoader.getInstance()
                                                                        .getBitmap(HexinApplication.getInstance(),
                                                                                imageUrl, null,
                                                                                false)));
                                    }
                                }
                            });
                        }
                    }, true);
        }
    }

    /**
     * Reapplies theme colors to the container, title bar, list and every kept entry view, and is
     * run on foreground and on theme change.
     */
    private void refreshTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color);
        setBackgroundColor(color);
        itemContainer.setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
        titleView.setTextColor(textColor);

        recyclerView.setBackgroundColor(color);
        // Forces a rebind, so onBindViewHolder applies the new row colors.
        adapter.notifyDataSetChanged();

        for (View item : itemViews) {
            item.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.qita_button));
        }

        for (TextView title : itemTitleViews) {
            // Entry titles get the menu text color here, which differs from the title color set in
            // inflateItems.
            title.setTextColor(textColor);
        }
    }

    public RMLCContainer(Context context) {
        super(context);
    }

    public RMLCContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up all child views, wires the adapter and creates the lists the other methods depend
     * on, so it must run before bindData or refreshTheme.
     */
    private void initViews() {
        itemContainer = (LinearLayout) findViewById(R.id.rmlc_placeholder_container);
        recyclerView = (RecyclerView) findViewById(R.id.recommend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProductAdapter();
        // itemClickListener is a field initializer, so it is already set by the time
        // onFinishInflate calls this.
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        titleBar = (RelativeLayout) findViewById(R.id.titlebar);


        titleBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only extInfo containing "action=opentkh5sdk" opens a page, and any other
                // title-bar click does nothing.
                if (entity != null && entity.extInfo != null) {
                    String extraParams = entity.extInfo;
                    if (extraParams.contains("action=opentkh5sdk")) {
                        // Each "^"-separated part is checked for both keys independently, and a
                        // later matching part overwrites an earlier value.
                        String[] params = HexinUtils.split(entity.extInfo, "^");
                        if (params == null) {
                            return;
                        }
                        String urlString = "";
                        String flag = "";
                        for (String param : params) {
                            if (!TextUtils.isEmpty(param)) {
                                if (param.toLowerCase().contains(typeKey)) {
                                    flag = extractParam(typeKey, param);
                                }

                                if (param.toLowerCase().contains(urlKey)) {
                                    urlString = extractParam(urlKey, param);
                                }
                            }
                        }

                        // Missing keys are sent as empty strings, not left out.
                        HashMap map = new HashMap();
                        map.put(urlKey, urlString);
                        map.put(flagKey, flag);

                        JumpSdkManager.getInstance().openPage(map);
                    }
                }
            }
        });
        titleView = (TextView) findViewById(R.id.title);

        itemViews = new ArrayList<View>();
        itemTitleViews = new ArrayList<TextView>();
        imageViews = new HashMap<String, ImageView>();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setEnity(FirstPageItem item) {
        // Title and request URL are only stored when item.data is non-null, so otherwise the
        // earlier values remain.
        super.setEnity(item);
        if (item != null && item.data != null) {
            title = item.title;
            requestUrl = item.url;
        }
    }


    @Override
    public void bindData(Object data) {
        // An empty title keeps whatever text the title view already has.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        inflateItems();

        // Passes the list reference, not a copy. A null products field makes getItemCount throw.
        adapter.setProducts(products);
        adapter.notifyDataSetChanged();

        // Downloads start only when at least one entry image is missing from the cache.
        if (!areImagesLoaded()) {
            loadImages();
        }

        int color = ThemeManager.getColor(getContext(),R.color.new_firstpage_node_item_bg);

        setBackgroundColor(color);
        itemContainer.setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
    }

    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        if (item == null) {
            return;
        }

        File file = getContext().getCacheDir();
        if (!file.exists()) {
            // Creates the cache directory if needed, but not the "firstpage" subfolder.
            file.mkdirs();
        }

        String data = HexinUtils.readStringCache(new File(
                file.getAbsolutePath() + File.separator + "firstpage" + File.separator + getCacheFileName(recommendFileName)));

        // fall back to the bundled assets when nothing is cached
        if (TextUtils.isEmpty(data)) {
            data = HexinUtils.readStringFromAssets(getContext().getAssets(),
                    "firstpage" + File.separator + getCacheFileName(recommendFileName));

            if (TextUtils.isEmpty(data)) {
                data = HexinUtils.readStringFromAssets(getContext().getAssets(),
                        "firstpage" + File.separator + recommendFileName);
            }
        }

        // parseData returns an empty list for missing data, so the callback always gets a non-null
        // list.
        products = parseData(data);
        callback.notifyNodeDataArrive(products);
    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
        // Fetches requestUrl over the network, and an empty response returns without a callback
        // and leaves the cache unchanged.
        String data = HexinUtils.requestJsonString(requestUrl);
        if (TextUtils.isEmpty(data))
            return;

        File file = getContext().getCacheDir();

        // The raw response is cached before parsing, including responses whose error_no is
        // non-zero.
        HexinUtils.writeStringCache(new File(
                file.getAbsolutePath() + File.separator + "firstpage" + File.separator + getCacheFileName(recommendFileName)), data);

        products = parseData(data);
        callback.notifyNodeDataArrive(products);
    }

    @Override
    public void onForeground() {
        refreshTheme();
    }

    @Override
    public void notifyThemeChanged() {
        refreshTheme();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null)
            return;

        if (v.getTag() instanceof String) {
            String url = (String) v.getTag();

            // SDK links are split on "^" and sent to JumpSdkManager, and every other link goes
            // through the version check and URL routing below.
            if (url != null && url.contains("action=opentkh5sdk")) {
                String[] params = HexinUtils.split(url, "^");
                if (params == null) {
                    return;
                }
                String urlString = "";
                String flag = "";
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        if (param.toLowerCase().contains(typeKey)) {
                            flag = extractParam(typeKey, param);
                        }

                        if (param.toLowerCase().contains(urlKey)) {
                            urlString = extractParam(urlKey, param);
                        }
                    }
                }

                HashMap map = new HashMap();
                map.put(urlKey, urlString);
                map.put(flagKey, flag);

                JumpSdkManager.getInstance().openPage(map);
            } else {
                Map<String, String> map = HexinUtils.parseJumpUri(url);

                if (map != null) {
                    String versioncode = map.get("versioncode");
                    // When the link's versioncode is not supported, the dialog shows versiontip
                    // and nothing opens.
                    if (!isVersionSupported(versioncode)) {
                        String versiontip = map.get("versiontip");
                        showVersionNotSupportDialog(versiontip);
                        return;
                    }
                }

                boolean isBrowserBackHomepage = false;
                // A non-empty value under the key named by the browser_back_type string sets the
                // browser's back-to-home flag.
                if (map != null
                        && !TextUtils.isEmpty(map.get(getResources().getString(
                        R.string.browser_back_type)))) {
                    isBrowserBackHomepage = true;
                }

                HxURLIntent hxUrlIntent = new HxURLIntent();
                // Links that HxURLIntent treats as HTTP open in the in-app browser, and all others
                // go through urlLoading.
                if (hxUrlIntent.isHttpHeader(url)) {
                    JumpHelper.jumpToBrowser(url, entity.title, 2804,
                            "no", isBrowserBackHomepage);
                } else {
                    // The context is cast to Activity, so this container must be hosted in an
                    // Activity.
                    hxUrlIntent.urlLoading(null, url, null, null, (Activity) getContext(),
                            null, true, entity.title);
                }
            }
        }
    }

    /**
     * Opens a product page through JumpSdkManager with the "mall" flag, using the row position to
     * index the products field.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            // NO_POSITION comes back when the row is no longer bound, so the click is dropped
            // instead of indexing -1.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // For example, base "B" and code "001" give "B?product_code=001".
            String url = String.format(urlFormat, getResources().getString(R.string.xn_mall), products.get(pos).productCode);

            HashMap map = new HashMap();
            map.put(urlKey
                    , url);
            map.put(flagKey, "mall");
            JumpSdkManager.getInstance().openPage(map);
        }
    };

    public static interface ItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * The first %s is the base URL from the xn_mall string and the second is the product code.
     */
    private static final String urlFormat = "%s?product_code=%s";
}
