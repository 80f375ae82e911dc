package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evtanix.plat.android.R;

/**
 * The holdings list's modify-cost dialog: the cost price in an input, and on OK the listener gets
 * the stock with the typed price.
 */
public class DialogBuilder {

    /** Told the new cost price the user confirmed. */
    public interface DialogListener {
        void modifyCostPrice(String stockCode, String marketId, String stockName, String stockType, String newPrice);
    }

    private static DialogBuilder instance;
    private DialogListener dialogListener;

    public static synchronized DialogBuilder getInstance() {
        if (instance == null) {
            instance = new DialogBuilder();
        }
        return instance;
    }

    /** Shows the dialog for the stock; stockName and stockType go back to the listener unchanged. */
    public DialogBuilder showModifyCostDialog(Context context, final String stockCode, final String marketId,
            final String stockName, final String stockType, String costPrice) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(costPrice);
        final Dialog dialog = DialogFactory.createViewDialog(context, context.getString(R.string.modify_cost_price),
                input, context.getString(R.string.button_cancel), context.getString(R.string.button_ok), true);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.modifyCostPrice(stockCode, marketId, stockName, stockType,
                            input.getText().toString().trim());
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return this;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
