/*
 * Declares app-wide switches bound to keys of appconfig.properties. The class annotation names the
 * file, and each field annotation names the key for that field. Where a `value` attribute is
 * present, it supplies the string "true" or "false" for that key.
 */
package unnamed;

@ConfigProperty(propertyName = "appconfig.properties")
public class AppConfig {
    @ConfigField(name = "debugmode")
    public boolean debugMode;
    @ConfigField(name = "ignoreauthmode")
    public boolean ignoreAuthMode;
    @ConfigField(name = "show_disclaimer")
    public int showDisclaimer;
    @ConfigField(name = "splash_local", value = "true")
    public boolean splashLocal;
    @ConfigField(name = "show_permission_tips", value = "true")
    public boolean showPermissionTips;

    @ConfigField(name = "hq_fenshi_jhjj_support", value = "false")
    public boolean hqFenshiJhjjSupport;

    @ConfigField(name = "xgrl_ph_jump", value = "false")
    public boolean xgrlPhJump;

    @ConfigField(name = "znkf_open_shake", value = "true")
    public boolean znkfOpenShake;

    @ConfigField(name = "ggt_hq_flash_trade", value = "false")
    public boolean ggtHqFlashTrade;

    @ConfigField(name = "msg_center_show_intor", value = "false")
    public boolean msgCenterShowIntro;

    @ConfigField(name = "is_check_fenji_stock_buy", value = "false")
    public boolean checkFenjiStockBuy;

    @ConfigField(name = "dyh_transfer_is_support_datequery", value = "true")
    public boolean dyhTransferSupportDateQuery;
}
