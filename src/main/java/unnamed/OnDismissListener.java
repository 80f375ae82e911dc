package unnamed;

/**
 * Called when a DialogPlus dialog has been dismissed.
 */
public interface OnDismissListener {
    void onDismiss(DialogPlus dialog);
}
