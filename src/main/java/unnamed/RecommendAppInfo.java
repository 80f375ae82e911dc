package unnamed;

/**
 * One recommended app of the settings page's recommend row: its id, name, description, icon and
 * download address.
 */
public class RecommendAppInfo {
    private String id;
    private String name;
    private String description;
    private String iconUrl;
    private String fileUrl;

    public RecommendAppInfo(String id, String name, String description, String iconUrl, String fileUrl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.fileUrl = fileUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
