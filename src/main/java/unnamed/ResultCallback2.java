package unnamed;

/**
 * Callback for a boolean result.
 */
public interface ResultCallback2 {
  /**
   * Receives only a flag; no error detail is passed along.
   */
  void onResult(boolean success);
}
