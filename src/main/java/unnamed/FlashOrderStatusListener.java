package unnamed;

/**
 * Told when flash ordering (闪电下单) is switched on or off.
 */
public interface FlashOrderStatusListener {
    void notifyFlashOrderStatus(boolean isOrderOn);
}
