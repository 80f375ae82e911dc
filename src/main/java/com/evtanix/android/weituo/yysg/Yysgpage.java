/*
 * A form view for a pre-acceptance (预受) or release (解除) trade, whose mode comes from a styled
 * attribute read at construction. Typing a six-character stock code sends a query request, and the
 * control reply fills in the stock name, the available quantity and the acquisition code, then
 * moves focus to the next field. The OK button checks the three inputs in order and sends a submit
 * request. A text reply then shows either a message dialog or a confirmation dialog, whose OK
 * sends a confirm request and clears the form. A custom keyboard serves all three edit fields, and
 * picking from the holdings list can fill the stock code.
 */
package com.evtanix.android.weituo.yysg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResultMessage;
import unnamed.StockItem;

/**
 * 预受页面&解除页面
 */
public class Yysgpage extends MRelativeLayout implements View.OnClickListener,WeiTuoChicangStockList.StockSelectListener{

	/**
	 * onFinishInflate picks one request id and one frame id by type: types 1 and 3 use the YYSG
	 * pair, types 2 and 4 use the JC pair.
	 */
	private static final int REQUEST_TYPE_YYSG = 22390;
	private static final int REQUEST_TYPE_YYSG_JC = 22391;
	private static final int FRAME_ID_YYSG = 3872;
	private static final int FRAME_ID_YYSG_JC = 3873;
	/**
	 * Function ids for the three request kinds: the query on a six-character code, the submit from
	 * the OK button, and the confirm from the dialog's OK.
	 */
	private static final String FUNCTION_ID_YYSG = "2026";
	private static final String FUNCTION_ID_YYSG_SUBMIT = "2027";
	private static final String FUNCTION_ID_YYSG_CONFIRM = "2028";
	
	/**
	 * @type 1、3:预受  2、4:解除
	 */
	private int type = 1;
	/**
	 * Set once in onFinishInflate and passed to every request0 call, for query, submit and confirm
	 * alike.
	 */
	private int requestId;
	
	/**
	 * Values that handleCtrlDataReply compares against key 2167 of a control reply.
	 */
	private final static String TYPE_ALL = "1";
	private final static String TYPE_PART = "0";
	
	/**
	 * Placeholder that reset writes into the available-quantity text.
	 */
	private final static String EMPTY_STRING = "--"; 

	private EditText volumeEdit;
	private EditText stockCodeEdit;
	private EditText sgCodeEdit;
	private TextView stockNameText;
	private TextView kyText;
	private Button okButton;
	private LinearLayout kyContent;

	/**
	 * One keyboard is shared by the stock code, code and volume fields; onRemove releases it and
	 * sets it to null.
	 */
	private HexinKeyboard keyboard;
	
	/**规定的单位*/
	private String danWei = "股";
	
	public Yysgpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * Reads attribute index 0 of YysgTransaction, defaulting to 1. The constructor calls this, so
	 * type is known before onFinishInflate branches on it.
	 */
	public void init(Context context,AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.YysgTransaction);
		type = a.getInt(0, 1); 
		a.recycle();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		// Any value other than 1 to 4 leaves requestId at 0 and FRAME_ID unchanged.
		switch (type) {
		case 1:
		case 3:
			requestId= REQUEST_TYPE_YYSG;
			FRAME_ID = FRAME_ID_YYSG;
			break;
		case 2:
		case 4:
			requestId =REQUEST_TYPE_YYSG_JC;
			FRAME_ID = FRAME_ID_YYSG_JC;
			break;
		default:
			break;
		}
		//设置你主题
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textHintColor= ThemeManager.getColor(getContext(), R.color.text_light_color);
		int eidtdrawabl= ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
		int color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		volumeEdit.setTextColor(textColor);
		volumeEdit.setHintTextColor(textHintColor);
		stockCodeEdit.setTextColor(textColor);
		stockCodeEdit.setHintTextColor(textHintColor);
		sgCodeEdit.setTextColor(textColor);
		sgCodeEdit.setHintTextColor(textHintColor);
		stockNameText.setTextColor(textColor);
		
		LinearLayout edit1 = (LinearLayout) findViewById(R.id.yysg_content_stock);
		LinearLayout edit2 = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
		LinearLayout edit3 = (LinearLayout) findViewById(R.id.yysg_volume_content);
		edit2.setBackgroundResource(eidtdrawabl);
		edit3.setBackgroundResource(eidtdrawabl);
		edit1.setBackgroundResource(eidtdrawabl);
		findViewById(R.id.vline).setBackgroundColor(color);
		findViewById(R.id.vline1).setBackgroundColor(color);
		findViewById(R.id.vline2).setBackgroundColor(color);
		findViewById(R.id.vline3).setBackgroundColor(color);
		
		((TextView)findViewById(R.id.yysg_stock_code_tv)).setTextColor(textColor);
		((TextView)findViewById(R.id.yysg_sg_code_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.yysg_volume_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.yysg_ky_tv_title)).setTextColor(textColor);
		kyText.setTextColor(textColor);
		//选择
		if (type == 1||type==3) {
			okButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.yellow_btn_bg));
		} else {
			okButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.blue_btn_bg));
		}
	}

	/**
	 * Must run first in onFinishInflate, because the theming code after it dereferences every
	 * field assigned here.
	 */
	private void findViews() {
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		kyContent = (LinearLayout) findViewById(R.id.yysg_content_ky);
		volumeEdit = (EditText) findViewById(R.id.yysg_volume_et);
		stockNameText = (TextView) findViewById(R.id.yysg_stock_name_tv);
		sgCodeEdit = (EditText) findViewById(R.id.yysg_sg_code_et);
		kyText = (TextView) findViewById(R.id.yysg_ky_tv);
		stockCodeEdit = (EditText) findViewById(R.id.yysg_stock_code_et);
		stockCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					return;
				}
				String stockCode = s.toString();
				// A query goes out only at exactly six characters. For types 3 and 4, key 2167
				// carries "2", otherwise "1", the same rule the submit uses.
				if (6 == stockCode.length()) {
					TradeRequestParams requestBuilder = TradeRequestBuilder.create(ParamEnum.Reqctrl,FUNCTION_ID_YYSG);
					requestBuilder.put(2102, stockCode);
					requestBuilder.put(2167, (type == 3||type==4)?"2":"1");
					request0(requestId, requestBuilder.toParamString());
				} else{
					// Any other non-empty length clears the derived fields but keeps the typed
					// code. For example, deleting a digit from "600000" leaves five characters and
					// calls reset(false). Empty text changes nothing.
					if(stockCode!=null && !"".equals(stockCode)){
						reset(false);
					}
				}
				
			}
		});
		keyboard = new HexinKeyboard(getContext());
		final HexinKeyboard.KeyboardEditField inputField0 = new HexinKeyboard.KeyboardEditField(stockCodeEdit, 0);
		keyboard.addField(inputField0);

		// The code field's keyboard mode depends on type (2 for types 3 and 4, else 0); the volume
		// field always uses mode 3.
		final HexinKeyboard.KeyboardEditField inputField1 = new HexinKeyboard.KeyboardEditField(sgCodeEdit, ((type == 3||type==4) ? 2 : 0));
		keyboard.addField(inputField1);

		final HexinKeyboard.KeyboardEditField inputField2 = new HexinKeyboard.KeyboardEditField(volumeEdit, 3);
		keyboard.addField(inputField2);
		
		keyboard.setClickCallback(new HexinKeyboard.ClickCallback() {
			@Override
			public void onImeAction(int requestType, View container) {
				Yysgpage.this.hideKeyboardIfShown(requestType,container);
			}
		});
		chicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
		chicangStockList.addItemClickStockSelectListner(this);
		chicangStockList.initTheme();
		chicangStockList.request();
		chicangStockList.setInTransaction(true);
	}

	/**
	 * Both arguments are ignored; the keyboard is hidden only when it is currently showing.
	 */
	private void hideKeyboardIfShown(int requestType, View container) {
		if(keyboard!=null && keyboard.isShowing()){
			keyboard.hide();
		}
	}
	private WeiTuoChicangStockList chicangStockList;
	/**
	 * With io false, the stock code stays as typed. With io true, the code is also cleared, focus
	 * dropped and the keyboard hidden; the emptied code reaches the watcher as an empty string,
	 * which triggers nothing.
	 */
	private void reset(boolean io) {
		stockNameText.setText("");
		sgCodeEdit.setText("");
		volumeEdit.setText("");
		kyText.setText(EMPTY_STRING);
		// Hides the available-quantity row until a reply with a quantity shows it again.
		if (kyContent.getVisibility() == View.VISIBLE) {
			kyContent.setVisibility(View.GONE);
		}
		if(io){
			stockCodeEdit.setText(null);
			clearFocus();
			keyboard.hide();
		}
	}

	@Override
	public void initRequest() {
		
	}

	@Override
	public void handleCtrlDataReply(CtrlStruct paramCtrlDataReply) {
		// A null reply is ignored.
		if(paramCtrlDataReply!=null){
			//控制数据
			String canOperat = paramCtrlDataReply.getValue(2167);
			if (canOperat != null) {
				if (!TYPE_ALL.equals(canOperat) && TYPE_PART.equals(canOperat)) {
				}
			}
			String result = paramCtrlDataReply.getValue(2102);
			if (result != null) {
			}
			//显示股票名字
			String stockname = paramCtrlDataReply.getValue(2103);
			if(stockname != null && stockNameText!=null){
				stockNameText.setText(stockname);
			}
			//显示可预受数量
			String kyNumber = paramCtrlDataReply.getValue(36614);
			// The unit is appended, so "1000" shows as "1000股". The row is made visible for every
			// type except 3, where it stays hidden.
			if(kyNumber != null && kyText!=null){
				kyText.setText((kyNumber+danWei));
				if(kyContent.getVisibility() == View.GONE && type!=3){
					kyContent.setVisibility(View.VISIBLE);
				}
			}
			//	收购编码
			String sgCode = paramCtrlDataReply.getValue(36616);
			// Focus goes to the code field when the returned code is empty or absent, otherwise
			// straight to the volume field.
			if(sgCode !=null){
				if(sgCodeEdit!=null){
					sgCodeEdit.setText(sgCode);
				}
				if("".equals(sgCodeEdit.getText().toString())){
					sgCodeEdit.requestFocus();
				}else{
					volumeEdit.requestFocus();
				}
			}else{
				sgCodeEdit.requestFocus();
			}
		}
	}

	@Override
	public boolean handleTextDataReply(ResultMessage paramTextDataReply) {
		// 3004 shows a dialog whose OK also re-requests the holdings list, 3016 opens the
		// confirmation dialog, and any other code shows a plain message. Returns true in every
		// case.
		int errorCode = paramTextDataReply.getCode();
		switch (errorCode) {
		case 3004:
			showMsgDialog(0,paramTextDataReply.getMessage(),true);
			break;
		case 3016:
			showConfirmDialog(paramTextDataReply);
			break;
		default:
			showMsgDialog(0,paramTextDataReply.getMessage(),false);
			break;
		}
		return true;
	}
	
	/**
	 * FuntionID=2028
	 */
	private void showConfirmDialog(ResultMessage paramTextDataReply) {
		// No dialog appears unless both caption and message are non-null.
		if(paramTextDataReply!=null){
			String title = paramTextDataReply.getCaption();
			String content = paramTextDataReply.getMessage();
			if(title!=null && content !=null){
				String okbutton = getResources().getString(R.string.button_ok);
				String cancelbutton = getResources().getString(R.string.button_cancel);
				final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, cancelbutton, okbutton);
				Button btnok = (Button) dialog.findViewById(R.id.ok_btn);
				btnok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm request carries only its function id, no fields, and the
						// whole form is then cleared.
						TradeRequestParams requestBuilder = TradeRequestBuilder.create(ParamEnum.Reqctrl, FUNCTION_ID_YYSG_CONFIRM);
						request0(requestId, requestBuilder.toParamString());
						reset(true);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button btncancell = (Button) dialog.findViewById(R.id.cancel_btn);
				btncancell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog!=null){
							dialog.dismiss();
						}
						// With fewer than six characters, only a toast is shown. Otherwise the
						// form is cleared and the same code written back; the watcher sees six
						// characters and re-sends the query, reloading the name and quantity.
						int length = stockCodeEdit.getText().toString().length();
						if(length<6){
							ConfirmDialogUtil.showToast(getContext(), getResources().getString(R.string.stock_not_exist));
						}else{
							String code = stockCodeEdit.getText().toString();
							reset(true);
							stockCodeEdit.setText(code);
						}
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 显示提示信息  对话框
	 * @param flag 是否刷新股票池
	 */
	public void showMsgDialog(int title , String content,final boolean flag){
		String str = getResources().getString(R.string.revise_notice);
		// A null message is shown as empty text.
		if(content ==null){
			content = "";
		}
		final Dialog dialog = DialogFactory.createDialog(getContext(), str, content.toString(), "确定");
		Button btnok = (Button) dialog.findViewById(R.id.ok_btn);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Set by the 3004 path so that closing the dialog refreshes the holdings list.
				if(flag){
					chicangStockList.request();
				}
			}
		});
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			// Fields are checked in order: stock code, code, volume. The first empty one gets a
			// type-specific toast and focus, and nothing is sent.
			clearFocus();
			String stockCode = stockCodeEdit.getText().toString();
			if (stockCode == null || "".equals(stockCode)) {
				if(type == 1 || type ==2){
					String str ="请输入证券代码!";
					ConfirmDialogUtil.showToast(getContext(), str);
					stockCodeEdit.requestFocus();
				}else{
					String str = "请输入要约代码";
					ConfirmDialogUtil.showToast(getContext(), str);
					stockCodeEdit.requestFocus();
				}
				return;
			}
			String sgCode = sgCodeEdit.getText().toString();
			if (sgCode == null || "".equals(sgCode)) {
				String str ="";
				// For types 3 and 4 this field holds a declared price; for the others it holds the
				// acquirer code.
				if (type == 3 ||type==4) {
					str = "请输入申报价格!";
				} else {
					str = "请输入收购人代码!";
				} 
				ConfirmDialogUtil.showToast(getContext(), str);
				sgCodeEdit.requestFocus();
				return;
			}
			String volume = volumeEdit.getText().toString();
			if (volume == null || "".equals(volume)) {
				String str = "";
				if (type == 1 || type == 3) {
					str = "请输入预受数量!";
				} else {
					str = "请输入解除数量!";
				}
				ConfirmDialogUtil.showToast(getContext(), str);
				volumeEdit.requestFocus();
				return;
			}else{
				//判断数量是否是整数 且大于0
				try {
					// A value that does not parse as an int, such as one too large or with a
					// decimal point, is refused with the same tip as a quantity of 0.
					int valume = Integer.parseInt(volume);
					// Zero and negatives such as "0" or "-5" are refused with a toast, and focus
					// returns to the volume field.
					if(valume<=0){
						String str = "";
						if (type == 1 || type==3) {
							str = "预受数量需为大于0的整数!";
						} else {
							str = "解除数量需为大于0的整数!";
						}
						ConfirmDialogUtil.showToast(getContext(), str);
						volumeEdit.requestFocus();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ConfirmDialogUtil.showToast(getContext(), (type == 1 || type==3) ? "预受数量需为大于0的整数!" : "解除数量需为大于0的整数!");
					volumeEdit.requestFocus();
					return;
				}
			}
			
			// The volume is sent as the typed text, not the parsed int, together with the stock
			// code, the code field and the same 2167 flag as the query.
			keyboard.hide();

			TradeRequestParams requestBuilder = TradeRequestBuilder.create(ParamEnum.Reqctrl,FUNCTION_ID_YYSG_SUBMIT);
			requestBuilder.put(2102, stockCode);
			requestBuilder.put(36615, volume);
			requestBuilder.put(36616, sgCode);
			requestBuilder.put(2167, (type == 3||type==4)?"2":"1");
			request0(requestId, requestBuilder.toParamString());
		}

	}
	@Override
	public void onBackground() {
		// Clears focus and passes the background event on to the keyboard.
		this.clearFocus();
		keyboard.onBackground();
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		// Releases the keyboard before dropping the reference.
		keyboard.release();
		keyboard= null;
	}
	@Override
	public void notifySelectStock(StockItem stockInfo) {
		// Only types 1 and 2 accept a holdings pick. Setting the text fires the watcher, so a
		// six-character code is queried at once.
		if(type ==1 || type ==2){
			stockCodeEdit.setText(stockInfo.code);
		}
	}
}
