package unnamed;

/**
 * The jump a trade page runs once its trade login no longer holds (after a password change): back to the trade
 * home page, which asks for the login again.
 */
public class ActionFactory {

    /** param, when given, is handed to the trade home page. */
    public static GotoFrameAction createAction(BridgeMessage param) {
        GotoFrameAction action = new GotoFrameAction(1, TradePageIds.getFirstPageType());
        if (param != null) {
            action.setParam(param);
        }
        return action;
    }
}
