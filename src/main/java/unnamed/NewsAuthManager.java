/*
 * Builds and sends the session-open and authentication packets to the server, then parses the
 * binary reply to update user, session and stored auth data. A request starts in requestHqSession,
 * which creates an OpenSessionTask in mode 2 and passes it to addNetWorkClientTask. The task's
 * request() calls sendOpenHqSession or sendAuthRequest, and the reply comes back through
 * receiveData into handleOpenHqSessionReply. Auth data is kept in an encoded file named
 * champions.dat, with its version tracked by championsCache. attachNetworkManager must be called
 * before any request, because sending and reply handling all go through networkManager. Registered
 * listeners hear onAuthResult once a reply is accepted.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯服务授权建立类。 处理用户和服务器之间的切换和通讯之用
 */
public class NewsAuthManager implements DataReceiver, AuthCallback, LoginListener {

    /**
     * 会话是否认证成功
     */
    public static boolean authenticated = false;

    /**
     * Tag used in the debug logs of the reply handler.
     */
    private static final String TAG = "NewsAuthManager";
    /**
     * Static, so each new instance replaces the store that every instance uses; getAuthSign relies
     * on it being set.
     */
    private static ConfigReader authFileStore = null; // 认证数据本地存储对象
    public UserInfo userManager; // 用户信息管理对象
    /**
     * Holds the version of the saved champions.dat; sendOpenHqSession compares it with the version
     * string to decide whether to send a signature.
     */
    private ChampionStore championsCache; // 冠军数据版本缓存对象
    /**
     * Set only by attachNetworkManager and cleared by release; the send and reply paths assume it
     * is non-null.
     */
    private CommunicationManager networkManager; // 网络调用接口对象
    private Context context; // 上下文
    /**
     * Guarded by synchronizing on the list itself in add, remove, clear and the notify loop.
     */
    private List<AuthListener> listeners; // 回调接口类对象集合

    /**
     * 构造方法。
     */
    public NewsAuthManager(Context context) {
        this.context = context;
        if (userManager == null)
            userManager = new UserInfo(null, context);
        // Built before championsCache, so getAuthSign and getAuthValue work as soon as
        // construction ends.
        authFileStore = new ConfigReader(context);
        championsCache = new ChampionStore(context);
        listeners = new ArrayList<AuthListener>();
    }

    /**
     * 保存冠军数据本地
     * 
     * @param buffer
     *            需要保存的数据
     * @param file
     *            文件名
     */
    private void saveEncryptedFile(byte[] buffer, String file) {
        // transformBytes changes the array in place (readChampionsFile returns the same array
        // after the call), so a clone keeps the caller's buffer untransformed.
        byte[] cloneBuffer = buffer.clone();
        ConfigFileManager.transformBytes(cloneBuffer, true);
        // Data read back by readChampionsFile gets the same call with the flag false before use.
        FileCacheManager.getInstance().saveFile(cloneBuffer, file);
    }

    /**
     * 以对话框显示消息
     * 
     * @param message
     *            消息内容
     */
    private void sendHexinMessage(String message) {

        // Dialogs go through a queue from DialogQueueFactory rather than being shown directly, so
        // several messages are shown in turn.
        Hexin hexin = MiddlewareProxy.getHexin();
        DialogQueueFactory.getInstance(hexin).enqueue(AnnouncementDialogHelper.showNoticeMessage(hexin, message));
    }

    /**
     * 用户登录返回信息的处理
     *
     * @param task
     *            消息处理对象
     * @param msgId
     *            消息ID
     * @param message
     *            消息内容
     */
    private void notifyLoginResult(CommunicationBridge task, String msgId, String message) {
        // The record is saved with "false" before any dialog, so it exists even when no UI handler
        // is available.
        task.saveWxtsRecord(msgId, userManager.getUserName(), "false", message);
        // With a main handler the dialog is subscribed now; otherwise the message id is parked in
        // the runtime data manager for later display.
        if (MiddlewareProxy.getUiManager().getMainHandler() != null) {
            Hexin hexin = MiddlewareProxy.getHexin();
            hexin.subscribeDialog(
                    NoticeDialogHelper.showNoticeObservable(hexin, task, userManager.getUserName(), msgId, message));
        }
        else if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            MiddlewareProxy.getmRuntimeDataManager().setLoginMsgId(msgId);
        }
    }

    /**
     * 初始化调用接口
     * 
     * @param _this
     *            调用者
     * @param isLocal
     *            是否强制发送认证签名
     */
    public static void invokeSendOpenSession(NewsAuthManager _this, boolean isLocal) {
        // Static forwarders let OpenSessionTask reach the private senders through an explicit
        // instance.
        _this.sendOpenHqSession(isLocal);
    }

    /**
     * 发送认证请求调用接口
     * 
     * @param _this
     *            调用者
     */
    public static void invokeSendAuthRequest(NewsAuthManager _this) {
        _this.sendAuthRequest();
    }

    /**
     * 重置会话
     */
    private void clearLocalSession() {
        // Removes the cached copy through FileCacheManager, then scans the files directory, then
        // drops the cached version, so the next open-session finds no data and sends a signature.
        FileCacheManager.getInstance().deleteFile("champions.dat");
        deleteLocalAuthFiles();
        championsCache.clear();
    }

    /**
     * 重置本地认证信息
     */
    private void deleteLocalAuthFiles() {
        // Without a context there is no files directory, so nothing is deleted and no error is
        // raised.
        if (context == null)
            return;
        File file = context.getFilesDir();
        File[] flist = file.listFiles();

        // listFiles returns null when the directory cannot be listed; returning avoids a
        // NullPointerException.
        if (flist == null)
            return;

        for (int i = 0; i < flist.length; i++) {
            File currentFile = flist[i];
            if (!TextUtils.isEmpty(currentFile.getName())) {

                // Deletes every file whose name starts with "passport" and the one named exactly
                // champions.dat; all other files are kept.
                if (currentFile.getName().startsWith("passport")) {
                    currentFile.delete();
                }
                else if ("champions.dat".equals(currentFile.getName())) {
                    currentFile.delete();
                }
            }
        }
    }

    /**
     * 获取默认的访客数据
     * 
     * @return 访客数据
     */
    private byte[] buildDefaultAuthData() {
        // The device id serves as both account and userid, so the guest record is tied to this
        // device.
        String guestId = HexinUtils.getEquipId(context);
        StringBuffer defaultContent = new StringBuffer();
        defaultContent.append("signauthver=");
        defaultContent.append("1");
        defaultContent.append("\r\n");
        defaultContent.append("account=");
        defaultContent.append(guestId);
        defaultContent.append("\r\n");
        defaultContent.append("userid=");
        defaultContent.append(guestId);
        defaultContent.append("\r\n");
        defaultContent.append("AppVer=");
        defaultContent.append("G037.08.55.1.32");
        defaultContent.append("\r\n");

        byte[] type = new byte[1];
        type[0] = 5;
        // Length covers a 2-byte total, 1 type byte, a 2-byte field and the text; for 100
        // characters of text it is 105.
        short len = (short) (defaultContent.length() + 2 + type.length + 2);// 2字节总长+1字节type+2字节字段+字串内容

        // With len 105, bytes 0-1 hold 105, byte 2 holds 5, bytes 3-4 hold 4 and bytes 5-104 hold
        // the text.
        byte[] bDefault = new byte[len];
        System.arraycopy(HexinUtils.shortToByte(len), 0, bDefault, 0, 2);// 两个字节的总长
        System.arraycopy(type, 0, bDefault, 2, 1);// 1个字节的type
        System.arraycopy(HexinUtils.shortToByte((short) 4), 0, bDefault, 3, 2);// 两个字节的字段，固定为4
        System.arraycopy(defaultContent.toString().getBytes(), 0, bDefault, 5, defaultContent.length());// 字符串内容
        return bDefault;
    }

    /**
     * 读取本地冠军数据并解密
     * 
     * @return 解密后的冠军数据
     */
    private byte[] readChampionsFile() {
        // Recreates the static store if it was never set, even though this method does not use it.
        if (authFileStore == null) {
            authFileStore = new ConfigReader(context);
        }
        byte[] fileBytes = FileCacheManager.getInstance().readFile("champions.dat");
        // Decodes in place with the flag false, the counterpart of the true used when saving.
        ConfigFileManager.transformBytes(fileBytes, false);
        return fileBytes;
    }

    /**
     * 确保冠军缓存对象存在，没有可用的备用认证数据
     * 
     * @return 始终为null
     */
    private byte[] loadFallbackAuth() {
        // Always returns null; its only effect is recreating championsCache when it is null.
        byte[] bDefault = null;
        if (championsCache == null) {
            championsCache = new ChampionStore(context);
        }
        return bDefault;
    }

    /**
     * 读取认证数据内容
     * 
     * @return 认证数据
     */
    private byte[] readAuthData() {
        // Callers get null when neither the file nor the fallback yields data.
        byte[] data = readChampionsFile();
        if (data == null) {
            data = loadFallbackAuth();
        }
        return data;
    }

    /**
     * 通知界面刷新
     */
    private void notifyUiRefresh() {
        // Both the UI manager and its handler may be absent; message 33 is sent only when both
        // exist.
        if (MiddlewareProxy.getUiManager() != null) {
            Handler _handler = MiddlewareProxy.getUiManager().getHandler();
            if (_handler != null)
                _handler.sendEmptyMessage(33);
        }
    }

    /**
     * 清除本地会话并通知界面重新登录
     */
    private void handleAuthExpired() {
        // Does nothing when no user is logged in.
        if (LoginState.getInstance().isLoggedIn()) {
            clearLocalSession();
            SessionManager.getInstance().reset();
            if (MiddlewareProxy.getUiManager() != null) {
                Handler _handler = MiddlewareProxy.getUiManager().getHandler();
                // Without a handler, the relogin request is kept as a pending flag on LoginState
                // instead of message 32.
                if (_handler != null)
                    _handler.sendEmptyMessage(32);
                else
                    LoginState.getInstance().setReloginPending(true);
            }
        }
    }

    /**
     * 发送认证数据请求到服务器
     */
    private void sendAuthRequest() {
        // The stored data is decoded as GBK and split into "key=value" lines to find the userid.
        byte[] aChampion = readAuthData();
        String userid = null;
        if (aChampion != null) {
            String championString;
            try {
                championString = new String(aChampion, "GBK");
                String[] p = championString.split("\r\n");
                for (int i = 0; i < p.length; i++) {
                    // A line like "userid=abc" gives ["userid","abc"]; "userid=" splits to one
                    // element and a value containing "=" to more than two, so both are ignored.
                    String[] fChampion = p[i].split("=");
                    if (fChampion[0].equals("userid") && fChampion.length == 2) {
                        userid = fChampion[1];
                    }
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the device guest record when there is no stored data, no "userid" text, or
        // no usable userid value, including after a decoding failure.
        if (aChampion == null || (new String(aChampion).indexOf("userid") < 0 || userid == null)) {
            aChampion = buildDefaultAuthData();
        }
        // The signature may be null; a length of 0 is then written and no string follows.
        String userSign = networkManager.getUserSign();
        int aLen = aChampion != null ? aChampion.length : 0;
        int sLen = (userSign != null ? userSign.length() : 0);
        PacketHeader header = new PacketHeader();
        header.setType(0);
        // ORs 7 << 16 into the flags, setting bits 16 to 18 (0x70000) while keeping the other
        // flags.
        header.setFlags(header.getFlags() | (7 << 16));
        // For a 10-character signature and 105 bytes of data the body length is 2 + 10 + 2 + 105 =
        // 119.
        header.setBodyLength(2 + sLen + 2 + aLen);
        header.setPageId(0xFFFFFF00);
        header.setSessionId((short) 0);
        header.setReserved((byte) 0);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ShortDataOutputStream dos = new ShortDataOutputStream(os);
        // The header is written first, then length-prefixed signature and auth data, matching the
        // body length set above.
        header.writeTo(dos);
        try {
            dos.writeShort(sLen);
            if (sLen > 0)
                dos.writeString(userSign);
            dos.writeShort(aLen);
            if (aLen > 0)
                dos.write(aChampion, 0, aLen);
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        finally {
            try {
                // Closing in finally runs even after a write error; the bytes already in os are
                // sent anyway.
                dos.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Sent with sendBuffer2, unlike sendOpenHqSession which uses sendBuffer with id 100.
        networkManager.sendBuffer2(os.toByteArray(), true, 0x22bb, 0x22bb, 1);
    }

    /**
     * 处理接收到的用户认证数据。返回的数据有"文本"和"二进制"两种类型，需要分别处理
     *
     * @param struct
     *            认证结果数据结构类
     * @param task
     *            异步请求类
     */
    private void handleOpenHqSessionReply(ResponseData struct, BaseRequestFrame task) {
        int frameId;
        // A text reply is only handed to the task; session state, listeners and authenticated stay
        // unchanged.
        if (struct instanceof ResultMessage) {
            String message = ((ResultMessage) struct).getMessage();
            if (task != null) {
                task.handleText(message);
            }
            return;
        }
        else if (!(struct instanceof BinaryResponse)) {
            AmLog.logError("openHqSessionReply -> !(struct instanceof StuffResourceStruct)");
            return;
        }

        BinaryResponse stuff = (BinaryResponse) struct;
        byte[] buffer = stuff.getBuffer();
        if (buffer == null) {
            AmLog.logError("openHqSessionReply -> buffer = null");
            return;
        }

        // 解析响应的数据。。
        LittleEndianDataInput dis = new LittleEndianDataInput(new ByteArrayInputStream(buffer));
        try {
            boolean isChampionSet = false;// 指示是否已经设置过冠军数据
            // Nine bytes is the smallest reply: status 1 + timeout 2 + auth-data length 2 +
            // message length 2 + base-info length 2, all lengths zero.
            if (dis.available() < 9) {
                return;
            }

            byte status = dis.readByte();// 认证结果标志位
            short timerOfTimingSessionTimeout = dis.readShort();
            // The timeout is passed on right away, before any status check, so it applies even to
            // rejected replies.
            networkManager.setSessionTimeout(timerOfTimingSessionTimeout);
            short championsLength = dis.readShort(); // 冠军数据长度 2字节
            // A positive length means new auth data: old files are replaced, a data update is
            // requested and HqCache is cleared.
            if (championsLength > 0) {
                isChampionSet = true;
                byte[] champions = new byte[championsLength];
                dis.read(champions);
                saveNewChampions(champions);
                if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                    MiddlewareProxy.getmRuntimeDataManager().requestDataUpdate(6, HexinApplication.getInstance(), 3);
                }
                HqCache.clear();
            }

            short autoreAuthErrorCodeLength = 0;
            String autoreAuthErrorCode = null;
            // The status byte is signed; for 0x88 (-120), status & 0x80 sign-extends and still
            // gives 0x80, so the test works for negative bytes.
            if ((status & 0x80) == 0x80) {
                autoreAuthErrorCodeLength = dis.readShort();
                if (autoreAuthErrorCodeLength > 0) {
                    byte[] bytes = new byte[autoreAuthErrorCodeLength];
                    dis.read(bytes, 0, autoreAuthErrorCodeLength);
                    autoreAuthErrorCode = new String(bytes, "GBK");
                }
            }

            String statusMessage = null;
            boolean isShowStatusMessage = false;

            frameId = struct.getFrameId();
            // The message is read whatever the frame; only frame 1001 passes it to task.handleText
            // now, and the result later suppresses the dialog.
            short msgLength = dis.readShort(); // 相关信息长度 2字节
            if (msgLength > 0) {
                statusMessage = dis.readChars(msgLength);
                if (frameId == 1001) {
                    isShowStatusMessage = task.handleText(statusMessage);
                }
            }
            short baseinfo = dis.readShort();// 2字节
            if (baseinfo > 0) {
                dis.skipBytes(baseinfo);
            }

            // These trailing fields are optional; each is read only while bytes remain, so shorter
            // replies from the server still parse.
            if (dis.available() > 0) {
                dis.readByte();
                if (dis.available() > 0) {
                    short serverInfo = dis.readShort();
                    if (serverInfo > 0) {
                        dis.skipBytes(serverInfo);
                    }
                }
            }

            String stocks = null;
            if (dis.available() > 0) {
                short l9 = dis.readShort();
                if (l9 > 0) {
                    byte[] bytes9 = new byte[l9];
                    dis.read(bytes9, 0, l9);
                    // The value read here is saved as the user SID below.
                    stocks = new String(bytes9);
                }
            }
            String uid = null;
            if (dis.available() > 0) {
                short l11 = dis.readShort();
                if (l11 > 0) {
                    byte[] bytes11 = new byte[l11];
                    dis.read(bytes11, 0, l11);
                    uid = (new String(bytes11)).trim();
                }
            }
            String channel = null;
            if (dis.available() > 0) {
                short l10 = dis.readShort();
                if (l10 > 0) {
                    byte[] bytes10 = new byte[l10];
                    dis.read(bytes10, 0, l10);
                    channel = (new String(bytes10)).trim();
                }
            }

            // The old SID is read before the new one is saved, so the VIP comparison later
            // compares old and new.
            String bakUserSID = MiddlewareProxy.getSidFromLocal();
            MiddlewareProxy.saveUserSidToLocal(stocks);
            userManager.setAuthErrorCode(autoreAuthErrorCode);
            // Runs before setUserSid, using whatever user name the manager holds at this point.
            saveLastUsername();
            userManager.setUserSid(stocks);

            UserBehavior behavior = MiddlewareProxy.getUserBehaviorInstance();
            if (behavior != null) {
                behavior.setChannel(channel);
            }

            String userName = null;
            String mgtType = null;

            // Reads the file just saved, or the older one if no auth data came, to extract userid
            // and loginType.
            byte[] championData = readAuthData();
            if (championData != null) {
                String championString;
                championString = new String(championData, "GBK");
                String[] p = championString.split("\r\n");
                for (int i = 0; i < p.length; i++) {
                    String[] fChampion = p[i].split("=");
                    if (fChampion[0].equals("userid") && fChampion.length == 2) {
                        userName = fChampion[1];

                    }
                    if (fChampion[0].equals("loginType") && fChampion.length == 2) {
                        mgtType = fChampion[1];
                    }
                }
            }

            // With no userid found the user id becomes empty and setZnkfShown gets true; otherwise
            // false.
            if (userName != null) {
                userManager.setUserId(userName);
                HexinApplication.getInstance().setZnkfShown(false);
            }
            else {
                userManager.setUserId("");
                HexinApplication.getInstance().setZnkfShown(true);
            }
            if (!TextUtils.isEmpty(mgtType))
                userManager.setLoginType(mgtType);

            if (dis.available() > 0) {
                short imos = dis.readShort();
                // The block is skipped only if its length fits in what is left; an overlong length
                // is ignored.
                if (imos > 0 && imos <= dis.available()) {
                    dis.skip(imos);
                }
            }

            // Status bits 8 and 16 clear local auth data but let processing go on; bit 32 clears
            // it and ends with failure.
            if ((status & 8) == 8) {
                clearLocalSession();
            }
            if ((status & 16) == 16) {
                clearLocalSession();
            }
            if ((status & 32) == 32) {
                clearLocalSession();
                authenticated = false;
                networkManager.onAuthFinished(false);
                // Connect state 7 is also what resetSession sets after clearing.
                networkManager.setConnectState(7);
                return;
            }

            // Bit 2 reports failure and moves to the next connection; neither listeners nor
            // task.onStateChanged are called.
            if ((status & 2) == 2) {// 重連。
                networkManager.onAuthFinished(false);
                AmLog.info("sendlog", "HQAuth before connectNext m_bUserValid=" + status);
                networkManager.connectNext();
                return;
            }
            boolean isUserSIDChangeForVip = HexinUtils.isUserVIP(bakUserSID);
            boolean isUserNewSIDForVip = HexinUtils.isUserVIP(userManager.getUserSid());
            AmLog.debug(TAG, "NewsAuthManager+openHqSessionReply:isBakUserVIP="
                    + bakUserSID + ",isUserVIP="
                    + userManager.getUserSid() + "userName="
                    + userManager.getUserName());
            // Success when the SID is unchanged or its VIP status is the same before and after;
            // for old "A" and new "B" both VIP, it succeeds and records server type -1 because the
            // SIDs differ.
            if (TextUtils.equals(bakUserSID, userManager.getUserSid()) || isUserNewSIDForVip == isUserSIDChangeForVip) {
                if (!TextUtils.equals(bakUserSID, userManager.getUserSid())) {
                    MiddlewareProxy.recordUserSelectedServerType(-1);
                }
                networkManager.onAuthFinished(true);
                authenticated = true;
            }
            else if (frameId == 1025
                    || frameId == 1001) {
                AmLog.debug(TAG, "NewsAuthManager_onUserSIDChanagerForVip:bakUserSID="
                        + bakUserSID + ",userSID=" + userManager.getUserSid() + ",userid="
                        + userManager.getUserId());
                networkManager.reConnectAllServer(10);
                return;
            }
            else {
                task.onCleared();
                AmLog.debug(TAG, "NewsAuthManager_onUserSIDChanagerForVip:bakUserSID="
                        + bakUserSID + ",userSID=" + userManager.getUserSid() + ",userid="
                        + userManager.getUserId());
                networkManager.reConnectAllServer(10);
                return;
            }

            try {
                // An exception from the refresh is only printed, so heartbeat, messages and
                // listeners still run.
                SessionController.getInstance().onRefresh();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Only frames 2201 to 2299 start the heartbeat.
            if (isAuthFrame(frameId)) {
                networkManager.startHeartbeat();
            }
            // For frames other than 1001 the task is cleared and the UI refreshed before the
            // status message is routed.
            if (frameId != 1001) {
                task.onCleared();
                notifyUiRefresh();
                CommunicationBridge syncTask = (CommunicationBridge) SessionController.getInstance();
                AbstractUIManager manager = MiddlewareProxy.getUiManager();
                if (manager != null) {
                    if (statusMessage != null && !"".equals(statusMessage)
                            && statusMessage.trim().length() > 0) {
                        if (syncTask != null) {
                            // A uid other than null, empty or "0" routes the message to the
                            // login-result path; it also needs shouldShowWxts, push enabled and a
                            // login_show_time other than -2.
                            if (uid != null && !"".equals(uid)
                                    && !"0".equals(uid)) {
                                boolean showWxts = syncTask.shouldShowWxts(uid, userManager);
                                long loginShowTime = PreferenceUtil.getLong(context,
                                        "_sp_login_record_state",
                                        "login_show_time");

                                if (showWxts && isPushEnabled() && loginShowTime != -2)
                                    notifyLoginResult(syncTask, uid, statusMessage);
                            }
                            else {
                                // Without a uid the main UI manager shows a dialog; other managers
                                // store the text as a tip in the runtime data manager.
                                if (manager instanceof MainUiManager) {
                                    sendHexinMessage(statusMessage);
                                }
                                else if (MiddlewareProxy.getmRuntimeDataManager() != null
                                        && (uid == null
                                                || "".equals(uid)
                                                || "0".equals(uid))) {
                                    MiddlewareProxy.getmRuntimeDataManager()
                                            .setTipMessage(statusMessage);
                                }
                            }
                        }
                    }
                }
            }
            else {
                CommunicationBridge syncTask = (CommunicationBridge) SessionController.getInstance();
                AbstractUIManager manager = MiddlewareProxy.getUiManager();
                // Frame 1001 shows a dialog only when uid is blank and handleText earlier returned
                // false.
                if (manager != null && manager instanceof MainUiManager) {
                    if (statusMessage != null
                            && !"".equals(statusMessage) && statusMessage.trim().length() > 0) {
                        if (syncTask != null) {
                            if (uid == null || "".equals(uid)
                                    || "0".equals(uid)) {
                                if (!isShowStatusMessage) {
                                    sendHexinMessage(statusMessage);
                                }
                            }
                        }
                    }
                }
                else if (MiddlewareProxy.getmRuntimeDataManager() != null
                        && (uid == null
                                || "".equals(uid)
                                || "0".equals(uid))) {
                    MiddlewareProxy.getmRuntimeDataManager().setTipMessage(statusMessage);
                }
            }

            // Reached only after the success branch, after heartbeat and message handling.
            task.onStateChanged(frameId);
            // Listeners hear onAuthResult only on success paths. Every early return above skips
            // them.
            if (listeners != null && listeners.size() > 0 && frameId != 1001) {
                synchronized (listeners) {
                    // The size is read once inside the lock; listeners get isChampionSet, which is
                    // true only when new auth data came in this reply.
                    for (int i = 0, len = listeners.size(); i < len; i++) {
                        listeners.get(i).onAuthResult(isChampionSet);
                    }
                }
            }
        }
        catch (IOException e) {
            // A short or malformed reply ends here; authenticated and listeners are left as they
            // were.
            e.printStackTrace();
            AmLog.logError("openHqSessionReply ERROR:" + e.toString());
        }
        finally {
            try {
                dis.close();
            }
            catch (IOException exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * 发送开启会话请求到服务器
     *
     * @param key
     *            是否强制发送认证签名
     */
    private void sendOpenHqSession(boolean key) {
        // Unlike sendAuthRequest, this sends the stored data as is and never falls back to the
        // guest record.
        byte[] championData = readChampionsFile();
        boolean champHasChanged = false;// 冠军是否已经更新
        // Stored data whose saved version differs from the version string counts as changed and
        // forces a signature.
        if (championData != null && !"G037.08.55.1.32".equals(championsCache.getVersion())) {
            champHasChanged = true;
        }
        // 如果本地读取不到冠军文件
        if (championData == null) {
            championData = loadFallbackAuth();
            if (championData != null) {
                if (!"G037.08.55.1.32".equals(championsCache.getDefaultVersion())) {
                    champHasChanged = true;
                }
                else {// 保存为加密文件
                    saveEncryptedFile(championData, "champions.dat");
                    championsCache.updateVersion();
                }
            }
        }
        String userSign;
        // A signature is sent when there is no data, when forced or when the version changed;
        // otherwise an empty one is sent, written as length 0 with no characters.
        if (championData == null || key
                || champHasChanged) {
            // 冠军数据为空、要求强制认证或冠军版本不一致时，发送认证签名
            userSign = getAuthSign();
        }
        else {// 冠军数据可用且版本一致时，发送空签名
            userSign = "";
        }
        // The request buffer is emptied before the new session packet is built.
        RequestBufferManager.getInstance().clear();

        int aLen = championData != null ? championData.length : 0;
        PacketHeader header = new PacketHeader();
        header.setType(0);
        header.setFlags(header.getFlags() | (7 << 16));
        // writeChars writes two bytes per character, so a 20-character signature with 300 bytes of
        // data gives 2 + 40 + 2 + 300 = 344.
        header.setBodyLength(2 + userSign.length() * 2 + 2 + aLen);
        header.setPageId(0xFFFFFF00);
        header.setSessionId((short) 0);
        header.setReserved((byte) 0);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ShortDataOutputStream dos = new ShortDataOutputStream(os);
        header.writeTo(dos);
        try {
            dos.writeShort(userSign.length());
            dos.writeChars(userSign);
            dos.writeShort(aLen);
            if (aLen > 0)
                dos.write(championData, 0, aLen);
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        finally {
            try {
                dos.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Sent through sendBuffer with id 100.
        networkManager.sendBuffer(os.toByteArray(), true, 100, 0);

    }

    /**
     * 保存用户名称
     */
    private void saveLastUsername() {
        String name = userManager.getUserName();
        // Guests and blank names are never saved, so the stored last name keeps the previous real
        // user.
        if (!userManager.isGuestUser() && name != null && !"".equals(name.trim())) {
            PreferenceUtil.putString(context,
                    "_sp_last_username", "last_username",
                    userManager.getUserName());
        }
    }

    /**
     * 保存服务器返回的缓存的冠军
     * 
     * @param champions
     *            冠军数据
     */
    private void saveNewChampions(byte[] champions) {
        // Old passport and auth files are removed before the new data is written, so only the new
        // copy remains.
        deleteLocalAuthFiles();
        championsCache.clear();
        saveEncryptedFile(champions, "champions.dat");
        // The version is updated after saving, so the next open-session sees matching versions and
        // sends an empty signature.
        championsCache.updateVersion();
    }

    /**
     * 设置网络调用接口对象
     *
     * @param manager
     *            网络调用接口对象
     */
    public void attachNetworkManager(CommunicationManager manager) {
        this.networkManager = manager;
        // Registers this object for auth callbacks; must be called before requestHqSession, since
        // sending and reply handling use networkManager.
        manager.setAuthCallback(this);
    }

    /**
     * 发送会话请求
     * 
     * @param type 0表示发送开启会话请求,1表示发送认证请求
     */
    @Override
    public void requestHqSession(int type) {
        if (type == 0) {
            // Type 1 leaves authenticated as it is.
            authenticated = false; // 由于authenticated是true后就不会处理到authenticated的设置，所以需要在发送前置为false
        }
        // The int constructor leaves forceLogin false, so open-sessions started here never force a
        // signature.
        OpenSessionTask task = new OpenSessionTask(type);
        // Mode 2 is the only mode receiveData handles, so replies to this task reach
        // handleOpenHqSessionReply.
        task.setMode(2);
        addNetWorkClientTask(task);
    }

    /**
     * 发送请求数据到服务器
     *
     * @param task
     *            网络请求异步抽象基础类
     */
    @Override
    public void addNetWorkClientTask(AbstractDataHandler task) {
        // The listener is set before request() so that a reply always finds this object as its
        // receiver.
        task.setDataListener(this);
        task.request();
    }

    /**
     * 添加处理后的监听器
     *
     * @param mListener
     *            处理后回调接口类对象
     */
    public void addListener(AuthListener mListener) {
        synchronized (listeners) {
            // A duplicate is not added, but the immediate callback below still fires for it.
            if (!listeners.contains(mListener)) {
                listeners.add(mListener);
            }
        }
        // A listener added after authentication hears onAuthResult(false) at once instead of
        // waiting for the next reply.
        if (authenticated) {
            mListener.onAuthResult(false);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (networkManager != null) {
            // After release, any path that uses networkManager finds it null, so release should
            // come after the last request.
            networkManager.removeAuthCallback();
        }
        networkManager = null;
    }

    /**
     * 获取认证签名
     * 
     * @return 认证签名
     */
    public String getAuthSign() {
        // Uses the static store, which the constructor always sets.
        return authFileStore.buildClientInfo();
    }

    /**
     * 获取值
     * 
     * @return 值
     */
    public String getAuthValue(String key) {
        // Returns null when the store was never created.
        return authFileStore != null ? authFileStore.getValue(key) : null;
    }

    /*
     * 获取推送配置信息
     */
    public boolean isPushEnabled() {
        // Push counts as enabled when the preference is missing.
        SharedPreferences prefs = context.getSharedPreferences("push_setting.dat",
                Context.MODE_PRIVATE);
        boolean result = true;
        if (prefs != null) {
            result = prefs.getBoolean("open_push", true);
        }
        return result;
    }

    /**
     * 获取用户信息管理对象
     * 
     * @return 用户信息管理对象
     */
    public UserInfo getUserManager() {
        return userManager;
    }

    /**
     * 处理服务器返回的信息
     *
     * @param struct
     *            响应基础类
     * @param task
     *            网络请求异步抽象基础类
     */
    @Override
    public void receiveData(ResponseData struct, AbstractDataHandler task) {
        // Tasks in any mode other than 2 are ignored.
        if (task.getMode() != 2) {
            return;
        }
        // Only BaseRequestFrame tasks are handled, because the reply handler calls task methods.
        if (task instanceof BaseRequestFrame) {
            handleOpenHqSessionReply(struct, (BaseRequestFrame) task);
        }
    }

    /**
     * 清除本地会话
     */
    public void resetSession() {
        // Same clearing and failure report as status bit 32 in the reply handler, without setting
        // authenticated.
        clearLocalSession();
        networkManager.onAuthFinished(false);
        networkManager.setConnectState(7);
    }

    /**
     * 清除监听器集合类对象
     */
    public void clearListeners() {
        // Like add and remove, this clear is synchronized on the list.
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(AuthListener mListener) {
        synchronized (listeners) {
            if (listeners.contains(mListener)) {
                listeners.remove(mListener);
            }
        }
    }

    /**
     * 是否为认证帧（2201~2299）
     * 
     * @param frameId
     *            帧号
     * @return 是否为认证帧
     */
    private boolean isAuthFrame(int frameId) {
        // Inclusive range: 2201 and 2299 are auth frames, 2300 is not.
        if (frameId >= 2201 && frameId <= 2299) {
            return true;
        }
        return false;
    }

    /**
     * 开启会话或发送认证数据的请求任务
     */
    public class OpenSessionTask extends BaseRequestFrame {
        // 是否强制登陆的标识
        private boolean forceLogin = false;
        // 请求类型：0 发送开启会话请求，1 发送认证请求
        private int action = 0;

        /**
         * 构造函数
         * 
         * @param key
         *            是否强制发送认证签名
         */
        public OpenSessionTask(boolean key) {
            // Leaves action at 0, so this constructor always starts an open-session request.
            this.forceLogin = key;
        }

        /**
         * 构造函数
         * 
         * @param type
         *            操作类型
         */
        public OpenSessionTask(int type) {
            // Leaves forceLogin false; values other than 0 and 1 make request() do nothing.
            this.action = type;
        }

        /**
         * 按请求类型发送请求
         */
        @Override
        public void request() {
            if (action == 0) {
                // Sends the open-session packet on the outer instance; the task is not removed
                // from ReceiverInstanceRegistry.
                invokeSendOpenSession(NewsAuthManager.this, forceLogin);
            }
            else if (action == 1) {
                invokeSendAuthRequest(NewsAuthManager.this);
                // Only the auth-request path removes itself from ReceiverInstanceRegistry. The open-session
                // path does not.
                ReceiverInstanceRegistry.removeRequest(this);
            }
        }
    }
}
