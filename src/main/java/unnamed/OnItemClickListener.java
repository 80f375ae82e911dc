package unnamed;

import android.view.View;

/**
 * Called when an item view of a DialogPlus dialog is clicked.
 */
public interface OnItemClickListener {
    void onItemClick(DialogPlus dialog, View view);
}
