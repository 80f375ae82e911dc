/*
 * List of news columns, each row showing a numbered title and its today value, that opens a detail
 * frame when tapped. onForeground chooses the parser and url from the configured column type and
 * starts the first load with a progress dialog; later reloads happen at most once per refresh
 * interval. handleData copies the "name", "today" and "url" columns of a ResponseReader into
 * ColumnItem objects in items, and the adapter is refilled from that list only when status 2
 * reaches onStatusChanged; failure codes show toasts instead. A tap reports a statistic and sends
 * the tapped ColumnItem to frame 2707.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.NewsColumnConfig;
import unnamed.DeviceTypeUtil;
import unnamed.EventMessage;
import unnamed.GotoFrameAction;
import unnamed.JumpHelper;
import unnamed.PageComponent;
import unnamed.PlainColumnParser;
import unnamed.PrimaryColumnParser;
import unnamed.ProtocolStruct;
import unnamed.ResponseReader;
import unnamed.SecondaryColumnParser;
import unnamed.StatisticsUtil;
import unnamed.StreamParser;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class NewsColumn extends NewsBase implements PageComponent, AdapterView.OnItemClickListener, BaseComponentContainer {

    public static final String TAG = "NewsColumn";

    /**
     * Rows currently shown; updated from items only by refreshAdapter.
     */
    private ItemAdapter adapter;
    /**
     * Assigned in onInit, which runs inside the superclass constructor; a field initializer here
     * would run afterwards and overwrite that list, and the same holds for adapter and firstLoad.
     */
    private List<ColumnItem> items;
    public int groupType;

    /**
     * Row count of the last ResponseReader handled.
     */
    private int itemCount;

    /**
     * True until the first load in onForeground; set in onInit.
     */
    public boolean firstLoad;
    /**
     * 数据刷新间隔时间
     */
    private static final long REFRESH_INTERVAL_MS = 300000;//5 * 60 * 1000;

    /**
     * 上次数据请求时间
     */
    private long lastRequestTime = 0;

    /**
     * Builds with no attributes, so the superclass reads no urls, row layout or cache dir; onInit
     * still creates the adapter and the item list.
     */
    public NewsColumn(Context context) {
        this(context, null);
    }

    /**
     * Applies the themed divider colour, a one-pixel divider, the pressed-row selector and a
     * transparent cache colour hint; runs on every onForeground.
     */
    private void applyTheme() {
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        setDivider(new ColorDrawable(divideColor));
        setDividerHeight(1);
        setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        setCacheColorHint(getResources().getColor(R.color.transparent));
    }

    /**
     * Reports a click under the name getTypeName gives for the position, with a web id that
     * defaults to "2707"; positions above 15 get an empty name, and negative positions send
     * nothing.
     */
    private void sendItemStatistic(int itemPosition) {
        if (itemPosition < 0) {
            return;
        }

        String cbasIdForFrame = JumpHelper.getWebIdOrDefault(null, String.valueOf(2707));
        EventMessage message = new EventMessage(cbasIdForFrame, null, null);
        StatisticsUtil.sendClickEvent(ColumnItem.getTypeName(itemPosition), message);
    }

    public int OnNotifyProcess(String fileName) {
        return 0;
    }

    /**
     * Returns a static constant that does not touch instance fields, as a call from the superclass
     * constructor requires.
     */
    public String getClassName() {
        return NewsColumn.TAG;
    }

    /**
     * Rebuilds the adapter from items; an empty or missing list returns early and keeps whatever
     * rows the adapter already shows. addItem notifies the list once per item added.
     */
    private void refreshAdapter() {
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        adapter.clearItems();
        for (int i = 0; i < size; i++) {
            adapter.addItem(items.get(i));
        }
    }

    /**
     * Other ProtocolStruct types are ignored. The three columns are indexed by row up to
     * getRowCount(), so each must have at least that many entries.
     */
    public void handleData(ProtocolStruct data) {
        if ((data instanceof ResponseReader)) {
            ResponseReader reader = (ResponseReader) data;
            final String[] names = reader.getColumn("name");
            final String[] todays = reader.getColumn("today");
            final String[] allUrls = reader.getColumn("url");
            this.itemCount = reader.getRowCount();
            // Only a non-empty response replaces the list; with zero rows the loop adds nothing
            // and the previous items stay.
            if (this.itemCount > 0) {
                items.clear();
            }
            final String[] columnNames = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                ColumnItem item = new ColumnItem();
                // Column type decides each url: 1 appends the default suffix "0_0_1_1/", so "x/"
                // becomes "x/0_0_1_1/"; 2 clears the suffix first and keeps "x/"; 3 uses the raw
                // url; any other type leaves the url null.
                switch (this.columnType) {
                    case 1: {
                        item.setUrl(allUrls[i] + item.cbasSuffix);
                        break;
                    }
                    case 2: {
                        item.cbasSuffix = "";
                        item.setUrl(allUrls[i] + item.cbasSuffix);

                        break;
                    }
                    case 3: {
                        item.setUrl(allUrls[i]);
                        break;
                    }
                }
                // Rows are only stored here; they reach the adapter through refreshAdapter when
                // status 2 arrives.
                item.setTitle(names[i]);
                item.setToday(todays[i]);
                this.items.add(item);
                columnNames[i] = names[i];

            }
        }
    }

    public void onActivity() {
    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerRemove() {
    }

    /**
     * Reads groupType from index 0 of the NewsGroup styleable (-1 when absent), sets single-choice
     * mode and attaches an empty adapter with this view as click listener.
     */
    public void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
            this.groupType = typedArray.getInt(0, -1);
            typedArray.recycle();
        }
        this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.adapter = new ItemAdapter();
        this.setOnItemClickListener(this);
        this.setAdapter(this.adapter);
        this.items = new ArrayList<ColumnItem>();
        firstLoad = true;

    }

    /**
     * Plain load without the refresh flag, used by onForeground once the refresh interval has
     * passed.
     */
    public void loadData(String url, StreamParser parser) {
        loadDataWithRefresh(url, parser, false);
    }

    /**
     * Same steps as the NewsBase version: stamp the header start time, then start a request that
     * shows a progress dialog.
     */
    public void loadDataWithMessage(String url, StreamParser parser,
                                    String dialogMsg) {
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) this.pullToRefreshView)
                    .setRequestTimeBefore(System.currentTimeMillis());
        }
        NewsColumn.this.requestManager.requestWithDialog(url, parser, dialogMsg);
    }

    public void loadDataWithRefresh(String url, StreamParser parser,
                                    boolean ifRefresh) {
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) this.pullToRefreshView)
                    .setRequestTimeBefore(System.currentTimeMillis());
        }
        NewsColumn.this.requestManager.requestByPolicyInternal(url, parser,
                null, null, ifRefresh);

    }

    /**
     * Maps failure codes to toasts: 6 network problem, 5 timeout, 4 request failure, 7 data error
     * (also sent when a cached file parses to null); 2 refills the adapter. Other codes, such as 1
     * or LOAD_CACHE_SUCCESS, only reach the superclass hook.
     */
    public void onStatusChanged(int infoStatus) {
        super.onStatusChanged(infoStatus);
        switch (infoStatus) {
            case 6:
                ToastUtil.makeText(getContext(), "网络可能异常，请检查您的网络情况！", 2000, 3).show();
                break;
            case 5:
                ToastUtil.makeText(getContext(), "请求超时！", 2000, 3).show();
                break;
            case 4:
                ToastUtil.makeText(getContext(), "请求失败！", 2000, 3).show();
                break;
            case 7:
                ToastUtil.makeText(getContext(), "数据异常！", 2000, 3).show();
                break;
            case 2:
                refreshAdapter();
                break;
        }

    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Re-applies the theme, re-reads the column type and picks its parser each time the page comes
     * to the front. The url is set from defaultUrl for types 1 and 2, or from secondaryUrl for
     * type 3, only while it is still null, so a url chosen once stays in use; other types keep the
     * previous parser and url.
     */
    public void onForeground() {
        applyTheme();
        this.columnType = NewsColumnConfig.getInstance(getContext()).getColumnType();
        switch (this.columnType) {
            case 1: {
                this.dataParser = new PrimaryColumnParser();
                if (this.url == null) {
                    this.url = this.defaultUrl;
                    this.currentUrl = this.url;
                }
                break;
            }
            case 2: {
                this.dataParser = new PlainColumnParser();
                if (this.url == null) {
                    this.url = this.defaultUrl;
                    this.currentUrl = this.url;
                }
                break;
            }
            case 3: {
                this.dataParser = new SecondaryColumnParser();
                if (this.url == null) {
                    this.url = this.secondaryUrl;
                    this.currentUrl = this.url;
                }
                break;
            }
            default: {
                break;
            }
        }

        // The first foreground load shows a dialog. Later calls reload without one only when
        // REFRESH_INTERVAL_MS has passed since the last request: after a load at time T, a
        // foreground at T+200000 ms does nothing and one at T+300000 ms reloads.
        if (this.url != null && this.firstLoad) {
            this.firstLoad = false;
            AmLog.logDebug(TAG, url);
            Date date = new Date();
            lastRequestTime = date.getTime();
            NewsColumn.this.loadDataWithMessage(url, dataParser,
                    "正在加载数据...");
        } else {
            Date date = new Date();
            if (date.getTime() - lastRequestTime >= REFRESH_INTERVAL_MS) {
                lastRequestTime = date.getTime();
                NewsColumn.this.loadData(url, dataParser);
            }
        }

    }

    /**
     * The statistic is sent first; then a GotoFrameAction for frame 2707 carries a SubStateMessage
     * built with 19 and the tapped ColumnItem, with restoreDefault called before it is attached.
     * Positions outside the adapter are ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position < 0) {
            return;
        }
        if (null != adapter && adapter.getCount() > position) {
            sendItemStatistic(position);
            ColumnItem item = this.adapter.getItem(position);
            ActionRequest2 actionRequest = new GotoFrameAction(0, 2707);
            SubStateMessage message = new SubStateMessage(19, item);
            message.frameId = 2707;
            message.restoreDefault();
            actionRequest.setParam(message);
            MiddlewareProxy.executorAction(actionRequest);
        }

    }

    public void onBackground() {
    }

    public void onPageFinishInflate() {
    }

    public void onRemove() {
    }

    public void parseRuntimeParam(BridgeMessage message) {
    }

    public void unlock() {
    }

    public void lock() {
    }

    /**
     * Looks for debug_res/newscolumn.txt in app files first and falls back to the bundled asset.
     * openFileInput rejects names containing a path separator with IllegalArgumentException, so
     * with this name the asset branch is taken. Returns null when neither opens; the caller must
     * close the stream.
     */
    public InputStream getDebugStream() {
        InputStream stream = null;
        try {
            stream = this.getContext().openFileInput("debug_res/newscolumn.txt");
        } catch (FileNotFoundException e) {
            try {
                stream = this.getContext().getAssets().open("debug_res/newscolumn.txt");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IllegalArgumentException ex) {
            try {
                stream = this.getContext().getAssets().open("debug_res/newscolumn.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Title uses tablet styling on tablets, matching getBottomVisiable, which hides the bottom bar
     * there.
     */
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTabletStyle(DeviceTypeUtil.isTablet(getContext()));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return !DeviceTypeUtil.isTablet(getContext());
    }

    /**
     * Adapter over its own list holding the same ColumnItem objects as items; refreshAdapter
     * clears and refills it.
     */
    public class ItemAdapter extends BaseAdapter {
        private ArrayList<ColumnItem> items;
        private LayoutInflater inflater;

        public void addItem(ColumnItem item) {
            if (item == null) {
                return;
            }
            this.items.add(item);
            this.notifyDataSetChanged();
        }

        /**
         * Does not notify by itself; refreshAdapter calls it only with a non-empty source, so an
         * addItem notify always follows.
         */
        public void clearItems() {
            this.items.clear();
        }

        public ItemAdapter() {
            this.items = new ArrayList<ColumnItem>();
            inflater = LayoutInflater.from(NewsColumn.this.getContext());
        }

        public int getCount() {
            return this.items.size();
        }

        public ColumnItem getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row or inflates itemLayoutId without a parent. Each bind writes
         * position + 1 into the item's index, which is the row number shown and the 1-based index
         * that NewsColumnLm.parseRuntimeParam subtracts one from.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                contentView = inflater.inflate(itemLayoutId, null);
            }

            ColumnItem item = getItem(position);
            item.setIndex(position + 1);

            TextView itemView = (TextView) contentView.findViewById(R.id.newscolumn_item_text);
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            // Row text is index, a dot and the title, then the today_update_text string, the today
            // value and item_text, both fonts in the themed colour; the content description uses
            // the 0-based position.
            String formatText = "<font color=\"" + color + "\">" +
                    item.getIndex() + "." + item.getTitle()
                    + "</font><font color=\"" + color + "\">"
                    + getResources().getString(R.string.today_update_text)
                    + item.getToday()
                    + getResources().getString(R.string.item_text)
                    + "</font>";
            itemView.setText(Html
                    .fromHtml(formatText));
            contentView.setContentDescription(String.format(getContext().getString(R.string.list_description),
                    position));
            return contentView;
        }
    }

    /**
     * Row data for one column; the instance itself is passed on to the detail frame when its row
     * is tapped.
     */
    public static class ColumnItem {

        private String title;
        private String today;
        private String url;
        private String rawUrl;
        private int index;
        // cbas统计后缀，拼接在url之后
        public String cbasSuffix = "0_0_1_1/";

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public String getToday() {
            return today;
        }

        public String getUrl() {
            return url;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTitle(String name) {
            this.title = name;
        }

        public void setToday(String today) {
            this.today = today;
        }

        /**
         * Stores the same string as both url and rawUrl.
         */
        public void setUrl(String url) {
            this.rawUrl = url;
            this.url = url;
        }

        /**
         * Maps a 0-based position to the statistics name used by click events and by
         * NewsColumnLm's cbas id; any position outside 0 to 15, including -1, gives an empty
         * string.
         */
        public static String getTypeName(int index) {
            String nameStr = "";
            switch (index) {
                case 0:
                    nameStr = "zijin";
                    break;
                case 1:
                    nameStr = "zhengquan";
                    break;
                case 2:
                    nameStr = "gongsi";
                    break;
                case 3:
                    nameStr = "yanjiu";
                    break;
                case 4:
                    nameStr = "caopan";
                    break;
                case 5:
                    nameStr = "dapan";
                    break;
                case 6:
                    nameStr = "xingu";
                    break;
                case 7:
                    nameStr = "quanqiu";
                    break;
                case 8:
                    nameStr = "cjpinglun";
                    break;
                case 9:
                    nameStr = "guoji";
                    break;
                case 10:
                    nameStr = "cjkx";
                    break;
                case 11:
                    nameStr = "cjyaowen";
                    break;
                case 12:
                    nameStr = "jjxinwen";
                    break;
                case 13:
                    nameStr = "jjpinglun";
                    break;
                case 14:
                    nameStr = "jjzhongcang";
                    break;
                case 15:
                    nameStr = "souniu";
                    break;

                default:
                    break;
            }
            return nameStr;
        }


    }

    /**
     * Superclass constructor creates the request manager, reads attributes and runs onInit.
     */
    public NewsColumn(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Superclass three-argument constructor reads attributes and runs onInit.
     */
    public NewsColumn(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
