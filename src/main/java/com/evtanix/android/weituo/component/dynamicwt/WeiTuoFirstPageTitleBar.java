/*
 * Title bar with a normal tab, a second trade tab and a jump tab. setLabel records which trade
 * mode is current (PT_TRADE 3 or XY_TRADE 4) and draws the selected or deselected underline on the
 * two trade tabs. Tapping the other trade tab either switches the session account through
 * TradeSessionManager or opens a frame, and tapping the current one does nothing. setLabel needs
 * the tabs found in onFinishInflate, so it must be called after inflation.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.WeituoAccountManager;
import unnamed.TradeSessionManager;
import unnamed.GotoFrameAction;

public class WeiTuoFirstPageTitleBar extends LinearLayout implements View.OnClickListener {
    private TextView tabNormal;
    private TextView tabRzrq;
    private TextView tabJump;
    public static final int PT_TRADE = 3;
    public static final int XY_TRADE = 4;
    /**
     * -1 means no mode has been set yet; with it, both trade tabs always open their frame, because
     * each switch needs the other label.
     */
    public int label = -1;

    public WeiTuoFirstPageTitleBar(Context context) {
        super(context);
    }

    public WeiTuoFirstPageTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoFirstPageTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.tabNormal = findViewById(R.id.tv_tab_normal);
        this.tabRzrq = findViewById(R.id.tv_tab_rzrq);
        this.tabJump = findViewById(R.id.tv_tab_jump);
        this.tabNormal.setOnClickListener(this);
        this.tabRzrq.setOnClickListener(this);
        this.tabJump.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.tabNormal) {
            ptOnclicck();
        } else if (v == this.tabRzrq) {
            xyOnclick();
        } else if (v == this.tabJump) {
            onJumpClick();
            // Clearing the selection leaves the jump tab without a lasting selected state.
            this.tabJump.setSelected(false);
        }
    }

    private void onJumpClick() {
    }

    public void ptOnclicck() {
        // Tapping the tab of the current mode has no effect.
        if (this.label == 3) {
            return;
        }
        this.tabNormal.setSelected(false);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Switches in place, with last argument false, only when a fallback account exists, the
        // current label is 4, and either there is no normal-trade login or the second mode is
        // logged in. Otherwise frame 2602 opens; for example, label -1 always opens the frame.
        if (WeituoAccountManager.getInstance().getCurrentAccountWithFallback(false) != null && this.label == 4 && runtimeDataManager != null && (!runtimeDataManager.isPtLogin() || runtimeDataManager.isRzrqLogin())) {
            TradeSessionManager.getInstance().switchAccount(true, 1, false);
        } else {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
        }
    }

    public void xyOnclick() {
        if (this.label == 4) {
            return;
        }
        this.tabRzrq.setSelected(false);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Mirrors ptOnclicck: switches with last argument true only when an ElFl account exists,
        // the label is 3 and the second mode is not logged in; otherwise frame 2647 opens.
        if (WeituoAccountManager.getInstance().getLatestElFlAccount() != null && this.label == 3 && runtimeDataManager != null && !runtimeDataManager.isRzrqLogin()) {
            TradeSessionManager.getInstance().switchAccount(true, 1, true);
        } else {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2647));
        }
    }

    public void setLabel(int id) {
        this.label = id;
        // Any id other than 3 or 4 is stored but leaves the drawables and selection unchanged;
        // only the chosen tab is marked selected here.
        if (id == 3) {
            this.tabNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.view_wt_firstpage_title_tab_selected_shape));
            this.tabRzrq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.view_wt_firstpage_title_tab_deselect_shape));
            this.tabNormal.setSelected(true);
            return;
        }
        if (id == 4) {
            this.tabRzrq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.view_wt_firstpage_title_tab_selected_shape));
            this.tabNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.view_wt_firstpage_title_tab_deselect_shape));
            this.tabRzrq.setSelected(true);
        }
    }
}
