/*
 * Form for declaring or releasing a pre-acceptance of a tender offer, with the current holdings
 * list below it. The layout attribute read in the constructor fixes the mode, which after
 * inflation picks the function id, frame, button colour and message wording. Typing a
 * six-character code sends a query, and its control reply fills the stock name, available amount
 * and price. The OK button validates the inputs and sends a submit request. A 3016 text reply
 * opens a confirm dialog whose OK sends the confirm request and clears the form, while other
 * replies just show a message.
 */
package com.evtanix.android.weituo.ipo;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.MoneyInputFilter;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.StockItem;

/**
 * 预受要约申报 / 解除预受申报
 */
public class YysgShpage extends MRelativeLayout implements OnClickListener ,
		WeiTuoChicangStockList.StockSelectListener {

	/**
	 * Sent when the code field reaches exactly six characters, to fetch the declarable data for
	 * that code.
	 */
	private final static String REQ_QUERY_STOCK = "2026";// 查询可以申报的标识

	private final static String REQ_SUBMIT = "2027";// 申报交易

	/**
	 * Sent with no fields from the confirm dialog's OK button, after a 3016 reply to the submit
	 * request.
	 */
	private final static String REQ_CONFIRM = "2028";// 回话确认的交易

	private static final String EMPTY_PLACEHOLDER = "--";// 默认显示的数额

	/**
	 * This pair is used when isPrimaryMode() is true; the secondary function id and frame below
	 * cover every other mode.
	 */
	private static final int FUNC_ID_PRIMARY = 22390;

	private static final int FRAME_PRIMARY = 3872;

	private static final int FUNC_ID_SECONDARY = 22391;

	/* 第3872帧为预受,第3873帧为解除预受  */
	private static final int FRAME_SECONDARY = 3873;

	/* 申报交易确认 */
	private static final int MODE_ONE = 1;

	/* 解除预受交易确认 */
	private static final int MODE_TWO = 2;

	/* 预受申报 */
	private static final int MODE_THREE = 3;

	/* 解除申报 */
	private static final int MODE_FOUR = 4;

	/**
	 * Set once in selectFunctionIds from the mode; every request0 call in this class sends it.
	 */
	private int functionId;// 功能号

	private String unitLabel = "股";// 单位

	/**
	 * Read from the first styled attribute in init(Context, AttributeSet), defaulting to 1, and
	 * compared against MODE_ONE to MODE_FOUR.
	 */
	private int transactionType;// 交易事务类型

	private HexinKeyboard inputController;// 自定义键盘

	/** 申报的代码 和 预定的数量 */
	private EditText priceEdit, volumeEdit;

	private EditText stockCodeEdit;

	private Button submitButton;// 确认按钮（申报 和 解除申报）

	/** 标题类 */
	private TextView stockNameView, availableView;

	private LinearLayout availableLayout;

	// 当前持仓的股票列表 显示在底部
	private WeiTuoChicangStockList holdingStockList;

	private static final String FLAG_YES = "1";

	private static final String FLAG_NO = "0";

	/**
	 * Sent as field 2167 on both the stock query and the submit request.
	 */
	private static final String CTRL_FLAG_QUERY = "2";// 查询标志

	private static final String CTRL_FLAG_ACK = "1";// 确认标志

	/**
	 * The mode is stored here, before onFinishInflate runs, so selectFunctionIds, the keyboard
	 * setup and initTheme all see the configured value.
	 */
	public YysgShpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 描述：查询股票的可用数量
	 */
	@Override
	public void handleCtrlDataReply(CtrlStruct ctrlValue) {
		if (ctrlValue == null) {
			return;
		}

		String refreshflag = ctrlValue.getValue(2167);// 刷新标志
		if (refreshflag != null) {
			if (FLAG_YES.equals(refreshflag)) {

			} else if (FLAG_NO.equals(refreshflag)) {
			}
		}

		// 股票代码
		ctrlValue.getValue(2102);
		// 股票名称
		String stockName = ctrlValue.getValue(2103);
		// Each display field is updated only when the reply carries it, so a partial reply leaves
		// earlier values in place.
		if (stockName != null && stockNameView != null) {
			stockNameView.setText(stockName);
		}

		// 可用数量
		String enableAmount = ctrlValue.getValue(36614);
		if (enableAmount != null && availableView != null) {

			availableView.setText(enableAmount + unitLabel);
		}

		/* 当价格为空时 聚焦到申报代码 */
		String price = ctrlValue.getValue(36616);
		// Focus goes to the price field when the reply has no price or an empty one, otherwise to
		// the amount field. Example: price "10.5" fills priceEdit and focuses volumeEdit.
		if (price != null) {
			if (priceEdit != null)
				priceEdit.setText(price);
			if ("".equals(priceEdit.getText().toString()))
				priceEdit.requestFocus();
			else
				volumeEdit.requestFocus();
		} else {
			priceEdit.requestFocus();
		}
	}

	/**
	 * 描述：提交数据或者回话确认操作
	 */
	@Override
	public boolean handleTextDataReply(ResultMessage resultMsg) {
		// 3016 asks for confirmation; 3004 shows the message and refreshes the holdings on
		// dismiss; any other code shows the message without a refresh. The reply is always
		// reported as handled.
		int requestCode = resultMsg.getCode();
		switch (requestCode) {
			case 3016:
				showConfirmDialog(resultMsg);
				break;
			case 3004:
				showMsgDialog(0, resultMsg.getContent(), true);
				break;
			default:
				showMsgDialog(0, resultMsg.getContent(), false);
				break;
		}
		return true;
	}

	public void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.YysgTransaction);
		// Index 0 of the YysgTransaction attributes; when the layout leaves it unset, the mode is
		// 1, which is a primary mode.
		transactionType = ta.getInt(0, 1);
		ta.recycle();
	}

	/**
	 * Any keyboard IME action just hides the keyboard through dismissPopup, which does not use the
	 * action id or view.
	 */
	private HexinKeyboard.ClickCallback mCallBackActio = new HexinKeyboard.ClickCallback(){
		@Override
		public void onImeAction(int resId, View view){
			dismissPopup(resId, view);
		}
	};


	@Override
	public void onBackground() {
		// Leaving the page drops focus, pauses the keyboard and clears the whole form including
		// the code, so the next visit starts empty.
		clearFocus();
		inputController.pause();
		clearForm(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			clearFocus();
			// Checks run in the order code, price, amount. The first failure shows a message,
			// focuses the failing field and returns without sending anything.
			String code = stockCodeEdit.getText().toString();
			if (code == null || "".equals(code)) {
				ConfirmDialogUtil.showMessage(getContext(), "请输入要约代码");
				stockCodeEdit.requestFocus();
				return;
			}
			// volume holds the price text from priceEdit. A leading zero is allowed only before a
			// decimal point: "0.5" passes, while "05" and "0" are rejected.
			String volume = priceEdit.getText().toString();
			if (volume == null || "".equals(volume)
					|| !HexinUtils.isNumerical(volume)
					|| (volume.startsWith("0") && !volume.startsWith("0."))) {
				ConfirmDialogUtil.showMessage(getContext(), "请输入正确的申报价格!");
				priceEdit.requestFocus();
				return;
			}
			// The amount must parse as an int above zero; "0" and "-3" get the non-positive
			// message.
			String amount = volumeEdit.getText().toString();
			if (amount == null || "".equals(amount)) {
				String msg = isPrimaryMode() ? "请输入预受数量!"
						: "请输入解除数量!";
				ConfirmDialogUtil.showMessage(getContext(), msg);
				volumeEdit.requestFocus();
				return;
			} else {
				try {
					// A non-integer amount such as "1.5" makes parseInt throw. The exception
					// shows the same message as a non-positive amount and stops the submit.
					int num = Integer.parseInt(amount);
					if (num <= 0) {
						String msg = isPrimaryMode() ? "预受数量需为大于0的整数!"
								: "解除数量需为大于0的整数!";
						ConfirmDialogUtil.showMessage(getContext(), msg);
						volumeEdit.requestFocus();
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					String msg = isPrimaryMode() ? "预受数量需为大于0的整数!"
							: "解除数量需为大于0的整数!";
					ConfirmDialogUtil.showMessage(getContext(), msg);
					volumeEdit.requestFocus();
					return;
				}
			}

			// The keyboard is hidden only after every check passes, so a failed check leaves it as
			// it was for correction.
			inputController.hide();

			// The submit carries the code as 2102, the amount as 36615 and the price as 36616, the
			// same key whose value handleCtrlDataReply writes into priceEdit. The server answer
			// comes back through handleTextDataReply.
			TradeRequestParams request = TradeRequestBuilder.create(ParamEnum.Reqctrl, REQ_SUBMIT);
			request.put(2102, code);
			request.put(36615, amount);
			request.put(36616, volume);
			request.put(2167, CTRL_FLAG_QUERY);// 刷新标志
			request0(functionId, request.toParamString());// 申报
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init() must run before initTheme, because initTheme colours the views that init() looks
		// up.
		init();
		selectFunctionIds();
		initTheme();
	}

	@Override
	public void onForeground() {
		holdingStockList.requestByRefresh();// 刷新持仓列表
	}

	@Override
	public void onRemove() {
		super.onRemove();
		inputController.release();
		inputController = null;
	}

	/**
	 * Builds a one-button dialog titled from revise_notice, and a null message shows as empty
	 * text. When shouldRefresh is set, OK also asks the holdings list to refresh after dismissing.
	 * The type argument is not read.
	 */
	public void showMsgDialog(int type, String msg, final boolean shouldRefresh){
		String title = getResources().getString(R.string.revise_notice);
		if (msg == null) {
			msg = "";
		}
		final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, msg.toString(), "确定");
		Button btn = (Button) dialog.findViewById(R.id.ok_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(shouldRefresh){
					holdingStockList.requestByRefresh();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 初始化ui
	 */
	private void init() {
		submitButton = (Button) findViewById(R.id.btn_ok);
		submitButton.setOnClickListener(this);

		availableLayout = (LinearLayout) findViewById(R.id.yysg_content_ky);
		volumeEdit = (EditText) findViewById(R.id.yysg_volume_et);

		stockNameView = (TextView) findViewById(R.id.yysg_stock_name_tv);
		priceEdit = (EditText) findViewById(R.id.yysg_sg_code_et);
		// Limits the price entry to 5 decimal places.
		priceEdit.setFilters(new InputFilter[] {
				new MoneyInputFilter().setDecimalPlaces(5) });
		availableView = (TextView) findViewById(R.id.yysg_ky_tv);

		stockCodeEdit = (EditText) findViewById(R.id.yysg_stock_code_et);
		stockCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String stockCode = s.toString();
					// Exactly six characters triggers the query, and any other non-empty length
					// clears the name, price, amount and available amount but keeps the typed
					// code. Empty text does nothing; clearForm(true) produces empty text when it
					// resets this field, so the reset does not trigger another clear.
					if (stockCode.length() == 6) {
						// 获取可申报的数据
						TradeRequestParams request = TradeRequestBuilder.create(ParamEnum.Reqctrl, REQ_QUERY_STOCK);
						request.put(2102, stockCode);
						request.put(2167, CTRL_FLAG_QUERY);// 刷新标志
						request0(functionId, request.toParamString());
					} else if (stockCode != null && !"".equals(stockCode)) {
						// 清空 可申报的数量和申报代码，但是申报接口不清空
						clearForm(false);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence text, int start,
			                          int lengthBefore, int lengthAfter) {

			}
		});

		// Each edit field is registered with a key type: 0 for the code, 3 for the amount, and for
		// the price 2 in modes 3 and 4 or 0 otherwise.
		inputController = new HexinKeyboard(getContext());

		HexinKeyboard.KeyboardEditField codeField = new HexinKeyboard.KeyboardEditField(
				stockCodeEdit, 0);
		inputController.addField(codeField);

		int keyType = (transactionType == MODE_THREE || transactionType == MODE_FOUR) ? 2
				: 0;
		HexinKeyboard.KeyboardEditField priceField = new HexinKeyboard.KeyboardEditField(
				priceEdit, keyType);
		inputController.addField(priceField);
		HexinKeyboard.KeyboardEditField amountField = new HexinKeyboard.KeyboardEditField(
				volumeEdit, 3);
		inputController.addField(amountField);

		inputController.setClickCallback(mCallBackActio);

		holdingStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
		// Registers this page as the selection listener, but notifySelectStock is empty, so
		// tapping a holding fills nothing here.
		holdingStockList.addItemClickStockSelectListner(this);
		holdingStockList.initTheme();
		holdingStockList.setInTransaction(true);
	}

	@Override
	public void notifySelectStock(StockItem stockInfo) {
	}

	@Override
	public void initRequest() {
	}

	/**
	 * Modes 1 and 3 count as primary; 2, 4 and any other value take the secondary branch
	 * everywhere this is used.
	 */
	private boolean isPrimaryMode() {
		int mode = transactionType;
		return mode == MODE_THREE || mode == MODE_ONE;
	}

	/**
	 * 预受和解除申报，对应的功能号和跳转的frame不一样
	 */
	private void selectFunctionIds() {
		// Example: mode 2 gives function id 22391 and frame 3873, a blue submit button and the 解除
		// wording in the validation messages.
		if (isPrimaryMode()) {
			functionId = FUNC_ID_PRIMARY;
			FRAME_ID = FRAME_PRIMARY;
		} else {
			functionId = FUNC_ID_SECONDARY;
			FRAME_ID = FRAME_SECONDARY;
		}
	}

	/**
	 * clearAll false keeps the code so the user can keep typing. True also empties the code, drops
	 * focus and hides the keyboard. The available amount shows the placeholder rather than a
	 * blank.
	 */
	private void clearForm(boolean clearAll) {
		stockNameView.setText("");
		priceEdit.setText("");
		volumeEdit.setText("");
		availableView.setText(EMPTY_PLACEHOLDER);
		if (clearAll) {
			stockCodeEdit.setText(null);
			clearFocus();
			inputController.hide();
		}
	}

	/**
	 * Checks for null and isShowing first, so hide() runs only on an existing keyboard that is
	 * visible.
	 */
	private void dismissPopup(int keyCode, View view) {
		if (inputController != null && inputController.isShowing()) {
			inputController.hide();
		}
	}

	private void showConfirmDialog(ResultMessage msg) {
		if (msg == null) {
			return;
		}
		String title = msg.getCaption();
		String message = msg.getContent();
		// Without a caption or content, no dialog appears and no confirm request is sent for the
		// submitted declaration.
		if (title == null || message == null) {
			return;
		}

		String okMsg = getResources().getString(R.string.button_ok);
		String cancelMsg = getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title,
				message, cancelMsg, okMsg);
		Button btn = (Button) dialog.findViewById(R.id.ok_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm request carries only REQ_CONFIRM under the current function id. The
				// form is cleared right away, not when the server answers.
				TradeRequestParams reqs = TradeRequestBuilder.create(ParamEnum.Reqctrl, REQ_CONFIRM);
				request0(functionId, reqs.toParamString());
				clearForm(true);
				if (dialog != null)
					dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no request is sent and the form keeps its values.
				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void initTheme(){
		// Colours and backgrounds come from ThemeManager for the current theme; this runs once,
		// after inflation.
		int normalTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int entryBg = ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_firstpage_menu_bg_color);
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

		// 设置输入框的文字颜色 以及提示颜色
		volumeEdit.setTextColor(normalTextColor);
		volumeEdit.setHintTextColor(hintColor);
		stockCodeEdit.setTextColor(normalTextColor);
		stockCodeEdit.setHintTextColor(hintColor);
		priceEdit.setTextColor(normalTextColor);
		priceEdit.setHintTextColor(hintColor);
		stockNameView.setTextColor(normalTextColor);

		// 申报
		LinearLayout contentStock = (LinearLayout) findViewById(R.id.yysg_content_stock);
		LinearLayout contentSgCode = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
		LinearLayout volContent = (LinearLayout) findViewById(R.id.yysg_volume_content);
		contentSgCode.setBackgroundResource(entryBg);
		volContent.setBackgroundResource(entryBg);
		contentStock.setBackgroundResource(entryBg);

		// 改变分割线的颜色
		View separatorOne = findViewById(R.id.vline);
		View separatorTwo = findViewById(R.id.vline1);
		View separatorThree = findViewById(R.id.vline2);
		View separatorFour = findViewById(R.id.vline3);
		separatorOne.setBackgroundColor(dividerColor);
		separatorTwo.setBackgroundColor(dividerColor);
		separatorThree.setBackgroundColor(dividerColor);
		separatorFour.setBackgroundColor(dividerColor);

		// 预受数量
		TextView labelCode = (TextView) findViewById(R.id.yysg_stock_code_tv);
		TextView labelPrice = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
		TextView labelAmount = (TextView) findViewById(R.id.yysg_volume_tv_title);
		labelCode.setTextColor(normalTextColor);
		labelPrice.setTextColor(normalTextColor);
		labelAmount.setTextColor(normalTextColor);

		//可用
		TextView labelAvailable = (TextView) findViewById(R.id.yysg_ky_tv_title);
		labelAvailable.setTextColor(normalTextColor);
		availableView.setTextColor(normalTextColor);
		// 改变按钮的背景
		if (isPrimaryMode()) {
			submitButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.yellow_btn_bg));
		} else {
			submitButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.blue_btn_bg));
		}
	}
}
