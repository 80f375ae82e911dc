/*
 * Sends a MiddlewareProxy request with 2605, FUNCTION_ID, the inherited requestId and an empty
 * string.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

public class ThirdPartyRequest extends AbstractDataHandler {

    private final static int FUNCTION_ID = 20281;

    @Override
    public void request() {
        MiddlewareProxy.request(2605, FUNCTION_ID, requestId,
            "");
    }
}
