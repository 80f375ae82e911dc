package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab containers' default handling of a tab page: collects the page components and the
 * scrolling view of a tab's layout, and passes the container's events on to the components
 * (1 background, 2 foreground, 3 remove, 6 request data, 9 shown again from the cache).
 */
public class DefaultTabEventHandler implements PageNodeCallback {

    /** The first scrolling view of the tab's layout goes under the tab's index. */
    @Override
    public void fillNodeViews(ViewGroup parent, int startIndex, SparseArray<NodeViewData> viewSet) {
        NodeViewData found = findNodeView(parent);
        if (found != null) {
            viewSet.put(startIndex, found);
        }
    }

    private static NodeViewData findNodeView(View view) {
        if (view instanceof NodeViewData) {
            return (NodeViewData) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NodeViewData found = findNodeView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every page component of the tab's layout, in layout order, goes under the tab's index. */
    @Override
    public void fillNodeList(ViewGroup parent, int startIndex, SparseArray<List<PageComponent>> dataSet) {
        List<PageComponent> components = new ArrayList<PageComponent>();
        collectComponents(parent, components);
        dataSet.put(startIndex, components);
    }

    private static void collectComponents(View view, List<PageComponent> components) {
        if (view instanceof PageComponent) {
            components.add((PageComponent) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectComponents(group.getChildAt(i), components);
            }
        }
    }

    @Override
    public void putNodeList(int containerId, List<PageComponent> items) {
        if (items == null) {
            return;
        }
        for (PageComponent component : new ArrayList<PageComponent>(items)) {
            switch (containerId) {
                case 1:
                    component.onBackground();
                    break;
                case 2:
                    component.onForeground();
                    break;
                case 3:
                    component.onRemove();
                    break;
                case 6:
                    if (component instanceof ServerDataClient) {
                        ((ServerDataClient) component).request();
                    }
                    break;
                case 9:
                    component.onActivity();
                    break;
                default:
                    break;
            }
        }
    }
}
