/*
 * Gathers the app's config file names, numeric file-type codes and preference key strings, and
 * opens streams for these files. Each stream method gets the activity through
 * MiddlewareProxy.getUiManager() and asks CacheFileHelper for the file. It wraps the result in
 * DataInputStream, LittleEndianDataInput or Utf8DataOutputStream, returns null when nothing
 * opened, and leaves closing to the caller. string.properties and appconfig.properties are read
 * lazily into two cached Properties fields, by loadDefaultProperties or on the first getString or
 * getAppConfig call. One static cipher serves transformBytes, and a map stored by saveConfigMap is
 * kept for later reads.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import java.util.HashMap;
import java.util.Properties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ConfigFileManager{


    /**配置文件列表文件**/
    public static final String fileListFile = "filelist.xml";
    /**
     * Bare file names with no directory part; the stream methods below pass names like these
     * straight to CacheFileHelper.
     */
    public static final String qsFile = "qs.dat";
    public static final String zxFile = "zx.dat";
    public static final String electricSettingFile = "electric_setting.dat";
    public static final String zxLikeFile = "zxLike.dat";
    public static final String zxAllLikeFile = "zxALLLike.dat";

    public static final String wtPhoneNumVerifyFile = "wt_phone_num_verify.dat";

    public static final String ggqqFile = "ggqq.dat";

    public static final String lastRemindInfoFile = "lastRemindInfo.dat";

    /**资源文件类型标录**/
    public static final int resourceType = 1;

    /**
     * Codes 2 to 12 have no case in openInputStreamByType or openOutputStreamByType, so passing
     * any of them there falls to the default branch and yields null; only resourceType (1) and,
     * for input, functionType (13) open a file.
     */
    public static final int fileType2 = 2;
    public static final int fileType3 = 3;
    public static final int fileType5 = 5;
    public static final int fileType6 = 6;
    public static final int fileType7 = 7;
    public static final int fileType8 = 8;
    public static final int fileType9 = 9;
    public static final int fileType10 = 10;
    public static final int fileType11 = 11;
    public static final int fileType12 = 12;

    /**配置文件类型标录**/
    public static final int functionType = 13;

    /**.dat文件后缀名称**/
    public static final String datExtension = ".dat";

    /**lgif.dat文件**/
    public static final String lgifFile = "lgif.dat";
    /**resource.dat文件**/
    public static final String resourceFile = "resource.dat";
    /**champions.dat文件**/
    public static final String championsFile = "champions.dat";
    /**resource_other.dat文件**/
    public static final String resourceOtherFile = "resource_other.dat";

    /**
     * passportName has no suffix, and passportFile is that name with datExtension appended:
     * "passport" plus ".dat".
     */
    public static final String passportName = "passport";
    public static final String passportFile = "passport.dat";

    /**公钥文件**/
    public static final String pubkeyFile = "pubkey.dat";

    public static final String frameGroupBitFile = "framegroup_bit.dat";

    /**string.properties在资源目录下的名称**/
    public static final String stringProperties = "string.properties";
    /**
     * The stream methods do not use this field: they take the activity from
     * MiddlewareProxy.getUiManager(), so the activity used is whatever that call returns at the
     * time.
     */
    public AbstractUIManager uiManager;

    public ConfigFileManager(AbstractUIManager uiManager) {
        this.uiManager = uiManager;
    }

    public static final String curveProperties = "curve.properties";

    /**
     * function.xml文件
     */
    public static final String functionXml = "function.xml";

    public static final String multiAccountFile = "multiaccount.dat";

    public static final String capitalAccountFile = "captial_accourt.dat";

    public static final String weituoNewThirdFile = "weituonew_third.dat";

    public static final String weituoNewThirdNewFile = "weituonew_third_new.dat";

    public static final String weituoGmFile = "weituo_gm.dat";

    public static final String qsConfigFile = "qsconfig.dat";

    public static final String curveXml = "curve.xml";

    /**
     * string.properties资源文件对象
     */
    private Properties stringProps;

    /**
     * appconfig配置文件资源文件对象
     */
    private Properties appConfigProps;

    public static final String stockPriceTemplatesXml = "stockprice_native_templates.xml";

    public static final String thirdUserInfoFile = "third_userinfo.dat";


    /** 加解密使用的key **/
    public static final byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0,};

    /**
     * Built once at class load from keyBytes and shared by every transformBytes call, so all
     * callers go through the same ByteStreamBuffer instance.
     */
    private static final ByteStreamBuffer cipher = new ByteStreamBuffer(keyBytes);


    /**
     * 使用同一个key对字节数组进行处理
     * @param src
     * @param hasCipher
     */
    public static void transformBytes(
            final byte[] src, boolean hasCipher) {
        // Null or empty arrays are skipped with no error. Otherwise the full range, offset 0 and
        // length src.length, is handed to crypt along with the hasCipher flag as given; for a
        // 16-byte array the call is crypt(src, 0, 16, hasCipher).
        if (src != null && src.length > 0) {
            cipher.crypt(src, 0, src.length, hasCipher);
        }
    }

    /**
     * capital_stock_info.data文件
     */
    public static final String capitalStockInfoFile = "captial_stock_info.data";

    public static final String fundTradeString = "str_fund_trade";

    /**
     * Like capitalStockInfoFile, this name ends in .data rather than datExtension.
     */
    public static final String capitalDrcjStockInfoFile = "capital_drcj_stock_info.data";


    /**
     * 加载指定的properties文件。
     *
     * @param propertiesName properties文件名称
     * @return 返回指定的properties对象，文件不存在时返回null
     * @throws IOException
     */
    private Properties loadProperties(String propertiesName) throws IOException {
        // Resolved through the current AbstractUIManager activity, not the uiManager field; a null stream
        // means the file was not found, and null is returned with no exception.
        InputStream in = CacheFileHelper.openInternalOrAssetInput(MiddlewareProxy.getUiManager().getActivity(), propertiesName);
        // Stays null unless a stream was opened, so a file that opens but holds no entries yields
        // an empty Properties object, while an unopened one yields null.
        Properties properties = null;
        if (in != null) {
            properties = new Properties();
            // Files are read as UTF-8. The stream is closed even if load throws.
            try {
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        }
        return properties;
    }


    /**
     * 加载默认配置文件
     */
    public void loadDefaultProperties() {
        //加载string.properties
        if (stringProps == null) {
            // Each file is loaded only while its field is still null, so calling this again after
            // success rereads nothing. On IOException the trace is printed and the field stays
            // null; a missing file also leaves it null, and getString or getAppConfig then try
            // loading again on their next call.
            try {
                stringProps = loadProperties(stringProperties);
            } catch (IOException e) {
                // Printing the trace is the only report; the method itself does not fail.
                e.printStackTrace();
            }
        }
        //加载默认配置文件
        if (appConfigProps == null) {
            try {
                appConfigProps = loadProperties("appconfig.properties");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取appconfig中的配置项
     *
     * @param key
     * @return
     */
    public String getAppConfig(String key) {
        // Same null-guarded lazy load as loadDefaultProperties, so either path may be the one that
        // first fills appConfigProps.
        if (appConfigProps == null) {
            try {
                appConfigProps = loadProperties("appconfig.properties");
            } catch (IOException e) {
                // On IOException null is returned and the field stays null, so the next call tries
                // again. If the file is missing, loadProperties returns null with no exception and
                // null is returned below.
                return null;
            }
        }
        return appConfigProps != null ? appConfigProps.getProperty(key) : null;
    }


    /**
     * 按类型打开配置文件输入流
     *
     * @param type 文件类型
     * @return 返回流对象，失败时返回null
     */
    public DataInputStream openInputStreamByType(int type) {
        InputStream is = null;
        // The activity is fetched before the switch, so it is looked up even when the type matches
        // no case.
        Activity activity = MiddlewareProxy.getUiManager().getActivity();
        // Example: type 13 opens function.xml; type 1 opens resource.dat, or resource_other.dat in
        // the retry case below; type 5 opens nothing and returns null.
        switch (type) {
            case resourceType:
                is = CacheFileHelper.openInternalOrAssetInput(activity,
                        resourceFile);
                // Only when the retry count is exactly 10000 is resourceOtherFile read in place of
                // resourceFile. The first stream is closed before it is replaced.
                if (HexinApplication.getInstance() != null && HexinApplication.getInstance().getRetryCount() == 10000) {
                    StreamUtils.closeQuietly(is);
                    is = CacheFileHelper.openInternalOrAssetInput(activity,
                            resourceOtherFile);
                }
                break;
            case functionType:
                is = CacheFileHelper.openInternalOrAssetInput(activity,
                        functionXml);
                break;
            default:
        }
        // The DataInputStream wraps the raw stream directly, so closing the returned object closes
        // the underlying file; the caller owns it.
        return (is != null ? new DataInputStream(is) : null);
    }


    /**
     * 按类型打开配置文件输出流
     *
     * @param type 文件类型
     * @return 返回流对象，失败时返回null
     */
    public Utf8DataOutputStream openOutputStreamByType(int type) {
        OutputStream os = null;
        Activity activity = MiddlewareProxy.getUiManager().getActivity();
        switch (type) {
            // Writing has one target only: resourceType always writes resource.dat, with no switch
            // to resourceOtherFile as on the input side, and functionType has no output case.
            case resourceType:
                os = CacheFileHelper.openInternalFileOutput(activity, resourceFile);
                break;
            default:
        }
        // A null from CacheFileHelper is passed on as null instead of being wrapped, so callers
        // must check before writing.
        return (os != null ? new Utf8DataOutputStream(os) : null);
    }

    /**
     * 按名称打开资源
     *
     * @param name 资源名称
     * @return 返回流对象，失败时返回null
     */
    public LittleEndianDataInput openResourceStream(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // st stays null on every failure path: missing stream, no available bytes, or an
        // IOException, which is caught here so the caller only sees null.
        LittleEndianDataInput st = null;
        try {
            // Only IOException is caught, so any other exception from getActivity() or the helper
            // still reaches the caller.
            Activity activity = MiddlewareProxy.getUiManager().getActivity();
            InputStream is = CacheFileHelper.openInternalOrAssetInput(activity, name);
            // A stream with available() of 0 counts as missing. The stream is then closed, not
            // wrapped, and null is returned.
            if (is != null && is.available() > 0) {
                st = new LittleEndianDataInput(is);
            } else if (is != null) {
                is.close();
            }
        } catch (IOException e) {
        }
        // On success the stream is returned open, and closing it is up to the caller.
        return st;
    }

    /**
     * 按名称打开数据输出流
     *
     * @param name 文件名称
     * @return 返回流对象，失败时返回null
     */
    public Utf8DataOutputStream openOutputStream(String name) {
        // Same empty-name guard as openResourceStream, but with no available() check and no catch:
        // whatever CacheFileHelper returns is wrapped or, when null, passed on as null.
        if (name == null || name.length() == 0) {
            return null;
        }
        OutputStream os = null;
        Activity activity = MiddlewareProxy.getUiManager().getActivity();
        os = CacheFileHelper.openInternalFileOutput(activity, name);
        return os != null ? new Utf8DataOutputStream(os) : null;
    }

    public boolean isDebugMode() {
        String debugmode = getAppConfig("debugmode");
        // Boolean.parseBoolean is true only for "true" in any letter case, so values such as "1",
        // "yes" or "true " with a trailing space give false, as does a missing key or an
        // unloadable file.
        return debugmode != null ? Boolean.parseBoolean(debugmode) : false;
    }

    public boolean isIgnoreAuthMode() {
        // Same rule for ignoreauthmode: TRUE gives true, while on gives false.
        String ignoreAuthmode = getAppConfig("ignoreauthmode");
        return ignoreAuthmode != null ? Boolean.parseBoolean(ignoreAuthmode) : false;
    }

    /**
     * Keys are looked up in string.properties only; there is no fallback to appconfig.properties.
     */
    public String getString(String name) {
        if (stringProps == null) {
            try {
                stringProps = loadProperties(stringProperties);
            } catch (IOException e) {
                return null;
            }
        }
        // Same lazy load as getAppConfig, with the same null result if the file is
        // absent.
        return stringProps != null ? stringProps.getProperty(name) : null;
    }

    /** The trade config (key to value) a trade page got from the server, kept for the session. */
    private HashMap<String, String> configMap;

    /**
     * Returns null until saveConfigMap has been called, and after that the very map that was
     * passed in.
     */
    public HashMap<String, String> loadConfigMap() {
        return configMap;
    }

    public void saveConfigMap(HashMap<String, String> configMap) {
        // Stores the reference, not a copy: later changes the caller makes to that map show
        // through loadConfigMap, and passing null clears it.
        this.configMap = configMap;
    }

    /**
     * Key strings only; nothing in this class reads or writes preferences with them.
     */
    public static class PrefKeys {
        public static final String severIndex = "sever_index";

        public static final String usernames = "usernames";
        public static final String shouyeItems = "_shouye_items";
        public static final String wtLoginAccount = "wt_login_account";
        public static final String shouyeTotalItems = "_shouye_total_items";
        public static final String guojinAutoLoginKey = "_key_guojin_autologin";
        public static final String guojinZxAutoLoginKey = "_key_guojin_zx_autologin";
        public static final String sywgActivate = "_key_sywg_activate";
        public static final String sywgActivePhoneNum = "_key_sywg_active_phone_num";
        public static final String xedFirstUse = "_key_xed_first_use";
        public static final String cbasSessionInfoKey = "_key_cbas_session_info";
        public static final String sessionTypeKey = "_key_session_type";
        public static final String readedPushMsgidKey = "_key_readed_push_msgid";
        public static final String marketOrder = "marketOrder";
        public static final String bankuaiGGOrder = "bankuaiGGOrder";
        public static final String selfCodeOrder = "selfCodeOrder";

        public static final String zjlxGgOrder = "zjlxGgOrder";
        public static final String zjlxBankuaiOrder = "zjlxBankuaiOrder";
        public static final String zjlxLiquidityOrder = "zjlxLiquidityOrder";

        public static final String zjlxGgMarketName = "zjlx_gg_market_name";
        public static final String zjlxGgBankuaiName = "zjlx_gg_bankuai_name";

        public static final String zjlxGgName = "zjlx_gg_name";
        public static final String zjlxBankuaiName = "zjlx_bankuai_name";
        public static final String zjlxLiquidityName = "zjlx_liquidity_name";

        public static final String zjlxGgOrderBy = "zjlx_gg_order_by";
        public static final String zjlxBankuaiOrderBy = "zjlx_bankuai_order_by";
        public static final String zjlxLiquidityOrderBy = "zjlx_liquidity_order_by";

        public static final String zjlxGgOrderById = "zjlx_gg_order_by_id";
        public static final String zjlxBankuaiOrderById = "zjlx_bankuai_order_by_id";
        public static final String zjlxLiquidityOrderById = "zjlx_liquidity_order_by_id";

        public static final String marketOrderByName = "market_order_by_name";
        public static final String bankuaiOrderBy = "bankuai_order_by";
        public static final String selfCodeOrderDirection = "selfCode_order_direction";

        public static final String marketName = "market_name";
        public static final String bankuaiName = "bankuai_name";
        public static final String selfCodeOrderTitle = "selfCode_order_title";

        public static final String marketSortOrderId = "market_sort_order_id";
        public static final String marketOrderById = "market_order_by_id";
        public static final String bankuaiOrderById = "bankuai_order_by_id";
        public static final String bankuaiHName = "bankuai_h_name";
        public static final String bankuaiHOrderById = "bankuai_h_order_by_id";
        public static final String bankuaiHOrderBy = "bankuai_h_order_by";
        public static final String selfCodeHName = "selfCode_h_name";
        public static final String selfCodeOrderById = "selfCode_order_by_id";

        public static final String xgsgShowTimeDialogLastDay = "xgsg_show_time_dialog_last_day";

        public static final String bankuaiGroup1SelectIndex = "bankuai_group1_select_index";
        public static final String bankuaiDdeGroup1SelectIndex = "bankuai_dde_group1_select_index";
        public static final String jishiDdeGroup1SelectIndex = "jishi_dde_group1_select_index";
        public static final String ggDdeGroup1SelectIndex = "gg_dde_group1_select_index";

        public static final String allSyncStocklistKeyPrefix = "key_all_sync_stocklist_";

        public static final String pushTypeKey = "_key_push_type";

        public static final String secondLoginKey = "_key_second_login";

        public static final String mastServerListKey = "mast_server_list_key";

        public static final String shGdzhKey = "_key_sh_gdzh";
        public static final String szGdzhKey = "_key_sz_gdzh";

        public static final String sbXdYhlcrgHispnKey = "sb_key_xd_yhlcrg_hispn";
        public static final String sbXdYhlcrgHispcyKey = "sb_key_xd_yhlcrg_hispcy";
        public static final String sbXdYhlcrgHiswpKey = "sb_key_xd_yhlcrg_hiswp";
        public static final String sbXdYhlcrgHisaKey = "sb_key_xd_yhlcrg_hisa";
        public static final String sbXdYhlcrgHisrgaKey = "sb_key_xd_yhlcrg_hisrga";
        public static final String sbXdYhlcrgHispcycodeKey = "sb_key_xd_yhlcrg_hispcycode";
        public static final String sbXdYhlcrgHispcKey = "sb_key_xd_yhlcrg_hispc";

        public static final String sbXdJgkhJbrxmKey = "sb_key_xd_jgkh_jbrxm";
        public static final String sbXdJgkhJbrzjlxKey = "sb_key_xd_jgkh_jbrzjlx";
        public static final String sbXdJgkhJbrzjhmKey = "sb_key_xd_jgkh_jbrzjhm";
        public static final String sbXdJgkhJbrsjKey = "sb_key_xd_jgkh_jbrsj";
        public static final String sbXdJgkhFrxmKey = "sb_key_xd_jgkh_frxm";

        public static final String stockOptionReloginAccount = "stock_option_relogin_account";
        public static final String rzrqReloginAccount = "rzrq_relogin_account";
        public static final String wtAccountTypeIndex = "_key_wt_account_type_index";
        public static final String gmgWtAccountTypeIndex = "_key_gmg_wt_account_type_index";
        public static final String wtYybIndex = "_key_wt_yyb_index";
        public static final String gmgWtYybIndex = "_key_gmg_wt_yyb_index";
        public static final String wtPhoneNumberRemainTimes = "_key_wt_phone_number_remain_times";

        public static final String ggqqWeituoCdszIsOpen = "_ggqq_weituo_cdsz_isopen";
        public static final String ggqqWeituoCdszType = "_ggqq_weituo_cdsz_type";
        public static final String ggqqWeituoCdszValue = "_ggqq_weituo_cdsz_value";

        public static final String keySellingShort = "_key_selling_short";
        public static final String adGuide = "ad_guide";
        public static final String adTime = "ad_time";
        public static final String adVerify = "ad_verify";
    }
}
