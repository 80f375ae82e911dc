package unnamed;

import android.view.View;

/**
 * The click handler a dialog layout's binding takes as a variable for its buttons (e.g. the
 * notice dialog's read and ignore buttons); it tells them apart by view id.
 */
public interface BindingClickListener extends View.OnClickListener {
}
