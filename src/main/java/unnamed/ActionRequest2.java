/*
 * Carries an action id, one BridgeMessage for the next page, a lazily made map of named extras and
 * flags for the page change, all read back by whoever runs the action. Many setters are aliases:
 * every BridgeMessage setter writes the same param field, so the last call wins, and the history,
 * animation and origin frame setters likewise share one field each. recordHistory, animate,
 * needParam and addToStack start true, the other flags false, and both frame ids -1.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An action a page hands to MiddlewareProxy.executorAction: its id, the message it carries to the
 * next page (a BridgeMessage: a type and a value, e.g. 1 a stock, 5 a page id, 19 a URL) and the
 * options of the page change it asks for.
 */
public class ActionRequest2 {

    /**
     * getActionId reads this, and a subclass may override getActionId to report another id, as
     * ActionRequest does with 7510.
     */
    protected int actionId;
    /**
     * The single message: getParam, getMessage and getBridgeMessage all return it.
     */
    protected BridgeMessage param;
    /**
     * Null until the first getExtras call creates it.
     */
    private Map<String, Object> extras;
    private boolean recordHistory = true;
    private boolean animate = true;
    private boolean keepPage;
    private boolean refresh;
    private boolean landscape;
    private boolean async;
    private boolean actionFlag;
    private boolean needCheck;
    private boolean needParam = true;
    private boolean directJump;
    private boolean addToStack = true;
    private boolean needLogin;
    private boolean loginThenJump;
    /**
     * Stays -1 until setOriginFrameId or setFromFrameId gives a frame.
     */
    private int originFrameId = -1;
    private int containerFrameId = -1;

    public ActionRequest2(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setParam(BridgeMessage param) {
        this.param = param;
    }

    public BridgeMessage getParam() {
        return param;
    }

    public BridgeMessage getMessage() {
        return param;
    }

    public BridgeMessage getBridgeMessage() {
        return param;
    }

    /**
     * This and each setter down to addMessage only call setParam, so any of them replaces a
     * message set before.
     */
    public void setMessage(BridgeMessage message) {
        setParam(message);
    }

    public void setBridgeMessage(BridgeMessage message) {
        setParam(message);
    }

    public void setSubState(BridgeMessage message) {
        setParam(message);
    }

    public void setSubStateMessage(BridgeMessage message) {
        setParam(message);
    }

    public void setSubRequest(BridgeMessage message) {
        setParam(message);
    }

    public void setBody(BridgeMessage message) {
        setParam(message);
    }

    public void setRuntimeParam(BridgeMessage message) {
        setParam(message);
    }

    public void setActionParam(BridgeMessage message) {
        setParam(message);
    }

    public void setParams(BridgeMessage message) {
        setParam(message);
    }

    public void setData(BridgeMessage message) {
        setParam(message);
    }

    public void setExtra(BridgeMessage message) {
        setParam(message);
    }

    public void setTableRow(BridgeMessage message) {
        setParam(message);
    }

    public void addMessage(BridgeMessage message) {
        setParam(message);
    }

    /** Carries a page id (message type 5). */
    public void setIntParam(int value) {
        // Replaces any earlier message: setIntParam(2804) stores BridgeMessage(5, 2804).
        setParam(new BridgeMessage(5, value));
    }

    /** Named values passed along with the message, e.g. "loadThemeJs". */
    public Map<String, Object> getExtras() {
        // Made on first use so the returned map is never null; callers put values straight into
        // it, and those stay on this action.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        return extras;
    }

    /** Whether the page left stays in the back history. */
    public boolean isRecordHistory() {
        return recordHistory;
    }

    public void setRecordHistory(boolean recordHistory) {
        this.recordHistory = recordHistory;
    }

    /**
     * setAddToHistory, setSaveToHistory and setRecordBackStack are aliases of setRecordHistory.
     */
    public void setAddToHistory(boolean recordHistory) {
        this.recordHistory = recordHistory;
    }

    public void setSaveToHistory(boolean recordHistory) {
        this.recordHistory = recordHistory;
    }

    public void setRecordBackStack(boolean recordHistory) {
        this.recordHistory = recordHistory;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * setUseAnimation and setNeedAnim are aliases of setAnimate.
     */
    public void setUseAnimation(boolean animate) {
        this.animate = animate;
    }

    public void setNeedAnim(boolean animate) {
        this.animate = animate;
    }

    public boolean isKeepPage() {
        return keepPage;
    }

    public void setKeepPage(boolean keepPage) {
        this.keepPage = keepPage;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(boolean actionFlag) {
        this.actionFlag = actionFlag;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public boolean isNeedParam() {
        return needParam;
    }

    public void setNeedParam(boolean needParam) {
        this.needParam = needParam;
    }

    public boolean isDirectJump() {
        return directJump;
    }

    public void setDirectJump(boolean directJump) {
        this.directJump = directJump;
    }

    public boolean isAddToStack() {
        return addToStack;
    }

    public void setAddToStack(boolean addToStack) {
        this.addToStack = addToStack;
    }

    /** The target needs a logged-in trade account; with jump, it opens after the login. */
    public void setNeedLogin(boolean needLogin, boolean jump) {
        // Both flags are stored as given, so jump is kept even when needLogin is false.
        this.needLogin = needLogin;
        this.loginThenJump = jump;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isLoginThenJump() {
        return loginThenJump;
    }

    public int getOriginFrameId() {
        return originFrameId;
    }

    public void setOriginFrameId(int frameId) {
        this.originFrameId = frameId;
    }

    /**
     * Alias of setOriginFrameId.
     */
    public void setFromFrameId(int frameId) {
        this.originFrameId = frameId;
    }

    public int getContainerFrameId() {
        return containerFrameId;
    }

    public void setContainerFrameId(int frameId) {
        this.containerFrameId = frameId;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so an ActionMessage with id 1 and no message prints
        // "ActionMessage{actionId=1, param=null}".
        return getClass().getSimpleName() + "{actionId=" + actionId + ", param=" + param + "}";
    }
}
