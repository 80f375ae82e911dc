/*
 * Shows a single clickable entry on the first page whose title, optional subtitle, icon and target
 * all come from the FirstPageItem passed to setEnity; the data-fetch and bind methods do nothing.
 * setEnity fills these views and starts the icon load, and the loaded bitmap is kept for theme
 * changes. A click checks version parameters parsed from entity.url and then opens jumpUrl either
 * in a browser frame or through HxURLIntent. onFinishInflate must run first, since it finds the
 * views, installs the click listener and applies the theme.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import unnamed.ThemeListener;
import unnamed.FunctionConfig;
import unnamed.ActionNavigator;
import unnamed.BitmapLoader;
import unnamed.PageComponent;
import unnamed.NodeCallback;
import unnamed.FirstPageItem;
import unnamed.JumpHelper;

public class VIPEntryNodeQsYunYing extends AbsFirstpageNodeQs implements ThemeListener, PageComponent, View.OnClickListener,
		BitmapLoader.BitmapLoadListener {

	/**
	 * Parameter names read from the parameters that parseJumpUri extracts from entity.url.
	 */
	private static final String KEY_SUBTITLE = "subtitle";
	private static final String KEY_VERSION_CODE = "versioncode";
	private static final String KEY_VERSION_TIP = "versiontip";
	private static final String KEY_DEFAULT_BACK = "defaultback";

	private TextView titleView = null;

	private TextView subtitleView = null;

	private ImageView iconView = null;

	private String jumpUrl = null;

	private RelativeLayout layout = null;

	/**
	 * Last loaded icon bitmap, kept so changeBackground can reapply it with the current theme's
	 * transform.
	 */
	private Bitmap bitmap = null;



	public VIPEntryNodeQsYunYing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reapplies theme colours and drawables; titleView and layout must exist, while the arrow
	 * image and subtitle are optional in the layout.
	 */
	private void changeBackground() {
		ImageView imageView = (ImageView) findViewById(R.id.right);
		if (imageView != null) {
			imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_more));
		}
		titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		if (subtitleView != null) {
			subtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		}
		layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_node_select_bg));
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		if (bitmap != null) {
			iconView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
		}
	}

	private void applyGravity() {
		if (alignLeft) {
			titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}

	/**
	 * Empty urls leave the icon unchanged; otherwise the loader gets iconView and this node as its
	 * listener.
	 */
	private void loadIcon(String url) {
		if (!TextUtils.isEmpty(url)) {
			BitmapLoader.loadBitmap(url, iconView, null, this);
		}
	}

	@Override
	public void notifyThemeChanged() {
		changeBackground();
	}

	@Override
	public boolean onBitmapLoadSuccess(String url, ImageView imgView, Bitmap bm, Bitmap bmNinePatch) {

		// Only stores the bitmap for later theme changes; nothing here puts it on the view.
		bitmap = bm;
		return true;
	}


	@Override
	public void onClick(View v) {
		// Does nothing until setEnity has stored a url.
		if (entity != null && jumpUrl != null) {
			ActionNavigator.recordJumpEvent(getContext(), entity.url);
			Map<String, String> mpar = HexinUtils.parseJumpUri(entity.url);
			// When the versioncode parameter is not supported, a dialog shows the versiontip text
			// and the jump is skipped.
			if (mpar != null && !isVersionSupported(mpar.get(KEY_VERSION_CODE))) {
				showVersionNotSupportDialog(mpar.get(KEY_VERSION_TIP));
				return;
			}
			boolean isDefaultBack = false;
			// The back type counts as default when the url carries a non-empty value under the
			// parameter named by the browser_back_type string.
			if (mpar != null && !TextUtils.isEmpty(mpar.get(getResources().getString(R.string.browser_back_type)))) {
				isDefaultBack = true;
			}
			HxURLIntent hxURLIntent = new HxURLIntent();
			// http-style urls open in browser frame 2804; any other url goes to HxURLIntent, which
			// needs this view's context to be an Activity or the cast fails.
			if (hxURLIntent.isHttpHeader(jumpUrl)) {
				JumpHelper.jumpToBrowser(jumpUrl, entity.title, 2804, "no", isDefaultBack);
			} else {
				hxURLIntent.urlLoading(null, jumpUrl, null, null, (Activity) getContext(), null, true, entity.title);
			}

		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.title);
		subtitleView = (TextView) findViewById(R.id.subtitle);
		iconView = (ImageView) findViewById(R.id.icon);
		layout = (RelativeLayout) findViewById(R.id.firstpage_vip_layout);
		layout.setOnClickListener(this);
		changeBackground();
		applyGravity();

        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // Only a configured value of exactly 10000 switches the block to the fixed title
            // height; the default 0 keeps the layout's own height. The cast requires layout's
            // parent to be a LinearLayout.
            int height = functionManager.getIntOrDefault("firstpage_node_yunying_height_custom", 0);
            if (height == 10000) {
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_title_height);
            }
        }
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Clears the icon's image and background when the node is removed.
		if (iconView != null) {
			iconView.setImageBitmap(null);
			iconView.setBackgroundResource(0);
		}
	}

	@Override
	public void bindData(Object data) {

		// nothing to do.

	}

	@Override
	public void fetchRemoteData(FirstPageItem entity, NodeCallback handler) {

		// nothing to do.
	}

	@Override
	public void fetchCachedData(FirstPageItem entity, NodeCallback handler) {

		// nothing to do.
	}

	@Override
	public void setEnity(FirstPageItem entity) {
		super.setEnity(entity);
		// The node shows only when entity.url is set; otherwise it hides itself. The subtitle
		// comes from entity.url's parameters, while the jump uses entity.url.
		if (entity != null && entity.url != null) {
			setVisibility(View.VISIBLE);
			if (subtitleView != null) {
				Map<String, String> mpar = HexinUtils.parseJumpUri(entity.url);
				if (mpar == null || mpar.isEmpty() || TextUtils.isEmpty(mpar.get(KEY_SUBTITLE))) {
					subtitleView.setVisibility(View.GONE);
				} else {
					subtitleView.setVisibility(View.VISIBLE);
					subtitleView.setText(mpar.get(KEY_SUBTITLE));
				}
			}
			titleView.setText(entity.title);
			jumpUrl = entity.url;
			loadIcon(entity.iconUrl);
		} else {
			setVisibility(View.GONE);
		}
	}

    @Override
    public void onPageFinishInflate() {
        
    }

	// The node holds no lock, takes no runtime parameter and handles no notification.
	public void lock() {}
	public void unlock() {}
	public void onActivity() {}
	public void parseRuntimeParam(unnamed.BridgeMessage message) {}
	public int OnNotifyProcess(String notifyId) {
		return 0;
	}
}
