/*
 * Implements a settings page built from an inflated layout. onFinishInflate hides every row listed
 * in RESOURCE_SYSTEM_CONFIG, wires their clicks, and loads spinners and switches from
 * SharedPreferences and Android system settings; initViews then shows only the rows named in the
 * system_config_ids string array. Row clicks in onClick push another frame through MiddlewareProxy
 * with a GotoFrameAction, open a dialog, or flip a switch whose state is saved to preferences.
 * Changes to the device's rotation and screen-off timeout pass a write-settings permission check
 * before Settings.System is written. The view registers as a UserInfo listener at inflate time and
 * unregisters in onRemove; a session id change clears the saved server index.
 */
package com.evtanix.android.component.v14;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.HXRecommendApp;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.CheckableView;
import unnamed.SubStateMessage;
import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ConfirmDialog;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.PrivacyPolicyDialogs;
import unnamed.RuntimeDataManager;
import unnamed.PreferenceUtil;
import unnamed.UserInfoChangeListener;
import unnamed.TradePageIds;
import unnamed.UserInfo;
import unnamed.PermissionHelper;
import unnamed.ActionRequest2;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.AutoUpdateManager;
import unnamed.SharedPrefsUtil;
import unnamed.BaseController;
import unnamed.GotoFrameAction;

/**
 * One instance serves as the click listener for every row, the item-selected listener for both
 * spinners and the user-info listener, so each callback branches on the id of the view or adapter
 * that fired. The PageComponent methods are the page lifecycle hooks: onForeground loads
 * recommendation data and onRemove undoes the registrations made in onFinishInflate.
 */
public class SystemConfig extends LinearLayout implements PageComponent, View.OnClickListener, AdapterView.OnItemSelectedListener, UserInfoChangeListener {

	/**
	 * Frame ids passed to GotoFrameAction in onClick; GY_PAGE and MZTK_PAGE are the two
	 * alternative about pages chosen by function flags.
	 */
	private static final int POWER_SAVING_PAGE = 2284;
	/**
	 * Sentinel -1, used in three ways: as the last quitTimeoutValues entry, as the "unset" server
	 * index that resetSavedServerIndex writes, and as the exclusive lower bound in the position
	 * range checks.
	 */
	private static final int NO_VALUE = -1;
	private static final int GY_PAGE = 2060;
	private static final int MZTK_PAGE = 2061;
	private static final int PUSH_SETTING_PAGE = 2900;

	private static final int STATE_NONE = 0;
	private static final int STATE_ONE= 1;
	private static final int STATE_TWO = 2;
	private static final int STATE_THREE = 3;
	private static final int STATE_FOUR = 4;
	private static final int STATE_ONE_ALT = 1;
	private static final int STATE_TWO_ALT = 2;

	/**
	 * Set by the login-length dialog's OK handler to the row picked in SystemSettingLoginLength;
	 * it indexes quitTimeoutValues, so it must stay within 0..3.
	 */
	public int selectedTimeoutIndex;

	//------------------
	private RelativeLayout serverLayout;
	private RelativeLayout klineLayout;
	private RelativeLayout noticeLayout;
	private RelativeLayout loginLengthLayout;
	private RelativeLayout autoKeepAliveLayout;
	private RelativeLayout readPostLayout;
	private RelativeLayout autoRotateLayout;
	private RelativeLayout screenStandbyLayout;
	private RelativeLayout powerSavingLayout;
	private RelativeLayout pushLayout;
	private RelativeLayout switchAccountLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout checkUpdateLayout;
	private RelativeLayout softwareShareLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout appRecommendLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout realTimeRefreshLayout;
	private RelativeLayout addSelfCodeLayout;
	private RelativeLayout showVersionLayout;
	private RelativeLayout showPrivacyLayout;
	private RelativeLayout showUserAgreementLayout;
	private RelativeLayout dxjlLayout;
	private RelativeLayout yidongLayout;
	private RelativeLayout contactUsLayout;
	private RelativeLayout cancelAccountLayout;
	private RelativeLayout accountConfigLayout;

	private HXSwitchButton autoRotateSwitch;
	private HXSwitchButton autoKeepAliveSwitch;
	private HXSwitchButton addSelfCodeSwitch;
	private HXSwitchButton realTimeRefreshSwitch;
	private HXSwitchButton yidongSwitch;

	/**
	 * Screen-off timeouts in milliseconds, filled in the constructor; position n of the
	 * screen_time_out string array is assumed to describe entry n here.
	 */
	private ArrayList<Integer> screenTimeoutValues;
	/**
	 * Kept in a field so the OK and cancel handlers created inside showLoginLengthDialog can
	 * dismiss it; each call to that method replaces it.
	 */
	private Dialog lengthDialog;


	//------------------
	private Spinner loginLengthSpinner;
	private int lastIndex;
	private int lastPosition;
	private Spinner screenStandbySpinner;
	/**
	 * Index into the dialog's local timeout list; -1 means nothing matched or chosen. The list
	 * click sets it, and the dismiss listener reads it to decide what to write.
	 */
	private int screenTimeoutIndex = -1;
	/**
	 * Last screen-off timeout in milliseconds read from or written to Settings.System by the
	 * timeout dialog.
	 */
	private int screenTimeout = 0;
	/**
	 * Mirror of the system ACCELEROMETER_ROTATION flag, refreshed by initAutoRotateSwitch and
	 * flipped by a click on the rotation row.
	 */
	private boolean autoRotateEnabled = true;
	//增加自选股开关
	private boolean addSelfCodeEnabled = true;
	public boolean enabledFlag = true;
	//无写权限时还原开关状态，忽略由此触发的一次回调
	private boolean permissionPending = false;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this view, so posted
	 * runnables run on that thread.
	 */
	private Handler uiHandler = new Handler();
	//------------------
	public View[] redLines = new View[2];
	/**
	 * Filled from views tagged "30" to "59" (index i holds tag i+30); entries stay null where no
	 * view has that tag.
	 */
	public View[] itemDividers = new View[30];
	/**
	 * Filled from views tagged "60" to "79" (index i holds tag i+60); null entries are skipped
	 * when themed.
	 */
	public ImageView[] arrowImages = new ImageView[20];

	//------------------
	public TextView settingText;
	public TextView helpText;
	public TextView selectServerText;
	public TextView klineText;
	public TextView noticeText;
	public TextView loginLengthText;
	public TextView autoKeepAliveText;
	public TextView readPostText;
	public TextView autoRotateText;
	public TextView addSelfCodeText;
	public TextView powerSavingText;
	public TextView pushText;
	public TextView switchAccountText;
	public TextView feedbackText;
	public TextView aboutUsText;
	public TextView checkUpdateText;
	public TextView softwareShareText;
	public TextView screenStandbyText;
	public TextView moreText;
	public TextView realTimeRefreshText;
	public TextView showVersionText;
	public TextView showSvnText;
	public TextView contactUsText;
	public TextView contactUsPhoneText;
	private TextView selectServerLabel;
	public TextView cancelAccountText;
	public TextView accountConfigText;

	/**
	 * Code-created instances take the same path as inflated ones, with null attributes.
	 */
	public SystemConfig(Context context) {
		this(context, null);
	}

	/**
	 * The timeout lists are built here, before onFinishInflate runs, because the spinner setup
	 * there calls indexOf on them.
	 */
	public SystemConfig(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimeoutValues();
	}

	/**
	 * Returns 0 when no activity is reachable. Otherwise it returns the stored index, or
	 * defaultIndex when the key is absent or holds NO_VALUE.
	 */
	private int getSavedServerIndex(int defaultIndex) {
		int result = 0;
		Activity activity = null;
		if (MiddlewareProxy.getUiManager() != null) {
			activity = MiddlewareProxy.getUiManager().getActivity();
		}
		if (null == activity) {
			return result;
		}
		SharedPreferences diyServerInfo = activity.getSharedPreferences(
				"sp_diy_server", 0);
		if (null != diyServerInfo) {
			// Example: with defaultIndex 3, a stored 5 returns 5, while a stored -1 (as written by
			// resetSavedServerIndex) or a missing key returns 3.
			int index = diyServerInfo.getInt("sp_diy_server_index", defaultIndex);
			if (index != NO_VALUE) {
				defaultIndex = index;
			}
			result = defaultIndex;
		}
		return result;
	}

	/**
	 * Chooses between two login paths using the "change_login_type" function flag; it is called
	 * only from the confirm dialog's OK button.
	 */
	private void changeLoginType(){
		int isGuoJin = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_guojin", 0);
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		// A missing function manager or key counts as 0, which sends the user to the plain login
		// flow.
		int changeLoginTypeState = functionManager != null ? functionManager.getIntOrDefault("change_login_type", 0) : 0;
		if(changeLoginTypeState == 0){
			LoginManager.getInstance().gotoLogin();
		}else{
			// The non-zero path sends a request first, then navigates to frame 2602.
			MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
			BaseController controller = SessionController.getController();
			RuntimeDataManager runtimeDataManager = controller != null ? controller.getNavigator() : null;
			// The navigator's isGotoCurrentPage flag decides whether the frame opens with a
			// sub-state message; a missing controller or navigator counts as false.
			boolean gotoCurrentPage = runtimeDataManager != null ? runtimeDataManager.isGotoCurrentPage() : false;
			ActionRequest2 action = new GotoFrameAction(0, 2602);
			if(gotoCurrentPage){
				// The sub-state value 2021 is attached only when the flag is set; otherwise the
				// action goes out without params.
				action.setParam(new SubStateMessage(0, new Integer(2021)));
			}
			MiddlewareProxy.executorAction(action);

		}
	}


	/**
	 * 打开选择服务器页面
	 */
	private void openServerSelect() {
		// Opens frame 2287 with no params; the server row is the only caller.
		MiddlewareProxy
				.executorAction(new GotoFrameAction(1,
						2287, false));
	}

	/**
	 * 登录时长
	 */
	private ArrayList<Integer> quitTimeoutValues;

	/**
	 * The order of entries matters: spinners, the dialog and onItemSelected turn positions into
	 * values by index, so entry n must match row n of the matching string array.
	 */
	private void initTimeoutValues() {
		screenTimeoutValues = new ArrayList<Integer>();
		// Values are milliseconds because Settings.System.SCREEN_OFF_TIMEOUT stores milliseconds.
		// For example, 10 * 60 * 1000 gives 600000.
		screenTimeoutValues.add(15 * 1000);
		screenTimeoutValues.add(30 * 1000);
		screenTimeoutValues.add(60 * 1000);
		screenTimeoutValues.add(120 * 1000);
		screenTimeoutValues.add(10 * 60 * 1000);
		screenTimeoutValues.add(30 * 60 * 1000);

		quitTimeoutValues = new ArrayList<Integer>();
		// These are the stored values for "quitweituo_timeout", not milliseconds; the last entry
		// is NO_VALUE, so position 3 stores -1.
		quitTimeoutValues.add(15);
		quitTimeoutValues.add(30);
		quitTimeoutValues.add(180);
		quitTimeoutValues.add(NO_VALUE);
	}

	/**
	 * The row and the switch both change the same preference: clicking the row flips the switch
	 * and saves, and toggling the switch saves through its listener.
	 */
	private void initRealTimeRefresh() {
		findViewById(R.id.chicang_real_time_refresh_layout).setOnClickListener(this);
		realTimeRefreshSwitch = (HXSwitchButton) findViewById(R.id.chicang_real_time_refresh_switch);
		if (null != realTimeRefreshSwitch) {
			// When the preference has never been written, the switch starts checked.
			boolean checked = PreferenceUtil.getBoolean(getContext(), "_sp_config_transaction",  "is_chicang_real_time_refresh", true);
			realTimeRefreshSwitch.setChecked(checked);
			realTimeRefreshSwitch.setOnChangedListener(new HXSwitchButton.OnChangedListener() {
				@Override
				public void onChanged(CheckableView v, boolean checkState) {
					PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction", "is_chicang_real_time_refresh", checkState);
				}
			});
		}
	}

	/**
	 * screenStandbySpinner must already be assigned, so onFinishInflate looks it up just before
	 * calling this.
	 */
	private void initScreenTimeoutSpinner() {
		String[] arrays = this.getContext().getResources()
				.getStringArray(R.array.screen_time_out);
		ArrayAdapter<String> nativeArrayAdapter = new ArrayAdapter<String>(
				this.getContext(), R.layout.simple_spinner_item, arrays);
		nativeArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		screenStandbySpinner.setAdapter(nativeArrayAdapter);
		ContentResolver contentResolver = this.getContext()
				.getContentResolver();
		// If the system setting is missing, ret stays -1, and indexOf(-1) also gives -1.
		int ret = -1;
		try {
			ret = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// The system value becomes a list position. For example, 60000 ms gives position 2, while
		// a value not in the list, such as 45000, gives -1.
		ret = screenTimeoutValues.indexOf(ret);
		screenStandbySpinner.setSelection(ret);
	}

	/**
	 * The saved state is applied only while CommunicationService has a live connection; otherwise
	 * the switch keeps its layout default.
	 */
	private void initYidongSwitch() {
		if (yidongSwitch != null) {
			CommunicationService service = CommunicationService.getInstance();
			if (service != null && service.getConnection() != null) {
				boolean checked = PreferenceUtil.getBoolean(this.getContext(),
						"_sp_show_yidong_state", "sp_key_yidong", true);
				yidongSwitch.setChecked(checked);
			}

		}
	}

	//初始化登录时长
	private void initLoginLengthSpinner()
	{
		// The adapter rows come from the trade_time_out array, which must have the same length and
		// order as quitTimeoutValues.
		String[] arrays = this.getContext().getResources()
				// 初始化游息时间长度选项内容
				.getStringArray(R.array.trade_time_out);
		ArrayAdapter<String> nativeArrayAdapter = new ArrayAdapter<String>(
				this.getContext(), R.layout.simple_spinner_item, arrays);
		nativeArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		loginLengthSpinner.setAdapter(nativeArrayAdapter);
		// 读取顾息时长
		int ret = PreferenceUtil.getInt(this.getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 180);
		// Stored values map back to positions. For example, the default 180 gives position 2 and a
		// stored -1 gives position 3.
		ret = quitTimeoutValues.indexOf(ret);
		loginLengthSpinner.setSelection(ret);
	}

	/**
	 * Default is on. The switch listener saves toggles, and the row click in onClick flips the
	 * switch and saves the new state itself.
	 */
	private void initAutoKeepAliveSwitch()
	{
		if(autoKeepAliveSwitch != null)
		{
			autoKeepAliveSwitch.setChecked(PreferenceUtil.getBoolean(this.getContext(), "_sp_config_transaction",  "is_trans_auto_keep_alive", true));
			autoKeepAliveSwitch.setOnChangedListener(new HXSwitchButton.OnChangedListener()
			{
				@Override
				public void onChanged(CheckableView switchView, boolean checkState)
				{
					PreferenceUtil.putBoolean(SystemConfig.this.getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", checkState);
				}
			});
		}
	}


	/** Shows the system's auto-rotate state again (the page's theme changed). */
	public void changeAutoRotateCheckBox()
	{
		// Re-reads the system rotation flag and goes through the full inflate-time setup again,
		// including the write-back and switch listener binding.
		initAutoRotateSwitch();
	}

	/**
	 * 自动旋转屏幕初始化
	 */
	private void initAutoRotateSwitch()
	{

		// The method does nothing until the switch has been looked up; onFinishInflate assigns it
		// just before the first call.
		if(autoRotateSwitch != null)
		{

			// Starts at 1, so an unreadable setting is treated as rotation enabled.
			int is_auto_rotate_screen =1;

			try
			{
				is_auto_rotate_screen = Settings.System.getInt(this.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			}
			catch (Settings.SettingNotFoundException e)
			{
				e.printStackTrace();
				// A missing setting counts as enabled here, and the write-back below then stores 1
				// for it.
				is_auto_rotate_screen = 1;
			}

			// Only the exact value 1 counts as enabled; any other stored value reads as disabled.
			if(is_auto_rotate_screen == 1)
			{
				autoRotateEnabled = true;
			}
			else
			{
				autoRotateEnabled = false;
			}

			// Writes the value just read back to the system; with no write permission,
			// writeSystemSetting catches and logs the failure.
			writeSystemSetting(
					Settings.System.ACCELEROMETER_ROTATION,
					autoRotateEnabled ? 1 : 0);

			// The switch is set before the listener is attached.
			autoRotateSwitch.setChecked(autoRotateEnabled);
			autoRotateSwitch.setOnChangedListener(new HXSwitchButton.OnChangedListener()
			{
				@Override
				public void onChanged(CheckableView switchView, final boolean checkState)
				{
					// This relies on setChecked in onDenied calling back into onChanged; that one
					// callback is skipped, so the reverted state is not sent through the
					// permission check again.
					if(permissionPending)
					{
						permissionPending = false;
						return;
					}

					// The new state reaches Settings.System only after the permission helper
					// reports the right to write system settings.
					checkWritePermission(new PermissionHelper.Callback()
					{
						@Override
						public void onGranted()
						{
							writeSystemSetting(Settings.System.ACCELEROMETER_ROTATION, checkState ? 1 : 0);
						}

						@Override
						public void onDenied()
						{
							//无写系统设置权限时，还原按钮状态
							permissionPending = true;
							// checkState is the value the user tried to set, so its negation is
							// the state before the toggle.
							autoRotateSwitch.setChecked(!checkState);
						}
					});
				}
			});
		}
	}

	/**
	 * 增加自选股 自动添加初始化
	 */
	private void initAddSelfCodeSwitch()
	{
		// Nothing happens if the switch was not found; onFinishInflate assigns it just before
		// calling this.
		if(addSelfCodeSwitch != null)
		{
			// Missing data reads as 1, so the feature starts enabled.
			int shouldAddSelfCode =  SharedPrefsUtil.getInt(this.getContext(), "isaddselfcode", "isaddselfcode", 1);
			if(shouldAddSelfCode == 1)
			{
				addSelfCodeEnabled = true;
			}
			else
			{
				addSelfCodeEnabled = false;
			}

			addSelfCodeSwitch.setChecked(addSelfCodeEnabled);
			addSelfCodeSwitch.setOnChangedListener(new HXSwitchButton.OnChangedListener()
			{
				@Override
				public void onChanged(CheckableView switchView, boolean checkState)
				{
					// Saved as 1 or 0 so the next inflate reads it back through the == 1 test
					// above.
					SharedPrefsUtil.putInt(getContext(), "isaddselfcode", "isaddselfcode", checkState ? 1 : 0);
					RuntimeDataManager mRuntimeDataManager = SessionController.getController().getNavigator();
					// The navigator copy is updated along with the preference so the running
					// session sees the change without reloading.
					mRuntimeDataManager.setAutoAddSelfCode(checkState);
				}
			});
		}
	}

	/**
	 * Null or empty keys are ignored. Any failure from Settings.System.putInt, such as missing
	 * write permission, is logged instead of thrown, so callers never see an exception.
	 */
	private void writeSystemSetting(String key, int val)
	{
		if (key == null || "".equals(key))
		{
			return;
		}
		try
		{
			Settings.System.putInt(this.getContext().getContentResolver(), key, val);
		}
		catch (Exception e)
		{
			AmLog.logStackTrace(e);
		}
	}

	//登录时长对话框
	private void showLoginLengthDialog(){
		// The context must be an Activity, because its layout inflater builds the dialog body; any
		// other context type fails the cast.
		final Context context = getContext();
		final Activity activity = (Activity) context;
		int weituoTimeout = PreferenceUtil.getInt(this.getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 180);
		// Example: a stored 30 gives index 1, so row 1 is shown as the current choice.
		final int currentIndex = quitTimeoutValues.indexOf(weituoTimeout);
		// The inflated root of component_login_length must be a SystemSettingLoginLength, since it
		// is cast directly.
		final SystemSettingLoginLength lengthView = (SystemSettingLoginLength) activity.getLayoutInflater()
				.inflate(R.layout.component_login_length, null);

		lengthView.changeImageState(currentIndex);
		// The last argument and the button order come from DialogFactory's contract; the two
		// button ids are looked up right after by ok_btn and cancel_btn.
		lengthDialog = DialogFactory.createViewDialog(this.getContext()
				, "选择时长"//标题
				, lengthView//body
				, "取消"//第一个按钮
				, "确定",//第二个按钮
				true
		);

		Button okButton = (Button) lengthDialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// The chosen row becomes a stored value. For example, row 0 saves 15 and row 3
				// saves NO_VALUE.
				selectedTimeoutIndex = lengthView.getCurrentPisiont();
				PreferenceUtil.putInt(SystemConfig.this.getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", quitTimeoutValues.get(selectedTimeoutIndex));
				// The timer is restarted after saving so it uses the new length at once.
				HexinApplication.getInstance().restartWeiTuoTimer();
				lengthDialog.dismiss();
			}});
		Button cancelButton = (Button) lengthDialog.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				lengthDialog.dismiss();
			}});
		// Showing a dialog after the host activity has finished would fail, so the dialog is built
		// but not shown in that case.
		if (!HexinUtils.isHexinActivityFinished()) {
			lengthDialog.show();
		}

	}

	//----------------------
	private void showConfirmDialog(String title, String content) {
		// Button labels come from string resources; ok_btn and cancel_btn are the ids
		// DialogFactory gives the two buttons.
		final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(),
				title, // 标题
				content, // 文本内容
				getResources().getString(R.string.button_cancel), // 第一个按钮
				getResources().getString(R.string.button_ok));
		View okBtn = dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// changeLoginType runs before dismiss, so the login navigation starts from inside
				// the dialog's click.
				changeLoginType();
				dialog.dismiss();
			}
		});

		View cancelBtn = dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	//-------------------
	private void checkWritePermission(PermissionHelper.Callback listener)
	{
		// The denial message comes from resources. The result arrives through the callback, so
		// callers put their work in onGranted and never after this call.
		PermissionHelper.checkWriteSettings(getContext(),
				getContext().getString(R.string.permission_system_write_denied_notic),
				listener);
	}

	/**
	 * The switch is updated along with the preference, so the row click needs no other
	 * bookkeeping.
	 */
	private void setYidongState(boolean checkState){
		yidongSwitch.setChecked(checkState);
		PreferenceUtil.putBoolean(getContext(), "_sp_show_yidong_state", "sp_key_yidong", checkState);
	}

	//屏幕超时对话框
	private void showScreenTimeoutDialog()
	{
		// Unlike the spinner, this dialog builds its own millisecond list and keeps the chosen
		// index in screenTimeoutIndex for the dismiss listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(this.getContext().getResources().getString(R.string.screen_timeout_title));
		ContentResolver contentResolver = this.getContext().getContentResolver();
		try
		{
			// If the setting is missing, screenTimeout keeps its last value (0 at first), which
			// matches no entry and leaves no row preselected.
			screenTimeout = Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		// The same six millisecond values as screenTimeoutValues, in the same order, so they match
		// the screen_time_out labels.
		final ArrayList<Integer> timeoutValues = new ArrayList<Integer>();
		timeoutValues.add(15 * 1000);
		timeoutValues.add(30 * 1000);
		timeoutValues.add(60 * 1000);
		timeoutValues.add(120 * 1000);
		timeoutValues.add(10 * 60 * 1000);
		timeoutValues.add(30 * 60 * 1000);
		// Example: 120000 ms gives index 3, and that row appears checked.
		screenTimeoutIndex = timeoutValues.indexOf(screenTimeout);
		// Picking a row both records the index and dismisses, so the write happens in onDismiss
		// rather than here.
		builder.setSingleChoiceItems(this.getContext().getResources().getStringArray(R.array.screen_time_out)
				, screenTimeoutIndex, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						screenTimeoutIndex = whichButton;
						dialog.dismiss();
					}
				});
		// The only button is labelled cancel, but dismissing through it still runs onDismiss,
		// which writes the preselected index back with the same value.
		builder.setPositiveButton(this.getContext().getResources().getString(R.string.button_cancel),
				null);
		AlertDialog dialog = builder.create();

		// Every way of closing the dialog ends here, including the back key, so one listener
		// covers both picking a row and cancelling.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Nothing is written when the index is -1, that is, when the current system value
				// matched no list entry and the user picked nothing.
				if (NO_VALUE < screenTimeoutIndex && screenTimeoutIndex < timeoutValues.size())
				{
					// Example: index 4 gives 600000 ms, which becomes the new system screen-off
					// timeout.
					screenTimeout = timeoutValues.get(screenTimeoutIndex);
					try
					{
						writeSystemSetting(Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
					}
					catch (Exception e)
					{
					}
				}
			}
		});
		dialog.show();
	}

	// ------------------------

	@Override
	public void onFinishInflate()
	{
		// The parent call must come first, because the child views looked up below exist only
		// after inflation finishes.
		super.onFinishInflate();
		// Each id must name a RelativeLayout in this layout, since the result is cast and used
		// without a null check.
		for (int res : RESOURCE_SYSTEM_CONFIG)
		{
			RelativeLayout rl = (RelativeLayout) findViewById(res);
			rl.setVisibility(View.GONE);
			// The auto-add row gets no click listener, so that row reacts only through its switch.
			if (res != R.id.system_config_auto_addselfcode) {
				rl.setOnClickListener(this);
			}
		}
		// recommendView is looked up here because changeBackground, onForeground and onLayout all
		// use it.
		recommendView = (HXRecommendApp) findViewById(R.id.recommed_view);
		appRecommendLayout = (RelativeLayout) findViewById(R.id.system_config_app_recommend);
		loginLengthSpinner = (Spinner) findViewById(R.id.account_login_length);
		selectServerLabel = (TextView) findViewById(R.id.select_server);
		initEmpty();
		// The login spinner's listener is attached after its initial selection is set, and the
		// same order is used for the screen spinner below.
		initLoginLengthSpinner();
		loginLengthSpinner.setOnItemSelectedListener(this);
		screenStandbySpinner = (Spinner) findViewById(R.id.screen_standby_spinner);
		// The spinner may still report its initial selection on the first layout, which runs a
		// permission check and writes the unchanged timeout back.
		initScreenTimeoutSpinner();
		screenStandbySpinner.setOnItemSelectedListener(this);
		autoRotateSwitch = (HXSwitchButton) findViewById(R.id.auto_rotate_screen_setting);
		initAutoRotateSwitch();
		initRealTimeRefresh();
		addSelfCodeSwitch = (HXSwitchButton) findViewById(R.id.system_config_auto_addselfcode_check);
		initAddSelfCodeSwitch();
		autoKeepAliveSwitch = (HXSwitchButton) findViewById(R.id.trans_auto_keep_alive_check);
		RelativeLayout autoKeepAliveLayout = (RelativeLayout) findViewById(R.id.trans_auto_keep_alive);
		autoKeepAliveLayout.setOnClickListener(this);
		initAutoKeepAliveSwitch();
		// Must run before initViews: this hides every tagged divider, and initViews then shows the
		// ones for configured rows. In the reverse order the shown dividers would be hidden again.
		initDividersAndArrows();
		// Must run before changeBackground, which uses the text and layout fields assigned here
		// without null checks.
		initViews();
		changeBackground();
		// Registration makes this view receive onSidChanged; onRemove removes it again.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			userInfo.addChangeListener(this);
		}
		// The yidong switch is looked up last, after initViews; it needs the layout row to exist.
		yidongSwitch = (HXSwitchButton) findViewById(R.id.yidong_setting);
		yidongSwitch.setOnTouchListener(null);
		initYidongSwitch();

	}

	/**
	 * Visibility follows the system_config_ids array. Every row was hidden in onFinishInflate, and
	 * each matching id makes its row and its tagged divider visible. Ids with no matching branch
	 * are ignored.
	 */
	private void initViews() {
		Resources resources = getResources();
		//标题
		settingText = (TextView) findViewById(R.id.setting_text);
		helpText = (TextView) findViewById(R.id.item_help);
		selectServerText = (TextView) findViewById(R.id.item_select_servier);
		klineText = (TextView) findViewById(R.id.item_kline);
		noticeText = (TextView) findViewById(R.id.item_notice);
		loginLengthText = (TextView) findViewById(R.id.item_login_length);
		autoKeepAliveText = (TextView) findViewById(R.id.item_auto_keep_alive);
		readPostText = (TextView) findViewById(R.id.item_read_post);
		autoRotateText = (TextView) findViewById(R.id.item_auto_rotate_screen);
		realTimeRefreshText = (TextView) findViewById(R.id.chicang_real_time_refresh_tv);
		addSelfCodeText = (TextView) findViewById(R.id.item_config_auto_addselfcode);
		powerSavingText = (TextView) findViewById(R.id.item_power_saving);
		pushText = (TextView) findViewById(R.id.item_push);
		switchAccountText = (TextView) findViewById(R.id.item_switch_account);
		showVersionText = (TextView) findViewById(R.id.item_show_version);
		showSvnText = (TextView) findViewById(R.id.item_show_svn);
		contactUsText = (TextView) findViewById(R.id.item_contact_us);
		contactUsPhoneText = (TextView) findViewById(R.id.item_contact_us_phone);
		moreText = (TextView) findViewById(R.id.item_more_text);
		//帮助与反馈
		feedbackText = (TextView) findViewById(R.id.item_feedback);
		//关于
		aboutUsText = (TextView) findViewById(R.id.item_about_us);
		checkUpdateText = (TextView) findViewById(R.id.item_check_update);
		softwareShareText = (TextView) findViewById(R.id.item_software_share);
		//应用
		screenStandbyText = (TextView) findViewById(R.id.item_screen_standby);
		//账号
		cancelAccountText = (TextView) findViewById(R.id.item_cancel_account);
		//账号配置
		accountConfigText = (TextView) findViewById(R.id.tv_account_config);

		//布局
		serverLayout = (RelativeLayout) findViewById(R.id.system_config_server);
		klineLayout = (RelativeLayout) findViewById(R.id.system_config_kline);
		noticeLayout = (RelativeLayout) findViewById(R.id.system_config_notice);
		helpLayout = (RelativeLayout) findViewById(R.id.system_config_help);
		moreLayout = (RelativeLayout) findViewById(R.id.system_config_more);
		loginLengthLayout = (RelativeLayout) findViewById(R.id.account_login_length_layout);
		autoKeepAliveLayout = (RelativeLayout) findViewById(R.id.trans_auto_keep_alive);
		readPostLayout = (RelativeLayout) findViewById(R.id.system_config_read_post);
		autoRotateLayout = (RelativeLayout) findViewById(R.id.system_config_auto_rotate);
		realTimeRefreshLayout = (RelativeLayout) findViewById(R.id.chicang_real_time_refresh_layout);
		screenStandbyLayout = (RelativeLayout) findViewById(R.id.screen_standby_layout);
		powerSavingLayout = (RelativeLayout) findViewById(R.id.system_config_power_saving_setting);
		pushLayout = (RelativeLayout) findViewById(R.id.system_config_push_setting);
		switchAccountLayout = (RelativeLayout) findViewById(R.id.system_config_switch_account);
		feedbackLayout = (RelativeLayout) findViewById(R.id.system_config_feedback);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.system_config_about_us);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.system_config_check_update);
		softwareShareLayout = (RelativeLayout) findViewById(R.id.system_config_software_share);
		addSelfCodeLayout = (RelativeLayout) findViewById(R.id.system_config_auto_addselfcode);
		showVersionLayout = (RelativeLayout) findViewById(R.id.system_config_show_version);
		showPrivacyLayout = (RelativeLayout) findViewById(R.id.system_config_show_privacy);
		showUserAgreementLayout = (RelativeLayout) findViewById(R.id.system_config_show_user_agreement);
		contactUsLayout = (RelativeLayout) findViewById(R.id.system_config_contact_us);
		dxjlLayout = (RelativeLayout) findViewById(R.id.system_config_dxjl);
		yidongLayout = (RelativeLayout) findViewById(R.id.system_config_yidong);
		cancelAccountLayout = (RelativeLayout) findViewById(R.id.system_config_cancel_account);
		accountConfigLayout = (RelativeLayout) findViewById(R.id.rl_system_config_account_config);

		// names is read only in the contact-us branch, as names[i], so both arrays must line up
		// index by index.
		String[] names = resources.getStringArray(R.array.system_config_names);
		String[] ids = resources.getStringArray(R.array.system_config_ids);
		
		// An empty ids array leaves every row hidden.
		if (ids != null && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].equals("system_config_server")) {
					serverLayout.setVisibility(View.VISIBLE);
					// Divider tags follow itemDividers indexing. For example, tag "30" is
					// itemDividers[0], so the server row shows the first divider.
					findViewWithTag("" + 30).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_kline")) {
					klineLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 31).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("account_login_length_layout")) {
					loginLengthLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 32).setVisibility(View.VISIBLE);
				} else if(ids[i].equals("trans_auto_keep_alive")) {
					autoKeepAliveLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 33).setVisibility(View.VISIBLE);
				}else if(ids[i].equals("system_config_read_post")){
					readPostLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 46).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_auto_rotate")) {
					autoRotateLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 35).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("chicang_real_time_refresh_layout")) {
					realTimeRefreshLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 49).setVisibility(View.VISIBLE);
				}  else if (ids[i].equals("system_config_auto_addselfcode")) {
					addSelfCodeLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 44).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_power_saving_setting")) {
					powerSavingLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 37).setVisibility(View.VISIBLE);
				} else if(ids[i].equals("system_config_switch_account")) {
					switchAccountLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 39).setVisibility(View.VISIBLE);
				}else if (ids[i].equals("system_config_about_us")) {
					aboutUsLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 41).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_check_update")) {
					checkUpdateLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 42).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_feedback")) {
					feedbackLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 40).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_software_share")) {
					softwareShareLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 43).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_push_setting")) {
					pushLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 38).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_help")) {
					helpLayout.setVisibility(View.VISIBLE);
					// The help row shows the second red line in place of a tagged divider.
					findViewById(R.id.system_setting_redline1).setVisibility(
							View.VISIBLE);
				} else if (ids[i].equals("system_config_app_recommend")) {
					appRecommendLayout.setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_more")) {
					moreLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 50).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("screen_standby_layout")) {
					screenStandbyLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 36).setVisibility(View.VISIBLE);
				} else if (ids[i].equals("system_config_show_version")) {
					// The version text depends on the broker id "qsid" from ConfigReader and on
					// the "system_config_version_rule" function flag.
					showVersionLayout.setVisibility(View.VISIBLE);
					TextView showVersionText = (TextView) showVersionLayout.findViewById(R.id.item_show_version);
					TextView showVersion = (TextView) showVersionLayout.findViewById(R.id.item_show_svn);
					ConfigReader cReader = new ConfigReader(getContext());
					String svnVersion  = cReader.getString("svnver");
					String versionNum = "无数据";
					try {
						versionNum = String.valueOf(getContext().getPackageManager()
								.getPackageInfo(getContext().getPackageName(), 0).versionName);

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String qsid = cReader.getValue("qsid");
					int configValue = MiddlewareProxy.getFunctionManager().getIntOrDefault("system_config_version_rule", 0);
					// For ids "113" or "13", or when the rule flag is 10000, the configured
					// order_version_qs name is used, falling back to the runtime version name when
					// it is empty.
					if ("113".equals(qsid) || "13".equals(qsid) || configValue == 10000) {
						String version_name = cReader.getString("order_version_qs");// order_version_qs版本名字的key
						if (TextUtils.isEmpty(version_name)) {
							version_name = MiddlewareProxy.getmRuntimeDataManager().getVersionName();// 根据客户端配版本名字
						}
						showVersion.setText(version_name);
					}else if("12".equals(qsid)){
						showVersion.setText(versionNum);
					}else if("35".equals(qsid)){
						String versionQs = cReader.getString("order_version_qs");// order_version_qs版本名字的key
						showVersion.setText("V " + versionQs);
					} else {
						// The default format is the versionName, three spaces, then "build-" and
						// the svnver value.
						showVersion.setText(versionNum + "   build-" + svnVersion);
					}

					findViewWithTag("" + 34).setVisibility(View.VISIBLE);
				} else if(ids[i].equals("system_config_show_privacy")){
					showPrivacyLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 48).setVisibility(View.VISIBLE);
				}else if(ids[i].equals("system_config_show_user_agreement")){
					showUserAgreementLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 51).setVisibility(View.VISIBLE);
				}else if(ids[i].equals("system_config_contact_us")){
					contactUsLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 45).setVisibility(View.VISIBLE);
					// For qsid "75", the row label is replaced by names[i], the phone text is
					// shown and the arrow is hidden.
					if("75".equals(TradePageIds.getQsid())){
						contactUsText.setText(names[i]);
						contactUsPhoneText.setVisibility(View.VISIBLE);
						findViewById(R.id.item_contact_us_arrow).setVisibility(View.GONE);
					}
				}else if(ids[i].equals("system_config_dxjl")){
					dxjlLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 46).setVisibility(View.VISIBLE);
				}else if(ids[i].equals("system_config_yidong")){
					yidongLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 47).setVisibility(View.VISIBLE);
				}else if(ids[i].equals("system_config_notice")){
					noticeLayout.setVisibility(View.VISIBLE);
					findViewWithTag(""+ 51).setVisibility(View.VISIBLE);
				} else if(ids[i].equals("system_config_cancel_account")){
					cancelAccountLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 48).setVisibility(View.VISIBLE);
				} else if(ids[i].equals("rl_system_config_account_config")){
					accountConfigLayout.setVisibility(View.VISIBLE);
					findViewWithTag("" + 52).setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Deferred load hides most rows even when they are configured; the server, login length,
		// help, app recommend, more, version, privacy and user agreement rows keep their
		// configured visibility.
		if (HexinApplication.getInstance().isDeferredLoad()) {
			klineLayout.setVisibility(View.GONE);
			autoKeepAliveLayout.setVisibility(View.GONE);
			noticeLayout.setVisibility(View.GONE);
			readPostLayout.setVisibility(View.GONE);
			autoRotateLayout.setVisibility(View.GONE);
			screenStandbyLayout.setVisibility(View.GONE);
			powerSavingLayout.setVisibility(View.GONE);
			pushLayout.setVisibility(View.GONE);
			switchAccountLayout.setVisibility(View.GONE);
			feedbackLayout.setVisibility(View.GONE);
			aboutUsLayout.setVisibility(View.GONE);
			checkUpdateLayout.setVisibility(View.GONE);
			softwareShareLayout.setVisibility(View.GONE);
			addSelfCodeLayout.setVisibility(View.GONE);
			contactUsLayout.setVisibility(View.GONE);
			dxjlLayout.setVisibility(View.GONE);
			yidongLayout.setVisibility(View.GONE);
			realTimeRefreshLayout.setVisibility(View.GONE);
			cancelAccountLayout.setVisibility(View.GONE);
			accountConfigLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every row that onFinishInflate hides and wires. An id added here must also be a
	 * RelativeLayout in the layout, and it needs a branch in initViews to ever become visible.
	 */
	public static final int[] RESOURCE_SYSTEM_CONFIG =
			{

					R.id.system_config_server
					,R.id.system_config_kline
					,R.id.system_config_notice
					,R.id.account_login_length_layout
					,R.id.screen_standby_layout
					,R.id.system_config_read_post
					,R.id.system_config_auto_rotate
					,R.id.trans_auto_keep_alive
					,R.id.system_config_power_saving_setting
					,R.id.system_config_push_setting
					,R.id.system_config_switch_account
					,R.id.system_config_feedback
					,R.id.system_config_about_us
					,R.id.system_config_check_update
					,R.id.system_config_software_share
					,R.id.system_config_help
					,R.id.system_config_app_recommend
					,R.id.system_config_more
					,R.id.chicang_real_time_refresh_layout
					,R.id.system_config_auto_addselfcode
					,R.id.system_config_show_version
					,R.id.system_config_show_privacy
					,R.id.system_config_show_user_agreement
					,R.id.system_config_contact_us
					,R.id.system_config_dxjl
					,R.id.system_config_yidong
					,R.id.system_config_cancel_account
					,R.id.rl_system_config_account_config

			};

	/**
	 * 获取背景,draw横线等都要在inflate time 后调用
	 */
	public void changeBackground() {
		// Called from onFinishInflate after initViews. Every text and layout field used below must
		// already be assigned, because most are dereferenced without null checks.
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		settingText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		helpText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		selectServerText.setTextColor(textColor);
		klineText.setTextColor(textColor);
		noticeText.setTextColor(textColor);
		loginLengthText.setTextColor(textColor);
		autoKeepAliveText.setTextColor(textColor);
		addSelfCodeText.setTextColor(textColor);
		readPostText.setTextColor(textColor);
		autoRotateText.setTextColor(textColor);
		realTimeRefreshText.setTextColor(textColor);
		powerSavingText.setTextColor(textColor);
		pushText.setTextColor(textColor);
		switchAccountText.setTextColor(textColor);
		cancelAccountText.setTextColor(textColor);
		accountConfigText.setTextColor(textColor);
		showVersionText.setTextColor(textColor);
		showSvnText.setTextColor(textColor);
		contactUsText.setTextColor(textColor);
		if (contactUsPhoneText != null) {
			contactUsPhoneText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
		}
		moreText.setTextColor(textColor);
		feedbackText.setTextColor(textColor);
		aboutUsText.setTextColor(textColor);
		checkUpdateText.setTextColor(textColor);
		softwareShareText.setTextColor(textColor);
		screenStandbyText.setTextColor(textColor);
		// Divider and arrow slots can be null when no view carries the matching tag, so those
		// loops skip nulls.
		for (int i = 0; i < itemDividers.length; i++) {
			if (itemDividers[i] != null) {
				itemDividers[i].setBackgroundColor(ThemeManager.getColor(
						getContext(), R.color.list_divide_color));
			}
		}
		// Both red lines must exist in the layout; this loop has no null check.
		for (int i = 0; i < redLines.length; i++) {
			redLines[i].setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.systemsetting_dividercolor_red));
		}
		for (int i = 0; i < arrowImages.length; i++) {
			if (arrowImages[i] != null) {
				arrowImages[i].setBackgroundResource(ThemeManager
						.getDrawableRes(getContext(),
								R.drawable.param_list_arrow));
			}
		}
		// The recommendation view has its own theming.
		recommendView.changeBackage();
		//设置布局背景
		int resid = ThemeManager.getDrawableRes(getContext(),
				R.drawable.system_config_background);
		// One drawable resource id is shared by all rows, so a theme change applies the same
		// background to every row.
		serverLayout.setBackgroundResource(resid);
		klineLayout.setBackgroundResource(resid);
		noticeLayout.setBackgroundResource(resid);
		loginLengthLayout.setBackgroundResource(resid);
		autoKeepAliveLayout.setBackgroundResource(resid);
		addSelfCodeLayout.setBackgroundResource(resid);
		readPostLayout.setBackgroundResource(resid);
		autoRotateLayout.setBackgroundResource(resid);
		screenStandbyLayout.setBackgroundResource(resid);
		powerSavingLayout.setBackgroundResource(resid);
		pushLayout.setBackgroundResource(resid);
		switchAccountLayout.setBackgroundResource(resid);
		feedbackLayout.setBackgroundResource(resid);
		aboutUsLayout.setBackgroundResource(resid);
		checkUpdateLayout.setBackgroundResource(resid);
		softwareShareLayout.setBackgroundResource(resid);
		moreLayout.setBackgroundResource(resid);
		showVersionLayout.setBackgroundResource(resid);
		showPrivacyLayout.setBackgroundResource(resid);
		showUserAgreementLayout.setBackgroundResource(resid);
		contactUsLayout.setBackgroundResource(resid);
		dxjlLayout.setBackgroundResource(resid);
		yidongLayout.setBackgroundResource(resid);
		realTimeRefreshLayout.setBackgroundResource(resid);
		cancelAccountLayout.setBackgroundResource(resid);
		accountConfigLayout.setBackgroundResource(resid);

		TextView dxjlText = (TextView) this.findViewById(R.id.item_dxjl);
		if (dxjlText != null) {
			dxjlText.setTextColor(textColor);
		}

		TextView yidongText = (TextView) this.findViewById(R.id.item_yidong);
		if (yidongText != null) {
			yidongText.setTextColor(textColor);
		}

		TextView showPrivacyTv = (TextView) findViewById(R.id.tv_item_show_privacy);
		if(showPrivacyTv != null){
			showPrivacyTv.setTextColor(textColor);
		}

		TextView showUserTv = (TextView) findViewById(R.id.tv_item_show_user_agreement);
		if(showUserTv != null){
			showUserTv.setTextColor(textColor);
		}
	}

	/**
	 * Starts with every tagged divider hidden, so initViews can reveal just the ones for
	 * configured rows.
	 */
	private void initDividersAndArrows() {
		for (int i = 0; i < itemDividers.length; i++) {
			// Example: i = 5 looks up tag "35", the divider initViews shows for the auto-rotate
			// row.
			itemDividers[i] = findViewWithTag("" + (i + 30));
			if (itemDividers[i] != null) {
				itemDividers[i].setVisibility(View.GONE);
			}
		}
		
		redLines[0] = findViewById(R.id.system_setting_redline0);
		redLines[1] = findViewById(R.id.system_setting_redline1);
		// The second red line starts hidden; initViews shows it only when the help row is
		// configured.
		redLines[1].setVisibility(View.GONE);
		
		for (int i = 0; i < arrowImages.length; i++) {
			// Arrows use tags "60" to "79". Missing tags leave nulls, which changeBackground
			// skips.
			arrowImages[i] = (ImageView) findViewWithTag("" + (i + 60));
		}
		
		// Under deferred load, dividers 1 and 3 to 13 (tags "31", "33" to "43") become INVISIBLE;
		// this keeps their space but hides them. Dividers 0 and 2 keep their state.
		if (HexinApplication.getInstance().isDeferredLoad()) {
			for (int i = 0; i <= 13; i++) {
				if(i != 0 && i != 2) {
					if (itemDividers[i] != null) {
						itemDividers[i].setVisibility(View.INVISIBLE);
					}
				}
			}

			// Tag "12" lies outside both tag ranges above and must exist in the layout, since it
			// is used without a null check.
			findViewWithTag("" + 12).setVisibility(View.INVISIBLE);
			redLines[1].setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public int OnNotifyProcess(String name) {
		return 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
							   final int position, long id) {
		// The login-length spinner stores the value for the chosen position. Position 3, or any
		// position out of range, stores -1.
		if (adapterView.getId() == R.id.account_login_length) {
			int ret = -1;
			if(NO_VALUE < position && position < quitTimeoutValues.size())
			{
				int timeOutIndex = quitTimeoutValues.get(position); //数值
				ret = timeOutIndex;
			}
			// Stores straight to the same key that showLoginLengthDialog and
			// initLoginLengthSpinner read, so all three stay in step.
			PreferenceUtil.putInt(this.getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", ret);
		} else if (adapterView.getId() == R.id.screen_standby_spinner) {
			// The screen spinner writes the system setting only after permission is granted; on
			// denial the spinner keeps the selection, but the system value is not changed.
			checkWritePermission(new PermissionHelper.Callback()
			{
				@Override
				public void onGranted()
				{
					// Example: position 1 writes 30000 ms; positions outside 0..5 write nothing.
					if(NO_VALUE < position && position < screenTimeoutValues.size())
					{
						int ret = screenTimeoutValues.get(position);
						writeSystemSetting(Settings.System.SCREEN_OFF_TIMEOUT, ret);
					}
				}

				@Override
				public void onDenied()
				{}
			});
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v){
		// The navigator is fetched before the switch statement, so SessionController must have a
		// controller whenever a row is clicked.
		RuntimeDataManager mRuntimeDataManager = SessionController.getController().getNavigator();
		switch (v.getId()) {
			case R.id.system_config_kline: // K线设置
				MiddlewareProxy.executorAction(new GotoFrameAction(
						1, 1724, false));
				break;
			case R.id.system_config_auto_rotate: // 自动旋转屏幕
			{
				// The toggle happens only after permission is granted, so a denied request leaves
				// both the flag and the switch unchanged.
				checkWritePermission(new PermissionHelper.Callback()
				{
					@Override
					public void onGranted()
					{
						//点击切换开关
						autoRotateEnabled = !autoRotateEnabled;
						autoRotateSwitch.setChecked(autoRotateEnabled);
						writeSystemSetting(Settings.System.ACCELEROMETER_ROTATION, autoRotateEnabled ? 1 : 0);
					}

					@Override
					public void onDenied()
					{}
				});
				break;
			}
			case R.id.chicang_real_time_refresh_layout: {
				// Reads the switch's current state instead of a field, so the row and switch
				// clicks cannot drift apart.
				boolean newState = !realTimeRefreshSwitch.isChecked();
				realTimeRefreshSwitch.setChecked(newState);
				PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction", "is_chicang_real_time_refresh", newState);
				break;
			}
			case R.id.system_config_auto_addselfcode: // 自动添加自选股
			{
				// Flips the cached flag, updates the switch and passes the new state to the
				// navigator, all after the permission callback.
				checkWritePermission(new PermissionHelper.Callback()
				{
					@Override
					public void onGranted() {
						RuntimeDataManager mRuntimeDataManager = SessionController.getController().getNavigator();
						addSelfCodeEnabled = !addSelfCodeEnabled;
						addSelfCodeSwitch.setChecked(addSelfCodeEnabled);
						writeSystemSetting("accelerometer_rotation", addSelfCodeEnabled ? 1 : 0);
						mRuntimeDataManager.setAutoAddSelfCode(addSelfCodeEnabled);
					}
					@Override
					public void onDenied()	{}
				});
				break;
			}
			case R.id.system_config_power_saving_setting:// 节电设置
				MiddlewareProxy.executorAction(new GotoFrameAction(
						1, POWER_SAVING_PAGE, false));
				break;
			case R.id.system_config_push_setting:
				MiddlewareProxy.executorAction(new GotoFrameAction(
						1, PUSH_SETTING_PAGE, false));
				break;
			case R.id.system_config_switch_account:
				this.showConfirmDialog(getResources().getString(R.string.revise_notice), "是否切换账号");
				break;
			case R.id.system_config_feedback:// 意见反馈
				ActionRequest2 feedbackAction;
				// A flag value of exactly 10000 opens the feedback page as web content in frame
				// 2804; any other value opens frame 1722.
				int intOrDefault = MiddlewareProxy.getFunctionManager().getIntOrDefault("system_config_feedback_jump_h5", 0);
				if (intOrDefault == 10000) {
					//意见与帮助使用通用webview打开
					String url = getContext().getString(R.string.feedback_and_help_h5);
					feedbackAction = new GotoFrameAction(1, 2804);
					feedbackAction.setParam(new BridgeMessage(19, CommonBrowserLayout.createCommonBrowserEnity(getContext().getString(R.string.feedback_and_help), url, "no", "1")));
				} else {
					feedbackAction = new GotoFrameAction(1, 1722, false);
				}
				MiddlewareProxy.executorAction(feedbackAction);
				break;
			case R.id.system_config_about_us:// 关于
				if ("166".equals(new ConfigReader(SessionController.getController().getUiManager().getActivity()).getValue("qsid"))) {
					new GotoFrameAction(1, 2808, false);
				}
				GotoFrameAction actionRequest2;
				// The two flags are checked in order: gy wins when both are 10000, and the default
				// frame 2806 is added directly to the stack.
				int gyAble = MiddlewareProxy.getFunctionManager().getIntOrDefault("direct_jumpto_gy_url", 0);
				int mztkAble = MiddlewareProxy.getFunctionManager().getIntOrDefault("direct_jumpto_mztk_url", 0);
				if (gyAble == 10000) {
					actionRequest2 = new GotoFrameAction(1, GY_PAGE, false);
				} else if (mztkAble == 10000) {
					actionRequest2 = new GotoFrameAction(1, MZTK_PAGE, false);
				} else {
					actionRequest2 = new GotoFrameAction(1, 2806, false);
					actionRequest2.setAddToStackDirect(true);
				}
				MiddlewareProxy.executorAction(actionRequest2);
				break;

			case R.id.system_config_cancel_account://注销APP
				BridgeMessage param = null;
				ActionRequest2 webRequest = new GotoFrameAction(1, 2804);
				// The content message is built only for themes 0 and 1, and the title extra is
				// attached to it.
				int currentTheme = ThemeManager.getCurrentTheme();
				if (currentTheme == 0) {
					param = new SubStateMessage(74, getResources().getString(R.string.rich_text_cancel_account_content));
				} else if (currentTheme == 1) {
					param = new SubStateMessage(74, getResources().getString(R.string.rich_text_cancel_account_content));
				}
				param.putExtra("title", getResources().getString(R.string.text_cancel_account_title));
				webRequest.setParam(param);
				MiddlewareProxy.executorAction(webRequest);
				break;
				//账号配置
			case R.id.rl_system_config_account_config:
				MiddlewareProxy.executorAction(new GotoFrameAction(1, 5055, false));
				break;
			case R.id.system_config_check_update: // 检查更新
				AutoUpdateManager.getInstance().checkAutoUpdate(false);
				break;

			case R.id.system_config_read_post:
				String title = getResources().getString(R.string.dialog_alert_title);
				UserInfo userInfo = MiddlewareProxy.getUserInfo();
				String unid = userInfo != null? userInfo.getUserId(): "";
				// Notices are stored per user in a preferences file named after the user id. With
				// no user info, the id is empty.
				SharedPreferences sp = getContext().getSharedPreferences(unid + "_wxts_text", 0);
				// Shows a fixed placeholder when no notice has been saved.
				String content = sp.getString("wxts_content", "暂无公告");
				final Dialog dialog = DialogFactory.createTipDialog(getContext(),
						title,
						content,
						"确定");
				dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			case R.id.system_config_software_share: // 软件分享
				MiddlewareProxy.executorAction(new GotoFrameAction(
						1, 2230, false));
				break;
			case R.id.system_config_server:// 选择服务器
				openServerSelect();
				break;
			case R.id.account_login_length_layout: //登录时长
				showLoginLengthDialog();
				break;
			case R.id.trans_auto_keep_alive: {
				boolean newState = !autoKeepAliveSwitch.isChecked();
				autoKeepAliveSwitch.setChecked(newState);
				PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", newState);
				break;
			}
			case R.id.screen_standby_layout: //屏幕超时
				checkWritePermission(new PermissionHelper.Callback() {
					@Override
					public void onGranted() {
						//屏幕超时对话框
						showScreenTimeoutDialog();
					}
					
					@Override
					public void onDenied() {
						
					}
				});
				
				break;
			case R.id.system_config_more:
				MiddlewareProxy.executorAction(new GotoFrameAction(
						1, 2066, false));
				break;
			case R.id.system_config_contact_us: //联系我们
				String phone = getResources().getString(R.string.phone_customer_service_qs);
				// The customer-service number comes from resources and is opened in the dialer,
				// not called directly.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The intent is started only when some app can handle ACTION_DIAL, so devices
				// without a dialer do nothing.
				if (intent.resolveActivity(getContext().getPackageManager()) != null) {
					getContext().startActivity(intent);
				}
				break;
			case R.id.system_config_dxjl: //短信记录
				// Temporary users are sent to login instead of the record page.
				if(MiddlewareProxy.isUserInfoTemp()) {
					//临时用户，进入登入框
					LoginManager.getInstance().gotoLogin();
				} else {
					MiddlewareProxy.executorAction(new GotoFrameAction(1, 2942));
				}
				break;
			case R.id.system_config_yidong:
				// Flips the switch and saves the new state in one call.
				setYidongState(!yidongSwitch.isChecked());
				break;
			case R.id.system_config_notice:
				MiddlewareProxy.executorAction(new GotoFrameAction(
						1, 2324, false));
				break;
			case R.id.system_config_show_privacy:// 隐私政策
				PrivacyPolicyDialogs.getInstance().goToPrivacyPolicy(getContext(), true);
				break;
			case R.id.system_config_show_user_agreement:// 服务协议
				PrivacyPolicyDialogs.getInstance().goToUserAgreement(getContext());
				break;
			default:
				break;
		}
	}

	@Override
	public void onForeground() {
		// Recommendation data is requested only while its row is visible, as set by initViews.
		if (appRecommendLayout.getVisibility() == View.VISIBLE) {
			recommendView.requestData();
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		// Undoes the listener registration made in onFinishInflate so a removed page is not
		// notified.
		recommendView.clearListener();
		UserInfo userInfo = MiddlewareProxy.getUserInfo() ;
		if (userInfo != null) {
			userInfo.removeChangeListener(this);
		}
	}

	private HXRecommendApp recommendView;

	@Override
	public void parseRuntimeParam(BridgeMessage arg0) {}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public boolean isMultiable() {
		// Returns false, so the page is not treated as one that can have multiple instances.
		return false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public String getUserLicense() {
		// Returns a fixed license key for this page.
		return "systemConfig";
	}
	@Override
	public void onActivity() {
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {
		// A null on either side is ignored, and so is an unchanged id.
		if (newSid == null || oldSid == null) {
			return;
		}
		if (!oldSid.equals(newSid)) {
			// Clearing the saved index makes getSavedServerIndex fall back to its default for the
			// new session.
			resetSavedServerIndex();
			// initEmpty is posted to the handler's thread instead of running inside the listener
			// callback.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					initEmpty();
				}
			});
		}
	}

	/**
	 * Uses the service's preferences, a different context from the activity used by
	 * getSavedServerIndex, with the same file name "sp_diy_server".
	 */
	private void resetSavedServerIndex() {
		CommunicationService service = CommunicationService.getInstance();
		SharedPreferences diyServerInfo = service.getSharedPreferences(
				"sp_diy_server", 0);
		// commit writes synchronously, so the reset is on disk before the posted runnable runs.
		diyServerInfo.edit().putInt("sp_diy_server_index", -1).commit();
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
	}

	private void initEmpty() {
	}

	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		// Checked on every layout pass. The function flag defaults to 1, so a missing key allows
		// the scan; only an explicit 0 turns it off.
		if (mRuntimeDataManager != null && mRuntimeDataManager.isRecommendNeedScan() && functionManager.getIntOrDefault(
				"system_avaible_hxCommond", 1) != 0) {
			onLayoutScan();
			// The runtime flag is cleared only once the recommendation view reports data, so later
			// layouts skip the scan.
			if(recommendView.isSetData()){
				mRuntimeDataManager.setRecommendNeedScan(false);
			}
		}
	}

	private void onLayoutScan() {
		walkParentsToScrollView(this);
	}

	/**
	 * Climbs the parent chain from this view and stops at the first ScrollView or at a null
	 * parent.
	 */
	private void walkParentsToScrollView(ViewGroup cur) {
		if (cur == null) {
			return;
		}
		// Each step casts the parent to ViewGroup, so every ancestor up to the ScrollView must be
		// a ViewGroup.
		if (!(cur instanceof ScrollView)) {
			walkParentsToScrollView((ViewGroup) cur.getParent());
		}
	}
}
