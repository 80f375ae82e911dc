/*
 * A page component whose only visible contribution is a title-bar button. After inflation it looks
 * up that button, registers itself as the click listener and hides it in its own layout.
 * getTitleStruct later detaches the same button and hands it to the title struct as a visible,
 * enabled custom view. A click asks the middleware to go to frame 3049 with a sub-state message
 * carrying "userclass". The other page and container lifecycle callbacks do nothing, and both menu
 * handling and the bottom bar report false.
 */
package com.evtanix.android.weituo.jhlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;

public class JHLCkhPageNavi extends LinearLayout implements PageComponent, View.OnClickListener, BaseComponentContainer {

    /**
     * Set in initDjButton during onFinishInflate; getTitleStruct and onClick both dereference or
     * compare it, so they rely on inflation having finished first.
     */
    private Button djButton = null;

    public JHLCkhPageNavi(Context context) {
        super(context);
    }

    public JHLCkhPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initDjButton();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Hidden within this page's own layout; getTitleStruct later gives the same button object to
     * the title struct, flagged visible and enabled.
     */
    private void initDjButton() {
        djButton = (Button) findViewById(R.id.btnDj);
        djButton.setOnClickListener(this);
        djButton.setVisibility(View.GONE);
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A view can have only one parent, so the button is detached from wherever it currently
        // sits before being handed over; repeated calls keep reusing the single button.
        if (djButton.getParent() != null) {
            ((ViewGroup) djButton.getParent()).removeView(djButton);
        }

        titleStruct.setCustomView(djButton);
        titleStruct.setCustomViewVisible(true);
        titleStruct.setCustomViewEnabled(true);
        return titleStruct;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String contentString) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onClick(View v) {
        // Only clicks coming from the title-bar button navigate; clicks from any other view are
        // ignored.
        if (v == djButton) {
            // The target frame receives a SubStateMessage built from 0 and "userclass" as its
            // parameter.
            ActionRequest2 gotoFrameAction = new GotoFrameAction(1, 3049);
            gotoFrameAction.setParam(new SubStateMessage(0, "userclass"));
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

}
