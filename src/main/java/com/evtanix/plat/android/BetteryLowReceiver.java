/*
 * Reacts to the low-battery broadcast by reading the "isautomatic" flag from the
 * electric_setting.dat preferences. When that flag is set, it asks MiddlewareProxy to stop
 * real-time data.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AmLog;

public class BetteryLowReceiver extends BroadcastReceiver {
    
    private static String KEY_AUTOMATIC = "isautomatic";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the receiver doing nothing.
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("electric_setting.dat",
            Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return;
            }
            // A missing key counts as enabled, so real-time data stops unless the flag was stored
            // as false.
            boolean isAuto = sharedPreferences.getBoolean(KEY_AUTOMATIC, true);
            if(isAuto){
                AmLog.logDebug("dianliang", "true");
            }else{
                AmLog.logDebug("dianliang", "false");
            }
           
            if(isAuto){
                AmLog.logDebug("dianliang", "jinrusdidianliangkongzhi");
                MiddlewareProxy.requestStopRealTimeData();
            }
        }
    }
}
