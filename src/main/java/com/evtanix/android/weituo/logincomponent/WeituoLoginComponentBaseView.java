/*
 * A LinearLayout that hosts a trade login panel: a header showing the broker name, a masked
 * account, close and help buttons and a fold arrow, plus a content area that holds one login
 * sub-view chosen by a component type. Child views are bound in onFinishInflate. After that,
 * initBaseView applies the theme, registers this view with WeituoLoginManager, fills the header
 * and builds the content. updateBaseView later swaps the account and rebuilds the content.
 * currentAccount, currentComponent, arrowUp and extraFlag are shared between these calls and
 * onClick, where tapping the account row toggles between a collapsed, empty content area (type 3)
 * and the login type the manager picks for the account.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionParamQs;
import unnamed.ResourceManager;
import unnamed.YybAccount;
import unnamed.LoginComponent;
import unnamed.AccountInfo;
import unnamed.WeituoLoginManager;
import unnamed.LoginComponentParams;
import unnamed.ActionRequest2;
import unnamed.ActionRequest;

public class WeituoLoginComponentBaseView extends LinearLayout implements View.OnClickListener {
    /**
     * 交易登录引导
     */
    private LinearLayout loginInstructionButton;

    /**
     * 关闭按钮
     */
    private LinearLayout closeButton;

    /**
     * 箭头（状态）
     */
    private ImageView foldIconView;

    /**
     * 账号信息(营业部，账号等)
     */
    private LinearLayout accountInfoLayout;

    /**
     * 营业部图标
     */
    private ImageView qsLogoView;

    /**
     * 营业部名称
     */
    private TextView qsNameView;

    /**
     * 内容
     */
    private LinearLayout contentLayout;

    /**
     * 当前账号
     */
    private AccountInfo currentAccount;

    /**
     * 当前组件
     */
    private LoginComponent currentComponent;

    /**
     * 展开、收起(默认展开)
     */
    private boolean arrowUp = true;

    /**
     * 标识扩展
     */
    private int extraFlag = 0;

    /**
     * 当前组件类型
     */
    private int lastComponentType = -1;
    /**
     * 账号
     */
    private TextView accountView;
    /**
     * Written only in onClick, just before the switch click is reported with it.
     */
    private String accountId;
    /**
     * None of the constructors bind child views; the view fields stay null until onFinishInflate
     * runs bindViews.
     */
    public WeituoLoginComponentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginComponentBaseView(Context context) {
        super(context);
    }

    public WeituoLoginComponentBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        // Needs bindViews to have run, or accountView and the other fields are null here. Click
        // listeners are attached only here, so the buttons and account row do nothing before
        // initBaseView. The down arrow set below is overwritten by updateArrowIcon once
        // initContentView runs.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_login_component_global_background));
        findViewById(R.id.title_layout)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_login_component_viewgrounp_background));
        findViewById(R.id.close_imageview)
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_close));
        findViewById(R.id.login_instrction)
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_info));
        findViewById(R.id.line)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_login_component_line_background));
        accountView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color));
        qsNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_new_fontcolor));
        // Attaching a click listener makes a view clickable in Android. initBaseView therefore
        // calls this before refreshAccountViews, so that setFoldEnabled(false) can still turn the
        // account row off afterwards.
        closeButton.setOnClickListener(this);
        loginInstructionButton.setOnClickListener(this);
        foldIconView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        accountInfoLayout.setOnClickListener(this);
    }

    /**
     * 更新切换的账户冲更新账户信息（主要是营业部名称，账户类型显示等）
     * @param type 组件类型
     * @param account 账户
     */
    private void refreshAccountViews(int type, AccountInfo account){
        // With a null account the header keeps whatever it showed before.
        if (account != null) {
            updateNameAndTag(account);
            updateAccountText(account, type);
            updateQsLogo(account);
        }
    }

    /**
     * 绑定基础View
     */
    private void bindViews() {
        closeButton = (LinearLayout) findViewById(R.id.close_button);
        loginInstructionButton = (LinearLayout) findViewById(R.id.login_instrction_button);
        accountInfoLayout = (LinearLayout) findViewById(R.id.account_info_layout);
        qsLogoView = (ImageView) findViewById(R.id.qs_logo);
        // The logo starts GONE; updateQsLogo changes only its image resource, not its visibility.
        if (qsLogoView != null) {
            qsLogoView.setVisibility(View.GONE);
        }
        qsNameView = (TextView) findViewById(R.id.qs_name);
        accountView = (TextView) findViewById(R.id.account);
        foldIconView = (ImageView) findViewById(R.id.fold_icon);
        // This id comes from a different R class than the others. If it is not found,
        // contentLayout stays null and initContentView does nothing.
        contentLayout = (LinearLayout) findViewById(com.evtanix.ums.R.id.content);
    }

    /**
     * 是否可以切换账户
     * @return true 可以切换账户，false 不可以切换账户
     */
    private boolean isAccountSwitchable() {
        // Switching is blocked only when the current page id is 12602 or 12603; every other page
        // allows it.
        return MiddlewareProxy.getCurrentPageId() != 12602
                && MiddlewareProxy.getCurrentPageId() != 12603;
    }
    /**
     * 更新账户信息
     *
     * @param account 账户
     * @param type 组件类型
     */
    private void updateAccountText(AccountInfo account, int type) {
        // For a YybAccount the header shows the related account's number instead, or an empty
        // string when there is none.
        String text = account.getAccount();
        if (account instanceof YybAccount) {
            YybAccount yybAccount = (YybAccount) account;
            if (yybAccount.getRelatedAccount() != null) {
                text = yybAccount.getRelatedAccount().getAccount();
            } else {
                text = "";
            }
        }
        // Example: a YybAccount with no related account gives "", so the account is hidden and
        // folding is turned off. The same happens for type 7 even with a non-empty number.
        // Otherwise the number is masked and folding depends on the current page.
        if (!TextUtils.isEmpty(text) && type != 7) {
            accountView.setText(AccountInfo.maskByConfig(getContext(), text));
            accountView.setVisibility(View.VISIBLE);
            setFoldEnabled(isAccountSwitchable());
            // Looked up on every call, so the layout must contain tv_account_tag whenever an
            // account number is shown.
            HexinUtils.setAccountTagView(getContext(), (TextView) findViewById(R.id.tv_account_tag), account.getAccountType());
        } else {
            accountView.setVisibility(View.GONE);
            setFoldEnabled(false);
        }
    }

    /**
     * 设置营业部名称和账户类型图片（账户为融资融券才展示）
     * @param account 账户
     */
    private void updateNameAndTag(AccountInfo account){
        qsNameView.setText(account.getQsName());
        ImageView rongImg = (ImageView) findViewById(R.id.weituo_rzrq_rong_img);
        // 0 is the default passed for the parse. Only types 2 and 6 show the label; anything else,
        // including that 0, hides it.
        int accountType = HexinUtils.parseIntegerDefault(account.getAccountType(), 0);
        if (accountType == 2 || accountType == 6) {
            // 融资融券类账户显示融资融券标识
            rongImg.setVisibility(View.VISIBLE);
            rongImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.label_rong));
        } else {
            rongImg.setVisibility(View.GONE);
        }
    }

    /**
     * 更新营业部Logo
     * @param account 账户
     */
    private void updateQsLogo(AccountInfo account){
        // The logo view is optional in the layout, so a missing qs_logo id is tolerated here and
        // in bindViews.
        if(qsLogoView != null){
            qsLogoView.setImageResource(HexinUtils.getQSLogoResourceId(getContext(), account.getQsId()));
        }
    }

    /**
     * 设置是否可切换账户（是否可以收起展开）
     *
     * @param enabled true (可以切换和收起展开) false （不可切换和收起展开）
     */
    private void setFoldEnabled(boolean enabled) {
        // When disabled, the row ignores taps and the arrow is removed, so onClick's toggle cannot
        // be reached.
        accountInfoLayout.setClickable(enabled);
        foldIconView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新收起（展开）按钮
     */
    private void updateArrowIcon() {
        // arrowUp true means the content is expanded, so the arrow points up as a hint to collapse
        // it.
        if (arrowUp) {
            foldIconView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
        } else {
            foldIconView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button: {
                //关闭
            	WeituoLoginManager.getInstance().closeLoginComponent();
                break;
            }
            case R.id.login_instrction_button: {
                //交易引导
                WeituoLoginManager.getInstance().closeLoginComponent();
                // Closes the component first, then builds an ActionRequest with the codes 1 and
                // 2804 and a param of kind 19. That param carries a browser entity made from the
                // help title and the feedback URL held by ResourceManager.
                ActionRequest2 action = new ActionRequest(1, 2804);
                String url = ResourceManager.getInstance().getString(R.string.weituo_feedback_url);
                String title = getResources().getString(R.string.weituojiaoyi_help);
                action.setParam(new ActionParamQs(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
                MiddlewareProxy.executorAction(action);
                break;
            }
            case R.id.account_info_layout: {
                // The click is reported with accountId before the toggle. accountId is taken
                // from the current account here.
                accountId = currentAccount != null ? currentAccount.getAccount() : null;
                WeituoLoginManager.getInstance().reportClickEvent(accountId,"qiehuan");
                //展开、收起
                if (arrowUp) {
                    LoginComponentParams builder = new LoginComponentParams.Builder().build();
                    builder.type = 3;
                    builder.account = currentAccount;
                    builder.needSavePassword = false;
                    builder.extraFlag = extraFlag;
                    this.initContentView(builder);
                } else {
                    // 仅在有当前账户时重新加载对应组件（已绑定的账户由getLoginType取绑定登录）
                    if(currentAccount == null){
                        return;
                    }
                    int type = WeituoLoginManager.getInstance().getLoginType(currentAccount);
                    LoginComponentParams builder = new LoginComponentParams.Builder().build();
                    builder.type = type;
                    builder.account = currentAccount;
                    builder.needSavePassword = false;
                    builder.extraFlag = extraFlag;
                    this.initContentView(builder);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 初始化视图
     * @param builder 组件入参
     */
    public void initBaseView(LoginComponentParams builder){
        if(builder == null){
            return;
        }
        // resolveType returns the type as given. Only types 6 and 9 may arrive without an account;
        // any other type with a null account returns before the theme, registration or state are
        // touched.
        int type = resolveType(builder.type,builder.account);
        builder.type = type;
        if (builder.account == null && type != 6 && type != 9) {
            return ;
        }
        lastComponentType = type;
        extraFlag = builder.extraFlag;
        applyTheme();
        // Registering lets the manager's closeLoginComponent reach this instance.
        WeituoLoginManager.getInstance().setLoginComponent(this);
        this.currentAccount = builder.account;
        // The header is filled before the content so that setFoldEnabled acts on listeners already
        // attached by applyTheme.
        refreshAccountViews(builder.type, currentAccount);
        this.initContentView(builder);
    }

    private int resolveType(int type, AccountInfo account) {
        return type;
    }

    /**
     * 初始化内容view
     * @param builder 组件入参
     */
    public void initContentView(LoginComponentParams builder) {
        // contentLayout is null when the view was not inflated from XML or has no content id.
        if(builder == null || contentLayout == null) {
            return;
        }
        // The old component is told it is hidden before its view is removed, so it can release
        // whatever it holds while still attached.
        if (currentComponent != null) {
            currentComponent.hideLoginComponentView();
        }
        contentLayout.removeAllViews();
        // Types 1, 2 and 8 inflate password, binding and fingerprint views. Type 3 collapses.
        // Types 4, 5, 6 and 9 expand but leave the content empty. Any other type keeps the
        // previous arrowUp value and also leaves the content empty.
        switch (builder.type) {
            case 1:{
                arrowUp = true;
                // Inflated with this view as parent but not attached, so the layout params resolve
                // against this view; it is then added to contentLayout.
                WeituoPasswordLoginView passwordView = (WeituoPasswordLoginView) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_password_login_component, WeituoLoginComponentBaseView.this, false);
                passwordView.setNeedRebindAccount(builder.needRebindAccount);
                passwordView.setNeedSaveFingerprint(builder.needSaveFingerprint);
                passwordView.setWeituoCallBackListener(builder.callBackListener);
                contentLayout.addView(passwordView);
                currentComponent = passwordView;
                break;
            }
            case 3: {
                //收起
                arrowUp = false;
                break;
            }
            case 2:{
                arrowUp = true;
                WeituoBindingLoginView bindingView = (WeituoBindingLoginView) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_binding_login_component, WeituoLoginComponentBaseView.this, false);
                bindingView.setNeedSaveFingerprint(builder.needSaveFingerprint);
                contentLayout.addView(bindingView);
                currentComponent = bindingView;
                break;
            }
            case 4:
            case 5:
            case 9:{
                arrowUp = true;
                break;
            }
            case 8: {
                arrowUp = true;
                WeituoFingerLoginView fingerView = (WeituoFingerLoginView) LayoutInflater.from(getContext()).inflate(R.layout.view_login_fingerprint, WeituoLoginComponentBaseView.this, false);
                fingerView.setWeituoCallBackListener(builder.callBackListener);
                contentLayout.addView(fingerView);
                currentComponent = fingerView;
                break;
            }
            case 6: {
                arrowUp = true;
                break;
            }
        }
        updateArrowIcon();
        // currentComponent is only replaced for types 1, 2 and 8, and only that new component is
        // shown. For any other type the earlier component was hidden and removed above.
        if (currentComponent != null && (builder.type == 1 || builder.type == 2 || builder.type == 8)) {
            currentComponent.showLoginComponentView(builder.account, builder.extraFlag);
        }
    }

    /**
     * 切换账户刷新组件(登录成功关闭、手机录入后，切换账户等)
     * @param type 组件类型
     * @param account 账户
     * @param needRebindAccount 是否要重新绑定账户
     * @param needSaveFingerprint 是否要保存指纹信息
     */
    public void updateBaseView(int type,AccountInfo account,boolean needRebindAccount,boolean needSaveFingerprint){
        // A null account is always ignored here, unlike initBaseView, which accepts none for types
        // 6 and 9.
        if(account == null){
            return;
        }
        this.currentAccount = account;
        type = resolveType(type,currentAccount);
        refreshAccountViews(type, account);
        LoginComponentParams builder = new LoginComponentParams.Builder().build();
        builder.type = type;
        builder.account = account;
        builder.needRebindAccount = needRebindAccount;
        builder.needSavePassword = false;
        builder.needSaveFingerprint = needSaveFingerprint;
        // extraFlag is not passed in; the value saved by the last initBaseView call is reused, and
        // password saving is always off.
        builder.extraFlag = extraFlag;
        this.initContentView(builder);
    }

    /**
     * 移除的时候执行
     */
    public void onRemove(){
        // The component is hidden, then told it is removed, then dropped. This order means a
        // second onRemove call does nothing.
        if (currentComponent != null) {
            currentComponent.hideLoginComponentView();
            currentComponent.onWeituoLoginComponentRemove();
            currentComponent = null;
        }
    }

    /**
     * 隐藏组件
     */
    public void hideLoginComponentBaseView(){
        // Hiding keeps currentComponent, so onRemove can still tell it that it is being removed.
        if (currentComponent != null) {
            currentComponent.hideLoginComponentView();
        }
    }

    /**
     * 请求组件焦点
     */
    public void requestLoginComponentFocus(){
        // With no current component, for example after onRemove or before any type 1, 2 or 8 was
        // shown, focus is not requested.
        if (currentComponent != null) {
            currentComponent.requestLoginComponentFocus();
        }
    }

}
