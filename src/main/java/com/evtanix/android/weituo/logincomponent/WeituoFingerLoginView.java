/*
 * Fingerprint login form that adds a callback listener to the shared show and hide behavior; the
 * listener is stored by its setter and replaced by each later call.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ClientCallbackHost;

/** The fingerprint form of the login component (type 8). */
public class WeituoFingerLoginView extends LoginComponentView {
    private ClientCallbackHost.Callback callBackListener;

    public void setWeituoCallBackListener(ClientCallbackHost.Callback listener) {
        callBackListener = listener;
    }

    public WeituoFingerLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
