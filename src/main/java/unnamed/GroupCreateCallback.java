package unnamed;

/**
 * The result of creating a self-stock group (StockGroupManager.addBanKuai): whether it worked and
 * the new group.
 */
public interface GroupCreateCallback {
    void onResult(boolean isSuccessful, StockGroup newCreatedGroup);
}
