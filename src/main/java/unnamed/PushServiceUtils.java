package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.service.push.IPushMethodReceiver;

/**
 * The heartbeat broadcast the push job service and worker send to IPushMethodReceiver, and the
 * check whether a push service runs.
 */
public class PushServiceUtils {

    /**
     * A heartbeat broadcast to IPushMethodReceiver; from names the sender (e.g.
     * "com.evtanix.flag.from.jobservice").
     */
    public static Intent buildBroadcastIntent(Context context, String from) {
        Intent intent = new Intent(context, IPushMethodReceiver.class);
        intent.putExtra(PushMessageUtils.EXTRA_FLAG_FROM, from);
        intent.putExtra("com.evtanix.push.action", PushMessageUtils.ACTION_HEARTBEAT);
        return intent;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        return ServiceUtils.isServiceRunning(context, serviceClass);
    }
}
