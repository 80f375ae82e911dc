package unnamed;

/**
 * A tab of the main frame as the page configuration gives it: the tab's first page, its title
 * and the name of its icon drawable.
 */
public class PageModel {

    private final String iconName;

    private final String title;

    private final int pageId;

    public PageModel(String iconName, String title, int pageId) {
        this.iconName = iconName;
        this.title = title;
        this.pageId = pageId;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    /** The tab's first page. */
    public int getPageId() {
        return pageId;
    }
}
