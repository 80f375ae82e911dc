package unnamed;

/**
 * Goes to a frame and, inside it, to one of its pages: the frame is the destination and the page
 * is the page the frame's navigation bar shows first. It may carry a runtime parameter for the
 * page, and says whether the move is animated and kept in the back history.
 */
public class ActionCommand extends GotoFrameAction {

    private boolean animated = true;
    private boolean addToHistory = true;

    public ActionCommand(int actionId, int gotoFrameId, int pageNaviFrameId) {
        super(actionId, gotoFrameId);
        setPageNaviFrameId(pageNaviFrameId);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAddToHistory(boolean addToHistory) {
        this.addToHistory = addToHistory;
    }

    public boolean isAddToHistory() {
        return addToHistory;
    }
}
