/*
 * Builds a settings "about" screen from a fixed layout of clickable rows, and sends each row's
 * click to a page or a protocol screen. onFinishInflate looks up each row, stores it in a public
 * field, sets theme colours and registers this object as the click listener. It also sets row
 * visibility from function-manager switches, which it reads once per inflation. onClick compares
 * the clicked view by reference against those fields, so they must be assigned before any click
 * arrives.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.GotoFrameAction;
import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;

public class AboutUs extends RelativeLayout implements BaseComponentContainer,OnClickListener
{
    /**
     * Frame ids passed to GotoFrameAction; which of the two clause ids is used depends on the
     * system_config_modify switch at click time.
     */
    private static final int INTRODUCTION_ACTION = 2008;//软件介绍
    private static final int CLAUSE_ACTION = 2011;
    private static final int CLAUSE_CONFIG_ACTION = 2061;//使用规定
    private static final int ABOUT_ACTION = 2060;
    /**
     * Assigned in onFinishInflate and compared by reference in onClick; a row that was never
     * assigned cannot match any click.
     */
    public RelativeLayout introductionLayout;
    public RelativeLayout customServiceLayout;
    public RelativeLayout clauseLayout;
    public RelativeLayout logoLayout;
	public RelativeLayout privacyPolicyLayout;
	public RelativeLayout userAgreementLayout;
	public RelativeLayout aboutLayout;
    public TextView versionText;

    public AboutUs(Context context, AttributeSet paramAttributeSet)
    {
        super(context, paramAttributeSet);
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        // No title structure is supplied for this container.
        return null;
    }
	@Override
	public boolean onMenuItemSelected(MenuItem paramMenuItem)
	{
		return false;
	}

	@Override
	public boolean getBottomVisiable()
	{
		return false;
	}

	@Override
	public void onComponentContainerForeground()
	{
		
	}

	@Override
	public void onComponentContainerBackground()
	{
		
	}

	@Override
	public void onComponentContainerRemove()
	{
		
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
        // Colours come from ThemeManager, not directly from the resources, so the screen follows
        // the active theme.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        logoLayout = (RelativeLayout) findViewById(R.id.setting_aboutus_logo);
        versionText = (TextView) findViewById(R.id.id_version);
        versionText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));


        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Falls back to an empty version string when no runtime data manager is available.
        String versionName = mRuntimeDataManager != null ? mRuntimeDataManager.getVersionName() : "";
        versionText.setText(versionName);
        // 版本号配置
        int showversion = MiddlewareProxy.getFunctionManager().getFunctionValue("aboutus_showversion", 0);
        // Only the value 0 hides the version text and logo; any other value leaves both as laid
        // out.
        if (showversion == 0)
        {
            versionText.setVisibility(View.GONE);
            logoLayout.setVisibility(View.GONE);
        }
        //软件介绍
		introductionLayout = (RelativeLayout) findViewById(R.id.layout_introduction);
		introductionLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.introduction)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
		//客服咨询
		customServiceLayout = (RelativeLayout) findViewById(R.id.layout_custom_service);
		customServiceLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.custom_service)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
		int customServiceConfig =MiddlewareProxy.getFunctionManager().getFunctionValue("show_custom_service", 10000);
		// This switch works the other way from the privacy one: 10000 hides the customer-service
		// row and its divider line4, and any other value leaves them shown.
		if (customServiceConfig == 10000)
		{
			customServiceLayout.setVisibility(View.GONE);
			findViewById(R.id.line4).setVisibility(View.GONE);
		}
		//使用说明
		clauseLayout = (RelativeLayout) findViewById(R.id.layout_clause);
		clauseLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.clause)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
		//隐私政策
		privacyPolicyLayout = (RelativeLayout) findViewById(R.id.layout_privacypolicy);
		privacyPolicyLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.privacypolicy)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

		//服务协议
		userAgreementLayout = (RelativeLayout) findViewById(R.id.layout_user_agreement);
		userAgreementLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.user_agreement)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

		//关于界面
		aboutLayout = (RelativeLayout) findViewById(R.id.layout_about);
		aboutLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.about)).setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

		int  isOpenPrivatePolicy=MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_privacy_policy", 0);
        // Read on every inflation, but only used inside the privacy branch below.
        boolean isShowUserAgreement = getResources().getBoolean(R.bool.is_show_user_agreement);
		// For any value other than 10000, the privacy and agreement rows and their dividers keep
		// the visibility given in the layout.
		if (isOpenPrivatePolicy == 10000)
		{

			// 隐私政策始终显示，服务协议是否显示由资源配置决定
			if(isShowUserAgreement){
				userAgreementLayout.setVisibility(View.VISIBLE);
			}else{
				userAgreementLayout.setVisibility(View.GONE);
			}
			this.privacyPolicyLayout.setVisibility(View.VISIBLE);
			//控制相应分割线
            findViewById(R.id.line3).setVisibility(isShowUserAgreement ? View.VISIBLE : View.GONE) ;
            findViewById(R.id.line5).setVisibility(View.VISIBLE) ;

		}

	}
	@Override
	public void onClick(View v) {
		// Reference checks against the stored rows decide the target; a view that matches none of
		// them is ignored.
		if(v == introductionLayout)
		{
			MiddlewareProxy.executorAction(new GotoFrameAction(1, INTRODUCTION_ACTION, false));
		}
		else if(v == customServiceLayout)
		{
			MiddlewareProxy.executorAction(new GotoFrameAction(1, 2807, false));
		}
		else if(v == clauseLayout)
		{
			//使用规定页面，已修改页面
			int isOpenCfg = MiddlewareProxy.getFunctionManager().getFunctionValue("system_config_modify", 0);
			// For values other than 0 and 10000, a click on the clause row does nothing.
			if(isOpenCfg == 0){
				MiddlewareProxy.executorAction(new GotoFrameAction(1, CLAUSE_ACTION, false));
			}else if(isOpenCfg == 10000){
				MiddlewareProxy.executorAction(new GotoFrameAction(1, CLAUSE_CONFIG_ACTION, false));
			}
			
		}
		else if (v == privacyPolicyLayout){
			// Opens the protocol screen with a title and a content string from resources; the last
			// argument is true here and false for the user agreement.
			MiddlewareProxy.goToProtocolActvity(getContext(),getContext().getResources().getString(R.string.drivewealth_outgiving_title_5),getContext().getResources().getString(R.string.privacypolicy),true);// 隐私政策

		} else if(v == userAgreementLayout)
		{
			MiddlewareProxy.goToProtocolActvity(getContext(),getContext().getResources().getString(R.string.system_user_agreement),getContext().getResources().getString(R.string.user_agreement_url),false);//服务协议
		}else if( v==aboutLayout){
			MiddlewareProxy.executorAction(new GotoFrameAction(1,ABOUT_ACTION,false));
		}
	}
}
