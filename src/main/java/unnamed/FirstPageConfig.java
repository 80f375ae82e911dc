/*
 * First-page feature switches, each bound to a key in function/firstpage.properties with the
 * string default given in its annotation.
 */
package unnamed;

/**
 * 首页的相关配置
 *
 */
@ConfigProperty(propertyName = "function/firstpage.properties")
public class FirstPageConfig {

    @ConfigField(name = "is_news_page_title_show_share_button", value = "false")
    public boolean newsPageTitleShareButton;

    @ConfigField(name = "is_normal_announcement", value = "false")
    public boolean normalAnnouncement;

    //是否打开新股申购一键购买功能
    @ConfigField(name = "is_xgxzsg_buy_directly", value = "true")
    public boolean xgxzsgBuyDirectly;
}
