package unnamed;

/**
 * One entry of the home page's hot fund node: titles, icon, jump address and statistics ids.
 */
public class HotFundItem {
    public String title;
    public String subtitle;
    public String iconUrl;
    public String jumpUrl;
    public String tjid;
    public String webrsid;
}
