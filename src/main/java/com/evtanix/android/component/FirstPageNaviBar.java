/*
 * Header bar for the first page showing the user name, a VIP badge, a search view and a day/night
 * switch. A tap on the name leads to login or the user center, a tap on the VIP area to login or a
 * VIP page, and a tap on the switch opens a full-screen popup running
 * FirstPageSwitchDayNightAnimation, which this bar dismisses when the animation reports its end.
 * changeBackground reapplies theme-dependent drawables and colours; onFinishInflate looks up the
 * views before calling it. setActionBarTitle picks the displayed name from MiddlewareProxy's user
 * info.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ThemeListener;
import unnamed.FunctionConfig;
import unnamed.LoginManager;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.UserInfo;
import unnamed.UrlUtil;
import unnamed.ActionRequest2;
import unnamed.GotoActivityAction;
import unnamed.AmLog;
import unnamed.GotoFrameAction;

public class FirstPageNaviBar extends RelativeLayout implements ThemeListener, View.OnClickListener,
		FirstPageSwitchDayNightAnimation.AnimationEndListener{
	public static final String TAG = "FirstPageNaviBar";
	private TextView usernameView;
	private RelativeLayout usernameBar;
	private ImageView vipLogo;
	private View vipBackground;
	private ImageView dayNightSwitch;
	private ViewSearch searchView;
	/**
	 * Set only while the theme-switch popup exists; hidePopup nulls it again.
	 */
	private PopupWindow popupWindow;
	private ImageView letterImage;

	public static final int WHAT_NAME_CHANGE = 0;

	public FirstPageNaviBar(Context context) {
		super(context);
	}

	public FirstPageNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstPageNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 切换背景颜色
	 */
	public void changeBackground() {
		usernameBar
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.title_bar_search));
		vipBackground
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.title_bar_search));
		usernameView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.username));
		searchView.changeBackground();
		// Theme 0 gets the moon background, any other theme the sun.
		if(ThemeManager.getCurrentTheme()==0){
			dayNightSwitch.setBackgroundResource(R.drawable.switch_item_moon);
		}else{
			dayNightSwitch.setBackgroundResource(R.drawable.switch_item_sun);
		}
		dayNightSwitch.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.titlebar_item_bg));
	}

	/**
	 * 显示新信件标志
	 */
	public void doLetterSpark() {
		if (letterImage != null) {
			letterImage.setImageResource(R.drawable.innerletter_newcome);
		}
	}

	/**
	 * 去个人主页
	 */
	public void gotoZone() {
		boolean isTemp = MiddlewareProxy.isUserInfoTemp();
		// Temporary users, and any user while isZnkfShown is true, are sent to login; others open
		// the user center URL built from MiddlewareProxy.
		if (isTemp || HexinApplication.getInstance().isZnkfShown()) {
			StatisticsUtil.recordEvent("notlogin");
			LoginManager.getInstance().gotoLogin();
		} else {
			String reqParam = UrlUtil.buildUrl(
					MiddlewareProxy.getUserCenterUrl(getContext()), "");
			GotoActivityAction gotoUserCenter = new GotoActivityAction(1, 1,
					false, reqParam);
			StatisticsUtil.recordEvent("login");
			MiddlewareProxy.executorAction(gotoUserCenter);
		}
	}

	/**
	 * 隐藏掉popwindow内容
	 */
	private void hidePopup() {
		try {

			// Dismisses only a showing popup, and nulls the field so showThemeSwitchPopup can
			// create a new one.
			if (popupWindow != null && popupWindow.isShowing()) {
				AmLog.logInfo(TAG, "Pop被销毁");
				popupWindow.dismiss();
				popupWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		//动画结束后将popwindow隐藏掉
		post(new Runnable() {
			@Override
			public void run() {
				hidePopup();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity against the fields cached in onFinishInflate.
		if(v==usernameBar){
			setRuntimeDataFlag();
			gotoZone();
		}else if(v==vipBackground){
			openVipPage();
		}else if(v == dayNightSwitch){
			showThemeSwitchPopup();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if(letterImage!=null){
			letterImage.setOnClickListener(this);
		}

		// changeBackground at the end dereferences these views, so the lookups must come first;
		// updateSwitchVisibility likewise needs dayNightSwitch set.
		usernameView = (TextView) findViewById(R.id.navi_title_username);
		usernameBar = (RelativeLayout) findViewById(R.id.navi_title_username_bar);
		usernameBar.setOnClickListener(this);
		vipLogo = (ImageView) findViewById(R.id.vip_logo);
		vipBackground = findViewById(R.id.vip_bg);
		dayNightSwitch = (ImageView) findViewById(R.id.switch_day_night);
		dayNightSwitch.setOnClickListener(this);
		updateSwitchVisibility();
		vipBackground.setOnClickListener(this);
		searchView = (ViewSearch) findViewById(R.id.viewsearch_layout);
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns false so no key event is consumed here.
				return false;

			}
		});
		changeBackground();
	}

	@Override
	public void notifyThemeChanged() {
	}

	/**
	 * 设置用户名显示
	 */
	public void setActionBarTitle() {
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		if (userinfo != null) {
			String uname = userinfo.getUserName();
			// The name is chosen by prefix: mt_ shows the login label; mx_ prefers the email, then
			// a custom name that passes HexinUtils.checkEmail (part before '@', truncated), then a
			// string resource; any other name is shown truncated. An empty name also shows the
			// login label, and null user info leaves the text unchanged.
			if (!uname.equals("")) {
				if (uname.startsWith("mt_")) {
					usernameView.setText("登录");
				} else if (uname.startsWith("mx_")) {
					String usremail = userinfo.getEmail();
					if (usremail != null && usremail.length() > 0) {
						usernameView.setText(usremail);
					} else {
						String customName = userinfo.getCustomName();
						if (customName != null && customName.length()>0 && HexinUtils.checkEmail(customName)) {
							usernameView.setText(truncateName(stripEmailDomain(customName)));
						} else {
							usernameView.setText(getResources().getString(R.string.btn_signin_logined));
						}
					}
				} else {
					String userName = truncateName(uname);
					usernameView.setText(userName);
				}
			} else {
				usernameView.setText("登录");
			}
		}
	}

	/**
	 * 显示未开通vip的标志
	 */
	public void showLogoNotVip() {
		if (vipLogo != null) {
			vipLogo.setImageResource(R.drawable.vip_no_order);
		}
	}

	/**
	 * 显示开通了vip的标志
	 */
	public void showLogoVip() {
		if (vipLogo != null) {
			vipLogo.setImageResource(R.drawable.vip_order);
		}
	}

	/**
	 * 打开vip页面
	 */
	private void openVipPage() {
		
		boolean isTemp = MiddlewareProxy.isUserInfoTemp();
		// Temporary users go to login; otherwise VIP users get the activity action and others the
		// frame action, both recorded as a "vip" event.
		if (isTemp) {
			setRuntimeDataFlag();
			LoginManager.getInstance().gotoLogin();
		} else {
			ActionRequest2 action;
			if (HexinUtils.isUserVIP()) {
				setRuntimeDataFlag();
				action = new GotoActivityAction(1, 2, false);
			} else {
				action = new GotoFrameAction(0, 2800);
			}
			StatisticsUtil.recordEvent("vip");
			MiddlewareProxy.executorAction(action);
		}
	}

	private String stripEmailDomain(String username) {
		int index = username.indexOf("@");
		if (index != -1) {
			return username.substring(0, index);
		}
		return username;
	}

	/**
	 * 设置运行时标记
	 */
	private void setRuntimeDataFlag() {

		RuntimeDataManager runtimeDataManager = MiddlewareProxy
				.getmRuntimeDataManager();

		if (runtimeDataManager != null) {
			runtimeDataManager.setRuntimeFlag(true);
		}
	}

	/**
	 * 用户名超过8位用...截断
	 */
	private String truncateName(String userName) {
		if (userName == null) {
			return null;
		}
		char[] userNameArray = userName.toCharArray();
		int lenCount = 0;
		boolean isTruncate = false;
		String result = null;
		// Chars in 0x4e00–0x9fa5 count 2 and others 1; at the first index i where the total passes
		// 8, the first i chars plus "..." are returned. E.g. "abcdefghij" passes 8 at i = 8 and
		// gives "abcdefgh...", four chars from that range total exactly 8 and stay whole, and five
		// are cut to four plus "...".
		for (int i = 0; i < userNameArray.length; i++) {
			if (userNameArray[i] >= 0x4e00 && userNameArray[i] <= 0x9fa5) {
				lenCount = lenCount + 2;
			} else {
				lenCount = lenCount + 1;
			}
			if (lenCount > 8) {
				if (i <= userNameArray.length) {
					result = userName.substring(0, i) + "...";
				}
				isTruncate = true;
				break;
			}
		}

		return isTruncate ? result : userName;
	}

	private void showThemeSwitchPopup() {
		// Ignores taps while the popup is already showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		try {
			AmLog.logInfo(TAG, "Pop被显示");
			// The cast needs the context to be an Activity; any exception in this block, including
			// a failed cast, is caught and printed.
			Activity activity = (Activity) getContext();
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			FirstPageSwitchDayNightAnimation animation = (FirstPageSwitchDayNightAnimation) layoutInflater
					.inflate(R.layout.view_firstpage_switchtheme, null);
			// Registering this bar makes onAnimationEnd dismiss the popup once the animation
			// completes.
			animation.setAnimationEndListener(this);
			popupWindow = new PopupWindow(animation,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The popup is full-screen but not touchable, so touches pass through to the window
			// below.
			popupWindow.setTouchable(false);
			popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
			popupWindow.update();
			animation.showAnimation();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateSwitchVisibility(){
		FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
		// Without a config object the value is 0; 0 shows the switch, and other values make it
		// INVISIBLE, which keeps its space in the layout.
		int value = functionConfig != null ? functionConfig.getIntOrDefault("change_login_type", 0) : 0;
		if(value == 0){
			dayNightSwitch.setVisibility(View.VISIBLE);
		}else{
			dayNightSwitch.setVisibility(View.INVISIBLE);
		}
	}
}
