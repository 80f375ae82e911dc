/*
 * Gathers static helpers for chart curve data: cache keys and loading, indicator parameter lookup,
 * technical-indicator permission maps, merging of cached and server curve structures, number
 * formatting with 万/亿 units, and a few indicator formulas. Cached K-line data comes in through
 * loadCurveData and is checked by isInvalidStruct. It is then joined with server data by
 * mergeCurveStructs or mergeRealtimeStructs, and both of those fold the extended data block
 * through mergeExtData. The apply-params methods combine getNonPermittedTechs, the parameter maps
 * and a default CurveXmlConfig to build per-tech configurations, which they store in a map the
 * caller passes in. Two mutable statics are shared by every caller: displayUnit, which
 * updateDisplayUnit must set before formatNumberWithUnit reads it, and mainUnitIndex, the unit
 * that receives added cloud indicators.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffStructData;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供处理k线或分时的相关处理方法
 */
public class CurveDataUtils {

    private static final int LINE_COUNT_LIMIT = 4;
    private static final int FLAG_ON = 1;

    /**
     * Display unit meaning no scaling: any displayUnit value that formatNumberWithUnit does not
     * match, this one included, appends the absolute value as it is.
     */
    public static final long UNIT_ONE = 1;

    // 云指标插入到该序号的单元中
    public static long mainUnitIndex = 1;

    /**
     * 1万
     */
    public static final long TEN_THOUSAND = 10000;

    /**
     * 1亿
     */
    public static final long ONE_HUNDRED_MILLION = TEN_THOUSAND * TEN_THOUSAND;

    /**
     * 10万
     */
    public static final long HUNDRED_THOUSAND = 100000;

    /**
     * 100万
     */
    public static final long MILLION = 1000000;

    /**
     * 10亿
     */
    public static final long BILLION = 1000000000;

    /**
     * 100亿
     */
    public static final long TEN_BILLION = 10000000000L;

    /**
     * 1万亿
     */
    public static final long TRILLION = 1000000000000L;


    /**
     * Shared by every caller and rewritten by updateDisplayUnit. formatNumberWithUnit only reads
     * it, so the scale in force is whatever the most recent updateDisplayUnit call chose,
     * whichever chart made that call.
     */
    public static long displayUnit = UNIT_ONE;

    /**
     * Label templates keyed by tech id, an underscore and a period parameter name, as the
     * apply-params methods build the key. Templates with %s receive the period value through
     * String.format. Templates without it ignore the extra argument, so "7116_PERIOD1" yields
     * "BIAS2:" whatever the period is. Keys missing here fall back to "M" + value + ":".
     */
    private static HashMap<String, String> PARAM_NAME_FORMATS = new HashMap<String, String>();
    static {
        PARAM_NAME_FORMATS.put("7138_PERIOD0", "WR:");
        //wr
        PARAM_NAME_FORMATS.put("7106_PERIOD0", "WR:");
        //rsi
        PARAM_NAME_FORMATS.put("7139_PERIOD0", "RSI%s:");
        PARAM_NAME_FORMATS.put("7139_PERIOD1", "RSI%s:");
        PARAM_NAME_FORMATS.put("7139_PERIOD2", "RSI%s:");
        //旧rsi
        PARAM_NAME_FORMATS.put("7105_PERIOD0", "RSI%s:");
        PARAM_NAME_FORMATS.put("7105_PERIOD1", "RSI%s:");
        PARAM_NAME_FORMATS.put("7105_PERIOD2", "RSI%s:");
        //CCI
        PARAM_NAME_FORMATS.put("7112_PERIOD0", "CCI:");
        //vr
        PARAM_NAME_FORMATS.put("7107_PERIOD0", "VR:");
        //BIAS
        PARAM_NAME_FORMATS.put("7116_PERIOD0", "BIAS1:");
        PARAM_NAME_FORMATS.put("7116_PERIOD1", "BIAS2:");
        PARAM_NAME_FORMATS.put("7116_PERIOD2", "BIAS3:");
    }
    /**
     *
     * @param techStuffStruct 目标数据，已经存在的
     * @param currStuffStruct 待查找数据，可以是新的
     * @return 待查找数据的第一个时间在目标中最后一次出现的位置，如果没找到匹配返回-1
     */
    public static int findLastIndexOfFirst(StuffCurveStruct techStuffStruct, StuffCurveStruct currStuffStruct) {
        // Returns -1 when either struct is null or when either struct's data ID 1 is not a
        // double[]. The search reads the first time of currStuffStruct, so that array must be
        // non-empty.
        int index = -1;
        if (techStuffStruct != null && currStuffStruct != null) {
            Object techTimesObj = techStuffStruct.getData(1);
            Object currTimesObj = currStuffStruct.getData(1);

            if (techTimesObj instanceof double[] && currTimesObj instanceof double[]) {
                double[] times1 = (double[]) techTimesObj;
                double[] times2 = (double[]) currTimesObj;
                //待查找数据的第一个时间
                double last1 = times2[0];
                // Scans from the end so the last match wins. With target times [100, 200, 300,
                // 200] and a first search time of 200, the result is 3, not 1.
                for (int i = times1.length - 1; i > -1; --i) {
                    if (last1 == times1[i]) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Builds "FENSHI_<code>[_<marketId>]_bid". A null stock or an empty code yields "" rather than
     * a partial key, and the market part is dropped when marketId is empty; for example, code
     * "ABC" with no market gives "FENSHI_ABC_bid".
     */
    public static String getFenshiBidKey(StockItem stock) {
        String key = "";
        if (stock == null || TextUtils.isEmpty(stock.code)) {
            return key;
        }
        key = "FENSHI_" + stock.code;
        if (!TextUtils.isEmpty(stock.marketId)) {
            key += "_" + stock.marketId;
        }

        return key + "_bid";
    }

    /**
     * 加载分时或者k线缓存数据
     *
     * @param key
     * @return
     */
    public static StuffCurveStruct loadCurveData(String key, CurveRequestHolder.CurveRequest request, boolean isLightning) {
        StuffCurveStruct cacheData = null;

        // Returns null before touching the cache when the cache, the request or its stockInfo is
        // absent. Request type 0 reads through readKlineCache and type 1 through readFenshiCache;
        // any other type also ends with null.
        MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
        if (mobileCache == null || request == null || request.stockInfo == null) {
            return null;
        }
        if (request.getRequestType() == 0) {
            try {
                cacheData = mobileCache.readKlineCache(key, request.getStockItem(), request.getVersion(), isLightning);
                // A K-line entry that fails isInvalidStruct is not returned: its versioned file is
                // deleted and its group removed, and then null comes back, so the next load starts
                // from a miss. isInvalidStruct also returns true for null, which is why the extra
                // null check is needed before the version is read.
                if (CurveDataUtils.isInvalidStruct(cacheData) && cacheData != null) {
                    int version = CurveDataUtils.getStructVersion(cacheData);
                    //先删除
                    CurveDataUtils.clearCache(version, request.getStockItem());
                    CurveDataUtils.saveCurveToCache(version, request.getStockItem());
                    cacheData = null;
                }
            } catch (com.evtanix.exception.Exception e) {
                // Both the library's exception type and any other Exception are printed and turned
                // into a cache miss, so a read failure on the K-line path does not leave this
                // method. The type 1 branch has no such guard.
                e.printStackTrace();
                cacheData = null;
            } catch (Exception e) {
                e.printStackTrace();
                cacheData = null;
            }
        } else if (request.getRequestType() == 1) {
            // The key argument is used only on the type 0 path; this read is keyed by the stock
            // item and the request version as a string.
            cacheData = mobileCache.readFenshiCache(request.getStockItem(), String.valueOf(request.getVersion()));
        }
        return cacheData;
    }

    /**
     * 根据指标名获取指标参数。
     * 如果参数为null或无效，则找默认指标参数
     * @param paramObj
     * @param techKey
     * @return
     */
    public static HashMap<String, String> getIndicatorParams(IndicatorParams paramObj, String techKey) {

        HashMap<String, String> paramMap = null;

        // A null techKey is handled as "macd". Each branch returns the caller's values only when
        // none of firstParam, secondParam or thirdParam is null or "-1"; otherwise it falls back
        // to the default item lookup. A key other than macd, kdj, wr or rsi returns null.
        if (techKey == null || "macd".equals(techKey)) {
            if (paramObj == null) {
                paramMap = getMacdDefaultParams();
                // With no caller params, a missing default item throws NullPointerException here.
                // The invalid-params branch below returns the default lookup result without this
                // check.
                Objects.requireNonNull(paramMap, "getMacdDefaultParam return null");
            }else if (!isEmptyOrInvalid(paramObj.thirdParam) && !isEmptyOrInvalid(paramObj.firstParam) && !isEmptyOrInvalid(paramObj.secondParam)) {
                // LinkedHashMap keeps insertion order, so MACD maps iterate DEA, DIF_L, DIF_S.
                // That is the reverse of the first/second/third order of the caller's fields.
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("DEA", paramObj.thirdParam);
                paramMap.put("DIF_L", paramObj.secondParam);
                paramMap.put("DIF_S", paramObj.firstParam);
            } else {
                paramMap = getMacdDefaultParams();
            }
        } else if ("kdj".equals(techKey)) {
            if (paramObj == null) {
                paramMap = getKdjDefaultParams();
                Objects.requireNonNull(paramMap, "getKDJDefaultParam return null");
            } else if (!isEmptyOrInvalid(paramObj.thirdParam) && !isEmptyOrInvalid(paramObj.firstParam)
                    && !isEmptyOrInvalid(paramObj.secondParam)) {
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("K", paramObj.firstParam);
                paramMap.put("D", paramObj.secondParam);
                paramMap.put("J", paramObj.thirdParam);
            } else {
                paramMap = getKdjDefaultParams();
            }
        } else if ("wr".equals(techKey)) {
            if (paramObj == null) {
                paramMap = getWrDefaultParams();
                Objects.requireNonNull(paramMap, "getWRDefaultParam return null");
            } else if (!isEmptyOrInvalid(paramObj.thirdParam) && !isEmptyOrInvalid(paramObj.firstParam)
                    && !isEmptyOrInvalid(paramObj.secondParam)) {
                // WR still requires all three params to be valid, even though only firstParam is
                // stored, under PERIOD0. A single bad secondParam sends WR to its defaults.
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("PERIOD0", paramObj.firstParam);
            } else {
                paramMap = getWrDefaultParams();
            }
        } else if ("rsi".equals(techKey)) {
            if (paramObj == null) {
                paramMap = getRsiDefaultParams();
                Objects.requireNonNull(paramMap, "getRsiDefaultParam return null");
            } else if (!isEmptyOrInvalid(paramObj.thirdParam) && !isEmptyOrInvalid(paramObj.firstParam)
                    && !isEmptyOrInvalid(paramObj.secondParam)) {
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("PERIOD0", paramObj.firstParam);
                paramMap.put("PERIOD1", paramObj.secondParam);
                paramMap.put("PERIOD2", paramObj.thirdParam);
            } else {
                paramMap = getRsiDefaultParams();
            }
        }


        return paramMap;
    }

    /**
     * 除权状态返回0，否则返回10
     * @param struct
     * @return
     */
    public static int getFuquanType(StuffCurveStruct struct) {
        // Null yields 10, the same as a struct whose isChuQuanState is false. getFuquanParam maps
        // 0 and 10 to request strings.
        if (struct != null && struct.isChuQuanState()) {
            return 0;
        }
        return 10;
    }

    /**
     * 获取指标公式的默认参数
     * @return
     */
    private static HashMap<String, String> getMacdDefaultParams() {
        HashMap<String, String> paramMap = null;
        TechDataManager dataMgr = TechDataManager.getInstance();
        // Searches the current items first, then the saved items, then the default items, and
        // returns the params of the first "MACD" item found. It returns null when none of the
        // three lists holds that item.
        TechItem defaultItem = TechDataManager.findItem(dataMgr.getCurrentItems(), "MACD");
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getSavedItems(), "MACD");
        }
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getDefaultItems(), "MACD");
        }
        if (null != defaultItem) {
            paramMap = defaultItem.getParams();
        }
        return paramMap;
    }

    /**
     * Same current, saved, default lookup order as the MACD helper, here for the item named
     * "KDJ_CLOUD"; the RSI and WR helpers below follow it with their own names.
     */
    private static HashMap<String, String> getKdjDefaultParams() {
        HashMap<String, String> paramMap = null;
        TechDataManager dataMgr = TechDataManager.getInstance();
        TechItem defaultItem = TechDataManager.findItem(dataMgr.getCurrentItems(), "KDJ_CLOUD");
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getSavedItems(), "KDJ_CLOUD");
        }
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getDefaultItems(), "KDJ_CLOUD");
        }
        if (null != defaultItem) {
            paramMap = defaultItem.getParams();
        }
        return paramMap;
    }

    private static HashMap<String, String> getRsiDefaultParams() {
        HashMap<String, String> paramMap = null;
        TechDataManager dataMgr = TechDataManager.getInstance();
        TechItem defaultItem = TechDataManager.findItem(dataMgr.getCurrentItems(), "RSI_CLOUD");
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getSavedItems(), "RSI_CLOUD");
        }
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getDefaultItems(), "RSI_CLOUD");
        }
        if (null != defaultItem) {
            paramMap = defaultItem.getParams();
        }
        return paramMap;
    }

    private static HashMap<String, String> getWrDefaultParams() {
        HashMap<String, String> paramMap = null;
        TechDataManager dataMgr = TechDataManager.getInstance();
        TechItem defaultItem = TechDataManager.findItem(dataMgr.getCurrentItems(), "WR_CLOUD");
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getSavedItems(), "WR_CLOUD");
        }
        if (defaultItem == null) {
            defaultItem = TechDataManager.findItem(dataMgr.getDefaultItems(), "WR_CLOUD");
        }
        if (null != defaultItem) {
            paramMap = defaultItem.getParams();
        }
        return paramMap;
    }

    /**
     * Only function id 7133 gets an extra line; getTechQueryParam maps the same id to "tech=ZLMM".
     * The result starts with CRLF, so it joins the end of other request text as a new line.
     */
    public static String getOnlineTimeParam(int functionId) {
        if (functionId != 7133) {
            return "";
        }

        // "0" is used both when no user info exists and when the user's online time is null or
        // empty, so the line always carries a non-empty value.
        String strOnlineTime = "0";
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        if (userinfo != null) {
            strOnlineTime = userinfo.getOnlineTime();

            // 如果为空或者为"",时间设为0(默认值)
            if (strOnlineTime == null || "".equals(strOnlineTime)) {
                strOnlineTime = "0";
            }
        }
        return "\r\nonlinetime=" + strOnlineTime;
    }

    /**
     * Only null and the exact string "-1" count. An empty string passes as valid and reaches the
     * maps built in getIndicatorParams.
     */
    public static boolean isEmptyOrInvalid(String params) {
        return params == null || "-1".equals(params);
    }

    /**
     * 获取结构体的版本号
     * @param structCurveShar
     * @return
     */
    public static int getStructVersion(StuffCurveStruct structCurveShar) {
        // Reads the version from ext data 32769 only when it holds an Integer. Absence, a null
        // struct or another type all give -1, and mergeCurveStructs compares that -1 like any
        // other version.
        int ret = -1;
        if (structCurveShar == null) {
            return ret;
        }

        if (structCurveShar.containsData(32769)) {
            Object obj = structCurveShar.getExtData(32769);
            if (obj instanceof Integer) {
                ret = (int) obj;
            }
        }
        return ret;
    }
    /**
     * 获取结构体的附加标记
     * @param structCurveShar
     * @return
     */
    public static String getExtraTag(StuffCurveStruct structCurveShar) {
        // Same pattern for ext data 34338 as a String; returns null when the struct is null or the
        // entry is absent or of another type.
        String ret = null;
        if (structCurveShar == null) {
            return ret;
        }

        if (structCurveShar.containsData(34338)) {
            Object obj = structCurveShar.getExtData(34338);
            if (obj instanceof String) {
                ret = (String) obj;
            }
        }
        return ret;
    }

    /**
     * Reads ext data 4 as a String and returns null when it is absent. getSecondaryKey below
     * returns "" instead, so hasNoSecondaryKey can call length() without a null check.
     */
    public static String getCodeExt(StuffCurveStruct structCurveShar) {
        String ret = null;
        if (structCurveShar == null) {
            return ret;
        }

        if (structCurveShar.containsData(4)) {
            Object obj = structCurveShar.getExtData(4);
            if (obj instanceof String) {
                ret = (String) obj;
            }
        }
        return ret;
    }

    public static String getSecondaryKey(StuffCurveStruct structCurveShar) {
        String ret = "";
        if (structCurveShar == null) {
            return ret;
        }

        if (structCurveShar.containsData(33282)) {
            Object obj = structCurveShar.getExtData(33282);
            if (obj instanceof String) {
                ret = (String) obj;
            }
        }
        return ret;
    }

    /**
     * 三个条件： 1、扩展数据不为null 2、dataID的值数组的长度和key值数组的长度相同 3、符合条件的key能找到了才返回数据
     *
     * @param ext
     *            扩展数据结构体
     * @param keyValue
     *            要查找的key
     * @param dataKeyID
     *            值数组的数据ID
     * @return
     */
    private static double getDoubleByKey(StuffStructData ext, int keyValue, int dataKeyID) {
        // Looks up keyValue in the int[] stored under data ID 1 and returns the parallel entry of
        // the double[] under dataKeyID. Example: keys [3, 5, 8] with values [1.5, 2.0, 4.0] and
        // keyValue 5 give 2.0. A missing key, mismatched lengths or wrong types all give 0, which
        // getDoubleWithFallback reads as not found.
        double value = 0;
        if (ext != null) {
            // 存放 dataKeyID的值的数组
            double[] values = null;
            // 存放 key 的数组
            int[] key = null;
            // 取数据
            Object objData = ext.getData(dataKeyID);
            if (objData instanceof double[]) {
                values = (double[]) objData;
            }
            objData = ext.getData(1);
            if (objData instanceof int[]) {
                key = (int[]) objData;
            }
            if (values != null && key != null && key.length == values.length) {
                for (int i = 0; i < key.length; ++i) {
                    if (key[i] == keyValue) {
                        value = values[i];
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * 三个条件： 1、扩展数据不为null 2、dataID的值数组的长度和key值数组的长度相同 3、符合条件的key能找到了才返回数据
     *
     * @param ext
     *            扩展数据结构体
     * @param keyValue
     *            要查找的key
     * @param dataKeyID
     *            值数组的数据ID
     * @return
     */
    private static String getStringByKey(StuffStructData ext, int keyValue, int dataKeyID) {
        // String twin of getDoubleByKey: same key array and equal-length rule, with "" as the
        // not-found value that getStringWithFallback tests for.
        String value = "";
        if (ext != null) {
            // 存放 dataKeyID的值的数组
            String[] values = null;
            // 存放 key 的数组
            int[] key = null;
            // 取数据
            Object objData = ext.getData(dataKeyID);
            if (objData instanceof String[]) {
                values = (String[]) objData;
            }
            objData = ext.getData(1);
            if (objData instanceof int[]) {
                key = (int[]) objData;
            }
            if (values != null && key != null && key.length == values.length) {
                for (int i = 0; i < key.length; ++i) {
                    if (key[i] == keyValue) {
                        value = values[i];
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * 收集配置中各技术线使用的数据ID（不含使用扩展数据的线）
     * @param config
     * @return
     */
    public static ArrayList<Integer> collectDataIds(CurveXmlConfig config) {
        // Walks every tech of every unit, and every line of each tech, appending each data ID once
        // in first-seen order. Lines with no description, or with useExtData true, contribute
        // nothing. config must be non-null.
        ArrayList<Integer> dataIds = new ArrayList<Integer>();
        for (int i = 0; i < config.getUnitNum(); i++) {

            HashMap<Integer, CurveTech> unit = config.getUnit(i);
            Set<Integer> set = unit.keySet();
            Iterator<Integer> ite = set.iterator();
            while (ite.hasNext()) {
                CurveTech curveTech = unit.get(ite.next());
                List<TechLine> techLines = curveTech.getLines();
                int lineSize = techLines.size();
                for (int j = 0; j < lineSize; j++) {
                    TechLine techLine = techLines.get(j);
                    CurveLineParser.EQCurveLineDesc eqCurveLineDesc = techLine.getLineDesc();
                    if (eqCurveLineDesc != null) {
                        int[] subDataIds = eqCurveLineDesc.getDataIds();
                        if (!eqCurveLineDesc.useExtData()) {
                            for (int k = 0; k < subDataIds.length; k++) {
                                if (!dataIds.contains(subDataIds[k])) {
                                    dataIds.add(subDataIds[k]);
                                }
                            }
                        }
                    }
                }
            }
        }
        return dataIds;
    }

    /**
     * 获取平均数
     * @param structValue 结构体
     */
    public static int getAverageValue(StuffCurveStruct structValue) {
        // Example: ext 32784 holding [400, 350, 250] sums to 1000; with ext 32785 equal to 3, the
        // result is 333.
        int iAverage = 50;
        if (structValue == null) {
            return iAverage;
        }
        Object obj = structValue.getExtData(32785);
        int iTotalVolume = getTotalVolume(structValue);
        if (obj instanceof Integer && iTotalVolume != 0 && (Integer) obj != 0) {
            // Integer division, so the average is truncated. Returns 50 when either input is
            // missing or the divisor in ext 32785 is zero.
            iAverage = iTotalVolume / (Integer) obj;
        }
        return iAverage;
    }

    /**
     * 获取成交量
     * @param structValue
     * @return
     */
    public static int getTotalVolume(StuffCurveStruct structValue) {
        if (structValue == null) {
            return 0;
        }
        // Sums every entry of the int[] in ext data 32784; any other type, or absence, gives 0.
        // The sum is an int, so totals beyond Integer.MAX_VALUE wrap around.
        int iTotalVolume = 0;
        Object obj = structValue.getExtData(32784);
        if (obj instanceof  int[]) {
            int[] data = (int[]) obj;
            for (int i = 0; i < data.length; i ++) {
                iTotalVolume += data[i];
            }
        }
        return iTotalVolume;
    }

    /**
     * 获取分时本地缓存的key
     *
     * @param stockItem
     * @param period
     * @return
     */
    public static String getFenshiKey(StockItem stockItem, String period) {
        // Same shape as the bid key, with the period as suffix: code "ABC", market "17" and period
        // "1" give "FENSHI_ABC_17_1".
        String key = "";
        if (stockItem == null || TextUtils.isEmpty(stockItem.code)) {
            return key;
        }
        key = "FENSHI_" + stockItem.code;
        if (!TextUtils.isEmpty(stockItem.marketId))
            key += "_" + stockItem.marketId;
        return key + "_" + period;
    }

    /**
     * 获取K线本地缓存的文件名
     *
     * @param stockItem
     * @param period
     * @return
     */
    public static String getKlineFileName(StockItem stockItem, String period) {
        // K-line file names add ".dat". saveCurveToCache passes the version number as the period,
        // so version 3 for code "ABC" with no market gives "KLINE_ABC_3.dat".
        String key = "";
        if (stockItem == null || TextUtils.isEmpty(stockItem.code)) {
            return key;
        }
        key = "KLINE_" + stockItem.code;
        if (!TextUtils.isEmpty(stockItem.marketId))
            key += "_" + stockItem.marketId;
        return key + "_" + period + ".dat";
    }

    /**
     * 获取用户有权限的基础技术指标id
     * @param techGroups
     * @return 以key-value形式返回
     */
    public static HashMap<Integer, HashMap<String, String>> getPermittedTechIds(List<TechGroup> techGroups) {
        // Keys come from each group's base tech ids. Values are always new empty maps, so only the
        // key set carries meaning. The first group that grants the user permission adds an id; a
        // group without permission does not stop a later group from adding the same id.
        HashMap<Integer, HashMap<String, String>> techIdMap = new HashMap<Integer, HashMap<String, String>>();
        for (TechGroup techGroup : techGroups) {
            int[] techIds = techGroup.getBaseTechIds();
            if (techIds != null) {
                for (int techId : techIds) {
                    HashMap<String, String> params = new HashMap<String, String>();

                    // Permission is checked against the value from getSidFromLocal, and one
                    // matching id in the group's permission list is enough.
                    if (!techIdMap.containsKey(techId)) {
                        int[] permisions = techGroup.getPermissionIds();
                        //用户
                        String userLogin = MiddlewareProxy.getSidFromLocal();
                        //遍历查看用户是否有权限
                        boolean hasPermision = false;
                        for (int p : permisions) {
                            if (HexinUtils.isUserHasPermission(userLogin, p)) {
                                hasPermision = true;
                                break;
                            }
                        }
                        if (hasPermision) {
                            techIdMap.put(techId, params);
                        }
                    }
                }
            }
        }
        return techIdMap;
    }
    /**
     * 获取用户有权限的技术指标id
     * @param techGroups
     * @return 以key-value形式返回
     */
    public static HashMap<Integer, HashMap<String, String>> getTechIdMap(List<TechGroup> techGroups) {
        // Same walk and permission rule as getPermittedTechIds, but over getTechIds instead of
        // getBaseTechIds; getNonPermittedTechs subtracts one result from the other.
        HashMap<Integer, HashMap<String, String>> techIdMap = new HashMap<Integer, HashMap<String, String>>();
        for (TechGroup techGroup : techGroups) {
            int[] techIds = techGroup.getTechIds();
            if (techIds != null) {
                for (int techId : techIds) {
                    HashMap<String, String> params = new HashMap<String, String>();

                    if (!techIdMap.containsKey(techId)) {
                        int[] permisions = techGroup.getPermissionIds();
                        //用户
                        String userLogin = MiddlewareProxy.getSidFromLocal();
                        //遍历查看用户是否有权限
                        boolean hasPermision = false;
                        for (int p : permisions) {
                            if (HexinUtils.isUserHasPermission(userLogin, p)) {
                                hasPermision = true;
                                break;
                            }
                        }
                        if (hasPermision) {
                            techIdMap.put(techId, params);
                        }
                    }
                }
            }
        }
        return techIdMap;
    }

    /**
     * 技术指标的名字和公式ID
     * @param techGroups
     * @return 以key-value形式返回
     */
    public static HashMap<Integer, String> getTechNames(List<TechGroup> techGroups) {
        // Maps each tech id of each group to the name of the matching entry; a later group
        // overwrites an earlier name for the same id. The key comparison unboxes the Integer, so
        // values are compared, not references. Each group's getTechIds must be non-null here.
        HashMap<Integer, String> techIdMap = new HashMap<Integer, String>();
        for (TechGroup techGroup : techGroups) {

            int[] techIds = techGroup.getTechIds();
            for (int techId : techIds) {
                Hashtable<Integer, TechEntry> techEntryTable = techGroup.getTechEntries();
                if (techEntryTable != null) {
                    Set<Integer> techEntryKeys = techEntryTable.keySet();
                    for (Integer key : techEntryKeys) {
                        if (key == techId) {
                            TechEntry techEntry = techEntryTable.get(key);
                            String techName = techEntry.getName();
                            techIdMap.put(techId, techName);
                            break;
                        }
                    }
                }
            }
        }
        return techIdMap;
    }


    /**
     * 技术指标的名字和公式ID
     * @param techGroups
     * @return 以key-value形式返回
     */
    public static HashMap<String, Integer> buildNameIndexMap(List<TechGroup> techGroups) {
        // Reverse of getTechNames, from name to id, using a direct table get. When two ids share a
        // name, only the last one seen is kept. Each listed id needs an entry in the group's
        // table, because the entry's name is read without a null check.
        HashMap<String, Integer> nameIndexMap = new HashMap<>();
        for (TechGroup techGroup : techGroups) {

            int[] techIds = techGroup.getTechIds();
            for (int techId : techIds) {
                Hashtable<Integer, TechEntry> techEntryTable = techGroup.getTechEntries();
                if (techEntryTable != null) {

                    TechEntry techEntry = techEntryTable.get(techId);
                    String techName = techEntry.getName();
                    nameIndexMap.put(techName, techId);
                }
            }
        }
        return nameIndexMap;
    }


    /**
     * 技术指标的公式ID和参数，
     * 基础列表中已有权限的去掉
     * @param techGroups
     * @return 以key-value形式返回
     */
    public static HashMap<Integer, HashMap<String, String>> getNonPermittedTechs(List<TechGroup> techGroups) {
        // Result: the permitted ids from getTechIds minus those already present as permitted base
        // ids. Example: permitted tech ids {7001, 7130, 9001} and permitted base ids {7001, 7130}
        // leave {9001}.
        HashMap<Integer, HashMap<String, String>> cloudTechMap = getTechIdMap(techGroups);
        HashMap<Integer, HashMap<String, String>> permittedTechs = getPermittedTechIds(techGroups);
        //去掉已有权限的
        Set<Integer> permittedTechKeys = permittedTechs.keySet();
        Set<Integer> techIdKeys = cloudTechMap.keySet();
        Iterator<Integer> iterator = techIdKeys.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            if (permittedTechKeys.contains(key)) {
                iterator.remove();
                cloudTechMap.remove(key);
            }
        }
        return cloudTechMap;
    }

    /**
     * 技术指标的技术线
     * @param techGroups
     * @return
     */
    public static List<TechLine> getTechLines(int techId, List<TechGroup> techGroups) {
        // Returns the lines of the entry in the first group whose table has techId. When no group
        // has it, the initial empty list comes back, so callers can iterate without a null check.
        List<TechLine> techLines = new ArrayList<TechLine>();
        for (TechGroup techGroup : techGroups) {
            Hashtable<Integer, TechEntry> techEntryTable = techGroup.getTechEntries();
            if (techEntryTable != null) {
                Set<Integer> techEntryKeys = techEntryTable.keySet();
                for (Integer key : techEntryKeys) {
                    if (key == techId) {
                        TechEntry techEntry = techEntryTable.get(key);
                        techLines = techEntry.getLines();
                        return techLines;
                    }
                }
            }
        }
        return techLines;
    }

    /**
     * 把技术指标保存到内部技术指标表
     * @param techName
     * @param description 技术指标描述
     * @param techId
     */
    private static void saveTechCloudEntry(String techName, String description, Integer techId) {
        // Registers the tech twice, once by id and once by name, so later lookups by either key
        // find the same name and description.
        TechDataManager manager = TechDataManager.getInstance();
        manager.addTechById(techId, description, techName);

        manager.addTechByName(techName, description, techId);
    }
    /**
     * 获取技术指标的描述
     * @param techId
     * @param techGroups
     * @return
     */
    private static String getTechDescription(Integer techId, List<TechGroup> techGroups) {
        // Returns "" when no group has an entry for techId. intValue is compared on both sides
        // because both values are boxed Integers, and == on them would compare references.
        String description = "";
        for (TechGroup techGroup : techGroups) {
            Hashtable<Integer, TechEntry> techEntryTable = techGroup.getTechEntries();
            if (techEntryTable != null) {
                Set<Integer> techEntryKeys = techEntryTable.keySet();
                for (Integer key : techEntryKeys) {
                    if (key.intValue() == techId.intValue()) {
                        TechEntry techEntry = techEntryTable.get(key);
                        description = techEntry.getDescription();
                        return description;
                    }
                }
            }
        }
        return description;
    }

    /**
     * 用增量的方法来合并k线数据
     * @param techEntry 基础k线数据
     * @param dataSet 单次增量的实时数据
     * @param techId 需合并的数据集id
     * @return 是否有数据被合并
     */
    public static synchronized boolean mergeRealKlineData(TechEntry techEntry, CurveDataSet dataSet, int techId) {
        // Merges one incremental data set, in place, into the stored set for techId inside
        // techEntry. Returns false for null inputs, techId <= 0, a missing stored set or data map,
        // time arrays under data ID 1 that are not double[], or empty time arrays.
        if (techEntry == null || dataSet == null) {
            return false;
        }
        if (techId > 0) {
            //得到表
            CurveDataSet dS = techEntry.getDataSet(techId);
            if(dS == null || dS.getDataMap()==null) {
                return false;
            }
            Object sobj1 = null;
            if (dataSet.getDataMap()!=null) {
                sobj1 = dataSet.getDataMap().get(1);
            }
            Object sobj2 = null;
            if (dS.getDataMap()!=null) {
                sobj2 = dS.getDataMap().get(1);
            }
            if (sobj1 instanceof double[] && sobj2 instanceof double[]) {
                double[] times1 = (double[]) sobj1;
                double[] times2 = (double[]) sobj2;
                if (times1.length > 0 && times2.length > 0) {
                    int position = -1;

                    //最后一个时间
                    double last2 = times2[times2.length - 1];
                    //新的数据第一个时间
                    double time1 = times1[0];

                    // time1 is the first new time and last2 the last stored time. Example: stored
                    // [10, 20, 30, 40] and new [30, 40, 50] give position 2 from the tail search;
                    // new [50, 60] starts after 40 and gives position 4, a plain append.
                    int newSize = times2.length;

                    //新数据的第一个时间晚于已有数据的最后时间
                    if (time1 > last2) {
                        //直接拼接
                        position = newSize;
                    } else {
                        //比较从尾部开始查找
                        for (int i = newSize - 1; i >= 0; --i) {
                            if (time1 == times2[i]) {
                                position = i;
                                break;
                            }
                        }
                    }


                    // A new first time that is neither after the stored data nor equal to any
                    // stored time cannot be aligned, so nothing merges. Example: stored [10, 20,
                    // 30] and new [15, 25].
                    if (position == -1) {
                        return false;
                    }
                    int dataSize1 = times1.length;
                    // newSize only feeds the error log below. For stored [10, 20, 30, 40] and new
                    // [30, 40, 50] at position 2, 3 + 2 >= 4, so newSize becomes 4 + 3 - (4 - 2) =
                    // 5, the merged length.
                    if (dataSize1 + position >= newSize) {
                        int dSize = times1.length;
                        newSize = newSize + dSize - (newSize - position);
                    }

                    //合并基础表
                    boolean changelBool = false;
                    // Iterates the stored set's keys, so a data ID carried only by the new set is
                    // not merged. Keys whose new value is not a double[] are logged and skipped.
                    Set<Integer> newset = dS.getDataMap().keySet();
                    Iterator<Integer> temItrs = newset.iterator();
                    while (temItrs.hasNext()) {
                        Integer key = temItrs.next();
                        AmLog.logDebug("Curve_Data", "Curve_Data_mergeKlineRealDataFile:key=" + key);
                        Object sobj = dataSet.getDataMap().get(key);
                        if (position < 0 || !(sobj instanceof double[])) {
                            AmLog.logError("Curve_Data", "Curve_Data_mergeFile:key=" + key + ",newSize=" + newSize + ",sobj=" + sobj);
                            continue;
                        }
                        // The non-short-circuit OR calls mergeData for every key even after one
                        // returns true. So all columns merge, and the result tells whether any of
                        // them changed.
                        changelBool = changelBool | dS.mergeData(key, (double[])sobj, position);
                    }

                    return changelBool;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * 判断结构体中是否完全没有二级key
     * @param data
     * @return
     */
    public static boolean hasNoSecondaryKey(StuffCurveStruct data) {
        // True both for a null struct and for one whose data 33282 is absent, not a String, or an
        // empty String.
        return getSecondaryKey(data).length() <= 0;

    }



    /**
     * 格式化数值的绝对值，按{@link #displayUnit}换算，负数时加上负号
     * @param value
     * @param sb
     */
    public static void formatNumberWithUnit(double value,  StringBuffer sb) {
        // Clears sb first, formats the absolute value scaled by displayUnit, and prefixes '-' for
        // negatives. The divisor depends on the last updateDisplayUnit call, not on value, so
        // numbers on one axis share one scale.
        sb.setLength(0);
        double absValue = Math.abs(value);
        // The TEN_BILLION unit divides by ONE_HUNDRED_MILLION, and MILLION and HUNDRED_THOUSAND
        // divide by TEN_THOUSAND, so displayUnit picks the precision as well as the divisor.
        // Example: with displayUnit MILLION and value -2500000, 250.0 is formatted with one
        // decimal and then '-' is inserted.
        if (displayUnit == TRILLION) {
            //单位是"万亿"，保留小数点后一位
            NumberFormatter.formatDecimal(absValue / TRILLION, 1, true, sb);


        } else if (displayUnit == TEN_BILLION) {
            //单位是"亿"，保留小数点后一位
            NumberFormatter.formatDecimal(absValue / ONE_HUNDRED_MILLION, 1, true, sb);

        } else if (displayUnit == ONE_HUNDRED_MILLION) {
            //单位是"亿"，保留小数点后两位
            NumberFormatter.formatDecimal(absValue / ONE_HUNDRED_MILLION, 2, true, sb);

        } else if (displayUnit == MILLION) {
            //单位是"万"，保留小数点后一位
            NumberFormatter.formatDecimal(absValue / TEN_THOUSAND, 1, true, sb);

        } else if (displayUnit == HUNDRED_THOUSAND) {
            //单位是"万"，保留小数点后两位
            NumberFormatter.formatDecimal(absValue / TEN_THOUSAND, 2, true, sb);

        }  else {

            // Unscaled values go through StringBuffer.append(double), so 500 is written as
            // "500.0".
            sb.append(absValue);
        }
        if (value < 0) {
            sb.insert(0, '-');
        }
    }

    /**
     * 根据金额数值，格式化为带万、亿单位的金额，以及其单位
     * @param value
     * @param sb
     * @return 对应单位描述，不加单位时为null
     */
    public static final String formatAmountWithUnit(double value, StringBuffer sb) {
        // Unlike formatNumberWithUnit, the scale is chosen from this value alone, using the same
        // thresholds as updateDisplayUnit. Example: 123456789 is at least 1e8, so 1.23456789 is
        // formatted with two decimals and "亿" is returned. 2500000 gives 250.0 with one decimal
        // and "万".
        String unit = "万";
        sb.setLength(0);

        double absValue = Math.abs(value);


        if (absValue >= 1000000000000.0d) {
            //单位是“万亿”，保留小数点后一位
            unit = "万亿";
            NumberFormatter.formatDecimal(absValue / 1000000000000.0d, 1, true, sb);

        } else if (absValue >= 10000000000.0d) {
            unit = "亿";
            //单位是“亿”，保留小数点后一位
            NumberFormatter.formatDecimal(absValue / 100000000, 1, true, sb);

        } else if (absValue >= 100000000) {
            unit = "亿";
            //单位是“亿”，保留小数点后两位
            NumberFormatter.formatDecimal(absValue / 100000000, 2, true, sb);

        } else if (absValue >= 1000000) {
            //单位是“万”，保留小数点后一位
            NumberFormatter.formatDecimal(absValue / 10000.0d, 1, true, sb);

        } else if (absValue >= 100000) {
            //单位是“万”，保留小数点后两位
            NumberFormatter.formatDecimal(absValue / 10000.0d, 2, true, sb);

        } else {
            // Below 100000 nothing is scaled, and the null return tells the caller to show no
            // unit.
            unit = null;
            sb.append(absValue);
        }
        if (value < 0) {
            sb.insert(0, '-');
        }
        return unit;
    }

    /**
     * 是否为无效值：±Integer.MAX_VALUE 或 {@link #isNullValue(double)}
     * @param v
     * @return
     */
    public static final boolean isInvalidValue(double v) {
        // -Integer.MAX_VALUE is -2147483647, one above Integer.MIN_VALUE, which isNullValue
        // matches. So the three sentinels are -2147483648, -2147483647 and 2147483647; NaN is not
        // among them.
        return v == -Integer.MAX_VALUE || v == Integer.MAX_VALUE || isNullValue(v);
    }

    /**
     * A null array counts as invalid, so a missing column fails isInvalidStruct the same way a
     * sentinel value does.
     */
    private static boolean hasInvalidValue(double[] values) {
        if (values == null) {
            return true;
        }
        for (double value : values) {
            if (isInvalidValue(value)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 验证K线数据结构体里面的各项数组数据不包含无效数据
     * @param struct
     * @return
     */
    public static boolean isInvalidStruct(StuffCurveStruct struct) {
        // Returns false only when data IDs 7, 8, 9 and 11 all hold double[] arrays free of
        // sentinels, and ext data 32774 holds a StuffStructData that passes isDataMissing for IDs
        // 456, 463, 455, 454 and 471. A struct without ext 32774 is therefore reported invalid,
        // and loadCurveData discards it.
        if (struct == null) {
            return true;
        }
        Object highObj = struct.getData(7);
        Object lowObj = struct.getData(8);
        Object closeObj = struct.getData(9);
        Object openObj = struct.getData(11);

        boolean isInvalidStruct = true;

        if (highObj instanceof double[] && lowObj instanceof double[]
                && closeObj instanceof double[] && openObj instanceof double[]
                && !hasInvalidValue((double[]) highObj)
                && !hasInvalidValue((double[]) lowObj)
                && !hasInvalidValue((double[]) closeObj)
                && !hasInvalidValue((double[]) openObj)) {
            Object obj = struct.getExtData(32774);
            if (obj instanceof StuffStructData) {
                StuffStructData ext = (StuffStructData) obj;

                // isDataMissing inspects only double[] values, so an absent ID, or one holding
                // another type, counts as present. mergeExtData writes 471 as a String[], so that
                // check passes for merged data.
                boolean dif = isDataMissing(ext, 456);
                boolean kvalue = isDataMissing(ext, 463);
                boolean dvalue = isDataMissing(ext, 455);
                boolean jvalue = isDataMissing(ext, 454);
                boolean mamvalue = isDataMissing(ext, 471);
                if (!dif && !kvalue && !dvalue && !jvalue && !mamvalue) {
                    isInvalidStruct = false;
                }
            }
        }
        return isInvalidStruct;
    }



    /**
     * Exact, case-sensitive match of PERIOD0 to PERIOD5; key must be non-null.
     */
    public static boolean isPeriodParamName(String key) {
        return key.equals("PERIOD0") || key.equals("PERIOD1") || key.equals("PERIOD2") || key.equals("PERIOD3") || key.equals("PERIOD4") || key.equals("PERIOD5");
    }

    /**
     * Tech ids 1000 to 2000 inclusive count, and a null TechInfo gives false. isIndexTechRequest
     * applies the same range without any null checks.
     */
    public static boolean isIndexTechType(TechInfo technical) {
        boolean isIndex = false;
        if (technical != null && technical.getTechId() >= 1000 && technical.getTechId() <= 2000) {
            isIndex = true;
        }
        return isIndex;
    }

    public static boolean needsRemoteFetch(StuffCurveStruct curveCacheData, CurveRequestHolder.CurveRequest request) {
        // All of these must hold: no data 33282, a non-empty data table, not real data, a non-null
        // cache buffer, hasKlinePermission true, and a stock code that is neither a special market
        // nor a special stock. curveCacheData and request must be non-null.
        return !curveCacheData.containsData(33282) && !curveCacheData.isNullOfDatatable() && !curveCacheData.isRealData() && curveCacheData.getCacheBuffer() != null
                && hasKlinePermission(curveCacheData, request.getStockItem()) && !CodeUtil.isSpecialMarket(request.getStockCode()) && !CodeUtil.isSpecialStock(request.getStockCode());
    }

    public static boolean isIndexTechRequest(CurveRequestHolder.CurveRequest request) {
        if (request.getTechInfo().getTechId() >= 1000 && request.getTechInfo().getTechId() <= 2000) {
            return true;
        }
        return false;
    }

    /**
     * 判断技术指标名字是某些特殊的指标
     * @param name
     * @return
     */
    public static boolean isSpecialTechName(String name) {
        // Upper-cases with the default locale before comparing, so "sar" and "Sar" both match
        // "SAR".
        if (name == null) {
            return false;
        }
        String techName = name.toUpperCase(Locale.getDefault());
        if ("SAR".equals(techName) || "SQDB".equals(techName) || "DPQYB".equals(techName) || "DDJL".equals(techName) || "ZLMM".equals(techName) ||
        "BBD".equals(techName) || "MACD_CLOUD".equals(techName) || "DDJE".equals(techName)) {
            return true;
        }
        return false;
    }

    /**
     * A null ext counts as missing. An ID that is absent, or not a double[], counts as present;
     * only sentinel values inside a double[] make it missing.
     */
    private static boolean isDataMissing(StuffStructData ext, int id) {
        if (ext == null) {
            return true;
        }
        boolean dataMissing = false;
        Object obj = ext.getData(id);
        if (obj instanceof double[]) {
            dataMissing = hasInvalidValue((double[]) obj);
        }
        return dataMissing;

    }


    /**
     * 缓存带有代码、股票在市场列表中且用户具有24号权限时返回false，参数为空时也返回false，其余返回true
     *
     * @param curveCacheData
     * @param stock
     * @return
     */
    public static boolean hasKlinePermission(StuffCurveStruct curveCacheData, StockItem stock) {
        // Starts from true and turns false only when ext data 4 is a String, the stock's market is
        // in the market list, and a non-temporary user holds permission 24. Null arguments give
        // false. needsRemoteFetch requires a true result.
        if (curveCacheData == null || stock == null) {
            return false;
        }
        boolean hasPermission = true;
        if (curveCacheData.containsData(4)) {
            Object codeObj = curveCacheData.getExtData(4);
            if (codeObj instanceof String && StockCodeChecker.isInMarketListL(stock.marketId)) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null && !userInfo.isTemporaryAccount()) {
                    String staticPermis = userInfo.getPermissionString();
                    hasPermission = !HexinUtils.isUserHasPermission(staticPermis, 24);
                }
            }
        }
        return hasPermission;
    }

    /**
     * 根据两个值中绝对值较大的一个更新显示单位
     * @param lastValue
     * @param firstValue
     */
    public static final void updateDisplayUnit(double lastValue, double firstValue) {
        // Uses the larger magnitude of the two values. For example, -3000000 and 500000 pick
        // 3000000, which falls in [1e6, 1e8) and sets MILLION, and formatNumberWithUnit then
        // formats both ends of the range with that one unit.
        double value = Math.abs(lastValue);
        if (Math.abs(firstValue) > value) {
            value = Math.abs(firstValue);
        }

        if (value >= 1000000000000.0d) {
            displayUnit = TRILLION;
        } else if (value >= 10000000000.0d) {
            displayUnit = TEN_BILLION;
        } else if (value >= 100000000) {
            displayUnit = ONE_HUNDRED_MILLION;
        } else if (value >= 1000000) {
            displayUnit = MILLION;
        } else if (value >= 100000) {
            displayUnit = HUNDRED_THOUSAND;
        } else {
            displayUnit = UNIT_ONE;
        }

    }

    /**
     * 数据合并
     * @param curveCacheData
     * @param curveServerData
     * @return
     */
    public static synchronized StuffCurveStruct mergeCurveStructs(StuffCurveStruct curveCacheData, StuffCurveStruct curveServerData) {
        // Returns null when the cache is null, when it has no code ext (data 4), or when the time
        // ranges cannot be aligned. Returns the cache unchanged when the server struct is null,
        // has no code ext, differs in code or version, or lies inside the cached range. Otherwise
        // the server struct is extended with cached rows and returned.
        int localVersion = 0;
        if (curveCacheData == null) {
            return null;
        } else {
            localVersion = CurveDataUtils.getStructVersion(curveCacheData);
        }
        String localCodeExt = CurveDataUtils.getCodeExt(curveCacheData);
        String localExtraTag = CurveDataUtils.getExtraTag(curveCacheData);
        if (null == localCodeExt || "".equals(localCodeExt)) {
            //没有第三方ID
            return null;
        } else {
            //云端数据
            if (curveServerData == null) {
                return curveCacheData;
            }
            int serverVersion = CurveDataUtils.getStructVersion(curveServerData);
            String serverCodeExt = CurveDataUtils.getCodeExt(curveServerData);
            if (null == serverCodeExt || "".equals(serverCodeExt)) {
                //返回数据有误
                return curveCacheData;
            }
            //判断本地数据和服务器上数据id是否一致
            if (localCodeExt.equals(serverCodeExt) && localVersion == serverVersion) {
                // With matching code and version, the server struct is returned even when the time
                // arrays are not double[] or the server's array is empty. In that case it replaces
                // the cache without any merge.
                Object sobj1 = curveCacheData.getData(1);
                Object sobj2 = curveServerData.getData(1);

                if (sobj1 instanceof double[] && sobj2 instanceof double[] && ((double[]) sobj2).length > 0) {
                    double[] times1 = (double[]) sobj1;
                    double[] times2 = (double[]) sobj2;
                    // An empty server time array skips the merge; the cache-side array is tested
                    // for type here, not for length.
                    double time2 = times2[0];
                    double last2 = times2[times2.length - 1];
                    int position = -1;
                    int last = -1;

                    // position is the last cached index equal to the server's first time, and last
                    // is the last cached index equal to the server's last time. Example: cache
                    // [10, 20, 30] with server [30, 40, 50] gives position 2 and last -1; cache
                    // [30, 40, 50, 60] with server [10, 20, 30, 40] gives position -1 and last 1.
                    for (int i = 0; i < times1.length; ++i) {
                        if (times1[i] == time2) {
                            position = i;
                        }
                        if (times1[i] == last2) {
                            last = i;
                        }

                    }

                    // When neither end matches, the cached file for this version is deleted and
                    // its group removed, and null tells the caller no merged data exists. When
                    // both ends match, the server range already lies inside the cache, so the
                    // cache is returned.
                    if (position == -1 && last == -1) {
                        //找不到，清除缓存
                        clearCache(localVersion, new StockItem(null, localCodeExt, localExtraTag));
                        saveCurveToCache(localVersion, new StockItem(null, localCodeExt, localExtraTag));
                        return null;
                    } else if (position >= 0 && last >= 0) {
                        return curveCacheData;
                    }

                    // newSize is the server length plus the cached rows that survive: rows before
                    // position, and rows after last. Example: cache [10, 20, 30] with position 2
                    // gives 2 + 3 = 5; cache [30, 40, 50, 60] with last 1 gives 4 - 1 - 1 + 4 = 6.
                    int newSize = 0;
                    if (position >= 0) {
                        newSize = position;
                    }
                    if (last >= 0) {
                        newSize = times1.length - last - 1 + newSize;
                    }
                    newSize = times2.length + newSize;
                    Set<Integer> set = curveServerData.dataTable.keySet();
                    Iterator<Integer> temItr = set.iterator();
                    while (temItr.hasNext()) {
                        Integer key = temItr.next();
                        AmLog.logDebug("Curve_Data", "Curve_Data_mergeFile:key=" + key);
                        double[] sobj = curveCacheData.getData(key.intValue());
                        // Only one of position and last can be set at this point. Tail appending
                        // is used when the server data ends inside the cache, head appending when
                        // it starts inside. Keys the cache lacks are logged and left as the server
                        // sent them.
                        if (last >= 0 && sobj instanceof double[]) {
                            curveServerData.appendKlineDataInTail(key, sobj, last, localVersion, localCodeExt);
                            continue;
                        } else if (position >= 0 && sobj instanceof double[]) {
                            curveServerData.appendKlineDataInHead(key, sobj, position);
                            continue;
                        }
                        AmLog.logError("Curve_Data", "Curve_Data_mergeFile:key=" + key + ",newSize=" + newSize + ",sobj=" + sobj);
                    }
                    AmLog.logDebug("Curve_Data", "Curve_Data_basefile-----end");
                    AmLog.logDebug("Curve_Data", "Curve_Data_extfile-----start");

                    boolean extCompress = false;
                    // The total point count is set after every column has been appended, and the
                    // ext block is merged after that. mergeExtData returns this same server struct
                    // after replacing its ext 32774.
                    curveServerData.setTotalPoint(newSize, localVersion,  new StockItem(null, localCodeExt, localExtraTag));
                    if (curveCacheData.getExtData(32774) != null) {
                        extCompress = true;
                        curveServerData = mergeExtData(curveCacheData, curveServerData);
                    }
                    // Every other cached ext entry replaces or adds to the server's, so cached
                    // version, code and tag entries overwrite the server's. 32774 is skipped only
                    // when it has already been merged.
                    Hashtable<Integer, Object> extTable = curveCacheData.extDataTable;
                    if (extTable != null) {
                        Set<Integer> keys = extTable.keySet();
                        Iterator<Integer> temItrs = keys.iterator();
                        while (temItrs.hasNext()) {
                            Integer key = temItrs.next();
                            if (key.intValue() == 32774 && extCompress) {
                                continue;
                            }
                            Object sobj = curveCacheData.getExtData(key.intValue());
                            //替换或者是添加进去
                            curveServerData.replaceOrAppendExtData(key.intValue(), sobj);
                        }
                    }
                }
                return curveServerData;
            }
            // A code or version mismatch keeps the cache and drops the server struct.
            return curveCacheData;
        }

    }

    /**
     * True for an empty keys array; paramMap must be non-null.
     */
    public static boolean containsAllKeys(HashMap<String, String> paramMap, String[] keys) {
        boolean ret = true;
        for (int i = 0; i < keys.length; i++) {
            if (!paramMap.containsKey(keys[i])) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * 合并云kline数据
     * @param curveCacheData
     * @param curveServerData
     * @param isRealTime
     * @param isForecast
     * @return
     */
    public static StuffCurveStruct mergeCurveStructsWithMode(StuffCurveStruct curveCacheData,
                                                             StuffCurveStruct curveServerData,
                                                             boolean isRealTime, boolean isForecast) {
        // Non-realtime merging goes through the synchronized mergeCurveStructs.
        // mergeRealtimeStructs is not synchronized itself, but it takes the class lock inside
        // mergeExtData.
        if (!isRealTime) {
            return mergeCurveStructs(curveCacheData, curveServerData);
        } else {//实时增量数据合并
            return mergeRealtimeStructs(curveCacheData, curveServerData, isForecast);
        }
    }

    /**
     * Copies each double[] in dataTable, or in dataTableCopy when isCopy is true, into a fresh
     * array in a new Hashtable; values of other types are dropped. A null or empty source yields
     * an empty table. dataStruct must be non-null.
     */
    public static Hashtable<Integer, double[]> copyDataTable(StuffCurveStruct dataStruct, boolean isCopy) {
        double[] source;
        Hashtable<Integer, double[]> dataTableClone = new Hashtable<Integer, double[]>();
        Hashtable<Integer, ?> dataTable = dataStruct.dataTable;
        if (isCopy) {
            dataTable = dataStruct.dataTableCopy;
        }
        if (dataTable != null && dataTable.size() > 0) {
            Set<Integer> set = dataTable.keySet();
            for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
                Integer dataID = it.next();
                int key = dataID.intValue();
                Object obj = dataTable.get(key);
                if (obj instanceof double[]) {
                    source = (double[]) obj;
                    double[] Temp = new double[source.length];
                    System.arraycopy(source, 0, Temp, 0, source.length);
                    dataTableClone.put(key, Temp);
                }
            }
        }
        return dataTableClone;
    }

    /**
     * 合并实时增量数据
     * @param curveCacheData
     * @param curveServerData
     * @param isForecast
     * @return
     */
    public static  StuffCurveStruct mergeRealtimeStructs(StuffCurveStruct curveCacheData, StuffCurveStruct curveServerData, boolean isForecast) {
        // Every path returns the curveServerData argument; a merge only changes it in place. Null
        // arguments, a cache or server without code ext, a code or version mismatch, unaligned
        // times or a bad size all return it untouched.
        int localVersion = 0;
        if (curveCacheData == null || curveServerData == null) {
            return curveServerData;
        } else {
            localVersion = CurveDataUtils.getStructVersion(curveCacheData);
        }
        String localCodeExt = CurveDataUtils.getCodeExt(curveCacheData);
        String localExtraTag = CurveDataUtils.getExtraTag(curveCacheData);
        // TextUtils.isEmpty treats null and "" alike, matching the two explicit checks in
        // mergeCurveStructs.
        if (TextUtils.isEmpty(localCodeExt)) {
            //没有第三方ID
            return curveServerData;
        } else {
            //云端数据
            int serverVersion = CurveDataUtils.getStructVersion(curveServerData);
            String serverCodeExt = CurveDataUtils.getCodeExt(curveServerData);
            if (TextUtils.isEmpty(serverCodeExt)) {
                //返回数据有误
                return curveServerData;
            }
            //判断本地数据和服务器上数据id是否一致
            if (localCodeExt.equals(serverCodeExt) && localVersion == serverVersion) {

                if (isForecast) {
                    System.out.println("dddd");
                }

                boolean extCompress = false;
                // Here the cached struct supplies the newer rows: time1 is the first cached time
                // and last2 the last server time. Example: server [10, 20, 30, 40] and cache [30,
                // 40, 50] give position 2; a cache [50] starts after 40 and gives position 4.
                Object sobj1 = curveCacheData.getData(1);
                Object sobj2 = curveServerData.getData(1);

                if (sobj1 instanceof double[] && sobj2 instanceof double[]) {
                    double[] times1 = (double[]) sobj1;
                    double[] times2 = (double[]) sobj2;
                    if (times1.length > 0 && times2.length > 0) {
                        int position = -1;

                        //最后一个时间
                        double last2 = times2[times2.length - 1];
                        //新的数据第一个时间
                        double time1 = times1[0];

                        int newSize = times2.length;

                        //新数据的第一个时间晚于已有数据的最后时间
                        if (time1 > last2) {
                            //直接拼接
                            position = newSize;
                        } else {
                            //从尾部开始查找
                            for (int i = newSize - 1; i >= 0; --i) {
                                if (time1 == times2[i]) {
                                    position = i;
                                    break;
                                }
                            }
                        }

                        if (position == -1) {
                            return curveServerData;
                        }
                        int dataSize1 = times1.length;
                        // New length = cached rows + server rows before position. Example: server
                        // [10, 20, 30, 40] and cache [30, 40, 50] at position 2 give 3 - 2 + 4 =
                        // 5. A cache shorter than the overlap, such as [20] at position 1, gives 1
                        // - 3 + 4 = 2 < 4, so the server struct is returned unmerged.
                        newSize = dataSize1 - (newSize - position) + newSize;
                        if (newSize < times2.length) {
                            //有问题
                            return curveServerData;
                        }
                        //合并基础表
                        Set<Integer> newset = curveServerData.dataTable.keySet();
                        // Iterates the server's keys and appends each cached column from position
                        // onward; keys the cache lacks are logged and skipped.
                        Iterator<Integer> temItrs = newset.iterator();
                        while (temItrs.hasNext()) {
                            Integer key = temItrs.next();
                            AmLog.logDebug("Curve_Data", "Curve_Data_mergeKlineRealDataFile:key=" + key);
                            double[] sobj = curveCacheData.getData(key.intValue());
                            if (position < 0 || !(sobj instanceof double[])) {
                                AmLog.logError("Curve_Data", "Curve_Data_mergeFile:key=" + key + ",newSize=" + newSize + ",sobj=" + sobj);
                                continue;
                            }

                            curveServerData.appendKlineRealdataInTail(key, sobj, position);
                        }

                        AmLog.logDebug("Curve_Data", "Curve_Data_extfile-----start");
                        // Forecast merges leave the point count and the ext 32774 block as the
                        // server sent them; the other cached ext entries are still copied over
                        // below.
                        if (!isForecast) {
                            curveServerData.setTotalPoint(newSize, localVersion, new StockItem(null, localCodeExt, localExtraTag));
                        }
                        if (curveCacheData.getExtData(32774) != null && !isForecast) {
                            extCompress = true;
                            curveServerData = mergeExtData(curveCacheData, curveServerData);
                        }
                        Hashtable<Integer, Object> extTable = curveCacheData.extDataTable;
                        if (extTable != null) {
                            Set<Integer> keys = extTable.keySet();
                            Iterator<Integer> extItrs = keys.iterator();
                            while (extItrs.hasNext()) {
                                Integer key = extItrs.next();
                                if (key.intValue() == 32774 && extCompress) {
                                    continue;
                                }
                                Object sobj = curveCacheData.getExtData(key.intValue());
                                //替换或者是添加进去
                                curveServerData.replaceOrAppendExtData(key.intValue(), sobj);
                            }
                        }
                    }
                }
            }
            return curveServerData;
        }

    }

    /**
     * 清除K线在本地的缓存
     * @param version
     * @param item
     */
    public static void clearCache(int version, StockItem item) {
        // Skips a null item or an empty code string. Otherwise it deletes the versioned K-line
        // cache when a data cache is available.
        if (item == null || "".equals(item.code)) {
            return;
        }
        MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
        if (mobileCache != null) {
            mobileCache.deleteKlineCache(item, version);
        }

    }

    /**
     * 第三方指标合并公式，合并公式
     * @param localTech
     * @param techEntry
     * @param techId
     * @return
     */
    public static TechEntry mergeTechDefinitions(TechEntry localTech, TechEntry techEntry, int techId) {
        // Builds a new entry from localTech's identifier and techEntry's content and identifier; a
        // null techEntry returns localTech itself. techEntry's lines come first in the result,
        // followed by localTech's lines.
        if (techEntry == null) {
            return localTech;
        }
        TechEntry ret = new TechEntry(localTech.getIdentifier(), true, techEntry.getContent(), techEntry.getIdentifier());
        List<TechLine> lines = new ArrayList<TechLine>();
        List<TechLine> remoteTechLines = localTech.getLines();
        List<TechLine> remoteEntryLines = techEntry.getLines();

        ArrayList<Integer> techDefineLists = new ArrayList<Integer>();
        ArrayList<Integer> threadUseDefineLists = new ArrayList<Integer>();
        ArrayList<Integer> totalDefineLists = new ArrayList<Integer>();

        if (remoteEntryLines != null) {
            for (TechLine techline : remoteEntryLines) {
                lines.add(techline);
                // Collects the draw data IDs of every techEntry line, to be added to each local
                // type-8200 line below. Each techEntry line must have a line description.
                int[] defines = techline.getLineDesc().getDrawDataIds();
                if (defines != null) {
                    for (int define : defines) {
                        threadUseDefineLists.add(define);
                    }

                }
            }
        }

        if (remoteTechLines != null) {
            for (TechLine techline : remoteTechLines) {
                CurveLineParser.EQCurveLineDesc desc = techline.getLineDesc();
                // Only lines of tech type 8200 that have draw data IDs get new IDs.
                // techDefineLists and totalDefineLists keep growing across such lines, so a later
                // 8200 line also receives the IDs of earlier ones. Example: techEntry draw IDs [5,
                // 6] and a local 8200 line with [1, 5] become [1, 5, 6].
                if (desc != null && desc.getTechType() == 8200) {
                    int[] defines = desc.getDrawDataIds();

                    if (defines != null) {
                        for (int i = 0; i < defines.length; i++) {
                            techDefineLists.add(defines[i]);
                        }

                        for (int define : techDefineLists) {
                            if (-1 == totalDefineLists.indexOf(define)) {
                                //没有的保存到总定义列表
                                totalDefineLists.add(define);
                            }
                        }
                        for (int define : threadUseDefineLists) {
                            if (-1 == totalDefineLists.indexOf(define)) {
                                //没有的保存到总定义列表
                                totalDefineLists.add(define);
                            }
                        }
                        int[] totalDefins = new int[totalDefineLists.size()];
                        for (int i = 0; i < totalDefineLists.size(); i++) {
                            int val = totalDefineLists.get(i);
                            totalDefins[i] = val;
                        }

                        //重置数据id
                        desc.setDrawDataIds(totalDefins);
                        // The same array becomes both the draw IDs and the data IDs. The local
                        // line's description is changed in place, so localTech's own lines carry
                        // the change as well.
                        desc.setDataIds(totalDefins);

                        techline.setLineDesc(desc);
                    }
                }
                lines.add(techline);
            }

        }


        ret.setLocalAttributes(localTech.getLocalAttributes());
        ret.setLocalOptions(localTech.getLocalOptions());
        ret.setRemoteAttributes(techEntry.getRemoteAttributes());
        ret.setRemoteOptions(techEntry.getRemoteOptions());
        ret.setLines(lines);
        // Lines are registered in two passes under the same techId, localTech's with true and
        // techEntry's with false, after setLines has stored the combined list.
        ret.registerLines(remoteTechLines, techId, true);
        ret.registerLines(remoteEntryLines, techId, false);
        ret.setMerged(true);

        return ret;
    }

    /**
     * 清除K线缓存数据
     * @param request
     */
    public static void clearCacheForRequest(CurveRequestHolder.CurveRequest request) {
        // The cache key only gates the call; the delete itself uses the request's stock item and
        // version, as clearCache does.
        if (request.getCacheKey() == null || "".equals(request.getCacheKey())) {
            return;
        }
        MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
        if (mobileCache != null) {
            mobileCache.deleteKlineCache(request.getStockItem(), request.getVersion());
        }
    }

    /**
     * 合并参数表：复制原参数，再补上有权限指标的空参数
     * @param rawParamMap
     * @param techGroups
     * @return
     */
    public static HashMap<Integer, HashMap<String, String>> mergeParamMaps(HashMap<Integer, HashMap<String, String>> rawParamMap, List<TechGroup> techGroups) {
        // Starts from a copy of rawParamMap's entries, so the inner parameter maps are the
        // caller's own objects.
        HashMap<Integer, HashMap<String, String>> paramMap = new HashMap<Integer, HashMap<String, String>>();
        HashMap<Integer, HashMap<String, String>> localizationTechs = getTechIdMap(techGroups);
        HashMap<Integer, HashMap<String, String>> techMap = getPermittedTechIds(techGroups);
        for (int key : rawParamMap.keySet()) {
            paramMap.put(key, rawParamMap.get(key));
        }

        AmLog.logInfo("curvedata", "merge_begin" + Arrays.toString(paramMap.keySet().toArray()));
        Set<Integer> permports = techMap.keySet();
        Iterator<Integer> iterator = permports.iterator();
        while (iterator.hasNext()) {
            int permId = iterator.next();
            if (techMap.containsKey(permId)) {
                iterator.remove();
                localizationTechs.remove(permId);
            }

            if (techMap.containsKey(permId)) {
                iterator.remove();
                paramMap.remove(permId);
            }
        }

        //把剩下的id和参数添加到参数表
        for (int remoteTechId : localizationTechs.keySet()) {
            // Ids left in localizationTechs are added with their empty maps only when paramMap has
            // no entry for them, so caller-supplied parameters win over the empty placeholders.
            if (!paramMap.containsKey(remoteTechId)) {
                paramMap.put(remoteTechId, localizationTechs.get(remoteTechId));
            }
        }

        AmLog.logInfo("curvedata", "merge_after" + Arrays.toString(paramMap.keySet().toArray()));
        return paramMap;
    }

    /**
     * 移除K线缓存文件中对应的分组
     * @param version
     * @param item
     */
    public static void saveCurveToCache(int version, StockItem item) {
        // Removes the group built by MobileDataCache.makeKey(1, 352, 4) from the file that
        // getKlineFileName names for this version; a null item or a missing data cache does
        // nothing.
        if (item == null) {
            return;
        }
        MobileDataCache mobileCache = MiddlewareProxy.getMobileDataCache();
        if (mobileCache != null) {
            String file = getKlineFileName(item, version + "");
            //删除指定的group组
            mobileCache.removeFromGroup(file, MobileDataCache.makeKey(1, 352, 4));
        }
    }

    /**
     * 合并扩展数据
     * 扩展数据，结构基本上是key,value形式，按key从小到大排序合并
     * <p>
     * @param techStuffStruct 本地缓存的或者是已经存在的
     * @param currStuffStruct 在本地缓存之外的数据，或者是从服务拿到的数据
     * @return 合并后的currStuffStruct
     */
    public static synchronized StuffCurveStruct mergeExtData(StuffCurveStruct techStuffStruct, StuffCurveStruct currStuffStruct) {
        // Merges ext 32774 of the cached struct into that of currStuffStruct. If either side lacks
        // a StuffStructData there, currStuffStruct is returned unchanged.
        StuffStructData extMain = null;
        StuffStructData extLast = null;
        if (techStuffStruct != null && currStuffStruct != null) {
            //本地缓存的数据
            Object obj = techStuffStruct.getExtData(32774);
            if (obj instanceof StuffStructData) {
                extMain = (StuffStructData) obj;
            }
            //新数据
            obj = currStuffStruct.getExtData(32774);
            if (obj instanceof StuffStructData) {
                extLast = (StuffStructData) obj;
            }

        }

        if (extMain != null && extLast != null) {

            Set<Integer> set = new TreeSet<Integer>();
            //把新数据的key添加到集合
            Object objData = extLast.getData(1);
            // Keys from both sides go into a TreeSet, which drops duplicates and iterates in
            // ascending order, so the merged arrays come out sorted by key. Example: cached keys
            // [1, 3] and new keys [2, 3] give [1, 2, 3].
            if (objData instanceof int[]) {
                int[] key = (int[]) objData;
                for (int i = 0; i < key.length; ++i) {
                    set.add(key[i]);
                }
            }

            //把本地缓存的key添加到集合
            objData = extMain.getData(1);
            if (objData instanceof int[]) {
                int[] key = (int[]) objData;
                for (int i = 0; i < key.length; ++i) {
                    set.add(key[i]);
                }
            }

            int length = set.size(); // 总共的数组长度

            // When neither side has an int[] key array, the set is empty and nothing is replaced.
            if (length > 0) {

                //总的key
                int[] key2 = new int[length];

                //各自的值
                double[] diff = new double[length];
                double[] k = new double[length];
                double[] d = new double[length];
                double[] j = new double[length];
                String[] mamv = new String[length];

                int index = 0;
                Iterator<Integer> it = set.iterator();
                while (it.hasNext()) {
                    Integer iter = it.next();
                    int subkey = iter.intValue();
                    key2[index] = subkey;

                    // For each key the cached value is preferred, and the new one is used only
                    // when the cached lookup gives 0 (or "" for 471). A genuine cached 0 is
                    // therefore replaced by the new value. Example: key 3 with cached 456 value
                    // 0.0 and new value 1.2 gets 1.2.
                    diff[index] = getDoubleWithFallback(extMain, extLast, subkey, 456);
                    k[index] = getDoubleWithFallback(extMain, extLast, subkey, 463);
                    d[index] = getDoubleWithFallback(extMain, extLast, subkey, 455);
                    j[index] = getDoubleWithFallback(extMain, extLast, subkey, 454);
                    mamv[index] = getStringWithFallback(extMain, extLast, subkey, 471);

                    index++;
                }
                //扩展数据区的各种数据
                extLast.replaceExtData(1, key2);
                // All six arrays share one length and one index, keeping the key array parallel to
                // the values as getDoubleByKey requires.
                extLast.replaceExtData(456, diff);
                extLast.replaceExtData(463, k);
                extLast.replaceExtData(455, d);
                extLast.replaceExtData(454, j);
                extLast.replaceExtData(471, mamv);
                // extLast is the server struct's own ext object, so it is changed in place and
                // then stored back under 32774.
                currStuffStruct.replaceOrAppendExtData(32774, extLast);
            }
        }

        return currStuffStruct;
    }

    /**
     * 把参数同步到新建的曲线配置中，结果以techId为键保存到curveMaps；paramMap为null时直接使用默认配置
     * @param techId
     * @param paramMap
     * @param defaultCurveConfig
     * @param curveMaps
     * @param techGroups
     */
    public static void applyParamsToNewConfig(int techId,
                                              HashMap<Integer, HashMap<String, String>> paramMap,
                                              CurveXmlConfig defaultCurveConfig,
                                              HashMap<Integer, CurveXmlConfig> curveMaps,
                                              List<TechGroup> techGroups) {
            // Builds a fresh configuration whose units hold only the techs present in paramMap, in
            // paramMap's iteration order. The CurveTech objects are taken from defaultCurveConfig
            // and their lines are changed in place, so the default configuration sees the same
            // parameter and visibility changes.
            CurveXmlConfig newConfig = new CurveXmlConfig();
            //没有权限的技术指标
            Set<Integer> techIds = null;
            // Non-permitted ids are computed once per call. With null techGroups, nothing outside
            // the default configuration is added.
            if (techGroups != null) {
                techIds = getNonPermittedTechs(techGroups).keySet();
            }

            if (paramMap != null) {
                for (int i = 0; i < defaultCurveConfig.getUnitNum(); i++) {
                    HashMap<Integer, CurveTech> cUnit = defaultCurveConfig.getUnit(i);

                    LinkedHashMap<Integer, CurveTech> newUnit = new LinkedHashMap<Integer, CurveTech>();
                    Set<Integer> paramKeys = paramMap.keySet();
                    Set<Integer> curveTechids = cUnit.keySet();
                    Iterator<Integer> ite = paramKeys.iterator();
                    while (ite.hasNext()) {
                        int currTechId = ite.next();
                        // paramMap keys drive the loop, so a tech in the default unit that has no
                        // paramMap entry is not copied into newUnit at all.
                        if (curveTechids.contains(currTechId)) {
                            //更新参数
                            HashMap<String, String> techParams = paramMap.get(currTechId);
                            CurveTech curveTech = cUnit.get(currTechId);
                            int techid = curveTech.getTechid();
                            List<TechLine> techLines = curveTech.getLines();
                            for (int j = 0; j < techLines.size(); j++) {
                                TechLine techLine = techLines.get(j);
                                CurveLineParser.EQCurveLineDesc eqCurveLineDesc = techLine.getLineDesc();
                                String[] expectParams = eqCurveLineDesc.getSyncParamName();
                                if (expectParams != null) {
                                    // A "NONE" key hides every line that syncs parameters and
                                    // skips the rest of that line's processing, label rewriting
                                    // included.
                                    if (techParams.containsKey("NONE")) {
                                        techLine.setHide(true);
                                        continue;
                                    }
                                    // An empty parameter map leaves the line's visibility and
                                    // parameters as configured.
                                    if (techParams.size() != 0) {
                                        if (!containsAllKeys(techParams, expectParams)) {
                                            //参数不全时，特殊指标改用内部的默认参数
                                            TechDataManager dataManager = TechDataManager.getInstance();
                                            String techNameKey = dataManager.getTechName(currTechId);
                                            // Only special names fall back: their default item, or
                                            // else their built-in item, supplies the params, and
                                            // the current template's item is replaced with it.
                                            // Other techs keep their incomplete params and are
                                            // hidden below.
                                            if (isSpecialTechName(techNameKey)) {
                                                TechItem item = null;
                                                if (TechDataManager.containsItem(dataManager.getDefaultItems(), techNameKey)) {
                                                    item = TechDataManager.findItem(dataManager.getDefaultItems(), techNameKey);
                                                } else if (TechDataManager.containsItem(dataManager.getBuiltinItems(), techNameKey)) {

                                                    item = TechDataManager.findItem(dataManager.getBuiltinItems(), techNameKey);
                                                }
                                                if (item != null) {
                                                    techParams = item.getParams();
                                                }
                                                //重置参数
                                                TechItem itemSource = TechDataManager.findItem(dataManager.getCurrentItems(), techNameKey);
                                                //把默认的指标参数保存到当前的模板
                                                dataManager.replaceItem(dataManager.getCurrentItems(), itemSource, item);
                                            }
                                        }
                                        // Every expected parameter must parse as an int; a value
                                        // such as "12.5" throws NumberFormatException out of the
                                        // method. Example: expected [PERIOD0, PERIOD1] with values
                                        // "5" and "10" store techParam [5, 10].
                                        if (containsAllKeys(techParams, expectParams)) {
                                            int size = expectParams.length;
                                            int[] sysParams = new int[size];
                                            for (int temp = 0; temp < expectParams.length; temp++) {
                                                String paramConfig = expectParams[temp];
                                                String value = techParams.get(paramConfig);
                                                int iValue = Integer.parseInt(value);
                                                sysParams[temp] = iValue;
                                            }
                                            //动态更新参数说明
                                            eqCurveLineDesc.setTechParam(sysParams);

                                            // A single period parameter relabels the line at once.
                                            // Example: techid 7139 with PERIOD1 = "12" finds
                                            // "RSI%s:" and sets "RSI12:"; techid 7008 with PERIOD0
                                            // = "20" is not in the table and gets "M20:".
                                            if (expectParams.length == 1 && isPeriodParamName(expectParams[0])) {
                                                String paramConfig = expectParams[0];
                                                String key = techid + "_" + paramConfig;
                                                if (PARAM_NAME_FORMATS.containsKey(key)) {
                                                    eqCurveLineDesc.setParamName(String.format(PARAM_NAME_FORMATS.get(key)
                                                            , Integer.parseInt(techParams.get(expectParams[0]))));
                                                } else {
                                                    eqCurveLineDesc.setParamName("M" + Integer.parseInt(techParams.get(expectParams[0])) + ":");
                                                }
                                            }

                                            techLine.setHide(false);
                                        } else {
                                            techLine.setHide(true);
                                        }
                                    }
                                }

                                String paramConfig = eqCurveLineDesc.getParamName();
                                int[] allParams = eqCurveLineDesc.getTechParam();
                                if (allParams != null) {
                                    int paramValue = 0;
                                    if (allParams.length == 1) {
                                        paramValue = allParams[0];
                                    } else {
                                        if (j < allParams.length) {
                                            paramValue = allParams[j];
                                        }
                                    }

                                    if (paramConfig != null && isPeriodParamName(paramConfig)) {

                                        String key = techid + "_" + paramConfig;
                                        if (PARAM_NAME_FORMATS.containsKey(key)) {
                                            eqCurveLineDesc.setParamName(String.format(PARAM_NAME_FORMATS.get(key)
                                                    , paramValue));
                                        } else {
                                            eqCurveLineDesc.setParamName("M" + paramValue + ":");
                                        }
                                    }
                                }
                            }

                            newUnit.put(currTechId, curveTech);

                        } else if (techIds != null) {
                            // A tech absent from the default unit is added only when it is
                            // non-permitted and the loop is at unit mainUnitIndex; i is widened to
                            // long for the comparison. If no name is found, the new CurveTech gets
                            // no name or id but still receives the lines.
                            if (techIds.contains(currTechId) && i == mainUnitIndex) {
                                //配置中不存在的指标
                                CurveTech techs = new CurveTech();
                                //获取技术指标名字
                                String sysTechName = getTechNames(techGroups).get(currTechId);
                                //获取技术指标描述
                                String techDescription = getTechDescription(currTechId, techGroups);
                                if (sysTechName != null) {
                                    //设置技术指标名字
                                    techs.setTechName(sysTechName);

                                    //设置技术指标id
                                    techs.setTechid(currTechId);

                                    //把技术指标保存到里面
                                    saveTechCloudEntry(sysTechName, techDescription, currTechId);
                                }

                                //添加技术线
                                List<TechLine> lines = getTechLines(currTechId, techGroups);
                                // Lines come from getTechLines and are added one by one to the new
                                // tech's own line list.
                                for (TechLine techLine : lines) {
                                    techs.getLines().add(techLine);
                                }

                                newUnit.put(currTechId, techs);
                            }
                        }
                    }

                    //添加
                    newConfig.addUnit(newUnit);
                }

                //复制配置的基本信息
                newConfig.setFrameid(defaultCurveConfig.getFrameid());
                // Frame, page, id, name and curve type are copied only on this path. With a null
                // paramMap, the default configuration object itself is stored.
                newConfig.setPageid(defaultCurveConfig.getPageid());
                newConfig.setId(defaultCurveConfig.getId());
                newConfig.setName(defaultCurveConfig.getName());
                newConfig.setCurvetype(defaultCurveConfig.getCurvetype());
            } else {
                newConfig = defaultCurveConfig;
            }
            curveMaps.put(techId, newConfig);
    }
    /**
     * 把参数同步到默认配置的各单元中，结果以techId为键保存到curveMaps；paramMap为null时直接使用默认配置
     * @param techId
     * @param paramMap
     * @param defaultCurveConfig
     * @param curveMaps
     * @param techGroups
     */
    public static void applyParamsToConfig(int techId,
                                           HashMap<Integer, HashMap<String, String>> paramMap,
                                           CurveXmlConfig defaultCurveConfig,
                                           HashMap<Integer, CurveXmlConfig> curveMaps,
                                           List<TechGroup> techGroups) {
            // Unlike applyParamsToNewConfig, each unit of defaultCurveConfig is edited in place
            // and then added to the new configuration. So techs without a paramMap entry stay in
            // the unit, and added cloud techs land in the default configuration too. The per-line
            // parameter handling is the same.
            CurveXmlConfig curveConfig = new CurveXmlConfig();
            //没有权限的技术指标
            Set<Integer> techIds = null;
            if (techGroups != null) {
                techIds = getNonPermittedTechs(techGroups).keySet();
            }

            if (paramMap != null) {
                for (int i = 0; i < defaultCurveConfig.getUnitNum(); i++) {
                    HashMap<Integer, CurveTech> cUnit = defaultCurveConfig.getUnit(i);


                    Set<Integer> paramKeys = paramMap.keySet();
                    Set<Integer> curveTechids = cUnit.keySet();
                    Iterator<Integer> ite = paramKeys.iterator();
                    while (ite.hasNext()) {
                        int currTechId = ite.next();
                        if (curveTechids.contains(currTechId)) {
                            //更新参数
                            HashMap<String, String> techParams = paramMap.get(currTechId);
                            CurveTech curveTech = cUnit.get(currTechId);
                            int techid = curveTech.getTechid();
                            List<TechLine> techLines = curveTech.getLines();
                            for (int j = 0; j < techLines.size(); j++) {
                                TechLine techLine = techLines.get(j);
                                CurveLineParser.EQCurveLineDesc eqCurveLineDesc = techLine.getLineDesc();
                                String[] expectParams = eqCurveLineDesc.getSyncParamName();
                                if (expectParams != null) {
                                    if (techParams.containsKey("NONE")) {
                                        techLine.setHide(true);
                                        continue;
                                    }
                                    if (techParams.size() != 0) {
                                        if (!containsAllKeys(techParams, expectParams)) {
                                            //参数不全时，特殊指标改用内部的默认参数
                                            TechDataManager dataManager = TechDataManager.getInstance();
                                            String techNameKey = dataManager.getTechName(currTechId);
                                            if (isSpecialTechName(techNameKey)) {
                                                TechItem item = null;
                                                if (TechDataManager.containsItem(dataManager.getDefaultItems(), techNameKey)) {
                                                    item = TechDataManager.findItem(dataManager.getDefaultItems(), techNameKey);
                                                } else if (TechDataManager.containsItem(dataManager.getBuiltinItems(), techNameKey)) {

                                                    item = TechDataManager.findItem(dataManager.getBuiltinItems(), techNameKey);
                                                }
                                                if (item != null) {
                                                    techParams = item.getParams();
                                                }
                                                //重置参数
                                                TechItem itemSource = TechDataManager.findItem(dataManager.getCurrentItems(), techNameKey);
                                                //把默认的指标参数保存到当前的模板
                                                dataManager.replaceItem(dataManager.getCurrentItems(), itemSource, item);
                                            }
                                        }
                                        if (containsAllKeys(techParams, expectParams)) {
                                            int size = expectParams.length;
                                            int[] sysParams = new int[size];
                                            for (int temp = 0; temp < expectParams.length; temp++) {
                                                String paramConfig = expectParams[temp];
                                                String value = techParams.get(paramConfig);
                                                int iValue = Integer.parseInt(value);
                                                sysParams[temp] = iValue;
                                            }
                                            //动态更新参数说明
                                            eqCurveLineDesc.setTechParam(sysParams);

                                            if (expectParams.length == 1 && isPeriodParamName(expectParams[0])) {
                                                String paramConfig = expectParams[0];
                                                String key = techid + "_" + paramConfig;
                                                if (PARAM_NAME_FORMATS.containsKey(key)) {
                                                    eqCurveLineDesc.setParamName(String.format(PARAM_NAME_FORMATS.get(key)
                                                            , Integer.parseInt(techParams.get(expectParams[0]))));
                                                } else {
                                                    eqCurveLineDesc.setParamName("M" + Integer.parseInt(techParams.get(expectParams[0])) + ":");
                                                }
                                            }

                                            techLine.setHide(false);
                                        } else {
                                            techLine.setHide(true);
                                        }
                                    }
                                }

                                String paramConfig = eqCurveLineDesc.getParamName();
                                int[] allParams = eqCurveLineDesc.getTechParam();
                                if (allParams != null) {
                                    int paramValue = 0;
                                    if (allParams.length == 1) {
                                        paramValue = allParams[0];
                                    } else {
                                        if (j < allParams.length) {
                                            paramValue = allParams[j];
                                        }
                                    }

                                    if (paramConfig != null && isPeriodParamName(paramConfig)) {

                                        String key = techid + "_" + paramConfig;
                                        if (PARAM_NAME_FORMATS.containsKey(key)) {
                                            eqCurveLineDesc.setParamName(String.format(PARAM_NAME_FORMATS.get(key)
                                                    , paramValue));
                                        } else {
                                            eqCurveLineDesc.setParamName("M" + paramValue + ":");
                                        }
                                    }
                                }
                            }

                            //替换
                            cUnit.put(currTechId, curveTech);

                        } else if (techIds != null) {
                            // Same rule for adding non-permitted techs, but the new CurveTech is
                            // put into the default unit itself, where it remains for later calls.
                            if (techIds.contains(currTechId) && i == mainUnitIndex) {
                                //配置中不存在的指标
                                CurveTech techs = new CurveTech();
                                //获取技术指标名字
                                String sysTechName = getTechNames(techGroups).get(currTechId);
                                //获取技术指标描述
                                String techDescription = getTechDescription(currTechId, techGroups);
                                if (sysTechName != null) {
                                    //设置技术指标名字
                                    techs.setTechName(sysTechName);

                                    //设置技术指标id
                                    techs.setTechid(currTechId);

                                    //把技术指标保存到里面
                                    saveTechCloudEntry(sysTechName, techDescription, currTechId);
                                }

                                //添加技术线
                                List<TechLine> lines = getTechLines(currTechId, techGroups);
                                for (TechLine techLine : lines) {
                                    techs.getLines().add(techLine);
                                }

                                //替换
                                cUnit.put(currTechId, techs);
                            }
                        }
                    }

                    //添加
                    curveConfig.addUnit(cUnit);
                }

                //复制配置的基本信息
                curveConfig.setFrameid(defaultCurveConfig.getFrameid());
                // Copies the same header fields. The units here are the default configuration's
                // own maps, so both configuration objects share them.
                curveConfig.setPageid(defaultCurveConfig.getPageid());
                curveConfig.setId(defaultCurveConfig.getId());
                curveConfig.setName(defaultCurveConfig.getName());
                curveConfig.setCurvetype(defaultCurveConfig.getCurvetype());
            } else {
                curveConfig = defaultCurveConfig;
            }
            curveMaps.put(techId, curveConfig);
    }

    /**
     * 从json的data数组中解析出各数据ID对应的数值，生成数据集
     * @param json
     * @param id
     * @return 没有数据时返回null
     */
    public static CurveDataSet parseCurveDataSet(JSONObject json, int id) {
        // Reads each element of the "data" array; a null json returns null. A JSONException is
        // printed and the method returns null, because the data set is created only after the loop
        // completes.
        CurveDataSet dataSet = null;
        if (json == null) {
            return null;
        }
        HashMap dataMap = new HashMap();
        try {
            JSONArray jsonArray = json.getJSONArray("data");
            Integer dataId = null;
            double[] values = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // dataid must be a JSON string. When an element lacks dataid or value, the
                // previous element's id or array carries over, so one element can overwrite or
                // repeat another's entry.
                if (!item.isNull("dataid")) {
                    dataId = Integer.valueOf((String) item.get("dataid"));
                }
                if (!item.isNull("value")) {
                    // value is split on commas and stored in reverse order, so "1,2,3" becomes
                    // [3.0, 2.0, 1.0]. dataId must have been set by this element or an earlier
                    // one, because it is unboxed to int.
                    String[] source = String.valueOf(item.get("value")).split(",");
                    values = new double[source.length];
                    parseDoubleValues(source, values, dataId);
                }
                dataMap.put(dataId, values);
            }
            // An empty data array yields null rather than an empty set. The set's name is the id
            // as a string.
            if (dataMap.size() > 0) {
                dataSet = new CurveDataSet();
                dataSet.setName(String.valueOf(id));
                dataSet.setDataMap(dataMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataSet;
    }

    /**
     * 把字符串数组倒序解析为double数组，解析失败时用默认值填充
     *
     * @param source
     * @param dataValueEntries
     * @param dataID
     * @return
     */
    private static double[] parseDoubleValues(String[] source, double[] dataValueEntries, int dataID) {
        // Fills dataValueEntries from the end of source, so the last string lands at index 0. The
        // array must be at least as long as source, and it is also the return value.
        for (int i = 0; i < source.length; ++i) {
            try {
                dataValueEntries[i] = Double.valueOf(source[source.length - 1 - i]).doubleValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();

                //先添加一个默认数据
                double defalutValue = -1;
                // A value that fails to parse takes a fallback for dataID, seeded with the
                // previous parsed entry, or with -1 for the first. Example: source "1,x,3" yields
                // [3.0, fallback(dataID, 3.0), 1.0].
                if (i > 0) {
                    //上一条数据
                    defalutValue = dataValueEntries[i - 1];
                }
                dataValueEntries[i] = FallbackUtil.getDefaultValue(dataID, defalutValue);
            }
        }
        return dataValueEntries;
    }
    /**
     * 0 means not found, so a real 0 in extMain is also replaced by extLast's value.
     */
    private static double getDoubleWithFallback(StuffStructData extMain, StuffStructData extLast, int subkey, int dataId) {
        double value = getDoubleByKey(extMain, subkey, dataId);
        if (value == 0) {
            value = getDoubleByKey(extLast, subkey, dataId);
        }

        return value;
    }

    /**
     * String counterpart: an empty string in extMain counts as not found, and extLast is
     * consulted.
     */
    private static String getStringWithFallback(StuffStructData extMain, StuffStructData extLast, int subkey, int dataId) {
        String value = getStringByKey(extMain, subkey, dataId);
        if ("".equals(value)) {
            value = getStringByKey(extLast, subkey, dataId);
        }

        return value;
    }

    /**
     * Mirror of findLastIndexOfFirst: the first time of techStuffStruct is searched from the end
     * of currStuffStruct's times. Example: a target first time of 30 in current times [10, 30, 50,
     * 30] gives 3. techStuffStruct's time array must be non-empty.
     */
    public static int findLastIndexOfOther(StuffCurveStruct techStuffStruct, StuffCurveStruct currStuffStruct) {
        int index = -1;
        if (techStuffStruct != null && currStuffStruct != null) {
            Object techTimesObj = techStuffStruct.getData(1);
            Object currTimesObj = currStuffStruct.getData(1);
            if (techTimesObj instanceof double[] && currTimesObj instanceof double[]) {
                double[] times1 = (double[]) techTimesObj;
                double[] times2 = (double[]) currTimesObj;
                //目标数据的第一个时间
                double last1 = times1[0];
                for (int i = times2.length - 1; i > -1; --i) {
                    if (last1 == times2[i]) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Keeps ids that are in allowedIds and differ from the application's current id, in their
     * original order; duplicates stay. A null ids or allowedIds list gives an empty result.
     */
    public static ArrayList<Integer> filterIds(ArrayList<Integer> ids, ArrayList<Integer> allowedIds) {
        ArrayList<Integer> result = new ArrayList<>();
        if (ids != null) {
            Iterator<Integer> iterator = ids.iterator();
            int currentId = HexinApplication.getInstance().getCurrentId();
            while (iterator.hasNext()) {
                int id = iterator.next();
                if (allowedIds != null && allowedIds.contains(id) && currentId != id) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    /**
     * Only flag 33541 maps: param 1 gives 7003, param 0 gives 7102, and anything else gives 0, as
     * any other flag does.
     */
    public static int mapTechIdByFlag(int flag, int param) {
        int techid = 0;
        if (flag != 33541) {
            return techid;
        }

        if (param == 1) {
            techid = 7003;
        } else if (param == 0) {
            techid = 7102;
        }
        return techid;
    }

    /**
     * Maps 1, 0 and 10 to Fuquan request values 66, 67 and 81; other inputs give "". getFuquanType
     * produces only 0 and 10.
     */
    public static String getFuquanParam(int fuquan) {
        String params = "";
        switch (fuquan) {
            case 1:
                params = "Fuquan=66";
                break;
            case 0:
                params = "Fuquan=67";
                break;
            case 10:
                params = "Fuquan=81";
                break;
            default:
                break;
        }
        return params;
    }

    public static int getUnusedIndex(StuffCurveStruct a, StuffCurveStruct b) {
        return -1;
    }

    /**
     * Gives the new price a weight of 2 / (days + 1) and the previous value the rest. Example:
     * days 12, previous 10 and price 13 give (11 * 10 + 2 * 13) / 13 = 136 / 13 ≈ 10.46.
     */
    public static final double getEmaValue(double curPrice, double days, double preEma) {
        double b = 2;
        double a = days - 1;
        return (a * preEma + b * curPrice) / (days + 1);
    }

    /**
     * 以 params[0] 为周期的移动平均，params[1]、params[2] 为上下轨的百分比
     */
    public static final double getBandMiddle(double[] values, int[] params, int index) {
        // Averages the two bands, so with equal percentages the middle equals the moving average:
        // params [5, 10, 10] give 1.1x and 0.9x, with the middle at 1.0x. Where both bands return
        // -2147483648, the middle is that same value.
        return (getBandLower(values, params, index) + getBandUpper(values, params, index)) / 2.0;
    }

    public static final double getBandLower(double[] values, int[] params, int index) {
        double result = -2.147483648E09;
        if (values != null && params != null && index > 0) {
            // Index 0, null arrays, or an index before the window fills (index + 1 < params[0])
            // give -2147483648.0, which equals Integer.MIN_VALUE and so passes isNullValue.
            // Example: params[0] of 5 at index 3 gives the sentinel; at index 4 the band is
            // computed.
            if (index + 1 < params[0]) {
                return -2.147483648E09;
            }
            // The ratio is computed in float arithmetic before widening to double, so a percentage
            // of 10 gives 0.9 only to float precision.
            double ratio = 1.0f - params[2] / 100.0f;
            double average = getMovingAverage(values, params, index);
            result = ratio * average;
        }
        return result;
    }

    public static final double getBandUpper(double[] values, int[] params, int index) {
        double result = -2.147483648E09;
        if (values != null && params != null && index > 0) {
            if (index + 1 < params[0]) {
                return -2.147483648E09;
            }
            // Upper ratio is 1 + params[1] / 100; params[1] of 10 gives about 1.1 times the moving
            // average.
            double ratio = params[1] / 100.0f + 1.0f;
            double average = getMovingAverage(values, params, index);
            result = ratio * average;
        }
        return result;
    }

    /**
     * 从index往前params[0]个有效值的平均值
     */
    public static final double getMovingAverage(double[] values, int[] params, int index) {
        // Averages values[index - params[0] + 1] through values[index], skipping sentinels, so
        // missing points shrink the divisor. Example: params[0] of 3 with values[1..3] =
        // [2147483647, 20, 30] gives (20 + 30) / 2 = 25. index must be below values.length, and
        // params must be non-null.
        if (index + 1 < params[0]) {
            return -2.147483648E09;
        }
        double sum = 0.0;
        int count = 0;
        for (int i = 0; i < params[0]; i++) {
            double value = values[index - i];
            if (!isInvalidValue(value)) {
                sum += value;
                count++;
            }
        }
        if (count > 0) {
            return sum / count;
        }
        // A window made only of sentinels returns 2147483647.0, which is Integer.MAX_VALUE and is
        // also rejected by isInvalidValue.
        return 2.147483647E09;
    }

    /**
     * 当前获取k线技术指标可以拉取的额外请求参数
     *
     * @param techId
     * @return
     */
    public static String getTechQueryParam(int techId) {
        // Ids 7001, 7002, 7036 and 7101 explicitly give "". Any id without a case gives "other",
        // which differs from the empty string used for those listed ids.
        String techParam = "";
        switch (techId) {
            case 7001:
            case 7002:
            case 7036:
            case 7101:
                techParam = "";
                break;
            case 7006:
                techParam = "tech=FSBY";
                break;
            case 7115:
                techParam = "tech=SAR";
                break;
            case 7030:
            case 7031:
            case 7130:
            case 7131:
                techParam = "tech=BBD";
                break;
            case 7032:
                techParam = "tech=DDE";
                break;
            case 7033:
                techParam = "tech=ZLJG";
                break;
            case 7132:
                techParam = "tech=DDJE";
                break;
            case 7133:
                techParam = "tech=ZLMM";
                break;
            case 7134:
                techParam = "tech=TJ";
                break;
            case 7135:
                techParam = "tech=QKX";
                break;

            default:
                techParam = "other";
                break;
        }
        return techParam;
    }
    /**
     * value = (a*c + d*(b-c)) / b
     * @param a
     * @param b
     * @param c
     * @param d
     * @return
     */
    public static final double getWeightedAverage(double a, double b, double c, double d) {
        // Example: a 10, b 5, c 2 and d 20 give (10 * 2 + 20 * 3) / 5 = 16, so c of the b parts
        // take a and the rest take d. A b of 0 yields infinity or NaN in double arithmetic.
        return (a * c + d * (b - c)) / b;
    }

    /**
     * Exact comparison with Integer.MIN_VALUE widened to double, -2147483648.0, which is the value
     * the band helpers return before their window fills.
     */
    public static final boolean isNullValue(double freeValue) {
        return freeValue == Integer.MIN_VALUE;
    }


}
