/*
 * Chart page that binds the CurveSurfaceView with id curveview after inflation; the overlay
 * container reads it through getCurveSurfaceView to request data and switch it between foreground
 * and background.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

public class SelfCodeDpOverLayCurveBasePage extends LinearLayout {
    private CurveSurfaceView curveSurfaceView;

    public SelfCodeDpOverLayCurveBasePage(Context context) {
        super(context);
    }

    public SelfCodeDpOverLayCurveBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfCodeDpOverLayCurveBasePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until onFinishInflate has run.
     */
    public CurveSurfaceView getCurveSurfaceView() {
        return this.curveSurfaceView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.curveSurfaceView = (CurveSurfaceView) findViewById(R.id.curveview);
    }
}
