package unnamed;

/**
 * The model of a tab (entry type 1019), from an entry of the tab menu (a PushItem of type 7, or
 * of type 8 with a page range): the page the tab opens (the entry's frame), its title (the entry's label, which the page stack
 * hands on as the tab's icon name), its content (the entry's text, the tab's text) and its market
 * (the entry's value, the tab's id such as 6628 or 6629).
 */
public class TypedModel extends StockQuery {
    public static final int TYPE = 1019;

    private int pageId;
    private String title;
    private String content;

    public void setValue(PushItem item) {
        pageId = item.getLowBits();
        title = item.getLabel() != null ? item.getLabel() : ""; // a type-8 entry's second text is its page range
        content = item.getText();
        market = item.getValue();
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public int getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
