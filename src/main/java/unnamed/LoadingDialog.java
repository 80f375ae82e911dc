package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinner and a message. When the user cancels it (back key), the callback
 * set on it is told.
 */
public class LoadingDialog extends Dialog {

    /** Told when the user cancels the waiting. */
    public interface Callback {
        void onCancel();
    }

    private final TextView messageView;
    private final View contentView;
    private Callback callback;

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        contentView = layout;
        setContentView(layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The message beside the spinner; none hides it. */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    /** Shows or hides the dialog's content (spinner and message). */
    public void setViewVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Closes the dialog and forgets its callback, for an owner that goes away. */
    public void release() {
        callback = null;
        dismissDialog();
    }

    public void destroy() {
        release();
    }
}
