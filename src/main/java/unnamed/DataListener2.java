package unnamed;

/**
 * Receives pushed structured data and table-bounds updates.
 */
public interface DataListener2 {
    void notifyStructData(ResponseData responseData);
    void notifySlideTableModel(IntBounds intBounds);
}
