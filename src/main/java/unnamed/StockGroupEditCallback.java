package unnamed;

/**
 * Callback for a boolean result.
 */
public interface StockGroupEditCallback {
  /**
   * Receives only a flag; no error detail is passed along.
   */
  void onResult(boolean success);
}
