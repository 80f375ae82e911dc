package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the quote server to push one kind of data (by its push type) on the connection; each type
 * is asked for once.
 */
public class ServerPushManager implements ServerDataClient {

    /** The frame and page of the push subscription. */
    private static final int FRAME_SERVER_PUSH = 2228;
    private static final int PAGE_SUBSCRIBE = 1257;

    private static final ServerPushManager INSTANCE = new ServerPushManager();

    private final Set<Integer> subscribed = new HashSet<Integer>();
    private int pendingType;

    private ServerPushManager() {
    }

    public static ServerPushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(int pushType) {
        if (subscribed.contains(pushType)) {
            return;
        }
        subscribed.add(pushType);
        pendingType = pushType;
        request();
    }

    @Override
    public void request() {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            subscribed.remove(pendingType);
            return;
        }
        MiddlewareProxy.request(FRAME_SERVER_PUSH, PAGE_SUBSCRIBE, instanceId, "\r\npushtype=" + pendingType);
    }

    /** The reply to the subscription carries nothing to keep (the pushed data goes to its pages): its id is freed. */
    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.unregister(this);
    }
}
