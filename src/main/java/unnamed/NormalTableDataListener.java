/*
 * Receiver for structured response data and for slide-table bounds updates.
 */
package unnamed;

public interface NormalTableDataListener {
    void notifyStructData(ResponseData responseData);
    void notifySlideTableModel(IntBounds intBounds);
}
