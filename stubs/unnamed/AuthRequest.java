/*
 * Stand-in for the payment SDK's pay-page request (not in the tree): the order to pay, the pay page
 * the caller names and the callback that hears the result.
 */
package unnamed;

import android.os.Bundle;

public class AuthRequest {

    private final PayRequest payRequest;
    private String pageName;
    private ResultCallback<Bundle> callback;

    AuthRequest(PayRequest payRequest) {
        this.payRequest = payRequest;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setCallback(ResultCallback<Bundle> callback) {
        this.callback = callback;
    }

    PayRequest getPayRequest() {
        return payRequest;
    }

    String getPageName() {
        return pageName;
    }

    ResultCallback<Bundle> getCallback() {
        return callback;
    }
}
