package unnamed;

import android.view.View;

/**
 * A click on an item of a list: the clicked view, the item's position and its data.
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
