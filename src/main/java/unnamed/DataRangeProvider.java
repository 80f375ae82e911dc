package unnamed;

/**
 * A paged table that says which window of rows to ask the server for next: the first row and
 * how many rows.
 */
public interface DataRangeProvider {

    int getDataSize();

    int getDataStartPos();
}
