/*
 * A LinearLayout page component whose only work happens after inflation: it paints the global
 * background colour and hides its navigation button bar when the function flag "rzrq_zjmmxg" reads
 * 10000. All other page lifecycle callbacks do nothing, and OnNotifyProcess always returns 0.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ButtonBarWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class RzrqChangePasswordPageNavi extends LinearLayout implements PageComponent {

    private ButtonBarWeituo buttonBar;
    public RzrqChangePasswordPageNavi(Context context) {
        super(context);
    }

    /**
     * Must run after inflation, since findViewById finds navi_buttonbar only once the children
     * exist; onFinishInflate is its only caller.
     */
    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        buttonBar = (ButtonBarWeituo) findViewById(R.id.navi_buttonbar);
        // The fallback passed to getFunctionValue equals the compared value, so an unset flag also
        // hides the bar; only a configured value other than 10000 keeps it visible.
        if(10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_zjmmxg",10000)){
            buttonBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public RzrqChangePasswordPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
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
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void unlock() {
    }
}
