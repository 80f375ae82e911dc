/*
 * Shows a paged news list whose first row can be an ad view, loading pages over the network and
 * keeping row images in a local cache directory. Lifecycle hooks drive it. onInit builds the
 * adapter and the loading footer. onForeground picks a parser and URL from the column config, then
 * reloads or refreshes. onRemove tears everything down. A response goes to handleData, which fills
 * newsItems; onStatusChanged then posts to uiHandler, whose messages rebind NewsAdapter, show or
 * hide the footer, reload, or recycle bitmaps. Missing images are tracked in downloadingFiles and
 * fetched through DownloadManager, and a finished download posts a message that rebinds the rows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.news.StuffTouTiaoAdsStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ToastUtil;
import unnamed.ColumnNewsParser;
import unnamed.EventMessage;
import unnamed.PushService;
import unnamed.SubStateMessage;
import unnamed.ProtocolStruct;
import unnamed.BridgeMessage;
import unnamed.ThemeListener;
import unnamed.DownloadManager;
import unnamed.ResponseReader;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.NewsColumnConfig;
import unnamed.ThreadPool;
import unnamed.DownloadProgressListener;
import unnamed.NewsRecord;
import unnamed.NewsFilter;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.ListItemInfo;
import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.NewsListParser;
import unnamed.CopyrightNewsParser;

public class NewsTouTiao extends NewsBase implements PageComponent, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ThemeListener {

    /**
     * Receives DownloadManager callbacks for images queued by startDownload, and acts only on
     * completion. Progress, stop and error callbacks do nothing, so a failed file stays in
     * downloadingFiles and its row keeps the default image. isImageReady requests it again once a
     * later loadUrl has cleared requestedFiles.
     */
    public class SiteInfoListener implements DownloadProgressListener {
        @Override
        public void onNotifyProgress(String sUrl, boolean bconnected, long nDownSize, long nTotalSize) {
        }

        /**
         * Removes the finished file from downloadingFiles so that isImageReady stops treating it
         * as pending. It then posts UPDATE_IMAGE, which makes the adapter rebind and read the new
         * bitmap from disk. Posting through uiHandler runs the rebind on that handler's looper
         * thread rather than inside this callback.
         */
        @Override
        public void onNotifyfinish(EQSiteInfoBean SiteInfoBean) {
            String filePath = SiteInfoBean.getFileName();
            // onRemove sets uiHandler to null, so a download that finishes after removal is
            // dropped here.
            if (uiHandler == null) {
                return;
            }
            downloadingFiles.remove(filePath);
            Message message = new Message();
            message.what = UPDATE_IMAGE;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onNotifyStoped(boolean SiteInfoBean) {

        }

        @Override
        public void onNotifyDownLoadError(int which, EQSiteInfoBean SiteInfoBean) {
        }
    }

    /**
     * Adapter over a filtered copy of newsItems. Unless images are hidden, position 0 is drawn by
     * the single shared ads view; every other position uses an itemLayoutId row.
     */
    public class NewsAdapter extends BaseAdapter {
        private List<NewsItem> items = null;

        public void clearItems() {
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public NewsItem getItem(int i) {
            if (items == null) {
                return null;
            }
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Replaces the adapter contents with NewsFilter's result for sourceItems, so getCount can
         * be smaller than newsItems. itemCount takes the filtered size, and onScrollStateChanged
         * compares it with the last visible position to detect the footer. The first fill scrolls
         * to the top only when it is non-empty, but firstLoad is cleared on that first call either
         * way.
         */
        public void updateItems(List<NewsItem> sourceItems) {
            if (items == null) {
                items = new ArrayList<NewsTouTiao.NewsItem>();
            }
            items.clear();

            List filterAds = NewsFilter.getInstance().filter(sourceItems);
            items.addAll(filterAds);

            itemCount = items.size();
            notifyDataSetChanged();
            if (firstLoad && getCount() > 0) {
                setSelection(0);
            }
            if (firstLoad) {
                firstLoad = false;
            }
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RelativeLayout itemLayout = null;
            NewsItem news = items.get(i);
            // With images shown, row 0 is the ads view, built from the first news item. adsView is
            // inflated once and its layout kept in itemLayouts so its bitmaps can be recycled.
            // Every later call returns that parent layout and ignores convertView.
            if (!hideImage && i == 0 && news != null) {
                if (adsView == null) {
                    itemLayout = (RelativeLayout) LayoutInflater.from(getContext())
                            .inflate(R.layout.view_newsgroup_first_item, null);
                    if (itemLayout != null) {
                        adsView = (NewsTouTiaoAdsView) itemLayout.findViewById(R.id.toutiaoads);
                        adsView.setNewTouTiao(NewsTouTiao.this);
                    }
                    itemLayouts.add(itemLayout);
                }
                // Called for its side effect: a pending image for the first item gets queued for
                // download here.
                isImageReady(news);
                setFirstItem(news);
                return (View) adsView.getParent();
            }

            if (convertView == null) {
                itemLayout = (RelativeLayout) View.inflate(getContext(), itemLayoutId, null);
                itemLayouts.add(itemLayout);
            } else {
                itemLayout = (RelativeLayout) convertView;
                // A recycled view without the title view, such as the ads layout from row 0,
                // cannot hold a news row, so a fresh row is inflated instead.
                if (itemLayout.findViewById(R.id.view_newsgroup_item_title) == null) {
                    itemLayout = (RelativeLayout) View.inflate(getContext(), itemLayoutId, null);
                }
            }
            Bitmap bmp = null;
            if (!hideImage) {
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.image_item);
                // The bitmap is read from the cache only when isImageReady reports the file as no
                // longer pending. The cache is asked for a bitmap at the ImageView's current size.
                if (isImageReady(news)) {
                    if (news.getImageFileName() != null) {
                        String imageName = imageCacheDir + news.getImageFileName();
                        bmp = BitmapCacheManager.getInstance().getBitmap(imageName, imageView.getWidth(), imageView.getHeight());
                    }
                }
                // A missing file name, an image still downloading or a failed decode all fall back
                // to the theme's default news image. That keeps a recycled row from showing the
                // previous item's bitmap.
                if (bmp == null) {
                    bmp = BitmapCacheManager.getInstance().getBitmap(getContext(), ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
                }
                bmp = ThemeManager.getTransformedBitmap(bmp);
                imageView.setImageBitmap(bmp);
            }

            TextView text = (TextView) itemLayout.findViewById(R.id.view_newsgroup_item_title);
            text.setText(news.getTitle());
            int readColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int unReadColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            // Read items get the light colour and unread items the dark one; the second text line
            // always uses the light colour.
            if (news.isRead()) {
                text.setTextColor(readColor);
            } else {
                text.setTextColor(unReadColor);
            }

            text = (TextView) itemLayout.findViewById(R.id.view_newsgroup_item_source);
            text.setTextColor(readColor);
            // This line shows the publish time formatted by getRefreshShowTime, not the source
            // field.
            text.setText(getRefreshShowTime(news.getPublishDate()));
            // The content description is formatted with the zero-based position.
            itemLayout.setContentDescription(String.format(getContext().getString(R.string.list_description), i));
            return itemLayout;
        }
    }

    /**
     * One parsed news entry. An itemType of -1, the default, marks an ordinary news row that
     * onItemClick opens as an article; other item types are routed to PushService by channelType.
     */
    public class NewsItem implements NewsRecord {

        private String newsId;

        private String category;
        private String title;
        private String publishTimeText;
        private Date publishDate;
        private String source;
        private String url;
        private String adType;

        private String imageFileName;
        private String imageUrl;

        private boolean isRead = false;
        private int page;
        private int channelType = -1;
        private int itemType = -1;

        @Override
        public String getNewsId() {
            return newsId;
        }

        @Override
        public String getSource() {
            return source;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean isRead) {
            this.isRead = isRead;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Date getPublishDate() {
            return publishDate;
        }

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public String getPublishTimeText() {
            return publishTimeText;
        }

        /**
         * Keeps the raw text and parses it with the "yyyy-MM-dd HH:mm:ss" pattern. Text that does
         * not match leaves publishDate unchanged, which is null on a new item, and onItemClick
         * then skips the timestamp. A null text makes SimpleDateFormat.parse throw
         * NullPointerException out of this method; parseNewsArrays catches it and stops parsing.
         */
        public void setPublishTime(String publishTimeText) {
            this.publishTimeText = publishTimeText;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                this.publishDate = f.parse(publishTimeText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getImageFileName() {
            return imageFileName;
        }

        public void setImageFileName(String imageFileName) {
            this.imageFileName = imageFileName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getChannelType() {
            return channelType;
        }

        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    private static final String IMAGE_DIR_NAME = "newsimage";
    private static final String DAILY_PICK_LABEL = "每日精选";
    private static final String WATCHLIST_LABEL = "自选股";
    private static final int STATE_LOADED = 2;
    private static final int STATE_FAILED = 4;
    /**
     * Delay before a backgrounded list recycles its bitmaps; coming back to the foreground within
     * this time cancels the recycling.
     */
    private static final int BACKGROUND_DELAY_MS = 60000;
    private static final int TYPE_DAILY_PICK = 0;
    private static final int TYPE_WATCHLIST = 1;
    private static final int MODE_IMAGE_ZERO = 0;
    private static final int MODE_IMAGE_TWO = 2;
    private static final int MODE_IMAGE_TWO_ALT = 2;
    /**
     * Has two meanings. As a uiHandler message it rebinds rows and updates the footer after a page
     * loads. As a status in onStatusChanged it is a timed-out request.
     */
    public static final int STATE_TIMEOUT = 5;
    /**
     * Also has two meanings. As a status it reports a network error. As the delayed message posted
     * by onBackground it triggers recycleViews.
     */
    public static final int STATE_NETWORK_ERROR = 6;
    public static final int MODE_COPYRIGHT = 3;
    /**
     * Message code that rebinds rows after an image download. UPDATE_IMAGE + 1, which is 2, is the
     * clear-and-reload message posted by refreshList.
     */
    public static final int UPDATE_IMAGE = 1;
    /**
     * 300000 ms is five minutes. refreshIfStale reloads only when at least this long has passed
     * since lastRefreshTime and no row was clicked.
     */
    public static final long REFRESH_INTERVAL_MS = 300000;

    /**
     * currentPage, totalPages and nextPageUrl hold the values from the most recent response parsed
     * by handleData.
     */
    public int currentPage;
    public int totalPages;
    public int totalCount;
    public String nextPageUrl;

    /**
     * Read from style attribute index 0, default -1. Values 0, 1 and 2 pick the read-record label
     * in onItemClick, and only 0 lets initImageMode hide images.
     */
    public int listType;
    /**
     * Number of rows after filtering. The footer's list position equals this value.
     */
    public int itemCount;
    public String imageCacheDir;

    public boolean loadFinished = false;
    /**
     * Pages loaded since the list was last cleared. UiHandler compares it with totalPages to
     * decide whether the loading footer stays.
     */
    public int loadedPageIndex = 0;
    /**
     * Set by any failed status or layout error. The next refreshIfStale then reloads from url and
     * clears the flag.
     */
    public boolean loadError = false;
    /**
     * Time in milliseconds of the last full reload, used by refreshIfStale's five-minute check.
     */
    public long lastRefreshTime = 0;

    /**
     * Image file names that were missing from imageCacheDir when a page arrived. isImageReady
     * treats them as pending until the file exists. A pool thread adds to it while the adapter
     * reads it.
     */
    private CopyOnWriteArrayList<String> downloadingFiles = new CopyOnWriteArrayList<String>();
    /**
     * File names already handed to DownloadManager, so repeated getView calls do not start
     * duplicate downloads. loadUrl clears it.
     */
    public CopyOnWriteArrayList<String> requestedFiles = new CopyOnWriteArrayList<String>();
    /**
     * Row layouts inflated by the adapter, kept so recycleViews can release their bitmaps.
     */
    private List<RelativeLayout> itemLayouts = new ArrayList<RelativeLayout>();
    public List<NewsItem> newsItems = new ArrayList<NewsTouTiao.NewsItem>();

    private SiteInfoListener siteInfoListener;

    public NewsAdapter newsAdapter;
    public NewsTouTiaoAdsView adsView;

    /**
     * Set when a row is clicked. The next refreshIfStale then skips the timed reload, and
     * onForeground resets the flag afterwards.
     */
    public boolean userClicked = false;
    /**
     * True from onInit until the first updateItems. While true, onForeground runs first-load setup
     * and refreshIfStale loads directly.
     */
    public boolean firstLoad;
    public View footerProgressView;

    private String columnName;
    public boolean hideImage;
    /**
     * The Handler is created with the view, so its messages run on the looper of the thread that
     * built the view. onRemove sets it to null, and several callers check for null to stop work
     * after removal.
     */
    public Handler uiHandler = new UiHandler();

    /**
     * Last ad model given to adsView. It is kept for as long as adsView reports each new model as
     * the same ad.
     */
    private StuffTouTiaoAdsStruct.TouTiaoAdModel pendingAdModel;

    public NewsTouTiao(Context context) {
        super(context);
    }

    public NewsTouTiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Images are hidden only for list type 0, and only when the remote function value equals 10000
     * or the local config asks for it. Hiding also swaps in a different row layout. This runs only
     * on the first foreground, so a later change of the setting is not picked up while this view
     * lives.
     */
    private void initImageMode() {
        this.hideImage = false;
        if (listType == TYPE_DAILY_PICK) {
            int imageMode = MiddlewareProxy.getFunctionManager().getFunctionValue("zx_toutiao_hidden_image", MODE_IMAGE_ZERO);
            if (imageMode == 10000) {
                this.hideImage = true;
            } else if (QsConfigManager.getInstance().isHideZxImage()) {
                this.hideImage = true;
            }
        }
        if (hideImage) {
            itemLayoutId = R.layout.view_newsgroup_image_item_new;
        }
    }

    public NewsTouTiao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Releases the ads view and recycles the bitmaps of every tracked row layout. Because adsView
     * becomes null, the next bind of row 0 inflates a new ads view. Called from onRemove and from
     * the message posted 60 s into a stay in the background.
     */
    private void recycleViews() {
        if (adsView != null) {
            adsView.release();
            adsView = null;
        }
        if (itemLayouts == null) {
            return;
        }
        int size = itemLayouts.size();
        for (int i = 0; i < size; i++) {
            RelativeLayout layout = itemLayouts.get(i);
            BitmapCacheManager.getInstance().recycleBitmapByView(layout);
        }
    }

    /**
     * Empties each tracked layout and then drops the list itself. itemLayouts is null afterwards,
     * which recycleViews and onRemove check for.
     */
    private void clearItemLayouts() {
        for (RelativeLayout relativeLayout : itemLayouts) {
            relativeLayout.removeAllViews();
        }
        itemLayouts.clear();
        itemLayouts = null;
    }

    /**
     * Sends an exposure event named after the one-based position, so position 0 gives "zixun.1",
     * carrying the news id prefixed with "seq_". "2704" is passed as the default web id. Null
     * items and negative positions are ignored.
     */
    private void reportItemExposure(NewsItem news, int position) {
        if (news == null || position < 0) {
            return;
        }
        String webId = JumpHelper.getWebIdOrDefault(null, String.valueOf(2704));
        EventMessage message = new EventMessage(webId, null, "seq_" + news.getNewsId());
        StatisticsUtil.sendEvent(String.format("zixun.%s", position + 1), message);
    }

    /**
     * Appends candidate only if no item in list has the same news id. For example, ids [10, 11]
     * with candidate 11 stay unchanged, while candidate 12 gives [10, 11, 12]. A candidate without
     * an id is skipped. Each call scans a full copy, so one page of n items costs on the order of
     * n squared comparisons.
     */
    private void addNewsIfAbsent(List<NewsItem> list, NewsItem candidate) {
        if (list == null || candidate == null || candidate.getNewsId() == null) {
            return;
        }
        List<NewsItem> snapshot = new ArrayList<NewsItem>();
        snapshot.addAll(list);
        boolean exists = false;
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            NewsItem item = snapshot.get(i);
            if (item != null && item.getNewsId() != null && item.getNewsId().equals(candidate.getNewsId())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            list.add(candidate);
        }
    }

    /**
     * Builds an ad model from the first news item's image URL and link and passes it to adsView.
     * When adsView reports the new model as the same ad, the earlier model object is passed again,
     * so adsView gets the same instance across rebinds. Nothing happens while adsView is null.
     */
    private void setFirstItem(NewsItem news) {
        if (news != null) {
            StuffTouTiaoAdsStruct.TouTiaoAdModel adModel = new StuffTouTiaoAdsStruct.TouTiaoAdModel();
            adModel.setImageurl(news.getImageUrl());
            adModel.setDesrul(news.getUrl());
            if (adsView != null) {
                if (pendingAdModel == null || !adsView.isSameAd(pendingAdModel, adModel)) {
                    pendingAdModel = adModel;
                }
                adsView.notifyLoadFinished(pendingAdModel);
            }
        }
    }

    /**
     * Returns the text after the last slash, so "a/b.jpg" gives "b.jpg". A URL without a slash
     * gives null, one ending in a slash gives an empty name, and a null url throws
     * NullPointerException.
     */
    private String getFileNameFromUrl(String url) {
        int slashIndex = url.lastIndexOf("/");
        String fileName = null;
        if (slashIndex != -1) {
            fileName = url.substring(slashIndex + 1);
        }
        return fileName;
    }

    /**
     * On a pool thread, records the file name of each non-empty image URL whose file is not yet in
     * imageCacheDir. This only marks the files as pending; the download itself starts later, when
     * isImageReady runs for a bound row.
     */
    private void downloadMissingImages(final String[] imgUrls) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Holds the list's monitor while adding. isImageReady and the download listener do
                // not take it and rely on CopyOnWriteArrayList making each single call atomic.
                synchronized (downloadingFiles) {
                    for (int idx = 0; idx < imgUrls.length; idx++) {
                        String imageUrl = imgUrls[idx];
                        if (imageUrl != null && !"".equals(imageUrl)) {
                            String fileName = getFileNameFromUrl(imageUrl);
                            if (fileName != null) {
                                File localFile = new File(imageCacheDir, fileName);
                                if (!localFile.exists()) {
                                    downloadingFiles.add(fileName);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-applies the theme text colour to the footer's progress label; called on foreground and on
     * theme change.
     */
    public void updateProgressTextColor() {
        if (footerProgressView != null) {
            TextView progressText = (TextView) footerProgressView.findViewById(R.id.progress_text);
            progressText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    // True when the item's image is not pending or already on disk; a missing pending image gets queued for download.
    public boolean isImageReady(NewsItem item) {
        if (item != null) {
            String imageFileName = item.getImageFileName();
            if (imageFileName != null) {
                if (downloadingFiles.contains(imageFileName)) {
                    File localFile = new File(imageCacheDir, imageFileName);
                    if (localFile.exists()) {
                        downloadingFiles.remove(imageFileName);
                        return true;
                    }
                    queueImageDownload(item.getImageUrl(), item.getImageFileName());
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears requestedFiles so images can be requested again, then issues the request with the
     * parser chosen in onForeground. Results come back through handleData and onStatusChanged.
     */
    public void loadUrl(String requestUrl) {
        requestedFiles.clear();
        loadData(requestUrl, dataParser);
    }

    /**
     * Posts message 2 instead of reloading in place, so UiHandler runs the clear-and-reload on the
     * handler's thread.
     */
    public void refreshList() {
        Message msg = uiHandler.obtainMessage(UPDATE_IMAGE + 1);
        msg.sendToTarget();
    }

    /**
     * On a pool thread, deletes cached images last modified more than 86400000 ms, that is 24
     * hours, before now. A file written 25 hours ago is removed; one written 23 hours ago stays.
     * Runs on the first foreground and on removal.
     */
    public void deleteExpiredImage() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Date currentDate = new Date();
                long cutoff = currentDate.getTime() - 86400000L;
                File cacheDirFile = new File(imageCacheDir);
                if (cacheDirFile.exists()) {
                    File[] children = cacheDirFile.listFiles();
                    for (int i = 0; i < children.length; i++) {
                        File child = children[i];
                        if (child.lastModified() < cutoff) {
                            child.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns a ResponseReader page into items appended to newsItems; any other struct type is
     * ignored. "pages" and "currentPage" must be numeric text, or Integer.parseInt throws before
     * any item is added.
     */
    @Override
    public void handleData(ProtocolStruct struct) {
        if (!(struct instanceof ResponseReader)) {
            return;
        }
        ResponseReader reader = (ResponseReader) struct;
        columnName = reader.getValue("columnName");
        totalPages = Integer.parseInt(reader.getValue("pages"));
        currentPage = Integer.parseInt(reader.getValue("currentPage"));
        nextPageUrl = reader.getValue("nextPage");
        String[] seqIds = reader.getValues("seq");
        String[] titles = reader.getValues("title");
        String[] times = reader.getValues("ctime");
        String[] sources = reader.getValues("source");
        String[] links = reader.getValues("url");
        String[] images = null;
        // The image key depends on the column type: 1 reads "imgurl", while 2 and 3 read "imgUrl".
        // Any other type has no images.
        switch (columnType) {
            case 1:
                images = reader.getValues("imgurl");
                break;
            case 2:
                images = reader.getValues("imgUrl");
                break;
            case MODE_COPYRIGHT:
                images = reader.getValues("imgUrl");
                break;
        }
        if (images != null) {
            downloadMissingImages(images);
        }
        String[] adTypes = null;
        if (columnType == MODE_COPYRIGHT) {
            adTypes = reader.getValues("copyright");
        }
        totalCount = reader.getCount();
        // When pendingRefresh is set and items already exist, this response replaces the list
        // instead of extending it, and the page count restarts.
        if (pendingRefresh && newsItems.size() != 0) {
            newsItems.clear();
            loadedPageIndex = 0;
        }
        parseNewsArrays(reader.getCount(), seqIds, titles, times, sources, links, images, adTypes, newsItems);
        if (columnType == MODE_COPYRIGHT) {
            loadedPageIndex = currentPage;
        } else {
            loadedPageIndex++;
        }
    }

    /**
     * Reads listType from the NewsGroup style, creates the image cache directory under the app
     * cache dir, and wires up the footer, the click and scroll listeners, and the adapter. The
     * footer is added before setAdapter, so it sits after the last row from the start.
     */
    @Override
    public void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
            listType = ta.getInt(0, -1);
            ta.recycle();
        }
        // The trailing separator matters because getView builds image paths by plain string
        // concatenation with the file name.
        imageCacheDir = context.getCacheDir() + File.separator + IMAGE_DIR_NAME + File.separator;
        File imageDirFile = new File(imageCacheDir);
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }
        newsAdapter = new NewsAdapter();
        footerProgressView = NewsTouTiao.inflate(getContext(), R.layout.view_progressbar, null);
        firstLoad = true;
        addFooterView(footerProgressView);
        setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
        setOnScrollListener(this);
        setAdapter(newsAdapter);
    }

    /**
     * A null or empty next-page URL gives null, which stops paging in onScrollStateChanged and in
     * the footer logic.
     */
    public String getNextPageRequestUrl() {
        if (nextPageUrl != null && !"".equals(nextPageUrl)) {
            return nextPageUrl;
        }
        return null;
    }

    /**
     * Status 2 marks the load finished and, if the response had rows, posts message 5 to rebind
     * and update the footer; a status-2 response with zero rows posts nothing. Statuses 4 to 7 set
     * loadError, show a toast and post message 4, which removes the footer. Status 8 posts an
     * interim rebind only before the load has finished.
     */
    @Override
    public void onStatusChanged(int status) {
        AmLog.logDebug("KOP", "status" + status);
        super.onStatusChanged(status);
        if (uiHandler == null) {
            return;
        }
        switch (status) {
            case 2:
                loadFinished = true;
                if (totalCount > 0) {
                    uiHandler.obtainMessage(STATE_TIMEOUT).sendToTarget();
                }
                break;
            case 4:
                loadError = true;
                ToastUtil.makeText(getContext(), "请求失败！", 2000, 3).show();
                uiHandler.obtainMessage(STATE_FAILED).sendToTarget();
                break;
            case STATE_TIMEOUT:
                loadError = true;
                ToastUtil.makeText(getContext(), "请求超时！", 2000, 3).show();
                uiHandler.obtainMessage(STATE_FAILED).sendToTarget();
                break;
            case STATE_NETWORK_ERROR:
                loadError = true;
                ToastUtil.makeText(getContext(), "网络可能异常，请检查您的网络情况！", 2000, 3).show();
                uiHandler.obtainMessage(STATE_FAILED).sendToTarget();
                break;
            case 7:
                loadError = true;
                ToastUtil.makeText(getContext(), "数据异常！", 2000, 3).show();
                uiHandler.obtainMessage(STATE_FAILED).sendToTarget();
                break;
            case 8:
                if (!loadFinished) {
                    if (totalCount > 0) {
                        uiHandler.obtainMessage(8).sendToTarget();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An IllegalStateException during list layout is handled like a failed request: the footer is
     * removed, and loadError makes the next foreground reload. Other exceptions are only logged.
     */
    @Override
    public void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            loadError = true;
            uiHandler.obtainMessage(STATE_FAILED).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        updateProgressTextColor();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    /**
     * Pauses the ads view and schedules message 6, which recycles bitmaps after 60 s unless
     * onForeground cancels it first.
     */
    @Override
    public void onBackground() {
        if (adsView != null) {
            adsView.onBackground();
            adsView.removeTask();
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(STATE_NETWORK_ERROR, BACKGROUND_DELAY_MS);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The order matters. Cancel the pending recycle, resume the ads view, run first-load setup,
     * choose the parser for the current column type, then call refreshIfStale, which needs url
     * set. The column type is re-read on every foreground, so a column switch changes the parser.
     * An existing url is kept; only a null url is filled, from defaultUrl for types 1 and 2 and
     * from secondaryUrl for type 3. Any other type leaves the previous parser in place.
     */
    @Override
    public void onForeground() {
        updateProgressTextColor();
        if (uiHandler != null) {
            uiHandler.removeMessages(STATE_NETWORK_ERROR);
        }
        if (adsView != null) {
            adsView.onForeground();
            adsView.iteratorviews(true);
        }
        if (firstLoad) {
            initImageMode();
            deleteExpiredImage();
        }
        NewsColumnConfig configManager = NewsColumnConfig.getInstance(getContext());
        columnType = configManager.getColumnType();
        switch (columnType) {
            case 1:
                dataParser = new NewsListParser();
                if (url == null) {
                    url = defaultUrl;
                    currentUrl = url;
                }
                break;
            case 2:
                dataParser = new ColumnNewsParser();
                if (url == null) {
                    url = defaultUrl;
                    currentUrl = url;
                }
                break;
            case 3:
                dataParser = new CopyrightNewsParser();
                if (url == null) {
                    url = secondaryUrl;
                    currentUrl = url;
                }
                break;
        }
        refreshIfStale();
        userClicked = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (newsItems == null || newsItems.size() == 0 || position < 0) {
            return;
        }
        userClicked = true;
        // The footer sits at position getCount(), so a click on it stops here.
        if (newsAdapter == null || newsAdapter.getCount() <= position) {
            return;
        }
        NewsItem news = newsAdapter.getItem(position);
        // Ordinary news rows open as articles; a label is chosen only for list types 0, 1 and 2.
        if (news.getItemType() == -1) {
            String label = null;
            if (TYPE_WATCHLIST == this.listType) {
                label = WATCHLIST_LABEL;
            } else if (listType == TYPE_DAILY_PICK) {
                label = DAILY_PICK_LABEL;
            } else if (2 == this.listType) {
                label = columnName;
            }
            // Marks an item read once, and only when a label exists. The row is restyled at once
            // without a rebind, and the read record stores the numeric id and the publish time. A
            // non-numeric id or a missing date throws inside the try; the item then stays read in
            // memory but no record is written.
            if (!news.isRead() && label != null) {
                try {
                    news.setRead(true);
                    TextView title = (TextView) view.findViewById(R.id.view_newsgroup_item_title);
                    title.setTypeface(Typeface.DEFAULT);
                    title.setTextColor(-8355712);
                    view.findViewById(R.id.view_background).setBackgroundColor(0);
                    MiddlewareProxy.insertNewsReaded(Long.parseLong(news.getNewsId()), label, news.getPublishDate().getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ListItemInfo data = new ListItemInfo();
            data.setSortOrder(position);
            data.setTitle(news.getUrl());
            data.setDescription(news.getNewsId());
            if (news.getPublishDate() != null) {
                data.setTimestamp(news.getPublishDate().getTime());
            }
            data.setName(getContext().getResources().getString(R.string.zixun_title));
            data.setSummary(label);
            data.setIconUrl(news.getTitle());
            data.setSelected(false);
            data.setCount(1);
            if (columnType == MODE_COPYRIGHT && "0".equals(news.getAdType())) {
                ActionRequest2 action = new GotoFrameAction(1, 2804);
                BridgeMessage message = new SubStateMessage(19, news.getUrl());
                message.putExtra("extlinks", Boolean.TRUE);
                action.setParam(message);
                MiddlewareProxy.executorAction(action);
            } else {
                ActionRequest2 action = new GotoFrameAction(1, 2704);
                BridgeMessage message = new SubStateMessage(24, null);
                message.setData(data);
                action.setParam(message);
                MiddlewareProxy.executorAction(action);
            }
        } else if (news.getItemType() != 3) {
            PushService.getInstance().handleMessage(news.getChannelType());
        }
    }

    /**
     * Cancels the request, schedules expired-image cleanup and recycles bitmaps. Then it sets
     * newsItems, newsAdapter and uiHandler to null, dropping pending handler messages first. Code
     * that runs later checks these fields for null.
     */
    @Override
    public void onRemove() {
        cancelRequest();
        deleteExpiredImage();
        recycleViews();
        if (newsItems != null) {
            newsItems.clear();
            newsItems = null;
        }
        if (newsAdapter != null) {
            newsAdapter.clearItems();
            newsAdapter = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (itemLayouts != null) {
            clearItemLayouts();
        }
        siteInfoListener = null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * In AbsListView, scroll state 2 is a fling and 0 is idle. The footer sits at position
     * itemCount, so a last visible position of at least itemCount means the footer is on screen;
     * with 20 rows, showing position 20 requests the next page. The fling branch also needs at
     * least one row, and neither branch fires while a request is running.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case 2:
                if (!isRequesting() && itemCount > 0 && getLastVisiblePosition() >= itemCount && getNextPageRequestUrl() != null) {
                    loadUrl(getNextPageRequestUrl());
                }
                break;
            case 0:
                if (!isRequesting() && getLastVisiblePosition() >= itemCount && getNextPageRequestUrl() != null) {
                    loadUrl(getNextPageRequestUrl());
                }
                break;
        }
    }

    /**
     * A pointer-down with a negative action index is logged and consumed instead of reaching
     * ListView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            int index = event.getActionIndex();
            if (index < 0) {
                AmLog.logDebug("sendlog", "NewsTouTiao onTouchEvent index=" + index);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A type-19 message carrying a String replaces url and triggers a clear-and-reload; any other
     * message is ignored.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage jsonObject) {
        if (jsonObject != null && jsonObject.getType() == 19 && jsonObject.getData() != null) {
            if (jsonObject.getData() instanceof String) {
                url = (String) jsonObject.getData();
                refreshList();
            }
        }
    }

    /**
     * Rebinds the visible rows in place so they pick up theme colors. Every visible item row, the
     * last one included, is rebound; the footer row is skipped.
     */
    @Override
    public void setListItemTheme() {
        int firstVisible = this.getFirstVisiblePosition();
        int lastVisible = this.getLastVisiblePosition();
        for (int i = firstVisible; i <= lastVisible && i < newsAdapter.getCount(); i++) {
            View childView = this.getChildAt(i - firstVisible);
            newsAdapter.getView(i, childView, this);
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public String getClassName() {
        return "NewsTouTiao";
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseCachedData(ProtocolStruct struct) {
    }

    /**
     * Starts a download into imageCacheDir unless this file name has been requested since the last
     * loadUrl. The name is recorded after the task is added.
     */
    public void queueImageDownload(String imageUrl, String fileName) {
        if (!requestedFiles.contains(fileName)) {
            EQSiteInfoBean site = new EQSiteInfoBean();
            site.setFilePath(imageCacheDir);
            site.setSiteURL(imageUrl);
            site.setFileName(fileName);
            startDownload(site);
            requestedFiles.add(fileName);
        }
    }

    // Reloads on first load or after an error; otherwise refreshes when stale, else re-reads the read states.
    public void refreshIfStale() {
        // url stays null until onForeground or parseRuntimeParam sets one, and there is nothing to
        // load without it.
        if (url == null) {
            return;
        }
        // A first load or a recovery after an error reloads directly. Otherwise, with the last
        // refresh at time 0 and a foreground at 360000 ms with no click, 360000 ≥ 300000, so the
        // list is cleared and reloaded. At 200000 ms, or after a click, only the read states are
        // re-read.
        if (firstLoad || loadError) {
            lastRefreshTime = new Date().getTime();
            loadUrl(url);
            loadError = false;
        } else {
            long currentTime = new Date().getTime();
            if (!userClicked && currentTime - lastRefreshTime >= REFRESH_INTERVAL_MS) {
                refreshList();
            } else {
                if (newsAdapter != null) {
                    if ((newsItems != null) && (newsItems.size() > 0)) {
                        // The pool thread gets a copy to iterate, while the items themselves are
                        // shared with newsItems.
                        List<NewsItem> copy = new ArrayList<>();
                        copy.addAll(newsItems);
                        updateNewsStates(copy);
                    }
                }
            }
        }
    }

    /**
     * Creates a single listener on first use and shares it across every download started by this
     * view.
     */
    public void startDownload(EQSiteInfoBean SiteInfoBean) {
        if (siteInfoListener == null) {
            siteInfoListener = new SiteInfoListener();
        }
        DownloadManager.getInstance().addTask(SiteInfoBean, siteInfoListener);
    }

    @Override
    public void unlock() {
    }

    /**
     * Builds items from parallel arrays, where index i of each array describes one entry, up to
     * count entries. Entries with an empty link, title or id are skipped, and titles are trimmed.
     * The read state comes from MiddlewareProxy: 2 means read and any other value unread. Any
     * exception stops the loop and keeps the items already added; causes include an array shorter
     * than count, a null image URL or time, or an id that is not a number.
     */
    public void parseNewsArrays(int count, String[] seqIds, String[] titles, String[] times, String[] sources, String[] links, String[] images, String[] adTypes, List<NewsItem> targetList) {
        int i = 0;
        while (true) {
            try {
                if (i >= count) {
                    break;
                }
                NewsItem item = new NewsItem();
                if (!"".equals(links[i])) {
                    if (!(("".equals(titles[i])) || "".equals(seqIds[i]))) {
                        item.setNewsId(seqIds[i]);
                        String trimmedTitle;
                        String rawTitle = titles[i];
                        if (rawTitle != null) {
                            trimmedTitle = rawTitle.trim();
                        } else {
                            trimmedTitle = titles[i];
                        }
                        item.setTitle(trimmedTitle);
                        item.setPublishTime(times[i]);
                        item.setSource(sources[i]);
                        item.setUrl(links[i]);
                        // The image array may be shorter than count; entries past its end get no
                        // image.
                        if (images != null && i < images.length) {
                            item.setImageUrl(images[i]);
                            item.setImageFileName(getFileNameFromUrl(images[i]));
                        }
                        if (adTypes != null) {
                            // adTypes is indexed without a length check, so a shorter array ends
                            // parsing through the exception handler.
                            item.setAdType(adTypes[i]);
                        }
                        item.setPage(currentPage);
                        int newsState = MiddlewareProxy.getNewsState(Long.parseLong(item.getNewsId()), null);
                        boolean read = false;
                        if (newsState == 0) {
                            read = false;
                        } else if (newsState == 2) {
                            read = true;
                        }
                        item.setRead(read);
                        addNewsIfAbsent(targetList, item);
                    }
                }
                i++;
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * On a pool thread, refreshes read flags. Push rows, where itemType is not -1, use PushService
     * state 1 as read and 0 as unread; news rows use state 2 as read and 0 as unread. Any other
     * value leaves the flag unchanged. It then posts message 3 so the adapter rebinds on the
     * handler's thread.
     */
    public void updateNewsStates(final List<NewsItem> newsList) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int count = newsList.size();
                for (int i = 0; i < count; i++) {
                    NewsItem item = newsList.get(i);
                    if (item.getItemType() != -1) {
                        int status = PushService.getInstance().queryMessage(item.getChannelType()).getReadState();
                        if (status == 1) {
                            item.setRead(true);
                        } else if (status == 0) {
                            item.setRead(false);
                        }
                    } else {
                        try {
                            int newsState = MiddlewareProxy.getNewsState(Long.parseLong(item.getNewsId()), null);
                            if (newsState == 0) {
                                item.setRead(false);
                            } else if (newsState == 2) {
                                item.setRead(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // uiHandler is read once into a local, because onRemove can set the field to null
                // while this runs.
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.obtainMessage(3, newsList).sendToTarget();
                }
            }
        });
    }

    /**
     * Runs every list update on the handler's thread. The message codes are 1 to rebind after an
     * image download, 2 to clear and reload, 3 and 8 to rebind from newsItems, 4 for a failure, 5
     * for a loaded page and 6 for the background recycle.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (Integer.valueOf(message.what)) {
                case UPDATE_IMAGE:
                    if (newsAdapter != null) {
                        newsAdapter.notifyDataSetChanged();
                    }
                    break;
                // Clears both the source list and the adapter before reloading, so the old rows
                // disappear while the request runs. lastRefreshTime is reset here, which restarts
                // the five-minute window.
                case UPDATE_IMAGE + 1:
                    if (newsAdapter != null) {
                        newsItems.clear();
                        newsAdapter.clearItems();
                        lastRefreshTime = new Date().getTime();
                        loadUrl(url);
                    }
                    break;
                // updateNewsStates sets the read states on the same items that newsItems holds, so
                // the adapter is refreshed from newsItems.
                case 3:
                    if (newsAdapter != null && newsItems != null) {
                        newsAdapter.updateItems(newsItems);
                    }
                    break;
                // Interim rebind posted by status 8 before the load has finished.
                case 8:
                    if (newsAdapter != null && newsItems != null) {
                        newsAdapter.updateItems(newsItems);
                    }
                    break;
                // Removes the loading footer after a failure so no spinner stays below the rows.
                case STATE_FAILED:
                    if (getFooterViewsCount() > 0) {
                        removeFooterView(footerProgressView);
                        newsAdapter.notifyDataSetChanged();
                    }
                    break;
                // After a successful page, the footer stays while more pages remain, meaning
                // loadedPageIndex is below totalPages and a next URL exists; otherwise it is
                // removed, so page 3 of 3 drops it. The rows are rebound even when totalCount is
                // 0.
                case STATE_TIMEOUT:
                    if ((newsAdapter != null)) {
                        if (totalCount > 0) {
                            if ((loadedPageIndex < totalPages) && (getNextPageRequestUrl() != null)) {
                                if (getFooterViewsCount() == 0) {
                                    addFooterView(footerProgressView);
                                }
                            } else if (getFooterViewsCount() > 0) {
                                removeFooterView(footerProgressView);
                            }
                        }
                        newsAdapter.updateItems(newsItems);
                    }
                    break;
                // Recycles bitmaps once the list has stayed in the background for
                // BACKGROUND_DELAY_MS.
                case STATE_NETWORK_ERROR:
                    recycleViews();
                    break;
            }
            super.handleMessage(message);
        }
    }

    /**
     * Callback that receives a loaded ad model; setFirstItem calls the same-named method on
     * adsView directly.
     */
    public interface AdsLoadListener {
        void notifyLoadFinished(StuffTouTiaoAdsStruct.TouTiaoAdModel ad);
    }
}
