package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * A page as the page stack holds it: the node that describes it (id, title, its tabs) and the view
 * that shows it. The stack tells it when it comes to the front, goes behind, pauses and is removed;
 * a page passes these on to the components of its view.
 */
public abstract class PageController {

    protected NodeInfo nodeInfo;
    protected ViewGroup contentView;
    protected final PageState pageState = new PageState();
    /** The node's items (child pages or tabs), in order. */
    protected final List<PacketItem> tabs = new ArrayList<PacketItem>();

    public PageController(NodeInfo nodeInfo, ViewGroup contentView) {
        this.nodeInfo = nodeInfo;
        this.contentView = contentView;
        if (nodeInfo instanceof ListPacket) {
            ListPacket packet = (ListPacket) nodeInfo;
            for (int i = 0, count = packet.getChildCount(); i < count; i++) {
                tabs.add(packet.getChild(i));
            }
        }
    }

    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public NodeInfo getInfo() {
        return nodeInfo;
    }

    public NodeInfo getPageInfo() {
        return nodeInfo;
    }

    public NodeInfo getCbasInfo() {
        return nodeInfo;
    }

    public int getPageId() {
        return nodeInfo != null ? nodeInfo.getFrameId() : -1;
    }

    public int getFrameId() {
        return getPageId();
    }

    /** The key of the page's layout in PageLayoutMap. */
    public int getPageKey() {
        return nodeInfo != null ? nodeInfo.getViewId() : 0;
    }

    public String getName() {
        return nodeInfo != null ? nodeInfo.getTitle() : null;
    }

    /** The page's id in the behaviour statistics. */
    public String getCbasId() {
        return nodeInfo != null ? nodeInfo.getCbasId() : null;
    }

    /** A page of higher priority pushed on the stack removes the pages of lower or equal one. */
    public int getPriority() {
        return nodeInfo != null ? nodeInfo.getPriority() : 0;
    }

    public int getNavigationId() {
        return nodeInfo != null ? nodeInfo.getNavigationId() : 0;
    }

    /** A page shown over the others (in a dialog) rather than in their place. */
    public boolean isPopup() {
        return nodeInfo != null && nodeInfo.isPopup();
    }

    public View getView() {
        return contentView;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public boolean isVisible() {
        return pageState.mode == PageState.STATE_RESUMED && contentView != null && contentView.isShown();
    }

    /** Gives the page's view the parameter the page was opened with. */
    public void handleRuntimeParam(BridgeMessage message) {
        if (contentView instanceof PageComponent) {
            ((PageComponent) contentView).parseRuntimeParam(message);
        }
    }

    public void onForeground() {
        pageState.mode = PageState.STATE_RESUMED;
        // The page in front is the last page node (ExpandablePage's 看资金 goes by its frame).
        if (nodeInfo instanceof ListPacket) {
            MiddlewareProxy.setLastPageNode((ListPacket) nodeInfo);
        }
        // The page in front gives the title bar its struct (its own views, or the default bar: also for a page that
        // gives none, as the headlines, so no bar of the page before stays); a dialog's page leaves it to the page under it.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        TitleBar titleBar = uiManager != null ? uiManager.getTitleBar() : null;
        if (titleBar != null && !(this instanceof DialogHolder)) {
            titleBar.setTitleBarStruct(contentView instanceof BaseComponentContainer
                    ? ((BaseComponentContainer) contentView).getTitleStruct() : null, getName());
        }
        if (contentView instanceof BaseComponentContainer) {
            ((BaseComponentContainer) contentView).onComponentContainerForeground();
        }
    }

    /** A page in front that retitles itself (a browser with its document's title) gives the title bar its struct. */
    public void setTitleBarStruct(TitleStruct struct, String name) {
        TitleBar titleBar = MiddlewareProxy.getUiManager() != null ? MiddlewareProxy.getUiManager().getTitleBar() : null;
        if (titleBar != null) {
            titleBar.setTitleBarStruct(struct, name);
        }
    }

    /** The back action while this page is in front goes to the listener, which the title bar holds. */
    public void setOnBackActionOnTopListener(TitleBar.OnBackActionOnTopListener listener) {
        TitleBar titleBar = MiddlewareProxy.getUiManager() != null ? MiddlewareProxy.getUiManager().getBackActionHost() : null;
        if (titleBar != null) {
            titleBar.setOnBackActionOnTopListener(listener);
        }
    }

    public void onBackground() {
        pageState.mode = PageState.STATE_PAUSED;
        if (contentView instanceof ComponentContainer) {
            ((ComponentContainer) contentView).savePageState();
        }
        if (contentView instanceof BaseComponentContainer) {
            ((BaseComponentContainer) contentView).onComponentContainerBackground();
        }
    }

    public void onPause() {
        pageState.locked = true;
    }

    public void pause() {
        if (pageState.mode == PageState.STATE_RESUMED) {
            onBackground();
        }
        onPause();
    }

    public void onRemove() {
        pageState.mode = PageState.STATE_STOPPED;
        if (contentView instanceof BaseComponentContainer) {
            ((BaseComponentContainer) contentView).onComponentContainerRemove();
        }
    }

    /** Takes the page down for good: to the background when in front, then removed. */
    public void destroy() {
        if (pageState.mode == PageState.STATE_RESUMED) {
            onBackground();
        }
        if (pageState.mode != PageState.STATE_STOPPED) {
            onRemove();
        }
    }
}
