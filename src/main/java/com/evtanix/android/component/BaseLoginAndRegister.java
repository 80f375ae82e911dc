/*
 * A LinearLayout base for login and registration views that receives third-party SDK callbacks.
 * Each callback only writes a line to the AM_LOGIN log, so a subclass must override it to act on a
 * result.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.Logger;
import unnamed.ThirdSdkCallbacks;

public class BaseLoginAndRegister extends LinearLayout implements ThirdSdkCallbacks.ThirdSdkListener {
    protected static final String TAG = "BaseLoginAndRegister";

    public BaseLoginAndRegister(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public BaseLoginAndRegister(Context context) {
        super(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code, result code and intent are ignored.
        Logger.c("AM_LOGIN", "BaseLoginAndRegister onActivityResult ");
    }

    @Override
    public void onThirdSDKRequestFail(int responseCode, String errorMessage) {
        // Only the method name is logged, not the error message.
        Logger.c("AM_LOGIN", "BaseLoginAndRegister onThirdSDKRequestFail ");
    }

    @Override
    public void onThirdSDKRequestSuccess(int responseCode, Object result) {
        // The result object is not logged; like the cancel callback, only the response code is
        // appended.
        Logger.c("AM_LOGIN", (new StringBuilder())
                .append("BaseLoginAndRegister onThirdSDKRequestSuccess responseCode=")
                .append(responseCode)
                .toString());
    }

    @Override
    public void onThirdSDKRequestCancel(int responseCode) {
        Logger.c("AM_LOGIN", (new StringBuilder())
                .append("BaseLoginAndRegister onThirdSDKRequestCancel responseCode=")
                .append(responseCode)
                .toString());
    }
}
