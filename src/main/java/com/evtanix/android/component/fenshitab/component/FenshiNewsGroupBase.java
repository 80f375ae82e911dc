/*
 * Base for news-list components that send requests through a PolicyRequestManager and turn its
 * callbacks into subclass hooks. changeInfoStatus goes to handleStatus, which stores the status
 * and posts it to statusHandler for onStatusChanged. handleStruct goes to the abstract
 * parseStruct. The attribute constructors read the request URL, item layout and source type from
 * the NewsBase styleable before onInit runs. It also formats timestamps for display and can parse
 * a cached file on a pool thread, reporting LOAD_CACHE_SUCCESS when that works.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.lgt.FenshiListBaseContent;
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
import unnamed.ThreadPool;

public abstract class FenshiNewsGroupBase extends FenshiListBaseContent implements PolicyRequestManager.RequestStatusListener {
    public static final String TAG = "NewsBase";
    /**
     * cache异步消息
     */
    public static final int LOAD_CACHE_SUCCESS = 8;

    /**
     * 时间的事件戳转换为毫秒数时，在后面添加三个零
     */
    public static final String TIME_FROM_LINUX_WIN = "000";
    /**
     * 状态变化
     */
    public static final int WHAT_STATUS_CHANGED = 0;

    /**
     * 新闻咨询地址
     */
    public String newsUrl;

    /**
     * 格式化后的url
     */
    public String formattedUrl;

    /**
     * 条目样式
     */
    public int itemLayoutId;

    /**
     * 状态值
     */
    private int statusCode;

    /**
     * cache路径
     */
    private String cacheDirPath;

    /**
     * 消息管理类
     */
    private Handler statusHandler = new Handler() {
        // Forwards the status on the handler's thread; each message carries the status it was sent
        // with.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_STATUS_CHANGED:
                    onStatusChanged(msg.arg1);
                    break;
            }
        };
    };

    public PolicyRequestManager policyManager;

    /**
     * 数据返回类型
     */
    public StreamParser parser;

    /**
     * 标记用户类型
     */
    public int sourceType;

    /**
     * Passes null attrs, so initAttributes leaves newsUrl, itemLayoutId, sourceType and
     * cacheDirPath unset and only calls onInit.
     */
    public FenshiNewsGroupBase(Context context) {
        this(context, null);
    }

    /**
     * getClassName() runs during super-construction, before subclass field initialisers, so an
     * override must not depend on instance fields. The subclass shown returns a constant.
     */
    public FenshiNewsGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both attribute constructors create policyManager, which getStatus, isRequesting and
        // the request methods dereference.
        policyManager = new PolicyRequestManager(context, getClassName());
        policyManager.addListener(this);
        initAttributes(context, attrs);
    }

    public FenshiNewsGroupBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        policyManager = new PolicyRequestManager(context, getClassName());
        policyManager.addListener(this);
        initAttributes(context, attrs);
    }

    /**
     * @param str
     * @param parser
     */
    public void requestWithParser(String str, StreamParser parser) {
        // Requests without the progress flag; results come back through changeInfoStatus and
        // handleStruct.
        requestInternal(str, parser, false);
    }

    /**
     * @param str
     * @param parser
     * @param msgRes
     */
    public void requestWithParserRes(String str, StreamParser parser, int msgRes) {
        // Resolves the message resource to text and hands it to requestWithDialogMsg.
        requestWithDialogMsg(str, parser, getResources().getString(msgRes));
    }

    /**
     * @param str
     * @param parser
     * @param msg
     */
    public void requestWithDialogMsg(String str, StreamParser parser, String msg) {
        policyManager.requestWithDialog(str, parser, msg);
    }

    /**
     * request with policy.
     * @param str
     * @param parser
     * @param showReqPbage
     */
    public void requestInternal(String str, StreamParser parser, boolean showReqPbage) {
        // The two extra arguments are passed as null, and showReqPbage is forwarded unchanged.
        policyManager.requestByPolicyInternal(str, parser, null, null, showReqPbage);
    }

    /**
     * Being final, it makes every status from the manager reach subclasses only through
     * handleStatus.
     */
    @Override
    public final void changeInfoStatus(int status) {
        handleStatus(status);
    }

    /**
     * 用于刷新界面的时间显示，依据time是否是今天显示hh:mm或者MM-dd
     * 
     * @param time
     * @return String
     */
    public String getRefreshShowTime(Date time) {
        // Picks the pattern by comparing year and day of year with now. The same day gives
        // "HH:mm", the same year "MM-dd" and anything else "yyyy-MM-dd". A null date gives "".
        if (time != null) {
            Calendar calendar = Calendar.getInstance();
            Date nowDate = new Date();
            calendar.setTime(nowDate);
            Calendar calc = Calendar.getInstance();
            calc.setTime(time);
            SimpleDateFormat dateFormatter = new SimpleDateFormat();
            if (calc.get(Calendar.YEAR) == calendar
                    .get(Calendar.YEAR)
                    && calc.get(Calendar.DAY_OF_YEAR) == calendar
                            .get(Calendar.DAY_OF_YEAR)) {
                dateFormatter.applyPattern("HH:mm");
            } else if (calc.get(Calendar.YEAR) == calendar
                    .get(Calendar.YEAR)) {
                dateFormatter.applyPattern("MM-dd");
            } else {
                dateFormatter.applyPattern("yyyy-MM-dd");
            }
            return dateFormatter.format(time);
        }
        return "";
    }

    /**
     * 
     * 用于刷新界面的时间显示，依据time是否是今天显示hh:mm或者MM-dd
     * @param timestamp
     * @return String
     */
    public String getRefreshShowTime(String timestamp) {
        if (timestamp != null && HexinUtils.isDigital(timestamp)) {
            // 部分timestamp长度为10位
            if (timestamp.length() < 11) {
                timestamp += TIME_FROM_LINUX_WIN;
            }
            return getRefreshShowTime(new Date(Long.parseLong(timestamp)));
        }
        return "";
    }

    public int getStatus() {
        return policyManager.getStatus();
    }

    /**
     * Being final, it makes subclasses receive parsed data only through parseStruct.
     */
    @Override
    public final void handleStruct(ProtocolStruct struct) {
        this.parseStruct(struct);
    }

    public abstract void parseStruct(ProtocolStruct struct);

    public boolean isRequesting() {
        return policyManager.isRequesting();
    }

    /**
     * 读取Cache数据
     * @param fileName
     */
    public void loadInfomaitionCache(final String fileName, final StreamParser parser) {
        // cacheDirPath already ends with a separator, so fileName is a bare name. The existence
        // check runs on the caller's thread, and nothing happens when the file is missing.
        final String path = cacheDirPath + fileName;
        File file = new File(path);
        if (file.exists()) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(path);
                        ProtocolStruct data = parser.parse(inputStream);
                        // A null parse result ends the task silently, with no status posted.
                        if (data == null) {
                            return;
                        }
                        try {
                            // Runs on a pool thread. onStructLoaded is called off the UI thread
                            // here, the status goes through the handler; a failure is only logged.
                            onStructLoaded(data);
                            handleStatus(LOAD_CACHE_SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether parsing succeeded or failed; close errors
                        // are only logged.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 外界加载cache后，回调子类结构, 子类有需求的实现此函数
     * @param data
     */
    public void onStructLoaded(ProtocolStruct data) {
        // NOOP.
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Null-guarded, although both attribute constructors assign policyManager.
     */
    public void cancelRequests() {
        if (policyManager != null) {
            policyManager.cancelRequest();
        }
    }

    /**
     * @param status
     */
    public void handleStatus(int status) {
        // The status is stored at once, while onStatusChanged runs later on statusHandler's thread
        // with the value carried in arg1.
        this.statusCode = status;
        Message msg = statusHandler.obtainMessage(WHAT_STATUS_CHANGED, status, 0);
        statusHandler.sendMessage(msg);
    }

    public void onStatusChanged(int status) {

    }

    public void onInit(Context context, AttributeSet attrs) {

    }

    public InputStream getDebugStream() {
        return null;
    }

    public abstract String getClassName();

    /**
     * Reads attributes only when both context and attrs are present. Index 2 is the URL resource;
     * index 1 replaces it when sourceType is 3, and that URL is also localized. The result passes
     * through HexinUtils.formatNewsUrl and is kept in both formattedUrl and newsUrl. Index 0 gives
     * itemLayoutId, or 0 if absent. onInit runs in every case.
     */
    private final void initAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NewsBase);
            NewsColumnConfig configManager = NewsColumnConfig.getInstance(getContext());
            this.sourceType = configManager.getSourceType();
            int url = arr.getResourceId(2, -1);
            if (this.sourceType == 3) {
                url = arr.getResourceId(1, -1);
            }
            if (url != -1) {
                newsUrl = getResources().getString(url);
                if (this.sourceType == 3) {
                    newsUrl = NewsColumnConfig.getInstance(getContext()).getLocalizedUrl(newsUrl);
                }
                // 格式化url
                formattedUrl = HexinUtils.formatNewsUrl(newsUrl, null);
                newsUrl = formattedUrl;
            }
            itemLayoutId = arr.getResourceId(0, 0);
            arr.recycle();

            // Cache files live under "infomationCache" in the app cache directory. The trailing
            // separator is what loadInfomaitionCache relies on when it appends a file name.
            cacheDirPath = context.getCacheDir() + File.separator
                    + "infomationCache" + File.separator;
        }
        onInit(context, attrs);
    }
}
