package unnamed;

/**
 * Told which data row of a list (header rows not counted) was clicked.
 */
public interface ListItemClickListener {
    void onItemClick(int position);
}
