/*
 * Keeps two socket sessions, stored under keys 0 and 1. It builds request packets, queues them,
 * sends them one at a time, encrypts selected frames, and walks a server list when a connect or
 * auth step fails. Callers go through request, requestBinary or the page and refresh helpers.
 * These fill requestQueue for session 0 or cbasQueue for session 1, and sendRequestInBuffer drains
 * one request per call through sendRequestPackage and then sendBuffer2, where encrypt runs just
 * before session.send. Socket callbacks arrive at onSessionStatusChanged and onDataStatusChanged,
 * which update the packed sessionState, start or cancel the auth timeout and call connectNext.
 * init must run before any connect path, because serverListManager and networkManager are used
 * there without null checks.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.net.NewsSocket;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 数据通信管理类
 */
public class CommunicationManager implements TradeEvent, DataEvent, NetworkStatusListener {
    private static final String TAG = "NewsCommunicationManager";

    /**
     * 0xFF00 is the same number as the 65280 page id the request helpers pass, but in this class
     * only the instance ids of new requests read this constant.
     */
    private static final int FRAME_FLAG = 0xFF00;
    private static final int MAX_QUEUE_SIZE = 5;
    /**
     * Initial auth timeout in milliseconds. Each timed-out attempt adds AUTH_TIMEOUT_STEP up to
     * MAX_AUTH_TIMEOUT, so the waits run 6000, 8000, 10000, 12000 and then stay at 12000.
     */
    private static final int SHORT_TIMER_PERIOD = 6000;
    private static final int MAX_AUTH_TIMEOUT = 12000;
    private static final int AUTH_TIMEOUT_STEP = 2000;
    /**
     * These two values are the keys into sessionMap and the sessionType values passed around the
     * class. 0 is the Hangqing session, which drives connect state and server switching; 1 is the
     * Cbas session, with its own queue and package counter.
     */
    private static final int SESSION_TYPE_HANGQING = 0;
    private static final int SESSION_TYPE_CBAS = 1;

    /**
     * The package id of a request on any of these frames becomes the realdata id in
     * RuntimeDataManager. sendRequestPackage looks frames up with Arrays.binarySearch, so both
     * arrays must stay sorted ascending, or an id added out of order may not be found.
     */
    public static int[] REALDATA_IDS_PRIMARY = {2201, 2205, 2210, 2215, 2224, 2338, 2339, 2340, 2341, 2351, 2360, 2363,
            2384, 2385, 4003, 4007};
    public static int[] REALDATA_IDS_SECONDARY = {2216, 2217, 2225, 2226, 2342, 2343, 2344, 2345, 2352, 2386, 2387, 4004,
            4008};

    /**
     * Network helper passed to init. checkNetwork forwards to it, while connectNext and getApnName
     * read it without a null check.
     */
    private LoginUtil networkManager;

    /**
     * Created lazily by startTimer and dropped by release. timerTask is the only refresh task
     * scheduled on it, and startTimer schedules nothing while one exists.
     */
    private Timer timer;
    private TimerTask timerTask;

    private TimerTask keepAliveTask;

    /**
     * Packed state. Bits 0-3 hold the connect state: 1 idle, 2 connecting, 3 connected, 4
     * disconnecting, as onNetworkConnected labels them. Bits 4-11 hold the connect count, capped
     * at 255, and bit 0x1000 is the encryption flag. Each setter masks only its own bits, so the
     * parts can be written independently.
     */
    private int sessionState;

    private ServerInfo currentServer;

    private String userAgent;

    private List<StatusChangeListener> statusListeners;

    private AuthCallback sessionCallback;

    private RequestTimeoutListener requestTimeoutListener;

    /**
     * Reset by clearRefreshRequests and by every timer tick; sendRequestPackage starts the refresh
     * timer only while this equals 1.
     */
    private int requestTimeoutCounter = 0;


    private PushReceiver pushReceiver;
    private ByteStreamBuffer byteBuffer;
    /**
     * RSA-wrapped copy of the current stream key. It is written as the body of every request on an
     * encrypt frame that has no text, and it stays between calls so later encrypted frames reuse
     * it without a new key exchange.
     */
    private byte[] pendingKey;
    /**
     * Set by getRsaCipher after the public key file loads successfully.
     */
    private RsaCipher rsaCipher;
    /**
     * IP of the most recent session 0 server opened by createAndOpenSession.
     */
    private String hangqingIp;

    /**
     * Counts refresh timer starts and ticks, not auth results. getTimerPeriod switches from 6000
     * ms to 30000 ms once it reaches 50, and only stopTimer with clearRefresh resets it.
     */
    private int authFailCount = 0;

    /**
     * Holds at most one session per type. createAndOpenSession closes and replaces an earlier
     * session of the same type, and removeSession drops it. A type counts as present only while it
     * is in this map.
     */
    private Map<Integer, BaseConnection> sessionMap = new HashMap<Integer, BaseConnection>();
    private SocketManager socketManager;
    /**
     * Page id returned for mode 0 by nextPackageId. It is reset to -1 whenever a request carries a
     * k-line text different from lastKlineRequest.
     */
    private int lastKlinePageId = -1;
    private String lastKlineRequest = "";
    private RequestBufferManager requestBufferManager;

    private NewsServerManager serverListManager;

    /**
     * Pending session 0 requests; pollRequest takes the highest priority one. All three queues are
     * emptied once they hold more than five entries before an add, so each holds at most six.
     */
    public Vector<RequestData> requestQueue = new Vector<>();
    public Vector<RequestData> refreshQueue = new Vector<>();
    public Vector<RequestData> cbasQueue = new Vector<>();
    public RequestData pushListener;
    /**
     * Page requests of currentFrameId, which the refresh methods rebuild into request text.
     * extraRequests and extraInstanceIds hold additional instances for the same frame and are
     * cleared together with it.
     */
    private Vector<RequestStruct> requestBuffer = new Vector<>();
    private Vector<RequestStruct> extraRequests = new Vector<>();
    private Vector<Integer> extraInstanceIds = new Vector<>();

    public int requestCount;
    /**
     * packageIdCounter numbers session 0 packets from 1 upward and is reset only by
     * resetPackageId. cbasPackageIdCounter numbers session 1 packets and wraps to 0 after
     * Integer.MAX_VALUE.
     */
    public int packageIdCounter = 0;
    public int cbasPackageIdCounter = 0;

    private int currentNetworkType = 0; // 当前连接类型
    private int lastNetworkType = 0;
    /**
     * Last status sent to listeners, replayed to a newly registered listener; it is -1 until the
     * first notification.
     */
    private int lastStatus = -1;
    /**
     * Frame whose requests fill requestBuffer. -1 means none, which makes the next add clear all
     * buffers.
     */
    private int currentFrameId = -1;

    /**
     * Scheduled by startAuthTimeout once session 0 reports connected. If session 0 is still not
     * authed when it fires, it drops everything, reports status 10, lengthens the next wait and
     * tries the next server.
     */
    private Runnable authTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSessionAuthed(0) && serverListManager != null) {
                ServerInfo currentServer = serverListManager.getCurrentServer();
                if (currentServer != null) {
                    AmLog.logError(TAG, "NewsCommunicationManager_connectNextTask:mAuthTimeOut=" + authTimeoutMillis + ",ip=" + currentServer.getIp() + ",currentNetworkType=" + currentNetworkType);
                }
                closeAll(true);
                notifyStatusChange(0, 10);

                // Grows the wait by 2000 ms per timeout: 6000 becomes 8000, then 10000, then
                // 12000, after which the else branch holds it at 12000.
                if (authTimeoutMillis < MAX_AUTH_TIMEOUT) {
                    authTimeoutMillis += AUTH_TIMEOUT_STEP;
                } else {
                    authTimeoutMillis = MAX_AUTH_TIMEOUT;
                }
                connectNext();
            }
        }
    };

    /**
     * Starts idle (connect state 1) with the encryption bit clear. Field initializers, including
     * those written further down, run before this body.
     */
    public CommunicationManager() {
        setConnectState(1);
        setEncryptFlag(0);
    }

    /**
     * Handle of the pending auth timeout. startAuthTimeout sets it and cancelAuthTimeout clears
     * it.
     */
    private ScheduledFuture<?> connectTimeoutFuture = null;
    private int authTimeoutMillis = SHORT_TIMER_PERIOD;
    /**
     * Timestamps set by recordSessionTime. recordConnectBehavior reports dataEndTime minus
     * connectStartTime as connect time and authEndTime minus authStartTime as auth time.
     */
    private long connectStartTime = 0;
    private long dataEndTime = 0;
    private long authStartTime = 0;
    private long authEndTime = 0;

    /**
     * Set true only by status 14 and false by statuses 2, 12 and 13. It chooses between the fast
     * and slow behavior codes when auth ends or fails.
     */
    private boolean fastMode = true;
    private short sessionTimeout;

    /**
     * Here, connected means session 0 exists and connect state is not 1; auth is checked
     * separately by isSessionAuthed.
     */
    private boolean isSessionConnected() {
        return isSessionAvailable(SESSION_TYPE_HANGQING);
    }

    /**
     * Handles session 1 status. Failure (8) or timeout (10) drops the session and opens the next
     * Cbas server, 7 only clears auth, 4 passes result 1 to the auth callback, and 1 is only
     * logged.
     */
    private void handleCbasStatus(BaseConnection session, int eventType) {
        switch (eventType) {
        case 8:
            AmLog.logError(TAG, "CBAS session\u8fde\u63a5\u5931\u8d25");
            disconnectCbas();
            // reconnectCurrentServer calls removeCbasServer before getCbasServer, so the failed
            // entry is removed before the next Cbas server is picked.
            reconnectCurrentServer();
            break;

        case 1:
            AmLog.logError(TAG, "CBAS session\u6b63\u5728\u5efa\u7acb\u8fde\u63a5");
            break;

        case 10:
            AmLog.logError(TAG, "CBAS session\u8fde\u63a5\u8d85\u65f6 " + eventType);
            disconnectCbas();
            reconnectCurrentServer();
            break;

        case 7:
            AmLog.logError(TAG, "CBAS session\u8fde\u63a5\u65ad\u5f00");
            session.setAuthState(false);
            break;

        case 4:
            AmLog.logError(TAG, "CBAS session\u8fde\u63a5\u6210\u529f");
            onAuthResult(1);
            break;
        }
    }

    /**
     * Session 0 also needs a connect state other than 1, while session 1 counts as available as
     * soon as it is in the map. Any other type is never available.
     */
    private boolean isSessionAvailable(int type) {
        boolean result = false;

        BaseConnection session = getSession(type);
        if (type == SESSION_TYPE_HANGQING) {
            if (session != null && getConnectState() != 1) {
                result = true;
            }
        } else if (type == SESSION_TYPE_CBAS && session != null) {
            result = true;
        }

        return result;
    }

    /**
     * Handles session 0 data events. Event 9 on an authed session tears everything down and
     * reports status 6 with type; before auth it abandons this server and moves on. Event 11 sends
     * the next queued request, so queued requests leave one per event.
     */
    private void handleHangqingEvent(int type, int eventType, BaseConnection session) {
        switch (eventType) {
        case 9:
            if (isSessionAuthed(0)) {
                closeAll(true);
                notifyStatusChangeWithType(type, 6, 0x04);
                break;
            }
            // The pending auth timeout is cancelled before moving on, so that it does not also
            // fire for this failed attempt.
            disconnectSession();
            cancelAuthTimeout();
            connectNext();
            break;

        case 10:
            // Event 10 acts only when the session status is 4; other sessions ignore it.
            if (session != null && session.getSessionStatus() == 4) {
                closeAll(true);
                notifyStatusChangeWithType(type, 5, 0x03);
            }
            break;

        case 11:
            sendBufferedRequest();
            break;

        default:
            break;
        }
    }

    /**
     * clearAll true also drops queued session 0 requests, refresh requests and the push listener;
     * false keeps them. The refresh task and the keep-alive task stop in both cases.
     */
    private void resetRequestQueues(boolean clearAll) {
        if (clearAll) {
            Vector<RequestData> queue = this.requestQueue;
            if (queue != null) {
                queue.removeAllElements();
            }
        }
        stopTimer(clearAll, clearAll, true);
    }

    /**
     * Handles session 0 status. Timing is recorded before the state changes. Status 4 marks the
     * session connected, passes result 0 to the auth callback (which starts the auth timeout) and
     * sets the encryption bit. Statuses 8 and 10 drop the session and try the next server, and 7
     * returns to idle.
     */
    private void handleHangqingStatus(BaseConnection session, int eventType) {
        recordSessionTime(session, eventType);

        switch (eventType) {
        case 4:
            setConnectState(3);
            onAuthResult(0);
            // 0x40000 is the only value that setEncryptFlag turns into the 0x1000 bit.
            setEncryptFlag(0x40000);

            // Types 3 to 6 are the wap types named in getNetworkTypeName.
            if (currentNetworkType == 3 || currentNetworkType == 4 || currentNetworkType == 5 || currentNetworkType == 6) {
                networkManager.setNetworkFlag(true);
            }
            return;

        case 8:
        case 10:
            disconnectSession();
            AmLog.logInfo("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
            connectNext();
            return;

        case 7:
            session.setAuthState(false);
            setConnectState(1);
            return;
        }
    }

    /**
     * requestTimeoutCounter is reset only when there was something to clear; an empty queue leaves
     * it unchanged.
     */
    private void clearRefreshRequests() {
        synchronized (refreshQueue) {
            if (refreshQueue.size() <= 0) {
                return;
            }
            refreshQueue.removeAllElements();
            requestTimeoutCounter = 0;
        }
    }

    private boolean isEncryptEnabled() {
        return (sessionState & 0x1000) == 0x1000;
    }

    /**
     * 根据请求和包头判断是否需要接收服务器确认包
     *
     * @param askInfo
     *            需要处理的请求结构
     * @param tmpHead
     *            包头
     * @return true:需要 false:不需要。
     */
    private boolean isNeedWaitAckPacket(RequestData askInfo, PacketHeader tmpHead) {
        // A packet is tracked for acknowledgement only when all of these hold: it has an owner, it
        // asks for an ack, its package id is real (not the Integer.MAX_VALUE that nextPackageId
        // gives special request types), and its frame is not 2200.
        return askInfo.getOwnerId() != 0 && askInfo.isWaitAck() && tmpHead.getPackageId() != Integer.MAX_VALUE
                && tmpHead.getFrameId() != 2200;
    }




    /**
     * Turns one RequestData into a header and body and passes it to sendBuffer2. The order is:
     * take a package id, pick type and text encoding, decide on a key exchange, fill the header,
     * write text or the wrapped key and then the binary data, register for ack, record the
     * package, send. isAddPackageToList is true only on the session 0 path.
     */
    private void sendRequestPackage(RequestData requestInfo, boolean isAddPackageToList, int sessionType) {

        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("info", currentFrameId, -1, -1, "CommunicationManager_sendRequest:isAddPackageToList=" + isAddPackageToList + ",sessionType=" + sessionType + ":send");
        }

        // With no session of this type, the method returns without sending. The caller has already
        // removed the request from its queue.
        BaseConnection session = getSession(sessionType);

        if (null == requestInfo || session == null)
            return;

        byte[] data = requestInfo.getBinaryData();

        byte[] packetData = null;// 最后发送给服务器的数据
        PacketHeader head = new PacketHeader();// 包头

        String askText = requestInfo.getAskText();// 当前的请求内容

        // The id is taken before the type is read, because nextPackageId may rewrite a reqType of
        // Integer.MAX_VALUE to 65536. The counter advances even when a later step returns early.
        int tmpPackageId = nextPackageId(requestInfo, -1, sessionType);

        int type = (requestInfo.getReqType() != 0 ? requestInfo.getReqType() : 0x10000);

        // Text without Chinese on type 0x10000 or 0x60000 gets the 0x1000000 flag: it is written
        // with getBytes and counted one per char. Other text is written with writeChars and
        // counted two per char. Example: an 11-char ASCII text gives length 11 with the flag, and
        // an 11-char text containing Chinese gives 22.
        if (null != askText && askText.length() > 0 && !HexinUtils.isContainsChinese(askText) && (type == 0x10000 || type == 0x60000)) {
            type |= 0x1000000;
        }

        boolean isUtf8 = ((type & 0x1000000) == 0x1000000);
        final int textLength = (null != askText) ? (isUtf8 ? askText.length() : (askText.length() * 2)) : 0;
        final int dataLength = (null != data) ? data.length : 0;

        // These five frames force a fresh key exchange whenever they carry only binary data, even
        // when a stream key already exists.
        boolean isEncryptedData = (textLength == 0) && (dataLength > 0)
                && (requestInfo.getFrameId() == 2602 || requestInfo.getFrameId() == 2648 || requestInfo.getFrameId() == 2650
                        || requestInfo.getFrameId() == 2652 || requestInfo.getFrameId() == 2627);

        // 正常通信加密：frameid 属于二进制请求的接口
        boolean isNeedEncrypt = (textLength == 0) && (dataLength > 0) && MiddlewareProxy.getNodeManager().isEncryptFrame(requestInfo.getFrameId());

        // 设定包类型
        head.setFrameId(requestInfo.getFrameId());
        head.setInstanceId(requestInfo.getInstanceId());

        // A new key is made when forced, or when an encrypt frame is sent before any stream key
        // exists. The 16 random bytes become both the packet stream key and the StructCodec
        // session key, and are then wrapped by RSA together with the session's random value.
        if (isEncryptedData || (isNeedEncrypt && byteBuffer == null)) {
            byte[] randomData = generateRandomKey();
            setEncryptBuffer(randomData);
            StructCodec.setSessionKey(randomData);

            int keyFlag = getRandomKey(0);
            // A zero random value, which is also what a missing session 0 gives, stops the send
            // here. The new key has already replaced the old one.
            if (keyFlag == 0) {
                return;
            }

            // pendingKey is null when the RSA step fails. The length field is then not set and no
            // key is written to the body.
            pendingKey = encryptWithKey(randomData, keyFlag);

            if (pendingKey != null) {
                head.setLengthField(pendingKey.length);
            }
        } else if (isNeedEncrypt) {// 正常通信加密的数据
            if (pendingKey != null) {
                head.setLengthField(pendingKey.length);
            }
        } else { // 普通通讯，包类型中的长度为字符长度
            // Plain requests put the text length computed above into the length field. The binary
            // size always goes into its own field.
            head.setLengthField(textLength);
        }

        head.setBinaryLength(dataLength);
        head.setPackageId(tmpPackageId);

        // Realdata frames pass their package id to RuntimeDataManager.
        if (Arrays.binarySearch(REALDATA_IDS_PRIMARY, requestInfo.getFrameId()) >= 0 || Arrays.binarySearch(REALDATA_IDS_SECONDARY, requestInfo.getFrameId()) >= 0) {

            RuntimeDataManager rtDataMgr = MiddlewareProxy.getmRuntimeDataManager();
            if (rtDataMgr != null) {
                rtDataMgr.setRealdataId(tmpPackageId);
                AmLog.logInfo("RealdataId", "sendRequest_RealdataId = " + tmpPackageId);
            }
        }

        AmLog.logInfo("RealdataId", "head.setId(tmpPackageId) = " + tmpPackageId + "requestInfo.getAskText() = " + requestInfo.getAskText());
        // Type bits are ORed into whatever the header already holds.
        head.setType((head.getType() | type));

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Utf8DataOutputStream dataOutputStream = new Utf8DataOutputStream(byteArrayOutputStream);
        head.writeHeader(dataOutputStream, tmpPackageId);
        // The ack check runs after the header is filled, so the package id it tests is the one
        // just set.
        boolean isAddBuffer = isNeedWaitAckPacket(requestInfo, head);
        if (isAddBuffer) {
            // 记录需要确认包的请求
            socketManager.recordPacket(requestInfo.getFrameId(), head.getPackageId(), requestInfo.getOwnerId());
        }

        try {
            // Text takes precedence over the wrapped key. The key is written only when there is no
            // text, which isEncryptedData and isNeedEncrypt both already require.
            if (null != askText && askText.length() > 0) {
                if (isUtf8) {
                    dataOutputStream.write(askText.getBytes());
                } else {
                    dataOutputStream.writeChars(askText);
                }
            } else if (isEncryptedData || isNeedEncrypt) {
                if (pendingKey != null && pendingKey.length > 0) {
                    dataOutputStream.write(pendingKey);
                }
            }

            if (null != data && data.length > 0) {
                dataOutputStream.write(data);
            }
            // If a write throws, packetData stays null and is still passed on below.
            packetData = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            AmLog.logError(TAG, e.getLocalizedMessage());
        } finally {
            try {
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The buffered copy is the packet before encryption; encrypt runs later, inside
        // sendBuffer2, on every send.
        if (isAddBuffer) {
            this.requestBufferManager.bufferRequest(requestInfo.getFrameId(), head.getPackageId(), packetData, requestInfo);
        }

        // PackageRecorder links the package id to the request id, and getSentPackageIds reads the
        // ids back.
        if (isAddPackageToList) {

            if (AmLog.enabled) {
                AmLog.logInfo(TAG, "_sendRequest():package=" + tmpPackageId + ", requestid=" + requestInfo.getRequestId());
            }

            PackageRecorder.getInstance().record(tmpPackageId, requestInfo.getRequestId());
        }

        // The package id is stored on the request only here, after the packet bytes are complete.
        requestInfo.setPackageId(tmpPackageId);
        // Only requests that wait for a dialog tell the timeout listener which package id they
        // went out with.
        if (requestInfo.isNeedWaitDialog()) {
            // The timeout listener gets the package id this request was sent with.
            if (requestTimeoutListener != null)
                requestTimeoutListener.onPackageMessage(tmpPackageId, requestInfo.getOwnerId());
        }

        if (requestInfo.getAskText() != null && requestInfo.getAskText().length() > 0) {
            AmLog.logVerbose(TAG, "packageid=" + packageIdCounter + ", head.packageid=" + head.getPackageId() + ", needwaitdialog=" + requestInfo.isNeedWaitDialog() + ",textLength=" + textLength + ", text.length()=" + askText.length() + ", head.getType()=0x"
                            + Integer.toHexString(head.getType()) + "\n" + askText);
            if (AmLog.isLoggingActive()) {
                AmLog.logToServer("info", currentFrameId, -1, packageIdCounter, "CommunicationManager_sendRequest:packageid=" + packageIdCounter + ",head.packageid=" + head.getPackageId() + ",needwaitdialog=" + requestInfo.isNeedWaitDialog()
                        + ",textLength=" + textLength + ",text.length()=" + askText.length() + ",head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + askText);
            }
        }

        // The refresh timer is started from this method only for refresh requests, and only while
        // requestTimeoutCounter equals 1.
        if (isEnabled() && requestInfo.isRefresh() && this.requestTimeoutCounter == 1) {
            startTimer(false);
        }

        // requestInfo.getPackageId() equals tmpPackageId here; sendBuffer2 encrypts and sends.
        sendBuffer2(packetData, requestInfo.isWaitAck(), requestInfo.getFrameId(), requestInfo.getPackageId(), sessionType);
    }

    // 连接次数保存在 sessionState 的第 4~11 位
    private void increaseConnectCount() {
        // The count lives in bits 4-11 and stops at 255. Example: sessionState 0x32 (count 3,
        // state 2) becomes 0x42.
        int count = getConnectCount();
        if (count == 255) {
            return;
        }
        count++;
        sessionState = count << 4 | sessionState & ~0xff0;
    }

    /**
     * An existing ByteStreamBuffer is reset with the new key, so only the first key creates a new
     * object.
     */
    private void setEncryptBuffer(byte[] key) {
        ByteStreamBuffer buffer = byteBuffer;
        if (buffer == null) {
            byteBuffer = new ByteStreamBuffer(key);
        } else {
            buffer.reset(key);
        }
    }

    /**
     * Only the low four bits change. Callers pass 1 to 4; a value above 15 would be ORed into the
     * connect count bits.
     */
    public void setConnectState(int state) {
        sessionState = state | sessionState & ~0xf;
    }

    /**
     * A request counts as a duplicate when an entry has the same frame id, the same page id and
     * equal non-null text. Its instance id is then merged into that entry through
     * ReceiverInstanceRegistry, and the request is not added. A null text never matches.
     */
    private boolean isNewRequest(RequestStruct request) {
        int size = requestBuffer.size();
        boolean isNew = true;
        if (size <= 0) {
            return true;
        }
        for (RequestStruct item : requestBuffer) {
            if (item == null || request.frameId != item.frameId || request.pageId != item.pageId) {
                continue;
            }
            String param = request.requestText;
            if (param != null && param.equals(item.requestText)) {
                ReceiverInstanceRegistry.mergeInstance(item.instanceId, request.instanceId);
                isNew = false;
                break;
            }
        }
        return isNew;
    }

    private void setEncryptFlag(int flag) {
        // Writes bits 12-15: 262144 (0x40000) sets 0x1000, and any other value clears them.
        sessionState = (flag != 262144 ? 0 : 4096) | sessionState & ~0xf000;
    }

    private void reconnectCurrentServer() {
        serverListManager.removeCbasServer();
        ServerInfo server = serverListManager.getCbasServer();
        if (server != null) {
            createAndOpenSession(server);
        }
    }

    /**
     * The previous type is kept so createAndOpenSession and the logs can see that the network
     * changed.
     */
    private void setNetworkType(int networkType) {
        lastNetworkType = currentNetworkType;
        currentNetworkType = networkType;
    }

    /**
     * Opens a new session for the server's type, replacing any session of that type. Listeners are
     * set and the map updated before openSession, so status events from the new socket find it
     * already registered.
     */
    private void createAndOpenSession(ServerInfo server) {
        AmLog.logDebug(TAG, "createAndOpenSession()");
        int sessionType = server.getSessionType();
        BaseConnection session = new NewsSocket(sessionType, server);
        BaseConnection oldSession = getSession(sessionType);
        if (oldSession != null) {
            oldSession.closeSession();
            removeSession(sessionType);
        }
        sessionMap.put(sessionType, session);
        session.setSessionDataListener(this);
        session.setSessionStatusListener(this);
        if (sessionType == 0) {
            hangqingIp = server.getIp();
        }
        // When the network type has changed, the Cbas index is reset before a session 1 opens.
        if (lastNetworkType != currentNetworkType && sessionType == 1) {
            serverListManager.clearCbasIndex();
        }
        session.openSession();
    }

    /**
     * Returns false when no node manager is available.
     */
    private boolean isEncryptFrame(int frameId) {
        ProtocolCache nodeManager = MiddlewareProxy.getNodeManager();
        if (nodeManager != null) {
            return nodeManager.isEncryptFrame(frameId);
        }
        return false;
    }

    private boolean isTimerLimitReached() {
        // True only at exactly 50. The tick that reaches 50 restarts the timer so getTimerPeriod
        // can switch to the slower period.
        return authFailCount == 50;
    }

    /**
     * Schedules the single refresh task, only when refresh requests are queued and no task is
     * running. Each start and each tick add one to authFailCount. Example: the tick that brings
     * the count to 50 stops the task and calls this again; that start makes 51, so the period
     * becomes 30000 ms instead of 6000 ms.
     */
    private void startTimer(boolean immediately) {
        if (refreshQueue.size() <= 0) {
            AmLog.log("startTimer fail, m_Array_Refresh_Request size=" + refreshQueue.size(), 'e');
            return;
        }
        if (timerTask != null) {
            return;
        }
        if (timer == null) {
            timer = new Timer("timer_CommunicationManager");
        }
        AmLog.logError(TAG,
                "************************************************startTimer time="
                + new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5   HH:mm:ss     ")
                .format(new Date(System.currentTimeMillis())));
        authFailCount++;
        TimerTask task = timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isEnabled()) {
                    authFailCount++;
                    requestTimeoutCounter = 0;
                    // Each tick sends the next queued session 0 request.
                    sendBufferedRequest();
                    if (isTimerLimitReached()) {
                        stopTimer(false, false, false);
                        startTimer(false);
                    }
                } else {
                    stopTimer(false, false, true);
                }
            }
        };
        // With immediately, the first tick runs at once; otherwise it waits one full period.
        if (immediately) {
            timer.schedule(task, 0L, getTimerPeriod());
        } else {
            int period = getTimerPeriod();
            timer.schedule(timerTask, period, period);
        }
    }

    /**
     * Applied to every outgoing packet. Packets with an unparsable header, or on a frame that is
     * not an encrypt frame, pass through unchanged, and so does every packet while no stream key
     * exists. With a stream key but a zero random value, the result is null.
     */
    private byte[] encrypt(byte[] data) {
        PacketHeader head = PacketHeader.parse(data, 0, data.length);
        if (head == null) {
            AmLog.logDebug(TAG, "encrypt::illegimate buf");
            return data;
        }
        AmLog.logSpeed(head.getFrameId(), -1, head.getPageId(), 6, "FRAME_REQUEST");
        if (!isEncryptFrame(head.getFrameId())) {
            return data;
        }
        if (byteBuffer != null) {
            int random = getRandomKey(1);
            if (random != 0) {
                data = encryptPacket(data, head, head.getFrameId(), random);
            } else {
                data = null;
            }
        }
        return data;
    }

    /**
     * Cancels the keep-alive task if one is set and, when asked, forgets the push listener.
     */
    private void stopKeepAliveTask(boolean clearPushListener) {
        TimerTask task = keepAliveTask;
        if (task != null) {
            task.cancel();
            keepAliveTask = null;
        }
        if (clearPushListener && pushListener != null) {
            pushListener = null;
        }
    }

    /**
     * The plaintext is the two-byte random value followed by the key, 18 bytes for a 16-byte key,
     * and it goes through the RSA cipher. Any exception yields null, including a null cipher when
     * the key file cannot be read.
     */
    private byte[] encryptWithKey(byte[] key, int random) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Utf8DataOutputStream out = new Utf8DataOutputStream(stream);
        try {
            out.writeShort(random);
            out.write(key, 0, key.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] plain = stream.toByteArray();
        try {
            return getRsaCipher().process(plain, 0, plain.length);
        } catch (Exception e) {
            e.printStackTrace();
            // If the RSA step throws, no wrapped key is returned.
            return null;
        } finally {
            try {
                out.close();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels only the refresh task and keeps the Timer thread, so startTimer can schedule on it
     * again.
     */
    private void stopTimerTask() {
        if (timerTask != null) {
            AmLog.logError(TAG,
                    "**************************************stopTimerTask:"
                    + new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5   HH:mm:ss     ")
                    .format(new Date(System.currentTimeMillis())));
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Rebuilds a packet with its body encrypted by the stream key. The encrypted block starts with
     * the package id, the random value and the low 16 bits of the type, each as a short, followed
     * by the body. When both text and binary are present, frames listed in isBinaryEncryptFrame
     * and frames 2647, 2649 and 2651 encrypt only the binary part and keep the text in clear. All
     * other packets encrypt text and binary together.
     */
    private byte[] encryptPacket(byte[] data, PacketHeader head, int frameId, int random) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Utf8DataOutputStream out = new Utf8DataOutputStream(stream);
        try {
            out.writeShort(head.getPackageId());
            out.writeShort(random);
            out.writeShort(head.getType() & 0xffff);
            int binaryLength = head.getBinaryLength();
            int textLength = head.getTextLength();
            boolean isBinaryEncrypt = binaryLength > 0 && textLength > 0 && isBinaryEncryptFrame(head.getFrameId());
            boolean isPartialEncrypt = binaryLength > 0 && textLength > 0
                    && (head.getFrameId() == 2647 || head.getFrameId() == 2649 || head.getFrameId() == 2651);
            if (!isBinaryEncrypt && !isPartialEncrypt) {
                int length = binaryLength + textLength;
                if (length > 0) {
                    out.write(data, head.getBodyOffset(), length);
                }
            } else {
                out.write(data, head.getBodyOffset() + textLength, binaryLength);
            }
            // 补齐到 8 字节的整数倍
            int padding = out.size() % 8;
            // Pads with zeros to a multiple of 8. Example: 6 prefix bytes plus a 13-byte body make
            // 19; 19 % 8 is 3, so five zeros bring it to 24.
            if (padding > 0) {
                for (; padding < 8; padding++) {
                    out.write(0);
                }
            }
            byte[] encrypted = stream.toByteArray();
            // Encrypts in place; the stream is then reset and reused to build the final packet.
            byteBuffer.crypt(encrypted, 0, encrypted.length, true);
            stream.reset();
            // A high type flag records the layout: 0x50000000 or 0x60000000 when only binary is
            // encrypted, 0x10000000 when the whole body is.
            if (isBinaryEncrypt) {
                head.setType(head.getType() | 0x50000000);
                head.setBinaryLength(encrypted.length);
            } else if (isPartialEncrypt) {
                head.setType(head.getType() | 0x60000000);
                head.setBinaryLength(encrypted.length);
            } else {
                head.setType(head.getType() | 0x10000000);
                // The text length field still counts the text, so the binary length is the
                // remainder. With 10 text bytes and a 24-byte block, binary length becomes 14 and
                // the two fields again add up to the block.
                head.setBinaryLength(encrypted.length - textLength);
            }
            head.writeTo(out);
            // In the split layouts the clear text follows the new header, read from the original
            // packet at its body offset.
            if (isBinaryEncrypt || isPartialEncrypt) {
                out.write(data, head.getBodyOffset(), textLength);
            }
            out.write(encrypted, 0, encrypted.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If a write throws partway, the bytes written so far are returned.
        return stream.toByteArray();
    }

    /**
     * Synchronized on this, which the timer thread also reaches through its task. The refresh task
     * always stops. clearRefresh also empties the refresh queue and resets authFailCount to 0, and
     * stopKeepAlive stops the keep-alive task.
     */
    private synchronized void stopTimer(boolean clearRefresh, boolean clearPushListener, boolean stopKeepAlive) {
        stopTimerTask();
        if (clearRefresh) {
            authFailCount = 0;
            clearRefreshRequests();
        }
        if (stopKeepAlive) {
            stopKeepAliveTask(clearPushListener);
        }
    }

    /**
     * Picks the packet id. Session 1 uses its own counter. Session 0 returns Integer.MAX_VALUE for
     * reqType 524288, reqType 1179650, frame 8000, and reqType Integer.MAX_VALUE, which is
     * rewritten to 65536 on the way. Otherwise mode -1 takes the next counter value, mode 0
     * returns lastKlinePageId and any other mode returns 0. Other session types get 0.
     */
    private int nextPackageId(RequestData request, int mode, int sessionType) {
        int id = 0;
        if (sessionType != 0) {
            if (sessionType == 1) {
                int counter = this.cbasPackageIdCounter;
                if (counter == Integer.MAX_VALUE) {
                    this.cbasPackageIdCounter = 0;
                } else {
                    this.cbasPackageIdCounter = counter + 1;
                }
                id = this.cbasPackageIdCounter;
            }
        } else {
            if (request.getReqType() != 524288 && request.getFrameId() != 8000) {
                if (request.getReqType() == Integer.MAX_VALUE) {
                    request.setReqType(65536);
                } else if (request.getReqType() != 1179650) {
                    if (mode == -1) {
                        // Example: with packageIdCounter at 41, this stores and returns 42.
                        id = packageIdCounter + 1;
                        packageIdCounter = id;
                        return id;
                    }
                    if (mode == 0) {
                        id = lastKlinePageId;
                    }
                    return id;
                }
            }
            id = Integer.MAX_VALUE;
        }
        return id;
    }

    private int getCbasServerPort() {
        BaseConnection session = getSession(1);
        if (session != null && session instanceof NewsSocket) {
            NewsSocket socket = (NewsSocket) session;
            if (socket.getServerInfo() != null) {
                return socket.getServerInfo().getPort();
            }
        }
        return 0;
    }

    private int getConnectCount() {
        return (sessionState & 0xff0) >> 4;
    }

    private void clearEncryptKey() {
        clearByteBuffer();
        StructCodec.clearSessionKey();
    }

    /**
     * Reads an Android system property by reflection on android.os.SystemProperties.get; any
     * reflection failure is printed and null is returned.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            if (value != null && !"".equals(value)) {
                return value;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void notifyStatusChange(int type, int status) {
        notifyStatusChangeWithType(type, status, -1);
    }

    private void notifyStatusChangeWithType(int type, int status, int reason) {
        // lastStatus is updated even when no listener is registered, so a later registrant can
        // still receive it. Listeners receive only type and status.
        lastStatus = status;
        List<StatusChangeListener> listeners = statusListeners;
        if (listeners != null) {
            for (StatusChangeListener listener : listeners) {
                listener.onStatusChanged(type, status);
            }
        }
    }

    private int getPushPort() {
        BaseConnection session = getSession(1);
        if (session != null && session instanceof NewsSocket) {
            NewsSocket socket = (NewsSocket) session;
            if (socket.getServerInfo() != null) {
                return socket.getServerInfo().getPort();
            }
        }
        return 0;
    }

    private byte[] generateRandomKey() {
        // 16 bytes from a new SecureRandom, used as both the stream key and the StructCodec
        // session key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    private String getConnectionName() {
        return new StringBuffer().append("socket").toString();
    }

    private String getApnName() {
        StringBuffer buffer = new StringBuffer();
        // Maps the APN type code from networkManager to a label; codes outside 1 to 8 give
        // "unknown".
        switch (networkManager.getApnType()) {
        case 1:
            buffer.append("3gnet");
            break;
        case 2:
            buffer.append("3gwap");
            break;
        case 3:
            buffer.append("uninet");
            break;
        case 4:
            buffer.append("uniwap");
            break;
        case 5:
            buffer.append("cmnet");
            break;
        case 6:
            buffer.append("cmwap");
            break;
        case 7:
            buffer.append("ctnet");
            break;
        case 8:
            buffer.append("ctwap");
            break;
        default:
            buffer.append("unknown");
            break;
        }
        return buffer.toString();
    }

    private String getOperatorName() {
        StringBuffer buffer = new StringBuffer();
        // Operator codes 1, 2 and 3 map to labels, and every other code gets the fallback label.
        int operator = LoginUtil.getOperatorType();
        if (operator != 1) {
            if (operator != 2) {
                if (operator != 3) {
                    buffer.append("unkown");
                } else {
                    buffer.append("telecom");
                }
            } else {
                buffer.append("unicom");
            }
        } else {
            buffer.append("cmcc");
        }
        return buffer.toString();
    }

    /**
     * Queues a session 0 request that has no page id list and no hd info, and sends it right away
     * when session 0 is connected. pageId is only logged, and the whole data array is attached
     * when dataLength is positive.
     */
    private void sendBinaryRequest(int frameId, int reqType, String text, byte[] data, int offset, int dataLength,
            int priority, int pageId, boolean noAck, int expectedCount, boolean isAuto) {
        AmLog.logVerbose(TAG, "request frameid=" + frameId + " pageid" + pageId);
        if (text != null) {
            AmLog.logVerbose(TAG, text);
        }
        RequestData request = new RequestData();
        request.setFrameId(frameId);
        request.setInstanceId(FRAME_FLAG);
        request.setReqType(reqType);
        request.setPriority(priority);
        request.setNeedAck(!noAck);
        request.setExpectedCount(expectedCount);
        if (text != null && text.length() > 0) {
            request.setAskText(text);
        }
        if (data != null && dataLength > 0) {
            request.setBinaryData(data);
        }
        AmLog.logError(TAG, "request() synchronized (m_Array_Request)");
        synchronized (requestQueue) {
            // Unlike queueRequest, the new request survives an unauthed session, because the queue
            // is cleared before it is added.
            if (!isHangqingAuthed()) {
                requestQueue.removeAllElements();
            }
            // Clearing at more than five entries caps the queue at six.
            if (requestQueue.size() > 5) {
                requestQueue.removeAllElements();
            }
            AmLog.logError(TAG, "request() add(pReq)");
            requestQueue.add(request);
        }
        AmLog.logError(TAG, "request() before checkSessionIsExist(nAddrTpye)");
        if (isSessionConnected()) {
            sendBufferedRequest();
        } else {
            // Automatic requests stay queued but never start a reconnect. Manual ones check the
            // network and then reconnect all servers with notice type 1, or report status 1 when
            // the check fails.
            if (isAuto) {
                AmLog.logError(TAG, "auto reuqest, seesion is null, no need to reconnect");
                return;
            }
            AmLog.logError(TAG, "request is not send!!! reason: session is null, now try to connect");
            checkNetwork(new LoginUtil.NetworkCallback() {
                @Override
                public void goNextSuccess(int type) {
                    notifyStatusChange(2, 1);
                    reConnectAllServer(1);
                }

                @Override
                public void goNextFail() {
                    notifyStatusChange(1, 1);
                }
            });
        }
    }

    /**
     * Follows the same flow as request, and also stores the tag on the request.
     */
    private void requestWithTag(int tag, int frameId, Vector<Integer> pageIds, int requestId, int reqType, String text,
            byte[] data, int offset, int dataLength, int priority, int pageId, boolean noAck, int expectedCount,
            boolean isAuto, boolean isRefresh, int sessionType) {
        String requestText = text;
        AmLog.logError(TAG,
                "enter into _reques frameid==>" + frameId + " pageid==>" + pageId + " sessionType==>" + sessionType);
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("info", frameId, -1, -1,
                    "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType + ",isAotuRequest=" + isAuto
                    + ",nDataLength=" + dataLength + ",pszBuffer=" + text + ":send");
        }
        RequestData request = new RequestData();
        request.setFrameId(frameId);
        request.setRequestId(requestId);
        request.setPageIdList(pageIds);
        request.setInstanceId(FRAME_FLAG);
        // A reqType of 0 defaults to 65536.
        request.setReqType(reqType != 0 ? reqType : 65536);
        request.setPriority(priority);
        request.setAutoRequest(isAuto);
        request.setRefresh(isRefresh);
        request.setNeedAck(!noAck);
        request.setExpectedCount(expectedCount);
        request.setTag(tag);
        if (text != null && text.length() > 0) {
            // For frames chosen by needHdInfo, the hd info goes on its own line. Example: "a=1"
            // becomes "a=1\r\n" followed by the hd info; a text that already ends in CRLF gets no
            // extra one.
            if (needHdInfo(frameId)) {
                String hdInfo = MiddlewareProxy.getHdInfo();
                if (hdInfo != null && hdInfo.length() > 0) {
                    if (text.lastIndexOf("\r\n") != text.length() - 2) {
                        requestText = text + "\r\n";
                    }
                    AmLog.logInfo("AM_WEITUO", "CommunicationManager _request=" + hdInfo + ",frameid=" + frameId);
                    requestText = requestText + hdInfo;
                }
            }
            // reqType 983040 sends no text, only the binary data.
            if (reqType != 983040) {
                request.setAskText(requestText);
            }
            // Any k-line text marks the request as k-line, and a new k-line text resets
            // lastKlinePageId.
            if (requestText.indexOf("klineperiod=") >= 0) {
                request.setKlineRequest(true);
                if (!lastKlineRequest.equals(requestText)) {
                    lastKlineRequest = requestText;
                    lastKlinePageId = -1;
                }
            }
        }
        final String finalText = requestText;
        if (data != null && dataLength > 0) {
            request.setBinaryData(data);
        }
        if (sessionType != 0) {
            if (sessionType == 1) {
                addCbasRequest(request);
                if (isSessionAvailable(1)) {
                    if (isSessionAuthed(1)) {
                        sendRequestInBuffer(1);
                    } else {
                        AmLog.logDebug(TAG,
                                "CommunicationManager_request:isReconnectServIfDisconnect=" + !isAuto
                                + ",info=connected but not auth success!");
                        if (!isAuto) {
                            disconnectCbas();
                            reconnectCbas();
                        }
                    }
                } else if (!isAuto) {
                    reconnectCbas();
                }
            }
        } else {
            queueRequest(request);
            if (isSessionConnected()) {
                AmLog.logError(TAG, "request is send!!! reason: session is connected!!!");
                sendBufferedRequest();
            } else {
                if (isAuto) {
                    AmLog.logError(TAG, "auto request, seesion is null, no need to reconnect");
                    if (AmLog.isLoggingActive()) {
                        AmLog.logToServer("info", frameId, -1, -1,
                                "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType + ",isAotuRequest="
                                + isAuto + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText + "\n:session=null,no need reConnect");
                    }
                    return;
                }
                AmLog.logError(TAG, "request is not send!!! reason: session is null, now try to connect");
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("info", frameId, -1, -1,
                            "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType + ",isAotuRequest=" + isAuto
                            + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText + "\n:session=null,need reConnect");
                }
                checkNetwork(new LoginUtil.NetworkCallback() {
                    @Override
                    public void goNextSuccess(int type) {
                        AmLog.logError(TAG, "equest is not send!!! _request()==goNextSuccess()");
                        reConnectAllServer(2);
                        if (AmLog.isLoggingActive()) {
                            AmLog.logToServer("info", frameId, -1, -1,
                                    "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType
                                    + ",isAotuRequest=" + isAuto + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText
                                    + "\n:session=null,network is ok,and reconnect all");
                        }
                    }

                    @Override
                    public void goNextFail() {
                        notifyStatusChange(0, 1);
                        if (AmLog.isLoggingActive()) {
                            AmLog.logToServer("info", frameId, -1, -1,
                                    "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType
                                    + ",isAotuRequest=" + isAuto + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText
                                    + "\n:session=null,network is wrong,and notify");
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a RequestData and routes it by session type. Session 1: queue it, send it when
     * authed, and on manual requests rebuild the Cbas session when it is missing or not authed.
     * Session 0: queue it and send it when connected; otherwise a manual request checks the
     * network and reconnects all servers with notice 2. Requests for other session types are built
     * but never queued.
     */
    private void request(int frameId, Vector<Integer> pageIds, int requestId, int reqType, String text, byte[] data,
            int offset, int dataLength, int priority, int pageId, boolean noAck, int expectedCount, boolean isAuto,
            boolean isRefresh, int sessionType) {
        String requestText = text;
        AmLog.logError(TAG,
                "enter into _reques frameid==>" + frameId + " pageid==>" + pageId + " sessionType==>" + sessionType);
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("info", frameId, -1, -1,
                    "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType + ",isAotuRequest=" + isAuto
                    + ",nDataLength=" + dataLength + ",pszBuffer=" + text + ":send");
        }
        RequestData request = new RequestData();
        request.setFrameId(frameId);
        request.setRequestId(requestId);
        request.setPageIdList(pageIds);
        request.setInstanceId(FRAME_FLAG);
        request.setReqType(reqType != 0 ? reqType : 65536);
        request.setPriority(priority);
        request.setAutoRequest(isAuto);
        request.setRefresh(isRefresh);
        request.setNeedAck(!noAck);
        request.setExpectedCount(expectedCount);
        if (text != null && text.length() > 0) {
            // hd info is appended on its own line for needHdInfo frames; text that already ends in
            // CRLF gets no extra line break.
            if (needHdInfo(frameId)) {
                String hdInfo = MiddlewareProxy.getHdInfo();
                if (hdInfo != null && hdInfo.length() > 0) {
                    if (text.lastIndexOf("\r\n") != text.length() - 2) {
                        requestText = text + "\r\n";
                    }
                    AmLog.logInfo("AM_WEITUO", "CommunicationManager _request=" + hdInfo + ",frameid=" + frameId);
                    requestText = requestText + hdInfo;
                }
            }
            // reqType 983040 carries only binary data, no text.
            if (reqType != 983040) {
                request.setAskText(requestText);
            }
            // A changed k-line text resets lastKlinePageId to -1.
            if (requestText.indexOf("klineperiod=") >= 0) {
                request.setKlineRequest(true);
                if (!lastKlineRequest.equals(requestText)) {
                    lastKlineRequest = requestText;
                    lastKlinePageId = -1;
                }
            }
        }
        final String finalText = requestText;
        if (data != null && dataLength > 0) {
            request.setBinaryData(data);
        }
        if (sessionType != 0) {
            if (sessionType == 1) {
                addCbasRequest(request);
                if (isSessionAvailable(1)) {
                    if (isSessionAuthed(1)) {
                        sendRequestInBuffer(1);
                    } else {
                        AmLog.logDebug(TAG,
                                "CommunicationManager_request:isReconnectServIfDisconnect=" + !isAuto
                                + ",info=connected but not auth success!");
                        // An available but unauthed Cbas session is dropped and rebuilt from the
                        // start of the Cbas list.
                        if (!isAuto) {
                            disconnectCbas();
                            reconnectCbas();
                        }
                    }
                } else if (!isAuto) {
                    reconnectCbas();
                }
            }
        } else {
            // queueRequest drops this request when session 0 is not authed, unless the request is
            // marked to stay across disconnects.
            queueRequest(request);
            if (isSessionConnected()) {
                AmLog.logError(TAG, "request is send!!! reason: session is connected!!!");
                sendBufferedRequest();
            } else {
                // Automatic requests never start a reconnect.
                if (isAuto) {
                    AmLog.logError(TAG, "auto request, seesion is null, no need to reconnect");
                    if (AmLog.isLoggingActive()) {
                        AmLog.logToServer("info", frameId, -1, -1,
                                "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType + ",isAotuRequest="
                                + isAuto + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText + "\n:session=null,no need reConnect");
                    }
                    return;
                }
                AmLog.logError(TAG, "request is not send!!! reason: session is null, now try to connect");
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("info", frameId, -1, -1,
                            "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType + ",isAotuRequest=" + isAuto
                            + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText + "\n:session=null,need reConnect");
                }
                checkNetwork(new LoginUtil.NetworkCallback() {
                    @Override
                    public void goNextSuccess(int type) {
                        AmLog.logError(TAG, "equest is not send!!! _request()==goNextSuccess()");
                        reConnectAllServer(2);
                        if (AmLog.isLoggingActive()) {
                            AmLog.logToServer("info", frameId, -1, -1,
                                    "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType
                                    + ",isAotuRequest=" + isAuto + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText
                                    + "\n:session=null,network is ok,and reconnect all");
                        }
                    }

                    @Override
                    public void goNextFail() {
                        notifyStatusChange(0, 1);
                        if (AmLog.isLoggingActive()) {
                            AmLog.logToServer("info", frameId, -1, -1,
                                    "ComunicationManager_*_request:sessionType=" + sessionType + ",reqType=" + reqType
                                    + ",isAotuRequest=" + isAuto + ",nDataLength=" + dataLength + ", \n pszBuffer=" + finalText
                                    + "\n:session=null,network is wrong,and notify");
                        }
                    }
                });
            }
        }
    }

    private int getTimerPeriod() {
        // 6000 ms while the count is below 50, then 30000 ms.
        return authFailCount < 50 ? 6000 : 30000;
    }

    /**
     * Requests frame 9001 with an empty page list, as reqType 393216 without ack and with no
     * expected replies.
     */
    private void requestHomePageRefresh() {
        StringBuffer buffer = new StringBuffer();
        RequestTextBuilder.appendFrameHead(buffer, 9001);
        request(9001, null, -1, 393216, buffer.append("pageList=").append("\r\n").toString(), null, 0, 0, 4, 65280, true, 0,
                false, false, 0);
    }

    /**
     * Loads the RSA public key once. The 64-byte modulus sits at offset 194 of pubkey.dat, so the
     * file needs at least 194 + 64 = 258 bytes. A missing or short file returns null, and since
     * nothing is cached then, the next call tries again.
     */
    private RsaCipher getRsaCipher() {
        RsaCipher cipher = rsaCipher;
        if (cipher != null) {
            return cipher;
        }
        byte[] keyFile = CacheFileHelper.readFileBytes(MiddlewareProxy.getUiManager().getActivity(), "pubkey.dat");
        if (keyFile != null && keyFile.length >= 258) {
            byte[] modulus = new byte[64];
            System.arraycopy(keyFile, 194, modulus, 0, 64);
            (rsaCipher = new RsaCipher()).init(true, new BigNumber(1, modulus), new BigNumber(new byte[]{1, 0, 1}));
            return rsaCipher;
        }
        return null;
    }

    private RequestData pollCbasRequest() {
        synchronized (cbasQueue) {
            int size = cbasQueue.size();
            // Cbas requests leave in arrival order, and only while session 1 is authed.
            if (isSessionAuthed(1) && size != 0) {
                RequestData request = cbasQueue.elementAt(0);
                cbasQueue.removeElementAt(0);
                return request;
            }
            return null;
        }
    }

    private void addCbasRequest(RequestData request) {
        synchronized (cbasQueue) {
            if (cbasQueue.size() > 5) {
                cbasQueue.removeAllElements();
            }
            cbasQueue.add(request);
        }
    }

    // 取出优先级最高的请求
    private RequestData pollRequest() {
        // Takes the highest priority entry. Ties keep the earliest, because only a strictly
        // greater priority replaces it; example: priorities 4, 7, 7 take index 1. Returns null
        // before auth or on an empty queue.
        RequestData result;
        synchronized (requestQueue) {
            int size = requestQueue.size();
            int i = 0;
            boolean authed = isSessionAuthed(0);
            result = null;
            if (!authed || size == 0) {
                return null;
            }
            int index = 0;
            for (; i < size; i++) {
                RequestData item = requestQueue.elementAt(i);
                if (item != null && (result == null || item.getPriority() > result.getPriority())) {
                    index = i;
                    result = item;
                }
            }
            if (index >= 0 && index < size) {
                requestQueue.removeElementAt(index);
            }
        }
        return result;
    }

    private void queueRequest(RequestData request) {
        synchronized (requestQueue) {
            // Before auth the queue is emptied, and the new request is kept only when it is marked
            // to stay across disconnects.
            if (!isSessionAuthed(0)) {
                requestQueue.removeAllElements();
                if (!request.isKeepOnDisconnect()) {
                    return;
                }
            }
            if (requestQueue.size() > 5) {
                requestQueue.removeAllElements();
            }
            requestQueue.add(request);
        }
    }

    private void addRefreshRequest(RequestData request) {
        synchronized (refreshQueue) {
            // Applies the same clearing rules as queueRequest, but the new request is always
            // added.
            if (!isSessionAuthed(0)) {
                refreshQueue.removeAllElements();
            }
            if (refreshQueue.size() > 5) {
                refreshQueue.removeAllElements();
            }
            refreshQueue.add(request);
        }
    }

    /**
     * Session 1 data events: 9 always drops the session and reports status 6; 10 does so only
     * while the session status is 4; 11 is only logged.
     */
    private void handleCbasEvent(int type, int eventType, BaseConnection session) {
        switch (eventType) {
        case 9:
            AmLog.logError(TAG, "CBAS \u6570\u636e\u53d1\u9001\u5931\u8d25");
            disconnectCbas();
            notifyStatusChange(type, 6);
            break;
        case 10:
            AmLog.logError(TAG, "CBAS \u6570\u636e\u63a5\u6536\u5931\u8d25");
            if (session != null && session.getSessionStatus() == 4) {
                disconnectCbas();
                notifyStatusChange(type, 6);
            }
            break;
        case 11:
            AmLog.logError(TAG, "CBAS \u6570\u636e\u53d1\u9001\u6210\u529f");
            break;
        default:
            break;
        }
    }

    /**
     * Reports one connect measurement to UserBehavior, with network type 7 reported as 2. Codes 1
     * and 2 carry no auth time and no server. Codes 3 to 7 add the auth time, the server id (-1
     * without server info) and the server's domain, falling back to its IP, or empty text without
     * a server.
     */
    private void recordConnectBehavior(BaseConnection session, int behaviorType) {
        UserBehavior userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
        LoginUtil manager = getNetworkManager();
        int networkType = LoginUtil.getNetworkType();
        if (networkType == 7) {
            networkType = 2;
        }
        int subType = manager.getNetworkSubType();
        int operator = LoginUtil.getOperatorType();
        long connectTime = dataEndTime - connectStartTime;
        String[] servers = getServerList();
        switch (behaviorType) {
        case 1:
        case 2:
            if (userBehaviorInstance != null) {
                userBehaviorInstance.recordConnect(behaviorType, connectTime, 0L, "", servers, operator, "", "", subType, networkType);
            }
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7: {
            long authTime = authEndTime - authStartTime;
            ServerInfo server = null;
            if (session != null && session instanceof NewsSocket) {
                server = ((NewsSocket) session).getServerInfo();
            }
            int serverId = server != null ? server.getServerId() : -1;
            String address = server != null ? server.getDomain() != null ? server.getDomain() : server.getIp() : "";
            if (userBehaviorInstance != null) {
                userBehaviorInstance.recordConnect(behaviorType, connectTime, authTime, "", servers, operator, "" + serverId, address, subType, networkType);
            }
            break;
        }
        default:
            break;
        }
    }

    public void sendBuffer(byte[] buffer, boolean isWaitAck, int frameId, int packageId) {
        // Sends on session 0.
        sendBuffer2(buffer, isWaitAck, frameId, packageId, 0);
    }

    /**
     * Encrypts and sends while holding the session's lock, so sends on one session run one at a
     * time. A NullPointerException during the send stops the refresh timer and keep-alive task. A
     * missing session 0 does the same, while a missing session 1 is only logged.
     */
    public void sendBuffer2(byte[] buffer, boolean isWaitAck, int frameId, int packageId, int sessionType) {
        AmLog.log("sendBuffer() with buffer packageid=" + packageId + ", frameid=" + frameId + " ,sessionType= " + sessionType, 'e');
        BaseConnection session = getSession(sessionType);
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("info", frameId, -1, packageId,
                    "CommunicationManager_sendBuffer:isWaitAck=" + isWaitAck + ",sessionType=" + sessionType + ":session=" + session);
        }
        if (session != null) {
            try {
                synchronized (session) {
                    session.send(encrypt(buffer), isWaitAck, frameId, packageId);
                }
            } catch (NullPointerException e) {
                stopTimer(false, false, true);
                AmLog.log("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("info", frameId, -1, packageId,
                            "CommunicationManager_sendBuffer:isWaitAck=" + isWaitAck + ",sessionType=" + sessionType
                            + ":session is not null,but have a nullPointException");
                }
            }
        } else if (sessionType != 0) {
            if (sessionType == 1) {
                AmLog.log("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!", 'e');
            }
        } else {
            stopTimer(false, false, true);
            AmLog.log("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!", 'e');
        }
    }

    public void sendBufferedRequest() {
        sendRequestInBuffer(0);
    }

    public boolean isEncryptFlagSet() {
        return isEncryptEnabled();
    }

    /**
     * Sends at most one queued request per call: for session 0 through pollRequest with package
     * recording, for session 1 through pollCbasRequest without it. Nothing is sent unless that
     * session is authed.
     */
    public void sendRequestInBuffer(int sessionType) {
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":send");
        }
        if (sessionType == 0) {
            AmLog.logDebug(TAG, "sendReqeustInBuffer(int sessionType)");
            if (isSessionAuthed(0)) {
                RequestData request = pollRequest();
                if (request == null) {
                    if (AmLog.isLoggingActive()) {
                        AmLog.logToServer("info", -1, -1, -1,
                                "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":pSendReq=null");
                    }
                    return;
                }
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("info", request.getFrameId(), -1, -1,
                            "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType + ":frameid=" + request.getFrameId());
                }
                sendRequestPackage(request, true, 0);
            }
        } else if (sessionType == 1 && isSessionAuthed(1)) {
            RequestData request = pollCbasRequest();
            if (request == null) {
                return;
            }
            sendRequestPackage(request, false, 1);
        }
    }

    public void clearRequestBuffer() {
        requestBuffer.clear();
        extraRequests.clear();
        extraInstanceIds.clear();
        // Also resets currentFrameId to -1, so the next add for any frame starts a fresh buffer.
        currentFrameId = -1;
    }

    public void removeRequest(int pageId, int instanceId) {
        // Walks from the end, so a removal does not shift entries still to be checked. instanceId
        // -1 matches any instance on the page.
        int index = requestBuffer.size() - 1;
        while (index >= 0) {
            try {
                if (requestBuffer.get(index).pageId == pageId && (instanceId == -1 || requestBuffer.get(index).instanceId == instanceId)) {
                    requestBuffer.remove(index);
                }
                index--;
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public void setCbasAuthState(boolean isAuthed) {
        BaseConnection session = getSession(1);
        if (session != null) {
            session.setAuthState(isAuthed);
        }
        AmLog.logInfo("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + isAuthed);
        // Setting true sends one queued Cbas request at once.
        if (isAuthed) {
            sendRequestInBuffer(1);
        }
        if (isAuthed && isSessionAuthed(1)) {
            UserBehavior userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
            if (userBehaviorInstance != null) {
                userBehaviorInstance.onCbasConnected();
            }
        }
    }

    public void disconnectCbas() {
        setCbasAuthState(false);
        UserBehavior userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehaviorInstance != null) {
            userBehaviorInstance.setCbasConnected(false);
        }
        BaseConnection session = getSession(1);
        synchronized (this) {
            if (session != null) {
                // A session already in status 7 is not closed again, but it is removed from the
                // map in every case.
                if (session.sessionStatus != 7) {
                    session.closeSession();
                }
                removeSession(1);
            }
        }
    }

    /**
     * Restarts from the head of the server list after a network check: reports 12, resets the
     * index, reports 7 with the first server's type, then connects; connect does nothing for a
     * null server. sessionType keeps that type for the failure report and stays 0 until a success
     * sets it.
     */
    public void connectFirstServer() {
        checkNetwork(new LoginUtil.NetworkCallback() {
            public int sessionType = 0;

            @Override
            public void goNextSuccess(int type) {
                notifyStatusChange(0, 12);
                serverListManager.resetServerIndexAndRefresh();
                ServerInfo server = serverListManager.getCurrentServer();
                if (server != null) {
                    int serverType = sessionType = server.getSessionType();
                    notifyStatusChange(serverType, 7);
                }
                connect(server);
            }

            @Override
            public void goNextFail() {
                notifyStatusChange(sessionType, 1);
            }
        });
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Clears the shared ack and buffered-request managers, then works under the lock. State 4 acts
     * as a guard: the method returns at once when state is already 4. The stream key is dropped
     * only when an open socket is actually closed, and state ends back at 1.
     */
    public void disconnectSession() {
        SocketManager.getInstance().clear();
        RequestBufferManager.getInstance().clear();
        synchronized (this) {
            if (getConnectState() == 4) {
                return;
            }
            setConnectState(4);
            BaseConnection session = getSession(0);
            if (session != null) {
                session.setAuthState(false);
                if (session.sessionStatus != 7) {
                    session.closeSession();
                    clearEncryptKey();
                }
                removeSession(0);
            }
            if (getConnectState() != 1) {
                setConnectState(1);
            }
        }
    }

    /**
     * Success reports status 11 for a special server and 4 otherwise, cancels the auth timeout and
     * marks session 0 authed. A failure changes nothing here.
     */
    public void onAuthFinished(boolean success) {
        if (success) {
            if (serverListManager.isCurrentSpecial()) {
                notifyStatusChange(0, 11);
            } else {
                notifyStatusChange(0, 4);
            }
            cancelAuthTimeout();
        }
        BaseConnection session = getSession(0);
        if (success && session != null) {
            session.setAuthState(true);
            session.onAuthSuccess();
        }
    }

    /**
     * Connects only from idle. An existing session 0 is disconnected first, which returns the
     * state to 1; in any other state the call returns. The connect count then rises, the session
     * opens, and the server list index advances.
     */
    public void connect(ServerInfo server) {
        if (getHangqingSession() != null) {
            disconnectSession();
        }
        AmLog.logDebug(TAG, "connect()");
        if (server == null) {
            AmLog.logDebug(TAG, "connect()==serverInfo == null");
            return;
        }
        synchronized (this) {
            if (getConnectState() != 1) {
                return;
            }
            setConnectState(2);
            increaseConnectCount();
        }
        currentServer = server;
        createAndOpenSession(server);
        serverListManager.advanceIndex();
    }

    /**
     * Must run before any connect or request path. It binds the server list, the shared managers,
     * the network type and the network helper.
     */
    public void init(NewsServerManager serverManager, int networkType, LoginUtil manager) {
        this.serverListManager = serverManager;
        socketManager = SocketManager.getInstance();
        requestBufferManager = RequestBufferManager.getInstance();
        currentNetworkType = networkType;
        networkManager = manager;
    }

    /**
     * Starts the Cbas server list over and opens a session to its current server, if there is one.
     */
    public void reconnectCbas() {
        serverListManager.clearCbasIndex();
        ServerInfo server = serverListManager.getCbasServer();
        if (server != null) {
            createAndOpenSession(server);
        }
    }

    public void setLastKlinePageId(int pageId) {
        lastKlinePageId = pageId;
    }

    /**
     * Tries the server list's current server after a network check. With no server left, it
     * reports 9 when networkManager gives a nonzero network state and 3 otherwise.
     */
    public void connectNext() {
        final ServerInfo server = serverListManager.getCurrentServer();
        if (server == null) {
            if (networkManager.getNetworkState() != 0) {
                notifyStatusChange(0, 9);
            } else {
                notifyStatusChange(0, 3);
            }
            return;
        }
        checkNetwork(new LoginUtil.NetworkCallback() {
            @Override
            public void goNextSuccess(int type) {
                AmLog.logVerbose("sendlog", "Comm connectNext goNextSuccess" + (server == null ? null : server.toString()));
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("changer_server", -1, -1, -1,
                            "CommunicationManager_connectNext_goNextSuccess::serverInfo=" + (server != null ? server.toString() : null));
                }
                connect(server);
            }

            @Override
            public void goNextFail() {
                AmLog.logVerbose("sendlog", "Comm connectNext goNextFail");
                if (AmLog.isLoggingActive()) {
                    AmLog.logToServer("changer_server", -1, -1, -1,
                            "CommunicationManager_connectNext_goNextFail::serverInfo=" + (server == null ? null : server.toString()));
                }
                notifyStatusChange(0, 1);
            }
        });
    }

    public boolean isCbasAuthed() {
        return isSessionAuthed(1);
    }

    public boolean isHangqingAuthed() {
        return isSessionAuthed(0);
    }

    /**
     * Drops the sessions but keeps the queues, then connects to the given server, or to the list's
     * current server if the network check fails.
     */
    public void connectServer(final ServerInfo server) {
        if (server == null) {
            return;
        }
        closeAll(false);
        checkNetwork(new LoginUtil.NetworkCallback() {
            @Override
            public void goNextSuccess(int type) {
                connect(server);
            }

            @Override
            public void goNextFail() {
                connectNext();
            }
        });
    }

    public void setPushReceiver(PushReceiver receiver) {
        pushReceiver = receiver;
    }

    /** Keeps the session timeout the auth reply gives, in seconds. */
    public void setSessionTimeout(short timeout) {
        sessionTimeout = timeout;
    }

    /** The user id the auth request carries: the one of the service's logged-in user, null before. */
    public String getUserSign() {
        CommunicationService service = CommunicationService.getInstance();
        UserInfo user = service != null ? service.getNetworkInfo() : null;
        return user != null ? user.getUserId() : null;
    }

    /** After the auth reply of a quote frame, the buffered refresh requests start going out. */
    public void startHeartbeat() {
        startTimer(true);
    }

    /**
     * Stores the random value on session 0. getRandomKey reads it back, and a zero there stops key
     * exchange in sendRequestPackage.
     */
    public void setRandom(int random) {
        if (getHangqingSession() != null) {
            getHangqingSession().setRamdom(random);
        }
    }

    public void removeSession(int sessionType) {
        sessionMap.remove(Integer.valueOf(sessionType));
    }

    public void startAuthTimeout() {
        // Uses the current authTimeoutMillis; the runnable raises it for the next attempt.
        connectTimeoutFuture = ThreadPool.getExecutor().schedule(authTimeoutRunnable, authTimeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void release() {
        closeAll(true);
        // A cancelled Timer cannot schedule again, so the field is set to null and startTimer will
        // create a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        PushReceiver receiver = pushReceiver;
        if (receiver != null) {
            receiver.release();
            pushReceiver = null;
        }
    }

    public void closeAll(boolean clearAll) {
        // Queues are cleared before the session is dropped.
        resetRequestQueues(clearAll);
        disconnectSession();
    }

    public void cancelAuthTimeout() {
        ScheduledFuture<?> future = this.connectTimeoutFuture;
        if (future != null) {
            ThreadPool.cancel(future, false);
            this.connectTimeoutFuture = null;
        }
    }

    /**
     * Adds a page request for a frame. A new frame id clears all buffers, except 65520, which
     * keeps them but still becomes currentFrameId, so the next add for the old frame clears them.
     * Entries need a page id other than -1 and -2 unless instanceId is -1. An entry for the same
     * page and instance is replaced, and an identical request is merged into its match.
     */
    public void addRequestToBuffer(int frameId, int pageId, int instanceId, String param) {
        int frame = currentFrameId;
        if (frame == -1 || frame != frameId && frameId != 65520) {
            clearRequestBuffer();
        }
        currentFrameId = frameId;
        if (frameId != -1) {
            if (pageId != -2 && pageId != -1 || instanceId == -1) {
                removeRequest(pageId, instanceId);
                RequestStruct request = new RequestStruct(frameId, pageId, instanceId, param);
                if (isNewRequest(request)) {
                    requestBuffer.add(request);
                }
            } else {
                AmLog.logWarn("NewsCommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameId
                        + "   pageid = " + pageId + "  instanceid = " + instanceId);
            }
        } else {
            AmLog.logWarn("NewsCommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameId + "   pageid = " + pageId);
        }
    }

    /**
     * Works like addRequestToBuffer but keeps every request, repeats included, and lists each
     * instance id only once in extraInstanceIds.
     */
    public void addExtraRequest(int frameId, int pageId, int instanceId, String param) {
        int frame = currentFrameId;
        if (frame == -1 || frame != frameId && frameId != 65520) {
            clearRequestBuffer();
        }
        currentFrameId = frameId;
        if (frameId != -1) {
            if (pageId != -2 && pageId != -1 || instanceId == -1) {
                RequestStruct request = new RequestStruct(frameId, pageId, instanceId, param);
                extraRequests.add(request);
                if (!extraInstanceIds.contains(request.instanceId)) {
                    extraInstanceIds.add(Integer.valueOf(request.instanceId));
                }
            } else {
                AmLog.logWarn("NewsCommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameId
                        + "   pageid = " + pageId + "  instanceid = " + instanceId);
            }
        } else {
            AmLog.logWarn("NewsCommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameId + "   pageid = " + pageId);
        }
    }

    public void clearExtraRequests() {
        Vector<RequestStruct> vector = extraRequests;
        if (vector != null && vector.size() > 0) {
            extraRequests.clear();
        }
    }

    public void removeAuthCallback() {
        sessionCallback = null;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void removeExtraRequest(int frameId, int instanceId) {
        // Acts only on the current frame and a real instance id. It removes that id and every
        // extra request that carries it.
        if (frameId != -1 && currentFrameId == frameId && instanceId != -1) {
            Iterator<Integer> iterator = extraInstanceIds.iterator();
            while (iterator.hasNext()) {
                if (instanceId == iterator.next().intValue()) {
                    iterator.remove();
                }
            }
            Iterator<RequestStruct> requestIterator = extraRequests.iterator();
            while (requestIterator.hasNext()) {
                RequestStruct request = requestIterator.next();
                if (request != null && request.instanceId == instanceId) {
                    requestIterator.remove();
                }
            }
        }
    }

    public void removeRequestTimeoutListener() {
        requestTimeoutListener = null;
    }

    public void clearExtraInstanceIds() {
        Vector<Integer> vector = extraInstanceIds;
        if (vector != null && vector.size() > 0) {
            extraInstanceIds.clear();
        }
    }

    public void unregisterStatusChangeListener(StatusChangeListener listener) {
        List<StatusChangeListener> listeners = statusListeners;
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Forwards the result to the auth callback; result 0 also starts the auth timeout. Without a
     * callback nothing happens, and no timeout starts.
     */
    public void onAuthResult(int result) {
        AuthCallback callback = sessionCallback;
        if (callback != null) {
            callback.requestHqSession(result);
            if (result == 0) {
                startAuthTimeout();
            }
        }
    }

    public String getConnectedIp() {
        BaseConnection session = getSession(1);
        return session != null ? session.getConnectedIP() : null;
    }

    /**
     * Decides whether a new network needs a reconnect. Nothing happens while the service is absent
     * or in state 3, 4 or 5. Idle or disconnecting sessions reconnect, connecting ones are left
     * alone, and a connected one reconnects only when the network type changed. Example: connected
     * over type 1, then type 2 arrives, so it reconnects from the first server.
     */
    @Override
    public void onNetworkConnected(int networkType) {
        CommunicationService service = CommunicationService.getInstance();
        if (service != null && service.getServiceState() != 3 && service.getServiceState() != 4 && service.getServiceState() != 5) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("onNetworkConnected,");
            int state = getConnectState();
            boolean isNeedReconnect = true;
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            buffer.append("disconnecting");
                        } else {
                            buffer.append("unknown");
                            isNeedReconnect = false;
                        }
                    } else {
                        buffer.append("connected");
                        // This comparison runs before setNetworkType updates currentNetworkType
                        // below; moving that call earlier would make the two types always equal
                        // here.
                        if (networkType == currentNetworkType) {
                            isNeedReconnect = false;
                        }
                    }
                } else {
                    buffer.append("connecting");
                    isNeedReconnect = false;
                }
            } else {
                buffer.append("disconnect");
            }
            setNetworkType(networkType);
            buffer.append(",");
            buffer.append("isNeedReconnect=");
            buffer.append(isNeedReconnect);
            buffer.append(",");
            buffer.append(lastNetworkType);
            buffer.append("->");
            buffer.append(currentNetworkType);
            appendPushServerInfo(buffer);
            AmLog.logVerbose("sendlog", buffer.toString().replace('\n', ',') + ",phase=" + service.getServiceState());
            if (isNeedReconnect) {
                closeAll(false);
                connectFirstServer();
            }
            return;
        }
        AmLog.logInfo("sendlog",
                new StringBuilder().append("onNetworkConnected ")
                .append(service == null ? "service == null" : (Object) Integer.valueOf(service.getServiceState())).toString());
    }

    /**
     * Clears the user's server type choice and reconnects from the first server.
     */
    public void resetServerSelection() {
        cancelAuthTimeout();
        MiddlewareProxy.recordUserSelectedServerType(-1);
        closeAll(false);
        connectFirstServer();
    }

    @Override
    public void onSessionStatusChanged(BaseConnection session, int status) {
        if (session.getSessionType() == 0) {
            handleHangqingStatus(session, status);
        } else if (session.getSessionType() == 1) {
            handleCbasStatus(session, status);
        }
    }

    public int getConnectState() {
        return sessionState & 0xf;
    }

    @Override
    public void onDataReceived(byte[] data, int offset, int length, int type) {
        PushReceiver receiver = pushReceiver;
        if (receiver != null) {
            receiver.onReceive(data, offset, length, type);
        }
    }

    /**
     * Resets the whole server list, reports noticeType as the status, then tries the list's
     * current server.
     */
    public void reConnectAllServer(int noticeType) {
        AmLog.logDebug(TAG, "reConnectAllServer==noticeType==>" + noticeType);
        if (AmLog.isLoggingActive()) {
            AmLog.logToServer("changer_server", -1, -1, -1, "Communication_reConnectAllServer::noticeType=" + noticeType);
        }
        closeAll(false);
        NewsServerManager manager = this.serverListManager;
        if (manager != null) {
            manager.resetAll();
        }
        notifyStatusChange(0, noticeType);
        AmLog.logInfo("sendlog", "Comm reConnectAllServer " + noticeType);
        connectNext();
    }

    @Override
    public void onNetworkConnecting(int networkType) {
        StringBuffer buffer = new StringBuffer();
        appendPushServerInfo(buffer);
        AmLog.logVerbose("sendlog", "onNetWorkConnecting " + buffer.toString().replace('\n', ','));
    }

    public String[] getServerList() {
        DataSeries list = serverListManager.getServerList();
        // Returns the address of every server, in list order.
        String[] servers = new String[list.size()];
        for (int i = 0; i < servers.length; i++) {
            servers[i] = ((ServerInfo) list.get(i)).getAddress();
        }
        return servers;
    }

    /**
     * Reconnects to the chosen list entry; isByMan is only logged.
     */
    public void reConnectIndicatedServer(int index, boolean notifySwitch, boolean isByMan) {
        if (notifySwitch) {
            notifyStatusChange(0, 10);
        }
        closeAll(false);
        serverListManager.selectServer(index);
        notifyStatusChange(0, 7);
        AmLog.logInfo("sendlog", "Comm reConnectIndicatedServer " + index + ",isByMan=" + isByMan);
        connectNext();
    }

    @Override
    public void onDataStatusChanged(int sessionType, int eventType, BaseConnection session) {
        if (sessionType == 0) {
            handleHangqingEvent(0, eventType, session);
        } else if (sessionType == 1) {
            handleCbasEvent(1, eventType, session);
        }
    }

    public void setAuthCallback(AuthCallback callback) {
        sessionCallback = callback;
    }

    @Override
    public void onNetworkDisconnected(int networkType) {
        HexinApplication.getInstance();
        // Keeps queued requests, drops the sessions and reports status 1.
        closeAll(false);
        notifyStatusChange(0, 1);
        StringBuffer buffer = new StringBuffer();
        appendPushServerInfo(buffer);
        AmLog.logVerbose("sendlog", "onNetWorkDisConnedted " + buffer.toString().replace('\n', ','));
    }

    public void setRequestTimeoutListener(RequestTimeoutListener listener) {
        requestTimeoutListener = listener;
    }

    public int getNetworkType() {
        return currentNetworkType;
    }

    /**
     * Ignores null and repeated listeners. A new listener receives the last status when it is 4, 7
     * or 11 and nothing when it is 5. Any other value, including -1 before the first notification,
     * triggers reConnectAllServer(7) instead of a replay.
     */
    public void registerStatusChangeListener(StatusChangeListener listener) {
        if (listener != null) {
            if (statusListeners == null) {
                statusListeners = new ArrayList<>();
            }
            if (!statusListeners.contains(listener)) {
                statusListeners.add(listener);
                AmLog.logError(TAG, "registerStatusChangeListener and notify last status:" + lastStatus);
                int status = lastStatus;
                if (status != 4) {
                    if (status == 5) {
                        return;
                    }
                    if (status != 7 && status != 11) {
                        reConnectAllServer(7);
                        return;
                    }
                }
                listener.onStatusChanged(0, status);
            }
        }
    }

    public int getLastKlinePageId() {
        return lastKlinePageId;
    }

    public void removeBufferedRequest(int frameId, int pageId, int instanceId) {
        Vector<RequestStruct> vector = requestBuffer;
        if (vector != null && vector.size() > 0) {
            Iterator<RequestStruct> iterator = requestBuffer.iterator();
            RequestStruct request;
            // Removes only the first entry that matches all three ids.
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                request = iterator.next();
            } while (request.instanceId != instanceId || request.frameId != frameId || request.pageId != pageId);
            iterator.remove();
        }
    }

    public LoginUtil getNetworkManager() {
        return networkManager;
    }

    /**
     * Builds a request naming every instance of the current frame. frameId -1 means the current
     * frame, or 0 when there is none. For the current frame the id list holds all buffered
     * instance ids, then the extra ones, and the requested id last unless a buffered entry is the
     * same instance; example: buffer 11, 12, extras 20 and request 30 give 11, 12, 20, 30. For any
     * other frame only the given id is sent.
     */
    public void requestInstance(int frameId, int pageId, int instanceId, int reqType, String text, boolean noAck,
            boolean isAuto, boolean isRefresh) {
        int index = 0;
        int[] ids = new int[] {instanceId};
        if (frameId == -1) {
            frameId = currentFrameId;
            if (frameId == -1) {
                frameId = 0;
            }
        }
        if (currentFrameId == frameId) {
            Iterator<RequestStruct> iterator = requestBuffer.iterator();
            boolean found;
            while (true) {
                if (!iterator.hasNext()) {
                    found = false;
                    break;
                }
                RequestStruct request = iterator.next();
                if (request == null) {
                    continue;
                }
                int id = request.instanceId;
                if (id == instanceId || ReceiverInstanceRegistry.isSameInstance(id, instanceId)) {
                    // A matching buffered entry supplies its own instance id, which the page
                    // parameter below then uses.
                    instanceId = request.instanceId;
                    found = true;
                    break;
                }
            }
            if (found) {
                Vector<Integer> vector = extraInstanceIds;
                if (vector != null && vector.size() > 0) {
                    int total = requestBuffer.size() + extraInstanceIds.size();
                    ids = new int[total];
                    for (; index < requestBuffer.size(); index++) {
                        ids[index] = requestBuffer.get(index).instanceId;
                    }
                    for (int size = requestBuffer.size(); size < total; size++) {
                        ids[size] = extraInstanceIds.get(size - requestBuffer.size()).intValue();
                    }
                } else {
                    ids = new int[requestBuffer.size()];
                    for (; index < requestBuffer.size(); index++) {
                        ids[index] = requestBuffer.get(index).instanceId;
                    }
                }
            } else {
                Vector<Integer> vector = extraInstanceIds;
                if (vector != null && vector.size() > 0) {
                    int total = requestBuffer.size() + extraInstanceIds.size() + 1;
                    ids = new int[total];
                    for (; index < requestBuffer.size(); index++) {
                        ids[index] = requestBuffer.get(index).instanceId;
                    }
                    for (int size = requestBuffer.size(); size < total - 1; size++) {
                        ids[size] = extraInstanceIds.get(size - requestBuffer.size()).intValue();
                    }
                    ids[requestBuffer.size() + extraInstanceIds.size()] = instanceId;
                } else {
                    ids = new int[requestBuffer.size() + 1];
                    for (; index < requestBuffer.size(); index++) {
                        ids[index] = requestBuffer.get(index).instanceId;
                    }
                    ids[requestBuffer.size()] = instanceId;
                }
            }
        }
        StringBuffer buffer = new StringBuffer();
        RequestTextBuilder.appendFrameHead(buffer, frameId);
        RequestTextBuilder.appendInstanceIds(buffer, ids, false, frameId);
        RequestTextBuilder.appendPageParam(buffer, pageId, instanceId, text);
        Vector<Integer> pageIds = new Vector<>();
        pageIds.add(Integer.valueOf(pageId));
        request(frameId, pageIds, -1, reqType, buffer.toString(), null, 0, 0, 4, 65280, noAck, 1, isAuto, isRefresh, 0);
    }

    public int getLastNetworkType() {
        return lastNetworkType;
    }

    /**
     * Sends binary data on session 0 with priority 4 and one expected reply.
     */
    public void requestBinary(int frameId, int pageId, int reqType, byte[] data, int offset, int dataLength,
            boolean noAck, boolean isAuto) {
        sendBinaryRequest(frameId, reqType, null, data, offset, dataLength, 4, 65280, noAck, 1, isAuto);
    }

    /**
     * Describes the session 1 connection; with no session it appends null and 0.
     */
    public void appendPushServerInfo(StringBuffer buffer) {
        buffer.append("\npush_server=");
        buffer.append(getConnectedIp());
        buffer.append("\npush_port=");
        buffer.append(getPushPort());
    }

    public void requestBinaryData(int frameId, int pageId, int reqType, byte[] data, int offset, int dataLength,
            boolean noAck, boolean isAuto, boolean isRefresh) {
        requestBinaryData(frameId, pageId, reqType, data, offset, dataLength, noAck, isAuto, isRefresh, 0);
    }

    /**
     * Labels the current network type; 3 to 6 are the types that set the network flag when session
     * 0 connects.
     */
    public String getNetworkTypeName() {
        StringBuffer buffer = new StringBuffer();
        switch (currentNetworkType) {
        case 1:
            buffer.append("wifi");
            break;
        case 2:
            buffer.append("mobile_net");
            break;
        case 3:
            buffer.append("cm_wap");
            break;
        case 4:
            buffer.append("cu_wap");
            break;
        case 5:
            buffer.append("3g_wap");
            break;
        case 6:
            buffer.append("ct_wap");
            break;
        default:
            buffer.append("unknown");
            break;
        }
        return buffer.toString();
    }

    public void requestBinaryData(int frameId, int pageId, int reqType, byte[] data, int offset, int dataLength,
            boolean noAck, boolean isAuto, boolean isRefresh, int sessionType) {
        Vector<Integer> pageIds = new Vector<>();
        pageIds.add(Integer.valueOf(pageId));
        request(frameId, pageIds, -1, reqType, null, data, offset, dataLength, 4, 65280, noAck, 1, isAuto, isRefresh, sessionType);
    }

    public int getCurrentNetworkType() {
        return currentNetworkType;
    }

    /**
     * Re-requests every buffered page of the current frame as one refresh request. requestCount
     * takes the count collectPageIds returns and becomes the expected reply count.
     */
    public void refreshRequests(boolean noAck) {
        if (currentFrameId != -1 && requestBuffer.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            RequestTextBuilder.appendFrameHead(buffer, currentFrameId);
            Vector<Integer> vector = extraInstanceIds;
            if (vector != null && vector.size() > 0) {
                RequestTextBuilder.appendPageListWithIds(buffer, requestBuffer, true, currentFrameId, extraInstanceIds);
            } else {
                RequestTextBuilder.appendPageList(buffer, requestBuffer, true, currentFrameId);
            }
            Vector<Integer> pageIds = new Vector<>();
            requestCount = RequestTextBuilder.collectPageIds(buffer, requestBuffer, pageIds);
            request(currentFrameId, pageIds, -1, 65536, buffer.toString(), null, 0, 0, 4, 65280, noAck, requestCount, false, true, 0);
        }
    }

    /**
     * The page list text comes from requestBuffer, while the page ids and the expected count come
     * from extraRequests, all under the given request id.
     */
    public void refreshExtraRequests(boolean noAck, int requestId) {
        Vector<RequestStruct> vector = extraRequests;
        if (vector != null && vector.size() > 0 && currentFrameId != -1 && extraRequests.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            RequestTextBuilder.appendFrameHead(buffer, currentFrameId);
            Vector<Integer> ids = extraInstanceIds;
            if (ids != null && ids.size() > 0) {
                RequestTextBuilder.appendPageListWithIds(buffer, requestBuffer, true, currentFrameId, extraInstanceIds);
            } else {
                RequestTextBuilder.appendPageList(buffer, requestBuffer, true, currentFrameId);
            }
            Vector<Integer> pageIds = new Vector<>();
            requestCount = RequestTextBuilder.collectPageIds(buffer, extraRequests, pageIds);
            request(currentFrameId, pageIds, requestId, 65536, buffer.toString(), null, 0, 0, 4, 65280, noAck, requestCount, false, true, 0);
        }
    }

    public PushReceiver getPushReceiver() {
        return pushReceiver;
    }

    /**
     * onlyExtra false behaves like refreshExtraRequests. onlyExtra true sends only when extra
     * instance ids exist, taking page ids from collectExtraPageIds.
     */
    public void refreshExtra(boolean noAck, int requestId, boolean onlyExtra) {
        if (!onlyExtra) {
            refreshExtraRequests(noAck, requestId);
        } else if (currentFrameId != -1) {
            Vector<Integer> vector = extraInstanceIds;
            if (vector != null && vector.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                RequestTextBuilder.appendFrameHead(buffer, currentFrameId);
                Vector<Integer> ids = extraInstanceIds;
                if (ids != null && ids.size() > 0) {
                    RequestTextBuilder.appendPageListWithIds(buffer, requestBuffer, true, currentFrameId, extraInstanceIds);
                }
                Vector<Integer> pageIds = new Vector<>();
                requestCount = RequestTextBuilder.collectExtraPageIds(buffer, extraRequests, pageIds);
                request(currentFrameId, pageIds, requestId, 65536, buffer.toString(), null, 0, 0, 4, 65280, noAck, requestCount, false, true, 0);
            }
        }
    }

    public int getPackageIdCounter() {
        return packageIdCounter;
    }

    /**
     * Requests a page list. pageId -1 sends an empty list; otherwise the list names param and
     * carries the page parameter. The request is automatic, without ack and with no expected
     * replies.
     */
    public void requestPageList(int frameId, int pageId, int param, int reqType, String text, boolean isRefresh) {
        if (frameId != -1) {
            StringBuffer buffer = new StringBuffer();
            RequestTextBuilder.appendFrameHead(buffer, frameId);
            buffer.append("pageList=");
            if (pageId != -1) {
                buffer.append(param);
                buffer.append("\r\n");
                RequestTextBuilder.appendPageParam(buffer, pageId, param, text);
            } else {
                buffer.append("\r\n");
            }
            Vector<Integer> pageIds = new Vector<>();
            pageIds.add(Integer.valueOf(pageId));
            request(frameId, pageIds, -1, reqType, buffer.toString(), null, 0, 0, 4, 65280, true, 0, true, isRefresh, 0);
        }
    }

    public ArrayList<Integer> getSentPackageIds() {
        return PackageRecorder.getInstance().getPackageIds();
    }

    /**
     * Uses currentFrameId or, when there is none, the frame of the UI's current page. A push page
     * also sends the frame 9001 refresh before the page refresh.
     */
    public void refreshCurrentPage() {
        int frameId = currentFrameId;
        if (frameId == -1 && MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            frameId = MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
        }
        ListPacket lastPageNode = MiddlewareProxy.getLastPageNode();
        if (lastPageNode != null && frameId == lastPageNode.getFrameId() && lastPageNode.isPushPage()) {
            requestHomePageRefresh();
        }
        refreshPage(frameId);
    }

    public int getRandomKey(int sessionType) {
        // The sessionType argument is ignored: the value always comes from session 0, and is 0
        // without it.
        return getHangqingSession() != null ? getHangqingSession().getRamdom() : 0;
    }

    public void refreshPage(int frameId) {
        // Frame 9001 goes to requestHomePageRefresh; other frames are refreshed only when the node
        // manager knows them.
        if (frameId == 9001) {
            requestHomePageRefresh();
            return;
        }
        if (frameId != -1 || requestBuffer.size() > 0) {
            ProtocolCache nodeManager = MiddlewareProxy.getNodeManager();
            if (nodeManager != null && nodeManager.contains(frameId)) {
                StringBuffer buffer = new StringBuffer();
                RequestTextBuilder.appendFrameHead(buffer, frameId);
                request(frameId, null, -1, 393216, buffer.append("pageList=").append("\r\n").toString(), null, 0, 0, 4, 65280, true,
                        0, false, false, 0);
            }
        }
    }

    /**
     * Runs when the page changes. A known frame left for an unknown one is refreshed once more,
     * and leaving a push page for a non-push page or for none refreshes frame 9001.
     */
    public void onPageChanged(ListPacket newPage) {
        ListPacket lastPageNode = MiddlewareProxy.getLastPageNode();
        if (lastPageNode == null) {
            return;
        }
        int newFrameId = -1;
        int lastFrameId = lastPageNode.getFrameId();
        if (newPage != null) {
            newFrameId = newPage.getFrameId();
        }
        ProtocolCache nodeManager = MiddlewareProxy.getNodeManager();
        if (nodeManager != null) {
            if (lastFrameId != newFrameId && nodeManager.contains(lastFrameId) && !nodeManager.contains(newFrameId)) {
                refreshPage(lastFrameId);
            }
            if (lastFrameId != newFrameId && lastPageNode.isPushPage() && (newPage == null || !newPage.isPushPage())) {
                requestHomePageRefresh();
            }
        }
    }

    public void requestPageData(int frameId, int pageId, int param, int[] instanceIds, int reqType, String text, boolean isRefresh) {
        if (frameId == -1) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        RequestTextBuilder.appendFrameHead(buffer, frameId);
        RequestTextBuilder.appendInstanceIds(buffer, instanceIds, false, frameId);
        // pageId -1 appends the raw text and uses page id 65280.
        if (pageId == -1) {
            buffer.append(text);
            pageId = 65280;
        } else {
            RequestTextBuilder.appendPageParam(buffer, pageId, param, text);
        }
        Vector<Integer> pageIds = new Vector<>();
        pageIds.add(Integer.valueOf(pageId));
        request(frameId, pageIds, -1, reqType, buffer.toString(), null, 0, 0, 4, 65280, true, 1, false, isRefresh, 0);
    }

    public NewsServerManager getServerConfig() {
        return serverListManager;
    }

    public void addServer(String address, int type) {
        serverListManager.setCbasServer(address, type);
    }

    public BaseConnection getHangqingSession() {
        return sessionMap.get(0);
    }

    public void clearByteBuffer() {
        // Dropping the stream key makes the next encrypt frame in sendRequestPackage run a new key
        // exchange; until then encrypt passes packets through unchanged.
        if (byteBuffer != null) {
            byteBuffer = null;
        }
    }

    /**
     * Applies the same rules as addRequestToBuffer.
     */
    public void addRequestToList(int frameId, int pageId, int instanceId, String param) {
        int frame = currentFrameId;
        if (frame == -1 || frame != frameId && frameId != 65520) {
            clearRequestBuffer();
        }
        currentFrameId = frameId;
        if (frameId != -1) {
            if (pageId != -2 && pageId != -1 || instanceId == -1) {
                removeRequest(pageId, instanceId);
                RequestStruct request = new RequestStruct(frameId, pageId, instanceId, param);
                if (isNewRequest(request)) {
                    requestBuffer.add(request);
                }
            } else {
                AmLog.logWarn("NewsCommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameId
                        + "   pageid = " + pageId + "  instanceid = " + instanceId);
            }
        } else {
            AmLog.logWarn("NewsCommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameId + "   pageid = " + pageId);
        }
    }

    public BaseConnection getSession(int sessionType) {
        return sessionMap.get(sessionType);
    }

    public void resetPackageId() {
        // The next session 0 package id becomes 1, and recorded ids are cleared too.
        packageIdCounter = 0;
        PackageRecorder.getInstance().clear();
    }

    public void disconnect() {
        disconnectSession();
    }

    public boolean isSessionAuthed(int sessionType) {
        BaseConnection session = sessionMap.get(sessionType);
        // False when no session of that type exists.
        if (session == null) {
            return false;
        }
        return session.getAuthSate();
    }

    /**
     * Stamps times and emits behavior codes by session status. Status 2 starts connect timing and
     * 1 starts auth timing. Status 4 ends auth and reports 3 after a fast data phase, 6 otherwise.
     * Statuses 8 and 10 report 5 when the previous index was the last server, otherwise 4 or 7.
     * Statuses 12 and 14 end the data phase and report 2 or 1; 13 only clears fastMode.
     */
    public void recordSessionTime(BaseConnection session, int status) {
        switch (status) {
        case 1:
            authStartTime = System.currentTimeMillis();
            break;
        case 2:
            connectStartTime = System.currentTimeMillis();
            fastMode = false;
            break;
        case 4:
            authEndTime = System.currentTimeMillis();
            if (fastMode) {
                recordConnectBehavior(session, 3);
            } else {
                recordConnectBehavior(session, 6);
            }
            break;
        case 8:
        case 10:
            authEndTime = System.currentTimeMillis();
            // Example: with three servers, a failure while the previous index is 2 reports 5.
            if (serverListManager.getPreviousIndex() == serverListManager.getServerList().size() - 1) {
                recordConnectBehavior(session, 5);
            } else if (fastMode) {
                recordConnectBehavior(session, 4);
            } else {
                recordConnectBehavior(session, 7);
            }
            break;
        case 12:
            dataEndTime = System.currentTimeMillis();
            fastMode = false;
            recordConnectBehavior(session, 2);
            break;
        case 13:
            fastMode = false;
            break;
        case 14:
            dataEndTime = System.currentTimeMillis();
            fastMode = true;
            recordConnectBehavior(session, 1);
            break;
        default:
            break;
        }
    }

    public void checkNetwork(LoginUtil.NetworkCallback callback) {
        // Does nothing without a network helper, so the callback is never called.
        LoginUtil manager = networkManager;
        if (manager != null) {
            manager.checkNetwork(callback);
        }
    }

    private boolean isBinaryEncryptFrame(int frameId) {
        // Frames whose text stays in clear when both text and binary are present; encryptPacket
        // marks them with 0x50000000.
        return frameId == 2602 || frameId == 2648 || frameId == 2650 || frameId == 4602 || frameId == 4603 || frameId == 4604
                || frameId == 4605 || frameId == 2652 || frameId == 2627;
    }

    private boolean isEnabled() {
        return true;
    }

    private boolean needHdInfo(int frameId) {
        // Frames 2601 to 2699, frames 2012 to 2019 except 2016, and frame 4601 get hd info
        // appended.
        return (frameId >= 2601 && frameId <= 2699 || frameId >= 2012 && frameId <= 2019 || frameId == 4601) && frameId != 2016;
    }

}
