package unnamed;

/**
 * 可分享网页的参数: the page, its title and share text, and whether the title bar and the
 * share banner show.
 */
public class ShareBrowserEntity {
    public String title;
    public String url;
    public String shareDesc;
    public boolean showTitleBar;
    public boolean showShareBanner;
}
