package unnamed;

import android.view.View;

/**
 * The rows of a slide list (HXMoniSlideListView): how many, the item of a row and its view.
 */
public interface SlideListAdapter {
    int getCount();

    Object getItem(int position);

    View getView(int position, View convertView);
}
