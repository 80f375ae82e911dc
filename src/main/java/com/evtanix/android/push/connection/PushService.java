/*
 * Android service that owns a single PushConnection and publishes itself through a static instance
 * so that receivers can reach it. onCreate cancels a pending alarm, sets the instance and
 * configures the connection. onStartCommand acts on two independent intent extras. A connect flag,
 * with an optional user id, triggers a reconnect. A heartbeat flag reconnects a dead connection or
 * otherwise sends a heartbeat. onDestroy closes the connection and releases IpushManager. The
 * public helpers all delegate to the connection.
 */
package com.evtanix.android.push.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import unnamed.ConnectionConfig;
import unnamed.PushConnection;
import unnamed.PushLogger;
import unnamed.IpushManager;
import unnamed.PushCoreInitializer;
import unnamed.PushPacket;
import unnamed.PushUserStore;

public class PushService extends Service {
    /**
     * This is null before onCreate and after onDestroy, so callers such as
     * ConnectionChangeReceiver must null-check it.
     */
    private static PushService instance;
    private PushConnection connection;
    private int pushType;


    public static PushService getInstance() {
        return PushService.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLogger.log(new Object[]{"pushService onCreate"});
        // Cancelling matches a PendingIntent with the same request code and the same intent;
        // extras are ignored when Android matches PendingIntents.
        cancelHeartbeatAlarm(this);
        instance = this;
        // An existing connection is kept, and only its config is replaced.
        if (this.connection == null) {
            this.connection = new PushConnection();
        }
        ConnectionConfig config = new ConnectionConfig();
        config.init();
        this.connection.setConfig(config);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            PushLogger.warn("PUSH_INIT_CONNECTION", new Object[]{"intent is null..."});
        } else if (!PushCoreInitializer.isPushEnabled()) {
            PushLogger.warn("PUSH_INIT_CONNECTION", new Object[]{"push config is close push..."});
        } else {
            // The connect and heartbeat checks are not exclusive, so a single intent carrying both
            // extras reconnects and then also runs the heartbeat branch.
            if ("hx_connect_push_flag".equals(intent.getStringExtra("hx_connect_push_flag_key"))) {
                String userid = intent.getStringExtra("hx_user_id_key");
                // Nothing is done when the user is unchanged and the connection is up.
                // TextUtils.equals treats two nulls as equal, so a null id matches a null stored
                // id.
                if (TextUtils.equals(userid, PushUserStore.getUserId()) && this.connection.isConnected()) {
                    return START_NOT_STICKY;
                }
                // A null or empty id keeps the stored user id, but the code still reconnects.
                if (!TextUtils.isEmpty(userid)) {
                    PushUserStore.setUserId(userid);
                }
                this.connection.reconnect();
            }
            if ("hx_heartbeat".equals(intent.getStringExtra("hx_push_service_heartbeat"))) {
                PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"pushService heartbeat..."});
                PushLogger.record("client send heartbeat...");
                // A connection that is not alive is reconnected rather than sent a heartbeat.
                if (!this.connection.isAlive()) {
                    PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"heartbeat call reconnect"});
                    PushLogger.record("client reconnect by heartbeat...");
                    this.connection.reconnect();
                } else {
                    this.connection.sendHeartbeat();
                }

            }
        }
        // START_NOT_STICKY means a killed service is not recreated with a null intent.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the connection and releasing the manager; the static instance is cleared
        // here.
        if (instance == this) {
            instance = null;
        }
        this.connection.close();
        IpushManager.release();
    }


    public void setNetworkType(int type) {
        this.connection.setNetworkType(type);
    }


    public void disconnect() {
        this.connection.disconnect();
    }


    public void connect() {
        this.connection.connect();
    }


    public void setHeartbeatPeriod(int heartbeat) {
        this.connection.setHeartbeatPeriod(heartbeat);
    }


    public void dispatchMessage(PushPacket msg) {
        this.connection.dispatchMessage(msg);
    }


    public int getPushType() {
        return this.pushType;
    }


    private void cancelHeartbeatAlarm(Context context) {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(createAlarmPendingIntent(context));
        }

    }

    private static PendingIntent createAlarmPendingIntent(Context context) {
        Intent it = new Intent(context, PushService.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("hx_connect_push_flag_key", "hx_connect_push_flag");
        return PendingIntent.getService(context, 1320, it, PendingIntent.FLAG_UPDATE_CURRENT);


    }
}
