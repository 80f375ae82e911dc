package unnamed;

import android.view.View;

/**
 * The rows of an HXSlideListView: how many, the item at a position and its row view.
 */
public interface HXSlideAdapter {
    View getView(int position, View convertView);

    int getCount();

    Object getItem(int position);
}
