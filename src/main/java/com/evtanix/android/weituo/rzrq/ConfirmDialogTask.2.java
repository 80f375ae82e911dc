package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.plat.android.R;

import unnamed.DialogFactory;

/**
 * 显示请求结果的确认提示框
 */
public class ConfirmDialogTask implements Runnable {
    public final RzrqZjhk owner;

    public final int requestCode;

    public final String caption;

    public final String content;

    public ConfirmDialogTask(RzrqZjhk owner, String caption, String content,
                             int requestCode) {
        this.owner = owner;
        this.caption = caption;
        this.content = content;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        final Dialog dialog = DialogFactory.createTwoBtnDialog(owner.getContext(), caption
                , content, "取消", "确定");
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new ConfirmClickListener(this, dialog));
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new CancelClickListener(this, dialog));

        dialog.show();
    }

}
