/*
 * Drives a screen for transfers between bank and securities accounts, sitting between a keyboard
 * view and a model. View events arrive through onViewClick, which first checks that a bank list
 * exists and then dispatches by id, and through onTextChanged, which caches the amount and
 * passwords and re-evaluates the transfer button. Model replies arrive on transferListener:
 * control data goes to the subclass's onResultData, messages become dialogs, and any amount passed
 * in at launch is then filled in. Dialogs and field resets are posted to a main-looper handler, so
 * they reach the view on the main thread whichever thread the callback runs on.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 划转功能的 presenter.
 */
public abstract class BankTransferPresenter implements BankTransferContract {

    public final static String LINE_PATTERN = "\\n(.+)\\n";

    public TradeKeyboardView view;
    public ItemChangeListener model;

    public Handler handler; // for ui thread
    public Resources resources;

    public String[] bankList;// 银行列表

    /**
     * getSelectedBank falls back to the first bank when this index is out of range.
     */
    public int selectedBankIndex = 0; // 选择的银行按钮，默认是第一个
    public boolean bankPasswordRequired = true; // 是否需要银行密码
    public boolean fundPasswordRequired = true; // 是否需要资金密码
    public String bankName;

    /**
     * While this is not numeric, including the initial empty string, refreshButtonState applies no
     * upper limit.
     */
    public String maxTransferMoney = ""; // 最大划转金额

    private ListItem transferListener; // 划转监听器
    private static final int CODE_RESET = 3012;
    private static final int CODE_STOCK2BANK_CONFIRM = 3015;

    private String transferMoney = null; //输入的划转金额，用于判断划转按钮是否启用
    private String bankPassword = null;  //银行密码，用于判断划转按钮是否启用
    private String fundPassword = null;  // 资金密码，用于判断划转按钮是否启用
    /**
     * Held until the first model response, when postAmountToView shows it once and clears it.
     */
    private String pendingMoneyAmount = null; //从运行时参数传入的划转金额，用于页面加载完成后显示

    public BankTransferPresenter(TradeKeyboardView view, Resources resources) {
        this.view = view;
        this.resources = resources;
        this.model = createModel();
        this.handler = new Handler(Looper.getMainLooper());

        transferListener = new ListItem() {
            @Override
            public void onResponse(ResponseData data) {
                // Control data and messages are handled before the pending amount is posted, so
                // the amount field is filled only after the first reply.
                if (data instanceof CtrlStruct) {
                    BankTransferPresenter.this.onResultData((CtrlStruct) data);
                } else if (data instanceof ResultMessage) {
                    handleResult((ResultMessage) data);
                }
                postAmountToView();
            }
        };
    }

    public abstract void onRefresh();

    public abstract ItemChangeListener createModel();

    public abstract void onResultData(CtrlStruct ctrlStruct);

    @Override
    public void onViewClick(View clickView, int id, Map<Integer, Object> data) {
        if (checkBankAvailable(id)) {
            dispatchClick(id, data);
        }
    }

    @Override
    public void onBackground() {
        resetInputs();
    }

    @Override
    public void onForeground() {
        view.initSoftKeyboard();
        Map<Integer, Boolean> visible = new HashMap<Integer, Boolean>();
        // Whether view 9 shows depends on the cached account support flag, re-read each time the
        // screen returns to the foreground.
        visible.put(9, AccountCache.isSupported("xianjinbao_support_qs_list"));
        view.setViewVisibility(visible);
    }

    @Override
    public void onRemove() {
        model.onRemove();
    }

    @Override
    public void onTextChanged(int id, Editable editable) {
        switch (id) {
            case 10: // 金额
                transferMoney = editable.toString();
                break;
            case 11: // 银行密码
                bankPassword = editable.toString();
                break;
            case 12: // 资金密码
                fundPassword = editable.toString();
                break;
            default:
                break;
        }
        refreshButtonState();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        Object value;
        if (param != null) {
            value = param.getValue();
            // The extra is kept only if it is numeric, so a malformed amount is dropped rather
            // than shown.
            if (param.getExtra("transferMoney") != null) {
                String money = (String) param.getExtra("transferMoney");
                if (HexinUtils.isNumerical(money)) {
                    pendingMoneyAmount = money;
                }
            }
        } else {
            value = null;
        }
        // A result message handed in at launch is shown straight away, and its code picks the
        // dialog code in the same way as in handleResult.
        if (value instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) value;
            showAlertDialog(result.getCaption(), result.getContent(), resources.getString(R.string.button_ok), null,
                    result.getCode());
        }
    }

    @Override
    public void request() {
        // Passes -1 rather than the selected index, unlike initBankTrade and updateSelectedIndex.
        model.onMove(transferListener, -1);
    }

    /**
     * 返回已选择银行值银行名。
     */
    public String getSelectedBank() {
        String selectBank = "";
        if (bankList != null && bankList.length > 0) {
            int length = bankList.length;
            // Example: with two banks and selectedBankIndex 5 the first bank is returned; with no
            // list the result is an empty string.
            selectBank = selectedBankIndex < length && selectedBankIndex >= 0 ? bankList[selectedBankIndex]
                    : bankList[0];
        }
        return selectBank;
    }

    /**
     * 更新已选银行索引。
     */
    private void updateSelectedIndex(Map<Integer, Object> data) {
        if (data == null) {
            return;
        }
        // Key 4 must hold an integer string; a missing key or a non-numeric value throws before
        // any state changes.
        int tempIndex = Integer.parseInt(data.get(4).toString());
        // The model is queried again only when the selection actually changes.
        if (selectedBankIndex != tempIndex) {
            selectedBankIndex = tempIndex;
            model.onMove(transferListener, selectedBankIndex);
        }
    }

    /**
     * 设置按钮是否可点击，银行密码和资金密码不为空时。
     */
    private void refreshButtonState() {
        // 1、根据密码框状态，判断划转按钮是否可点击
        boolean bankShow = false;
        // Each password is required only when its flag is set; an empty password with the flag set
        // disables the button.
        if (bankPasswordRequired && TextUtils.isEmpty(bankPassword)) {
            bankShow = false;
        } else {
            bankShow = true;
        }
        boolean fundShow = true;
        if (fundPasswordRequired && TextUtils.isEmpty(fundPassword)) {
            fundShow = false;
        } else {
            fundShow = true;
        }

        // 2、根据划转金额是否超过最大划转金额，设置提示是否显示
        boolean isOuter = false;
        // Example: amount "1500" with maximum "1000" sets isOuter, shows view 12 and disables the
        // button. A non-numeric amount or maximum skips the limit check.
        if (HexinUtils.isNumerical(transferMoney)
                && HexinUtils.isNumerical(maxTransferMoney)
                && Double.valueOf(transferMoney) > Double
                .valueOf(maxTransferMoney)) {
            isOuter = true;
        }
        Map<Integer, Boolean> visible = new HashMap<Integer, Boolean>();
        visible.put(12, isOuter);
        view.setViewVisibility(visible);

        // 3、设置划转按钮是否可点击
        boolean rightMoney = !TextUtils.isEmpty(transferMoney)
                && bankShow
                && fundShow
                && !isOuter;
        view.setTransferButtonClickable(rightMoney);
    }

    private void showKeFuHelp() {
        view.showKeFuHelpDialog();
    }

    private void dispatchClick(int id, Map<Integer, Object> data) {
        switch (id) {
            case 16:
                showMaxAmount();
                break;
            case 5:
                onRefresh();
                break;
            // Id 13 has no action, but it still passes through the bank check first.
            case 13:
                doNothing();
                break;
            case 9:
                showKeFuHelp();
                break;
            case 1:
                view.setBanksPopwindowData(bankList);
                break;
            case 8:
                updateSelectedIndex(data);
                break;
            case 2:
                submitTransfer(data);
                break;
            case 4:
                initBankTrade();
                break;
            default:
                break;

        }
    }

    private void doNothing() {

    }

    private void showMaxAmount() {
        Map<Integer, String> temp = new HashMap<Integer, String>();
        temp.put(8, maxTransferMoney);
        view.setViewData(temp);
    }

    private void initBankTrade() {
        // The listener is added to the model before the selected bank is requested. Then the
        // security info of account 0 is refreshed if it exists.
        model.onAdd(transferListener);
        model.onMove(transferListener, selectedBankIndex);
        AccountInfo info = TradeManager.getAccount(0);
        if (info != null && info.getSecurityInfo() != null) {
            info.getSecurityInfo().refresh();
        }
    }

    private void handleResult(ResultMessage result) {
        // Code 3015 needs a second confirmation and gets a dialog with OK and cancel and code 4;
        // every other code gets a plain dialog.
        if (result.getCode() == CODE_STOCK2BANK_CONFIRM) { // 二次确认股转银
            showStock2BankConfirm(result);
        } else {
            // 一般弹框显示
            int id = result.getCode();
            // Code 3012 clears the fields and requests again before showing the dialog, which
            // showAlertDialog turns into code 5.
            if (id == CODE_RESET) {
                // 清空输入并重新请求
                resetInputs();
                request();
            }
            showAlertDialog(result.getCaption(), result.getContent(), resources.getString(R.string.button_ok), null, id);
        }
    }

    /**
     * 页面加载后，把从运行时参数获取的可划转金额显示到输入框，并刷新划转按钮状态
     */
    private void postAmountToView() {
        final Map<Integer, String> tmp;
        if (pendingMoneyAmount != null) {
            tmp = new HashMap<Integer, String>();
            // Example: a pending "100" is shown as "100.00".
            DecimalFormat df = new com.evtanix.util.DecimalFormat("#0.00");
            tmp.put(8, df.format(Double.valueOf(pendingMoneyAmount)));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setViewData(tmp);
                    refreshButtons();
                }
            });
            // Cleared on the calling thread right after posting, so later responses do not fill
            // the field again; the runnable uses the map built beforehand.
            pendingMoneyAmount = null;
        }
    }

    private void refreshButtons() {
        refreshButtonState();
    }

    /**
     * 触发划转请求。
     */
    private void submitTransfer(Map<Integer, Object> data) {
        // 发送划转请求，收起键盘
        view.hideSoftKeyboard();

        // The keyboard is hidden even when no data arrives.
        if (data == null) {
            return;
        }
        String money = "", bankPad = "", fundPad = "";
        // Keys 1, 2 and 3 hold the amount, the bank password and the fund password. An absent key
        // sends an empty string, while a present but empty value shows a notice and stops the
        // transfer.
        if (data.containsKey(1)) {
            money = data.get(1).toString();
            if (TextUtils.isEmpty(money)) {
                showNotice(resources.getString(R.string.wt_transfer_money));
                return;
            }
        }
        if (data.containsKey(2)) {
            bankPad = data.get(2).toString();
            if (TextUtils.isEmpty(bankPad)) {
                showNotice(resources.getString(R.string.wt_bank_password));
                return;
            }
        }
        if (data.containsKey(3)) {
            fundPad = data.get(3).toString();
            if (TextUtils.isEmpty(fundPad)) {
                showNotice(resources.getString(R.string.wt_zijin_password));
                return;
            }
        }
        model.onUpdate(transferListener, bankPad, fundPad, money, selectedBankIndex);
    }

    private boolean checkBankAvailable(int id) {
        // Ids 0 and 9 proceed without a bank list; every other click is blocked with a notice
        // until bankList has at least one entry.
        if (id == 0 || id == 9) {
            // 这两个操作无需银行信息
            return true;
        }
        if (bankList != null && bankList.length > 0) {
            return true;
        }
        showNotice(resources.getString(R.string.transfer_no_bank_info));
        return false;
    }

    private void resetInputs() {
        // Clears view fields 2, 8 and 3 on the main thread; the amount and passwords cached in
        // this class keep their values until the next onTextChanged.
        final Map<Integer, String> data = new HashMap<Integer, String>();
        data.put(2, "");
        data.put(8, "");
        data.put(3, "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setViewData(data);
            }
        });
    }

    private void showNotice(String content) {
        showAlertDialog(resources.getString(R.string.revise_notice), content,
                resources.getString(R.string.button_ok), null, 0);
    }

    private void showAlertDialog(String title, String content, String posText, String negText,
                                 int key) {
        // Dialogs with empty content are dropped, and a missing title falls back to the generic
        // notice title.
        if (!TextUtils.isEmpty(content)) {
            title = TextUtils.isEmpty(title) ? resources.getString(R.string.revise_notice) : title;
            // Only code 3012 maps to dialog code 5; all other codes become 0.
            int codeValue = key == CODE_RESET ? 5 : 0;
            // Copied into finals so the anonymous Runnable can capture them, since title was
            // reassigned above.
            final String truthTitle = title;
            final String truthContent = content;
            final String truthPosText = posText;
            final String truthNegText = negText;
            final int truthCode = codeValue;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setAlertDialogData(truthTitle, truthContent, truthPosText, truthNegText, truthCode);
                }
            });
        }
    }

    private void showStock2BankConfirm(ResultMessage result) {
        if (result != null) {
            final String negText = resources.getString(R.string.button_cancel);
            final String posText = resources.getString(R.string.button_ok);
            final String title = resources.getString(R.string.stock2bank_confirm_title);
            final String content = result.getContent();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setAlertDialogData(title, content, posText, negText, 4);
                }
            });
        }
    }
}
