/*
 * Builds the first-screen navigation bar: a title area that shows the user's name or an avatar, a
 * day/night theme switch, a settings button and a search box. onFinishInflate looks up the child
 * views, reads the integer flags from the function configuration into fields and registers for
 * user-info changes; setActionBarTitle, refreshTitleVisibility and changeBackground then use those
 * fields to decide what the title area shows. Taps go through onClick to gotoZone, which opens
 * login, a frame, the slide menu or the account popup, whose choices come back through
 * onItemClick. The new-stock reminder fetches a list on a scheduler thread at most once per
 * calendar day and shows its dialog on the UI thread. A main-looper Handler turns name-change and
 * logout events into UI updates.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BadgeView;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SubStateMessage;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.HttpRequestBuilder;
import unnamed.ThemeListener;
import unnamed.FunctionConfig;
import unnamed.ActionNavigator;
import unnamed.LoginManager;
import unnamed.UiThreadDispatcher;
import unnamed.PrivacyPolicyDialogs;
import unnamed.CropCircleTransform;
import unnamed.MainUiManager;
import unnamed.RuntimeDataManager;
import unnamed.PreferenceUtil;
import unnamed.UserInfoChangeListener;
import unnamed.TradePageIds;
import unnamed.StatisticsUtil;
import unnamed.DialogQueueFactory;
import unnamed.UserInfo;
import unnamed.ThreadPool;
import unnamed.DialogWrapper;
import unnamed.DeviceTypeUtil;
import unnamed.JsonUtils;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.StartupState;
import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.StockCodeChecker;

/**
 * 第一屏navibar
 */
public class FirstPageNaviBarQs extends RelativeLayout implements ThemeListener, View.OnClickListener,
		FirstPageSwitchDayNightAnimation.AnimationEndListener, HexinSpinnerExpandView.SpinnerSelectListener,
		View.OnTouchListener, PopupWindow.OnDismissListener, UserInfoChangeListener {

    /**
     * Views found in onFinishInflate; which of usernameText, usernameIcon and slideIcon is visible
     * is decided by refreshTitleVisibility and updateUserInfoViews.
     */
    public TextView usernameText;
    public ImageView usernameIcon;
    public RelativeLayout navTitleBar;
    public ImageView dayNightSwitch;
    public ImageView slideIcon;

    private ViewSearch searchView;
    public ImageButton settingButton;
    public EditText searchEditText;
	/**
	 * Filled by showAccountPopup from a string array whose entries have the form
	 * name:type[:pageId]; onItemClick reads it again by position, so it must be loaded before the
	 * popup can report a click.
	 */
	public String[] usernameTypes;
    /**
     * Full-screen popup that hosts the day/night switch animation; it is non-null only while that
     * animation is showing.
     */
    private PopupWindow menuPopup;
    /**
     * Holds the new-stock dialog that is open; both of its buttons dismiss it and set this back to
     * null.
     */
    private Dialog dialog;
    private HexinSpinnerExpandView spinnerExpandView;
    /**
     * The account popup anchored under navTitleBar; onItemClick dismisses it before it acts on the
     * chosen entry.
     */
    private PopupWindow accountPopup;
    public TextView appNameText;
    private ImageView letterImage;
    /**
     * These flags stay 0 until onFinishInflate loads them from the function configuration; each
     * branch compares them with 10000 to turn a display option on.
     */
    private int showAvatarType = 0;
    private int userNameType = 0;
    private int showIconType = 0;
    private int hideIcon = 0;
    private int thirdPartyLoginSupport = 0;
    private int userNameIconFlag = 0;

    public void changeBgWhenScrollOver() {
    }

    @Override
    public String getUserLicense() {
        return "FirstPageNaviBarQs";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    public void onRefresh() {
    }
    
    public void onForeground() {
    }

    @Override
    public void onSidChanged(String oldsid, String sid) {
    }
    
    public void setMsgImage(boolean isNewMessageShow) {
    }

    /**
     * Delay before the scheduled new-stock request runs.
     */
    private static final int NEW_STOCK_DELAY_MS = 1500;
    /**
     * Bound to the main looper, so messages sent from other threads (name changes, logout) are
     * handled on the UI thread where views can be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                // Sent by onNameChanged; rebuilding the title also runs refreshTitleVisibility.
                case WHAT_NAME_CHANGE:
                    // 通知设置用户名
                    setActionBarTitle();
                    break;
                // Sent by the logout dialog's confirm button once the user data has been cleared;
                // shows a one-button notice that closes itself when tapped.
                case WHAT_LOGOUT_SUCCESS:
                    final Dialog digTemp = DialogFactory.createSingleButtonDialog(getContext(),
                            "提示", "已经退出登录", "确定");
                    Button btnSure = (Button) digTemp
                            .findViewById(R.id.ok_btn);
                    btnSure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            digTemp.dismiss();
                        }
                    });
                    digTemp.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for the handler above.
     */
    public static final int WHAT_NAME_CHANGE = 0;
    public static final int WHAT_LOGOUT_SUCCESS = 1;
    /**
     * LOGOUT, EXIT_APP and GOTO_FRAME are the type codes found in the second field of the account
     * popup entries and checked in onItemClick; they are a separate set from the message codes, so
     * EXIT_APP can share the value 1 with WHAT_LOGOUT_SUCCESS.
     */
    public static final int LOGOUT = 2;
    public static final int EXIT_APP = 1;
    public static final int GOTO_FRAME = 3;
    /**
     * Passed to exitApp when the user picks the exit entry.
     */
    public static final int EXIT_KEYCODE_BACK = 4;
    public static final String TAG = "FirstPageNaviBar";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if (letterImage != null) {
			letterImage.setOnClickListener(this);
		}
		// The title bar is both the tap target for gotoZone and the anchor and width source for
		// the account popup.
		navTitleBar = (RelativeLayout) findViewById(R.id.navi_title_username_bar);
		navTitleBar.setOnClickListener(this);
		usernameText = (TextView) findViewById(R.id.navi_title_username);
		usernameIcon = (ImageView) findViewById(R.id.navi_username_iv);
		slideIcon = (ImageView) findViewById(R.id.slide_iv);
		appNameText = (TextView) findViewById(R.id.app_name_tv);
		// This first run happens before the configuration flags below are loaded, so it sees them
		// all as 0; setActionBarTitle runs it again once they are set.
		refreshTitleVisibility();

		dayNightSwitch = (ImageView) findViewById(R.id.switch_day_night);
		dayNightSwitch.setOnClickListener(this);
		// Shows or hides the theme switch according to configuration before any click can reach
		// it.
		updateDayNightSwitch();

		searchView = (ViewSearch) findViewById(R.id.viewsearch_layout);
		settingButton = (ImageButton) findViewById(R.id.navi_title_setting);
		if (settingButton != null) {
			settingButton.setOnClickListener(this);
		}

		searchEditText = (EditText) findViewById(R.id.search_et);
		if (searchEditText != null) {
			searchEditText.setOnClickListener(this);
		}

		// The key listener returns false, so every key event goes on to the default handling.
		this.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		// 是否显示新股申购通知
		if (functionManager.getIntOrDefault("is_xgsg_remind", 0) == 10000) {
			// Skips the network request when today's date is already recorded, and runs it on a
			// background scheduler.
			todayNewStockReq();
		}
		// 第一屏标题更改
		if (functionManager.getIntOrDefault("firstpage_navibar_title", 0) == 10000) {
			// Replaces the default app name text when the title flag equals 10000.
			appNameText.setText(R.string.firstpage_navibar_title);
		}
		// 版本更新后未开启通知权限时弹出设置通知权限弹窗
		if (functionManager.getIntOrDefault("verson_update_show_notification_tip",
				0) == 10000 && MiddlewareProxy.isVersionNameUpdate(getContext())) {
			// The prompt appears only on the first start after a version change, only when its
			// flag is set and only when the check returns false.
			if (!HexinUtils.checkOp(getContext(), 11)) {
				showNotificationDialog();
			}
		}
		// Loaded after the views are set up; changeBackground and setActionBarTitle below are the
		// first calls to see the real values.
		thirdPartyLoginSupport = functionManager.getIntOrDefault("hq_login_is_support_third_login", 0);
		showAvatarType = functionManager.getIntOrDefault("firstpage_navi_bar_show_avatar", 0);
		userNameType = functionManager.getIntOrDefault("firstpage_navi_bar_user_name_type", 0);
		showIconType = functionManager.getIntOrDefault("firstpage_navi_bar_show_icon_type", 0);
		hideIcon = functionManager.getIntOrDefault("firstpage_navi_hide_icon", 0);
		userNameIconFlag = functionManager.getIntOrDefault("firstpage_navi_user_name_icon", 0);
		changeBackground();
		setActionBarTitle();
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			// Registering here makes onNameChanged fire for later user changes, so the title stays
			// current without polling.
			userInfo.addChangeListener(this);
		}
		if (DeviceTypeUtil.needAdjustStatusBar(getContext())) {
			// Moves the inner layout down by the status bar height on devices that need it.
			adjustStatusBarMargin();
		}
	}

    public void doLetterSpark() {
        if (letterImage != null) {
            letterImage.setImageResource(R.drawable.innerletter_newcome);
        }
    }

    /**
     * Called from parseJson on the scheduler thread, so all view and dialog work is moved to the
     * UI thread. When buildNewStockHtml returns null (empty list) nothing is shown.
     */
    private void showNewStockDialog(final List<Map<String, String>> stocks) {
        UiThreadDispatcher.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                String text = buildNewStockHtml(stocks);
                if (!TextUtils.isEmpty(text)) {
                    TextView tv = new TextView(getContext());
                    tv.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.weituo_firstpage_font_dark_color));
                    // The list can be long: it is limited to five visible lines and made
                    // scrollable inside the dialog.
                    tv.setLineSpacing(5, 1.5f);
                    tv.setMaxLines(5);
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tv.setText(Html.fromHtml(text));
                    dialog = DialogFactory.createCustomViewDialog(getContext(),
                            "新股申购提醒", tv, "取消", getContext().getString(R.string.xgsg_remind_confirm), true);
                    // Wires the buttons and queues the dialog; it reads the dialog field, so it
                    // must come after the assignment.
                    setupDialogButtons();
                }
            }
        });
    }
    
    /**
     * 生成新股申购提示内容
     */
    private String buildNewStockHtml(final List<Map<String, String>> stocks) {
        // Stays null for a null or empty list, which the caller treats as "show nothing".
        String html = null;
        if (stocks != null && !stocks.isEmpty()) {
            // The count is wrapped in a red font tag and inserted into the notice template; with 3
            // stocks the template receives the tag holding "3".
            String count = String.format(
                    "<font color='#e83030'>%s</font>",
                    Integer.toString(stocks.size()));
            String format = getContext()
                    .getResources()
                    .getString(
                            R.string.today_newstock_notice_content);
            StringBuffer contentBuffer = new StringBuffer(String.format(
                    format, count));

            contentBuffer.append("<br />");

            // Each non-null entry adds one line of market name (from the listing place code),
            // stock name and code, each value in red, separated by non-breaking spaces; null
            // entries are skipped but are still part of the count above.
            for (int i = 0; i < stocks.size(); i++) {
                Map<String, String> stock = stocks.get(i);
                if (stock != null) {
                    String marketName = StockCodeChecker
                            .getMarketNameByCode(stock.get("SSDD")); // 上市地点

                    contentBuffer.append(marketName).append(
                            "&nbsp;:&nbsp;");
                    contentBuffer
                            .append(String.format(
                                    "<font color='#e83030'>%s</font>",
                                    stock.get("STOCKNAME")));
                    contentBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");

                    contentBuffer.append("代码&nbsp;:&nbsp;");
                    // The code is read from the map with a key taken from a string resource, so
                    // the key can differ between builds without a code change.
                    contentBuffer
                            .append(String
                                    .format("<font color='#e83030'>%s</font>",
                                            stock.get(getContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.today_newstock_notice_code))));

                    contentBuffer.append("<br />");
                }
            }

            // The closing prompt follows the last line break, after all stock lines.
            contentBuffer.append(getContext().getResources().getString(R.string.today_newstock_topurchase));
            html = contentBuffer.toString();
        }
        return html;
    }
    
    /**
     * 设置dialog监听.
     */
    private void setupDialogButtons() {
        // Precondition: dialog must already hold a layout that has ok_btn and cancel_btn.
        Button btnSure = (Button) dialog.findViewById(R.id.ok_btn);
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // 新股申购入口
                RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
			    // The target page comes from an integer resource unless the new-subscription flag
			    // equals 10000, in which case page 3021 is used.
			    int wtUseXgsgNew = MiddlewareProxy.getFunctionManager().getIntOrDefault("wt_use_xgsg_new", 0);
                int pageId = getResources().getInteger(R.integer.xgsg_yjdx_jump_page_id);
                if (wtUseXgsgNew == 10000) {
                    pageId = 3021;
                }
                ActionRequest2 action;
                // Logged in to trading: go straight to the page. Otherwise open the trade page
                // first and pass the target page in a SubStateMessage so the flow can continue
                // there.
                if (runtimeManager != null && runtimeManager.isTradeLogin()) {
                    action = new GotoFrameAction(0, pageId);
                } else {
                    action = new GotoFrameAction(1,
                            TradePageIds.getTradePageId());

                    action.setParam(new SubStateMessage(5, pageId));
                }
                MiddlewareProxy.executorAction(action);
            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        // The dialog is not shown here; it is handed to the current activity's dialog queue, and
        // nothing is queued when there is no current activity.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            DialogQueueFactory.getInstance(activity).addDialog(new DialogWrapper(dialog));
        }

        // When startup is no longer active and the privacy policy has been accepted, any page that
        // login left pending is opened next.
        if (!StartupState.isActive()
                && PrivacyPolicyDialogs.getInstance().isPolicyAccepted()) {
            AmLog.logDebug("dialogClick", "jump Activity");
            LoginManager.getInstance().jumpToPendingPage();
        }
    }

    private void showLogoutDialog() {
        String strTitle = getContext().getResources().getString(
                R.string.firstpage_username_logout);
        final Dialog dig = DialogFactory
                .createTwoButtonDialog(getContext(), "提示",
                        strTitle, "取消",
                        "确定");
        Button btnSure = (Button) dig.findViewById(R.id.ok_btn);
        Button btnCancel = (Button) dig.findViewById(R.id.cancel_btn);
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// User data is cleared before the dialog closes and before the logout notice is
            	// sent; the message code 1 matches WHAT_LOGOUT_SUCCESS in the handler.
            	MiddlewareProxy.clearUserAllMsg();
                dig.dismiss();
                // 仅仅发送 弹出提示退出的消息
                Message msg = new Message();
                msg.what = 1;
                msg.setTarget(handler);
                msg.sendToTarget();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dig.dismiss();
            }
        });
        dig.show();
    }

    /**
     * Creates a BadgeView attached to the given view with null text; refreshTitleVisibility calls
     * this with slideIcon when the slide menu flag equals 10000.
     */
    public void addBadgeView(View isShowView) {
        BadgeView badgeView = new BadgeView(getContext());
        badgeView.setId(R.id.badge_view);
        badgeView.setTargetView(isShowView);
        badgeView.setText(null);
    }

    /**
     * Returns the light avatar when the runtime data reports a trade login and the gray one
     * otherwise, including when no runtime data manager exists.
     */
    public int getAvatarDrawableId() {
        int drawableId = R.drawable.navi_bar_avatar_gray;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            boolean isHsWBackground = runtimeDataManager.isTradeLogin();
            if (isHsWBackground) {
                drawableId = R.drawable.navi_bar_avatar_light;
            }
        }
        return drawableId;
    }

    public void gotoLoginWithCode(final boolean jumpBrowser) {
        // The jump is passed as a callback so that it runs only after the privacy check in
        // LoginManager.
        LoginManager.getInstance().runAfterPrivacyCheck(() -> jumpToLoginBrowser(jumpBrowser));
    }

    private void jumpToLoginBrowser(boolean jumpBrowser) {
        // true opens the configured login page in the in-app browser; false uses the normal login
        // flow.
        if (jumpBrowser) {
            JumpHelper.jumpToUrl(getResources().getString(R.string.firstpage_username_jump_browser_url),
                    getResources().getString(R.string.firstpage_username_jump_browser_title), 2804);
        } else {
            LoginManager.getInstance().gotoLogin();
        }
    }

    /**
     * Decides what a tap on the title bar does. The first block applies when the slide icon is
     * visible (0 is View.VISIBLE) and the user-name-icon flag is not 10000; it always returns.
     */
    public void gotoZone() {
        if (slideIcon.getVisibility() == 0 && userNameIconFlag != 10000) {
            // Third-party login: temporary users go to login and others to page 2750; with the
            // avatar flag, page 3754; otherwise the slide menu opens when the current activity is
            // a TabActivity.
            if (thirdPartyLoginSupport == 10000) {
                if (MiddlewareProxy.isUserInfoTemp()) {
                    gotoLoginWithCode(false);
                } else {
                    GotoFrameAction accountAction = new GotoFrameAction(1, 2750);
                    MiddlewareProxy.executorAction(accountAction);
                }
            } else if (showAvatarType == 10000) {
                GotoFrameAction jhyAction = new GotoFrameAction(1, 3754);
                MiddlewareProxy.executorAction(jhyAction);
            } else {
                Activity activity = MiddlewareProxy.getUiManager().getActivity();
                if (activity != null && activity instanceof TabActivity) {
                    TabActivity tabActivity = (TabActivity) activity;
                    tabActivity.openSlideMenu();
                }
            }
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        int isOpenSlideMenuFlag = 0;
        // The slide menu flag counts only when a function manager exists; with none it is treated
        // as 0.
        isOpenSlideMenuFlag = functionManager != null ?
                functionManager.getIntOrDefault("show_slide_menu", 0) : 0;
        // A real (non-temporary) user with the slide menu on gets the menu; every other case falls
        // through to the login and account chain below.
        if (userInfo != null && !userInfo.isTemporary() && isOpenSlideMenuFlag == 10000) {
            Activity activity = MiddlewareProxy.getUiManager().getActivity();
            if (activity != null && activity instanceof TabActivity) {
                TabActivity tabActivity = (TabActivity) activity;
                tabActivity.openSlideMenu();
            }
        } else {
            // Checked in order: the change-account flag, then a temporary user or the shown state
            // from the application, then the popup flag, then the browser flag. When none of them
            // matches, the tap does nothing.
            int canChangeUser = MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_can_change_acount", 0);
            if (canChangeUser == 10000) {
                gotoLoginWithCode(false);
            } else if (MiddlewareProxy.isUserInfoTemp() || HexinApplication.getInstance().isZnkfShown()) {
                gotoLoginWithCode(false);
            } else if (MiddlewareProxy.getFunctionManager().getIntOrDefault("hangqing_account_can_open_popupwindow", 0) == 10000) {
                showAccountPopup();
            } else if (MiddlewareProxy.getFunctionManager().getIntOrDefault("hangqing_account_can_jump_browser", 0) == 10000) {
                gotoLoginWithCode(true);
            }
        }
    }

    /**
     * Sets which of the name text, name icon and slide icon are visible from the configuration
     * flags; setActionBarTitle runs it after every title change.
     */
    public void refreshTitleVisibility() {
        int isOpenSlideMenuFlag = 0;
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        isOpenSlideMenuFlag = functionManager != null ?
                functionManager.getIntOrDefault("show_slide_menu", 0) : 0;
        // The slide menu block adds the badge, but the chain below still runs and sets visibility
        // again, so the final state comes from that chain.
        if (isOpenSlideMenuFlag == 10000) {
            usernameText.setVisibility(View.INVISIBLE);
            usernameIcon.setVisibility(View.GONE);
            slideIcon.setVisibility(View.VISIBLE);
            addBadgeView(slideIcon);
        }
        // The flags are checked in priority order: third-party login, then avatar, then user-name
        // icon, then the icon type; showIconType 0 shows the name and its icon and any other value
        // shows the slide icon.
        if (thirdPartyLoginSupport == 10000) {
            showLoggedOutViews();
        } else if (showAvatarType == 10000) {
            updateUserInfoViews();
        } else if (userNameIconFlag == 10000) {
            usernameText.setVisibility(View.GONE);
            usernameIcon.setVisibility(View.GONE);
            slideIcon.setVisibility(View.VISIBLE);
        } else {
            if (showIconType == 0) {
                usernameText.setVisibility(View.VISIBLE);
                usernameIcon.setVisibility(View.VISIBLE);
                slideIcon.setVisibility(View.GONE);
            } else {
                usernameText.setVisibility(View.GONE);
                usernameIcon.setVisibility(View.GONE);
                slideIcon.setVisibility(View.VISIBLE);
            }
        }

        // Applied last, so it hides the name icon whatever the branches above chose.
        if (hideIcon == 10000) {
            usernameIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A temporary user sees the name and icon; any other user sees the slide icon with the avatar
     * from getAvatarDrawableId. When no user info exists, visibility is left as it was.
     */
    private void updateUserInfoViews() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            if (userInfo.isTemporary()) {
                usernameText.setVisibility(View.VISIBLE);
                usernameIcon.setVisibility(View.VISIBLE);
                slideIcon.setVisibility(View.GONE);
            } else {
                usernameText.setVisibility(View.GONE);
                usernameIcon.setVisibility(View.GONE);
                slideIcon.setVisibility(View.VISIBLE);
                slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), getAvatarDrawableId()));
            }
        }
    }

    /**
     * Always shows the slide icon; updateAvatar then picks its image from the login state.
     */
    private void showLoggedOutViews() {
        usernameText.setVisibility(View.GONE);
        usernameIcon.setVisibility(View.GONE);
        slideIcon.setVisibility(View.VISIBLE);
        updateAvatar();
    }

    /**
     * Rebuilds the popup on each call, so changes to the array resource appear on the next open.
     */
    private void showAccountPopup() {
        usernameTypes = getContext().getResources().getStringArray(
                R.array.firstpage_username_popupwindow_type);
        List<String> accountTypeListTemp = new ArrayList<String>(usernameTypes.length);
        for (String tempItem : usernameTypes) {
            // Only the name part before the first ':' is shown; the type and page id stay in
            // usernameTypes for onItemClick.
            String position = tempItem.split(":")[0];
            accountTypeListTemp.add(position);
        }
        String[] accountTypes = accountTypeListTemp.toArray(new String[accountTypeListTemp.size()]);

        spinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_yyb_list, null);
        spinnerExpandView.setAdapter(getContext(), accountTypes, 0, this);
        accountPopup = new PopupWindow(navTitleBar);
        float rightMargin =
                getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        // Wider than the bar by twice the margin, e.g. a 600px bar and a 20px margin give 640px.
        accountPopup.setWidth(navTitleBar.getWidth() + (int) (2 * rightMargin));
        accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        accountPopup.setOutsideTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setContentView(spinnerExpandView);
        accountPopup.showAsDropDown(navTitleBar, 0, 0);
        // Dismissal by outside touch or by onItemClick goes through the class's onDismiss, which
        // releases the spinner view.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FirstPageNaviBarQs.this.onDismiss();
            }
        });
    }

    /**
     * Clears the spinner data and drops the reference so the next popup starts with a new view.
     */
    @Override
    public void onDismiss() {
        if (spinnerExpandView != null) {
            spinnerExpandView.clearData();
            spinnerExpandView = null;
        }
    }

    /**
     * 账号弹窗选项点击，选项格式为 名称:类型[:页面id]
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int spinnerType) {
        // The entry format is name:type[:pageId]; for "x:3:2750" the type is 3 (GOTO_FRAME) and
        // the frame is 2750. A type not in the three checked codes only closes the popup.
        accountPopup.dismiss();
        int type = Integer.valueOf(usernameTypes[position].split(":")[1]);
        if (type == EXIT_APP) {
            MainUiManager uiManager = (MainUiManager) MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                // exitApp is reached only when the UI manager can be cast to MainUiManager and is
                // not null.
                uiManager.exitApp(EXIT_KEYCODE_BACK);
            }
        } else if (type == LOGOUT) {
            showLogoutDialog();
        } else if (type == GOTO_FRAME) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1,
                    Integer.valueOf(usernameTypes[position].split(":")[2]).intValue()));
        }
    }

    /**
     * 个人信息变化时改变标题
     * @param oldName
     * @param name
     */
    @Override
    public void onNameChanged(String oldName, String name) {
        // This callback can arrive on any thread, so the title update goes through the main-looper
        // handler; the event record is made right here with the new name.
        Message msg = new Message();
        msg.what = WHAT_NAME_CHANGE;
        msg.setTarget(handler);
        msg.sendToTarget();
        ActionNavigator.recordSimpleEvent(getContext(), name);
    }

    /**
     * Sets the title text from the user name, then refreshes visibility. With no user info the
     * text is left unchanged but visibility is still refreshed.
     */
    public void setActionBarTitle() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userName = userInfo.getUserName();
            if (!userName.equals("")) {
                // Names with the "mt_" prefix show the login prompt, the same as an empty name.
                if (userName.startsWith("mt_")) {
                    usernameText.setText("登录");
                } else if (userName.startsWith("mx_")) {
                    String nickName = userInfo.getNickName();
                    if (nickName != null && nickName.length() > 0) {
                        usernameText.setText(nickName);
                    } else {
                        String email = userInfo.getEmail();
                        if (email != null && email.length() > 0 && HexinUtils.checkEmail(email)) {
                            usernameText.setText(truncateName(stripEmailDomain(email)));
                        } else {
                            usernameText.setText(getResources().getString(R.string.btn_signin_logined));
                        }
                    }
                } else {
                    // Any other name is shown shortened by truncateName.
                    usernameText.setText(truncateName(userName));
                }
            } else {
                usernameText.setText("登录");
            }
        }
        refreshTitleVisibility();
    }

    /**
     * Re-reads every themed color and drawable, so it can be called again after a theme change to
     * restyle the bar.
     */
    public void changeBackground() {
        navTitleBar.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.title_bar_search));
        usernameText.setTextColor(ThemeManager.getColor(getContext(), R.color.username));
        appNameText.setTextColor(ThemeManager.getColor(getContext(), R.color.username));
        searchView.changeBackground();
        if (searchEditText != null) {
            searchEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
            searchEditText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        // Theme 0 gets the moon background and any other theme the sun, so the switch shows the
        // theme the user would switch to.
        if (ThemeManager.getCurrentTheme() == 0) {
            dayNightSwitch.setBackgroundResource(R.drawable.switch_item_moon);
        } else {
            dayNightSwitch.setBackgroundResource(R.drawable.switch_item_sun);
        }
        dayNightSwitch.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		// With third-party login the avatar follows the login state; otherwise the avatar flag
		// picks the trade-login avatar and the default is the message center icon.
		if (thirdPartyLoginSupport == 10000) {
            updateAvatar();
        } else {
            if (showAvatarType == 10000) {
                slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), getAvatarDrawableId()));
            } else {
                slideIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.message_center));
            }
        }
	}

    /**
     * Records in the runtime data that the bar was tapped; onClick calls this before gotoZone.
     */
    private void markNavClicked() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setNaviBarClicked(true);
        }
    }

	private void updateAvatar() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			// Empty names and temporary users get the logged-out image. Otherwise a non-empty
			// avatar URL is loaded with Glide, cropped to a circle, with the phone-login image on
			// error; with no URL that image is shown directly.
			if (TextUtils.isEmpty(userInfo.getUserName()) || userInfo.isTemporary()) {
                slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.navi_bar_logout));
			} else {
				String url = userInfo.getAvatarUrl();
				if (!TextUtils.isEmpty(url)) {
					Glide.with(getContext()).load(url).fitCenter().error(R.drawable.navi_bar_phone_login).bitmapTransform(new CropCircleTransform(getContext())).into(slideIcon); // 显示头像
                } else {
                    slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.navi_bar_phone_login));
                }
			
			}
		}
	}

    /**
     * Dismisses the theme switch popup.
     */
    private void dismissMenuPopup() {
        // Both the timed callback and the animation end call this; setting the field to null makes
        // the second call do nothing.
        try {
            if (menuPopup != null && menuPopup.isShowing()) {
                AmLog.logInfo(TAG, "Pop被销毁");
                menuPopup.dismiss();
                menuPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd() {
        // The dismissal is posted instead of run directly, so it happens after the current
        // callback has returned.
        super.onAnimationEnd();
        post(new Runnable() {
            @Override
            public void run() {
                dismissMenuPopup();
            }
        });
    }

    /**
     * Handles item click events.
     */
    @Override
    public void onClick(View v) {
        // Each branch matches by reference against the views found in onFinishInflate;
        // adjustStatusBarMargin also registers the bar itself, and a tap on it matches none of the
        // branches.
        if (v == navTitleBar) {
            markNavClicked();
            gotoZone();
        } else if (v == dayNightSwitch) {
            showSwitchThemeAnimation();
        } else if (v == settingButton) {
            // 点击设置图标
            GotoFrameAction frameAction = new GotoFrameAction(1, 2282);
            // The settings page 2282 is announced before the frame action runs; the search box
            // sends a click statistic before it opens page 2299.
            MiddlewareProxy.notifyPageJump(2282);
            MiddlewareProxy.executorAction(frameAction);
        } else if (v == searchEditText) {
            StatisticsUtil.sendClickEvent("sousuo", 2299, true);
            GotoFrameAction frameAction = new GotoFrameAction(1, 2299);
            MiddlewareProxy.executorAction(frameAction);
        }
    }

    /**
     * Returns false, so touch events keep their normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private void updateDayNightSwitch() {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // With no function manager the value is 0 and the switch shows; with a manager, a missing
        // key defaults to 10000 and the switch is hidden. Only 0 makes it visible.
        int switchDayNight = functionManager != null ? functionManager.getIntOrDefault("switch_day_night", 10000) : 0;// 配置项是否显示
        if (switchDayNight == 0) {
            dayNightSwitch.setVisibility(View.VISIBLE);
        } else {
            dayNightSwitch.setVisibility(View.INVISIBLE);
        }
    }

    private void showSwitchThemeAnimation() {
        // A second tap while the animation popup is showing is ignored.
        if (menuPopup != null && menuPopup.isShowing()) {
            return;
        }
        try {
            AmLog.logInfo(TAG, "Pop被显示");
            // The context must be an Activity; any failure here, including a failed cast, is
            // caught below.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            FirstPageSwitchDayNightAnimation switchDayAndNightAnimation =
                    (FirstPageSwitchDayNightAnimation) inflater.inflate(
                            R.layout.view_firstpage_switchtheme, null);
            switchDayAndNightAnimation.setAnimationEndListener(this);
            menuPopup = new PopupWindow(switchDayAndNightAnimation, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // The popup is not touchable, so touches pass through it while the animation plays.
            menuPopup.setTouchable(false);
            menuPopup.showAtLocation(switchDayAndNightAnimation, Gravity.CENTER, 0, 0);
            menuPopup.update();
            switchDayAndNightAnimation.showAnimation();

            // Closes the popup after 1200 ms even when no animation end is reported; whichever of
            // this and onAnimationEnd runs first dismisses it.
            postDelayed(new Runnable() {
                public void run() {
                    dismissMenuPopup();
                }
            }, 1800 - 600);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the end path runs so any popup that was created is still dismissed.
            onAnimationEnd();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyThemeChanged() {
    }

    public FirstPageNaviBarQs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FirstPageNaviBarQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageNaviBarQs(Context context) {
        super(context);
    }

    /**
     * Returns the part before the first '@', or the whole string when there is no '@'.
     */
    private String stripEmailDomain(String email) {
        int pos = email.indexOf("@");
        if (pos != -1) {
            return email.substring(0, pos);
        }
        return email;
    }

    /**
     * Counts CJK ideographs in U+4E00–U+9FA5 as width 2 and all other characters as width 1, and
     * cuts at the first character that brings the total above 8. For "abcdefghij" this gives
     * "abcdefgh..."; five ideographs reach 10 at index 4, giving the first four and "...". Null
     * input returns null, and names within the limit are returned unchanged.
     */
    private String truncateName(String name) {
        boolean truncate = false;
        String name2 = null;
        if (null == name) {
            return name2;
        }
        char c[] = name.toCharArray();
        int len = 0; // zh_char is 2, abc is 1
        for (int i = 0; i < c.length; ++i) {
            if (c[i] >= 0x4e00 && c[i] <= 0x9fa5) {
                len += 2;
            } else {
                len += 1;
            }
            if (len > 8 && i < c.length) {
                if (userNameType == 10000) {
                    // Masked form: the first i-5 chars, then "****", then everything from index
                    // i-1 to the end. For "abcdefghij" (i=8) this gives "abc" + "****" + "hij".
                    // When i is below 5, which needs several wide ideographs early in the name,
                    // the leading part is empty.
                    name2 = name.substring(0, Math.max(0, i-5)) + "****" + name.substring(i -1, c.length);
                } else {
                    // Keeps the characters before the one that crossed the limit.
                    name2 = name.substring(0, i) + "...";
                }
                truncate = true;
                break;
            }
        }
        return truncate ? name2 : name;
    }

    public void initRedPoint(boolean isShow) {
    }

	/**
	 * 处理新股提醒逻辑
	 */
	public void todayNewStockReq() {
		// The stored value is the date of the last request that returned content; a match with
		// today stops any further request that day.
		String lastReqTime = PreferenceUtil.getString(getContext(),
		        "_sp_status_qs",
		        "sp_key_firstpage_newstock_tips");
		if (!TextUtils.isEmpty(lastReqTime)) {
			if (lastReqTime.equals(AppUtils.today())) {
				return;
			}
		}
		ThreadPool
		        .getScheduler()
		        .schedule(new Runnable() {
			                  @Override
			                  public void run() {
				                  String url = getResources().getString(R.string.today_newstock_url);
				                  // Runs on the scheduler thread after NEW_STOCK_DELAY_MS, so the
				                  // blocking HTTP call stays off the UI thread.
				                  String content = HttpRequestBuilder.create(url)
						                  .setAllowAllHostnameVerifier(HexinUtils.isAllowAllHostnameVerifier()).requestString();
				                  if (!TextUtils.isEmpty(content)) {
                                        // The date is saved before parsing, so any non-empty
                                        // response, even one that does not parse, counts as
                                        // today's request; an empty response leaves the date unset
                                        // so a later call can try again.
                                        PreferenceUtil.putString(getContext(),
                                                "_sp_status_qs",
                                                "sp_key_firstpage_newstock_tips",
                                                AppUtils.today());
					                  parseJson(content);
				                  }
			                  }
		                  },
		                  NEW_STOCK_DELAY_MS, TimeUnit.MILLISECONDS
		        );
	}

	/**
	 * Reads the "data" field as a list of string maps; on a JSON error the list stays null and
	 * nothing is shown.
	 */
	public void parseJson(String jsonContent) {
		List<Map<String, String>> newStocks = null;
		try {
			JSONObject json = new JSONObject(jsonContent);
			String data = json.optString("data");
			newStocks = JsonUtils.parseList(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (newStocks == null || newStocks.size() == 0) {
			// 没有可以申购的
			return;
		} else {
            FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
            // A flag of 10000 shows the full stock list and any other value shows only the count;
            // both paths move to the UI thread themselves.
            int isPopup = functionManager.getIntOrDefault("is_today_new_stock", 0);// 配置项是否显示
			if (isPopup == 10000) {// 弹窗显示新股列表
				showNewStockDialog(newStocks);
			} else {// 弹窗显示新股数量
				showNewStockNotice(newStocks);
			}
		}
	}

	/**
	 * 只在9:30到15:00之间检测
	 */
	public void requestNewStockWithinLimitTime() {
       // Minutes since midnight: 9:30 is 570 and 15:00 is 900, so 14:59 (899) requests and 15:00
       // does not. Temporary users and missing user info are skipped.
       Calendar calendar = Calendar.getInstance();
       int colock = calendar.get(Calendar.HOUR_OF_DAY);
       int minute = calendar.get(Calendar.MINUTE);
       int time = colock * 60 +minute;// 换算单位为分钟
       UserInfo userInfo = MiddlewareProxy.getUserInfo(); // 登录状态
		if (userInfo != null && !userInfo.isTemporary() && time >= 570
				&& time < 900) {
			todayNewStockReq();
		}
	}

	/**
	 * The confirm button opens the app's system details page so the user can turn notifications
	 * on; both buttons close the dialog first.
	 */
	private void showNotificationDialog() {
		final Dialog notificationDialog = DialogFactory.createTwoButtonDialog(getContext(),
		        getResources().getString(R.string.tip_str),
		        getResources().getString(R.string.jh_system_notification_unopen_tips), getResources().getString(R.string.button_cancel),
		        getResources().getString(R.string.jh_system_notification_open));
		Button btnSure = (Button) notificationDialog.findViewById(R.id.ok_btn);
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (notificationDialog != null) {
					notificationDialog.dismiss();
				}
				// 打开通知开关
				HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android.ExampleBroker");
			}
		});
		Button btnCancel = (Button) notificationDialog.findViewById(R.id.cancel_btn);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (notificationDialog != null) {
					notificationDialog.dismiss();
				}
			}
		});

		notificationDialog.show();
	}

	/**
	 * 弹窗显示新股数量提示
	 * 
	 * @param newStocks
	 */
	private void showNewStockNotice(List<Map<String, String>> newStocks) {
		// The message is built on the calling thread from the list size; only dialog creation
		// moves to the UI thread.
		String message = "今日有" + newStocks.size() + "只新股可以申购";
		UiThreadDispatcher.runOnUiThread(this, new Runnable() {

			@Override
			public void run() {
				dialog = DialogFactory.createTwoButtonDialog(getContext(),
				        "新股提醒", message, "取消",
				        "去打新");
				// Uses the same button wiring, dialog queue and pending-page jump as the list
				// dialog.
				setupDialogButtons();
			}
		});
	}

    /**
     * Registers the bar as its own click listener, then, on KITKAT and later, waits for the first
     * layout pass to add the status bar height as the top margin of navi_layout.
     */
    public void adjustStatusBarMargin() {
        setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the margin is set only once and not
                        // on every later layout.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        RelativeLayout navLayout = (RelativeLayout)FirstPageNaviBarQs.this
                                .findViewById(R.id.navi_layout);
                        // The cast requires navi_layout's parent to be a FrameLayout.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navLayout.getLayoutParams();
                        params.topMargin = HexinUtils.getStatusBarHeight(getContext());
                        navLayout.setLayoutParams(params);
                    }

                }
            );
        }
    }
}
