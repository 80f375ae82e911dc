package unnamed;

/**
 * One row of a feature list (CustomShowTypeList): its title, how it shows (show type), whether it
 * can be clicked, and what a click does (its action id, for a shared page its url and product id).
 */
public class ListItemData {

    private String title;
    private String hint;
    /** The show type: title label, single line or double line (CustomShowTypeList.ITEM_SHOW_TYPE_*). */
    private int type;
    /** Whether the row can be clicked (CustomShowTypeList.ITEM_CLICKABLE_*). */
    private int displayFlag;
    /** The action a click runs (TejiList.ITEM_ACTION_*). */
    private int frameId;
    /** The page a share action shares, '&' written as '^'. */
    private String pageUrl;
    private String payUrl;
    /** The product the row belongs to. */
    private String extraId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public int getShowType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClickable() {
        return displayFlag;
    }

    public void setDisplayFlag(int displayFlag) {
        this.displayFlag = displayFlag;
    }

    public int getActionId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    /** A share action's code part: the shared page's url. */
    public String getCode() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    /** A share action's name part: the row's title. */
    public String getName() {
        return title;
    }

    /** A share action's market part: the product id. */
    public String getMarket() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }
}
