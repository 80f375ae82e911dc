/*
 * A LinearLayout page whose page and container callbacks have empty bodies or return fixed values,
 * so it keeps no state and does nothing on lifecycle events. Its one active part is
 * getTitleStruct, which gives the title bar a text button that fires an action request through
 * MiddlewareProxy.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class OpenEndedFundNaviBar extends LinearLayout implements View.OnClickListener, PageComponent, unnamed.BaseComponentContainer {
    public OpenEndedFundNaviBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Returns 0 for every notification without reading it.
     */
    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
    public void onClick(View view) {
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
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(unnamed.BridgeMessage bridgeMessage) {
    }

    @Override
    public void unlock() {
    }

    /**
     * Builds a new TitleStruct and button on each call. The click forwards a fixed action request
     * and reads no state from this view.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View view = unnamed.ViewFactory.createTextButton(getContext(), "介绍");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiddlewareProxy.executorAction(new unnamed.ActionRequest(1, 2974));
            }
        });
        titleStruct.setActionView(view);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public OpenEndedFundNaviBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OpenEndedFundNaviBar(Context context) {
        super(context);
    }
}
