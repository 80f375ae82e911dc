/*
 * Lists block trading orders that can be withdrawn and runs the cancel flow. The list request uses
 * WITHDRAW_FRAME_ID, WITHDRAW_PAGE_ID and order status "W". Tapping a row sends a detail request
 * built from that row to CANCEL_PAGE_ID; a ResultMessage reply then jumps to frame 2602 (code
 * 3000), asks for confirmation (3024, whose OK sends the cancel request) or shows a tip dialog
 * through ConfirmDialogTask. Static helpers let that task's listeners reach the adapter, refresh
 * and cancel steps of a given instance.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TableModel;

/**
 * 大宗交易 —— 撤单
 *
 */
public class BlockTradingWithDrawals extends WeiTuoQueryComponentBase implements WeiTuoQueryComponentBase.OnComponentListItemClickListener {

	/**
	 * Used both as the status filter of the list request and as a field copied into the detail
	 * request.
	 */
	private static final int CTRL_ID_ORDER_STATUS = 2102;
	private static final int WITHDRAW_FRAME_ID = 3885;
	private static final int WITHDRAW_PAGE_ID = 22397;

	private static final int CANCEL_PAGE_ID = 22399;

	public BlockTradingWithDrawals(Context context) {
        super(context);
    }

    public BlockTradingWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        requestFunctionId = WITHDRAW_FRAME_ID;
        requestParam = WITHDRAW_PAGE_ID;
        // Registers itself, so row taps come back to onItemClick below.
        setOnComponentListItemClickListener(this);
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        init();
    }

    @Override
	public String getRequestText() {
        TradeRequestParams params = TradeRequestBuilder.create();
        // Example: the list request carries control 2102 with the value "W".
        params.put(CTRL_ID_ORDER_STATUS, "W");
        return params.build();
	}

	@Override
	public void onItemClick(TableModel model, int row) {
		// A fast repeat tap is dropped, so one tap sends one detail request.
		if (!isDoubleClick()) {
			sendDetailRequest(model, row);
		}
	}

	@Override
	public void receive(ResponseData responseData) {
		// Server results go to handleResult; any other reply, such as table data, goes to the base
		// class.
		if (responseData instanceof ResultMessage) {
			handleResult((ResultMessage)responseData);
		} else {
			super.receive(responseData);
		}
	}

	private void handleResult(ResultMessage resultMsg) {
		int errorCode = resultMsg.getResultCode();
		switch (errorCode) {
			case 3000:
				jumpToNewStockFrame();
				break;
			case 3024:
				// 取消
				showCancelDialog(resultMsg);
				break;
			default:
				String title = resultMsg.getCaption();
				String message = resultMsg.getContent();
				showResultDialog(title, message, errorCode);
				break;
		}
	}

	private void showResultDialog(String title, String message, int errorCode) {
		// Posted to the view's queue so the dialog is built on the UI thread.
		post(new ConfirmDialogTask(this, title, message, errorCode));
	}

	private void jumpToNewStockFrame() {
        GotoFrameAction gotoNewStockFrameAction = new GotoFrameAction(0, 2602);
        gotoNewStockFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoNewStockFrameAction);
    }

	private void showCancelDialog(final ResultMessage resultMessage) {
		// With no result there is nothing to confirm, so no dialog is posted.
		if (resultMessage == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				String message = resultMessage.getContent();
				// A result without text shows no dialog, so no cancel request can follow.
				if (message == null) {
					return;
				}

				String positiveStr = getResources().getString(R.string.label_ok_key);
				String nagativeStr = getResources().getString(R.string.button_cancel);

				// The factory takes the cancel label before the OK label.
				final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), "撤单确认", message, nagativeStr, positiveStr);
				Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(dialog != null) {
							// OK sends the cancel request first and then closes the dialog; Cancel
							// only closes it.
							sendCancelRequest();
							dialog.dismiss();
						}
					}
				});

				Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(dialog != null) {
							dialog.dismiss();
						}
					}
				});

				dialog.show();
			}
		});
	}

	private void sendCancelRequest(){
        // Carries only the Reqctrl value 2028 and no row fields.
        TradeRequestParams params = TradeRequestBuilder.createWithParam(ParamEnum.Reqctrl,"2028");
        MiddlewareProxy.request(WITHDRAW_FRAME_ID, CANCEL_PAGE_ID, getInstanceId(), params.build());
	}

	private void sendDetailRequest(TableModel model, int row){
        TradeRequestParams params = TradeRequestBuilder.createWithParam(ParamEnum.Reqctrl,"2027");
        // Fields mostly keep their column id; model columns 3015 and 3016 go out as controls 2127
        // and 36615.
        params.put(2102, model.getValueById(row, 2102));
        params.put(2103, model.getValueById(row, 2103));
        params.put(2127, model.getValueById(row, 3015));
        params.put(36615, model.getValueById(row, 3016));
        params.put(2135, model.getValueById(row, 2135));
        params.put(2106, model.getValueById(row, 2106));
        params.put(2167, model.getValueById(row, 2167));
        // requestFunctionId is WITHDRAW_FRAME_ID after init, so detail and cancel requests share
        // one function id.
        MiddlewareProxy.request(requestFunctionId,CANCEL_PAGE_ID, getInstanceId(), params.build());
		
	}

	/**
	 * Static helpers that ConfirmDialogTask's listeners call with the owning instance.
	 */
	public static void notifyListOf(BlockTradingWithDrawals adapter) {
		adapter.notifyAdapterChanged();
	}
	
	private void notifyAdapterChanged() {
		simpleListAdapter.notifyDataSetChanged();
	}

	public static ColumnDragableTable.SimpleListAdapter getTableAdapterCopy(BlockTradingWithDrawals navigateToAdapter) {
		return navigateToAdapter.simpleListAdapter;
	}

	public static ColumnDragableTable.SimpleListAdapter getTableAdapter(BlockTradingWithDrawals adapter) {
		return adapter.simpleListAdapter;
	}

	public static void refreshListOf(BlockTradingWithDrawals delegate) {
		delegate.refreshRequest();
	}
	
	private void refreshRequest() {
		// Redraws the current rows, then sends the list request again with the same status filter.
		notifyAdapterChanged();
		MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), getRequestText());
	}

	public static void submitCancelOf(BlockTradingWithDrawals delegate) {
		delegate.sendCancelRequest();
	}
}
