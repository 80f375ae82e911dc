package com.evtanix.push.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtanix.push.core.action.Action;
import com.evtanix.push.core.base.PushResponse;
import com.evtanix.push.core.base.PushStack;
import com.evtanix.push.core.server.BasicPostServer;
import com.evtanix.push.core.support.HxPushProcessor;
import com.evtanix.service.push.IPushService;

import java.util.ArrayList;
import java.util.List;

import unnamed.PushStackHelper;

/**
 * Entry of the push core. init keeps the Builder's setup (post server, processor, channels,
 * notification icons and channel, user info), makes the notification channel and starts the
 * push service; stop, restart and destroy command that service. Commands go to IPushService under
 * the extra "com.evtanix.push.action.push".
 */
public final class HxPush {

    public static final String EXTRA_ACTION = "com.evtanix.push.action";
    public static final String EXTRA_PUSH_ACTION = "com.evtanix.push.action.push";
    public static final String EXTRA_PUSH = "com.evtanix.push.extra.push";
    public static final String ACTION_START = "com.evtanix.action.push.start";
    public static final String ACTION_RESTART = "com.evtanix.action.push.restart";
    public static final String ACTION_STOP = "com.evtanix.action.push.stop";
    public static final String ACTION_DELIVERY = "com.evtanix.action.delivery.extra";

    private static Context context;
    private static Builder config;
    private static final List<PushStack> stacks = new ArrayList<>();
    private static final List<Action> processActions = new ArrayList<>();

    private HxPush() {
    }

    /** The setup init takes. */
    public static class Builder {
        BasicPostServer postServer;
        HxPushProcessor pushProcessor;
        StackDispatcher stackDispatcher;
        int smallIcon;
        int largeIcon;
        String channelId;
        String channelName;
        PushInfoHandler pushInfoHandler;

        public Builder setPostServer(BasicPostServer postServer) {
            this.postServer = postServer;
            return this;
        }

        public Builder setPushProcessor(HxPushProcessor pushProcessor) {
            this.pushProcessor = pushProcessor;
            return this;
        }

        public Builder setStackDispatcher(StackDispatcher stackDispatcher) {
            this.stackDispatcher = stackDispatcher;
            return this;
        }

        public Builder setIco(int smallIcon, int largeIcon) {
            this.smallIcon = smallIcon;
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder setChannelId(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
            return this;
        }

        public Builder setPushInfoHandler(PushInfoHandler pushInfoHandler) {
            this.pushInfoHandler = pushInfoHandler;
            return this;
        }
    }

    public static synchronized void init(Context ctx, Builder builder) {
        if (ctx == null || builder == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = builder;
        RuntimeManager.getInstance().setPushInfoHandler(builder.pushInfoHandler);
        createStacks();
        if (builder.channelId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(builder.channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(builder.channelId,
                        builder.channelName != null ? builder.channelName : builder.channelId,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        sendCommand(ACTION_START);
    }

    /**
     * (Re)builds the push stacks with the Builder's dispatcher and hands them, with the post
     * server, to PushStackHelper for the push services; nothing before init.
     */
    public static synchronized void createStacks() {
        stacks.clear();
        if (config == null) {
            return;
        }
        if (config.stackDispatcher != null) {
            List<PushStack> created = config.stackDispatcher.createStack();
            if (created != null) {
                stacks.addAll(created);
            }
        }
        PushStackHelper.getInstance().setup(config.postServer, stacks);
    }

    /** An action every received push goes through, in the order added. */
    public static synchronized void addProcessAction(Action action) {
        if (action != null && !processActions.contains(action)) {
            processActions.add(action);
        }
    }

    /** Runs the push through the process actions, in the order added, until one takes it. */
    public static synchronized boolean dispatch(PushResponse response) {
        if (response == null) {
            return false;
        }
        for (Action action : processActions) {
            if (action.process(response)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The push an intent from a notification carries; null when there is none or the intent is a
     * delivery report.
     */
    public static PushResponse convertResponse(Bundle bundle) {
        if (bundle == null || ACTION_DELIVERY.equals(bundle.getString(EXTRA_ACTION))) {
            return null;
        }
        Parcelable push = bundle.getParcelable(EXTRA_PUSH);
        return push instanceof PushResponse ? (PushResponse) push : null;
    }

    public static void stop() {
        sendCommand(ACTION_STOP);
    }

    public static void restart() {
        sendCommand(ACTION_RESTART);
    }

    /** Stops the service and forgets the setup; init must run again before the next push. */
    public static synchronized void destroy() {
        sendCommand(ACTION_STOP);
        stacks.clear();
        PushStackHelper.getInstance().setup(null, stacks);
        processActions.clear();
        RuntimeManager.getInstance().setPushInfoHandler(null);
        config = null;
        context = null;
    }

    private static void sendCommand(String action) {
        Context ctx = context;
        if (ctx == null || config == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ctx, IPushService.class));
        intent.putExtra(EXTRA_PUSH_ACTION, action);
        try {
            ctx.startService(intent);
        } catch (RuntimeException e) {
            // A background start is refused on newer systems; the heartbeat starts it later.
        }
    }
}
