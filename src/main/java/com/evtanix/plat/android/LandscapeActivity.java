/*
 * Hosts landscape pages for a stock inside an inflated landscape layout, with a RuntimeUiManager
 * deciding which page is shown. Pages send UI work such as content views, toasts, dialogs,
 * orientation and brightness to MessageHandler as numbered messages. onCreate checks that the
 * session is initialized, then reads the stock extras, builds the handler and the page manager,
 * and opens frame 2828. When the device turns to portrait, or resumes in portrait,
 * changeToPortraitFor maps the current frame to a portrait frame and restarts Hexin with those
 * ids. The restoreOrientation flag lets the one portrait change that this class requests itself
 * pass without starting a second switch.
 */
package com.evtanix.plat.android;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.view.HexinLandBaseLayout;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ToastUtil;
import unnamed.PushService;
import unnamed.SubStateMessage;
import unnamed.OrientationJumpHandler;
import unnamed.AbstractUIManager;
import unnamed.RuntimeUiManager;
import unnamed.MainUiManager;
import unnamed.RuntimeDataManager;
import unnamed.PageController;
import unnamed.StatisticsUtil;
import unnamed.UserBehavior;
import unnamed.DialogHolder;
import unnamed.CrashHandler;
import unnamed.ActivityCallbacks;
import unnamed.CommunicationBridge;
import unnamed.SessionController;
import unnamed.Page;
import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Implements ActivityCallbacks so the page manager can report controller changes through
 * onControllerChanged and ask for page dialogs through showPageDialog.
 */
public class LandscapeActivity extends ParentActivity implements ActivityCallbacks {
	private final static String TAG = "LandscapeActivity";
	/**
	 * Never changed in this class; it is passed unchanged to pageManager.onOptionsItemSelected.
	 */
	private int menuFlag = 0;
	public HexinLandBaseLayout landLayout;
	public RuntimeUiManager pageManager;
	private Handler handler;
	/**
	 * Read from the launch extra "landscapeFrameId" and otherwise left at 0; onResume uses it to
	 * decide whether the orientation is locked to landscape.
	 */
	private int landscapeFrameId = 0;
	private String stockCode;
	private String stockName;
	private String stockMarket;
	/**
	 * switchToPortrait sets this to false before requesting portrait, so onConfigurationChanged
	 * swallows the resulting portrait change once and resets it to true, instead of calling
	 * changeToPortrait again.
	 */
	private boolean restoreOrientation = true;//是否需要恢复设置,初始为true,需要恢复

	public static void showContentView(LandscapeActivity activity,ViewGroup view) {
		activity.applyContentView(view);
	}

	private void applyContentView(ViewGroup view) {
		setContentView(view);
	}

	/**
	 * Used when the session is not initialized in onCreate or onResume, so no later setup runs
	 * against it. FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, so the
	 * timer and session state updated there are left alone.
	 */
	private void returnToLogo() {
		Intent intent = new Intent(this, AndroidLogoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Created in initPageManager on the thread running onCreate and handed to the page manager.
	 * msg.what selects the action, and msg.obj or msg.getData() carries its payload.
	 */
	public class MessageHandler extends Handler {
		/**
		 * Shared by codes 13, 14 and 15, so a single progress dialog is tracked at a time.
		 */
		public ProgressDialog progressDialog = null;

		private MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// show a page view and give it focus
				final ViewGroup view = (ViewGroup) msg.obj;
				showContentView(LandscapeActivity.this,view);
				view.requestFocus();
				break;
			case 8: {
				// go to another frame
				GotoFrameAction info = (GotoFrameAction) msg.obj;
				pageManager.dispatchRequest(info);
			}
				break;
			case 2:
				// toast message
				String message = ((Bundle) msg.obj).getString("toastBody");
				if (message != null && !message.equals("")) {
					// A missing or empty "toastBody" shows nothing.
					ToastUtil.makeText(LandscapeActivity.this, message, 4000, 0).show();
				}
				break;
			case 13: {
				// show progress dialog
				DialogInterface.OnCancelListener listener = null;
				// A new dialog is built only when none is showing. If one is already up, listener
				// stays null and the visible dialog keeps its text and cancel listener, so a
				// second 13 in a row changes nothing.
				if (progressDialog == null || !progressDialog.isShowing()) {
					listener = (DialogInterface.OnCancelListener) msg.obj;
					Bundle bundle = msg.getData();
					msg.getData();
					String body = bundle.getString("progressDialigBody");
					String titile = bundle.getString("progressDialigTitle");
					// Indeterminate and cancelable, so the user can cancel it, which fires the
					// listener set below.
					progressDialog = ProgressDialog.show(LandscapeActivity.this, titile, body, true, true);
				}
				if (listener != null) {
					progressDialog.setOnCancelListener(listener);
				}
			}
				break;
			case 14:
				// dismiss progress dialog
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 15:
				// cancel progress dialog
				if (progressDialog != null && progressDialog.isShowing()) {
					// Unlike code 14's dismiss, cancel also runs the OnCancelListener attached by
					// code 13.
					progressDialog.cancel();
				}
				break;
			case 16: {
				// replace the content view
				ViewGroup content = (ViewGroup) msg.obj;
				LandscapeActivity.this.setContentView(content);
				break;
			}
			case 6:
				// show a prepared dialog
				Dialog dialog = (Dialog) msg.obj;
				dialog.show();
				break;
			case 5: {
				// show a managed dialog by id
				int dialogId = ((Integer) msg.obj).intValue();
				showDialog(dialogId);
			}
				break;
			case 11: {
				// change requested orientation
				Bundle bd = msg.getData();
				// A missing key reads as 0, which is SCREEN_ORIENTATION_LANDSCAPE.
				int oriention = bd.getInt("screenOrientation");
				setRequestedOrientation(oriention);
				break;
			}
			case 23: {
				// apply the saved screen brightness
				SharedPreferences settings = getSharedPreferences("electric_setting.dat", MODE_PRIVATE);
				if (settings != null) {
					// -1 means no brightness was saved. A stored value on a 0–255 scale becomes
					// the window's 0–1 fraction, so 128 gives about 0.502.
					int brighten = settings.getInt("brighten", -1);
					if (brighten != -1) {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						float fbrighten = brighten;
						lp.screenBrightness = fbrighten / 255.0f;
						getWindow().setAttributes(lp);
					}
				}
				break;
			}
			default:
				break;
			}

		}
	}

	public RuntimeUiManager getPageManager() {
		return pageManager;
	}

	/**
	 * Packs the ids into extras and gives the application the runtime parameters of the landscape
	 * page. It drops queued handler messages so none run on the finishing activity, then requests
	 * portrait and restarts Hexin with CLEAR_TOP.
	 */
	public void switchToPortrait(int landPageId, int portraitPageId, int landscapeBackType, int landscapePushdbid) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("portraitFrameId", portraitPageId);
		extras.putInt("landscapeBackType", landscapeBackType);
		extras.putInt("landscapePushdbid", landscapePushdbid);

		HexinApplication application = (HexinApplication) this.getApplicationContext();
		application.setTradeInfo(pageManager == null ? null : pageManager.getFrameRuntimeParam(landPageId));
		extras.putInt("requestCode", 1);
		intent.putExtras(extras);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// The back-from-landscape flag is set only when Hexin's current page is frame 2829.
		if (MiddlewareProxy.getmRuntimeDataManager() != null && isFramePageActive()) {
			MiddlewareProxy.getmRuntimeDataManager().setBackFromLandscape(true);
		}
		intent.setClass(LandscapeActivity.this, Hexin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.restoreOrientation = false;//切换到竖屏前置为false
		// This request causes the portrait configuration change that the false flag above makes
		// onConfigurationChanged ignore.
		LandscapeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		startActivity(intent);
		finish();
	}

	/**
	 * The two checks are independent, so a controller that is both a DialogHolder and a Page first
	 * has its dialog dismissed and then gets onRemove.
	 */
	public void releaseCurrentPage() {
		if (pageManager == null) {
			return;
		}
		PageController page = pageManager.getController();
		if (page instanceof DialogHolder) {
			DialogHolder holder = (DialogHolder) page;
			holder.dismissDialog();
		}
		if (page instanceof Page) {
			Page frame = (Page) page;
			frame.onRemove();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		UserBehavior userBh = MiddlewareProxy.getUserBehaviorInstance();
		// The behavior tag is recorded on every configuration change, before any decision about
		// switching.
		if (uiManager != null && uiManager.getCurrentPage() != null) {
			if (userBh != null) {
				userBh.recordPage(uiManager.getCurrentPage().getBehaviorTag());
			}
		}
		if (uiManager instanceof RuntimeUiManager) {
			PageController page = uiManager.getCurrentPage();
			// While the current page is frame 2828, the first page opened by openInitialPage,
			// rotation never leaves this activity.
			if (page != null && page.getFrameId() == 2828) {
				return;
			}
		}

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if(this.restoreOrientation == false){
				this.restoreOrientation = true;
				return;
			}
			// Back type 0 with no push id (-1 via changeToPortrait).
			this.changeToPortrait(0);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Returning here happens before handler and pageManager exist, which is why onDestroy
		// checks both for null.
		if (!((CommunicationBridge) SessionController.getInstance()).isInitialized()) {
			returnToLogo();
			return;
		}

		if (Build.VERSION.SDK_INT >= 14) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else {
			// requestWindowFeature must run before any content view is set, which holds here since
			// nothing is set yet in onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Without extras these fields stay 0 or null, and openInitialPage builds its
				// StockItem from them as they are.
				landscapeFrameId = bundle.getInt("landscapeFrameId");
				stockCode = bundle.getString("stockCode");
				stockName = bundle.getString("stockName");
				stockMarket = bundle.getString("stockMarket");
			}
		}

		LayoutInflater inflater = getLayoutInflater();
		landLayout = (HexinLandBaseLayout) inflater.inflate(R.layout.hexin_landlayout_frame, null);
		// Must run before the next line, because setupLandPage creates the handler that receives
		// message 23.
		setupLandPage();
		handler.sendEmptyMessage(23);
		CrashHandler.register(this);
	}

	/**
	 * THREE_STAGE : OnDestroy
	 */
	@Override
	public void onDestroy() {
		// Queued messages are removed first so none reach the page manager after it is destroyed
		// and nulled below.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (pageManager != null) {
			pageManager.destroy();
			pageManager = null;
		}
		if (landLayout != null) {
			landLayout.removeAllViews();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StatisticsUtil.recordKey(4);
			// Back is consumed here and handled by the page manager, so the default finish never
			// happens. Menu and search are only counted and then passed on.
			pageManager.release();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			StatisticsUtil.recordKey(5);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			StatisticsUtil.recordKey(3);
		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (MiddlewareProxy.getUserBehaviorInstance() != null) {
			MiddlewareProxy.getUserBehaviorInstance().recordMenuItem(item.getItemId());
		}
		pageManager.onOptionsItemSelected(menuFlag, item);
		// Always reports the item as handled once the page manager has seen it.
		return true;
	}

	/**
	 * THREE_STAGE : onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume: the push context is cleared here and set again there, and real-time
		// data stops while paused.
		PushService.getInstance().clearContext();
		pageManager.onPause();
		MiddlewareProxy.requestStopRealTimeData();
	}

	/**
	 * THREE_STAGE : onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!((CommunicationBridge) SessionController.getInstance()).isInitialized()) {
			returnToLogo();
			return;
		}
		// Landscape-only frames lock to sensor landscape, so turning the device cannot reach the
		// portrait path; other frames follow the user's rotation.
		if (OrientationJumpHandler.isLandscapeOnlyId(this.landscapeFrameId)) {
			LandscapeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			LandscapeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		// Points the session bridge's UI manager at this activity's page manager on every resume.
		registerPageManager();
		PushService.getInstance().setContext(this);
		int screenOrientation = getResources().getConfiguration().orientation;
		// Resuming in portrait leaves for Hexin at once; resuming in landscape refreshes the page
		// with null data.
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageManager.onDataReceived(null);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			changeToPortrait(0);
		}

	}

	/**
	 * Implement method in "ActivityCallbacks"
	 */
	@Override
	public void onControllerChanged(PageController page, int flag) {
		// A null page is ignored. Otherwise the page's view replaces whatever landLayout held, and
		// landLayout becomes the content view.
		if (page != null) {
			attachPageView(page);
			this.setContentView(landLayout);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PushService.getInstance().clearContext();
	}

	private void registerPageManager() {
		CommunicationBridge commu = (CommunicationBridge) SessionController.getInstance();
		commu.setUiManager(pageManager);
	}

	@Override
	public void onStart() {
		AmLog.logDebug(TAG, "LandScapeActivity -> onStart ->  ");
		// The session state, WeiTuo session and background flag are updated before super.onStart.
		// onStop sets the background flag back to true, and onUserLeaveHint sets the session state
		// to true.
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.updateSessionState(false);
		}
		((HexinApplication) getApplication()).closeWeiTuoSession();
		RuntimeDataManager dataMgr = MiddlewareProxy.getmRuntimeDataManager();
		if (dataMgr != null) {
			dataMgr.setInBackground(Boolean.FALSE);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		RuntimeDataManager dataMgr = MiddlewareProxy.getmRuntimeDataManager();
		if (dataMgr != null) {
			dataMgr.setInBackground(Boolean.TRUE);
		}
		super.onStop();
	}

	@Override
	public void onUserLeaveHint() {
		((HexinApplication) getApplication()).restartWeiTuoTimer();
		AmLog.logDebug(TAG, "Hexin -> onUserLeaveHint==================");
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.updateSessionState(true);
		}
		super.onUserLeaveHint();
	}

	private void setupLandPage() {
		initPageManager();
		openInitialPage();
	}

	/**
	 * Only one page view is kept, filling the layout. If the view or the layout is null, the
	 * previous view stays.
	 */
	private void attachPageView(PageController page) {
		View view = page.getView();
		if (view != null && landLayout != null) {
			landLayout.removeAllViews();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			landLayout.addView(view, params);
		}

	}

	private void initPageManager() {
		// The handler must exist before the manager, which keeps it, and onStatusChanged(this)
		// registers this activity for its callbacks.
		handler = new MessageHandler();
		pageManager = new RuntimeUiManager(this, handler);
		pageManager.onStatusChanged(this);
	}

	/**
	 * The first page is always frame 2828, opened with the launch intent's stock, as the portrait
	 * pages hand a stock on, and its other extras as the message's extras.
	 */
	private void openInitialPage() {
		if (pageManager == null) {
			initPageManager();
		}
		registerPageManager();
		Bundle bundle = getIntent().getExtras();
		// Every launch extra, including the stock keys and landscapeFrameId, is copied onto the
		// message.
		SubStateMessage info = new SubStateMessage(1, new StockItem(stockName, stockCode, stockMarket));
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				info.putExtra(key, bundle.get(key));
			}
		}
		int firstPageId = 2828;
		pageManager.gotoPage(info, firstPageId);
	}

	public void changeToPortrait(int backType) {
		changeToPortraitFor(backType, -1);
	}

	/**
	 * The frame id comes from the current page, or from the inner frame of a
	 * LandScapeCurvePageContainer. The mapping returns 0 when there is no portrait frame; a
	 * special id then maps to itself, and any other id keeps the activity in landscape.
	 */
	public void changeToPortraitFor(int backType, int pushDbId) {
		PageController page = pageManager.getCurrentPage();
		if (page == null) {
			return;
		}
		int landPageId = page.getFrameId();

		View view = page.getView();
		if (view != null && view instanceof LandScapeCurvePageContainer) {
			LandScapeCurvePageContainer container = (LandScapeCurvePageContainer) view;
			landPageId = container.getCurFrameid();
		}

		int portraitPageId = OrientationJumpHandler.mapPageId(landPageId, Configuration.ORIENTATION_PORTRAIT);
		String str = "LandscapeActivity onChangeToPortrait landPageId=" + landPageId + ",portraitPageId=" + portraitPageId;
		AmLog.logVerbose("sendlog", str);

		if (portraitPageId == 0 && OrientationJumpHandler.isSpecialId(landPageId)) {
			portraitPageId = landPageId;
		}

		if (0 != portraitPageId) {
			// The session's listeners are cleared only when the activity leaves for portrait;
			// staying in landscape keeps them.
			SessionController.getInstance().clearListeners();
			// Dialogs are dismissed and the page removed before this activity finishes in
			// switchToPortrait.
			releaseCurrentPage();
			switchToPortrait(landPageId, portraitPageId, backType, pushDbId);
		}

	}

	@Override
	public boolean isSetStatusTranslucent() {
		return false;
	}

	@Override
	public void showPageDialog(PageController page) {
		final PageController temp = page;
		// Posted so the dialog is shown on the handler's thread; the page must be a DialogHolder
		// for the cast to succeed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				((DialogHolder) temp).getDialog().show();
			}
		});
	}
	
	/**
	 * Reads Hexin's static page manager; true only when its current page is frame 2829, and false
	 * when the manager or its page is null.
	 */
	private boolean isFramePageActive(){
		MainUiManager manager = Hexin.pageManager;
		if(manager == null){
			return false;
		}
		PageController page = manager.getCurrentPage();
		if(page == null){
			return false;
		}
		return 2829 == page.getFrameId();
	}

}
