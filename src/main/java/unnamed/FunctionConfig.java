/*
 * Holds the app's integer feature switches and rewires page layouts at startup. init() first loads
 * function.properties from the assets into one static Properties that every instance shares. It
 * then walks function.xml and replaces entries in the shared PageLayoutMap.pageLayouts table.
 * Last, it applies the land_layout_array resource to that same table, so an array entry wins
 * wherever both sources name the same frame. Every value getter except getFunctionDigit ends in
 * getFunctionValueOrDefault, which asks QsConfigManager first, then the loaded properties, then
 * the caller's default. The public String constants are the keys those getters take.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能配置管理类
 */

public class FunctionConfig {
    /**
     * Holds the same text as LOG_TAG and as the tag literal that the log calls below pass
     * directly, so changing this constant does not change the others.
     */
    public static final String functionManagerLogTag = "FunctionManager";
    /**
     * Static, so whatever init() loads through one instance is what every instance and isLoaded()
     * see. It stays null until a load reaches Properties.load and is set back to null when reading
     * the asset throws IOException. The getters treat null as having no local entries and fall
     * back to their defaults.
     */
    private static Properties functionProperties;
    /**
     * The asset name that loadProperties opens. It is private and has no setter, so every instance
     * reads the same asset.
     */
    private String configFileName = "function.properties";
    /**
     * Both constructors store only the application context, so the instance keeps no reference to
     * an activity. The layout methods use it for resource lookups, and parseFunctionXml also uses
     * it for asset access.
     */
    private Context context;
    public static final int intZeroA = 0;
    public static final int intZeroB = 0;
    public static final int intTenThousand = 10000;
    public static final int intOne = 1;

    /**
     * From here on, each constant is a key for the getters below. Lookup is exact and
     * case-sensitive on the quoted string, against QsConfigManager first and then against
     * function.properties. The constant's name matters only to Java callers; editing a quoted
     * value changes which entry is read.
     */
    public static final String ptjyHideZhaiquanQuanjiaAndLixi = "ptjy_hide_zhaiquan_quanjia_and_lixi";
    public static final String backActionIsNeedReturn = "back_action_is_need_return";
    public static final String kfsjjJjxxNotJump = "kfsjj_jjxx_not_jump";
    public static final String kfsjjJjdtDjArrayIsAlter = "kfsjj_jjdt_dj_array_is_alter";
    public static final String ggtJumpToKfsjjWithFrameid = "ggt_jump_to_kfsjj_with_frameid";
    public static final String weituoRzmode = "weituo_rzmode";
    public static final String msgTimeColor = "message_time_color";
    /**
     * Same text as functionManagerLogTag, so log lines tagged with either constant filter
     * together.
     */
    public static final String LOG_TAG = "FunctionManager";

    /**
     * The naming style of a constant has no effect on lookups; only the quoted string is compared
     * with the keys in the properties and in QsConfigManager.
     */
    public static final String newentryisshowtitlebar = "new_entry_node_is_show_titlebar";
    public static final String firstpage_datacenter_is_recycle = "firstpage_datacenter_is_recycle";
    public final static String wt_login_is_phone_num_verify = "wt_login_is_phone_num_verify";

    public static final String PING_RECORD_AVAILABLE = "ping_record_available";
    public static final String HQ_GG_PRICE_HEADLINE_CLICK_SHOW_INFO = "hq_gg_price_headline_click_show_info";
    public static final String SPECIAL_NEW_STOCK_NOTICE_SETTING = "special_new_stock_notice_setting";
    public static final String YHLC_KH_INFO_SHOW_DLG = "yhlc_kh_info_show_dlg";
    public static final String RZRQ_EDTZLS_QUERY = "rzrq_edtzls_query";
    public static final String CHICANG_SHOW_EMPTY_TIP = "chicang_show_empty_tip";
    public static final String XGSG_PLSG_PAGE_NEED_SGSJ_TIP = "xgsg_plsg_page_need_sgsj_tip";
    public static final String ETF_WS_SG_SHOW_SXLIMIT = "etf_ws_sg_show_sxlimit";
    public static final String MICROLOAN_FOR_KCBP = "microloan_for_kcbp";
    public static final String SHVOT_RZRQ_SHOW_KTP_NUM = "shvot_rzrq_show_ktp_num";
    public static final String SHOW_CUSTOM_SERVICE = "show_custom_service";
    public static final String IS_TODAY_NEW_STOCK = "is_today_new_stock";
    public static final String ZX_TOUTIAO_HIDDEN_IMAGE = "zx_toutiao_hidden_image";
    public static final String IS_AUTOTEST = "is_autotest";
    public static final String IS_NEED_JUDGE_DOUBLE_APK = "is_need_judge_double_apk";
    public static final String PUSH_TYPE = "push_type";
    public static final String YHLC_CONTRACT_SIGN_LIST_BG = "yhlc_contract_sign_list_bg";
    public static final String RZRQ_RECONNNECTION_DIALOG_OPTIMIZATION = "rzrq_reconnnection_dialog_optimization";
    public static final String CHICANG_PAGE_SHOW_VARIOUS_STOCK = "chicang_page_show_various_stock";
    public static final String LIST_REFRESHDATA_WHEN_SCROLL = "list_refreshdata_when_scroll";
    public static final String ETF_CX_SHOW_ICON = "etf_cx_show_icon";
    public static final String MICROLOAN_HAS_FUND_USE = "microloan_has_fund_use";
    public static final String SHVOTE_RZRQ_HIDE_ZQDM = "shvote_rzrq_hide_zqdm";
    public static final String DIRECT_JUMPTO_GY_URL = "direct_jumpto_gy_url";
    public static final String IS_NEED_KAIPING_ADS = "is_need_kaiping_ads";
    public static final String HQ_GGFX_SCREENSHOT = "hq_ggfx_screenshot";
    public static final String IS_LOGLOCAL = "is_loglocal";
    public static final String IS_SHOW_FUSHIA50_GUZHI = "is_show_fushia50_guzhi";
    public static final String SESSION_TYPE = "session_type";
    public static final String JHLC_CASH_KSQXXY_NOT_JUMP = "jhlc_cash_ksqxxy_not_jump";
    public static final String RZRQ_SHOW_PROTOCAL = "rzrq_show_protocal";
    public static final String MICROLOAN_ALERT_WEITUOCHICANG = "microloan_alert_weituochicang";
    public static final String HAS_TO_HBJJ_REQUEST = "has_to_hbjj_request";
    public static final String ETF_RGSG_LIMIT_NUM_LEN = "etf_rgsg_limit_num_len";
    public static final String MICROLOAN_VERIFICATION_SIGN_SKIP_BASE64_CHECK = "microloan_verification_sign_skip_base64_check";
    public static final String IS_GGTXIANJIAPAN = "is_ggtxianjiapan";
    public static final String DIRECT_JUMPTO_MZTK_URL = "direct_jumpto_mztk_url";
    public static final String IS_SORT_ZX = "is_sort_zx";
    public static final String HQ_GGFX_SCREENSHOT_WITH_QRCODE = "hq_ggfx_screenshot_with_qrcode";
    public static final String SYSTEM_CHECK_UPDATE = "system_check_update";
    public static final String HANGQING_IS_NEED_PIE = "hangqing_is_need_pie";
    public static final String USE_BEST_SITE = "use_best_site";
    public static final String XJB_XYWH_STATUS_DYNAMIC = "xjb_xywh_status_dynamic";
    public static final String RZRQ_DBP_QUERY_EXACTNESS = "rzrq_dbp_query_exactness";
    public static final String WEITUO_LOGIN_JUDGE_RISK_LEVEL = "weituo_login_judge_risk_level";
    public static final String WEITUO_HBJJ_JJSG_INPUTTYPE = "weituo_hbjj_jjsg_inputtype";
    public static final String IS_MZ_GGQQ_LOGIN_MODE = "is_mz_ggqq_login_mode";
    public static final String MICROLOAN_VERIFICATION_SIGN_SKIP_CHAR_CHECK = "microloan_verification_sign_skip_char_check";
    public static final String GGT_TRANSACTION_SHOW_RULE = "ggt_transaction_show_rule";
    public static final String SYSTEM_CONFIG_VERSION_RULE = "system_config_version_rule";
    public static final String GGZD_IS_USER_DEFINED_URL = "ggzd_is_user_defined_url";
    /**
     * The quoted key does not follow this constant's name, so an entry for this switch must be
     * written under the quoted string, not under a lowercased form of the name.
     */
    public static final String IS_REGIONAL_SHVOTE = "is_guangzhou_shvote";
    /**
     * This key contains upper-case letters. Properties keys are case-sensitive, so the entry must
     * use this exact casing or the lookup falls through to the default.
     */
    public static final String SYSTEM_AVAIBLE_HXCOMMOND = "system_avaible_hxCommond";
    public static final String HQ_GZNHG_TRADE_NOMAL = "hq_gznhg_trade_nomal";
    public static final String JH_GET_SPECIFY_ADDRESS = "jh_get_specify_address";
    public static final String IS_JHLC_HTJY_WEB = "is_jhlc_htjy_web";
    public static final String RZRQ_MQHK_HIDE_DEBT = "rzrq_mqhk_hide_debt";
    public static final String WEITUO_LOGIN_JUDGE_RISK_LEVEL_CHICANG = "weituo_login_judge_risk_level_chicang";
    /**
     * This is a mixed-case key; an entry spelled in all lower case would not match it.
     */
    public static final String SHOW_RESETBUTTON_TYPE = "show_resetButton_Type";
    public static final String GGQQ_HIDE_XGZJMM = "ggqq_hide_xgzjmm";
    public static final String MICROLOAN_VERIFICATION_QUERY_RULE = "microloan_verification_query_rule";
    public static final String GGT_PERSONAL_CAPTAL_SHOW_KQ = "ggt_personal_captal_show_kq";
    public static final String RZRQ_RZHG_COULDBUY_VOLUMN_VISIBLE = "rzrq_rzhg_couldbuy_volumn_visible";
    public static final String GGT_CHEDAN_JUNJIA_NO_DATA_HIDE = "ggt_chedan_junjia_no_data_hide";
    /**
     * This key is matched with its upper-case letters exactly as written.
     */
    public static final String SYSTEM_AVAIBLE_HOTCOMMOND = "system_avaible_hotCommond";
    public static final String WXTS_NEED_TO_HANDLE_FOR_SPECIAL = "wxts_need_to_handle_for_special";
    public static final String QS_TYPE = "qs_type";
    public static final String XJB_CASH_SH_SUPPORT_AUTO_TRANSFORM = "xjb_cash_sh_support_auto_transform";
    public static final String RZRQ_SECURITYSOLD_SHOW_HINT = "rzrq_securitysold_show_hint";
    public static final String WEITUO_LOGIN_JUDGE_RISK_LEVEL_CANCEL_IS_QUIT = "weituo_login_judge_risk_level_cancel_is_quit";
    /**
     * This is a mixed-case key, so an all-lowercase entry for it is never found.
     */
    public static final String FUNDNAME_SINGLELINE_TYPE = "fundName_singleLine_Type";
    public static final String GGQQ_QQQZMN_MENU = "ggqq_qqqzmn_menu";
    public static final String MICROLOAN_VERIFICATION_SUBMIT_ANSWER_CUSTOM = "microloan_verification_submit_answer_custom";
    public static final String GGT_PERSONAL_CAPTAL_SHOW_ALL_ITEM = "ggt_personal_captal_show_all_item";
    /**
     * The stored key differs from what the constant name suggests; search the configuration by the
     * quoted value when tracing this switch.
     */
    public static final String IS_PARTNER_REVISEPASSWORD = "is_chuancai_revisepassword";
    public static final String DZJY_COULDBUY_VOLUMN_VISIBLE = "dzjy_couldbuy_volumn_visible";
    public static final String MESSAGE_DETAIL_FROM_URL = "message_detail_from_url";
    public static final String LUANCH_CHECK_UPDATE = "luanch_check_update";
    public static final String IS_CLICKABLE_GUONEI_GUOWAI_QIHUO = "is_clickable_guonei_guowai_qihuo";
    public static final String PUSH_SHOW_DIALOG_BY_S_LEVEL = "push_show_dialog_by_s_level";
    public static final String SKIP_RZRQ_KHJY = "skip_rzrq_khjy";
    public static final String RZRQ_SHOW_ZQCCTAB = "rzrq_show_zqcctab";
    public static final String WEITUO_LOGIN_JUDGE_RISK_LEVEL_CUSTOM = "weituo_login_judge_risk_level_custom";
    public static final String CNJJ_IS_SHOW_SHANGXIE = "cnjj_is_show_shangxie";
    public static final String GGQQ_XQ_AUTO_OPEN_OR_NOT = "ggqq_xq_auto_open_or_not";
    public static final String MICROLOAN_SIGN_FOR_TWO_STEPS = "microloan_sign_for_two_steps";
    public static final String GGT_HISTORY_QUERY_SHOW_DETAIL = "ggt_history_query_show_detail";
    public static final String JUMPTO_WEITUOLOGIN_AFTER_REVISE_PASSWORD = "jumpto_weituologin_after_revise_password";
    public static final String DZJY_SHOW_GFLB = "dzjy_show_gflb";
    public static final String IS_WEITUO_SHOW_FENSHI = "is_weituo_show_fenshi";
    public static final String IS_SHOW_ADMOB_ADVS = "is_show_admob_advs";
    public static final String HQ_LOGIN_IS_SUPPORT_THIRD_LOGIN = "hq_login_is_support_third_login";
    public static final String PUSH_SHOW_CLEAR_AND_PROMPT = "push_show_clear_and_prompt";
    public static final String IS_RZRQ_LOGIN_STYLE = "is_rzrq_login_style";
    public static final String RZRQ_XYSX_GETBY_FZHZCX = "rzrq_xysx_getby_fzhzcx";
    public static final String RISK_MANAGEMENT_NEED_QUERY_RISKLEVEL = "risk_management_need_query_risklevel";
    public static final String CNJJ_IS_SHOW_FUND_DETAIL = "cnjj_is_show_fund_detail";
    public static final String GGQQ_POSITION_CONTRACT_RISK = "ggqq_position_contract_risk";
    public static final String MICROLOAN_FUND_HAS_ADDITION_BTN = "microloan_fund_has_addition_btn";
    public static final String GGT_DRWT_QUERY_SHOW_AVERAGE_PRICE = "ggt_drwt_query_show_average_price";
    public static final String SWITCH_DAY_NIGHT = "switch_day_night";
    public static final String IS_REQUEST_XYT_DZHT = "is_request_xyt_dzht";
    public static final String IS_FENSHI_DSTX_NEED_SHOW = "is_fenshi_dstx_need_show";
    public static final String IS_NEWS_TEST_URL = "is_news_test_url";
    public static final String HQ_LOGIN_PAGE_IS_THIRD = "hq_login_page_is_third";
    public static final String PUSH_SHOW_CLEAR = "push_show_clear";
    public static final String IS_RZRQ_LOGIN_HIDE_ACCOUNT = "is_rzrq_login_hide_account";
    public static final String RZRQ_HYZQ_IS_EXTENTION_DAY_EDITABLE = "rzrq_hyzq_is_extention_day_editable";
    public static final String RISK_MANAGEMENT_NEED_QUERY_RISKLEVEL_IN_BANK_TRANFER = "risk_management_need_query_risklevel_in_bank_tranfer";
    public static final String WT_CNJJ_QUERY_GPCC = "wt_cnjj_query_gpcc";
    public static final String IS_MZ_GGQQ_YYZZ_MODE = "is_mz_ggqq_yyzz_mode";
    public static final String MICROLOAN_TITLE_TRANSFORM_BY_PAGENAVI = "microloan_title_transform_by_pagenavi";
    public static final String GGT_JY_FIRST_PAGE_HIDE_PERMISSION_OPEN = "ggt_jy_first_page_hide_permission_open";
    public static final String SHOW_SLIDE_MENU = "show_slide_menu";
    public static final String FXXYQS_BUTTON_NEED_COUNTDOWN = "fxxyqs_button_need_countdown";
    public static final String IS_FENSHI_DSTX_NEED_VERIFY = "is_fenshi_dstx_need_verify";
    public static final String IS_START_UNINSTALL_FEEDBACK = "is_start_uninstall_feedback";
    public static final String HQ_KCB_PANHOU_FENSHI_IS_SHOW = "hq_kcb_panhou_fenshi_is_show";
    public static final String PUSH_FORUM_CHANGE_CHECK_LOGIN = "push_forum_change_check_login";
    public static final String RZRQ_ZJMMXG = "rzrq_zjmmxg";
    public static final String RZRQ_HYZQ_TIP_REQUEST = "rzrq_hyzq_tip_request";
    public static final String RISK_MANAGEMENT_NEED_QUERY_RISKLEVEL_FIRST_ENTER = "risk_management_need_query_risklevel_first_enter";
    public static final String FUND_IS_SHOW_RISK_LEVEL_DATA = "fund_is_show_risk_level_data";
    public static final String GGQQ_REVISE_PWD_MODE = "ggqq_revise_pwd_mode";
    public static final String MICROLOAN_GET_QUESTTION_DATA = "microloan_get_questtion_data";
    public static final String GGT_JY_FIRST_PAGE_HIDE_VOTE_AND_PERMISSION = "ggt_jy_first_page_hide_vote_and_permission";
    public static final String USER_CENTER_ITEM_REQUEST = "user_center_item_request";
    public static final String HAS_TAB_BTN_FUND_INFO_QUERY = "has_tab_btn_fund_info_query";
    public static final String IS_HISTORY_FENSHI_NEED_SHOW = "is_history_fenshi_need_show";
    public static final String IS_GMTRADE_SUPPORT = "is_gmtrade_support";
    public static final String HQ_QITA_GG_IS_SHOW_YANSHI = "hq_qita_gg_is_show_yanshi";
    public static final String PUSH_MESSAGE_QUERY_NOT_NEED_PFORUM = "push_message_query_not_need_pforum";
    public static final String NORMAL_ACCOUNT_LOGIN_AFTER_RZRQ = "normal_account_login_after_rzrq";
    public static final String RZRQ_HYZQ_IS_MAX_DAY_FROM_NET = "rzrq_hyzq_is_max_day_from_net";
    public static final String FXCP_NO_IS_LOGIN_OUT = "fxcp_no_is_login_out";
    /**
     * The quoted key is shorter than the constant name and unrelated to it in spelling, so an
     * entry must use the quoted text.
     */
    public static final String IS_REGIONAL_BROKER = "is_gzzq";
    public static final String GGQQ_SHIJIA = "ggqq_shijia";
    public static final String MICROLOAN_SERVER_MODE = "microloan_server_mode";
    public static final String GGT_JY_FIRST_PAGE_PERMISSION_OPEN_THIRD_CHANNEL = "ggt_jy_first_page_permission_open_third_channel";
    public static final String IS_USE_RAZOR = "is_use_razor";
    public static final String NETWORK_HALL_GET_FULL_ACCOUNT = "network_hall_get_full_account";
    /**
     * The constant name and its key end differently; the quoted string is the one that must appear
     * in the configuration.
     */
    public static final String WT_LOGIN_CLIENT_INFO_CUSTOM = "wt_login_client_info_anxin";
    public static final String IS_FIRSTPAGE_NAVI_BAR_SLIDE = "is_firstpage_navi_bar_slide";
    public static final String HQ_BK_ZJLX_SHOW_GN = "hq_bk_zjlx_show_gn";
    public static final String PUSH_PRIVATE_MESSAGE_NEED_CHECK_LOGIN = "push_private_message_need_check_login";
    public static final String RZRQ_LOGIN_NEED_HT_COMFIRM = "rzrq_login_need_ht_comfirm";
    public static final String RZRQ_HYZQ_PL_TIP_RAW_TEXT = "rzrq_hyzq_pl_tip_raw_text";
    public static final String SHOW_OR_HIDE_AD = "show_or_hide_ad";
    public static final String KFSJJ_DQLC_LAYOUT_MODEL = "kfsjj_dqlc_layout_model";
    public static final String GGQQ_SELECTED_CONTRACT_RISK = "ggqq_selected_contract_risk";
    public static final String MICROLOAN_PERMISSION_OPEN_IS_SHOW_TOP = "microloan_permission_open_is_show_top";
    public static final String IS_GGTTPSB_REQ = "is_ggttpsb_req";
    public static final String IS_GG_SHOW_GJYJ = "is_gg_show_gjyj";
    public static final String NETWORK_HALL_NEED_TRANSACTION_LOGIN_FIRST = "network_hall_need_transaction_login_first";
    public static final String IS_FLASH_ORDER_HS_NEED_CHICANG = "is_flash_order_hs_need_chicang";
    public static final String JH_GET_SPECIFY_ADDRESS_FROM_PHONE = "jh_get_specify_address_from_phone";
    public static final String HQ_LAND_SHOW_STYLE = "hq_land_show_style";
    public static final String PUSH_FORBIDDEN_FORUM_CHECK_LOGIN = "push_forbidden_forum_check_login";
    public static final String RZRQ_WEITUO_OUT_ON_LIST = "rzrq_weituo_out_on_list";
    public static final String RZRQ_HYZQ_PL_TITLE_SHOW_QUERY_ENTRY = "rzrq_hyzq_pl_title_show_query_entry";
    public static final String BANNER_AD_SHOW_OR_HIDE = "banner_ad_show_or_hide";
    public static final String KFJJ_SFFS_HIDE = "kfjj_sffs_hide";
    public static final String GGQQ_REQUEST_XQAMOUNT = "ggqq_request_xqamount";
    public static final String MICROLOAN_VERIFICATION_RESULT_JUMPWAY = "microloan_verification_result_jumpway";
    public static final String GGTTPSB_CONFIRM_NOT_NEED_CHECK_FIT = "ggttpsb_confirm_not_need_check_fit";
    public static final String IS_GG_HIDE_GZNHG_XIADAN_ICON = "is_gg_hide_gznhg_xiadan_icon";
    public static final String GET_USERINFO_BY_RSA_GET_PARAM_EXTEND = "get_userinfo_by_rsa_get_param_extend";
    public static final String IS_FLASH_ORDER_HLT_IN_SPECIAL = "is_flash_order_hlt_in_special";
    public static final String IS_FIRSTPAGE_NAVI_ADJUST_TO_ADS = "is_firstpage_navi_adjust_to_ads";
    public static final String HQ_TECH_SUPPORT_COSTLINE = "hq_tech_support_costline";
    public static final String PUSH_MESSAGE_CONTENT_CONVERT_USE_REPLACE = "push_message_content_convert_use_replace";
    public static final String RZRQ_TRANCASCTION_SUPPORT_TCGL = "rzrq_trancasction_support_tcgl";
    public static final String RZRQ_HYZQ_PL_SHOW_ZHANQI_TIP = "rzrq_hyzq_pl_show_zhanqi_tip";
    public static final String FIRSTPAGE_NODE_NO_RECTANGLE = "firstpage_node_no_rectangle";
    public static final String KFJJ_SGRG_TIPWEB_TRANSFERCODE = "kfjj_sgrg_tipweb_transfercode";
    public static final String GGQQ_DATE_SELECT_IS_LIMITED = "ggqq_date_select_is_limited";
    public static final String MICROLOAN_DEAL_SHOW_ADD_JJY = "microloan_deal_show_add_jjy";
    /**
     * The key is not a lowercased copy of the constant name, so the configuration entry must carry
     * the quoted text.
     */
    public static final String IS_VENDOR_U_VERSION = "is_jinzheng_u";
    public static final String GJYJ_IS_ONLY_SHOW_HU_AND_SHEN_A_SHARES = "gjyj_is_only_show_hu_and_shen_a_shares";
    public static final String OTC_FIRSTPAGE_SETTING_MENU_COLUMNS = "otc_firstpage_setting_menu_columns";
    public static final String HLT_PERMISSION_LEAD_TO_OPEN_LOACL = "hlt_permission_lead_to_open_loacl";
    public static final String SHOW_SHARE_SETTING_IN_BROWSER = "show_share_setting_in_browser";
    public static final String HQ_SUPPORT_BS_POINT = "hq_support_bs_point";
    public static final String PUSH_MESSAGE_CONTENT_LINE_TO_BR = "push_message_content_line_to_br";
    public static final String RZRQ_TRANCASCTION_TCGL_SHOW_NAME = "rzrq_trancasction_tcgl_show_name";
    public static final String RZRQ_ZRT_PAGE_TYPE = "rzrq_zrt_page_type";
    public static final String FIRSTPAGE_NODE_NO_MARGIN = "firstpage_node_no_margin";
    public static final String KFSJJ_SGRG_SFKBJ = "kfsjj_sgrg_sfkbj";
    public static final String GGQQ_LOCK_UNLOCK_STOCKCODE_IS_ENABLED = "ggqq_lock_unlock_stockcode_is_enabled";
    public static final String MICROLOAN_STOCK_LIST_ZYGS_SHOW = "microloan_stock_list_zygs_show";
    public static final String IS_GGT_GSXWSB_TRANSFER_STOCKCODE = "is_ggt_gsxwsb_transfer_stockcode";
    public static final String IS_GJYJ_HIDE_END_TIME = "is_gjyj_hide_end_time";
    public static final String FIRSTPAGE_DYNAMIC_RIGHT_BOTTOM_AD = "firstpage_dynamic_right_bottom_ad";
    public static final String VERSON_UPDATE_SHOW_NOTIFICATION_TIP = "verson_update_show_notification_tip";
    public static final String IS_HQ_REGISTER_NEED_SHOW_DISCLAIMER = "is_hq_register_need_show_disclaimer";
    public static final String HQ_TECH_SUPPORT_DK = "hq_tech_support_dk";
    public static final String NEWS_IS_REQUEST_FORUM = "news_is_request_forum";
    public static final String RZRQ_SHIJIA = "rzrq_shijia";
    public static final String ZRT_CJ_YXWT_LIMITED_DATE_ONLY = "zrt_cj_yxwt_limited_date_only";
    public static final String FIRSTPAGE_NODE_NO_MARGIN_TOP = "firstpage_node_no_margin_top";
    public static final String KFJJ_SGRG_ZM = "kfjj_sgrg_zm";
    public static final String ZQHG_RZRQ_STOCK_PRICE = "zqhg_rzrq_stock_price";
    public static final String MICROLOAN_YJ_FROM_QUERY = "microloan_yj_from_query";
    public static final String IS_GGT_GSXW_CX_TRANSFER_STOCKCODE = "is_ggt_gsxw_cx_transfer_stockcode";
    public static final String WEITUO_FIRST_PAGE_OLD = "weituo_first_page_old";
    public static final String TRANSACTION_IS_NEED_SIGN_RISK_PROTOCOL = "transaction_is_need_sign_risk_protocol";
    public static final String IS_NAVIPAGE_ONE_KEY_STOCK_BOND_SHENGOU = "is_navipage_one_key_stock_bond_shengou";
    /**
     * Shares its key with HQ_DOUBLE_AUTHENTICATION_LOGIN, so both constants read the same entry
     * and one setting controls both.
     */
    public static final String HQ_DOUBLE_AUTHENTICATION = "hq_double_authentication";
    public static final String HQ_TECH_SUPPORT_FSMACD = "hq_tech_support_fsmacd";
    public static final String IS_CHECK_HQ_LOGIN = "is_check_hq_login";
    public static final String RZRQ_MQHK_IS_SHOW_ZDHK = "rzrq_mqhk_is_show_zdhk";
    public static final String IS_RZRQ_EDTZ_PROMPT_INFORMATION = "is_rzrq_edtz_prompt_information";
    public static final String FIRSTPAGE_NODE_SHOW_TOP_BOTTOM_EDGE = "firstpage_node_show_top_bottom_edge";
    public static final String IS_COMMON_TRANSACTION_SLIDE_LIST = "is_common_transaction_slide_list";
    public static final String IS_GZNHG_NEED_CHECK_PERMISSION = "is_gznhg_need_check_permission";
    public static final String MICROLOAN_STOCK_LIST_HK_TYPE = "microloan_stock_list_hk_type";
    public static final String HK_FENSHI_MARKET_REQUEST = "hk_fenshi_market_request";
    public static final String HK_TRADE_SUPPORT = "hk_trade_support";
    public static final String IS_GGT_GSXW_AND_TPXX_HAVE_DATE = "is_ggt_gsxw_and_tpxx_have_date";
    public static final String WEITUO_JIAOYI_PAGE_NEW = "weituo_jiaoyi_page_new";
    public static final String HKT_EDU_QUERY_FORMAT_NUMBER = "hkt_edu_query_format_number";
    public static final String IS_ONE_KEY_SHENGOU_DIALOG_USE_STYLE = "is_one_key_shengou_dialog_use_style";
    public static final String HQ_HIDE_CHARGE_INDEX = "hq_hide_charge_index";
    public static final String HQ_TECH_SUPPORT_XNCJL = "hq_tech_support_xncjl";
    public static final String RZRQ_MQHQ_IS_SHOW_ZDHQ = "rzrq_mqhq_is_show_zdhq";
    public static final String IS_RZRQ_PROMPT_INFORMATION = "is_rzrq_prompt_information";
    public static final String FIRSTPAGE_NODE_ALIGN_LEFT = "firstpage_node_align_left";
    public static final String IS_KFSJJ_KAIHU_INFO = "is_kfsjj_kaihu_info";
    public static final String IS_GZNHG_NOT_SUPPORT_PERMISSION_OPEN = "is_gznhg_not_support_permission_open";
    public static final String MICROLOAN_HAS_NOT_PERMISSION_OPEN_DISMISS_TYPE = "microloan_has_not_permission_open_dismiss_type";
    public static final String IS_GGT_GSXWSB_SHOW_SERIAL_NUMBER = "is_ggt_gsxwsb_show_serial_number";
    public static final String WEITUO_LOGIN_PAGE = "weituo_login_page";
    public static final String IS_DYNAMIC_OTC_DZHT_PROTOCAL = "is_dynamic_otc_dzht_protocal";
    public static final String IS_CHANGE_TRANSFER_TYPE = "is_change_transfer_type";
    /**
     * The quoted key differs from the constant name; the configuration is matched on the quoted
     * text only.
     */
    public static final String IS_CUSTOM_LOGIN_STYLE = "is_sywg_login_style";
    public static final String HQ_GG_BUTTON_STYLE = "hq_gg_button_style";
    public static final String JH_AUTO_CHECK_SERVER = "jh_auto_check_server";
    public static final String RZRQ_MQHK_ZDHY_IS_MULTIPLE_CHECKBOX = "rzrq_mqhk_zdhy_is_multiple_checkbox";
    public static final String IS_RZRQ_EDTZ_AUTO_FILL_MAXIMUM_CREDIT_VALUE = "is_rzrq_edtz_auto_fill_maximum_credit_value";
    public static final String FIRSTPAGE_NODE_YUNYING_HEIGHT_CUSTOM = "firstpage_node_yunying_height_custom";
    public static final String FXCP_IS_REQ_LEVELNAME_FIRST = "fxcp_is_req_levelname_first";
    public static final String GZNHG_SHOW_PROFIT_TABLE = "gznhg_show_profit_table";
    public static final String MICROLOAN_PERMISSION_OPEN_NEED_CHECK = "microloan_permission_open_need_check";
    public static final String GGT_OPEN_RISK_TEST_IS_SPECIAL = "ggt_open_risk_test_is_special";
    public static final String WEITUO_FIRST_DIRECT_JUMP_TO_LOGIN = "weituo_first_direct_jump_to_login";
    public static final String IS_QUERY_USER_RISK_INFO_XYLOGIN = "is_query_user_risk_info_xylogin";
    public static final String IS_SHOW_BOTTOM_IN_QUERY_SG_DETAIL = "is_show_bottom_in_query_sg_detail";
    /**
     * The name and the quoted key differ, so look up the quoted string when setting this switch.
     */
    public static final String IS_VARIANT_LOGIN_STYLE = "is_jyzq_login_style";
    public static final String IS_SUPPORT_STOCKGROUP = "is_support_stockgroup";
    /**
     * Same key as HQ_DOUBLE_AUTHENTICATION. Any call through either constant returns the same
     * value, so they cannot be set apart.
     */
    public static final String HQ_DOUBLE_AUTHENTICATION_LOGIN = "hq_double_authentication";
    public static final String RZRQ_MQHK_IS_SHOW_ZDHK_DWSTYLE = "rzrq_mqhk_is_show_zdhk_dwstyle";
    public static final String IS_RZRQ_EDTZ_AUTO_FILL_MAXIMUM_CREDIT_VALUE_NO_MODIFY = "is_rzrq_edtz_auto_fill_maximum_credit_value_no_modify";
    public static final String FIRSTPAGE_NODE_PARALLEL_LAYOUT_MODEL = "firstpage_node_parallel_layout_model";
    public static final String IS_FETCH_QUESTION_DYNAMIC = "is_fetch_question_dynamic";
    public static final String GZNHG_GUIDE_TO_OPEN_PERMISSION = "gznhg_guide_to_open_permission";
    public static final String MICROLOAN_PERMISSION_OPEN_NOT_SUPPORT = "microloan_permission_open_not_support";
    public static final String GGT_OPEN_RISK_LEVEL_IS_MATTER = "ggt_open_risk_level_is_matter";
    public static final String WEITUO_TRANSATION_PAGE_TITLE = "weituo_transation_page_title";
    public static final String KZZ_APPLY_NEED_JUDGE_SGXX = "kzz_apply_need_judge_sgxx";
    public static final String IS_SHOW_ZIJIN_IN_SELF_STOCK = "is_show_zijin_in_self_stock";
    /**
     * The quoted key is not derived from the constant name; the entry must use the quoted string.
     */
    public static final String IS_PARTNER_LOGIN_STYLE = "is_chuancai_login_style";
    public static final String IS_SUPPORT_STOCKGROUP_CCG = "is_support_stockgroup_ccg";
    /**
     * Same key as HQ_CAN_LOGINANDREGISTER_CLOSE, so both constants give one shared value.
     */
    public static final String HQ_CAN_LOGINANDREGISTER_CLOSE_LOGIN = "hq_can_loginandregister_close";
    public static final String RZRQ_MQHK_LIST_TYPE = "rzrq_mqhk_list_type";
    public static final String RZRQ_EDTZ_SHOW_RZ_RQ_ED = "rzrq_edtz_show_rz_rq_ed";
    public static final String AD_INDICATOR_USE_RECT = "ad_indicator_use_rect";
    public static final String IS_KFSJJ_KAIHU_WEB = "is_kfsjj_kaihu_web";
    public static final String ZXQYGZ_CJQR_HIDE_XWH = "zxqygz_cjqr_hide_xwh";
    public static final String MICROLOAN_FUNUSE_PRODUCTNAME_ISLINK = "microloan_funuse_productname_islink";
    public static final String GGT_TPSB_RIGHTTOP_TITLE_TZXX = "ggt_tpsb_righttop_title_tzxx";
    public static final String WEITUO_FIRST_SUPPORT_MULTI_ACCOUNT = "weituo_first_support_multi_account";
    public static final String WEBVIEW_WHITELIST = "webview_whitelist";
    public static final String DYNMATIC_WEITUO_RZRQ_FIRSTPAGE_IS_SUPPORT_HYZQ_TIPS = "dynmatic_weituo_rzrq_firstpage_is_support_hyzq_tips";
    /**
     * The constant name and the key differ; only the quoted string is compared during lookup.
     */
    public static final String IS_BRANDED_LOGIN_STYLE = "is_jianghai_login_style";
    public static final String IS_SUPPORT_STOCKGROUP_DYNAMIC = "is_support_stockgroup_dynamic";
    /**
     * Same key as HQ_ISSHOW_USERNAME_RECORD, so reading through either constant yields the same
     * switch value.
     */
    public static final String HQ_ISSHOW_USERNAME_RECORD_LOGIN = "hq_isshow_username_record";
    public static final String RZRQ_MQHK_DATE_PARAM_LIST_TYPE = "rzrq_mqhk_date_param_list_type";
    public static final String PASS_JUDGE_RISK_LEVEL = "pass_judge_risk_level";
    public static final String STATIC_FIRSTPAGE_JUMP_SDK = "static_firstpage_jump_sdk";
    public static final String IS_KFSJJ_WKH_SELECT_ALL = "is_kfsjj_wkh_select_all";
    public static final String ZXQYGZ_LIMIT_XWH_ZH = "zxqygz_limit_xwh_zh";
    public static final String MICROLOAN_REPAYMENT_INTERESTONLY = "microloan_repayment_interestonly";
    public static final String IS_GGTGSXWSB_REQ = "is_ggtgsxwsb_req";
    public static final String WEITUO_FIRST_MULTI_ACCOUNT_ONLY_SHOW_LOGINED = "weituo_first_multi_account_only_show_logined";
    public static final String KZZ_MENU_ONLY_KZZ = "kzz_menu_only_kzz";
    public static final String WEITUO_ACCOUNTINFO_IS_SHOW = "weituo_accountinfo_is_show";
    /**
     * Shares its quoted key with HQ_ISSHOW_USERNAME_RECORD_LOGIN; one entry in the configuration
     * feeds both.
     */
    public static final String HQ_ISSHOW_USERNAME_RECORD = "hq_isshow_username_record";
    public static final String HQ_IS_SUPPORT_DPYD = "hq_is_support_dpyd";
    public static final String BUTTON_BAR_SELECT_NO_BIG = "button_bar_select_no_big";
    public static final String IS_SHOW_FZAMOUNT = "is_show_fzamount";
    public static final String RZRQ_QUERY_DATE_TYPE = "rzrq_query_date_type";
    public static final String WEITUO_ZJZH_SHOW_IS_FULL = "weituo_zjzh_show_is_full";
    public static final String KFSJJ_KH_IS_SIGN_TEICE_PROTOCOL = "kfsjj_kh_is_sign_teice_protocol";
    public static final String ZXQYGZ_XYD_ZQDM = "zxqygz_xyd_zqdm";
    public static final String XED_QXKT_SUCC_MUST_RETURN_TO_QXSQ = "xed_qxkt_succ_must_return_to_qxsq";
    public static final String IS_HIDE_GSXHSB_CX = "is_hide_gsxhsb_cx";
    public static final String WEITUO_LOGOUT_LAST_ACCOUNT_ONLY = "weituo_logout_last_account_only";
    public static final String GGT_MENU_HAS_NEW_FLAG = "ggt_menu_has_new_flag";
    public static final String KFSJJ_DTXY_CONFIRM_REQUEST = "kfsjj_dtxy_confirm_request";
    /**
     * Shares its quoted key with HQ_CAN_LOGINANDREGISTER_CLOSE_LOGIN, so one entry controls both
     * constants.
     */
    public static final String HQ_CAN_LOGINANDREGISTER_CLOSE = "hq_can_loginandregister_close";
    public static final String HQ_IS_SUPPORT_CFG = "hq_is_support_cfg";
    public static final String LIST_STYLE_HAVE_ICON = "list_style_have_icon";
    public static final String RZRQ_RZMR_IS_SHOW_CHICANG = "rzrq_rzmr_is_show_chicang";
    public static final String RZRQ_IS_SHOW_REPAYMENT_PRIORITY = "rzrq_is_show_repayment_priority";
    public static final String HANGQING_ACCOUNT_CAN_OPEN_POPUPWINDOW = "hangqing_account_can_open_popupwindow";
    public static final String IS_CCTYPE_CWJJ_JUMPTO_LCSC = "is_cctype_cwjj_jumpto_lcsc";
    public static final String ZXQYGZ_ZDT_JS = "zxqygz_zdt_js";
    public static final String XED_QXKT_IS_SHOW_TOP = "xed_qxkt_is_show_top";
    public static final String GGT_XWSB_IS_BACKFILL_SBSL = "ggt_xwsb_is_backfill_sbsl";
    public static final String WEITUO_LOGOUT_ONLY_LAST_LOGIN_TYPE = "weituo_logout_only_last_login_type";
    public static final String KCB_MENU_HAS_NEW_FLAG = "kcb_menu_has_new_flag";
    public static final String WT_FIRSTPAGE_DYNAMIC_SHOW_REFRESH = "wt_firstpage_dynamic_show_refresh";
    public static final String HG_LOGIN_SHOW_MESSAGE = "hg_login_show_message";
    public static final String WT_LOGIN_WORD_TYPE = "wt_login_word_type";
    public static final String LIST_CLICK_BY_VIEWONCLICK = "list_click_by_viewonclick";
    public static final String IS_JIAOYI_UNIT_ADAPTER = "is_jiaoyi_unit_adapter";
    public static final String FLASH_TRADE_RZRQ_ONESTEP = "flash_trade_rzrq_onestep";
    public static final String HANGQING_ACCOUNT_CAN_JUMP_BROWSER = "hangqing_account_can_jump_browser";
    public static final String ZXQYGZ_IS_FOR_NEW = "zxqygz_is_for_new";
    public static final String MICROLOAN_FEE_SEPERATE = "microloan_fee_seperate";
    public static final String IS_GGTRIQI = "is_ggtriqi";
    public static final String WEITUO_SWITCH_ACCOUNT_DIALOG_STYLE = "weituo_switch_account_dialog_style";
    public static final String IS_SUPPORT_HGT_TRADE = "is_support_hgt_trade";
    public static final String IS_SUPPORT_KCB_IN_TRANSACTION = "is_support_kcb_in_transaction";
    public static final String HQ_IS_POP_QUOTATION_LOGIN = "hq_is_pop_quotation_login";
    public static final String PIC_YZM_ISNEED = "pic_yzm_isneed";
    public static final String IS_GGT_OPEN_SHOW_APPROPRIARE = "is_ggt_open_show_appropriare";
    public static final String ZJHQ_IS_MX = "zjhq_is_mx";
    public static final String PTWT_SHIJIA = "ptwt_shijia";
    public static final String WEITUO_LOGIN_NEED_BIND_ACCOUNT = "weituo_login_need_bind_account";
    /**
     * The key spelled here differs from the constant name, so an entry must be written with the
     * quoted text.
     */
    public static final String IS_BROKER_NOT_JUMPTO_OPEN_ACCOUNT = "is_ztzq_not_jumpto_open_account";
    public static final String ZXQYGZ_YXG_QXSQ = "zxqygz_yxg_qxsq";
    public static final String MICROLOAN_ZJYT_MODE = "microloan_zjyt_mode";
    public static final String RISK_TEST_OR_CONTRACT_SIGN = "risk_test_or_contract_sign";
    public static final String FIRSTPAGE_KEY_BACK = "firstpage_key_back";
    public static final String IS_SUPPORT_JGD_PAGE_SEARCH = "is_support_jgd_page_search";
    public static final String KCB_GUIDE_TO_OPEN_PERMISSION = "kcb_guide_to_open_permission";
    public static final String HQ_IS_POP_QUOTATION_LOGIN_IMMEDIATE = "hq_is_pop_quotation_login_immediate";
    public static final String WEITUO_BJHG_WTSG_INPUTTYPE = "weituo_bjhg_wtsg_inputtype";
    public static final String MQHQ_IS_HZ = "mqhq_is_hz";
    public static final String PTWT_SHIJIA_SUC_CLEAR = "ptwt_shijia_suc_clear";
    public static final String WEITUO_LOGIN_SAVE_ACCOUNT_ONLY_SUCCEED = "weituo_login_save_account_only_succeed";
    public static final String FXXXCX_IS_SHOW_OVERDUE_DATE = "fxxxcx_is_show_overdue_date";
    public static final String GZFX_CHAXUN_DATA_IS_TODAY_DEFAULT = "gzfx_chaxun_data_is_today_default";
    public static final String MICROLOAN_RISK_TEST_CUSTOM = "microloan_risk_test_custom";
    public static final String GGT_PERMISSION_OPEN_NEED_ELC = "ggt_permission_open_need_elc";
    public static final String IS_KAIPING_GUIDE = "is_kaiping_guide";
    public static final String WEITUO_RZRQ_HYZQ_PL_HYBH_SIZE = "weituo_rzrq_hyzq_pl_hybh_size";
    public static final String IS_SHOW_KCB_PROTECT_PRICE_DEFAULT = "is_show_kcb_protect_price_default";
    public static final String HQ_CAN_CHANGE_ACOUNT = "hq_can_change_acount";
    public static final String WT_CLEARING_TIP_ONECE = "wt_clearing_tip_onece";
    public static final String WEITUO_BJHG_WTSG_ZDXZTYPE = "weituo_bjhg_wtsg_zdxztype";
    public static final String WEITUO_RZRQ_HIS_QUERY_TYPE = "weituo_rzrq_his_query_type";
    public static final String COULDBUY_VOLUMN_INVISIBLE = "couldbuy_volumn_invisible";
    public static final String FIRSTPAGE_NAVI_BAR_SHOW_AVATAR = "firstpage_navi_bar_show_avatar";
    public static final String IS_NEED_HIDE_CURSETTING_TITLETV = "is_need_hide_cursetting_titletv";
    public static final String ZQHG_RZRQ_SHOW_ALL_AMOUNT = "zqhg_rzrq_show_all_amount";
    public static final String NEW_MICROLOAN_ZJYT_CAN_CHANGE = "new_microloan_zjyt_can_change";
    public static final String GGT_PERMISSION_OPEN_CONTRACT_2JUMP = "ggt_permission_open_contract_2jump";
    public static final String IS_KAIPING_GUIDE_HIDE_TIP_LIST = "is_kaiping_guide_hide_tip_list";
    public static final String RZRQ_ZX_MQHQ_HQFS = "rzrq_zx_mqhq_hqfs";
    public static final String IS_USED_NEW_SJWT_DIALOG = "is_used_new_sjwt_dialog";
    public static final String IS_SUPPORT_HGT = "is_support_hgt";
    public static final String IS_CHICHANG_GOTO_TYPE = "is_chichang_goto_type";
    public static final String WEITUO_BJHG_WTSG_ZDXZTYPE_ALL = "weituo_bjhg_wtsg_zdxztype_all";
    public static final String RZRQ_YCHMX_SHOW_DATE = "rzrq_ychmx_show_date";
    public static final String TRANSACTION_REFRESH_BUTTON = "transaction_refresh_button";
    public static final String FIRSTPAGE_SHOW_OR_HIDE_ITH = "firstpage_show_or_hide_ith";
    /**
     * The key differs from the constant name in its middle word; the configuration must use the
     * quoted text.
     */
    public static final String FXXXCX_IS_SHOW_CUSTOM_MODEL = "fxxxcx_is_show_hongxin_model";
    public static final String ZQHG_RQHG_SHOW_GZNHG_DETAIL_CONTENT = "zqhg_rqhg_show_gznhg_detail_content";
    public static final String MICROLOAN_FUND_CHECK_PERMISSION_ALWAYS = "microloan_fund_check_permission_always";
    public static final String GGT_PERMISSION_OPEN_CONTRACT_JUMP_QRS = "ggt_permission_open_contract_jump_qrs";
    public static final String RZRQ_HYZQ_QUERY = "rzrq_hyzq_query";
    public static final String RZRQ_ZX_MQHQ_BHMC = "rzrq_zx_mqhq_bhmc";
    public static final String ID_SUPPORT_PERMISSION_MULTISELECT = "id_support_permission_multiselect";
    public static final String HANGQING_IS_SUPPORT_GGT = "hangqing_is_support_ggt";
    public static final String IS_CHICHANG_GOTO_TYPE_NEW = "is_chichang_goto_type_new";
    public static final String WEITUO_BJHG_TQHG_SZ = "weituo_bjhg_tqhg_sz";
    /**
     * The key's first word differs from the constant name, so search the configuration by the
     * quoted value.
     */
    public static final String REGIONAL_BROKER_RZRQ_FZCHCX = "gzzq_rzrq_fzchcx";
    public static final String PT_JIAOYI_PRICE_PICTURE_ADAPTER = "pt_jiaoyi_price_picture_adapter";
    public static final String IS_KFSJJ_COMPETENCE_JUDGE = "is_kfsjj_competence_judge";
    public static final String YHLC_DZHTQS_CXDZHTYDS = "yhlc_dzhtqs_cxdzhtyds";
    public static final String LOF_NEED_JJXX = "lof_need_jjxx";
    public static final String GGT_PERMISSION_OPEN_CONTRACT_MODE = "ggt_permission_open_contract_mode";
    public static final String RZRQ_HYZQ_QUERY_HIDE_BUTTON_DEFAULT = "rzrq_hyzq_query_hide_button_default";
    public static final String WEITUO_GGT_FIRSTPAGE_INIT = "weituo_ggt_firstpage_init";
    public static final String IS_QXKT_OPEN_SHOW_APPROPRIATE = "is_qxkt_open_show_appropriate";
    public static final String DYNAMIC_TOKEN = "dynamic_token";
    public static final String IS_SUPPORT_SANBAN = "is_support_sanban";
    public static final String WT_ACCOUNT_SAVE_DIFF_SERVER_YYB = "wt_account_save_diff_server_yyb";
    public static final String WEITUO_BJHG_WTSG_SUPPORT_SAME_CODE = "weituo_bjhg_wtsg_support_same_code";
    public static final String RZRQ_WCHMX_DATEPICK_ISNEED = "rzrq_wchmx_datepick_isneed";
    public static final String IS_PRICE_LEGAL = "is_price_legal";
    public static final String FIRSTPAGE_ENTRYLIST_AUTOSCROLL = "firstpage_entrylist_autoscroll";
    public static final String KFSJJ_SELECT_COMPANY_TYPE = "kfsjj_select_company_type";
    public static final String YHLC_CP_RG_SUPPORT_DESCRIPTION = "yhlc_cp_rg_support_description";
    public static final String LOF_FCHB_NEED_JJXX = "lof_fchb_need_jjxx";
    public static final String GGT_PERMISSION_SGT_ZSCP_IS_SAME_AS_GHT = "ggt_permission_sgt_zscp_is_same_as_ght";
    public static final String WEITUO_LOGIN_QUERY_RISKTEST = "weituo_login_query_risktest";
    public static final String WEITUO_GGT_SHOW_YGJE = "weituo_ggt_show_ygje";
    public static final String GGQQ_WEITUO_ISSHOW_ZHCL = "ggqq_weituo_isshow_zhcl";
    public static final String COMMUNICATION_PASS = "communication_pass";
    public static final String IS_SUPPORT_SANBAN_STATIC_ZHISHU = "is_support_sanban_static_zhishu";
    public static final String WT_LOGIN_IS_XY_PT_CHANGE = "wt_login_is_xy_pt_change";
    public static final String WEITUO_BJHG_YYTQGH_SHOW_DATE_PICKER = "weituo_bjhg_yytqgh_show_date_picker";
    public static final String ZJHK_ABHK_FZJE_NEED_PLUS = "zjhk_abhk_fzje_need_plus";
    public static final String FXJSGP_JIAOYIQUANXIAN = "fxjsgp_jiaoyiquanxian";
    public static final String FIRSTPAGE_NAVIBAR_TITLE = "firstpage_navibar_title";
    public static final String IS_SHOW_SFFS_IN_SFSJJFHSZ = "is_show_sffs_in_sfsjjfhsz";
    public static final String YHLC_CP_RG_LAYOUT_MODEL = "yhlc_cp_rg_layout_model";
    public static final String LOF_LSWT_CXDR = "lof_lswt_cxdr";
    public static final String GGT_PERMISSION_OPEN_JG_HIDE_CONDITION = "ggt_permission_open_jg_hide_condition";
    public static final String WEITUO_LOGIN_USERNAME = "weituo_login_username";
    public static final String KFSJJ_JJKH_JUMP_SDK = "kfsjj_jjkh_jump_sdk";
    public static final String GGQQ_WEITUO_ISSHOW_ZHXQ = "ggqq_weituo_isshow_zhxq";
    public static final String LOGIN_BUTTON = "login_button";
    public static final String HQ_IS_SUPPORT_GMG = "hq_is_support_gmg";
    public static final String WT_USE_XGSG_NEW = "wt_use_xgsg_new";
    public static final String WEITUO_BJHG_PERMISSION_OPEN_HIDE_CHECK = "weituo_bjhg_permission_open_hide_check";
    public static final String ZJHK_ABHK_FZZJE = "zjhk_abhk_fzzje";
    public static final String TRANSACTION_STOCK_QUERY_USE_CLOUD_SEARCH = "transaction_stock_query_use_cloud_search";
    public static final String FIRSTPAGE_NAVI_BAR_USER_NAME_TYPE = "firstpage_navi_bar_user_name_type";
    public static final String JJPHYW_CXJJXX = "jjphyw_cxjjxx";
    public static final String YHLC_CP_RG_SUPPORT_WEB_TIP = "yhlc_cp_rg_support_web_tip";
    public static final String LOF_QUERY_BY_CODE = "lof_query_by_code";
    public static final String HKSTOCK_PERMISSION_OPEN_SHOW_NOTICE_ONLY = "hkstock_permission_open_show_notice_only";
    public static final String WEITUO_LOGIN_GET_CUSTOMERID = "weituo_login_get_customerid";
    public static final String KFSJJ_SHOW_RISK = "kfsjj_show_risk";
    public static final String IS_SORT_CJ_DATA = "is_sort_cj_data";
    public static final String WEITUO_LOGIN_TO_USER_LOGIN_NEXT = "weituo_login_to_user_login_next";
    public static final String QITA_FDB_ISNEED = "qita_fdb_isneed";
    public static final String WT_LOGIN_CHANGE_YZM = "wt_login_change_yzm";
    public static final String WEITUO_BJHG_WTSG_ZJXZQX = "weituo_bjhg_wtsg_zjxzqx";
    public static final String IS_SHOW_ZJHK_KHJE = "is_show_zjhk_khje";
    public static final String FIRSTPAGE_NAVI_BAR_SHOW_ICON_TYPE = "firstpage_navi_bar_show_icon_type";
    public static final String JJPHYW_FIRST_QUERY_SJWT = "jjphyw_first_query_sjwt";
    public static final String YHLC_CP_CD_DAILOG_MODEL = "yhlc_cp_cd_dailog_model";
    public static final String JJFC_HB_NEED_GDZH = "jjfc_hb_need_gdzh";
    public static final String IS_GGTTPSB_GGBH_YABH_REQ = "is_ggttpsb_ggbh_yabh_req";
    public static final String WEITUO_LOGIN_NOT_JIAOYI_FIRSTPAGE = "weituo_login_not_jiaoyi_firstpage";
    public static final String ZHFX_USE_PHONENUMBER_OR_CUSTOMERID = "zhfx_use_phonenumber_or_customerid";
    public static final String IS_NEED_SORT_BY_TIME = "is_need_sort_by_time";
    public static final String IS_HQ_LOGIN_CLOSEABLE = "is_hq_login_closeable";
    public static final String QITA_KZZ_ISNEED = "qita_kzz_isneed";
    public static final String IPO_PUSH_GOTO_IPO_BATCH_PAGE = "ipo_push_goto_ipo_batch_page";
    public static final String WEITUO_BJHG_WTSG_ZJKYED = "weituo_bjhg_wtsg_zjkyed";
    /**
     * The key ends differently from the constant name; lookups compare only the quoted string.
     */
    public static final String RZRQ_ZJHK_IS_SHOW_CUSTOM = "rzrq_zjhk_is_show_zhongtou";
    public static final String PASSWORD_INPUT_CHAR = "password_input_char";
    public static final String FIRSTPAGE_NAVI_BAR_HIDE_LOAN = "firstpage_navi_bar_hide_loan";
    public static final String OTC_FOR_KCBP = "otc_for_kcbp";
    /**
     * The getters in this class only parse integers. If this entry holds text rather than digits,
     * they return the caller's default.
     */
    public static final String WEBVIEW_ENCODINGNAME = "webview_encodingname";
    public static final String JJFC_HB_NEED_BTN_JJXX = "jjfc_hb_need_btn_jjxx";
    public static final String GGTTPSB_NOT_REQUET_DATA = "ggttpsb_not_requet_data";
    public static final String WEITUO_LOGIN_FORBIDDEN_BACK_KEY = "weituo_login_forbidden_back_key";
    public static final String QS_NEW_LOGIN_REGISTER_FOR_CAIFU = "qs_new_login_register_for_caifu";
    public static final String IS_CHECK_FENJI_STOCK_BUY = "is_check_fenji_stock_buy";
    public static final String ALLOW_WEITUO_LOGIN_MENU = "allow_weituo_login_menu";
    public static final String GZ_FDB_ISNEED = "gz_fdb_isneed";
    public static final String IS_IPO_TIP_FROM_LOCAL = "is_ipo_tip_from_local";
    public static final String WEITUO_BJHG_LSCJ_LIMITED = "weituo_bjhg_lscj_limited";
    public static final String RZRQ_ZJHK_IS_SHOW_ABHK = "rzrq_zjhk_is_show_abhk";
    public static final String PTJY_EQUALS_YYB_ACCOUNT = "ptjy_equals_yyb_account";
    public static final String FIRSTPAGE_NAVI_HIDE_ICON = "firstpage_navi_hide_icon";
    public static final String OTC_KH_FXCP = "otc_kh_fxcp";
    public static final String YHLC_CONTRACT_SIGN_SUPPORT_DOWNLOAD = "yhlc_contract_sign_support_download";
    public static final String JJPHYW_QUERY_IS_LIMIT = "jjphyw_query_is_limit";
    public static final String GGTGSXWSB_NOT_REQUET_DATA = "ggtgsxwsb_not_requet_data";
    public static final String CHICANG_PAGE_REALTIME_REFRESH = "chicang_page_realtime_refresh";
    public static final String BROWSER_NOTITLE_CLEAR_CACHE = "browser_notitle_clear_cache";
    public static final String PLXD_CD_IS_SORT = "plxd_cd_is_sort";
    /**
     * If this entry holds anything other than a decimal integer, every getter here returns the
     * default, because each value goes through Integer.parseInt.
     */
    public static final String LEFT_LOGO = "left_logo";
    public static final String GZ_FDB_JUMP_USE_SPECIAL_MODE = "gz_fdb_jump_use_special_mode";
    public static final String IS_XGXZ_TIP_FROM_LOCAL = "is_xgxz_tip_from_local";
    public static final String IS_YZZZ_SIGN_AGREEMENT = "is_yzzz_sign_agreement";
    public static final String RZRQ_ZJHQ_IS_SHOW_ABHQ = "rzrq_zjhq_is_show_abhq";
    public static final String WENJIAOSUO = "wenjiaosuo";
    public static final String FIRSTPAGE_NAVI_USER_NAME_ICON = "firstpage_navi_user_name_icon";
    public static final String OTC_SH_BTN_SHOW = "otc_sh_btn_show";
    public static final String YHLC_CONTRACT_SIGN_HIDE_PROGRESSBAR = "yhlc_contract_sign_hide_progressbar";
    public static final String GGT_PERMISSION_OPEN_ASSETS_INFORMATION = "ggt_permission_open_assets_information";
    public static final String CHICANG_PAGE_CORRECT_MARKET_VALUE_WITH_PRICE = "chicang_page_correct_market_value_with_price";
    public static final String NEW_STOCK_PURCHASE_THREE_DAXIN_SHOW = "new_stock_purchase_three_daxin_show";
    public static final String SYSTEM_CONFIG_FEEDBACK_JUMP_H5 = "system_config_feedback_jump_h5";
    public static final String RIGHT_LOGO = "right_logo";
    public static final String IS_SUPPORT_ZHENGU = "is_support_zhengu";
    public static final String XGSG_FXXQ_BUTTOON_IS_SHOW = "xgsg_fxxq_buttoon_is_show";
    /**
     * The key mixes cases, and Properties matching is case-sensitive, so the entry must match this
     * casing exactly.
     */
    public static final String HAS_TIME_ZZLSQUERY = "has_time_zzlsQuery";
    public static final String IS_GET_DBPHCSL_FROM_QUERY = "is_get_dbphcsl_from_query";
    public static final String STOCK_QUERY_NEED_REQUEST_FROM_SERVER = "stock_query_need_request_from_server";
    public static final String PAYMENT_SET_SHOW_SHOULD_ADD_PAY = "payment_set_show_should_add_pay";
    public static final String WT_OTC_DZHT_ONE_DEAL_ONE_PAGE = "wt_otc_dzht_one_deal_one_page";
    public static final String YHLC_DZHT_XYCX = "yhlc_dzht_xycx";
    public static final String JJDT_BY_IS_ONLY_DTJE_EDITABLE = "jjdt_by_is_only_dtje_editable";
    public static final String WEITUO_FIRSTPAGE_REALTIME_REFRESH = "weituo_firstpage_realtime_refresh";
    public static final String NEW_STOCK_FIRSTPAGE_THREE_GUIDE_SHOW = "new_stock_firstpage_three_guide_show";
    public static final String WEITUO_LOGIN_REQUEST_RISK_INFO = "weituo_login_request_risk_info";
    public static final String MY_ZHUANQU_MENU = "my_zhuanqu_menu";
    public static final String HQ_MMP_IS_SUPPORT_FLASH_TRADE = "hq_mmp_is_support_flash_trade";
    public static final String IS_SUPPORT_YYB_TIP = "is_support_yyb_tip";
    public static final String FORMAT_PRICE_INPUT = "format_price_input";
    public static final String RZRQ_DBPZC_ACCOUNT_SELECTABLE = "rzrq_dbpzc_account_selectable";
    public static final String STOCK_QUERY_JUST_FROM_SERVER = "stock_query_just_from_server";
    public static final String XGSG_JKSZ_REQ_DIFFER = "xgsg_jksz_req_differ";
    public static final String WT_OTC_IS_HX = "wt_otc_is_hx";
    public static final String YHLC_CP_INFO_SHOW_SEARCH = "yhlc_cp_info_show_search";
    public static final String JJDT_HIDE_SFFS_AND_QMLX = "jjdt_hide_sffs_and_qmlx";
    public static final String GGT_PERMISSION_OPEN_H5 = "ggt_permission_open_h5";
    public static final String WEITUO_FIRSTPAGE_DRYK_FOR_JSD = "weituo_firstpage_dryk_for_jsd";
    public static final String QS_NEW_LOGIN_REGISTER_FOR_SMS = "qs_new_login_register_for_sms";
    public static final String IS_SUPPORT_PRIVACY_POLICY = "is_support_privacy_policy";
    public static final String SOFTWARE_SHARE_MENU = "software_share_menu";
    public static final String HQ_PK_IS_SHOW_DXJL = "hq_pk_is_show_dxjl";
    public static final String IS_YYB_TIP_NEED_LOGIN = "is_yyb_tip_need_login";
    public static final String IS_JHLC_COMPETENCE_JUDGE = "is_jhlc_competence_judge";
    public static final String RZRQ_DBPZR_HIDE_PT_GDZH = "rzrq_dbpzr_hide_pt_gdzh";
    public static final String STOCK_QUERY_FILTER_NOT_GGT = "stock_query_filter_not_ggt";
    public static final String XGSG_SG_PRICE_EDITABLE = "xgsg_sg_price_editable";
    public static final String OTC_RG_NEED_QUERY_AUTHORITY = "otc_rg_need_query_authority";
    public static final String YHLC_RG_XD_HIDE_GSMC_SHOW_JJJZ = "yhlc_rg_xd_hide_gsmc_show_jjjz";
    public static final String JJDT_DJ_IS_START_DATE_EDITABLE = "jjdt_dj_is_start_date_editable";
    public static final String WT_TSFXJS_PERMISSION_SUPPORT_CANCEL = "wt_tsfxjs_permission_support_cancel";
    public static final String WEITUO_FIRSTPAGE_SHOW_YYB = "weituo_firstpage_show_yyb";
    public static final String NEW_STOCK_THREE_NOTICE_OPEN = "new_stock_three_notice_open";
    public static final String PUSH_MESSAGE_QUERY_NOT_NEED_ACCOUNT = "push_message_query_not_need_account";
    public static final String HQ_TITLEBAR_IS_SHOW_MORE = "hq_titlebar_is_show_more";
    public static final String IS_WINNING_LOT_TIP_FROM_LOCAL = "is_winning_lot_tip_from_local";
    public static final String NEED_TO_QUERRY_FUND_COMPANY = "need_to_querry_fund_company";
    public static final String WT_RZRQ_DBPZR_TABLE = "wt_rzrq_dbpzr_table";
    public static final String HISTORY_QUERY_IS_LIMIT = "history_query_is_limit";
    public static final String XGSG_IS_ZJBJ_TYPE = "xgsg_is_zjbj_type";
    public static final String OTC_KH_TYPE_SX = "otc_kh_type_sx";
    public static final String JHLC_CONTRACT_SIGN_RISK_TEST_TYPE = "jhlc_contract_sign_risk_test_type";
    public static final String JJDT_DJ_IS_NEED_FUN_CODE = "jjdt_dj_is_need_fun_code";
    public static final String IS_ZJZH_EDITTEXT_LIMIT = "is_zjzh_edittext_limit";
    public static final String MICRO_LOAN_SEARCH_BIAODI = "micro_loan_search_biaodi";
    public static final String IS_XGSG_RESULT_NEED_TO_DRWT = "is_xgsg_result_need_to_drwt";
    /**
     * The key's last word differs from the constant name, so the entry must be spelled as quoted.
     */
    public static final String ETF_WXGPRG_VENDOR = "etf_wxgprg_jinzheng";
    public static final String BTN_JCAL = "btn_jcal";
    public static final String HQ_TITLEBAR_IS_SHOW_KANZIJIN = "hq_titlebar_is_show_kanzijin";
    public static final String IS_WINNING_LOT_TIP_FROM_LOCAL_WEITUO = "is_winning_lot_tip_from_local_weituo";
    public static final String CONTRACT_WEB_SIGN_QUANSHANG = "contract_web_sign_quanshang";
    public static final String RZRQ_YZZZ_BANK_CURRENCY_NEED = "rzrq_yzzz_bank_currency_need";
    /**
     * The quoted key is unrelated in spelling to the constant name; trace this switch by the
     * quoted value.
     */
    public static final String IS_BROKER_VERSION = "is_guojin";
    public static final String XGSG_IS_NEW_RULES = "xgsg_is_new_rules";
    public static final String ZIJIN_INPUTATION_NEED_PASS = "zijin_inputation_need_pass";
    public static final String NEED_TO_QUERRY_JHLCKH_COMPANY = "need_to_querry_jhlckh_company";
    public static final String JJDT_DJ_IS_NEED_WTBH = "jjdt_dj_is_need_wtbh";
    public static final String JGYH_CAN_OPEN_GGT_PERMISSION = "jgyh_can_open_ggt_permission";
    public static final String WEITUO_LOGIN_ACCOUNT_LENGTH = "weituo_login_account_length";
    public static final String IS_HIDE_SHAREAPP_LAYOUT = "is_hide_shareapp_layout";
    /**
     * The key's last word differs from the constant name; only the quoted string is matched.
     */
    public static final String GGQQ_ZHXQ_VENDOR = "ggqq_zhxq_jinzheng";
    public static final String SYSTEM_CONFIG_MODIFY = "system_config_modify";
    public static final String HQ_TITLEBAR_IS_SHOW_KANZIJIN_GGT = "hq_titlebar_is_show_kanzijin_ggt";
    public static final String IS_WINNING_LOT_TIP_DIALOG_CUSTOM = "is_winning_lot_tip_dialog_custom";
    public static final String JHLC_CONTRACT_IS_NEED_SHOW_CODE = "jhlc_contract_is_need_show_code";
    /**
     * The key differs from the constant name in its middle word, so the entry must use the quoted
     * text.
     */
    public static final String IS_CUSTOM_PASSWORDSTYLE = "is_changcheng_passwordstyle";
    public static final String MULTI_ACCOUNTS_SWITCH = "multi_accounts_switch";
    public static final String XGSG_PL_USE_PSQY = "xgsg_pl_use_psqy";
    public static final String QUERY_BANK_ZIJIN_IS_HIDE = "query_bank_zijin_is_hide";
    /**
     * The stored key and the constant name differ; configuration entries are matched on the quoted
     * string.
     */
    public static final String IS_BROKER_STYLE = "is_zheshang_style";
    public static final String KFSJJ_JJDT_PZDM_SHOW = "kfsjj_jjdt_pzdm_show";
    public static final String GGT_PERMISSION_OPEN_NEED_KHXXZT = "ggt_permission_open_need_khxxzt";
    public static final String WEITUO_LOGIN_PAGE_SHOW_FIND_ACCOUNT = "weituo_login_page_show_find_account";
    public static final String MODIFY_USERINFO_H5 = "modify_userinfo_h5";
    public static final String INDEX_BAR_LOGO = "index_bar_logo";
    public static final String HQ_BK_IS_SHOW_ZJLX = "hq_bk_is_show_zjlx";
    public static final String IS_CONVERTIBLE_BONDS_TIP_FROM_LOCAL = "is_convertible_bonds_tip_from_local";
    /**
     * The quoted key differs from the constant name, so write the entry under the quoted text.
     */
    public static final String IS_BRANDED_CONTRACT_SIGN = "is_jianghai_contract_sign";
    public static final String IS_LIMIT_PASSWORD_NUMS = "is_limit_password_nums";
    public static final String WEITUOHOST_MENU_DYNAMIC = "weituohost_menu_dynamic";
    public static final String XGSG_HAS_ONEKEY_PURCHASE = "xgsg_has_onekey_purchase";
    public static final String QUERY_BANK_TRANSFER_IS_HIDE_TIME = "query_bank_transfer_is_hide_time";
    public static final String JHLC_SGRG_SMALL_LAYOUT = "jhlc_sgrg_small_layout";
    public static final String KFSJJ_JJDT_FILTER_JJ = "kfsjj_jjdt_filter_jj";
    public static final String GGT_RISK_TEST_NEW_PAGE = "ggt_risk_test_new_page";
    public static final String WEITUO_LOGIN_FIRST_TIME_HIDE_CHECK_LAYOUT = "weituo_login_first_time_hide_check_layout";
    public static final String LEVEL_2_TITTLE = "level_2_tittle";
    public static final String HQ_BK_STYLE = "hq_bk_style";
    public static final String IS_IPO_REMIND_WHEN_LOGIN = "is_ipo_remind_when_login";
    /**
     * The key differs from the constant name; lookups match the quoted string only.
     */
    public static final String IS_CUSTOM_CONTRACTSIGN = "is_xinan_contractsign";
    public static final String MIN_LENGTH_IS_SIX = "min_length_is_six";
    public static final String WEITUO_FIRSTPAGE_REMOVE_HOST_LAYOUT_ONFOREGROUND = "weituo_firstpage_remove_host_layout_onforeground";
    public static final String XGSGPL_HYZQ_SHOW_SGSL = "xgsgpl_hyzq_show_sgsl";
    public static final String DYH_BANK_TRANSFER_IS_SHOW = "dyh_bank_transfer_is_show";
    public static final String JHLC_CASH_KSQX_CD_TYPE = "jhlc_cash_ksqx_cd_type";
    public static final String KSFJJ_JJDTDJ_SFFS_USE_DICTIONARY = "ksfjj_jjdtdj_sffs_use_dictionary";
    public static final String HANGQING_GGT_HIDE_GGT_TITLE = "hangqing_ggt_hide_ggt_title";
    public static final String WEITUO_LOGIN_FIRST_TIME_CUSTOM_AUTHENTIC_CODE = "weituo_login_first_time_custom_authentic_code";
    public static final String ENTRY_IS_MODIFY = "entry_is_modify";
    public static final String SHORT_CUT = "short_cut";
    public static final String HQ_GG_GGBUTTON_IS_SHOW_BK = "hq_gg_ggbutton_is_show_bk";
    public static final String IS_QUERY_USER_RISK_INFO = "is_query_user_risk_info";
    public static final String JHLC_CONTRACT_SIGN_URL_GET_TYPE = "jhlc_contract_sign_url_get_type";
    public static final String RESTRICT_RZRQ_PASS_LENGTH = "restrict_rzrq_pass_length";
    public static final String PUTONG_MAIRU_PAGE_IS_NEED_SHOW_GZZKTS = "putong_mairu_page_is_need_show_gzzkts";
    public static final String XGSG_SGSX_ISVISIBLE = "xgsg_sgsx_isvisible";
    public static final String DYH_INNER_TRANSFER_HIDE_CURRENCY = "dyh_inner_transfer_hide_currency";
    public static final String CONTRACT_QUERY_TIME_SELECT = "contract_query_time_select";
    public static final String KFSJJ_JJDTDI_REQUEST_PZDM = "kfsjj_jjdtdi_request_pzdm";
    public static final String HANDLE_JSON_MANY_DATA = "handle_json_many_data";
    public static final String HANGQING_IS_NEED_TIPWINDOW = "hangqing_is_need_tipwindow";
    public static final String FIRSTPAGE_SLIDE_NODATA_SHOW = "firstpage_slide_nodata_show";
    public static final String V2_REVIEW = "v2_review";
    public static final String IS_SHOW_INDUSTRY_NAME = "is_show_industry_name";
    public static final String JHLC_CONTRACT_SIGN_HIDE_PROGRESSBAR = "jhlc_contract_sign_hide_progressbar";
    public static final String RZRQ_HY_QUERY_HAS_DATE_COMPONENT = "rzrq_hy_query_has_date_component";
    public static final String IS_NEED_TO_EXPAND_VERSION_NAME_INCODE = "is_need_to_expand_version_name_incode";
    public static final String XGSG_DEFAULT_SELECT_FIRST = "xgsg_default_select_first";
    public static final String ETF_GPRG_IS_NEED_PRICE = "etf_gprg_is_need_price";
    public static final String YHLC_CP_RG_IS_SHOW_TABLE = "yhlc_cp_rg_is_show_table";
    public static final String SHVOTE_YTP_SUPPORT_TIMEPICKER = "shvote_ytp_support_timepicker";
    public static final String GGT_GUIDE_TO_OPEN_PERMISSION = "ggt_guide_to_open_permission";
    public static final String FLAG_ACTIVITY_BROUGHT_TO_FRONT = "flag_activity_brought_to_front";
    public static final String GGQQ_WEITUO_IS_SPLIT = "ggqq_weituo_is_split";
    /**
     * Read through these getters, a non-numeric value fails Integer.parseInt and yields the
     * default. So this key returns something other than the default only when its entry is an
     * integer.
     */
    public static final String QS_NAME = "qs_name";
    public static final String HQ_GG_GGBUTTON_IS_SHOW_FANGDAI = "hq_gg_ggbutton_is_show_fangdai";
    public static final String LOGIN_CHANGE_GO_FIRSTPAGE = "login_change_go_firstpage";
    public static final String JHLC_CASH_SH_STYLE = "jhlc_cash_sh_style";
    public static final String IS_QUERY_USER_RISK_INFO_RZRQ = "is_query_user_risk_info_rzrq";
    public static final String CURRENCY_CHICHANG = "currency_chichang";
    public static final String PHZQ_IS_DATE_EDITABLE = "phzq_is_date_editable";
    public static final String ETF_WX_GPRG_CODE_TYPE = "etf_wx_gprg_code_type";
    public static final String YHLC_PRODUCT_INFO_NOT_JUMP = "yhlc_product_info_not_jump";
    public static final String SHVOTE_CONFIRM_SHOW_EXT_TIP = "shvote_confirm_show_ext_tip";
    public static final String GGT_QXKT_IS_CANCEL = "ggt_qxkt_is_cancel";
    public static final String ANTI_ACTIVITY_HACK = "anti_activity_hack";
    public static final String JJ_WKH_JUMP_TO_KH_PAGE = "jj_wkh_jump_to_kh_page";
    public static final String FORGET_VISIBLE = "forget_visible";
    public static final String HQ_GG_GGBUTTON_IS_SUPPORT_FLASH_TRADE = "hq_gg_ggbutton_is_support_flash_trade";
    public static final String NO_EDIT_PRICE_STR = "no_edit_price_str";
    public static final String IS_JHLC_CASH_PRODUC_MONEY = "is_jhlc_cash_produc_money";
    public static final String IS_QUERY_USER_RISK_INFO_RZRQ_FIRST_PAGE = "is_query_user_risk_info_rzrq_first_page";
    public static final String GGT_ONLY_RENMINBI = "ggt_only_renminbi";
    public static final String IS_XGSG_REMIND = "is_xgsg_remind";
    public static final String ETF_WX_GPRG_SX_ZERO = "etf_wx_gprg_sx_zero";
    public static final String YHLC_CP_RG_DESCRIPTION_SX = "yhlc_cp_rg_description_sx";
    public static final String SHVOTE_USE_CUSTOM_SOFTKEYBOARD = "shvote_use_custom_softkeyboard";
    public static final String IS_QS_WEB_UPGRADE = "is_qs_web_upgrade";
    public static final String ANTI_WEITUO_ACTIVITY_HACK = "anti_weituo_activity_hack";
    public static final String DYNAMIC_WEITUO_FIRSTPAGE_TWO = "dynamic_weituo_firstpage_two";
    public static final String REGISTER_BUTTON_FOR_WEB = "register_button_for_web";
    public static final String IS_SUPPORT_HGT_WDMMHQ = "is_support_hgt_wdmmhq";
    public static final String LOGIN_JUNP_TEMPSTACK = "login_junp_tempstack";
    public static final String IS_JHLC_CASH_PRODUC_DATA = "is_jhlc_cash_produc_data";
    public static final String RZRQ_ZJHK_ABHK_IS_NEED_SHOW_SQJE = "rzrq_zjhk_abhk_is_need_show_sqje";
    public static final String PT_CAPITAL_ONLY_RENMINBI = "pt_capital_only_renminbi";
    public static final String IS_XGSG_REMIND_IN_SPECIFIC_TIME = "is_xgsg_remind_in_specific_time";
    public static final String ETF_WX_GPRG_WEITUO_QUERY_TYPE = "etf_wx_gprg_weituo_query_type";
    public static final String MICROLOAN_VERIFICATION_RESULT_RULE = "microloan_verification_result_rule";
    public static final String SHVOTE_SEARCH_SUPPORT_TIMEPICKER = "shvote_search_support_timepicker";
    public static final String IS_HIDE_MONISTOCK = "is_hide_monistock";
    public static final String IS_CHECK_ROOT = "is_check_root";
    public static final String KZZ_MIX_NUMBER_FROM_MARKET = "kzz_mix_number_from_market";
    public static final String PUSH_AVAILABLE = "push_available";
    public static final String HQ_GGHQ_SHARE = "hq_gghq_share";
    public static final String SPECIAL_WEITUO_LOGIN_STYLE = "special_weituo_login_style";
    public static final String WEITUO_XJB_YYQK_KYYY_ISNEED = "weituo_xjb_yyqk_kyyy_isneed";
    public static final String RZRQ_HYZQ_NEED_REQUEST_RULES = "rzrq_hyzq_need_request_rules";
    public static final String YZZH_JUMP2_DYH = "yzzh_jump2_dyh";
    public static final String XGSG_NEW_RULE_ISVISIABLE = "xgsg_new_rule_isvisiable";
    public static final String ETF_KJ_SG_SHOW_SGSX = "etf_kj_sg_show_sgsx";
    public static final String MICROLOAN_WO_HUANKUAN_WL = "microloan_wo_huankuan_wl";
    public static final String SHVOTE_MMFW_SEARCH_SUPPORT_TIMEPICKER = "shvote_mmfw_search_support_timepicker";
    public static final String CHANGE_LOGIN_TYPE = "change_login_type";
    public static final String IS_CHECK_SIGNATURE = "is_check_signature";
    public static final String GET_FUNCTION_ID_WITH_MORE_MENU = "get_function_id_with_more_menu";
    public static final String PUSH_TAB_SHOW_REDDOT = "push_tab_show_reddot";
    public static final String HQ_K_LINE_BAR_IS_OPEN = "hq_k_line_bar_is_open";
    public static final String SPECIAL_NEW_STOCK_NOTICE = "special_new_stock_notice";
    public static final String JHLC_CASH_APPOINTMENT_STYLE = "jhlc_cash_appointment_style";
    public static final String RZRQ_HYZQ_HINT_LOAD_URL = "rzrq_hyzq_hint_load_url";
    public static final String DRYK_SPECIAL_CODE_NEED_CALCULATE = "dryk_special_code_need_calculate";
    public static final String XGSG_ZQ_ZJQK_TYPE = "xgsg_zq_zjqk_type";
    public static final String ETF_WS_SH_SHOW_CC = "etf_ws_sh_show_cc";
    public static final String MICROLOAN_WO_SHOW_YJKTV = "microloan_wo_show_yjktv";
    public static final String SHVOTE_USE_DIALOG_TIPS_IN_LEIJI_VOTE = "shvote_use_dialog_tips_in_leiji_vote";
    public static final String ABOUTUS_SHOWVERSION = "aboutus_showversion";
    public static final String IS_CUST_NAVIBAR = "is_cust_navibar";
    public static final String HQ_FGZZQ_IS_SHOW_XIADAN = "hq_fgzzq_is_show_xiadan";

    public FunctionConfig() {
        // Takes the application context of the activity held by MiddlewareProxy's UI manager. This
        // constructor therefore needs that activity to exist when it is called; the Context
        // overload below avoids that dependency.
        context = MiddlewareProxy.getUiManager().getActivity().getApplicationContext();
    }

    public FunctionConfig(@NonNull Context context) {
        // Stores the application context of whatever is passed in, so an activity or a service can
        // be given without being retained.
        this.context = context.getApplicationContext();
    }

    /** The function switches have been read. */
    public static boolean isLoaded() {
        // True only after a loadProperties call that got past Properties.load without an
        // IOException. A failed load sets the field back to null, so this then returns false.
        return functionProperties != null;
    }

    // 从 assets 读取功能开关配置；读取失败时清空配置并返回 false
    private boolean loadProperties() {
        InputStream stream = null;
        try {
            // With no application instance there are no assets to open. The method then reports
            // success without touching functionProperties, so a set from an earlier load stays and
            // isLoaded() does not change.
            if (HexinApplication.getInstance() == null) {
                return true;
            }
            // Opens the asset through the application instance's AssetManager, not through the
            // stored context. A missing asset throws IOException, which the catch below handles.
            stream = HexinApplication.getInstance().getAssets().open(configFileName);
            // A new Properties object is assigned before loading, so a reload replaces every entry
            // instead of merging with the previous set.
            functionProperties = new Properties();
            // Properties.load reads key=value lines as ISO 8859-1. For a line is_sort_zx=1 the key
            // is_sort_zx maps to the string 1, which getFunctionValueOrDefault later parses to the
            // int 1.
            functionProperties.load(stream);
            return true;
        } catch (IOException e) {
            // Any read failure discards the whole set, so lookups fall back to QsConfigManager and
            // the defaults instead of using a partly read table.
            functionProperties = null;
            return false;
        } finally {
            // The finally block closes the stream on every path that opened it. A failure while
            // closing is ignored because the return value is already decided.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // 按 "frameId:layoutName" 的配置替换横屏布局表中的布局资源
    private void loadLandLayouts() {
        // Each array item has the form frameId:layoutName, for example 2201:page_land. Each item
        // runs in its own try block, so a bad item is logged and skipped while the remaining items
        // are still applied.
        for (String item : context.getResources().getStringArray(com.evtanix.plat.android.R.array.land_layout_array)) {
            try {
                // parts[0] must be a decimal frame id and parts[1] the name of a layout resource
                // in this package.
                String[] parts = HexinUtils.split(item, ":");
                // Integer.valueOf throws NumberFormatException for a non-numeric id, which the
                // catch below turns into a log line for this item only.
                int frameId = Integer.valueOf(parts[0]);
                // getIdentifier returns 0 when the package has no layout of that name, and that 0
                // is still written into the matching row below.
                int identifier = context.getResources().getIdentifier(parts[1], "layout", context.getPackageName());
                // A local alias of the shared static table, so writes through it change
                // PageLayoutMap.pageLayouts itself.
                int[][] layouts = PageLayoutMap.pageLayouts;
                // Column 0 of each row is a frame id and column 1 its layout resource id. Only the
                // first row with the frame id is changed, and a frame id with no row leaves the
                // table as it was. For 2201:page_land, the row whose first cell is 2201 gets the
                // resource id of page_land.
                for (int i = 0; i < layouts.length; i++) {
                    if (frameId == layouts[i][0]) {
                        layouts[i][1] = identifier;
                        break;
                    }
                }
            } catch (Exception e) {
                // The catch covers any exception from one item, including whatever the split or
                // the parse throws for a malformed entry.
                e.printStackTrace();
                LogUtil.error("FunctionManager", "land_layout_array string config error");
            }
        }
    }

    /**
     * This reads function.xml and, for each layout whose id equals the preceding function's useid,
     * replaces the layout of the frame named by that function's relativeid in PageLayoutMap.
     */
    private void parseFunctionXml() {
        XmlPullParser parser;
        try {
            // A new pull parser is created on every call. If the factory fails, the exception is
            // only printed and parser is left null.
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            parser = null;
        }
        // The session's config files are used when a session runs. Otherwise the packaged
        // function.xml asset is read.
        SessionController session = SessionController.getInstance();
        // getConfigManager() is called only when a session instance exists. A null session and a
        // null config manager both lead to the asset branch.
        ConfigFileManager loader = session != null ? session.getConfigManager() : null;
        // Both branches give a DataInputStream, which is closed once after the parsing loop.
        DataInputStream stream = loader != null
                ? loader.openInputStreamByType(ConfigFileManager.functionType)
                : new DataInputStream(CacheFileHelper.openAssetStream(context, "function.xml"));
        try {
            // The bytes are decoded as UTF-8 as passed here; a failure from setInput is only
            // printed.
            parser.setInput(stream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        int eventType;
        try {
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // If the first event cannot be read, treating it as START_DOCUMENT lets the loop log
            // it and then move on with next() as usual.
            eventType = XmlPullParser.START_DOCUMENT;
        }
        // One FunctionNode and one LayoutNode serve the whole document. Each tag's attributes
        // overwrite their fields, and nothing resets them in between. So at a layout end tag the
        // comparison uses the most recent function's values, and an attribute missing from a tag
        // keeps the value from an earlier tag.
        FunctionNode function = new FunctionNode();
        LayoutNode layout = new LayoutNode();
        // The loop ends on END_DOCUMENT from the parser, or on the END_DOCUMENT set below when
        // next() throws.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                LogUtil.debug("FunctionManager", "start document ");
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                LogUtil.debug("FunctionManager", "end document ");
            } else if (eventType == XmlPullParser.START_TAG) {
                LogUtil.debug("FunctionManager", "start tag " + parser.getName());
                // Every attribute of each start tag is walked by index, but only attributes on
                // function and layout tags are kept.
                int attributeCount = parser.getAttributeCount();
                for (int i = 0; i < attributeCount; i++) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    // On a function tag, name, relativeid and useid fill the shared node. useid is
                    // parsed to an int here, while relativeid stays text until a layout closes.
                    if (parser.getName().equals("function")) {
                        if (attributeName.equals("name")) {
                            function.name = attributeValue;
                        } else if (attributeName.equals("relativeid")) {
                            function.relativeId = attributeValue;
                        } else if (attributeName.equals("useid")) {
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // useid. Nothing in this method catches it, so it propagates out of
                            // parseFunctionXml and init.
                            function.useId = Integer.parseInt(attributeValue);
                        }
                    }
                    // On a layout tag, id and name fill the shared layout node; id stays text
                    // until the end tag.
                    if (parser.getName().equals("layout")) {
                        if (attributeName.equals("id")) {
                            layout.id = attributeValue;
                        } else if (attributeName.equals("name")) {
                            layout.name = attributeValue;
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // 布局 id 与功能的 useid 一致时，用该布局替换 relativeid 对应的布局
                if (parser.getName().equals("layout") && Integer.parseInt(layout.id) == function.useId) {
                    // As an example, take a function with relativeid 2205 and useid 3, followed by
                    // a layout with id 3 and name page_b. When that layout closes, 3 equals useId,
                    // so the resource id of page_b is looked up, and 0 is used if the package has
                    // no such layout.
                    int identifier = context.getResources().getIdentifier(layout.name, "layout", context.getPackageName());
                    // This edits the shared static table in place, so the change is visible to
                    // every later reader of PageLayoutMap.pageLayouts.
                    int[][] layouts = PageLayoutMap.pageLayouts;
                    // This is the same row scan as in loadLandLayouts: the first row whose column
                    // 0 equals relativeid gets a new column 1, and relativeid is parsed again for
                    // each row. In the example, the row for frame 2205 gets page_b's id. A layout
                    // whose id differs from useId changes nothing.
                    for (int i = 0; i < layouts.length; i++) {
                        if (Integer.parseInt(function.relativeId) == layouts[i][0]) {
                            layouts[i][1] = identifier;
                            break;
                        }
                    }
                }
                // Every end tag is logged, whether or not it caused a replacement.
                LogUtil.debug("FunctionManager", "end tag " + parser.getName());
            }
            try {
                // If next() throws, parsing stops.
                eventType = parser.next();
            } catch (XmlPullParserException e) {
                // An error at next() ends the loop by forcing END_DOCUMENT. Replacements already
                // made stay in the table.
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            } catch (IOException e) {
                e.printStackTrace();
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
        try {
            // The stream is closed only once the loop has finished; an error while closing is
            // printed.
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a default of 0 when no source gives a usable value, so a missing switch reads as 0.
     */
    public int getFunctionValue(String key) {
        return getFunctionValueOrDefault(key, 0);
    }

    /**
     * Runs the same lookup as the single-argument form, but with a default chosen by the caller.
     */
    public int getFunctionValue(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    // 优先取券商配置中的值，没有时再取本地 function.properties
    public int getFunctionValueOrDefault(String key, int defaultValue) {
        // QsConfigManager is asked first, and its result wins whenever it is anything other than
        // -1, which this code treats as no value. So a config value of 2 overrides a local 1,
        // while a config value of exactly -1 can never override the local file.
        int configValue = QsConfigManager.getInstance().getFmanagerValue(key);
        if (configValue != -1) {
            return configValue;
        }
        // The static field is read once, so the null check and the lookup use the same Properties
        // object even if another call to init replaces it meanwhile.
        Properties properties = functionProperties;
        if (properties != null) {
            // getProperty returns null for an absent key, which falls through to the default.
            String property = properties.getProperty(key);
            if (property != null) {
                try {
                    // For example, 1 gives 1 and -1 gives -1, while a value with a trailing space,
                    // a word such as yes, or a number too large for int throws
                    // NumberFormatException and gives defaultValue.
                    return Integer.parseInt(property);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        // Reached when no properties are loaded or the key has no local entry.
        return defaultValue;
    }

    /**
     * getIntOrDefault, getIntValue, getInt with a default, getValue, getConfigValue and
     * getIntConfig each pass their arguments unchanged to getFunctionValueOrDefault. They all
     * share its order: QsConfigManager, then function.properties, then the default.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    /**
     * Gives the same result as getFunctionValue(key, defaultValue) for every input.
     */
    public int getIntValue(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    /**
     * Goes through getFunctionValue, so its default is 0 rather than a value from the caller.
     */
    public int getInt(String key) {
        return getFunctionValue(key);
    }

    public int getValue(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    public int getConfigValue(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    public int getIntConfig(String key, int defaultValue) {
        return getFunctionValueOrDefault(key, defaultValue);
    }

    // 取配置值中第 index 位的数字
    public int getFunctionDigit(String key, int index, int defaultValue) {
        // Unlike the other getters, this reads only the local function.properties and never asks
        // QsConfigManager, so a value held there does not reach this method.
        Properties properties = functionProperties;
        if (properties != null) {
            String property = properties.getProperty(key);
            try {
                // An empty or absent value returns the default without any parsing.
                if (!TextUtils.isEmpty(property)) {
                    // index is zero-based and picks one character. For a value of 1203, index 0
                    // gives 1 and index 2 gives 0, while index 4 throws
                    // StringIndexOutOfBoundsException and the catch returns defaultValue. A
                    // non-digit character such as a, or a negative index, also ends in the
                    // default.
                    return Integer.parseInt(property.substring(index, index + 1));
                }
            } catch (Exception e) {
            }
        }
        // Also the result when no properties are loaded.
        return defaultValue;
    }

    public void init() {
        // The steps run in a fixed order: properties, then function.xml, then land_layout_array.
        // Both layout steps write the same table, so for a frame named by both, the array entry is
        // applied last and stays. The boolean from loadProperties is ignored, so a failed
        // properties read does not stop the layout steps.
        loadProperties();
        // Reads from the session's config manager when a session exists, so the layouts chosen
        // depend on whether a session was set up before init ran.
        parseFunctionXml();
        // Runs after function.xml so that land_layout_array entries override any layout the XML
        // set for the same frame id.
        loadLandLayouts();
    }

    /**
     * An inner, non-static class, so each node keeps a reference to the FunctionConfig that
     * created it. It holds the attributes of the latest function tag seen by parseFunctionXml.
     */
    public class FunctionNode {
        public String name;
        /**
         * Starts at 0 and is set from the useid attribute. A layout whose id parses to the same
         * number triggers a replacement.
         */
        public int useId;
        /**
         * Kept as text and parsed to an int for each table row compared. It names the frame id
         * whose layout is replaced.
         */
        public String relativeId;
    }

    /**
     * Also an inner class. It holds the latest layout tag's id, which is compared with
     * FunctionNode.useId, and its name, which getIdentifier resolves to a layout resource.
     */
    public class LayoutNode {
        public String id;
        public String name;
    }
}
