/*
 * Shows an "about us" screen as a BaseComponent with an optional version and logo area and a
 * configurable menu list. onFinishInflate calls initViews and then applyTheme. initViews finds the
 * views, fills in and maybe hides the version, and registers this object as the list's click
 * interceptor. onItemClick opens protocol screens for two menu ids and returns false for all
 * others, so the list handles those itself. onRemove unregisters the interceptor.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;

public class AboutUsQs extends BaseComponent implements MenuListViewWeituo.ItemClickInterceptor {

    private MenuListViewWeituo menuListView;

    public RelativeLayout versionLayout;
    public TextView versionText;
    public RelativeLayout logoLayout;

    public AboutUsQs(Context context) {
        super(context);
    }

    public AboutUsQs(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews(){
        logoLayout = (RelativeLayout) findViewById(R.id.setting_aboutus_logo);
        versionLayout = (RelativeLayout)findViewById(R.id.rl_id_version);
        versionText = (TextView) findViewById(R.id.id_version);
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        String versionName = mRuntimeDataManager != null ? mRuntimeDataManager.getVersionName() : "";
        versionText.setText(versionName);
        // 版本号配置
        int showversion = MiddlewareProxy.getFunctionManager().getFunctionValue("aboutus_showversion", 0);
        // Only 0 hides the version text, its row and the logo together; any other value keeps them
        // visible.
        if (showversion == 0)
        {
            versionText.setVisibility(View.GONE);
            versionLayout.setVisibility(View.GONE);
            logoLayout.setVisibility(View.GONE);
        }

        menuListView = (MenuListViewWeituo) findViewById(R.id.aboutus_menulist);
        // From here on, menu clicks pass through onItemClick before the list acts on them.
        menuListView.setIMenuOnItemClick(this);
    }

    private void applyTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        versionText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Must come after initViews, because applyTheme uses versionText, which is only assigned
        // there.
        applyTheme();
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItemData) {
        //点击事件拦截
        int clickId = menuItemData.menuId;
        // Ids 20601 and 20602 open the privacy-policy and user-agreement screens and return true,
        // which marks the click as handled.
        if (clickId == 20601)
        {
            MiddlewareProxy.goToProtocolActvity(getContext(),getContext().getResources().getString(R.string.drivewealth_outgiving_title_5),getContext().getResources().getString(R.string.privacypolicy),true);// 隐私政策
            return true;
        }else if (clickId == 20602)
        {
            MiddlewareProxy.goToProtocolActvity(getContext(),getContext().getResources().getString(R.string.system_user_agreement),getContext().getResources().getString(R.string.user_agreement_url),false);//服务协议
            return true;
        }


        // Returning false leaves every other menu id to the list's own handling.
        return false;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Detaches this component from the list so it gets no further click callbacks after
        // removal.
        menuListView.removeIMenuOnItemClick();
    }
}
