package unnamed;

/**
 * Told when the cursor of a past day's intraday curve moves: the values under the cursor, its
 * time, the position of the day in the history and the curve's drawn data.
 */
public interface CursorChangeListener {

    void cursorChange(CurveTextModel data, String date, int cursorFlag, DrawData drawData);
}
