package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the app's dialog theme that says what kind of dialog it is (for example 2, a
 * notice), for the DialogController that shows the queued dialogs one at a time.
 */
public class ThemedDialog extends Dialog {
    private int dialogType;

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogType() {
        return dialogType;
    }
}
