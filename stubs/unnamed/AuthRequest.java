/*
 * Stand-in for the payment SDK's pay-page request (not in the tree): the order to pay, the pay page
 * or pay channel the caller names and the callback that hears the result.
 */
package unnamed;

import android.os.Bundle;

public class AuthRequest {

    private final PayRequest payRequest;
    private String pageName;
    private String channel;
    private ShareCallback<Bundle> callback;

    AuthRequest(PayRequest payRequest) {
        this.payRequest = payRequest;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The pay channel, e.g. "wx_pay" for WeChat. */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setCallback(ShareCallback<Bundle> callback) {
        this.callback = callback;
    }

    PayRequest getPayRequest() {
        return payRequest;
    }

    String getPageName() {
        return pageName;
    }

    public ShareCallback<Bundle> getCallback() {
        return callback;
    }
}
