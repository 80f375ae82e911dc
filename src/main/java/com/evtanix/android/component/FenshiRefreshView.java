/*
 * A header row with a refresh control and a last-update label for the fenshi chart. The curve view
 * and the headline component are injected through setters. A click on the refresh control asks
 * both of them to request data now, and a click from any other view this listener is set on opens
 * the headline's stock diary. Each call is skipped while its target is null. updateRequestTime
 * writes the current time as HH:mm.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 分时图的刷新View
 * 
 */
public class FenshiRefreshView extends LinearLayout implements View.OnClickListener {
    /**
     * One formatter is shared by every instance and uses the default locale at class load.
     */
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    
    private View refreshView;
    private TextView updateTimeView;

    private CurveSurfaceView curveView;
    private FenShiHeadLineComponent headLineComponent;

    public FenshiRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiRefreshView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        refreshView = findViewById(R.id.refreshView);
        refreshView.setOnClickListener(this);
        updateTimeView = (TextView) findViewById(R.id.update_time);
        if (updateTimeView != null) {
            // Placeholder text until updateRequestTime first runs.
            updateTimeView.setText("更新于:--");
        }
    }

    @Override
    public void onClick(View v) {
        // The curve and the headline refresh independently, and either may be unset.
        if (v == refreshView) {
            if (curveView != null) {
                curveView.notifyRequest();
            }
            if (headLineComponent != null) {
                headLineComponent.requestNow();
            }
        } else {
            if (headLineComponent != null) {
                headLineComponent.gotoStockDiary();
            }
        }
    }

    public void setSurfaceView(CurveSurfaceView view) {
        curveView = view;
    }

    public FenShiHeadLineComponent getHkHeadline() {
        return headLineComponent;
    }

    public void setHkHeadline(FenShiHeadLineComponent headLineComponent) {
        this.headLineComponent = headLineComponent;
    }
    
	public void updateRequestTime() {
    	if (updateTimeView != null) {
    		updateTimeView.setText("更新于:" + TIME_FORMAT.format(new Date(System.currentTimeMillis())));
    	}
	}

}
