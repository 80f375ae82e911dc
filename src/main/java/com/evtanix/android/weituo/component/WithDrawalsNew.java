package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TableModel;

/**
 * Base of the cancel pages that list one business's open orders (the BSE convertible bonds' cancel pages). The list
 * is asked for on each foreground by refreshRequest; a tapped row asks the server for its confirm text, sent as the
 * row's index followed by requestText on frame and withdrawalPageId; the server's 3024 answer opens withdrawalDialog,
 * whose OK hands the row to notifyDialogClick (in customMode the page sends its own confirm, else the cancel goes
 * under withdrawalPageId). Any other answer shows as a tip that reloads the list when closed.
 */
public class WithDrawalsNew extends WeiTuoQueryComponentBase
        implements WeiTuoQueryComponentBase.OnComponentListItemClickListener {

    private static final int MSG_CANCEL_CONFIRM = 3024;

    public int frame = 3374;

    public int withdrawalPageId;

    public boolean customMode;

    public String requestText = "";

    public Dialog withdrawalDialog;

    private int selectedRow = -1;

    public WithDrawalsNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnComponentListItemClickListener(this);
    }

    public void hideRefreshButton() {
        // the list's title (getTitleStruct) carries no refresh button: there is nothing to hide
    }

    @Override
    public void onForeground() {
        super.onForeground();
        refreshRequest();
    }

    public void refreshRequest() {
        MiddlewareProxy.request(frame, withdrawalPageId, getInstanceId(), requestText);
    }

    @Override
    public void onItemClick(TableModel model, int row) {
        if (isDoubleClick()) {
            return;
        }
        selectedRow = row;
        MiddlewareProxy.request(frame, withdrawalPageId, getInstanceId(), "ctrlcount=1\r\nindex=" + row + requestText);
    }

    /** OK on the confirm dialog for the row at index. */
    public void notifyDialogClick(int index) {
        if (!customMode) {
            MiddlewareProxy.request(frame, withdrawalPageId, getInstanceId(), "reqctrl=2028");
        }
    }

    @Override
    public void receive(ResponseData response) {
        if (!(response instanceof ResultMessage)) {
            super.receive(response);
            return;
        }
        final ResultMessage message = (ResultMessage) response;
        post(new Runnable() {
            @Override
            public void run() {
                if (message.getResultCode() == MSG_CANCEL_CONFIRM) {
                    showWithdrawalDialog(message);
                } else {
                    showTipsDialog(message.getCaption(), message.getContent(), message.getResultCode());
                }
            }
        });
    }

    private void showWithdrawalDialog(ResultMessage message) {
        if (withdrawalDialog != null && withdrawalDialog.isShowing()) {
            withdrawalDialog.dismiss();
        }
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), message.getCaption(),
                message.getContent(), getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.label_ok_key));
        withdrawalDialog = dialog;
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyDialogClick(selectedRow);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onTipsConfirmed(int confirmId) {
        refreshRequest();
    }
}
