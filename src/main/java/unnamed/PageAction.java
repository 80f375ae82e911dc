package unnamed;

/**
 * A page that takes part in the server's interaction dialogs (InteractManager): it may wrap the
 * jumps they make, clears its data on their clear_code action and adds its own fields to the
 * request they send again.
 */
public interface PageAction {

    GotoFrameAction getEQAction(GotoFrameAction gotoFrameAction);

    void clearPageData();

    TradeRequestParams getTextParam(TradeRequestParams requestParams);
}
