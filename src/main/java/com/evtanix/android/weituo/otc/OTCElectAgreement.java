/*
 * Shows whether the customer has signed the electronic agreement and lets them sign or cancel.
 * request() queries the status (function 3649, request 22257). Replies reach receive, which hands
 * them to ReplyHandler, so dialogs and text changes run on the handler's thread. A control reply
 * sets status and the button and tip texts, and the button sends sign request 22259. Text reply
 * 3016 asks for confirmation and then re-sends the sign request with the current status. Text
 * reply 3059 shows a notice whose dismissal queries the status again.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 类描述：电子协议
 * @ClassName OTCElectAgreement
 *
 */
public class OTCElectAgreement extends LinearLayout implements BaseComponentContainer, PageComponent,ServerDataClient,View.OnClickListener{
	
	
	/**
	 * Created in bindViews with the no-argument Handler constructor, so it handles messages on the
	 * looper of the thread that inflates the view.
	 */
	private ReplyHandler handler;
	private static final String logTag = "OTCElectAgreement";
	
	public static final int HANDLE_CTRL_DATA = 2;//协议状态查询
	public static final int HANDLE_TEXT_DATA = 3;
	public static final int HANDLER_LOGIN_FIRST=4;//未登陆状态 提示

	private static final int electFunctionId = 3649;
	private final int queryRequestId = 22257;
	private final int signRequestId = 22259;
	/**
	 * Value sent with the sign request when actionButton is pressed.
	 */
	private final static int defaultCtrlValue = 2;//默认传给服务器的值
	/**
	 * Single-control request body for control id 36676; getRequestText appends the value.
	 */
	private final static String requestTemplate = "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
	/**
	 * 1 selects the signed texts and any other value the unsigned ones; each constructor starts it
	 * at 0.
	 */
	private int status;//签约状态
	private TextView statusText;
	private Button actionButton;//签署/取消 文字变化


	public OTCElectAgreement(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		status = 0;
	}

	public OTCElectAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
		status = 0;
	}

	public OTCElectAgreement(Context context) {
		super(context);
		status = 0;
	}

	/**
	 * @param structure 
	 * @param myClass
	 */
	public static void onCtrlData(OTCElectAgreement myClass, CtrlStruct structure) {
		myClass.applyStatus(structure);
	}

	public static boolean handleTextData(OTCElectAgreement myClass, ResultMessage msg){
		return myClass.handleTextReply(msg);
	}
	/**
	 * @param myClass
	 */
	public static int getStatus(OTCElectAgreement myClass) {
		return myClass.status;
	}



	private void applyStatus(CtrlStruct structure){
		if (structure==null) {
			return;
		}
		// Status comes from control id 1111; a non-numeric value leaves the previous status
		// unchanged.
		String str_status = structure.getCtrlValue(1111).trim();
		try {
			status = Integer.parseInt(str_status);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Both views stay invisible from bindViews until the first status reply.
		actionButton.setText(status==1?getResources().getString(R.string.otc_electagree_status1):getResources().getString(R.string.otc_electagree_status0));
		statusText.setText(status==1?getResources().getString(R.string.otc_electagree_tip1):getResources().getString(R.string.otc_electagree_tip0));
		actionButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);

	}

	private boolean handleTextReply(ResultMessage msg){
		if (msg==null) {
			return false;
		}
		int reqId = msg.getId();
		String title = msg.getCaption();
		String content = msg.getContent();

		// Only 3016 and 3059 are consumed here; returning false sends the reply to the generic
		// dialog in ReplyHandler.
		if (reqId==3016||reqId==3059) {
			showNoticeDialog(title, content, reqId);    
			return true;
		}
		return false;
	}

	/**
	 * 获取ID
	 */
	public int getInstanceId(){
		// Obtains a fresh id on every call, or -1 when the registry queue is full.
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * 请求字符串
	 * @param value
	 * @return
	 */
	public String getRequestText(int value){
		// For example, value 2 gives "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=2".
		return requestTemplate+value;
	}

	/**
	 * 请求签约协议状态  
	 * 
	 */
	@Override
	public void request(){
		int instanceId = getInstanceId();
		// The status query sends a null body.
		MiddlewareProxy.request(electFunctionId, queryRequestId, instanceId, null);
    }



	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * 从布局文件里获得组件
	 */
	private void bindViews(){
		statusText = (TextView)findViewById(R.id.status_tv);
		actionButton = (Button)findViewById(R.id.qs_btn);
		statusText.setVisibility(View.INVISIBLE);
		actionButton.setVisibility(View.INVISIBLE);
		actionButton.setOnClickListener(this);
		// The handler is created here, so receive must not be called before onFinishInflate.
		handler = new ReplyHandler();
	}

	/**
	 * 应用主题
	 */
	private void applyTheme(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		actionButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg2));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		statusText.setTextColor(textColor);
	}

	/**
	 * 内部类
	 *
	 */
	public class ReplyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Each case runs on the handler's thread, so view and dialog work happens here rather
			// than in receive.
			switch (msg.what) {
			case HANDLE_CTRL_DATA:
				Object obj = msg.obj;
				if (obj instanceof CtrlStruct) {
					CtrlStruct structure = (CtrlStruct) obj;
					onCtrlData(OTCElectAgreement.this, structure);
				}
				break;
			case HANDLE_TEXT_DATA:
				obj = msg.obj;
				if (obj instanceof ResultMessage) {
					ResultMessage textReply = (ResultMessage) obj;
					if (!handleTextData(OTCElectAgreement.this, textReply)) {
						String title=null;
						// Unconsumed text replies get a fallback title when the caption is empty,
						// plus a single OK button.
						if (TextUtils.isEmpty(textReply.getCaption())) {
							title = getContext().getResources().getString(R.string.revise_notice);
						}else {
							title = textReply.getCaption();
						}
						String content = textReply.getContent();
						String comfirmStr = getContext().getResources().getString(R.string.ok_str);
						ConfirmDialogUtil.showDialog(getContext(), title, content, comfirmStr,null);
					}
				}
				break;
			case HANDLER_LOGIN_FIRST:
				String detail = getContext().getResources().getString(R.string.login_first);
				ToastUtil.makeText(getContext(), detail, 4000, 1).show();
				break;
			}
		}
	}
	
	/**
	 * 显示提示对话框
	 * @param title 标题
	 * @param content 内容
	 * @param type 对话框类型
	 */
	private void showNoticeDialog(String title, String content,int type){
		if (type==3016) {
			// On OK the dialog dismisses and then re-sends the sign request with the current
			// status as its value; cancel only dismisses.
			final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
			Button okButton = (Button)dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (dialog!=null) {
						dialog.dismiss();
						int instanceId = getInstanceId();
						MiddlewareProxy.request(electFunctionId, signRequestId, instanceId, getRequestText(getStatus(OTCElectAgreement.this)));
					}
				}
			});
			Button cancelButton = (Button)dialog.findViewById(R.id.cancel_btn);
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (dialog!=null) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}else if (type==3059) {
			final Dialog dialog = DialogFactory.createNoticeDialog(getContext(), title, content, getResources().getString(R.string.button_ok));
			Button okButton = (Button)dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (dialog!=null) {
						dialog.dismiss();
					}
				}
			});
			// Any dismissal, by OK or otherwise, queries the status again so the button and tip
			// texts are refreshed.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					request();
				}
			});
			dialog.show();
		}

	}


	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// Sends defaultCtrlValue 2 whatever the current status; the text reply is then handled in
		// handleTextReply.
		int instanceId = getInstanceId();
		MiddlewareProxy.request(electFunctionId, signRequestId, instanceId, getRequestText(defaultCtrlValue));
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound before the theme is applied, because applyTheme styles actionButton and
		// statusText.
		bindViews();
		applyTheme();
	}
	
	/**
	 * 解析reveive回调对象
	 */
	@Override
	public void receive(ResponseData response) {
		// Null and other response types are ignored; messages go to the handler instead of
		// touching views here.
		if (response!=null) {
			if (response instanceof CtrlStruct) {
				Message msg = new Message();
				msg.what = HANDLE_CTRL_DATA;
				msg.obj = response;
				handler.sendMessage(msg);				
			}else if (response instanceof ResultMessage) {
				Message msg = new Message();
				msg.what = HANDLE_TEXT_DATA;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The page and container callbacks below are empty; the status query is issued through
	 * request().
	 */
	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage arg0) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Returns false, so this view does not claim menu items.
		return false;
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

}
