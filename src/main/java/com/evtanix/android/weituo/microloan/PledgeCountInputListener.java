/*
 * Opens a pledge share count dialog for one parameter row. The handler, row holder and index are
 * kept as fields, so the confirm and cancel listeners can update that row and the owner's per-row
 * maps.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

public class PledgeCountInputListener implements View.OnClickListener {
    public final MicroLoanForKY.ParamRowHandler handler;
    public final MicroLoanForKY.ParamRowHolder row;
    public final int rowIndex;

    public PledgeCountInputListener(MicroLoanForKY.ParamRowHandler paramRowHandler, MicroLoanForKY.ParamRowHolder paramRowHolder, int i) {
        this.handler = paramRowHandler;
        this.row = paramRowHolder;
        this.rowIndex = i;
    }

    @Override
    public void onClick(View view) {
        EditText editText = new EditText(this.handler.owner.getContext());
        // Decimals are accepted even for a share count.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setTextColor(this.handler.owner.getResources().getColor(R.color.black));
        editText.setBackgroundResource(R.drawable.set_param_edit_nomal);
        // Both button lookups assume the dialog layout contains ok_btn and cancel_btn. Attaching
        // the listeners before show means neither button can be clicked without its handler.
        Dialog dialog = DialogFactory.createInputDialog(this.handler.owner.getContext(), "质押股数", editText, "取消", "确定", true);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new PledgeCountConfirmListener(this, editText, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new PledgeCountCancelListener(this, dialog));
        dialog.show();
    }
}
