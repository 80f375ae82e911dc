package unnamed;

/**
 * Told of a tap on a row of a slide list (HXMoniSlideListView).
 */
public interface OnSlideItemClickListener {
    void onItemClick(int position);
}
