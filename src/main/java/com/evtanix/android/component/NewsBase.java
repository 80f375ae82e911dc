/*
 * Base list view for news screens that ties a PolicyRequestManager to a status pipeline. Loads go
 * through the request manager, which the two-argument constructor creates and registers this view
 * with as listener. Parsed results arrive in handleStruct and are passed to the subclass's
 * handleData. Numeric status codes are posted through dispatchStatus to a Handler, which updates
 * an optional pull-to-refresh header and then calls the onStatusChanged hook. A cached response
 * can also be parsed from the cache directory on a pool thread, and subclasses fill in hooks such
 * as onInit, parseCachedData and setListItemTheme.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.NewsColumnConfig;
import unnamed.PolicyRequestManager;
import unnamed.ProtocolStruct;
import unnamed.StreamParser;
import unnamed.ThemeListener;
import unnamed.ThreadPool;
import unnamed.ToastUtil;

public abstract class NewsBase extends ListView implements PolicyRequestManager.RequestStatusListener,
        ThemeListener {
    public static final int WHAT_STATUS_CHANGED = 0;
    /**
     * Status sent after a cached file has been parsed and handed to parseCachedData; the handler
     * leaves the refresh header alone for it, since 8 is not among the codes it checks.
     */
    public static final int LOAD_CACHE_SUCCESS = 8;

    public static final String TAG = "NewsBase";
    /**
     * Suffix appended to short numeric timestamps in getRefreshShowTime(String), which turns a
     * count of seconds into a count of milliseconds (a multiplication by 1000).
     */
    public static final String TIME_FROM_LINUX_WIN = "000";

    public int columnType;
    public PolicyRequestManager requestManager;
    /**
     * First visible row captured in onDetachedFromWindow; stays -1 until the view has been
     * detached once on API 14 or later.
     */
    private int firstVisiblePosition = -1;
    /**
     * url is the address that pull-to-refresh reloads; cacheDir ends with a separator so a bare
     * file name can be appended, and stays null when the view is built without attributes.
     */
    public String url, currentUrl, cacheDir;
    public StreamParser dataParser;
    /**
     * Filled from layout attributes in initAttributes; defaultUrl goes through
     * HexinUtils.formatNewsUrl and secondaryUrl through NewsColumnConfig.formatUrl.
     */
    public String defaultUrl, secondaryUrl;
    /**
     * Row layout resource read from attribute index 0; 0 when the attribute is absent.
     */
    public int itemLayoutId;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructs the view, whichever thread called dispatchStatus.
     */
    private Handler statusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_STATUS_CHANGED) {
                int infoStatus = msg.arg1;
                // Without a header only the hook below runs. Code 1 disables pulling; 2, 4, 5, 6
                // and 7 complete the refresh and re-enable it; any other code, such as
                // LOAD_CACHE_SUCCESS, leaves the header unchanged.
                if (null != pullToRefreshView) {
                    /**
                     * 控制刷新头的状态
                     */
                    if (1 == infoStatus) {
                        pullToRefreshView.setPullToRefreshEnabled(false);
                    } else if (2 == infoStatus || 4 == infoStatus
                            || 7 == infoStatus || 5 == infoStatus
                            || 6 == infoStatus) {
                        pullToRefreshView.onRefreshComplete();
                        pullToRefreshView.setPullToRefreshEnabled(true);
                    }
                }
                // The status is carried in the message, so each dispatch delivers the value it
                // was sent with.
                onStatusChanged(infoStatus);
            }
        }
    };
    /**
     * Optional header set through setPullToRefresh; each use of it is null-checked or guarded by
     * instanceof, so a list without one still loads and reports status.
     */
    public PullToRefreshExpandableListView pullToRefreshView;
    private int infoStatus;
    /**
     * True from a pull-to-refresh request in requestWhenPullToFresh until handleStruct has
     * delivered a result.
     */
    public boolean pendingRefresh;

    /**
     * Final entry point for status changes; does the same as dispatchStatus but cannot be
     * overridden.
     */
    public final void changeInfoStatus(int status) {
        dispatchStatus(status);
    }

    /**
     * Formats a date for the refresh header: same calendar year and day as the present gives
     * "HH:mm", any other day gives a month-day pattern, and null gives an empty string. Here "now"
     * holds the given date and "current" the present time.
     */
    public String getRefreshShowTime(Date date) {
        String dateFormating = "";

        if (date != null) {
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            Calendar now = Calendar.getInstance();
            now.setTime(date);
            SimpleDateFormat timeFormat = new SimpleDateFormat();
            if (now.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
                timeFormat.applyPattern("HH:mm");
            } else {
                timeFormat.applyPattern("MM月dd日");
            }
            dateFormating = timeFormat.format(date);
        }
        return dateFormating;
    }

    /**
     * 自定义状态发送
     *
     * @param infoStatus
     */
    public void dispatchStatus(int infoStatus) {
        // The value is also carried in the message, so the handler sees exactly this status.
        this.infoStatus = infoStatus;
        statusHandler.sendMessage(statusHandler.obtainMessage(WHAT_STATUS_CHANGED, infoStatus, 0));
    }

    /**
     * Returns null here; NewsColumn overrides it to open a bundled debug file.
     */
    public InputStream getDebugStream() {
        return null;
    }

    /**
     * Called from the two-argument constructor before subclass fields are initialised, so
     * implementations must not depend on instance state; the result names the request manager.
     */
    public abstract String getClassName();

    public int getStatus() {
        return requestManager.getStatus();
    }

    public void loadData(String url, StreamParser parser) {
        loadDataWithRefresh(url, parser, false);
    }

    @Override
    public final void handleStruct(ProtocolStruct struct) {
        handleData(struct);
        pendingRefresh = false;
    }

    public abstract void handleData(ProtocolStruct struct);

    /**
     * Resolves a string resource id into the dialog text and delegates to loadDataWithMessage.
     */
    public void loadDataWithMessageId(String url, StreamParser parser, int message) {
        loadDataWithMessage(url, parser, getResources().getString(message));
    }

    public boolean isRequesting() {
        return requestManager.isRequesting();
    }

    /**
     * Stamps the request start time on a NewsPullToRefreshComponent header, if one is attached,
     * before starting a request that shows a progress dialog with the given text.
     */
    public void loadDataWithMessage(String url, StreamParser parser, String message) {
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) pullToRefreshView)
                    .setRequestTimeBefore(System.currentTimeMillis());
        }
        requestManager.requestWithDialog(url, parser, message);
    }

    /**
     * Same stamping, then a policy-driven request; requestWhenPullToFresh passes true as the
     * refresh flag and loadData passes false.
     */
    public void loadDataWithRefresh(String url, StreamParser parser,
                                    boolean ifRefresh) {
        if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) pullToRefreshView)
                    .setRequestTimeBefore(System.currentTimeMillis());
        }
        requestManager.requestByPolicyInternal(url, parser, null, null,
                ifRefresh);
    }

    /**
     * Reads a cached response from cacheDir plus fileName and parses it off the calling thread; a
     * missing file returns at once with no status. Open and read failures are only printed, and an
     * exception from parseCachedData is printed without sending LOAD_CACHE_SUCCESS, so in those
     * cases no status reaches onStatusChanged.
     */
    public void loadInformationCache(String fileName, final StreamParser parser) {
        final String path = cacheDir + fileName;
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            return;
        }
        // Parsing runs on a pool thread. Statuses are sent through dispatchStatus(), so
        // onStatusChanged() runs on the handler's thread.
        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    FileInputStream is = new FileInputStream(path);
                    try {
                        ProtocolStruct struct = parser.parse(is);
                        // A null parse result reports 7 and returns.
                        if (null == struct) {
                            dispatchStatus(7);
                            return;
                        }
                        // The close below runs in every case once the stream is open.
                        try {
                            parseCachedData(struct);
                            dispatchStatus(LOAD_CACHE_SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void notifyThemeChanged() {
        setListItemTheme();
    }

    /**
     * On API 14 and later the first visible row is saved as the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 14) {
            firstVisiblePosition = getFirstVisiblePosition();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Hook run at the end of initAttributes, during construction, after the attribute-derived
     * fields are set.
     */
    public void onInit(Context context, AttributeSet attrs) {
    }

    /**
     * Hook called on the handler's thread for every dispatched status, after the refresh header
     * has been updated.
     */
    public void onStatusChanged(int infoStatus) {

    }

    /**
     * Hook run on a pool thread with a non-null parsed cache; exceptions it throws are caught and
     * printed by loadInformationCache.
     */
    public void parseCachedData(ProtocolStruct struct) {
    }

    /**
     * Reload triggered by pull-to-refresh; a null url does nothing. A stock-list url (containing
     * "center/stock" or "stock_mlist") that still holds a "%s" placeholder is treated as an empty
     * watchlist: handleStockEmpty runs, the header is reset and a toast is shown instead of a
     * request.
     */
    public void requestWhenPullToFresh() {
        if (null != url) {
            if ((url.indexOf("center/stock") != -1 || url.indexOf("stock_mlist") != -1) && url.indexOf("%s") != -1) {
                handleStockEmpty();
            }
            if ((url.indexOf("center/stock") != -1 || url.indexOf("stock_mlist") != -1) && url.indexOf("%s") != -1) {
                if (null != pullToRefreshView) {
                    pullToRefreshView.resetHeader();
                }
                ToastUtil.makeText(getContext(), "您未添加自选股", 2000, 3).show();
            } else {
                if (pullToRefreshView instanceof NewsPullToRefreshComponent) {
                    ((NewsPullToRefreshComponent) pullToRefreshView)
                            .setRequestTimeBefore(System.currentTimeMillis());
                }
                loadDataWithRefresh(url, dataParser, true);
                // Set after the request starts and cleared again in handleStruct.
                pendingRefresh = true;
            }
        }
    }

    /**
     * Hook for the empty stock-list case, called before the header reset and the toast.
     */
    public void handleStockEmpty() {
    }

    public void setListItemTheme() {
    }

    /**
     * Attaches the header that the status handler and the load methods update.
     */
    public void setPullToRefresh(PullToRefreshExpandableListView view) {
        pullToRefreshView = view;
    }

    public NewsBase(Context context) {
        this(context, null);
    }

    /**
     * Creates the request manager, named by getClassName(), and registers this view as its
     * listener before attributes are read.
     */
    public NewsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestManager = new PolicyRequestManager(context, getClassName());
        requestManager.addListener(this);
        initAttributes(context, attrs);
    }

    public NewsBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Without both a context and attributes the urls, row layout and cacheDir keep their defaults;
     * columnType is refreshed in every case and onInit always runs last.
     */
    private final void initAttributes(Context context, AttributeSet attrs) {
        columnType = NewsColumnConfig.getInstance(getContext()).getColumnType();
        if (null != context && null != attrs) {

            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.NewsBase);
            // Styleable indexes: 2 is the default url resource, 1 the secondary url resource, 0
            // the row layout; -1 marks a missing url attribute.
            int dataUrlId = array.getResourceId(2, -1);
            int secondaryUrlId = array.getResourceId(1, -1);
            if (dataUrlId != -1) {
                defaultUrl = getResources().getString(dataUrlId);
                defaultUrl = HexinUtils.formatNewsUrl(defaultUrl, null);
            }
            if (secondaryUrlId != -1) {
                secondaryUrl = NewsColumnConfig.getInstance(context).formatUrl(getResources().getString(secondaryUrlId));
            }
            itemLayoutId = array.getResourceId(0, 0);
            array.recycle();
            // cacheDir becomes the app cache dir plus "infomationCache" and a trailing separator,
            // so loadInformationCache appends only the file name.
            cacheDir = String.valueOf(context.getCacheDir()) + File.separator
                    + "infomationCache" + File.separator;
        }
        onInit(context, attrs);
    }

    /**
     * 取消正在请求数据的reqeust
     */
    public void cancelRequest() {
        // Does nothing when no request manager exists.
        if (requestManager != null) {
            requestManager.cancelRequest();
        }
    }

    /**
     * Parses a numeric timestamp string. Values shorter than 11 characters are taken as seconds
     * and get "000" appended, so a 10-digit second count becomes a 13-digit millisecond value; 11
     * or more digits are taken as milliseconds. Null or non-numeric input gives an empty string.
     */
    public String getRefreshShowTime(String timeStamp) {
        if (null != timeStamp) {
            if (HexinUtils.isDigital(timeStamp)) {
                if (timeStamp.length() < 11) {
                    timeStamp += TIME_FROM_LINUX_WIN;
                }
                return getRefreshShowTime(new Date(Long.parseLong(timeStamp)));
            }
        }
        return "";
    }

}
