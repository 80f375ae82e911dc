/*
 * Opens an input dialog for the loan amount of one parameter row. It holds the row handler, the
 * row's view holder and the row index. The confirm and cancel listeners reach back through these
 * fields to update the row view and the owner's per-row maps.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

public class LoanAmountInputListener implements View.OnClickListener {
    public final MicroLoanForKY.ParamRowHandler handler;
    public final MicroLoanForKY.ParamRowHolder row;
    public final int rowIndex;

    public LoanAmountInputListener(MicroLoanForKY.ParamRowHandler paramRowHandler, MicroLoanForKY.ParamRowHolder paramRowHolder, int i) {
        this.handler = paramRowHandler;
        this.row = paramRowHolder;
        this.rowIndex = i;
    }

    @Override
    public void onClick(View view) {
        EditText editText = new EditText(this.handler.owner.getContext());
        // Digits with a decimal point, and no sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setTextColor(this.handler.owner.getResources().getColor(R.color.black));
        editText.setBackgroundResource(R.drawable.set_param_edit_nomal);
        // The dialog must contain views with ids ok_btn and cancel_btn, because the lookups below
        // are used without null checks. Both listeners are attached before show, so neither button
        // is ever live without its handler.
        Dialog dialog = DialogFactory.createInputDialog(this.handler.owner.getContext(), "借款金额", editText, "取消", "确定", true);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new LoanAmountConfirmListener(this, editText, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new LoanAmountCancelListener(this, dialog));
        dialog.show();
    }
}
