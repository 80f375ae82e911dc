package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Whether the trade account is bound to the money fund (hbjj) service, as the server's function
 * switch says.
 */
public class BindingChecker {
    public static boolean isBindingHbjj() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getIntOrDefault("is_binding_hbjj", 0) == 10000;
    }
}
