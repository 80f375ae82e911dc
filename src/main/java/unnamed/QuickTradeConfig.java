package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Whether quick trade (logging a bound trade account in without its password) is offered: the
 * function switch is_support_quick_trade, 10000 for on.
 */
public class QuickTradeConfig {
    private static final String KEY = "is_support_quick_trade";
    private static final QuickTradeConfig INSTANCE = new QuickTradeConfig();

    public static QuickTradeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getFunctionValue(KEY, 0) == 10000;
    }
}
