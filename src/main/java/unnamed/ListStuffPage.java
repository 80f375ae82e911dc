/*
 * Item list that, on each setStockState, appends the child values of the incoming menu node to
 * quoteList and reloads page items from the protocol cache node for TradeConfigs.getTypeId().
 * findPageIndex and containsAuth search those cached items, so both need a load that found a
 * status 4002 node first.
 */
package unnamed;

import java.util.ArrayList;

public class ListStuffPage extends BaseItemList {

    public static final int TYPE_DATA = 6809;
    private ArrayList<PushItem> cachedItems;

    @Override
    public void setStockState(ProductTypeInfo info) {
        super.setStockState(info);
        handleResponse(info);
        loadItems();
    }


    @Override
    public int getStatus() {
        return 3002;
    }

    private void handleResponse(ProductTypeInfo info) {
        if (info == null) {
            return;
        }

        // Status 4002 marks the node that is cast to EQMenuNode; other statuses add nothing, and
        // nothing is added while quoteList is null.
        if (info.getStatus() == 4002) {
            EQMenuNode data = (EQMenuNode) info;
            int childCount = data.getChildCount();

            for (int i = 0; i < childCount; i++) {
                if (quoteList != null) {
                    int m_min = data.getChildValue(i);
                    quoteList.add(m_min);
                }
            }
        }
    }

    private void loadItems() {
        ProductTypeInfo data = SessionController.getInstance().getProtocolCache().getNode(TradeConfigs.getTypeId());
        if (data != null) {
            int status = data.getStatus();

            if (status == 4002) {
                EQMenuNode menuTree = (EQMenuNode) data;

                int childCount = menuTree.getChildCount();

                cachedItems = new ArrayList<>();

                for (int i = 0; i < childCount; i++) {
                    PushItem pushItem = menuTree.getChild(i);
                    cachedItems.add(pushItem);
                }
            }
        }
    }

    /**
     * 寻找某个功能ID所在的页ID
     */
    public int findPageIndex(int m_min, int max) {
        // max is a hint, returned as is if it is in range and its item covers m_min. Otherwise
        // items from index 1 on are searched and the first match wins; 0 comes only from the fixed
        // ids below, else -1. Example: hint 7 with 4 items falls through to the search.
        int listSize = cachedItems.size();

        if (max >= listSize || max < 0 || !cachedItems.get(max).isInRange(m_min)) {
            max = -1;
        }

        if (max == -1) {
            for (int i = 1; i < listSize; i++) {
                if (cachedItems.get(i).isInRange(m_min)) {
                    max = i;
                    break;
                }
            }

            if (max == -1 && (m_min == 2200 || m_min == 5000 || m_min == 2790 || m_min == 2792 || m_min == 5041
                    || m_min == 2102 || m_min == 5040)) {
                max = 0;
            }
        }

        return max;
    }

    public boolean containsAuth(int m_min) {
        for (PushItem pushItem : cachedItems) {
            int type = pushItem.getType();
            // Only the first item of TYPE_DATA decides; later ones are never checked.
            if (type == TYPE_DATA) {
                return pushItem.isInRange(m_min);
            }
        }

        return false;
    }

}
