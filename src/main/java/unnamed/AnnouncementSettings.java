/*
 * Reads three boolean switches from props, falling back to baseProps and a default, and stores
 * each as true only when ParamUtils.isTextEqual matches it against "true". A null props is first
 * replaced by an empty set. is_xgxzsg_buy_directly defaults to "true" and the other two default to
 * "false".
 */
package unnamed;

import java.util.Properties;

public class AnnouncementSettings extends FirstPageConfig {
    public AnnouncementSettings(Properties props, Properties baseProps) {
        if (props == null) {
            props = new Properties();
        }
        
        this.normalAnnouncement = ParamUtils.isTextEqual("true", ParamUtils.getPropertyWithDefault(props, baseProps, "is_normal_announcement", "false"));
        this.newsPageTitleShareButton = ParamUtils.isTextEqual("true", ParamUtils.getPropertyWithDefault(props, baseProps, "is_news_page_title_show_share_button", "false"));
        this.xgxzsgBuyDirectly = ParamUtils.isTextEqual("true", ParamUtils.getPropertyWithDefault(props, baseProps, "is_xgxzsg_buy_directly", "true"));
    }
}
