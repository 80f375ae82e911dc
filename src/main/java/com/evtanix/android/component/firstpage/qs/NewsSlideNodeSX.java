/*
 * Variant of the inherited news slide node that adds a title view: it wires the inherited flipper
 * and adapter to its own layout, shows the entity title, opens one fixed resource URL on any item
 * click, and recolors the title when the theme changes.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewFlipper;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FirstPageItem;

/**
 * 首页快讯
 */
public class NewsSlideNodeSX extends NewsSlideNodeQs {
    private TextView titleView;
    public NewsSlideNodeSX(Context context) {
        super(context);
    }

    public NewsSlideNodeSX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        // Fills the inherited textFlipper and adapter fields; titleView is looked up last and
        // stays null until this runs.
        textFlipper = (TextViewFlipper) findViewById(R.id.text_flipper);
        textFlipper.setOnItemClickListener(this);
        adapter = new FlipperAdapter();
        textFlipper.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onItemClick(final int position) {
        if (position < 0) {
            return;
        }
        // Every non-negative position leads to the same target, since both the URL and the page
        // title come from string resources.
        String url = getResources().getString(R.string.firstpage_news_slide_node_jumpurl);
        String title = getResources().getString(R.string.firstpage_news_slide_node_jumppage_title);
        if (!TextUtils.isEmpty(url)) {
            JumpUtils.jumpWithCheck(MiddlewareProxy.getHexin(), url, title, true);
        }
    }
    @Override
    public void setEnity(FirstPageItem entity) {
        this.entity = entity;
        if(entity == null){
            return;
        }
        // An empty title leaves whatever text the view already shows.
        if(!TextUtils.isEmpty(entity.title)){
            titleView.setText(entity.title);
        }
    }
    
    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
        // Guards against a theme pass that arrives before initViews has found the title view.
        if(titleView != null){
            titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }
    
}
