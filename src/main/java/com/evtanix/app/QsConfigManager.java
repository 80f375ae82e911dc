/*
 * Holds the app's server-driven configuration in a lazily created singleton. loadConfigs first
 * fills the code lists from resource arrays, then either calls request or loadFromCache, depending
 * on how long ago the last sync was recorded in preferences. receive, given a BinaryResponse,
 * rewrites qsconfig.dat, stores the sync stamp and app version, and reparses through
 * loadFromCache. parseConfigJson picks the version-matched block, then runs one small parser per
 * key; each updates a field, a map, the flat menu list or another manager, and an absent key
 * mostly leaves the earlier value. Menu getters filter that list by parent frame id and read
 * fields by reflection, falling back to resource arrays.
 */
package com.evtanix.app;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppExitListener;
import unnamed.AppInitializer;
import unnamed.BinaryResponse;
import unnamed.CacheFileHelper;
import unnamed.ServerDataClient;
import unnamed.NetworkConfigManager;
import unnamed.NewsFilter;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

public class QsConfigManager implements ServerDataClient, AppExitListener {
    public static final String SERVERS_KEY = "servers";
    public static final String NAME_KEY = "name";
    public static final String IP_KEY = "ip";
    public static final String TCP_PORT_KEY = "tcp_port";
    public static final String HTTP_PORT_KEY = "http_port";
    public static final String ENABLE_KEY = "enable";
    public static final String VISIBLE_KEY = "visible";
    public static final String VIP_KEY = "vip";
    public static final String NET_KEY = "net";
    private static final String HLT_TZM_KEY = "hxHltTzm";
    private static final String KCB_TZM_KEY = "hxKcbTzm";
    private static final String KCB_XG_TZM_KEY = "hxKcbXgTzm";
    private static final String CYB_TZM_KEY = "hxCybTzm";
    private static final String SAN_BAN_TZM_KEY = "sanBanTzm";
    private static final String GAI_NIAN_TZM_KEY = "hxGaiNianTzm";
    private static final String GT_TYPE_KEY = "gtType";
    private static final String NEED_HAND_SHAKE_KEY = "isNeedHandShake";
    private static final String REQUEST_CB_BOND_LIST_KEY = "isRequestCbBondList";
    private static final String CALC_SHOU_CODE_KEY = "CalcShouCode";
    private static final int FLAG_3858 = 3858;
    private static final String FMANAGER_KEY = "fmanager";
    private static final String FKEY_KEY = "fkey";
    private static final String FVALUE_KEY = "fvalue";
    private static final String XSB_JINGTAI_KEY = "xsbjingtaizhishu";
    private static final String XSB_DONGTAI_KEY = "xsbdongtaizhishu";
    public static final String PIPE_SPLIT_REGEX = "\\|";
    private static final String COMMA = ",";
    private static final String NOT_USE_V3_KEY = "isNotUseV3";
    private static final String ZXQYGZ_TIME_KEY = "zxqygzXgsj";
    private static final String BJS_MARKET_ID_KEY = "bjsMarketId";
    private static final String TRADE_MARKET_MATCH_KEY = "tradeMarketMatch";
    private static final String OPEN_PRICE_MARKETS_KEY = "openPriceReplaceClosePriceMarkets";
    private static final String BOND_PRICE_SET_EMPTY_KEY = "bondPriceSetEmpty";
    //测速配置
    private static final String SPEEDTEST_CONFIG_KEY = "speedtest_config";
    private static final String IPV6_CONFIG_KEY = "ipv6_config";
    private static final String NUM_GGT_FLAG_KEY = "numGGTFlag";
    private static final String ZERO_STR = "0";
    private static final String ONE_STR = "1";
    private static QsConfigManager instance;
    private static final String SYN_DATE_KEY = "syn_qsconfig_date";
    private static final String SYN_APP_VERSION_KEY = "syn_qsconfig_app_version";
    //新股申购使用的标识
    private static final String STOCK_APPLY_KEY = "stockapply";
    private static final String HIDE_ZX_IMAGE_KEY = "Hide_ZXImage";
    private static final String HIDE_ZX_SEQ_KEY = "Hide_ZXSeq";
    private static final String HIDE_ZX_SOURCE_KEY = "Hide_ZXSource";
    private static final String WTMENUS_KEY = "wtmenus";
    private static final String WTMENUS_EXT_LIST_KEY = "wtmenus_ext_list";
    private static final String VERSION_KEY = "version";
    private static final String TITLE_KEY = "title";
    private static final String IMG_KEY = "img";
    private static final String FRAMEID_KEY = "frameid";
    private static final String EXTENDSTR_KEY = "extendstr";
    private static final int NO_VALUE = -1;
    private HexinApplication app = HexinApplication.getInstance();
    /**
     * Formats the current time as a yyyyMMddHHmm number in loadConfigs; the saved sync stamp has
     * the same form, so the two can be subtracted.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmm");
    //缓存有效时间，单位：分钟
    private int cacheIntervalMinutes = 30;
    /**
     * Filled by parseFmanager from fkey/fvalue pairs; stays null until a config carries the
     * fmanager key, and getFmanagerValue then returns -1 for every key.
     */
    private HashMap<String, Integer> fmanagerValues;
    /**
     * The hltTzm through gaiNianTzm arrays start as resource arrays in loadConfigs and are
     * replaced only by a non-empty JSON array under their key.
     */
    private String[] hltTzmCodes;
    private String[] kcbTzmCodes;
    private String[] kcbXgTzmCodes;
    private String[] cybTzmCodes;
    private String[][] codeMatrix;
    private String[] sanBanTzmCodes;
    private String[] gaiNianTzmCodes;
    private String[] calcShouCodes;
    /**
     * Flat list of every menu at every depth, in the order parseMenus visits them (a parent before
     * its children); each entry's pFrameid links it to its parent, -1 for the top level. Cleared
     * at the start of each parseConfigJson.
     */
    private ArrayList<MenuEntity> menuEntities = new ArrayList<MenuEntity>();
    //是否采用新规则来判断新股申购提醒，默认为false
    private boolean stockApplyNewRules = false;
    /**
     * Like stockApplyNewRules and bondPriceSetEmpty, only ever set to true by its parser, so once
     * a config turns it on it stays on for the life of the singleton.
     */
    private boolean hideZxImage = false;
    /**
     * The current yyyyMMddHHmm stamp taken in loadConfigs; receive saves it as the last sync time,
     * so loadConfigs must have run before a response arrives or 0 is saved.
     */
    private long synTime = 0;
    /**
     * Null until a config carries xsbjingtaizhishu; then the set of its non-empty comma-separated
     * symbols.
     */
    private Set<String> xsbJingtaiCodes = null;
    /**
     * -1 until gtType is parsed; optInt also yields -1 when the value is not a number.
     */
    private int gtType = -1;
    /**
     * Boxed so that null can mean the config never carried isNeedHandShake, as distinct from
     * false.
     */
    private Boolean needHandShake;
    private boolean requestCbBondList;
    private boolean ggtFlag = false;
    private String[] bjsMarketIds;
    private String[] openPriceMarketIds;
    /**
     * From tradeMarketMatch; null when the key was never seen or its value was empty.
     */
    private String[] stockCodePrefixes;
    /**
     * 债券新版报价值集合为空是否全部显示
     */
    private boolean bondPriceSetEmpty = false;
    //是否采用v3版本请求资讯列表
    private boolean useV3;
    private int zxqygzStartTime;
    private int zxqygzEndTime;
    /**
     * useV3 and the new-stock dialog window start from resource values; parseIsNotUseV3 and
     * parseZxqygzTime may override them later.
     */
    private QsConfigManager() {
        useV3 = app.getResources().getBoolean(R.bool.is_zixun_use_v3);
        zxqygzStartTime = app.getResources().getInteger(R.integer.zxqygz_new_stock_dialog_start_time);
        zxqygzEndTime = app.getResources().getInteger(R.integer.zxqygz_new_stock_dialog_end_time);
    }

    /**
     * Unboxes each element. A null element throws inside the loop; the exception is printed and
     * the array is returned with the remaining slots left at 0. Null or empty input gives null.
     */
    private int[] toIntArray(Integer[] iArrays) {
        int[] result = null;
        if (iArrays != null && iArrays.length > 0) {
            result = new int[iArrays.length];
            try {
                for (int i = 0; i < iArrays.length; i++) {
                    result[i] = iArrays[i];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds the getter name by upper-casing only the first letter, e.g. frameid gives getFrameid
     * and pFrameid gives getPFrameid; null or empty gives null.
     */
    private String toGetterName(String fieldName) {
        if ((fieldName != null) && (!"".equals(fieldName))) {
            return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        }
        return null;
    }

    /**
     * Same rule as toGetterName with a set prefix, so pFrameid maps to setPFrameid, the setter
     * MenuEntity declares.
     */
    private String toSetterName(String fieldName) {
        if ((fieldName != null) && (!"".equals(fieldName))) {
            return "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        }
        return null;
    }

    /**
     * Splits the comma list as is: an empty value gives a one-element array holding an empty
     * string, whereas parseTradeMarketMatch stores null in that case.
     */
    private void parseBjsMarketIds(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(BJS_MARKET_ID_KEY)) {
            String bjsMarketId = jsonObject.optString(BJS_MARKET_ID_KEY, "");
            bjsMarketIds = bjsMarketId.split(COMMA);
        }
    }

    /**
     * Only the string 1 turns the flag on; any other value leaves it unchanged rather than
     * clearing it.
     */
    private void parseBondPriceSetEmpty(JSONObject jsonObject) {
        if (jsonObject.has(BOND_PRICE_SET_EMPTY_KEY)) {
            String bondPriceSetEmpty = jsonObject.optString(BOND_PRICE_SET_EMPTY_KEY);
            if (ONE_STR.equals(bondPriceSetEmpty)) {
                this.bondPriceSetEmpty = true;
            }
        }
    }

    /**
     * Reads with no has() check, so a config without isRequestCbBondList resets the flag to false
     * on every parse.
     */
    private void parseRequestCbBondList(JSONObject jsonObject) {
        if (jsonObject != null) {
            requestCbBondList = jsonObject.optBoolean(REQUEST_CB_BOND_LIST_KEY);
        }
    }

    /**
     * An empty array, a non-array value or a missing key all keep the previous codes; errors are
     * printed, not thrown.
     */
    private void parseCybTzm(JSONObject jsonObject) {
        if (jsonObject.has(CYB_TZM_KEY)) {
            try {
                JSONArray array = jsonObject.getJSONArray(CYB_TZM_KEY);
                if (array != null && array.length() > 0) {
                    String[] codes = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        codes[i] = String.valueOf(array.get(i));
                    }
                    cybTzmCodes = codes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new map each time the key is present, dropping earlier pairs. Entries lacking fkey
     * or fvalue are skipped, and a repeated fkey keeps the last value. A non-integer fvalue throws
     * JSONException out to parseConfigJson, which stops the parsers that follow.
     */
    private void parseFmanager(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(FMANAGER_KEY)) {
            JSONArray array = jsonObject.getJSONArray(FMANAGER_KEY);
            fmanagerValues = new HashMap<String, Integer>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject js = array.getJSONObject(i);
                if (js.has(FKEY_KEY) && js.has(FVALUE_KEY)) {
                    fmanagerValues.put(js.getString(FKEY_KEY), js.getInt(FVALUE_KEY));
                }
            }
        }
    }

    /**
     * Missing, empty or 0 clears the flag and 1 sets it; any other value keeps the current one.
     */
    private void parseNumGGTFlag(JSONObject jsonObject) {
        if (jsonObject != null) {
            String numGgtFlagStr = jsonObject.optString(NUM_GGT_FLAG_KEY);
            if (TextUtils.isEmpty(numGgtFlagStr) || TextUtils.equals(ZERO_STR, numGgtFlagStr)) {
                ggtFlag = false;
            } else if (TextUtils.equals(ONE_STR, numGgtFlagStr)) {
                ggtFlag = true;
            }
        }
    }

    private void parseGaiNianTzm(JSONObject jsonObject) {
        if (jsonObject.has(GAI_NIAN_TZM_KEY)) {
            try {
                JSONArray array = jsonObject.getJSONArray(GAI_NIAN_TZM_KEY);
                if (array != null && array.length() > 0) {
                    String[] codes = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        codes[i] = String.valueOf(array.get(i));
                    }
                    gaiNianTzmCodes = codes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when the key exists, so an absent key keeps the last gtType rather than resetting
     * it to -1.
     */
    private void parseGtType(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(GT_TYPE_KEY)) {
            gtType = jsonObject.optInt(GT_TYPE_KEY, -1);
        }
    }

    /**
     * Matches by name only, ignoring parameter types; returns false for a null array.
     */
    private boolean hasMethod(Method[] methods, String methodName) {
        if (methods != null) {
            for (Method m : methods) {
                if (methodName.equals(m.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void parseNeedHandShake(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(NEED_HAND_SHAKE_KEY)) {
            needHandShake = jsonObject.optBoolean(NEED_HAND_SHAKE_KEY);
        }
    }

    /**
     * Same shape as the other Tzm parsers: each element is turned into text with String.valueOf,
     * so a JSON number becomes its decimal string.
     */
    private void parseHltTzm(JSONObject jsonObject) {
        if (jsonObject.has(HLT_TZM_KEY)) {
            try {
                JSONArray array = jsonObject.getJSONArray(HLT_TZM_KEY);
                if (array != null && array.length() > 0) {
                    String[] codes = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        codes[i] = String.valueOf(array.get(i));
                    }
                    hltTzmCodes = codes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty value yields one empty-string element, which still replaces the resource default
     * list set in loadConfigs.
     */
    private void parseOpenPriceMarkets(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(OPEN_PRICE_MARKETS_KEY)) {
            String markets = jsonObject.optString(OPEN_PRICE_MARKETS_KEY, "");
            openPriceMarketIds = markets.split(COMMA);
        }
    }

    /** The comma-separated prefixes of tradeMarketMatch; a missing key keeps the last list. */
    private void parseTradeMarketMatch(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(TRADE_MARKET_MATCH_KEY)) {
            String prefixes = jsonObject.optString(TRADE_MARKET_MATCH_KEY, "");
            stockCodePrefixes = TextUtils.isEmpty(prefixes) ? null : prefixes.split(COMMA);
        }
    }

    /**
     * Returns null both when no menu has this parent and when the menu list is empty, which lets
     * callers fall back to resource arrays. Every collected getter result must be an Integer for
     * the toArray copy.
     */
    private int[] collectIntValues(int fatherFrameid, String fieldName) {
        Integer[] integerValues = null;
        ArrayList<Object> values = collectMenuValues(fatherFrameid, fieldName);
        if (values != null && values.size() > 0) {
            integerValues = values.toArray(new Integer[values.size()]);
        }
        return (integerValues != null) ? toIntArray(integerValues) : null;
    }

    /**
     * Passes the raw string on to NetworkConfigManager; nothing is kept in this class.
     */
    private void parseIpv6Config(JSONObject jsonObject) {
        if (jsonObject.has(IPV6_CONFIG_KEY)) {
            NetworkConfigManager.getInstance().setIpv6Config(jsonObject.optString(IPV6_CONFIG_KEY));
        }
    }

    /**
     * Null when nothing matches; a matching menu without the key contributes a null element, since
     * its getter returns the unset field.
     */
    private String[] collectStringValues(int fatherFrameid, String fieldName) {
        String[] stringValues = null;
        ArrayList<Object> values = collectMenuValues(fatherFrameid, fieldName);
        if (values != null && values.size() > 0) {
            stringValues = values.toArray(new String[values.size()]);
        }
        return stringValues;
    }

    private void parseKcbTzm(JSONObject jsonObject) {
        if (jsonObject.has(KCB_TZM_KEY)) {
            try {
                JSONArray array = jsonObject.getJSONArray(KCB_TZM_KEY);
                if (array != null && array.length() > 0) {
                    String[] codes = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        codes[i] = String.valueOf(array.get(i));
                    }
                    kcbTzmCodes = codes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the declared fields of the value's class and, for the one named fieldName that also
     * has a matching get method, calls that getter with no arguments. Returns null if the field is
     * missing or has no getter, so names passed in such as frameid or img must match MenuEntity's
     * field names.
     */
    private Object invokeGetterForField(Object value, String fieldName) throws Exception {
        Object result = null;
        //反射对象的class
        Class clazz = (Class) value.getClass();
        Method[] methods = clazz.getDeclaredMethods();

        //得到对象的所有域
        Field[] fields = clazz.getDeclaredFields();
        Method getMethod = null;
        String name = null;
        for (Field field : fields) {
            name = field.getName();//域名
            String getName = this.toGetterName(name);//getter方法名

            //判断是否拥有该getter方法，如果有且域名匹配，就执行该方法
            if (this.hasMethod(methods, getName)) {
                // The getter must be public and take no arguments, since getMethod is looked up
                // with no parameter types.
                getMethod = clazz.getMethod(getName);
                //匹配域名和fieldName
                if (field.getName().equals(fieldName)) {
                    result = getMethod.invoke(value);
                    break;
                }
            }
        }
        return result;
    }

    private void parseKcbXgTzm(JSONObject jsonObject) {
        if (jsonObject.has(KCB_XG_TZM_KEY)) {
            try {
                JSONArray array = jsonObject.getJSONArray(KCB_XG_TZM_KEY);
                if (array != null && array.length() > 0) {
                    String[] codes = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        codes[i] = String.valueOf(array.get(i));
                    }
                    kcbXgTzmCodes = codes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseSanBanTzm(JSONObject jsonObject) {
        if (jsonObject.has(SAN_BAN_TZM_KEY)) {
            try {
                JSONArray array = jsonObject.getJSONArray(SAN_BAN_TZM_KEY);
                if (array != null && array.length() > 0) {
                    String[] codes = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        codes[i] = String.valueOf(array.get(i));
                    }
                    sanBanTzmCodes = codes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily on the first call; every later caller gets the same instance, so config
     * parsed once is visible everywhere.
     */
    public static QsConfigManager getInstance() {
        if (instance == null) {
            instance = new QsConfigManager();
        }
        return instance;
    }

    /**
     * Null or empty text leaves everything untouched, including the menu list. Otherwise the menus
     * are cleared first, while the other fields keep their old values unless their key is present.
     */
    private void parseConfigJson(String json) {
        if (json == null || "".equals(json)) {
            return;
        }
        if (menuEntities != null) {
            //清空已缓存的菜单数据
            menuEntities.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            //若找不到与当前版本匹配的配置，则使用原始json数据
            JSONObject targetJson = jsonObject;
            // The first wtmenus_ext_list entry whose version equals the app's versionName replaces
            // the whole top-level object as the source for every parser below, not only for menus.
            if (jsonObject.has(WTMENUS_EXT_LIST_KEY)) {
                JSONArray jsonArray = jsonObject.getJSONArray(WTMENUS_EXT_LIST_KEY);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objTmp = jsonArray.getJSONObject(i);
                    if (objTmp.has(VERSION_KEY)) {
                        if (objTmp.getString(VERSION_KEY).equals(getAppVersionName())) {
                            targetJson = objTmp;
                            break;
                        }
                    }
                }
            }

            //新股申购提醒的标识
            parseStockApply(targetJson);
            //wtMenus
            parseMenus(targetJson, NO_VALUE);
            //判断fmanager对应的值
            this.parseFmanager(targetJson);
            //是否隐藏ZX图标
            this.parseHideZxImage(targetJson);
            // parseStockApply, parseMenus and parseFmanager above can throw; if one does, the
            // catch below skips every parser from here on, so their order matters.
            parseHltTzm(targetJson);
            //科创板
            parseKcbTzm(targetJson);
            //科创板新股
            parseKcbXgTzm(targetJson);
            //创业板
            parseCybTzm(targetJson);
            //三板
            parseSanBanTzm(targetJson);
            //概念
            parseGaiNianTzm(targetJson);
            //是否隐藏资讯分类(资讯提醒)
            parseHideZxSource(targetJson);
        //静态指数代码
            this.parseXsbJingtai(targetJson);
            // Overrides the resource default for useV3 only when the value is 0 or 1.
            parseIsNotUseV3(targetJson);
            //gtType类型
            parseGtType(targetJson);
            //是否需要握手
            parseNeedHandShake(targetJson);
            //计算首码的code
            parseCalcShouCode(targetJson);
            //是否请求可转债配债列表
            parseRequestCbBondList(targetJson);
            //测速配置
            parseSpeedtestConfig(targetJson);
            //ipv6配置
            parseIpv6Config(targetJson);
            //港股通标识
            this.parseNumGGTFlag(targetJson);
            //新股弹窗时间解析
            parseZxqygzTime(targetJson);
        //北交所配置
            this.parseBjsMarketIds(targetJson);
            //开盘价代替昨收
            this.parseOpenPriceMarkets(targetJson);
            //交易市场匹配的前缀
            this.parseTradeMarketMatch(targetJson);
            //债券新版报价值集合为空是否全部显示
            this.parseBondPriceSetEmpty(targetJson);
        } catch (Exception e) {
            // An exception escaping a parser ends the pass here; fields already set by earlier
            // parsers keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Has no null check on the object; parseConfigJson always passes either the parsed root or an
     * entry from getJSONObject, neither of which is null.
     */
    private void parseSpeedtestConfig(JSONObject targetJson) {
        if (targetJson.has(SPEEDTEST_CONFIG_KEY)) {
            NetworkConfigManager.getInstance().setSpeedtestConfig(targetJson.optString(SPEEDTEST_CONFIG_KEY));
        }
    }

    /**
     * Asks ReceiverInstanceRegistry for an id tied to this instance; on QueueFullException the id
     * stays -1 and request still sends it.
     */
    private int obtainRequestId() {
        int requestId = -1;
        try {
            requestId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return requestId;
    }

    /**
     * Only the exact value newRules switches the new rules on; nothing switches them back off.
     */
    @Deprecated
    private void parseStockApply(JSONObject targetJson) throws JSONException {
        if (targetJson.has(STOCK_APPLY_KEY)) {
            String stockApply = targetJson.getString(STOCK_APPLY_KEY);
            //如果包含表明采用新的申购提醒规则，否则不采用
            if ("newRules".equals(stockApply)) {
                stockApplyNewRules = true;
            }
        }
    }

    /**
     * Recursive: each object in wtmenus becomes a MenuEntity, is appended before its own wtmenus
     * children are parsed, and takes the caller's frame id as its parent unless the JSON set a
     * non-zero pFrameid. For the built-in default this gives 3200, 0, 3201, 3849, 3852 in that
     * order, with 0 and 3201 under 3200 and the rest under -1.
     */
    private void parseMenus(JSONObject targetJson, int pFrameid) throws Exception {
        if (targetJson.has(WTMENUS_KEY)) {
            JSONArray jsonArray = targetJson.getJSONArray(WTMENUS_KEY);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objTmp = jsonArray.getJSONObject(i);
                //转换对象
            MenuEntity entity = (MenuEntity) fillFromJson(objTmp, new MenuEntity());
                //设定父级id
                if (entity.getPFrameid() == 0) {
                    entity.setPFrameid(pFrameid);
                }
                menuEntities.add(entity);
                //继续解析子菜单
                parseMenus(objTmp, entity.getFrameid());
            }
        }
    }

    /**
     * Scans the whole flat list for entries whose pFrameid equals fatherFrameid and collects one
     * getter result per match, in list order. Null when the list is empty, an empty list when
     * nothing matches; a getter failure is printed and that entry skipped.
     */
    private ArrayList<Object> collectMenuValues(int fatherFrameid, String fieldName) {
        ArrayList<Object> valueList = null;
        if (menuEntities != null && menuEntities.size() > 0) {
            valueList = new ArrayList<Object>();
            for (int i = 0; i < menuEntities.size(); i++) {
                MenuEntity entity = menuEntities.get(i);
                if (entity != null && entity.pFrameid == fatherFrameid) {
                    try {
                        Object result = invokeGetterForField(entity, fieldName);
                        valueList.add(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return valueList;
    }

    /**
     * Hands the whole object to NewsFilter when either hide key is present; no hide setting is
     * stored in this class.
     */
    private void parseHideZxSource(JSONObject jsonObject) {
        if (jsonObject.has(HIDE_ZX_SEQ_KEY) || jsonObject.has(HIDE_ZX_SOURCE_KEY)) {
            NewsFilter.getInstance().parseHideConfig(jsonObject);
        }
    }

    /**
     * As with bondPriceSetEmpty, only 1 sets the flag and nothing clears it.
     */
    private void parseHideZxImage(JSONObject jsonObject) {
        if (jsonObject.has(HIDE_ZX_IMAGE_KEY)) {
            String hideZxImageStr = jsonObject.optString(HIDE_ZX_IMAGE_KEY);
            if ("1".equals(hideZxImageStr)) {
                hideZxImage = true;
            }
        }
    }

    /**
     * Removes every asterisk, then splits on semicolons, e.g. 6*;0* gives [6, 0]; an empty value
     * keeps the previous codes.
     */
    private void parseCalcShouCode(JSONObject jsonObject) {
        if (jsonObject.has(CALC_SHOU_CODE_KEY)) {
            String shouCodes = jsonObject.optString(CALC_SHOU_CODE_KEY);
            if (!TextUtils.isEmpty(shouCodes)) {
                calcShouCodes = shouCodes.replaceAll("\\*", "").split(";");
            }
        }
    }

    /**
     * Expects start:end. A value that does not split into exactly two parts, or that gives -1 for
     * either part, leaves both times unchanged, so they only ever change as a pair.
     */
    private void parseZxqygzTime(JSONObject jsonObject) {
        if (jsonObject.has(ZXQYGZ_TIME_KEY)) {
            int start = -1;
            int end = -1;
            try {
                String timeStr = jsonObject.getString(ZXQYGZ_TIME_KEY);
                String[] split = timeStr.split(":");
                if (split.length == 2) {
                    start = HexinUtils.parseIntegerDefault(split[0], -1);
                    end = HexinUtils.parseIntegerDefault(split[1], -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (start == -1 || end == -1) {
                return;
            }
            zxqygzStartTime = start;
            zxqygzEndTime = end;
        }
    }

    /**
     * For each declared field that has a same-named setter and a same-named JSON key, calls the
     * setter with the JSON value. The setter is looked up by the field's own type, so an int field
     * needs a JSON integer; a value of another type makes invoke throw, which leaves parseMenus
     * and ends the rest of parseConfigJson.
     */
    private Object fillFromJson(JSONObject jsonObject, Object value) throws Exception {
        Class clazz = (Class) value.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        Field[] fields = clazz.getDeclaredFields();
        Method setMethod = null;
        String name = null;
        for (Field field : fields) {
            name = field.getName();
            String setName = this.toSetterName(name);
            if (this.hasMethod(methods, setName) && jsonObject.has(name)) {
                Object jsonValue = jsonObject.get(name);
                setMethod = clazz.getMethod(setName, field.getType());
                if (jsonValue != null) {
                    setMethod.invoke(value, jsonValue);
                }
            }
        }
        return value;
    }

    /**
     * versionName of this package, or an empty string if the package manager cannot find it; used
     * both to pick the ext-list block and to tag the saved sync.
     */
    private String getAppVersionName() {
        HexinApplication.getInstance().getApplicationContext();
        String pkName = HexinApplication.getInstance().getPackageName();
        String versionName;
        try {
            versionName = HexinApplication.getInstance().getPackageManager().
                    getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionName;;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * -1 when no map was ever parsed or the key is absent.
     */
    public int getFmanagerValue(String key) {
        int value = -1;
        if (fmanagerValues == null || fmanagerValues.get(key) == null) {
            value = -1;
        } else {
            value = fmanagerValues.get(key);
        }
        return value;
    }

    /**
     * Holds one menu. fillFromJson and invokeGetterForField find its members by field name, so
     * each JSON key such as frameid or goToFrameid must match a field, and each field needs a
     * public get/set pair named by upper-casing its first letter.
     */
    public class MenuEntity {
        private int frameid;
        private int goToFrameid;
        private int pFrameid;
        private String title;
        private String img;
        private String extendstr;

        public int getPFrameid() {
            return pFrameid;
        }

        public void setPFrameid(int pFrameid) {
            this.pFrameid = pFrameid;
        }

        public int getFrameid() {
            return frameid;
        }

        public void setFrameid(int frameid) {
            this.frameid = frameid;
        }

        public int getGoToFrameid() {
            return goToFrameid;
        }

        public void setGoToFrameid(int goToFrameid) {
            this.goToFrameid = goToFrameid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getExtendstr() {
            return extendstr;
        }

        public void setExtendstr(String extendstr) {
            this.extendstr = extendstr;
        }

        /**
         * Gives title:frameid:goToFrameid; e.g. a menu with frameid 3201 and goToFrameid -1 ends
         * in :3201:-1, and an unset title prints as null.
         */
        @Override
        public String toString() {
            return title + ":" + frameid + ":" + goToFrameid;
        }
    }

    /**
     * NO_VALUE is the pFrameid given to top-level menus, so this and the two getters below return
     * the top level, or the resource array when there are no menus.
     */
    public int[] getFrameIds(int defaultFrameIdsResId) {
        return getFrameIdsOrDefault(NO_VALUE, defaultFrameIdsResId);
    }

    public String[] getImages(int defaultImagesResId) {
        return getImagesOrDefault(NO_VALUE, defaultImagesResId);
    }

    public String[] getTitles(int defaultTitleResId) {
        return getTitlesOrDefault(NO_VALUE, defaultTitleResId);
    }

    public Set<String> getXsbJingtaiCodes() {
        return xsbJingtaiCodes;
    }

    public int getZxqygzEndTime() {
        return zxqygzEndTime;
    }

    public int getZxqygzStartTime() {
        return zxqygzStartTime;
    }

    /**
     * 该接口用于加载在线或本地的配置数据
     */
    public void loadConfigs() {
        // Resource arrays are reloaded on every call, so they are the values in use whenever no
        // cached or downloaded config sets these keys.
        try {
            hltTzmCodes = app.getResources().getStringArray(R.array.gg_hlt_tzm);
            kcbTzmCodes = app.getResources().getStringArray(R.array.gg_kcb_tzm);
            kcbXgTzmCodes = app.getResources().getStringArray(R.array.gg_kcb_xg_tzm);
            cybTzmCodes = app.getResources().getStringArray(R.array.gg_cyb_tzm);
            sanBanTzmCodes = app.getResources().getStringArray(R.array.gg_old_sanban_tzm);
            openPriceMarketIds = app.getResources().getStringArray(R.array.openPriceReplaceClosePrice_default_marketids);
            // openPriceMarketIds also gets its resource default here;
            // openPriceReplaceClosePriceMarkets replaces it if present.
            gaiNianTzmCodes = app.getResources().getStringArray(R.array.gg_gainian_tzm);
            //上次同步的时间
            long updatePassportDate = 0;
            // The saved stamp is used only when the saved app version equals the current one;
            // otherwise it stays 0, the difference is the whole current stamp, far above 30, and a
            // request is made.
            synTime = Long.parseLong(timeFormat.format(new Date()));
            String old_app_version = PreferenceUtil.getString("_sp_syn_time_after_auth_success",
                    SYN_APP_VERSION_KEY);
            if (!TextUtils.isEmpty(old_app_version) && old_app_version.equals(getAppVersionName())) {
                updatePassportDate = PreferenceUtil.getLong(app, "_sp_syn_time_after_auth_success", SYN_DATE_KEY);//从sp中获取上次同步的时间
            }
            long days = synTime - updatePassportDate;
            if (days > cacheIntervalMinutes) {
                //正式联网请求
                request();
            } else {
                //从缓存文件中获取
                loadFromCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBondPriceSetEmpty() {
        return bondPriceSetEmpty;
    }


    public boolean isGgtFlag() {
        return ggtFlag;
    }

    public boolean isHideZxImage() {
        return hideZxImage;
    }

    public boolean isStockApplyNewRules() {
        return stockApplyNewRules;
    }

    public boolean isRequestCbBondList() {
        return requestCbBondList;
    }

    public boolean isUseV3() {
        return useV3;
    }

    /**
     * Reads qsconfig.dat from the app's files directory as GBK text; if that yields null or empty,
     * nothing is parsed and the resource defaults stay.
     */
    public void loadFromCache() {
        AppInitializer.INSTANCE.prepare();
        String content = HexinUtils.readStringCache(new File(HexinApplication.getInstance().getFilesDir().getPath() + File.separator + "qsconfig.dat"), "GBK");
        if (content == null || "".equals(content)) {
            return;
        }
        parseConfigJson(content);
    }

    public String[] getBjsMarketIds() {
        return bjsMarketIds;
    }

    /**
     * Reads extendstr from the menus under fatherFrameid, or the resource array when none match.
     */
    public String[] getExtendStrs(int fatherFrameid, int defaultExtendStrsResId) {
        String[] extendStrs = collectStringValues(fatherFrameid, EXTENDSTR_KEY);
        if (extendStrs == null) {
            extendStrs = app.getResources().getStringArray(defaultExtendStrsResId);
        }
        return extendStrs;
    }

    public int getGtType() {
        return gtType;
    }

    public Boolean getNeedHandShake() {
        return needHandShake;
    }

    /**
     * Splits on commas and drops empty pieces, e.g. a,,b gives {a, b}. A value made only of
     * commas, such as ,, splits into zero parts and keeps the old set, while an empty value yields
     * a new empty set.
     */
    public void parseXsbJingtai(JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.has(XSB_JINGTAI_KEY)) {
            return;
        }
        Set<String> codes = new HashSet<String>();
        String xsbJingtai = jsonObject.optString(XSB_JINGTAI_KEY, "");
        String[] split = xsbJingtai.split(COMMA);
        if (split.length == 0) {
            return;
        }

        for (int i = 0; i < split.length; i++) {
            String symbol = split[i];
            if (!TextUtils.isEmpty(symbol)) {
                codes.add(symbol);
            }
        }
        xsbJingtaiCodes = codes;
    }

    /**
     * Lists each child of fatherFrameid as its toString text; an empty array when none match,
     * never null.
     */
    public String[] getMenuTexts(int fatherFrameid) {
        ArrayList<String> stringList = new ArrayList<String>();
        if (menuEntities != null && menuEntities.size() > 0) {
            for (int i = 0; i < menuEntities.size(); i++) {
                MenuEntity entity = menuEntities.get(i);
                if (entity != null && entity.pFrameid == fatherFrameid) {
                    stringList.add(entity.toString());
                }
            }
        }
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * Unlike getMenuIds, falls back to the resource int array when no menu sits under this parent.
     */
    public int[] getFrameIdsOrDefault(int fatherFrameid, int defaultFrameIdsResId) {
        int[] frameids = collectIntValues(fatherFrameid, FRAMEID_KEY);
        if (frameids == null) {
            frameids = app.getResources().getIntArray(defaultFrameIdsResId);
        }
        return frameids;
    }

    /**
     * The frame ids of the menus under this parent frame; empty when no menu has this parent.
     */
    public int[] getMenuIds(int fatherFrameid) {
        int[] frameids = collectIntValues(fatherFrameid, FRAMEID_KEY);
        return frameids != null ? frameids : new int[0];
    }

    public String[] getImagesOrDefault(int fatherFrameid, int defaultImagesResId) {
        String[] images = collectStringValues(fatherFrameid, IMG_KEY);
        if (images == null) {
            images = app.getResources().getStringArray(defaultImagesResId);
        }
        return images;
    }

    /**
     * 1 turns v3 off and 0 turns it on; any other value keeps the current setting.
     */
    public void parseIsNotUseV3(JSONObject jsonObject) {
        if (jsonObject.has(NOT_USE_V3_KEY)) {
            if ("1".equals(jsonObject.optString(NOT_USE_V3_KEY))) {
                this.useV3 = false;
            } else if ("0".equals(jsonObject.optString(NOT_USE_V3_KEY))){
                this.useV3 = true;
            }
        }
    }

    /**
     * Drops this instance from ReceiverInstanceRegistry, as receive also does after a binary
     * reply.
     */
    @Override
    public void onAppExit() {
        ReceiverInstanceRegistry.remove(this);
    }

    /**
     * Searches by the menu's own frameid at any depth and returns the first match's title; an
     * empty string when not found, null when that menu has no title.
     */
    public String getMenuTitle(int menuId) {
        String title = "";
        if (menuEntities != null && menuEntities.size() > 0) {
            for (int i = 0; i < menuEntities.size(); i++) {
                MenuEntity entity = menuEntities.get(i);
                if (entity != null && entity.frameid == menuId) {
                    title = entity.title;
                    break;
                }
            }
        }
        return title;
    }

    public String[] getTitlesOrDefault(int fatherFrameid, int defaultTitleResId) {
        String[] titles = collectStringValues(fatherFrameid, TITLE_KEY);
        if (titles == null) {
            titles = app.getResources().getStringArray(defaultTitleResId);
        }
        return titles;
    }

    public String[] getOpenPriceMarketIds() {
        return openPriceMarketIds;
    }

    public String[] getStockCodePrefixes() {
        return stockCodePrefixes;
    }

    /**
     * Ignores responses that are not a BinaryResponse, leaving the registry entry in place.
     * Otherwise deletes the old cache, saves synTime and the app version under the preference name
     * that loadConfigs reads, writes the bytes, and reparses from the file before unregistering.
     */
    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof BinaryResponse) {
            byte[] buffer = ((BinaryResponse) responseData).getData();
            CacheFileHelper.deleteCacheFile(app, "qsconfig.dat");
            OutputStream outputStream = null;
            try {
                //更新本地缓存时间
                PreferenceUtil.putLong(app, "_sp_syn_time_after_auth_success", SYN_DATE_KEY, synTime);
                PreferenceUtil.putString("_sp_syn_time_after_auth_success", SYN_APP_VERSION_KEY, getAppVersionName());
                // The bytes are written unchanged, and loadFromCache decodes the file as GBK, so
                // the response text must be in that encoding to parse.
                outputStream = CacheFileHelper.openInternalFileOutput(app, "qsconfig.dat");
                outputStream.write(buffer);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            //从缓存文件中查找
            loadFromCache();
            //注销请求
            ReceiverInstanceRegistry.remove(this);
        }
    }

    @Override
    public void request() {
        // Sends an empty parameter string with this instance's registry id; the fixed numbers and
        // flags go to MiddlewareProxy as they are.
        String param = "";   //传空串
        int requestId = obtainRequestId();
        MiddlewareProxy.request(1005,
                1005, requestId, param, true, true);
    }


    /**
     * Parses a built-in config with stockapply, nested wtmenus and a wtmenus_ext_list block, the
     * same shape parseConfigJson takes from the server; it goes through the same version match and
     * replaces the current menus.
     */
    @Deprecated
    public void loadDefaultConfig() {
        parseConfigJson("{\"stockapply\":\"newRules\",\"wtmenus\":[{\"title\":\"开放式基金首页\",\"img\":\"\",\"wtmenus\":[{\"title\":\"交易\",\"frameid\":0,\"goToFrameid\":-1},{\"title\":\"基金认购\",\"frameid\":3201,\"goToFrameid\":-1}],\"frameid\":3200},{\"title\":\"批量新股申购\",\"img\":\"\",\"frameid\":3849},{\"title\":\"放弃认购申报\",\"img\":\"\",\"frameid\":3852}],\"msg\":\"\",\"wtmenus_ext_list\":[{\"stockapply\":\"newRules\",\"version\":\"V8.01.01\",\"wtmenus\":[{\"title\":\"开放式基金首页1\",\"img\":\"\",\"wtmenus\":[{\"title\":\"交易\",\"frameid\":0,\"goToFrameid\":-1},{\"title\":\"基金认购\",\"frameid\":3201,\"goToFrameid\":-1}],\"frameid\":3200},{\"title\":\"批量新股申购1\",\"img\":\"\",\"frameid\":3849},{\"title\":\"放弃认购申报1\",\"img\":\"\",\"frameid\":3852}],\"msg\":\"\"}]}");
    }

    public interface ResultCode {
        int NoneCode = -1;
        int ZeroCode = 0;
        int OneCode = 1;
        int TwoCode = 2;
        int ThreeCode = 3;
        int FourCode = 4;
    }

    /**
     * These getters return the held arrays themselves, so a caller that changes an element changes
     * it for every later reader.
     */
    public String[] getCybTzmCodes() {
        return cybTzmCodes;
    }

    public String[] getGaiNianTzmCodes() {
        return gaiNianTzmCodes;
    }

    public String[] getHltTzmCodes() {
        return hltTzmCodes;
    }

    public String[] getKcbTzmCodes() {
        return kcbTzmCodes;
    }

    public String[] getKcbXgTzmCodes() {
        return kcbXgTzmCodes;
    }

    public String[] getSanBanTzmCodes() {
        return sanBanTzmCodes;
    }

    /**
     * Null until a non-empty CalcShouCode is parsed; unlike the Tzm arrays it has no resource
     * default.
     */
    public String[] getCalcShouCodes() {
        return calcShouCodes;
    }
}
