package com.evtanix.znkflib.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evtanix.znkflib.EntranceInfo;
import com.evtanix.znkflib.IClientCallBack;
import com.evtanix.znkflib.IFitSystemWindowCallBack;
import com.evtanix.znkflib.IGoBackListener;
import com.evtanix.znkflib.IZnkfCallBackListener;
import com.evtanix.znkflib.support.lifecycle.LifecycleListener;

/**
 * 智能客服的入口控件
 *
 */

public abstract class BaseZnkfView extends RelativeLayout implements LifecycleListener {

    /**
     * Set from the constructor argument. Every constructor chains into the three-argument one, so
     * it is always assigned there.
     */
    public Context context;

    public final static String TAG_ZNKFVIEW = "view_znkf";

    public final static String TAG = "ZnkfView";

    public final static String SWITCH_CLOSE = "0";

    /**
     * Chains with null attributes and a zero default style, like inflation without XML attributes.
     */
    public BaseZnkfView(Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public BaseZnkfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseZnkfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /** The entrance and the app's data callback, as the page set them (the chat would open the one and ask the other). */
    public EntranceInfo entranceInfo;
    public IClientCallBack clientCallBack;

    /**
     * The entrance and the data callback are kept; the other setters and lifecycle hooks below are empty in this
     * base class. Calls to them have no effect unless a subclass overrides them.
     */
    public void setEntranceInfo(EntranceInfo entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public void setClientCallBackListener(IClientCallBack clientCallBack) {
        this.clientCallBack = clientCallBack;
    }

    public void setGoBackListener(IGoBackListener goBackListener) {

    }

    public void setZnkfCallBackListener(IZnkfCallBackListener znkfCallBackListener) {

    }

    public void setFitSystemWindowCallBack(IFitSystemWindowCallBack fitSystemWindowCallBack) {

    }

    public void goBack() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {

    }
}
