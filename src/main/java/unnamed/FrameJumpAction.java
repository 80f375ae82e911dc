package unnamed;

/**
 * A forward move to a frame with its navigation bar on one of its pages, carrying a parameter
 * for that page; a page that must run first (such as a login) is handed it to go on with.
 */
public class FrameJumpAction extends ActionCommand {

    public FrameJumpAction(int gotoFrameId, int pageNaviFrameId, BridgeMessage message) {
        super(1, gotoFrameId, pageNaviFrameId);
        setBridgeMessage(message);
    }
}
