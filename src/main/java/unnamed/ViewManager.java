package unnamed;

/**
 * Reads the configuration nodes of the session's node store as lists and entries: a menu node
 * becomes its list (a trade menu of kind 8 a ListStuffPage, a plain menu an ItemListBlock), and
 * an entry of a list becomes its model (a page entry a TypedModel).
 */
public class ViewManager {
    private final CommunicationBridge bridge;

    public ViewManager(CommunicationBridge bridge) {
        this.bridge = bridge;
    }

    /** The list of the menu node with this code; null when the store has no such menu. */
    public BaseItemList getItemList(int code) {
        ProtocolCache cache = bridge.getProtocolCache();
        ProductTypeInfo node = cache != null ? cache.getNode(code) : null;
        if (!(node instanceof EQMenuNode)) {
            return null;
        }
        EQMenuNode menu = (EQMenuNode) node;
        BaseItemList list;
        if (menu.isKind8()) {
            list = new ListStuffPage();
        } else if (menu.isKind1()) {
            list = new ItemListBlock();
        } else {
            return null;
        }
        list.setStockState(menu);
        return list;
    }

    /** The model of the index-th entry of a list (its menu's index-th child); null when the entry is no page entry. */
    public StockQuery getItem(BaseItemList list, int index) {
        if (list == null || !(list.stockState instanceof EQMenuNode) || index < 0 || index >= list.getQuoteCount()) {
            return null;
        }
        ProductTypeInfo node = ((EQMenuNode) list.stockState).getChild(index);
        if (node instanceof PushItem && (((PushItem) node).getType() == PushItem.TYPE_HEAD_6
                || ((PushItem) node).getType() == PushItem.TYPE_HEAD_7)) {
            TypedModel model = new TypedModel();
            model.setValue((PushItem) node);
            return model;
        }
        return null;
    }
}
