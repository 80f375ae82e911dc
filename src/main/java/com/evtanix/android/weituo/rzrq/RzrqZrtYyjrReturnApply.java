/*
 * Pairs a contract table with a form for applying to return money on one chosen contract.
 * request() loads the list with page 3123 and function 20714. Tapping a row copies its columns
 * into the form, remembers the row in selectedIndex and queries by the row's 2102 and 2135 values.
 * The notice that comes back fills the returnable amount. The apply button checks for a positive
 * number and submits seven fields with function 20709. Every response from receive is passed
 * through MessageHandler, so the base class handles it on the handler's thread. The keyboard is
 * created on foreground, hidden on background and released on remove.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.ResponseData;
import unnamed.ResultMessage;

public class RzrqZrtYyjrReturnApply extends WeiTuoColumnDragableTable implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int RETURN_FUNCTION_ID = 3123;
	private static final int DEFAULT_REQUEST_ID = 20708;
	private static final int INITIAL_REQUEST_ID = 20708;
	/**
	 * what codes for MessageHandler: 2 for a table, 3 for a result message, 4 for a control notice
	 * and 5 to clear the form. The handler has no case for 1.
	 */
	private static final int MSG_TYPE_1 = 1;
	private static final int MSG_TYPE_2 = 2;
	private static final int MSG_TYPE_3 = 3;
	private static final int MSG_TYPE_4 = 4;
	private static final int MSG_TYPE_5 = 5;
	private MessageHandler messageHandler8;
	private LinearLayout changeRzRqLayout;
	private LinearLayout zrqLayout;
	private TextView startDateText;
	private TextView endDateText;
	private TextView contractMoneyText;
	private EditText returnAmountInput;
	private TextView canReturnMoneyText;
	private TextView stockCodeText;
	private TextView stockNameText;
	private Button applyButton;
	private Button fancingButton;
	private Button securitiesButton;
	private  HexinKeyboard mKeyboard;
	private String mLastMessage = "";
	private int requestFunctionId = DEFAULT_REQUEST_ID;
	/**
	 * Filled from the tapped row's 2102 and 2135 columns.
	 */
	private static final String QUERY_PARAMS_FORMAT = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=2135\nctrlvalue_1=%s";
	/**
	 * The sixth value is the parsed Double, and %s prints it in Java's double form, so an input of
	 * "100" is sent as "100.0".
	 */
	private static final String SUBMIT_PARAMS_FORMAT = "ctrlcount=7\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=2103\nctrlvalue_1=%s\nctrlid_2=36633\nctrlvalue_2=%s\nctrlid_3=36634\nctrlvalue_3=%s\nctrlid_4=36764\nctrlvalue_4=%s\nctrlid_5=36765\nctrlvalue_5=%s\nctrlid_6=2135\nctrlvalue_6=%s";

	/**
	 * -1 means no row is chosen, and the apply button then returns without any message.
	 */
	private int selectedIndex = -1;
	private String canReturnMoneyValue = null;

	public RzrqZrtYyjrReturnApply(Context context) {
        super(context);
    }

    public RzrqZrtYyjrReturnApply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs through the handler on code 3008, so the form is emptied after a completed submit.
     */
    private void clearForm() {
        selectedIndex = -1;
        startDateText.setText(null);
        endDateText.setText(null);
        contractMoneyText.setText(null);
        returnAmountInput.setText(null);
        canReturnMoneyText.setText(null);

        stockCodeText.setText(null);
        stockNameText.setText(null);
    }

    private void initKeyboard() {
        /*
        * 如果当前页面有数字键盘且正在显示，就不需要重新注册键盘
        */
        if (mKeyboard == null || !mKeyboard.isShowing()) {
            // Binds the amount field with mode 3 and registers the keyboard with the current page.
            // This runs on every foreground unless the old keyboard is still showing.
            mKeyboard = new HexinKeyboard(getContext());
            HexinKeyboard.KeyboardEditField edit = new HexinKeyboard.KeyboardEditField(this.returnAmountInput, 3);
            mKeyboard.setEditField(edit);
            // 注册键盘到当前页面
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mKeyboard);
        }
    }

	private void init() {
        startDateText = (TextView) findViewById(R.id.start_date_tv);
        endDateText = (TextView) findViewById(R.id.end_date_tv);
        contractMoneyText = (TextView) findViewById(R.id.contract_money_tv);
        returnAmountInput = (EditText) findViewById(R.id.return_amount_et);
        returnAmountInput.setOnClickListener(this);
        canReturnMoneyText = (TextView) findViewById(R.id.can_return_money_tv);
        stockCodeText = (TextView) findViewById(R.id.stockcode_tv);
        stockNameText = (TextView) findViewById(R.id.stockname_tv);
        applyButton = (Button) findViewById(R.id.btn_return_apply);
        applyButton.setOnClickListener(this);
        
        fancingButton = (Button) findViewById(R.id.change_to_fancing_btn);
        fancingButton.setOnClickListener(this);
        
        securitiesButton = (Button) findViewById(R.id.change_to_securities_btn);
        securitiesButton.setOnClickListener(this);
        zrqLayout = (LinearLayout) findViewById(R.id.zrq_layout);
        changeRzRqLayout = (LinearLayout) findViewById(R.id.change_rz_rq_layout);
        // Config page type 1 hides both the tab switch and zrqLayout. Type 2 hides only the switch
        // and resets the function id. Any other value changes neither layout.
        int pageType = MiddlewareProxy.getFunctionManager().getInt("rzrq_zrt_page_type", 0);
        switch (pageType) {
		case 1:
			changeRzRqLayout.setVisibility(View.GONE);
			zrqLayout.setVisibility(View.GONE);
			break;

		case 2:
			requestFunctionId = DEFAULT_REQUEST_ID;
			changeRzRqLayout.setVisibility(View.GONE);
			break;
		}
        // A Handler made without a Looper is bound to the Looper of the thread that runs init, so
        // handleMessage runs there.
        messageHandler8 = new MessageHandler();
    }

    private void refreshRequest() {
        // The full list uses function 20714, while paging and row queries use requestFunctionId.
        MiddlewareProxy.request(RETURN_FUNCTION_ID, 20714, getInstanceId(), "");
	}

	@Override
	public void requestMoreData() {
		if (model == null) {
			return;
		}
		int currentFirstIndex = listview.getFirstVisiblePosition();
		int currentLastIndex = listview.getLastVisiblePosition();
		if (currentFirstIndex < model.startIndex || (currentLastIndex >= model.startIndex + model.rowCount && model.rowCount > 0)) {
			String params = "";
			MiddlewareProxy.request(RETURN_FUNCTION_ID, requestFunctionId,
					getInstanceId(), params);
		}
	}

	@Override
	public void onBackground() {
		super.onBackground();
		mKeyboard.hide();
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.return_amount_et:
				mKeyboard.show();
				break;
			case R.id.btn_return_apply:
				if (selectedIndex == -1) {
	                // 未选择合约
	                return;
	            }

	            String returnAmountInputStr = returnAmountInput.getText().toString();

	            // For example, "abc" fails to parse and "0" or "-5" fail the sign check; both show
	            // the format toast. "12.5" passes.
	            double returnAmount;
	            try {
	                returnAmount = Double.parseDouble(returnAmountInputStr);
	            } catch (NumberFormatException e) {
	                e.printStackTrace();
	                // 输入框内容非数字
	                Toast.makeText(getContext(), getResources().getString(R.string.input_format_error), Toast.LENGTH_SHORT).show();
	                return;
	            }

	            if (returnAmount <= 0) {
	                Toast.makeText(getContext(), getResources().getString(R.string.input_format_error), Toast.LENGTH_SHORT).show();
	                return;
	            }

	            // In order: the selected row's 2102, 2103, 2195, 2196 and 3016 columns, then the
	            // typed amount, then the row's 2135 column.
	            String params = String.format(SUBMIT_PARAMS_FORMAT,
	                    model.getValueById(selectedIndex, 2102),
	                    model.getValueById(selectedIndex, 2103),
	                    model.getValueById(selectedIndex, 2195),
	                    model.getValueById(selectedIndex, 2196),
	                    model.getValueById(selectedIndex, 3016),
	                    returnAmount,
	                    model.getValueById(selectedIndex, 2135));
	            MiddlewareProxy.request(
	                    RETURN_FUNCTION_ID,
	                    20709,
	                    getInstanceId(), params);
	            break;
			case R.id.change_to_fancing_btn://变更为融资
				// Both constants hold 20708, so in practice the two tabs differ in whether
				// zrqLayout is shown.
				requestFunctionId = DEFAULT_REQUEST_ID;
				zrqLayout.setVisibility(View.GONE);
				break;
			case R.id.change_to_securities_btn://变更为融券
				requestFunctionId = INITIAL_REQUEST_ID;
				zrqLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		initKeyboard();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps outside the loaded slice and then subtracts the header rows. For example,
		// one header and a tap at 3 select row 2, and that row is used for the form and the query.
		if (position < model.startIndex
				|| position >= model.startIndex + model.rowCount) {
			return;
		}
		int hc = model.getHeaderCount();
		if (hc > 0) {
			position -= hc;
		}
		selectedIndex = position;
		String tempStockCode = model.getValueById(position, 2102);
		String tempStockName = model.getValueById(position, 2103);
		String tempStartDate = model.getValueById(position, 2195);
		String tempEndDate = model.getValueById(position, 2196);
		String tempContractMoney = model.getValueById(position, 3016);
		stockCodeText.setText(tempStockCode);
		stockNameText.setText(tempStockName);
		startDateText.setText(tempStartDate);
		endDateText.setText(tempEndDate);
		contractMoneyText.setText(tempContractMoney);

		String params = String.format(QUERY_PARAMS_FORMAT,
				model.getValueById(position, 2102),
				model.getValueById(position, 2135));
        MiddlewareProxy.request(RETURN_FUNCTION_ID, requestFunctionId, getInstanceId(), params);
	}
	@Override
	public void onRemove() {
		super.onRemove();
		mKeyboard.release();
        mKeyboard = null;
	}

	@Override
	public void receive(ResponseData response) {
		// Null responses and any other response type are dropped. The three known types are handed
		// to MessageHandler instead of being processed here.
		if (response != null) {
			Message msg = new Message();
			if (response instanceof StuffTableStruct) {
				msg.what = MSG_TYPE_2;
				msg.obj = response;
				messageHandler8.sendMessage(msg);
			} else if (response instanceof ResultMessage) {
				msg.what = MSG_TYPE_3;
				msg.obj = response;
				messageHandler8.sendMessage(msg);
			} else if (response instanceof CtrlStruct) {
				msg.what = MSG_TYPE_4;
				msg.obj = response;
				messageHandler8.sendMessage(msg);
			}
		}
	}

	@Override
	public void request() {
		refreshRequest();
	}
	
	public void showMsgDialog(int msgType, String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
	}
	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}
	
	@Override
	public void handleTipsMessage(ResultMessage msg) {
		mLastMessage = msg.getMessage();
		int errorCode = msg.getCode();
		switch (errorCode) {
		case 3008:
			messageHandler8.sendEmptyMessage(MSG_TYPE_5);//清空输入值
			showMsgDialog(0, mLastMessage);
			refreshRequest();
			break;
		case 3069:
			showDialog(msg);
			break;
		default:
			showMsgDialog(0, mLastMessage);
			break;
		
		}
	}
	@Override
	public void handleNoticeMessage(CtrlStruct ctrl) {
		if (ctrl == null) {
			return;
		}
		canReturnMoneyValue = ctrl.getValue(36765);
		if (canReturnMoneyValue != null) {
			String[] vs = canReturnMoneyValue.split("\n");
			if (vs.length > 1) {
				canReturnMoneyValue = vs[1];
				if (canReturnMoneyValue != null) {
					canReturnMoneyText.setText(canReturnMoneyValue);
				}
			}
		}
	}
	
	/**
	 * Skipped when both caption and text are null. OK sends function 20710 with empty parameters
	 * and dismisses; cancel only dismisses.
	 */
	private void showDialog(ResultMessage message) {

        final String caption = message.getCaption();
        final String msg = message.getMessage();
        if (caption == null && msg == null) {
            return;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    String ok = getResources().getString(
                            R.string.ok_str);
                    String cancel = getResources().getString(
                            R.string.button_cancel);
                    final Dialog dialog = DialogFactory.createDialog(
                            getContext(), caption, msg, cancel, ok);
                    Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MiddlewareProxy.request(RETURN_FUNCTION_ID, 20710,
                                    getInstanceId(), "");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    Button cancel_btn = (Button) dialog
                            .findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }
	/**
	 * Cases 2 to 4 call the base class's receive directly, which skips this class's override so
	 * the message is not handed back to this handler again. Case 5 empties the form.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			switch (msgType) {
			case MSG_TYPE_2:
			case MSG_TYPE_3:
			case MSG_TYPE_4:
				// the table, tips and notices go on as the base table takes them
				RzrqZrtYyjrReturnApply.super.receive((ResponseData) msg.obj);
				break;
			case MSG_TYPE_5:
				clearForm();
				break;
			}
		}
	}
}
