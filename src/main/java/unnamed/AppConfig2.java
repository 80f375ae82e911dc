/*
 * Builds the app's switch settings from two Properties sources. Each key is looked up through
 * PropsUtils.getPropertyWithDefault with the given properties, the defaults and a literal
 * fallback. Each boolean field becomes true only when PropsUtils.isTextEqual matches the result
 * against "true". Only show_disclaimer is kept as a number.
 */
package unnamed;

import java.util.Properties;

public class AppConfig2 extends AppConfig {
    public AppConfig2(Properties properties, Properties defaults) {
        Properties props;
        // A null properties object is swapped for an empty one, so every lookup has a Properties
        // instance to read.
        if (properties == null) {
            props = new Properties();
        } else {
            props = properties;
        }

        String disclaimer = PropsUtils.getPropertyWithDefault(props, defaults, "show_disclaimer", "0");
        // Integer.valueOf throws NumberFormatException if the looked-up text is not a decimal
        // integer, and that aborts the whole constructor.
        this.showDisclaimer = Integer.valueOf(disclaimer);
        this.debugMode = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "debugmode", "false"));
        this.splashLocal = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "splash_local", "true"));
        this.ignoreAuthMode = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "ignoreauthmode", "false"));
        this.showPermissionTips = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "show_permission_tips", "true"));
        this.hqFenshiJhjjSupport = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "hq_fenshi_jhjj_support", "false"));
        this.xgrlPhJump = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "xgrl_ph_jump", "false"));
        this.znkfOpenShake = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "znkf_open_shake", "true"));
        this.ggtHqFlashTrade = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "ggt_hq_flash_trade", "false"));
        // The key is read as spelled, msg_center_show_intor; a source that uses another spelling
        // will not match it.
        this.msgCenterShowIntro = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "msg_center_show_intor", "false"));
        this.checkFenjiStockBuy = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "is_check_fenji_stock_buy", "false"));
        this.dyhTransferSupportDateQuery = PropsUtils.isTextEqual("true", PropsUtils.getPropertyWithDefault(props, defaults, "dyh_transfer_is_support_datequery", "true"));
    }
}
