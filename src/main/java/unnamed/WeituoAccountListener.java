/*
 * Callbacks for Weituo account list arrival, list changes and account info changes.
 */
package unnamed;

public interface WeituoAccountListener {

    void onWeituoAccountListArrive(boolean hasAccount);

    void onWeituoAccountInfoChange(AccountInfo accountInfo);

    void onWeituoAccountListChange();

}
