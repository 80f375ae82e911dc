/*
 * Trade page with two switchable tabs (get an account, create a new one), a login/sync button and
 * a customer-service entry. onFinishInflate binds every view, applies theme colors and drawables,
 * and registers this object as the click listener. onClick then switches tabs, navigates to
 * another frame through MiddlewareProxy, or runs the sync checks. onForeground relabels the login
 * button according to whether a current account exists, and the remaining PageComponent callbacks
 * do nothing.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountInfo;
import unnamed.AccountNavigator;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.SubStateMessage;
import unnamed.WeituoAccountManager;

/**
 * 交易未登录时的登录界面
 */
public class MyTradeCapitalSelectInvest extends LinearLayout implements PageComponent, View.OnClickListener {

    private TextView getAccountText;
    private TextView createText;
    private TextView serviceText;
    private ImageView serviceImage;
    private ImageView getAccountLogo;
    private ImageView createLogo;
    private LinearLayout switchHeadLayout;  // 开通帐号layout和登录帐号layout切换标题
    /**
     * Content of the get-account tab; it and createNewLayout are toggled together, so after a tab
     * click exactly one of them is visible.
     */
    private LinearLayout getAccountLayout;
    private LinearLayout createNewLayout;
    private Button loginButton;             // 登录帐号
    private Button createNewButton;
    /**
     * Tab headers; clicking one selects its tab.
     */
    private RelativeLayout getAccountTextLayout; 
    private RelativeLayout createNewTextLayout; 
    private RelativeLayout serviceLayout;  // 客服中心
    private View dividerLine;  // 分割线
    
    //同步界面图片和文字
    private ImageView yingkuiImage;
    private ImageView syncImage;
    private TextView yingkuiTipText;
    private TextView syncTipText;
    
    public MyTradeCapitalSelectInvest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTradeCapitalSelectInvest(Context context) {
        super(context);
    }

    private void bindViews() {
        switchHeadLayout = (LinearLayout)findViewById(R.id.switch_head_layout);
        getAccountTextLayout = (RelativeLayout)findViewById(R.id.getaccount_text_layout);
        createNewTextLayout = (RelativeLayout) findViewById(R.id.createnew_text_layout);
        getAccountLayout = (LinearLayout) findViewById(R.id.getaccount_layout);
        createNewLayout = (LinearLayout) findViewById(R.id.createnew_layout);
  
        getAccountLogo = (ImageView) findViewById(R.id.getaccount_logo);
        createLogo = (ImageView) findViewById(R.id.getaccount_logo2);
        getAccountText = (TextView) findViewById(R.id.getaccount_text);
        createText = (TextView) findViewById(R.id.create_text);
        loginButton = (Button) findViewById(R.id.mytrade_login_button);
        createNewButton = (Button) findViewById(R.id.createnew_button);
        serviceLayout = (RelativeLayout) findViewById(R.id.mytrade_service_layout);
        serviceText = (TextView) findViewById(R.id.mytrade_service_text);
        serviceImage = (ImageView) findViewById(R.id.mytrade_service_image);
        dividerLine = findViewById(R.id.mytrade_line);
        
        syncImage = (ImageView) findViewById(R.id.jiaoyi_tongbu_img);
        yingkuiImage = (ImageView) findViewById(R.id.jiaoyi_yingkui_img);
        syncTipText = (TextView) findViewById(R.id.mytrade_tongbu_tip_text);
        yingkuiTipText = (TextView) findViewById(R.id.mytrade_yingkui_tip_text);
        
        // Must come after every findViewById above, because applyTheme uses these fields.
        applyTheme();
        
        // Five views send their clicks to onClick; the other bound views are only displayed.
        loginButton.setOnClickListener(this);
        getAccountTextLayout.setOnClickListener(this);
        createNewTextLayout.setOnClickListener(this);
        createNewButton.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
    }
    
    private void showDialog(String message){
        final String oklabel = getResources().getString(R.string.label_ok_key);
        final String title = getResources().getString(R.string.notice);
        // The dialog must contain a button with id ok_btn, whose only job is to dismiss it.
        final Dialog noticeDialog = DialogFactory.createNoticeDialog(getContext(), title, message, oklabel);
        Button okButton = (Button) noticeDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        noticeDialog.show();
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        if (clickId == R.id.mytrade_login_button) {
            // Without a runtime data manager the press does nothing, not even the statistics
            // record.
            if(MiddlewareProxy.getmRuntimeDataManager() == null){
                return;
            }
            // Recorded for every press that passes the check above, before any account check.
            StatisticsUtil.recordAction("kiashitongbu");
            // A missing account, or one with an empty account string, counts as not logged in.
            AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccountWithFallback(false);
            if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccount())) {
                // When DialogManager reports it is showing, a notice built from qsName is shown
                // instead of navigating; qsName stays empty when no app info exists.
                if(DialogManager.getInstance().isShowing()){
                    QsAppInfo info = WeituoAccountManager.getInstance().getAppInfo();
                    String qsName = "";
                    if(info != null){
                        qsName = info.qsName;
                    }
                    String message = String.format(getResources().getString(R.string.qs_chicang_notice), qsName);
                    showDialog(message);
                    return;
                }
                
                StatisticsUtil.recordAction("dengluweituo");
                // Otherwise the button navigates through GotoFrameAction with a SubStateMessage
                // parameter and stops.
                ActionRequest2 request = new GotoFrameAction(1, 2602);
                request.setParam(new SubStateMessage(38, null));
                MiddlewareProxy.executorAction(request);
                return;
            }
            // The checks run in order, locked account first and then sync count; each shows its
            // own notice and stops, and the sync starts only when both pass.
            if(WeituoAccountManager.getInstance().isCurrentAccountLocked()){
                showDialog(getResources().getString(R.string.rzrq_no_support_chicang));
                return;
            }
            // A count of zero or below blocks the sync.
            if(AccountNavigator.getSyncCount() <= 0){
                showDialog(getResources().getString(R.string.mycaptial_sync_notsurport_tip));
                return;
            }
            AccountNavigator.startSync();
        } else {
            if (clickId == R.id.getaccount_text_layout) {
                // Selects the get-account tab: its logo and text are highlighted in red, the other
                // tab is dimmed, and only its content is shown.
                getAccountLogo.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_getaccount_logo_select));
                createLogo.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_create_logo_unselect));
                getAccountText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                createText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                getAccountLayout.setVisibility(VISIBLE);
                createNewLayout.setVisibility(GONE);
                
            } else {
                // Mirrors the branch above for the create-new tab.
                if (clickId == R.id.createnew_text_layout) {
                    getAccountLogo.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_getaccount_logo_unselect));
                    createLogo.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_create_logo_select));
                    getAccountText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    createText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    getAccountLayout.setVisibility(GONE);
                    createNewLayout.setVisibility(VISIBLE);
                } else {
                    // The two remaining buttons only navigate, each to a fixed frame.
                    if (clickId == R.id.createnew_button) {
                        ActionRequest2 request = new GotoFrameAction(1, 2253);
                        MiddlewareProxy.executorAction(request);
                    } else {
                        // Any other id that reaches this listener is ignored.
                        if (clickId == R.id.mytrade_service_layout) {
                            ActionRequest2 request = new GotoFrameAction(1, 2303);
                            MiddlewareProxy.executorAction(request);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the tabs' starting look to match the get-account tab being selected, the same state
     * that its click branch produces.
     */
    private void applyTheme() {
        // One color shared by the service text and both tip texts.
        int serviceColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        getAccountText.setTextColor(ThemeManager.getColor(
                getContext(), R.color.new_red));
        createText.setTextColor(ThemeManager.getColor(
                getContext(), R.color.text_dark_color));
        serviceText.setTextColor(serviceColor);
        serviceImage.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.mytrade_service));
        switchHeadLayout.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.mytrade_bar_bg));
        getAccountLogo.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.mytrade_getaccount_logo_select));
        createLogo.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.mytrade_create_logo_unselect));
        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.button_mytrade_select));
        createNewButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.button_mytrade_select));
        dividerLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        yingkuiImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_tongbu_yyingkui));
        syncImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_tongbu_jiaoyi));
        
        syncTipText.setTextColor(serviceColor);
        yingkuiTipText.setTextColor(serviceColor);
        
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onForeground(){
        // Checked again on every foreground with the same account test as onClick, so the label
        // reflects the account state at that moment.
        AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccountWithFallback(false);
        if (null != accountInfo && !TextUtils.isEmpty(accountInfo.getAccount())) {
            loginButton.setText("开始同步");
        } else {
            loginButton.setText("请先登录委托交易");
        }
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        
    }

    @Override
    public void onBackground() {
        
    }

}
