/*
 * Authenticates the client with the quote server and applies the server's login reply to the app.
 * A request task built by requestHqSession sends either a sign-auth packet (cached resource plus
 * client info) or a login packet (account plus resource), and its reply comes back through
 * receiveData into openHqSessionReply. That method parses the binary reply in a fixed field order
 * and updates the stored resource, SID, user fields, server list and connection state. It then
 * notifies the session manager, registered listeners and the UI. The login flag and the config
 * reader are static, so every instance shares them, and bindSession must run before any request
 * because sending and reply handling both use the session manager.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the data listener for its own request tasks, so each reply from a task started here
 * comes back to this object.
 */
public class HangqingAuthManager implements DataReceiver, AuthCallback, LoginListener {

    private static final String TAG ="HangqingAuthManager";
	private Context context;
	private MainCommunicationManager sessionManager;
	/**
	 * Static and public, so it is shared by every instance and can be read directly elsewhere; it
	 * is set true only on the accepted-SID path of a reply.
	 */
	public static boolean loggedIn= false;//该字段用户记录登录成功失败
	/**
	 * Static: each new instance replaces the reader used by getSignAuthInfo and getAuthValue for
	 * all instances.
	 */
	private static ConfigReader authDataStore;
	private ChampionStore localFileStore;
	/**
	 * Guarded by its own monitor in add, remove and the notify loop; clearListeners clears it
	 * without that lock.
	 */
	private List<AuthListener> listeners; 
	public UserInfo userAccount;
	public HangqingAuthManager(Context c) {
		this.context = c;
		if (userAccount == null) {
			this.userAccount = new UserInfo(null, this.context);
		}
		authDataStore = new ConfigReader(context);
		localFileStore = new ChampionStore(this.context);
		listeners = new ArrayList<AuthListener>();
	}

	/**
	 * Registers this object for connect callbacks; until this runs, the request and reply paths
	 * that use sessionManager cannot work.
	 */
	public void bindSession(MainCommunicationManager session) {
		this.sessionManager = session;
		sessionManager.setConnectCallback(this);
	}
	
    /**
     * Unregisters before dropping the reference, so the old session keeps no callback into this
     * object.
     */
    public void releaseSession() {
        if (sessionManager != null) {
            sessionManager.clearConnectCallback();
        }
        sessionManager = null;
    }

	/**
	 * 请求登录
	 */
	@Override
	public void requestHqSession(int type) {
		// Only type 0, the sign-auth request, clears the shared login flag; a type 1 login request
		// leaves it as it is.
		if(type == 0){
			loggedIn = false;
		}
		addNetWorkClientTask(new SessionRequestTask(type));
	}

	@Override
	public void addNetWorkClientTask(AbstractDataHandler task) {
		// The listener is set before request() runs, so a reply that arrives during sending is
		// still delivered to receiveData.
		task.setDataListener(this);
		task.request();
	}

	public void addListener(AuthListener l) {
		synchronized (listeners) {
			if(!listeners.contains(l)){				
				listeners.add(l);				
			}
		}
		// The check runs outside the lock, after the add: a listener added while logged in is
		// called at once with false, the value used when no new resource arrived.
		if(loggedIn){
			l.onAuthResult(false);
		}
	}

	public void removeListener(AuthListener l) {
		synchronized (listeners) {
			if(listeners.contains(l)){				
				listeners.remove(l);
			}
		}
	}

	/**
	 * Inclusive range, so 2201 and 2299 both count; only frames in this range start the heartbeat
	 * after a reply.
	 */
	private boolean isHqFrameId(int frameId) {
		return frameId >= 2201 && frameId <= 2299;
	}

	/**
	 * Reads the reply as little-endian in this order: flag byte, version short, resource block,
	 * optional phone block, error message, random block, an optional skipped byte and block, SID,
	 * user name, behaviour tag, an int-length server list and an int-length Cv block. Each
	 * short-length field is taken only when its length is positive and no larger than what
	 * remains.
	 */
	private void openHqSessionReply(ResponseData struct, BaseRequestFrame task) {
		// A text-only reply goes to the task's handleText and nothing else happens: no state,
		// listener or connection change.
		if (struct instanceof ResultMessage) {
			ResultMessage errormsg = (ResultMessage) struct;
			String errorstring = errormsg.getMessage();
			if(task != null){
				task.handleText(errorstring);
			}
		} else if (struct instanceof BinaryResponse) {
			BinaryResponse resource = (BinaryResponse) struct;
			byte[] buffer = resource.getBuffer();
			if (buffer == null) {
                AmLog.showDebugDialog("openHqSessionReply -> buffer = null");
                return;
            }
			LittleEndianDataInput ledi = new LittleEndianDataInput(new ByteArrayInputStream(buffer));
			boolean isHaveStuffResource = false;
			String errorMsg = null;
			String userTel = null;
			try {
				// Nine bytes is the smallest buffer that can hold the flag byte and the four
				// shorts read unconditionally below (1 + 2 + 2 + 2 + 2); anything shorter is
				// dropped silently.
				if (ledi.available() < 9) {
					return;
				}
				byte userflag = ledi.readByte();
				short nhqver = ledi.readShort();
				sessionManager.setHqVersion(nhqver);
				int nframeid = struct.getFrameId();
				short nresLength = ledi.readShort();
				byte[] authBuffer;
				// Example: a resource length of 120 with 300 bytes left reads 120 bytes as the new
				// resource; a length of 0, or a negative value, leaves the stored resource alone.
				if (nresLength > 0 && nresLength <= ledi.available()) {
					isHaveStuffResource = true;
					authBuffer = new byte[nresLength];
					ledi.read(authBuffer);
				
					// A frame 1001 reply carries the resource but never overwrites the saved file.
					if (nframeid != 1001) {
						saveChampionsData(authBuffer);
					}
					
					if (MiddlewareProxy.getmRuntimeDataManager() != null) {
					    MiddlewareProxy.getmRuntimeDataManager().notifyStateChanged(6,
								HexinApplication.getInstance(), 3);
					}
					
					// The cache is invalidated only when a fresh resource arrived, after the
					// runtime state change has been announced.
					HqCache.invalidate();
				} else {
					// With no fresh resource, only frame 2201 falls back to the stored resource,
					// so its userid and loginType can still be read below; other frames continue
					// with none.
					if(nframeid == 2201){						
						authBuffer = loadAuthData();
					}else{
						authBuffer = null;
					}					
				}
				// The phone block is present only when bit 0x80 of the flag byte is set; the byte
				// is widened to int before masking, so a negative flag byte still tests correctly.
				if ((userflag & 0x80) == 0x80) {
					int len = ledi.readShort();
					if (len > 0 && len <= ledi.available()) {
						byte[] temp = new byte[len];
						ledi.read(temp, 0, len);
						userTel = new String(temp,"GBK");
					}
				}
				// When the length is zero or out of range the message stays null, which later
				// suppresses every tip and notice.
				int errorMsgLen = ledi.readShort();
				if (errorMsgLen > 0 && errorMsgLen <= ledi.available()) {
					errorMsg = ledi.readChars(errorMsgLen);
				}
				// When a declared length is out of range, its bytes are not skipped, so the fields
				// after it are read from the wrong offset. The block starts with the session random
				// that the trade login's RSA-wrapped key carries (0: none).
				int len = ledi.readShort();
				if (len > 0 && len <= ledi.available()) {
					if (len >= 2) {
						// Masking with 0xFFFF stores the random unsigned, so a raw short of -1
						// becomes 65535; the two bytes are then taken off len so skipBytes
						// discards only the rest of the block.
						sessionManager.setRandom(ledi.readShort() & 0xFFFF);
						len -= 2;
					}
					ledi.skipBytes(len);
				}
				
				// One byte and one short-length block follow; both are read past without being
				// used, and only when bytes remain.
				if (ledi.available() > 0) {
					ledi.readByte();
					if (ledi.available() > 0) {
						len = ledi.readShort();
						if (len > 0 && len <= ledi.available()) {
							ledi.skipBytes(len);
						}
					}
				}
				
				// 传回SID
				String userSid = null;
				if (ledi.available() > 0) {
					len = ledi.readShort();
					if (len > 0 && len <= ledi.available()) {
						byte[] temp = new byte[len];
						ledi.read(temp, 0, len);
						// The SID bytes are decoded with the platform default charset, while the
						// phone number uses GBK.
						userSid = new String(temp);
					}
				}
				String userName = null;
				if (ledi.available() > 0) {

					len = ledi.readShort();
					if (len > 0 && len <= ledi.available()) {
						byte[] temp = new byte[len];
						ledi.read(temp, 0, len);
						userName = new String(temp).trim();
					}
				}
				
				boolean bReturn = false;
				// Only frame 1001 with a non-empty error message lets the task handle the name and
				// message; its boolean result later decides whether a tip is still shown.
				if (errorMsgLen > 0 && nframeid == 1001) {
					bReturn = task.handleKeyValue(userName, errorMsg);
				}

				String behaviorTag = null;
				if (ledi.available() > 0){
					len = ledi.readShort();
					if (len > 0 && len <= ledi.available()) {
						byte[] temp = new byte[len];
						ledi.read(temp, 0, len);
						behaviorTag = new String(temp).trim();						
					}
				}

				// The previous SID is read before the new one is saved, so the VIP comparison
				// below can tell whether the SID changed with this reply.
				String bakUserSID = MiddlewareProxy.getSidFromLocal();
				MiddlewareProxy.saveUserSidToLocal(userSid);
				userAccount.setUserTel(userTel);
				// Captured before setName runs, so it shows whether the account had no user name
				// before this reply; handleUserChange uses it for frame 1001.
				boolean bTempUser = TextUtils.isEmpty(userAccount.getUserName());
				saveLastUsername();

				// 保存SID
				userAccount.setUserSid(userSid);
				// A signed-in session's reply names its user (a frame 1001 answer names the account asked about).
				if (nframeid != 1001 && !TextUtils.isEmpty(userName)) {
					userAccount.setName(userName);
				}
				UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
				if (userBehavior != null) {
					userBehavior.setServerTag(behaviorTag);
				}
				// Each line of the resource is split on "="; a line counts only when it has
				// exactly one "=" for userid and loginType, so a value that itself contains "=" is
				// ignored.
				String Userid = null;
				String loginType = null;
				if (authBuffer != null) {
								String temp = new String(authBuffer,"GBK");
								String[] names = temp.split("\r\n");
								for (int i = 0; i < names.length; i++) {
									String[] nodes = names[i].split("="); // node[0]为键，node[1]为内容
									if (nodes[0].equals("userid")
											&& nodes.length == 2) {
										Userid = nodes[1];
									}
									
									if(nodes[0].equals("loginType")
											&& nodes.length == 2 ){
										loginType = nodes[1];
									}
									
									// Under the double-authentication switch value 10000,
									// thsaccount is read when it has a value. Anything from
									// the first carriage return onward is dropped.
									if (MiddlewareProxy.getFunctionManager() != null && 
											MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0) == 10000) {
										// 双重认证，取出账户
										if (nodes[0].equals("thsaccount") && nodes.length > 1) {
											String thsaccount=nodes[1];
											int tmp = thsaccount.indexOf("\r");
											if (tmp<0){
												tmp=thsaccount.length();
											}
											userAccount.setThsAccount(thsaccount.substring(0,tmp));
										}
									}
								}
				}
				// A missing userid clears the stored id to an empty string and flips the shown
				// flag on the application, the opposite of when an id is present.
				if (Userid != null)
				{
					userAccount.setUserId(Userid);
					HexinApplication.getInstance().setZnkfShown(false);
				}
				else
				{
					userAccount.setUserId("");
					HexinApplication.getInstance().setZnkfShown(true);
				}
				
				if (!TextUtils.isEmpty(loginType)){
					userAccount.setLoginType(loginType);
				}
				
				// 服务器下发的主站列表和推荐地址
				if (ledi.available() > 0) {
					int listLen = ledi.readInt();
					if (listLen > 0 && listLen <= ledi.available()) {
						byte[] tmp = new byte[listLen];
						ledi.read(tmp, 0, listLen);
						String serverConfig = new String(tmp).trim();
						if (serverConfig != null && !"".equals(serverConfig)) {
							String savedList = PreferenceUtil.getString(context, "mast_server_list",
									"mast_server_list_key");
							ServerConfig serverManager = CommunicationService.getInstance()
									.getConnection().getServerManager();
							ServerInfo currentServer = serverManager.getCurrentServer();
							if (serverConfig.contains("\n")) {
								String[] parts = serverConfig.split("\n\n");
								if (parts != null && parts.length > 1) {
									String listPart = parts[1];
									if (listPart != null && !"".equals(listPart.trim())) {
										int xmlStart = listPart.indexOf("<?xml");
										String serverXml;
										if (xmlStart >= 0) {
											serverXml = listPart.substring(xmlStart, listPart.length());
										} else {
											serverXml = "";
										}
										// The list is applied when nothing was saved or when it
										// differs from the saved copy; an identical list does not
										// trigger an update.
										if (serverXml != null && savedList != null && !"".equals(serverXml.trim())) {
											if (!serverXml.equals(savedList)) {
												serverManager.updateServerList(serverXml);
											}
										} else if (serverXml != null && savedList == null
												&& !"".equals(serverXml.trim())) {
											serverManager.updateServerList(serverXml);
										}
									}
									String addressPart;
									if (parts.length > 2) {
										addressPart = parts[2];
									} else {
										addressPart = "";
									}
									if (addressPart != null && !"".equals(addressPart.trim())) {
										String[] hostPort = addressPart.substring(addressPart.indexOf("=") + 1,
												addressPart.length()).split(":");
										if (hostPort.length >= 2 && HexinUtils.isNumerical(hostPort[1])
												&& !TextUtils.isEmpty(hostPort[0])) {
											int port = Integer.parseInt(hostPort[1]);
											ServerInfo pushedServer = new ServerInfo("", hostPort[0], "", port, "0", 0, "0");
											// Servers are reloaded before the lookup so the index
											// is taken from the list that may have just been
											// updated.
											serverManager.reloadServers();
											int serverIndex = serverManager.indexOf(pushedServer);
											if (serverIndex != -1) {
												try {
													task.onCleared();
												} catch (Exception e) {
													AmLog.logWarning("HangqingAuthManager", e.toString());
												}
												// If the pushed server is not the current one, the
												// client drops its login state and reconnects there;
												// if it is, only the selected index is updated and
												// the reply keeps being handled.
												if (!currentServer.equals(pushedServer)) {
													loggedIn = false;
													sessionManager.onAuthResult(false);
													AmLog.logWarning("HangqingAuthManager",
															pushedServer.getHost() + "--" + pushedServer.getPort());
													sessionManager.reconnectServer(pushedServer, 7, serverIndex);
												} else {
													serverManager.setSelectedIndex(serverIndex);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				if (ledi.available() > 0) {
					int Cvlen = ledi.readInt();
					if (Cvlen > 0 && Cvlen <= ledi.available()) {
						byte[] tmp = new byte[Cvlen];
						ledi.read(tmp, 0, Cvlen);
						String Cv = new String(tmp).trim();
						userAccount.setCvInfo(Cv);
					}
				}
				
				// Bits 0x08 and 0x10 each clear the cached auth data and processing goes on; bits
				// 0x20 and 0x02 end processing early, and 0x20 is checked first when both are set.
				if ((userflag & 0x08) == 0x08) {
					clearAuthCache();
				}
				if ((userflag & 0x10) == 0x10) {
					clearAuthCache();
				}
				if ((userflag & 0x20) == 0x20) {
					clearAuthCache();
					loggedIn = false;
					sessionManager.onAuthResult(false);
					sessionManager.setConnectionState(7);
					return;
				}
				// Auth is reported as failed and the next server is tried; listeners, the
				// heartbeat and tips are skipped for this reply.
				if ((userflag & 0x02) == 0x02) {
					sessionManager.onAuthResult(false);
                    AmLog.logInfo("sendlog", "HQAuth before connectNext m_bUserValid=" + userflag);
					sessionManager.connectNextServer();
					return;
				} 				
			
				boolean bakIsVip = HexinUtils.isUserVIP(bakUserSID);
				boolean isVip = HexinUtils.isUserVIP(userAccount.getUserSid());				
				AmLog.logDebug(TAG, "HangqingAuthManager+openHqSessionReply:isBakUserVIP="
						+bakUserSID+",isUserVIP="+userAccount.getUserSid() + "userName=" + userAccount.getUserName());
				// A VIP change happens only when the SID changed and the VIP test gives a
				// different answer for the old and new SID; every server is then reconnected and
				// the rest of the reply is skipped.
				if(!TextUtils.equals(bakUserSID, userAccount.getUserSid()) && isVip != bakIsVip)
				{
					if (nframeid != 1001 && nframeid != 1025) {
						task.onCleared();
					}
					AmLog.logDebug(TAG, "HangqingAuthManager_onUserSIDChanagerForVip:bakUserSID="+bakUserSID+",userSID="+userAccount.getUserSid()+",userid="+userAccount.getUserId());
					
					sessionManager.reconnectAllServers(10);
			    	return ;
			    }else {
					if (!TextUtils.equals(bakUserSID, userAccount.getUserSid())) {
						MiddlewareProxy.recordUserSelectedServerType(-1);
					}
			    	// Buffered main requests go out only after the session is marked valid, and
			    	// the static login flag is set after that.
			    	sessionManager.onAuthResult(true);//SID合法用户已确认
			    	sessionManager.sendMainRequestsInBuffer();
			    	loggedIn = true;
                    PushConnectionKeeper.getInstance().start();
                	// Only an eleven-character user name is reported as a phone number.
                	if (!TextUtils.isEmpty(userAccount.getUserName()) && userAccount.getUserName().length() == 11) {
                		PushManager.getInstance().reportPhoneNumber(userAccount.getUserName());
                	}
				}
				
					// A failure in the refresh is printed and does not stop the heartbeat, tips,
					// state change or listener steps below.
					try {
						SessionController.getInstance().onRefresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
                
                if (isHqFrameId(nframeid)) {
                        sessionManager.startHeartbeat();    //发送行情心跳
                }
                
                // A user name that is null, empty or "0" counts as no user name for the tip
                // choices below.
                boolean noUserName = userName == null || "".equals(userName) || "0".equals(userName);
                if (nframeid != 1001) {
                    task.onCleared();
                    CommunicationBridge bridge = (CommunicationBridge) SessionController.getInstance();
                    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                    if (uiManager != null && errorMsg != null && !"".equals(errorMsg)
                            && errorMsg.trim().length() > 0
                            && bridge != null && !AutoTestSwitch.isAutoTestOpen()) {
                        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
                        int specialFlag = functionManager.getIntOrDefault("wxts_need_to_handle_for_special", 0);
                        String specialTiShi = uiManager.getActivity().getResources()
                                .getString(R.string.wenxin_tishi_sepcial_text);
                        boolean isSpecial = !TextUtils.isEmpty(specialTiShi) && errorMsg.contains(specialTiShi);
                        // With the special switch at 10000, a notice is shown when there is a user
                        // name or the message contains the special text; otherwise a named user
                        // needs the bridge check, push enabled and a stored show time other than
                        // -2.
                        if (10000 == specialFlag && (!noUserName || isSpecial)) {
                            showLoginNotice(bridge, userName, errorMsg);
                        } else if (!noUserName) {
                            boolean shouldShow = bridge.shouldShowWxts(userName, userAccount);
                            long showTime = PreferenceUtil.getLong(context,
                                    "_sp_login_record_state", "login_show_time");
                            if (shouldShow && isPushEnabled() && showTime != -2L) {
                                showLoginNotice(bridge, userName, errorMsg);
                            }
                        } else if (uiManager instanceof MainUiManager) {
                            sendTipMessage(errorMsg);
                        } else if (MiddlewareProxy.getmRuntimeDataManager() != null && noUserName) {
                            MiddlewareProxy.getmRuntimeDataManager().setTipMessage(errorMsg);
                        }
                    }
                } else {
                    // For frame 1001, a tip is shown only when the task's handleKeyValue did not
                    // already handle the message, and user-change handling always runs last.
                    CommunicationBridge bridge = (CommunicationBridge) SessionController.getInstance();
                    if (MiddlewareProxy.getUiManager() instanceof MainUiManager) {
                        if (errorMsg != null && !"".equals(errorMsg)
                                && errorMsg.trim().length() > 0
                                && bridge != null
                                && noUserName && !bReturn) {
                            sendTipMessage(errorMsg);
                        }
                    } else if (MiddlewareProxy.getmRuntimeDataManager() != null && noUserName) {
                        MiddlewareProxy.getmRuntimeDataManager().setTipMessage(errorMsg);
                    }
                    handleUserChange(bTempUser);
                }
                // Called for every frame that reaches this point, after all session and UI
                // updates.
                task.onStateChanged(nframeid);

				// Frame 1001 replies never reach listeners; the others receive true only when this
				// reply carried a fresh resource block.
				if (listeners != null && listeners.size() > 0 && nframeid != 1001) {
					synchronized (listeners) {
						for (int i = 0, le = listeners.size(); i < le; i++) {
							AuthListener temp = listeners.get(i);
							temp.onAuthResult(isHaveStuffResource);
						}
					}
				}
			} catch (IOException ex) {
				// An IOException from a short or malformed buffer abandons the remaining steps;
				// whatever was already applied, such as a saved resource or version, stays in
				// place.
				ex.printStackTrace();
				AmLog.showDebugDialog("openHqSessionReply ERROR:"+ex.toString());
			} finally {
				try {
					// Closing runs on every path, including the early returns for the 0x20 and
					// 0x02 flags and for a VIP change.
					ledi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			AmLog.showDebugDialog("openHqSessionReply -> !(struct instanceof StuffResourceStruct)");
		}

	}

	private void saveLastUsername() {
		String temp = userAccount.getUserName();
		// A temp user or a blank name is not stored, so the last saved name stays as it was.
		if(!userAccount.isTempUser() && temp != null && !"".equals(temp.trim()))
		{
			PreferenceUtil.putString(context, "_sp_last_username",
					"last_username", userAccount
							.getUserName());
		}
	}

	/**
	 * Old passport and resource files are deleted before writing, and the version is saved last,
	 * so the version is recorded only with a written file.
	 */
	private void saveChampionsData(byte[] buffer) {
		deleteAuthFiles();
		localFileStore.clear();//清空数据
		storeEncryptedFile(buffer, "champions.dat");
		localFileStore.saveVersion();
	}
	
	private void storeEncryptedFile(byte[] plainBytes, String fileName) {
		// Transforms a clone, so the caller's plain buffer stays readable; openHqSessionReply
		// parses that same buffer as text after saving it.
		byte[] secureBytes = (byte[]) plainBytes.clone();
		ConfigFileManager.transformBytes(secureBytes, true);
		FileCacheManager.getInstance().saveFile(secureBytes, fileName);
	}

	/**
	 * The record is saved first; a dialog is subscribed only when a main handler exists, otherwise
	 * the name is left on the runtime data manager.
	 */
	private void showLoginNotice(CommunicationBridge bridge, String name,
			String message
			) {
		bridge.saveWxtsRecord(name, userAccount.getUserName(), "false", message);
		
			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager.getMainHandler() != null) {
			Hexin hexin = MiddlewareProxy.getHexin();
			hexin.subscribeDialog(NoticeDialogHelper.showNoticeObservable(hexin,
						bridge, userAccount.getUserName(), name, message)); 
        }else{
        	if(MiddlewareProxy.getmRuntimeDataManager() != null)
        	MiddlewareProxy.getmRuntimeDataManager().setLoginNotice(name);
        }
	}

	/**
	 * Enqueues rather than shows, so the message waits behind any dialog already in the queue.
	 */
	private void sendTipMessage(String message) {
			Hexin hexin = MiddlewareProxy.getHexin();
			DialogQueueFactory.getInstance(hexin).enqueue(AnnouncementDialogHelper.showNoticeMessage(hexin, message));
	}
	
	/**
	 * Runs only for a temp user: login state is reset, auth is reported as failed and the
	 * connection state is set to 7.
	 */
	private void handleUserChange(boolean bTempUser) {
		if(bTempUser){
			resetLoginState();
			sessionManager.onAuthResult(false);
			sessionManager.setConnectionState(7);
		}
	}

	/**
	 * Builds a key=value block, each line ending in CRLF, holding the equipment id as both account
	 * and userid, behind a five-byte head.
	 */
	private byte[] buildSignAuthData() {
        String userId = HexinUtils.getEquipId(context);
        StringBuffer temp = new StringBuffer();
		temp.append("signauthver=");
		temp.append("1");
		temp.append("\r\n");
		temp.append("account=");
		temp.append(userId);
		temp.append("\r\n");
		temp.append("userid");
		temp.append("=");
		temp.append(userId);
		temp.append("\r\n");
		temp.append("AppVer=");
		temp.append("G037.08.55.1.32");
		temp.append("\r\n");
		byte reqhead = 5;
		// The head is a short total length, a byte 5 and a short 4; for example, 60 characters of
		// text give a 65-byte array whose first two bytes encode 65.
		short szbuf = (short) (5 + temp.length());
		byte szbufhead[] = new byte[szbuf];
		System.arraycopy(HexinUtils.shortToByte(szbuf), 0, szbufhead, 0, 2);
		System.arraycopy(new byte[]{reqhead}, 0, szbufhead, 2, 1);
		System.arraycopy(HexinUtils.shortToByte((short) 4), 0, szbufhead, 3, 2);
		// Copies temp.length() bytes of the encoded text, so the array size and the copy length
		// both come from the character count.
		System.arraycopy(temp.toString().getBytes(), 0, szbufhead, 5,
				temp.length());
        return szbufhead;
    }

	private byte[] loadChampions() {
		if (authDataStore == null) {
			authDataStore = new ConfigReader(context);
		}
		byte a[] = FileCacheManager.getInstance().readFile("champions.dat");
			
		// false reverses the transform applied on save, in place on the array just read.
		ConfigFileManager.transformBytes(a, false);
		return a;
	}
	
	private byte[] loadFallbackAuth() {
			if (localFileStore == null) {
				localFileStore = new ChampionStore(this.context);
			}
			return null;
	}

	/**
	 * Falls back only when the stored resource file yields null.
	 */
	private byte[] loadAuthData() {
		byte authBuffer[] = loadChampions();
		if (authBuffer == null) {
			authBuffer = loadFallbackAuth();
		}
		return authBuffer;
	}
	
	/**
	 * 恢复登录状态
	 */
	public void resetLoginState() {
	    // Cached files go first, then the shared flag, then the trade state reset through the
	    // middleware.
	    clearAuthCache();

	    loggedIn = false;

		MiddlewareProxy.resetWeituoStatte();
	}
	
	/**
	 * Sends message 33 to the UI handler when both the UI manager and its handler exist; otherwise
	 * nothing happens.
	 */
	private void notifyUiRefresh() {
		if(MiddlewareProxy.getUiManager() != null){			
			Handler mHandler = MiddlewareProxy.getUiManager().getHandler();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(33);
			}
		}
	}
	
	/**
	 * Acts only while logged in; if the UI manager exists but has no handler, the relogin is
	 * marked pending instead of sending message 32.
	 */
	private void handleAuthExpired() {
		if (LoginState.getInstance().isLoggedIn()) {
		    clearAuthCache();
		  
			SessionManager.getInstance().reset();
			if(MiddlewareProxy.getUiManager() != null){				
				Handler mHandler = MiddlewareProxy.getUiManager().getHandler();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(32);
				} else {
					LoginState.getInstance().setReloginPending(true);
				}
			}
		}
	}

	/**
	 * 发送登录包
	 */
	private void sendLoginPacket() {
		// The stored resource is used only when it has a "userid" line whose value has no "=";
		// otherwise a sign-auth block built from the equipment id is sent instead.
		byte authBuffer[] = loadAuthData();
		String userid = null;
		if (authBuffer != null) {
			String temp; 
			String[] names;
			try {
				temp = new String(authBuffer,"GBK"); 
                names = temp.split("\r\n");
				for (int i = 0; i < names.length; i++) {
					String[] nodes = names[i].split("="); // node[0]为键，node[1]为内容
					if (nodes[0].equals("userid") && nodes.length == 2) {
						userid = nodes[1];
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (authBuffer == null || new String(authBuffer).indexOf("userid") < 0 || userid == null) {
			authBuffer = buildSignAuthData();
		}
		String userId = sessionManager.getLoginAccount();
		int sendMsgLen = 0;
		if (authBuffer != null) {
			sendMsgLen = authBuffer.length;
		}
		int userIdLen = 0;
		if (userId != null) {
			userIdLen = userId.length();
		}
		PacketHeader header = new PacketHeader();
		header.setId(0);     	
		int packetFlags = header.getFlags();
		packetFlags |= 0x70000;    
		header.setFlags(packetFlags);
		// The body is two shorts plus both payloads; for example, a 70-byte resource and an
		// 8-character account give 2 + 2 + 70 + 8 = 82.
		header.setDataLength(2 + 2 + sendMsgLen + userIdLen);
		header.setSubCommand(-256);
		header.setPageId(0);
		header.setInstanceId(0);

		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		Utf8DataOutputStream dos = new Utf8DataOutputStream(byteOutStream);
		header.writeTo(dos);
		try {
			// The account length is written first, then the resource length, the same order as the
			// data-length sum above.
			dos.writeShort(userIdLen);
			if (userIdLen > 0) {
				dos.writeLowBytes(userId);
			}
			dos.writeShort(sendMsgLen);
			if (sendMsgLen > 0) {
				dos.write(authBuffer, 0, authBuffer.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The packet is built in full before sending; a write error is printed and the partly
		// written buffer is still sent.
		sessionManager.sendBufferToSession(byteOutStream.toByteArray(),true, 8891,0,1);
	}

	/**
	 * Removes the stored files and then clears the local store, so the next sign-auth request
	 * finds no resource and includes client info.
	 */
	private void clearAuthCache() {
       CacheFileHelper.deleteFilesDirEntries(context, "lgif.dat");
       FileCacheManager.getInstance().deleteFile("champions.dat");
       deleteAuthFiles();
       localFileStore.clear();
	}

	private void deleteAuthFiles() {
		if(context==null){
			return;
		}
		File a[] = context.getFilesDir().listFiles();
		if(a==null){
			return;
		}
		for (int i = 0; i < a.length; i++) {
			File temp = a[i];
			if (TextUtils.isEmpty(temp.getName())) {
				 continue;
			}
			// Every file in the files directory whose name starts with "passport" is deleted,
			// along with the resource file itself.
			if (temp.getName().startsWith("passport")) {
				temp.delete();
			} else if ("champions.dat".equals(temp.getName())) {
				temp.delete();
			} 
		}
	}
 
	/**
	 * 发送地址和登录包
	 */
	private void sendSignAuthPacket(boolean isForceSend) {
		// Reads the stored resource and decides whether client sign info must go with it.
		byte authBuffer[] = loadChampions();
		boolean bNeedReloadUserInfo = false;
		// A stored resource saved under another version than the built-in string forces sign info
		// to be sent.
		if ((authBuffer != null)
		    && (!"G037.08.55.1.32".equals(localFileStore.getVersion()))) {	
			bNeedReloadUserInfo = true;
        }
        
		// With no stored resource, the fallback is tried; a match on the passport version re-saves
		// it as the resource file, and a mismatch forces sign info.
		if (authBuffer == null) {
			authBuffer = loadFallbackAuth();
			if (authBuffer != null) {
					if (!"G037.08.55.1.32".equals(localFileStore.getPassportVersion())) {
						bNeedReloadUserInfo = true;
					} else {
						storeEncryptedFile(authBuffer, "champions.dat");
						localFileStore.saveVersion();
					}

			}
		}
		
		String signInfo = "";
		boolean updateVersionNewVersion = MiddlewareProxy.isManifestVersionNameUpdate(context);
		// Sign info is sent when there is no resource, on a forced send, on a version mismatch, or
		// when the app's version name changed; otherwise an empty string is written.
		if ((authBuffer == null) || isForceSend || bNeedReloadUserInfo || updateVersionNewVersion) {
			signInfo = getSignAuthInfo();
		}
		
		// Buffered requests are cleared before the new packet is built, so nothing queued under
		// the old login goes out after it.
		RequestBufferManager.getInstance().clear();// delete cached packet before re-packet
		int sendMsgLen;
		
		if (authBuffer != null) {
			sendMsgLen = authBuffer.length;
		} else {
			sendMsgLen = 0;
		}

		PacketHeader header = new PacketHeader();
		header.setId(0);     	
		int packetFlags = header.getFlags();
		packetFlags |= 0x70000;   
		
        BaseConnection session = sessionManager.getSession(0);
        if (session != null) {  
            // The extra flag bits are set only when session 0 exists and reports base64 support.
            if (session.isSupportBase64Encode()) {
                packetFlags |= 0x70000000;
			}
        }
		header.setFlags(packetFlags);
		// Counts two bytes per sign-info character, matching writeChars; for example, 40
		// characters and a 100-byte resource give 2 + 2 + 80 + 100 = 184.
		int headerLen = 2 + 2 + signInfo.length() * 2 + sendMsgLen;
		header.setDataLength(headerLen);
		header.setSubCommand(-256);
		header.setPageId(0);
		header.setInstanceId(0);


		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		Utf8DataOutputStream dos = new Utf8DataOutputStream(byteOutStream);
		header.writeTo(dos);
		try {
			dos.writeShort(signInfo.length());
			dos.writeChars(signInfo);
			dos.writeShort(sendMsgLen);
			if (sendMsgLen > 0) {
				dos.write(authBuffer, 0, authBuffer.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Unlike the login packet, this goes through sendBuffer3 with 100 as its third argument.
		sessionManager.sendBuffer3(byteOutStream.toByteArray(),true, 100, 0);

	}
	/**
	 * Task type selects the packet: 0 sends sign-auth, 1 sends login and registers the task to
	 * receive the reply.
	 */
	public class SessionRequestTask extends BaseRequestFrame{
		private boolean bFromLogin = false;
		/**
		 * @param fromLogin 来源于登陆
		 */
		public SessionRequestTask(boolean fromLogin) {
			// Leaves taskType at 0, so this constructor always produces a sign-auth request, with
			// fromLogin deciding whether sign info is forced.
			this.bFromLogin = fromLogin ;
		}
		/**
		 * Leaves bFromLogin false, so a type 0 task built here sends sign info only when the
		 * cached state requires it.
		 */
		public SessionRequestTask(int type){
			this.taskType = type;
		}
		/**
		 * The initializer runs before either constructor body, so the int constructor's value is
		 * not overwritten.
		 */
		private int taskType = 0;

		@Override
		public void request() {
			// Any type other than 0 or 1 sends nothing.
			if(taskType == 0){			
				sendSignAuthPacket(this.bFromLogin);
			}else if(taskType == 1){
				sendLoginPacket();
				ReceiverInstanceRegistry.addRequest(this);
			}
		}
		
	}

	public void clearAuthData() {
	    clearAuthCache();
	}

	/**
	 * 退出行情主站
	 */
	public void clearAndLogout() {
	    // Unlike resetLoginState, the static login flag and trade state are left as they are; only
	    // the session is told auth failed and set to state 7.
	    clearAuthCache();
	    sessionManager.onAuthResult(false);
	    sessionManager.setConnectionState(7);
	}
    
	public String getSignAuthInfo() {
		// Reads through the static reader, so it uses whichever instance constructed it last.
		return authDataStore.buildClientInfo();
	}
	
	/**
	 * Returns null when no reader exists, rather than an empty value.
	 */
	public String getAuthValue(String key) {
		if (authDataStore != null) {
			return authDataStore.getValue(key);
		} else {
			return null;
		}
	}
	
	/**
	 * Push counts as enabled unless "open_push" was stored as false.
	 */
	public boolean isPushEnabled() {
			SharedPreferences sp = context.getSharedPreferences("push_setting.dat",0);
			if(sp!= null){
				return sp.getBoolean("open_push", true);
			}
        return true;
    }

    public void clearListeners(){
        listeners.clear();
    }
    
    public UserInfo getUserAccount() {
        return userAccount;
    }
    @Override
	public void receiveData(ResponseData struct,
			AbstractDataHandler dataRequester) {
    	// Only mode 1 replies from BaseRequestFrame tasks are parsed; anything else is ignored
    	// without notice.
    	if(dataRequester.getMode() == 1 && dataRequester instanceof BaseRequestFrame)
		{	
    		openHqSessionReply(struct,(BaseRequestFrame)dataRequester);
		}
	
	}
}
