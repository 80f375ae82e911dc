package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the packets sent that wait for a reply: package id -> frame id, owner and deadline.
 * A reply clears its package (clearSocket); getSocketType tells the frame a package was for.
 */
public class SocketManager {

    private static SocketManager instance;

    private static class Record {
        final int frameId;
        final int ownerId;
        final long deadline;

        Record(int frameId, int ownerId, long deadline) {
            this.frameId = frameId;
            this.ownerId = ownerId;
            this.deadline = deadline;
        }
    }

    private final Map<Integer, Record> records = new HashMap<Integer, Record>();

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /** Records a package of a frame made for an owner, with the default reply timeout. */
    public synchronized void recordPacket(int frameId, int packageId, int ownerId) {
        records.put(packageId, new Record(frameId, ownerId,
                System.currentTimeMillis() + RequestData.DEFAULT_TIMEOUT));
    }

    /** Records a package of a frame that waits timeoutMillis for its reply. */
    public synchronized void recordRequest(int frameId, int packageId, int timeoutMillis) {
        records.put(packageId, new Record(frameId, 0, System.currentTimeMillis() + timeoutMillis));
    }

    /** The frame id a package was sent for, or -1. */
    public synchronized int getSocketType(int packageId) {
        Record record = records.get(packageId);
        return record != null ? record.frameId : -1;
    }

    /** The owner (request id) of a package, or 0. */
    public synchronized int getOwnerId(int packageId) {
        Record record = records.get(packageId);
        return record != null ? record.ownerId : 0;
    }

    /** true when the package still waits and its time is up */
    public synchronized boolean isTimeout(int packageId) {
        Record record = records.get(packageId);
        return record != null && System.currentTimeMillis() > record.deadline;
    }

    /** The reply came: the package waits no more. */
    public synchronized void clearSocket(int packageId) {
        records.remove(packageId);
    }

    public synchronized void clear() {
        records.clear();
    }
}
