package unnamed;

/**
 * Overrides the cursor visibility hook so the base view never reacts.
 */
public class CursorVisibleListener extends CurveColorTextView {

    // Cursor visibility changes are ignored.
    @Override
    public void  onCursorVisible(boolean visible) {
    }
}
