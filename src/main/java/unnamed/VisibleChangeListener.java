package unnamed;

/**
 * 当view隐藏和显示的时候触发
 *
 */
public interface VisibleChangeListener {
    /**
     * 当view隐藏和显示的时候触发
     */
    void notifyVisible(int visibility, int scrollx);

    /**
     * view是否显示,是为true
     */
    boolean isVisible();

}
