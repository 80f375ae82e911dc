package unnamed;

/**
 * Called when a DialogPlus dialog is cancelled (back key or outside touch).
 */
public interface OnCancelListener {
    void onCancel(DialogPlus dialog);
}
