package unnamed;

/**
 * A browser page opened from a jump url: besides the page's title and address it carries the
 * title bar's right button (text and url), whether the share and refresh buttons show, the
 * extinfo flag and the page type the url named.
 */
public class CommonBrowserEntity extends BrowserEntity {
    public String rightText;
    public String rightUrl;
    public boolean showShare;
    public boolean showRefresh;
    public boolean extInfo;
    public String pageType;
}
