package unnamed;

/**
 * 广告跳转参数: the page an ad opens and its title.
 */
public class AdEntity {
    public String title;
    public String url;
}
