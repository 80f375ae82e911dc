package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.push.core.HxPush;
import com.evtanix.push.core.base.PushStack;
import com.evtanix.push.core.server.BasicPostServer;
import com.evtanix.service.push.IPushMessageHandleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the push services work on: the push stacks HxPush's dispatcher made (null while there are
 * none), the device id they register, the post server that reports registers and receipts, and
 * the context of the push service attached last.
 */
public class PushStackHelper {

    private static final PushStackHelper INSTANCE = new PushStackHelper();

    public PushStack[] pushStacks;
    public String deviceId;
    public BasicPostServer reporter;
    private Context context;

    private PushStackHelper() {
    }

    public static PushStackHelper getInstance() {
        return INSTANCE;
    }

    /** Takes the post server and the stacks of HxPush's setup; an empty list leaves no stacks. */
    public synchronized void setup(BasicPostServer postServer, List<PushStack> stacks) {
        reporter = postServer;
        pushStacks = stacks == null || stacks.isEmpty() ? null : stacks.toArray(new PushStack[0]);
    }

    /** The push service the stacks run in; the device id is read the first time. */
    public synchronized void attach(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceFileUtils.getDeviceId(context);
        }
    }

    public Context getContext() {
        return context;
    }

    public List<PushStack> getPushStacks() {
        PushStack[] stacks = pushStacks;
        return stacks == null ? new ArrayList<PushStack>() : new ArrayList<>(Arrays.asList(stacks));
    }

    /**
     * A receiver got a message before any stack took it: builds the stacks from HxPush's setup
     * when there are none yet and registers them.
     */
    public static void initPushStack() {
        if (getInstance().pushStacks == null) {
            HxPush.createStacks();
        }
        IPushMessageHandleService.startPush();
    }
}
