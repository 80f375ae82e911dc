/*
 * Hosts an embedded browser whose address comes from runtime parameters. After inflation,
 * onPageFinishInflate finds the Browser and sets zoom, wide-viewport and password options.
 * parseRuntimeParam then maps a title key to a URL string resource (type 5) or takes a ready URL
 * (type 35), and loads whatever url holds. getTitleStruct builds a title view from the same key
 * unless a type 35 message has turned the title off. Most lifecycle and container callbacks do
 * nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class PageQsWebviewMenu extends LinearLayout implements PageComponent, BaseComponentContainer {

	private static String urlPattern = "^(http|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	/**
	 * Stays empty until a type 5 message brings a non-empty key, so an earlier title is built from
	 * the empty string.
	 */
	private String titleKey = "";
	private String url;
	private Browser mBrowser;
	/**
	 * Cleared by a type 35 message and never set back; after that, getTitleStruct returns null.
	 */
	private boolean enabled = true;

	public PageQsWebviewMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageQsWebviewMenu(Context context) {
		super(context);
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {
		// do nothing.
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate() {
		// Until this runs, mBrowser is null and webviewloadurl skips any load.
		mBrowser = (Browser) findViewById(R.id.view_browser);
		WebSettings s = mBrowser.getSettings();
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSupportZoom(true);
		s.setBuiltInZoomControls(true);
		s.setSavePassword(false);
		// remove the JavaScript interfaces that older WebViews expose by default
		if (Build.VERSION.SDK_INT <= 16) {
			mBrowser.removeJavascriptInterface("searchBoxJavaBridge_");
			mBrowser.removeJavascriptInterface("accessibility");
			mBrowser.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public TitleStruct getTitleStruct() {
		if (!enabled) {
			return null;
		}
		TitleStruct ts = new TitleStruct();
		ts.setTitleView((TextView) ViewFactory.createTitleView(getContext(),
				titleKey));
		return ts;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	private void webviewloadurl(String url) {
		if (mBrowser != null) {
			mBrowser.loadUrl(url);
		}
	}

	@Override
	public int OnNotifyProcess(String name) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bundle) {
		// Type 5 carries a title key in getData. The key is compared against resource strings in
		// turn, and the first match sets url.
		if (bundle != null && bundle.getType() == 5) {
			String key = (String) bundle.getData();
			if (TextUtils.isEmpty(key)) {
				return;
			}
			titleKey = key;
			if (getResources().getString(R.string.firstpage_zhongyuan_yykh)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_yykh);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_mncg)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_mncg);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_zykc)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_zykc);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_zybd)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_zybd);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_zygj)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_zygj);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_tzjy)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_tzzjy);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_zxgz)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_zxgz);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_zybk)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_zybk);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_yywd)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_yywd);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_zyss)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_zyss);
			} else if (getResources()
					.getString(R.string.firstpage_zhongyuan_jrww)
					.equals(key)) {
				url = getResources().getString(R.string.url_zhongyuan_jrww);
			} else if (getResources()
					.getString(R.string.firstpage_xiamen_shangcheng)
					.equals(key)) {
				url = getResources().getString(R.string.url_xiamen_shangcheng);
			} else if (getResources().getString(R.string.yhlc_rg_describtion)
					.equals(key)) {
				// The extra is looked up under the text of R.string.yhlc_rg_decribtion; when it is
				// absent, that same text is used as the URL.
				String urlString = (String) bundle
						.getExtra(getResources().getString(
								R.string.yhlc_rg_decribtion));
				if (urlString != null) {
					url = urlString;
				} else {
					url = getResources().getString(
							R.string.yhlc_rg_decribtion);
				}
				// The setting stays on the browser, so later loads also decode as gb2312 by
				// default.
				mBrowser.getSettings().setDefaultTextEncodingName("gb2312");
			} else if (getResources().getStringArray(
					R.array.firstpage_dialog_protocal_title)[0].equals(key)
					|| getResources().getString(R.string.text_title_ysxy_gj)
							.equals(key)) {
				// The protocol title and URL arrays are paired by index: title 0 opens URL 0 and
				// title 1 opens URL 1. Each can also be reached through its own separate title
				// string.
				url = getResources().getStringArray(
						R.array.firstpage_dialog_protocal_url)[0];
			} else if (getResources().getStringArray(
					R.array.firstpage_dialog_protocal_title)[1].equals(key)
					|| getResources().getString(
							R.string.text_title_disclaimer_gj).equals(key)) {
				url = getResources().getStringArray(
						R.array.firstpage_dialog_protocal_url)[1];
			} else if (getResources().getString(R.string.text_title_department)
					.equals(key)) {
				url = getResources().getString(
						R.string.url_guojin_department);
			}
		} else if(bundle != null && bundle.getType() == 35) {
			String baseUrl = (String) bundle.getData();
			if (TextUtils.isEmpty(baseUrl)) {
				return;
			}
			enabled = false;
			url = baseUrl;
		}
		// Reached also when a type 5 key matches no branch, or for a null bundle or another type.
		// In those cases url keeps its previous value and that page loads again.
		webviewloadurl(url);// 加载页面
	}

}
