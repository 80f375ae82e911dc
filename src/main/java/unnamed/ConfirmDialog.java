package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * A dialog with confirm and cancel buttons (R.id.ok_btn, R.id.cancel_btn in its content). The
 * listeners set here go to those buttons; a button with no listener of its own closes the dialog.
 * The type tells what the dialog asks for, as its owner sets it.
 */
public class ConfirmDialog extends CustomDialog {

    private int type;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
        View button = findViewById(R.id.ok_btn);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        View button = findViewById(R.id.cancel_btn);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * Shows the one-key rows to confirm, one line each (name, code, price, quantity), with the
     * confirm and cancel buttons, which close the dialog and then do what their listeners say.
     */
    public void show(List<InquiryPriceItemBean> items) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        for (InquiryPriceItemBean item : items) {
            TextView line = new TextView(getContext());
            line.setText(item.stockName + " " + item.stockCode + " " + item.priceInputStr + " " + item.numberInputStr);
            root.addView(line);
        }
        root.addView(button(R.id.cancel_btn, R.string.button_cancel, cancelListener));
        root.addView(button(R.id.ok_btn, R.string.button_ok, confirmListener));
        setContentView(root);
        show();
    }

    private Button button(int id, int text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }
}
