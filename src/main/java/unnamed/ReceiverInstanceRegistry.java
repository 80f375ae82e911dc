/*
 * Keeps three static maps under the class lock: receivers maps an id to its receiver, instanceIds
 * maps a receiver back to its id, and merged maps a kept id to the extra ids that share its
 * replies. Allocation, registration and removal keep the first two maps mirror images of each
 * other, so a receiver holds at most one id at a time. Freeing an id also strikes it from every
 * merged set. Most public methods only forward to getInstanceId or unregister. dispatch collects
 * its targets under the lock and calls them after releasing it.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gives each ServerDataClient an instance id, sent with its requests as the packet's page id, and
 * routes each reply to the receiver of the id it carries. Ids run from 1 to MAX_INSTANCES; when
 * all are taken, allocation throws QueueFullException. mergeInstance lets one reply serve two
 * identical requests made by different receivers.
 */
public final class ReceiverInstanceRegistry {

    public static final int MAX_INSTANCES = 4096;

    private static final Map<Integer, ServerDataClient> receivers = new HashMap<Integer, ServerDataClient>();
    /**
     * Looked up by reference, not by equals, so two distinct receivers that compare equal still
     * get separate ids.
     */
    private static final Map<ServerDataClient, Integer> instanceIds = new IdentityHashMap<ServerDataClient, Integer>();
    /** instance id -> the ids merged into it, which get its replies too */
    private static final Map<Integer, Set<Integer>> merged = new HashMap<Integer, Set<Integer>>();
    /**
     * The next candidate id. It wraps from MAX_INSTANCES back to 1, so a freed id is handed out
     * again only after the counter comes round to it.
     */
    private static int nextId = 1;

    private ReceiverInstanceRegistry() {
    }

    /** Drops every receiver, as at the start of a new communication service. */
    public static synchronized void init() {
        // Dropped receivers are not told; replies that arrive later for their ids find no
        // receiver, and dispatch returns false for them.
        receivers.clear();
        instanceIds.clear();
        merged.clear();
        nextId = 1;
    }

    /** The receiver's instance id, allocated on first use. */
    public static synchronized int getInstanceId(ServerDataClient receiver) throws QueueFullException {
        // A receiver that asks again keeps its first id, so all of its requests share one id.
        Integer id = instanceIds.get(receiver);
        if (id != null) {
            return id;
        }
        // This check must come before the scan: with all 4096 ids taken, the while loop below
        // would never find a free id and would never end.
        if (receivers.size() >= MAX_INSTANCES) {
            throw new QueueFullException();
        }
        // For example, with nextId at 4096 and ids 4096 and 1 taken, the loop moves to 1 and then
        // to 2; id 2 is handed out and nextId becomes 3.
        while (receivers.containsKey(nextId)) {
            nextId = nextId >= MAX_INSTANCES ? 1 : nextId + 1;
        }
        int newId = nextId;
        nextId = nextId >= MAX_INSTANCES ? 1 : nextId + 1;
        receivers.put(newId, receiver);
        instanceIds.put(receiver, newId);
        return newId;
    }

    public static int register(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    /** Registers the receiver under a given id, replacing whatever held it. */
    public static synchronized void register(ServerDataClient receiver, int instanceId) {
        // If another receiver held this id, its reverse entry is dropped so that it no longer
        // claims the id.
        ServerDataClient old = receivers.put(instanceId, receiver);
        if (old != null && old != receiver) {
            instanceIds.remove(old);
        }
        // If this receiver held a different id, that id is freed in receivers and in merged, so
        // the receiver keeps only the new id.
        Integer previous = instanceIds.put(receiver, instanceId);
        if (previous != null && previous != instanceId) {
            removeId(previous);
        }
    }

    /**
     * This method and each one-line method below it, up to getInstanceIdOrThrow, only forward to
     * getInstanceId: they return the same id and throw the same QueueFullException.
     */
    public static int registerReceiver(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int registerInstance(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int allocateInstanceId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int allocate(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int obtainInstanceId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int nextRequestId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int addReceiver(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int acquireInstanceId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int requestInstanceId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int newInstanceId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int obtainRequestId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int obtainQueueId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getRequestId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getRequestHandler(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getRequestHandle(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getId(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int addRequest(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int addToQueue(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int enqueue(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getInstanceIdOrThrow(ServerDataClient receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    /** The receiver's instance id, or -1 when none can be had. */
    public static int getInstanceIdSafely(ServerDataClient receiver) {
        // Callers that get -1 have no id to send, so they must skip the request.
        try {
            return getInstanceId(receiver);
        } catch (QueueFullException e) {
            return -1;
        }
    }

    /** The receiver of an instance id, or null. */
    public static synchronized ServerDataClient getReceiver(int instanceId) {
        return receivers.get(instanceId);
    }

    /** 1 while the receiver holds an instance id, else 0. */
    public static synchronized int getPendingCount(ServerDataClient receiver) {
        // Since a receiver holds at most one id, the count is never above 1.
        return instanceIds.containsKey(receiver) ? 1 : 0;
    }

    /** Frees the receiver's instance id; its later replies are dropped. */
    public static synchronized void unregister(ServerDataClient receiver) {
        Integer id = instanceIds.remove(receiver);
        if (id != null) {
            removeId(id);
        }
    }

    /**
     * Also works for an id no receiver holds: removeId still strikes it from the merged sets.
     */
    public static synchronized void unregister(int instanceId) {
        ServerDataClient receiver = receivers.get(instanceId);
        if (receiver != null) {
            instanceIds.remove(receiver);
        }
        removeId(instanceId);
    }

    /**
     * Not synchronized itself; each caller is a synchronized method and already holds the class
     * lock. Removing the id from every merged set means a later owner of a reused id gets no
     * replies from an old merge.
     */
    private static void removeId(int instanceId) {
        receivers.remove(instanceId);
        merged.remove(instanceId);
        for (Set<Integer> ids : merged.values()) {
            ids.remove(instanceId);
        }
    }

    /**
     * This method and each one-line method below it, up to releaseRequest, only forward to
     * unregister with the same argument.
     */
    public static void remove(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void remove(int instanceId) {
        unregister(instanceId);
    }

    public static void removeInstance(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void removeReceiver(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void unregisterReceiver(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void unregisterInstance(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void removeClient(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void removeRequest(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void removeRequest(int instanceId) {
        unregister(instanceId);
    }

    public static void removeRequestStruct(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void removeFromQueue(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void cancelRequest(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void release(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void release(int instanceId) {
        unregister(instanceId);
    }

    public static void releaseInstanceId(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void releaseInstance(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void removeListener(ServerDataClient receiver) {
        unregister(receiver);
    }

    public static void releaseInstanceId(int instanceId) {
        unregister(instanceId);
    }

    public static void releaseRequest(int instanceId) {
        unregister(instanceId);
    }

    /** From now on, replies to kept also go to other (the same request made twice). */
    public static synchronized void mergeInstance(int kept, int other) {
        // Merging an id into itself would add nothing that dispatch does not already do.
        if (kept == other) {
            return;
        }
        // The merge works one way: replies to kept reach other, but replies to other do not reach
        // kept. The other id needs no receiver yet, because dispatch skips ids that have none.
        Set<Integer> ids = merged.get(kept);
        if (ids == null) {
            ids = new HashSet<Integer>();
            merged.put(kept, ids);
        }
        ids.add(other);
    }

    /**
     * Checks only direct merges, in either direction: after mergeInstance(1, 2), both (1, 2) and
     * (2, 1) give true. After mergeInstance(1, 2) and mergeInstance(2, 3), the pair (1, 3) gives
     * false.
     */
    public static synchronized boolean isSameInstance(int first, int second) {
        Set<Integer> a = merged.get(first);
        Set<Integer> b = merged.get(second);
        return (a != null && a.contains(second)) || (b != null && b.contains(first));
    }

    /**
     * Hands a reply to the receiver of its instance id and to those merged into it. Returns
     * whether anyone took it.
     */
    public static boolean dispatch(int instanceId, ResponseData data) {
        // The lock is held only while the maps are read, so a receiver's work in receive does not
        // hold up other threads that register or free ids.
        List<ServerDataClient> targets = new ArrayList<ServerDataClient>();
        synchronized (ReceiverInstanceRegistry.class) {
            ServerDataClient receiver = receivers.get(instanceId);
            if (receiver != null) {
                targets.add(receiver);
            }
            Set<Integer> ids = merged.get(instanceId);
            if (ids != null) {
                // Only one level is followed: if 3 is merged into 2 and 2 into 1, a reply on 1
                // reaches 1 and 2 but not 3.
                for (Integer id : ids) {
                    ServerDataClient other = receivers.get(id);
                    // A receiver already listed is not added again, so it gets each reply once.
                    if (other != null && !targets.contains(other)) {
                        targets.add(other);
                    }
                }
            }
        }
        for (ServerDataClient target : targets) {
            // A receiver that throws is logged, and the receivers after it still get the reply.
            try {
                target.receive(data);
            } catch (Exception e) {
                AmLog.logStackTrace(e);
            }
        }
        // True whenever there was at least one target, even if every receive call threw.
        return !targets.isEmpty();
    }
}
