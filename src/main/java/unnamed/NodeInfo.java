package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The configuration node of a page: its frame id, the key of its layout, its title and the
 * settings the page stack reads (priority, navigation, popup), with its menu entries and its
 * extra title/value pairs as the configuration lists them.
 */
public class NodeInfo extends ProductTypeInfo {

    public int frameId;
    public int subId;
    public int viewId;
    public String title;
    public String cbasId;
    public int navigationId;
    public boolean popup;
    public boolean cancelable = true;
    protected final List<StringPair> menuItems = new ArrayList<StringPair>();
    protected final List<StringPair> pairs = new ArrayList<StringPair>();

    public NodeInfo(int flags) {
        super(flags);
        // The page's id is the id the node store keeps the node under (ProtocolCache.getNode).
        frameId = flags & 0xffff;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getSubId() {
        return subId;
    }

    public int getViewId() {
        return viewId;
    }

    public String getTitle() {
        return title;
    }

    public String getCbasId() {
        return cbasId;
    }

    /** The page's id in page events, which is its cbas id (as Hexin records it). */
    public String getPageId() {
        return cbasId;
    }

    /** The page's rank in the page stack: the short after the node's id (EQNodeFactory.readNode sets it as count). */
    public int getPriority() {
        return count;
    }

    public int getNavigationId() {
        return navigationId;
    }

    /** A page that belongs to a tab of the main screen: its navigation id names that tab. */
    public boolean isTabPage() {
        return navigationId != 0;
    }

    public boolean isPopup() {
        return popup;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void addMenuItem(StringPair item) {
        menuItems.add(item);
    }

    public Iterator<StringPair> getMenuItems() {
        return menuItems.iterator();
    }

    public void addPair(StringPair pair) {
        pairs.add(pair);
    }

    public Iterator<StringPair> getPairs() {
        return pairs.iterator();
    }
}
