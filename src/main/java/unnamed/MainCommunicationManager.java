/*
 * Runs two server sessions, main (key 0) and CBAS (key 1), kept in the sessions map. The public
 * send methods build request text or binary bodies and pass them to dispatchRequest, which wraps
 * them in a RequestData and queues them; sendRequestsInBuffer then pops one request at a time into
 * sendRequest, which assigns a package id, writes header and body, and passes the bytes through
 * encryptBuffer to the session. Session and data status callbacks drive a connection state packed
 * into stateFlags: 1 disconnected, 2 connecting, 3 connected, with 4 marking a disconnect in
 * progress. After a connect an info packet goes out and a handshake wait starts; the connect
 * callback then asks for the session and arms an auth timeout, which resets and tries the next
 * server unless onAuthResult(true) cancels it. Each successful send reports data status 11, which
 * pulls the next queued main request, so the main queue drains one request per send.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.SparseArray;

import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.net.Socket;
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

public class MainCommunicationManager implements DataEvent, TradeEvent, NetworkStatusListener
{
	private static final String TAG = "CommunicationManager";

	/**
	 * 默认的页面id
	 */
	private static final int DEFAULT_PAGE_ID = 65280;

	/**
	 * 请求队列的最大长度
	 */
	private static final int MAX_QUEUE_SIZE = 5;

	/**
	 * Starting value of authTimeout in ms; each failed auth adds AUTH_TIMEOUT_STEP_MS until
	 * MAX_AUTH_TIMEOUT_MS is reached.
	 */
	private static final int CONNECT_TIMEOUT_MS = 6000;

	/**
	 * Minimum gap in ms between two reconnects started by dispatchRequest, so a burst of requests
	 * on a dead session starts only one reconnect.
	 */
	private static final int RECONNECT_INTERVAL_MS = 3000;

	public static final int MAX_AUTH_TIMEOUT_MS = 12000;

	public static final int AUTH_TIMEOUT_STEP_MS = 2000;

	private static final int SESSION_MAIN = 0;

	private static final int SESSION_CBAS = 1;

	/**
	 * How long sendInfoPacket waits before HandshakeTimeoutTask fires and notifies the connect
	 * callback anyway.
	 */
	private static final int DELAY_TASK_MS = 3000;

	/**
	 * Must stay sorted ascending, because sendRequest finds frame ids in it with
	 * Arrays.binarySearch; an id added out of order could be missed.
	 */
	public static int[] realDataIds = { 2201, 2205, 2210, 2215, 2224, 2338, 2339, 2340, 2341, 2351, 2360, 2363, 2384,
			2385, 4003, 4007 };

	public static int[] realDataPushIds = { 2216, 2217, 2225, 2226, 2342, 2343, 2344, 2345, 2352, 2386, 2387, 4004,
			4008 };

	/**
	 * Built lazily by getRsaCipher from pubkey.dat and then reused; stays null if the file is
	 * missing or shorter than 258 bytes.
	 */
	private RsaCipher rsaCipher;

	/**
	 * Stream cipher keyed with the random session key of the last encrypted login request; null
	 * until the first one, and dropped again by resetCipher.
	 */
	private ByteStreamBuffer crypter;
	private short hqVersion;

	private byte[] keyBuffer;

	public String mTag;

	/**
	 * 位 0-3 连接状态，4-11 重试次数，12-15 高低端口标志
	 */
	private int stateFlags;

	/**
	 * Created on the first registerStatusListener call, so it is null until a listener registers.
	 */
	private List<StatusChangeListener> statusListeners;

	private AuthCallback connectCallback;

	private RequestTimeoutListener requestCallback;

	public LoginUtil loginUtil;

	/**
	 * Receives every inbound data block via onDataReceived; release() releases it and sets it to
	 * null.
	 */
	private PushReceiver dataListener;

	/**
	 * 刷新队列定时器
	 */
	private Timer timer;

	/**
	 * Non-null exactly while a refresh task is scheduled; startRefreshTimer uses it as the guard
	 * against scheduling a second one.
	 */
	private TimerTask refreshTask;

	/**
	 * 等待回应的计时器
	 */
	private TimerTask waitTask;

	/**
	 * 指定的IP地址
	 */
	private String ipAddress;

	private ServerInfoListener serverChangeListener;

	public RequestData currentRequest;

	/**
	 * Packet count computed by the last incremental refresh request, also passed as its
	 * packetCount.
	 */
	public int bufferLength;

	public ServerConfig serverManager;

	/**
	 * Set in init; sendRequest records waiting requests here, so init must run before the first
	 * send.
	 */
	private SocketManager recordManager;

	private RequestBufferManager frameCache;

	/**
	 * 实际发送数据类型标记，0为自动，1为手动
	 */
	private int sendMode = 0;

	/**
	 * Bumped once per refresh timer start and once per tick; reaching 50 switches the interval
	 * from 6000 to 30000 ms and is reset only when the refresh queue is cleared.
	 */
	private int retryCount = 0;

	/**
	 * Keyed by session type; createAndOpenSession3 replaces the entry and removeSession drops it,
	 * so at most one connection exists per type.
	 */
	public Map<Integer, BaseConnection> sessions = new HashMap<Integer, BaseConnection>();

	/**
	 * Read by nextPackageId when its own pendingIndex argument is 0; dispatchRequest sets it back
	 * to -1 whenever a different kline request text arrives.
	 */
	private int pendingIndex = -1;

	/**
	 * Last text that contained "klineperiod="; used to detect a change of kline request.
	 */
	private String lastKlineRequest = "";

	/**
	 * Armed by scheduleConnectTimeout; if the main session is still not authenticated when it
	 * fires, it tears the session down, reports status 10, lengthens the next wait and tries the
	 * next server.
	 */
	private Runnable connectTimeoutTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (!isSessionAuthed(SESSION_MAIN)) {// 认证未成功，则断开重连
				ServerConfig config = serverManager;
				if (config != null) {
					ServerInfo conServer = config.getCurrentServer();
					if (conServer != null) {
						AmLog.debug(TAG, "CommunicationManager_connectNextTask:mAuthTimeOut="
								+ authTimeout + ",ip="
								+ conServer.getIp() + ",currentNetworkType="
								+ networkType);
					}
					resetMainSession(true);
					notifyStatus(SESSION_MAIN, 10);
					// From the starting 6000 ms the wait goes 8000, 10000, 12000 and then stays at
					// 12000.
					if (authTimeout < MAX_AUTH_TIMEOUT_MS) {
						authTimeout += AUTH_TIMEOUT_STEP_MS;
					} else {
						authTimeout = MAX_AUTH_TIMEOUT_MS;
					}
					reconnect();
				}
			}
		}
	};

	/**
	 * One pending handshake-wait future per session type, so a new wait can cancel the old one.
	 */
	private SparseArray<ScheduledFuture<?>> delayedTasks = new SparseArray<ScheduledFuture<?>>();

	/**
	 * Pending auth timeout for the main session, null when none is armed.
	 */
	public ScheduledFuture<?> connectFuture = null;

	public int authTimeout = CONNECT_TIMEOUT_MS;

	private long sessionStartTime = 0L;

	private long sessionEndTime = 0L;

	private long stageStartTime = 0L;

	private long stageEndTime = 0L;

	/**
	 * Chooses which connect codes reportUserBehavior records: true gives 3 on success and 4 on
	 * failure, false gives 6 and 7.
	 */
	private boolean isPrimaryRoute = true;

	/**
	 * 上次连接时间戳，为了3s内不重复连接用
	 */
	private long lastReconnectTime = 0L;

	/**
	 * 包id
	 */
	public int packageId = 0;

	/**
	 * CBAS ids count separately from the main packageId and wrap from Integer.MAX_VALUE back to 0.
	 */
	public int cbasPackageId = 0;

	/**
	 * 分时请求的包id，-1 表示尚未记录
	 */
	private int fenshiPackid = -1;

	/**
	 * 现在的网络类型
	 */
	public int networkType = 0;

	/**
	 * 上次的网络类型
	 */
	public int lastNetworkType = 0;

	/**
	 * 上次通知的状态
	 */
	private int lastStatus = -1;

	/**
	 * 记录发送的帧号
	 */
	private int currentFrameId = -1;

	/**
	 * Main session requests waiting to be sent; pollMainRequest takes the highest-priority one,
	 * not the oldest.
	 */
	public Vector<RequestData> mainQueue = new Vector<RequestData>();

	public Vector<RequestData> refreshQueue = new Vector<RequestData>();

	/**
	 * CBAS requests, taken in arrival order by pollCbasRequest once CBAS is authenticated.
	 */
	public Vector<RequestData> cbasQueue = new Vector<RequestData>();

	/**
	 * 已发包队列
	 */
	private Vector<RequestData> sentRequests = new Vector<RequestData>(MAX_QUEUE_SIZE);

	/**
	 * Incremental entries for the current frame; their instance ids are listed in refresh and
	 * buffered requests, and a frame change clears them.
	 */
	private Vector<RequestStruct> bufferedRequests = new Vector<RequestStruct>();

	/**
	 * Entries added by addPendingRequest; their pages go into sendRefreshRequests and
	 * sendPendingRequests, while pendingIds holds their distinct instance ids.
	 */
	private Vector<RequestStruct> pendingRequests = new Vector<RequestStruct>();

	/**
	 * 等待发送Ids
	 */
	private Vector<Integer> pendingIds = new Vector<Integer>();

	/**
	 * Starts disconnected (state 1) with the low-port flag; other bits of stateFlags start at 0.
	 */
	public MainCommunicationManager()
	{
		setConnectionState(1);
		setPortMode(0);
		QsConfigManager.getInstance().loadFromCache();
	}

	private void handleMainDataStatus(int sessionType, int status, BaseConnection session)
	{
		switch (status) {
		case 9:// 数据发送失败
			// A send failure on an authenticated session only resets it and reports status 6;
			// before auth it drops the connection, cancels the auth timeout and moves on to the
			// next server.
			if (isSessionAuthed(SESSION_MAIN)) {
				resetMainSession(true);
				notifyListeners(sessionType, 6, 4);
				break;
			}
			disconnectMain();
			cancelConnectTimeout();
			reconnect();
			break;
		case 10:// 数据接收失败
			// A receive failure counts only when the session status is 4; otherwise it is ignored.
			if (session != null && session.getSessionStatus() == 4) {
				resetMainSession(true);
				notifyListeners(sessionType, 5, 3);
			}
			break;
		case 11:// 数据发送成功
			// Every successful send pulls the next main request, which is what keeps the main
			// queue draining.
			sendMainRequestsInBuffer();
			break;
		default:
			break;
		}
	}

	private boolean isHighPortMode()
	{
		// Example: stateFlags 0x1013 has bit 0x1000 set, so this returns true.
		return (stateFlags & 0x1000) == 0x1000;
	}

	// 用户行为分析，上报连接过程
	private void reportUserBehavior(BaseConnection session, int errorCode)
	{
		UserBehavior userBehavioInstance = MiddlewareProxy.getUserBehaviorInstance();
		LoginUtil connInfo = getNetworkInfo();
		int networkClass = LoginUtil.getNetworkClass();
		// Network class 7 is reported as 2; every other class is passed on as is.
		if (networkClass == 7) {
			networkClass = 2;
		}

		int netWorkType = connInfo.getNetType();
		int operatorType = LoginUtil.getOperatorType();
		long useTime = sessionEndTime - sessionStartTime;
		String url = "";
		String stageUPort = "";
		String stageUIp = "";
		String[] userParamNames = getEmptyUserArgs();
		// Codes 1 and 2 report only the overall session time; codes 3 to 7 also report the stage
		// time and the server port and address, with port -1 and an empty address when the session
		// is not a Socket.
		switch (errorCode) {
		case 0x01:
		case 0x02:
			if (userBehavioInstance != null) {
				userBehavioInstance
						.recordConnect(errorCode, useTime, 0L, url, userParamNames, operatorType, stageUPort, stageUIp,
								netWorkType, networkClass);
			}
			break;
		case 0x03:
		case 0x04:
		case 0x05:
		case 0x06:
		case 0x07:
			long stageTime = stageEndTime - stageStartTime;
			ServerInfo addr = null;
			if (session != null && session instanceof Socket) {
				addr = ((Socket) session).getServerInfo();
			}
			int remoteUPort = addr != null ? addr.getRemotePort() : -1;//获取服务器端口
			// Prefers the domain name over the IP when the server has one.
			stageUIp = addr != null ? ((addr.getDomain() != null) ? addr.getDomain() : addr.getIp()) : "";//获取服务器地址
			if (userBehavioInstance != null) {
				userBehavioInstance
						.recordConnect(errorCode, useTime, stageTime, url, userParamNames, operatorType,
								"" + remoteUPort, stageUIp, netWorkType, networkClass);
			}
			break;
		default:
			break;
		}
	}

	private void initCipher(byte[] key)
	{
		// Reuses the existing cipher object and only re-keys it after the first request.
		if (crypter == null) {
			crypter = new ByteStreamBuffer(key);
		} else {
			crypter.reset(key);
		}
	}

	private boolean isNewRequest(RequestStruct info)
	{
		if (bufferedRequests.size() <= 0)
			return true;
		for (RequestStruct item : bufferedRequests) {
			if (item == null)
				continue;
			// A duplicate needs the same frame, page and equal non-null text; it then merges its
			// instance id into the existing entry and is not added, so a null text never counts as
			// a duplicate.
			if (info.frameId == item.frameId && info.pageId == item.pageId) {
				if (info.requestText != null && info.requestText.equals(item.requestText)) {
					ReceiverInstanceRegistry.mergeInstance(item.instanceId, info.instanceId);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 真正发送请求的函数，组包后交给session发送
	 * @param requestInfo
	 * @param isAddPackageToList
	 */
	private void sendRequest(RequestData requestInfo, boolean isAddPackageToList, int sessionType)
	{
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("info", currentFrameId, -1, -1,
					"CommunicationManager_sendRequest:isAddPackageToList=" + isAddPackageToList + ",sessionType="
							+ sessionType + ":send");
		}

		// Returns quietly when the request is null or no session of that type exists.
		BaseConnection session = getSession(sessionType);
		if (requestInfo == null || session == null)// 空包或session为空不可以发送
		{
			return;
		}

		byte[] buffer = requestInfo.getBuffer();
		PacketHeader head = new PacketHeader();
		String text = requestInfo.getText();
		// Runs before the type is read below, because nextPackageId may rewrite a request type of
		// Integer.MAX_VALUE to 65536.
		int tmpPackageId = nextPackageId(requestInfo, -1, sessionType);

		int havetype = 0;
		if (requestInfo.getType() != 0) {
			havetype = requestInfo.getType();
		} else {
			havetype = 65536;
		}

		// 不含中文的文本请求使用UTF8编码
		if (text != null && text.length() > 0 && !HexinUtils.isContainsChinese(text)) {
			// Example: type 0 with text "abc" becomes 65536 and then 65536 | 0x1000000, so the
			// text is sent as single bytes.
			if (havetype == 65536 || havetype == 393216) {
				havetype |= 0x1000000;
			}
		}

		// 如果是utf8，textLen=len，否则textLen=2*len
		int isutf8 = (havetype & 0x1000000) == 0x1000000 ? 1 : 0;

		int textLen = text != null ? (text.length()) : 0;
		// Text that is not flagged is written with writeChars at 2 bytes per char, so a 4-char
		// text gives textLen 8.
		if (isutf8 == 0) {
			textLen *= 2;
		}
		int bufferLen = (buffer != null ? buffer.length : 0);

		boolean needEncrypt = false;
		// 只有二进制数据的登录类请求需要加密
		if (textLen == 0 && bufferLen > 0
				&& (requestInfo.getFrameId() == 2602 || requestInfo.getFrameId() == 2648
						|| requestInfo.getFrameId() == 2650)) {
			// Only binary-only requests of these three frames carry an RSA-wrapped session key in
			// place of text.
			needEncrypt = true;
		}

		head.setFrameId(requestInfo.getFrameId());
		head.setPageId(requestInfo.getInstanceId());

		byte[] bRand = null;
		if (needEncrypt) {
			// A new 16-byte key each time; it re-keys crypter and StructCodec before being
			// wrapped.
			byte[] bKey = generateRandomBytes();//生成随机会话密钥
			initCipher(bKey);
			StructCodec.setSessionKey(bKey);
			int rand = getRandom();
			// No main session random means nothing can be wrapped, so the request is dropped
			// without being sent or recorded.
			if (rand == 0) {
				return;
			}
			// The text length in the header becomes the length of the RSA output, which is written
			// as the text part below.
			bRand = rsaEncryptWithLength(bKey, rand);
			if (bRand != null) {
				head.setTextLength(bRand.length);
			}
		} else {
			head.setTextLength(textLen);
		}

		head.setDataLength(bufferLen);

		head.setId(tmpPackageId);

		// Requests for real-time frames tell the runtime data manager which package id to expect.
		if (Arrays.binarySearch(realDataIds, requestInfo.getFrameId()) >= 0) {
			RuntimeDataManager runtimedatamanager = MiddlewareProxy.getmRuntimeDataManager();
			if (runtimedatamanager != null) {
				runtimedatamanager.setRealdataId(tmpPackageId);
				AmLog.trace("RealdataId", "sendRequest_RealdataId = " + tmpPackageId);
			}

		}
		AmLog.trace("RealdataId", "head.setId(tmpPackageId) = " + tmpPackageId + "requestInfo.getAskText() = "
				+ requestInfo.getText());
		head.setType(head.getType() | havetype);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utf8DataOutputStream stream = new Utf8DataOutputStream(out);
		// The header goes into the stream first; text (or the wrapped key) and then the binary
		// buffer follow.
		head.writeTo(stream, tmpPackageId);

		boolean waitForReturn = false;
		// Only waiting requests are recorded with the socket manager and cached with their bytes,
		// so they can be matched to a reply or timeout.
		if (shouldWaitForResponse(requestInfo, head)) {
			recordManager.recordRequest(requestInfo.getFrameId(), head.getId(), requestInfo.getTimeout());
			waitForReturn = true;
		} else {
			waitForReturn = false;
		}

		byte[] buf = null;
		try {
			// Text and the wrapped key never both go out: the key is written only when there is no
			// text.
			if (text != null && text.length() > 0) {
				if (isutf8 == 1) {
					stream.write(text.getBytes());
				} else {
					stream.writeChars(text);
				}
			} else {
				if (needEncrypt) {
					if (bRand != null && bRand.length > 0) {
						stream.write(bRand);
					}

				}
			}

			if (buffer != null && buffer.length > 0)
				stream.write(buffer);

			buf = out.toByteArray();
		} catch (IOException e) {
			AmLog.debug(TAG, e.getLocalizedMessage());
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if (waitForReturn) {
			frameCache.cacheRequest(requestInfo.getFrameId(), head.getId(), buf, requestInfo);
		}

		// Main requests record their package id with PackageRecorder; CBAS requests pass false
		// here.
		if (isAddPackageToList) {
			if (AmLog.isDebug) {
				AmLog.trace("CommunicationManager", "_sendRequest():package=" + tmpPackageId + ", requestid="
						+ requestInfo.getRequestId());
			}
			PackageRecorder.getInstance().record(tmpPackageId, requestInfo.getRequestId());
		}
		requestInfo.setPackageId(tmpPackageId);//设置包的id
		// Kept in the five-entry sent list that containsFrame searches.
		recordSentRequest(requestInfo);
		// Requests that want a wait dialog report their package id and timeout to the request
		// callback.
		if (requestInfo.isNeedWaitDialog()) {
			RequestTimeoutListener callback = requestCallback;
			if (callback != null) {
				callback.onPackageMessage(tmpPackageId, requestInfo.getTimeout());
			}
		}
		if (requestInfo.getText() != null && requestInfo.getText().length() > 0) {
			AmLog.record(
					TAG,
					"packageid=" + packageId
							+ ", head.packageid="
							+ head.getId()
							+ ", needwaitdialog="
							+ requestInfo.isNeedWaitDialog()
							+ ",textLength="
							+ textLen
							+ ", text.length()="
							+ text.length()
							+ ", head.getType()=0x"
							+ Integer.toHexString(head.getType())
							+ "\n"
							+ text);
			if (AmLog.isEventLogOn()) {
				AmLog.logEvent("info", currentFrameId, -1, packageId,
						"CommunicationManager_sendRequest:packageid="
								+ packageId
								+ ",head.packageid=" + head.getId() + ",needwaitdialog="
								+ requestInfo.isNeedWaitDialog()
								+ ",textLength="
								+ textLen
								+ ",text.length()="
								+ text.length()
								+ ",head.getType()=0x"
								+ Integer.toHexString(head.getType())
								+ "\n"
								+ text);
			}
		}
		// 自动刷新的请求启动刷新定时器
		if (isSendEnabled() && requestInfo.isAutoRefresh() && sendMode == 1) {
			// Starts only when sendMode is 1; startRefreshTimer itself does nothing if the refresh
			// queue is empty or a task is already running.
			startRefreshTimer(false);
		}
		// Frame ids from 2601 up are also registered with InteractManager.
		if (requestInfo.getFrameId() >= 2601) {
			InteractManager.getInstance().registerRequest(requestInfo);
		}

		// The final encryption or encoding happens inside sendBufferToSession, after the header
		// was written with the plain lengths.
		sendBufferToSession(buf, requestInfo.isNeedWaitAck(), requestInfo.getFrameId(), requestInfo.getPackageId(),
				sessionType);

	}

	private boolean isMainSessionTimeOut()
	{
		BaseConnection session = getSession(SESSION_MAIN);
		if (session != null && session.isTimeOut()) {
			return true;
		}
		return false;
	}

	/**
	 * Base64-encodes the body and also marks the header type with 0x70000000.
	 */
	private byte[] encryptWithHeader(byte[] src, PacketHeader head)
	{
		return encodePacket(src, head, true);
	}

	/**
	 * 用base64编码包体
	 * @param src
	 * @param head
	 * @param isUseFlow 是否在包头中标记编码类型
	 * @return
	 */
	private byte[] encodePacket(byte[] src, PacketHeader head, boolean isUseFlow)
	{
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		Utf8DataOutputStream dataout = new Utf8DataOutputStream(byteArrayOut);
		try {
			// Text and data bytes are copied together from just after the header.
			int buflen = head.getDataLength();
			int headlen = head.getTextLength();
			dataout.write(src,
					head.getBodyOffset(),
					buflen + headlen);

			// 补齐到8字节
			int tmpretian = dataout.size() % 8;
			// Example: 13 body bytes leave a remainder of 5, so 3 zero bytes pad it to 16.
			if (tmpretian > 0) {
				for (int i = tmpretian; i < 8; i++) {
					dataout.write(0);
				}
			}

			byte[] encoded = Base64Codec.encode(byteArrayOut.toByteArray(), 2);
			// Reusing the stream drops the plain body so only the new header and encoded bytes
			// remain.
			byteArrayOut.reset();
			if (isUseFlow) {
				head.setType(head.getType() | 0x70000000);
			}
			// Text length is kept, so data length is whatever makes text plus data equal the
			// encoded length; for 24 encoded bytes and text length 10 it becomes 14.
			head.setDataLength(encoded.length - headlen);
			head.writeHeader(dataout);

			dataout.write(encoded, 0, encoded.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteArrayOut.toByteArray();
	}

	/**
	 * Decides by the protocol cache's base64 frame list; without a cache nothing is encoded.
	 */
	private boolean needsCompression(int frameId)
	{
		ProtocolCache proCache = SessionController.getInstance().getProtocolCache();
		if (proCache != null) {
			return proCache.isBase64Frame(frameId);
		} else {
			return false;
		}
	}

	private byte[] encryptBuffer(byte[] src)
	{
		// Bytes that do not parse as a header go out unchanged.
		PacketHeader head = PacketHeader.parse(src, 0, src.length);//读取head
		if (head == null) {
			AmLog.info(TAG, "encrypt::illegimate buf");
			return src;
		}
		AmLog.logSpeed(head.getFrameId(), -1, head.getPageId(), 6, "FRAME_REQUEST");

		// A type already marked 0x7 in the top 4 bits by dispatchRequest is base64-encoded without
		// marking it again.
		if ((head.getType() & 0xf0000000) == 0x70000000) {
			src = encodePacket(src, head, false);
		} else {
			// Encryption takes precedence over base64 for frames listed in both; with no crypter
			// yet, the bytes go out as they are.
			if (needsEncryption(head.getFrameId())) {
				if (crypter != null) {
					int random = getRandom();
					// With no main session random this returns null instead of bytes.
					if (random == 0) {
						return null;
					}
					src = encryptWithSessionKey(src, head, head.getFrameId(), random);
				}
			} else if (needsCompression(head.getFrameId())) {
				src = encryptWithHeader(src, head);
			}
		}
		return src;
	}

	private boolean needsEncryption(int frameId)
	{
		ProtocolCache proCache = SessionController.getInstance().getProtocolCache();
		if (proCache != null) {
			return proCache.isEncryptFrame(frameId);
		} else {
			return false;
		}
	}

	/**
	 * 设置首选的端口模式（高/低端口）
	 * @param flagsMode 使用低端口0；使用高端口 262144
	 */
	private void setPortMode(int flagsMode)
	{
		// Only 262144 selects the high-port bit; the low 12 bits are kept, e.g. 0x0013 becomes
		// 0x1013.
		int mode = (flagsMode == 262144 ? 0x1000 : 0);
		stateFlags = mode | (stateFlags & ~0xf000);
	}

	/**
	 * 在数据前加上两字节的随机数后用RSA加密
	 * @param data
	 * @return
	 */
	private byte[] rsaEncryptWithLength(byte[] data, int randomSize)
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Utf8DataOutputStream dout = new Utf8DataOutputStream(bout);
		try {

			// The 2-byte random goes in front of the key, so a 16-byte key gives 18 plaintext
			// bytes.
			dout.writeShort(randomSize);

			dout.write(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] tosend = bout.toByteArray();

		try {
			// A null cipher (no usable pubkey.dat) ends in the catch below, so this returns null.
			return getRsaCipher().process(tosend, 0, tosend.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				dout.close();
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isRetryLimitReached()
	{
		// True only at exactly 50; counting on past 50 does not trigger again until retryCount is
		// reset to 0.
		return retryCount == 50;
	}

	private void updateNetworkType(int type)
	{
		// Order matters: the old type must be saved before it is overwritten.
		lastNetworkType = networkType;
		networkType = type;
	}

	// 用会话密钥流加密
	private byte[] encryptWithSessionKey(byte[] buf, PacketHeader head, int oldPackId, int randomSize)
	{
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		Utf8DataOutputStream dataout = new Utf8DataOutputStream(byteArrayOut);
		try {

			// Prefix before the body: package id, random and the low 16 bits of the type, each
			// kept to 16 bits by writeShort.
			dataout.writeShort(head.getId());

			dataout.writeShort(randomSize);
			dataout.writeShort(head.getType() & 0xFFFF);

			boolean hasHeadData = false;
			boolean handHasBodyOrHead = false;

			int buflen = head.getDataLength();
			int headlen = head.getTextLength();
			// Frames of isHighPriorityCommand that carry both text and data keep their text in
			// clear text and encrypt only the data.
			if (buflen > 0
					&& headlen > 0
					&& isHighPriorityCommand(head.getFrameId())) {
				hasHeadData = true;
			}

			// A second group of frames with the same split, told apart by a different type mark.
			if (buflen > 0
					&& headlen > 0
					&& (head.getFrameId() == 2647 || head.getFrameId() == 2649 || head.getFrameId() == 2651)) {
				handHasBodyOrHead = true;
			}
			// Otherwise the whole text plus data is encrypted together.
			if (!hasHeadData && !handHasBodyOrHead) {
				if (buflen + headlen > 0) {
					dataout.write(buf,
							head.getBodyOffset(),
							buflen + headlen);
				}
			} else {
				// 文本部分不加密，只加密数据部分
				dataout.write(buf,
						head.getBodyOffset() + headlen,
						buflen);
			}

			// 补齐到8字节
			int tmpretian = dataout.size() % 8;
			// Padding counts the 6-byte prefix: a 20-byte body gives 26 bytes, padded to 32.
			if (tmpretian > 0) {
				for (int i = tmpretian; i < 8; i++) {
					dataout.write(0);
				}
			}

			byte[] cipherData = byteArrayOut.toByteArray();
			// Encrypts the padded bytes in place before the stream is cleared.
			crypter.crypt(cipherData, 0, cipherData.length, true);
			byteArrayOut.reset();

			// The top 4 bits of the type mark the layout: 0x5 and 0x6 for clear text plus
			// encrypted data, 0x1 for a fully encrypted body.
			if (hasHeadData) {
				head.setType(head.getType() | 0x50000000);
				head.setDataLength(cipherData.length);
			} else if (handHasBodyOrHead) {
				head.setType(head.getType() | 0x60000000);
				head.setDataLength(cipherData.length);
			} else {
				head.setType(head.getType() | 0x10000000);
				// Text length is kept, so data length is the cipher length minus it and the two
				// still add up to the cipher length.
				head.setDataLength(cipherData.length - headlen);
			}
			head.writeHeader(dataout);

			// In the split layouts the clear text goes between header and ciphertext.
			if (hasHeadData || handHasBodyOrHead) {
				// 明文文本放在密文之前
				dataout.write(buf,
						head.getBodyOffset(),
						headlen);
			}

			//密文
			dataout.write(cipherData, 0, cipherData.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteArrayOut.toByteArray();
	}

	/**
	 * 判断请求是否需要等待响应
	 * @param requestInfo
	 * @param head
	 * @return
	 */
	private boolean shouldWaitForResponse(RequestData requestInfo, PacketHeader head)
	{
		// Requests with the fixed id Integer.MAX_VALUE and frame 2200 are never tracked for a
		// reply.
		return requestInfo.getTimeout() != 0 && requestInfo.isNeedWaitAck()
				&& head.getId() != Integer.MAX_VALUE && head.getFrameId() != 2200;
	}

	/**
	 * 为下一步要发的包分配一个包id
	 *
	 * @param requestInfo the request info
	 * @return the int
	 */
	private int nextPackageId(RequestData requestInfo, int pendingIndex, int sessionType)
	{
		// Returns 0 for a main request when the argument is neither -1 nor 0 and no fixed-id case
		// applies.
		int packageId = 0;
		if (sessionType == SESSION_MAIN) {
			// 固定包id的请求
			if (requestInfo.getType() == 524288
					|| requestInfo.getFrameId() == 8000) {
				// These cases all share Integer.MAX_VALUE as id and leave the main counter
				// untouched.
				packageId = Integer.MAX_VALUE;
			} else if (requestInfo.getType() == Integer.MAX_VALUE) {
				requestInfo.setType(65536);
				packageId = Integer.MAX_VALUE;
			} else if (requestInfo.getType() == 1179650) {
				packageId = Integer.MAX_VALUE;
			} else if (pendingIndex == -1) {
				// Normal main path; sendRequest always passes -1, so e.g. counter 41 gives id 42
				// and stores 42.
				packageId = this.packageId + 1;
				this.packageId = packageId;
			} else if (pendingIndex == 0) {
				// Uses the field, which the parameter hides, as the id without advancing the
				// counter.
				packageId = this.pendingIndex;
			}
		} else if (sessionType == SESSION_CBAS) {
			// Increments before use, so the first CBAS id after start is 1.
			if (cbasPackageId == Integer.MAX_VALUE)
				cbasPackageId = 0;
			else
				cbasPackageId++;

			packageId = cbasPackageId;

		}
		return packageId;
	}

	private int getCbasPort()
	{
		BaseConnection cbassession = getSession(SESSION_CBAS);
		// 0 when there is no CBAS Socket or it has no server info.
		if (cbassession != null && cbassession instanceof Socket) {
			Socket sock = (Socket) cbassession;
			if (sock.getServerInfo() != null) {
				return sock.getServerInfo().getPort();
			}
		}

		return 0;
	}

	private int getRetryCount()
	{
		// Example: stateFlags 0x1033 gives (0x030) >> 4 = 3 attempts.
		return (stateFlags & 0xff0) >> 4;
	}

	private void startRefreshTimer(boolean immediately)
	{
		if (refreshQueue.size() <= 0) {
			AmLog.print("startTimer fail, m_Array_Refresh_Request size=" + refreshQueue.size(), 'e');
			return;
		}
		// One task at a time; refreshTask is nulled by stopTimerTask, which allows a new one.
		if (refreshTask != null) {
			return;
		}
		// A fresh Timer is made lazily, also after release() cancelled the old one.
		if (timer == null) {
			timer = new Timer("timer_CommunicationManager");
		}
		AmLog.debug(TAG,
				"************************************************startTimer time="
						+ new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ").format(new Date(System
								.currentTimeMillis())));
		// Counts this start toward the 50 that raises the interval.
		retryCount++;

		refreshTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (isSendEnabled()) {
					retryCount++;
					sendMode = 0;
					sendMainRequestsInBuffer();
					// At 50 the task stops itself through resetConnection and reschedules, and now
					// getRefreshInterval gives 30000 ms.
					if (isRetryLimitReached()) {
						resetConnection(false, false, false);
						startRefreshTimer(false);
					}
				} else {
					//关闭timer
					resetConnection(false, false, true);
				}

			}
		};
		if (immediately) {
			// First run right away, then every interval.
			timer.schedule(refreshTask, 0L, getRefreshInterval());
		} else {
			int interval = getRefreshInterval();
			timer.schedule(refreshTask, interval, interval);
		}
	}

	public static String getSystemProperty(String key)
	{
		String value = null;
		try {
			// Reads an Android system property by reflection; returns the value the call gave,
			// including an empty string, and null only if the reflective call fails.
			value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
					.invoke(null, key);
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

	private int getMainPort()
	{
		// Supports both Socket and HttpSession main sessions; 0 when neither applies or server
		// info is missing.
		int retVal = 0;
		BaseConnection session = getSession(SESSION_MAIN);
		if (session instanceof Socket) {
			Socket sock = (Socket) session;
			if (sock.getServerInfo() != null) {
				retVal = sock.getServerInfo().getPort();
			}
		} else if (session instanceof HttpSession) {
			HttpSession httpsocket = (HttpSession) session;
			if (httpsocket.getServerInfo() != null) {
				retVal = httpsocket.getServerInfo().getPort();
			}
		}
		return retVal;
	}

	/**
	 * 取消等待任务
	 * */
	private void cancelWaitTask(boolean bCancelCurRequest)
	{
		TimerTask task = waitTask;
		if (task != null) {
			task.cancel();
			waitTask = null;
		}
		// The current request is cleared only when asked.
		if (bCancelCurRequest && currentRequest != null) {
			currentRequest = null;
		}
	}

	private void stopTimerTask()
	{
		if (refreshTask != null) {
			AmLog.debug(TAG,
					"**************************************stopTimerTask:"
							+ new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ").format(new Date(System
									.currentTimeMillis())));
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	/**
	 * 获取当前通信方式的名称
	 * @return the comm name
	 */
	private String getCommName()
	{
		// Always the word "socket".
		return new StringBuffer().append("socket").toString();
	}

	/**
	 * 连接成功后先发送info包
	 */
	private void sendInfoPacket(int sessionType)
	{
		// Without network, skips the info packet and goes straight to the connect callback.
		if (LoginUtil.isNetworkAvailable()) {
			PacketHeader head = new PacketHeader();
			head.setId(0);
			head.setType(1048576);
			head.setDataLength(4);
			head.setPageId(-256);
			head.setFrameId(0);
			head.setTextLength(0);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utf8DataOutputStream stream = new Utf8DataOutputStream(out);

			head.writeHeader(stream);

			try {
				stream.writeChars("info");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Sent with wait-for-ack as frame 100 and package 0.
			sendBufferToSession(out.toByteArray(), true, 100, 0, sessionType);

			// If no answer arrives within DELAY_TASK_MS, HandshakeTimeoutTask calls
			// notifyConnectCallback.
			scheduleHandshakeTimeout(sessionType);
		} else {
			notifyConnectCallback(sessionType);
		}
	}

	/**
	 * Always stops the refresh timer; clearing the retry count and refresh queue, and cancelling
	 * the wait task, are both optional.
	 */
	private synchronized void resetConnection(boolean clearRequestQueue, boolean clearCurrentRequest,
			boolean needCancelWaitTask)
	{
		stopTimerTask();
		if (clearRequestQueue) {
			retryCount = 0;
			clearRefreshQueue();
		}
		if (needCancelWaitTask) {
			cancelWaitTask(clearCurrentRequest);
		}
	}

	/**
	 * 获取apn的方式
	 * @return the apn type
	 */
	private String getApnType()
	{
		StringBuffer res = new StringBuffer();

		// Maps the APN code 1 to 8 to a short name, anything else to "unknown".
		switch (loginUtil.getApnType()) {
		case 1:
			res.append("3gnet");
			break;
		case 2:
			res.append("3gwap");
			break;
		case 3:
			res.append("uninet");
			break;
		case 4:
			res.append("uniwap");
			break;
		case 5:
			res.append("cmnet");
			break;
		case 6:
			res.append("cmwap");
			break;
		case 7:
			res.append("ctnet");
			break;
		case 8:
			res.append("ctwap");
			break;
		default:
			res.append("unknown");
			break;
		}

		return res.toString();
	}

	/**
	 * 获得运营商的类型
	 *
	 * @return the operator type
	 */
	private String getOperatorType()
	{
		StringBuffer res = new StringBuffer();

		// Maps operator codes 1 to 3 to a name, anything else to the default text.
		switch (LoginUtil.getOperatorType()) {
		case 1:
			res.append("cmcc");
			break;

		case 2:
			res.append("unicom");
			break;

		case 3:
			res.append("telecom");
			break;

		default:
			res.append("unkown");
			break;
		}

		return res.toString();
	}

	private byte[] generateRandomBytes()
	{
		// Fresh SecureRandom bytes for each encrypted request.
		byte[] randomBytes = new byte[16];
		SecureRandom rand = new SecureRandom();
		rand.nextBytes(randomBytes);
		return randomBytes;
	}

	private void enqueueRequest(int requestFrameid, Vector<Integer> vPages, int instanceID, int reqType,
			String pszBuffer, byte[] buffer, int offSet, int len, int cat, int defaultPageID, boolean isNeedWaitDialog,
			int packetCount, boolean isAotuRequest, boolean isReconnectServIfDisconnect, int sessionType)
	{
		// Same as dispatchRequest with base64 switched off.
		dispatchRequest(requestFrameid, vPages, instanceID, reqType, pszBuffer, buffer, offSet, len, cat, defaultPageID,
				isNeedWaitDialog, packetCount, isAotuRequest, isReconnectServIfDisconnect, sessionType, false);
	}

	/**
	 * 发包前统一处理，所有的发包请求最终调用此函数
	 */
	private void dispatchRequest(int requestFrameid, Vector<Integer> vPages, int instanceID, int reqType,
			String pszBuffer, byte[] buffer, int offSet, int len, int cat, int defaultPageID, boolean isNeedWaitDialog,
			int packetCount, boolean isAotuRequest, boolean isReconnectServIfDisconnect, int sessionType,
			boolean isUseBase64)
	{
		AmLog.debug(TAG, "enter into _reques frameid==>" + requestFrameid + " pageid==>" + defaultPageID
				+ " sessionType==>" + sessionType);
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("info", requestFrameid, -1, -1, "ComunicationManager_*_request:sessionType=" + sessionType
					+ ",reqType=" + reqType + ",isAotuRequest=" + isAotuRequest + ",nDataLength=" + len
					+ ",pszBuffer=" + pszBuffer + ":send");
		}
		// A new RequestData per call; it carries the frame, pages, type and flags through queueing
		// to sendRequest.
		RequestData requestInfo = new RequestData();

		requestInfo.setFrameId(requestFrameid);
		requestInfo.setInstanceId(instanceID);
		requestInfo.setPages(vPages);
		requestInfo.setDefaultPageId(DEFAULT_PAGE_ID);

		int type = reqType;
		// Type 0 means 65536 here, matching the default sendRequest uses.
		if (reqType == 0) {
			type = 65536;
		}

		BaseConnection session = getSession(sessionType);
		// The base64 mark is added only if the session supports it; otherwise the request goes out
		// with its plain type.
		if (isUseBase64 && session != null && session.isSupportBase64Encode()) {
			requestInfo.setType(type | 0x70000000);
		} else {
			requestInfo.setType(type);
		}

		requestInfo.setCategory(cat);
		requestInfo.setAutoRequest(isAotuRequest);
		requestInfo.setNeedReconnect(isReconnectServIfDisconnect);
		requestInfo.setNoWaitDialog(!isNeedWaitDialog);
		requestInfo.setPacketCount(packetCount);

		if (pszBuffer != null && pszBuffer.length() > 0) {
			// Trade frames that may reconnect get the hardware info appended on its own line, e.g.
			// "a=1" becomes "a=1\r\n" followed by the info.
			if (isWeituoFrame(requestFrameid) && isReconnectServIfDisconnect) {
				String hdinfo = MiddlewareProxy.getHdInfo();
				if (hdinfo != null && hdinfo.length() > 0) {
					if (pszBuffer.lastIndexOf("\r\n") != pszBuffer.length() - 2) {
						pszBuffer = pszBuffer + "\r\n";
					}
					AmLog.trace("AM_WEITUO", "CommunicationManager _request=" + hdinfo + ",frameid=" + requestFrameid);
					pszBuffer = pszBuffer + hdinfo;

				}
			}

			requestInfo.setText(pszBuffer);

			// A changed kline request text resets pendingIndex to -1; repeating the same text
			// keeps it.
			if (pszBuffer.indexOf("klineperiod=") >= 0) {
				requestInfo.setKlineRequest(true);

				if (!lastKlineRequest.equals(pszBuffer)) {
					lastKlineRequest = pszBuffer;
					this.pendingIndex = -1;
				}
			}
		}

		// The binary body is kept only when len is positive.
		if (buffer != null && len > 0) {
			requestInfo.setBuffer(buffer);
		}

		if (sessionType == SESSION_MAIN) {

			// Queued before any connection check; when the main session is not authenticated this
			// clears the queue and keeps the request only if it is marked keep-offline.
			enqueueMainRequest(requestInfo);
			// When connected, sends at once; the request may not be the one just queued, since the
			// poll picks by priority.
			if (isMainConnected()) {
				AmLog.debug(TAG, "request is send!!! reason: session is connected!!!");
				sendMainRequestsInBuffer();
			} else if (isAotuRequest) {
				AmLog.debug(TAG, "auto request, seesion is null, no need to reconnect");
				if (AmLog.isEventLogOn()) {
					AmLog.logEvent("info", requestFrameid, -1, -1, "ComunicationManager_*_request:sessionType="
							+ sessionType
							+ ",reqType=" + reqType + ",isAotuRequest="
							+ isAotuRequest + ",nDataLength="
							+ len + ", \n pszBuffer="
							+ pszBuffer + "\n:session=null,no need reConnect");
				}
				// Automatic requests never start a reconnect.
				return;
			} else {

				long timePoint = System.currentTimeMillis();
				// Example: last reconnect at 10000 ms and now 12000 gives 2000 < 3000, so nothing
				// is done; at 13000 the reconnect proceeds.
				if (timePoint - lastReconnectTime < RECONNECT_INTERVAL_MS) {
					AmLog.debug(TAG, "request is not send!!!， is reconnecting!!! ");
					return;
				}
				lastReconnectTime = timePoint;
				AmLog.debug(TAG, "request is not send!!! reason: session is null, now try to connect");
				if (AmLog.isEventLogOn()) {
					AmLog.logEvent("info", requestFrameid, -1, -1, "ComunicationManager_*_request:sessionType="
							+ sessionType
							+ ",reqType=" + reqType + ",isAotuRequest="
							+ isAotuRequest + ",nDataLength="
							+ len + ", \n pszBuffer="
							+ pszBuffer + "\n:session=null,need reConnect");
				}
				final String fPszBuffer = pszBuffer;
				final int fReqType = reqType;
				final boolean fIsAotuRequest = isAotuRequest;
				final int fLen = len;
				final int fSessionType = sessionType;
				// Reconnects only after the network check: available restarts from the first
				// server with status 2, unavailable reports status 1.
				checkNetwork(new LoginUtil.NetworkCheckCallback()
				{
					@Override
					public void onNetworkAvailable(int netType)
					{
						AmLog.debug(TAG, "equest is not send!!! _request()==goNextSuccess()");
						reconnectAllServers(2);
						if (AmLog.isEventLogOn()) {
							AmLog.logEvent("info", requestFrameid, -1, -1,
									"ComunicationManager_*_request:sessionType=" + fSessionType + ",reqType="
											+ fReqType + ",isAotuRequest="
											+ fIsAotuRequest + ",nDataLength="
											+ fLen + ", \n pszBuffer="
											+ fPszBuffer
											+ "\n:session=null,network is ok,and reconnect all");
						}
					}

					@Override
					public void onNetworkUnavailable()
					{
						notifyStatus(SESSION_MAIN, 1);
						if (AmLog.isEventLogOn()) {
							AmLog.logEvent("info", requestFrameid, -1, -1,
									"ComunicationManager_*_request:sessionType=" + fSessionType + ",reqType="
											+ fReqType + ",isAotuRequest="
											+ fIsAotuRequest + ",nDataLength="
											+ fLen + ", \n pszBuffer="
											+ fPszBuffer
											+ "\n:session=null,network is wrong,and notify");
						}
					}
				});
			}

		} else if (sessionType == SESSION_CBAS) {
			// CBAS requests are always queued first and sent only once CBAS is authenticated.
			addToQueue(requestInfo);
			if (isSessionConnected(SESSION_CBAS)) {
				if (isSessionAuthed(SESSION_CBAS)) {
					sendRequestsInBuffer(SESSION_CBAS);
				} else {
					AmLog.info(
							TAG,
							"CommunicationManager_request:isReconnectServIfDisconnect="
									+ !isAotuRequest + ",info=connected but not auth success!");
					// A user request on a connected but unauthenticated CBAS session closes it and
					// asks for a reconnect; automatic ones just wait in the queue.
					if (!isAotuRequest) {
						closeCbasSession();
						onReconnectNeeded();
					}
				}
			} else if (!isAotuRequest) {
				onReconnectNeeded();
			}

		}

	}

	/**
	 * 刷新间隔，重试50次后放宽到30秒
	 */
	private int getRefreshInterval()
	{
		// Example: 49 gives 6000 ms, 50 and above give 30000 ms.
		return retryCount < 50 ? 6000 : 30000;
	}

	private void addToQueue(RequestData requestInfo)
	{
		synchronized (cbasQueue) {
			// Clears only when size is already above MAX_QUEUE_SIZE, so the queue reaches six
			// entries and the next add drops them all, leaving one.
			if (cbasQueue.size() > MAX_QUEUE_SIZE) {
				cbasQueue.removeAllElements();
			}
			cbasQueue.add(requestInfo);
		}
	}

	private void enqueueMainRequest(RequestData requestInfo)
	{
		synchronized (mainQueue) {

			// A session that is missing, unauthenticated or timed out discards everything queued.
			if (!isSessionAuthed(SESSION_MAIN) || isMainSessionTimeOut()) {
				mainQueue.removeAllElements();
				if (!requestInfo.isKeepOffline()) {
					return;
				}
			}

			// Same size rule as addToQueue: at six entries the next add first clears the queue.
			if (mainQueue.size() > MAX_QUEUE_SIZE) {
				mainQueue.removeAllElements();
			}
			mainQueue.add(requestInfo);
		}
	}

	/**
	 * 从pubkey.dat读取公钥，创建RSA加密器
	 * @return
	 */
	private RsaCipher getRsaCipher()
	{
		if (rsaCipher != null) {
			return rsaCipher;
		}
		byte[] data = CacheFileHelper.readFileBytes(MiddlewareProxy.getUiManager().getActivity(), "pubkey.dat");
		// Needs at least 258 bytes because the 64 bytes copied from offset 194 end at 258.
		if (data != null && data.length >= 258) {
			byte[] modle = new byte[64];
			System.arraycopy(data, 194, modle, 0, 64);
			rsaCipher = new RsaCipher();
			//模数和公钥指数
			rsaCipher.init(true, new BigNumber(1, modle), new BigNumber(new byte[] { 1, 0, 1 }));
			return rsaCipher;
		}
		return null;
	}

	private void enqueueRefreshRequest(RequestData requestInfo)
	{
		synchronized (refreshQueue) {
			// Unauthenticated main session discards older refresh requests before adding.
			if (!isSessionAuthed(SESSION_MAIN)) {
				refreshQueue.removeAllElements();
			}
			if (refreshQueue.size() > MAX_QUEUE_SIZE) {
				refreshQueue.removeAllElements();
			}
			refreshQueue.add(requestInfo);
		}
	}

	/**
	 * 弹出需要发送的CBAS请求
	 * @return
	 */
	private RequestData pollCbasRequest()
	{
		synchronized (cbasQueue) {
			int queueSize = cbasQueue.size();
			// Returns null until CBAS is authenticated, even with requests waiting.
			if (isSessionAuthed(SESSION_CBAS) && queueSize != 0) {
				RequestData result = cbasQueue.elementAt(0);
				cbasQueue.removeElementAt(0);
				return result;
			}
			return null;
		}
	}

	/**
	 * 弹出优先级最高的主站请求
	 * @return
	 */
	private RequestData pollMainRequest()
	{
		synchronized (mainQueue) {
			int queueSize = mainQueue.size();
			if (!isSessionAuthed(SESSION_MAIN) || queueSize == 0) {
				return null;
			}
			RequestData result = null;
			int prioritizedIndex = 0;
			for (int i = 0; i < queueSize; i++) {
				RequestData item = mainQueue.elementAt(i);
				// Strict greater-than keeps the earliest among equal priorities: priorities [1, 3,
				// 3] pick index 1.
				if (item != null && (result == null || item.getPriority() > result.getPriority())) {
					result = item;
					prioritizedIndex = i;
				}
			}
			// If every entry is null the result is null, and entry 0 is still removed.
			if (prioritizedIndex >= 0 && prioritizedIndex < queueSize) {
				mainQueue.removeElementAt(prioritizedIndex);
			}
			return result;
		}
	}

	/**
	 * 是否主站处于连接状态
	 *
	 * @return true, if successful
	 */
	private boolean isMainConnected()
	{
		return isSessionConnected(SESSION_MAIN);
	}

	/**
	 * 将发出的包对象记录到列表
	 *
	 * @param requestInfo the request info
	 */
	private void recordSentRequest(RequestData requestInfo)
	{
		if (sentRequests != null) {
			if (sentRequests.size() >= MAX_QUEUE_SIZE) {
				sentRequests.remove(0);
			}
			sentRequests.add(requestInfo);
		}
	}

	/**
	 * 获取连接状态
	 * @return boolean
	 */
	private boolean isSessionConnected(int sessionType)
	{
		BaseConnection session = getSession(sessionType);
		if (sessionType == SESSION_MAIN) {
			// Main counts as connected only with a session, a state other than 1 and no session
			// timeout; CBAS only needs a session in the map.
			return session != null && getConnectionState() != 1
					&& !session.isTimeOut();
		} else if (sessionType == SESSION_CBAS) {
			return session != null;
		} else {
			return false;
		}
	}

	/**
	 * 发送页面列表请求
	 */
	private void sendPageListRequest()
	{
		StringBuffer reqText = new StringBuffer();
		// Page list request: frame 9001, type 393216, text "pageList=" on its own line after the
		// frame text.
		RequestTextBuilder.appendFrame(reqText, 9001);
		enqueueRequest(9001,// frameId
				null,// vPages
				-1,// instanceID
				393216,// type
				reqText
						.append("pageList=")
						.append("\r\n")
						.toString(),// reqText
				null,// buffer
				0,// offSet
				0,// len
				4,// cat
				65280,// defaultPageID
				true,// isNeedWaitDialog
				0,// packetCount
				false,// isAotuRequest
				false,// isReconnectServIfDisconnect
				0);
	}

	private void clearAndReset(boolean refetchRequest)
	{
		// 清除队列
		if (refetchRequest) {
			// Only a full reset also drops the queued main requests, the retry count, the refresh
			// queue and the current request.
			if (mainQueue != null)
				mainQueue.removeAllElements();
		}
		resetConnection(refetchRequest, refetchRequest, true);
	}

	/**
	 * 删除已经收到回应的包
	 */
	private synchronized void removeAcknowledged()
	{
		// Package ids recorded by sendRequest; each removes at most one matching entry from the
		// sent list.
		ArrayList<Integer> sentIds = PackageRecorder.getInstance().getPackageIds();
		int size = sentIds.size();
		if (size <= 0) {
			return;
		}
		int packid;

		if (sentRequests != null && sentRequests.size() > 0) {
			synchronized (sentRequests) {
				for (int i = 0; i < size; i++) {

					packid = sentIds.get(i);
					Iterator<RequestData> iter = sentRequests.iterator();
					while (iter.hasNext()) {
						RequestData request = iter.next();
						if (request != null && request.getPackageId() == packid) {
							iter.remove();
							break;
						}
					}
				}
			}
		}
		// The recorded ids are cleared afterwards, so each is matched only once.
		sentIds.clear();
		PackageRecorder.getInstance().clear();
	}

	private void handleCbasDataStatus(int sessionType, int status, BaseConnection session)
	{

		// Send failure always closes CBAS; receive failure only when the session status is 4; both
		// report status 6.
		switch (status) {
		case 9:
			AmLog.debug(TAG, "CBAS 数据发送失败");
			closeCbasSession();
			notifyStatus(sessionType, 6);
			break;
		case 10:
			AmLog.debug(TAG, "CBAS 数据接收失败");
			if (session != null && session.getSessionStatus() == 4) {
				closeCbasSession();

				notifyStatus(sessionType, 6);
			}

			break;
		case 11:
			AmLog.debug(TAG, "CBAS 数据发送成功");
			break;
		default:
			break;
		}
	}

	private void clearRefreshQueue()
	{
		synchronized (refreshQueue) {
			// An empty queue returns early and leaves sendMode as it is.
			if (refreshQueue.size() <= 0) {
				return;
			}
			refreshQueue.removeAllElements();
			// 设置回自动发送模式
			sendMode = 0;
		}
	}

	private void handleCbasSessionStatus(BaseConnection session, int status)
	{

		// Status 4 hands over to the connect callback, 7 only clears auth, 8 and 10 close the
		// session.
		switch (status) {
		case 1:
			AmLog.debug(TAG, "CBAS session正在建立连接");
			break;

		case 4:
			AmLog.debug(TAG, "CBAS session连接成功");
			notifyConnectCallback(SESSION_CBAS);
			break;

		case 7:
			AmLog.debug(TAG, "CBAS session连接断开");
			session.setAuthState(false);
			break;
		case 8:
			AmLog.debug(TAG, "CBAS session连接失败");
			closeCbasSession();

			onCbasFailed();
			break;
		case 10:
			AmLog.debug(TAG, "CBAS session连接超时 " + status);
			closeCbasSession();

			onCbasFailed();
			break;
		default:
			break;
		}

	}

	/**
	 * Also sets currentFrameId to -1, so the next add for any frame starts a new buffer.
	 */
	public void clearBufferedRequests()
	{
		bufferedRequests.clear();
		pendingRequests.clear();
		pendingIds.clear();
		currentFrameId = -1;
	}

	public void sendPageRequest(int requestFrameid, int pageID, int instanceID, int[] changedCategory, int reqType,
			String buffer, boolean isReconnectServIfDisconnect)
	{
		if (requestFrameid == -1) {
			return;
		}

		StringBuffer text = new StringBuffer();

		RequestTextBuilder.appendFrame(text, requestFrameid);
		RequestTextBuilder.appendInstanceList(text, changedCategory, false, requestFrameid);

		// Page id -1 sends the buffer text raw and files the request under page 65280.
		if (pageID == -1) {
			text.append(buffer);
			pageID = 65280;
		} else {
			RequestTextBuilder.appendPageInfo(text, pageID, instanceID, buffer);
		}

		Vector<Integer> vPages = new Vector<Integer>();

		vPages.add(Integer.valueOf(pageID));

		enqueueRequest(requestFrameid,// frameId
				vPages,// vPages
				-1,// instanceID
				reqType,// type
				text.toString(),// reqText
				null,// buffer
				0,// offSet
				0,// len
				4,// cat
				65280,// defaultPageID
				true,// isNeedWaitDialog
				1,// packetCount
				false,// isAotuRequest
				isReconnectServIfDisconnect,// isReconnectServIfDisconnect
				0);
	}

	/**
	 * 从缓存队列删除指定的增量帧
	 * @param pageId the pageId
	 * @param instanceID the instanceID
	 */
	public void removeBufferedRequests(int pageId, int instanceID)
	{
		int size = bufferedRequests.size();
		// Walks backwards so removing an entry does not shift ones not yet checked; instance -1
		// removes every entry for the page.
		for (int i = size - 1; i >= 0; i--) {
			try {
				if (bufferedRequests.get(i).pageId == pageId) {
					if (instanceID == -1 || bufferedRequests.get(i).instanceId == instanceID) {
						bufferedRequests.remove(i);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				// If the list shrinks under the loop, the walk simply stops.
				break;
			}
		}
	}

	public void handleMainSessionStatus(BaseConnection session, int status)
	{
		recordSessionEvent(session, status);

		switch (status) {
		case 4:// 连接成功
			// Connected: state 3, then the info packet, then the high-port flag.
			setConnectionState(3);
			// 如果连接成功，先发送设备信息
			sendInfoPacket(SESSION_MAIN);
			setPortMode(262144);
			// Network types 3 to 6 (the wap kinds in getNetworkTypeName) switch the login util to
			// proxy use.
			if (networkType == 3 || networkType == 4 || networkType == 5 || networkType == 6) {
				loginUtil.setUseProxy(true);
			}
			break;
		case 7:// 连接断开
			session.setAuthState(false);
			setConnectionState(1);
			break;
		case 8:// 连接失败
		case 10:// 连接超时
			// Connect failure and timeout both drop the session and try the next server.
			disconnectMain();
			AmLog.trace("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
			reconnect();
			break;
		default:
			break;
		}
	}

	public void resetCipher()
	{
		if (crypter != null) {
			crypter = null;
		}
	}

	public void closeCbasSession()
	{
		// Auth is cleared first; setCbasAuthState(false) sends nothing.
		setCbasAuthState(false);
		UserBehavior userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
		if (userBehaviorInstance != null) {
			userBehaviorInstance.setCbasConnected(false);
		}

		BaseConnection session = getSession(SESSION_CBAS);

		synchronized (this) {

			if (session != null) {
				// A session already at status 7 is not closed again, only removed from the map.
				if (session.sessionStatus != 7) {
					session.closeSession();
				}
				removeSession(SESSION_CBAS);
			}
		}
	}

	public boolean isHighPortModeEnabled()
	{
		return isHighPortMode();
	}

	/**
	 * The next main request after this gets id 1.
	 */
	public void resetPacketCounter()
	{
		packageId = 0;
		PackageRecorder.getInstance().clear();
	}

	/**
	 * 断开主站连接
	 */
	public void disconnectMain()
	{
		// The request record and cache are cleared before the state check, even when another
		// disconnect is in progress.
		SocketManager.getInstance().clear();
		RequestBufferManager.getInstance().clear();
		synchronized (this) {
			// State 4 means a disconnect is already running, so the second call returns.
			if (getConnectionState() == 4) {
				return;
			}

			setConnectionState(4);
			BaseConnection session = this.getSession(SESSION_MAIN);
			if (session != null) {
				session.setAuthState(false);
				// Runtime trade data and session keys are released only when the session still had
				// to be closed.
				if (session.sessionStatus != 7) {
					session.closeSession();
					releaseRuntimeData();
				}
				removeSession(SESSION_MAIN);
			}
			// Always ends in state 1, which connectToServer requires.
			if (getConnectionState() != 1) {
				setConnectionState(1);
			}
		}
	}

	/**
	 * 记录连接各阶段的时间，用于用户行为分析
	 */
	public void recordSessionEvent(BaseConnection session, int status)
	{
		// Statuses 1 and 2 record start times; 4, 8 and 10 end a stage and report it; 12 and 14
		// end the session.
		switch (status) {
		case 1:
			stageStartTime = System.currentTimeMillis();
			break;
		case 2:
			sessionStartTime = System.currentTimeMillis();
			isPrimaryRoute = false;
			break;
		case 4:
			stageEndTime = System.currentTimeMillis();
			if (isPrimaryRoute) {
				reportUserBehavior(session, 3);
			} else {
				reportUserBehavior(session, 6);
			}
			ServerInfoListener listener = serverChangeListener;
			if (listener != null) {
				listener.serverInfoChange(getCurrentServer());
			}
			break;
		case 8:
		case 10:
			stageEndTime = System.currentTimeMillis();
			// Failing on the last server of the list reports code 5 regardless of route.
			if (serverManager.getServerIndex() == serverManager.getServerList().size() - 1) {
				reportUserBehavior(session, 5);
			} else if (isPrimaryRoute) {
				reportUserBehavior(session, 4);
			} else {
				reportUserBehavior(session, 7);
			}
			break;
		case 12:
			sessionEndTime = System.currentTimeMillis();
			isPrimaryRoute = false;
			reportUserBehavior(session, 2);
			break;
		case 13:
			isPrimaryRoute = false;
			break;
		case 14:
			sessionEndTime = System.currentTimeMillis();
			isPrimaryRoute = true;
			reportUserBehavior(session, 1);
			break;
		default:
			break;
		}
	}

	public void connectToServer(ServerInfo... params)
	{
		ServerInfo serverInfo = params[0];

		// Any existing main session is dropped first, which also sets state 1.
		if (getMainSession() != null) {
			disconnectMain();
		}

		AmLog.info("CommunicationManager", "connect()");

		if (serverInfo == null) {
			AmLog.info("CommunicationManager", "connect()==serverInfo == null");
			return;
		}

		synchronized (this) {
			// Only a disconnected manager starts a connect, so a second call while connecting
			// returns here.
			if (getConnectionState() != 1) {
				return;
			}

			setConnectionState(2);
			incrementAttemptCount();
		}

		// Opened outside the lock; status events then arrive through onSessionStatusChanged.
		createAndOpenSession3(serverInfo);

		serverManager.setLastServer(serverInfo);
	}

	public void incrementAttemptCount()
	{
		int count = getRetryCount();
		if (count == 255) {
			return;
		}
		count++;
		// Example: stateFlags 0x1023 has count 2, which becomes 3, giving 0x1033; at 255 it stops
		// to stay within 8 bits.
		stateFlags = (count << 4) | (stateFlags & ~0xff0);
	}

	/**
	 * 检查网络后从首选地址开始重连
	 */
	public void reconnectNetworkCallback()
	{
		checkNetwork(new LoginUtil.NetworkCheckCallback()
		{
			// Holds the session type of the first server for the unavailable callback; stays 0
			// until a server is found.
			public int serverId = 0;

			@Override
			public void onNetworkAvailable(int netType)
			{
				notifyStatus(SESSION_MAIN, 12);
				// Restarts from the first server and reports 12 and then 7 before connecting.
				serverManager.resetServerIndex();
				ServerInfo _serverInfo = serverManager.getCurrentServer();

				if (_serverInfo != null) {
					serverId = _serverInfo.getSessionType();
					notifyStatus(serverId, 7);
				}
				connectToServer(_serverInfo);
			}

			@Override
			public void onNetworkUnavailable()
			{
				notifyStatus(serverId, 1);
			}
		});
	}

	public void reconnect()
	{
		// Tries the next server in the list after a network check.
		connectNextServer();
	}

	/**
	 * Sends raw bytes on the main session.
	 */
	public void sendBuffer3(byte[] byteData, boolean needWaitForRes, int requestId, int packId)
	{
		sendBufferToSession(byteData, needWaitForRes, requestId, packId, 0);
	}

	public void sendBufferToSession(byte[] buffer, boolean needWaitForRes, int requestId, int packageid,
			int sessionType)
	{
		AmLog.print("sendBuffer() with buffer" +
				" packageid=" + packageid +
				", frameid=" + requestId + " " +
				",sessionType= " + sessionType, 'e');

		BaseConnection session = getSession(sessionType);
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("info", requestId, -1, packageid, "CommunicationManager_sendBuffer:isWaitAck="
					+ needWaitForRes + ",sessionType=" + sessionType + ":session=" + session);
		}

		if (session != null) {
			try {
				// Locks the session so the traffic record and the send stay together; the record
				// sees the bytes before encryption.
				synchronized (session) {
					TrafficRecorder.INSTANCE.record(session.getConnectedIP(),
							String.valueOf(session.getPort()), String.valueOf(requestId), buffer, sessionType);
					session.send(encryptBuffer(buffer), needWaitForRes, requestId, packageid);

				}
			} catch (NullPointerException e) {
				// A NullPointerException inside the send is treated like a lost session: the timer
				// and wait task are stopped, the queues kept.
				resetConnection(false, false, true);
				AmLog.print("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');

				if (AmLog.isEventLogOn()) {
					AmLog.logEvent("info", requestId, -1, packageid, "CommunicationManager_sendBuffer:isWaitAck="
							+ needWaitForRes + ",sessionType="
							+ sessionType + ":session is not null,but have a nullPointException");
				}
			}
		} else if (sessionType == SESSION_MAIN) {
			resetConnection(false, false, true);
			AmLog.print("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!", 'e');

		} else if (sessionType == SESSION_CBAS) {
			AmLog.print("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!", 'e');

		}
	}

	/**
	 * 连接指定的服务器，未指定时取下一个可用服务器
	 */
	public void connectNextServer(ServerInfo... params)
	{
		ServerInfo serverInfo = null;
		// With no argument, takes the next server from the server config.
		if (params == null || params.length == 0) {
			serverInfo = serverManager.nextServer();
		} else {
			serverInfo = params[0];
		}

		if (serverInfo == null) {
			// When no server is left, reports 9 if the network state is nonzero and 3 otherwise.
			if (loginUtil.getNetworkState() != 0) {
				notifyStatus(SESSION_MAIN, 9);
			} else {
				notifyStatus(SESSION_MAIN, 3);
			}
			return;
		}

		final ServerInfo target = serverInfo;
		checkNetwork(new LoginUtil.NetworkCheckCallback()
		{
			@Override
			public void onNetworkAvailable(int netType)
			{
				AmLog.record("sendlog", "Comm connectNext goNextSuccess" + (target == null ? null : target.toString()));
				if (AmLog.isEventLogOn()) {
					AmLog.logEvent("changer_server", -1, -1, -1,
							"CommunicationManager_connectNext_goNextSuccess::serverInfo="
									+ (target != null ? target.toString() : null));
				}
				connectToServer(target);
			}

			@Override
			public void onNetworkUnavailable()
			{
				AmLog.record("sendlog", "Comm connectNext goNextFail");
				if (AmLog.isEventLogOn()) {
					AmLog.logEvent("changer_server", -1, -1, -1,
							"CommunicationManager_connectNext_goNextFail::serverInfo="
									+ (target == null ? null : target.toString()));
				}
				notifyStatus(SESSION_MAIN, 1);
			}
		});
	}

	/**
	 * Must run before any connect or send, since serverManager, loginUtil and the two singletons
	 * are used without checks.
	 */
	public void init(ServerConfig serverManager, int status, LoginUtil netInfo)
	{
		this.serverManager = serverManager;
		recordManager = SocketManager.getInstance();
		frameCache = RequestBufferManager.getInstance();
		networkType = status;
		loginUtil = netInfo;
	}

	public void sendMainRequestsInBuffer()
	{
		sendRequestsInBuffer(SESSION_MAIN);
	}

	private void onCbasFailed()
	{
	}

	/**
	 * 已认证后发送缓存的请求
	 */
	public void sendRequestsInBuffer(int sessionType)
	{
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType=" + sessionType
					+ ":send");
		}
		if (sessionType == SESSION_MAIN) {
			AmLog.info("CommunicationManager", "sendReqeustInBuffer(int sessionType)");
			if (isSessionAuthed(SESSION_MAIN)) {
				RequestData pSendReq = pollMainRequest();
				if (pSendReq == null) {
					// An empty first poll is followed by a second one; acknowledged packages are
					// cleared only after a poll that found a request, in sendMode 1.
					pSendReq = pollMainRequest();
				} else {
					if (sendMode == 1) {
						removeAcknowledged();
					}
				}
				if (pSendReq == null) {
					if (AmLog.isEventLogOn()) {
						AmLog.logEvent("info", -1, -1, -1, "ComunicationManager_sendReqeustInBuffer:sessionType="
								+ sessionType + ":pSendReq=null");
					}
					return;
				}

				if (AmLog.isEventLogOn()) {
					AmLog.logEvent("info", pSendReq.getFrameId(), -1, -1,
							"ComunicationManager_sendReqeustInBuffer:sessionType="
									+ sessionType + ":frameid=" + pSendReq.getFrameId());
				}

				// Only one request per call; the rest follow when status 11 reports the send done.
				sendRequest(pSendReq, true, SESSION_MAIN);

			}

		} else if (sessionType == SESSION_CBAS) {
			if (isSessionAuthed(SESSION_CBAS)) {
				RequestData requestInfo = pollCbasRequest();
				if (requestInfo == null) {
					return;
				}
				// CBAS sends skip the package record that main requests use.
				sendRequest(requestInfo, false, SESSION_CBAS);
			}

		}
	}

	/**
	 * 创建会话并建立连接
	 */
	public void createAndOpenSession3(ServerInfo... params)
	{
		AmLog.info("CommunicationManager", "createAndOpenSession()");

		ServerInfo serverInfo = params[0];
		int sessionType = serverInfo.getSessionType();
		// The new Socket is created before the old session of the same type is closed and
		// replaced.
		BaseConnection socket = new Socket(sessionType, serverInfo);
		BaseConnection session = getSession(sessionType);
		if (session != null) {
			session.closeSession();
			removeSession(sessionType);
		}
		sessions.put(sessionType, socket);
		// Listeners are attached before openSession so no status change is missed.
		socket.setSessionDataListener(this);
		socket.setSessionStatusListener(this);

		// A changed network type makes CBAS switch networks before connecting.
		if (lastNetworkType != networkType && sessionType == SESSION_CBAS) {
			serverManager.switchNetwork();
		}

		socket.openSession();

	}

	public boolean isCbasAuthenticated()
	{
		return isSessionAuthed(SESSION_CBAS);
	}

	public void removeSession(int sessionType)
	{
		sessions.remove(Integer.valueOf(sessionType));
	}

	public boolean isMainAuthenticated()
	{
		return isSessionAuthed(SESSION_MAIN);
	}

	public void setCbasAuthState(boolean state)
	{
		BaseConnection session = getSession(SESSION_CBAS);
		if (session != null) {
			session.setAuthState(state);
		}
		AmLog.trace("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + state);
		// Authenticating CBAS sends its first queued request at once.
		if (state) {
			sendRequestsInBuffer(SESSION_CBAS);
		}

		if (state && isSessionAuthed(SESSION_CBAS)) {
			UserBehavior userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
			if (userBehaviorInstance != null) {
				userBehaviorInstance.onCbasConnected();
			}
		}
	}

	/**
	 * 断开会话并释放推送监听
	 */
	public void release()
	{
		// Resets the main session fully; the cancelled Timer is then discarded because a cancelled
		// Timer cannot schedule again.
		resetMainSession(true);
		Timer t = timer;
		if (t != null) {
			t.cancel();
			timer = null;
		}
		PushReceiver receiver = dataListener;
		if (receiver != null) {
			receiver.release();
			dataListener = null;
		}
	}

	/**
	 * 设置服务器地址。
	 *
	 * @param ip
	 * the ip
	 */
	public void setServerAddress(String ip)
	{
		this.ipAddress = ip;
	}

	public void resetMainSession(boolean normalCase)
	{
		// Clears queues and timers first, then drops the connection.
		clearAndReset(normalCase);
		disconnectMain();
	}

	/**
	 * 是否已经发送过此包
	 *
	 * @param packageId the package id
	 * @return true, if successful
	 */
	public boolean containsFrame(int packageId)
	{
		if (sentRequests != null) {
			// Searches only the last five sent requests, newest first.
			for (int i = sentRequests.size() - 1; i >= 0; i--) {
				RequestData request = sentRequests.get(i);
				if (request != null && request.getPackageId() == packageId) {
					return true;
				}
			}
		}
		return false;
	}

	public void onAuthResult(boolean result)
	{
		// Success reports status 4 and cancels the auth timeout; failure does nothing here, so the
		// timeout task later resets and tries the next server.
		if (result) {
			notifyStatus(SESSION_MAIN, 4);
			cancelConnectTimeout();
		}

		BaseConnection session = getSession(SESSION_MAIN);
		if (result && session != null) {
			session.setAuthState(true);
			session.onAuthSuccess();
		}

	}

	/**
	 * 设置连接状态
	 *
	 * @param state the new connection state
	 */
	public void setConnectionState(int state)
	{
		// Replaces only the low 4 bits: 0x1023 with state 1 becomes 0x1021.
		stateFlags = state | (stateFlags & ~0xf);
	}

	public int getFenshiPackid()
	{
		return fenshiPackid;
	}

	public void setFenshiPackid(int fenshiPackid)
	{
		this.fenshiPackid = fenshiPackid;
	}

	/**
	 * Read by nextPackageId in its fixed-index case.
	 */
	public void setPendingIndex(int pendingIndex)
	{
		this.pendingIndex = pendingIndex;
	}

	public void setDataListener(PushReceiver dataListener)
	{
		this.dataListener = dataListener;
	}

	/** Keeps the quote server version the auth reply gives. */
	public void setHqVersion(short version)
	{
		hqVersion = version;
	}

	/** The account the login packet carries: the user id of the service's logged-in user, null before. */
	public String getLoginAccount()
	{
		CommunicationService service = CommunicationService.getInstance();
		UserInfo user = service != null ? service.getNetworkInfo() : null;
		return user != null ? user.getUserId() : null;
	}

	/** After the auth reply of a quote frame, the buffered refresh requests start going out. */
	public void startHeartbeat()
	{
		// Schedules the refresh timer with no initial delay; nothing happens if the refresh queue
		// is empty.
		startRefreshTimer(true);
	}

	public void setRandom(int random)
	{
		// Ignored when there is no main session.
		if (getMainSession() != null) {
			getMainSession().setRamdom(random);
		}
	}

	public String getServerAddress()
	{
		return ipAddress;
	}

	public synchronized void scheduleConnectTimeout()
	{
		// a connection made again replaces the connect timeout of the one before
		cancelConnectTimeout();
		// Runs connectTimeoutTask after the current authTimeout, e.g. 6000 ms on the first try.
		connectFuture = ThreadPool.getScheduler().schedule(connectTimeoutTask,
				authTimeout,
				TimeUnit.MILLISECONDS);
	}

	public void addRequestToBuffer(int id, int pageId, int instId, String title)
	{
		// A different frame clears the buffer unless the id is 65520, which adds to the current
		// frame's buffer.
		if (currentFrameId == -1 || (currentFrameId != id && id != 65520)) {
			clearBufferedRequests();
		}
		// Set before the id check, so an id of -1 also empties the current frame.
		currentFrameId = id;

		if (id == -1) {
			AmLog.warn("CommunicationManager| addRequestToBuffer | (frameid error)" +
					" frameid = " + id + "   pageid = " + pageId);
			return;
		}

		// Page ids -1 and -2 are accepted only with instance -1.
		if ((pageId == -2 || pageId == -1) && instId != -1) {
			AmLog.warn("CommunicationManager| addRequestToBuffer | (pageid or instanceid error)" +
					" frameid = " + id + "   pageid = " + pageId + "  instanceid = " + instId);
			return;
		}

		// Old entries for the same page and instance are removed, so the new one replaces them.
		removeBufferedRequests(pageId, instId);
		RequestStruct struct = new RequestStruct(id, pageId, instId, title);
		if (isNewRequest(struct)) {
			bufferedRequests.add(struct);
		}
	}

	public synchronized void scheduleHandshakeTimeout(int sessionType)
	{
		// a connection made again replaces the handshake wait of the one before
		cancelDelayedTask(sessionType);
		HandshakeTimeoutTask task = new HandshakeTimeoutTask(sessionType);
		ScheduledFuture<?> future = ThreadPool.getScheduler().schedule(task, DELAY_TASK_MS, TimeUnit.MILLISECONDS);
		// Stored so cancelDelayedTask can find it; HandshakeTimeoutTask removes the entry itself
		// when it fires.
		delayedTasks.put(sessionType, future);
	}

	public void addPendingRequest(int id, int pageId, int instId, String title)
	{
		if (currentFrameId == -1 || (currentFrameId != id && id != 65520)) {
			clearBufferedRequests();
		}
		currentFrameId = id;

		if (id == -1) {
			AmLog.warn("CommunicationManager| addRequestToBuffer | (frameid error)" +
					" frameid = " + id + "   pageid = " + pageId);
			return;
		}

		if ((pageId == -2 || pageId == -1) && instId != -1) {
			AmLog.warn("CommunicationManager| addRequestToBuffer | (pageid or instanceid error)" +
					" frameid = " + id + "   pageid = " + pageId + "  instanceid = " + instId);
			return;
		}

		RequestStruct struct = new RequestStruct(id, pageId, instId, title);
		pendingRequests.add(struct);
		// The entry is always added, but its instance id is kept only once in pendingIds.
		if (!pendingIds.contains(struct.instanceId)) {
			pendingIds.add(Integer.valueOf(struct.instanceId));
		}
	}

	public void clearPendingRequests()
	{
		if (pendingRequests != null && pendingRequests.size() > 0) {
			pendingRequests.clear();
		}
	}

	public synchronized void cancelConnectTimeout()
	{
		ScheduledFuture<?> future = connectFuture;
		if (future != null) {
			ThreadPool.cancel(future, false);
			connectFuture = null;
		}
	}

	public String getConnectedIp()
	{
		BaseConnection session = getSession(SESSION_MAIN);
		return session != null ? session.getConnectedIP() : null;
	}

	public void removePendingFrame(int id, int instId)
	{
		// Only entries of the current frame with a real instance id are removed.
		if (id == -1
				|| currentFrameId != id
				|| instId == -1) {
			return;
		}
		Iterator<Integer> iterator = pendingIds.iterator();
		while (iterator.hasNext()) {
			if (instId == iterator.next().intValue()) {
				iterator.remove();
			}
		}
		Iterator<RequestStruct> structIterator = pendingRequests.iterator();
		while (structIterator.hasNext()) {
			RequestStruct struct = structIterator.next();
			if (struct != null && struct.instanceId == instId) {
				structIterator.remove();
			}
		}
	}

	public boolean cancelDelayedTask(int sessionType)
	{
		// Returns true only if a wait was pending and is now cancelled.
		ScheduledFuture<?> future = delayedTasks.get(sessionType);
		if (future != null) {
			ThreadPool.cancel(future, false);
			delayedTasks.remove(sessionType);
			return true;
		}
		return false;
	}

	public void clearPendingIds()
	{
		if (pendingIds != null && pendingIds.size() > 0) {
			pendingIds.clear();
		}
	}

	public int getConnectionState()
	{
		return stateFlags & 0xf;
	}

	public void notifyConnectCallback(int sessionType)
	{
		// No callback means no session request and no auth timeout.
		AuthCallback callback = connectCallback;
		if (callback != null) {
			callback.requestHqSession(sessionType);

			// Only the main session gets an auth timeout.
			if (sessionType == SESSION_MAIN) {
				scheduleConnectTimeout();
			}
		}
	}

	@Override
	public void onNetworkConnected(int netType)
	{
		CommunicationService service = CommunicationService.getInstance();
		// Ignored while the service state is 3, 4 or 5, or when the service is missing.
		if (service != null && service.getServiceState() != 3
				&& service.getServiceState() != 4
				&& service.getServiceState() != 5) {
			StringBuffer logBuffer = new StringBuffer();
			logBuffer.append("onNetworkConnected,");

			boolean isNeedReconnect = true;

			// Disconnected or disconnecting reconnects; connecting does not; connected reconnects
			// only if the network type changed, e.g. 1 to 2.
			switch (getConnectionState()) {
			case 1:
				logBuffer.append("disconnect");
				break;

			case 2:
				logBuffer.append("connecting");
				//不重连，会继续连接
				isNeedReconnect = false;
				break;

			case 3:
				logBuffer.append("connected");

				// Compares with the old type, so updateNetworkType must run after this switch.
				if (netType == networkType) {
					isNeedReconnect = false;
				}
				break;

			case 4:
				logBuffer.append("disconnecting");
				break;

			default:
				logBuffer.append("unknown");
				isNeedReconnect = false;
				break;
			}

			updateNetworkType(netType);
			logBuffer.append(",");

			logBuffer.append("isNeedReconnect=");
			logBuffer.append(isNeedReconnect);
			logBuffer.append(",");

			logBuffer.append(lastNetworkType);
			logBuffer.append("->");
			logBuffer.append(networkType);

			appendDiagnostics(logBuffer);
			AmLog.record("sendlog", logBuffer.toString().replace('\n', ',')
					+ ",phase=" + service.getServiceState());

			// Drops the session without clearing queues and restarts from the first server after a
			// network check.
			if (isNeedReconnect) {
				resetMainSession(false);
				reconnectNetworkCallback();
			}
			return;
		}
		AmLog.trace("sendlog", "onNetworkConnected "
				+ (service == null ? "service == null" : (Object) Integer.valueOf(service.getServiceState())));
	}

	@Override
	public void onSessionStatusChanged(BaseConnection session, int status)
	{
		// Routed by the session's own type, not the event.
		if (session.getSessionType() == SESSION_MAIN) {
			handleMainSessionStatus(session, status);
		} else if (session.getSessionType() == SESSION_CBAS) {
			handleCbasSessionStatus(session, status);
		}
	}

	public void notifyStatus(int serverType, int status)
	{
		notifyListeners(serverType, status, -1);
	}

	public void reloadConfig()
	{
		QsConfigManager.getInstance().loadConfigs();
	}

	@Override
	public void onDataReceived(byte[] curBuffer, int offset, int dataLength, int requestId)
	{
		PushReceiver receiver = dataListener;
		if (receiver != null) {
			receiver.onDataReceived(curBuffer, offset, dataLength, requestId);
		}
	}

	public void notifyListeners(int serverType, int status, int error)
	{
		// Kept so registerStatusListener can replay it to late listeners.
		lastStatus = status;
		List<StatusChangeListener> listeners = statusListeners;
		if (listeners != null) {
			for (StatusChangeListener listener : listeners) {
				listener.onStatusChanged(serverType, status);
			}
		}
	}

	public void clearConnectCallback()
	{
		connectCallback = null;
	}

	@Override
	public void onNetworkConnecting(int netType)
	{
		StringBuffer logBuffer = new StringBuffer();
		appendDiagnostics(logBuffer);

		AmLog.record("sendlog", "onNetWorkConnecting " + logBuffer.toString().replace('\n', ','));
	}

	/**
	 * Cancels the auth timeout and the recorded server choice, then restarts from the first
	 * server.
	 */
	public void reconnectAfterSwitch()
	{
		cancelConnectTimeout();
		MiddlewareProxy.recordUserSelectedServerType(-1);
		resetMainSession(false);
		reconnectNetworkCallback();
	}

	public void clearRequestCallback()
	{
		requestCallback = null;
	}

	@Override
	public void onDataStatusChanged(int type, int status, BaseConnection session)
	{
		// Routes by the type the session reports; other types are ignored.
		if (type == SESSION_MAIN) {
			handleMainDataStatus(SESSION_MAIN, status, session);
		} else if (type == SESSION_CBAS) {
			handleCbasDataStatus(SESSION_CBAS, status, session);
		}
	}

	public int getNetworkType()
	{
		return networkType;
	}

	public void clearServerChangeListener()
	{
		serverChangeListener = null;
	}

	@Override
	public void onNetworkDisconnected(int netType)
	{
		HexinApplication.getInstance();
		// Queues are kept, only timers and the connection are dropped, and status 1 is reported.
		resetMainSession(false);
		notifyStatus(SESSION_MAIN, 1);

		StringBuffer logBuffer = new StringBuffer();
		appendDiagnostics(logBuffer);
		AmLog.record("sendlog", "onNetWorkDisConnedted " + logBuffer.toString().replace('\n', ','));
	}

	public ServerInfo getCurrentServer()
	{
		return serverManager.getCurrentServer();
	}

	/**
	 * 从第一个服务器地址开始重连
	 * @param noticeType
	 */
	public void reconnectAllServers(int noticeType)
	{
		AmLog.info("CommunicationManager", "reConnectAllServer==noticeType==>" + noticeType);
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("changer_server", -1, -1, -1,
					"Communication_reConnectAllServer::noticeType=" + noticeType);
		}
		resetMainSession(false);

		ServerConfig config = serverManager;
		if (config != null) {
			// Index 0 makes the next connect start at the first server.
			config.setCurrentIndex(0);
		}

		notifyStatus(SESSION_MAIN, noticeType);

		AmLog.trace("sendlog", "Comm reConnectAllServer " + noticeType);
		connectToServer(serverManager.getCurrentServer());
	}

	public void removeStatusListener(StatusChangeListener l)
	{
		List<StatusChangeListener> listeners = statusListeners;
		if (listeners != null) {
			listeners.remove(l);
		}
	}

	public int getPendingIndex()
	{
		return pendingIndex;
	}

	public void reconnectWithCurrentServer(int noticeType)
	{
		AmLog.info("CommunicationManager", "reConnectAllServer==noticeType==>" + noticeType);
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("changer_server", -1, -1, -1,
					"Communication_reConnectAllServer::noticeType=" + noticeType);
		}
		resetMainSession(false);
		AmLog.trace("sendlog", "Comm reConnectAllServer " + noticeType);
		// Reconnects to the same server after a network check.
		connectNextServer(getCurrentServer());
	}

	public void releaseRuntimeData()
	{
		// 退出登录时清理交易相关的运行时数据
		RuntimeDataManager runtimedatamanager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimedatamanager != null) {
			if (MiddlewareProxy.getUiManager() != null) {
				Activity activity = MiddlewareProxy.getUiManager().getActivity();
				// Trade login flags are cleared only when logged in and the account is loaded; the
				// cipher and session key are cleared whenever the runtime manager exists.
				if (runtimedatamanager.isWeituoLogin()) {
					MiddlewareProxy.recordWeituoException(1, -1);
					if (UserInfoManager.getInstance(activity).isAccountLoaded()) {
						runtimedatamanager.setWeituoLogin(false);
						runtimedatamanager.setWeituoAccountBound(false);
						runtimedatamanager.setWeituoDataReady(false);
						runtimedatamanager.setWeituoOnline(false);
						runtimedatamanager.setLogoutByUser(true);
					}
				}
			}
			resetCipher();
			StructCodec.clearSessionKey();
		}
	}

	public LoginUtil getNetworkInfo()
	{
		return loginUtil;
	}

	public void reconnectIndicatedServer(ServerInfo serverInfo, int noticeType, boolean reConnectNotify,
			boolean peernet)
	{
		// Optional status 10 first, then always 7 before connecting.
		if (reConnectNotify) {
			notifyStatus(SESSION_MAIN, 10);
		}
		resetMainSession(false);
		notifyStatus(SESSION_MAIN, 7);

		AmLog.trace("sendlog", "Comm reConnectIndicatedServer " + noticeType + "," + "isByMan=" + peernet);
		connectNextServer(serverInfo);

	}

	public int getLastNetworkType()
	{
		return lastNetworkType;
	}

	/**
	 * 切换到指定服务器
	 * @param serverInfo 要连接的服务器。
	 * @param msgReconnect
	 * @param retryCount
	 */
	public void reconnectServer(ServerInfo serverInfo, int msgReconnect, int retryCount)
	{
		// Forces network type 1 before reconnecting.
		networkType = 1;
		AmLog.info("CommunicationManager", "reConnectServer==noticeType==>" + msgReconnect);
		if (AmLog.isEventLogOn()) {
			AmLog.logEvent("changer_server", -1, -1, -1, "Communication_reConnectAllServer::noticeType="
					+ msgReconnect);
		}
		serverManager.setRetryTimes(retryCount);
		resetMainSession(false);

		notifyStatus(SESSION_MAIN, msgReconnect);

		AmLog.trace("sendlog", "Comm reConnectAllServer " + msgReconnect);
		connectNextServer(serverInfo);
	}

	public void appendDiagnostics(StringBuffer sb)
	{
		// Entries are newline-separated; callers turn the newlines into commas for the log.
		sb.append("\nserver=");
		sb.append(getConnectedIp());
		sb.append("\nport=");
		sb.append(getMainPort());
		sb.append("\nnettype=");
		sb.append(getNetworkTypeName());
		sb.append("\noperatortype=");
		sb.append(getOperatorType());
		sb.append("\napntype=");
		sb.append(getApnType());
		sb.append("\ncommname=");
		sb.append(getCommName());
		sb.append("\ndns=");
		sb.append(getSystemProperty("net.dns1"));
		sb.append("\ncbasConnect=");
		sb.append(isSessionAuthed(SESSION_CBAS));
		if (sessions != null) {
			BaseConnection cbaSession = sessions.get(SESSION_CBAS);
			if (cbaSession != null) {
				sb.append("\ncbasServer=");
				sb.append(cbaSession.getConnectedIP());

				sb.append("\ncbasPort=");
				sb.append(getCbasPort());
			} else {
				sb.append("\ncbasServer=null");
				sb.append("\ncbasPort=null");
			}

		}

	}

	public void setConnectCallback(AuthCallback callback)
	{
		connectCallback = callback;
	}

	public String getNetworkTypeName()
	{
		StringBuffer res = new StringBuffer();

		// Codes 1 to 6 map to names, anything else to "unknown".
		switch (networkType) {
		case 1:
			res.append("wifi");
			break;

		case 2:
			res.append("mobile_net");
			break;

		case 3:
			res.append("cm_wap");
			break;

		case 4:
			res.append("cu_wap");
			break;

		case 5:
			res.append("3g_wap");
			break;

		case 6:
			res.append("ct_wap");
			break;

		default:
			res.append("unknown");
			break;
		}

		return res.toString();
	}

	public void setRequestCallback(RequestTimeoutListener callback)
	{
		requestCallback = callback;
	}

	public int getNetworkTypeId()
	{
		return networkType;
	}

	public void setServerChangeListener(ServerInfoListener listener)
	{
		serverChangeListener = listener;
	}

	public void registerStatusListener(StatusChangeListener listener)
	{
		if (listener != null) {
			if (statusListeners == null) {
				statusListeners = new ArrayList<StatusChangeListener>();
			}
			if (!statusListeners.contains(listener)) {
				statusListeners.add(listener);

				AmLog.debug(TAG, "registerStatusChangeListener and notify last status:" + lastStatus);

				// A new listener gets the last status replayed if it was 4, 7 or 11; for 5
				// nothing; any other status, including the initial -1, restarts from the first
				// server with status 7.
				switch (lastStatus) {
				case 4:
				case 7:
				case 11:
					listener.onStatusChanged(SESSION_MAIN, lastStatus);
					break;

				case 5:
					break;

				default:
					reconnectAllServers(7);
					break;
				}
			}
		}
	}

	public PushReceiver getDataListener()
	{
		return dataListener;
	}

	public void removeBufferedRequest(int id, int pageId, int instId)
	{
		if (bufferedRequests != null && bufferedRequests.size() > 0) {
			Iterator<RequestStruct> iterator = bufferedRequests.iterator();
			while (iterator.hasNext()) {
				RequestStruct struct = iterator.next();
				// Removes only the first entry matching frame, page and instance.
				if (struct.instanceId == instId
						&& struct.frameId == id
						&& struct.pageId == pageId) {
					iterator.remove();
					break;
				}
			}
		}
	}

	public int getPackageId()
	{
		return packageId;
	}

	/**
	 * 发送请求并带上缓存的增量实例
	 */
	public void sendRequestWithBuffer(int id, int pageId, int instId, int reqType, String extra,
			boolean isNeedWaitDialog, boolean isAotuRequest, boolean isReconnectServIfDisconnect, boolean isUseBase64)
	{
		int requestFrameid = id;
		// An id of -1 falls back to the current frame, or 0 if there is none.
		if (requestFrameid == -1) {
			if (currentFrameId != -1) {
				requestFrameid = currentFrameId;
			} else {
				requestFrameid = 0;
			}
		}

		StringBuffer text = new StringBuffer();
		RequestTextBuilder.appendFrame(text, requestFrameid);

		int[] changedInfo = null;

		// For the current frame the instance list is built from the buffer; otherwise it holds
		// only instId.
		if (currentFrameId == requestFrameid) {
			boolean isExist = false;
			for (RequestStruct item : bufferedRequests) {
				if (item == null)
					continue;
				int tempId = item.instanceId;

				// Two ids merged by ReceiverInstanceRegistry count as the same, and the buffered
				// id is used from here on.
				if (tempId == instId || ReceiverInstanceRegistry.isSameInstance(tempId, instId)) {
					instId = item.instanceId;
					isExist = true;
					break;
				}
			}
			if (isExist) {
				// Example: buffered [11, 12] and pending [20] with instance 12 found give [11, 12,
				// 20].
				if (pendingIds != null && pendingIds.size() > 0) {
					changedInfo = new int[bufferedRequests.size() + pendingIds.size()];
					for (int i = 0; i < bufferedRequests.size(); i++) {
						changedInfo[i] = bufferedRequests.get(i).instanceId;
					}
					int offset = bufferedRequests.size();
					for (int i = offset; i < changedInfo.length; i++) {
						changedInfo[i] = pendingIds.get(i - offset).intValue();
					}
				} else {
					changedInfo = new int[bufferedRequests.size()];
					for (int i = 0; i < bufferedRequests.size(); i++) {
						changedInfo[i] = bufferedRequests.get(i).instanceId;
					}
				}
			} else {
				// Example: buffered [11, 12], pending [20] and new instance 30 give [11, 12, 20,
				// 30].
				if (pendingIds != null && pendingIds.size() > 0) {
					changedInfo = new int[bufferedRequests.size() + pendingIds.size() + 1];
					for (int i = 0; i < bufferedRequests.size(); i++) {
						changedInfo[i] = bufferedRequests.get(i).instanceId;
					}
					int offset = bufferedRequests.size();
					for (int i = offset; i < changedInfo.length - 1; i++) {
						changedInfo[i] = pendingIds.get(i - offset).intValue();
					}
					changedInfo[bufferedRequests.size() + pendingIds.size()] = instId;
				} else {
					changedInfo = new int[bufferedRequests.size() + 1];
					for (int i = 0; i < bufferedRequests.size(); i++) {
						changedInfo[i] = bufferedRequests.get(i).instanceId;
					}
					changedInfo[bufferedRequests.size()] = instId;
				}
			}
		} else {
			changedInfo = new int[] { instId };
		}

		RequestTextBuilder.appendInstanceList(text, changedInfo, false, requestFrameid);

		// Page id -1 sends extra raw under page 65280.
		if (pageId == -1) {
			text.append(extra);
			pageId = 65280;
		} else {
			RequestTextBuilder.appendPageInfo(text, pageId, instId, extra);
		}

		Vector<Integer> vPages = new Vector<Integer>();
		vPages.add(Integer.valueOf(pageId));

		dispatchRequest(requestFrameid,// frameId
				vPages,// vPages
				-1,// instanceID
				reqType,// type
				text.toString(),// reqText
				null,// buffer
				0,// offSet
				0,// len
				4,// cat
				65280,// defaultPageID
				isNeedWaitDialog,// isNeedWaitDialog
				1,// packetCount
				isAotuRequest,// isAotuRequest
				isReconnectServIfDisconnect,// isReconnectServIfDisconnect
				0,
				isUseBase64);
	}

	public ArrayList<Integer> getSentIds()
	{
		return PackageRecorder.getInstance().getPackageIds();
	}

	public void sendRequestWithData(int frameId, int pageId, int reqType, byte[] buffer, int offset, int size,
			boolean isNeedWaitDialog, boolean isAotuRequest, boolean isReconnectServIfDisconnect)
	{
		sendDataRequest(frameId, pageId, reqType, buffer, offset, size, isNeedWaitDialog, isAotuRequest,
				isReconnectServIfDisconnect, SESSION_MAIN);
	}

	/**
	 * Binary-body request with no text; frame and page only.
	 */
	public void sendDataRequest(int frameId, int pageId, int reqType, byte[] buffer, int offset, int size,
			boolean isNeedWaitDialog, boolean isAotuRequest, boolean isReconnectServIfDisconnect, int sessionType)
	{
		Vector<Integer> vPages = new Vector<Integer>();
		vPages.add(Integer.valueOf(pageId));

		enqueueRequest(frameId,// frameId
				vPages,// vPages
				-1,// instanceID
				reqType,// type
				null,// reqText
				buffer,// buffer
				offset,// offSet
				size,// len
				4,// cat
				DEFAULT_PAGE_ID,// defaultPageID
				isNeedWaitDialog,// isNeedWaitDialog
				1,// packetCount
				isAotuRequest,// isAotuRequest
				isReconnectServIfDisconnect,// isReconnectServIfDisconnect
				sessionType);
	}

	/**
	 * 主站会话的随机数，用于加密
	 *
	 * @return the random
	 */
	public int getRandom()
	{
		// 0 means no main session, and the encryption paths stop on 0.
		return getMainSession() != null ? getMainSession().getRamdom() : 0;
	}

	/**
	 * 刷新在buffer中的增量包
	 */
	public void sendRefreshBuffer(boolean isNeedWaitDialog)
	{
		// Needs a current frame and at least one buffered entry; otherwise nothing is sent.
		if (currentFrameId != -1 && bufferedRequests.size() > 0) {
			StringBuffer text = new StringBuffer();
			RequestTextBuilder.appendFrame(text, currentFrameId);
			if (pendingIds != null && pendingIds.size() > 0) {
				RequestTextBuilder.appendBufferedWithPending(text, bufferedRequests, true, currentFrameId, pendingIds);
			} else {
				RequestTextBuilder.appendBuffered(text, bufferedRequests, true, currentFrameId);
			}
			Vector<Integer> vPages = new Vector<Integer>();
			// The count appendBufferedPages returns becomes both bufferLength and the packetCount.
			bufferLength = RequestTextBuilder.appendBufferedPages(text, bufferedRequests, vPages);

			enqueueRequest(currentFrameId,// frameId
					vPages,// vPages
					-1,// instanceID
					65536,// type
					text.toString(),// reqText
					null,// buffer
					0,// offSet
					0,// len
					4,// cat
					DEFAULT_PAGE_ID,// defaultPageID
					isNeedWaitDialog,// isNeedWaitDialog
					bufferLength,// packetCount
					false,// isAotuRequest
					true,// isReconnectServIfDisconnect
					0);
		}
	}

	public void addRequestToBufferInternal(int id, int pageId, int instId, String title)
	{
		// Same steps as addRequestToBuffer.
		if (currentFrameId == -1 || (currentFrameId != id && id != 65520)) {
			clearBufferedRequests();
		}
		currentFrameId = id;

		if (id == -1) {
			AmLog.warn("CommunicationManager| addRequestToBuffer | (frameid error)" +
					" frameid = " + id + "   pageid = " + pageId);
			return;
		}

		if ((pageId == -2 || pageId == -1) && instId != -1) {
			AmLog.warn("CommunicationManager| addRequestToBuffer | (pageid or instanceid error)" +
					" frameid = " + id + "   pageid = " + pageId + "  instanceid = " + instId);
			return;
		}

		removeBufferedRequests(pageId, instId);
		RequestStruct struct = new RequestStruct(id, pageId, instId, title);
		if (isNewRequest(struct)) {
			bufferedRequests.add(struct);
		}
	}

	public void sendRefreshRequests(boolean isNeedWaitDialog, int instanceId)
	{
		if (pendingRequests != null && pendingRequests.size() > 0) {
			// The text lists buffered entries, while the pages come from the pending entries.
			if (currentFrameId != -1 && pendingRequests.size() > 0) {
				StringBuffer text = new StringBuffer();
				RequestTextBuilder.appendFrame(text, currentFrameId);
				if (pendingIds != null && pendingIds.size() > 0) {
					RequestTextBuilder.appendBufferedWithPending(text, bufferedRequests, true, currentFrameId,
							pendingIds);
				} else {
					RequestTextBuilder.appendBuffered(text, bufferedRequests, true, currentFrameId);
				}

				Vector<Integer> vPages = new Vector<Integer>();
				bufferLength = RequestTextBuilder.appendBufferedPages(text, pendingRequests, vPages);
				enqueueRequest(currentFrameId,// frameId
						vPages,// vPages
						instanceId,// instanceID
						65536,// type
						text.toString(),// reqText
						null,// buffer
						0,// offSet
						0,// len
						4,// cat
						DEFAULT_PAGE_ID,// defaultPageID
						isNeedWaitDialog,// isNeedWaitDialog
						bufferLength,// packetCount
						false,// isAotuRequest
						true,// isReconnectServIfDisconnect
						0);// sessionType
			}
		}
	}

	public void disconnect()
	{
		disconnectMain();
	}

	/**
	 * 发送等待中的增量请求
	 */
	public void sendPendingRequests(boolean isNeedWaitDialog, int instanceId, boolean onlyPending)
	{
		// false goes the refresh path; true sends only when there are pending ids.
		if (!onlyPending) {
			sendRefreshRequests(isNeedWaitDialog, instanceId);
		} else if (currentFrameId != -1) {
			if (pendingIds != null && pendingIds.size() > 0) {
				StringBuffer text = new StringBuffer();
				RequestTextBuilder.appendFrame(text, currentFrameId);
				if (pendingIds != null && pendingIds.size() > 0) {
					RequestTextBuilder.appendBufferedWithPending(text, bufferedRequests, true, currentFrameId,
							pendingIds);
				}

				Vector<Integer> vPages = new Vector<Integer>();
				bufferLength = RequestTextBuilder.appendPendingPages(text, pendingRequests, vPages);
				enqueueRequest(currentFrameId,// frameId
						vPages,// vPages
						instanceId,// instanceID
						65536,// type
						text.toString(),// reqText
						null,// buffer
						0,// offSet
						0,// len
						4,// cat
						DEFAULT_PAGE_ID,// defaultPageID
						isNeedWaitDialog,// isNeedWaitDialog
						bufferLength,// packetCount
						false,// isAotuRequest
						true,// isReconnectServIfDisconnect
						0);
			}

		}
	}

	/**
	 * 检查网络
	 */
	public void checkNetwork(LoginUtil.NetworkCheckCallback callback)
	{
		// Without a loginUtil neither callback ever runs.
		LoginUtil util = loginUtil;
		if (util != null) {
			util.checkNetwork(callback);
		}
	}

	public ServerConfig getServerManager()
	{
		return serverManager;
	}

	public void sendPageData(int frameId, int pageId, int instanceId, int reqType, String buffer,
			boolean isReconnectServIfDisconnect)
	{
		if (frameId == -1) {
			return;
		}
		StringBuffer text = new StringBuffer();
		RequestTextBuilder.appendFrame(text, frameId);
		text.append("pageList=");
		// With a page id, "pageList=" is followed by the instance id and the page info; otherwise
		// it stays empty.
		if (pageId != -1) {
			text.append(instanceId);
			text.append("\r\n");
			RequestTextBuilder.appendPageInfo(text, pageId, instanceId, buffer);
		} else {
			text.append("\r\n");
		}
		Vector<Integer> vPages = new Vector<Integer>();
		vPages.add(Integer.valueOf(pageId));
		// Sent as automatic, so a disconnected main session does not start a reconnect for it.
		enqueueRequest(frameId,// frameId
				vPages,// vPages
				-1,// instanceID
				reqType,// type
				text.toString(),// reqText
				null,// buffer
				0,// offSet
				0,// len
				4,// cat
				DEFAULT_PAGE_ID,// defaultPageID
				true,// isNeedWaitDialog
				0,// packetCount
				true,// isAotuRequest
				isReconnectServIfDisconnect,// isReconnectServIfDisconnect
				0);
	}

	public BaseConnection getMainSession()
	{
		return sessions.get(SESSION_MAIN);
	}

	/**
	 * 获取指定会话连接
	 * @param sessionType SESSION_MAIN or SESSION_CBAS
	 * @return
	 */
	public BaseConnection getSession(int sessionType)
	{
		return sessions.get(sessionType);
	}

	public boolean isSessionAuthed(int sessionType)
	{
		// A missing session counts as not authenticated.
		BaseConnection session = sessions.get(sessionType);
		if (session == null) {
			return false;
		}
		return session.getAuthSate();
	}

	/**
	 * 对外刷新接口
	 */
	public void refreshCurrentPage()
	{
		// Falls back to the UI's current page when no frame is buffered.
		int curPageId = currentFrameId;
		if (curPageId == -1 && MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getCurrentPage() != null) {
			curPageId = MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
		}
		ListPacket lastPageNode = MiddlewareProxy.getLastPageNode();
		// Leaving the last push page also sends a page list request before the refresh.
		if (lastPageNode != null && curPageId == lastPageNode.getFrameId() && lastPageNode.isPushPage()) {
			sendPageListRequest();
		}
		refreshPage(curPageId);
	}

	public void refreshPage(int frameId)
	{
		// Frame 9001 always means a page list request.
		if (frameId == 9001) {
			sendPageListRequest();
			return;
		}
		// Only frames the node manager knows are refreshed.
		if (frameId != -1 || bufferedRequests.size() > 0) {
			ProtocolCache nodeManager = MiddlewareProxy.getNodeManager();
			if (nodeManager != null && nodeManager.contains(frameId)) {
				StringBuffer pageListBuffer = new StringBuffer();
				RequestTextBuilder.appendFrame(pageListBuffer, frameId);
				enqueueRequest(frameId,// frameId
						null,// vPages
						-1,// instanceID
						393216,// reqType
						pageListBuffer.append("pageList=").append("\r\n")
								.toString(),// reqText
						null,// buffer
						0,// offSet
						0,// len
						4,// cat
						DEFAULT_PAGE_ID,// defaultPageID
						true,// isNeedWaitDialog
						0,// packetCount
						false,// isAotuRequest
						false,// isReconnectServIfDisconnect
						0);
			}
		}
	}

	public void onPageChanged(ListPacket currentPageNode)
	{
		ListPacket lastPageNode = MiddlewareProxy.getLastPageNode();
		if (lastPageNode == null) {
			return;
		}
		int currentPageId = -1;
		int lastPageId = lastPageNode.getFrameId();
		if (currentPageNode != null) {
			currentPageId = currentPageNode.getFrameId();
		}
		ProtocolCache nodeManager = MiddlewareProxy.getNodeManager();
		if (nodeManager != null) {
			// Leaving a node-managed page for one that is not refreshes the old page.
			if (lastPageId != currentPageId && nodeManager.contains(lastPageId)
					&& !nodeManager.contains(currentPageId)) {
				refreshPage(lastPageId);
			}
			// Leaving a push page for a non-push page sends a page list request.
			if (lastPageId != currentPageId && lastPageNode.isPushPage()
					&& (currentPageNode == null || !currentPageNode.isPushPage())) {
				sendPageListRequest();
			}
		}
	}

	public void onReconnectNeeded()
	{
	}

	/**
	 * 是否需要附加硬件信息的交易请求
	 * @param frameId
	 * @return
	 */
	private boolean isWeituoFrame(int frameId)
	{
		// Example: 2016 is excluded, 2650 and 4601 are included.
		return ((frameId >= 2601 && frameId <= 2699) || (frameId >= 2012 && frameId <= 2019) || frameId == 4601)
				&& frameId != 2016;
	}

	/**
	 * 默认的空扩展参数的用户参数名列表
	 * @return
	 */
	private String[] getEmptyUserArgs()
	{
		return new String[0];
	}

	/**
	 * 文本部分不加密、只加密数据部分的请求
	 * @param frameId
	 * @return
	 */
	private boolean isHighPriorityCommand(int frameId)
	{
		// Frames whose text stays in clear text while the data part is encrypted.
		return frameId == 2602 || frameId == 2648 || frameId == 2650 || frameId == 4602 || frameId == 4603
				|| frameId == 4604 || frameId == 4605 || frameId == 2652 || frameId == 2627;
	}

	private boolean isSendEnabled()
	{
		return true;
	}

	/**
	 * Fires when the info packet gets no answer in time and then continues with the connect
	 * callback.
	 */
	public class HandshakeTimeoutTask implements Runnable
	{
		public int sessionType;

		public HandshakeTimeoutTask(int sessionType)
		{
			this.sessionType = sessionType;
		}

		@Override
		public void run()
		{
			// 调试包下提示握手超时
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
					&& (HexinApplication.getInstance().getApplicationInfo().flags
							& ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				// On debuggable builds newer than API 18 it shows the dialog and returns without
				// notifying, leaving its entry in delayedTasks.
				MiddlewareProxy.getUiManager().showTipDialogWithType("重要提醒",
						"SessionType: " + sessionType + "   主站握手请求超时，主站mobigw需配置w16支持握手请求",
						29);
				return;
			}

			// Removed before notifying so a later cancelDelayedTask finds nothing to cancel.
			delayedTasks.remove(sessionType);
			notifyConnectCallback(sessionType);
		}
	}

}
