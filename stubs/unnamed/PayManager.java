/*
 * Stand-in for the payment SDK's manager (not in the tree): told of a WeChat payment that succeeded with no callback
 * waiting for it. No payment service is part of this build, so there is no order to settle, and nothing is charged
 * or credited.
 */
package unnamed;

public final class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void handleUnknown() {
        Logger.i("PayManager", "payment result with no order waiting");
    }
}
