/*
 * Bound-account login form; beyond the shared show and hide behavior it only holds a flag, set
 * from outside, for whether a fingerprint should be saved.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;

/** The bound-account form of the login component (type 2). */
public class WeituoBindingLoginView extends LoginComponentView {
    private boolean needSaveFingerprint;

    public void setNeedSaveFingerprint(boolean needSaveFingerprint) {
        this.needSaveFingerprint = needSaveFingerprint;
    }

    public WeituoBindingLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
