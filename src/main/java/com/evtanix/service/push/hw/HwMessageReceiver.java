/*
 * Receives HMS push callbacks and passes each one to the shared PushStack from PushManager. Until
 * the stack exists, clicked-notification and pass-through messages are wrapped in
 * HwMessageAdapter, queued in PendingMessageCache, and stack setup is started. onToken registers
 * the token and then replays the queue. On replay, clicks are told apart from pass-through
 * messages by a boolean flag stored in the message's own Bundle.
 */
package com.evtanix.service.push.hw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;

import unnamed.PendingMessageCache;
import unnamed.PushLog;
import com.evtanix.service.push.PushManager;
import unnamed.PushMessageData;
import com.evtanix.push.core.base.PushStack;
import unnamed.PushStackHelper;

/**
 * 项目：推送通知
 * 消息接收者
 */
public class HwMessageReceiver extends PushReceiver {
    /**
     * Bundle key that marks a queued message as a notification click. Only onEvent sets it, and
     * only the replay in onToken reads it.
     */
    private final String eventCacheKey = "Eventcache";

    /**
     * Looked up on every call rather than stored, because the stack may be created between
     * callbacks.
     */
    public PushStack getPushStack() {
        return PushManager.getInstance().getPushStack();
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        PushLog.info("event: %s", event.name());
        PushLog.info("Clicked a notification message. Content is %s", extras.toString());
        // The payload comes in the pushMsg extra. Without it the event is dropped, and nothing is
        // queued.
        String content = extras.getString("pushMsg");
        if (TextUtils.isEmpty(content)) {
            PushLog.warn("pushMsg is null ");
            return;
        }
        PushLog.info("pushMsg: %s", content);

        HwMessageAdapter hwMessage = new HwMessageAdapter(extras, content);
        if (getPushStack() != null) {
            getPushStack().onNotificationMessageClicked(hwMessage);
        } else {
            PushLog.warn("PushStack is null ");
            // Written into the same Bundle the adapter holds, so the flag is still there when the
            // queued message is replayed.
            extras.putBoolean(eventCacheKey, true);
            PendingMessageCache.add(hwMessage);
            PushStackHelper.initPushStack();
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        PushLog.info("token: %s", token);
        PushLog.info("bundle: %s", extras.toString());
        if (getPushStack() != null) {
            // Registers the token under the rom_emui channel tag.
            getPushStack().register("register", "rom_emui", token);
        }
        if (getPushStack() == null) {
            return;
        }
        // A queued message without a bundle is dropped without being sent; queued messages stay
        // cached until the stack exists.
        PendingMessageCache.flush(new PendingMessageCache.PendingMessageListener() {
            @Override
            public void onPendingMessage(PushMessageData message) {
                PushLog.info("发送之前未发送成功的信息");
                if (message instanceof HwMessageAdapter) {
                    Bundle bundle = ((HwMessageAdapter) message).getBundle();
                    if (bundle != null && getPushStack() != null) {
                        if (bundle.getBoolean(eventCacheKey, false)) {
                            getPushStack().onNotificationMessageClicked(message);
                        } else {
                            getPushStack().pushMessage(message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle extras) {
        try {
            // Any exception while decoding or dispatching is only printed, and then the message is
            // neither delivered nor queued.
            String content = new String(bytes, "UTF-8");
            PushLog.info("收到PUSH透传消息,消息内容为: %s", content);
            HwMessageAdapter hwMessage = new HwMessageAdapter(extras, content);
            if (getPushStack() != null) {
                getPushStack().pushMessage(hwMessage);
            } else {
                PushLog.warn("PushStack is null ");
                PendingMessageCache.add(hwMessage);
                PushStackHelper.initPushStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false for every message, including ones handled above.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }
}
