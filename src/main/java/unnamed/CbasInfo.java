package unnamed;

/**
 * Extra fields of a statistics (cbas) click report: the frame it came from, the frame it goes to
 * and the object (such as "push_12") clicked.
 */
public class CbasInfo {
    public final String fromFrameId;
    public final String toFrameId;
    public final String objectId;

    public CbasInfo(String fromFrameId, String toFrameId, String objectId) {
        this.fromFrameId = fromFrameId;
        this.toFrameId = toFrameId;
        this.objectId = objectId;
    }
}
