/*
 * Drives a bank-securities transfer screen: view events arrive in handleEvent with an action code
 * and a parameter map, are checked, and become TransferService requests that all report to one
 * shared resultListener. Responses go either to the subclass through onDataMessage or to dialogs
 * through handleResponse, and after each response any amount queued by parseRuntimeParam is
 * written into the amount field. View updates that follow a response are posted through a
 * main-looper Handler. Subclasses supply the service, the data handling, the first-help check and
 * the extra action; createTransferService runs inside this constructor, before a subclass's own
 * field initializers.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class TransferPresenter implements TransferEventListener {

	/* alert dialog code const begin */
	/** code=3014 确认信息 **/
	private static final int CODE_CONFIRM = 3014;
	/** code=3010 修正信息 **/
	private static final int CODE_REVISE_NOTICE = 3010;
	/* alert dialog code const end */
	private boolean dialogShown = false;

	public TransferService service;

	public TradeView view;

	/** 选中的bank的index **/
	public int selectedIndex = 0;

	/** 银行列表 **/
	public String[] bankNames;

	/** 默认显示文字内容 **/
	public String defaultValue = "";

	/** 需要输入银行密码 **/
	public boolean bankPasswordRequired = true;

	/** 查询余额时需要输入银行密码 **/
	public boolean bankPasswordCheck = true;

	/** 需要输入资金密码 **/
	public boolean fundPasswordRequired = true;

	/** 查询余额时需要输入资金密码 **/
	public boolean fundPasswordCheck = true;

	public Resources resources;

	public String bankName;

	public static final String LINE_PATTERN = "\\n(.+)\\n";

	public Handler handler;

	/**
	 * These three fields are written only by onInputChanged and read by updateTransferButtonState;
	 * each stays null until its input first changes.
	 */
	private String transferMoneyText = null;

	/** 当前输入的银行密码字符串 **/
	private String bankPasswordText = null;

	/** 当前输入的资金密码字符串 **/
	private String fundPasswordText = null;

	/**
	 * This is set only by parseRuntimeParam, when the value is numeric, and is used up by the next
	 * response of any kind.
	 */
	private String pendingAmount = null;

	private ListItem resultListener;

	public TransferPresenter(TradeView view, Resources resources) {
		super();
		this.view = view;
		this.resources = resources;
		service = createTransferService();
		handler = new Handler(Looper.getMainLooper());
		// One listener serves every service request: CtrlStruct results go to the subclass,
		// ResultMessage results become dialogs, and in both cases the queued amount is applied
		// afterwards.
		resultListener = new ListItem() {
			@Override
			public void onResponse(ResponseData responseData) {
				if (responseData instanceof CtrlStruct) {
					onDataMessage((CtrlStruct) responseData);
				} else if (responseData instanceof ResultMessage) {
					dispatchAlert(TransferPresenter.this, (ResultMessage) responseData);
				}
				sendQueuedAmountTo(TransferPresenter.this);
			}
		};
	}

	/**
	 * @param title
	 *            if empty, then revise_notice
	 * @param value
	 *            nothing is shown if empty
	 * @param ok
	 * @param cancle
	 * @param type
	 *            3010 shows the dialog with type 5, others with type 0
	 */
	private void showAlertDialog(String title, String value, String ok, String cancle, int type) {
		// An empty message shows no dialog at all, even when a title is given.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		final String apptitle = TextUtils.isEmpty(title) ? resources.getString(R.string.revise_notice) : title;
		final String content = value;
		final String oktext = ok;
		final String cancletext = cancle;
		// Code 3010 becomes dialog type 5 and every other code becomes 0; for example, a
		// ResultMessage with code 2000 is shown with type 0.
		final int typeNew = type == CODE_REVISE_NOTICE ? 5 : 0;
		// The view call is posted to the main looper, so it runs on the main thread whatever
		// thread called this method.
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.setAlertDialogData(apptitle, content, oktext, cancletext, typeNew, 0);
			}
		});
	}

	public abstract TransferService createTransferService();

	/**
	 * 确认对话框
	 */
	private void showConfirmDialog(ResultMessage msg) {
		if (msg != null) {
			String apptitle = resources.getString(R.string.bank2stock_confirm_title);
			String contentString = msg.getContent();
			final String content = contentString;
			final String oktext = resources.getString(R.string.button_ok);
			final String cancletext = resources.getString(R.string.button_cancel);
			handler.post(new Runnable() {
				@Override
				public void run() {
					view.setAlertDialogData(apptitle, content, oktext, cancletext, 3, 0);
				}
			});
		}
	}

	/**
	 * 统一在该方法处理msg
	 * 
	 * @param msg
	 */
	private void handleResponse(ResultMessage msg) {
		// Code 3014 gets an OK/Cancel confirm dialog; any other code gets an OK-only alert, and
		// code 3010 also clears the inputs first.
		if (msg.getCode() == CODE_CONFIRM) {
			showConfirmDialog(msg);
		} else {
			int code = msg.getCode();
			if (code == CODE_REVISE_NOTICE) {
				resetViews();
			}
			showAlertDialog(msg.getCaption(), msg.getContent(), resources.getString(R.string.button_ok), null, code);
		}
	}

	private void sendQueuedAmount() {
		if (pendingAmount != null) {
			final Map<Integer, String> data = new HashMap<Integer, String>();
			DecimalFormat decimalFormat = new com.evtanix.util.DecimalFormat("#0.00");
			// The amount is shown with two decimals under key 8; "100" becomes "100.00".
			// Double.valueOf is only reached with values that passed the isNumerical check.
			data.put(8, decimalFormat.format(Double.valueOf(pendingAmount)));
			handler.post(new Runnable() {
				@Override
				public void run() {
					view.setViewData(data);
					refreshTransferButton(TransferPresenter.this);
				}
			});
			// The queue is cleared right away, while the map built above is already held by the
			// posted task, so the amount is applied once.
			pendingAmount = null;
		}
	}

	/**
	 * 提交转账
	 * 
	 * @param params
	 */
	private void submitTransfer(Map<Integer, Object> params) {
		view.hideSoftKeyboard();
		if (params == null) {
			return;
		}
		String transferMoney = "";
		// Keys 1, 2 and 3 hold the amount, bank password and fund password. A missing key is
		// skipped and sent as "", while a key that is present but empty stops the transfer; they
		// are checked in that order, so only the first failure is shown.
		if (params.containsKey(1)) {
			transferMoney = params.get(1).toString();
			if (TextUtils.isEmpty(transferMoney)) {
				showErrorDialog(resources.getString(R.string.wt_transfer_money));
				return;
			}
		}
		String bankPass = "";
		if (params.containsKey(2)) {
			bankPass = params.get(2).toString();
			if (TextUtils.isEmpty(bankPass)) {
				showErrorDialog(resources.getString(R.string.wt_bank_password));
				return;
			}
		}
		String fundPass = "";
		if (params.containsKey(3)) {
			fundPass = params.get(3).toString();
			if (TextUtils.isEmpty(fundPass)) {
				showErrorDialog(resources.getString(R.string.wt_zijin_password));
				return;
			}
		}
		service.transfer(resultListener, bankPass, fundPass, transferMoney, selectedIndex);
	}

	/**
	 * 查询银行余额
	 * 
	 * @param bankPsw
	 * @param fundPsw
	 */
	private void requestCheck(String bankPsw, String fundPsw) {
		service.queryBankBalance(resultListener, bankPsw, fundPsw, selectedIndex);
	}

	private boolean checkBankInfoAvailable(int action) {
		// Actions 0, 9, 14 and 15 pass without a bank list; any other action needs a non-empty
		// bankNames. For example, action 2 with bankNames still null shows the no-bank-info error
		// and no transfer is sent.
		if (action == 0 || action == 9 || action == 14 || action == 15) {
			return true;
		}
		if (bankNames == null || bankNames.length <= 0) {
			showErrorDialog(resources.getString(R.string.transfer_no_bank_info));
			return false;
		}
		return true;
	}

	private void showErrorDialog(String content) {
		showAlertDialog(resources.getString(R.string.revise_notice), content, resources.getString(R.string.button_ok), null, 0);
	}

	private void updateSelectedIndex(Map<Integer, Object> params) {
		if (params == null) {
			return;
		}
		// Key 4 must hold an integer string; the view is changed only when the chosen index
		// differs from the current one.
		int index = Integer.parseInt(params.get(4).toString());
		if (selectedIndex != index) {
			selectedIndex = index;
			Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			map.put(11, true);
			map.put(10, false);
			view.setViewVisibility(map);
		}
	}

	/**
	 * 归位初始视图状态
	 */
	private void resetViews() {
		final Map<Integer, String> data = new HashMap<Integer, String>();
		// Keys 2, 8 and 3 are cleared and the same visibility pair used by updateSelectedIndex is
		// applied.
		data.put(2, "");
		data.put(8, "");
		data.put(3, "");
		final Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		map.put(11, true);
		map.put(10, false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.setViewData(data);
				view.setViewVisibility(map);
			}
		});
	}

	@Override
	public void handleEvent(View view, int action, Map<Integer, Object> params) {
		if (!checkBankInfoAvailable(action)) {
			return;
		}
		// An action that passes the bank check but has no case here, such as 4, is ignored.
		switch (action) {
			case 2: // 点击转账
				submitTransfer(params);
				break;
			case 3:
				requestBankList();
				break;
			case 5:
				onExtraAction();
				break;
			case 6:
				showQueryBalanceDialog();
				break;
			case 7:
				validateAndSubmit(params);
				break;
			case 8:
				updateSelectedIndex(params);
				break;
			case 9:
				showHelpDialog(false);
				break;
			case 14: // 确定
				dialogShown = true;
				showHelpDialog(true);
				break;
			case 1: // 设置银行选择列表数据
				this.view.setBanksPopwindowData(bankNames);
				break;
			case 15: // 取消
				doNothing();
				break;
			case 16:
				showDefaultValue();
				break;
		}
	}

	// 设置默认框值
	private void showDefaultValue() {
		Map<Integer, String> data = new HashMap<Integer, String>();
		data.put(8, defaultValue);
		view.setViewData(data);
	}

	// 显示查询余额弹窗
	private void showQueryBalanceDialog() {
		view.hideSoftKeyboard();
		// The dialog asks only for the passwords whose check flag is set; when neither flag is
		// set, the balance query is sent at once with two empty passwords.
		if (bankPasswordCheck || fundPasswordCheck) {
			view.setQueryBankBalanceDialogData(bankPasswordCheck, fundPasswordCheck);
		} else {
			requestCheck("", "");
		}
	}

	private void requestBankList() {
		service.requestBankList(resultListener);
		// Both requests report to the same listener, so their answers reach onDataMessage in
		// whatever order the service delivers them.
		service.requestTransferInfo(resultListener);
		AccountInfo accountInfo = TradeManager.getAccount(TradeManager.ACCOUNT_COMMON);
		if (accountInfo != null && accountInfo.getSecurityInfo() != null) {
			accountInfo.getSecurityInfo().clear();
		}
	}

	private void validateAndSubmit(Map<Integer, Object> params) {
		if (params == null) {
			return;
		}
		// Keys 2 and 3 must both be present; the fund password is checked before the bank
		// password, and each is checked only when its flag is set.
		String bankPsw = params.get(2).toString();
		String fundPsw = params.get(3).toString();
		if (fundPasswordCheck && TextUtils.isEmpty(fundPsw)) {
			showErrorDialog(resources.getString(R.string.wt_zijin_password));
			return;
		}
		if (bankPasswordCheck && TextUtils.isEmpty(bankPsw)) {
			showErrorDialog(resources.getString(R.string.wt_bank_password));
			return;
		}
		requestCheck(bankPsw, fundPsw);
	}

	@Override
	public void onInputChanged(int inputId, Editable editable) {
		switch (inputId) {
			case 10:
				transferMoneyText = editable.toString();
				break;
			case 11:
				bankPasswordText = editable.toString();
				break;
			case 12:
				fundPasswordText = editable.toString();
				break;
		}
		// The button is re-checked for any input id, including ids that change none of the three
		// fields.
		updateTransferButtonState();
	}

	private void updateTransferButtonState() {
		// 银行密码是否需要填
		boolean bankPasswordSatisfied = !bankPasswordRequired || !TextUtils.isEmpty(bankPasswordText);
		boolean fundPasswordSatisfied = !fundPasswordRequired || !TextUtils.isEmpty(fundPasswordText);
		// The amount is always required, and a password only when its flag is set. For example,
		// with bankPasswordRequired true, fundPasswordRequired false, amount "500" and no bank
		// password typed yet, the button stays disabled.
		boolean validText = !TextUtils.isEmpty(transferMoneyText) && bankPasswordSatisfied && fundPasswordSatisfied;
		view.setTransferButtonClickable(validText);
	}

	// 获取选中的bank名
	public String getSelectedBankName() {
		if (bankNames != null && bankNames.length > 0) {
			// An index out of range falls back to the first bank; for example, with 2 banks and
			// selectedIndex 5, bankNames[0] is returned. A null or empty list gives "".
			return selectedIndex < bankNames.length && selectedIndex >= 0 ? bankNames[selectedIndex] : bankNames[0];
		}
		return "";
	}

	@Override
	public void onBackground() {
		resetViews();
	}

	/** 是否是第一次转入 **/
	public abstract boolean isFirstHelpShown();

	public abstract void onExtraAction();

	@Override
	public void onForeground() {
		view.initSoftKeyboard();
		// The help dialog only shows when isFirstHelpShown says so, but the flag below is written
		// as false on every foreground whenever a common account exists.
		if (isFirstHelpShown()) {
			view.setAlertDialogData(resources.getString(R.string.wt_transfer_first_help_dialog_title), // 第一次转入帮助弹窗的标题
					resources.getString(R.string.wt_transfer_first_help_dialog_content), // 第一次转入帮助弹窗内容
					resources.getString(R.string.wt_transfer_first_help_dialog_button), // 第一次转入帮助弹窗的按钮
					null, 14, 15);
		}
		// 保存第一次转入标识
		AccountInfo accountInfo = TradeManager.getAccount(TradeManager.ACCOUNT_COMMON);
		if (accountInfo != null) {
			// The key is built per account from its display account, so each account keeps its own
			// flag in the "sp_weituo_transfer" store.
			String key = "weituo_transfer_in_tip_" + accountInfo.getDisplayAccount();
			SharedPrefsUtil.putBoolean(HexinApplication.getInstance(), "sp_weituo_transfer", key, false);
		}
	}

	private void showHelpDialog(boolean firstHelp) {
		String rootTitle = StatisticsUtil.getRootTitle();
		// The page title is the root title plus ".jiaocheng.ok" for the first-help path, or plus
		// ".help" otherwise.
		String pageTitle = firstHelp ? rootTitle + ".jiaocheng.ok" : rootTitle + ".help";
		view.showKeFuHelpDialog(pageTitle);
	}

	@Override
	public void onRemove() {
		service.onRemove();
	}

	private void doNothing() {
	}

	/**
	 * These static forwarders let the listener and posted tasks reach the presenter's private
	 * methods through an explicit presenter.
	 */
	public static void dispatchAlert(TransferPresenter presenter, ResultMessage msg) {
		presenter.handleResponse(msg);
	}

	public static void sendQueuedAmountTo(TransferPresenter presenter) {
		presenter.sendQueuedAmount();
	}

	public static void refreshTransferButton(TransferPresenter presenter) {
		presenter.updateTransferButtonState();
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {
		Object object = null;
		if (bridgeMessage != null) {
			object = bridgeMessage.getData();
			// The queued amount is taken only when the "transferMoney" extra is numeric; it stays
			// queued until the next service response arrives.
			if (bridgeMessage.getExtra("transferMoney") != null) {
				String string = (String) bridgeMessage.getExtra("transferMoney");
				if (HexinUtils.isNumerical(string)) {
					pendingAmount = string;
				}
			}
		}
		// A ResultMessage passed as data goes straight to showAlertDialog, not to handleResponse,
		// so code 3014 gets no confirm dialog here and code 3010 does not clear the inputs.
		if (object instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) object;
			// 追加提示
			showAlertDialog(resultMessage.getCaption(), resultMessage.getContent(), resources.getString(R.string.button_ok), null, resultMessage.getCode());
		}
	}

	@Override
	public void request() {
		service.requestInitData(resultListener);
	}

	public abstract void onDataMessage(CtrlStruct ctrlStruct);

}
