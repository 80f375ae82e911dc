package unnamed;

/**
 * Values are read from appconfig.properties by key; the value attribute supplies the text used
 * when a key is absent.
 */
@PropertyFile(propertyName = "appconfig.properties")
public class AppConfig {
    @PropertyField(name = "debugmode")
    public boolean debugMode;
    @PropertyField(name = "ignoreauthmode")
    public boolean ignoreAuthMode;
    /**
     * No default is given for this field, unlike the flags below.
     */
    @PropertyField(name = "show_disclaimer")
    public int showDisclaimer;
    @PropertyField(name = "splash_local", value = "true")
    public boolean splashLocal;
    @PropertyField(name = "show_permission_tips", value = "true")
    public boolean showPermissionTips;

    @PropertyField(name = "hq_fenshi_jhjj_support", value = "false")
    public boolean hqFenshiJhjjSupport;

    @PropertyField(name = "xgrl_ph_jump", value = "false")
    public boolean xgrlPhJump;

    @PropertyField(name = "znkf_open_shake", value = "true")
    public boolean znkfOpenShake;

    @PropertyField(name = "ggt_hq_flash_trade", value = "false")
    public boolean ggtHqFlashTrade;

    @PropertyField(name = "msg_center_show_intor", value = "false")
    public boolean msgCenterShowIntro;

    @PropertyField(name = "is_check_fenji_stock_buy", value = "false")
    public boolean checkFenjiStockBuy;

    @PropertyField(name = "dyh_transfer_is_support_datequery", value = "true")
    public boolean dyhTransferSupportDateQuery;
}
