/*
 * Encodes a trade-account binding request as a tagged binary payload, sends it through
 * MiddlewareProxy and reports the outcome to AccountManager. bindingRequest stores its arguments
 * in fields that receive and the timeout read later, picks a payload layout and frame id from the
 * bind type, arms a 20-second timeout and then sends. receive and the timeout task race to clear
 * timeoutTask under the instance lock, and only the one that clears it reports. A JSON reply that
 * yields binding info is saved and reported through sendBindingRetry, and every other outcome goes
 * through notifyResult.
 */
package unnamed;

import android.os.Build;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WeituoBindingClient implements MessageReceiver {

  /**
   * Overwritten by bindingRequest. It selects the frame id (2 gives 2649, 6 gives 2651, anything
   * else 2647) and is passed on to BindingWTInfo and onBindingRetry.
   */
  private int bindType = 1;

  /**
   * Null until bindingRequest runs and null again after release. While it is null, notifyResult
   * reports nothing and buildBindingInfo returns null.
   */
  private TradeLoginForm bindingParams;

  private AccountManager.BindingCallback callback;

  private String extraInfo;

  private String loginType;

  /**
   * Supplies wtid and qsid to notifyResult. When it is null, empty strings are sent instead.
   */
  private YybInfo weituoAccount = null;

  /**
   * Created lazily by startTimeoutTimer and discarded by cancelTimer. It is always accessed under
   * the instance lock.
   */
  public Timer timer;

  /**
   * Non-null while a request is waiting for its reply. receive and the task itself use it as the
   * claim on who reports.
   */
  public TimerTask timeoutTask;

  /**
   * Bit flags read in receive. Bit 2 and bit 1 become the two booleans given to saveBindingInfo,
   * and bit 1 also refreshes AccountNavigator. For example, 3 sets both flags and refreshes.
   */
  private int pendingBindType = 2;
  public static final String WT_TOKEN_KEY = "wt_token";
  public static final String TIME_KEY = "time";

  private static final String LOGIN_TYPE_PREFIX = "|logintype=";
  private static final int MSG_TYPE_SIMPLE = 0X12;
  /**
   * The first byte of both payload layouts.
   */
  private static final int MSG_TYPE_FULL = 0X13;
  /**
   * The reply timeout, in milliseconds (20 seconds).
   */
  private static final int    TIMEOUT_MS       = 20000;


  /**
   * Cancels the timeout first so it cannot report a second time. It returns silently when the
   * params or their account are missing, for example after release.
   */
  private void notifyResult(ResponseData msg) {
    cancelTimeoutTask();
    cancelTimer();
    if(bindingParams == null || bindingParams.account==null){
      return;
    }
    String loginId = "";
    String stockAccount = "";
    if (weituoAccount != null) {
      loginId = weituoAccount.wtid;
      stockAccount = weituoAccount.qsid;
    }
    AccountManager.getInstance().onBindingResult(msg, loginId, stockAccount, bindingParams, callback);
  }

  /**
   * Unlike notifyResult, it passes empty login and stock ids and the current bindType. It always
   * returns true.
   */
  private boolean sendBindingRetry(ResponseData msg) {
    cancelTimeoutTask();
    cancelTimer();
    AccountManager.getInstance().onBindingRetry(msg, "", "",this.bindingParams, this.bindType, this.callback);

    return true;
  }
  /**
   * Returns -1 when the registry is full. That value is then written into the payload as the text
   * "-1".
   */
  private int allocateRequestId() {
    int intRequestId = -1;
    try {
      intRequestId = ReceiverInstanceRegistry.getInstanceId(this);
    } catch (QueueFullException e) {
      e.printStackTrace();
    }
    return intRequestId;
  }

  /**
   * Returns null when either json or bindingParams is null. Missing wt_token or time keys become
   * empty strings through optString. The password is encrypted three ways: with two key files and
   * as a file-content map.
   */
  private BindingWTInfo buildBindingInfo(JSONObject json) {
    BindingWTInfo bindingWTInfo = null;
    if (json != null && bindingParams != null) {
      String wt_token = json.optString(WT_TOKEN_KEY);
      String time = json.optString(TIME_KEY);
      String username = AccountManager.getInstance().getUserName();
      String sessionId = AccountManager.getSessionId();
      bindingWTInfo = new BindingWTInfo(loginType, bindingParams.account, wt_token, username, sessionId, time, bindType, extraInfo, bindingParams.accountType,pendingBindType);
      // rsa 加密后的交易密码
      bindingWTInfo.encryptedByRSAPwd = RsaEncoder.encryptBytes(bindingParams.password.getBytes(), "h5_pubkey.dat");
      bindingWTInfo.encryptedByRSAStringPwd = RsaEncoder.encryptBytes(bindingParams.password.getBytes(), HexinApplication.getInstance().getResources().getString(R.string.third_rsa_file_name));

      bindingWTInfo.encryptedByRSAPwdMap = RsaFileUtil.buildFileContentMap(bindingParams.password.getBytes());
    }
    return bindingWTInfo;
  }
  private void startBindingRequest(String kjString, TradeLoginForm bindingParams, int flag, YybInfo ywtAccount, String loginType, String extraInfo, String uniqueId, AccountManager.BindingCallback callback, int pendingBindType) {
    bindingRequest(bindingParams, ywtAccount, flag, loginType, extraInfo, uniqueId, callback,pendingBindType);
  }

  /**
   * Synchronized so that creating the task and checking it in receive cannot interleave. Any
   * earlier task is cancelled and replaced.
   */
  private synchronized void startTimeoutTimer() {
    if (timer == null) {
      timer = new Timer("timer_WeituoLogin");
    }
    if (timeoutTask != null) {
      cancelTimeoutTask();
    }
    timeoutTask = new TimerTask() {
      @Override
      public void run() {
        // A task that was replaced or already claimed by receive finds itself no longer current
        // and does nothing.
        synchronized (WeituoBindingClient.this) {
          if (timeoutTask != this) {
            return;
          }
          timeoutTask = null;
        }
        // Called outside the lock. notifyResult takes the lock again to cancel the task and the
        // timer.
        notifyResult(null);
      }
    };
    timer.schedule(timeoutTask, TIMEOUT_MS);
  }

  /**
   * Writes a short holding the byte count of the default-charset encoding, then the bytes, so
   * "abc" becomes a short holding 3 followed by three bytes. Null is written as length 0, the same
   * as "". IOExceptions are logged rather than thrown, so encoding goes on.
   */
  private void writeLengthPrefixedString(Utf8DataOutputStream stream, String content) {
    try {
      if (content != null) {
        stream.writeShort(content.getBytes().length);
        stream.write(content.getBytes());
      } else {
        stream.writeShort(0);
      }
    } catch (IOException e) {
      AmLog.logStackTrace(e);
    }
  }

  public void bindingRequest(TradeLoginForm bindingParams, YybInfo weituoAccount,
                             int bindingAccountType,String loginType, String extraInfo,
                             String uniqueId, AccountManager.BindingCallback callback, int pendingBindType) {// 接收传过来的参数

    // Null params or account return without reporting anything and without starting a timer.
    if (bindingParams == null || weituoAccount == null) {

      return;
    }
    AmLog.logInfo("ykfx_","WeituoBindingClient bindingWeiTuo request bindType+"+pendingBindType);
    // Stored before the payload is built, because notifyResult, buildBindingInfo and the retry all
    // read these fields.
    this.weituoAccount = weituoAccount;
    this.bindType = bindingAccountType;
    this.bindingParams = bindingParams;
    this.loginType = loginType;
    this.extraInfo = extraInfo;
    this.callback = callback;

    byte[] request;
    // Arguments go by position, not by name. In the extended layout the request id fills tag 11
    // and uniqueId fills tag 13. In the base layout the request id fills tag 7, phoneId tag 8 and
    // uniqueId tag 10.
    if (bindingAccountType == 6) {
      request = buildExtendedBindingRequest(bindingParams.account, bindingParams.password, bindingParams.commPassword, bindingParams.branchCode, bindingParams.accountType, bindingParams.verifyCode, bindingParams.brokerId,""+allocateRequestId(), uniqueId, bindingParams.symbolCode, bindingParams.secIds, null, null, null, null, "", weituoAccount);
    } else {
      request=buildBindingRequest(bindingParams.account, bindingParams.password, bindingParams.commPassword, bindingParams.branchCode, bindingParams.accountType, bindingParams.verifyCode, bindingParams.brokerId,""+allocateRequestId(), bindingParams.phoneId, uniqueId, null, null, "", weituoAccount);
    }

    // A builder returns null on any exception, including a null value in a
    // character-count-prefixed slot. The failure is then reported at once, with no timer.
    if (request == null) {
      notifyResult(null);
      return;
    }
    AmLog.logInfo("ykfx_","WeiTuoBindingClient request");
    int frameId ;
    if (this.bindType == 2) {
      frameId=2649;
    }else if(this.bindType == 6){
      frameId=2651;
    }else{
      frameId=2647;
    }
    // Set only once a payload exists, so the early-return paths keep the previous value.
    this.pendingBindType = pendingBindType;
    // Started before sending, so the response, which cancels it, cannot come before it.
    startTimeoutTimer();
    MiddlewareProxy.request(frameId, 1864, 65536, request, 0, request.length, false, false, true);
  }

  /**
   * Below API level 23 the request is sent directly. Otherwise it is sent when qsid equals "56" or
   * when the device unique id is non-null. If neither holds, nothing is sent or reported. The
   * config read here does not affect the choice.
   */
  public void bindIfDeviceAllowed(TradeLoginForm bindingParams, YybInfo weituoAccount,
                                  int bindingAccountType, String loginType,
                                  String extraInfo, String uniqueId,
                                  AccountManager.BindingCallback callback,
                                  int pendingBindType) {
    if (bindingParams == null || weituoAccount == null) {
      return;
    }
    if(android.os.Build.VERSION.SDK_INT<23){
      bindingRequest(bindingParams, weituoAccount,
              bindingAccountType, loginType,
              extraInfo,uniqueId, callback,
              pendingBindType);
    }else{
      ConfigReader reader = new ConfigReader(SessionController.getInstance().getUiManager().getContext());
      reader.getConfig("qs");
      if ("56".equals(weituoAccount.qsid)){
        bindingRequest(bindingParams, weituoAccount,
                bindingAccountType, loginType,
                extraInfo,uniqueId, callback,
                pendingBindType);
      }else {
        String hxid = HexinUtils.getUniqueID(HexinApplication.getInstance());
        if (hxid != null) {
          bindingRequest(bindingParams, weituoAccount,
                  bindingAccountType, loginType,
                  extraInfo, uniqueId,callback,
                  pendingBindType);
        }
      }
    }

  }


  /**
   * Layout: the MSG_TYPE_FULL byte, a byte 2, then tags 0 to 18 in order. Each tag is followed by
   * a short length and the bytes. Tags 6, 11 to 14 and 16 are always empty. Any exception yields
   * null, and the stream is closed in finally.
   */
  public byte[] buildBindingRequest(String yybdm, String accid, String accpwd, String jymm, String khxm, String yzm, String jymmpad,String tdruuid, String phoneid, String symbolcode, String secids, String alg_vers, String buydir, YybInfo weituoAccount) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    Utf8DataOutputStream output = new Utf8DataOutputStream(byteArrayOutputStream);
    String hdinfo = MiddlewareProxy.getHdInfo(true);
    try {
      output.writeByte(MSG_TYPE_FULL);
      output.writeByte(2);

      output.writeByte(0);
      writeLengthPrefixedString(output, jymm);

      output.writeByte(1);
      writeLengthPrefixedString(output, khxm);

      output.writeByte(2);
      writeLengthPrefixedString(output, yybdm);

      output.writeByte(3);
      writeLengthPrefixedString(output, accid);

      output.writeByte(4);
      writeLengthPrefixedString(output, accpwd);

      output.write(5);
      writeLengthPrefixedString(output,yzm);

      output.write(6);
      output.writeShort(0);

      output.write(7);
      // Unlike writeLengthPrefixedString, the prefix here is the character count, and null is not
      // handled. A null value throws and the method returns null.
      output.writeShort(tdruuid.length());
      output.write(tdruuid.getBytes());


      output.write(8);
      output.writeShort(phoneid.length());
      output.write(phoneid.getBytes());

      output.write(9);
      writeLengthPrefixedString(output, hdinfo);

      output.write(10);
      output.writeShort(symbolcode.length());
      output.write(symbolcode.getBytes());

      // Writes tags 11, 12 and 13, each with an empty value.
      for (int i = 0; i < 3; i++) {
        output.write(11 + i);
        output.writeShort(0);
      }

      output.write(14);
      output.writeShort(0);

      output.write(15);
      // Tags 15, 17 and 18 carry an app string resource, the svnver config value and the runtime
      // version name.
      writeLengthPrefixedString(output, HexinApplication.getInstance().getString(R.string.weituo_login_custom_authentic_code));

      output.write(16);
      output.writeShort(0);

      output.write(17);
      ConfigReader cr = new ConfigReader(MiddlewareProxy.getHexin());
      writeLengthPrefixedString(output, cr.getSvnVersion("svnver"));

      output.write(18);
      writeLengthPrefixedString(output, MiddlewareProxy.getmRuntimeDataManager().getVersionName());
      return byteArrayOutputStream.toByteArray();

    } catch (Exception e) {
      return null;
    } finally {
      try {
        output.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Same header as buildBindingRequest, with tags 0 to 16. Symbol code, security ids, algorithm
   * version and direction fill tags 6 to 9.
   */
  public byte[] buildExtendedBindingRequest(String yybdm, String accid, String accpwd, String jymm, String khxm, String yzm, String jymmpad, String tdruuid, String phoneid, String symbolcode, String secids, String alg_vers, String buydir, String gfAccName, String ywtAccId, String jgdm, YybInfo weituoAccount) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    Utf8DataOutputStream output = new Utf8DataOutputStream(byteArrayOutputStream);
    String hdinfo = MiddlewareProxy.getHdInfo(true);
    try {
      output.writeByte(MSG_TYPE_FULL);
      output.writeByte(2);

      output.writeByte(0);
      writeLengthPrefixedString(output, jymm);

      output.writeByte(1);
      writeLengthPrefixedString(output, khxm);

      output.writeByte(2);
      writeLengthPrefixedString(output, yybdm);

      output.writeByte(3);
      writeLengthPrefixedString(output, accid);

      output.writeByte(4);
      writeLengthPrefixedString(output, accpwd);

      output.write(5);
      writeLengthPrefixedString(output, yzm);

      output.write(6);
      writeLengthPrefixedString(output, symbolcode);

      output.write(7);
      writeLengthPrefixedString(output, secids);

      output.write(8);
      writeLengthPrefixedString(output, alg_vers);

      output.write(9);
      writeLengthPrefixedString(output, buydir);

      output.write(10);
      writeLengthPrefixedString(output, jymmpad);

      output.write(11);
      output.writeShort(tdruuid.length());
      output.write(tdruuid.getBytes());

      output.write(12);
      writeLengthPrefixedString(output, hdinfo);

      output.write(13);
      output.writeShort(phoneid.length());
      output.write(phoneid.getBytes());

      output.write(14);
      output.writeShort(0);

      output.write(15);
      // A null ywtAccId is written as an empty field, not thrown; the prefix is again the
      // character count.
      if (ywtAccId == null) {
        output.writeShort(0);
      } else {
        output.writeShort(ywtAccId.length());
        output.write(ywtAccId.getBytes());
      }

      output.write(16);
      writeLengthPrefixedString(output, gfAccName);
      return byteArrayOutputStream.toByteArray();

    } catch (Exception e) {
      return null;
    } finally {
      try {
        output.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * 释放资源
   */
  public void release() {
    this.bindingParams = null;
    this.weituoAccount = null;
    ReceiverInstanceRegistry.removeInstance(this);
  }

  /**
   * Stops the timer thread itself, so the next startTimeoutTimer creates a new Timer.
   */
  public synchronized void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  public synchronized void cancelTimeoutTask() {
    if (timeoutTask != null) {
      timeoutTask.cancel();
      timeoutTask = null;
    }
  }

  @Override
  public void receive(ResponseData msg) {
    // Cancelled first so the timeout cannot also report this request. If the timeout has already
    // claimed it, the response is dropped.
    synchronized (this) {
      if (timeoutTask == null) {
        return;
      }
      cancelTimeoutTask();
    }
    cancelTimer();
    if (msg instanceof ResultMessage) {
      AmLog.logInfo("ykfx_","WeiTuoBindingClient receive fial");
      notifyResult(msg);
    } else if (msg instanceof BinaryResponse) {
      BinaryResponse bMsg = (BinaryResponse) msg;
      byte[] data = bMsg.getData();
      try {
        // Decoded with the platform default charset. A JSONException or a null binding info falls
        // through to notifyResult with the raw response.
        JSONObject json = new JSONObject(new String(data));
        AmLog.logInfo("ykfx_","WeiTuoBindingClient success");
        BindingWTInfo bindingWTInfo = buildBindingInfo(json);
        if (bindingWTInfo != null) {
          // With pendingBindType 2 only the first flag is true and no refresh happens. With 1 only
          // the second flag is true and the navigator is refreshed.
          AccountManager.getInstance().saveBindingInfo(MiddlewareProxy.getUserId(), bindingWTInfo, (this.pendingBindType & 2) == 2, (this.pendingBindType & 1) == 1);
          if ((this.pendingBindType & 1) == 1) {
            AccountNavigator.refresh();
          }
          // The success path reports through the retry call instead of notifyResult.
          sendBindingRetry(bMsg);
          return;
        }
      } catch (JSONException e) {
        AmLog.logStackTrace(e);
      }
      AmLog.logInfo("ykfx_","WeiTuoBindingClient success parse fail");
      notifyResult(msg);
    }
  }

  /**
   * Does nothing; requests are sent only through bindingRequest.
   */
  @Override
  public void request() {

  }
}
