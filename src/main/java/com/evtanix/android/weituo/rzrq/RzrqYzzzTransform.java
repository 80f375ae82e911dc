/*
 * Custom LinearLayout for a margin-trading bank transfer page. It reads its mode (1 or 2) from a
 * layout attribute, binds the inflated child views in onFinishInflate, and asks the middleware for
 * page data through request under function 2606. Replies arrive through receive: a CtrlStruct
 * decides, control by control, whether each row is hidden or what text it shows, and a
 * ResultMessage is passed to MessageHandler, which opens a result dialog whose OK button may send
 * a follow-up request. Mode 1 adds a query area with its own password fields and button, while
 * mode 2 adds an available-funds row. onForeground themes the views and attaches the custom
 * keyboard, onBackground hides the system input and resets the query hide flags, and the two
 * buttons validate input, send a control-value request body and then clear their fields.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.cash.view.CustomTextViewDrawable;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.ServerDataClient;
import unnamed.KeyboardEvents;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.HexinKeyboard;

/**
 *
 * 融资融券转账业务控件
 *
 */
public class RzrqYzzzTransform extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener
{
	/*** 请求使用的功能ID */
	private static final int TRADE_FUNCTION_ID = 2606;
	/*** 响应handler——ctrlstruct */
	private static final int MSG_CTRL_STRUCT = 1;
	/*** 响应handler——提示对话框 */
	private static final int MSG_DIALOG = 3;
	/*** 消息handler——清空转账界面 */
	private static final int MSG_CLEAR_TRANSFER = 4;
	/*** 消息handler——清空查询界面 */
	private static final int MSG_CLEAR_QUERY = 5;
	
	/*** 控件id—— 银行名称 */
	private static final int CTRL_BANK_ROW = 36701;
	/*** 控件id—— 银行密码 */
	private static final int CTRL_BANK_PASSWORD = 36702;
	/*** 控件id—— 资金密码 */
	private static final int CTRL_FUND_PASSWORD = 36703;
	/*** 控件id—— 转账金额 */
	private static final int CTRL_TRANSFER_MONEY = 36704;
	/*** 控件id—— 可转资金 */
	private static final int CTRL_AVAILABLE_MONEY=36705;
	/*** 控件id—— 银行密码(查询)  */
	private static final int CTRL_BANK_PASSWORD1 = 36706;
	/*** 控件id—— 资金密码(查询) */
	private static final int CTRL_FUND_PASSWORD1 = 36707;
	/*** 控件id—— 币种 */
	private static final int CTRL_CURRENCY=36650;
	
	/*** 控件id集合——模式1（2105为提示控件） */
	private static final int[] CTRL_IDS_MODE1 = {CTRL_BANK_ROW, CTRL_BANK_PASSWORD, CTRL_FUND_PASSWORD, CTRL_TRANSFER_MONEY,
		CTRL_BANK_PASSWORD1, CTRL_FUND_PASSWORD1,CTRL_CURRENCY, 2105};
	/*** 控件id集合——模式2（2105为提示控件） */
	private static final int[] CTRL_IDS_MODE2 = {CTRL_BANK_ROW, CTRL_BANK_PASSWORD, CTRL_FUND_PASSWORD, CTRL_TRANSFER_MONEY, 
		CTRL_AVAILABLE_MONEY,CTRL_CURRENCY,  2105};
	/*** 币种数组 */
	private static final String[] CURRENCY_NAMES=new String[]{"人民币","港币","美元"};
	/*** 交易session id */
	private int sessionId;
	/*** 控件属性传入的操作类型（1或2） */
	private int transactionType;
	/** 是否隐藏"融资融券转账银行密码"输入框*/
	private Boolean bankPasswordHidden = false;
	/** 是否隐藏"融资融券转账资金密码"输入框*/
	private Boolean fundPasswordHidden = false;
	/** 消息处理handler */
	private MessageHandler handler;
	/*** 控件集合 */
	private int[] ctrlIds;
	
	
	/** 转账银行行 */
	private TextView bankRowView;
	/** 转账金额 */
	private EditText transferMoneyEdit;
	/** 可转资金 */
	private TextView availableMoneyView;
	/** 转账按钮 */
	private Button transferButton;
	/** 银行密码 */
	private EditText bankPasswordEdit;
	/** 资金密码 */
	private EditText fundPasswordEdit;
	/*** 银行密码(查询) */
	private EditText queryBankPasswordEdit;
	/*** 资金密码(查询) */
	private EditText queryFundPasswordEdit;
	/*** 查询按钮 */
	private Button queryButton;
	
	/*** 提示 */
	private CustomTextViewDrawable tipsView;
	/** 转账区域所在Linearlayout */
	private LinearLayout rectLayout;
	/** 查询按钮所在Linearlayout */
	private LinearLayout rect2Layout;
	/**银行信息区域*/
	private RelativeLayout bankLayout;
	/**币种*/
	private TextView bankCurrencyView;
	/**分隔线0*/
	private TextView splt0View;
	/** 分隔线1 */
	private TextView splt1View;
	/** 分隔线2 */
	private TextView splt2View;
	/** 分隔线3(查询) */
	private TextView splt3View;
	/** 软键盘 */
	private HexinKeyboard keyboard;
	
	public RzrqYzzzTransform(Context context)
	{
		// Takes no attributes, so init is not called and transactionType keeps its default of 0.
		super(context);
	}

	public RzrqYzzzTransform(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The mode is read here, before onFinishInflate, because initViews branches on it.
		init(context,attrs);
	}
	@Override
	public int OnNotifyProcess(String arg0)
	{
		return 0;
	}

	@Override
	public void onActivity()
	{

	}

	@Override
	public void onPageFinishInflate()
	{

	}

	@Override
	public void onRemove()
	{
		// Dropping the reference lets the next registerKeyboard build a fresh keyboard, since that
		// method only keeps a keyboard that is still showing.
		keyboard=null;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage arg0)
	{

	}

	@Override
	public void lock()
	{

	}

	@Override
	public void unlock()
	{

	}
	 
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// Child views exist only once inflation has finished, so every findViewById lookup happens
		// here rather than in the constructors.
		initViews();
	}

	 
	
	/**
	 * 初始化界面元素
	 * */
	private void initViews()
	{
		try
		{
			// The session id goes with every MiddlewareProxy.request below; if the registry queue
			// is full, the exception is only logged and sessionId keeps its previous value (0 on
			// the first inflate).
			sessionId = ReceiverInstanceRegistry.getInstanceId(this);//请求发送前获取sessionId
		} catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		// Created here, so the handler is bound to the looper of the thread running
		// onFinishInflate; receive routes dialog messages through it.
		handler=new MessageHandler();
		bankRowView=(TextView) findViewById(R.id.bank_row);
		bankPasswordEdit=(EditText) findViewById(R.id.bank_password);
		transferMoneyEdit=(EditText) findViewById(R.id.transfer_money);
		fundPasswordEdit=(EditText) findViewById(R.id.fund_password);
		transferButton=(Button) findViewById(R.id.button_transfer);
		transferButton.setOnClickListener(this);
		bankLayout=(RelativeLayout) findViewById(R.id.bank_layout);
		bankCurrencyView=(TextView) findViewById(R.id.bank_currency);
		splt0View=(TextView) findViewById(R.id.splt0);
		//根据功能配置控制币种显示隐藏
		int currencyNeed = MiddlewareProxy.getFunctionManager().getInt("rzrq_yzzz_bank_currency_need",0);
		// The currency row and its divider stay only when the feature setting equals 10000; the
		// default of 0 hides both.
		if(currencyNeed!= 10000){
			bankCurrencyView.setVisibility(View.GONE);
			splt0View.setVisibility(View.GONE);
		}
		splt1View=(TextView) findViewById(R.id.splt1);
		splt2View=(TextView) findViewById(R.id.splt2);
		// The mode decides which control-id list receive scans: mode 1 binds the query area and
		// mode 2 binds the available-funds row, so the other mode's views stay null.
		if (transactionType == 1)
		{
			ctrlIds = CTRL_IDS_MODE1;
			rectLayout = (LinearLayout) findViewById(R.id.rect);
			rect2Layout = (LinearLayout) findViewById(R.id.rect2);
			queryBankPasswordEdit = (EditText) findViewById(R.id.bank_password1);
			queryFundPasswordEdit = (EditText) findViewById(R.id.fund_password1);			
			queryButton = (Button) findViewById(R.id.button_query);
			queryButton.setOnClickListener(this);
			splt3View = (TextView) findViewById(R.id.splt3);

		} else if (transactionType == 2)
		{
			rectLayout = (LinearLayout) findViewById(R.id.rect);
			ctrlIds = CTRL_IDS_MODE2;
			availableMoneyView=(TextView) findViewById(R.id.available_money_value);
		}
		tipsView = (CustomTextViewDrawable) findViewById(R.id.tv_tips);
	}
	
	
	/*
	 * 设置控件数据
	 * CTRL_BANK_ROW 银行名称
	 * CTRL_BANK_PASSWORD 银行密码
	 */
	private void setCtrlStruct(CtrlStruct ctrlStruct){
		// Each control's content is newline-separated text whose second segment holds the value,
		// e.g. "a\nb" yields "b"; only the bank-password value is copied into bankPasswordEdit,
		// and a missing or empty segment leaves the field as it was.
		if (ctrlStruct==null) {
			return;
		}
		String text0 = ctrlStruct.getCtrlContent(CTRL_BANK_ROW);
		String bankRow0 = "";
		if (text0 != null)
		{
			String[] splits = text0.split("\n");
			if (splits.length > 1)
			{
				bankRow0 = splits[1];
			}
		}
		

		String text1 = ctrlStruct.getCtrlContent(CTRL_BANK_PASSWORD);
		if(text1!=null)
		{
			String[] splits = text1.split("\n");
			if (splits.length > 1)
			{
				if (!"".equals(splits[1]) && splits[1] != null)
				{
					final String value = splits[1];
					if (bankPasswordEdit != null)
					{
						bankPasswordEdit.setText(value);
					}
				}
			}
		}
		

	}
	
	
	/**
	 * 注册软键盘
	 */
	private void registerKeyboard()
	{
		// Returns early while a keyboard is on screen, so repeated onForeground calls do not
		// replace it.
		if (keyboard != null && keyboard.isShowing())
			return;

		keyboard = new HexinKeyboard(getContext());

		// Each edit box is registered with a type number as the second argument: the money box
		// uses 2 and all four password boxes use 9.
		HexinKeyboard.KeyboardEditField editField = new HexinKeyboard.KeyboardEditField(transferMoneyEdit, 2);
		keyboard.registerEditField(editField);

		editField = new HexinKeyboard.KeyboardEditField(bankPasswordEdit, 9);
		keyboard.registerEditField(editField);

		editField = new HexinKeyboard.KeyboardEditField(fundPasswordEdit, 9);
		keyboard.registerEditField(editField);
		
		editField = new HexinKeyboard.KeyboardEditField(queryBankPasswordEdit, 9);
		keyboard.registerEditField(editField);
		
		editField = new HexinKeyboard.KeyboardEditField(queryFundPasswordEdit, 9);
		keyboard.registerEditField(editField);
		

		KeyboardEvents.KeyboardListener listener = new KeyboardEvents.KeyboardListener()
		{
			// offset is shared by show and hide, so a hide scrolls back by exactly the amount the
			// last show scrolled.
			int offset = 0;
			@Override
			public void onKeyboardShow(int value, View source)
			{
				// Fields in the transfer area are measured against the transfer button and fields
				// in the query area against the query button; any other source reuses the previous
				// offset.
				if(source==transferMoneyEdit ||source==bankPasswordEdit || source==fundPasswordEdit)
				{
					offset = HexinUtils.getTransferEditLayoutTopPixel(getContext(),source , transferButton, true);
				}
				else if(source == queryBankPasswordEdit || source == queryFundPasswordEdit)
				{
					offset = HexinUtils.getTransferEditLayoutTopPixel(getContext(),source,queryButton, true);
				}
				
				scrollBy(getLeft(), offset);
			}

			@Override
			public void onKeyboardHide(int value, View source)
			{
				scrollBy(getLeft(), -offset);
			}
		};
		keyboard.setKeyboardListener(listener);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
	}



	@Override
	public void onBackground()
	{
		// Hides the system soft keyboard for whichever view holds focus.
		closeInputChanged();
		// Clearing both flags makes the next CtrlStruct decide afresh whether the whole query
		// password box is hidden.
		bankPasswordHidden=fundPasswordHidden=false;
	}
	
	 

	/**
	 * Sends the initial page request with an empty body, code 1996 in mode 1 and 1998 in mode 2;
	 * any other mode sends nothing. The reply comes back later through receive.
	 */
	@Override
	public void request()
	{
		
			if (transactionType == 1)
			{
				MiddlewareProxy.request(TRADE_FUNCTION_ID, 1996, sessionId, "");
				
			} else if (transactionType == 2)
			{	
				MiddlewareProxy.request(TRADE_FUNCTION_ID, 1998, sessionId, "");
			}
			
		 
		
	}
	
	
	/**
	 * 应用主题
	 * */
	private void applyTheme()
	{
		// The parent gets the same background colour as this view.
		if (getParent() != null)
		{
			((ViewGroup) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		}
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		// Mode 1 themes the query area and its second rounded box; otherwise only the
		// available-funds row and the transfer box are themed, because the query views are not
		// bound in mode 2.
		if (transactionType == 1)
		{
			TextView tempText = (TextView) findViewById(R.id.textview_temp);
			tempText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
			tempText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			tempText.setPadding((int) getResources().getDimension(R.dimen.weituo_transaction_input_margin_left), 0, 0, 0);
			queryButton.setTextColor(getResources().getColor(R.color.new_while));
			queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
			queryBankPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
			queryBankPasswordEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			queryFundPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
			queryFundPasswordEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			rectLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal ));
			rect2Layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal ));
			splt3View.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		}else
		{
			availableMoneyView.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
			rectLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		}	
		bankLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		transferButton.setTextColor(getResources().getColor(R.color.new_while));
		transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
		fundPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		fundPasswordEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		transferMoneyEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		transferMoneyEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		bankPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		bankPasswordEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		bankRowView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		splt0View.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		splt1View.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		splt2View.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		// tipsView may be absent from the layout, so it is null-checked here and in receive.
		if (tipsView != null)
		{
			tipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		}
	}
	
	@Override
	public void onForeground()
	{
		// Theme first, then register the keyboard, each time the page comes to the front.
		applyTheme();
		registerKeyboard();
	}
	
	 
	@Override
	public void onClick(View v)
	{
		// Checks run in the order bank password, fund password, money; the first empty visible
		// field gets focus and a prompt, and nothing is sent. Fields hidden by the server skip
		// their check and are still sent with whatever text they hold.
		if(v==transferButton)
		{
			clearFocus();
			String bankPassword=bankPasswordEdit.getText().toString();
			String fundPassword=fundPasswordEdit.getText().toString();
			if((bankPasswordEdit.getVisibility()!=View.GONE)&&("".equals(bankPassword)||bankPassword==null))
			{
				bankPasswordEdit.requestFocus();
				showMsgDialog(0, "请输入银行密码");
				return ;
			}
			else if((fundPasswordEdit.getVisibility()!=View.GONE)&&("".equals(fundPassword)||fundPassword==null))
			{
				fundPasswordEdit.requestFocus();
				showMsgDialog(0,getResources().getString(R.string.wt_zijin_password));
				return ;
			}
			String transferMoney=transferMoneyEdit.getText().toString();
			if((transferMoneyEdit.getVisibility()!=View.GONE)&&("".equals(transferMoney)||transferMoney==null))
			{
				transferMoneyEdit.requestFocus();
				showMsgDialog(0, "请输入转账金额");
				return ;
			}
			else
			{
				try
				{
					// Only zero and unparsable text are rejected here: "0.00" parses to 0 and is
					// refused, "12.5" passes, and "abc" throws NumberFormatException and shows the
					// input-error prompt.
					double transferMoneyValue=Double.parseDouble(transferMoney);
					if(transferMoneyValue==0)
					{
						showMsgDialog(0, "转账金额不能为0");
						return ;
					}
				} catch (NumberFormatException e)
				{
					e.printStackTrace();
					showMsgDialog(0, "转账金额输入有误");
					return ;
				}
			}
			keyboard.hideKeyboard();
			String money=transferMoneyEdit.getText().toString();
			// The body holds one key=value per line: request control 5113, a count of 3, then
			// id/value pairs for the bank password, fund password and transfer money controls.
			StringBuffer sb=new StringBuffer();
			sb.append("reqctrl=5113\n");
			sb.append("ctrlcount=3\n");
			sb.append("ctrlid_0=36702\n");
			sb.append("ctrlvalue_0="+bankPassword+"\n");
			sb.append("ctrlid_1=36703\n");
			sb.append("ctrlvalue_1="+fundPassword+"\n");
			sb.append("ctrlid_2=36704\n");
			sb.append("ctrlvalue_2="+money);
			if(transactionType==1)
			{	
				MiddlewareProxy.request(TRADE_FUNCTION_ID, 1996, sessionId, sb.toString());
			}else if(transactionType==2)
			{
				MiddlewareProxy.request(TRADE_FUNCTION_ID, 1998, sessionId, sb.toString());
			}
			// Clearing goes through the handler queue, so the fields empty only after this click
			// handler returns, by which point their values are already in the sent body.
			handler.sendEmptyMessage(MSG_CLEAR_TRANSFER);
		} else if (v == queryButton)
		{
			clearFocus();
			String bankPassword = queryBankPasswordEdit.getText().toString();
			String fundPassword = queryFundPasswordEdit.getText().toString();
			// Same empty-field checks as the transfer, without early returns: the else chain sends
			// only when both visible fields pass.
			if (queryBankPasswordEdit.getVisibility() != View.GONE && (bankPassword == null || "".equals(bankPassword)))
			{
				queryBankPasswordEdit.requestFocus();
				showMsgDialog(0, "请输入银行密码");
			} else if (queryFundPasswordEdit.getVisibility() != View.GONE && (fundPassword == null || "".equals(fundPassword)))
			{
				queryFundPasswordEdit.requestFocus();
				showMsgDialog(0, "请输入资金密码");
			} else
			{
				keyboard.hideKeyboard();
				StringBuffer sb = new StringBuffer();
				// The query body uses request control 5114 with the two query password controls,
				// and it is always sent with code 1996, since the query area is bound only in mode
				// 1.
				sb.append("reqctrl=5114\n");
				sb.append("ctrlcount=2\n");
				sb.append("ctrlid_0=36706\n");
				sb.append("ctrlvalue_0=" + bankPassword + "\n");
				sb.append("ctrlid_1=36707\n");
				sb.append("ctrlvalue_1=" + fundPassword);
				MiddlewareProxy.request(TRADE_FUNCTION_ID, 1996, sessionId, sb.toString());
				handler.sendEmptyMessage(MSG_CLEAR_QUERY);
			}
		}
	}
	
	
	
	/**
	 * 处理数据响应的handler
	 * */
	public class MessageHandler extends Handler
	{
		/**
		 * Private, so only this view creates the handler, in initViews.
		 */
		private MessageHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Fills bankPasswordEdit from the struct on the handler's thread.
			case MSG_CTRL_STRUCT:
				setCtrlStruct( (CtrlStruct)msg.obj);
				break;
			case MSG_DIALOG:
				ResultMessage resultMessage=(ResultMessage) msg.obj;
				showResultDialog(resultMessage);
				break;
			// Empties the transfer inputs after a transfer request has been sent.
			case MSG_CLEAR_TRANSFER:
				bankPasswordEdit.setText("");
				fundPasswordEdit.setText("");
				transferMoneyEdit.setText("");
				break;
			case MSG_CLEAR_QUERY:
				queryBankPasswordEdit.setText("");
				queryFundPasswordEdit.setText("");
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 控件值设置
	 * */
	 @Override
	public void receive(ResponseData data)
	{
		// Loops once over each control id of the current mode. Every view change is posted to this
		// view's queue rather than applied directly.
		if(data instanceof CtrlStruct)
		{
			
			CtrlStruct ctrlStruct=(CtrlStruct)data;
			int length = ctrlIds.length;
			for (int i = 0; i < length; i++)
			{
				//判断控件是否需要隐藏
				boolean flag = (0x08000000 == (ctrlStruct.getIntValue(ctrlIds[i]) & 0x08000000));
				if (flag)
				{
					int ctrl=ctrlIds[i];
					switch(ctrl)
					{
					case CTRL_BANK_ROW:
						setVisibilityLater(bankRowView,View.GONE);
						break;
					case CTRL_BANK_PASSWORD:
						setVisibilityLater(splt1View,View.GONE);
						setVisibilityLater(bankPasswordEdit,View.GONE);
						break;
					case CTRL_FUND_PASSWORD:
						setVisibilityLater(splt2View,View.GONE);
						setVisibilityLater(fundPasswordEdit,View.GONE);
						break;
					case CTRL_TRANSFER_MONEY:
						setVisibilityLater(transferMoneyEdit,View.GONE);
						// Hides one divider along with the money box: splt2 if it is visible now,
						// otherwise splt1. The check reads current visibility, so a hide queued
						// earlier in this same pass has not yet taken effect.
						if(splt2View.getVisibility()!=View.GONE)
							setVisibilityLater(splt2View,View.GONE);
						else if(splt1View.getVisibility()!=View.GONE)
							setVisibilityLater(splt1View,View.GONE);
						break;				
					case CTRL_AVAILABLE_MONEY:
						setVisibilityLater(availableMoneyView,View.GONE);
						break;
					// A hidden query bank password sets its flag; once the query fund password is
					// also hidden, in this struct or an earlier one, the whole query box
					// rect2Layout is hidden. The flags persist until onBackground clears them.
					case CTRL_BANK_PASSWORD1:
					{
						setVisibilityLater(queryBankPasswordEdit,View.GONE);
						setVisibilityLater(splt3View,View.GONE);
						bankPasswordHidden=true;
						if(fundPasswordHidden)
						{
							post(new Runnable()
							{		
								@Override
								public void run()
								{
									rect2Layout.setVisibility(View.GONE);
								}
							});
						}
						break;
					}
					case CTRL_FUND_PASSWORD1:
					{
						setVisibilityLater(queryFundPasswordEdit,View.GONE);
						setVisibilityLater(splt3View,View.GONE);
						fundPasswordHidden=true;
						if(bankPasswordHidden)
						{
							post(new Runnable()
							{
								
								@Override
								public void run()
								{
									rect2Layout.setVisibility(View.GONE);
								}
							});
						}
						break;
					}
					case 2105:
						if (tipsView != null)
						{
							setVisibilityLater(tipsView, View.GONE);
						}
						break;
					}//end  switch
				}//end if
				else
				{
					// Visible controls take their value from the second newline-separated segment
					// of their content; a missing segment, an empty one or the literal text "null"
					// leaves the view unchanged.
					String text=ctrlStruct.getCtrlContent(ctrlIds[i]);
					if(text!=null)
					{
						String[] splits = text.split("\n");
						if (splits.length > 1)
						{
							if(splits[1] != null && !"".equals(splits[1]) && !"null".equals(splits[1]))
							{
								final String value = splits[1];
								int ctrl=ctrlIds[i];
								switch(ctrl)
								{
								case CTRL_BANK_ROW:
								{
									if (!value.equals("") && value != null)
									{
										post(new Runnable()
										{
											@Override
											public void run()
											{
												bankRowView.setText("转账银行:" + value);
											}
										});
									}
									break;
								}

								case CTRL_TRANSFER_MONEY:
									if (value != null && !"".equals(value))
									{
										try
										{
											int start_ = value.indexOf('\n') + 1;
											int end_ = value.indexOf('\n', start_);
											final String v = value.substring(start_, end_);
											if (v != null && !"null".equals(v))
											{
												post(new Runnable()
												{
													@Override
													public void run()
													{
														bankPasswordEdit.setText(v);
													}
												});
											}
										} catch (Exception e)
										{
											// 解析失败时不更新
										}
									}
									break;
								case CTRL_AVAILABLE_MONEY:
									if(!"".equals(value)&&value!=null)
									{										
										// e.g. "1000.00" is shown as "可转资金：1000.00", while "-1"
										// hides the row.
										post(new Runnable(){
											@Override
											public void run()
											{
												// A negative amount hides the row. Non-numeric
												// text leaves the row as it was.
												try
												{
													if(Double.valueOf(value)>=0)
														availableMoneyView.setText("可转资金："+value);
													else
														availableMoneyView.setVisibility(View.GONE);
												} catch (NumberFormatException e)
												{
													// 解析失败时不更新
												}
											}
										});
									}
									break;
								case CTRL_CURRENCY:
									// e.g. value "1" selects 港币 and the row reads "币种:港币".
									if(value!=null&&!"".equals(value))
									{
										try
										{
											// The parsed index selects from CURRENCY_NAMES, which
											// holds only 0 to 2. An index outside that range
											// throws here, and the catch leaves the row as it was.
											final String currencyName = CURRENCY_NAMES[Integer.parseInt(value)];
											if(value!=null&&!"null".equals(value))
											{
												post(new Runnable()
												{
													
													@Override
													public void run()
													{
														bankCurrencyView.setText("币种:"+currencyName);
													}
												});
											}
										} catch (Exception e)
										{
											// 解析失败时不更新
										}
									
									}
									break;
								case 2105:
									// Trims the tip text and makes the tip view visible again,
									// which undoes a hide left by an earlier struct.
									if(!TextUtils.isEmpty(value) && tipsView != null){
										post(new Runnable(){
											@Override
											public void run()
											{
												tipsView.setText(value.trim());
												tipsView.setVisibility(View.VISIBLE);
											}
										});
									}
									break;
								default:
									break;
								}//end switch
							}
						}
					}//end text!=null
				}//end else
			}//end for
			
		}//if(data instanceof CtrlStruct)
	 
		else if(data instanceof ResultMessage)
		{
			// Result replies go through MessageHandler so that the dialog is built on the
			// handler's thread.
			ResultMessage resultMessage= (ResultMessage)data;
			Message msg=new Message();
			resultMessage.getCode();
			msg.what=MSG_DIALOG;
			msg.obj=resultMessage;
			handler.sendMessage(msg);
		}
	 
	}
	/**
	 * 在UI线程设置控件可见性
	 * */
	private void setVisibilityLater(final View view,final int visibilty)
	{
		// Changes are queued with post, so they run later on the UI thread in the order they were
		// posted.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				view.setVisibility(visibilty);
			}
		});
	}
	
	/**
	 * 响应对话框
	 * @param resultMessage 响应消息
	 */
	private void showResultDialog(ResultMessage resultMessage)
	{
		// A reply with neither caption nor content shows nothing.
		if(resultMessage==null)
		{
			return ;
		}
		String caption = resultMessage.getCaption();
		String xiaoxi = resultMessage.getContent();
		if (caption == null && xiaoxi == null)
		{
			return;
		}
		final int code = resultMessage.getCode();
		// Codes 3014 and 3015 ask for confirmation: OK sends an empty-body request with 1997 or
		// 1999 respectively, and Cancel only closes the dialog.
		if (code == 3014 || code == 3015)
		{
			String ok = getResources().getString(R.string.button_ok);
			String cancel = getResources().getString(R.string.button_cancel);
			final Dialog dialog = DialogFactory.createDoubleButtonDialog(getContext(),
					caption, xiaoxi, cancel, ok);
			Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(code == 3014)
					{
						MiddlewareProxy.request(TRADE_FUNCTION_ID, 1997, sessionId, "");
					}else if(code == 3015){
						MiddlewareProxy.request(TRADE_FUNCTION_ID, 1999, sessionId, "");
					}
					dialog.dismiss();
				}
			});
			Button cancelButton = (Button) dialog
					.findViewById(R.id.cancel_btn);
			cancelButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		} else
		{
			// Any other code shows a single-button notice, with a null caption or content turned
			// into an empty string.
			final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), 
					caption == null ? "" : caption.toString(), xiaoxi == null ? ""
							: xiaoxi.toString(), "确定");
			Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dialog != null)
					{
						// OK re-sends the mode's initial page request in two cases, mode 2 with
						// code 3012 or 3013 (1998) and mode 1 with code 3010 (1996), so the page
						// data is refreshed; other codes only close the dialog.
						if(transactionType == 2){
							if(code == 3012 || code == 3013){
								MiddlewareProxy.request(TRADE_FUNCTION_ID, 1998, sessionId, "");
							}
						}
					}
					if(transactionType == 1)
					{
						if(code == 3010)
						{
							MiddlewareProxy.request(TRADE_FUNCTION_ID,1996, sessionId,"");
						}
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	/**
	 * 关闭软键盘
	 */
	public void closeInputChanged()
	{
		// Acts on the focused view of the current activity taken from SessionController; with no
		// activity, no input service or no focused view it returns without doing anything.
		Activity topActivity = SessionController.getInstance().getUiManager().getCurrentActivity();
		InputMethodManager imm = topActivity == null ? null : (InputMethodManager) topActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || topActivity == null)
		{
			return;
		}

		View currentView = topActivity.getCurrentFocus();
		if (currentView == null)
		{
			return;
		}
		imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 初始化（获取调用此控件时传入的参数）
	 * @param context 上下文
	 * @param attrs 属性集合
	 */
	public void init(Context context, AttributeSet attrs)
	{
		// Attribute index 0 of the RzrqTransaction styleable gives the mode; when the attribute is
		// absent the mode defaults to 1.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
		transactionType = typedArray.getInt(0, 1);
		typedArray.recycle();
	}

	/**
	 * 显示提示对话框
	 * @param text 提示内容
	 */
	public void showMsgDialog(int type, String text)
	{
		// Used for validation prompts: the title comes from revise_notice and the single OK button
		// only dismisses the dialog; a null text is shown as empty.
		String ok = getResources().getString(R.string.button_ok);
		final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
				getResources().getString(R.string.revise_notice), text == null ? "" : text.toString(), ok);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
}
