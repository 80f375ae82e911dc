/*
 * Plain settings holder for one tab. It keeps names, images, data source, permission code, URL,
 * layout id, a tab type and a loaded flag, each read and written through an accessor pair.
 */
package unnamed;

public class TabConfig {
    private String alias;
    private String backImage;
    private String unselectBackImage;
    /**
     * backType and layoutId start at 0 until they are set.
     */
    private int backType;
    private String dataSource;
    private String name;
    private String permissionCode;
    private int tabType;
    private String url;
    private int layoutId;
    /**
     * Stays false until setLoaded is called; nothing in this class sets it on its own.
     */
    private boolean loaded;
    /**
     * Key names held as string constants; no method of this class reads them.
     */
    public static final String TAB_NAME = "tabname";
    public static final String LAYOUT_ID = "layoutid";
    public static final String URL = "url";
    public static final String DATA_SRC = "datasrc";
    public static final String PERMISSION = "permission";
    public static final String BACK_TYPE = "backtype";
    public static final String SELECT_BACK_ID = "selectbackid";
    public static final String UNSELECT_BACK_ID = "unselectbackid";
    /**
     * Values for tabType. The field starts at 0, which matches none of them, so isTab is false
     * until setTabType(TYPE_TAB).
     */
    public static final int TYPE_TAB = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_GRID = 3;

    /**
     * Reads backImage, the field that setSelectBackImage writes.
     */
    public String getSelectBackImage() {
        return this.backImage;
    }

    public int getTabType() {
        return this.tabType;
    }

    public int getBackType() {
        return this.backType;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public String getDataSource() {
        return this.dataSource;
    }

    public String getUnselectBackImage() {
        return this.unselectBackImage;
    }

    public String getUrl() {
        return this.url;
    }

    public String getName() {
        return this.name;
    }

    public String getPermissionCode() {
        return this.permissionCode;
    }

    public String getAlias() {
        return this.alias;
    }

    /**
     * True only for TYPE_TAB; list, grid and any other value give false.
     */
    public boolean isTab() {
        return this.tabType == TYPE_TAB;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setSelectBackImage(String backImage) {
        this.backImage = backImage;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setUnselectBackImage(String unselectBackImage) {
        this.unselectBackImage = unselectBackImage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
