package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

/**
 * The content of the broker's exit dialog: it is given the dialog it sits in, so that its own
 * close button dismisses it.
 */
public class ExitAppQS extends LinearLayout implements View.OnClickListener {
    private Dialog dialog;

    public ExitAppQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
        View close = findViewById(R.id.btn_close);
        if (close != null) {
            close.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
