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
 * Gives each DataReceiver2 an instance id, sent with its requests as the packet's page id, and
 * routes each reply to the receiver of the id it carries. Ids run from 1 to MAX_INSTANCES; when
 * all are taken, allocation throws QueueFullException. mergeInstance lets one reply serve two
 * identical requests made by different receivers.
 */
public final class RequestManager2 {

    public static final int MAX_INSTANCES = 4096;

    private static final Map<Integer, DataReceiver2> receivers = new HashMap<Integer, DataReceiver2>();
    private static final Map<DataReceiver2, Integer> instanceIds = new IdentityHashMap<DataReceiver2, Integer>();
    /** instance id -> the ids merged into it, which get its replies too */
    private static final Map<Integer, Set<Integer>> merged = new HashMap<Integer, Set<Integer>>();
    private static int nextId = 1;

    private RequestManager2() {
    }

    /** Drops every receiver, as at the start of a new communication service. */
    public static synchronized void init() {
        receivers.clear();
        instanceIds.clear();
        merged.clear();
        nextId = 1;
    }

    /** The receiver's instance id, allocated on first use. */
    public static synchronized int getInstanceId(DataReceiver2 receiver) throws QueueFullException {
        Integer id = instanceIds.get(receiver);
        if (id != null) {
            return id;
        }
        if (receivers.size() >= MAX_INSTANCES) {
            throw new QueueFullException();
        }
        while (receivers.containsKey(nextId)) {
            nextId = nextId >= MAX_INSTANCES ? 1 : nextId + 1;
        }
        int newId = nextId;
        nextId = nextId >= MAX_INSTANCES ? 1 : nextId + 1;
        receivers.put(newId, receiver);
        instanceIds.put(receiver, newId);
        return newId;
    }

    public static int register(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    /** Registers the receiver under a given id, replacing whatever held it. */
    public static synchronized void register(DataReceiver2 receiver, int instanceId) {
        DataReceiver2 old = receivers.put(instanceId, receiver);
        if (old != null && old != receiver) {
            instanceIds.remove(old);
        }
        Integer previous = instanceIds.put(receiver, instanceId);
        if (previous != null && previous != instanceId) {
            removeId(previous);
        }
    }

    public static int registerReceiver(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int registerInstance(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int allocateInstanceId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int allocate(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int obtainInstanceId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int nextRequestId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int addReceiver(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int acquireInstanceId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int requestInstanceId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int newInstanceId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int obtainRequestId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int obtainQueueId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getRequestId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getRequestHandler(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getRequestHandle(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getId(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int addRequest(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int addToQueue(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int enqueue(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    public static int getInstanceIdOrThrow(DataReceiver2 receiver) throws QueueFullException {
        return getInstanceId(receiver);
    }

    /** The receiver's instance id, or -1 when none can be had. */
    public static int getInstanceIdSafely(DataReceiver2 receiver) {
        try {
            return getInstanceId(receiver);
        } catch (QueueFullException e) {
            return -1;
        }
    }

    /** The receiver of an instance id, or null. */
    public static synchronized DataReceiver2 getReceiver(int instanceId) {
        return receivers.get(instanceId);
    }

    /** 1 while the receiver holds an instance id, else 0. */
    public static synchronized int getPendingCount(DataReceiver2 receiver) {
        return instanceIds.containsKey(receiver) ? 1 : 0;
    }

    /** Frees the receiver's instance id; its later replies are dropped. */
    public static synchronized void unregister(DataReceiver2 receiver) {
        Integer id = instanceIds.remove(receiver);
        if (id != null) {
            removeId(id);
        }
    }

    public static synchronized void unregister(int instanceId) {
        DataReceiver2 receiver = receivers.get(instanceId);
        if (receiver != null) {
            instanceIds.remove(receiver);
        }
        removeId(instanceId);
    }

    private static void removeId(int instanceId) {
        receivers.remove(instanceId);
        merged.remove(instanceId);
        for (Set<Integer> ids : merged.values()) {
            ids.remove(instanceId);
        }
    }

    public static void remove(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void remove(int instanceId) {
        unregister(instanceId);
    }

    public static void removeInstance(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void removeReceiver(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void unregisterReceiver(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void unregisterInstance(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void removeClient(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void removeRequest(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void removeRequest(int instanceId) {
        unregister(instanceId);
    }

    public static void removeRequestStruct(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void removeFromQueue(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void cancelRequest(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void release(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void release(int instanceId) {
        unregister(instanceId);
    }

    public static void releaseInstanceId(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void releaseInstance(DataReceiver2 receiver) {
        unregister(receiver);
    }

    public static void removeListener(DataReceiver2 receiver) {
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
        if (kept == other) {
            return;
        }
        Set<Integer> ids = merged.get(kept);
        if (ids == null) {
            ids = new HashSet<Integer>();
            merged.put(kept, ids);
        }
        ids.add(other);
    }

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
        List<DataReceiver2> targets = new ArrayList<DataReceiver2>();
        synchronized (RequestManager2.class) {
            DataReceiver2 receiver = receivers.get(instanceId);
            if (receiver != null) {
                targets.add(receiver);
            }
            Set<Integer> ids = merged.get(instanceId);
            if (ids != null) {
                for (Integer id : ids) {
                    DataReceiver2 other = receivers.get(id);
                    if (other != null && !targets.contains(other)) {
                        targets.add(other);
                    }
                }
            }
        }
        for (DataReceiver2 target : targets) {
            try {
                target.receive(data);
            } catch (Exception e) {
                AmLog.logStackTrace(e);
            }
        }
        return !targets.isEmpty();
    }
}
