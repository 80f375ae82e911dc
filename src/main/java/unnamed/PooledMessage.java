package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pooled message. Instances come only from obtain, because the constructor is private.
 */
public final class PooledMessage {

    public Object obj;
    public MessageTarget target;
    public PooledMessage next;

	/**
	 * Works as a LIFO stack guarded by its own monitor; all access to it must hold that lock.
	 */
	private static final List<PooledMessage> sPool = new ArrayList<>();

    private PooledMessage(Object obj, MessageTarget target) {
		this.obj = obj;
        this.target = target;
	}

    /**
     * Return a new Message instance from the global pool. Allows us to
     * avoid allocating new objects in many cases.
     */
    public static PooledMessage obtain(MessageTarget target, Object obj) {
        // Taking from the end avoids shifting the ArrayList.
        synchronized (sPool) {
            int poolSize = sPool.size();
			if (poolSize > 0) {
                PooledMessage m = sPool.remove(poolSize - 1);
				m.obj = obj;
				m.target = target;
				m.next = null;
				return m;
			}
		}
		// Allocated outside the lock when the pool is empty.
		return new PooledMessage(obj, target);
	}

    /**
     * Return a Message instance to the global pool. The message to
     * be recycled must not be in use.
     */
    public static void recycle(PooledMessage m) {
        // Cleared before pooling so the pool does not keep payloads alive. A null m throws
        // NullPointerException. Recycling the same message twice puts it in the pool twice.
        m.obj = null;
        m.target = null;
        m.next = null;
        synchronized (sPool) {
            // Caps the pool at 10000 entries; anything beyond that is left for the garbage
            // collector.
            if (sPool.size() < 10000) {
				sPool.add(m);
			}
		}
	}
}
