package unnamed;

import android.content.Context;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * A dialog with confirm and cancel buttons (R.id.ok_btn, R.id.cancel_btn in its content). The
 * listeners set here go to those buttons; a button with no listener of its own closes the dialog.
 * The type tells what the dialog asks for, as its owner sets it.
 */
public class ConfirmDialog extends CustomDialog {

    private int type;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        View button = findViewById(R.id.ok_btn);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        View button = findViewById(R.id.cancel_btn);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }
}
