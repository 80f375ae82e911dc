package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.moni.HXMoniSlideView;
import com.evtanix.plat.android.R;

import unnamed.AccountNavigator;
import unnamed.ShowZCInfoChangeListener;

/**
 * The fund account's row at the end of the holdings list: synced it opens the fund account and
 * can be slid open to remove the binding; not synced it only says so.
 */
public class ZCListIfundSlideView extends HXMoniSlideView implements ShowZCInfoChangeListener {

    private ZCListYKHuiZongView huiZongView;

    public ZCListIfundSlideView(Context context) {
        super(context);
    }

    public ZCListIfundSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZCListYKHuiZongView(ZCListYKHuiZongView view) {
        huiZongView = view;
    }

    public void initTheme() {
        findViewById(R.id.chicang_item_content).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));
        ((TextView) findViewById(R.id.ifund_item_name)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ifund_item_state)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_light_color));
    }

    public void initData() {
        boolean synced = AccountNavigator.hasSyncedIfund();
        ((TextView) findViewById(R.id.ifund_item_state)).setText(synced ? "已同步" : "未同步");
        setCanBeOpened(synced);
    }

    public boolean isItemCanClicked() {
        return AccountNavigator.hasSyncedIfund();
    }

    /** Removes the fund account's binding; the list's summary no longer counts it. */
    public void removeBindJiJinAccout() {
        AccountNavigator.removeIfundBinding();
        initData();
        if (huiZongView != null) {
            huiZongView.updateShowViewAfterSysnIfund();
        }
    }

    public void destory() {
        scrollTo(0, 0);
    }

    @Override
    public void notifyShowZCInFoChange(boolean visible) {
    }
}
