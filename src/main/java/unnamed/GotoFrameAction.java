package unnamed;

import android.os.Looper;

/**
 * This action is to move the front frame to another
 * frame.
 * 
 */
public class GotoFrameAction extends ActionRequest2 {
	/**
	 * The destination frame id.
	 */
	public int gotoFrameId;

	/**
	 * The index of the tab that this frame is in.
	 */
	public int tabIndex = -1;

	/**
	 * If this action need to load data of the destination frame (before go to
	 * it)?
	 */
	private boolean needRequest = true;

	/**
	 * If this action will replace the old top frame?
	 */
	private boolean replaceOld = false;

	private boolean runInUiThread = true;

	public boolean goBackToLastTab = false;
	public boolean pushNowPage = false;
	private boolean addToStackDirect = false;
	/** The page stack is cleared before the target opens. */
	private boolean clearStack = false;
	/** Extra info the jump url carried for the target page. */
	private String extraInfo;
	public int pageNaviFrameId = 0;

	public GotoFrameAction(int actionId, int gotoFrameId) {
		super(actionId);
		this.gotoFrameId = gotoFrameId;
	}

	/**
	 * @param actionId
	 *            The uniq id of this action.
	 * @param gotoFrameId
	 *            The destination frame id.
	 * @param isNeedRequest
	 *            need request
	 */
	public GotoFrameAction(int actionId, int gotoFrameId, boolean isNeedRequest) {
		super(actionId);
		this.gotoFrameId = gotoFrameId;
		this.needRequest = isNeedRequest;
	}
	
	/**
	 * Always returns 7501, whatever actionId was passed to the constructor.
	 */
	@Override
	public int getActionId() {
		return 7501;
	}

	private boolean flag = false;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setPageNaviFrameId(int pageNaviFrameId) {
		this.pageNaviFrameId = pageNaviFrameId;
	}

	public int getGotoFrameId() {
		return gotoFrameId;
	}

	/**
	 * @return 0 base or -1
	 */
	public int getTabIndex() {
		return tabIndex;
	}

	public int getPageNaviFrameId() {
		return pageNaviFrameId;
	}

	public boolean isAddToStackDirect() {
		return addToStackDirect;
	}

	public boolean isGoBackToLastTab() {
		return goBackToLastTab;
	}

	public boolean isNeedRequest() {
		return needRequest;
	}

	public boolean isPushNowPage() {
		return pushNowPage;
	}

	public boolean isReplaceOld() {
		return replaceOld;
	}

	/**
	 * Checks the calling thread and ignores the runInUiThread flag set through
	 * setRunningInUiThread.
	 */
	public boolean isRunningInUiThread() {
		return (Looper.getMainLooper() == Looper.myLooper());
	}

	public boolean getFlag() {
		return flag;
	}

	public void setAddToStackDirect(boolean addToStackDirect) {
		this.addToStackDirect = addToStackDirect;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EQGotoFrameAction{");
		builder.append("mGotoFrameId=");
		builder.append(gotoFrameId);
		builder.append(", mTabIndex=");
		builder.append(tabIndex);
		builder.append(", mIsNeedRequest=");
		builder.append(needRequest);
		builder.append(", mIsReplaceOld=");
		builder.append(replaceOld);
		builder.append(", mIsRuningInUIThread=");
		builder.append(runInUiThread);
		builder.append(", isGoback2LastTab=");
		builder.append(goBackToLastTab);
		builder.append(", isPushNowPage=");
		builder.append(pushNowPage);
		builder.append(", isAddToStackDirect=").append(addToStackDirect);
		builder.append(", mPageNaviFrameId=").append(pageNaviFrameId);
		builder.append("}");
		return builder.toString();
	}

	/**
	 * @param flag
	 *            If flag is true, go back to last tab when finish the top frame
	 *            opened in new tab.
	 */
	public void setGoBackToLastTab(boolean flag) {
		this.goBackToLastTab = flag;
	}

	/**
	 * Sets both flags at once.
	 */
	public void setGoBackAndPushNow(boolean goback, boolean pushNow) {
		this.goBackToLastTab = goback;
		this.pushNowPage = pushNow;
	}

	public void setClearStack(boolean clearStack) {
		this.clearStack = clearStack;
	}

	public boolean isClearStack() {
		return clearStack;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getFrameId() {
		return getGotoFrameId();
	}

	public void setFrameId(int frameId) {
		setGotoFrameId(frameId);
	}

	public void setTargetFrameId(int frameId) {
		setGotoFrameId(frameId);
	}

	public void setTargetPageId(int frameId) {
		setGotoFrameId(frameId);
	}

	public void setGotoFrameId(int gotoFrameId) {
		this.gotoFrameId = gotoFrameId;
	}

	public void setReplaceOld(boolean isReplaceOld) {
		this.replaceOld = isReplaceOld;
	}

	@Deprecated
	public void setRunningInUiThread(boolean flag) {
		runInUiThread = flag;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}
}
