package unnamed;

import android.view.ViewGroup;

/**
 * A page shown under a navigation bar: the leaf page it holds (made on the same node and view)
 * does the page's work, and the bar's selected frame is kept here. The flag it is made with is
 * the frame the bar starts on.
 */
public class NaviBarPage extends PageController {

    private final Page pageData;
    private int naviFrameId;

    public NaviBarPage(NodeInfo nodeInfo, ViewGroup contentView, int flag) {
        super(nodeInfo, contentView);
        pageData = new Page(nodeInfo, contentView);
        naviFrameId = flag;
    }

    public Page getPageData() {
        return pageData;
    }

    public void setNaviFrameId(int naviFrameId) {
        this.naviFrameId = naviFrameId;
    }

    public int getNaviFrameId() {
        return naviFrameId;
    }

    /** Called when the page is hidden by another screen. */
    public void onPageHide() {
        pageData.onPageLeave();
    }

    @Override
    public void handleRuntimeParam(BridgeMessage message) {
        pageData.handleRuntimeParam(message);
    }

    @Override
    public void onForeground() {
        pageState.mode = PageState.STATE_RESUMED;
        pageData.onForeground();
    }

    @Override
    public void onBackground() {
        pageState.mode = PageState.STATE_PAUSED;
        pageData.onBackground();
    }

    @Override
    public void onPause() {
        pageData.onPause();
    }

    @Override
    public void onRemove() {
        pageState.mode = PageState.STATE_STOPPED;
        pageData.onRemove();
    }
}
