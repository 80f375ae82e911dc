/*
 * Builds a vertical page with a hint line and a list of tappable rows described by a
 * colon-separated string array, and keeps the hint showing how many new stocks and new bonds exist
 * today. onPageFinishInflate creates a main-thread Handler and builds the rows. onForeground then
 * either reuses counts cached in the SP_YJDX_NOTIFY_SETTING preferences for the current yyyyMMdd
 * date, or clears them and asks NewStockDataManager to fetch, which answers through that Handler.
 * The two count fields, where -1 means not yet known, are shared by onForeground, the Handler and
 * updateHintText, so onPageFinishInflate has to run before onForeground. Row taps open frames
 * through MiddlewareProxy only while the runtime data manager reports a login; otherwise they open
 * frame 2602.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.NewStockDataManager;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.PreferenceUtil;
import unnamed.ResourceManager;
import unnamed.DeviceTypeUtil;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;

public class NewStockDaXinIndex extends LinearLayout
        implements PageComponent, ServerDataClient, View.OnClickListener {
    /**
     * One row built by buildMenuItems; it is an inner, non-static class so itemHeight can read the
     * outer view's resources when an item is constructed.
     */
    public class StockItem {
        public int actionCode;

        public int actionParam;

        public String notice;

        /**
         * -1 makes buildMenuItems fall back to the xianjiadan_background_buy color; any other
         * value is treated as a color resource id, since it goes through ThemeManager.getColor
         * rather than being used as ARGB.
         */
        public int noticeColor;

        public boolean boldTitle;

        public String subtitle;

        public boolean enabled;

        public String title;

        public int viewId;

        public String tips;

        public int iconRes;

        /**
         * Pixel height from a dimension resource, truncated to int when the row is laid out; every
         * item gets the same value.
         */
        public float itemHeight = getContext().getResources()
                .getDimension(R.dimen.mytrade_login_button_height);

        public StockItem(int iconRes, String title, boolean boldTitle, int actionCode) {
            this.viewId = -1;
            this.noticeColor = -1;
            this.actionCode = -1;
            this.iconRes = iconRes;
            this.title = title;
            this.boldTitle = boldTitle;
            this.actionCode = actionCode;
        }

        /**
         * Called by buildMenuItems with the seven fields of one array entry; subtitle and notice
         * are left null here, so their optional TextViews keep their inflated state.
         */
        public StockItem(int iconRes, String title, String tips, boolean enabled, boolean boldTitle, int actionCode, int actionParam) {
            this.viewId = -1;
            this.noticeColor = -1;
            this.actionCode = -1;
            this.iconRes = iconRes;
            this.title = title;
            this.tips = tips;
            this.boldTitle = boldTitle;
            this.actionCode = actionCode;
            this.enabled = enabled;
            this.actionParam = actionParam;
        }
    }


    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;

    /**
     * -1 means not yet known; onForeground and the Handler fill these and updateHintText reads
     * them.
     */
    private int newStockCount;
    private int newBondCount;
    private Handler handler;

    private ImageView floatingButton;
    /**
     * When true, the next onForeground opens frame 5006 instead of refreshing the counts; it is
     * loaded only on tablets, defaulting to true when nothing is stored.
     */
    private boolean xgsgAgreed;

    public NewStockDaXinIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        newStockCount = -1;
        newBondCount = -1;
    }

    public NewStockDaXinIndex(Context context) {
        super(context);
        newStockCount = -1;
        newBondCount = -1;
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
    }

    @Override
    public void receive(ResponseData data) {
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }

    /**
     * finish is true only when called from onForeground, which clears the flag in memory and in
     * preferences so that path opens the frame once; the floating button passes false and leaves
     * the stored value alone.
     */
    private void requestProtocol(boolean finish) {
        if (finish) {
            xgsgAgreed = false;
            PreferenceUtil.putBoolean("sp_key_xgsg", "sp_xgsg_protocal", xgsgAgreed);
        }
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 5006));
    }

    /**
     * Replaces the two known tip strings with the stored new-stock and new-bond counts, read with
     * a default of 0 and turned into decimal text, so a stored 4 gives "4"; any other text, and
     * null or empty, comes back unchanged.
     */
    private String resolveTipText(String tip) {
        String result = tip;
        if (!TextUtils.isEmpty(tip)) {
            if (getResources().getString(R.string.yjdx_xg_tips).equals(tip)) {
                result = String.valueOf(PreferenceUtil
                        .getInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", 0));
            } else if (getResources().getString(R.string.yjdx_xz_tips).equals(tip)) {
                result = String.valueOf(PreferenceUtil
                        .getInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", 0));
            }
        }

        return result;
    }

    /**
     * Adds the hint TextView first and then one inflated row per valid array entry, in array
     * order; it appends without clearing, and runs once from onPageFinishInflate.
     */
    private void buildMenuItems() {
        setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Resources resources = getContext().getResources();
        List<StockItem> stockItems = new ArrayList<StockItem>();
        String[] stockItemTitles = getResources().getStringArray(R.array.newstock_item_list);
        for (String itemStr : stockItemTitles) {
            // Each entry is icon name:title:tip:enabled:bold:actionCode:actionParam; entries with
            // fewer than seven fields are skipped and extra fields ignored, Boolean.valueOf gives
            // true only for "true" in any case, and a non-numeric code or param throws
            // NumberFormatException.
            String[] temp = itemStr.split(":");
            if (temp.length >= 7) {
                temp[2] = resolveTipText(temp[2]);
                StockItem item =
                        new StockItem(HexinUtils.getIconResource(getContext(), temp[0]), temp[1],
                                temp[2], Boolean.valueOf(temp[3]), Boolean.valueOf(temp[4]),
                                Integer.valueOf(temp[5]), Integer.valueOf(temp[6]));
                stockItems.add(item);
            }
        }

        TextView defaultTextView = new TextView(getContext());
        defaultTextView.setGravity(Gravity.CENTER_VERTICAL);
        // updateHintText finds this view by this id, so the id must stay set.
        defaultTextView.setId(R.id.onekeydaxin_hint);

        // Padding, margins and text size units here are raw values, with padding and margins in
        // pixels rather than dp.
        defaultTextView.setPadding(30, 15, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        defaultTextView.setTextColor(resources.getColor(R.color.gznhg_index_text));
        defaultTextView.setTextSize(16.0f);
        defaultTextView.setLayoutParams(params);
        addView(defaultTextView);

        for (int i = 0; i < stockItems.size(); i++) {
            // Inflated with no parent, so the root's layout attributes are dropped; the row size
            // comes from lp below.
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.view_newstock_firstpage_item2, null);
            item.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));

            // Both constructors set viewId to -1, which equals View.NO_ID, so this branch runs and
            // leaves the row without an id.
            if (stockItems.get(i).viewId != 0) {
                item.setId(stockItems.get(i).viewId);
            }
            ImageView itemIcon = (ImageView) item.findViewById(R.id.item_icon);
            itemIcon.setBackgroundDrawable(resources.getDrawable(stockItems.get(i).iconRes));
            TextView itemText = (TextView) item.findViewById(R.id.item_content_title);
            itemText.setText(stockItems.get(i).title);
            itemText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            if (stockItems.get(i).boldTitle) {
                itemText.getPaint().setFakeBoldText(true);
            }

            TextView itemTips = (TextView) item.findViewById(R.id.yjdx_tips_tv);
            itemTips.setText(stockItems.get(i).tips);
            itemTips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            if (!TextUtils.isEmpty(stockItems.get(i).subtitle)) {
                TextView itemSubtitle =
                        (TextView) item.findViewById(R.id.item_content_subtitle);
                itemSubtitle.setVisibility(View.VISIBLE);
                itemSubtitle.setText(stockItems.get(i).subtitle);
                itemSubtitle.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
            }

            if (!TextUtils.isEmpty(stockItems.get(i).notice)) {
                TextView itemNotice =
                        (TextView) item.findViewById(R.id.item_content_notice);
                itemNotice.setText(stockItems.get(i).notice);
                itemNotice.setVisibility(View.VISIBLE);
                int color = stockItems.get(i).noticeColor;
                if (color == -1) {
                    color = R.color.xianjiadan_background_buy;
                }
                itemNotice.setTextColor(ThemeManager.getColor(getContext(), color));
            }

            // Copied into finals so each listener keeps its own row's values.
            final int actionCode = stockItems.get(i).actionCode;
            final int actionParam = stockItems.get(i).actionParam;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    // Login is checked at tap time rather than build time, so a login made after
                    // the page is built applies to later taps.
                    if (dataManager != null && dataManager.isLoggedIn()) {
                        ActionRequest2 requestFrameAction;
                        switch (actionCode) {
                            // Code 0 opens the configured URL in the browser with the calendar
                            // title; the last argument is true only when the URL contains the
                            // configured host string.
                            case 0:
                                String url = ResourceManager.getInstance().getString(R.string.ipo_forshow_url);
                                JumpHelper.jumpToBrowser(url,
                                        getContext().getString(R.string.apply_stock_calendar),
                                        2804, "no",
                                        url.contains(getResources().getString(R.string.ipo_forshow_url_host)));
                                break;
                            // These codes open their frame with no parameter attached.
                            case 3330:
                            case 3691:
                            case 3692:
                            case 3697:
                            case 3700:
                                requestFrameAction = new GotoFrameAction(1, actionCode, false);
                                MiddlewareProxy.executorAction(requestFrameAction);
                                break;
                            // 3694 gets a fixed SubStateMessage(5, 3006) and ignores actionParam.
                            case 3694:
                                requestFrameAction = new GotoFrameAction(1, actionCode, false);
                                SubStateMessage message = new SubStateMessage(5, 3006);
                                requestFrameAction.setParam(message);
                                MiddlewareProxy.executorAction(requestFrameAction);
                                break;
                            // Any other code opens that frame with actionParam wrapped in
                            // BridgeMessage(5, actionParam).
                            default:
                                requestFrameAction = new GotoFrameAction(1, actionCode, false);
                                BridgeMessage bm = new BridgeMessage(5, actionParam);
                                requestFrameAction.setParam(bm);
                                MiddlewareProxy.executorAction(requestFrameAction);
                        }
                    } else {
                        // not logged in: open the login page
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 2602));
                    }
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) stockItems.get(i).itemHeight);
            lp.setMargins(0, 15, 0, 0);
            addView(item, lp);
            // Runs on every loop pass: findViewById searches this view's descendants, and the
            // button is detached and appended again each time, so it ends up after the last row; a
            // view with id floating_button must exist among them. xgsgAgreed is re-read,
            // defaulting to true, on each pass.
            if (DeviceTypeUtil.isTablet(getContext())) {
                floatingButton = (ImageView) findViewById(R.id.floating_button);
                floatingButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.floating_image));
                ((ViewGroup) floatingButton.getParent()).removeView(floatingButton);
                floatingButton.setVisibility(VISIBLE);
                addView(floatingButton);
                floatingButton.setOnClickListener(this);
                xgsgAgreed = PreferenceUtil.getBoolean("sp_key_xgsg", "sp_xgsg_protocal", true);
            }
        }
    }

    /**
     * Four cases: both zero shows the no-new-stock text; only stocks or only bonds formats one
     * count; anything else, such as both positive or a negative mix, formats both.
     */
    private void updateHintText() {
        TextView hintTextView = (TextView) findViewById(R.id.onekeydaxin_hint);
        // the counts are highlighted at fixed offsets inside the formatted hint text
        if (newStockCount == 0 && newBondCount == 0) {
            hintTextView.setText(getContext().getResources().getString(R.string.no_newstock_today));
        } else if (newStockCount > 0 && newBondCount == 0) {
            String newStockNum = newStockCount + "只新股";
            SpannableStringBuilder spanStr = new SpannableStringBuilder(String.format(getContext().getResources().getString(R.string.yjdxkzz_info_today), newStockNum));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
            // For newStockCount 12 the argument is "12只新股"; with the digits placed at index 3, end
            // = 3 + 2 = 5, so exactly "12" turns red.
            int start = 3;
            int end = start + String.valueOf(newStockCount).length();
            spanStr.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            hintTextView.setText(spanStr);
        } else if (newStockCount == 0 && newBondCount > 0) {
            String newBondNum = newBondCount + "只新债";
            SpannableStringBuilder spanStr = new SpannableStringBuilder(String.format(getContext().getResources().getString(R.string.yjdxkzz_info_today), newBondNum));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
            int start = 3;
            int end = start + String.valueOf(newBondCount).length();
            spanStr.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            hintTextView.setText(spanStr);
        } else {
            String newStockNum = newStockCount + "只新股，有";
            String newBondNum = newBondCount + "只新债";
            SpannableStringBuilder spanStr = new SpannableStringBuilder(String.format(getContext().getResources().getString(R.string.yjdxkzz_info_today), newStockNum + newBondNum));

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
            int start = 3;
            int end = start + String.valueOf(newStockCount).length();
            spanStr.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

            colorSpan = new ForegroundColorSpan(0xffff0000);
            // The second number follows the 3 prefix characters, the first count's digits and the
            // 5 characters 只新股，有; counts 2 and 1 give start 5 + 1 + 3 = 9 and end 10, coloring
            // only the "1".
            start = 5 + String.valueOf(newStockCount).length() + 3;
            end = start + String.valueOf(newBondCount).length();
            spanStr.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            hintTextView.setText(spanStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is registered with this listener; passing false keeps the
        // stored protocol flag unchanged.
        if (v == floatingButton) {
            requestProtocol(false);
        }
    }

    @Override
    public void onForeground() {
        // A pending protocol page takes priority, and the counts are not refreshed on this pass.
        if (xgsgAgreed) {
            requestProtocol(true);
            return;
        }
        // The yyyyMMdd date decides whether the cached counts still belong to today.
        String currentTime = HexinUtils.getFormatTime(new Date().getTime(), "yyyyMMdd");
        String today = PreferenceUtil.getString(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today");
        // Mode 0 is Context.MODE_PRIVATE; the counts are read straight from the file named
        // SP_YJDX_NOTIFY_SETTING.
        SharedPreferences sp = getContext().getSharedPreferences("SP_YJDX_NOTIFY_SETTING", 0);
        if (today != null && today.equals(currentTime)) {
            newStockCount = sp.getInt("sp_key_newstock_num", -1);
            newBondCount = sp.getInt("sp_key_newstock_num_kzz", -1);
            // Both counts must be known to show the hint at once; if either is still -1, a fetch
            // starts and the Handler updates the hint later.
            if (newStockCount != -1 && newBondCount != -1) {
                if (newStockCount >= 0 || newBondCount >= 0) {
                    updateHintText();
                }
            } else {
                NewStockDataManager.getInstance().requestData(getContext(), false, handler, false);
            }
        } else {
            // On a new day or with no stored date, both counts are reset to -1 and today is stored
            // before fetching, so if the fetch never reports, the next foreground on the same day
            // finds -1 and fetches again.
            PreferenceUtil.putInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", -1);
            PreferenceUtil.putInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", -1);
            PreferenceUtil.putString(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today", currentTime);
            NewStockDataManager.getInstance().requestData(getContext(), false, handler, false);
        }
    }

    @Override
    public void onPageFinishInflate() {
        // Bound to the main looper so hint updates run on the UI thread; message codes other than
        // 9 and 10 are ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 9: counts were stored in preferences; 10: no data, show zero counts
                    case 9:
                        newStockCount = PreferenceUtil.getInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", -1);
                        newBondCount = PreferenceUtil.getInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", -1);
                        updateHintText();
                        break;
                    case 10:
                        newStockCount = 0;
                        newBondCount = 0;
                        updateHintText();
                        break;
                }
            }
        };

        // Built after the Handler exists, because onForeground passes the Handler to
        // NewStockDataManager and updateHintText needs the hint view added here.
        buildMenuItems();
    }
}
