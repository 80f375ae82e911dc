package com.evtanix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtanix.plat.android.HexinApplication;

/**
 * Screen off starts the trade-session timeout like leaving the app does; screen on closes the
 * trade session when that timeout has run out, as returning to the app does.
 */
public class QuitWeiTuoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !(context.getApplicationContext() instanceof HexinApplication)) {
            return;
        }
        HexinApplication application = (HexinApplication) context.getApplicationContext();
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            application.restartWeiTuoTimer();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            application.closeWeiTuoSession();
        }
    }
}
