/*
 * A HandlerService that passes push commands on to IPushMessageHandleService. Start, heartbeat and
 * restart intents are re-addressed to that service with their extras unchanged. A stop intent, or
 * this service's own destruction, sends it a newly built stop command. Intents from
 * IPushMethodReceiver release their wake lock once the other commands are done, and binding is not
 * supported.
 */
package com.evtanix.service.push;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.evtanix.service.push.util.HandlerService;

import unnamed.PushLog;
import unnamed.PushMessageUtils;

public class IPushService extends HandlerService {

    public IPushService(String name) {
        super(name);
    }

    public IPushService() {
        super(IPushService.class.getSimpleName());
    }


    @Override
    public void handleIntent(@Nullable Intent intent) {
        PushLog.i("onStartCommand");
        if (PushMessageUtils.isStartPush(intent)) {
            PushLog.i("isStartPush");
            startHeartbeat(intent);
        }

        if (PushMessageUtils.isHeartBeat(intent)) {
            PushLog.i("isHeartBeat");
            PushLog.i("onStartCommand isHeartBeat...");
            startHeartbeat(intent);
        }

        if (PushMessageUtils.isStopPush(intent)) {
            PushLog.i("IPushService isStopPush");
            getThreadName();
        }

        if (PushMessageUtils.isRestartPush(intent)) {
            PushLog.i("IPushService isRestartPush");
            restartPushService(intent);
        }

        // Runs after the start, heartbeat, stop and restart checks, so the receiver's wake lock
        // covers the forwarding.
        if (PushMessageUtils.isFromReceiver(intent)) {
            PushLog.i("IPushService onStartCommand isFromReceiver...");
            IPushMethodReceiver.completeWakefulIntent(intent);
        }
    }

    private void startPushMessageService(@Nullable Intent intent) {
        // The incoming intent is re-targeted in place, so every extra it holds reaches the message
        // service.
        intent.setComponent(new ComponentName(this, IPushMessageHandleService.class));
        startService(intent);
    }

    private void startHeartbeat(Intent intent) {
        startPushMessageService(intent);
    }

    private void restartPushService(Intent intent) {
        startPushMessageService(intent);
    }


    /**
     * 向消息处理服务发送停止推送指令
     */
    private void getThreadName(){
        // A bare intent with no component and no from flag; startPushMessageService sets the
        // component.
        Intent stopIntent = new Intent();
        // The command is stored under "com.evtanix.push.action.push", while the receiver writes its
        // commands under "com.evtanix.push.action".
        stopIntent.putExtra("com.evtanix.push.action.push", "com.evtanix.action.push.stop");
        startPushMessageService(stopIntent);
    }

    @Override
    public void onDestroy() {
        // The stop command is queued for the message handling service, which runs in the app's
        // process, so the process goes on.
        getThreadName();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
