/*
 * Hosts two child views from the inflated layout, sgt_zj and table, keeps their theme in step with
 * the app theme, and supplies a title bar with a search view on the right. onFinishInflate must
 * run before any theme call, since it looks up both children, themes them once and registers for
 * theme changes. notifyThemeChanged then forwards each change to both children, and
 * onComponentContainerRemove unregisters the listener.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.ThemeListener;
import unnamed.TitleStruct;

public class HangQingSGTPage extends LinearLayout implements BaseComponentContainer, ThemeListener {

    private HangqingHgtOrSgtMoneyRequest sgtZj;

    private HangQingHgtOrSgtTable table;

    public HangQingSGTPage(Context context) {
        super(context);
    }

    public HangQingSGTPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews(){
        sgtZj = (HangqingHgtOrSgtMoneyRequest) findViewById(R.id.sgt_zj);
        table = (HangQingHgtOrSgtTable) findViewById(R.id.table);
    }

    /**
     * Needs initViews to have run, as both fields are null until then.
     */
    private void applyTheme(){
        sgtZj.initTheme();
        table.initTheme();
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Inflated with no parent, so the cast needs the layout's root to be a LinearLayout.
        View titleView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_title_search, null, false);
        titleStruct.setRightView((LinearLayout) titleView);
        titleStruct.setRightViewFill(true);
        return titleStruct;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // Undoes the registration made in onFinishInflate, so a removed page no longer gets theme
        // callbacks.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyTheme();
        ThemeManager.addThemeChangeListener(this);
    }

}
