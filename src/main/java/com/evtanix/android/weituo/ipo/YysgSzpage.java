/*
 * Drives a form for entering a security code, a subscriber code and a volume, and submits them as
 * a subscribe or unsubscribe order depending on a mode read from XML attributes. The mode picks
 * the request code and frame id once, after inflation. Typing a full six-character code queries
 * the server for the name and available amount. Replies arrive in ResponseReceiver and are passed
 * to a main-looper Handler, which either fills the form or shows a notice or confirm dialog. Two
 * tabs switch between a list table and a holdings list, and picking an entry from either one fills
 * in the code fields.
 */
package com.evtanix.android.weituo.ipo;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.CtrlStruct;
import unnamed.ConfirmDialogUtil;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockItem;

public class YysgSzpage extends WeiTuoColumnDragableTable 
	implements OnClickListener,WeiTuoChicangStockList.StockSelectListener
{
	
	/**
	 * Handler message kinds: MSG_NOTICE2 carries a ResultMessage for dialogs and MSG_DATA carries
	 * a CtrlStruct for the form fields.
	 */
	private static final int MSG_NOTICE2 = 11;
	private static final int MSG_DATA=12;
	
	/**
	 * Frame and request id pairs, one pair for subscribe modes and one for unsubscribe modes,
	 * chosen by updateModeCodes.
	 */
	private static final int FRAME_SUBSCRIBE = 3872;
	private static final int FRAME_UNSUBSCRIBE = 3873;
	private static final int REQUEST_SUBSCRIBE = 22390;
	private static final int REQUEST_UNSUBSCRIBE = 22391;
	/**
	 * Function codes given to TradeRequestBuilder.createParams: the query is sent from the code
	 * watcher and requestYysgrList, submit from the OK button, and cancel from the confirm dialog.
	 */
	private static final String FUNC_QUERY_LIST = "2026";
	private static final String  FUNC_SUBMIT= "2027";
	private static final String  FUNC_CANCEL="2028";
	private static final String FLAG_TRUE="1";
	private static final String FLAG_FALSE="0";
	private static final String PLACEHOLDER="--";
	
	/**
	 * Mode values come from styled attribute index 0. Modes 1 and 3 count as subscribe and 2 and 4
	 * as unsubscribe; modes 3 and 4 also change the keyboard type of the subscriber code field.
	 */
	private static final int MODE_SH_SUBSCRIBE = 1;
	
	private static final int MODE_SH_UNSUBSCRIBE = 2;
	
	private static final int MODE_SZ_SUBSCRIBE = 3;
	
	private static final int MODE_SZ_UNSUBSCRIBE = 4;
	
	/**
	 * 标示其他类型的详情
	 */
	private static final String FLAG_OTHER = "2";
	
	/**
	 * 标示本交易类型的详情
	 */
	private static final String FLAG_BY_CODE = "1";
	
	/**
	 * Set to null in onRemove; onKeypad is the only caller here that checks for null first.
	 */
	private HexinKeyboard  keyboard;
	
	private LinearLayout kyContent;
	
	/**
	 * 预受放弃方式
	 */
	private int mode;
	
	/**
	 * 预受申购列表
	 */
	private RelativeLayout yysgrListLayout;
	
	private RelativeLayout stockListLayout;
	
	/**
	 * 证券代码的输入
	 */
	private EditText stockCodeEdit;
	
	/**
	 * 预受申购代码的输入
	 */
	private EditText subscriberCodeEdit;
	/**
	 * 预受申购可输入数量的编辑框
	 */
	private EditText volumeEdit;
	
	/**
	 * 预受申购证券名称
	 */
	private TextView stockNameView;
	
	/**
	 * 预受申购可申购的股份数
	 */
	private TextView availableView;
	
	private Button okButton;
	
	/**
	 * Stays 0 until updateModeCodes runs from onFinishInflate, so any request sent earlier would
	 * carry 0.
	 */
	private int requestCode;
	
	private WeiTuoChicangStockList chicangList;
	
	/**
	 * Starts at 3640 and is replaced by updateModeCodes; both sendRequest and requestYysgrList
	 * read it when they send.
	 */
	public int FRAME_ID = 3640;
	
	/**
	 * Suffix appended to the available amount shown in availableView.
	 */
	private String unit = "\u80A1";

	/**
	 * Created in init and removed from ReceiverInstanceRegistry in onRemove.
	 */
	private ResponseReceiver requester;
	private RelativeLayout leftTab;// 预受申购
	private RelativeLayout rightTab;//持仓
	private TextView chicangTab;
	private TextView yysgrTab;
	private View leftLine;
	private View rightLine;

	/**
	 * When the attribute is absent, the mode falls back to MODE_SH_SUBSCRIBE.
	 */
	public YysgSzpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,  R.styleable.YysgTransaction);
		mode = typedArray.getInt(0, MODE_SH_SUBSCRIBE);
		typedArray.recycle();
	}

	/**
	 * True for modes 1 and 3. It decides the request and frame codes, the OK button background and
	 * the wording of volume tips.
	 */
	private boolean isSubscribeMode(){
		return mode == MODE_SZ_SUBSCRIBE || mode == MODE_SH_SUBSCRIBE;
	}


	/**
	 * Bound to the main looper, so receive() can be called on any thread while view updates still
	 * run on the UI thread. A message whose what or obj type does not match is ignored.
	 */
	public Handler messageHandler12=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case MSG_NOTICE2:
				if(msg.obj instanceof ResultMessage){
					handleNotice((ResultMessage)msg.obj);
				}
				break;
			case MSG_DATA:
				if(msg.obj instanceof CtrlStruct){
					updateFields((CtrlStruct)msg.obj);
				}
				break;
			}
		};
	};
	
	public class ResponseReceiver implements ServerDataClient  {
		/**
		 * Returns -1 when the registry throws QueueFullException; the exception is only printed,
		 * and sendRequest still sends with -1.
		 */
		public int nextQueueId(){
			int qid = -1;
			try {
				qid =  ReceiverInstanceRegistry.obtainQueueId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return qid;
		}
	      public void sendRequest(int requestCode,String body) {
	    	  // Takes a new queue id for every call and reads FRAME_ID at the moment of sending.
	    	  MiddlewareProxy.request(FRAME_ID, requestCode, nextQueueId(), body);
	    }
	      
	    @Override
	    public void receive(ResponseData data){
    		if(data instanceof ResultMessage){
    			Message msg = new Message();
				msg.what = MSG_NOTICE2;
				msg.obj = data;
				messageHandler12.sendMessage(msg);
			}else if(data instanceof CtrlStruct){
				CtrlStruct ctrlStruct = (CtrlStruct)data;
				Message msg = new Message();
				msg.what = MSG_DATA;
				msg.obj = ctrlStruct;
				messageHandler12.sendMessage(msg);
			}
    	}
	   @Override
	   public void request(){}
	}
	
    /**
     * Resets the derived fields and shows "--" for the available amount. With true it also empties
     * the code field, which fires the code TextWatcher with empty text and so calls request().
     * With false the code field is left alone, so the watcher can call this without recursing.
     */
    private void resetForm(boolean cleanCodeInput) {
		stockNameView.setText("");
		volumeEdit.setText("");
		subscriberCodeEdit.setText("");
		availableView.setText(PLACEHOLDER);
		if(cleanCodeInput){
			stockCodeEdit.setText(null);
			clearFocus();
			keyboard.hideKeyboard();
		}
    }
    
    /**
     * Returns without showing anything if the notice, its caption or its content is null.
     */
    private void showConfirmDialog(ResultMessage notice) {
    	if(notice == null){
    		return;
    	}
    	String caption = notice.getCaption();
    	String content = notice.getContent();
    	if(caption == null || content == null){
    		return;
    	}
    	String ok = getResources().getString(R.string.button_ok);
    	String cancel = getResources().getString(R.string.button_cancel);
    	final Dialog dialog = DialogFactory.createConfirmDialog(
    			getContext(), caption, content,cancel,ok);
    	// The local okButton hides the field of the same name; the field stays bound to the form's
    	// submit button.
    	Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
    	okButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View paramView) {
    			//点击“放弃”按钮
				TradeRequestParams params = TradeRequestBuilder.createParams(ParamEnum.Reqctrl, FUNC_CANCEL);
				requester.sendRequest(requestCode, params.toRequestText());
    			resetForm(true);
    			if (dialog != null) {
    				dialog.dismiss();
				}
    		}
    	});
    	okButton = (Button) dialog.findViewById(R.id.cancel_btn);
    	okButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View paramView) {
    			if (dialog != null) {
    				dialog.dismiss();
				}
        		}
    	});
    	dialog.show();
    }
    
    /**
     * Both arguments are ignored: any IME action from a registered field just hides the keyboard
     * if it is showing.
     */
    private void onKeypad(int type, View editField) {
		if(keyboard != null && keyboard.isKeyboardShowing()){
			keyboard.hideKeyboard();
		}
    }

    /**
     * Id 3004 opens a notice whose dismissal refreshes the holdings list, id 3016 asks for
     * confirmation before cancelling, and any other id opens a plain notice.
     */
    private void handleNotice(ResultMessage message) {
    	int  id = message.getId();
    	switch (id) {
			case 3004:
				showMsgDialog(0, message.getContent(),true);
				break;
			case 3016:
				showConfirmDialog(message);
				break;
			default:
				showMsgDialog(0, message.getContent(),false);
				break;
			}
	
    }
    
    /**
     * Name and available amount are written only when both the value and the view are non-null, so
     * a reply without them keeps the values shown before. For example, "500" is shown as "500"
     * followed by the unit.
     */
    private void updateFields(CtrlStruct ctrlStruct){
    	if(ctrlStruct == null){
    		return;
    	}
    	// Both branches below are empty, so this flag currently has no effect on the form.
    	String result = ctrlStruct.getCtrlValue(2167);	// 是否有记录的标志 
    	if(result != null){
    		if(FLAG_TRUE.equals(result)){
        		// 有记录
    		}else if(FLAG_FALSE.equals(result)){
        		// 无记录 
    		}
    	}
    	String code = ctrlStruct.getCtrlValue(2102);
    	String name = ctrlStruct.getCtrlValue(2103);
    	if(name != null && stockNameView != null){
    		stockNameView.setText(name);
    	}
    	String available = ctrlStruct.getCtrlValue(36614);
    	if(available != null && availableView != null){
    		availableView.setText(available + unit);
    	}
    }
    
    /**
     * Subscribe modes get 22390/3872 and unsubscribe modes get 22391/3873.
     */
    private void updateModeCodes(){
		if(isSubscribeMode()){
			requestCode = REQUEST_SUBSCRIBE;
			FRAME_ID = FRAME_SUBSCRIBE;
		}else{
			requestCode = REQUEST_UNSUBSCRIBE;
			FRAME_ID = FRAME_UNSUBSCRIBE;
		}
	}
    
    /**
     * Must run after inflation, because it looks up child views; it wires the click listeners,
     * code watcher, keyboard fields and holdings list.
     */
    private void init(){
    	requester = new ResponseReceiver();
    	yysgrListLayout = (RelativeLayout) findViewById(R.id.rl_yysgrlist);
    	stockListLayout = (RelativeLayout) findViewById(R.id.stock_list);
    	okButton = (Button) findViewById(R.id.btn_ok);
    	okButton.setOnClickListener(this);
		kyContent = (LinearLayout) findViewById(R.id.yysg_content_ky);
		volumeEdit = (EditText) findViewById(R.id.yysg_volume_et);
		stockNameView = (TextView) findViewById(R.id.yysg_stock_name_tv);
		subscriberCodeEdit = (EditText) findViewById(R.id.yysg_sg_code_et);
		availableView = (TextView) findViewById(R.id.yysg_ky_tv);
		stockCodeEdit = (EditText) findViewById(R.id.yysg_stock_code_et);
		leftTab = (RelativeLayout) findViewById(R.id.rl_left);
		rightTab = (RelativeLayout) findViewById(R.id.rl_right);
		yysgrTab = (TextView) findViewById(R.id.tv_yysgr);
		chicangTab = (TextView) findViewById(R.id.tv_cicang);
		leftLine = findViewById(R.id.bottom_line_left);
		rightLine = findViewById(R.id.bottom_line_right);
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		stockCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null){
					String text=s.toString();
					// Exactly six characters sends two queries: one through requester with the
					// mode's request code, and one through requestYysgrList. For example, "12345"
					// clears the derived fields, and "123456" sends both queries. An empty field
					// refreshes the list with an empty code instead.
					if(text.length()==6){
						//获得预受申购名称和预受申购股份数，需证券代码长度达到6位
						   TradeRequestParams params=TradeRequestBuilder.createParams(ParamEnum.Reqctrl, FUNC_QUERY_LIST);
						   params.put(2102,text);
						   params.put(2167,FLAG_BY_CODE);
						   requester.sendRequest(requestCode,params.toRequestText());
						requestYysgrList(text,FLAG_BY_CODE);
					}else{
						if(text!=null&&!"".equals(text)){
							  resetForm(false);
						  }else{
							request();
					  }
				  }
				}
			}
		});
		keyboard = new HexinKeyboard(getContext());
		// Keyboard types: 0 for the code field, 0 or 2 for the subscriber code field depending on
		// mode, and 3 for volume.
		int type = 0;
		HexinKeyboard.KeyboardEditField keyboardEditField = new HexinKeyboard.KeyboardEditField(stockCodeEdit, type);
		keyboard.registerEditField(keyboardEditField);
		int type2 = 0;
		if (mode == MODE_SZ_SUBSCRIBE || mode == MODE_SZ_UNSUBSCRIBE) {// 深圳预受||深圳解除
			type2 = 2;
		}
		HexinKeyboard.KeyboardEditField keyboardEditField2 = new HexinKeyboard.KeyboardEditField(subscriberCodeEdit, type2);
		keyboard.registerEditField(keyboardEditField2);
		HexinKeyboard.KeyboardEditField keyboardEditField3 = new HexinKeyboard.KeyboardEditField(volumeEdit, 3);
		keyboard.registerEditField(keyboardEditField3);
		keyboard.setKeyboardListener(new HexinKeyboard.KeyboardListener() {
			@Override
			public void onImeAction(int type,View editField) {
				onKeypad(type,editField);
			}
		});
		// Selections in the holdings list come back through notifySelectStock.
		chicangList = (WeiTuoChicangStockList)findViewById(R.id.chicang_stock_list);
		chicangList.addItemClickStockSelectListner(this);
		chicangList.initTheme();
		chicangList.setInTransaction(true);
		
    }
	@Override
	public void initTheme() {
		super.initTheme();
		Context context = getContext();
		int color = ThemeManager.getColor(context, R.color.text_dark_color);
		int otherColor = ThemeManager.getColor(context, R.color.text_light_color);
		int contentbg = ThemeManager.getDrawableRes(context, R.drawable.weituo_firstpage_menu_bg_color);
		int verticalLineColor = ThemeManager.getColor(context, R.color.list_divide_color);
		volumeEdit.setTextColor(color);
		volumeEdit.setHintTextColor(otherColor);
		stockCodeEdit.setTextColor(color);
		stockCodeEdit.setHintTextColor(otherColor);
		subscriberCodeEdit.setTextColor(color);
		subscriberCodeEdit.setHintTextColor(otherColor);
		stockNameView.setTextColor(color);

		LinearLayout stockNameLayout = (LinearLayout) findViewById(R.id.yysg_content_stock);
		LinearLayout codeLayout = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
		LinearLayout volumeLayout = (LinearLayout) findViewById(R.id.yysg_volume_content);
		codeLayout.setBackgroundResource(contentbg);
		volumeLayout.setBackgroundResource(contentbg);
		stockNameLayout.setBackgroundResource(contentbg);

		View vline = findViewById(R.id.vline);
		View vline1 = findViewById(R.id.vline1);
		View vline2 = findViewById(R.id.vline2);
		View vline3 = findViewById(R.id.vline3);
	
		vline.setBackgroundColor(verticalLineColor);
		vline1.setBackgroundColor(verticalLineColor);
		vline2.setBackgroundColor(verticalLineColor);
		vline3.setBackgroundColor(verticalLineColor);

		TextView stockCodeTitle = (TextView) findViewById(R.id.yysg_stock_code_tv);
		TextView stockCodeTitle2 = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
		TextView volumeTitle = (TextView) findViewById(R.id.yysg_volume_tv_title);
		stockCodeTitle.setTextColor(color);
		stockCodeTitle2.setTextColor(color);
		volumeTitle.setTextColor(color);
		TextView kykeTV = (TextView) findViewById(R.id.yysg_ky_tv_title);
		kykeTV.setTextColor(color);
		availableView.setTextColor(color);
		if (isSubscribeMode()) {
			okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
		}else {
			okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_btn_bg));
		}
	}
	
	@Override
	public void notifySelectStock(StockItem stock) {
		subscriberCodeEdit.setText("");
		stockCodeEdit.setText(stock.code);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		clearFocus();
		keyboard.onPageBackground();
		resetForm(true);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.btn_ok:
				clearFocus();
				String code=stockCodeEdit.getText().toString();
				if(code==null||"".equals(code)){
					ConfirmDialogUtil.showMessage(getContext(), "请输入证券代码!");
					stockCodeEdit.requestFocus();
					return;
				}
				String  gudongdaima=subscriberCodeEdit.getText().toString();
				if(gudongdaima==null||"".equals(gudongdaima)){
					ConfirmDialogUtil.showMessage(getContext(), "请输入收购人代码!");
					subscriberCodeEdit.requestFocus();
					return;
				}
				String volume=volumeEdit.getText().toString();
				if(volume==null||"".equals(volume)){
					String tip = isSubscribeMode() ? "请输入预受数量!" : "请输入解除数量!";
					ConfirmDialogUtil.showMessage(getContext(), tip);
					volumeEdit.requestFocus();
					return;
				}
				try {
					// A non-numeric or over-range volume, or a parsed value of 0 or less, stops
					// the order.
					int intValue = Integer.parseInt(volume);
					if (intValue<=0) {
						String tip2 = isSubscribeMode() ? "预受数量需为大于0的整数!" : "解除数量需为大于0的整数!";
						ConfirmDialogUtil.showMessage(getContext(), tip2);
						volumeEdit.requestFocus();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					String tip3 = isSubscribeMode() ? "预受数量需为大于0的整数!" : "解除数量需为大于0的整数!";
					ConfirmDialogUtil.showMessage(getContext(), tip3);
					volumeEdit.requestFocus();
					return;
				}
				keyboard.hideKeyboard();
				// The volume is sent as typed, not as the parsed int: "0100" passes as 100 but is
				// sent as "0100".
				TradeRequestParams params=TradeRequestBuilder.createParams(ParamEnum.Reqctrl, FUNC_SUBMIT);
				params.put(2102,code);
				params.put(36615,volume);
				params.put(36616,gudongdaima);
				params.put(2167,FLAG_BY_CODE);
				requester.sendRequest(requestCode,params.toRequestText());
				break;
			
			case R.id.rl_left:
				onSelectedChange(0);
				break;
			case R.id.rl_right:
				onSelectedChange(1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		updateModeCodes();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		chicangList.requestByRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if(model == null){
			return;
		}
		if(index < model.startIndex || index >= model.startIndex+model.rowCount){
			return;
		}
		int tablePadding = model.getStartRow();
		if(tablePadding>0){
			index -= tablePadding;
		}
		String code = model.getValueById(index, 2102);
		String ghdm = model.getValueById(index, 2194);
		stockCodeEdit.setText(code);
		subscriberCodeEdit.setText(ghdm);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		keyboard.onPageRemove();
		keyboard = null;
		ReceiverInstanceRegistry.removeReceiver(requester);
	}

	/**
	 * 切换布局
	 */
	public void onSelectedChange(int index) {

		if (index == 0) {
			yysgrListLayout.setVisibility(View.VISIBLE);
			stockListLayout.setVisibility(View.GONE);
			yysgrTab.setTextColor(getResources().getColor(R.color.red));
			leftLine.setVisibility(View.VISIBLE);
			chicangTab.setTextColor(getResources().getColor(R.color.dark_textcolor));
			rightLine.setVisibility(View.INVISIBLE);

		} else if(index == 1){
			yysgrListLayout.setVisibility(View.GONE);
			stockListLayout.setVisibility(View.VISIBLE);
			yysgrTab.setTextColor(getResources().getColor(R.color.dark_textcolor));
			leftLine.setVisibility(View.INVISIBLE);
			chicangTab.setTextColor(getResources().getColor(R.color.red));
			rightLine.setVisibility(View.VISIBLE);
		}
		if(keyboard.isKeyboardShowing()){
			keyboard.hideKeyboard();
		}
	}

	@Override
	public void request(){
		String editCode = stockCodeEdit != null 
				? stockCodeEdit.getText().toString() : "";
		requestYysgrList(editCode, FLAG_BY_CODE);
	}

	/**
	 * Sent with request id 22392 under the page's own getInstanceId(), not through requester, so
	 * the reply does not pass through ResponseReceiver.
	 */
	public void requestYysgrList(String code, String ckflag) {
		TradeRequestParams params = new TradeRequestParams("reqctrl","2026");
		params.put(2102, code);
		params.put(2167,ckflag);
		MiddlewareProxy.request(FRAME_ID, 22392, getInstanceId(), params.toRequestText());
	}

	/**
	 * A null msg is shown as empty text. When isSucess is true, dismissing the dialog refreshes
	 * the holdings list.
	 */
	public void showMsgDialog(int type, String msg, final boolean isSucess) {
		String caption = getResources().getString(R.string.revise_notice);
		if (msg == null) {
			msg = "";
		}
		String btn = "确定";
		final Dialog dialog = DialogFactory.createNoticeDialog(getContext(), caption,
				msg.toString(), btn);
		((Button) dialog.findViewById(R.id.ok_btn))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						dialog.dismiss();
						if(isSucess){
							chicangList.requestByRefresh();
						}
					}
				});
		dialog.show();
	}
}
