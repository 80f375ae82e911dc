/*
 * Shows a configurable entry card built from a JSON config. parseConfig fills the title, message,
 * action name and action info fields, refreshView rebuilds the child view from those fields, and
 * applyTheme then colours the result. When more than one normal account exists without an Hs
 * account, outside two page ids, refreshView shows a multi-account entry instead, and a click on
 * it opens frame 2937. Otherwise a click logs an event and hands actionInfo to HxURLIntent. If
 * actionInfo carries the JumpApplication action, the button reads enter or download depending on
 * whether the target activity is found.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ad.HXCommonEntryConfig;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.EventMessage;
import unnamed.GotoFrameAction;
import unnamed.JumpHelper;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.WeituoAccountManager;

public class JumpAppView extends LinearLayout implements PageComponent, View.OnClickListener {
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITTLE = "title";
	private static final String KEY_PACKAGE_NAME = "packageName";
	private static final String KEY_CLASS_NAME = "className";
	private static final String KEY_ID = "id";
	private static final String KEY_ACTION_INFO = "actioninfo";
	private static final String KEY_ACTION_NAME = "actionname";
	private String title = null;
	private String message = null;
	private String actionName = null;
	private String actionInfo = null;
	private boolean isJumpApplication = false;
	private String id = "";
	private TextView titleView;
	private TextView messageView;

	private TextView jumpView;

	// 判断当前的action是否可以跳转
	private boolean canJumpToApp(Context context) {
		boolean result = false;
		if (actionInfo == null || "".equals(actionInfo)) {
			return result;
		}
		// actionInfo is split on ^. A part starting with packageName or className yields the text
		// after the key and one more separator character, so packageName=abc gives abc. A later
		// duplicate part overrides an earlier one.
		String[] value = HexinUtils.split(actionInfo, "^");
		String package_name = "";
		String class_name = "";
		for (String tmp : value) {
			if (tmp.startsWith(KEY_PACKAGE_NAME) && tmp.length() > KEY_PACKAGE_NAME.length()) {
				package_name = tmp.substring(KEY_PACKAGE_NAME.length()+1);
			} else if (tmp.startsWith(KEY_CLASS_NAME) && tmp.length() > KEY_CLASS_NAME.length()) {
				class_name = tmp.substring(KEY_CLASS_NAME.length()+1);
			}
		}
		// Any nonzero result from hasIntentActivity counts as found. A key missing from actionInfo
		// leaves its name empty, and the empty name is still passed.
		int packageInfo = HexinUtils.hasIntentActivity(package_name, class_name, context);
		if (packageInfo != 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Colours the card and whichever child text views refreshView last stored; the null checks
	 * cover calls made before any jumpapp_view has been inflated.
	 */
	private void applyTheme() {
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
		setClickable(true);
		if (titleView != null) {
			titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		}
		if (messageView != null) {
			messageView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		}
		if (jumpView != null) {
			jumpView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		}
	}

	private void updateJumpFlag() {
		// The flag is set only when actionInfo contains this exact substring; a null actionInfo
		// clears it.
		if (actionInfo != null && actionInfo.contains("client.html?action=JumpApplication")) {
			isJumpApplication = true;
		} else {
			isJumpApplication = false;
		}
	}

	private void parseConfig(JSONObject data) {
		try {
			if (data != null) {
				// get throws JSONException when title is absent, and the empty catch then leaves
				// the later fields at their previous values. optString gives an empty string for a
				// missing key, never null.
				title = String.valueOf(data.get(KEY_TITTLE));
				message = String.valueOf(data.optString(KEY_MESSAGE));
				id = String.valueOf(data.optString(KEY_ID));
				actionName = String.valueOf(data.optString(KEY_ACTION_NAME));
				actionInfo = String.valueOf(data.optString(KEY_ACTION_INFO));
				updateJumpFlag();
			}
		} catch (JSONException e) {
		}
	}

	public JumpAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * parseConfig must run before refreshView, because refreshView reads only the fields and never
	 * the JSON.
	 */
	public void loadConfig(JSONObject data) {
		parseConfig(data);
		refreshView();
	}

	/**
	 * 如果进入设备可以跳转：显示进入， 否则 显示下载
	 */
	public void changeButtonStatues() {
		// Overrides the action name that refreshView set and forces the button visible even when
		// actionName was blank, choosing between the enter and download strings.
		if (isJumpApplication && jumpView != null) {
			jumpView.setVisibility(View.VISIBLE);
			if (canJumpToApp(getContext())) {
				jumpView.setText(getContext().getResources().getString(R.string.jumpapp_bt_jinru));
			} else {
				jumpView.setText(getContext().getResources().getString(R.string.jumpapp_bt_xiazai));
			}
		}
	}

	public void refreshView() {
		View jumpAppView = null;
		// A null or empty title leaves the current child view, listener and visibility untouched,
		// because jumpAppView stays null and the replace step below is skipped.
		if (title != null && !title.equals("")) {
			ArrayList<AccountInfo> accounts = WeituoAccountManager.getInstance().getNormalAccounts();
			MiddlewareProxy.getUserId();
			int currentPageId = MiddlewareProxy.getCurrentPageId();
			boolean hasHs = AccountManager.getInstance().hasHsAccount();

			// The multi-account entry needs at least two normal accounts, no Hs account, and a
			// current page other than 2628 and 2925. For example, two accounts on page 2628 fall
			// through to the normal card.
			if (accounts != null && accounts.size() > 1 && !hasHs && currentPageId != 2628 && currentPageId != 2925) {
				jumpAppView = LayoutInflater.from(getContext()).inflate(R.layout.view_goto_multiaccount, this,
						false);
				ImageView imageView = (ImageView) jumpAppView.findViewById(R.id.open_multiaccount_image);
				imageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_multiaccount_icon));
				TextView textView = (TextView) jumpAppView.findViewById(R.id.open_multiaccount_text);
				textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
				// This listener replaces the one set by the other branch, so a click sends the
				// kaitongkj event and opens frame 2937 rather than following actionInfo.
				this.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsUtil.sendEvent("kaitongkj", new EventMessage(String.valueOf(2937)));
						ActionRequest2 action = new GotoFrameAction(1, 2937);
						action.setParam(new BridgeMessage(25, 3));
						MiddlewareProxy.executorAction(action);
					}
				});
				setVisibility(View.VISIBLE);
			} else {
				// The text views are kept in fields so that applyTheme and changeButtonStatues can
				// reach them after this call returns.
				jumpAppView = LayoutInflater.from(getContext()).inflate(R.layout.jumpapp_view, null);
				titleView = (TextView) jumpAppView.findViewById(R.id.title_tv);
				messageView = (TextView) jumpAppView.findViewById(R.id.message_tv);
				jumpView = (TextView) jumpAppView.findViewById(R.id.jump_tv);
				titleView.setText(title);
				this.setOnClickListener(this);
				if (message != null && !"".equals(message.trim())) {
					messageView.setText(message);
					messageView.setVisibility(View.VISIBLE);
				} else {
					messageView.setVisibility(View.GONE);
				}

				// A blank action name makes the button INVISIBLE, so it still holds its space,
				// unless the jump check below makes it visible.
				if (actionName != null && !"".equals(actionName.trim())) {
					jumpView.setText(actionName);
					jumpView.setVisibility(View.VISIBLE);
				} else {
					jumpView.setVisibility(View.INVISIBLE);
				}
				setVisibility(View.VISIBLE);
				if (isJumpApplication) {
					changeButtonStatues();
				}
			}
		}
		// Old children are removed only when a new view was inflated, so the card never holds two
		// layouts at once.
		if (jumpAppView != null) {
			removeAllViews();
			addView(jumpAppView);
		}
	}

	public JSONObject getViewSrc() {
		return HXCommonEntryConfig.getInstance().getConfigData("wtlogin");
	}

	public void initData(String uuid) {
		if (uuid != null) {
			// applyTheme follows loadConfig so the colours land on the text views that were just
			// inflated; a null uuid does nothing.
			loadConfig(HXCommonEntryConfig.getInstance().getConfigData(uuid));
			applyTheme();
		}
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
	public void onClick(View v) {
		// Falls back to 2804 as the event id when no web id comes out of actionInfo.
		String webId = JumpHelper.getWebIdOrDefault(actionInfo, String.valueOf(2804));
		StatisticsUtil.sendEvent("yunying", new EventMessage(webId));
		HxURLIntent intent = new HxURLIntent();
		// The view's context must be an Activity, or this cast throws ClassCastException.
		intent.urlLoading(null, actionInfo, null, null, (Activity) getContext(), null, false);
	}

	@Override
	public void onForeground() {
		// Each return to the foreground rebuilds the card from the current wtlogin config and then
		// recolours it.
		loadConfig(getViewSrc());
		applyTheme();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage er) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public int OnNotifyProcess(String action) {
		return 0;
	}
}
