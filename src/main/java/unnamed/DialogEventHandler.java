package unnamed;

import android.view.View;

/**
 * Handles a click on a dialog's bound views (close button, icon); set by the layout's binding.
 */
public interface DialogEventHandler {

    void onDialogEvent(View view);
}
