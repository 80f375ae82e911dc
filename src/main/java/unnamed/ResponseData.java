package unnamed;

/**
 * A reply from the server, decoded by StructCodec. It keeps the ids of the request it answers
 * (frame, page, instance, package), so DataReceiver2s can tell their replies apart.
 */
public abstract class ResponseData extends BaseMessage {

    private static final long serialVersionUID = 2L;

    protected int frameId = -1;
    protected int pageId = -1;
    protected int instanceId = -1;
    protected int packageId = -1;
    protected int requestId = -1;
    /** true when the reply was read back from MobileDataCache rather than from the socket */
    protected boolean localData;
    protected long updateTime;

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public boolean isLocalData() {
        return localData;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Copies the request ids of a packet header into this reply. */
    public void setHeader(PacketHeader header) {
        if (header != null) {
            frameId = header.getFrameId();
            pageId = header.getPageId();
            instanceId = header.getPageId();
            packageId = header.getPackageId();
        }
    }
}
