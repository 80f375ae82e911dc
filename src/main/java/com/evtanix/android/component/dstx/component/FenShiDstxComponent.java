package com.evtanix.android.component.dstx.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.VerticalScrollTextView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DstxHistoryCache;
import unnamed.DstxVisibilityListener;
import unnamed.StockItem;

/**
 * The short-term alert line (短线提醒) in the stock page's headline: flips through the kept
 * alerts that name the stock on show, newest first, and tells its listener whether there is any.
 */
public class FenShiDstxComponent extends VerticalScrollTextView {

    private DstxVisibilityListener visibilityListener;

    public FenShiDstxComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDSTXShowOrCloseListener(DstxVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Shows the alerts of the stock; with none the line is hidden through the listener.
     */
    public void show(StockItem stock) {
        List<String> alerts = new ArrayList<String>();
        if (stock != null) {
            List<String> records = DstxHistoryCache.getInstance().getList();
            for (int i = records.size() - 1; i >= 0; i--) {
                String record = records.get(i);
                if (record != null && (contains(record, stock.name) || contains(record, stock.code))) {
                    alerts.add(record);
                }
            }
        }
        stopFlipping();
        removeAllViews();
        setWithList(alerts);
        setDstxTheme();
        startNowFlipping();
        if (visibilityListener != null) {
            visibilityListener.showDSTX(!alerts.isEmpty());
        }
    }

    private static boolean contains(String text, String part) {
        return !TextUtils.isEmpty(part) && text.contains(part);
    }

    public void stopScroll() {
        stopFlipping();
    }

    public void setDstxTheme() {
        setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }
}
