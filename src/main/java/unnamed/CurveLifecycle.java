package unnamed;

/**
 * What the curve control tells a curve view: its control is ready under a page key, the view
 * must be drawn again, the ex-rights setting changed.
 */
public interface CurveLifecycle {
    void notifyCurveCtrlInitComplete(String key, DataRequester requester, boolean needRegisterToRequester);

    void notifyDraw();

    void notifyCFQChanage();
}
