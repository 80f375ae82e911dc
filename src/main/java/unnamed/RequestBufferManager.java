package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the bytes of each packet sent until its reply is parsed, so it can be sent again after a
 * reconnect. At most MAX_BUFFERS packets are kept; the oldest go first.
 */
public class RequestBufferManager {

    private static final int MAX_BUFFERS = 64;

    private static RequestBufferManager instance;

    public static class Buffer {
        public final int frameId;
        public final int packageId;
        public final byte[] data;
        public final RequestData request;
        public boolean parsed;

        Buffer(int frameId, int packageId, byte[] data, RequestData request) {
            this.frameId = frameId;
            this.packageId = packageId;
            this.data = data;
            this.request = request;
        }
    }

    private final LinkedHashMap<Integer, Buffer> buffers = new LinkedHashMap<Integer, Buffer>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Buffer> eldest) {
            return size() > MAX_BUFFERS;
        }
    };

    public static synchronized RequestBufferManager getInstance() {
        if (instance == null) {
            instance = new RequestBufferManager();
        }
        return instance;
    }

    public synchronized void bufferRequest(int frameId, int packageId, byte[] data, RequestData request) {
        buffers.put(packageId, new Buffer(frameId, packageId, data, request));
    }

    public void cacheRequest(int frameId, int packageId, byte[] data, RequestData request) {
        bufferRequest(frameId, packageId, data, request);
    }

    public synchronized Buffer getBuffer(int packageId) {
        return buffers.get(packageId);
    }

    /** The request a package was sent for, or null. */
    public synchronized RequestData getRequest(int packageId) {
        Buffer buffer = buffers.get(packageId);
        return buffer != null ? buffer.request : null;
    }

    /** The reply of the package has been read; it is not sent again. */
    public synchronized void markParsed(int packageId) {
        Buffer buffer = buffers.get(packageId);
        if (buffer != null) {
            buffer.parsed = true;
        }
    }

    public synchronized void removeBuffer(int packageId) {
        buffers.remove(packageId);
    }

    public synchronized void clear() {
        buffers.clear();
    }
}
