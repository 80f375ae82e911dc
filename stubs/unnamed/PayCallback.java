/*
 * Stand-in for the payment SDK's result callback (not in the tree): told how a WeChat payment ended.
 */
package unnamed;

public interface PayCallback {
    void onSuccess();

    void onCancel();

    void onFailure();
}
