package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * Tells which request a package answered (from the buffered request) and hands out request ids,
 * which are ReceiverInstanceRegistry instance ids.
 */
public class RequestIdManager {

    private static final RequestIdManager instance = new RequestIdManager();

    public static RequestIdManager getInstance() {
        return instance;
    }

    /** The request id of the request sent as this package, or -1 when unknown. */
    public int getRequestId(int packageId) {
        RequestData request = RequestBufferManager.getInstance().getRequest(packageId);
        return request != null ? request.getRequestId() : -1;
    }

    public static int register(ServerDataClient receiver) throws QueueFullException {
        return ReceiverInstanceRegistry.getInstanceId(receiver);
    }
}
