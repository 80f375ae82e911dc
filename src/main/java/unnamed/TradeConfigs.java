package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The broker's trade configuration: which product type the trade tab shows (0 is the default
 * type), whether the configured trade entry is on, the frames of its trade menu (from the menu
 * node of that type), and the frame that checks the credit branch (xyyyb).
 */
public class TradeConfigs {
    private static final int FLAG_ON = 10000;

    private static int value(String key, int defaultValue) {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config == null ? defaultValue : config.getIntOrDefault(key, defaultValue);
    }

    /** The product type of the trade menu (key "weituo_trade_type_id"). */
    public static int getTypeId() {
        return value("weituo_trade_type_id", 0);
    }

    public static boolean isNonDefaultType() {
        return getTypeId() != 0;
    }

    /** The configured trade entry is on (key "weituo_trade_config_open" set to 10000). */
    public static boolean isEnabled() {
        return value("weituo_trade_config_open", 0) == FLAG_ON;
    }

    /** The frame the credit branch check goes to (key "weituo_xyyyb_frame_id"), else the trade login page. */
    public static int getFlagType() {
        return value("weituo_xyyyb_frame_id", TradePageIds.getLoginPageId());
    }

    /** The frame ids of the trade menu's entries (the menu node of getTypeId); empty before it is loaded. */
    public static int[] getMenuIds() {
        SessionController session = SessionController.getInstance();
        ProtocolCache cache = session != null ? session.getProtocolCache() : null;
        ProductTypeInfo node = cache != null ? cache.getNode(getTypeId()) : null;
        if (!(node instanceof EQMenuNode)) {
            return new int[0];
        }
        EQMenuNode menu = (EQMenuNode) node;
        int[] ids = new int[menu.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = menu.getChild(i).getLowBits();
        }
        return ids;
    }
}
