package unnamed;

/**
 * Told when the rows of a sliding list move sideways: the offset now and the most they can move.
 */
public interface OnSlidingListener {
    void onSliding(int scrolledX, int availableToScrollWidth);
}
