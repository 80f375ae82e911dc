/*
 * Hosts an embedded Browser on the login and register screen, loads one of four pages chosen by a
 * BridgeMessage, and keeps the title bar in step with the browser's navigation. initViews runs
 * from onFinishInflate and registers browser and click listeners that read the shared pageType and
 * defaultTitle fields when they fire. parseRuntimeParam later fills those fields and loads the
 * page URL. onForeground applies theme colours and help visibility. onRemove detaches the browser
 * listeners and destroys the browser on the activity's handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ContainerLifecycle;
import unnamed.PageComponent;

/**
 * 注册、找回密码容器
 * 
 */

public class RegisterAndForgetpwdBrowserLayout extends LinearLayout implements PageComponent {

	/**
	 * Runs only from onForeground, so a helpVisible change made by parseRuntimeParam shows at the
	 * next foreground; INVISIBLE keeps the help item's space so the title bar does not shift.
	 */
	private void updateHelpVisibility() {
		if(helpVisible){
			this.helpView.setVisibility(View.VISIBLE);
		}else{
			this.helpView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Title shown on the register flow once a page loads after the page whose URL contains
	 * registerUrlMarker.
	 */
	private static final String passwordPageTitle = "设置密码";
	private static final String registerUrlMarker = "register.php?platform=gphone";
	/**
	 * 登录注册页面
	 */
	private LoginAndRegisterActivity activity;
	/**
	 * Stays -1 until parseRuntimeParam sets 1, 2, 3 or 4; the listeners act only on 2 (title
	 * swaps) and 3 (closing the activity).
	 */
	private int pageType = -1;
	private TextView titleView;
	/**
	 * Title set by parseRuntimeParam, restored whenever the user navigates back.
	 */
	private String defaultTitle;
	private ImageView backImage;
	private TextView helpView;
	/**
	 * Defaults to true; pageType 3 and 4 set it false.
	 */
	private boolean helpVisible = true;
	private Browser browser;

	public RegisterAndForgetpwdBrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Uses titleView and helpView, so initViews must already have run.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		findViewById(R.id.title)
				.setBackgroundResource(
						ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));

		titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));

		((ImageView) findViewById(R.id.title_bar_fenlineright_iv))
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.title_bar_fenline));
		this.helpView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		this.helpView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.titlebar_item_bg));
	}

	private void initViews() {
		// Assumes the hosting context is LoginAndRegisterActivity; any other context throws
		// ClassCastException here.
		activity = (LoginAndRegisterActivity) getContext();
		browser = (Browser) findViewById(R.id.browserlist);
		browser.setLoadFinishedListener(new ContainerLifecycle() {
			@Override
			public void onLoadFinished(String url, String lastUrl) {
				// Example: on the register page (pageType 2), after the marker page loads and the
				// browser moves on, lastUrl contains the marker and the title becomes
				// passwordPageTitle.
				if (lastUrl != null && !"".equals(lastUrl)) {
					if (lastUrl.contains(registerUrlMarker)) {
						if (pageType == 2) {
							// 注册用户界面
							titleView.setText(passwordPageTitle);
						}

					}
				}
			}
		});
		browser.setOnBrowserGoBackListener(new BrowserGoBackListener() {
			@Override
			public void onBackStateChanged(boolean state) {
				// When the browser reports true on the register page, the password title is
				// replaced by the original one.
				if (state) {
					if (pageType == 2) {
						titleView.setText(defaultTitle);
					}

				}

			}
		});
		browser.setBackStackClearListener(new Browser.BackStackClearListener() {
			@Override
			public void onBackStackCleared() {
				// An emptied history on the mobile-binding page (pageType 3) ends the whole
				// activity rather than leaving a blank browser.
				if (pageType == 3) {
					//关闭当前页面
					activity.finish();
				}

			}
		});

		backImage = (ImageView) findViewById(R.id.backimg);
		titleView = (TextView) findViewById(R.id.navi_title);

		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the title first, then steps back in browser history, or hands back to the
				// activity when no history remains.
				if (v == backImage) {
					titleView.setText(defaultTitle);
					if (browser.canGoBack()) {
						browser.goBack();
					} else {
						activity.handleBack();
					}
				}
			}
		});

		helpView = (TextView) findViewById(R.id.title_help);
		helpView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == helpView) {
					activity.showLayout(R.layout.page_register_help, 0);
				}
			}
		});

	}

	@Override
	public void onFinishInflate() {
		initViews();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		// Theme and help visibility are reapplied each time the page returns to the foreground.
		applyTheme();
		updateHelpVisibility();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only resets the title on the register page; the key itself still goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageType == 2) {
				titleView.setText(defaultTitle);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRemove() {
		if (browser != null) {
			// The teardown is posted to the activity's handler, so it runs after the callbacks
			// already queued there.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {

					browser.setLoadFinishedListener(null);
					browser.setOnBrowserGoBackListener(null);
					browser.destroy();
					browser = null;
				}
			});
		}
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage viewMessageAction) {
		if(viewMessageAction == null){
			return;
		}
		// Type 26 carries an Integer: 2 register, 1 forgotten password, 3 mobile binding, 4 help;
		// each picks a title string, a URL string, pageType and help visibility. Any other value
		// or a non-Integer leaves both strings empty, so nothing changes.
		if (viewMessageAction != null && viewMessageAction.getType() == 26) {
			Object regOrForget = viewMessageAction.getData();
			String resultMessageUrl = "";
			String titleMessage = "";
			if (regOrForget instanceof Integer) {
				Integer integer = (Integer) regOrForget;
				if (integer == 2) {
					titleMessage = getResources().getString(R.string.btn_kszc_str);
					resultMessageUrl = getContext().getResources().getString(
							R.string.register_page_url);
					pageType = 2;
					this.helpVisible = true;
				} else if (integer == 1) {
					titleMessage = getResources().getString(R.string.btn_forget_password_str);
					resultMessageUrl = getContext().getResources().getString(
							R.string.find_pwd_page_url);
					pageType = 1;
					this.helpVisible = true;
				} else if (integer == 3) {
					titleMessage = getResources().getString(R.string.mobile_bind_title);
					resultMessageUrl = getContext().getResources().getString(
							R.string.zone_url_bindMobile);
					pageType = 3;
					this.helpVisible = false;

				} else if (integer == 4) {
					resultMessageUrl = getResources().getString(R.string.phone_register_bound);
					titleMessage = getResources().getString(R.string.feedback_and_help);
					pageType = 4;
					this.helpVisible = false;
				}

			}
			// The page loads only when both strings were found; the title is kept in defaultTitle
			// for back navigation to restore.
			if (!"".equals(resultMessageUrl) && !"".equals(titleMessage) ) {
				browser.loadCustomerUrl(resultMessageUrl);
				titleView.setText(titleMessage);
				defaultTitle = titleMessage;
			}
		}

	}
	/**
	 * Callback told whether the browser can go back; used in initViews to restore the title.
	 */
	public static interface BrowserGoBackListener {
		public void onBackStateChanged(boolean canGoBack);
	}
	@Override
	public void unlock() {
	}

	public RegisterAndForgetpwdBrowserLayout(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate() {
	}


}
