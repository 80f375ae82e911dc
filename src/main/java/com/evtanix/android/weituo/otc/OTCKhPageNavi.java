/*
 * Provides a plain container page that shows a back button and title, hides the bottom bar, and
 * paints itself with the themed global background once inflated. All other lifecycle, lock and
 * parameter callbacks from PageComponent and BaseComponentContainer do nothing. onMenuItemSelected
 * reports the item as not handled, and OnNotifyProcess returns 0.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;

public class OTCKhPageNavi extends LinearLayout implements PageComponent, BaseComponentContainer {

    public OTCKhPageNavi(Context context) {
        super(context);
    }

    public OTCKhPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTCKhPageNavi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new TitleStruct is built on each call, with only the back and title visibility set.
        TitleStruct tru = new TitleStruct();
        tru.setBackVisible(true);
        tru.setTitleVisible(true);
        return tru;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        applyTheme();
    }

    /**
     * Called only from onFinishInflate, so the background colour is read from the theme once.
     */
    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

    }

    @Override
    public void unlock() {

    }

}
