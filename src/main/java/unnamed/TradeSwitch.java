package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The US order page's check switch (UsTransaction): when it is on for the logged-in account, the page shows its
 * declaration row and an order past the buying power or one that turns the holding over asks to be confirmed first.
 * It is on as the function settings turn it on ("is_us_trade_check", 10000), the settings' way for switches.
 */
public class TradeSwitch {

    public static boolean isEnabled(String account) {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return !TextUtils.isEmpty(account) && config != null
                && config.getIntValue("is_us_trade_check", 0) == ConfigFlags.VALUE_ON;
    }
}
