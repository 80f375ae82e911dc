/*
 * A RelativeLayout page holding one add button that leads to another frame. Clicking btn_add_yyb
 * builds a GotoFrameAction for frame 2012 and hands it to MiddlewareProxy. A runtime BridgeMessage
 * of type 30 whose PageParams value is 6812 redirects to frame 1722 instead. The other page and
 * container callbacks do nothing, and getTitleStruct returns null.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.PageParams;
import unnamed.TitleStruct;

/**
 * 交易组件 选择营业部空页面
 */
public class SalesEmpty extends RelativeLayout
        implements PageComponent, View.OnClickListener, BaseComponentContainer {

    /**
     * Looked up in onFinishInflate and null before the layout has finished inflating, so no code
     * may touch it earlier.
     */
    private Button addButton;

    private TextView tipView;

    public SalesEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SalesEmpty(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {
        // The checks run left to right, so the PageParams cast is reached only for a non-null
        // message of type 30; any other message leaves the page where it is.
        if (bm != null && bm.getType() == 30 && ((PageParams) bm.getData()).getValue() == 6812) {
            GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 1722);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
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

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_yyb: {
                openAddYyb();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the child views exist, which is why the button is found and
        // given this listener here rather than in a constructor.
        addButton = (Button) findViewById(R.id.btn_add_yyb);
        addButton.setOnClickListener(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    private void openAddYyb() {
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2012);
        // The target frame gets a BridgeMessage(0, -1) as its parameter, and the action is flagged
        // not to run on the UI thread before MiddlewareProxy executes it.
        BridgeMessage bm = new BridgeMessage(0, -1);
        gotoFrameAction.setParam(bm);
        gotoFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);

    }

}
