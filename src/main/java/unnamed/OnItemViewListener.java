package unnamed;

import android.view.View;

public interface OnItemViewListener {

    /**
     * set item view.
     * @param data  item data.
     * @param view  item view.
     */
    void onItemView(Object data, View view, int position);
}
