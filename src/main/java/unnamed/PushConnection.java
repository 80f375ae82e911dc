package unnamed;

import com.evtanix.android.push.HxMessageAdapter;
import com.evtanix.push.core.base.PushResponse;
import com.evtanix.push.optimize.NotificationBean;
import com.evtanix.service.push.entity.PushMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The long connection of the push service to the push server (ConnectionConfig): it signs in for
 * the kept push user (PushUserStore), reads the server's packets on its own thread and sends the
 * heartbeats the service asks for. A message packet is acknowledged and its payload, read by
 * HxMessageAdapter, goes the way of every push message (PushConverter): kept in the app's message
 * table (unnamed.PushService), counted unread (BadgeHelper) and shown. Without network (network
 * type 0) it stays down.
 */
public class PushConnection {

    private static final String TAG = "PUSH_CONNECTION";

    private ConnectionConfig config;
    private Socket socket;
    private OutputStream out;
    private Thread readThread;
    private volatile boolean connected;
    private volatile long lastReceiveTime;
    /** -1 while unknown, 0 without network, otherwise the type the network receiver gave. */
    private int networkType = -1;
    private int nextPacketId;
    private boolean closed;
    /** Sends one packet after the other, off the caller's thread. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public synchronized void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    public synchronized void connect() {
        if (closed || connected || readThread != null) {
            return;
        }
        if (config == null || !config.hasServer()) {
            PushLogger.warn(TAG, new Object[]{"no push server configured"});
            return;
        }
        if (networkType == 0) {
            PushLogger.debug(TAG, new Object[]{"no network, not connecting"});
            return;
        }
        final ConnectionConfig target = config;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(target);
            }
        }, "push-connection");
        readThread.start();
    }

    private void readLoop(ConnectionConfig target) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(target.getHost(), target.getPort()), target.getConnectTimeout());
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                if (readThread != Thread.currentThread()) {
                    // disconnected while connecting
                    return;
                }
                socket = s;
                out = s.getOutputStream();
                connected = true;
                lastReceiveTime = System.currentTimeMillis();
            }
            PushLogger.record("client connected");
            send(new PushPacket(PushPacket.CMD_LOGIN, nextId(), PushUserStore.getUserId()));
            while (true) {
                int length = in.readInt();
                if (length < PushPacket.FRAME_HEADER_LENGTH || length > PushPacket.MAX_FRAME_LENGTH) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                lastReceiveTime = System.currentTimeMillis();
                PushPacket packet = PushPacket.decode(frame, 0, length);
                if (packet != null) {
                    dispatchMessage(packet);
                }
            }
        } catch (IOException e) {
            PushLogger.debug(TAG, new Object[]{"connection closed: " + e.getMessage()});
        } finally {
            synchronized (this) {
                if (socket == s) {
                    socket = null;
                    out = null;
                    connected = false;
                }
                if (readThread == Thread.currentThread()) {
                    readThread = null;
                }
            }
            closeQuietly(s);
        }
    }

    public synchronized void disconnect() {
        Socket s = socket;
        readThread = null;
        socket = null;
        out = null;
        connected = false;
        closeQuietly(s);
    }

    public synchronized void reconnect() {
        disconnect();
        connect();
    }

    /** Ends the connection for good (the service is going). */
    public synchronized void close() {
        closed = true;
        disconnect();
        writer.shutdown();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connected, and the server has been heard from within two heartbeat periods. */
    public synchronized boolean isAlive() {
        if (!connected || config == null) {
            return false;
        }
        return System.currentTimeMillis() - lastReceiveTime < 2L * config.getHeartbeatPeriod();
    }

    /** The network changed: none drops the connection, another one connects again. */
    public synchronized void setNetworkType(int type) {
        int old = networkType;
        networkType = type;
        if (type == 0) {
            disconnect();
        } else if (type != old) {
            reconnect();
        }
    }

    public synchronized void setHeartbeatPeriod(int heartbeat) {
        if (config != null) {
            config.setHeartbeatPeriod(heartbeat);
        }
    }

    public void sendHeartbeat() {
        send(new PushPacket(PushPacket.CMD_HEARTBEAT, nextId(), (byte[]) null));
    }

    /** A packet from the server: a message is acknowledged and handed to PushConverter. */
    public void dispatchMessage(PushPacket msg) {
        switch (msg.getCommand()) {
            case PushPacket.CMD_MESSAGE:
                send(new PushPacket(PushPacket.CMD_ACK, msg.getPacketId(), (byte[]) null));
                PushLogger.record("client receive message " + msg.getPacketId());
                PushConverter.getInstance().process(toResponse(new HxMessageAdapter(msg.getText())));
                break;
            case PushPacket.CMD_HEARTBEAT:
            case PushPacket.CMD_ACK:
                PushLogger.debug(TAG, new Object[]{"server answered " + msg.getCommand()});
                break;
            default:
                PushLogger.warn(TAG, new Object[]{"unknown command " + msg.getCommand()});
                break;
        }
    }

    /**
     * The message as the push core's response: the fields of its notification, the text of its
     * content ("cn" of the JSON in the payload's "cn") as the content.
     */
    private static PushResponse toResponse(HxMessageAdapter message) {
        NotificationBean bean = message.toNotificationBean();
        PushMessage response = new PushMessage();
        response.type = bean.channel;
        response.msgId = bean.id;
        response.title = bean.title;
        response.createTime = bean.ct;
        response.extension = bean.ext;
        response.contentView = bean.cv;
        response.column = bean.fm;
        response.stockCode = bean.sc;
        try {
            response.content = new JSONObject(bean.content).optString("cn");
        } catch (JSONException e) {
            response.content = "";
        }
        return response;
    }

    private synchronized int nextId() {
        return ++nextPacketId;
    }

    private void send(final PushPacket packet) {
        final OutputStream target;
        synchronized (this) {
            target = out;
            if (target == null || writer.isShutdown()) {
                return;
            }
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    target.write(packet.encode());
                    target.flush();
                } catch (IOException e) {
                    PushLogger.debug(TAG, new Object[]{"send failed: " + e.getMessage()});
                    synchronized (PushConnection.this) {
                        if (out == target) {
                            disconnect();
                        }
                    }
                }
            }
        });
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            PushLogger.debug(TAG, new Object[]{"close: " + e.getMessage()});
        }
    }
}
