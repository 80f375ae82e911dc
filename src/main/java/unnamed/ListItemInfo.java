package unnamed;

/**
 * A news entry handed to the news content page when it is opened from a list: the url to load
 * (kept as title), the headline (kept as icon url), the page title (name), the content id
 * (description), publish time, column label (summary), its place in the list and display flags.
 */
public class ListItemInfo {
    private String title;
    private String iconUrl;
    private String name;
    private String description;
    private String summary;
    private long timestamp;
    private int sortOrder;
    private int count;
    private boolean selected;
    /** Whether the content page shows its own title view. */
    private boolean enabled;
    /** Whether the content page offers the text size control. */
    private boolean visible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }
}
