/*
 * Stand-in for the payment SDK's executor (not in the tree). The caller sets up the pay-page request;
 * no payment service is part of this build, so the request ends at once: its callback hears
 * onFailed, and nothing is charged.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PayExecutor {

    public static final int ERROR_NO_SERVICE = -1;

    private final PayRequest payRequest;

    public PayExecutor(PayRequest payRequest) {
        this.payRequest = payRequest;
    }

    public void execute(Function1<AuthRequest, Unit> setup) {
        AuthRequest request = new AuthRequest(payRequest);
        setup.invoke(request);
        if (request.getCallback() != null) {
            request.getCallback().onFailed(ERROR_NO_SERVICE, "no payment service for page " + request.getPageName());
        }
    }
}
