/*
 * A wakeful broadcast receiver that keeps the push services running. A heartbeat extra or boot
 * completion starts both services when IPushService is not running, and package removal or
 * shutdown sends IPushService a stop intent when it is. The heartbeat extra is checked before the
 * broadcast action, so it takes precedence. Every intent sent from here carries the methodreceiver
 * from flag, which is what leads the services to call completeWakefulIntent and release the wake
 * lock.
 */
package com.evtanix.service.push;

import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import unnamed.PushLog;
import unnamed.PushMessageUtils;
import unnamed.ServiceUtils;

public class IPushMethodReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String broadcast = intent.getAction();
        String actionExtra = intent.getStringExtra("com.evtanix.push.action");
        PushLog.i("onReceive Action: %s", broadcast);
        PushLog.i("onReceive actionExtra: %s", actionExtra);

        if(PushMessageUtils.isHeartbeatAction(actionExtra)){
            String from = intent.getStringExtra("com.evtanix.push.flag.from");
            PushLog.i("Action.heart.beating ,from %s", from);
            startPushServiceIfDead(context);
        } else if(TextUtils.equals(broadcast, Intent.ACTION_BOOT_COMPLETED)) {
            startPushServiceIfDead(context);
        } else if (TextUtils.equals(broadcast, Intent.ACTION_PACKAGE_REMOVED)) {
            stopPushServiceIfAlive(context);
        } else if(TextUtils.equals(broadcast, "android.intent.action.ACTION_SHUTDOWN")){
            stopPushServiceIfAlive(context);
        }
    }

    private boolean isPushServiceAlive(Context context) {
        // Liveness is decided by whether IPushService is running, as reported by ServiceUtils.
        return ServiceUtils.isServiceRunning(context, IPushService.class);
    }

    private void stopPushServiceIfAlive(Context context) {
        if (isPushServiceAlive(context)) {
            PushLog.i("Pushservice isAlive. ");
            // The stop intent carries the receiver's from flag, so it is sent the same way as the
            // heartbeat intents.
            Intent intent = createStopServiceIntent(context);
            startWakefulService(context, intent);
        } else{
            PushLog.w("Pushservice is already dead ");
        }
    }

    private void startPushServiceIfDead(Context context) {
        // Only IPushService is checked. When it is down, both services get a heartbeat intent, and
        // each intent holds its own wake lock.
        if (!isPushServiceAlive(context)) {
            PushLog.w("Pushservice isDead. ");
            Intent intent = createPushServiceIntent(context);
            startWakefulService(context, intent);

            intent = createHandleServiceIntent(context);
            startWakefulService(context, intent);
        } else {
            PushLog.i("Pushservice isAlive. ");
        }
    }

    private Intent createHandleServiceIntent(Context context) {
        return createHeartbeatIntent(context, IPushMessageHandleService.class);
    }

    private Intent createPushServiceIntent(Context context) {
        return createHeartbeatIntent(context, IPushService.class);
    }

    private Intent createStopServiceIntent(Context context){
        return createStopIntent(context, IPushService.class);
    }

    private Intent createHeartbeatIntent(Context context, Class<?> clazz) {
        return createIntent(context, clazz, "com.evtanix.push.action.heartbeat");
    }

    private Intent createStopIntent(Context context, Class<?> clazz) {
        return createIntent(context, clazz, "com.evtanix.action.push.stop");
    }

    /**
     * For example, createHeartbeatIntent(ctx, IPushService.class) gives an explicit intent whose
     * from flag is "com.evtanix.flag.from.methodreceiver" and whose action extra is
     * "com.evtanix.push.action.heartbeat".
     */
    private Intent createIntent(Context context, Class<?> clazz, String action) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("com.evtanix.push.flag.from", "com.evtanix.flag.from.methodreceiver");
        intent.putExtra("com.evtanix.push.action", action);
        return intent;
    }
}
