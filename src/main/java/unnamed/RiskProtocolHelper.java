package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The risk protocol a flash order needs: where the broker asks for it (function config
 * transaction_is_need_sign_risk_protocol = 10000) the page sends the confirmation request for its
 * stock before ordering; otherwise its order buttons are set up at once.
 */
public class RiskProtocolHelper {

    /** The page a flash order starts from. */
    public interface Listener {
        /** Sends the request that confirms the protocol for the page's stock. */
        void handleConfirmRequest();

        /** Back from the protocol page: the order that waited for it goes on. */
        void backFromProtocolpage();

        /** The stock the protocol was asked for is no longer traded. */
        void clearStock();

        /** Sets up the order buttons; isFirst on the first check of the page. */
        void handleButtonStatus(boolean isFirst);
    }

    public static final String KEY_NEED_SIGN = "transaction_is_need_sign_risk_protocol";

    private static RiskProtocolHelper instance;
    private Listener listener;

    private RiskProtocolHelper() {
    }

    public static synchronized RiskProtocolHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RiskProtocolHelper();
        }
        return instance;
    }

    public void check(Listener listener, boolean isFirst) {
        this.listener = listener;
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        if (config != null && config.getIntOrDefault(KEY_NEED_SIGN, 0) == ConfigFlags.VALUE_ON) {
            listener.handleConfirmRequest();
        } else {
            listener.handleButtonStatus(isFirst);
        }
    }

    /**
     * A buy or sell page got a new stock's info: where the risk protocol must be signed, the
     * listener sends the confirm request for that stock.
     */
    public void parseCtrlStruct(CtrlStruct ctrl, boolean isBuy) {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        if (ctrl != null && listener != null && config != null
                && config.getIntOrDefault(KEY_NEED_SIGN, 0) == ConfigFlags.VALUE_ON) {
            listener.handleConfirmRequest();
        }
    }

    /** The page goes away: the protocol check no longer reports to it. */
    public void release() {
        if (listener != null) {
            listener.clearStock();
            listener = null;
        }
    }

    /** The user came back from the protocol page: the order that waited for it goes on. */
    public void notifyBack() {
        if (listener != null) {
            listener.backFromProtocolpage();
        }
    }
}
