/*
 * Shows an information bar for a stock with a 0–3 star rating that opens a web page when tapped.
 * setMineClearanceView fills in a missing market and name. If the feature-flag resource is on and
 * the market is in the allowed list, it schedules a background HTTP request 100 ms later. The
 * first item of data.data.list in the JSON reply gives the title and importance. An item with an
 * importance builds the tap URL and sets the stars on the UI thread; every other outcome clears
 * the URL and hides the bar. Views are bound in onFinishInflate, and the later calls rely on that.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestBuilder;
import unnamed.JumpHelper;
import unnamed.StockItem;
import unnamed.StockUtils;
import unnamed.ThreadPool;
import unnamed.UiThreadHelper;

/**
 * @Description:个股扫雷信息栏
 */
public class GGMineClearanceLayout extends RelativeLayout {

    private RelativeLayout   clearanceLayout;
    private ImageView        clearanceIcon;
    private ImageView        moreIcon;
    private ImageView        star1;
    private ImageView        star2;
    private ImageView        star3;
    private TextView         clearanceText;
    private TextView         riskLevelText;
    /**
     * Read once from a boolean resource in initViews; it gates the network request.
     */
    private boolean          isMineClearanceShown;
    /**
     * newsTitle and h5Url are written on the scheduled-executor thread and read by the click
     * listener on the UI thread.
     */
    private String           newsTitle;
    private String           h5Url;

    public GGMineClearanceLayout(Context context) {
        super(context);
    }

    public GGMineClearanceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGMineClearanceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        clearanceLayout =  this.findViewById(R.id.rl_mine_clearance);
        clearanceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a response has set h5Url, or after a failed response has cleared it, a tap
                // does nothing.
                if(!TextUtils.isEmpty(h5Url)) {
                    JumpHelper.jumpToBrowser(h5Url, newsTitle, 2804, "no", false);
                }
            }
        });
        isMineClearanceShown = getContext().getResources().getBoolean(R.bool.is_show_mine_clearance_layout);
        clearanceIcon =  this.findViewById(R.id.iv_mine_clearance);
        moreIcon =  this.findViewById(R.id.iv_more);
        star1 =  this.findViewById(R.id.iv_star_1);
        star2 =  this.findViewById(R.id.iv_star_2);
        star3 =  this.findViewById(R.id.iv_star_3);
        clearanceText =  this.findViewById(R.id.tv_mine_clearance);
        riskLevelText =  this.findViewById(R.id.tv_risk_level_title);
    }

    private void updateStars(final int star) {
        // Also makes the bar visible, so a successful response both shows the bar and sets the
        // rating.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearanceLayout.setVisibility(VISIBLE);
                int starOn = ThemeManager.getDrawableRes(getContext(), R.drawable.star_selected);
                int starOff = ThemeManager.getDrawableRes(getContext(), R.drawable.star_unselected);
                // Lights the first n stars for n from 1 to 3; 0 or any negative value shows all
                // three off. The caller caps values above 3.
                switch (star) {
                    case 1:
                        star1.setBackgroundResource(starOn);
                        star2.setBackgroundResource(starOff);
                        star3.setBackgroundResource(starOff);
                        break;
                    case 2:
                        star1.setBackgroundResource(starOn);
                        star2.setBackgroundResource(starOn);
                        star3.setBackgroundResource(starOff);
                        break;
                    case 3:
                        star1.setBackgroundResource(starOn);
                        star2.setBackgroundResource(starOn);
                        star3.setBackgroundResource(starOn);
                       break;
                    default:
                        star1.setBackgroundResource(starOff);
                        star2.setBackgroundResource(starOff);
                        star3.setBackgroundResource(starOff);
                }
            }
        });
    }

    /**
     * Resolves each color and drawable through ThemeManager; it runs once, right after inflation.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        clearanceIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gg_mine_clearance_icon));
        clearanceText.setTextColor(ThemeManager.getColor(getContext(), R.color.gg_mine_clearance_icon_text));
        riskLevelText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_while));
        riskLevelText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.risk_level_bg));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyTheme();
    }

    public void setMineClearanceView(final StockItem stockItem) {
        // stockItem must be non-null. An empty or null code returns without changing visibility.
        if (stockItem.code == null || "".equals(stockItem.code)) {
            return;
        }
        if (TextUtils.isEmpty(stockItem.marketId)) {
            // Fills missing fields in the caller's StockItem itself, so the caller sees the
            // filled-in market and name.
            stockItem.marketId = MiddlewareProxy.getStockMarket(stockItem.code);
        }
        if (TextUtils.isEmpty(stockItem.name)) {
            stockItem.name = MiddlewareProxy.getStockName(stockItem);
        }
        if (isMineClearanceShown
                && StockUtils.isInMineClearanceMarketList(stockItem.marketId)) {
            // Runs on a scheduled-executor thread after 100 ms, so the request stays off the
            // calling thread.
            ThreadPool.getScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    String url = getContext().getResources().getString(R.string.gg_mine_clearance_request_url);
                    StringBuilder sb = new StringBuilder(url);
                    // The query is appended directly to the resource URL, so that string must end
                    // where a parameter can start. The stock code is appended without encoding.
                    sb.append("asenal_path=").append(NEWS_API_PATH).append("&")
                            .append("asenal_method=").append(METHOD_GET).append("&")
                            .append("info_attr=").append(INFO_ATTR_NEG).append("&")
                            .append("sort=").append(SORT_DISPLAY_TIME).append("&")
                            .append("page=").append("1").append("&")
                            .append("pagesize=").append("1").append("&")
                            .append("orgid=").append(stockItem.code);

                    // Blocks this worker thread for up to REQUEST_TIMEOUT_MS; an empty result
                    // leaves shown false.
                    String resultStr = HttpRequestBuilder.create(sb.toString())
                            .setTimeout(REQUEST_TIMEOUT_MS)
                            .setAllowAllHostnameVerifier(HexinUtils.isAllowAllHostnameVerifier())
                            .requestString();
                    boolean shown = false;
                    if (!TextUtils.isEmpty(resultStr)) {
                        try{
                            JSONObject jsonObject = new JSONObject(resultStr);
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (jsonObject.has("data")) {
                                    // getJSONObject and getJSONArray throw when a key is missing
                                    // or has the wrong type; the catch below turns that into a
                                    // hidden bar.
                                    JSONObject data1 = data.getJSONObject("data");
                                    if (data1.has("list")) {
                                        JSONArray jsonArray = data1.getJSONArray("list");
                                        // An empty list throws here as well, which also hides the
                                        // bar.
                                        JSONObject list = jsonArray.getJSONObject(0);
                                        int importance = -1;
                                        if(list.has("importance")) {
                                            importance = list.getInt("importance");
                                        }
                                        if(list.has("title")) {
                                            newsTitle = list.getString("title");
                                        }
                                        // An entry without importance hides the bar and
                                        // clears the link.
                                        if(importance != -1) {
                                            h5Url = getResources().getString(R.string.stock_mine_clearance_h5);
                                            StringBuilder h5Sb = new StringBuilder(h5Url);
                                            h5Sb.append("stockCode=").append(stockItem.code).append("&")
                                                    .append("stockName=").append(Uri.encode(stockItem.name));
                                            h5Url = h5Sb.toString();
                                            // Caps the rating: importance 5 gives 3 stars and
                                            // importance 2 gives 2; importance 0 shows the bar
                                            // with all stars off.
                                            int starRank = importance > 3 ? 3 : importance;
                                            updateStars(starRank);
                                            shown = true;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing failures fall through with shown still false, so the bar is
                            // hidden and the link cleared.
                            e.printStackTrace();
                        }
                    }
                    if (!shown) {
                        // Cleared off the UI thread before hiding the bar, so a tap after a failed
                        // response is ignored.
                        h5Url = null;
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearanceLayout.setVisibility(GONE);
                            }
                        });
                    }
                }
            }, 100, TimeUnit.MILLISECONDS);
        } else {
            // Hidden synchronously on the caller's thread when the flag is off or the market is
            // not in the list.
            clearanceLayout.setVisibility(GONE);
        }

    }

    /**
     * Already percent-encoded, because it is inserted into the query as it is.
     */
    private static final String NEWS_API_PATH = "%2Fgateway%2Farsenal%2Fnews-openapi.example%2Fopenapi%2Fv1%2Finformation%2Fnews";
    private static final String METHOD_GET = "get";
    private static final String INFO_ATTR_NEG = "NEG";
    private static final String SORT_DISPLAY_TIME = "DisplayTime";
    /**
     * 10 seconds, passed to setTimeout for the scan request.
     */
    private static final int REQUEST_TIMEOUT_MS = 10000;
}
