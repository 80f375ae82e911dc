/*
 * Stand-in for the payment SDK's center (not in the tree): holds the callback of the payment under way. No payment
 * service is part of this build (PayExecutor fails every request), so none is registered and the callback is null.
 */
package unnamed;

public final class PayCenter {
    private static final PayCenter INSTANCE = new PayCenter();

    private PayCallback callback;

    public static PayCenter getInstance() {
        return INSTANCE;
    }

    public PayCallback getCallback() {
        return callback;
    }
}
