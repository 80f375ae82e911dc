/*
 * Form view that moves stock between a margin collateral account and an ordinary account, in the
 * direction set by transactionType (1 in, 2 out). The user picks a security from the search box or
 * the holdings table; onItemClick routes the choice through messageHandler5, applySelectedStock
 * queries its details, and handleNoticeMessage fills the name, seat, account and available amount
 * from the reply. The query button validates and submits; server tips come back through
 * handleTipsMessage as posted confirm or text dialogs, whose listeners resend or reload.
 * handleTableStruct turns table replies into a TableModel, which getDbphcslFromList also searches
 * when a reply carries no available amount.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ConfigManager;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockCodeEntry;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.StockInfo;
import unnamed.StockSearchAdapter;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.TableModel;
import unnamed.FrameComponent;

public class RzrqDbpTransaction extends WeiTuoColumnDragableTable implements
		View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
		WeiTuoChicangStockList.StockSelectListener, FrameComponent {

	private static final int FUNCTION_ID = 2604;

	/**
	 * Armed when the code is edited to fewer than six characters, or reset with a given code.
	 * applySelectedStock runs only while it is set and clears it, so each selection sends one
	 * details query.
	 */
	private boolean stockSelectPending = false;

	/**
	 * MessageHandler handles codes 7, 6, 5 and 4. The what=1 message sent in handleTableStruct
	 * goes to the inherited messageHandler instead.
	 */
	public static final int QUERY_STOCK_INFO = 7;

	/**
	 * Never read in this class; applySelectedStock builds the same reqtype=262144 packet through
	 * TradeRequestBuilder.
	 */
	private static final String REQTYPE_PREFIX = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";

	/**
	 * Prefix of the submit packet built in onClick. ctrlid_1 to ctrlid_3 are always appended
	 * there; ctrlid_4 and ctrlid_5 only under the conditions checked there.
	 */
	private static final String REQCTRL_PREFIX = "reqctrl=5113\nctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";

	public static final int SHOW_TWO_EDITTEXT = 6;

	public static final int HIDE_TWO_EDITTEXT = 5;

	/**
	 * 点击委托栏的数据,刷新栏目项-清栏目项信息
	 */
	public static final int CLEAR_DATA = 4;

	/**
	 * 刷新到有效的状态
	 */
	public static final int HANDLER_LOGIN_FIRST = 3;

	/**
	 * 正常委托已发，回调成功
	 */
	public static final int SUCCESS_TEXTID = 3006;
	public static final int BUY_SUCC = 3004;// 买入成功
	/**
	 * 无效的提示类型
	 */
	public static final int INVAILD_TEXTID = 0;

	/**
	 * 股票代码简称输入
	 */
	private AutoCompleteTextView stockCodeInput;

	private StockSearchCursorAdapter stockSearchAdapter;

	/**
	 * 股票名称显示,可跳转行情界面
	 */
	private TextView stockNameView;

	/**
	 * 股票市场,如果是普通账号处理，可根据这个字段判断是否应该进行查询对应条件的持股数量
	 */
	private String marketCode;

	private TextView accountTypeLabel;// 普通账号类型 (股东账号)

	/**
	 * Prefix shown before the first account in accountTypeLabel. handleNoticeMessage switches it
	 * to the credit-account text when is_gzzq is 1 and the type is 2.
	 */
	private String accountTypeText;// 普通账号类型 (股东账号)

	private EditText quantityInput;// 划入数量

	private EditText seatInput;// 席位号

	private EditText accountInput;// 股东账号

	private Button queryButton;// 查询

	private TextView chargeAmountView;

	private HexinKeyboard keyboardHelper;// 键盘帮助类-控制

	/**
	 * 两融基类处理返回的类型,该变量指示两融的类型，指示是担保品转入，还是担保品转出
	 */
	private int transactionType = 1;

	/**
	 * Receiver id for table requests, set in init() and left at -1 if the registry is full.
	 * Submits and detail queries use the inherited getInstanceId() instead.
	 */
	private int requestInstanceId = -1;

	/**
	 * Created in init(). ConfirmOkListener reaches it through getMessageHandler, so it must exist
	 * before any confirm dialog is clicked.
	 */
	private MessageHandler messageHandler5;

	/**
	 * Lines of control 2108 from the last notice; only the first is displayed.
	 */
	private String[] accountList;

	/**
	 * Choices for the outgoing account picker, split from control 2106 on "__". It is null when
	 * the notice has none, and then showGdzhDialog does nothing.
	 */
	private String[] gdzhNames;

	private TextView listTips;// 提示信息

	private LinearLayout accountLayout;// 股东布局

	private TextView chargeAmountLabel;// 可充值金额标签

	private TextView gdzhText; // 股东账户标签

	private TextView gdzhSpinner; // 股东账号选择器

	/**
	 * True only when rzrq_dbpzc_account_selectable equals 10000. Only type 2 uses it, to show the
	 * picker and to add ctrlid_5 on submit.
	 */
	private boolean gdzhSelectable;// 股东账号选择器是否可用

	private int selectedGdzhIndex = 0; // 从担保品划入到普通账号时，用户选择的股东账号列表中索引

	/**
	 * Placeholder name. validateInput treats a name still equal to it as a code that was never
	 * resolved.
	 */
	private String defaultStockName;

	private ArrayList<StockCodeEntry> kfsjjStocks;

	/**
	 * 股东选择对话框
	 */
	private AccountChoiceListener accountChoiceListener;
	
	/**
	 * Last stock accepted by applySelectedStock; getDbphcslFromList matches its marketId against
	 * table rows.
	 */
	private StockItem selectedStock;

	private LinearLayout gdzhSelectLayout;

	/**
	 * This constructor does not call init(Context, AttributeSet), so transactionType keeps its
	 * default of 1.
	 */
	public RzrqDbpTransaction(Context context) {
		super(context);
	}

	public RzrqDbpTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(getContext(), attrs);
	}

	/**
	 * Static accessors let the dialog listener classes reach private state of the view that
	 * created them.
	 */
	public static MessageHandler getMessageHandler(RzrqDbpTransaction transaction) {
		return transaction.messageHandler5;
	}

	public static int getRequestInstanceId(RzrqDbpTransaction transaction) {
		return transaction.requestInstanceId;
	}

	public static int getTransactionType(RzrqDbpTransaction transaction) {
		return transaction.transactionType;
	}

	/**
	 * Reads attribute index 0 of the RzrqTransaction styleable, defaulting to 1, and recycles the
	 * array right after, as TypedArray requires.
	 */
	@Override
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RzrqTransaction);
		transactionType = a.getInt(0, 1);
		a.recycle();
	}

	/**
	 * Each return to the foreground clears the form and the code, and registers the search adapter
	 * for self-stock changes; onRemove unregisters it.
	 */
	@Override
	public void onForeground() {
		super.onForeground();
		resetFormWithStockCode("");
		MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		keyboardHelper.pause();
	}

	/**
	 * keyboardHelper is null after this; of the methods that use it, only hideSoftKeyboard checks
	 * for null.
	 */
	@Override
	public void onRemove() {
		super.onRemove();
		MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
		keyboardHelper.release();
		keyboardHelper = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cx:
			// Validation runs before the double-click check, so an invalid form shows its message
			// on every tap.
			if (validateInput()) {
				if (HexinUtils.isDoubleClick()) {
					break;
				}
				keyboardHelper.hide();// 隐藏键盘
				// Example for type 1 with code 600000, quantity 100, seat S, account A and market
				// code M: the packet ends with ctrlvalue_0=600000, ctrlvalue_1=100, ctrlvalue_2=S,
				// ctrlvalue_3=A and ctrlvalue_4=M, each id and value on its own line.
				StringBuffer sb = new StringBuffer(REQCTRL_PREFIX);
				sb.append(stockCodeInput.getText().toString());// 证券代码
				sb.append("\nctrlid_1=2111\nctrlvalue_1=");
				sb.append(quantityInput.getText().toString());// 变动数量
				sb.append("\nctrlid_2=36640\nctrlvalue_2=");
				sb.append(seatInput.getText().toString());// 交易单元
				sb.append("\nctrlid_3=36641\nctrlvalue_3=");
				sb.append(accountInput.getText().toString());// 资金帐号
				if (transactionType == 1) {
					// 担保品转入
					if (!"--".equals(marketCode) && marketCode != null
							&& !"".equals(marketCode)) {
						sb.append("\nctrlid_4=2106\nctrlvalue_4=");
						sb.append(marketCode);
						marketCode = null;
					}
					// Type 1 submits under 1959 and type 2 under 1961, the same ids
					// applySelectedStock uses; any other type sends nothing.
					MiddlewareProxy.request(FUNCTION_ID, 1959, getInstanceId(),
							sb.toString());
				} else if (transactionType == 2) {
					if (gdzhSelectable) {
						// 添加转出的股东账号的控件ID和控件值
						sb.append("\nctrlid_5=2158\nctrlvalue_5=");
						sb.append(gdzhSpinner.getText().toString());
					}
					// 担保品转出
					MiddlewareProxy.request(FUNCTION_ID, 1961, getInstanceId(),
							sb.toString());
				}
			}
			break;
		// Tapping the code field moves the caret to the end of its text.
		case R.id.stockcode_et:
			String val = stockCodeInput.getText().toString();
			stockCodeInput.setSelection(val.length());
			break;
		// Tapping the name focuses the code field. It then falls through into the btn_refresh
		// case, which does nothing more.
		case R.id.stockname_tv:
			stockCodeInput.requestFocus();
			val = stockCodeInput.getText().toString();
			stockCodeInput.setSelection(val.length());
		case R.id.btn_refresh:
			break;
		case R.id.sp_gdzhs:
			showGdzhDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Selecting a complete six-character code on focus lets the next keystroke replace all of
		// it.
		if (hasFocus && v == stockCodeInput) {
			String val = stockCodeInput.getText().toString();
			if (val.length() == 6) {
				stockCodeInput.selectAll();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof EditText) {
			if (v == stockCodeInput) {
				stockCodeInput.requestFocus();
			}
		}
		// Returning false leaves the touch to the view's normal handling.
		return false;
	}

	@Override
	public void handleNoticeMessage(CtrlStruct message) {
		if (message == null) {
			return;
		}
		// The label override comes before the 2108 branch, so the new prefix is used in the same
		// pass.
		if (MiddlewareProxy.getFunctionManager().getInt("is_gzzq", 0) == 1
				&& transactionType == 2) {
			accountTypeText = "信用账户:";
		}
		Message m = new Message();
		// 显示股东账号部分
		String ctrlvalue_2108 = message.getValue(2108);
		// A present 2108 hides the seat and account inputs through HIDE_TWO_EDITTEXT; an absent or
		// empty one shows them. Any non-empty value splits into at least one element, so any text
		// in 2108 takes the hide path.
		if (ctrlvalue_2108 != null && !"".equals(ctrlvalue_2108)) {
			String[] valueData2108StrArray = ctrlvalue_2108.trim().split("\n");
			accountList = valueData2108StrArray;
			if (valueData2108StrArray != null && valueData2108StrArray.length > 0) {
				this.accountTypeLabel.setText(accountTypeText
						+ accountList[0]);
				m.what = HIDE_TWO_EDITTEXT;
			}
		} else {
			m.what = SHOW_TWO_EDITTEXT;
		}
		messageHandler5.sendMessage(m);

		// 账户下拉兼容,只在担保品划出到普通账号的时候起作用
		String ctrlvalue_2106 = message.getValue(2106); // 2106
		// The picker changes only for type 2 with gdzhSelectable. For example, 2106 = "A__B" gives
		// two choices with "A" shown. A missing 2106 shows the plain account layout and hides the
		// picker layout.
		if (transactionType == 2 && gdzhSelectable) {
			if (ctrlvalue_2106 != null) {
				// 担保品划出到普通账户时,需要选择账号
				gdzhNames = ctrlvalue_2106.split("__");
				gdzhSelectLayout.setVisibility(View.VISIBLE);
				accountLayout.setVisibility(View.GONE);
				gdzhSpinner.setVisibility(View.VISIBLE);
				gdzhSpinner.setText(gdzhNames[0]);
			} else {
				gdzhNames = null;
				accountLayout.setVisibility(View.VISIBLE);
				gdzhSelectLayout.setVisibility(View.GONE);
			}
		}

		String ctrlvalue_2103 = message.getValue(2103); // 股票名称
		if (ctrlvalue_2103 != null && !ctrlvalue_2103.equals("")) {
			ctrlvalue_2103 = ctrlvalue_2103.trim();
			// A literal "null" from the server clears the field instead of showing the word.
			if ("null".equals(ctrlvalue_2103)) {
				stockNameView.setText("");
			} else {
				stockNameView.setText(ctrlvalue_2103);
			}
		}

		// 交易单元 36640
		String ctrlvalue_36640 = message.getValue(36640);
		if (ctrlvalue_36640 != null && !ctrlvalue_36640.equals("")) {
			// The value needs at least two lines, and the second is used: "x\n12345" fills 12345.
			// A single-line value leaves the field unchanged.
			String[] ctrvalue_36640Data = ctrlvalue_36640.split("\n");
			if (ctrvalue_36640Data != null && ctrvalue_36640Data.length > 1) {
				ctrlvalue_36640 = ctrvalue_36640Data[1];
				if ("null".equals(ctrlvalue_36640)) {
					seatInput.setText("");
				} else {
					seatInput.setText(ctrlvalue_36640);
				}
			}
		}

		// 股东账号 36641
		String ctrlvalue_36641 = message.getValue(36641);
		if (ctrlvalue_36641 != null && !ctrlvalue_36641.equals("")) {
			// Same two-line rule as the seat value above.
			String[] ctrvalue_36641Data = ctrlvalue_36641.split("\n");
			if (ctrvalue_36641Data != null && ctrvalue_36641Data.length > 1) {
				ctrlvalue_36641 = ctrvalue_36641Data[1];
				if ("null".equals(ctrlvalue_36641)) {
					accountInput.setText("");
				} else {
					accountInput.setText(ctrlvalue_36641);
				}
			}
		}

		// 可充值金额 36650，为空时从列表中获取
		String ctrlvalue_36650 = message.getValue(36650);
		// Newlines are stripped first, so a value of just "\n" counts as empty and the amount is
		// looked up in the table instead.
		if (!TextUtils.isEmpty(ctrlvalue_36650)) {
			String temp = ctrlvalue_36650.replaceAll("\n", "");
			if (TextUtils.isEmpty(temp)) {
				getDbphcslFromList();
			} else {
				chargeAmountView.setText(temp);
			}
		} else {
			getDbphcslFromList();
		}
	}

	/**
	 * 校验证券代码和变动数量的输入
	 */
	private boolean validateInput() {
		// Checks stop at the first failure, in this order: code missing, code not six characters,
		// name still the placeholder, quantity empty or exactly "0".
		String stockCode = stockCodeInput.getText().toString();// 证券代码
		String bdsl = quantityInput.getText().toString(); // 变动数量

		if (stockCode == null || "".equals(stockCode)) {
			showTextMessage(INVAILD_TEXTID, "提示",
					getResources().getString(R.string.stock_input_first));
			return false;
		} else if (stockCode.length() != 6) {
			showTextMessage(INVAILD_TEXTID, "提示",
					getResources().getString(R.string.stock_input_error));
			return false;
		}

		// A name still equal to the placeholder means no stock details came back for the typed
		// code.
		if (stockNameView.getText().equals(defaultStockName)) {
			showTextMessage(INVAILD_TEXTID, "提示",
					getResources().getString(R.string.stock_input_error));
			return false;
		}

		// Only the exact text "0" counts as zero here; "00" passes.
		if (bdsl == null || "".equals(bdsl) || "0".equals(bdsl)) {
			showTextMessage(INVAILD_TEXTID, "提示",
					getResources().getString(R.string.input_ghsl_first));
			return false;
		}
		return true;
	}

	/**
	 * 更新界面显示
	 * 
	 * @param stockCode
	 */
	private void resetFormWithStockCode(String stockCode) {

		// Unlike clearData, this also sets the code text and leaves the picker's visibility alone.
		this.stockNameView.setText(defaultStockName);
		this.quantityInput.setText("");
		this.seatInput.setText("");
		this.accountInput.setText("");
		this.accountTypeLabel.setText(accountTypeText);
		this.chargeAmountView.setText("");
		// The flag is armed before setText, because the text watcher fires inside setText; a code
		// shorter than six characters then does not trigger clearData. A null or "" code empties
		// the field.
		if (!TextUtils.isEmpty(stockCode)) {// 股票代码和市场代码
			stockSelectPending = true;
			stockCodeInput.setText(stockCode);
		} else {
			stockCodeInput.setText("");
		}
		selectedGdzhIndex = 0; // 重置股东账号为划出时界面初始显示时的index
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	@Override
	public boolean hideSoftKeyboard() {
		boolean ret = false;
		// Returns false once the helper has been released.
		if (keyboardHelper != null) {
			ret = keyboardHelper.hide();
		}
		return ret;
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
		setBackgroundColor(bgColor);
		stockCodeInput.setTextColor(textDarkColor);
		stockCodeInput.setHintTextColor(textLightColor);
		stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_input_sale_bg));
		stockNameView.setTextColor(textDarkColor);
		quantityInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_input_sale_bg));
		quantityInput.setTextColor(textDarkColor);
		quantityInput.setHintTextColor(textLightColor);
		accountTypeLabel.setTextColor(textDarkColor);
		chargeAmountView.setTextColor(textDarkColor);
		chargeAmountLabel.setTextColor(textDarkColor);
		listTips.setTextColor(yellowColor);
		gdzhSpinner.setTextColor(textDarkColor);
		// gdzhText is optional in the layout, hence the null check.
		if (gdzhText != null) {
			gdzhText.setTextColor(textDarkColor);
		}
		queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_buy_bg));
	}

	/**
	 * Applies form updates on the handler's looper. CLEAR_DATA resets the form, using msg.obj as
	 * the code when it is a String. QUERY_STOCK_INFO forwards a StockItem to applySelectedStock.
	 * Other codes are ignored.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_DATA:
				if (msg.obj instanceof String) {
					resetFormWithStockCode((String) msg.obj);
				} else {
					resetFormWithStockCode(null);
				}
				break;
			case HIDE_TWO_EDITTEXT:
				hideExtraInputs();
				break;
			case SHOW_TWO_EDITTEXT:
				showExtraInputs();
				break;
			case QUERY_STOCK_INFO:
				if (!(msg.obj instanceof StockItem)) {
					break;
				}
				applySelectedStock((StockItem) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化请求实例和界面控件
	 */
	private void init() {

		// 初始化请求实例
		try {
			// On QueueFullException the id stays -1 and the rest of init still runs.
			requestInstanceId = ReceiverInstanceRegistry.getInstanceIdOrThrow(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}

		stockNameView = (TextView) findViewById(R.id.stockname_tv);// 股票名称
		chargeAmountView = (TextView) findViewById(R.id.tv_charge_amount_content);
		stockNameView.setOnClickListener(this);
		accountTypeLabel = (TextView) findViewById(R.id.btn_ordinary_account);
		queryButton = (Button) findViewById(R.id.btn_cx);
		queryButton.setOnClickListener(this);

		quantityInput = (EditText) findViewById(R.id.ghsl_et);

		quantityInput.setOnClickListener(this);
		quantityInput.setOnFocusChangeListener(this);

		seatInput = (EditText) findViewById(R.id.ordinary_seat_et);
		seatInput.setOnClickListener(this);
		seatInput.setOnFocusChangeListener(this);

		accountInput = (EditText) findViewById(R.id.ordinary_account_et);
		accountInput.setOnClickListener(this);
		accountInput.setOnFocusChangeListener(this);

		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.stockcode_et);
		// A chosen suggestion reaches onItemClick with a parent that is not a
		// ColumnDragableListView, so it takes the search-adapter path.
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnFocusChangeListener(this);

		stockCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (stockCodeInput.getText() != null) {
					String currentStockCode = stockCodeInput.getText()
							.toString();
					// Below six characters, an empty field always clears the form. A non-empty
					// field clears it only when no selection is pending, because && binds tighter
					// than ||. Either way the next selection is re-armed and the row's market code
					// is dropped.
					if (currentStockCode.length() < 6) {
						// 证券代码不足6位，清空界面信息
						if (TextUtils.isEmpty(currentStockCode)
								|| currentStockCode.length() > 0
								&& !stockSelectPending) {
							clearData();
						}
						stockSelectPending = true;
						marketCode = null;
						stockSearchAdapter.setWaitingService(false);
					} else {
						stockCodeInput.setSelection(currentStockCode.length());
					}
				}
			}
		});

		stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		stockSearchAdapter.setToastEnabled(false);
		stockSearchAdapter.setSearchBar(this);
		stockSearchAdapter.setWaitingService(false);
		// A negative position means the search found nothing; the error shows only when six
		// characters were typed. A hit goes to onItemClick with a null parent, taking the
		// search-adapter path.
		stockSearchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
			@Override
			public void onPositionSelected(int position) {
				if (position < 0) {
					// 没有结果
					if (stockCodeInput.getText().length() == 6) {
						showTextMessage(INVAILD_TEXTID, "提示", getResources()
								.getString(R.string.stock_input_error));
					}
					return;
				}
				RzrqDbpTransaction.this.onItemClick(null, null, position, -1);
			}
		};
		stockCodeInput.setAdapter(stockSearchAdapter);

		chargeAmountLabel = (TextView) findViewById(R.id.tv_charge_amount);
		listTips = (TextView) findViewById(R.id.list_tips);
		accountLayout = (LinearLayout) findViewById(R.id.account_lay);
		gdzhSelectLayout = (LinearLayout) findViewById(R.id.gdzh_sel_lay);
		gdzhSpinner = (TextView) findViewById(R.id.sp_gdzhs);
		gdzhText = (TextView) findViewById(R.id.tv_gdzh);
		if (gdzhSpinner != null) {
			gdzhSpinner.setOnClickListener(this);
		}
		// accountTypeText must be set here, before resetFormWithStockCode or clearData copy it
		// into the label.
		accountChoiceListener = new AccountChoiceListener();
		accountTypeText = getResources().getString(
				R.string.rzrq_dbp_transaction_account_type);
		accountTypeLabel.setText(accountTypeText);

		initKeyboardHelper();
		messageHandler5 = new MessageHandler();

		// 股东账号是否可选
		String gdzhActivity = "rzrq_dbpzc_account_selectable";
		// Both switches compare against 10000, so any other value, including the default 0, leaves
		// the feature off. transactionType is already known here because the two-argument
		// constructor reads it before inflation finishes.
		if (MiddlewareProxy.getFunctionManager().getInt(gdzhActivity, 0) == 10000) {
			gdzhSelectable = true; // 添加变量进行处理
		} else {
			gdzhSelectable = false;
		}

		// 隐藏普通股东账号
		String hidePtZj = "rzrq_dbpzr_hide_pt_gdzh";
		if (MiddlewareProxy.getFunctionManager().getInt(hidePtZj, 0) == 10000
				&& transactionType == 1) {
			accountTypeLabel.setVisibility(View.GONE);
		} else {
			accountTypeLabel.setVisibility(View.VISIBLE);
		}

		defaultStockName = getResources().getString(
				R.string.rzrq_dbp_transaction_stock_name);
		stockNameView.setText(defaultStockName);
	}

	private void initKeyboardHelper() {
		// Keeps a single helper per view.
		if (keyboardHelper != null) {
			return;
		}
		keyboardHelper = new HexinKeyboard(getContext());
		// 键盘帮助类对象
		HexinKeyboard.KeyboardListener listener = new HexinKeyboard.KeyboardListener() {
			@Override
			public void onFocusChange(View oldFocus, boolean isShow) {
				handleOnFocusChangeEvent(oldFocus, isShow);
			}

			@Override
			public void onImeAction(int primaryCode, View v) {

				if (stockCodeInput == null) {
					return;
				}
				// 输入框的 IME 动作号为 7 时关闭键盘
				if (stockCodeInput.getImeActionId() == 7) {
					keyboardHelper.hide();
				}
			}
		};
		keyboardHelper.setKeyboardListener(listener);
		// Three inputs are registered with keyboard types 0, 2 and 3; seatInput is not registered.
		HexinKeyboard.KeyboardEditField efield = new HexinKeyboard.KeyboardEditField(stockCodeInput,
				0);
		keyboardHelper.addEditField(efield);
		HexinKeyboard.KeyboardEditField efield1 = new HexinKeyboard.KeyboardEditField(quantityInput,
				2);
		keyboardHelper.addEditField(efield1);
		HexinKeyboard.KeyboardEditField efield2 = new HexinKeyboard.KeyboardEditField(accountInput,
				3);// 资金账号
		keyboardHelper.addEditField(efield2);
	}

	private void handleOnFocusChangeEvent(View oldFocus, boolean isShow) {
		if (isShow && (oldFocus instanceof EditText)) {
			// When the custom keyboard opens on the code field, the caret moves to the end; other
			// fields are left as they are.
			if (oldFocus == stockCodeInput) {
				Editable content = stockCodeInput.getText();
				if (content != null) {
					String text = content.toString();
					if (text != null) {
						Selection.setSelection(content, text.length());
					}
				}
				return;
			}
		}
	}

	@Override
	public void notifySelectStock(StockItem stock) {
		stockSearchAdapter.jumpTarget = stock;
		Message m = new Message();
		m.what = CLEAR_DATA;
		m.obj = stock.code;
		messageHandler5.sendMessage(m);
	}

	private void applySelectedStock(StockItem stockInfo) {
		if (stockInfo == null) {
			return;
		}
		// A selection that arrives while the flag is not armed is dropped.
		if (!stockSelectPending) {
			return;
		}
		selectedStock = stockInfo;
		stockSelectPending = false;
		keyboardHelper.hide();
		// Detail query: 2102 carries the code, 2167 the hex form of the market id when present,
		// and 2106 the row's market code when set. The function id follows transactionType, as in
		// onClick.
		TradeRequestParams request = TradeRequestBuilder.create(ParamEnum.Reqtype,
				262144);
		request.putValue(2102, stockInfo.code);
		
		if (!TextUtils.isEmpty(stockInfo.marketId)) {
			request.putValue(2167, HexinUtils.toHexString(stockInfo.marketId));
		}
		
		if (!TextUtils.isEmpty(marketCode)) {
			request.putValue(2106, marketCode);
		}
		if (transactionType == 1) {
			MiddlewareProxy.request(FUNCTION_ID, 1959, getInstanceId(),
					request.toRequestString());
		} else if (transactionType == 2) {
			MiddlewareProxy.request(FUNCTION_ID, 1961, getInstanceId(),
					request.toRequestString());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent instanceof ColumnDragableListView) {
			// Only positions inside the model's loaded window are accepted. With startIndex 20 and
			// rowCount 10, positions 20 to 29 pass; if getStartRow returns 20, position 23 reads
			// row 3.
			if (model != null
					&& position >= model.startIndex && position < model.startIndex + model.rowCount) {
				int index = position;
				int indexBase = model.getStartRow();
				if (indexBase > 0) {
					index -= indexBase;
				}
				String stockcode = model.getValueById(index, 2102);
				String stockname = model.getValueById(index, 2103);
				// Only the collateral-in direction keeps the row's market code, for the later
				// detail query and submit.
				if (transactionType == 1) {// 担保品转入
					marketCode = model.getValueById(index, 2106);
				}
				StockItem stockInfo = new StockItem(stockname, stockcode);
				stockInfo.summary = MiddlewareProxy.getMarketNameFromList(model,
						index);
				notifySelectStock(stockInfo);
			}
			
		} else {
			if (stockSearchAdapter == null) {
				return;
			}
			// The search path posts QUERY_STOCK_INFO rather than calling applySelectedStock
			// directly, so the stockSelectPending check runs on the handler's looper.
			StockItem stockInfo = stockSearchAdapter.getStockInfoAt(position);
			if (stockInfo != null) {
				if (messageHandler5 != null) {
					Message m = Message.obtain();
					m.obj = stockInfo;
					m.what = QUERY_STOCK_INFO;
					messageHandler5.sendMessage(m);
				}
			}
		}
	}

	private void hideExtraInputs() {
		seatInput.setVisibility(View.GONE);
		accountInput.setVisibility(View.GONE);
	}

	private void showExtraInputs() {
		seatInput.setVisibility(View.VISIBLE);
		accountInput.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by the text watcher. Unlike resetFormWithStockCode, it hides the account picker and
	 * leaves the typed code as it is.
	 */
	private void clearData() {
		gdzhSpinner.setVisibility(View.GONE);
		stockNameView.setText(defaultStockName);
		quantityInput.setText("");
		seatInput.setText("");
		accountInput.setText("");
		accountTypeLabel.setText(accountTypeText);
		chargeAmountView.setText("");
		selectedGdzhIndex = 0;// 重置股东账号为划出时界面初始显示时的index
	}

	/**
	 * 列表中与当前证券匹配的行，未匹配时为-1
	 */
	private int matchedRowIndex = -1;

	/**
	 * 从列表中获取当前证券的可充值数量
	 */
	private void getDbphcslFromList() {
		// A row matches when its 2102 equals the typed code, its 2106 equals marketCode when one
		// is set, and its market name fits selectedStock's numeric marketId. The first match wins.
		matchedRowIndex = -1;
		if (selectedStock != null && HexinUtils.isNumerical(selectedStock.marketId)) {
			int hexinStockType = Integer.valueOf(selectedStock.marketId);
			if (model != null && model.rowCount > 0) {
				for (int i = 0; i < model.rowCount; ++i) {
					String marketName = MiddlewareProxy.getMarketNameFromList(model, i);
					if (model.getValueById(i, 2102) != null
							&& model.getValueById(i, 2102).equals(
									stockCodeInput.getText().toString())) {
						if (!TextUtils.isEmpty(marketCode)
								&& !model.getValueById(i, 2106).equals(
										marketCode)) {
							continue;
						}
						if (marketName != null && hexinStockType >= 0
								&& HexinUtils.isMatchingByHexinMarketAndMarketName(hexinStockType, marketName)) {
							matchedRowIndex = i;
							break;
						}
					}
				}
			}
		}

		// The matched row's 2121 value is shown. When is_guojin is 10000 it is truncated to an
		// integer, so "1200.50" becomes "1200"; unparsable text is shown as is. No match shows
		// "0".
		if (matchedRowIndex != -1) {
			String rzrqDbpHcsl = model
					.getValueById(matchedRowIndex, 2121);
			int isGuojin = MiddlewareProxy.getFunctionManager().getInt(
					"is_guojin", 0);
			if (isGuojin == 10000) {
				try {
					int rdpl = (int) Double.parseDouble(rzrqDbpHcsl);
					rzrqDbpHcsl = rdpl + "";
				} catch (Exception e) {
					// 保留原值
				}
			}
			chargeAmountView.setText(rzrqDbpHcsl);

		} else {
			chargeAmountView.setText("0");// 未匹配到
		}
	}

	@Override
	public void onFinishInflate() {
		// Views are looked up and listeners wired before the superclass runs its own inflate
		// handling.
		init();
		super.onFinishInflate();
	}

	@Override
	public void request() {
		// When not logged in, only the login check is sent. Otherwise the table request is
		// buffered: 2010 for type 2; for other types, 20110 when wt_rzrq_dbpzr_table is 0, else
		// 2019. TextMessageOkListener repeats this choice.
		if (!ConfigManager.getInstance().getUserInfo().isLogin()) {
			sendLoginCheckRequest();
		} else {
			if (transactionType == 2) {
				MiddlewareProxy.addRequestToBuffer(FUNCTION_ID, 2010, requestInstanceId,
						"");
			} else {
				// 未划转股票信息请求的时候,根据当前配置的不同进行请求的转发
				final String funId = "wt_rzrq_dbpzr_table";
				if (MiddlewareProxy.getFunctionManager().getInt(funId, 0) == 0) {
					MiddlewareProxy.addRequestToBuffer(FUNCTION_ID, 20110,
							requestInstanceId, "");
				} else {
					MiddlewareProxy.addRequestToBuffer(FUNCTION_ID, 2019, requestInstanceId,
							"");
				}

			}
		}
	}

	@Override
	public void handleTableStruct(final StuffTableStruct stuffTableStruct) {
		int row = stuffTableStruct.getRow();
		int col = stuffTableStruct.getCol();
		String[] head = stuffTableStruct.getTableHead();

		int[] keyids = stuffTableStruct.getTableHeadId();
		// A reply without head ids or titles is ignored.
		if (keyids == null || head == null) {
			return;
		}
		ArrayList<Integer> excessHead = new ArrayList<Integer>();

		int length = keyids.length;
		// Cells are sized rows by head-id count. A column with missing data or colors stays null,
		// and copying stops at the shorter of row and the array lengths.
		int[][] datacolors = new int[row][length];
		String[][] data = new String[row][length];
		// 按配置将 2117、2121 列截取为整数
		int isGuojinSecu = MiddlewareProxy.getFunctionManager().getInt(
				"is_guojin", 0);
		for (int j = 0; j < length; j++) {
			int keyid = keyids[j];
			String[] tmpdata = stuffTableStruct.getData(keyid);
			int[] tmpdatacolors = stuffTableStruct.getDataColor(keyid);
			if (tmpdata == null || tmpdatacolors == null) {
				continue;
			}
			for (int i = 0; i < row; i++) {
				if (i >= tmpdata.length || i >= tmpdatacolors.length) {
					break;
				}
				// With is_guojin at 10000, columns 2117 and 2121 are truncated, so "300.75"
				// becomes "300"; unparsable text is kept.
				if (isGuojinSecu == 10000) {
					if ("2117".equals(keyid + "") || "2121".equals(keyid + "")) {
						try {
							int pri = (int) Double.parseDouble(tmpdata[i]);
							data[i][j] = pri + "";
						} catch (Exception e) {
							data[i][j] = tmpdata[i];
						}
					} else {
						data[i][j] = tmpdata[i];
					}
				} else {
					data[i][j] = tmpdata[i];
				}
				datacolors[i][j] = tmpdatacolors[i];
			}
		}
		TableModel model = new TableModel(columnSort);
		model.setIds(keyids);
		model.setRows(row);
		model.setCols(col);
		model.setValues(data);
		model.setColors(datacolors);
		model.setHeaders(head);
		model.setExtraIndexes(excessHead);
		model.setColumnLengths(stuffTableStruct.getColLens());
		// 设置model的总数和起始位置
		if ((stuffTableStruct.getDataType(34056) & 0x7000) == 8192) {
			Object tmp = stuffTableStruct.getExtData(34056);
			int totalSize = tmp != null ? ((Integer) tmp).intValue() : 0;
			model.totalCount = totalSize;
		} else {
			model.totalCount = row;
		}
		if ((stuffTableStruct.getDataType(34055) & 0x7000) == 8192) {
			Object tmp = stuffTableStruct.getExtData(34055);
			int startIndex = tmp != null ? ((Integer) tmp).intValue() : 0;
			model.startIndex = startIndex;
		} else {
			model.startIndex = 0;
		}

		// The model goes to the inherited messageHandler with what 1, not to messageHandler5.
		Message m = new Message();
		m.what = 1;
		m.obj = model;
		messageHandler.sendMessage(m);
	}

	@Override
	public void handleTipsMessage(ResultMessage tipsMessage) {
		// 获取flag的信息 flag ＝ 3016 表示要再提示一次｛委托确认窗+询问窗}
		// 由于是在后台线程，因此判断有效性并通知界面对话框时需要Post到UI主线程
		if (3016 == tipsMessage.getId()) {
			// Tip 3016 is confirmed under 1960 and tip 3020 under 1962; the OK listener resends
			// with that id.
			showConfirmDialog(tipsMessage, 1960);
		} else if (3020 == tipsMessage.getId()) {
			showConfirmDialog(tipsMessage, 1962);
		} else {
			// 显示回调提示消息
			showTextMessage(tipsMessage.getId(), tipsMessage
					.getCaption(), tipsMessage.getContent());
		}
	}

	public void showConfirmDialog(ResultMessage tipsMessage, int id) {
		String caption = tipsMessage.getCaption();
		String text = tipsMessage.getContent();
		// The dialog is posted unless both caption and content are null. post queues it on the
		// view's UI thread.
		if (caption != null || text != null) {
			post(new ConfirmDialogTask(this, caption, text, id));
		}
	}

	public class AccountChoiceListener implements DialogInterface.OnClickListener {
		private AccountChoiceListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the chosen index for list items. The cancel button passes a negative value,
			// so cancel keeps the current choice; both paths close the dialog.
			if (which > -1) {
				gdzhSpinner.setText(gdzhNames[which]);
				selectedGdzhIndex = which;
			}
			dialog.dismiss();
		}
	}

	public void showGdzhDialog() {
		// With no names there is no dialog. Otherwise the list opens with selectedGdzhIndex
		// preselected.
		if (gdzhNames == null || gdzhNames.length < 1) {
			return;
		}

		post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder
						.setTitle(getResources().getString(
								R.string.rzrq_dbp_zc_sel_dialog_title));
				builder
						.setSingleChoiceItems(gdzhNames, selectedGdzhIndex,
								accountChoiceListener);
				builder.setNegativeButton("取消", accountChoiceListener);
				builder.show();
			}

		});
	}

	public void showTextMessage(int resultCode, CharSequence title,
			CharSequence message) {
		// Posting lets callers on any thread show the message. resultCode later decides whether OK
		// reloads the table.
		post(new TextMessageTask(this, title, message, resultCode));
	}
}
