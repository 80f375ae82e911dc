/*
 * Hosts an embedded ZnkfView as a full-screen page without a title bar, filling its EntranceInfo
 * after inflation and re-applying it when runtime params arrive. Requests from the view's html
 * pages come back through listeners: jump urls go to HxURLIntent, data requests go to
 * handleClientData, and a status-bar callback makes the window translucent. An account request
 * made before login keeps its DataCall in dataCallback and opens the login frame with
 * clientCallback. A login success then posts a message to the main-thread handler, which answers
 * the kept call. onRemove destroys the view, drops the entrance and callback, and unregisters the
 * share object.
 */
package com.evtanix.android.component.znkf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.componentbase.ServiceFactory;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.znkflib.EntranceInfo;
import com.evtanix.znkflib.IClientCallBack;
import com.evtanix.znkflib.IGoBackListener;
import com.evtanix.znkflib.component.ZnkfView;

import java.io.File;
import java.util.Random;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigurableAesCipher;
import unnamed.AmLog;
import unnamed.ClientCallbackHost;
import unnamed.BaseComponentContainer;
import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.RuntimeDataManager;
import unnamed.SelfStockInfo;
import unnamed.TradePageIds;
import unnamed.ShareConstants;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.TitleStruct;

public class ZnkfViewPage extends RelativeLayout implements PageComponent, BaseComponentContainer, IGoBackListener {

	private static final String FUNC_CODE_KEY = "func_code";

	private static final String TYPE_KEY = "type";

	private static final String DATA_KEY = "data";

	private static final String URL_KEY = "url";

	private static final String TITLE_KEY = "title";

	private static final String DESC_KEY = "desc";

	private static final String THUMB_KEY = "thumb";

	private static final String IMAGE_KEY = "image";

	private static final String WEBPAGE_TYPE = "webpage";

	private static final String IMAGE_TYPE = "image";

	/**
	 * 0为朋友会话,1为朋友圈
	 */
	private static final int SHARE_SCENE_SESSION = 0;

	private static final int SHARE_SCENE_TIMELINE = 1;

	private static final String SHARE_IMAGE_CACHE_NAME = "znkf_share_img";

	private static final int SHARE_SCENE_DEFAULT = SHARE_SCENE_TIMELINE;

	private static final String FUNC_CODE_LOGIN = "1001";
	private static final String FUNC_CODE_SELF_STOCK = "1002";

	/**
	 * Resolved once, when the class initializes, from the application instance's resources, so the
	 * application must already exist by then; onPageFinishInflate passes it to initEntrance.
	 */
	private static final String HOMEPAGE_ENTRANCE_ID = HexinApplication.getInstance().getResources().getString(R.string.znkf_entrance_homepage);

	private ZnkfView znkfView;
	/**
	 * znkf sdk中数据入口
	 */
	private EntranceInfo entranceInfo;
	private IClientCallBack.DataCall dataCallback;
	/**
	 * Set by clientCallback.onSuccess and cleared when the handler runs, so repeated successes
	 * before the handler runs post only one message.
	 */
	private boolean waitingLogin;

	/**
	 *	顶部状态栏是否设置为透明
	 */
	private boolean statusBarTranslucent = false;

	/**
	 * 处理更新用户信息的handler
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 登录完成后回调，通知客户端更新用户信息

				// If the login frame is still the current page when the reply is built, a
				// StockFunctionRequest with code 1 is executed first.
				if (MiddlewareProxy.getCurrentPageId() == TradePageIds.getLoginFrameId()) {
					StockFunctionRequest stockFunctionRequest2 = new StockFunctionRequest(1);
					MiddlewareProxy.executorAction(stockFunctionRequest2);
				}

				// Cleared before building, so a later login success can post again.
				waitingLogin = false;
				// Uses the kept dataCallback; if the account is still empty, buildEncryptedAccount
				// stores it again, reopens the login page and returns null, so nothing is sent
				// now.
				JSONObject object = buildEncryptedAccount(dataCallback);
				if (object != null) {
					dataCallback.call(object.toString()); // 发送结果
				}
			}
		}
	};

	public ZnkfViewPage(Context context) {
		super(context);
	}

	public ZnkfViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 *  去掉顶部的系统窗口边距
	 */
	@Override
	public boolean fitSystemWindows(Rect insets) {
		// Zeroing the top inset before calling super keeps the layout from padding its content
		// below the status bar, so content can draw under it once the bar is made translucent.
		insets.top = 0; // 设置顶部边距为0

		return super.fitSystemWindows(insets);
	}

	/**
	 * 获取页面标题配置的结构对象
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleBarVisible(false);
		return titleStruct;
	}

	@Override
	public void gobackAction() {
		// This is the IGoBackListener hook registered in initEntrance; a back request from the
		// view runs a StockFunctionRequest with code 0.
		StockFunctionRequest stockFunctionRequest = new StockFunctionRequest(0);
		MiddlewareProxy.executorAction(stockFunctionRequest);
	}

	/**
	 * 在页面进入后台时,调用此方法，隐藏软键盘
	 */
	@Override
	public void onBackground() {
		Activity activity = MiddlewareProxy.getCurrentActivity();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 在页面达到前台时,调用此方法，隐藏软键盘并使布局随软键盘调整大小，同时恢复状态栏透明设置
	 */
	@Override
	public void onForeground() {
		Activity activity = MiddlewareProxy.getCurrentActivity();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// statusBarTranslucent stays true once the view has asked for it, so translucency is
		// reapplied each time the page returns to the front.
		MiddlewareProxy.statusTranslucent(MiddlewareProxy.getCurrentActivity(), statusBarTranslucent);
	}

	@Override
	public void onPageFinishInflate() {
		// Order matters: znkfView must be found before initEntrance, which uses it without a null
		// check to register the entrance and listeners.
		findZnkfView(); // 查找ZnkfView
		// An empty configured url leaves the EntranceInfo url unset.
		initEntrance(HOMEPAGE_ENTRANCE_ID, getResources().getString(R.string.znkf_url)); // 初始化Znkf入口
		registerWxShare(); // 注册微信分享
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	@Override
	public int OnNotifyProcess(String path) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	/**
	 * 页面remove时,调用此方法．
	 */
	@Override
	public void onRemove() {
		// znkfView is null when no view with R.id.view_znkf was found.
		if(znkfView != null) {
			znkfView.onDestroy();
		}
		entranceInfo = null;
		dataCallback = null;
		// Clears the share callback from the ServiceFactory instance so it no longer refers to
		// this removed page.
		ServiceFactory.getInstance().setWxShareObject(null);
		MiddlewareProxy.resetStatusBarState();
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * container 界面进到后台时，调用此方法。
	 */
	@Override
	public void onComponentContainerBackground() {

	}

	/**
	 * container 界面进到前台时，调用此方法。
	 */
	@Override
	public void onComponentContainerForeground() {

	}

	/**
	 * container remove时，调用此方法．
	 */
	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
		// Type 19 is checked first, so a String payload of that type is taken as a url rather than
		// a question. An empty url keeps the current one but still re-applies the entrance. This
		// needs onPageFinishInflate to have run, because entranceInfo and znkfView are used
		// without null checks.
		if (param.getType() == 19) { // 传递过来的链接
			String url = (String) param.getData();

			if (!TextUtils.isEmpty(url)) {
				entranceInfo.setUrl(url);
			}
			znkfView.setEntranceInfo(entranceInfo);
		} else if (param.getData() instanceof Boolean) { // 手机摇一摇
			entranceInfo.setEntryByShake((Boolean) param.getData());
			znkfView.setEntranceInfo(entranceInfo);
		} else if (param.getData() instanceof String) { // 传递过来的问题文字
			entranceInfo.setQuestion((String) param.getData());
			znkfView.setEntranceInfo(entranceInfo);
		}
	}

	/**
	 * 组装请求参数：数据存放于一个JSONObject对象中，形如{account = "xxxx"}
	 * 对请求参数进行aes加密
	 */
	private JSONObject buildEncryptedAccount(IClientCallBack.DataCall dataCallback) {
		String accountOrigin = MiddlewareProxy.getCurrentAccount();
		if (TextUtils.isEmpty(accountOrigin)) { // 用户尚未登录
			// The field is set only on this path, so a later login success knows which call to
			// answer.
			this.dataCallback = dataCallback;
			openLoginPage(); // 打开登陆页，等待用户登录
			return null; // 从此处直接返回
		}

		JSONObject account = new JSONObject();

		// The cipher from getInstance gets its key, IV and transformation from string resources on
		// every call, before it encrypts.
		ConfigurableAesCipher aesCipher = ConfigurableAesCipher.getInstance(); // 获取加密对象
		aesCipher.setKey(getResources().getString(R.string.znkf_account_security_aeskey)); // 设置秘钥
		aesCipher.setIv(getResources().getString(R.string.znkf_account_security_aesiv)); // 设置向量
		aesCipher.setTransformation(getResources().getString(R.string.znkf_account_security_aes_type)); // 设置加密的方式
		try {
			String encryptedAccount = aesCipher.encrypt(accountOrigin); // 加密
			// The result has the single key "account" holding the encrypted text.
			account.put("account", encryptedAccount);
			// The round-trip decrypt only feeds the log line below, which records whether it
			// matches the plain account; it does not change the result.
			String decryptAccount = aesCipher.decrypt(encryptedAccount);

			AmLog.logInfo("ZnkfViewPage", "aes decrypt ok: " + accountOrigin.equals(decryptAccount));
		} catch (JSONException e) {
			e.printStackTrace();
			// A null result makes handleClientData send no reply.
			return null;
		}

		return account;
	}

	private void openLoginPage() {
		// The BridgeMessage carries clientCallback so the login frame reports success back here;
		// the "goback" extra is set to false.
		GotoFrameAction gotoGzcjFrameAction = new GotoFrameAction(1, TradePageIds.getLoginFrameId());
		gotoGzcjFrameAction.setRunningInUiThread(false);
		BridgeMessage bridgeMessage = new BridgeMessage(0, clientCallback);
		bridgeMessage.putExtra("goback", false);
		gotoGzcjFrameAction.setParam(bridgeMessage);
		MiddlewareProxy.executorAction(gotoGzcjFrameAction);
	}

	/**
	 * 获取客户端版本
	 */
	private String getVersion() {
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// A missing runtime data manager gives an empty version.
		String version = mRuntimeDataManager != null ? mRuntimeDataManager.getAppVersion() : "";
		// A leading "V" is stripped, for example "V10.2.1" becomes "10.2.1"; other values pass
		// through unchanged.
		if (version.startsWith("V")) {
			version = version.substring(1);
		}
		return version;
	}

	/**
	 * 初始化入口
	 *
	 * @param entranceId 入口id，不同入口id标识不同入口
	 * @param url 入口url，打开znkfView时为znkfView指定的链接
	 */
	private void initEntrance(String entranceId, String url) {
		// A fresh EntranceInfo replaces any earlier one; parseRuntimeParam later changes this same
		// object and hands it to the view again.
		entranceInfo = new EntranceInfo(); // 实例化EntranceInfo作为数据入口

		String user = MiddlewareProxy.getUserId(); // 获取用户id

		entranceInfo.setUser(user); // 为entranceInfo设置用户
		entranceInfo.setEntranceId(entranceId); // 为entranceInfo设置入口id
		entranceInfo.setVersion(getVersion()); // 为entranceInfo设置客户端版本

		if (!TextUtils.isEmpty(url)) {
			entranceInfo.setUrl(url);
		}
		znkfView.setEntranceInfo(entranceInfo); // 为znkfView设置entranceInfo
		znkfView.setGoBackListener(this);

		//znkf透明状态栏回调设置
		znkfView.setFitSystemWindowCallBack(() -> {
			setTranslucentStatus();
		});
		znkfView.setZnkfCallBackListener((context, s) -> {
			handleClientJump(context, s); // 处理sdk里面的html页面发起的js跳转请求
		});
		znkfView.setClientCallBackListener((context, s, dataCall) -> {
			handleClientData(context, s, dataCall); // 处理sdk里面的html页面发起的js请求
		});
	}

	/**
	 * 查找ZnkfView
	 */
	private void findZnkfView() {
		znkfView = (ZnkfView) findViewById(R.id.view_znkf);
	}

	private void registerWxShare() {
		ServiceFactory.getInstance().setWxShareObject((activity, data, scene) -> {
			shareToWeixin(activity, data, scene); // 客户端分享到微信的方法
		});
	}

	private void setTranslucentStatus() {
		// The flag is set before it is applied, so onForeground can reapply it later; onRemove
		// resets the status bar state.
		statusBarTranslucent = true;
		MiddlewareProxy.statusTranslucent(MiddlewareProxy.getCurrentActivity(), statusBarTranslucent);
	}

	/**
	 * 处理sdk页面发起的跳转请求
	 */
	private void handleClientJump(Context context, String url) {
		AmLog.logDebug("ZnkfViewPage", "clientjump = " + url);


		HxURLIntent intent = new HxURLIntent();
		// The page's context must be an Activity for this cast.
		Activity activity = (Activity) getContext();
		intent.urlLoading(null, url, null, null, activity, null, true, null);
	}

	/**
	 * 处理sdk页面发起的数据请求：1001获取加密后的帐户信息，1002随机获取一只自选股
	 */
	private void handleClientData(Context context, String s, IClientCallBack.DataCall dataCallback) {
		AmLog.logDebug("MyApplication", "clientDataCallBack = " + s);

		// Starts as an empty object, so an unknown func_code, an empty stock list or a malformed
		// request still gets "{}" as its reply.
		JSONObject data = new JSONObject();
		try {
			// A request that is not valid JSON throws JSONException here; it is caught below and
			// the empty object is still sent.
			JSONObject object = new JSONObject(s);
			String funcCode = object.optString(FUNC_CODE_KEY);
			if (FUNC_CODE_LOGIN.equals(funcCode)) {

				// Null when no account is logged in: the call is kept for the login flow and the
				// null check at the end sends no reply now.
				data = buildEncryptedAccount(dataCallback); // 调用帐户信息相关的方法

			} else if (FUNC_CODE_SELF_STOCK.equals(funcCode)) {

				Vector<SelfStockInfo> selfStockInfoList = MiddlewareProxy.getSelfStockInfoList();


				if (null != selfStockInfoList) {

					int size = selfStockInfoList.size();
					if (size > 0) {

						// Picks uniformly; for example, with 3 stocks nextInt(3) gives 0, 1 or 2.
						int index = new Random().nextInt(size);
						SelfStockInfo selfStockInfo = selfStockInfoList.get(index);

						String stockCode = selfStockInfo.getStockCode();

						String stockName = selfStockInfo.getStockName();

						String marketId = selfStockInfo.getMarketId();

						// A missing stock name is looked up from the code and the market id.
						if (TextUtils.isEmpty(stockName)) {
							stockName = MiddlewareProxy.getStockName(new StockItem(null, stockCode, marketId));
						}

						data.put("stockCode", stockCode);
						data.put("stockName", stockName);
						data.put("marketId", marketId);
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// data is null only on the account path; in every other case the call is answered at once.
		if (data != null) {
			dataCallback.call(data.toString()); // 发送结果
		}
	}

	/**
	 * 处理sdk页面发起的微信分享请求
	 */
	private void shareToWeixin(Activity activity, JSONObject data, int scene) {
		AmLog.logDebug("WxShare", "json data = " + data);
		// Scene 0 (session) maps to 1 and scene 1 (timeline) maps to 2; any other scene keeps 1,
		// and the value is passed to sharePic.
		int send2WhereTVideo = 1;
		if (scene == SHARE_SCENE_SESSION) {
			send2WhereTVideo = 1;
		} else if (scene == SHARE_SCENE_TIMELINE) {
			send2WhereTVideo = 2;
		}

		try {
			// The type is read from the outer object while the payload sits under "data"; a
			// request without "data" does nothing.
			if (data.has(DATA_KEY)) {
				JSONObject jsonObject = data.getJSONObject(DATA_KEY);
				String type = data.optString(TYPE_KEY);

				if (WEBPAGE_TYPE.equals(type)) {
					ShareHXDataModel model = new ShareHXDataModel();
					model.setShareType(ShareConstants.SHARE_TYPE_WEBPAGE);

				} else if (IMAGE_TYPE.equals(type)) {

					// The image must be stored in the JSON as a Bitmap object; if it is absent or
					// null, an alert is shown instead.
					if (jsonObject.has(IMAGE_KEY) && jsonObject.opt(IMAGE_KEY) != null) {
						Bitmap image = (Bitmap) jsonObject.opt(IMAGE_KEY);

						HexinUtils.saveImageToCache(
								image,
								SHARE_IMAGE_CACHE_NAME,
								getContext()); // 保存图片到缓存

						// The file with the same name is checked in the cache directory; the image
						// is shared only if the file exists, and otherwise nothing happens.
						File shareImage = new File(getContext().getCacheDir(),
								SHARE_IMAGE_CACHE_NAME); // 查询缓存文件夹
						if (shareImage.exists()) { // 如果缓存成功，则分享出去

							ShareHXDataModel model = new ShareHXDataModel();
							model.setImagePath(shareImage.getPath());

							model.setShareType(ShareConstants.SHARE_TYPE_IMAGE);
							new WeiXinShare(getContext()).sharePic(model, send2WhereTVideo);
						}

					} else { // 如果获取不到图片对象，则提示出错
						showAlert("图片数据异常！");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param msg 展示提示信息
	 */
	private void showAlert(String msg) {
		final Dialog dialog = DialogFactory.createTipDialog(
				getContext(),
				"提示", // 提示标题
				msg, // 提示信息
				"确定"); // 提示确定按钮显示的文字
		// The tip dialog's OK button only dismisses it.
		dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * openLoginPage hands this to the login frame; only onSuccess acts.
	 */
	public ClientCallbackHost.Callback clientCallback = new ClientCallbackHost.Callback() {
		@Override
		public void handleReceiveData(ResponseData responseData, TradeLoginForm bridgeMessage) {
		}

		@Override
		public void onSuccess(String entryId, String dataUr, TradeLoginForm bridgeMessage) {
			// Acts only when a data request is waiting for login and no reply has been queued yet.
			if (dataCallback != null && !waitingLogin) {

				MiddlewareProxy.setH5CallWtLogin(true);

				waitingLogin = true;
				// The message with what 1 goes to the main-looper handler, so the reply is built
				// on the main thread whichever thread reports success.
				if (handler != null) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void onFailure(String entryId, String dataUr, TradeLoginForm bridgeMessage) {
		}
	};

}
