/*
 * Customizes the first-page title bar by switching the search box style between two looks based on
 * the background view's alpha, routing taps on the title, search box and message button to
 * middleware actions, and showing a message badge. onFinishInflate looks up the search layout and
 * background view before calling super, so the theme methods and onClick can use them. It also
 * registers a badge listener that holds this view only weakly. initBadgeView refreshes the badge
 * icon on foreground, on refresh and on badge notifications. adjustStatusBarMargin pushes the
 * inner layout below the status bar once the first layout pass finishes.
 */
package com.evtanix.android.component.qs.huajin.firstpage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import unnamed.BadgeHelper;
import unnamed.GotoActivityAction;
import unnamed.GotoFrameAction;
import unnamed.MessageCenter;
import unnamed.UserInfo;

/**
 * 首页title文件
 */
public class FirstPageNaviBarQsHJ extends FirstPageNaviBarQs {
	/**
	 * Records which look changeBgWhenScrollOver last applied (true for the light one), so repeated
	 * scroll callbacks re-theme only when the alpha crosses the 0.6 threshold.
	 */
	private boolean scrollOverBg;
	private View searchLayoutView;
	private View titleBarBgView;

	public FirstPageNaviBarQsHJ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	}
	
	public FirstPageNaviBarQsHJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstPageNaviBarQsHJ(Context context) {
		super(context);
	}
	
	/**
	 * Applies a look from the current alpha every time it is called: 0.6 to 1 gives the light
	 * look, and anything else, including values above 1, gives the dark one. Unlike
	 * changeBgWhenScrollOver, it leaves scrollOverBg untouched, so the two can disagree
	 * afterwards.
	 */
	@Override
	public void changeBackground() {
		if(titleBarBgView.getAlpha() >= 0.6 && titleBarBgView.getAlpha() <= 1){
			applyLightTheme();
		}else {
			applyDarkTheme();
		}
	}

	/**
	 * Works on edges only. At alpha 0.7 with scrollOverBg false, it sets the flag and applies the
	 * light look once. Later calls at 0.8 do nothing until the alpha drops below 0.6, which
	 * restores the dark look. An alpha above 1 matches neither branch.
	 */
	@Override
	public void changeBgWhenScrollOver() {
		if(titleBarBgView.getAlpha() >= 0.6 && titleBarBgView.getAlpha() <= 1 && scrollOverBg == false){
			scrollOverBg = true;
			applyLightTheme();
		}else if(titleBarBgView.getAlpha() < 0.6 && scrollOverBg == true){
			scrollOverBg = false;
			applyDarkTheme();
		}
	}
	
	/**
	 * Only the search box background and the hint color differ from applyLightTheme; both reset
	 * the icons and item backgrounds to the same resources. This includes the plain msg_center
	 * icon, which replaces any new-message icon until initBadgeView runs again.
	 */
	private void applyDarkTheme() {
		searchLayoutView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.roundconer_bg));    
		((ImageView)findViewById(R.id.navi_search_iv)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.hj_fading_left_icon));   
		appNameText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.title_navi_color));
		dayNightSwitch.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.msg_center));
        dayNightSwitch.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.hqlogin_entry));
		slideIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
	}
	
	private void applyLightTheme() {
		searchLayoutView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.roundconer_bg_white));  
		((ImageView)findViewById(R.id.navi_search_iv)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.hj_fading_left_icon));    
		appNameText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.title_navi_color_white));
		dayNightSwitch.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.msg_center));
		dayNightSwitch.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.hqlogin_entry));
		slideIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
	}
	
	
	/**
	 * Chooses the message button icon. The push flag is read from the push_setting.dat preferences
	 * under the user's id when a UserInfo exists, otherwise under is_new_push, and defaults to
	 * false. The new-message icon appears only when that flag or an unread message is present and
	 * the user is not temporary; every other case falls through to the plain icon.
	 */
	public void initBadgeView() {
		Context context=getContext();
		boolean isNewPush = false;
		SharedPreferences sp = context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
		if(sp!=null){
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if(userInfo!=null){
				isNewPush=sp.getBoolean(userInfo.getUserId(), false);
			}else{
				isNewPush=sp.getBoolean("is_new_push", false);
			}
		}
		boolean hasUnReadMsg=MessageCenter.getInstance().hasUnreadMessage();
		if(isNewPush || hasUnReadMsg){
			if(!MiddlewareProxy.isUserInfoTemp()){
				dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.new_msg_center));
				return;
			}
		}
		dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.msg_center));

	}
	
	/**
	 * The title bar and message button both send a temporary user to activity action (1, 0).
	 * Otherwise the title opens the drawer only when the current activity is a TabActivity, and
	 * the message button goes to frame 2102. The search box always goes to frame 2299, and all
	 * other views are left to the superclass.
	 */
	@Override
	public void onClick(View v) {
		if (v == navTitleBar) {
			if (MiddlewareProxy.isUserInfoTemp()) {
	            GotoFrameAction gotoFrameAction = new GotoActivityAction(
	                    1, 0,
	                    false);
	            MiddlewareProxy.executorAction(gotoFrameAction);
	        } else {
				Activity currentActivity = MiddlewareProxy.getUiManager()
						.getCurrentActivity();
				if (currentActivity != null
						&& currentActivity instanceof TabActivity) {
					((TabActivity) currentActivity).openDrawer();
				}
			}
		}else if (v == searchLayoutView) {
			GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2299);
			MiddlewareProxy.executorAction(gotoFrameAction);
		}else if (v == dayNightSwitch){
			if(MiddlewareProxy.isUserInfoTemp()){
				GotoFrameAction gotoFrameAction = new GotoActivityAction(
					1, 0,
					false);
				MiddlewareProxy.executorAction(gotoFrameAction);		
			}else{
				// Resets the badge icon on screen before navigating; the stored push flag is not
				// changed here.
				dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.msg_center));
				GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2102);
				MiddlewareProxy.executorAction(gotoFrameAction);
			}
		}
		else {
			super.onClick(v);
		}
	}

	/**
	 * searchLayoutView and titleBarBgView are assigned before super.onFinishInflate, so they are
	 * already set if the superclass setup reaches changeBackground or onClick.
	 */
	@Override
	public void onFinishInflate() {
		searchLayoutView = findViewById(R.id.navi_search_layout);
		searchLayoutView.setOnClickListener(this);
		titleBarBgView = findViewById(R.id.title_navibar_bg);
		super.onFinishInflate();
		if(BadgeHelper.isEnabled()){
			// The BadgeHelper singleton keeps this listener, and nothing here removes it; the
			// WeakReference stops that listener from keeping the view alive.
			BadgeHelper.getInstance().addListener(createBadgeListener(new WeakReference<FirstPageNaviBarQsHJ>(this)));
		}
	}

	/**
	 * Static, so the anonymous listener captures no implicit reference to the view. It refreshes
	 * the badge only when press is true and the view has not yet been collected.
	 */
	private static BadgeHelper.BadgeListener createBadgeListener(final WeakReference<FirstPageNaviBarQsHJ> barRef) {
		return new BadgeHelper.BadgeListener() {

			@Override
			public void notifyBadgeUpdate(Boolean press, Object payload) {
				if(press ) {
					FirstPageNaviBarQsHJ bar = barRef.get();
					if(bar != null) {
						bar.initBadgeView();
					}
				}
			}
		};
	}
	
	/**
	 * Re-reads the badge state after the superclass work, so returning to the page shows current
	 * messages.
	 */
	@Override
	public void onForeground() {
		super.onForeground();
		initBadgeView();
	}
	/**
	 * Same badge re-read as onForeground, run after a refresh.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		initBadgeView();
	}

	/**
	 * Makes the bar its own click listener. On API 19 and later it waits for the first global
	 * layout, removes the listener so the code runs only once, and sets navi_layout's top margin
	 * to the status bar height. The cast requires navi_layout's parent to produce
	 * FrameLayout.LayoutParams.
	 */
	@Override
	public void adjustStatusBarMargin() {
		setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 19) {
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.navi_layout);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
					layoutParams.topMargin = HexinUtils.getStatusBarHeight(getContext());
					layout.setLayoutParams(layoutParams);
				}
			});
		}
	}
}
