package unnamed;

/**
 * The model of a main tab: its title, the name of its icon and the id of its root page.
 */
public class PageModel {
    private final String title;
    private final String iconName;
    private final int pageId;

    public PageModel(String title, String iconName, int pageId) {
        this.title = title;
        this.iconName = iconName;
        this.pageId = pageId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public int getPageId() {
        return pageId;
    }
}
