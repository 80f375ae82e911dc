package unnamed;

/**
 * Told whether the short-term alert (短线提醒) line should be shown.
 */
public interface DstxVisibilityListener {
    void showDSTX(boolean isShowDSTX);
}
