/*
 * Title bar whose right button, when tapped, runs a GotoFrameAction built with 1 and 2299 through
 * MiddlewareProxy.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.GotoFrameAction;

public class SimpleSearchTitleNavi extends RelativeLayout implements View.OnClickListener {

    //搜索按钮
    public Button titleRightButton;

    public SimpleSearchTitleNavi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleSearchTitleNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSearchTitleNavi(Context context) {
        super(context);
    }
    @Override
    public void onClick(View v) {
        // Only the right button reacts; this listener is attached to nothing else.
        if(v == titleRightButton) {
            GotoFrameAction stockAction = new GotoFrameAction(1, 2299);
            MiddlewareProxy.executorAction(stockAction);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The button is optional; without R.id.navi_title_right in the layout, no click handling
        // is wired.
        titleRightButton = (Button) findViewById(R.id.navi_title_right);
        if(titleRightButton != null){
            titleRightButton.setOnClickListener(this);
        }
    }
}
