package unnamed;

/**
 * Told by a HexinPage when its bar is shown (true) or hidden (false).
 */
public interface BarVisibleListener {
    void onVisibleChange(boolean visible);
}
