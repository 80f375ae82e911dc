package unnamed;

/**
 * What RuntimeDataManager keeps per account id: the account's total asset value (simulated
 * accounts).
 */
public class AccountEntry {
    public String assetValue;
}
