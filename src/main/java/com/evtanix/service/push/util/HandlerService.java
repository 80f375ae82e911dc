/*
 * Base service that queues each start intent on its own background HandlerThread and hands them to
 * the subclass's handleIntent one at a time, in arrival order. The static instance points at the
 * most recently created service until that same service is destroyed.
 */
package com.evtanix.service.push.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.annotation.Nullable;

import unnamed.PushLog;

public abstract class HandlerService extends Service {

	protected static HandlerService instance;
    private Looper looper;
    private ServiceHandler handler;
    private String name;

    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleIntent((Intent) msg.obj);
        }
    }
    public HandlerService(){

    }
    public HandlerService(String name){
        this.name = name;
    }

    @Override
    public void onCreate() {
        PushLog.info(getThreadName()+"onCreate");
        HandlerThread thread = new HandlerThread(getThreadName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
		instance = this;
    }

    @Override
    public void onDestroy() {
        looper.quit();
        // Cleared only if no newer instance has replaced it, so a later service's reference is
        // kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The framework calls onCreate before onStartCommand, so handler is already set here.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // START_REDELIVER_INTENT asks the system to redeliver the intent if the process is killed
        // before the start is stopped; handleIntent must still accept a null intent.
        return START_REDELIVER_INTENT;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private String getThreadName(){
        return name!=null?name:HandlerService.class.getSimpleName();
    }

    protected abstract void handleIntent(@Nullable Intent intent);
}
