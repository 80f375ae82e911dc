package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A leaf page: its view holds the page's components (the PageComponent views in it, found once
 * when the page is made) and may itself be the components' container. The page passes its life to
 * them, gives them its runtime parameter and keeps the stock it was opened for.
 */
public class Page extends PageController {

    private final List<PageComponent> components = new ArrayList<PageComponent>();
    private final List<HexinKeyboard> keyboards = new ArrayList<HexinKeyboard>();
    private StockItem stock;

    public Page(NodeInfo nodeInfo, ViewGroup contentView) {
        super(nodeInfo, contentView);
        if (contentView != null) {
            collectComponents(contentView);
        }
        for (PageComponent component : components) {
            component.onPageFinishInflate();
        }
    }

    private void collectComponents(View view) {
        if (view instanceof PageComponent) {
            components.add((PageComponent) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectComponents(group.getChildAt(i));
            }
        }
    }

    /**
     * Views added to the page after it was built (such as the history intraday) join it as
     * components: each new one is told it is inflated and comes to the front.
     */
    public void onComponentsInit() {
        View root = getPageRootView();
        if (root == null) {
            return;
        }
        List<PageComponent> before = new ArrayList<PageComponent>(components);
        components.clear();
        collectComponents(root);
        for (PageComponent component : components) {
            if (!before.contains(component)) {
                component.onPageFinishInflate();
                component.onForeground();
            }
        }
    }

    public int getId() {
        return getPageId();
    }

    public List<PageComponent> getComponents() {
        return Collections.unmodifiableList(components);
    }

    /** The page's view when it is the container of the components, else null. */
    public BaseComponentContainer getComponentContainer() {
        return contentView instanceof BaseComponentContainer ? (BaseComponentContainer) contentView : null;
    }

    public BaseComponentContainer getComponent() {
        return getComponentContainer();
    }

    public View getPageRootView() {
        return contentView;
    }

    /** The tag the behaviour statistics record the page under. */
    public String getStatisticsTag() {
        String cbasId = getCbasId();
        return cbasId != null ? cbasId : String.valueOf(getPageId());
    }

    public String getBehaviorTag() {
        return getStatisticsTag();
    }

    /** The page's menu entries, as its node lists them. */
    public Iterator<StringPair> getMenuItems() {
        return nodeInfo != null ? nodeInfo.getMenuItems() : null;
    }

    public MenuItemData findMenuItem(int itemId) {
        Iterator<StringPair> items = getMenuItems();
        while (items != null && items.hasNext()) {
            StringPair item = items.next();
            if (item instanceof MenuItemData && ((MenuItemData) item).getId() == itemId) {
                return (MenuItemData) item;
            }
        }
        return null;
    }

    /** The page's extra entries (StringPair title/value) that its node holds. */
    public Iterator<StringPair> getPairs() {
        return nodeInfo != null ? nodeInfo.getPairs() : null;
    }

    /** While the slide drawer covers the page, the page's components are locked. */
    public void onSlideDrawerOpened() {
        for (PageComponent component : components) {
            component.lock();
        }
    }

    public void onSlideDrawerClosed() {
        for (PageComponent component : components) {
            component.unlock();
        }
    }

    public String getStockName() {
        return stock != null ? stock.name : null;
    }

    public String getStockCode() {
        return stock != null ? stock.code : null;
    }

    public String getMarketId() {
        return stock != null ? stock.marketId : null;
    }

    /** A keyboard shown on the page; the page hides it when it goes behind and lets it go when removed. */
    public void registerKeyboard(HexinKeyboard keyboard) {
        if (keyboard != null && !keyboards.contains(keyboard)) {
            keyboards.add(keyboard);
        }
    }

    @Override
    public void handleRuntimeParam(BridgeMessage message) {
        if (message != null && message.getData() instanceof StockItem) {
            stock = (StockItem) message.getData();
        }
        for (PageComponent component : components) {
            component.parseRuntimeParam(message);
        }
    }

    /** A message from the menu or the UI manager, handled as a runtime parameter. */
    public void onMessage(BridgeMessage message) {
        handleRuntimeParam(message);
    }

    /** The components come to the front; those that ask the server for their data then send their request. */
    @Override
    public void onForeground() {
        super.onForeground();
        for (PageComponent component : components) {
            component.onForeground();
        }
        requestData();
    }

    /**
     * As a tab container does (events 2 and 6): the data components ask, each request going out
     * before the next, as the buffer keeps only one frame's requests (the Connect page's head asks
     * on its market's frame, its table on the page's).
     */
    private void requestData() {
        for (PageComponent component : components) {
            if (component instanceof ServerDataClient) {
                ((ServerDataClient) component).request();
                MiddlewareProxy.requestFlush(false);
            }
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        for (HexinKeyboard keyboard : keyboards) {
            keyboard.hide();
        }
        for (PageComponent component : components) {
            component.onBackground();
        }
    }

    public void onResume() {
        pageState.locked = false;
        for (PageComponent component : components) {
            component.unlock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (PageComponent component : components) {
            component.lock();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        for (HexinKeyboard keyboard : keyboards) {
            keyboard.release();
        }
        keyboards.clear();
        for (PageComponent component : components) {
            component.onRemove();
        }
    }

    /** Called when the page is left for another screen (landscape, another activity). */
    public void onPageLeave() {
        onBackground();
    }

    /** Brings the page's data up to date: its components go behind and come back to the front. */
    public void refreshPage() {
        for (PageComponent component : components) {
            component.onBackground();
            component.onForeground();
        }
        requestData();
    }

    public void refresh() {
        refreshPage();
    }

    public void pageShow() {
        onForeground();
    }

    public void pageRefresh() {
        refreshPage();
    }

    public void resumeRequest() {
        onResume();
    }

    public void refreshData() {
        refreshPage();
    }

}
