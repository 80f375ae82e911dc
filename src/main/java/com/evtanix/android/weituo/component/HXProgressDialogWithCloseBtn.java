package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * A waiting dialog's view (layout dialog_view_with_close): what is waited for, a turning wheel and
 * a close button that lets the user give up the wait.
 */
public class HXProgressDialogWithCloseBtn extends LinearLayout {

    /** Told when the user closes the wait. */
    public interface OnCloseListener {
        void onClose();
    }

    public HXProgressDialogWithCloseBtn(Context context) {
        super(context);
    }

    public HXProgressDialogWithCloseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The dialog that shows the view; only its close button ends it. */
    public static Dialog createDialog(HXProgressDialogWithCloseBtn view) {
        Dialog dialog = new Dialog(view.getContext());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    /** The text of the wait; showClose offers the close button. */
    public void setDialogContent(String content, boolean showClose) {
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        findViewById(R.id.dialog_close).setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    /** Turns the wheel; the close button stops the wait and tells the listener. */
    public void showWaitingView(final OnCloseListener listener) {
        findViewById(R.id.dialog_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.dialog_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogView();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void hideDialogView() {
        findViewById(R.id.dialog_progress).setVisibility(View.GONE);
    }
}
