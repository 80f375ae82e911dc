/*
 * Reacts to connectivity-change broadcasts by driving the push service. If no PushService instance
 * is running, it starts one. Otherwise it disconnects when there is no active network. When a
 * connected network is present, it passes on a type code of 1 for wifi, 2 for mobile or 0 for
 * anything else, after LoginUtil.resolveNetworkType adjusts that code.
 */
package com.evtanix.android.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtanix.android.push.connection.PushService;

import unnamed.LoginUtil;
import unnamed.PushIntents;
import unnamed.PushLogger;

import java.util.Locale;

/**
 * 监听网络变化的广播类
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private final String TAGS = "PUSH_BROADCAST_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.debug(TAGS, new Object[]{"onReceive ConnectionChangeReceiver, ConnectionChangeReceiver is " + this});
        if ((intent == null)
                || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            PushLogger.error(TAGS, "onReceive ConnectionChangeReceiver error....");

            return;
        }
        PushService service = PushService.getInstance();
        if (service == null) {
            // The service is only started here. This broadcast's network state is not passed on,
            // because there is no instance yet to receive it.
            context.startService(PushIntents.buildStartIntent(context, ""));
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);


        if (cm == null) {
            // Without a ConnectivityManager the network is reported as type 0, and the connection
            // is not dropped.
            service.setNetworkType(0);
            return;
        }
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo == null) {
            service.disconnect();
            PushLogger.debug(TAGS, new Object[]{"network disconnect"});
        } else {
            String netName = activeInfo.getTypeName();
            int type = 0;
            // For example, "WIFI" matches case-insensitively and gives 1, and "mobile_supl"
            // contains "mobile" and gives 2.
            if ((netName != null) && (netName.equalsIgnoreCase("wifi"))) {
                type = 1;
            } else if ((netName != null)
                    && (netName.toLowerCase(Locale.ROOT).contains("mobile"))) {
                type = 2;
            }
            type = new LoginUtil(context).resolveNetworkType(type, activeInfo);
            // An active network that is not yet connected neither updates the type nor
            // disconnects.
            if (activeInfo.isConnected()) {
                service.setNetworkType(type);
            }
            PushLogger.debug(TAGS, new Object[]{"network connect network type = " + netName});

        }
    }
}
