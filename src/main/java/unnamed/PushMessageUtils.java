/*
 * Every check compares strings with TextUtils.equals. The helpers return null for a null intent,
 * so passing one never raises a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.evtanix.push.core.HxPush;

/**
 * Reads the command a push service intent carries. HxPush's start, restart and stop commands
 * stand under "com.evtanix.push.action.push"; the receiver's heartbeat and the report commands
 * (register, received, read) under "com.evtanix.push.action"; intents the method receiver woke
 * the services with carry its from flag.
 */
public class PushMessageUtils {

    /**
     * The from extra names the sender of the intent; FLAG_FROM_RECEIVER is the only value tested
     * here.
     */
    public static final String EXTRA_FLAG_FROM = "com.evtanix.push.flag.from";
    public static final String FLAG_FROM_RECEIVER = "com.evtanix.flag.from.methodreceiver";
    public static final String ACTION_HEARTBEAT = "com.evtanix.push.action.heartbeat";
    public static final String ACTION_POST_REGISTER = "com.evtanix.action.post.register";
    public static final String ACTION_POST_RECEIVED = "com.evtanix.action.post.received";
    public static final String ACTION_POST_READ = "com.evtanix.action.post.read";

    /**
     * Null when the intent is null or lacks the extra; the start, restart and stop checks all read
     * it.
     */
    private static String pushCommand(Intent intent) {
        return intent != null ? intent.getStringExtra(HxPush.EXTRA_PUSH_ACTION) : null;
    }

    private static String action(Intent intent) {
        return intent != null ? intent.getStringExtra(HxPush.EXTRA_ACTION) : null;
    }

    public static boolean isStartPush(Intent intent) {
        return TextUtils.equals(pushCommand(intent), HxPush.ACTION_START);
    }

    public static boolean isRestartPush(Intent intent) {
        return TextUtils.equals(pushCommand(intent), HxPush.ACTION_RESTART);
    }

    public static boolean isStopPush(Intent intent) {
        return TextUtils.equals(pushCommand(intent), HxPush.ACTION_STOP);
    }

    /**
     * Takes the action string itself, for callers that already hold it. isHeartBeat applies it to
     * a service intent.
     */
    public static boolean isHeartbeatAction(String action) {
        return TextUtils.equals(action, ACTION_HEARTBEAT);
    }

    public static boolean isHeartBeat(Intent intent) {
        return isHeartbeatAction(action(intent));
    }

    /**
     * Only the from extra is read, so this can hold alongside whatever command the intent also
     * carries.
     */
    public static boolean isFromReceiver(Intent intent) {
        return intent != null && TextUtils.equals(intent.getStringExtra(EXTRA_FLAG_FROM), FLAG_FROM_RECEIVER);
    }

    /**
     * The three report checks compare the same extra, so at most one of them holds for an intent.
     */
    public static boolean isPostRegister(Intent intent) {
        return TextUtils.equals(action(intent), ACTION_POST_REGISTER);
    }

    public static boolean isPostReceived(Intent intent) {
        return TextUtils.equals(action(intent), ACTION_POST_RECEIVED);
    }

    public static boolean isPostRead(Intent intent) {
        return TextUtils.equals(action(intent), ACTION_POST_READ);
    }
}
