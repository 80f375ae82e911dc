package unnamed;

/**
 * Told when an account's equity and profit have arrived.
 */
public interface OnYkDataArriveListener {
    void onYkDataArrive(YkData info);
}
