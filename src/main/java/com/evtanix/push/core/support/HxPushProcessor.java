package com.evtanix.push.core.support;

import android.util.Log;

import com.evtanix.push.core.HxPush;
import com.evtanix.push.core.base.PushResponse;
import com.evtanix.push.core.base.PushResult;

/**
 * What the push core does with push events (HxPush.Builder.setPushProcessor); the app overrides
 * what it handles itself. A clicked notification's message goes through HxPush's process
 * actions; a register result is logged.
 */
public class HxPushProcessor {

    private static final String TAG = "HxPushProcessor";

    public void parseNotificationMessageClicked(PushResponse pushResponse) {
        HxPush.dispatch(pushResponse);
    }

    public void parseReceiveRegisterResult(PushResult pushResult) {
        if (pushResult != null) {
            Log.d(TAG, "register result " + pushResult.getResultCode() + " from " + pushResult.fromPlatform());
        }
    }
}
