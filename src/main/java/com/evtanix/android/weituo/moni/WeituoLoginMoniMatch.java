/*
 * Builds a match panel once inflated. It looks up its child views, attaches click handlers,
 * applies theme colors, then fills the logo and asset text from MoniAccountManager's current
 * account. The two buttons log a statistics event and open a URL from string resources as a
 * browser action through MiddlewareProxy. Tapping the default-match area logs in the current
 * account and, on result code 5, posts a further action to the UI thread. The
 * BaseComponentContainer callbacks do nothing and report no bottom bar, no title and no handled
 * menu item.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionParamQs;
import unnamed.AccountXmlHandler;
import unnamed.ActionRequest2;
import unnamed.ActionRequest;
import unnamed.BaseComponentContainer;
import unnamed.CurrentAccount;
import unnamed.MoniAccountManager;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;

public class WeituoLoginMoniMatch extends LinearLayout implements BaseComponentContainer,OnClickListener{

	private View divider1;
	private View divider3;
	private View divider2;
	private TextView fundText;
	private TextView contactText;
	private TextView userMoreText;	
	private TextView defaultMatchText;
	private Button moreMatchButton;
	private Button createMatchButton;
	
	private ImageView matchLogo;
	private RelativeLayout defaultMatchLayout;

	/**
	 * The account status that allows the logo and asset text to be filled.
	 */
	private final static String VALID_STATUS = "1";
	
	public WeituoLoginMoniMatch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoLoginMoniMatch(Context context) {
		super(context);
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	/**
	 * Numeric text is divided by 10000, truncated to int and placed between two string resources.
	 * For example, "235000" yields 23 between the prefix and the unit, and non-numeric text comes
	 * back unchanged. The caller catches NumberFormatException from the parse.
	 */
	private String formatAssetText(String orignalText){
		String showText = "";
		if (HexinUtils.isNumerical(orignalText)) {
			Double assetDouble = Double.parseDouble(orignalText);
			int assetInt = (int)(assetDouble / 10000);
			orignalText = getResources().getString(R.string.moni_khzj) + assetInt + getResources().getString(R.string.moni_khzj_unit);
		} 
		showText = orignalText;
		return showText;
		
	}

	/**
	 * Dereferences the views found in onFinishInflate, so it must run after those lookups.
	 */
	private void applyTheme() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		this.findViewById(R.id.browser_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		defaultMatchText.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_date_color));
		userMoreText.setTextColor(ThemeManager.getColor(getContext(), R.color.company_notice_content_date_color));
		
		divider1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_background));
		divider2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_background));
		divider3.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_background));
		fundText.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red));
		defaultMatchLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
		contactText.setTextColor(ThemeManager.getColor(getContext(), R.color.feedback_reply_content_color));
		moreMatchButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
		createMatchButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ths_register_background));
	}
	
	/**
	 * Wraps the URL, with an empty title, in a browser entity set as the parameter of an
	 * ActionRequest with fixed codes, then hands it to MiddlewareProxy to run.
	 */
	private void openBrowserUrl(String url) {
		ActionRequest2 action = new ActionRequest(1, 2804);
		ActionParamQs quotation = new ActionParamQs(19, CommonBrowserLayout.createCommonBrowserEnity("", url));
		action.setParam(quotation);
		MiddlewareProxy.executorAction(action);
	}
	@Override
	public void onClick(View view) {
		// Both buttons share this listener, and the view id picks the URL and statistics event.
		if (view.getId() == R.id.more_match_text) {
			StatisticsUtil.sendClickEvent("g_moni.more");
			openBrowserUrl(getResources().getString(R.string.moni_more_match_url));
		} else if (view.getId() == R.id.create_match_text) {
			StatisticsUtil.sendClickEvent("g_moni.create");
			openBrowserUrl(getResources().getString(R.string.moni_create_match_url));
		}
		
	}
	
	/**
	 * Does nothing without a current account or when its status is not "1". Otherwise it shows the
	 * logo and the formatted asset text, falling back to the text for 20 units when parsing
	 * throws.
	 */
	private void loadMatchInfo(){
		CurrentAccount account = MoniAccountManager.getInstance().getCurrentAccount();
		if (account != null) {
			if(VALID_STATUS.equals(account.status)) {
		matchLogo.setImageResource(R.drawable.moni_logo_image);
		String modifiedAssetText = getResources().getString(R.string.moni_khzj) + 20 + getResources().getString(R.string.moni_khzj_unit);
		try {
			modifiedAssetText = formatAssetText(account.asset);
		} catch (NumberFormatException e) {
			modifiedAssetText = getResources().getString(R.string.moni_khzj) + 20 + getResources().getString(R.string.moni_khzj_unit);
		}
		fundText.setText(modifiedAssetText);
		}
		}
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		// Every lookup has to come before the listeners, applyTheme and loadMatchInfo below, which
		// use these fields.
		defaultMatchText = (TextView) findViewById(R.id.default_match);
		defaultMatchLayout = (RelativeLayout)findViewById(R.id.default_match_layout);
		matchLogo = (ImageView)findViewById(R.id.match_logo);

		contactText = (TextView)findViewById(R.id.moni_lianxi);
		fundText = (TextView)findViewById(R.id.moni_zijin);
		divider1 = findViewById(R.id.split1);
		divider2 = findViewById(R.id.split2);
		divider3 = findViewById(R.id.split3);
		userMoreText =(TextView)findViewById(R.id.user_more_text);
		moreMatchButton =(Button)findViewById(R.id.more_match_text);
		createMatchButton = (Button)findViewById(R.id.create_match_text);

		moreMatchButton.setOnClickListener(this);
		createMatchButton.setOnClickListener(this);
		
		defaultMatchLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsUtil.sendClickEvent("g_moni.lxq");
				CurrentAccount account = MoniAccountManager.getInstance().getCurrentAccount();
				if (account != null) {
					// Login errors are ignored, since onError is empty.
					MoniAccountManager.getInstance().login(account, new MoniAccountManager.LoginCallback() {
						@Override
						public void onError(String errorMsg, String moreMsg) {
						}
						
						@Override
						public void onResult(int requestCode, AccountXmlHandler handler) {
                            // Only request code 5 leads to an action, and posting it to this view
                            // runs it on the UI thread.
                            if (requestCode == 5) {
                            	final ActionRequest2 action = new ActionRequest(1, 5001);
                            	WeituoLoginMoniMatch.this.post(new Runnable() {
                					
                					@Override
                					public void run() {
                						if (action != null) {
                							MiddlewareProxy.executorAction(action);
                						}
                					}
                				});
                            }
						}
					});
				}
			}
		}); 
		// Theme and account data come last, once every field has been found.
		applyTheme();
		loadMatchInfo();
	}
	
}
