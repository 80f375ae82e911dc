package unnamed;

import java.util.ArrayList;

/**
 * Records the ids of the packages sent with an acknowledgement wanted, and the request each one
 * carried; MainCommunicationManager drains the list to drop the acknowledged requests.
 */
public class PackageRecorder {
    private static final PackageRecorder INSTANCE = new PackageRecorder();

    private final ArrayList<Integer> packageIds = new ArrayList<Integer>();
    private final ArrayList<Integer> requestIds = new ArrayList<Integer>();

    private PackageRecorder() {
    }

    public static PackageRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(int packageId, int requestId) {
        packageIds.add(packageId);
        requestIds.add(requestId);
    }

    /**
     * The live list of recorded package ids; callers may clear it once handled.
     */
    public synchronized ArrayList<Integer> getPackageIds() {
        return packageIds;
    }

    public synchronized void clear() {
        packageIds.clear();
        requestIds.clear();
    }
}
