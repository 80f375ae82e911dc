/*
 * A callback that receives a DialogWrapper request together with the Android Dialog it concerns.
 */
package unnamed;

import android.app.Dialog;

public interface DialogCallback {
    void onDialogAction(DialogWrapper request, Dialog dialog);
}
