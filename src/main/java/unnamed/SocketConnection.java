/*
 * Carries byte packets over one blocking TCP socket, wrapping each outgoing packet in a 13-byte
 * header and unwrapping incoming packets of the same shape. openSession connects on a background
 * thread, and only when the session status is 7. Under the instance lock it then stores the socket
 * and its streams, and starts a receive thread and a send thread that use those fields directly.
 * send only queues buffers; the send thread waits on that queue, adds the header and writes each
 * one. closeSession closes the streams, pauses both threads and sets forceClose so that a connect
 * still in progress discards its socket.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;

public class SocketConnection extends BaseConnection implements Quote {
    private static final String TAG = "OioSocketConnection";

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private ReceiveThread receiveThread;
    private SendThread sendThread;
    protected ServerInfo serverInfo;
    /**
     * Volatile because it may be set from any thread, while startConnTimer reads it on the
     * connection thread.
     */
    private volatile StatusListener statusListener;

    private SocketConnector socketConnector;

    /**
     * Used only by the receive thread: four 253 marker bytes, eight hex length characters and a
     * terminating 0, the same layout writeHexinPackageProtocol builds.
     */
    private byte[] headerBuffer = new byte[13];

    /**
     * A LinkedList is not thread-safe, so offers and polls happen while holding the queue's own
     * monitor; that monitor is also what send notifies and the send thread waits on.
     */
    private Queue<byte[]> sendQueue = new LinkedList<byte[]>();
    /**
     * Reused for every body up to 10240 bytes; the listener is handed this same array for such
     * frames, so its contents are overwritten when the next frame is read.
     */
    private byte[] receiveBuffer = new byte[10240];

    public SocketConnection() {
        super(0);
    }

    @Override
    public void setStatusListener(StatusListener l) {
        statusListener = l;
    }

    @Override
    public StatusListener getStatusListener() {
        return statusListener;
    }

    @Override
    public void close() {
        closeSession();
    }

    @Override
    public synchronized void closeSession() {
        // The streams are closed before the threads are paused, so a receive thread blocked in
        // read wakes up through an exception or end of stream rather than staying blocked.
        resetSocketReceiveDataTime();
        closeResources();
        stopThread();

        if (sessionStatus != 7) {
            setSessionStatus(7);
        }

        // A connection thread that is still connecting checks this flag under the same lock and
        // closes its fresh socket instead of using it.
        forceClose = true;
        sessionDataListener = null;
        sessionStatusListener = null;

        if (socketConnector != null) {
            socketConnector.release();
        }
    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
        // Setting the server info starts a connection attempt at once.
        openSession();
    }

    @Override
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public boolean isActive() {
        if (socket == null) {
            return false;
        }
        return !socket.isClosed() && socket.isConnected();
    }

    @Override
    public void openSession() {
        new Thread("connectionThread") {
            @Override
            public void run() {
                // A call made while the status is anything other than 7 starts a thread that does
                // nothing, so an attempt already in progress is not duplicated.
                if (getSessionStatus() == 7) {
                    try {
                        setSessionStatus(1);
                        // This throws NullPointerException if no status listener has been set; the
                        // generic catch below handles it.
                        startConnTimer();

                        setSessionStatus(3);

                        socketConnector = new SocketConnector(serverInfo);
                        socketConnector.connect();

                        Socket connectedSocket = socketConnector.getSocket();
                        // Failure is reported as status 8 only while connTask is non-null.
                        if (connectedSocket == null) {
                            if (connTask != null) {
                                setSessionStatus(8);
                            }

                            return;
                        }
                        // Holding the instance lock keeps closeSession from running between
                        // storing the socket and starting the threads.
                        synchronized (SocketConnection.this) {
                            socket = connectedSocket;

                            if (forceClose) {
                                closeResources();
                                return;
                            }

                            socket.setSendBufferSize(1024);
                            // Session type 0 gets a 10240-byte receive buffer, matching the size
                            // of receiveBuffer; every other type gets 1024.
                            if (getSessionType() == 0) {
                                socket.setReceiveBufferSize(10240);
                            } else {
                                socket.setReceiveBufferSize(1024);
                            }

                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();

                            stopConnTimer();

                            if (socket != null) {
                                setConnectedIP(socketConnector.getConnectedIp());
                                setPort(socketConnector.getPort());
                                serverInfo.setConnectedIp(socketConnector.getConnectedIp());
                            }

                            // The threads start only after both stream fields are set, because
                            // their run loops read those fields without null checks.
                            startReceiveThread();
                            startSendThread();
                        }
                    } catch (UnknownHostException uhe) {
                        AmLog.logError("sendlog", "Socket openSession 1 " + uhe.getMessage()
                                + "," + (connTask == null));
                        uhe.printStackTrace();
                        if (connTask != null) {
                            setSessionStatus(8);
                        }
                    } catch (IOException ioe) {
                        AmLog.logError("sendlog", "Socket openSession 2 " + ioe.getMessage()
                                + "," + (connTask == null));
                        ioe.printStackTrace();
                        if (connTask != null) {
                            setSessionStatus(8);
                        }
                    } catch (Exception e) {
                        AmLog.logError("sendlog", "Socket openSession 3 " + e.getMessage()
                                + "," + (connTask == null));
                        e.printStackTrace();

                        if (connTask != null) {
                            setSessionStatus(8);
                        }
                    } finally {
                        // Runs on every path, early returns included, so the timer never outlives
                        // the attempt.
                        stopConnTimer();
                    }
                }
            }

        }.start();

    }

    /**
     * Shuts down each direction before closing its stream. Each field is nulled in finally, so a
     * second call finds nothing left to close.
     */
    private synchronized void closeResources() {
        if (outputStream != null) {
            try {
                socket.shutdownOutput();
                outputStream.close();
            } catch (IOException e) {
                // ignore
            } finally {
                outputStream = null;
            }
        }

        if (inputStream != null) {
            try {
                socket.shutdownInput();
                inputStream.close();
            } catch (IOException e) {

            } finally {
                inputStream = null;
            }
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    private void startReceiveThread() {
        receiveThread = new ReceiveThread("ReceiveThread");
        receiveThread.start();
    }

    private void startSendThread() {
        sendThread = new SendThread("SendThread");
        sendThread.start();
    }

    /**
     * The send thread is interrupted to wake it from sendQueue.wait. The receive thread is only
     * paused; it leaves its blocking read because closeResources closes the stream.
     */
    private synchronized void stopThread() {
        if (sendThread != null) {
            sendThread.setPaused(true);
            if (sendThread.isAlive()) {
                sendThread.interrupt();
            }

            sendThread = null;
        }

        if (receiveThread != null) {
            receiveThread.setPaused(true);
            receiveThread = null;
        }
    }

    public class ReceiveThread extends FlagThread {

        public ReceiveThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            try {
                // Set at the start and cleared in finally, so the flag brackets the whole run.
                setStopped(true);

                while (!isPaused()) {

                    int ch = -1;
                    int headChCountOffset = 0;

                    // wait for 4 consecutive header marker bytes
                    while (headChCountOffset < 4) {

                        ch = inputStream.read();
                        if (ch == -1) {

                            AmLog.logVerbose(TAG, "Sever disconnect the session");

                            setDataStatus(10, SocketConnection.this);

                            return;
                        }

                        // A byte other than 253 restarts the count. For example, 253,253,7 resets
                        // it at the 7, and four more 253 bytes are then needed.
                        if (ch == 253) {
                            headerBuffer[headChCountOffset] = (byte) ch;
                            headChCountOffset++;
                        } else {
                            headChCountOffset = 0;
                        }
                    }

                    // Reads the remaining nine header bytes. An end of stream here leaves ch at -1
                    // instead of 0, so the frame is dropped by the check that follows.
                    for (int i = headChCountOffset; i < 13; i++) {
                        ch = inputStream.read();
                        headerBuffer[i] = (byte) ch;
                    }
                    // ch holds the last header byte; the frame is accepted only when that
                    // terminator is 0, and otherwise scanning for markers starts again.
                    if (ch == 0) {

                        // Bytes 4 to 11 hold the length in hex; for example "0000012c" parses to
                        // 300.
                        String lenHexString = new String(headerBuffer, 4, 8);
                        int packageLength = 0;
                        try {
                            packageLength = Integer.parseInt(lenHexString, 16);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // The body is not consumed here, so its bytes are scanned as possible
                            // header markers.
                            continue;
                        }

                        recordSocketReceiveDataTime();

                        // A zero-length frame only refreshes the receive time.
                        if (packageLength > 0) {
                            // 读取数据内容
                            byte[] packageBuffer = receiveBuffer;
                            if (packageLength > receiveBuffer.length) {
                                // 判断内存
                                long totalMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                                // Compares the body length with the heap still available (max
                                // minus used). When it does not fit, status 13 is reported and the
                                // body is left unread in the stream.
                                if (packageLength >= Runtime.getRuntime().maxMemory() - totalMemory) {
                                    setDataStatus(13, SocketConnection.this);
                                    AmLog.logError(TAG, "Receive thread insufficient memory.");

                                    continue;
                                } else {
                                    packageBuffer = new byte[packageLength];
                                }

                            }

                            int k = 0;

                            int c;
                            // 读正体的整包数据
                            while (k != packageLength) {
                                c = inputStream.read(packageBuffer, k, packageLength - k);
                                if (c == -1) {
                                    AmLog.logVerbose(TAG, "Sever disconnect the session");

                                    setDataStatus(10, SocketConnection.this);

                                    return;
                                }
                                k += c;
                            }

                            // The body is read even when there is no listener, which keeps the
                            // stream aligned on frame boundaries.
                            if (sessionDataListener != null) {
                                try {
                                    AmLog.logSpeed(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");

                                    receiveTotalDataUsage += packageLength;
                                    AmLog.logError("DataUsage", "dataLen=" + packageLength + ",receiveTotalDataUsage=" + receiveTotalDataUsage
                                            + "B, " + ((double) receiveTotalDataUsage * 1.0 / 1024) + "KB, "
                                            + ((double) receiveTotalDataUsage * 1.0 / (1024 * 1024)) + "M");

                                    AmLog.logSpeed(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");

                                    if (AmLog.isLoggingActive()) {
                                        AmLog.logToServer("info", -1, -1, -1,
                                                "Socket_ReceiveThread_run::dataLen=" + packageLength + ",sessionTpe=" + getSessionType());
                                    }
                                    // Listener exceptions are caught so that a bad packet does not
                                    // end the receive loop.
                                    sessionDataListener.onDataReceived(packageBuffer, 0, packageLength, getSessionType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }
                }
            } catch (IOException e) {
                // This path is also reached when closeSession closes the socket under a blocked
                // read, so a local close reports status 10 as well.
                AmLog.logVerbose(TAG, "Receive thread IO exception happend " + e.getMessage());
                e.printStackTrace();
                setDataStatus(10, SocketConnection.this);
            } catch (Exception e) {
                AmLog.logVerbose(TAG, "Receive thread exception happend " + e.getMessage());
                e.printStackTrace();
                setDataStatus(10, SocketConnection.this);
            } finally {
                setStopped(false);
            }
        }
    }

    public class SendThread extends FlagThread {

        public SendThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            setStopped(true);

            // Status 4 is set only once the send thread is running, after the socket and streams
            // are in place.
            setSessionStatus(4);
            try {
                while (!isPaused()) {
                    synchronized (sendQueue) {
                        while (sendQueue != null && sendQueue.isEmpty()) {
                            try {
                                // An interrupt while paused breaks out of the wait, and the outer
                                // loop then exits on isPaused; otherwise the thread waits again.
                                sendQueue.wait();
                            } catch (InterruptedException e) {
                                if (!isPaused()) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    if (sendQueue != null && !sendQueue.isEmpty()) {

                        byte[] buffer;
                        synchronized (sendQueue) {
                            buffer = sendQueue.poll();
                        }

                        if (buffer != null) {
                            // 写包头标志字
                            byte[] packageHeader = writeHexinPackageProtocol(buffer.length);
                            int packageLength = packageHeader.length + buffer.length;
                            byte[] packageBuffer = new byte[packageLength];
                            System.arraycopy(packageHeader, 0, packageBuffer, 0, packageHeader.length);
                            System.arraycopy(buffer, 0, packageBuffer, packageHeader.length, buffer.length);

                            // Header and body go out in a single write so the frame is sent as one
                            // contiguous run of bytes.
                            outputStream.write(packageBuffer, 0, packageLength);

                            outputStream.flush();
                            if (AmLog.isLoggingActive()) {
                                AmLog.logToServer("info", -1, -1, -1,
                                        "Socket_SendThread_run::info=send ok");
                            }
                            setDataStatus(11, SocketConnection.this);
                        }
                    }
                }
            } catch (IOException e) {
                AmLog.logVerbose(TAG, "Send thread IOException happend");
                e.printStackTrace();
                // Any failure stops the thread and reports status 9.
                setDataStatus(9, SocketConnection.this);
            } catch (Exception e) {
                AmLog.logVerbose(TAG, "Send thread Exception happend");
                e.printStackTrace();
                setDataStatus(9, SocketConnection.this);
            } finally {
                if (sendQueue != null) {
                    // Buffers still queued when the thread ends are discarded.
                    sendQueue.clear();
                }
                setStopped(false);
            }
        }
    }

    /**
     * The length is written right-aligned into eight '0' characters. For 300, toHexString gives
     * "12c", which is copied to offset 13-1-3=9, giving "0000012c"; an int never needs more than
     * eight hex digits. Lowercase digits are accepted by Integer.parseInt with radix 16 on the
     * receiving side.
     */
    private static byte[] writeHexinPackageProtocol(int packageLength) throws Exception {
        byte[] packageHeader = new byte[13];
        int pos = 0;

        // 00. 4个包头标记字
        for (int i = 0; i < 4; i++) {
            packageHeader[pos++] = (byte) 253;
        }
        // 01.8个长度校验字符
        for (int i = 0; i < 8; i++) {
            packageHeader[pos++] = '0';
        }

        // 02.指令长度补位
        String hexLength = Integer.toHexString(packageLength);
        byte[] d = hexLength.getBytes();
        System.arraycopy(d, 0, packageHeader, 13 - 1 - hexLength.length(), hexLength.length());

        // 03. 1个包头结束打标字符
        packageHeader[pos] = 0;

        return packageHeader;
    }

    @Override
    public void send(byte[] buffer, boolean flush, int req_session_counter_uuid, int req_package_counter_uuid) {
        // A null buffer is ignored and nothing is counted.
        if (buffer == null) {
            return;
        }

        // Bytes are counted when queued, not when written, so buffers discarded by a stopping send
        // thread are still included.
        sendTotalDataUsage += buffer.length;
        // Running total of bytes sent and received, used only in the log lines below.
        int total = sendTotalDataUsage + receiveTotalDataUsage;
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("info", req_session_counter_uuid, -1, req_package_counter_uuid,
                    "Socket_send::info=send buffer.length=" + buffer.length + "B, sendTotalDataUsage=" + sendTotalDataUsage + "B, "
                            + (sendTotalDataUsage * 1.0 / 1024) + "KB, " + (sendTotalDataUsage * 1.0 / (1024 * 1024)) + "MB, total=" + total + "B, "
                            + (total * 1.0 / 1024) + "KB, " + (total / 1024.0 / 1024.0) + "MB");
        }

        AmLog.logInfo("DataUsage", "send frameid=" + req_session_counter_uuid + ", packageid=" + req_package_counter_uuid + ",buffer.length=" + buffer.length
                + "B, sendTotalDataUsage=" + sendTotalDataUsage + "B, " + (sendTotalDataUsage * 1.0 / 1024) + "KB, "
                + (sendTotalDataUsage * 1.0 / (1024 * 1024)) + "MB, total=" + total + "B, " + (total * 1.0 / 1024) + "KB, "
                + (total / 1024.0 / 1024.0) + "MB");

        AmLog.logError(TAG, "send frameid=" + req_session_counter_uuid + ", packageid=" + req_package_counter_uuid + ",buffer.length=" + buffer.length);

        synchronized (sendQueue) {
            sendQueue.offer(buffer);
            // The send thread is the only thread that waits on this monitor, so notify is enough
            // to wake it.
            sendQueue.notify();
        }
    }

    @Override
    public void startConnTimer() {
        connTask = new ConnTimerTask();
        // A timeout of 0 falls back to 5000 ms.
        connTimer.schedule(connTask, statusListener.getConnectTimeout() != 0 ? statusListener.getConnectTimeout() : 5000L);
    }

    @Override
    public BaseConnection asBaseConnection() {
        return this;
    }

    @Override
    public void setAuthState(boolean authState) {
        super.setAuthState(authState);
    }
}
