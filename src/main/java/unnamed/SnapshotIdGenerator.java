package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The snapshot ids of the cached trade data: each new holdings/assets reply opens a new snapshot
 * (nextId), the replies that belong to it (deals, frozen list) take the current one. Cache items
 * of one snapshot count as in step.
 */
public class SnapshotIdGenerator {

    private static final AtomicInteger current = new AtomicInteger();

    private SnapshotIdGenerator() {
    }

    /** Opens a new snapshot and returns its id. */
    public static int nextId() {
        return current.incrementAndGet();
    }

    /** The id of the latest snapshot, 0 before the first. */
    public static int getSnapshotId() {
        return current.get();
    }
}
