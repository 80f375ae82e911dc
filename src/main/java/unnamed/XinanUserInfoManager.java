/*
 * Runs one login against remote services and keeps the resulting users, product data and class
 * types in static fields shared by the whole process. login requests a progress dialog and runs
 * LoginTask on a pool thread. Each task reports to mainHandler on the main looper, which starts
 * UserDetailTask, then ProductLoadTask, and finally forwards MSG_LOGIN_OK or MSG_LOGIN_ERROR to
 * the caller's handler. Each step appends its raw response to sessionInfo with '&' between them,
 * giving the four-part layout that loadSavedSession splits when a getter finds its field null. The
 * uiIdle flag keeps one dialog up across the three tasks until dismissProgress resets it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.xinan.LoginType;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance; it passes itself to showProgressDialog as a
 * DialogInterface.OnCancelListener.
 */
public class XinanUserInfoManager implements DialogInterface.OnCancelListener
{
	/**
	 * These names match the literal keys read by parseProducts and toUserInfo.
	 */
	private static final String PRODUCT_FL_KEY = "cpfl";
	private static final String PRODUCT_ML_KEY = "cpml";
	private static final String CLASSIDS_KEY = "classids";
	private static final String EXPIRED_KEY = "expired";
	public static final String TYPE_KEY = "type";
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;

	/**
	 * MSG_LOGIN_OK and MSG_LOGIN_ERROR go to the caller's handler, while the WHAT_* codes are sent
	 * only to mainHandler to chain the tasks; MSG_LOGIN_ERROR is used on both handlers.
	 */
	public static final int MSG_LOGIN_OK = 100;
	private static final int WHAT_LOAD_USER = 1;
	private static final int WHAT_LOAD_DONE = 2;
	private static final int WHAT_LOAD_PRODUCT = 3;
	public static final int MSG_LOGIN_ERROR = 101;

	/**
	 * The constructor and the file methods use the same text as literals rather than through these
	 * constants.
	 */
	private static final String ENCRYPT_KEY = "acme_android_eq";
	private static final String USER_INFO_FILE = "sample_user_info.dat";

	/**
	 * 登录各步的响应，以 & 连接
	 */
	private static String sessionInfo = "";
	/**
	 * Static, so every instance and every static parser reads and replaces the same users; logout
	 * clears them through this.
	 */
	private static UserInfo primaryUser;
	private static UserInfo secondaryUser;
	private static ProductInfo productInfo;
	private static ClassType[] classTypes;
	private static XinanUserInfoManager instance;

	private static final String TAG = "XNUserInfoManager";
	/**
	 * 5 * 60 * 1000 evaluates to 300000 milliseconds, stored as a double.
	 */
	public static double TIMEOUT_MS = 5 * 60 * 1000;

	/**
	 * JSON field names of one user record, copied by toUserInfo into a UserInfo.
	 */
	private static final String KEY_CUSTOMER_TYPE = "khlx";
	private static final String KEY_SUBSCRIBER_ID = "tykh";
	private static final String KEY_PASSWORD = "mm";
	public static final String KEY_PRODUCT_SERVICE = "fwcp";
	private static final String KEY_START_DATE = "ksrq";
	private static final String KEY_END_DATE = "jsrq";
	private static final String KEY_BRANCH = "yyb";
	private static final String KEY_CUSTOMER_NAME = "khxm";
	public static final String KEY_BANK = "khh";
	private static final String KEY_ID_NUMBER = "zjzh";
	private static final String KEY_ID_TYPE = "zjlb";
	private static final String KEY_ID_CODE = "zjbh";
	private static final String KEY_PHONE = "dh";
	private static final String KEY_MOBILE = "sj";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_GENDER = "xb";
	private static final String KEY_ZIP = "zc";
	private static final String KEY_PRODUCT_LEVEL = "cpdj";
	private static final String KEY_FL = "fl";
	public static final String KEY_USER_TYPE = "utype";
	public static final String KEY_ID = "id";
	public static final String KEY_PWD = "pwd";
	private static final String KEY_STATE = "state";
	private static final String KEY_RID = "rid";
	private static final String KEY_PRODUCT_NAME = "cpmc";
	private static final String KEY_PRODUCT_DESC = "cpms";
	private static final String KEY_MAIL_LIST = "yjl";
	private static final String KEY_PRODUCT_STATE = "cpzt";
	/**
	 * Caller's handler for MSG_LOGIN_OK or MSG_LOGIN_ERROR; reloginIfNeeded sets it to null, and
	 * then no result is forwarded.
	 */
	private Handler callbackHandler;
	private LoginType loginType;
	private String account;
	private Context appContext;
	/**
	 * True while this manager has no progress dialog requested; wrapWithProgress sets it false and
	 * dismissProgress sets it back.
	 */
	private boolean uiIdle;
	/**
	 * Applied in place to the session file bytes, with the last argument true when saving and
	 * false when reading.
	 */
	private ByteStreamBuffer cipher;
	private RuntimeDataManager userStore;
	private AbstractUIManager uiManager;
	/**
	 * Set by UserDetailTask to whether its search returned any results.
	 */
	private boolean cancelled;
	private String sourceTag;

	private XinanUserInfoManager()
	{
		this.uiIdle = true;
		this.cancelled = false;
		// The key is taken from the text's bytes in the platform default charset.
		byte[] key = "acme_android_eq".getBytes();
		cipher = new ByteStreamBuffer(key);
		uiManager = MiddlewareProxy.getUiManager();
		if (userStore == null)
		{
			// logout repeats this lookup if the store is still null.
			userStore = ConfigManager.getInstance().getRuntimeDataManager();
		}
	}

	// 内容格式：登录类型&用户信息&营业部信息&产品信息
	private boolean loadSavedSession()
	{
		// Expects loginType&userResponse&branchResponse&productResponse; a response that itself
		// contains '&' changes the part count, and anything other than four parts returns false
		// without touching the stored users.
		String content = this.readSavedInfo();
		boolean result = false;
		if (content != null && !"".equals(content))
		{
			String[] parts = content.split("&");
			if (parts.length == 4)
			{
				String sign = parts[0];
				String jsonA = parts[1];
				String jsonB = parts[2];
				String jsonC = parts[3];
				// The user parse result is not checked, so the return value reflects only the
				// product parse.
				applyUserResult(jsonA, jsonB, sign);
				result = applyProductResult(jsonC);
			}
		}
		return result;
	}

	private boolean applyProductResult(String raw) {
		try {
			// Each saved part is a full response object whose "result" member holds a JSON list as
			// text.
			String resultPayload = (String) JsonUtils.parseObject(raw).get("result");
			boolean parsed = parseProducts(resultPayload);
			return parsed ? true : false;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * loginType is the session prefix: "1" parses every user through parseUsers, "2" takes only
	 * the first entry through loadPrimaryUser, and any other value parses nothing and returns
	 * false.
	 */
	private boolean applyUserResult(String jsonA, String jsonB, String loginType)
	{
		try
		{
			String firstResult = (String) JsonUtils.parseObject(jsonA).get("result");
			boolean userParsed = false;
			if ("1".equals(loginType))
			{
				userParsed = parseUsers(firstResult);
			}
			else if ("2".equals(loginType))
			{
				userParsed = loadPrimaryUser(firstResult);
			}

			if (userParsed)
			{
				// Name and telephone are applied only when the branch list has exactly one entry;
				// otherwise both users get empty strings, as in UserDetailTask.
				String secondResult = (String) JsonUtils.parseObject(jsonB).get("result");
				List<Map<String, String>> userList = JsonUtils.parseList(secondResult);
				String userName = "";
				String telephone = "";
				if (userList != null && userList.size() == 1)
				{
					Map<String, String> info = userList.get(0);
					userName = info.get("name");
					telephone = info.get("telphone");
				}
				if (primaryUser != null)
				{
					primaryUser.setName(userName);
					primaryUser.setTelephone(telephone);
				}
				if (secondaryUser != null)
				{
					secondaryUser.setName(userName);
					secondaryUser.setTelephone(telephone);
				}
				return true;
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Makes the first list entry the primary user with type 2 and ignores the rest; an empty list
	 * returns false and leaves primaryUser unchanged.
	 */
	public static boolean loadPrimaryUser(String payload)
	{
		try
		{
			List<Map<String, String>> list = JsonUtils.parseList(payload);
			if (list.size() >= 1)
			{
				primaryUser = toUserInfo(list.get(0));
				primaryUser.setUserType(2);
				return true;
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			Logger.logDebug("XNUserinfo", "样例用户数据读取出错");
		}
		return false;
	}

	public static boolean parseProducts(String payload)
	{
		try
		{
			List<Map<String, String>> list = JsonUtils.parseList(payload);
			if (list.size() <= 0)
			{
				// Throwing here routes an empty list through the same catch as malformed JSON, so
				// both return false and keep the previous productInfo.
				throw new JSONException(payload);
			}
			// One ProductInfo is overwritten once per entry, so with several entries only the last
			// one's fields remain; for example classids "3,5" becomes the array {"3","5"}.
			productInfo = new ProductInfo();
			for (int i = 0, size = list.size(); i < size; ++i)
			{
				Map<String, String> map = list.get(i);
				productInfo.setRid(map.get("rid"));
				productInfo.setProductName(map.get("cpmc"));
				productInfo.setProductDesc(map.get("cpms"));
				productInfo.setMailList(map.get("yjl"));
				productInfo.setProductState(map.get("cpzt"));
				productInfo.setProductFl(map.get("cpfl"));
				productInfo.setProductMl(map.get("cpml"));
				productInfo.setClassIds(map.get("classids").split(","));
			}
			return true;
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			Logger.logDebug("XNProductInfo", "样例产品数据读取出错");
			return false;
		}
	}

	/**
	 * Sorts users by end date: a user whose end date equals "20500101" becomes the secondary user,
	 * and any other user becomes the primary. When several users land in the same slot, the last
	 * one wins. Users set here get type 1. It returns false for an empty list, leaving both
	 * users as they were.
	 */
	public static boolean parseUsers(String payload)
	{
		try
		{
			List<Map<String, String>> list = JsonUtils.parseList(payload);
			for (int i = 0; i < list.size(); ++i)
			{
				UserInfo user = toUserInfo(list.get(i));
				if (user != null)
				{
					if ("20500101".equals(user.getEndDate()))
					{
						secondaryUser = user;
						user.setUserType(1);
					}
					else
					{
						primaryUser = user;
						user.setUserType(1);
					}
				}
			}
			return list.size() > 0;
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			Logger.logDebug("XNUserinfo", "样例用户数据读取出错");
			return false;
		}
	}

	/**
	 * Copies each field as a string, so a missing key leaves that field null; "expired" counts as
	 * true only for the text "true", ignoring case, per Boolean.parseBoolean.
	 */
	private static UserInfo toUserInfo(Map<String, String> map)
	{
		UserInfo user = new UserInfo();
		user.setCustomerType(map.get("khlx"));
		user.setProductLevel(map.get("cpdj"));
		user.setPhone(map.get("dh"));
		user.setSubscriberId(map.get("tykh"));
		user.setPassword(map.get("mm"));
		user.setFwcp(map.get("fwcp"));
		user.setStartDate(map.get("ksrq"));
		user.setEndDate(map.get("jsrq"));
		user.setCustomerName(map.get("khxm"));
		user.setCustomerNo(map.get("khh"));
		user.setBranch(map.get("yyb"));
		user.setIdNumber(map.get("zjzh"));
		user.setIdType(map.get("zjlb"));
		user.setIdCode(map.get("zjbh"));
		user.setMobile(map.get("sj"));
		user.setEmail(map.get("email"));
		user.setGender(map.get("xb"));
		user.setZip(map.get("zc"));
		user.setFl(map.get("fl"));
		user.setState(map.get("state"));
		user.setExpired(Boolean.parseBoolean(map.get("expired")));
		return user;
	}

	public static void setClassTypes(ClassType[] types)
	{
		classTypes = types;
	}

	/**
	 * Static accessors used by the inner tasks and mainHandler to reach this instance's handlers.
	 */
	public static Handler getCallbackHandler(XinanUserInfoManager manager)
	{
		return manager.callbackHandler;
	}

	public static Handler getMainHandler(XinanUserInfoManager manager)
	{
		return manager.mainHandler;
	}

	public static String getSessionInfo()
	{
		return sessionInfo;
	}

	public static String setSessionInfo(String info)
	{
		sessionInfo = info;
		return info;
	}

	/**
	 * Concatenates the string form of part; callers put the '&' separator inside part.
	 */
	public static String appendSessionInfo(Object part)
	{
		sessionInfo = sessionInfo + part;
		return sessionInfo;
	}

	public static UserInfo getPrimaryUser()
	{
		return primaryUser;
	}

	public static UserInfo getSecondaryUser()
	{
		return secondaryUser;
	}

	/**
	 * Sets cancelled on the given manager and returns the value set.
	 */
	public static boolean setCancelledFlag(XinanUserInfoManager manager, boolean value)
	{
		manager.cancelled = value;
		return value;
	}

	// 取用户等级中最高的一级
	public static String getComputedLevel(XinanUserInfoManager manager)
	{
		// The level comes back as text and is sent as the id parameter of the product request.
		return manager.computeMaxLevel();
	}

	private void saveUserInfo()
	{
		if (this.appContext != null)
		{
			OutputStream out = null;
			try
			{
				// MODE_PRIVATE replaces earlier content, and the array written below has length
				// zero, so after a successful call readSavedInfo finds no bytes and returns null.
				out = this.appContext.openFileOutput("sample_user_info.dat", Context.MODE_PRIVATE);
			}
			catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
			}
			if (out == null)
			{
				return;
			}
			try
			{
				byte[] bytes = "".getBytes();
				cipher.crypt(bytes, 0, bytes.length, true);
				out.write(bytes);
			}
			catch (IOException ex)
			{
				Logger.logError("XNUserInfoManager", "IOException when saveUserInfo");
			}
			finally
			{
				try
				{
					out.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
	}

	private String computeMaxLevel()
	{
		// Goes through the lazy getters, so a null user first triggers loadSavedSession.
		UserInfo secondaryUser = getInstance().getSecondaryUserInfo();
		UserInfo primaryUser = getInstance().getPrimaryUserInfo();
		StringBuilder sb = new StringBuilder();
		try
		{
			// A missing secondary or an expired or missing primary counts as 0 and the larger
			// value wins: secondary "3" with primary "5" gives "5", with the primary expired it
			// gives "3"; a missing or non-integer level makes the result "0".
			int _Sec = secondaryUser != null ? Integer.valueOf(secondaryUser.getLevel()) : 0;
			int _Prim = primaryUser != null && !primaryUser.isExpired() ? Integer.valueOf(primaryUser.getLevel()) : 0;
			int level = _Sec < _Prim ? _Prim : _Sec;
			sb.append(level);
		}
		catch (NumberFormatException ex)
		{
			sb.append(0);
		}
		return sb.toString();
	}

	/**
	 * Synchronized so two threads calling at once still build a single instance.
	 */
	public synchronized static XinanUserInfoManager getInstance()
	{
		if ((instance == null))
		{
			instance = new XinanUserInfoManager();
		}
		return instance;
	}

	private String readSavedInfo()
	{
		// Returns null when no context is set, the file is missing or empty, or reading fails.
		String resultText = null;
		if (appContext != null)
		{
			InputStream in = null;
			try
			{
				in = appContext.openFileInput("sample_user_info.dat");
			}
			catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
			}
			if (in == null)
			{
				return null;
			}
			try
			{
				int length = in.available();
				if (length <= 0)
				{
					return null;
				}
				// The buffer is sized from available(), filled by one read and decrypted in place
				// before decoding with the default charset.
				byte[] buffer = new byte[length];
				in.read(buffer);
				cipher.crypt(buffer, 0, length, false);
				String content = new String(buffer);
				return content;
			}
			catch (IOException ex)
			{
				Logger.logError(TAG, "IOException when getSavedInfo");
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		return resultText;
	}

	public static ClassType[] getClassTypes()
	{
		return classTypes;
	}

	private boolean hasQsid73()
	{
		// Reads the "qsid" string from the current activity's resources; only the value "73" lets
		// logoutIfUser log out.
		ResourceStringResolver uiManager = new ResourceStringResolver(MiddlewareProxy.getUiManager().getActivity());
		return "73".equals(uiManager.getString("qsid"));
	}

	public void login(String account, Handler callbackHandler)
	{
		// The progress dialog is requested on the calling thread before LoginTask is queued.
		this.setAccount(account);
		this.callbackHandler = callbackHandler;
		this.loginType = LoginType.USER;
		ThreadPool.getExecutor().execute(wrapWithProgress(new LoginTask()));
	}

	public void loginWithContext(String account, Handler callbackHandler, Context context)
	{
		// Sets the context first so the session file can be read and written during this login.
		setContext(context);
		login(account, callbackHandler);
	}

	public void setContext(Context context)
	{
		this.appContext = context;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public void setProductInfo(ProductInfo productInfo)
	{
		this.productInfo = productInfo;
	}

	public void setSourceTag(String sourceTag)
	{
		this.sourceTag = sourceTag;
	}

	public Runnable wrapWithProgress(Runnable task)
	{
		// The task comes back unchanged. The dialog is requested only while uiIdle is true, so the
		// chained UserDetailTask and ProductLoadTask reuse the one opened by login; after a
		// NullPointerException during display uiIdle still becomes false.
		if (uiIdle)
		{
			try
			{
				if (uiManager == null)
				{
					uiManager = MiddlewareProxy.getUiManager();
				}
				if (uiManager != null)
				{
					uiManager.showProgressDialog(this, XinanConfig.waitingDialogTitle, XinanConfig.waitingDialogNotice);
				}
			}
			catch (NullPointerException ex)
			{
				ex.printStackTrace();
			}
			uiIdle = false;
		}
		return task;
	}

	public void logoutIfUser()
	{
		// Logs out only when the resource check passes and the current login type is USER.
		if (hasQsid73())
		{
			XinanUserInfoManager manager = getInstance();
			if (manager != null && LoginType.USER.equals(manager.getLoginType()))
			{
				manager.logout();
			}
		}
	}

	public void reloginIfNeeded()
	{
		if (secondaryUser != null && account != null && !"".equals(this.account))
		{
			// Repeats the login with no callback handler, so the data is refreshed but no result
			// reaches a caller.
			login(this.account, null);
		}
	}

	public void logout()
	{
		// Assigns the static fields through this, so the cleared state is seen by every caller;
		// saveUserInfo then empties the session file.
		this.secondaryUser = null;
		this.primaryUser = null;
		this.productInfo = null;
		if (userStore == null)
		{
			this.userStore = ConfigManager.getInstance().getRuntimeDataManager();
		}
		if (userStore != null)
		{
			this.userStore.setLoggedIn(false);
		}
		this.loginType = null;
		this.classTypes = null;
		saveUserInfo();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}

	public void dismissProgress()
	{
		try
		{
			// notifyRefresh runs only if a dialog was requested; uiIdle is reset in every case so
			// the next login can request a new one.
			if (!uiIdle && uiManager != null)
			{
				uiManager.notifyRefresh();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		this.uiIdle = true;
	}

	public UserInfo getPrimaryUserInfo()
	{
		// A null field triggers a reload from the saved session, so this may do file I/O and still
		// return null.
		if (primaryUser == null)
		{
			loadSavedSession();
		}
		return primaryUser;
	}

	public String getAccount()
	{
		return account;
	}

	public LoginType getLoginType()
	{
		return loginType;
	}

	public ProductInfo getProductInfo()
	{
		// Like getPrimaryUserInfo, reloads from the saved session when the field is null.
		if (this.productInfo == null)
		{
			loadSavedSession();
		}
		return productInfo;
	}

	public String getSourceTag()
	{
		return sourceTag;
	}

	public UserInfo getSecondaryUserInfo()
	{
		// Like getPrimaryUserInfo, reloads from the saved session when the field is null.
		if (secondaryUser == null)
		{
			loadSavedSession();
		}
		return secondaryUser;
	}

	public UserInfo getActiveUser()
	{
		// Prefers the secondary user; unlike the getters it never reads the saved file, and it
		// returns null when neither user is set.
		UserInfo secondary = secondaryUser;
		UserInfo primary = primaryUser;

		if (secondary != null)
		{
			return secondary;
		}
		if (primary != null)
		{
			return primary;
		}
		return null;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public boolean isEmpty()
	{
		// Checks only the users held in memory, not the saved file.
		return secondaryUser == null && primaryUser == null;
	}

	/**
	 * First step: sends the account to the user-info service, parses the users and, on success,
	 * starts the session string with "1&" and the decrypted response.
	 */
	public class LoginTask implements Runnable
	{

		private LoginTask()
		{
		}

		@Override
		public void run()
		{
			String resultText = null;
			try
			{
				String response;
				// Obtained up front but sent only when parsing succeeds.
				Message msg = getMainHandler(XinanUserInfoManager.this).obtainMessage(WHAT_LOAD_USER);
				// Clears responses left from an earlier login so the session string holds only
				// this login's parts.
				setSessionInfo("");

				// Both parameters go through XinanConfig.encryptOrEmpty, and the reply is
				// decrypted before JSON parsing.
				String msgObject = HttpRequestBuilder.create(XinanConfig.userInfoUrl).setSslConfig(CustomCertConfig.INSTANCE)
						.addParam(KEY_USER_TYPE, XinanConfig.encryptOrEmpty("1"))
						.addParam(KEY_ID, XinanConfig.encryptOrEmpty(getAccount()))
						.requestString();
				response = XinanConfig.decryptResponse(msgObject);

				// 解析结果
				resultText = (String) JsonUtils.parseObject(response).get("result");
				// 解析用户信息
				Boolean flag = parseUsers(resultText);
				if (flag)
				{
					setSessionInfo("1&" + response);
					getMainHandler(XinanUserInfoManager.this).sendMessage(msg);
				}
				else
				{
					// resultText is read as an object: code "-1" forwards its "message" text, any
					// other code forwards the raw result; if resultText is not an object, the
					// catch below forwards it instead.
					String errorMessage = new JSONObject(resultText).optString("message");
					if ("-1".equals(new JSONObject(resultText).optString("code")))
					{
						getMainHandler(XinanUserInfoManager.this).sendMessage(getMainHandler(XinanUserInfoManager.this).obtainMessage(
								MSG_LOGIN_ERROR, errorMessage));
					}
					else
					{
						getMainHandler(XinanUserInfoManager.this).sendMessage(getMainHandler(XinanUserInfoManager.this).obtainMessage(
								MSG_LOGIN_ERROR, resultText));
					}
				}
			}
			catch (Exception ex)
			{
				// resultText is still null if the request or first parse failed; mainHandler then
				// substitutes its default message.
				ex.printStackTrace();
				getMainHandler(XinanUserInfoManager.this).sendMessage(getMainHandler(XinanUserInfoManager.this).obtainMessage(
						MSG_LOGIN_ERROR, resultText));
				return;
			}
		}

	}

	/**
	 * Third step: requests products for the users' highest level and, on success, appends the
	 * fourth part and sends WHAT_LOAD_DONE.
	 */
	public class ProductLoadTask implements Runnable
	{

		private ProductLoadTask()
		{
		}

		@Override
		public void run()
		{

			String resultText = null;
			try
			{

				String requestUrl = XinanConfig.fwcpUrl;
				String response = HttpRequestBuilder.create(requestUrl).setSslConfig(CustomCertConfig.INSTANCE)
						.addParam("id", getComputedLevel(XinanUserInfoManager.this))
						.requestString();
				resultText = (String) JsonUtils.parseObject(response).get("result");

				boolean contentValid = parseProducts(resultText);
				// An empty list "[]" also counts as success: parseProducts returns false for it
				// and keeps the old productInfo, but the response is still appended so the session
				// keeps four parts.
				if (contentValid || "[]".equals(resultText))
				{
					// A char plus a String concatenates, giving "&" followed by the response.
					appendSessionInfo('&' + response);
					getMainHandler(XinanUserInfoManager.this).sendEmptyMessage(WHAT_LOAD_DONE);
				}
				else
				{
					getMainHandler(XinanUserInfoManager.this).sendMessage(getMainHandler(XinanUserInfoManager.this).obtainMessage(
							MSG_LOGIN_ERROR, resultText));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				getMainHandler(XinanUserInfoManager.this).sendMessage(getMainHandler(XinanUserInfoManager.this).obtainMessage(
						MSG_LOGIN_ERROR, resultText));
				return;
			}
		}

	}

	/**
	 * Second step: fetches branch details for the active user, runs a search whose total count
	 * sets cancelled, and sends WHAT_LOAD_PRODUCT.
	 */
	public class UserDetailTask implements Runnable
	{

		private UserDetailTask()
		{
		}

		@Override
		public void run()
		{
			String resultText = null;
			try
			{
				String requestUrl = XinanConfig.yybInfoUrl;
				// A user is set here because LoginTask only continues when parseUsers saw a
				// non-empty list, and every entry fills a slot.
				String response = HttpRequestBuilder.create(requestUrl).setSslConfig(CustomCertConfig.INSTANCE)
						.addParam("id", getActiveUser().getAccountId())
						.requestString();
				resultText = (String) JsonUtils.parseObject(response).get("result");
				List<Map<String, String>> list = JsonUtils.parseList(resultText);
				String name = "";
				String telephone = "";
				if (list != null && list.size() == 1)
				{
					Map<String, String> map = list.get(0);
					name = map.get("name");
					telephone = map.get("telphone");
				}
				if (getPrimaryUser() != null)
				{
					getPrimaryUser().setName(name);
					getPrimaryUser().setTelephone(telephone);
				}
				if (getSecondaryUser() != null)
				{
					getSecondaryUser().setName(name);
					getSecondaryUser().setTelephone(telephone);
				}
				// Appends the branch response as the third part, after "1&" and the user response.
				setSessionInfo(getSessionInfo() + "&" + response);

				ZixunDetail query = new ZixunDetail("1009,1008,1010,1011", "1", "1", "1", ZixunConfig.getQueryValue());
				// 获取请求参数
				AppHttpRequest req = (AppHttpRequest) HttpRequestBuilder.create(XinanConfig.searchUrl).setSslConfig(CustomCertConfig.INSTANCE);
				UserInfo u = XinanUserInfoManager.getInstance().getActiveUser();
				String searchResp = req.setQueryString(query.buildQueryParams())
						.putIf(u != null, "dictsale", u.getAccountId())
						.requestString();
				// cancelled becomes true when the search reports at least one result and false for
				// zero.
				int totalCount = new JSONObject(searchResp).getInt("totalCount");
				setCancelledFlag(XinanUserInfoManager.this, totalCount > 0);
				getMainHandler(XinanUserInfoManager.this).sendEmptyMessage(WHAT_LOAD_PRODUCT);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				getMainHandler(XinanUserInfoManager.this).sendMessage(getMainHandler(XinanUserInfoManager.this).obtainMessage(
						MSG_LOGIN_ERROR, resultText));
				return;
			}
		}

	}

	/**
	 * Bound to the main looper, so task chaining, dialog dismissal and callbacks all run on the
	 * main thread whichever pool thread sent the message.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				case WHAT_LOAD_USER:
					ScheduledThreadPoolExecutor pool = ThreadPool.getExecutor();
					// uiIdle is already false here, so no second dialog is requested.
					Runnable task = wrapWithProgress(new UserDetailTask());
					pool.execute(task);
					break;
				case WHAT_LOAD_DONE:
					// The chain has finished: the dialog is closed and success is reported only if
					// a caller handler exists.
					dismissProgress();
					if (getCallbackHandler(XinanUserInfoManager.this) != null)
					{
						getCallbackHandler(XinanUserInfoManager.this).sendEmptyMessage(MSG_LOGIN_OK);
					}
					break;
				case WHAT_LOAD_PRODUCT:
					ScheduledThreadPoolExecutor pool2 = ThreadPool.getExecutor();
					Runnable task2 = wrapWithProgress(new ProductLoadTask());
					pool2.execute(task2);
					break;
				case MSG_LOGIN_ERROR:
					dismissProgress();
					String msg = (String) message.obj;
					// A null or empty reason is replaced with default text before the reason is
					// passed on to the caller's handler under the same code.
					if (msg == null || "".equals(msg))
					{
						message.obj = "连接失败";
					}
					if (getCallbackHandler(XinanUserInfoManager.this) != null)
					{
						getCallbackHandler(XinanUserInfoManager.this).sendMessage(
								getCallbackHandler(XinanUserInfoManager.this).obtainMessage(MSG_LOGIN_ERROR, message.obj));
					}
					break;
				default:
					break;
			}
		}
	};

}
