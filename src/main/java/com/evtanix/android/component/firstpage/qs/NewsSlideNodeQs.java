/*
 * Shows a news headline ticker on the first page. fetchCachedData downloads XML from the URL in
 * the entity's data field, parses it into NewsItem objects and passes the list to the callback.
 * bindData keeps at most MAX_ITEMS of those items and pushes their titles and times into
 * FlipperAdapter, or a placeholder line when there are none. Tapping a headline sends that item to
 * the middleware as an action request, and the arrow area opens another page. The views and the
 * adapter are created in onFinishInflate, and a theme change recolors the container and
 * invalidates the adapter.
 */
package com.evtanix.android.component.firstpage.qs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewFlipper;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.yolanda.nohttp.rest.CacheMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionRequest2;
import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.FirstPageItem;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.ListItemInfo;
import unnamed.Logger;
import unnamed.NodeCallback;
import unnamed.RequestHeaders;
import unnamed.SubStateMessage;

/**
 * 新闻简讯
 */
public class NewsSlideNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener,
        TextViewFlipper.OnItemClickListener {
    // 标签
    private static final String TAG = NewsSlideNodeQs.class.getSimpleName();
    // 无数据时填充此提示数据
    private static final String NO_DATA_TEXT = HexinApplication.getInstance().
            getResources().getString(R.string.firstpage_node_news_slide_no_data_text);
    /**
     * This single-entry array is the title list used when there is nothing to show, paired with a
     * one-entry time array so both arrays keep the same length. The text it holds is read from the
     * application's resources when the class loads, so the application instance must exist by
     * then.
     */
    private static final String[] NO_DATA_ARRAY = {NO_DATA_TEXT};
    /**
     * bindData copies only this many items from longer lists.
     */
    private static final int MAX_ITEMS = 3; // 最大显示条数

    public ImageView titleIcon;
    public TextViewFlipper textFlipper;
    public LinearLayout arrowArea;
    public FlipperAdapter adapter; // adapter

    private static final String TITLE_KEY = "title";
    private static final String URL_KEY = "url";
    private static final String SEQ_KEY = "seq";
    private static final String ITEM_KEY = "item";
    private static final String CTIME_KEY = "ctime";

    /**
     * Holds the list last accepted by bindData. onItemClick indexes into it, so it must stay in
     * step with the adapter's titles.
     */
    private ArrayList<NewsItem> items = null;


    public NewsSlideNodeQs(Context context) {
        super(context);
    }

    public NewsSlideNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更换皮肤
     */
    private void refreshTheme() {
        // After the container is recolored, the adapter is invalidated; getView reads the theme
        // colors each time it binds a row.
        applyThemeColors();
        if (adapter != null) {
            adapter.notifyInvalidated();
        }
    }

    /**
     * The item URL goes into the info's title slot and the item title into its icon URL slot. key
     * is the entity title passed by onItemClick, and the request and message codes go to
     * MiddlewareProxy unchanged.
     */
    private void openItem(String key, NewsItem item) {
        if (item == null) {
            return;
        }
        ListItemInfo info = new ListItemInfo();
        info.setTitle(item.url);
        info.setIconUrl(item.title);
        info.setName(key);
        info.setSelected(false);
        info.setCount(1);
        ActionRequest2 action = new ActionRequest(1, 2805);
        BridgeMessage message = new SubStateMessage(24, null);
        message.setData(info);
        action.setMessage(message);
        MiddlewareProxy.executorAction(action);
    }


    /**
     * 解析xml数据
     */
    private ArrayList<NewsItem> parseXml(InputStream inputStream) {
        // Builds one NewsItem per item element. The list is created at START_DOCUMENT, child tags
        // are read only while an item is open, and each item is added at its END_TAG. Any failure
        // returns null instead of a partial list, and the finally block closes the stream in every
        // case.
        if (inputStream == null) {
            return null;
        }
        String seq = "", title = "", time = "", url = "";
        ArrayList<NewsItem> items = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            NewsItem item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String ele = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        items = new ArrayList<NewsItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        // A new item tag replaces any unfinished one, and tags outside an item are
                        // skipped because item is null.
                        if (ITEM_KEY.equals(ele)) {
                            item = new NewsItem();
                        } else if (item != null) {
                            if (SEQ_KEY.equals(ele)) {
                                seq = parser.nextText();
                                item.seq = seq;
                            } else if (TITLE_KEY.equals(ele)) {
                                title = parser.nextText();
                                item.title = title;
                            } else if (URL_KEY.equals(ele)) {
                                url = parser.nextText();
                                item.url = url;
                            } else if (CTIME_KEY.equals(ele)) {
                                // ctime is parsed with the full pattern and kept as hours and
                                // minutes only, so a value ending in 14:05:59 becomes 14:05. An
                                // empty or unparsable value leaves time at its default empty
                                // string.
                                time = parser.nextText();
                                if (!TextUtils.isEmpty(time)) {
                                    SimpleDateFormat formatDate = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");
                                    Date date = null;
                                    try {
                                        date = formatDate.parse(time);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date != null) {
                                        SimpleDateFormat simpleformat = new SimpleDateFormat(
                                                "HH:mm");
                                        time = simpleformat.format(date);
                                        item.time = time;
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // items stays null only if no START_DOCUMENT event was seen.
                        if (ITEM_KEY.equals(ele) && items != null) {
                            items.add(item);
                            item = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            items = null;
        } catch (IOException e) {
            e.printStackTrace();
            items = null;
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return items;
    }


    /**
     * Requests the URL with caching disabled and a max-age=0 header, so each call goes to the
     * server. A successful response is wrapped in an in-memory stream. Any other status is logged
     * and null is returned, which makes fetchCachedData stop without calling back.
     */
    private InputStream fetchStream(String url) {
        InputStream inputStream = null;
        HttpResponse response = HttpRequestBuilder.create(url).setHeaders(RequestHeaders.instance)
                .setCacheEnabled(false)
                .header("Cache-Control", "max-age=0")
                .executeBytes();
        if (response.isSuccessful()) {
            inputStream = new ByteArrayInputStream((byte[]) response.get());
        } else {
            int responseCode = response.getStatusCode();
            Logger.logWarn(TAG, "sjjh,responseCode=" + responseCode);
        }
        return inputStream;

    }

    @Override
    public void bindData(Object obj) {
        // Null and non-list payloads are ignored, and that includes the null that fetchCachedData
        // forwards when parsing fails.
        if (!(obj instanceof ArrayList)) {
            return;
        }
        ArrayList list = (ArrayList) obj;
        if (list.size() == 0) {
            items = null;
        } else if (list.size() < MAX_ITEMS) {
            items = (ArrayList<NewsItem>) list;
        } else {
            items = new ArrayList<NewsItem>(MAX_ITEMS);
            for (int i = 0; i < MAX_ITEMS; i++) {
                if (list.get(i) instanceof NewsItem) {
                    items.add((NewsItem) list.get(i));
                }
            }
        }

        // With no data, the adapter shows the placeholder and hides the time view. A non-empty
        // result replaces the titles and times with arrays of the same length, since getView reads
        // both at the same position. If filtering leaves an empty list, neither branch runs and
        // the adapter keeps its old content.
        if (items == null) {
            if (adapter != null) {
                adapter.storeTitles(NO_DATA_ARRAY);
                adapter.storeTimes(new String[]{""});
                adapter.applyTimeVisibility(View.GONE);
                adapter.notifyChanged();
            }
        } else if (adapter != null && items.size() > 0) {
            int length = items.size();
            String[] temp = new String[length];
            String[] time = new String[length];
            for (int i = 0; i < length; i++) {
                temp[i] = items.get(i).title;
                time[i] = items.get(i).time;
            }
            adapter.storeTitles(temp);
            adapter.storeTimes(time);
            adapter.applyTimeVisibility(View.VISIBLE);
            adapter.notifyChanged();
        }
    }

    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback nodeCallback) {
        // Only logs the item; this node loads its data in fetchCachedData.
        Logger.logDebug(TAG, "requestCache(): " + item.toString());

    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback nodeCallback) {
        if (item == null) {
            return;
        }
        // The entity's data field holds the URL of the XML feed.
        String url = item.data;
        if (url == null) {
            return;
        }
        InputStream inputStream = fetchStream(url);
        if (inputStream == null) {
            return;
        }
        ArrayList<NewsItem> items = parseXml(inputStream);
        // The parsed list is passed on even when it is null or empty, so nodeCallback must not be
        // null at this point.
        nodeCallback.notifyNodeDataArrive(items);
    }


    /**
     * 设置皮肤
     */
    public void applyThemeColors() {
        findViewById(R.id.divider).setBackgroundColor(ThemeManager.
                getColor(getContext(), R.color.new_firstpage_node_line));
        findViewById(R.id.layout_bg).setBackgroundColor(ThemeManager.
                getColor(getContext(), R.color.new_firstpage_node_bg));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        titleIcon = (ImageView) findViewById(R.id.iv_title_icon);
        textFlipper = (TextViewFlipper) findViewById(R.id.text_flipper);
        arrowArea = (LinearLayout) findViewById(R.id.arrow_area);
        // 添加监听
        arrowArea.setOnClickListener(this);
        // The adapter must exist before bindData runs, because bindData skips every adapter update
        // while it is null.
        textFlipper.setOnItemClickListener(this);
        adapter = new FlipperAdapter();
        // 设置adapter
        textFlipper.setAdapter(adapter);
    }


    @Override
    public void notifyThemeChanged() {
        refreshTheme();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (textFlipper.isFlipping()) {
            textFlipper.stopFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == arrowArea) {
            // 跳转页面
            ActionRequest resquest = new ActionRequest(0, 2713);
            resquest.setTabIndex(4);
            MiddlewareProxy.executorAction(resquest);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 初始化控件
        initViews();
        // applyThemeColors looks up child views, so it must run after initViews and after
        // inflation.
        applyThemeColors();
    }

    @Override
    public void onItemClick(int index) {
        // Rejects indexes outside items, including any tap while only the placeholder is shown,
        // since items is null then.
        if (index < 0 || items == null || index > items.size() - 1) {
            return;
        }
        NewsItem item = items.get(index);
        if (item == null) {
            return;
        }
        FirstPageItem firstPageItem = entity;
        if (firstPageItem == null) {
            return;
        }

        // The entity title becomes the name carried by the request that openItem builds.
        openItem(firstPageItem.title, item);
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        super.setEnity(entity);
        if (entity == null) { // 判断entity是否被初始化
            return;
        }

        if (!TextUtils.isEmpty(entity.iconUrl)) {
            Glide.with(getContext()).load(entity.iconUrl).into(titleIcon);
            titleIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the ticker does not shift sideways.
            titleIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 新闻简讯数据
     */
    public class NewsItem {
        /**
         * serial number
         */
        public String seq = "";
        /**
         * publish time
         */
        public String time = "";
        /**
         * title
         */
        public String title = "";
        /**
         * skip url
         */
        public String url = "";
        /**
         * 保留字段
         */
        public int reserved = 0;
    }

    /**
     * 文字轮播的item显示时的摸板
     */
    public class FlipperAdapter extends TextViewFlipper.Adapter2 {

        /**
         * 标题集合
         */
        private String[] titles;
        /**
         * 时间集合
         */
        private String[] times;
        /**
         * 时间显示view
         */
        private TextView timeView;

        /**
         * 存储 标题
         *
         * @param titles String[]
         */
        private void storeTitles(String[] titles) {
            this.titles = titles;
        }

        /**
         * 存储 时间
         *
         * @param times 时间集合
         */
        private void storeTimes(String[] times) {
            this.times = times;
        }

        /**
         * 设置 时间显示
         *
         * @param view 时间view的可见性
         */
        private void applyTimeVisibility(int view) {
            // timeView is the time view of the row bound most recently in getView, so only that
            // row changes. Before any row has been bound, this does nothing.
            if (timeView != null) {
                timeView.setVisibility(view);
            }
        }

        @Override
        public int getCount() {
            // The count comes from titles; times must be at least as long, because getView reads
            // it at the same position.
            return titles == null ? 0 : titles.length;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // The layout is chosen from a boolean resource only when a new row is inflated;
            // recycled rows keep their existing layout.
            if (view == null) {
                Resources resources = HexinApplication.getInstance().getResources();
                Boolean aBoolean = resources.getBoolean(R.bool.firstpage_node_news_slide_node_with_time);
                int layout = aBoolean ?
                        R.layout.firstpage_node_news_slide_item_with_time
                        : R.layout.firstpage_node_news_slide_item_qs;
                view = LayoutInflater.from(NewsSlideNodeQs.this.getContext()).
                        inflate(layout, null, false);
            }

            // When the with-time layout is in use, each row's time view is stored as it is bound
            // so that applyTimeVisibility can reach it.
            if (HexinApplication.getInstance().getResources().
                    getBoolean(R.bool.firstpage_node_news_slide_node_with_time)) {
                timeView = (TextView) view.findViewById(R.id.tv_time);
                timeView.setTextColor(ThemeManager.getColor(NewsSlideNodeQs.this.getContext(), R.color.new_red));
                timeView.setText(times[position]);
            }

            TextView view2 = (TextView) view.findViewById(R.id.content_tv);
            view2.setText(titles[position]);
            view2.setTextColor(ThemeManager.getColor(NewsSlideNodeQs.this.getContext(), R.color.news_slide_text));

            return view;
        }
    }

}
