/*
 * Drives a home-page flipper whose first row summarizes today's new stock subscriptions and whose
 * other rows are notices fetched for the current user. New-stock data comes from a preference
 * cache, refreshed over the network on a pool thread when its first entry is not dated today;
 * notices come from the URL carried in the node config. Both paths end on the UI thread by
 * updating the shared NoticeFlipperAdapter and calling notifyChanged. Clicking row zero opens the
 * entity URL when one was set; other rows need a logged-in, non-temporary user and open a message
 * frame.
 */
package com.evtanix.android.component.firstpage.qs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.MessageData;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewFlipper;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateTimeHelper;
import unnamed.FirstPageItem;
import unnamed.GotoFrameAction;
import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.JsonParser;
import unnamed.JsonUtils;
import unnamed.JumpHelper;
import unnamed.LoginManager;
import unnamed.NodeCallback;
import unnamed.PreferenceUtil;
import unnamed.RequestHeaders;
import unnamed.BridgeMessage;
import unnamed.ActionRequest2;
import unnamed.ThreadPool;
import unnamed.UiThreadHelper;
import unnamed.UserInfo;

/**
 * 首页通知滚动
 */
public class NoticeAndIPOSlideQS extends AbsFirstpageNodeQs implements TextViewFlipper.OnItemClickListener {

    private static final String NOTICE_CACHE_KEY = "NOTICE_INFO_CACHE";
    private static final String NOTICE_URL_DEFAULT_KEY = "NOTICE_REQ_URL_DEFAULT";
    /**
     * Marker tags wrapped around the new-stock count so its position can be found after
     * formatting; both are stripped before display.
     */
    private static final String RED_TAG_OPEN = "<red>", RED_TAG_CLOSE = "</red>";
    private ImageView iconView;
    private TextViewFlipper flipper;
    private NoticeFlipperAdapter adapter;
    /**
     * Link for row zero, taken from the entity in setEnity.
     */
    private String jumpUrl = null;

    public NoticeAndIPOSlideQS(Context context) {
        super(context);
    }

    public NoticeAndIPOSlideQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(Object data) {
    }

    /**
     * Reapplies the themed backgrounds and invalidates the adapter so visible rows are rebuilt and
     * pick up the current text color in getView.
     */
    private void refreshTheme() {
        applyBackground();
        if (adapter != null) {
            adapter.notifyInvalidated();
        }
    }

    private void requestNewStocks() {
        // Runs the blocking request on a pool thread; showNewStocks posts the result back to the
        // UI thread.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String jsonString = HexinUtils
                        .requestJsonString(getResources().getString(R.string.today_newstock_url));
                List<Map<String, String>> stockList = parseJson(jsonString);
                // The raw response is cached only when it parsed into a list, so a failed request
                // keeps the previous cache and leaves the title as it was.
                if (stockList != null) {
                    PreferenceUtil.putString(getContext(), "sp_weituo_firstpage_dynamic",
                            "sp_key_firstpage_dynamic_newstock", jsonString);
                    showNewStocks(stockList);
                }
            }
        });
    }

    private SpannableStringBuilder buildPlainText(String content) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        int commonColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // Colors the whole text in the theme's light color; the adapter uses this for its initial
        // title.
        stringBuilder.setSpan(new ForegroundColorSpan(commonColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    private SpannableStringBuilder buildHighlightedText(String content, int start, int end, int colorRes) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        int commonColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // The base color covers the whole text first, then the second span overrides it on the
        // range start to end.
        stringBuilder.setSpan(new ForegroundColorSpan(commonColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        int colorResValue = ThemeManager.getColor(getContext(), colorRes);
        stringBuilder.setSpan(new ForegroundColorSpan(colorResValue), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    private void applyBackground() {
        findViewById(R.id.ll_content).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_line));
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_notice_icon);
        flipper = (TextViewFlipper) findViewById(R.id.text_flipper);
        flipper.setOnItemClickListener(this);
        adapter = new NoticeFlipperAdapter();
        flipper.setAdapter(adapter);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (flipper.isFlipping()) {
            flipper.stopFlipping();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyBackground();
        // Reads the new-stock JSON that requestNewStocks stores under the same preference file and
        // key.
        String jsonStr = PreferenceUtil.getString(getContext(), "sp_weituo_firstpage_dynamic",
                "sp_key_firstpage_dynamic_newstock");
        List<Map<String, String>> stockList = parseJson(jsonStr);
        // A stale, empty or unreadable cache triggers a network refresh; otherwise the cached list
        // is shown without any request.
        if (!isTodayData(stockList)) {
            requestNewStocks();
        } else {
            if (stockList != null) {
                showNewStocks(stockList);
            }
        }
    }

    private boolean isTodayData(List<Map<String, String>> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return false;
        }
        Map<String, String> firstObj = stocks.get(0);
        if (firstObj == null) {
            return false;
        }
        // Only the first entry's SGDATE is checked, and the whole list is treated as dated by that
        // value.
        String date = firstObj.get("SGDATE");
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd");
        parserSDF.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String currentDate = DateTimeHelper.getInstance().formatNow("yyyy-MM-dd");
        try {
            // Parsing and reformatting in the Asia/Shanghai zone reduces the value to its
            // yyyy-MM-dd day part, because parse ignores trailing text such as a time; an
            // unparseable value counts as not today.
            return currentDate.equals(parserSDF.format(parserSDF.parse(date)));
        } catch (ParseException e) {
        }
        return false;
    }

    private void requestNotices(String url) {
        // Temporary user sessions send no notice request, so the flipper keeps only the new-stock
        // row.
        if (MiddlewareProxy.isUserInfoTemp()) {
            return;
        }
        HttpRequestBuilder
                .create(url)
                .headers(RequestHeaders.instance)
                .setFlag(true)
                .param("phone", MiddlewareProxy.getUserId())
                .param("fundsaccount", MiddlewareProxy.getCurrentAccount()).enqueue(new HttpCallback<String>() {
            @Override
            public void onFailure(int errorCode, HttpResponse<String> errorData) {
                showNotices(null);
            }

            @Override
            public void onSuccess(int httpCode, HttpResponse<String> httpRes) {
                Gson gson = new Gson();
                String dataJson = httpRes.get();
                Result<List<MessageData>> result = gson.fromJson(dataJson, new TypeToken<Result<List<MessageData>>>() {
                }.getType());
                // Any reply other than r == 1 with a non-empty list, like any failure, clears the
                // notices so getCount falls back to 1.
                if (result.r == 1 && result.data != null && result.data.size() > 0) {
                    showNotices(result.data);
                } else {
                    showNotices(null);
                }
            }
        });
    }


    private void showNotices(final List<MessageData> notices) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing null here is how the notice rows are removed.
                adapter.setMessages(notices);
                adapter.notifyChanged();
            }
        });
    }

    private void showNewStocks(final List<Map<String, String>> newStocks) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder titleBuilder = new SpannableStringBuilder("今日暂无新股");
                if (newStocks != null && newStocks.size() > 0) {
                    // The count is wrapped in the marker tags before formatting so its place in
                    // the resource template can be found. For example, if the formatted text were
                    // 'Today <red>3</red> IPOs', start is 6 and end is 12; after stripping both
                    // tags the text is 'Today 3 IPOs' and the span runs from 6 to 12 - 5 = 7,
                    // covering just '3'.
                    String content = String.format(getContext().getString(R.string.today_apply_stock_tips), RED_TAG_OPEN + newStocks.size() + RED_TAG_CLOSE);
                    int start = content.indexOf(RED_TAG_OPEN);
                    int end = content.indexOf(RED_TAG_CLOSE);
                    // If the template has no placeholder for the count, neither tag is found and
                    // the default title is kept.
                    if (start > -1 && end > -1) {
                        content = content.replace(RED_TAG_OPEN, "").replace(RED_TAG_CLOSE, "");
                        titleBuilder = buildHighlightedText(content, start, end - RED_TAG_OPEN.length(), R.color.new_red);
                    }
                }
                adapter.setTitleText(titleBuilder);
                adapter.notifyChanged();
            }
        });
    }


    @Override
    public void fetchRemoteData(FirstPageItem config, NodeCallback callback) {
        // Only config type 50 with a non-empty data field is handled, and data is used directly as
        // the notice URL; the callback is left untouched because results reach the view through
        // showNotices.
        if (config != null && config.tid == 50
                && !TextUtils.isEmpty(config.data)) {
            String url = config.data;
            requestNotices(url);
        }
    }

    @Override
    public void fetchCachedData(FirstPageItem config, NodeCallback callback) {
        // Makes the same request as fetchRemoteData: nothing is read from a local notice cache
        // here, so this also goes to the network.
        if (config != null && config.tid == 50
                && !TextUtils.isEmpty(config.data)) {
            String url = config.data;
            requestNotices(url);
        }
    }

    @Override
    public void notifyThemeChanged() {
        refreshTheme();
    }

    @Override
    public void onItemClick(int position) {
        // Row zero opens the entity URL set in setEnity when one exists, without any login check.
        if (position == 0 && !TextUtils.isEmpty(jumpUrl)) {
            JumpHelper.jumpToUrl(jumpUrl, null, 2804);
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Missing or temporary user info leads to login for any click not handled above, including
        // row zero when no URL is set.
        if (userInfo == null || userInfo.isTemporary()) {
            LoginManager.getInstance().gotoLogin();
        } else if (position != 0) {
            ActionRequest2 action = new GotoFrameAction(1, 2110);
            MessageData messageData = adapter.getMessage(position);
            Bundle bundle = new Bundle();
            // The clicked notice is serialized to JSON and put in the bundle under both keys, then
            // wrapped in a BridgeMessage for the frame that GotoFrameAction opens.
            String message = new Gson().toJson(messageData, MessageData.class);
            bundle.putString("message", message);
            bundle.putString("title", message);
            action.setParam(new BridgeMessage(12, bundle));
            MiddlewareProxy.executorAction(action);
        }
    }

    public List<Map<String, String>> parseJson(String jsonStr) {
        List<Map<String, String>> stockList = null;
        // Returns null for empty input or invalid JSON; otherwise the list is parsed from the
        // string under 'data', which optString returns as empty when that key is missing.
        if (android.text.TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject base = new JSONObject(jsonStr);
            final String data = base.optString("data");
            // 数据解析
            stockList = JsonUtils.parseList(data);
        } catch (JSONException e) {
        }
        return stockList;
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }
        // The icon load is posted to the UI thread; a null or empty iconUrl keeps the current
        // image.
        if (!TextUtils.isEmpty(entity.iconUrl)) {
            final String url = entity.iconUrl;
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getContext()).load(url).into(iconView);
                }
            });
        }
        // Assigned even when null or empty, which turns off the row-zero link in onItemClick.
        jumpUrl = entity.url;
    }

    /**
     * Row zero always shows the new-stock title and row n for n >= 1 shows notice n - 1, so
     * getCount is one more than the number of notices.
     */
    public class NoticeFlipperAdapter extends TextViewFlipper.Adapter2 {
        private SpannableStringBuilder titleText;
        private List<MessageData> messages;

        public NoticeFlipperAdapter() {
            // Starts with the plain default title so row zero has text before any new-stock data
            // arrives.
            this.titleText = buildPlainText("今日暂无新股");
        }

        private void setTitleText(SpannableStringBuilder text) {
            this.titleText = text;
        }

        private void setMessages(List<MessageData> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages == null ? 1 : 1 + messages.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the inflated layout must hold both the left
            // and right text views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.firstpage_node_notice_flipper_item_qs, null, false);
            }
            TextView leftTV = (TextView) convertView
                    .findViewById(R.id.left_content_tv);
            TextView rightTV = (TextView) convertView
                    .findViewById(R.id.right_content_tv);
            // The right view is hidden on notice rows and made visible again on row zero, since a
            // recycled view may come from either kind of row.
            if (position == 0) {
                leftTV.setText(getContext().getResources().getString(R.string.notice_and_ipo_slide_ipo_title));
                rightTV.setVisibility(View.VISIBLE);
                rightTV.setText(titleText);
            } else {
                leftTV.setText(messages.get(position - 1).title);
                rightTV.setVisibility(View.GONE);
            }
            leftTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            return convertView;
        }

        public MessageData getMessage(int position) {
            // Row zero is the new-stock row and has no message, so it yields null.
            if (position == 0) {//新股不显示
                return null;
            }
            return messages.get(position - 1);
        }


    }

}
