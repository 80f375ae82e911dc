/*
 * Runs push commands delivered as intents on the IntentService worker thread. Each check in
 * onHandleIntent is independent, so an intent that matches several checks runs every matching
 * handler in this order: register, received and read reports to the helper's reporter, then start,
 * stop, restart and heartbeat. Last comes the wake-lock release for intents from
 * IPushMethodReceiver. Start, restart and heartbeat attach this service to PushStackHelper before
 * registering the push stacks with PushManager. The static methods pass tag and lifecycle calls
 * straight to PushManager, and launchService routes any intent to this service.
 */
package com.evtanix.service.push;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;

import unnamed.PushLog;
import unnamed.PushMessageUtils;
import com.evtanix.push.core.base.PushStack;
import unnamed.PushStackHelper;

public class IPushMessageHandleService extends IntentService {

    private PushStackHelper pushManager;

    public IPushMessageHandleService(String name) {
        super(name);
    }

    public IPushMessageHandleService() {
        super(IPushMessageHandleService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The singleton is fetched again for each intent, and the register, received and read
        // handlers read its reporter through this field, so it must be set first.
        pushManager = PushStackHelper.getInstance();

        PushLog.i("onStartCommand");
        if (PushMessageUtils.isPostRegister(intent)) {
            PushLog.i("isPostRegister or unregister");
            handleRegister(intent);
        }

        if (PushMessageUtils.isPostReceived(intent)) {
            PushLog.i("isPostReceived");
            handleReceived(intent);
        }

        if (PushMessageUtils.isPostRead(intent)) {
            PushLog.i("isPostRead");
            handleRead(intent);
        }

        if (PushMessageUtils.isStartPush(intent)) {
            PushLog.i("isStartPush");
            pushManager.attach(this);
            startPushStack();
        }

        if (PushMessageUtils.isStopPush(intent)) {
            PushLog.i("isStopPush");
            stopPushStack();
        }

        if (PushMessageUtils.isRestartPush(intent)) {
            PushLog.i("isRestartPush");
            pushManager.attach(this);
            restartPush(intent);
        }

        if (PushMessageUtils.isHeartBeat(intent)) {
            PushLog.i("onStartCommand isHeartBeat...");
            pushManager.attach(this);
            startPushStack();
        }

        // This check stays last so the wake lock taken by startWakefulService is held until every
        // other command for this intent has run.
        if (PushMessageUtils.isFromReceiver(intent)) {
            PushLog.i("onStartCommand isFromReceiver...");
            PushLog.i("onStartCommand completeWakefulIntent...");
            IPushMethodReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * The intent is not read, so a restart does the same work as a start.
     */
    private void restartPush(Intent intent) {
        startPushStack();
    }

    /**
     * 注册命令处理
     */
    private void handleRegister(@Nullable Intent intent) {
        try {
            String postToken = intent.getStringExtra("com.evtanix.action.post.token");
            String postDevice = intent.getStringExtra("com.evtanix.action.post.device");
            String postFlag = intent.getStringExtra("com.evtanix.action.post.flag");
            // Missing extras are passed on as null. Any exception from the reporter is logged, and
            // the remaining checks still run.
            pushManager.reporter.register(this, postToken, postDevice, postFlag);
        } catch (Exception e) {
            PushLog.e(e, "post register error");
        }
    }

    /**
     * 消息回执命令处理
     */
    private void handleReceived(@Nullable Intent intent) {
        try {
            String msgId = intent.getStringExtra("com.evtanix.action.post.msg.id");
            pushManager.reporter.received(this, msgId);
        } catch (Exception e) {
            PushLog.e(e, "post received error");
        }

    }

    /**
     * 消息读回执处理
     */
    private void handleRead(@Nullable Intent intent) {
        try {
            String msgId = intent.getStringExtra("com.evtanix.action.post.msg.id");
            pushManager.reporter.read(this, msgId);
        } catch (Exception e) {
            PushLog.e(e, "post read error");
        }

    }

    private void startPushStack() {
        startPush();
    }

    private void stopPushStack() {
        stopPush();
    }

    public static void startPush() {
        PushStackHelper helper = PushStackHelper.getInstance();
        // With null stacks, this logs and returns without registering. Otherwise slots 0 and 1 are
        // passed separately, along with the full list and the device id, so the array must hold at
        // least two stacks.
        if (helper.pushStacks == null){
            PushLog.e("IPush PushStack is empty，registerPush error! please retry...");
            return;
        }
        PushStack[] stacks = helper.pushStacks;
        PushManager.getInstance().registerPush(helper.getPushStacks(), stacks[0], helper.deviceId, stacks[1]);
    }

    public static void stopPush() {
        PushManager.getInstance().stopPush();
    }


    public static void addTag(String tag) {
        PushManager.getInstance().addTag(tag);
    }

    public static void removeTag(String tag) {
        PushManager.getInstance().removeTag(tag);
    }

    public static void pausePush() {
        PushManager.getInstance().pausePush();
    }

    public static void resumePush() {
        PushManager.getInstance().resumePush();
    }

    public static void clearPush() {
        PushManager.getInstance().clearPush();
    }

    public static void resetPush() {
        PushManager.getInstance().resetPush();
    }


    /**
     * 发送指令到该Service上
     */
    public static void launchService(Context context, @Nullable Intent intent) {
        // The caller's intent is re-addressed in place, so its extras reach this service; the
        // intent must be non-null.
        intent.setComponent(new ComponentName(context, IPushMessageHandleService.class));
        context.startService(intent);
    }
}
