package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.push.core.HxPush;

/**
 * Drives the push connection for CommunicationService: starts it while the user's push setting
 * (push_setting.dat, open_push, on when missing) is on, keeps it going on the heartbeat alarm,
 * follows a change of the setting and stops it when the service goes away.
 */
public class PushConnectionKeeper {
    private static PushConnectionKeeper instance;

    private boolean started;
    /** The service that was running when push was started. */
    private CommunicationService service;

    public static synchronized PushConnectionKeeper getInstance() {
        if (instance == null) {
            instance = new PushConnectionKeeper();
        }
        return instance;
    }

    private static boolean isPushOpen() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        return prefs == null || prefs.getBoolean("open_push", true);
    }

    /** Starts the push connection when the push setting is on. */
    public synchronized void start() {
        if (!isPushOpen()) {
            return;
        }
        PushCoreInitializer.getInstance().initPush(HexinApplication.getInstance());
        started = true;
        service = CommunicationService.getInstance();
    }

    /** The heartbeat alarm: starts push if it is not running, else restarts it when asked to. */
    public synchronized void handleHeartbeat(boolean restart) {
        if (!isPushOpen()) {
            return;
        }
        if (!started) {
            start();
        } else if (restart) {
            HxPush.restart();
        }
    }

    /** The push setting changed: push is started when it is now on and stopped when off. */
    public synchronized void updatePushState() {
        if (isPushOpen()) {
            start();
        } else {
            HxPush.stop();
            started = false;
        }
    }

    /** The session's auth failed: push is started anew on the next start or heartbeat. */
    public synchronized void flush() {
        started = false;
    }

    /** Forgets the service if it is the one push was started for. */
    public synchronized void unregister(CommunicationService communicationService) {
        if (service == communicationService) {
            service = null;
        }
    }

    /** Stops the push connection. */
    public synchronized void release() {
        HxPush.stop();
        started = false;
        service = null;
    }
}
