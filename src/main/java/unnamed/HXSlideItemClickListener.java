package unnamed;

/**
 * A tap on a row of an HXSlideListView, by the row's position.
 */
public interface HXSlideItemClickListener {
    void onItemClick(int index);
}
