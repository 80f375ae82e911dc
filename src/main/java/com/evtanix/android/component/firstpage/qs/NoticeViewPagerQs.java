/*
 * Shows a one-line notice strip on the first page. Cached notice text, request URL and icon URL
 * are loaded from shared preferences when the view inflates. fetchCachedData replaces them with
 * the FirstPageItem's values and writes them back when they change. When a request URL is known,
 * requestRunnable fetches a push-message list on a ThreadPool thread and posts the joined contents
 * to the notice text, falling back to the cached text. setNoticeIcon swaps the title for a
 * downloaded icon, retrying through onBitmapDownloadComplete. A click opens either the new-stock
 * flow or frame 2103 with the fetched list, as chosen by the notice_click string resource.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ImageLoader;
import unnamed.AbstractUIManager;
import unnamed.ActionRequest2;
import unnamed.FirstPageItem;
import unnamed.NodeCallback;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;
import unnamed.ThreadPool;
import unnamed.UserInfo;

public class NoticeViewPagerQs
        extends AbsFirstpageNodeQs
        implements ImageLoader.ImageLoadListener, ThemeListener {
    /**
     * 持久化key
     */
    private static final String CACHE_FILE_NAME = "NOTICE_INFO_CACHE";
    /**
     * Each key pairs with a field that its getter loads lazily and its setter rewrites when the
     * value changes.
     */
    private static final String DEFAULT_NOTICE_KEY = "NOTICE_INFO_DEFAULT";
    private static final String DEFAULT_REQ_URL_KEY = "NOTICE_REQ_URL_DEFAULT";
    private static final String DEFAULT_ICON_URL_KEY = "NOTICE_ICON_URL_DEFAULT";
    private TextView noticeView;
    private String defaultNotice;
    private String defaultReqUrl = null;
    private String defaultIconUrl;
    private TextView titleView;
    private ImageView iconView;
    /**
     * 点击跳转类型
     */
    private static final String NEW_STOCK_CLICK_VALUE = "xgsg";
    private static final String MESSAGE_CLICK_VALUE = "message";
    /**
     * Written by requestRunnable on a worker thread and read on the UI thread by the posted text
     * update and the click handler; it stays null until a request returns messages.
     */
    private ArrayList<PushMessageList.PushMessage> noticeList;

    /**
     * 所有消息索引
     */
    private int noticeIndex = -1;

    public NoticeViewPagerQs(Context context) {
        super(context);
    }

    public NoticeViewPagerQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Taking every touch keeps child views from receiving any, so the whole node acts as one click
     * target for the listener set in onFinishInflate.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Gives the day three months back as yyyyMMdd for the starttime parameter. GregorianCalendar
     * is lenient, so January rolls back into October of the previous year. A day past the end of
     * the target month spills over, e.g. the 31st moved into a 30-day month becomes the 1st of the
     * next month.
     */
    private static String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(GregorianCalendar.MONTH, gc.get(GregorianCalendar.MONTH) - 3);
        return simpleDateFormat.format(gc.getTime());
    }

    /**
     * Reads the preference only while the field is null or empty, so a value set by a setter is
     * not replaced by the stored copy.
     */
    private String getDefaultIconUrl() {
        if (TextUtils.isEmpty(defaultIconUrl)) {
            defaultIconUrl = SharedPrefsUtil.getString(getContext(), CACHE_FILE_NAME, DEFAULT_ICON_URL_KEY);
        }
        return defaultIconUrl;
    }

    private String getDefaultNotice() {
        if (TextUtils.isEmpty(defaultNotice)) {
            defaultNotice = SharedPrefsUtil.getString(getContext(), CACHE_FILE_NAME, DEFAULT_NOTICE_KEY);
        }
        return defaultNotice;
    }

    private String getDefaultReqUrl() {
        if (TextUtils.isEmpty(defaultReqUrl)) {
            defaultReqUrl = SharedPrefsUtil.getString(getContext(), CACHE_FILE_NAME, DEFAULT_REQ_URL_KEY);
        }
        return defaultReqUrl;
    }

    /**
     * Returns null for a missing or temporary user. appendQueryParams then sends an empty phone
     * value.
     */
    public static String getPhoneNum() {
        String mobile = null;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && !userInfo.isTemporaryUser()) {
            mobile = userInfo.getPhoneNumber();
            if (mobile != null && !"".equals(mobile)) {
                mobile = mobile.trim();
            }
        }
        return mobile;
    }

    /**
     * Uses only the request URL already held in the field; unlike fetchCachedData it does not take
     * this item's URLs, though a non-empty title still replaces the label.
     */
    @Override
    public void fetchRemoteData(final FirstPageItem firstPageItem, NodeCallback cb) {
        if (!TextUtils.isEmpty(defaultReqUrl)) {
            ThreadPool.getExecutor().execute(requestRunnable);
        }
        setNoticeIcon(firstPageItem.title);
    }

    @Override
    public void fetchCachedData(final FirstPageItem firstPageItem, NodeCallback cb) {
        // The setters run first so that a URL supplied by this item is used by the request started
        // just below.
        setDefaultNotice(firstPageItem.title);
        setDefaultReqUrl(firstPageItem.url);
        setDefaultIconUrl(firstPageItem.iconUrl);
        if (!TextUtils.isEmpty(defaultReqUrl)) {
            ThreadPool.getExecutor().execute(requestRunnable);
        }
        setNoticeIcon(firstPageItem.title);
    }

    @Override
    public void bindData(Object data) {

    }

    /**
     * Saves and persists only a non-empty URL that differs from the current one ignoring case.
     * Unlike the other two setters, a null argument clears the field to an empty string. That
     * stops setNoticeIcon from loading an icon, while the stored preference is kept.
     */
    private void setDefaultIconUrl(String data) {
        if (!TextUtils.isEmpty(data) && !data.equalsIgnoreCase(defaultIconUrl)) {
            defaultIconUrl = data;
            SharedPrefsUtil.putString(getContext(), CACHE_FILE_NAME, DEFAULT_ICON_URL_KEY, defaultIconUrl);
        } else if (data == null) {
            defaultIconUrl = "";
        }
    }

    private void setDefaultReqUrl(String data) {
        if (!TextUtils.isEmpty(data) && !data.equalsIgnoreCase(defaultReqUrl)) {
            defaultReqUrl = data;
            SharedPrefsUtil.putString(getContext(), CACHE_FILE_NAME, DEFAULT_REQ_URL_KEY, defaultReqUrl);
        }
        // 当前值为null时置为空串
        else if (defaultReqUrl == null) {
            defaultReqUrl = "";
        }
    }

    private void setDefaultNotice(String data) {
        if (!TextUtils.isEmpty(data) && !data.equalsIgnoreCase(defaultNotice)) {
            defaultNotice = data;
            SharedPrefsUtil.putString(getContext(), CACHE_FILE_NAME, DEFAULT_NOTICE_KEY, defaultNotice);
        }
        // 当前值为null时置为空串
        else if (defaultNotice == null) {
            defaultNotice = "";
        }
    }

    /**
     * Posting keeps the view changes on the UI thread whatever thread calls this. The bitmap is
     * requested only while the icon is hidden, and if getBitmap returns null nothing changes. The
     * listener passed is this view, whose onBitmapDownloadComplete re-enters with a null text, so
     * only the icon load is retried. Once the icon shows, the title is hidden.
     */
    private void setNoticeIcon(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                // 如果从服务端实时获取到了配置，则显示同配置的名称。
                if (!TextUtils.isEmpty(text)) {
                    titleView.setText(text);
                }
                // 如果图标url不为空，下载图标
                if (!TextUtils.isEmpty(defaultIconUrl)) {
                    if (iconView.getVisibility() != View.VISIBLE) {
                        Bitmap bitmap = ImageLoader
                                .getInstance().getBitmap(getContext(), defaultIconUrl, NoticeViewPagerQs.this, true);
                        if (bitmap != null) {
                            bitmap = ThemeManager.getTransformedBitmap(bitmap);
                            iconView.setImageBitmap(bitmap);
                            iconView.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
        // Setting the text to its own string value redraws it with the colours just applied, and
        // drops any spans it held.
        noticeView.setText(noticeView.getText().toString());
    }

    /**
     * 拼接参数
     */
    private String appendQueryParams(String url) {
        String phone = getPhoneNum();
        return new StringBuilder(url).append("&cshow=" + MAX_COUNT).append("&page.size=20")
                .append("&page.page=" + 1).append("&starttime=" + getDate())
                .append("&phone=" + (phone == null ? "" : phone)).toString();
    }

    @Override
    public void onBitmapDownloadComplete() {
        setNoticeIcon(null);
    }

    private static final int MAX_COUNT = 100;
    /**
     * One Runnable instance is reused for every request, so its synchronized run makes overlapping
     * executions wait for each other. requestJsonString blocks, which is why this runs on
     * ThreadPool.
     */
    private Runnable requestRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            String res = HexinUtils.requestJsonString(appendQueryParams(defaultReqUrl));// 阻塞方式
            PushMessageList.ParseResult parseResult = null;
            try {
                // A JSONException leaves parseResult null, which leads to the default-text branch
                // below.
                parseResult = PushMessageList.parseJsonString(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!(parseResult == null || parseResult.getMessages() == null || parseResult
                    .getMessages().size() == 0)) {
                noticeList = parseResult.getMessages();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Message contents are joined with no separator into the single notice
                        // line.
                        StringBuilder buffer = new StringBuilder();
                        for (PushMessageList.PushMessage pushMessage : noticeList) {
                            buffer.append(pushMessage.getContent());
                        }
                        noticeView.setText(buffer.toString());
                    }
                });
            } else if (!TextUtils.isEmpty(defaultNotice)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        noticeView.setText(defaultNotice);
                    }
                });
            }
        }
    };

    private void applyTheme() {
        findViewById(com.evtanix.ums.R.id.content).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        noticeView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    private void applyLayoutGravity() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(com.evtanix.ums.R.id.content)
                .getLayoutParams();
        // Only alignLeft, from the parent class, has an effect here; the notice's parent must be a
        // LinearLayout for this cast.
        if (alignLeft) {
            LinearLayout titleLayout = (LinearLayout) noticeView.getParent();
            titleLayout.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.notice_title);
        iconView = findViewById(R.id.notice_icon);
        noticeView = findViewById(R.id.default_notice);
        // A TextView marquee scrolls only while the view is selected, so this keeps one moving if
        // the layout sets marquee ellipsizing.
        noticeView.setSelected(true);
        // Views are looked up first because the lines below use them; the cached notice shows
        // until a request replaces it.
        defaultNotice = getDefaultNotice();
        defaultReqUrl = getDefaultReqUrl();
        defaultIconUrl = getDefaultIconUrl();
        noticeView.setText(defaultNotice);
        applyTheme();
        setOffsetTop(getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_top));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice_click string fixes the action: xgsg opens the new-stock flow, message
                // opens the fetched list, and any other value does nothing.
                if (NEW_STOCK_CLICK_VALUE.equals(getResources().getString(R.string.notice_click))) {
                    gotoNewStockApply();
                } else if (MESSAGE_CLICK_VALUE.equals(getResources().getString(R.string.notice_click))) {
                    if (noticeList != null && noticeList.size() > 0) {
                        // noticeIndex only ever moves from -1 to 0 in this class, so the list
                        // always opens at its first message.
                        if (noticeIndex == -1) {
                            noticeIndex = 0;
                        }
                        GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2103);
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", noticeIndex);
                        bundle.putSerializable("list", noticeList);
                        // needRequest is set only when qs_type, read with a default of 10000,
                        // equals 1.
                        if (MiddlewareProxy.getFunctionManager().getFunctionValue("qs_type", 10000) == 1) {
                            bundle.putBoolean("needRequest", true);
                        }
                        gotoFrameAction.setParam(new BridgeMessage(12, bundle));
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    }
                }
            }
        });
        applyLayoutGravity();
    }

    /**
     * Uses frame 3021 when wt_use_xgsg_new reads 10000 (default 0), and 3848 otherwise. A
     * logged-out user goes to frame 2602 with that frame carried in a SubStateMessage. A logged-in
     * user goes straight to it, and nothing happens if the UI manager is null.
     */
    public void gotoNewStockApply() {
        RuntimeDataManager dataManager = SessionController.getInstance().getRuntimeDataManager();
        int frameId = MiddlewareProxy.getFunctionManager().getFunctionValue("wt_use_xgsg_new", 0) == 10000 ? 3021 : 3848;
        if (!dataManager.isLoggedIn()) {
            ActionRequest2 action = new GotoFrameAction(1, 2602);
            action.setParam(new SubStateMessage(5, frameId));
            MiddlewareProxy.executorAction(action);
        } else {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (null != uiManager) {
                uiManager.dispatchRequest(new GotoFrameAction(0, frameId));
            }
        }
    }
}
