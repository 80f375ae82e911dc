/*
 * Callback with one method that receives a page number, an id and a whatNew string.
 */
package unnamed;

public interface OnItemCallback {
    void onResult(int page, String id, String whatNew);
}
