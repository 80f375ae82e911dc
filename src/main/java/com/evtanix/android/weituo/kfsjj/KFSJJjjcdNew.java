/*
 * Runs a two-step submission for a tapped table row. The first request, reqctrl 2025, sends the
 * row's display values, and the server's reply decides the next step. A reply with code 3024 opens
 * a confirm dialog whose OK sends reqctrl 2026 built from the remembered row. Any other result
 * message clears the selection, shows the message and reloads the table. selectedItem and
 * selectedPosition carry the row from the tap to the OK press, and are reset on cancel or on a
 * result other than 3024.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TableModel;

public class KFSJJjjcdNew extends
		WeiTuoQueryComponentBase implements
		WeiTuoQueryComponentBase.OnComponentListItemClickListener {

	public KFSJJjjcdNew(Context context) {
		super(context);
	}

	public KFSJJjjcdNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Model and row index of the last tapped row; null and -1 mean no row is waiting for
	 * confirmation.
	 */
	private TableModel selectedItem = null;

	private int selectedPosition = -1;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		requestFunctionId = 2604;
		requestParam = 2031;
		// Registers this component to receive row taps from the base class.
		setOnComponentListItemClickListener(this);
	}

	@Override
	public void onItemClick(TableModel model, int index) {
		// When isDoubleClick reports true the tap is dropped, so no extra request is sent and the
		// remembered row is not replaced.
		if (!isDoubleClick()) {
			sendItemRequest(model, index);
			selectedItem = model;
			selectedPosition = index;
		}
	}

	private void sendItemRequest(TableModel model, int index) {
		TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl,
				"2025");
		params.put(2606,
				model.getValueById(index, 2606));
		params.put(2607, model.getValueById(
				index, 2607));
		// The operation value is read from a column id held in a resource integer, but it is still
		// sent under key 2201.
		params.put(2201, model.getValueById(
				index, getResources().getInteger(
						R.integer.kfsjj_cd_dialog_operation_id)));
		params.put(2624,
				model.getValueById(index, 2624));
		params.put(2625,
				model.getValueById(index, 2625));
		MiddlewareProxy.request(requestFunctionId,
				2031, getInstanceId(), params.build());
	}

	@Override
	public void receive(ResponseData response) {
		if (response instanceof ResultMessage) {
			final ResultMessage resultMessage = (ResultMessage) response;
			// Only code 3024 keeps the selection and moves on to confirmation.
			if (resultMessage.getCode() == 3024) {
				post(new Runnable() {
					@Override
					public void run() {
						showConfirmDialog(resultMessage.getCaption(),
								resultMessage.getContent());
					}

				});
			} else {
				selectedItem = null;
				selectedPosition = -1;
				post(new Runnable() {

					@Override
					public void run() {
						showMessageDialog(resultMessage.getCaption(),
								resultMessage.getContent());
					}
				});
				// Reloads the table right after queuing the message dialog, without waiting for
				// the dialog to be closed.
				request();
			}
		} else {
			// Responses that are not result messages are handled by the base class.
			super.receive(response);
		}
	}

	private void showMessageDialog(final String caption,
			final String message) {
		final Dialog dialog = DialogFactory.createMessageDialog(getContext(),
				caption, message,
				getResources().getString(R.string.button_ok));
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showConfirmDialog(final String caption,
			final String message) {
		String okText = getResources().getString(R.string.button_ok);
		String cancelText = getResources()
				.getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createConfirmDialog(getContext(),
				caption, message, cancelText, okText);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends only while a row is remembered. The values come from other columns of the
				// same row, so the model must still hold that row when OK is pressed. The
				// selection is left set here, and a later result message clears it.
				if (selectedItem != null && selectedPosition != -1) {
					TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl,
							"2026");
					params.put(36615,
							selectedItem.getValueById(selectedPosition,
									2606));
					params.put(2942,
							selectedItem.getValueById(selectedPosition,
									2135));
					params.put(2141,
							selectedItem.getValueById(selectedPosition,
									2139));
					params.put(3880,
							selectedItem.getValueById(selectedPosition,
									2623));
					MiddlewareProxy.request(requestFunctionId,
							2031, getInstanceId(),
							params.build());
				}
				dialog.dismiss();
			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forgets the row so no confirmation request can later be built from it.
				selectedItem = null;
				selectedPosition = -1;
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
