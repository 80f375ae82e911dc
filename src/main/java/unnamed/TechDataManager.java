/*
 * Keeps the chart indicator setup as a shown list and a hidden list of items, each a key with a
 * string parameter map, and moves that setup between a bundled default file, a per-user settings
 * file, a per-user memory cache and a server. Buffers are JSON with SHOW, HIDE and ORDER sections.
 * parseOrderJson sorts the ORDER entries, computeMissingKeys reconciles them with the current
 * lists, and applyJsonLists rebuilds both lists and posts a main-thread message to listeners. In
 * the other direction, createTechBuffer serializes the lists, saveTechSyncCache writes them, and
 * request and receive exchange them, with the higher version number deciding which side wins.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 技术指标设置管理类
public class TechDataManager implements MessageReceiver {
    // 单例实例
    private static TechDataManager instance;
    // 技术指标Key常量
    public static final String KLINE_KEY = "KLINE";
    /**
     * The string keys below are what TechItem.key holds and what techInfoByKey is keyed by, so a
     * buffer's SHOW, HIDE and ORDER sections must use exactly these spellings to match.
     */
    public static final String VOL_KEY = "VOL";
    public static final String CHENGJIAOE_KEY = "CHENGJIAOE";
    public static final String MACD_KEY = "MACD";
    public static final String KDJ_KEY = "KDJ";
    public static final String RSI_KEY = "RSI";
    public static final String WR_KEY = "WR";
    public static final String VR_KEY = "VR";
    public static final String BIAS_KEY = "BIAS";
    public static final String BOLL_KEY = "BOLL";
    public static final String SAR_KEY = "SAR";
    public static final String CCI_KEY = "CCI";
    public static final String DMA_KEY = "DMA";
    /**
     * Holds the same text as LARGE_ORDER_AMOUNT_KEY. initTechMaps uses this label for the 7032
     * entry and the key constant for the 7132 entry, so both ids show the same name.
     */
    public static final String LARGE_ORDER_AMOUNT_LABEL = "大单金额";
    public static final String MAIN_FORCE_BUYSELL_LABEL = "主力买卖";
    public static final String SQDB_KEY = "SQDB";
    public static final String DPQYB_KEY = "DPQYB";
    public static final String LARGE_ORDER_AMOUNT_KEY = "大单金额";
    public static final String LARGE_ORDER_NET_VOLUME_KEY = "大单净量";
    public static final String MACD_CLOUD_KEY = "MACD_CLOUD";
    public static final String KDJ_CLOUD_KEY = "KDJ_CLOUD";
    public static final String WR_CLOUD_KEY = "WR_CLOUD";
    public static final String RSI_CLOUD_KEY = "RSI_CLOUD";
    public static final String MACDFS_KEY = "MACDFS";
    public static final String OBV_KEY = "OBV";
    public static final String BBI_KEY = "BBI";
    public static final String DMI_KEY = "DMI";
    public static final String EXPMA_KEY = "EXPMA";
    public static final String ASI_KEY = "ASI";
    public static final String ARBR_KEY = "ARBR";
    public static final String TRIX_KEY = "TRIX";
    public static final String DPO_KEY = "DPO";
    public static final String DXB_KEY = "DXB";
    public static final String FUNDFIGHT_KEY = "FUNDFIGHT";
    public static final String ENE_KEY = "ENE";
    public static final String BBD_KEY = "BBD";
    public static final String DK_KEY = "DK";
    public static final String TIAOKONG_KEY = "TIAOKONG";
    public static final String ZLLD_KEY = "ZLLD";
    public static final String ZLJG_KEY = "ZLJG";
    public static final String ZLMM_KEY = "ZLMM";
    public static final String DDJE_KEY = "DDJE";
    public static final String DDJL_KEY = "DDJL";
    /**
     * Each SHOW_KEY constant holds the same string as the plain key of the same indicator, so
     * either one matches the same TechItem by equals.
     */
    public static final String OBV_SHOW_KEY = "OBV";
    public static final String BBI_SHOW_KEY = "BBI";
    public static final String DMI_SHOW_KEY = "DMI";
    public static final String EXPMA_SHOW_KEY = "EXPMA";
    public static final String ASI_SHOW_KEY = "ASI";
    public static final String ARBR_SHOW_KEY = "ARBR";
    public static final String TRIX_SHOW_KEY = "TRIX";
    public static final String DPO_SHOW_KEY = "DPO";
    public static final String ENE_SHOW_KEY = "ENE";
    public static final String BBD_SHOW_KEY = "BBD";
    public static final String MACD_SHOW_KEY = "MACD";
    public static final String KDJ_SHOW_KEY = "KDJ";
    public static final String RSI_SHOW_KEY = "RSI";
    public static final String WR_SHOW_KEY = "WR";
    public static final String VR_SHOW_KEY = "VR";
    public static final String SAR_SHOW_KEY = "SAR";
    public static final String CCI_SHOW_KEY = "CCI";
    public static final String DMA_SHOW_KEY = "DMA";
    public static final String BIAS_SHOW_KEY = "BIAS";
    public static final String BOLL_SHOW_KEY = "BOLL";
    // Tech ID常量
    public static final int TECH_ID_7003 = 7003;  // 分时量
    public static final int TECH_ID_7005 = 7005;  // 量比
    public static final int TECH_ID_7006 = 7006;  // 资金博弈
    public static final int TECH_ID_7030 = 7030;  // 大盘分时BBD
    public static final int TECH_ID_7031 = 7031;  // 大单净量
    public static final int TECH_ID_7032 = 7032;  // 大单金额
    public static final int TECH_ID_7033 = 7033;  // 主力进攻
    public static final int TECH_ID_7034 = 7034;
    public static final int TECH_ID_7035 = 7035;
    /**
     * The ALT constants carry the same numbers as TECH_ID_7034 and TECH_ID_7035, so they are
     * interchangeable as map keys.
     */
    public static final int TECH_ID_7034_ALT = 7034;
    public static final int TECH_ID_7035_ALT = 7035;
    public static final int TECH_ID_7051 = 7051;
    public static final int TECH_ID_7101 = 7101;  // K线均线
    public static final int TECH_ID_7102 = 7102;  // 成交量
    public static final int TECH_ID_7103 = 7103;  // MACD
    public static final int TECH_ID_7104 = 7104;  // KDJ
    public static final int TECH_ID_7105 = 7105;  // RSI
    public static final int TECH_ID_7106 = 7106;  // WR
    public static final int TECH_ID_7107 = 7107;  // VR
    public static final int TECH_ID_7108 = 7108;  // 成交额
    public static final int TECH_ID_7109 = 7109;  // ENE
    public static final int TECH_ID_7112 = 7112;  // CCI
    public static final int TECH_ID_7113 = 7113;  // DMA
    public static final int TECH_ID_7114 = 7114;  // BOLL
    public static final int TECH_ID_7115 = 7115;  // SAR
    public static final int TECH_ID_7116 = 7116;  // BIAS
    public static final int TECH_ID_7117 = 7117;  // DMI
    public static final int TECH_ID_7118 = 7118;  // EXPMA
    public static final int TECH_ID_7119 = 7119;  // ASI
    public static final int TECH_ID_7120 = 7120;  // ARBR
    public static final int TECH_ID_7121 = 7121;  // DPO
    public static final int TECH_ID_7122 = 7122;  // TRIX
    public static final int TECH_ID_7123 = 7123;  // BBI
    public static final int TECH_ID_7124 = 7124;  // OBV
    public static final int TECH_ID_7130 = 7130;  // BBD
    public static final int TECH_ID_7131 = 7131;  // 大单净量
    public static final int TECH_ID_7132 = 7132;  // 大单金额
    public static final int TECH_ID_7133 = 7133;  // 主力买卖
    public static final int TECH_ID_7134 = 7134;  // SQDB
    public static final int TECH_ID_7135 = 7135;  // DPQYB
    public static final int TECH_ID_7136 = 7136;  // MACD云参数
    public static final int TECH_ID_7137 = 7137;  // KDJ云参数
    public static final int TECH_ID_7138 = 7138;  // WR云参数
    public static final int TECH_ID_7139 = 7139;  // RSI云参数
    public static final int TECH_ID_7140 = 7140;  // DXB
    public static final int TECH_ID_7141 = 7141;
    /**
     * ZLLD_KEY is mapped to this id in both lookup tables, so a shown ZLLD item reports 1001 from
     * getShownTechIds.
     */
    public static final int TECH_ID_1001 = 1001;  // ZLLD
    /**
     * The same value is tested as message.what in the constructor's handler; applyTechLists sends
     * the literal 1, which matches it.
     */
    public static final int MSG_NOTIFY_LISTENERS = 1;
    public static final String INTRADAY_VOLUME_LABEL = "分时量";
    public static final String VOLUME_RATIO_LABEL = "量比";
    public static final String LARGE_ORDER_NET_VOLUME_LABEL = "大单净量";
    public static final String MAIN_FORCE_ATTACK_LABEL = "主力进攻";
    public static final String INTRADAY_BBD_LABEL = "大盘分时BBD";
    public static final String RETAIL_COUNT_LABEL = "散户数量";
    public static final String SELL_HIGH_BUY_LOW_LABEL = "高抛低吸";
    public static final String VOLUME_LABEL_CN = "成交量";
    public static final String AMOUNT_LABEL = "成交额";
    public static final String MA_LINE_LABEL = "K线均线";
    public static final String CAPITAL_GAME_LABEL = "资金博弈";
    public static final String SIDEWAYS_BREAKOUT_LABEL = "横盘突破";
    public static final String MAIN_FORCE_RADAR_LABEL = "主力雷达";
    public static final String MAGIC_WAVE_LABEL = "神奇电波";
    public static final String MARKET_WEATHER_LABEL = "大盘晴雨表";
    public static final String MACD_CLOUD_PARAM_LABEL = "MACD云参数";
    public static final String KDJ_CLOUD_PARAM_LABEL = "KDJ云参数";
    public static final String WR_CLOUD_PARAM_LABEL = "WR云参数";
    public static final String RSI_CLOUD_PARAM_LABEL = "RSI云参数";
    public static final String INTRADAY_MACD_LABEL = "分时MACD";
    public static final String VIRTUAL_VOL_KEY = "VIRTUAL_VOL";
    public static final String COST_LINE_KEY = "COST_LINE";
    public static final String XFJC_KEY = "XFJC";
    /**
     * These three names are the top-level sections of every buffer built or parsed here; a buffer
     * missing ORDER yields no order items and is rejected.
     */
    private static final String SHOW_JSON_KEY = "SHOW";
    private static final String HIDE_JSON_KEY = "HIDE";
    private static final String ORDER_JSON_KEY = "ORDER";
    /**
     * Read through readAssetText, which takes an internal file if one exists and otherwise the
     * bundled asset, and kept raw in defaultTechText.
     */
    private static final String DEFAULT_TECH_FILE = "default_tech.txt";
    public static final String DEFAULT_VERSION = "1.0";
    /**
     * Each user's file is named userId.trim() + "_" + this name. loadUserSyncCaches and
     * deleteOldCacheFiles get the user id back from the text in front of that suffix.
     */
    public static final String TECH_SYNC_CACHE_FILE = "techsync_cache_new.dat";
    /**
     * Preference key suffix, so a user's stored version lives under userId + "_set_version" in the
     * "sp_user_set" store.
     */
    public static final String VERSION_PREF_SUFFIX = "set_version";
    private static final String LOG_TAG = "MyTechDataManager";

    /**
     * Callbacks run in insertion order through notifyListeners. The list is created in
     * initTechMaps, not at declaration, so it exists once the constructor finishes.
     */
    private List<TechListener> listeners;
    /**
     * Maps an indicator key to its TechInfo. Lookups that turn shown keys into numeric ids go
     * through this map, so a key missing here is left out of those results.
     */
    private HashMap<String, TechInfo> techInfoByKey;
    /**
     * Maps numeric ids to TechInfo. Unlike techInfoByKey it also holds intraday entries such as
     * 7003 whose key is null, and it uses separate TechInfo objects.
     */
    private HashMap<Integer, TechInfo> techInfoById;
    /**
     * Stays null until setExtraTechInfo or registerTech fills it; addNewMemberTechs and
     * removeUnsupportedTechs do nothing while it is null.
     */
    private HashMap<String, TechInfo> extraTechInfo;
    /**
     * Holds only the MACDFS entry, so getMacdfsMap returns at most that one id with its shown
     * parameters.
     */
    private HashMap<String, TechInfo> macdfsTechInfo;
    /**
     * Filled with VOL and CHENGJIAOE only when the device is a big screen; getVisibleShownTechs
     * leaves these keys out of the list it returns.
     */
    private ArrayList<String> bigScreenKeys;
    /**
     * A LinkedHashMap, so iteration follows insertion order: index 0 "1分钟" through index 7 "月线".
     */
    private LinkedHashMap<Integer, String> periodNames;
    private final int baseYear;
    private final int moduleId;
    private final int defaultFlag;
    /**
     * Fallback count returned by getKlineLength when neither the shown nor the default KLINE item
     * has parameters.
     */
    private final int maxCount;
    /**
     * Order here is display order. applyTechLists and setTechLists replace the whole list, while
     * ensureMacdfs, addTechToShowList and replaceTech change it in place.
     */
    private LinkedList<TechItem> shownTechs;
    private LinkedList<TechItem> hiddenTechs;
    /**
     * The default lists come from default_tech.txt through loadOrderFromDefault on first use.
     * ensureDefaults may instead point them at the current lists when loading leaves them empty.
     */
    private LinkedList<TechItem> shownDefaultTechs;
    private LinkedList<TechItem> hiddenDefaultTechs;
    // 技术版本号
    private String techVersion;
    /**
     * Bound to the main looper, so listener callbacks posted from applyTechLists run on the UI
     * thread whatever thread posts the message.
     */
    private Handler mainHandler;
    /**
     * User id to last buffer JSON. It doubles as the lock for every block that reads or edits it,
     * and refreshBufferMap reduces it to the current user's entry.
     */
    private HashMap<String, JSONObject> userSyncCaches;
    /**
     * Raw text of the default file. It is null when neither an internal file nor the asset opens,
     * and the default getters try again when it is null.
     */
    private String defaultTechText;
    /**
     * Ids read from the tech_hide_array resource; isHiddenTechId scans this array linearly.
     */
    private int[] hideArrayIds;

    // 私有构造函数
    private TechDataManager() {
        baseYear = 2020;
        moduleId = 1101;
        defaultFlag = 1;
        maxCount = 4;
        shownTechs = new LinkedList<TechItem>();
        hiddenTechs = new LinkedList<TechItem>();
        shownDefaultTechs = new LinkedList<TechItem>();
        hiddenDefaultTechs = new LinkedList<TechItem>();
        techVersion = DEFAULT_VERSION;
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    notifyListeners();
                }
            }
        };
        // Caches and default text are loaded before initTechMaps builds the tables. Neither loader
        // reads those tables, so this order holds; when no UI manager exists yet, the cache map
        // starts empty.
        userSyncCaches = loadUserSyncCaches();
        defaultTechText = loadDefaultTechText();
        initTechMaps();
        // The resource read needs the application instance to exist before getInstance is first
        // called.
        hideArrayIds = HexinApplication.getInstance().getResources().getIntArray(R.array.tech_hide_array);
    }

    /**
     * Registers this object with the receiver registry so the server reply is routed to receive.
     * When the registry queue is full the exception is printed, and -1 goes out as the sequence
     * id.
     */
    private int requestSequenceId() {
        int seqId = -1;

        try {
            seqId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return seqId;
    }

    /**
     * Everything created here is rebuilt from scratch, so calling it again would drop
     * registrations added by registerTech and addTechInfoById as well as all listeners.
     */
    private void initTechMaps() {
        listeners = new ArrayList<TechListener>();
        techInfoByKey = new HashMap<String, TechInfo>();
        techInfoById = new HashMap<Integer, TechInfo>();
        periodNames = new LinkedHashMap<Integer, String>();
        macdfsTechInfo = new HashMap<String, TechInfo>();
        bigScreenKeys = new ArrayList<String>();
        // Each key entry is (key, display name, id). The same ids are repeated below in
        // techInfoById with fresh TechInfo objects, so a setter on one map's object leaves the
        // other map unchanged.
        techInfoByKey.put(KLINE_KEY, new TechInfo(KLINE_KEY, MA_LINE_LABEL, TECH_ID_7101));
        techInfoByKey.put(VOL_KEY, new TechInfo(VOL_KEY, VOLUME_LABEL_CN, TECH_ID_7102));
        techInfoByKey.put(CHENGJIAOE_KEY, new TechInfo(CHENGJIAOE_KEY, AMOUNT_LABEL, TECH_ID_7108));
        techInfoByKey.put(MACD_KEY, new TechInfo(MACD_KEY, "MACD", TECH_ID_7103));
        techInfoByKey.put(KDJ_KEY, new TechInfo(KDJ_KEY, "KDJ", TECH_ID_7104));
        techInfoByKey.put(RSI_KEY, new TechInfo(RSI_KEY, "RSI", TECH_ID_7105));
        techInfoByKey.put(WR_KEY, new TechInfo(WR_KEY, "WR", TECH_ID_7106));
        techInfoByKey.put(VR_KEY, new TechInfo(VR_KEY, "VR", TECH_ID_7107));
        techInfoByKey.put(BIAS_KEY, new TechInfo(BIAS_KEY, "BIAS", TECH_ID_7116));
        techInfoByKey.put(DMA_KEY, new TechInfo(DMA_KEY, "DMA", TECH_ID_7113));
        techInfoByKey.put(DDJL_KEY, new TechInfo(DDJL_KEY, LARGE_ORDER_NET_VOLUME_KEY, TECH_ID_7131));
        techInfoByKey.put(DDJE_KEY, new TechInfo(DDJE_KEY, LARGE_ORDER_AMOUNT_KEY, TECH_ID_7132));
        techInfoByKey.put(ZLMM_KEY, new TechInfo(ZLMM_KEY, MAIN_FORCE_BUYSELL_LABEL, TECH_ID_7133));
        techInfoByKey.put(SQDB_KEY, new TechInfo(SQDB_KEY, MAGIC_WAVE_LABEL, TECH_ID_7134));
        techInfoByKey.put(DPQYB_KEY, new TechInfo(DPQYB_KEY, MARKET_WEATHER_LABEL, TECH_ID_7135));
        techInfoByKey.put(BOLL_KEY, new TechInfo(BOLL_KEY, "BOLL", TECH_ID_7114));
        techInfoByKey.put(BBD_KEY, new TechInfo(BBD_KEY, "BBD", TECH_ID_7130));
        techInfoByKey.put(SAR_KEY, new TechInfo(SAR_KEY, "SAR", TECH_ID_7115));
        techInfoByKey.put(CCI_KEY, new TechInfo(CCI_KEY, "CCI", TECH_ID_7112));
        techInfoByKey.put(DMA_KEY, new TechInfo(DMA_KEY, "DMA", TECH_ID_7113));
        techInfoByKey.put(MACD_CLOUD_KEY, new TechInfo(MACD_CLOUD_KEY, MACD_CLOUD_PARAM_LABEL, TECH_ID_7136));
        techInfoByKey.put(KDJ_CLOUD_KEY, new TechInfo(KDJ_CLOUD_KEY, KDJ_CLOUD_PARAM_LABEL, TECH_ID_7137));
        techInfoByKey.put(WR_CLOUD_KEY, new TechInfo(WR_CLOUD_KEY, WR_CLOUD_PARAM_LABEL, TECH_ID_7138));
        techInfoByKey.put(RSI_CLOUD_KEY, new TechInfo(RSI_CLOUD_KEY, RSI_CLOUD_PARAM_LABEL, TECH_ID_7139));
        techInfoByKey.put(OBV_KEY, new TechInfo(OBV_KEY, "OBV", TECH_ID_7124));
        techInfoByKey.put(BBI_KEY, new TechInfo(BBI_KEY, "BBI", TECH_ID_7123));
        techInfoByKey.put(DMI_KEY, new TechInfo(DMI_KEY, "DMI", TECH_ID_7117));
        techInfoByKey.put(EXPMA_KEY, new TechInfo(EXPMA_KEY, "EXPMA", TECH_ID_7118));
        techInfoByKey.put(ASI_KEY, new TechInfo(ASI_KEY, "ASI", TECH_ID_7119));
        techInfoByKey.put(ARBR_KEY, new TechInfo(ARBR_KEY, "ARBR", TECH_ID_7120));
        techInfoByKey.put(TRIX_KEY, new TechInfo(TRIX_KEY, "TRIX", TECH_ID_7122));
        techInfoByKey.put(DPO_KEY, new TechInfo(DPO_KEY, "DPO", TECH_ID_7121));
        techInfoByKey.put(DXB_KEY, new TechInfo(DXB_KEY, SIDEWAYS_BREAKOUT_LABEL, TECH_ID_7140));
        techInfoByKey.put(ZLLD_KEY, new TechInfo(ZLLD_KEY, MAIN_FORCE_RADAR_LABEL, TECH_ID_1001));
        techInfoByKey.put(ENE_KEY, new TechInfo(ENE_KEY, "ENE", TECH_ID_7109));
        // The MACDFS entry is present in techInfoByKey as well as macdfsTechInfo, so
        // getShownTechIds also reports 7051 when MACDFS is shown.
        techInfoByKey.put(MACDFS_KEY, new TechInfo(MACDFS_KEY, "分时MACD", TECH_ID_7051));
        techInfoById.put(TECH_ID_7101, new TechInfo(KLINE_KEY, MA_LINE_LABEL, TECH_ID_7101));
        techInfoById.put(TECH_ID_7102, new TechInfo(VOL_KEY, VOLUME_LABEL_CN, TECH_ID_7102));
        techInfoById.put(TECH_ID_7108, new TechInfo(CHENGJIAOE_KEY, AMOUNT_LABEL, TECH_ID_7108));
        techInfoById.put(TECH_ID_7103, new TechInfo(MACD_KEY, "MACD", TECH_ID_7103));
        techInfoById.put(TECH_ID_7104, new TechInfo(KDJ_KEY, "KDJ", TECH_ID_7104));
        techInfoById.put(TECH_ID_7105, new TechInfo(RSI_KEY, "RSI", TECH_ID_7105));
        techInfoById.put(TECH_ID_7106, new TechInfo(WR_KEY, "WR", TECH_ID_7106));
        techInfoById.put(TECH_ID_7107, new TechInfo(VR_KEY, "VR", TECH_ID_7107));
        techInfoById.put(TECH_ID_7116, new TechInfo(BIAS_KEY, "BIAS", TECH_ID_7116));
        techInfoById.put(TECH_ID_7113, new TechInfo(DMA_KEY, "DMA", TECH_ID_7113));
        techInfoById.put(TECH_ID_7131, new TechInfo(DDJL_KEY, LARGE_ORDER_NET_VOLUME_KEY, TECH_ID_7131));
        techInfoById.put(TECH_ID_7132, new TechInfo(DDJE_KEY, LARGE_ORDER_AMOUNT_KEY, TECH_ID_7132));
        techInfoById.put(TECH_ID_7133, new TechInfo(ZLMM_KEY, MAIN_FORCE_BUYSELL_LABEL, TECH_ID_7133));
        techInfoById.put(TECH_ID_7134, new TechInfo(SQDB_KEY, MAGIC_WAVE_LABEL, TECH_ID_7134));
        techInfoById.put(TECH_ID_7135, new TechInfo(DPQYB_KEY, MARKET_WEATHER_LABEL, TECH_ID_7135));
        techInfoById.put(TECH_ID_7114, new TechInfo(BOLL_KEY, "BOLL", TECH_ID_7114));
        techInfoById.put(TECH_ID_7130, new TechInfo(BBD_KEY, "BBD", TECH_ID_7130));
        techInfoById.put(TECH_ID_7115, new TechInfo(SAR_KEY, "SAR", TECH_ID_7115));
        techInfoById.put(TECH_ID_7112, new TechInfo(CCI_KEY, "CCI", TECH_ID_7112));
        techInfoById.put(TECH_ID_7113, new TechInfo(DMA_KEY, "DMA", TECH_ID_7113));
        // Intraday entries such as 7003, 7006, 7005, 7032, 7031 and 7030 have null keys, so
        // getTechNameById returns null for them although they are known ids.
        techInfoById.put(TECH_ID_7003, new TechInfo(null, INTRADAY_VOLUME_LABEL, TECH_ID_7003));
        techInfoById.put(TECH_ID_7006, new TechInfo(null, CAPITAL_GAME_LABEL, TECH_ID_7006));
        techInfoById.put(TECH_ID_7005, new TechInfo(null, VOLUME_RATIO_LABEL, TECH_ID_7005));
        techInfoById.put(TECH_ID_7032, new TechInfo(null, LARGE_ORDER_AMOUNT_LABEL, TECH_ID_7032));
        techInfoById.put(TECH_ID_7033, new TechInfo(ZLJG_KEY, MAIN_FORCE_ATTACK_LABEL, TECH_ID_7033));
        techInfoById.put(TECH_ID_7031, new TechInfo(null, LARGE_ORDER_NET_VOLUME_LABEL, TECH_ID_7031));
        techInfoById.put(TECH_ID_7030, new TechInfo(null, INTRADAY_BBD_LABEL, TECH_ID_7030));
        techInfoById.put(TECH_ID_7136, new TechInfo(MACD_CLOUD_KEY, MACD_CLOUD_PARAM_LABEL, TECH_ID_7136));
        techInfoById.put(TECH_ID_7137, new TechInfo(KDJ_CLOUD_KEY, KDJ_CLOUD_PARAM_LABEL, TECH_ID_7137));
        techInfoById.put(TECH_ID_7138, new TechInfo(WR_CLOUD_KEY, WR_CLOUD_PARAM_LABEL, TECH_ID_7138));
        techInfoById.put(TECH_ID_7139, new TechInfo(RSI_CLOUD_KEY, RSI_CLOUD_PARAM_LABEL, TECH_ID_7139));
        techInfoById.put(TECH_ID_7117, new TechInfo(DMI_KEY, "DMI", TECH_ID_7117));
        techInfoById.put(TECH_ID_7118, new TechInfo(EXPMA_KEY, "EXPMA", TECH_ID_7118));
        techInfoById.put(TECH_ID_7119, new TechInfo(ASI_KEY, "ASI", TECH_ID_7119));
        techInfoById.put(TECH_ID_7120, new TechInfo(ARBR_KEY, "ARBR", TECH_ID_7120));
        techInfoById.put(TECH_ID_7124, new TechInfo(OBV_KEY, "OBV", TECH_ID_7124));
        techInfoById.put(TECH_ID_7123, new TechInfo(BBI_KEY, "BBI", TECH_ID_7123));
        techInfoById.put(TECH_ID_7122, new TechInfo(TRIX_KEY, "TRIX", TECH_ID_7122));
        techInfoById.put(TECH_ID_7121, new TechInfo(DPO_KEY, "DPO", TECH_ID_7121));
        techInfoById.put(TECH_ID_7140, new TechInfo(DXB_KEY, SIDEWAYS_BREAKOUT_LABEL, TECH_ID_7140));
        techInfoById.put(TECH_ID_1001, new TechInfo(ZLLD_KEY, MAIN_FORCE_RADAR_LABEL, TECH_ID_1001));
        techInfoById.put(TECH_ID_7109, new TechInfo(ENE_KEY, "ENE", TECH_ID_7109));
        techInfoById.put(TECH_ID_7051, new TechInfo(MACDFS_KEY, INTRADAY_MACD_LABEL, TECH_ID_7051));
        macdfsTechInfo.put(MACDFS_KEY, new TechInfo(MACDFS_KEY, INTRADAY_MACD_LABEL, TECH_ID_7051));
        // Decided once at construction. The big-screen check is repeated at run time in
        // mergeDefaultTechs and applyTechLists.
        if (HexinUtils.isBigScreen()) {
            bigScreenKeys.add(VOL_KEY);
            bigScreenKeys.add(CHENGJIAOE_KEY);
        }
        periodNames.put(0, "1分钟");
        periodNames.put(1, "5分钟");
        periodNames.put(2, "15分钟");
        periodNames.put(3, "30分钟");
        periodNames.put(4, "60分钟");
        periodNames.put(5, "日线");
        periodNames.put(6, "周线");
        periodNames.put(7, "月线");
    }

    /**
     * Inserts before the first element whose order is greater than or equal to the new one, so
     * among equal orders the item inserted later comes first. For example, inserting orders 0, 2,
     * 0 in that sequence gives the list 0(second), 0(first), 2.
     */
    private void insertSortedByOrder(List<OrderItem> list, OrderItem item) {
        if (list != null && item != null) {
            if (list.isEmpty()) {
                list.add(item);
            } else {
                for (int i = 0; i < list.size(); ++i) {
                    OrderItem cur = list.get(i);
                    // Ties matter because buildOrderMap numbers shown and hidden items separately
                    // from 0. A shown item at index 0 and a hidden item at index 0 both get order
                    // 0, and this test decides which one is placed first.
                    if (item.order <= cur.order) {
                        list.add(i, item);
                        return;
                    }
                }
                list.add(item);
            }
        }
    }

    /**
     * Null or empty keys are never pinned. Otherwise the trimmed key must be in
     * TechConfig.defaultShowKeys, and applyJsonLists uses the answer to put a missing key into the
     * shown list instead of the hidden one.
     */
    private boolean isPinnedKey(String key) {
        return key != null && !"".equals(key) && TechConfig.defaultShowKeys.contains(key.trim());
    }

    /**
     * Tolerates a null list or key and returns false for them; the comparison calls equals on the
     * given key, so items with null keys are simply not matched.
     */
    public static boolean containsTech(LinkedList<TechItem> list, String key) {
        if (list != null && list.size() > 0 && key != null) {
            for (TechItem item : list) {
                if (key.equals(item.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the list's monitor during the scan. applyShowHideJson uses this to keep one item per
     * key in the default lists.
     */
    private boolean containsTechKey(LinkedList<TechItem> list, String key) {
        synchronized (list) {
            boolean found = false;
            for (TechItem item : list) {
                if (item.getKey().equals(key)) {
                    found = true;
                    break;
                }
            }
            return found;
        }
    }

    /**
     * Null-tolerant match on OrderItem.key; computeMissingKeys uses it to find current keys that
     * the incoming order does not mention.
     */
    private boolean containsOrderKey(List<OrderItem> list, String key) {
        if (key != null && list != null && !list.isEmpty()) {
            for (OrderItem item : list) {
                if (key.equals(item.key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both lists and the key must be non-null, because each is dereferenced without a check.
     */
    private boolean containsInEither(String key, LinkedList<TechItem> shownList, LinkedList<TechItem> hiddenList) {
        for (TechItem item : shownList) {
            if (key.equals(item.getKey())) {
                return true;
            }
        }
        for (TechItem item : hiddenList) {
            if (key.equals(item.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forces TechConfig.requiredKeys into the given lists. CHENGJIAOE on a non-big screen is only
     * added to the hidden list when it is in neither list. Every other required key is appended to
     * the shown list if missing and taken out of the hidden list. Example: shown [KLINE], hidden
     * [VOL], required [VOL] gives shown [KLINE, VOL] and hidden [].
     */
    private void mergeDefaultTechs(LinkedList<TechItem> shownList, LinkedList<TechItem> hiddenList) {
        for (int i = 0; i < TechConfig.requiredKeys.size(); ++i) {
            String key = TechConfig.requiredKeys.get(i);
            if (key.equals(CHENGJIAOE_KEY) && !HexinUtils.isBigScreen()) {
                if (!containsInEither(key, shownList, hiddenList)) {
                    hiddenList.add(new TechItem(key, TechConfig.defaultParams.get(key)));
                }
            } else {
                // A missing key is appended only when the shown list already has items, so an
                // empty shown list stays empty here. The key is still removed from hidden below.
                if (shownList != null && shownList.size() > 0) {
                    boolean found = false;
                    for (TechItem item : shownList) {
                        if (key.equals(item.getKey())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        shownList.add(new TechItem(key, TechConfig.defaultParams.get(key)));
                    }
                }
                if (hiddenList != null && hiddenList.size() > 0) {
                    for (TechItem item : hiddenList) {
                        if (key.equals(item.getKey())) {
                            // Removing inside the for-each is safe only because the loop breaks
                            // right away; continuing the loop would make the iterator throw. Only
                            // the first match is removed.
                            hiddenList.remove(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners are called by index on the caller's thread, so saveAndSync notifies synchronously
     * while applyTechLists goes through the handler. The sync manager is told even when there are
     * no listeners.
     */
    private void notifyListeners() {
        if (listeners != null && listeners.size() != 0) {
            for (int i = 0; i < listeners.size(); ++i) {
                listeners.get(i).onTechChanged();
            }
        }

        DataSyncManager.getInstance().notifyTechChanged();
    }

    /**
     * Moves one hidden indicator to the front of the shown list and persists the result. The id
     * must be in techInfoById, because its key is dereferenced at once. Example: shown [KLINE,
     * VOL], hidden [MACD, KDJ], id 7103 gives shown [MACD, KLINE, VOL] and hidden [KDJ].
     */
    public static void addTechToShowList(int techId) {
        LinkedList<TechItem> newHidden = new LinkedList<TechItem>();
        TechDataManager mgr = getInstance();
        LinkedList<TechItem> hidden = mgr.getHiddenTechs();
        LinkedList<TechItem> shown = mgr.getShownTechs();
        String key = mgr.getTechInfoById().get(techId).getKey();
        // Already shown: nothing changes and nothing is saved.
        if (containsTech(shown, key)) {
            Logger.logDebug(LOG_TAG, "MyTechDataManager_tech=%d is in show list ,no need to add" + techId);
            return;
        }

        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (containsTech(hidden, key)) {
            newHidden.add(findTechByKey(hidden, key));
            // The hidden list is edited in place, and that same list object is passed to
            // setTechLists below.
            hidden.remove(findTechByKey(hidden, key));
            if (runtime != null) {
                // The runtime flag stays set while the lists are swapped and the result is written
                // and announced, and it is cleared afterwards.
                runtime.setTechChanging(true);
            }

            // The new list starts with the moved item, then all old shown items in their old
            // order.
            newHidden.addAll(shown);
            mgr.setTechLists(newHidden, hidden);
            mgr.saveAndSync();
            if (runtime != null) {
                runtime.setTechChanging(false);
            }
            Logger.logDebug(LOG_TAG, "MyTechDataManager_add tech to show list succeed,tech=%d" + techId);
        } else {
            Logger.logDebug(LOG_TAG, "MyTechDataManager_add tech to show list failed,tech=%d is not in hide list" + techId);
        }
    }

    /**
     * Used for server data. computeMissingKeys trims unknown keys out of orders in place before
     * applyJsonLists reads them. An empty or unparsable ORDER section returns false and leaves the
     * lists unchanged.
     */
    private boolean applyOrderBuffer(String orderJson) {
        List<OrderItem> orders = parseOrderJson(orderJson, ORDER_JSON_KEY);
        LinkedList<String> missing = computeMissingKeys(orderJson, orders);
        if (orders != null && !orders.isEmpty()) {
            return applyJsonLists(orderJson, orders, missing);
        } else {
            return false;
        }
    }

    /**
     * Moves the first VOL item to index 1. Example: [KLINE, MACD, VOL] becomes [KLINE, VOL, MACD].
     * Lists without VOL are left alone.
     */
    private void moveVolToSecond(LinkedList<TechItem> list) {
        if (list != null && list.size() > 0) {
            TechItem volItem = null;
            for (TechItem item : list) {
                if (VOL_KEY.equals(item.getKey())) {
                    // Removal is followed by break, so the for-each iterator is not advanced after
                    // the list changes.
                    list.remove(item);
                    volItem = item;
                    break;
                }
            }
            if (volItem != null) {
                list.add(1, volItem);
            }
        }
    }

    /**
     * Applies a stored or default buffer; it behaves like applyOrderBuffer. The && chain evaluates
     * applyJsonLists only when the order list is non-empty.
     */
    private boolean applyBufferIfValid(String bufferData) {
        List<OrderItem> orders = parseOrderJson(bufferData, ORDER_JSON_KEY);
        LinkedList<String> missing = computeMissingKeys(bufferData, orders);
        return orders != null && !orders.isEmpty() && applyJsonLists(bufferData, orders, missing);
    }

    // 去掉当前列表中不存在的排序项，并返回排序中缺少的key
    private LinkedList<String> computeMissingKeys(String src, List<OrderItem> orders) {
        LinkedList<String> missing = new LinkedList<String>();
        if (orders != null && !orders.isEmpty()) {
            // The known keys are the current shown keys followed by the hidden keys. If both lists
            // are empty, nothing is dropped and no key is reported missing, so the incoming order
            // is taken whole.
            List<String> keys = collectKeys();
            if (keys != null && !keys.isEmpty()) {
                int size = orders.size();
                for (int i = 0; i < size; ++i) {
                    OrderItem item = orders.get(i);
                    // After a removal, size is re-read and i is stepped back, so the element that
                    // moved into slot i is checked too. Example: current keys [KLINE, VOL, MACD]
                    // and order [KLINE, BOLL, VOL] give order [KLINE, VOL] and missing [MACD].
                    if (!keys.contains(item.key)) {
                        orders.remove(item);
                        size = orders.size();
                        --i;
                    }
                }

                for (String key : keys) {
                    if (!containsOrderKey(orders, key)) {
                        missing.add(key);
                    }
                }
            }
        }

        return missing;
    }

    /**
     * Writes each item as key mapped to a JSON object of its parameters, holding the list's
     * monitor. A JSONException stops the loop, so later items are left out.
     */
    private void putTechsJson(JSONObject target, LinkedList<TechItem> list) {
        if (list != null && list.size() > 0) {
            try {
                synchronized (list) {
                    for (int i = 0; i < list.size(); ++i) {
                        TechItem item = list.get(i);
                        target.put(item.key, new JSONObject(item.params));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts a buffer only when SHOW plus HIDE counts equal ORDER's count, ORDER is non-empty,
     * and ORDER has at least the default total minus 6 keys. Example: 12 default shown and 8
     * default hidden need at least 14 order keys. A key present in both lists gives show+hide one
     * more than the order map, so the buffer is rejected.
     */
    private boolean isBufferComplete(JSONObject show, JSONObject hide, JSONObject order) {
        if (show != null && hide != null && order != null) {
            int showCount = show.length();
            int hideCount = hide.length();
            int orderCount = order.length();
            // Calling the default getters here can load and parse default_tech.txt as a side
            // effect.
            return showCount + hideCount == orderCount && orderCount > 0 && getDefaultHiddenTechs() != null && getDefaultShownTechs() != null && orderCount >= getDefaultHiddenTechs().size() + getDefaultShownTechs().size() - 6;
        } else {
            return false;
        }
    }

    private String loadDefaultTechText() {
        return readAssetText(DEFAULT_TECH_FILE);
    }

    /**
     * Returns the whole text, or null when no input stream opens or a read fails. The stream is
     * closed in the finally block on both paths.
     */
    private String readAssetText(String file) {
        Context context = HexinApplication.getInstance();
        InputStream is = CacheFileHelper.openInternalOrAssetInput(context, file);
        byte[] buffer = new byte[1000];
        StringBuilder sb = null;
        if (is != null) {
            sb = new StringBuilder();

            try {
                int read;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((read = is.read(buffer)) != -1) {
                    // The 1000-byte chunks are collected first and decoded together with the
                    // platform default charset.
                    bos.write(buffer, 0, read);
                }
                sb.append(bos.toString());

                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            // On this branch sb has not been created, so the result is null.
            return sb == null ? null : sb.toString();
        }
    }

    /**
     * Maps each key to its index within its own list, shown from 0 and hidden also from 0.
     * Example: shown [KLINE, VOL] and hidden [MACD] give {KLINE:0, VOL:1, MACD:0}. A key in both
     * lists ends with its hidden index, since hidden entries are written last.
     */
    private HashMap<String, String> buildOrderMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        int i;
        if (shownTechs != null && shownTechs.size() > 0) {
            for (i = 0; i < shownTechs.size(); ++i) {
                map.put(shownTechs.get(i).key, String.valueOf(i));
            }
        }

        if (hiddenTechs != null && hiddenTechs.size() > 0) {
            for (i = 0; i < hiddenTechs.size(); ++i) {
                map.put(hiddenTechs.get(i).key, String.valueOf(i));
            }
        }

        return map;
    }

    /**
     * Builds the same JSON as createTechBuffer but keeps it in memory only. When complete and a
     * user id exists, the cache map is cleared and holds only this user's trimmed id. An
     * incomplete buffer leaves the cache untouched.
     */
    private void refreshBufferMap() {
        HashMap<String, String> order = buildOrderMap();
        HashMap<String, String> container = new HashMap<String, String>();
        JSONObject container_json = new JSONObject(container);
        JSONObject show_json = new JSONObject();
        JSONObject hide_json = new JSONObject();
        JSONObject order_json = new JSONObject(order);
        putTechsJson(show_json, shownTechs);
        putTechsJson(hide_json, hiddenTechs);
        if (!isBufferComplete(show_json, hide_json, order_json)) {
            return;
        }

        try {
            container_json.put(SHOW_JSON_KEY, show_json);
            container_json.put(HIDE_JSON_KEY, hide_json);
            container_json.put(ORDER_JSON_KEY, order_json);
        } catch (JSONException e) {
            Logger.logDebug("sendlog", "MyTechDataManager refreshMyTechBufferMap JSONException");
            e.printStackTrace();
            return;
        }

        String data = container_json.toString();
        if (data != null && userSyncCaches != null) {
            synchronized (userSyncCaches) {
                UserInfo ui = MiddlewareProxy.getUserInfo();
                if (ui != null) {
                    String uid = ui.getUserId();
                    if (uid != null) {
                        userSyncCaches.clear();
                        userSyncCaches.put(uid.trim(), container_json);
                    }
                }

            }
        }

    }

    /**
     * Returns the current lists as JSON bytes in the platform default charset. When
     * isBufferComplete rejects them, the user's file of that name in the cache directory is
     * deleted and null is returned, so saveTechSyncCache then writes nothing.
     */
    private byte[] createTechBuffer(boolean forced) {
        HashMap<String, String> order = buildOrderMap();
        HashMap<String, String> container = new HashMap<String, String>();
        JSONObject container_json = new JSONObject(container);
        JSONObject show_json = new JSONObject();
        JSONObject hide_json = new JSONObject();
        JSONObject order_json = new JSONObject(order);
        putTechsJson(show_json, shownTechs);
        putTechsJson(hide_json, hiddenTechs);
        if (!isBufferComplete(show_json, hide_json, order_json)) {
            String fn = TECH_SYNC_CACHE_FILE;
            deleteUserCache(fn);
            return null;
        }

        try {
            container_json.put(SHOW_JSON_KEY, show_json);
            container_json.put(HIDE_JSON_KEY, hide_json);
            container_json.put(ORDER_JSON_KEY, order_json);
        } catch (JSONException e) {
            Logger.logDebug("sendlog", "MyTechDataManager createTechBuffer JSONException");
            e.printStackTrace();
            return null;
        }

        String data = container_json.toString();
        return data != null ? data.getBytes() : null;
    }

    /**
     * Appends MACDFS with its default parameters to the end of the shown list if it is absent.
     * This is why lists set through applyTechLists or setTechLists end up containing MACDFS.
     */
    private void ensureMacdfs() {
        if (!containsTech(shownTechs, MACDFS_KEY)) {
            TechItem macdfs = new TechItem(MACDFS_KEY, TechConfig.defaultParams.get(MACDFS_KEY));
            shownTechs.add(macdfs);
        }
    }

    private void uploadTechData(JSONObject techData) {
        try {
            // Raises the version by 0.1 and keeps one fractional digit. Example: "1.0" gives 1.1f,
            // printed "1.1"; "1.9" gives 2.0f and "2.0". A version that does not parse is left as
            // it is.
            float newVer = Float.parseFloat(techVersion);
            newVer = (float) ((double) newVer + 0.1);
            String[] verParts = String.valueOf(newVer).split("\\.");
            // The split must give exactly two parts; otherwise techVersion keeps its old value
            // while the upload still goes out.
            if (verParts != null && verParts.length == 2) {
                StringBuffer sb = new StringBuffer();
                sb.append(verParts[0]).append(".").append(verParts[1].charAt(0));
                techVersion = sb.toString();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getUserId();
            String userName = userInfo.getUserName();
            // Uploads go only for a non-blank user id and a user name not starting with "mt_". The
            // content is the raw JSON text placed in the URL string after the version bump, and
            // the new version is not written to preferences here.
            if (userId != null && !"".equals(userId.trim()) && userName != null && !userName.startsWith("mt_")) {
                sb.append("Host=udata").append("\n").append("Url=reqtype=cc_save_zxgth&userid=")
                        .append(userId.trim()).append("&content=")
                        .append(techData.toString())
                        .append("&ver=")
                        .append(techVersion)
                        .append("&app=mobile")
                        .append("&type=mobile,custom,kline&encoding=utf-8").append("\n")
                        .append("flag=post");
                Logger.logInfo("curvedata", "upload_content: = " + techData.toString());
                MiddlewareProxy.request(4211, 1101, requestSequenceId(), sb.toString(), true, true);
            }
        }

    }

    /**
     * Returns the first item whose key equals the given key, or null for an empty list, a null key
     * or no match. The list's monitor is taken before the checks, so the list itself must not be
     * null.
     */
    public static TechItem findTechByKey(LinkedList<TechItem> list, String key) {
        synchronized (list) {
            if (list != null && list.size() > 0 && key != null) {
                for (TechItem item : list) {
                    if (key.equals(item.getKey())) {
                        return item;
                    }
                }

                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Stores the version only when a user id exists. The log line is written in every case.
     */
    private void saveVersionToPrefs() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null) {
            String userId = userInfo.getUserId().trim();
            Context context = HexinApplication.getInstance();
            SettingsUtils.putString(context, "sp_user_set", userId + "_" + VERSION_PREF_SUFFIX, String.valueOf(techVersion));
        }

        Logger.logDebug("sendlog", "MyTechDataManager saveVersionToSp version =" + techVersion);
    }

    /**
     * Lists shown keys and then hidden keys; a key present in both lists appears twice.
     */
    private List<String> collectKeys() {
        List<String> list = new ArrayList<String>();
        if (shownTechs != null && !shownTechs.isEmpty()) {
            for (TechItem item : shownTechs) {
                list.add(item.key);
            }
        }

        if (hiddenTechs != null && !hiddenTechs.isEmpty()) {
            for (TechItem item : hiddenTechs) {
                list.add(item.key);
            }
        }

        return list;
    }

    /**
     * Adopts rebuilt lists in this order: required keys are merged in, VOL is moved second on big
     * screens, the fields are replaced, and MACDFS is ensured. Listeners are then reached later
     * through the main handler. Unlike setTechLists, the memory cache and the file are not
     * refreshed here.
     */
    private void applyTechLists(LinkedList<TechItem> shownList, LinkedList<TechItem> hiddenList) {
        mergeDefaultTechs(shownList, hiddenList);
        if (HexinUtils.isBigScreen()) {
            moveVolToSecond(shownList);
        }

        shownTechs = shownList;
        hiddenTechs = hiddenList;
        ensureMacdfs();
        Message msg = new Message();
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    /**
     * Copies every field of the object with getString, so nested values are stored as their JSON
     * text. A field that fails is skipped with a printed trace.
     */
    private TechItem parseTech(JSONObject obj, String key) {
        Iterator<String> it = obj.keys();
        TechItem item = new TechItem();
        item.key = key;
        HashMap<String, String> map = new HashMap<String, String>();

        while (it.hasNext()) {
            String k = it.next();

            try {
                map.put(k, obj.getString(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        item.params = map;
        return item;
    }

    /**
     * Rebuilds the default lists from a buffer. Each ordered key is looked up in SHOW first and
     * otherwise in HIDE, and its value may be an object or a string holding JSON. Both default
     * lists are cleared first, so a JSONException part way through leaves them partly filled and
     * returns false.
     */
    private boolean applyShowHideJson(String bufferData, List<OrderItem> orders) {
        boolean success = false;
        if (orders != null && !orders.isEmpty()) {
            shownDefaultTechs.clear();
            hiddenDefaultTechs.clear();

            try {
                JSONObject orderJson = new JSONObject(bufferData);
                JSONObject showJson = orderJson.optJSONObject(SHOW_JSON_KEY);
                JSONObject hideJson = orderJson.optJSONObject(HIDE_JSON_KEY);

                for (OrderItem orderItem : orders) {
                    String key = orderItem.key;
                    JSONObject techObj;
                    // Values can arrive as nested objects or as JSON strings, so both forms are
                    // accepted. The string form is parsed again into an object.
                    if (showJson.has(key)) {
                        if (showJson.get(key) instanceof JSONObject) {
                            techObj = showJson.getJSONObject(key);
                        } else {
                            techObj = new JSONObject((String) showJson.get(key));
                        }

                        if (!containsTechKey(shownDefaultTechs, key)) {
                            shownDefaultTechs.add(this.parseTech(techObj, key));
                        }
                    } else {
                        if (hideJson.get(key) instanceof JSONObject) {
                            techObj = hideJson.getJSONObject(key);
                        } else {
                            techObj = new JSONObject((String) hideJson.get(key));
                        }

                        if (!containsTechKey(hiddenDefaultTechs, key)) {
                            hiddenDefaultTechs.add(this.parseTech(techObj, key));
                        }
                    }
                }

                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        } else {
            return false;
        }
    }

    /**
     * Only the ORDER section is read. Each value goes through optInt, so a non-numeric value
     * becomes 0. Unparsable text gives an empty list, which callers treat as a rejected buffer.
     */
    private List<OrderItem> parseOrderJson(String bufferData, String techKey) {
        List<OrderItem> orderList = new ArrayList<OrderItem>();
        JSONObject orderJson = null;

        try {
            orderJson = new JSONObject(bufferData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (techKey.equals(ORDER_JSON_KEY) && orderJson != null) {
            JSONObject orderObj = orderJson.optJSONObject(techKey);
            Iterator<String> it = orderObj.keys();

            while (it.hasNext()) {
                String key = it.next();
                int order = orderObj.optInt(key);
                insertSortedByOrder(orderList, new OrderItem(key, order));
            }
        }

        return orderList;
    }

    /**
     * Builds new lists following the sorted order. A key in SHOW goes to the shown list; otherwise
     * it is read from HIDE. Keys the order left out but the current lists hold are then added back
     * with their current items. A key absent from both sections makes hideJson.get throw, and
     * false is returned with the current lists unchanged.
     */
    private boolean applyJsonLists(String bufferData, List<OrderItem> orders, LinkedList<String> missingKeys) {
        if (orders != null && !orders.isEmpty()) {
            LinkedList<TechItem> tmpShown = new LinkedList<TechItem>();
            LinkedList<TechItem> tmpHidden = new LinkedList<TechItem>();
            try {
                JSONObject bufferJson = new JSONObject(bufferData);
                JSONObject showJson = bufferJson.optJSONObject(SHOW_JSON_KEY);
                JSONObject hideJson = bufferJson.optJSONObject(HIDE_JSON_KEY);
                for (OrderItem oi : orders) {
                    String key = oi.key;
                    if (showJson != null && showJson.has(key)) {
                        Object showObj = showJson.get(key);
                        JSONObject tmp = null;
                        // A section value that is neither an object nor a string, or a string that
                        // does not parse, is dropped; the other keys continue.
                        if (showObj instanceof JSONObject) {
                            tmp = (JSONObject) showObj;
                        } else if (showObj instanceof String) {
                            try {
                                tmp = new JSONObject((String) showObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (tmp != null) {
                            tmpShown.add(this.parseTech(tmp, key));
                        }
                    } else if (hideJson != null) {
                        Object hideObj = hideJson.get(key);
                        JSONObject tmp = null;
                        if (hideObj instanceof JSONObject) {
                            tmp = (JSONObject) hideObj;
                        } else if (hideObj instanceof String) {
                            try {
                                tmp = new JSONObject((String) hideObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (tmp != null) {
                            tmpHidden.add(this.parseTech(tmp, key));
                        }
                    }
                }

                // Carried-over items keep their current parameters. Pinned default keys go to
                // shown and everything else to hidden, appended after the ordered items.
                if (missingKeys != null && !missingKeys.isEmpty()) {
                    for (String missingKey : missingKeys) {
                        TechItem item = null;
                        item = findTechByKey(shownTechs, missingKey);
                        if (item == null) {
                            item = findTechByKey(hiddenTechs, missingKey);
                        }

                        if (item != null) {
                            if (this.isPinnedKey(missingKey)) {
                                tmpShown.add(item);
                            } else {
                                tmpHidden.add(item);
                            }
                        }
                    }
                }

                // Only reached when every ordered key was found, so a partial parse never replaces
                // the current lists.
                this.applyTechLists(tmpShown, tmpHidden);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    // 获取单例实例
    public static TechDataManager getInstance() {
        if (instance == null) {
            instance = new TechDataManager();
        }

        return instance;
    }

    /**
     * Returns the largest numeric PERIODn value of the shown KLINE item, or of the default KLINE
     * when the shown one has no parameters, capped at 250. Returns 0 when no shown list exists or
     * no value parses.
     */
    public int getMaxKlinePeriod() {
        int maxPeriod = 0;
        LinkedList<TechItem> technique = new LinkedList<TechItem>();
        // Collecting the defaults can trigger loading of default_tech.txt, even when the shown
        // KLINE parameters are used.
        technique.addAll(getInstance().getDefaultShownTechs());
        technique.addAll(getInstance().getDefaultHiddenTechs());
        LinkedList<TechItem> list = getShownTechs();
        if (list != null) {
            TechItem item = findTechByKey(list, KLINE_KEY);
            HashMap<String, String> params = null;
            if (item != null) {
                params = item.getParams();
            }

            // The default KLINE params are used when the shown params are null or empty and a
            // default KLINE exists.
            if ((params == null || params.size() == 0) && findTechByKey(technique, KLINE_KEY) != null) {
                params = findTechByKey(technique, KLINE_KEY).getParams();
            }

            if (params != null) {
                // n is the parameter count capped at 6, and PERIOD0 to PERIODn-1 are read.
                // Example: {PERIOD0:5, PERIOD1:10, PERIOD2:300, X:1} has size 4, reads
                // PERIOD0..PERIOD3, and yields 300, capped to 250. Other keys in the map raise n
                // without adding values.
                int cnt = Math.min(6, params.size());

                int max;
                String temp;
                int k;
                for (max = 0; max < cnt; ++max) {
                    temp = "PERIOD" + max;
                    String value = params.get(temp);
                    if (value != null && HexinUtils.isNumerical(value)) {
                        k = Integer.parseInt(value);
                        maxPeriod = Math.max(maxPeriod, k);
                    }
                }
            }
        }

        maxPeriod = Math.min(maxPeriod, 250);
        return maxPeriod;
    }

    /**
     * Counts the parameters of the shown KLINE item. If that item is absent or empty, it uses the
     * default shown KLINE's count, then maxCount (4). It scans the shownDefaultTechs field
     * directly, so defaults that were never loaded lead straight to 4.
     */
    public int getKlineLength() {
        TechItem item = findTechByKey(getShownTechs(), KLINE_KEY);
        if (item == null || item.getParams().size() == 0) {
            if (shownDefaultTechs != null) {
                for (TechItem temp : shownDefaultTechs) {
                    if (KLINE_KEY.equals(temp.getKey())) {
                        return temp.getParams().size();
                    }
                }
            }

            return maxCount;
        } else {
            return item.getParams().size();
        }
    }

    public HashMap<String, TechInfo> getExtraTechInfo() {
        return extraTechInfo;
    }

    public LinkedHashMap<Integer, String> getPeriodNames() {
        return periodNames;
    }

    /**
     * Looks up by key despite the parameter name. An unknown key is returned unchanged as its own
     * display name.
     */
    public String getTechName(String techId) {
        TechInfo temp = techInfoByKey.get(techId);
        return temp != null ? temp.getDisplayName() : techId;
    }

    /**
     * Returns the live list, so callers that change it change the manager's state without any
     * cache refresh or notification.
     */
    public LinkedList<TechItem> getShownTechs() {
        return shownTechs != null ? shownTechs : null;
    }

    @NonNull
    public LinkedList<TechItem> getVisibleShownTechs() {
        LinkedList<TechItem> list = new LinkedList<TechItem>();
        for (TechItem item : shownTechs) {
            if (!this.bigScreenKeys.contains(item.getKey())) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Converts shown keys to ids in display order; keys missing from techInfoByKey are skipped
     * rather than mapped to a placeholder.
     */
    public ArrayList<Integer> getShownTechIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (shownTechs != null && shownTechs.size() > 0) {
            for (TechItem item : shownTechs) {
                String key = item.getKey();
                if (techInfoByKey.containsKey(key)) {
                    ids.add(techInfoByKey.get(key).getTechId());
                }
            }
        }

        return ids;
    }

    /**
     * Keyed by id in display order. If two shown keys map to one id, the entry keeps the first
     * position but takes the later item's parameters.
     */
    public LinkedHashMap<Integer, HashMap<String, String>> getShownTechParams() {
        LinkedHashMap<Integer, HashMap<String, String>> params = new LinkedHashMap<Integer, HashMap<String, String>>();
        if (shownTechs != null && shownTechs.size() > 0) {
            for (TechItem item : shownTechs) {
                String key = item.getKey();
                if (techInfoByKey.containsKey(key)) {
                    params.put(techInfoByKey.get(key).getTechId(), item.getParams());
                }
            }
        }

        return params;
    }

    public HashMap<Integer, TechInfo> getTechInfoById() {
        return techInfoById != null ? techInfoById : null;
    }

    /**
     * The key must be registered in techInfoByKey, because the result of get is dereferenced
     * without a check.
     */
    public int getTechId(String key) {
        return techInfoByKey != null ? techInfoByKey.get(key).getTechId() : -1;
    }

    /**
     * Returns the key string of the id's TechInfo, not its display name, and null for unknown ids
     * and for intraday ids registered with a null key.
     */
    public String getTechNameById(Integer techId) {
        if (techInfoById != null) {
            TechInfo info = techInfoById.get(techId);
            if (info != null) {
                return info.getKey();
            }
        }

        return null;
    }

    public HashMap<String, TechInfo> getTechInfoByKey() {
        return techInfoByKey != null ? techInfoByKey : null;
    }

    /**
     * Reads userId_techsync_cache_new.dat from the settings directory through the UI manager's
     * activity. Returns the parsed object, or null when there is no UI manager, no file, a read
     * error or invalid JSON.
     */
    public JSONObject readTechSyncCache(String userId) {
        JSONObject json;
        String fileName = userId.trim() + "_" + TECH_SYNC_CACHE_FILE;
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return null;
        } else {
            Activity activity = uiManager.getActivity();
            InputStream inStream = null;
            ByteArrayOutputStream outStream = null;

            try {
                inStream = CacheFileHelper.openSettingsFileInput(activity, fileName);
                if (inStream == null) {
                    return null;
                }

                outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                if (outStream.toString() != null) {
                    json = new JSONObject(outStream.toString());
                    return json;
                }

                return null;
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
                return json;
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }

                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }
    }

    /**
     * Builds the per-user cache map from files in the settings directory. It needs a UI manager;
     * without one it returns an empty map and the one-time migration below does not run.
     */
    public HashMap<String, JSONObject> loadUserSyncCaches() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        HashMap<String, JSONObject> cacheMap = new HashMap<String, JSONObject>();
        if (uiManager != null) {
            Context context = uiManager.getActivity();
            boolean isFirst = SettingsUtils.getBoolean("sp_is_first_load_tech_name", "sp_first_load_tech_key", false);
            if (!isFirst) {
                // 首次加载时把缓存目录中的旧文件迁移到设置目录
                SettingsUtils.putBoolean("sp_is_first_load_tech_name", "sp_first_load_tech_key", true);
                // The flag is set before migrating, so the migration is attempted at most once
                // even if reading or writing fails. Only the first cache file with a non-empty
                // user id in front of the suffix is moved.
                List<String> cacheFiles = CacheFileHelper.listCacheFileNames(context, TECH_SYNC_CACHE_FILE);
                if (cacheFiles != null && cacheFiles.size() > 0) {
                    String oldUserId = null;
                    for (String name : cacheFiles) {
                        int index = name.indexOf("_techsync_cache_new.dat");
                        if (index > 0) {
                            oldUserId = name.substring(0, index);
                            break;
                        }
                    }

                    if (oldUserId != null) {
                        String oldFileName = oldUserId.trim() + "_" + TECH_SYNC_CACHE_FILE;
                        String cache = CacheFileHelper.readCacheFileText(oldFileName, context);
                        CacheFileHelper.deleteCacheFile(context, oldFileName);
                        File newFile = new File(context.getDir("MyTechSettings", 0), oldFileName);
                        HexinUtils.writeStringCache(newFile, cache);
                    }
                }
            }

            // Each matching settings file is keyed by the text in front of the suffix. Example:
            // "abc_techsync_cache_new.dat" is stored under "abc". Files that fail to parse are
            // left out.
            List<String> settingsFiles = CacheFileHelper.listSettingsFileNames(context, TECH_SYNC_CACHE_FILE);
            if (settingsFiles != null && settingsFiles.size() > 0) {
                for (String name : settingsFiles) {
                    int index = name.indexOf("_techsync_cache_new.dat");
                    if (index > 0) {
                        String userId = name.substring(0, index);
                        JSONObject syncCache = this.readTechSyncCache(userId);
                        if (syncCache != null) {
                            cacheMap.put(userId, syncCache);
                        }
                    }
                }
            }
        }

        return cacheMap;
    }

    /**
     * The user id must be non-null when the cache is non-empty, since it is trimmed before lookup.
     * Returns false when no entry exists or when applyBufferIfValid rejects it.
     */
    public boolean applyUserCache(String userId) {
        boolean applied = false;
        if (userSyncCaches != null && userSyncCaches.size() > 0) {
            synchronized (userSyncCaches) {
                JSONObject userCache = userSyncCaches.get(userId.trim());
                if (userCache != null) {
                    applied = applyBufferIfValid(userCache.toString());
                }
            }
        }

        return applied;
    }

    /**
     * Applies the default file as the current lists. If parsing left the default lists empty, they
     * are pointed at the current lists themselves, so later edits to those lists also show through
     * the default getters.
     */
    public void ensureDefaults() {
        if (defaultTechText == null) {
            defaultTechText = loadDefaultTechText();
        }

        applyBufferIfValid(defaultTechText);
        if (hiddenDefaultTechs == null || hiddenDefaultTechs.isEmpty()) {
            hiddenDefaultTechs = hiddenTechs;
        }

        if (shownDefaultTechs == null || shownDefaultTechs.isEmpty()) {
            shownDefaultTechs = shownTechs;
        }

    }

    /**
     * The stored version is used only when it exists and allowTrim is true; in every other case
     * the version becomes "1.0". userId must be non-null.
     */
    public void loadVersion(String userId, boolean allowTrim) {
        Context context = HexinApplication.getInstance();
        String setVersion = SettingsUtils.getString(context, "sp_user_set", userId.trim() + "_" + VERSION_PREF_SUFFIX);
        techVersion = setVersion;
        if (setVersion == null || !allowTrim) {
            techVersion = DEFAULT_VERSION;
        }

    }

    public boolean isHiddenTechId(int techId) {
        for (int id : hideArrayIds) {
            if (id == techId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each extra indicator not yet in either list is added at the front of the shown list with
     * empty parameters, ahead of the existing shown items in their old order. The result goes
     * through setTechLists, which refreshes the memory cache without notifying listeners.
     */
    public void addNewMemberTechs() {
        LinkedList<TechItem> costShownTechs = new LinkedList<TechItem>();
        if (extraTechInfo != null) {
            for (String s : extraTechInfo.keySet()) {
                boolean techInShownFound = false;
                for (TechItem temp : shownTechs) {
                    if (temp.getKey().equals(s)) {
                        techInShownFound = true;
                        break;
                    }
                }

                boolean techInHiddenFound = false;
                for (TechItem temp : hiddenTechs) {
                    if (temp.getKey().equals(s)) {
                        techInHiddenFound = true;
                        break;
                    }
                }

                if (!techInShownFound && !techInHiddenFound) {
                    // The new item's key is the TechInfo's getKey(), which for registerTech
                    // entries is the techName argument.
                    String techName = extraTechInfo.get(s).getKey();
                    HashMap<String, String> emptyParams = new HashMap<String, String>();
                    TechItem techItem = new TechItem(techName, emptyParams);
                    costShownTechs.add(techItem);
                    Logger.logInfo("curvedata", "showListnewMember: techKey =" + techName);
                }
            }

            for (TechItem it : shownTechs) {
                costShownTechs.add(it);
            }

            this.setTechLists(costShownTechs, hiddenTechs);
        }

    }

    /**
     * Duplicates are detected with equals through contains. The same listener added twice is
     * called once.
     */
    public void addListener(TechListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    /**
     * The first registration for an id wins; later calls with that id are ignored.
     */
    public void addTechInfoById(Integer techId, String techKey, String techName) {
        if (techInfoById != null && !techInfoById.containsKey(techId)) {
            TechInfo techInfo = new TechInfo(techKey, techName, techId);
            techInfoById.put(techId, techInfo);
            Logger.logInfo("curvedata", "addnewTech = techId = " + techId + " , techName = " + techName);
        }
    }

    /**
     * Drops the singleton and its listeners. A notify message already queued on the main handler
     * still runs on this old object, and its empty listener list means only the sync manager is
     * told.
     */
    public void reset() {
        if (listeners != null) {
            listeners.clear();
        }

        instance = null;
    }

    /**
     * The TechInfo is built with techName as its key and techKey as its display name. Both maps
     * store the entry under techName.
     */
    public void registerTech(String techKey, String techName, Integer techId) {
        if (techInfoByKey != null && !techInfoByKey.containsKey(techKey)) {
            TechInfo techInfo = new TechInfo(techName, techKey, techId);
            techInfoByKey.put(techName, techInfo);
        }

        if (extraTechInfo == null) {
            extraTechInfo = new HashMap<String, TechInfo>();
        }

        if (!extraTechInfo.containsKey(techKey)) {
            extraTechInfo.put(techName, new TechInfo(techName, techKey, techId));
        }

    }

    /**
     * Fills the default lists from the default text when it has a non-empty ORDER section;
     * otherwise the default lists keep their previous contents.
     */
    public void loadOrderFromDefault() {
        if (defaultTechText != null) {
            List<OrderItem> orders = parseOrderJson(defaultTechText, ORDER_JSON_KEY);
            if (orders != null && !orders.isEmpty()) {
                applyShowHideJson(defaultTechText, orders);
            }
        }
    }

    /**
     * Ignored when either list is null or both are empty. Unlike applyTechLists, no required keys
     * are merged and no listeners are notified. The only side effects are appending MACDFS and
     * refreshing the memory cache.
     */
    public void setTechLists(LinkedList<TechItem> shown, LinkedList<TechItem> hidden) {
        if (shown != null && hidden != null && shown.size() + hidden.size() > 0) {
            shownTechs = shown;
            hiddenTechs = hidden;
            ensureMacdfs();
            refreshBufferMap();
        }

    }

    /**
     * Keeps only the entry of the trimmed user id; a null or blank id clears every entry. The
     * iterator's remove is used so entries can be deleted while iterating the key set.
     */
    public void removeOtherUserCaches(String userId) {
        if (userSyncCaches != null && !userSyncCaches.isEmpty()) {
            synchronized (userSyncCaches) {
                if (userId != null && !"".equals(userId.trim())) {
                    Iterator<String> iterator = userSyncCaches.keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!userId.trim().equals(key)) {
                            iterator.remove();
                        }
                    }
                } else {
                    userSyncCaches.clear();
                }

            }
        }
    }

    /**
     * Works on copies so the live lists stay unchanged until setTechLists swaps in the filtered
     * ones. Nothing happens while extraTechInfo is null.
     */
    public void removeUnsupportedTechs() {
        LinkedList<TechItem> cpShown = new LinkedList<TechItem>();
        LinkedList<TechItem> cpHidden = new LinkedList<TechItem>();
        for (TechItem item : shownTechs) {
            cpShown.add(item);
        }

        for (TechItem item : hiddenTechs) {
            cpHidden.add(item);
        }

        if (extraTechInfo != null) {
            for (String extraKey : extraTechInfo.keySet()) {
                for (int i = 0; i < cpShown.size(); ++i) {
                    String k = cpShown.get(i).getKey();
                    if (k.equals(extraKey)) {
                        cpShown.remove(i);
                    }
                }

                for (int j = 0; j < cpHidden.size(); ++j) {
                    String k = cpHidden.get(j).getKey();
                    if (k.equals(extraKey)) {
                        cpHidden.remove(j);
                    }
                }
            }

            setTechLists(cpShown, cpHidden);
        }
    }

    public void removeListener(TechListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }

    }

    /**
     * Deletes every settings file whose name contains the prefix, except names that start with the
     * trimmed user id and have "_" plus the prefix after position 0.
     */
    public void deleteOldCacheFiles(String userId, String fileNamePrefix) {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            Context context = uiManager.getActivity();
            List<String> settingsFiles = CacheFileHelper.listSettingsFileNames(context, fileNamePrefix);
            if (settingsFiles != null && settingsFiles.size() > 0) {
                for (String name : settingsFiles) {
                    // 保留当前用户的文件
                    if (name.indexOf("_" + fileNamePrefix) > 0 && name.startsWith(userId.trim())) {
                        continue;
                    }

                    File directory = context.getDir("MyTechSettings", 0);
                    File file = new File(directory, name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        }
    }

    /**
     * Swaps in the new item at the old item's position while holding the list's monitor. Nothing
     * changes when either item is null or the old key is not found.
     */
    public void replaceTech(LinkedList<TechItem> techs, TechItem oldTech, TechItem newTech) {
        synchronized (techs) {
            if (oldTech != null && newTech != null) {
                int index = indexOfTech(techs, oldTech.key);
                if (index >= 0) {
                    techs.remove(index);
                    techs.add(index, newTech);
                }
            }

        }
    }

    /**
     * Looks in the context's cache directory, the directory loadUserSyncCaches migrates from, not
     * the settings directory that saveTechSyncCache writes.
     */
    public void deleteUserCache(String fileNamePrefix) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (userInfo != null && uiManager != null) {
            Context context = uiManager.getActivity();
            String userId = userInfo.getUserId();
            if (userId != null) {
                File cacheDir = context.getCacheDir();
                String fileName = userId.trim() + "_" + fileNamePrefix;
                File file = new File(cacheDir, fileName);
                if (file.exists()) {
                    file.delete();
                }

            }
        }
    }

    /**
     * The steps run in order: serialize, write the file (skipped when the buffer is null), notify
     * listeners on the calling thread, then store the version. No upload to the server happens
     * here.
     */
    public void saveAndSync() {
        byte[] cacheData = createTechBuffer(true);
        saveTechSyncCache(cacheData);
        notifyListeners();
        saveVersionToPrefs();
    }

    /**
     * Returns false for null data, a missing UI manager, a null output stream or an I/O error.
     * When there is no user info or no usable user id, nothing is written and the result stays
     * true.
     */
    public boolean saveTechSyncCache(byte[] cacheData) {
        if (cacheData == null) {
            return false;
        }

        boolean saved = true;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getUserId();
            String userName = userInfo.getUserName();
            if (userId != null && !"".equals(userId.trim()) && userName != null) {
                String fileName = userId.trim() + "_" + TECH_SYNC_CACHE_FILE;
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager == null) {
                    Logger.showDebugDialog("saveTechSyncCache -> uiManager == null");
                    return false;
                }

                Activity activity = uiManager.getActivity();
                // The old file is deleted before writing, so a failed write leaves no file for
                // this user rather than the previous content.
                CacheFileHelper.deleteSettingsFile(activity, fileName);
                DataOutputStream dos = null;
                OutputStream os = null;

                try {
                    os = CacheFileHelper.openSettingsFileOutput(activity, fileName);
                    if (os == null) {
                        return false;
                    }

                    dos = new DataOutputStream(os);
                    dos.write(cacheData);
                    dos.flush();
                    Logger.logDebug("sendlog", "MyTechDataManager,save cache success");
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }

                        if (dos != null) {
                            dos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        saved = false;
                    }

                }
            }
        } else {
            Logger.logDebug("sendlog", "MyTechDataManager saveTechSyncCache userInfo != null");
        }

        if (!saved) {
            Logger.logDebug("sendlog", "MyTechDataManager saveTechSyncCache:info=saved faild");
        }

        return saved;
    }

    /**
     * Returns the index of the first item with the given key, or -1 for a null or empty list, a
     * null key or no match.
     */
    public int indexOfTech(LinkedList<TechItem> list, String key) {
        if (list != null && list.size() > 0 && key != null) {
            for (int i = 0; i < list.size(); ++i) {
                if (key.equals(list.get(i).getKey())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @Override
    public void receive(ResponseData msg) {
        boolean refreshUI = false;
        // The registration is removed before the reply is read, so each sequence id delivers at
        // most one reply here.
        ReceiverInstanceRegistry.removeInstance(this);
        if (msg instanceof DataResponse) {
            DataResponse res = (DataResponse) msg;
            // Only data responses of type 4 are parsed; anything else falls through to the refresh
            // check with refreshUI still false.
            if (res.getDataType() == 4) {
                byte[] buff = res.getData();
                InputStream bis = new ByteArrayInputStream(buff);
                ProtocolStruct parser = XmlParser.parse(Charset.forName("UTF-8"), bis);
                if (parser instanceof ResponseReader) {
                    ResponseReader reader = (ResponseReader) parser;
                    String[] code = reader.getValues("code");
                    String sCode = null;
                    if (code != null && code.length >= 1) {
                        sCode = code[0];
                    }

                    // When "code" is missing, sCode is null and parseInt throws, so intCode stays
                    // -1 and the reply is logged through the -1 case.
                    int intCode = -1;

                    try {
                        intCode = Integer.parseInt(sCode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String[] jsonData = reader.getValues("item");
                    String[] version = reader.getValues("version");
                    String type = reader.getAttribute("elemRoot");
                    boolean hasLargerVer = false;
                    // Without a version element the server version is taken as "1.0".
                    String sVersion = "1.0";
                    if (version != null && version.length >= 1) {
                        sVersion = reader.getValues("version")[0];
                    }

                    switch (intCode) {
                        case 0:
                            String dataStr = null;
                            if (jsonData != null && jsonData.length >= 1) {
                                dataStr = new String(reader.getValues("item")[0]);
                            }

                            // Example: local 1.2 and server 1.3 mark the server data as newer.
                            // Local 1.3 and server 1.2 lead to an upload of the local lists on a
                            // query reply. Equal versions change nothing. An unparsable version
                            // skips the comparison, and the version below is kept.
                            try {
                                float oldV = Float.parseFloat(techVersion);
                                float newV = Float.parseFloat(sVersion);
                                if (newV > oldV) {
                                    hasLargerVer = true;
                                } else if (newV < oldV) {
                                    byte[] localData = createTechBuffer(true);
                                    // Only a query reply leads to an upload, so the reply to
                                    // the upload itself cannot start another one.
                                    if (localData != null && "cc_query_zxgth".equals(type)) {
                                        try {
                                            uploadTechData(new JSONObject(new String(localData)));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            Logger.logDebug("sendlog", "MyTechDataManager receive oldV=" + techVersion + ",newV=" + sVersion);
                            // Stops here unless the server version is newer. Only then is the
                            // local version replaced, before the type is checked.
                            if (type == null || !hasLargerVer) {
                                break;
                            }

                            techVersion = sVersion;
                            if (type.equals("cc_save_zxgth")) {
                                Logger.logDebug("sendlog", "MyTechDataManager cc_save_zxgth success");
                                saveVersionToPrefs();
                            } else if (type.equals("cc_query_zxgth")) {
                                Logger.logDebug("sendlog", "MyTechDataManager cc_query_zxgth success");
                                boolean validData = true;
                                if (dataStr != null && dataStr.length() > 0) {
                                    // The item text arrives with quotes encoded as &quot;, and
                                    // they must be restored before it can parse as JSON.
                                    String refactorData = dataStr.replaceAll("&quot;", "\"");
                                    Logger.logDebug("curvedata", "download_bufferData:" + refactorData);
                                    if (!applyOrderBuffer(refactorData)) {
                                        Logger.logDebug("sendlog", "MyTechDataManagerreceive checkDataVilid fail");
                                        validData = false;
                                    }
                                } else {
                                    Logger.logError("curvedata", "jsonData == null || jsonData.length() <= 0");
                                    validData = false;
                                }

                                // A rejected buffer leaves the new version in memory but writes
                                // neither the file nor the preference.
                                if (!validData) {
                                    break;
                                }

                                // Serializes the lists that applyOrderBuffer just rebuilt. The UI
                                // refresh below is requested only if that file write succeeds.
                                byte[] syncCache = createTechBuffer(false);
                                refreshUI = saveTechSyncCache(syncCache);
                                saveVersionToPrefs();
                            }
                            break;
                        case -2:
                            Logger.logError("sendlog", "MyTechDataManager receive -> 无效参数,intCode=" + intCode);
                            break;
                        case -1:
                            Logger.logError("sendlog", "MyTechDataManager receive -> 更新失败,intCode=" + intCode + ",sVersion = " + sVersion);
                            break;
                        default:
                            Logger.logError("sendlog", "MyTechDataManager receive -> 同步失败,intCode=" + intCode + ",sVersion = " + sVersion);
                    }
                }
            }
        }

        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (runtime != null && refreshUI) {
            MiddlewareProxy.getmRuntimeDataManager().notifyDataChanged(2, HexinApplication.getInstance(), 2);
        }

    }

    /**
     * Sends a query with the current version, for a non-blank user id and a user name not starting
     * with "mt_". The reply reaches receive as type cc_query_zxgth.
     */
    @Override
    public void request() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getUserId();
            String userName = userInfo.getUserName();
            if (userId != null && !"".equals(userId.trim()) && userName != null && !userName.startsWith("mt_")) {
                String val = userId.trim();
                String content = "&type=mobile,custom,kline&encoding=utf-8" + "&app=mobile" + "&ver=" + techVersion;
                String req = "Host=udata\n" + "Url=reqtype=cc_query_zxgth&userid=" + val + content + "\n" + "flag=post";
                MiddlewareProxy.request(4212, 1101, requestSequenceId(), req, true, true);
            }
        }
    }

    /**
     * Keeps the given map object itself, so later changes by the caller, or by registerTech,
     * affect the same map.
     */
    public void setExtraTechInfo(HashMap<String, TechInfo> extraTechInfo) {
        this.extraTechInfo = extraTechInfo;
    }

    @NonNull
    public ArrayList<String> getBigScreenKeys() {
        return bigScreenKeys;
    }

    /**
     * Loads the default file on demand when the hidden defaults are empty. The result can still be
     * empty when the file is missing or has no ORDER section.
     */
    public LinkedList<TechItem> getDefaultHiddenTechs() {
        if (hiddenDefaultTechs != null && !hiddenDefaultTechs.isEmpty()) {
            return hiddenDefaultTechs;
        } else {
            if (defaultTechText == null) {
                defaultTechText = loadDefaultTechText();
            }

            loadOrderFromDefault();
            return hiddenDefaultTechs;
        }
    }

    /**
     * Loads the default file the same way as getDefaultHiddenTechs; one load fills both default
     * lists.
     */
    public LinkedList<TechItem> getDefaultShownTechs() {
        if (shownDefaultTechs != null && !shownDefaultTechs.isEmpty()) {
            return shownDefaultTechs;
        } else {
            if (defaultTechText == null) {
                defaultTechText = loadDefaultTechText();
            }

            loadOrderFromDefault();
            return shownDefaultTechs;
        }
    }

    /**
     * Returns at most one entry, the MACDFS id mapped to the shown MACDFS parameters.
     */
    public LinkedHashMap<Integer, HashMap<String, String>> getMacdfsMap() {
        LinkedHashMap<Integer, HashMap<String, String>> params = new LinkedHashMap<Integer, HashMap<String, String>>();
        if (shownTechs != null && shownTechs.size() > 0) {
            for (TechItem item : shownTechs) {
                String key = item.getKey();
                if (macdfsTechInfo.containsKey(key)) {
                    params.put(macdfsTechInfo.get(key).getTechId(), item.getParams());
                }
            }
        }

        return params;
    }

    public LinkedList<TechItem> getHiddenTechs() {
        return hiddenTechs != null ? hiddenTechs : null;
    }

    /**
     * Checks the same user conditions as request, which checks them again before sending.
     */
    public void syncTech() {
        Logger.logDebug("sendlog", "MyTechDataManager syncTech");
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getUserId();
            String userName = userInfo.getUserName();
            if (userId != null && !"".equals(userId.trim()) && userName != null && !userName.startsWith("mt_")) {
                this.request();
            }
        }

    }

    public void onCleared() {
        // no-op
    }

    // 技术指标信息类
    public class TechInfo {
        // Tech ID
        private int techId;
        // Key标识
        private String key;
        // 显示名称
        private String displayName;

        /**
         * Parameter order is key, display name, id; registerTech passes techName as the key and
         * techKey as the display name.
         */
        public TechInfo(String key, String displayName, int techId) {
            this.key = key;
            this.displayName = displayName;
            this.techId = techId;
        }

        public int getTechId() {
            return techId;
        }

        public String getKey() {
            return key;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setTechId(int techId) {
            this.techId = techId;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }

    // 排序项内部类
    public class OrderItem {
        // Key
        public String key;
        // 顺序
        public int order;

        /**
         * order comes from the ORDER section through optInt; equal orders are resolved by
         * insertSortedByOrder.
         */
        public OrderItem(String key, int order) {
            this.key = key;
            this.order = order;
        }
    }

    public class TechItem {
        // 键
        public String key;
        // 参数映射
        public HashMap<String, String> params;

        public HashMap<String, String> getParams() {
            return params;
        }

        public String getKey() {
            return key;
        }

        public void setParams(HashMap<String, String> params) {
            this.params = params;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public TechItem(String key, HashMap<String, String> params) {
            this.key = key;
            this.params = params;
        }

        /**
         * Leaves key and params null; parseTech fills both right after creating the item.
         */
        public TechItem() {
        }
    }
}
