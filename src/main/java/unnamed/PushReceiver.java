package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes the packets a session reads, off the socket thread: each packet is queued, and a worker
 * thread (start) decodes it through ConnectionManager and hands the reply to the receiver of its
 * instance id (ReceiverInstanceRegistry). Subclasses choose how a session's packets are decoded.
 */
public abstract class PushReceiver {

    protected final ConnectionManager connectionManager;

    private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
    private volatile Thread worker;

    private static final class Packet {
        final byte[] data;
        final int sessionType;

        Packet(byte[] data, int sessionType) {
            this.data = data;
            this.sessionType = sessionType;
        }
    }

    protected PushReceiver(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    /** Starts the worker that decodes queued packets. */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                while (worker == this) {
                    try {
                        Packet packet = queue.take();
                        handlePacket(packet.data, packet.sessionType);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        worker.start();
    }

    /** Stops the worker and drops what is queued. */
    public synchronized void release() {
        Thread old = worker;
        worker = null;
        queue.clear();
        if (old != null) {
            old.interrupt();
        }
    }

    /** A whole packet (24-byte head and body) read by the session of the given type. */
    public void onDataReceived(byte[] data, int offset, int length, int sessionType) {
        if (data == null || offset < 0 || length <= 0 || offset + length > data.length) {
            return;
        }
        // The socket reuses its read buffer, so the packet is copied before it is queued.
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        queue.offer(new Packet(copy, sessionType));
    }

    public void onReceive(byte[] data, int offset, int length, int sessionType) {
        onDataReceived(data, offset, length, sessionType);
    }

    private void handlePacket(byte[] data, int sessionType) {
        ResponseData response = decode(data, sessionType);
        if (response != null) {
            ReceiverInstanceRegistry.dispatch(response.getInstanceId(), response);
        }
    }

    /** The reply in a packet, or null when it is for the session itself or cannot be read. */
    protected abstract ResponseData decode(byte[] data, int sessionType);
}
