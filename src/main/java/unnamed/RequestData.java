/*
 * Holds one request as a plain bag of settings, each set and read through one or more aliases.
 * Several getters and setters share one field: the type flags, the request text, the binary buffer
 * and the page id list each have up to three names. A few values are derived rather than stored:
 * the owner id, the auto-refresh flag and the inverted wait-dialog flag.
 */
package unnamed;

import java.util.Vector;

/**
 * One request as the communication managers queue and send it: target frame and instance, the
 * request text ("ctrlcount=1\r\nctrlid_0=..." lines) or binary data, the packet type flags and
 * the send options.
 */
public class RequestData {

    /** default wait for a reply, as ConnectionManager.DEFAULT_TIMEOUT_MILLIS */
    public static final int DEFAULT_TIMEOUT = 20000;

    private int frameId;
    private int instanceId;
    private int requestId;
    /**
     * -1 until a package id is assigned.
     */
    private int packageId = -1;
    private int type;
    private int priority;
    private int category;
    private int tag;
    private int defaultPageId;
    private int packetCount;
    private int expectedCount;
    /**
     * Stays DEFAULT_TIMEOUT, because no method of this class changes it.
     */
    private int timeout = DEFAULT_TIMEOUT;
    private String text;
    private byte[] buffer;
    private Vector<Integer> pages;
    private boolean autoRequest;
    private boolean klineRequest;
    private boolean refresh;
    /**
     * Requests wait for an acknowledgement unless setNeedAck(false) is called.
     */
    private boolean needAck = true;
    private boolean needReconnect;
    /**
     * True by default, so isNeedWaitDialog answers false until setNoWaitDialog(false).
     */
    private boolean noWaitDialog = true;

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /** The requester the reply goes back to: the request id where set, else the instance. */
    public int getOwnerId() {
        // A request id of 0 counts as unset. With requestId 0 and instanceId 5 the owner is 5;
        // with requestId 7 it is 7 whatever the instance.
        return requestId != 0 ? requestId : instanceId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    /** packet type flags, e.g. 0x10000 text request, 0x70000000 Base64 body */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getType, getReqType and getRequestType all read one field, and setType and setReqType both
     * write it.
     */
    public int getReqType() {
        return type;
    }

    public void setReqType(int type) {
        this.type = type;
    }

    public int getRequestType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setDefaultPageId(int defaultPageId) {
        this.defaultPageId = defaultPageId;
    }

    public int getDefaultPageId() {
        return defaultPageId;
    }

    public void setPacketCount(int packetCount) {
        this.packetCount = packetCount;
    }

    public int getPacketCount() {
        return packetCount;
    }

    public void setExpectedCount(int expectedCount) {
        this.expectedCount = expectedCount;
    }

    public int getExpectedCount() {
        return expectedCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * getText, getAskText and getRequestContent all return the same text.
     */
    public String getAskText() {
        return text;
    }

    public void setAskText(String text) {
        this.text = text;
    }

    public String getRequestContent() {
        return text;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * getBinaryData and getBinaryData's setter share the buffer field with getBuffer and
     * setBuffer.
     */
    public byte[] getBinaryData() {
        return buffer;
    }

    public void setBinaryData(byte[] buffer) {
        this.buffer = buffer;
    }

    /** the page ids this request serves */
    public void setPages(Vector<Integer> pages) {
        this.pages = pages;
    }

    public void setPageIdList(Vector<Integer> pages) {
        this.pages = pages;
    }

    /**
     * Despite its name, returns the list set by setPages or setPageIdList.
     */
    public Vector<Integer> getRequestIds() {
        return pages;
    }

    public boolean isAutoRequest() {
        return autoRequest;
    }

    public void setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
    }

    public boolean isKlineRequest() {
        return klineRequest;
    }

    public void setKlineRequest(boolean klineRequest) {
        this.klineRequest = klineRequest;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** an automatic request is sent again on each refresh */
    public boolean isAutoRefresh() {
        // True when either flag is set: autoRequest false with refresh true still gives true.
        return autoRequest || refresh;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public boolean isNeedWaitAck() {
        return needAck;
    }

    public boolean isWaitAck() {
        return needAck;
    }

    /** true when the request stays queued while the session is down */
    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    public boolean isKeepOffline() {
        // isKeepOffline and isKeepOnDisconnect both read the value set by setNeedReconnect.
        return needReconnect;
    }

    public boolean isKeepOnDisconnect() {
        return needReconnect;
    }

    public void setNoWaitDialog(boolean noWaitDialog) {
        this.noWaitDialog = noWaitDialog;
    }

    public boolean isNeedWaitDialog() {
        // Inverts the stored flag, so setNoWaitDialog(true) makes this return false.
        return !noWaitDialog;
    }

    @Override
    public String toString() {
        // Covers only the routing fields and the text; a request holding only a binary buffer
        // shows text=null.
        return "RequestData{frameId=" + frameId + ", instanceId=" + instanceId + ", packageId=" + packageId
                + ", type=" + type + ", text=" + text + "}";
    }
}
