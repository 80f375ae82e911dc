/*
 * Builds a settings page as a RecyclerView of ConfigItem rows parsed from a string array. Row
 * clicks and switch toggles write preferences or system settings, open dialogs, or dispatch
 * navigation actions through MiddlewareProxy. Logout and account cancel share state: pendingAction
 * records which flow runs, progressDialog shows while it waits, and timeoutTimer reports failure
 * after 10 seconds. Either flow asks the push core first; on true it stops push and continues in
 * notifyPushRegister, otherwise it clears user data at once. A later user-name change rebuilds the
 * list and, if the progress dialog still shows, reports success and resets that state.
 * onPageFinishInflate must run first because it creates the adapter, and onRemove undoes its
 * registrations.
 */
package com.evtanix.android.component.v14;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.SystemConfigRecyclerViewAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.push.core.HxPush;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BooleanCallback;
import unnamed.UserInfoChangeListener;
import unnamed.ConfigItem;
import unnamed.ConfigReader;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.FirstPageNodeManager;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.LoadingDialog;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.PrivacyPolicyDialogs;
import unnamed.PushCoreInitializer;
import unnamed.PushRegisterServer;
import unnamed.RuntimeDataManager;
import unnamed.SelfStockListener;
import unnamed.SubStateMessage;
import unnamed.StockManager;
import unnamed.SyncRequestBuilder;
import unnamed.UiThreadHelper;
import unnamed.AmLog;
import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.AutoUpdateManager;
import unnamed.BaseController;
import unnamed.BridgeMessage;
import unnamed.SessionController;
import unnamed.UserInfo;
import unnamed.PermissionHelper;
import unnamed.PushRegisterListener;

/**
 * The page is its own listener for adapter clicks and toggles, self-stock sync, push registration,
 * the sync BooleanCallback and user-info changes. Each registration made in onPageFinishInflate,
 * onForeground or the account flows therefore needs its matching removal in resetPendingState or
 * onRemove.
 */
public class SystemConfigNew extends FrameLayout implements PageComponent, SystemConfigRecyclerViewAdapter.OnItemClickListener, SystemConfigRecyclerViewAdapter.OnChangedListener, SelfStockListener, PushRegisterListener, BooleanCallback,UserInfoChangeListener {
    /**
     * Row kinds are matched against ConfigItem.limit in buildItems, onItemClick, onChangedListener
     * and onForeground. ITEM_TYPE_3 is also compared with the selected field, to spot rows that
     * carry only their first field. Kind 22 is matched as a bare literal, not through a constant.
     */
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_8 = 8;
    public static final int ITEM_TYPE_14 = 14;
    public static final int ITEM_TYPE_17 = 17;
    public static final int ITEM_TYPE_18 = 18;
    public static final int ITEM_TYPE_21 = 21;

    public static final int ITEM_TYPE_1 = 1;

    public static final int ITEM_TYPE_2 = 2;
    /**
     * Loading dialog shown while a logout or account cancel waits. Whether it is showing is what
     * refreshAfterChange checks before it announces success.
     */
    public LoadingDialog progressDialog;
    /**
     * Set to 26 by the logout path and to 27 by the cancel path through startProgressTimeout. It
     * chooses the success and failure texts and the branch taken in notifyPushRegister.
     * resetPendingState does not clear it, so it keeps the last value.
     */
    public int pendingAction;
    /**
     * Timer whose single task reports a timeout. It is replaced on each start and set to null on
     * reset, and the scheduled task compares against it to tell whether it is still current.
     */
    public Timer timeoutTimer;

    public static final int ITEM_TYPE_5 = 5;
    public static final int ITEM_TYPE_6 = 6;
    public static final int ITEM_TYPE_7 = 7;
    public static final int ITEM_TYPE_9 = 9;
    public static final int ITEM_TYPE_10 = 10;
    public static final int ITEM_TYPE_11 = 11;
    public static final int ITEM_TYPE_12 = 12;

    public static final int ITEM_TYPE_13 = 13;
    public static final int ITEM_TYPE_15 = 15;
    public static final int ITEM_TYPE_16 = 16;
    public static final int ITEM_TYPE_19 = 19;
    public static final int ITEM_TYPE_20 = 20;
    public static final int ITEM_TYPE_22 = 22;
    public static final int ITEM_TYPE_23 = 23;
    public static final int ITEM_TYPE_24 = 24;
    public static final int ITEM_TYPE_25 = 25;
    public static final int ITEM_TYPE_26 = 26;

    public static final int ITEM_TYPE_27 = 27;

    /**
     * qsid为13或113时，tipStr显示订单版本号
     * 版本号规则为10000时,tipStr显示订单版本号
     */
    private static final int VERSION_RULE_DEFAULT = 10000;

    private RecyclerView recyclerView;
    private SystemConfigRecyclerViewAdapter adapter;

    /**
     * Starts at 12000 and is overwritten with the system value when the timeout dialog opens. If
     * the setting cannot be read, the held value is looked up instead; 12000 is not among the
     * options, so nothing is pre-checked.
     */
    private int screenOffTimeout = 12000;

    /**
     * Index into the options of showScreenTimeoutDialog, or -1 when the current value is not one
     * of them.
     */
    private int selectedTimeoutIndex;
    /**
     * Filled by buildItems only when a row of kind 3 exists. showLoginLengthDialog indexes into
     * it, so that row must have been built before the dialog can open.
     */
    private ArrayList<Integer> loginLengthOptions;

    /**
     * The single confirmation opened through showConfirmDialog. Logout and cancel share it, and a
     * second request is ignored while it is showing.
     */
    private ConfirmDialog currentDialog;

    /**
     * True from the final account-cancel confirmation until resetPendingState. callback and
     * syncSelfStockSuccess act only while it is set, so a logout never runs their cleanup.
     */
    private boolean cancelAccountPending = false;

    public SystemConfigNew(Context context) {
        super(context);
    }

    public SystemConfigNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemConfigNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view parameter goes unused; it lets this method serve directly as a cancel-button
     * lambda.
     */
    private void dismissCurrentDialog(View v) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * One-button notice used for every logout and cancel result; its OK button only dismisses it.
     */
    private void showNoticeDialog(String message) {
        Context context = getContext();
        ConfirmDialog dialog = DialogFactory.createOneButtonDialog(context, getResources().getString(R.string.revise_notice), message, getResources().getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Null or empty names are ignored. Any failure of the write is logged and swallowed, so
     * callers never see it; Settings.System.putInt throws a SecurityException without
     * write-settings permission.
     */
    private void putSystemSetting(String name, int value) {
        if (name == null || "".equals(name)) {
            return;
        }
        try {
            Settings.System.putInt(getContext().getContentResolver(), name, value);
        } catch (Exception e) {
            AmLog.logStackTrace(e);
        }
    }

    /**
     * If the auto-rotate setting is missing, the default of 1 stands, so the switch shows as on.
     */
    private boolean getSystemRotateState() {
        int rotateState = 1;
        try {
            rotateState = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return rotateState == 1;
    }

    private void showScreenTimeoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getContext().getResources().getString(R.string.screen_timeout_title));

        ContentResolver resolver = getContext().getContentResolver();
        try {
            screenOffTimeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Timeout choices in milliseconds. They must stay in the same order as the screen_time_out
        // labels, so that one index picks both a label and its value.
        final ArrayList<Integer> options = new ArrayList<Integer>();
        options.add(15000);
        options.add(30000);
        options.add(60000);
        options.add(120000);
        options.add(600000);
        options.add(1800000);
        // indexOf compares Integer values, so a system value outside this list, such as 45000,
        // gives -1 and the dialog opens with no choice checked.
        selectedTimeoutIndex = options.indexOf(screenOffTimeout);

        dialog.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.screen_time_out), selectedTimeoutIndex, new DialogInterface.OnClickListener() {

            // Picking a choice only records the index and dismisses; the write happens in the
            // dismiss listener, so every way of closing goes through one path.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 等用户关闭dialog的时候，再拿selectedTimeoutIndex的值
                selectedTimeoutIndex = which;
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(getContext().getResources().getString(R.string.button_cancel), null);
        Dialog dismiss = dialog.create();
        dismiss.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing without a pick leaves the pre-checked index, which rewrites the same
                // value, or -1, which writes nothing. Example: picking the third label sets index
                // 2, and 60000 is written.
                if (!(-1 < selectedTimeoutIndex && selectedTimeoutIndex < options.size())) {
                    return;
                }
                screenOffTimeout = options.get(selectedTimeoutIndex);
                try {
                    putSystemSetting(Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dismiss.show();

    }

    private void showLoginLengthDialog() {
        // The stored value defaults to 180, which sits at index 2 of loginLengthOptions. A stored
        // value not in the list gives -1, and that is passed on to changeImageState.
        int num = PreferenceUtil.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 180);
        int currentItem = loginLengthOptions.indexOf(num);

        final SystemSettingLoginLength loginView = (SystemSettingLoginLength) LayoutInflater.from(getContext()).inflate(R.layout.component_login_length, null);
        loginView.changeImageState(currentItem);
        final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(), "选择时长", loginView, "取消", "确定", true);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the option at the view's current position, not its index in the list, and
                // then calls restartWeiTuoTimer on the application.
                PreferenceUtil.putInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", loginLengthOptions.get(loginView.getCurrentPisiont()));
                HexinApplication.getInstance().restartWeiTuoTimer();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only while the host activity is still running, because showing a
        // window on a finished activity fails.
        if (!HexinUtils.isHexinActivityFinished()){
            dialog.show();
        }
    }

    /**
     * 处理注销账号
     *
     */
    private void showCancelAccountConfirm() {
        // Second confirmation of the cancel flow, reached from the first dialog's OK button. This
        // dialog is local and is not held in currentDialog.
        Context context = getContext();
        Resources resources = getResources();
        ConfirmDialog confirmDialog = DialogFactory.createTwoButtonDialog(context, resources.getString(R.string.cancel_account_confirm_title),
                resources.getString(R.string.system_config_cancel_account_confirm_tip),
                resources.getString(R.string.button_cancel),
                resources.getString(R.string.system_config_cancel_account_confirm_okbtn));
        // Buttons are looked up by id and each is wired only if the layout has it.
        Button okButton = confirmDialog.findViewById(R.id.ok_btn);
        if (okButton != null) {
            okButton.setOnClickListener(v -> onCancelAccountConfirmed(confirmDialog, v));
            okButton.setTextColor(ThemeManager.getColor(context, R.color.new_red));
        }
        Button cancelButton = confirmDialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
            cancelButton.setOnClickListener(v -> {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    private String getVersionInfo() {
        String versionInfo = "";
        // Resolves the displayed version from the qsid config value and the
        // system_config_version_rule function setting, which defaults to 0 when there is no
        // function manager.
        ConfigReader configReader = new ConfigReader(getContext());
        // 拿到版本号规则，
        String qsid = configReader.getValue("qsid");
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        int versionRule = 0;
        if (functionConfig != null) {
            versionRule = functionConfig.getIntValue("system_config_version_rule", 0);
        }
        // Example: qsid "13", or any qsid with rule 10000, shows order_version_qs, falling back to
        // the app version name when that is empty. qsid "35" prefixes the same value with "V" and
        // has no fallback.
        if ("113".equals(qsid) || "13".equals(qsid) || versionRule == VERSION_RULE_DEFAULT) {
            versionInfo = configReader.getString("order_version_qs");
            if (TextUtils.isEmpty(versionInfo)) {
                versionInfo = getVersionName();
            }
        } else if ("35".equals(qsid)) {
            versionInfo = configReader.getString("order_version_qs");
            versionInfo = "V" + versionInfo;
        } else {
            versionInfo = getVersionName();
        }
        return versionInfo;
    }

    /**
     * Prefers the runtime data manager's version name. Otherwise it reads the package info, and
     * returns an empty string when the package cannot be found.
     */
    private String getVersionName() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            return runtimeDataManager.getVersionName();
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Confirms an account switch; OK runs performAccountSwitch before dismissing.
     */
    private void showSwitchAccountDialog(String title, String content) {
        Context context = getContext();
        ConfirmDialog confirmDialog = DialogFactory.createTwoButtonDialog(context, title, content,
                getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.button_ok)
        );
        confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAccountSwitch();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showConfirmDialog(String title, String content, String okText, View.OnClickListener okClick) {
        // Guard that keeps at most one shared confirmation on screen. A tap that arrives while one
        // is up is dropped, not queued.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        Context context = getContext();
        currentDialog = DialogFactory.createTwoButtonDialog(context, title,
                content,
                getResources().getString(R.string.button_cancel),
                okText);
        Button okButton = currentDialog.findViewById(R.id.ok_btn);
        if (okButton != null) {
            okButton.setOnClickListener(okClick);
            // The OK button is tinted red and Cancel blue, matching the cancel-account
            // confirmation.
            okButton.setTextColor(ThemeManager.getColor(context, R.color.new_red));
        }
        Button cancelButton = currentDialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
            cancelButton.setOnClickListener(v -> dismissCurrentDialog(v));
        }
        currentDialog.show();
    }

    /**
     * 显示公告
     */
    private void showAnnouncementDialog() {
        // Without user info the user id stays empty, so the preference file name becomes just
        // "_wxts_text".
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String user_id = "";
        if (userInfo != null) {
            user_id = userInfo.getUserId();
        }

        SharedPreferences preferences = getContext().getSharedPreferences(user_id + "_wxts_text", Context.MODE_PRIVATE);
        // Shows the stored wxts_content text, or "暂无公告" (no announcement) when none is stored.
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.dialog_alert_title), preferences.getString("wxts_content", "暂无公告"), "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startProgressTimeout(int action) {
        // Records which flow is waiting before anything else, because both the timeout task and
        // later callbacks read pendingAction.
        pendingAction = action;
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        } else {
            // Cancelling the old timer drops its unfired task. The new instance makes any task
            // already posted to the UI thread fail the identity check.
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = new Timer();
        }
        final Timer timer = timeoutTimer;
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the work is posted to the UI thread and skipped
                // once this timer has been replaced or cleared.
                UiThreadHelper.runOnUiThread(() -> {
                    if (timeoutTimer != timer) {
                        return;
                    }
                    // The text is chosen from pendingAction when the timer fires: 26 gives the
                    // logout failure text, and any other value gives the cancel failure text.
                    showNoticeAsync(pendingAction == 26
                            ? getResources().getString(R.string.account_loginout_failed_tip)
                            : getResources().getString(R.string.account_cancel_failed_tip));
                    resetPendingState();
                });
            }
        }, 10000);

        // An already showing dialog is kept, so a restart only renews the timer and never stacks
        // dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Created on the host activity from MiddlewareProxy rather than on this view's context.
        progressDialog = new LoadingDialog(MiddlewareProxy.getHexin(), R.style.HXProgressBarDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.cancel_account_progress_content));
        progressDialog.setViewVisibility(View.GONE);
        progressDialog.show();
    }

    private void requestWritePermission(PermissionHelper.Callback callback) {
        PermissionHelper.requestWriteSettingsPermission(getContext(), getContext().getString(R.string.permission_system_write_denied_notic), callback);
    }

    /**
     * Drops the local self-code list and empties the sync request content; it is used only on the
     * cancel path.
     */
    private void resetUserData() {
        MiddlewareProxy.clearSelfCodeList();
        SyncRequestBuilder.getInstance().setContent("");
    }

    private void performAccountSwitch() {
        // The change_login_type function value picks the path, and it defaults to 0 when there is
        // no function manager.
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        int changeType = 0;
        if (functionConfig != null) {
            changeType = functionConfig.getIntValue("change_login_type", 0);
        }
        if (changeType == 0) {
            LoginManager.getInstance().switchAccount();
        } else {
            // A non-zero type sends a request, then navigates to frame 2602 instead of calling
            // LoginManager.
            MiddlewareProxy.request(2602, 20307,
                    10000, 1310720,
                    "");
            boolean isHomeStandStockPage = false;
            BaseController navigationController = SessionController.getController();
            if (navigationController != null) {
                RuntimeDataManager dataManager = navigationController.getNavigator();
                if (dataManager != null) {
                    isHomeStandStockPage = dataManager.isHomeStandStockPage();
                }
            }
            ActionRequest2 logoutAction = new GotoFrameAction(0, 2602);
            // When the navigator reports the home stand-stock page, the navigation carries an
            // extra SubStateMessage.
            if (isHomeStandStockPage) {
                logoutAction.setParam(new SubStateMessage(0, 2021));
            }
            MiddlewareProxy.executorAction(logoutAction);
        }
    }

    private void applyTheme() {
        // Uses recyclerView, so it must run after initRecyclerView.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_background_color));
        recyclerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.system_config_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        String[] names = getResources().getStringArray(R.array.system_config_data);
        // The adapter receives the list that buildItems returns, and this page registers as both
        // its click and toggle listener.
        List<ConfigItem> items = buildItems(names);
        adapter = new SystemConfigRecyclerViewAdapter(items, getContext());
        adapter.setItemClickListener(this);
        adapter.setChangedListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
    }

    private void handlePushStopResult(Boolean stopped) {
        // True means push must stop first: the page listens for the registration result and
        // notifyPushRegister continues the logout. False clears user messages at once.
        if (stopped) {
            PushRegisterServer.getInstance().addListener(this);
            HxPush.stop();
            return;
        }
        MiddlewareProxy.clearUserAllMsg();
    }

    private void onLogoutConfirmed(View v) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Offline, the failure notice shows immediately and no timer or progress dialog is
        // started.
        if (HexinUtils.isNetWorking()) {
            startProgressTimeout(26);
            PushCoreInitializer.checkEnabled(result -> handlePushStopResult(result));
            return;
        }
        showNoticeAsync(getResources().getString(R.string.account_loginout_failed_tip));
    }

    /**
     * First step of the cancel flow; it swaps the shared confirmation for the second, local one.
     */
    private void onCancelAccountClicked(View v) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        showCancelAccountConfirm();
    }

    private void setPushNotificationState(ConfigItem item) {
        if (item != null) {
            // The item's stockCode field holds the displayed label, "已开启" (enabled) or "未开启" (not
            // enabled), as checkOp reports.
            if (HexinUtils.checkOp(getContext(), 11)) {
                item.setStockCode("已开启");
            } else {
                item.setStockCode("未开启");
            }
        }
    }

    private void refreshAfterChange() {
        // Refreshes the rows first. A success notice appears only if a flow is still waiting,
        // which shows that its progress dialog has not yet been cleared by a timeout or reset.
        adapter.notifyDataSetChanged();
        if (progressDialog != null && progressDialog.isShowing()) {
            showNoticeAsync(pendingAction == 26
                    ? getResources().getString(R.string.account_loginout_success_tip)
                    : getResources().getString(R.string.account_cancel_success_tip));
            resetPendingState();
        }
    }

    private void handleCancelAccountResult(Boolean success) {
        // Same push gate as logout. On false, a pending self-stock sync runs first with this page
        // as its callback; otherwise local data and messages are cleared directly.
        if (success) {
            PushRegisterServer.getInstance().addListener(this);
            HxPush.stop();
            return;
        }
        StockManager stockManager = StockManager.getInstance();
        if (stockManager.needSync()) {
            stockManager.sync(this);
            return;
        }
        resetUserData();
        MiddlewareProxy.clearUserAllMsg();
    }

    private void onCancelAccountConfirmed(ConfirmDialog dialog, View v) {
        if (HexinUtils.isNetWorking()) {
            // The flag is raised before the push check, so that sync callbacks fired by the check
            // already see a cancel in progress.
            cancelAccountPending = true;
            startProgressTimeout(27);
            PushCoreInitializer.checkEnabled(result -> handleCancelAccountResult(result));
        } else {
            showNoticeAsync(getResources().getString(R.string.account_cancel_failed_tip));
        }
        // The confirmation is dismissed in both the online and offline branches.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean getChiCangRefreshState() {
        // Real-time refresh defaults to on when nothing is stored.
        return PreferenceUtil.getBoolean(getContext(), "_sp_config_transaction", "is_chicang_real_time_refresh", true);
    }

    /**
     * Each entry is split on ":". Rows whose selected field is 3 after setSortType keep only that
     * first field and are always added. Every other entry needs at least nine fields and is added
     * only when its enabled flag holds.
     */
    public List<ConfigItem> buildItems(String[] arrays) {
        boolean isTid10008 = FirstPageNodeManager.getInstance().containsTid(28);
        boolean isTid10008Use = FirstPageNodeManager.getInstance().containsTid(10008);
        List<ConfigItem> result = new ArrayList<>();
        for (int i = 0; i < arrays.length; i++) {
            String item = arrays[i];
            String[] temp = item.split(":");

            ConfigItem config = new ConfigItem();
            config.setSortType(temp[0]);

            // These short rows skip the per-kind logic and the enabled check below.
            if (config.selected == ITEM_TYPE_3) {
                result.add(config);
            } else {
                config.setStockName(temp[1]);
                config.setStockCode(temp[2]);
                config.setCountOrKeyword(temp[3]);
                config.setStartIndex(temp[4]);
                config.setEndIndex(temp[5]);
                config.setHasExtra(temp[6]);
                config.setLabel(temp[7]);
                config.setLimit(temp[8]);

                // 交易自动保活开关
                if (ITEM_TYPE_4 == config.limit) {
                    // Toggle rows read their state from SharedPreferences through PreferenceUtil,
                    // so the switches reflect stored values on every rebuild.
                    boolean value = PreferenceUtil.getBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", true);
                    config.setSelected(value);
                } else {
                    if (ITEM_TYPE_14 == config.limit) {
                        boolean select = PreferenceUtil.getBoolean(getContext(), "sp_key_add_selfStock", "sp_add_selfstock_when_buy", true);
                        config.setSelected(select);
                        // The stored flag is copied into the runtime data manager while the list
                        // is built, so it is in effect even if the switch is never touched.
                        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (dataManager != null) {
                            dataManager.setAddSelfStockWhenBuy(config.selected2);
                        }
                    } else {
                        if (ITEM_TYPE_18 == config.limit) {
                            // Without tid 10008 the kind-18 row is dropped. If the last added row
                            // has selected 3 and tid 28 is also absent, that row is removed too.
                            // Example: with neither tid present, a kind-3 row directly before it
                            // disappears with it.
                            if (isTid10008Use) {
                                boolean haveYiDong = PreferenceUtil.getBoolean(getContext(), "_sp_show_yidong_state", "sp_key_yidong", true);
                                config.setSelected(haveYiDong);
                            } else {
                                if (i > 0) {
                                    int position = result.size() - 1;
                                    // The last row added so far is the one just before this item;
                                    // the check keeps get() in range while the result is empty.
                                    if ((position >= 0) && result.get(position).selected == 3) {
                                        if (!isTid10008) {
                                            result.remove(position);
                                        }
                                    }
                                }
                                continue;
                            }
                        } else {
                            if (ITEM_TYPE_15 == config.limit) {
                                String versionName = getVersionInfo();
                                config.setStockCode(versionName);
                            } else if (ITEM_TYPE_16 == config.limit) {
                                String serviceNum = getResources().getString(R.string.phone_customer_service_qs);
                                config.setStockCode(serviceNum);
                            } else {
                                if (ITEM_TYPE_17 == config.limit) {
                                    // Mirror of the kind-18 rule with the tids swapped: the row
                                    // stays only when tid 28 is present, and otherwise takes a
                                    // preceding selected-3 row with it unless tid 10008 is
                                    // present.
                                    if (isTid10008) {
                                        // do nothing
                                    } else {
                                        if (i > 0) {
                                            int position = result.size() - 1;
                                            if ((position >= 0) && result.get(position).selected == 3) {
                                                if (!isTid10008Use) {
                                                    result.remove(position);
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                } else if (ITEM_TYPE_19 == config.limit) {
                                    boolean state = getSystemRotateState();
                                    config.setSelected(state);
                                } else if (ITEM_TYPE_20 == config.limit) {
                                    setPushNotificationState(config);
                                } else if (ITEM_TYPE_3 == config.limit) {
                                    // The values the login-length dialog can store, in the order
                                    // its view positions use.
                                    loginLengthOptions = new ArrayList<Integer>() {{
                                        add(15);
                                        add(30);
                                        add(180);
                                        add(-1);
                                    }};
                                } else if (22 == config.limit) {
                                    boolean refreshState = getChiCangRefreshState();
                                    config.setSelected(refreshState);
                                } else if (ITEM_TYPE_26 == config.limit || ITEM_TYPE_27 == config.limit) {
                                    // Rows 26 and 27 are built disabled, and so left out, while
                                    // the current user info is temporary.
                                    boolean hasEnable = !MiddlewareProxy.isUserInfoTemp();
                                    config.enabled = hasEnable;
                                }
                            }
                        }
                    }
                }

                if (config.enabled) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    public void showNoticeAsync(String message) {
        // Dialog work is posted to the UI thread because callers include timer and push callbacks.
        UiThreadHelper.runOnUiThread(() -> showNoticeDialog(message));
    }

    @Override
    public void callback(boolean clear) {
        // Sync completion clears local user data only during a cancel; a logout leaves it
        // untouched.
        if (cancelAccountPending) {
            resetUserData();
        }
    }



    public void resetPendingState() {
        // The dialog reference is dropped only when the dialog was showing. Nulling the timer
        // makes a posted timeout task fail its identity check. The push listener is always
        // removed, so a late registration result is not handled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        cancelAccountPending = false;
        PushRegisterServer.getInstance().removeListener(this);
    }

    @Override
    public void notifyPushRegister(boolean success) {
        // For a logout, success clears user messages and failure reports and resets. For a cancel
        // the flag is ignored, and cleanup proceeds through the sync-or-clear sequence.
        if (pendingAction == 26) {
            if (success) {
                MiddlewareProxy.clearUserAllMsg();
            } else {
                showNoticeAsync(getResources().getString(R.string.account_loginout_failed_tip));
                resetPendingState();
            }
        } else {
            StockManager stockManager = StockManager.getInstance();
            if (stockManager.needSync()) {
                stockManager.sync(this);
            } else {
                resetUserData();
                MiddlewareProxy.clearUserAllMsg();
            }
        }
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    /**
     * Returns the class name as this component's identity; it is not multi-instance, and its
     * notify hook does nothing.
     */
    @Override
    public String getUserLicense() {
        return "SystemConfigNew";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onChangedListener(final ConfigItem configItem, final int position, final boolean isChecked) {
        int limit = configItem.limit;
        //交易自动保活开关
        if (ITEM_TYPE_4 == limit) {
            // Each toggle persists to the same preference keys that buildItems reads, so the next
            // rebuild restores it.
            PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", isChecked);
            configItem.setSelected(isChecked);
        } else {
            if (ITEM_TYPE_14 == limit) {               //提交买入订单成功后自动添加到自选股设置
                PreferenceUtil.putBoolean(getContext(), "sp_key_add_selfStock", "sp_add_selfstock_when_buy", isChecked);
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null) {
                    dataManager.setAddSelfStockWhenBuy(isChecked);
                }
            } else {
                if (ITEM_TYPE_18 == limit) {
                    PreferenceUtil.putBoolean(getContext(), "_sp_show_yidong_state", "sp_key_yidong", isChecked);
                    configItem.setSelected(isChecked);
                } else {
                    if (ITEM_TYPE_19 == limit) {    //切换屏幕方向
                        // Rotation needs write-settings permission. On denial the item is reverted
                        // and its row redrawn, so the switch flips back to its old position.
                        requestWritePermission(new PermissionHelper.Callback() {
                            @Override
                            public void onGranted() {
                                configItem.setSelected(isChecked);
                                putSystemSetting(Settings.System.ACCELEROMETER_ROTATION, isChecked ? 1 : 0);
                            }

                            @Override
                            public void onDenied() {
                                configItem.setSelected(!isChecked);
                                adapter.notifyItemChanged(position);
                            }
                        });
                    } else if (22 == limit) {
                        // Kind 22 persists the value without updating the item's selected state.
                        PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction", "is_chicang_real_time_refresh", isChecked);
                    }
                }
            }
        }
    }

    @Override
    public void onForeground() {
        // Re-reads the notification state on return, since the user may have changed it in system
        // settings.
        int index = adapter.findPosition(ITEM_TYPE_20);
        if (index >= 0) {
            setPushNotificationState(adapter.getItem(index));
            adapter.notifyItemChanged(index);
        }
        if (getResources().getBoolean(R.bool.system_item_show_phone)) {
            // Only the first of rows 8, 26 and 27 found gets the masked phone number, and a
            // temporary user gets an empty label.
            index = adapter.findPosition(ITEM_TYPE_8);
            if (index >= 0) {
                ConfigItem item = adapter.getItem(index);
                item.setStockCode(MiddlewareProxy.isUserInfoTemp() ? "" : HexinUtils.mixPhone(MiddlewareProxy.getUserId()));
                adapter.notifyItemChanged(index);
            } else {
                index = adapter.findPosition(ITEM_TYPE_26);
                if (index >= 0) {
                    ConfigItem item = adapter.getItem(index);
                    item.setStockCode(MiddlewareProxy.isUserInfoTemp() ? "" : HexinUtils.mixPhone(MiddlewareProxy.getUserId()));
                    adapter.notifyItemChanged(index);
                } else {
                    index = adapter.findPosition(ITEM_TYPE_27);
                    if (index >= 0) {
                        ConfigItem item = adapter.getItem(index);
                        item.setStockCode(MiddlewareProxy.isUserInfoTemp() ? "" : HexinUtils.mixPhone(MiddlewareProxy.getUserId()));
                        adapter.notifyItemChanged(index);
                    }
                }

            }
        }
        // Registered on each foreground; onRemove performs the matching removal.
        MiddlewareProxy.addSelfStockChangeListener(this);
    }

    @Override
    public void onItemClick(final ConfigItem configItem, int position) {
        // Rapid repeat taps are dropped before any dispatch.
        if (HexinUtils.isDoubleClick()) {
            return;
        }

        if (ITEM_TYPE_3 == configItem.limit) {
            showLoginLengthDialog();
        } else {
            if (ITEM_TYPE_5 == configItem.limit) {
                // 无操作
            } else if (ITEM_TYPE_8 == configItem.limit) {
                UserInfo info = MiddlewareProxy.getUserInfo();

                // A missing or temporary user switches at once without the confirmation.
                if (info == null || info.isTempUser()) {
                    performAccountSwitch();
                    return;
                }

                showSwitchAccountDialog(getResources().getString(R.string.revise_notice), "是否切换账号");
            } else if (ITEM_TYPE_9 == configItem.limit) {
                showAnnouncementDialog();
            } else if (ITEM_TYPE_12 == configItem.limit) {
                AutoUpdateManager.getInstance().checkAutoUpdate(false);
            } else if (ITEM_TYPE_16 == configItem.limit) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.phone_customer_service_qs)));
                // The new-task flag lets startActivity run from a possibly non-Activity context.
                // The intent is started only if an app can handle it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            } else if (ITEM_TYPE_20 == configItem.limit) {
                HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android.TianfengSZSecurity");
            } else if (ITEM_TYPE_21 == configItem.limit) {
                HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android.TianfengSZSecurity");
            } else if (ITEM_TYPE_17 == configItem.limit) {
                MiddlewareProxy.executorAction(new GotoFrameAction(1, 2942));
            } else if (ITEM_TYPE_23 == configItem.limit) {
                PrivacyPolicyDialogs.getInstance().goToUserAgreement(getContext()); //转跳用户协议
            } else if (ITEM_TYPE_24 == configItem.limit) {
                PrivacyPolicyDialogs.getInstance().goToPrivacyPolicy(getContext(), true);//转跳隐私保护界面
            } else if (ITEM_TYPE_25 == configItem.limit) {
                MiddlewareProxy.executorAction(new GotoFrameAction(1, 5055, false));
            } else if (ITEM_TYPE_26 == configItem.limit) {
                showConfirmDialog(getResources().getString(R.string.account_loginout_title),
                        getResources().getString(R.string.account_loginout_tip),
                        getResources().getString(R.string.account_loginout_title),
                        v -> onLogoutConfirmed(v));
            } else if (ITEM_TYPE_27 == configItem.limit) {
                showConfirmDialog(getResources().getString(R.string.text_cancel_account_title),
                        getResources().getString(R.string.system_config_cancel_account_tip),
                        getResources().getString(R.string.system_config_cancel_account_okbtn),
                        v -> onCancelAccountClicked(v));
            } else {
                // Fallback rows navigate by their numeric fields. stockName is the target frame, a
                // non-zero endIndex selects an ActionCommand, and a non-zero startIndex attaches a
                // BridgeMessage; a stockName of 0 does nothing.
                if (configItem.stockName != 0) {
                    ActionRequest2 actionCommand;
                    if (configItem.endIndex != 0) {
                        actionCommand = new ActionCommand(1, configItem.endIndex, configItem.stockName);
                    } else {
                        actionCommand = new GotoFrameAction(1, configItem.stockName);
                    }
                    if (configItem.startIndex != 0) {
                        actionCommand.setParam(new BridgeMessage(5, configItem.startIndex));
                    }
                    MiddlewareProxy.executorAction(actionCommand);
                }
            }
        }
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // The rebuild, notify and success notice are posted to the UI thread because this
        // listener may fire off it.
        UiThreadHelper.runOnUiThread(() -> {
            String[] names = getResources().getStringArray(R.array.system_config_data);
            // A rebuild re-reads preferences and login state, so rows 26 and 27 appear or vanish
            // with the user's temporary status.
            List<ConfigItem> items = buildItems(names);
            adapter.setItems(items);
            refreshAfterChange();
        });
    }

    @Override
    public void onPageFinishInflate() {
        // Registers for user changes before building, so that name changes rebuild this list.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addChangeListener(this);
        }
        // The list is built before theming because applyTheme colours the RecyclerView.
        initRecyclerView();
        applyTheme();
    }

    @Override
    public void onRemove() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clears the timer, flag and push listener even when no flow was running.
        resetPendingState();
        MiddlewareProxy.removeSelfStockChangeListener(this);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.removeChangeListener(this);
        }
        if (adapter != null) {
            // Detaches both adapter callbacks so that taps arriving after removal do nothing here.
            adapter.setChangedListener(null);
            adapter.setItemClickListener(null);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }

    @Override
    public void selfStockChange(boolean isSuccess, String stockCode) {
        // do nothing
    }

    @Override
    public void syncSelfStockSuccess() {
        // The sync completion path clears user messages only during a cancel.
        if (cancelAccountPending) {// 注销账户过程中，清理本地用户信息
            MiddlewareProxy.clearUserAllMsg();
        }
    }

    @Override
    public void unlock() {

    }
}
