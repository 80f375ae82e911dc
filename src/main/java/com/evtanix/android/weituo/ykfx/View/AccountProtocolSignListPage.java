/*
 * Shows the accounts whose agreement still has to be signed and sends one signing request that
 * covers all of them. parseRuntimeParam stores the accounts, the page mode and the jump-button
 * flag, and onFinishInflate creates the requester and binds the views. onForeground themes the
 * page and fills the list from the stored accounts, so the parameter has to arrive before the page
 * comes to the foreground. Pressing sign builds the request from stored agreement records and
 * disables the button. The result comes back as a handler message or through the listener
 * callbacks; both re-enable the button, and on success they mark the records signed and move on.
 * The back key, title-bar back and the jump button all go through navigation helpers chosen by
 * pageMode.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AccountManager;
import unnamed.WeituoAccountManager;
import unnamed.AccountNavigator;
import unnamed.ActionRequest2;
import unnamed.AgreementStore;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ResourceManager;
import unnamed.StatisticsUtil;
import unnamed.StockEntry;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.YkAgreementListener;
import unnamed.YkAgreementRequester;
import unnamed.YkManager;

/**
 * 账号协议签署列表页面
 */
public class AccountProtocolSignListPage extends RelativeLayout implements BaseComponentContainer, PageComponent
        , View.OnClickListener, TitleBar.OnBackActionOnTopListener, YkAgreementListener {
    /**
     * Message what values that resultHandler acts on: success marks the records and navigates,
     * failure shows the reason. The handler ignores any other value.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAIL = 2;

    /**
     * level 达到此值时显示跳过按钮
     **/
    private static final int LEVEL_THRESHOLD = 2;
    /**
     * These views are bound once in bindViews from onFinishInflate, and every method that touches
     * them assumes inflation has finished.
     */
    private TextView tipText;
    private TextView protocolTipText;
    private Button signButton;
    private Button jumpButton;
    private AccountListAdapter accountAdapter;

    /**
     * This page state is copied from SignParam in parseRuntimeParam. If no valid parameter arrives
     * it stays at false, 0 and null, so the list is empty and navigation takes the branch for
     * modes other than 1 and 4.
     */
    private boolean showJumpButton;
    private int pageMode;
    private List<AccountInfo> accountList;
    /**
     * Created in onFinishInflate with resultHandler and unregistered in onRemove. It therefore
     * exists only between inflation and removal, and onClick relies on it.
     */
    private YkAgreementRequester agreementRequester;
    /**
     * Bound to the main looper so that results posted from any thread update the views on the UI
     * thread.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    StatisticsUtil.recordEvent("yk.agreement.succ");
                    signButton.setEnabled(true);
                    // Records are marked and persisted before navigating, so the stored sign
                    // status is already updated when the page is left.
                    markAccountsSigned();//返回成功后，将列表中的账号签署状态为已签署
                    navigateAfterSign();
                    break;
                case MSG_FAIL:
                    StatisticsUtil.recordEvent("yk.agreement.fail");
                    signButton.setEnabled(true);//可以点击确定按钮
                    // The reason dialog appears only when obj is a String; any other payload only
                    // re-enables the button.
                    if (msg.obj instanceof String) {
                        String reason = (String) msg.obj;
                        showAgreementDialog(reason);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Makes the page focusable and focused so that it receives key events itself, such as the back
     * key handled in onKeyDown. onForeground posts it with a delay.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    public AccountProtocolSignListPage(Context context) {
        super(context);
    }

    public AccountProtocolSignListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountProtocolSignListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *  接受消息
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Only bridge messages of type 53 that carry a SignParam are accepted; anything else
        // leaves the earlier state untouched.
        if (bridgeMessage == null || bridgeMessage.getType() != 53) {
            return;
        }
        Object data = bridgeMessage.getData();
        if (!(data instanceof SignParam)) {
            return;
        }
        SignParam signParam = (SignParam) bridgeMessage.getData();
        if (signParam == null) {
            return;
        }
        accountList = signParam.getAccounts();
        // With a level of 2 or more the jump button is shown, and with 1 it is hidden. The
        // visibility itself is applied later in refreshAccountList.
        showJumpButton = signParam.getLevel() >= LEVEL_THRESHOLD;//是否显示跳过按钮
        pageMode = signParam.getType();
    }

    @Override
    public void onClick(View view) {
        // The click is recorded for every view, including views that none of the branches below
        // match.
        StatisticsUtil.recordClick("wancheng");
        if (view == signButton) {
            // The request parameter is rebuilt from the current agreement records on each press.
            // The button stays disabled until the handler or a callback re-enables it, so requests
            // cannot overlap.
            agreementRequester.setRequestParam(getRequestStr());
            agreementRequester.request();
            signButton.setEnabled(false);//一次请求未结束前，不可以再次点击
            return;
        }
        if (view == jumpButton) {
            // Jump skips signing and navigates the same way as after success, but without marking
            // any record.
            navigateAfterSign();
            return;
        }
        if (view == protocolTipText) {
            openStatementPage();//声明
        }
    }

    /**
     * For each account that has a stored agreement record, idcard and uid are added to two
     * parallel lists so their positions match, and version ends as the last record's value.
     * Example: if accounts A and B both have records, the lists hold two items each and B's
     * version is used. If no account has a record, the result is an empty string.
     */
    private String getRequestStr() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> idcards = new ArrayList<String>();
        ArrayList<String> uids = new ArrayList<String>();
        String version = "";
        if (accountList != null && accountList.size() > 0) {
            for (AccountInfo current : accountList) {
                ProfitAnalysisAccountInfo signItem = AgreementStore.getInstance().getAgreement(current);
                if (signItem != null) {
                    idcards.add(signItem.idcard);
                    uids.add(signItem.uid);
                    version = signItem.version;
                }
            }
        }
        // Both lists always grow together, so in practice this check only decides whether anything
        // was collected.
        if (idcards.size() == uids.size() && idcards.size() > 0) {
            String url = YkManager.getInstance().buildJobsUrl(MiddlewareProxy.getUserId(), idcards, uids, "012", version);
            // The result has three lines: the Host line, the URL from buildJobsUrl, and flag=post.
            sb.append("Host=dataserver_function\n");
            sb.append(url);
            sb.append("\nflag=post");
        }
        return sb.toString();
    }

    /**
     * 签署成功或跳过后的页面跳转
     */
    private void navigateAfterSign() {
        // Modes 1 and 4 open the account selector over every account from WeituoAccountManager.
        // Every other mode falls through to navigateBack.
        if (pageMode == 1 || pageMode == 4) {
            boolean isLight = AccountNavigator.isLightMode();
            List<AccountInfo> accList = WeituoAccountManager.getInstance().getAccounts();
            AccountManager.getInstance().showAccountSelector(accList, getContext(), 5, isLight);
        } else {
            navigateBack();
        }
    }

    /**
     * 返回时的页面跳转
     */
    private void navigateBack() {
        // Modes 1 and 4 take the same selector branch as navigateAfterSign. Other modes, including
        // the default 0 when no parameter arrived, run GotoFrameAction(1, 2644).
        if (pageMode == 1 || pageMode == 4) {
            boolean isLight = AccountNavigator.isLightMode();
            List<AccountInfo> accList = WeituoAccountManager.getInstance().getAccounts();
            AccountManager.getInstance().showAccountSelector(accList, getContext(), 5, isLight);
        } else {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2644));
        }
    }

    private void openStatementPage() {
        // Opens the statement in the in-app browser frame. The URL template from resources is
        // formatted with the agreement version, which is empty when no record has one.
        ActionRequest2 action = new GotoFrameAction(0, 2804);
        BridgeMessage msg = new SubStateMessage(19, null);
        String url = ResourceManager.getInstance().getString(R.string.weituo_ykfx_statement_url);
        String addrStr = String.format(url, getAccountXieYiVersion());
        msg.setData(CommonBrowserLayout.createCommonBrowserEnity(getContext().getResources().getString(R.string.banding_xy_title), addrStr, "no"));
        action.setParam(msg);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 返回账号协议版本号，取第一个非空的版本
     */
    private String getAccountXieYiVersion() {
        // Unlike getRequestStr, which keeps the last record's version even when it is empty, this
        // returns the first non-empty one. Example: records with versions "", "v2" and "v3" give
        // "v2".
        if (accountList != null && accountList.size() > 0) {
            for (AccountInfo current : accountList) {
                ProfitAnalysisAccountInfo signItem = AgreementStore.getInstance().getAgreement(current);
                if (signItem != null && !TextUtils.isEmpty(signItem.version)) {
                    return signItem.version;
                }
            }
        }
        return "";
    }

    private void refreshAccountList() {
        // The jump button's visibility is reapplied here on every foreground from the flag set in
        // parseRuntimeParam.
        jumpButton.setVisibility(showJumpButton ? View.VISIBLE : View.GONE);
        List<StockEntry> list = new ArrayList<>();
        if (accountList != null && accountList.size() > 0) {
            for (AccountInfo current : accountList) {
                // Null accounts are skipped, so the list can be shorter than accountList.
                if (current == null) {
                    continue;
                }
                StockEntry stockEntry = new StockEntry();
                // Each entry is selected and not enabled; in BindAccountItemView this hides both
                // the bind button and the bound marker. The session id goes into name, qsName into
                // code, and the account nature into count, which the item view reads as the
                // account type.
                stockEntry.selected = true;
                stockEntry.stockInfo = current;
                stockEntry.name = current.getSessionId();
                stockEntry.code = current.getQsName();
                stockEntry.enabled = false;
                stockEntry.count = current.getAccountNature();
                list.add(stockEntry);
            }
        }
        // The items are replaced as a whole and then the ListView is notified so it redraws.
        accountAdapter.setItems(list);
        accountAdapter.notifyDataSetChanged();
    }

    private void applyTheme() {
        // Runs from onFinishInflate and again on every onForeground, so the colours follow the
        // current theme.
        int windowBgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(windowBgColor);
        tipText.setTextColor(lightColor);
        signButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
        jumpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.feedback_jump_btn_bg));
        // The spans assume the text is wrapped in 《 and 》 and has at least two characters.
        // Example: for "《X》" of length 3, [0,1) is light, [1,2) is highlighted and [2,3) is light.
        SpannableString styledText = new SpannableString(protocolTipText.getText());

        int hightLightColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        styledText.setSpan(new ForegroundColorSpan(lightColor), 0, "《".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(hightLightColor), "《".length(), styledText.length() - "》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(lightColor), styledText.length() - "》".length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTipText.setText(styledText, TextView.BufferType.SPANNABLE);
        // The base colour is set to the highlight, and the spans above override it for their
        // ranges.
        protocolTipText.setTextColor(hightLightColor);
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.tip_txt);
        protocolTipText = (TextView) findViewById(R.id.tip_xieyi_txt);
        ListView list = (ListView) findViewById(R.id.bindlist);
        accountAdapter = new AccountListAdapter();
        list.setAdapter(accountAdapter);
        signButton = (Button) findViewById(R.id.btn_bindsure);
        // The sign button, jump button and tip text all share this page's onClick, which tells
        // them apart by identity.
        signButton.setOnClickListener(this);
        jumpButton = (Button) findViewById(R.id.btn_bindjump);
        jumpButton.setOnClickListener(this);
        protocolTipText.setOnClickListener(this);
    }

    /**
     * Adapter over StockEntry rows whose ids are all 0. getView reuses convertView and casts it to
     * BindAccountItemView, so the item layout's root must be that class.
     */
    public class AccountListAdapter extends BaseAdapter {
        private List<StockEntry> items;

        public void setItems(List<StockEntry> entries) {
            items = entries;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.view_bind_account_list_item, parent, false);
            }
            // Reads through the outer accountAdapter field, which bindViews sets to this adapter
            // instance.
            StockEntry entry = (StockEntry) accountAdapter.getItem(position);
            if (entry == null) {
                return view;
            }
            BindAccountItemView accountView = (BindAccountItemView) view;
            if (accountView != null) {
                // doingFpRequest is false, so no row shows the in-progress state.
                accountView.initData(entry, false);
                accountView.initTheme();
            }
            return view;
        }
    }

    /**
     * Sets signStatus to "1" on each stored record and saves it back, then persists once after the
     * loop. Accounts without a record are skipped, and nothing is persisted when the list is null
     * or empty.
     */
    private void markAccountsSigned() {
        if (accountList != null && accountList.size() > 0) {
            for (AccountInfo current : accountList) {
                ProfitAnalysisAccountInfo signItem = AgreementStore.getInstance().getAgreement(current);
                if (signItem == null) {
                    continue;
                }
                signItem.signStatus = "1";//已签署
                AgreementStore.getInstance().saveAgreement(signItem);//把签署状态重新 存入到 保存签署状态集合中
            }
            AgreementStore.getInstance().persist();
        }
    }

    /**
     * Shows the reason under the revise_notice title with a single OK button that dismisses the
     * dialog. Nothing is shown if the factory returns null.
     */
    private void showAgreementDialog(String notice) {
        String yesStr = getResources().getString(R.string.button_ok);
        String noticeStr = getResources().getString(R.string.revise_notice);
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), noticeStr, notice, yesStr);
        if (dialog != null) {
            View btn = dialog.findViewById(R.id.ok_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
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
    public void onRemove() {
        // Unregistering on removal stops the requester from referring to this page after it is
        // gone.
        agreementRequester.unregister();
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
    public void onForeground() {
        // Reapplies the theme and rebuilds the list from the current parameters. It then
        // re-enables sign in case it was left disabled, requests focus after 300 ms and registers
        // for title-bar back.
        applyTheme();
        refreshAccountList();
        signButton.setEnabled(true);
        postDelayed(focusRunnable, 300);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }

    @Override
    public void onBackground() {
        // The listener is removed in the background so that title-bar back no longer reaches this
        // page while another page is showing.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public boolean onBackAction() {
        // Returning true marks the title-bar back as handled, after the page has navigated itself.
        navigateBack();
        return true;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The requester is created before the views are bound; the handler it receives already
        // exists as a field initialiser.
        agreementRequester = new YkAgreementRequester(resultHandler);
        bindViews();
        applyTheme();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken over, and only when this page has focus, which focusRunnable
        // provides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyYKAgreementSetFail(String reason) {
        // Callback route for failure: the same steps as MSG_FAIL, but the reason is shown without
        // a type check.
        StatisticsUtil.recordEvent("yk.agreement.fail");
        signButton.setEnabled(true);
        showAgreementDialog(reason);
    }

    @Override
    public void notifyYKAgreementSetSuccess(String msg) {
        // Callback route for success: the same steps as MSG_SUCCESS, and msg is not used.
        StatisticsUtil.recordEvent("yk.agreement.succ");
        signButton.setEnabled(true);
        markAccountsSigned();//返回成功后，将列表中的账号签署状态为已签署
        navigateAfterSign();
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * Parameter carried by bridge messages of type 53. level decides the jump button, type becomes
     * pageMode, and the accounts list is stored by reference.
     */
    public static class SignParam {
        private int level;
        private int type;
        private List<AccountInfo> accounts;

        public int getLevel() {
            return level;
        }

        public int getType() {
            return type;
        }

        public List<AccountInfo> getAccounts() {
            return accounts;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setAccounts(List<AccountInfo> accounts) {
            this.accounts = accounts;
        }
    }
}
