package unnamed;

/**
 * A component of a trading frame that shows a soft keyboard.
 */
public interface FrameComponent {
    /** Hides the keyboard; says whether one was shown. */
    boolean hideSoftKeyboard();
}
