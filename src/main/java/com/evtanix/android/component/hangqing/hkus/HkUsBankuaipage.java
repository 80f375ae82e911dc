/*
 * Hosts the sector header above a tab content area and lets the header's board type drive the
 * page. A 4098 board gets a visible refresh button wired to re-request data, while other boards
 * hide it, and the statistics id names the board kind. headView is bound in onFinishInflate, and
 * the foreground and id callbacks dereference it.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ContainerInfo;
import unnamed.StatisticsUtil;

/**
 * 港美股板块页面
 */
public class HkUsBankuaipage extends GGBasePage implements ContainerInfo {

    private HkUsBankuaiHeadView headView;
    private TabContentView tabContent;

    public HkUsBankuaipage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsBankuaipage(Context context) {
        super(context);
    }

    public HkUsBankuaipage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headView = (HkUsBankuaiHeadView) findViewById(R.id.price_title);
        tabContent = (TabContentView) findViewById(R.id.tabcontent);
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        // On every foreground the nav bar, if present, is pointed at the current page. The refresh
        // button is then rebuilt from the header's current board type.
        if (naviBar != null) {
            naviBar.setCurrentFrameid(MiddlewareProxy.getCurrentPageId());
            naviBar.setFillperViewIndex(1);
        }
        updateRefreshButton();
    }

    private void updateRefreshButton() {
        if (headView.isHkBankuai()) {
            if (naviBar != null) {
                // Refresh re-queues the header request and sends event 6 to the tab content. Only
                // after both are queued does it call requestFlush(true).
                naviBar.setOnRefreshClickListener(new AnimationLabelNaviBar.OnRefreshClickListener() {
                    @Override
                    public void onRefresh() {
                        headView.request();
                        tabContent.dispatchEvent(6);
                        MiddlewareProxy.requestFlush(true);
                        StatisticsUtil.sendClickEvent("refresh", true);
                    }
                });
                View view = naviBar.findViewById(R.id.refreshButton);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (naviBar != null) {
                View view = naviBar.findViewById(R.id.refreshButton);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public String onComponentCreateCbasId(String cbasId) {
        // Ignores the given cbasId. It returns "list_ganggubankuai" for a 4098 board and
        // "list_meigubankuai" otherwise.
        StringBuilder sb = new StringBuilder();
        sb.append("list_");
        sb.append(headView.isHkBankuai() ? "ganggubankuai" : "meigubankuai");
        return sb.toString();
    }

    @Override
    public void setOnFenShiTitleBarTextChangeAndHangQingDataArriveListener(){
        // When naviBar is still null, looks it up by id under the root view and keeps it only if
        // it is an AnimationLabelNaviBar. The header then gets naviBar as its change listener,
        // which is null if the lookup failed.
        if(naviBar == null){
            View paremtView = getRootView();
            if(paremtView != null){
                View naviBarView = paremtView.findViewById(R.id.navi_bar);
                if(naviBarView instanceof AnimationLabelNaviBar){
                    naviBar = (AnimationLabelNaviBar)naviBarView;
                }
            }

        }
        if(headView != null){
            headView.setOnFenShiZhangDieChangeListener(naviBar);
        }
    }
}
