/*
 * Shows a first-page node with a title bar, an optional icon and a scrolling notice strip.
 * setEnity fills in the title and records the icon URL. When the entity has a usable URL, it also
 * makes the title bar clickable and starts the icon load; onClick later reads that URL back from
 * the title bar's tag to jump. parseItems turns the entity's JSON list into IpoItem objects, which
 * fetchRemoteData hands to the callback. The view fields are looked up in onFinishInflate, so
 * theme, lifecycle and entity calls depend on inflation having finished, and foreground and
 * background events are passed on to the notice strip.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FirstPageItem;
import unnamed.ImageLoader;
import unnamed.IpoItem;
import unnamed.JumpHelper;
import unnamed.NodeCallback;
import unnamed.ScdjConfigLoader;

public class MarketDjNodeQS extends AbsFirstpageNodeQs implements View.OnClickListener {

    private static final String TITLE_KEY = "title";
    private static final String SUBTITLE_KEY = "subtitle";
    private static final String ICON_URL_KEY = "iconurl";
    private static final String IMG_URL_KEY = "imgurl";
    private static final String JUMP_URL_KEY = "jumpurl";
    private static final String URL_KEY = "url";
    private static final String TJID_KEY = "tjid";
    private static final String WEBRSID_KEY = "webrsid";
    private static final String SECOND_TITLE_KEY = "secondtitle";
    private NoticeViewFlipperQs noticeFlipper; // 滚动条
    // 标题和图片
    private TextView titleView = null;
    private ImageView iconView = null;
    private LinearLayout moreLayout = null;
    private RelativeLayout titleBar = null;
    private View divider = null;
    private LinearLayout dataCenterLayout = null;
    private int reserved = 0;
    private String imageUrl = null; // 图片的url
    private ArrayList<IpoItem> items = null;


    public MarketDjNodeQS(Context context) {
        super(context);
    }

    public MarketDjNodeQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 修改标题栏背景并重新加载图片
     */
    private void changeBackground() {
        // The clickable list background is restored only when the entity URL is usable. This
        // matches the condition under which setEnity made the title bar clickable.
        if (entity != null && isValidText(entity.url)) {
            titleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg));
        }
        // Colors are reapplied first; the icon is then fetched again so its bitmap goes back
        // through ThemeManager's transform for the current theme.
        setBackground();
        loadImage();
    }


    /**
     * 修改首页项的字体色
     */

    private void applyTextColors() {
        TextView titleText = (TextView) findViewById(R.id.title);
        // The title color comes from the theme, but the more-text color is read straight from
        // resources, so it does not follow ThemeManager.
        titleText.setTextColor(ThemeManager.getColor(
                getContext(), R.color.new_gray_2));
        ((TextView)findViewById(R.id.titlemoretxt)).setTextColor(getResources().
                getColor(R.color.sg_scdj_time_gray));
    }


    /**
     * 保证图片在主线程加载
     */
    private void loadImageAsync() {
        // post queues the work on the view's message queue, so the bitmap is set on the UI thread
        // even when the download callback fires on another thread.
        post(new Runnable() {
            public void run() {
                if (isValidText(imageUrl)) {
                    // This second request passes no listener, so a finished download causes
                    // exactly one re-read and never comes back here.
                    Bitmap bitmap = ImageLoader.getInstance().getBitmap(
                            HexinApplication.getInstance(), imageUrl, null, false);
                    // A missing or recycled bitmap leaves the icon as it was rather than hiding
                    // it.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap = ThemeManager.getTransformedBitmap(bitmap);
                        iconView.setImageBitmap(bitmap);
                        iconView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * 加载图片，下载完成后再次加载
     */
    private void loadImage() {
        if (isValidText(imageUrl)) {
            // The listener is kept so that a download still in progress re-enters through
            // loadImageAsync when it completes; a bitmap that is already available is shown right
            // away below.
            Bitmap bitmap = ImageLoader.getInstance().getBitmap(
                    HexinApplication.getInstance(), imageUrl,
                    new ImageLoader.ImageLoadListener() {

                        @Override
                        public void onBitmapDownloadComplete() {
                            loadImageAsync();
                        }
                    }, true);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = ThemeManager.getTransformedBitmap(bitmap);
                iconView.setImageBitmap(bitmap);
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null for a null or empty string and for any parsing failure, so one malformed
     * element discards the whole list; a valid empty array gives an empty list. Later keys
     * override earlier ones: imgurl replaces iconurl and jumpurl replaces url, so
     * {"url":"a","jumpurl":"b"} yields url b. subtitle takes precedence over secondtitle.
     */
    public static ArrayList<IpoItem> parseItems(String jsonString) {
        if (TextUtils.isEmpty(jsonString))
            return null;
        ArrayList<IpoItem> items = new ArrayList<IpoItem>();
        try {
            JSONArray array = new JSONArray(jsonString);
            JSONObject item = new JSONObject();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                IpoItem ipoItem = new IpoItem();
                item = array.getJSONObject(i);
                // 标题
                if (item.has(TITLE_KEY)) {
                    ipoItem.title = item.optString(TITLE_KEY);
                }
                // 时间或副标题
                if (item.has(SUBTITLE_KEY)) {
                    ipoItem.subtitle = item.optString(SUBTITLE_KEY);

                } else if (item.has(SECOND_TITLE_KEY)) {
                    ipoItem.subtitle = item.optString(SECOND_TITLE_KEY);
                }
                // 图标
                if (item.has(ICON_URL_KEY)) {
                    ipoItem.iconUrl = item.optString(ICON_URL_KEY);
                }
                // 跳转链接
                if (item.has(URL_KEY)) {
                    ipoItem.url = item.optString(URL_KEY);
                }
                if (item.has(TJID_KEY)) {
                    ipoItem.tjid = item.optString(TJID_KEY);
                }
                if (item.has(IMG_URL_KEY)) {
                    ipoItem.iconUrl = item.getString(IMG_URL_KEY);
                }
                if (item.has(JUMP_URL_KEY)) {
                    ipoItem.url = item.getString(JUMP_URL_KEY);
                }

                // optString returns an empty string when webrsid is absent, so this field is
                // always assigned, while the other fields keep IpoItem's defaults when their keys
                // are missing.
                ipoItem.webrsid = item.optString(WEBRSID_KEY);
                items.add(ipoItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    @Override
    public void fetchRemoteData(FirstPageItem firstPageItem, NodeCallback nodeCallback) {
        if (firstPageItem == null) {
            return;
        }
        ArrayList<IpoItem> list = parseItems(firstPageItem.list);
        // If the parse is empty or fails, nothing is sent to the callback, so the node keeps
        // whatever data it had.
        if (list != null && list.size() != 0) {
            if (nodeCallback != null) {
                nodeCallback.notifyNodeDataArrive(list);
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void onBackground() {
        super.onBackground();
        noticeFlipper.onBackground();

    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.titlebar)) {
            if (entity == null) {
                return;
            }
            // The tag is the entity URL stored by setEnity; the literal text null is treated the
            // same as no URL.
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                String firstPageItemTitle = entity == null ? "" : entity.title;
                JumpHelper.jumpToUrl(url, firstPageItemTitle, 2804);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);

        moreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        dataCenterLayout = (LinearLayout) findViewById(R.id.firstpage_datacenter_layout);
        divider = findViewById(R.id.divider);
        noticeFlipper = (NoticeViewFlipperQs) findViewById(R.id.scdj_item);
        // setBackground uses dataCenterLayout, divider and titleView, so it must run after the
        // lookups above.
        setOffsetTopAndBottom(-1);
        setBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        applyTextColors();
        // noticeFlipper is assigned only in onFinishInflate, so lifecycle calls must come after
        // inflation.
        noticeFlipper.onForeground();
    }

    @Override
    public void fetchCachedData(FirstPageItem firstPageItem, NodeCallback nodeCallback) {

    }

    /**
     * 设置背景
     */
    public void setBackground() {
        dataCenterLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_bg));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }

        // The URL is stored as the title bar's tag for onClick. Without a usable URL, no listener
        // is added here and the more layout is not shown.
        setVisibility(View.VISIBLE);
        titleView.setText(entity.title);
        imageUrl = entity.iconUrl;
        String url = entity.url;
        if (isValidText(url)) {
            titleBar.setTag(url);
            titleBar.setOnClickListener(this);
            titleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg));
            moreLayout.setVisibility(View.VISIBLE);
        }

        ScdjConfigLoader.loadConfig(HexinApplication.getInstance(), "");
        // loadImage reads imageUrl, so it must come after the assignment above.
        loadImage();
    }
}
