/*
 * Wraps Android SharedPreferences in static typed getters and setters, and defines a long list of
 * string constants that callers pass as the preference-file name and the entry key. Each method
 * that takes a Context opens the private preference file named spName on every call. Each reader
 * returns the stored value or a default. Each writer changes one key through a fresh Editor and
 * commits it before returning. The overloads without a Context forward to these methods with
 * HexinApplication.getInstance(). The class keeps no state of its own, so a value written with
 * putX is read back by the matching getX only when the same spName, key and value type are used.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * 基于SharedPreference, 存储简单的key/vlaue值
 * 
 */
public class PreferenceUtil {

    /**
     * Holds -2 and is the only int constant here; every other constant is a String. No method in
     * this class reads it, so whatever it marks is decided at the call sites, and it can be passed
     * wherever an int is expected, such as the defaultValue of getInt.
     */
    public static final int INVALID_INDEX = -2;
	
    /**
     * Every String constant below is a compile-time constant, so javac copies its text into each
     * class that uses it; changing a value needs those classes recompiled. Any data already stored
     * under the old text stays in the preference file but is no longer found.
     */
    public static final String loadbalanceCache = "sp_key_loadbalance_cache";
    public static final String statisticCache = "sp_statistic_cache";
    public static final String yjdxNotifySetting = "SP_YJDX_NOTIFY_SETTING";
    public static final String mgReinstallRefreshWtflag = "sp_key_mg_reinstall_refresh_wtflag";
    public static final String isFirstLoadTechName = "sp_is_first_load_tech_name";
    public static final String bankuaiDdeGroup1SelectIndexKey = "bankuai_dde_group1_select_index";
    public static final String ggqqYindaoTip = "ggqq_yindao_tip";
    public static final String yunshoucangCache = "yunshoucang_cache";

    /**
     * This group begins with an underscore while most values begin with sp_ or a plain word; the
     * prefix is only part of the text, and nothing in this class parses, checks or builds on it.
     */
    public static final String ggt = "_sp_ggt";
    public static final String hexinHangqing = "_sp_hexin_hangqing";
    public static final String dynamicServerAddress = "_sp_dynamic_server_address";
    public static final String pcSychno = "pc_sychno";
    public static final String shortcut = "_sp_shortcut";
    public static final String saveRzrqReloginAccount = "_sp_save_rzrq_relogin_account";
    public static final String gmgjyAccount = "_sp_gmgjy_account";
	
    public static final String dklcTgid = "sp_key_dklc_tgid";
	
    public static final String gznhgGuideShowFlag = "sp_key_gznhg_guide_show_flag";
    public static final String gznhgHistoryTime = "sp_key_gznhg_history_time";
    public static final String gznhgChaxunCount = "sp_key_gznhg_chaxun_count";
    public static final String gznhgHsgzCount = "sp_key_gznhg_hsgz_count";
	
    public static final String dbxgPageId = "dbxg_page_id";
	
    public static final String hangqingHideReddotNavibar = "hangqing_hide_reddot_navibar";
    public static final String hangqingHideTipsEtfName = "hangqing_hide_tips_etf_name";
    public static final String hangqingHideTipsEtfKey = "hangqing_hide_tips_etf_key";
    public static final String hangqingHideReddotGzqh = "hangqing_hide_reddot_gzqh";
    public static final String hangqingHideTipsGzqh = "hangqing_hide_tips_gzqh";
    public static final String hangqingHushenHideReddotZtfx = "hangqing_hushen_hide_reddot_ztfx";
    public static final String hangqingHushenZtFeedbackClose = "hangqing_hushen_zt_feedback_close";
    public static final String hangqingHideTipsA50 = "hangqing_hide_tips_a50";
       
	public static final String firstpageNewstockTips = "sp_key_firstpage_newstock_tips";
	public static final String plsgpageNewstockTips = "sp_key_plsgpage_newstock_tips";
    public static final String firstpageEntrylistAutoscroll = "sp_key_firstpage_entrylist_autoscroll";
    public static final String firstpageDynamicNewstock = "sp_key_firstpage_dynamic_newstock";
    public static final String firstpageUserQuestionnaire = "sp_key_firstpage_user_questionnaire";
    
    public static final String selfcodeTip = "selfcode_tip";
    public static final String registerForgetpassword= "sp_register_forgetpassword";
    /**
     * userSid and userSidKey differ only by the key_ segment ("sp_user_sid" against
     * "sp_key_user_sid"). Both are plain Strings that can go into either spName or key, so mixing
     * them up reads a different file or entry and returns the default without any error.
     */
    public static final String userSid = "sp_user_sid";
    public static final String userSidKey = "sp_key_user_sid";
    public static final String userAvatar = "sp_user_avatar";
    public static final String mobileNum = "sp_key_mobile_num";
    public static final String versionInfo = "_sp_version_info";
    public static final String showAhVersion = "show_ah_version";
    public static final String moreaccountTipKey = "moreaccount_tip";
    public static final String moreaccountTip = "_sp_moreaccount_tip";
    /**
     * cfqSettingKey and cfqSetting form a pair in the same way as kgapSetting and kgapSettingPref
     * below; the constants themselves do not record which one is the file and which one is the
     * entry.
     */
    public static final String cfqSettingKey = "sp_key_cfq_setting";
    public static final String cfqSetting = "sp_cfq_setting";
    public static final String weituoCurveOpen = "sp_weituo_curve_open";
    /**
     * The Pref suffix here is attached to the sp_ value without key_, while the plain name holds
     * the sp_key_ value; the caller must keep the same pairing on both write and read, or the
     * lookup misses.
     */
    public static final String kgapSetting = "sp_key_kgap_setting";
    public static final String kgapSettingPref = "sp_kgap_setting";
    public static final String newstockNum = "sp_key_newstock_num";
    public static final String newstockToday = "sp_key_newstock_today";
    public static final String xgsg = "sp_key_xgsg";
    public static final String xgsgProtocal = "sp_xgsg_protocal";
    public static final String klineAverageOpen = "sp_key_kline_average_open";
    public static final String klineAverageOpenPref = "sp_kline_average_open";
    public static final String isOpenXgcbj = "sp_is_open_xgcbj";
    public static final String klineShowTime = "sp_key_kline_show_time";
    public static final String klineCjeSettingYindaoTip = "kline_cje_setting_yindao_tip";
    public static final String thirdAvatarUrl = "third_avatar_url";
	
    /**
     * Values in the sp_name_ form and values in the sp_key_ form sit side by side (privacyPolicy
     * here, privacyPolicyConfirm further down). No code in this class ties a name to a key; the
     * pairing exists only in the calls that use them.
     */
    public static final String privacyPolicy = "sp_name_privacy_policy";
	public static final String diyServer = "sp_diy_server";
	public static final String diyServerIndex = "sp_diy_server_index";
    public static final String runtimePermission = "sp_name_runtime_permission";
    
    public static final String pushLastHeartbeatsTime = "sp_key_push_last_heartbeats_time";    
    public static final String pushLastIpoTipTime = "sp_key_push_last_ipo_tip_time";
    public static final String pushLastWinningLotTipTime = "sp_key_push_last_winning_lot_tip_time";
    public static final String addSelfStock = "sp_key_add_selfStock";

    /**
     * The value ends with an underscore, as do those of winningLotTipWeituo, messageCenterPrefix,
     * yunshoucangDownloadPrefix and weituoTransferInTipPrefix, so appending text gives one key per
     * suffix; with the suffix "A" it becomes "sp_key_winning_lot_tip_phone_A".
     */
    public static final String winningLotTipPhone = "sp_key_winning_lot_tip_phone_";
    public static final String winningLotTipWeituo = "sp_key_winning_lot_tip_weituo_";

    public static final String isAutoRotate = "is_auto_rotate";
    public static final String searchKeyBoardType = "sp_key_search_key_board_type";
    public static final String capitalVisible = "sp_is_capital_visible";
    public static final String capitalVisiblePtFirstpge = "sp_is_capital_visible_pt_firstpge";
	
    public static final String hexinTable = "_sp_hexin_table";
    public static final String loginRecordState = "_sp_login_record_state";
    public static final String bindAccount = "sp_bind_account";
    public static final String weituoBindingAccount = "sp_weituo_binding_account";
    public static final String needToQuerryNontradableShare = "_key_need_to_querry_nontradable_share";
    public static final String nontradableShareClickKey = "_key_nontradable_share_click";
    public static final String nontradableShare = "_sp_nontradable_share";
    public static final String nontradableShareClick = "_sp_nontradable_share_click";
    public static final String isRestoreSelfcode = "is_restore_selfcode";

    public static final String isRestoreSelfcodeDde = "is_restore_selfcode_dde";

    public static final String moniLoginAccountInfo = "_sp_moni_login_account_info";
    public static final String lastDaTime = "sp_last_da_time";
    public static final String firstpage = "sp_firstpage";

    public static final String adFlag = "adflag";
    public static final String frameidCollection = "sp_key_frameid_collection";

    public static final String selfstockCreateGroupTip = "_sp_selfstock_create_group_tip";
    public static final String selfstockXwTip = "_sp_selfstock_xw_tip";
    public static final String simpleDatabase = "simple_database";
    public static final String hangqingData = "sp_name_hangqing_data";
    public static final String timestampYanbao = "sp_key_timestamp_yanbao";
    public static final String timestampGonggao = "sp_key_timestamp_gonggao";
    public static final String yybdetailRequesttime = "sp_key_yybdetail_requesttime";
    public static final String hangqingSectionStatus = "sp_key_hangqing_section_status";
    public static final String hangqingSectionData = "sp_key_hangqing_section_data";
    public static final String luaversionRequesttime = "sp_key_luaversion_requesttime";
    public static final String wtflagRequesttime = "sp_key_wtflag_requesttime";
    public static final String hangqingCbonds = "sp_key_hangqing_cbonds";
    public static final String hangqingCbondsT = "sp_key_hangqing_cbonds_t";
    public static final String hangqingBondstocks = "sp_key_hangqing_bondstocks";
    public static final String hangqingBondstocksT = "sp_key_hangqing_bondstocks_t";
       
    public static final String enterTxxxSkim = "sp_enter_txxx_skim";
	
    public static final String hasShowHkfenshiTips = "sp_key_has_show_hkfenshi_tips";
    public static final String updateFrameData = "_sp_update_frame_data";
    public static final String photoEditSpname = "sp_key_photo_edit_spname";
    public static final String jetonSwitchGuidePref = "sp_jeton_switch_guide";

    public static final String groupid = "groupid";

    public static final String isTransAutoKeepAlive = "is_trans_auto_keep_alive";
    public static final String fileGuide = "sp_file_guide";
    public static final String qsappMzsm = "_sp_qsapp_mzsm";

    public static final String showHkTips = "show_hk_tips";

    public static final String newKaipingGuideName = "sp_name_new_kaiping_guide";
    public static final String newKaipingGuide = "sp_key_new_kaiping_guide";
    public static final String widgetState = "_sp_widget_state";
    /**
     * Concatenation gives a separate entry for each suffix, e.g. messageCenterPrefix + "7" is
     * "sp_key_message_center_prefix_7". remove works on one full key at a time, so clearing every
     * suffixed entry needs one call per suffix.
     */
    public static final String messageCenterPrefix = "sp_key_message_center_prefix_";
    public static final String letterMaxid = "letter_maxid";
    public static final String screenOnTime = "sp_key_screen_on_time";

    /**
     * The value is upper case; SharedPreferences keys and file names are matched exactly, so
     * "SP_KEY_..." and a lower-case spelling address two unrelated entries.
     */
    public static final String zxqygzBlockTradingTip = "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP";
    public static final String zxqygzIsFirstInquiry = "sp_key_zxqygz_is_first_inquiry";
    public static final String zxqygzIsFirstApply = "sp_key_zxqygz_is_first_apply";

    public static final String annoDialogEverytime = "sp_name_anno_dialog_everytime";
    public static final String annoDialogEveryday = "sp_name_anno_dialog_everyday";
    public static final String annoDialogOnlyone = "sp_name_anno_dialog_onlyone";
    
    public static final String openingadData= "_sp_openingad_data";
    public static final String bannerad = "_sp_bannerad";
    public static final String ggBankuaiName = "gg_bankuai_name";
    public static final String ggBankuaiId = "gg_bankuai_id";
    public static final String ggMarketId = "gg_market_id";
    public static final String zjlxBankuaiName = "zjlx_bankuai_name";
    /**
     * These three use camelCase text such as "zjlxBkGgOrder" instead of underscores; like every
     * value here they are matched exactly as written, so a lowercase spelling elsewhere would
     * address a separate entry.
     */
    public static final String zjlxBkGgOrderName = "zjlxBkGgOrder";
    public static final String zjlxBankuaiOrderName = "zjlxBankuaiOrder";

    public static final String logSpeedIsOpen = "log_key_speed_is_open";
    public static final String bankuaiGGOrder = "bankuaiGGOrder";
    public static final String zjlxGgBankuaiName = "zjlx_gg_bankuai_name";
    public static final String zjlxGgBankuaiId = "zjlx_gg_bankuai_id";
    public static final String zjlxGgMarketId = "zjlx_gg_market_id";
    public static final String zjlxGgMarketName = "zjlx_gg_market_name";
    public static final String zjlxGgOrderName = "zjlxGgOrder";
    
    public static final String selfCodeOrderTitle = "selfCode_order_title";
    public static final String selfCodeOrder = "selfCodeOrder";
    public static final String selfCodeOrderDirection = "selfCode_order_direction";
    public static final String selfCodeOrderById = "selfCode_order_by_id";
    public static final String selfCodeHName = "selfCode_h_name";
	
    public static final String bankuaiName = "bankuai_name";
    public static final String marketName = "market_name";
    public static final String marketOrderByName = "market_order_by_name";
    public static final String marketOrder = "marketOrder";
    public static final String bankuaiOrderBy = "bankuai_order_by";
    public static final String bankuaiOrderById = "bankuai_order_by_id";
    public static final String marketSortOrderIdKey = "market_sort_order_id";
    public static final String bankuaiHName = "bankuai_h_name";
    public static final String bankuaiHOrderBy = "bankuai_h_order_by";
    public static final String bankuaiHOrderById = "bankuai_h_order_by_id";
	
    public static final String addShortCut = "add_short_cut";

    public static final String fenshiHeadlineStockLinkGuide = "sp_key_fenshi_headline_stock_link_guide";

    public static final String systemTheme = "system_theme";


    public static final String mycapitalHaveUsed = "mycapital_have_used";
    public static final String mycapitalUpdatetime = "mycapital_updatetime";
    public static final String mycapitalIschicangdata = "mycapital_ischicangdata";
    public static final String mycapitalUserid = "mycapital_userid";
    public static final String mycapitalRequesttime = "mycapital_requesttime";
    public static final String mycapitaltipchakan = "mycapitaltipchakan";
    public static final String mycapitaltiptongbu = "mycapitaltiptongbu";
    public static final String bidSwitchSetting = "sp_key_bid_switch_setting";
    
    public static final String setVersion = "set_version";

    public static final String usernames = "usernames";
    public static final String addtechguidTip = "_sp_addtechguid_tip";
    public static final String addtechguidTipKey = "addtechguid_tip";
    public static final String addtechguidCjeTip = "addtechguid_cje_tip";
    public static final String addFingerprintDialog = "sp_key_add_fingerprint_dialog";
    public static final String leve2ZhubimingxiTip = "leve2_zhubimingxi_tip ";
    public static final String startFingerprintDialog = "sp_key_start_fingerprint_dialog";

    public static final String showOpenQuickDialogWt = "sp_key_show_open_quick_dialog_wt";
    public static final String notifySettingNotifyState = "sp_is_notify_setting_notify_state";
    public static final String notifySettingAppointState = "sp_is_notify_setting_appoint_state";
    /**
     * notifySetting is upper case while the neighbouring notifySetting* values are lower-case
     * sp_is_ strings; case is significant in both file names and keys.
     */
    public static final String notifySetting = "SP_NOTIFY_SETTING";
    public static final String notifySettingSwitchState = "sp_is_notify_setting_switch_state";
    public static final String notifySettingAppointHour = "sp_notify_setting_appoint_hour";
    public static final String notifySettingAppointMinute = "sp_notify_setting_appoint_minute";
    public static final String notifySettingAccountCode = "SP_NOTIFY_SETTING_ACCOUNT_CODE";
    public static final String notifySettingAccountCodeTime = "SP_NOTIFY_SETTING_ACCOUNT_CODE_TIME";
    public static final String notifySettingPayInState = "sp_is_notify_setting_pay_in_state";
    public static final String notifySettingCheckOutState = "sp_is_notify_setting_check_out_state";
    public static final String notifySettingAccountCodeMax = "SP_NOTIFY_SETTING_ACCOUNT_CODE_MAX";
    public static final String notifySettingNotifyAppoint930 = "sp_is_notify_setting_notify_appoint_9_30";
    public static final String notifySettingNotifyStateDate = "sp_is_notify_setting_notify_state_date";
    public static final String useApplicationDa = "sp_application_da";
    public static final String daCrashInfo = "sp_da_crash_info";
    public static final String switchDaynight = "switch_daynight";
    public static final String transferShowtimes = "transfer_showtimes";
    public static final String ddeGuideShowtimes = "dde_guide_showtimes";
    public static final String flashTradeMmdl = "flash_trade_mmdl";
    public static final String flashTradeWd = "flash_trade_wd";
    public static final String flashTradeWdClick = "flash_trade_wd_click";
    public static final String calenderGuideClick = "calender_guide_click";
    public static final String multipriceShowtimes = "multiprice_showtimes";
    public static final String selfsetShowtimes = "selfset_showtimes";
    public static final String selftableShowtimes = "selftable_showtimes";
    public static final String accountDataHadUpdate = "_sp_account_data_had_update";

    public static final String photoeditHasShow = "sp_key_photoedit_has_show";
    public static final String groupAd = "sp_group_ad";

    public static final String addtechguidEneTip = "addtechguid_ene_tip";
    public static final String kgaptechguidTip = "kgaptechguid_tip";
    public static final String lastClearingTipDate = "last_clearing_tip_date";

    public static final String tradeCapital = "_sp_trade_capital";
    /**
     * "public final static" has the same meaning as "public static final"; these three are
     * compile-time constants like the rest and differ only in their final digit.
     */
    public final static String marketSelectMenuid1 = "market_select_menuid1";
    public final static String marketSelectMenuid2 = "market_select_menuid2";
    public final static String marketSelectMenuid3 = "market_select_menuid3";
    public static final String ggDdeGroup1SelectIndex = "gg_dde_group1_select_index";
    public static final String ggDdeGroup2SelectIndex = "gg_dde_group2_select_index";
    public static final String jishiDdeGroup1SelectIndex = "jishi_dde_group1_select_index";
    public static final String jishiDdeGroup2SelectIndex = "jishi_dde_group2_select_index";
    public static final String bankuaiDdeGroup2SelectIndex = "bankuai_dde_group2_select_index";
    public static final String marketGroup1SelectIndex = "market_group1_select_index";
    public static final String marketGroup2SelectIndex = "market_group2_select_index";
    public static final String marketGroup3SelectIndex = "market_group3_select_index";
    public static final String bankuaiGroup1SelectIndex = "bankuai_group1_select_index";
    public static final String bankuaiGroup2SelectIndex = "bankuai_group2_select_index";
    public static final String showXwGuide = "sp_key_show_xw_guide";
    public static final String showXwTimes = "sp_key_show_xw_times";
    public static final String showGgGuide = "sp_key_show_gg_guide";
    public static final String showGgTimes = "sp_key_show_gg_times";
    public static final String cashPopupState = "sp_key_cash_popup_state";
    public static final String weituoCashPopupState = "sp_weituo_cash_popup_state";
    public static final String weituoPopupState = "sp_weituo_popup_state";
    public static final String newsFontSize = "news_font_size";
    public static final String guozhaiYindaoTip = "guozhai_yindao_tip";
    public static final String guozhaiJiaoyiShouye = "guozhai_jiaoyi_shouye";
    public static final String fingerprint = "sp_fingerprint";

    public static final String messagenotifySetting = "sp_messagenotify_setting";

    public static final String isMoreShowed = "is_more_showed";
    public static final String isFold = "is_fold";

    public static final String regintradeSwitchName = "sp_regintrade_switch_name";
    public static final String regintradeSwitchKey = "sp_regintrade_switch_key";
    public static final String showKzzNew = "sp_key_show_kzz_new";
    public static final String showXinsanbanHot = "sp_key_show_xinsanban_hot";

    public static final String fileBjhgDialogNomoreDisplay = "sp_file_bjhg_dialog_nomore_display";
    public static final String bjhgDialogNomoreDisplay = "sp_key_bjhg_dialog_nomore_display";

    public static final String firstpageMzsmYsxy = "sp_firstpage_mzsm_ysxy";
    public static final String firstpageMzsmYsxyKey = "sp_key_firstpage_mzsm_ysxy";

    public static final String unicomNum = "sp_key_unicom_num";
    public static final String teleNum = "sp_key_tele_num";
    public static final String kefuNum = "sp_key_kefu_num";

    public static final String haufuYhxxAuth = "sp_haufu_yhxx_auth";

    public static final String loginOnekeyShowFlag = "login_onekey_show_flag";
    public static final String loginReciveState = "login_recive_state";
    public static final String loginReciveTime = "login_recive_time";
    public static final String loginShowTime = "login_show_time";
    
    public static final String showBindingManageGuideQuick = "sp_key_show_binding_manage_guide_quick";
    public static final String showBindingManageGuideFingerprint = "sp_key_show_binding_manage_guide_fingerprint";

    public static final String applyHelpTips = "apply_help_tips";
	
    public static final String usernameRecord = "_sp_username_record";
    public static final String lastWeituoLogin = "last_weituo_login";
    public static final String loginUsername = "login_username";
    public static final String weituoSaveAccount = "weituo_save_account";
    public static final String lastUsername = "last_username";

    public static final String kaipingImageShowInfo = "_sp_kaiping_image_show_info";
    public static final String kaipingRemember = "sp_key_kaiping_remember";
    public static final String kaipingAppVersion = "sp_key_kaiping_app_version";

    public static final String userSet = "sp_user_set";
    public static final String stockMapping = "sp_name_stock_mapping";
    public static final String stockMappingRequestTime = "sp_key_stock_mapping_request_time";
    public static final String weituoSaveComPassword = "weituo_save_com_password";
    public static final String weituoIsInitSp = "weituo_is_init_sp";
    public static final String weituoAccount = "weituo_account";
    public static final String weituoComPassword = "weituo_com_password";
    public static final String QUITWEITUOTIMEOUT = "quitweituo_timeout";

    public static final String appVersionName = "sp_app_version_name";
    public static final String appVersionNameSpecial = "sp_app_version_name_special";
    public static final String showSettingNotification = "sp_key_is_show_setting_notification";

    public static final String openadLastshowId = "sp_openad_lastshow_id";
    public static final String opadRefTime = "sp_opad_ref_time";
    public static final String lastOpadReqTime = "sp_last_opad_req_time";

    public static final String requestQueryaccount = "sp_key_request_queryaccount";
    public static final String responseVersion = "sp_key_response_version";
    public static final String requestTime = "_sp_request_time";
    public static final String appStartCount = "sp_key_app_start_count";

    /**
     * uuid ("_sp_uuid") and uuidKey further down ("sp_key_uuid") are distinct strings; reading one
     * after writing under the other gives the default.
     */
    public static final String uuid = "_sp_uuid";

    public static final String teleworkerXcs = "sp_xcs_hk";
    
    public static final String feedbackRequestTime = "sp_key_feedback_request_time";
    public static final String feedbackTable = "sp_feedback_table";
    public static final String feedbackSendTime = "sp_key_feedback_send_time";

    public static final String weixinUpdateUnion = "sp_weixin_update_union";

    public static final String banneradReqParameterTime = "sp_bannerad_req_parameter_time";
    public static final String banneradRefreshTime = "sp_bannerad_refresh_time";
    public static final String banneradDeleteTime = "sp_bannerad_delete_time";
    public static final String banneradListReqSuccess = "sp_bannerad_list_req_success";
    public static final String deleteAdImgTime = "sp_delete_ad_img_time";
    public static final String adVerify = "ad_verify";
    public static final String fistpageadVerify = "fistpagead_verify";
    public static final String adGuide = "ad_guide";
    public static final String adTimeRecord = "_sp_ad_time_record";
	
    public static final String techBspoint = "sp_tech_bspoint";
    public static final String timesBspoint = "sp_key_times_bspoint";
    public static final String switchBspoint = "sp_key_switch_bspoint";
    public static final String flagBspoint = "sp_key_flag_bspoint";
	
    public static final String systemProperty = "sp_system_property";
    public static final String systemPropertyStr = "sp_key_system_property_str";
    public static final String systemKeyPropertyStrFlag = "system_key_property_str_flag";
    public static final String systemMiuiCode = "sp_key_system_miui_code";

    public static final String addSelfstockWhenBuy = "sp_add_selfstock_when_buy";
    public static final String wtSaveAccount = "sp_wt_save_account";
    public static final String wtSaveAccountKey = "sp_wt_save_account_key";
    public static final String lgtFilterAdType = "sp_lgt_filter_ad_type";
    public static final String introductionTipKey = "_sp_show_introduction_tip_key";
    public static final String introductionTipName = "_sp_show_introduction_tip_name";
    public static final String lgtBindmobileTime = "lgt_bindmobile_time";
    public static final String lgtUpdateNicknameTime = "lgt_update_nickname_time";
    public static final String showSelfstockFeedback = "_sp_show_selfstock_feedback";
    public static final String dklcMeTgid = "sp_dklc_me_tgid";
    public static final String statusQs = "_sp_status_qs";
    public static final String statusResendconfig = "sp_key_status_resendconfig";
    public static final String statusCfxf = "sp_key_status_cfxf";
    public final static String status = "sp_status";
    public final static String statusShowGgHkRefreshTip = "sp_key_status_show_gg_hk_refresh_tip";
    public final static String statusShowGgLevel2 = "sp_key_status_show_gg_level2";
    public static final String fenshiMacd = "sp_name_fenshi_macd";
    public static final String fenshiMacdKey = "sp_key_fenshi_macd";
    public static final String hasShowFeedback = "sp_key_has_show_feedback";
    public static final String showSelfcodeGuide = "sp_key_show_selfcode_guide";
    public static final String showSelfcodeCreateGroupGuide = "sp_key_show_selfcode_create_group_guide";
    public static final String showSelfcodeDynamicGroupGuide = "sp_key_show_selfcode_dynamic_group_guide";
    public static final String showSelfcodeSlidingmenuGuide = "sp_key_show_selfcode_slidingmenu_guide";
    public static final String showSelfcodeSlidingmenuEditTips = "sp_key_show_selfcode_slidingmenu_edit_tips";
    public static final String systemBright = "system_bright";
    
    public static final String synTimeAfterAuthSuccess = "_sp_syn_time_after_auth_success";
    public static final String hangqingQi = "sp_hangqing_qi";
    public static final String rzrq_state = "sp_rzrq_state";
    public static final String rzrq_fxjs_flag = "sp_rzrq_fxjs_flag";
    public static final String rzrq_fxjs_version = "sp_rzrq_fxjs_version";
    public static final String rzrqSellIndicator = "rzrq_sell_indicator";
    public static final String rzrqBuyIndicator = "rzrq_buy_indicator";
    public static final String logIsOpen = "log_key_is_open";
    public static final String isChicangRealTimeRefresh = "is_chicang_real_time_refresh";
    public static final String techSetting = "sp_tech_setting";

    public static final String showBzagNew = "sp_key_show_bzag_new";
    public static final String showKcbStockNew = "show_kcb_stock_new";
    public static final String showKcbNew = "sp_key_show_kcb_new";
    public static final String showBzzqNew = "sp_key_show_bzzq_new";
    public static final String showBjsNew = "sp_key_show_bjs_new";
    public static final String showReitsNew = "sp_key_show_reits_new";
    public static final String showHkstockNew = "show_hkstock_new";

    public static final String showMenusearchNew = "show_menusearch_new";
    public static final String menusearchNew = "_sp_menusearch_new";

    public static final String showDadanjingliangPref = "_sp_show_dadanjingliang";
    public static final String showDadanjingliang = "sp_key_show_dadanjingliang";
    public static final String showCurvecoverForguide = "sp_show_curvecover_forguide";
    public static final String costlineSetting = "sp_costline_setting";
    public static final String techCostlineState = "sp_tech_costline_state";
    public static final String costlineDisplayCount = "sp_costline_display_count";
    public static final String costlineGuideDisplay = "sp_costline_guide_display";

    public static final String widgetPageRequest = "_sp_widget_page_request";
    public static final String fenshiYunying = "sp_fenshi_yunying";
    public static final String yidong = "sp_key_yidong";
    public static final String showYidongState = "_sp_show_yidong_state";


    public static final String hardwareImei = "sp_key_hardware_imei";
    public static final String hardwareImeiFromPlugin = "sp_key_hardware_imei_from_plugin";
    public static final String hardwareImeiNew = "sp_key_hardware_imei_new";
    public static final String hardwareImsi = "sp_key_hardware_imsi";
    public static final String hardwareIccid = "sp_key_hardware_iccid";
    public static final String hardwareMac = "sp_key_hardware_mac";
    public static final String hardwareUnique = "sp_key_hardware_unique";
    public static final String dxjlShowDetail = "sp_key_dxjl_show_detail";
    public static final String dxjlShowSettingRed = "sp_key_dxjl_show_setting_red";
    public static final String dxjlShowDeclare = "sp_key_dxjl_show_declare";
    public static final String dxjlShowDetailRed = "sp_key_dxjl_show_detail_red";
    public static final String dxjlTabIndex = "sp_key_dxjl_tab_index";
    public static final String dxjlSetting = "sp_key_dxjl_setting";
    public static final String dxjlSettingTopmode = "sp_key_dxjl_setting_topmode";
    public static final String dxjlSettingTopmodev2 = "sp_key_dxjl_setting_topmodev2";
    public static final String dxjlSettingZhedie = "sp_key_dxjl_setting_zhedie";
    public static final String dxjlSettingShowInFirstpage = "sp_key_dxjl_setting_show_in_firstpage";
    public static final String dxjlSelfShared = "sp_key_dxjl_self_shared";

    public static final String logOffOnStateInfo = "log_off_on_state_info";

    /**
     * These come in Name/Key pairs whose values differ only in their last segment; swapping the
     * two in a call reads a different file or entry and returns the default without error.
     */
    public static final String hsgtSwitchName = "_sp_hsgt_switch_name";
    public static final String hsgtSwitchKey = "_sp_hsgt_switch_key";
    public static final String hsgtGmgSgtName = "_sp_hsgt_gmg_sgt_name";
    public static final String hsgtGmgSgtKey = "_sp_hsgt_gmg_sgt_key";
    public static final String hsgtGmgHangqingName = "_sp_hsgt_gmg_hangqing_name";
    public static final String hsgtGmgHangqingKey = "_sp_hsgt_gmg_hangqing_key";

    public static final String rzrqReloginAccount = "rzrq_relogin_account";

    public static final String ifundAccount = "sp_key_chicang_ifund_account";
    public static final String ifundAccountSync = "sp_key_chicang_ifund_account_sync";
    public static final String ifundAccountYkinfo = "sp_key_chicang_ifund_account_ykinfo";

    public static final String jetonSwitchGuide = "sp_key_jeton_switch_guide";
    public static final String jetonBtnClicked = "sp_key_jeton_btn_clicked";
    public static final String landJetonParams = "sp_land_jeton_params";
    public static final String landJetonTeachGuide = "sp_land_jeton_teach_guide";

    public static final String privacyPolicyConfirm = "sp_key_privacy_policy_confirm";

    public static final String deviceId = "sp_device_id";

    public static final String loginTips = "sp_key_login_tips";

    public static final String showGgtLoginTip = "show_ggt_login_tip";

    public static final String weituoLoginRzrqPwdSameHs = "weituo_login_rzrq_pwd_same_hs";
    public static final String meWtYindao = "sp_me_wt_yindao";
    public static final String klineTechSetting = "sp_kline_tech_setting";
    public static final String klineTechSetting2 = "sp_kline_tech_setting2";
    /**
     * Unlike the other values this one carries a file extension. If it is passed as spName,
     * getSharedPreferences uses the whole string, extension included, as the preference name.
     */
    public static final String hardwareInfoFile = "hardwareinfo.dat";
    public static final String wtPhoneNumberRemainTimes = "_sp_wt_phone_number_remain_times";
    public static final String klineDkSetting = "sp_key_kline_dk_setting";
    public static final String adTime = "ad_time";
    public static final String landCurveGuideName = "sp_name_land_curve_guide";
    public static final String landCurveGuideShownCounts = "sp_key_land_curve_guide_shown_counts";
    public static final String klineEneSettingYindaoTip = "kline_ene_setting_yindao_tip";
    public static final String hkusRtCrjStatus = "sp_key_hkus_rt_crj_status";
    public static final String hkusFeedbackStatus = "sp_key_hkus_feedback_status";
    public static final String weituoFirstpageDynamic = "sp_weituo_firstpage_dynamic";
    public static final String searchSoftKeyBoardType2 = "sp_key_search_soft_key_board_type2";
    public static final String pushLastConvertibleBondsTipTime = "sp_key_push_last_convertible_bonds_tip_time";
    public static final String klineFeedbackOpen = "sp_key_kline_feedback_open";
    public static final String searchIsSystemKeyboard = "sp_key_search_is_system_keyboard";
    public static final String bootTime = "sp_key_boot_time";
    public static final String zxqygz = "sp_zxqygz";
    /**
     * Shaped for concatenation like the other prefixes: yunshoucangDownloadPrefix + "x" gives
     * "yunshoucang_download_x".
     */
    public static final String yunshoucangDownloadPrefix = "yunshoucang_download_";
    public static final String firstpageShowtimes = "firstpage_showtimes";
    public static final String syncByflag = "sp_sync_byflag";
    public static final String syncByflagKey = "sp_key_sync_byflag";
    public static final String cancelOpenmultiClick = "sp_key_cancel_openmulti_click";
    public static final String cancelOpenmultiCount = "sp_key_cancel_openmulti_count";
    public static final String zjlxGgName = "zjlx_gg_name";
    public static final String zjlxGgOrderBy = "zjlx_gg_order_by";
    public static final String zjlxGgOrderById = "zjlx_gg_order_by_id";
    public static final String newstockNumKzz = "sp_key_newstock_num_kzz";
    public static final String tradedateRequestTime = "tradedate_request_time";
    public static final String virtualVolName = "sp_name_virtual_vol";
    public static final String virtualVol = "sp_key_virtual_vol";
    public static final String channeladShow = "sp_channelad_show";
    public static final String curvecoverTech = "sp_key_curvecover_tech";
    public static final String weituoLoginIndex = "weituo_login_index";
    public static final String yjdxNotifySettingNotKzz = "SP_YJDX_NOTIFY_SETTING_NOT_KZZ";
    public static final String isZhenguClicked = "is_zhengu_clicked";
    public static final String monicgconfigLastrequest = "sp_key_monicgconfig_lastrequest";
    public static final String enterTxxxNum = "sp_key_enter_txxx_num";
    public static final String weituoChaxunYiqingcangCount = "sp_key_weituo_chaxun_yiqingcang_count";
    public static final String weituoChaxunDuizhangdanCount = "sp_key_weituo_chaxun_duizhangdan_count";
    public static final String firstLoadTechKey = "sp_first_load_tech_key";
    public static final String bankuaiOrderId = "bankuai_order_id";
    public static final String fontSize = "_sp_font_size";
    public static final String configHangqingMore = "_sp_config_hangqing_more";
    public static final String compositestockLasttab = "sp_key_compositestock_lasttab";
    public static final String lastUsernamePref = "_sp_last_username";
    public static final String fenshiYindaoTip = "fenshi_yindao_tip";
    public static final String hangqingHushenZtEnterTimes = "hangqing_hushen_zt_enter_times";
    public static final String chicangYindaoDeleteTip = "chicang_yindao_delete_tip";
    public static final String chicangYindaoZixuanTip = "chicang_yindao_zixuan_tip";
    public static final String chicangYindaoShuaxinTip = "chicang_yindao_shuaxin_tip";
    public static final String chicangShezhiYellowPointTip = "chicang_shezhi_yellow_point_tip";
    public static final String zjlxBankuaiOrderOrderId = "zjlx_bankuai_order_order_id";
    public static final String zjlxBankuaiOrderBy = "zjlx_bankuai_order_by";
    public static final String zjlxBankuaiOrderById = "zjlx_bankuai_order_by_id";
    public static final String zjlxLiquidityName = "zjlx_liquidity_name";
    public static final String zjlxLiquidityOrderBy = "zjlx_liquidity_order_by";
    public static final String zjlxLiquidityOrderById = "zjlx_liquidity_order_by_id";
    public static final String zjlxLiquidityOrderName = "zjlxLiquidityOrder";
    public static final String klineStrategyPref = "sp_kline_strategy";
    public static final String klineStrategy = "sp_key_kline_strategy";
    public static final String messagecenterTime = "sp_messagecenter_time";
    public static final String screenSwitchGuide = "sp_screen_switch_guide";
    // 使用时以String.format填入%s
    public static final String redTipFormat = "sp_key_red_tip_%s";
    public static final String configTransaction = "_sp_config_transaction";
    public static final String chicangListZcShow = "sp_key_chicang_list_zc_show";
    public static final String editItsGroupIsTipShowName = "sp_name_edit_its_group_is_tip_show";
    public static final String editItsGroupIsTipShow = "sp_key_edit_its_group_is_tip_show";
    public static final String privacyPolicyLh = "sp_key_privacy_policy_lh";
    public static final String phoneNumberLh = "sp_key_phone_number_lh";
    public static final String wapConnectivityFlag = "sp_wap_connectivity_flag";
    public static final String firstUseBuyandsell = "first_use_buyandsell";
    public static final String fenshiDstxVerifyTime = "sp_fenshi_dstx_verify_time";
    public static final String klineDkZhibiaoTip = "kline_dk_zhibiao_tip";
    public static final String klineDkYindaoTip = "kline_dk_yindao_tip";
    public static final String klineDkDialogYindaoTip = "kline_dk_dialog_yindao_tip";
    public static final String klineDkSettingYindaoTip = "kline_dk_setting_yindao_tip";
    public static final String klineFeedbackTip = "sp_kline_feedback_tip";
    public static final String landFenshi = "sp_key_land_fenshi";
    public static final String landKline = "sp_key_land_kline";
    public static final String chicangLiebiaoScrollGuideTimes = "sp_key_chicang_liebiao_scroll_guide_times";
    public static final String flashTradeChicangClick = "flash_trade_chicang_click";
    public static final String autoTestOpenStateName = "sp_name_auto_test_open_state";
    public static final String autoTestOpenState = "sp_key_auto_test_open_state";
    public static final String weixinUpdateUnionKey = "sp_key_weixin_update_union";
    public static final String wtYybIndex = "_key_wt_yyb_index";
    public static final String wtPtYybIndex = "_key_wt_pt_yyb_index";
    public static final String wtXyYybIndex = "_key_wt_xy_yyb_index";
    public static final String wtYybIndexInit = "_key_wt_yyb_index_init";
    public static final String wtAccountTypeIndex = "_key_wt_account_type_index";
    public static final String multiFenshi = "sp_multi_fenshi";
    public static final String multiFenshiKey = "sp_multi_fenshi_key";
    public static final String marketOrderById = "market_order_by_id";
    public static final String bidSwitchStatu = "sp_name_bid_switch_statu";
    public static final String landJetonTeachGuideKey = "sp_key_land_jeton_teach_guide";
    public static final String curveOpenStatus = "sp_curve_open_status";
    public static final String idcardImage = "sp_idcard_image";
    public static final String serverPerformanceTest = "sp_server_performance_test";
    public static final String uuidKey = "sp_key_uuid";
    public static final String hkstock = "_sp_hkstock";
    public static final String weituoLoginSteptwoRzrq = "weituo_login_steptwo_rzrq";
    public static final String weituoShouyeSteptwoRzrqSwitch = "weituo_shouye_steptwo_rzrq_switch";
    public static final String weituoTransfer = "sp_weituo_transfer";
    /**
     * Another concatenation prefix; the resulting key is "weituo_transfer_in_tip_" followed by
     * whatever the caller appends, so two callers using the same suffix share one entry.
     */
    public static final String weituoTransferInTipPrefix = "weituo_transfer_in_tip_";
    public static final String fenshiTechSetting = "sp_fenshi_tech_setting";

    /**
     * Reads a boolean from the preference file spName. A null context returns defaultValue without
     * touching storage, so callers cannot tell "no context" from "key never written". MODE_PRIVATE
     * keeps the file private to this app. If the key holds a value of
     * another type, SharedPreferences throws ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        // The check comes before getSharedPreferences because calling that on a null Context would
        // throw NullPointerException; here the null case becomes a plain return of the default.
        if (context == null) {
            return defaultValue;
        }
        // Within one process Android hands back the same cached SharedPreferences object for a
        // given name, so repeating this lookup on every call is cheap after the first. The first
        // access to a name may wait for its file to load from disk.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // getBoolean returns defaultValue when the key was never written; for example
        // getBoolean(ctx, "f", "k", true) on an empty file gives true, and after putBoolean(ctx,
        // "f", "k", false) it gives false.
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, defaultValue) : defaultValue;
    }

    // 以下不带Context的重载均使用应用全局Context
    public static boolean getBoolean(String spName, String key, boolean defaultValue) {
        // The global instance is fetched on each call rather than cached here. If getInstance()
        // returns null, the call takes the null-context branch above and yields defaultValue.
        return getBoolean(HexinApplication.getInstance(), spName, key, defaultValue);
    }

    /**
     * Follows the same steps as getBoolean: a null Context or an absent key gives defaultValue. If
     * the key holds a long, a String or a boolean, SharedPreferences.getInt throws
     * ClassCastException instead of falling back, so each key must be written and read with one
     * type.
     */
    public static int getInt(Context context, String spName, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Example: after putInt(ctx, "f", "n", 3), getInt(ctx, "f", "n", -1) returns 3, while an
        // unwritten key "m" in the same file returns -1.
        return sharedPreferences != null ? sharedPreferences.getInt(key, defaultValue) : defaultValue;
    }

    public static int getInt(String spName, String key, int defaultValue) {
        // Delegates with the application-wide Context, which addresses the same file as any other
        // Context of this app because preference files belong to the app, not to a single
        // component.
        return getInt(HexinApplication.getInstance(), spName, key, defaultValue);
    }

    // key为null时返回0
    public static long getLong(Context context, String spName, String key) {
        // The fallback is fixed at 0L and this overload takes no caller default, so a stored 0 and
        // a missing entry both read as 0, and the method gives no way to tell them apart.
        long defaultValue = 0L;
        if (context == null) {
            return 0L;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A null key short-circuits before getLong and returns 0L without touching the map.
        // Example: after putLong(ctx, "f", "t", 42L), getLong(ctx, "f", "t") returns 42, and
        // getLong(ctx, "f", null) returns 0. A value of another type under the key makes getLong
        // throw ClassCastException.
        return sharedPreferences != null && key != null ? sharedPreferences.getLong(key, 0L) : defaultValue;
    }

    public static long getLong(String spName, String key) {
        // Forwards to the Context version with the application instance, so the zero fallback and
        // the null-key rule apply here too.
        return getLong(HexinApplication.getInstance(), spName, key);
    }

    // key为null时返回null
    public static String getString(Context context, String spName, String key) {
        // The fallback is null, so callers must null-check the result: a null Context, a null key,
        // a key never written and a key cleared by remove or by putString with null all come back
        // as null.
        String defaultValue = null;
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Example: after putString(ctx, "f", "u", "abc"), getString(ctx, "f", "u") returns "abc".
        // If the key holds a number or a boolean, getString throws ClassCastException rather than
        // returning null.
        return sharedPreferences != null && key != null ? sharedPreferences.getString(key, null) : defaultValue;
    }

    public static String getString(String spName, String key) {
        // Same global-context delegation as the other overloads; if getInstance() returns null the
        // result is null.
        return getString(HexinApplication.getInstance(), spName, key);
    }

    /**
     * Deletes one key from spName and commits before returning. Removing a key that was never
     * written still commits and leaves the stored data as it was. Afterwards each getter returns
     * its fallback for that key, e.g. getLong gives 0 and getString gives null.
     */
    public static void remove(Context context, String spName, String key) {
        if (context == null) {
            return;
        }
        // Each call starts a fresh Editor, so only this single removal is applied. Changes made
        // through other editors are committed or lost on their own terms.
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // commit() updates the in-memory map and then writes the file on the calling thread,
        // blocking until the write finishes. Its boolean result is dropped and the method returns
        // void. Reads in this process see the change as soon as commit returns.
        editor.commit();
    }

    public static void remove(String spName, String key) {
        // Uses the application Context; with a null instance the removal does nothing.
        remove(HexinApplication.getInstance(), spName, key);
    }

    /**
     * Writes one boolean and commits it at once, so a getBoolean with the same spName and key made
     * right after returns value. Several putX calls in a row each open their own editor and each
     * commit rewrites the file, so they are separate writes rather than one batch.
     */
    public static void putBoolean(Context context, String spName, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // Replaces whatever the key held before, of any type; a key once written as an int reads
        // as a boolean afterwards, and getInt on it would then throw ClassCastException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putBoolean(String spName, String key, boolean value) {
        // Global-context form; a null instance makes the write do nothing, and a later read
        // returns the default.
        putBoolean(HexinApplication.getInstance(), spName, key, value);
    }

    /**
     * Same single-key write-and-commit pattern as putBoolean. The int stored here is read back
     * only through getInt; getLong on the same key throws because SharedPreferences keeps int and
     * long as separate types.
     */
    public static void putInt(Context context, String spName, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // Synchronous commit: the caller's thread waits for the file write before the method
        // returns.
        editor.commit();
    }

    public static void putInt(String spName, String key, int value) {
        // Forwards to the Context version with the application instance.
        putInt(HexinApplication.getInstance(), spName, key, value);
    }

    /**
     * Pairs with getLong, whose fallback is fixed at 0L; writing 0 here therefore reads back the
     * same as never writing. For example putLong(ctx, "f", "c", 0L) and an untouched "c" both give
     * getLong(ctx, "f", "c") == 0.
     */
    public static void putLong(Context context, String spName, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // Committed at once, like every writer in this class, so the value is on disk when the
        // method returns.
        editor.commit();
    }

    public static void putLong(String spName, String key, long value) {
        // Global-context form of putLong; nothing is written when getInstance() returns null.
        putLong(HexinApplication.getInstance(), spName, key, value);
    }

    /**
     * SharedPreferences.Editor treats putString with a null value as a removal of the key, so
     * putString(ctx, "f", "k", null) has the same effect as remove(ctx, "f", "k"), and getString
     * then returns null.
     */
    public static void putString(Context context, String spName, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // The stored String replaces any earlier value under key, whatever its type. A non-null
        // value such as "" is kept as a real entry, which getString returns as "" rather than
        // null.
        editor.putString(key, value);
        editor.commit();
    }

    public static void putString(String spName, String key, String value) {
        // Delegates to the Context version with HexinApplication.getInstance(). The null-value
        // removal rule and the synchronous commit apply unchanged.
        putString(HexinApplication.getInstance(), spName, key, value);
    }
}
