package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The system soft keyboard of a field, and scrolling a container so a field stays above a
 * keyboard.
 */
public class KeyBoardUtils {

    /** Shows the system keyboard for the field (focusing it), or hides it. */
    public static void setSoftInputVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scrolls the container up by as much as the field's bottom (plus the gap) reaches into the
     * keyboard's height at the bottom of the container; nothing when the field is already above.
     */
    public static void scrollForKeyboard(View container, View field, int keyboardHeight, int gap) {
        if (container == null || field == null) {
            return;
        }
        int[] containerPos = new int[2];
        int[] fieldPos = new int[2];
        container.getLocationOnScreen(containerPos);
        field.getLocationOnScreen(fieldPos);
        int visibleBottom = containerPos[1] + container.getHeight() - keyboardHeight;
        int overlap = fieldPos[1] + field.getHeight() + gap - visibleBottom;
        if (overlap > 0) {
            container.scrollBy(0, overlap);
        }
    }

    /** Scrolls the container back to the vertical offset y. */
    public static void scrollBack(View container, int y) {
        if (container != null) {
            container.scrollTo(0, y);
        }
    }
}
