/*
 * Builds a list of menu entries when an EQMenuNode is set as the stock state. An entry with
 * positive low bits and a type other than 5 becomes a GroupItem, filled from the children of the
 * node that cache.getNode returns for those low bits in the session's ProtocolCache; every other
 * entry becomes a MenuItemData. findItemById searches this list one level deep, looking inside
 * groups, while getItemCount and iterator expose the list directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemListBlock extends BaseItemList {

    public ArrayList<StringPair> items;

    @Override
    public void setStockState(ProductTypeInfo stockState) {
        super.setStockState(stockState);
        // A new list replaces the old one each time an EQMenuNode arrives, so repeated calls do
        // not accumulate entries. Any other state type leaves items as it was, which may be null.
        if(stockState instanceof EQMenuNode) {
            final EQMenuNode menu = (EQMenuNode)stockState;
            items = new ArrayList<StringPair>();
            buildItems(menu);
        }
    }

    @Override
    public int getStatus() {
        return 3008;
    }

    public int getItemCount() {
        if(items == null) {
            return 0;
        }
        return items.size();
    }

    public int getSourceCount() {
        if(stockState instanceof EQMenuNode) {
            EQMenuNode ms = (EQMenuNode)stockState;
            // Returns the menu node's getItemId(), not the number of built items, and 0 when the
            // state is not an EQMenuNode.
            return ms.getItemId();
        }
        return 0;
    }

    /**
     * The first match wins: a group delegates to GroupItem.findItemById, and a plain item matches
     * on getId. Requires setStockState to have built items first.
     */
    public MenuItemData findItemById(int itemId) {
        MenuItemData data = null;
        for(StringPair item : items) {
            if(item instanceof GroupItem) {
                GroupItem g = (GroupItem)item;
                data = g.findItemById(itemId);
                if(data != null) {
                    break;
                }
            } else if(item instanceof MenuItemData){
                data = ((MenuItemData)item);
                if(data != null && data.getId() == itemId) {
                    break;
                } else {
                    // Resetting data to null stops a non-matching last entry from being returned
                    // when the loop ends without a match.
                    data = null;
                }
            }
        }
        return data;
    }

    public Iterator<StringPair> iterator() {
        if(items == null) {
            return null;
        }
        return items.iterator();
    }

    public void buildItems(EQMenuNode menu) {
        ProtocolCache m = SessionController.getInstance().getProtocolCache();
        int childrenCount = menu.getChildCount();
        // Without a ProtocolCache, the whole menu is skipped, even entries that need no lookup,
        // and items stays empty.
        if(m == null || childrenCount <= 0) {
            return;
        }        
        for(int i = 0; i < childrenCount; i++) {
            PushItem child = menu.getChild(i);
            int lowBit = child.getLowBits();
            // Entries with a sub menu (other than type 5) become a group of their sub menu's items
            if(lowBit > 0 && child.getType() != 5) {
                String href = child.getHref();
                String label = child.getLabel();  
                
                GroupItem group = new GroupItem(href, label);
                
                ProtocolCache cache = SessionController.getInstance().getProtocolCache();
                // If the cache is missing or the node is not an EQMenuNode, the group is still
                // added, only with no children.
                if(cache != null) {
                    ProductTypeInfo node = cache.getNode(lowBit);
                    if(node != null && node instanceof EQMenuNode) {
                        EQMenuNode childMenu = (EQMenuNode)node;
                        int subItemCount = childMenu.getChildCount();
                        for(int j = 0; j < subItemCount; j++) {
                            PushItem subItem = childMenu.getChild(j);
                            String subHref = subItem.getHref();
                            int itemId = subItem.getId();
                            String subLabel = subItem.getLabel();
                            MenuItemData subActionItem = new MenuItemData(itemId, subHref, subLabel, subItem.getType(), subItem.getLowBits(), subItem.getSortOrder(), subItem.getExtra());
                            group.addItem(subActionItem);
                        }
                    }
                }
                items.add(group);
            }  else {
                String href = child.getHref();
                int itemId = child.getId();
                String label = child.getLabel();
                // In this branch lowBit is zero or less, or the type is 5, and lowBit is passed
                // through unchanged.
                MenuItemData actionItem = new MenuItemData(itemId, href, label, child.getType(), lowBit, child.getSortOrder(), child.getExtra());
                items.add(actionItem);
            }
        }
    }
}
