/*
 * A page for opening the profit analysis service: it shows a statement page in an embedded browser
 * and sends an agreement request when the declare button is pressed. The requester is created in
 * onFinishInflate with this page's main-thread handler and reports its result back through it. On
 * success the account is marked as agreed and saved, then goNext picks a destination by the
 * current page id. On failure the server's prompt is shown in a notice dialog. The account comes
 * from parseRuntimeParam, or from AgreementStore's current account when none was passed in.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountInfo;
import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AccountParam;
import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.AgreementStore;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;
import unnamed.YkAgreementRequester;
import unnamed.YkManager;
import unnamed.YkfxLoginManager;

/**
 * 收益分析开通页
 *
 */
public class YKDeclare extends RelativeLayout implements
        PageComponent, View.OnClickListener, BaseComponentContainer {

    // 协议签订成功
    private static final int MSG_AGREEMENT_SUCC = 1;
    // 协议签订失败
    private static final int MSG_AGREEMENT_FAIL = 2;

    // 开通按钮
    private Button declareButton;
    // 相关声明
    private Browser browserView;

    // 当前账户信息
    private ProfitAnalysisAccountInfo accountInfo;
    // 收益分析开通协议请求器
    private YkAgreementRequester agreementRequester;
    // 跳转动作，开通成功后执行
    private ActionRequest actionRequest;

    /**
     * The handler runs on the main looper, so requester results can show dialogs and navigate. On
     * success the agreement is saved before goNext runs.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AGREEMENT_SUCC:
                    StatisticsUtil.sendEvent("yk.agreement.succ");
                    saveAgreement();
                    goNext();
                    break;
                case MSG_AGREEMENT_FAIL:
                    StatisticsUtil.sendEvent("yk.agreement.fail");
                    // On failure a dialog is shown only when obj is a String; any other obj
                    // records the event and shows nothing.
                    if (msg.obj instanceof String) {
                        String entrust_prompt = (String) msg.obj;
                        showAgreementDialog(entrust_prompt);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public YKDeclare(Context context) {
        super(context);
    }

    public YKDeclare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 进入下一步页面
     */
    private void goNext() {
        // There are three branches, chosen by page id: log in and then open the analysis page, run
        // the carried action directly, or hand it to YkManager with the account.
        int curPageId = MiddlewareProxy.getCurrentPageId();
        // 先登录账户，再跳转
        if (curPageId == 2931 && accountInfo != null) {
            // The type-1 account with the same name as accountInfo is the one that gets logged in
            // and then set as YkManager's single account.
            AccountInfo zhfx = WeituoAccountManager.getInstance()
                    .findByNameAndType(accountInfo.accountName, 1);
            // Both the login notice and the already-logged-in case open the analysis page. The
            // failure and error callbacks do nothing, so the user stays on this page.
            YkfxLoginManager.LoginCallback callback = new YkfxLoginManager.LoginCallback() {
                @Override
                public void handleNotice(String message, String json, TradeLoginForm loginForm) {
                    // The account logged in: the analysis page opens.
                    gotoZhfxPage(zhfx);
                }

                @Override
                public void onAlreadyLoggedIn() {
                    gotoZhfxPage(zhfx);
                }

                @Override
                public void onLoginFailed() {
                }

                @Override
                public void handleError(String code, String message, TradeLoginForm loginForm) {
                }

                @Override
                public void handleReceiveData(ResponseData responseData, TradeLoginForm loginForm) {
                }
            };
            YkfxLoginManager.getInstance().handleLoginZhfxAccount(getContext(), zhfx,
                    MiddlewareProxy.getUserId(), 1, callback);
        }
        // 不用登录直接跳转
        else if (curPageId == 2672 && actionRequest != null) {
            MiddlewareProxy.executorAction(actionRequest);
        } else if (actionRequest != null) {
            YkManager.getInstance().openWithAccount(actionRequest, accountInfo, "");
        }
    }

    // 跳转分析页面
    private void gotoZhfxPage(AccountInfo zhfx) {
        // 设置当前账户
        YkManager.getInstance().setSingleAccount(zhfx);

        // The action targets page 2932 and carries a type-19 bridge message with the analysis URL
        // resource. It runs without animation.
        ActionRequest actionRequest = new ActionRequest(1, 2932);
        actionRequest.setParam(new BridgeMessage(19, getResources().getString(R.string.wtyk_zhfx_url)));
        actionRequest.setNeedAnim(false);
        MiddlewareProxy.executorAction(actionRequest);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        declareButton.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
    }

    /**
     * Three newline-separated lines are built: the host line, the URL from buildUrl for this
     * account with code "012", and "flag=post".
     */
    private String getRequestStr() {
        StringBuffer sb = new StringBuffer();
        sb.append("Host=dataserver_function\n");
        sb.append(YkManager.getInstance().buildUrl(accountInfo, "012"));
        sb.append("\nflag=post");
        return sb.toString();
    }

    private void initViews() {
        declareButton = (Button) findViewById(R.id.declare_btn);
        declareButton.setOnClickListener(this);
        browserView = (Browser) findViewById(R.id.browserlist);
    }

    // 保存开通协议状态
    private void saveAgreement() {
        // With no account nothing is changed or saved. Otherwise the flag is set to "1", the
        // stored account is updated, and the store is saved in that order.
        if (accountInfo != null) {
            accountInfo.agreementFlag = "1";
            //更新ProfitAnalysisAccountInfo对象
            AgreementStore.getInstance().updateAccount(accountInfo);
            AgreementStore.getInstance().save();
        }
    }

    private void showAgreementDialog(String entrust_prompt) {
        String okText = getResources().getString(R.string.button_ok);
        String title = getResources().getString(R.string.revise_notice);
        final ConfirmDialog dialog = DialogFactory.createNoticeDialog(getContext(), title, entrust_prompt, okText);
        // The OK button only dismisses the dialog; nothing else follows from a failed agreement.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
        // The theme is reapplied on every foreground. The store's current account is used only
        // when parseRuntimeParam supplied none.
        initTheme();
        if (accountInfo == null) {
            accountInfo = AgreementStore.getInstance().getCurrentAccount();
        }
        String url = getResources().getString(R.string.weituo_ykfx_statement_url);
        // The statement URL resource is a format string, filled with the account's urlParam, or
        // with an empty string when there is still no account.
        url = String.format(url, accountInfo != null ? accountInfo.urlParam : "");
        browserView.loadCustomerUrl(url);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // The requester is unregistered so that no result reaches the handler after removal; the
        // browser is destroyed and released.
        agreementRequester.unregister();
        if (browserView != null) {
            browserView.destroy();
        }
        browserView = null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each click builds the request string from the current account and sends a new request.
        if (v == declareButton) {
            agreementRequester.setRequestParam(getRequestStr());
            agreementRequester.request();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The requester must exist before initViews wires the button listener, because onClick
        // uses it directly.
        agreementRequester = new YkAgreementRequester(this.handler);
        initViews();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMsg) {
        // Type 53 carrying an ActionRequest2 stores it as the follow-up action and takes the
        // account from its AccountParam, falling back to the store's current account. Type 56
        // carrying an account replaces only the account. Any other message changes nothing.
        if (bridgeMsg != null && bridgeMsg.getType() == 53) {
            Object data = bridgeMsg.getData();
            if (data instanceof ActionRequest2) {
                actionRequest = (ActionRequest) data;
                // 保存传递过来的账号信息
                if (actionRequest.getParam() instanceof AccountParam) {
                    accountInfo = ((AccountParam) actionRequest.getParam()).getAccount();
                } else {
                    accountInfo = AgreementStore.getInstance().getCurrentAccount();
                }
            }
        } else if (bridgeMsg != null && bridgeMsg.getType() == 56 &&
                bridgeMsg.getData() instanceof ProfitAnalysisAccountInfo) {
            accountInfo = (ProfitAnalysisAccountInfo) bridgeMsg.getData();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
