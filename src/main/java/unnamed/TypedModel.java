package unnamed;

/**
 * The model of a tab (entry type 1019): the page the tab opens, its title and its content (the
 * url of a web tab), as the configuration entry gives them.
 */
public class TypedModel extends StockQuery {
    public static final int TYPE = 1019;

    private int pageId;
    private String title;
    private String content;

    public void setValue(PacketItem item) {
        pageId = item.getPageKey();
        title = item.getTitle();
        content = item.getSubTitle();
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
