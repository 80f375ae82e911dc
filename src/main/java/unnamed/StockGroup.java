package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockGroup implements Cloneable, Comparable<StockGroup> {


    public static final String QUERY_KEY = "query_data";
    public static final String UPDATE_TIME_KEY = "update_time_data";
    public static final String STOCKS_KEY = "stocks_data";
    public static final String STOCK_CODE_KEY = "stock_code_data";
    public static final String STOCK_MARKET_KEY = "stock_market_data";


    private static final int MAX_HK_COUNT = 20;
    private static final int MAX_STOCKS = 600;
    private static final int MAX_NAME_LEN = 6;
    private static final String COMMA = ",";
    private static final String PIPE = "|";
    private static final String SN_KEY = "sn_data";
    private static final String NAME_KEY = "name_data";
    private static final String CODE_KEY = "code_data";
    private static final String MARKET_KEY = "market_data";
    private static final String VISIBLE_KEY = "visible_data";
    private static final String BLOCK_PREFIX = "板块";

    public static final String MARKET_177 = "177";

    public static final String MARKET_73 = "73";


    private String name = "";
    private String shortName = "";
    private String queryString = "";
    private boolean dirty = false;
    private String updateTime = "";
    private int type = 0;
    private boolean visible = true;
    private List<StockItem> stocks = Collections.synchronizedList(new ArrayList());
    private ArrayList<StockItem> extraItems = new ArrayList();

    /**
     * 纯数字代码转为32进制串，不足6位时左侧补0。
     */
    private static String toBase32(@NonNull String str) {
        if (!TextUtils.isDigitsOnly(str)) {
            return str;
        } else {
            long val = Long.valueOf(str);
            char[] baseStr = new char[20];
            String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUV";
            int pos = 0;

            int i;
            do {
                pos = pos + 1;
                baseStr[0] = digits.charAt((int) (val % 32L));
                val /= 32L;
                if (val > 0L) {
                    System.arraycopy(baseStr, 0, baseStr, 1, pos - 1 + 1);
                }
            } while (val > 0L);

            for (i = pos + 1; pos < 6; ++pos) {
                System.arraycopy(baseStr, 0, baseStr, 1, i - 1 + 1);
                baseStr[0] = 48;
                i = pos + 2;
            }

            int firstZeroIndex = -1;

            for (pos = 0; pos < baseStr.length; ++pos) {
                if (baseStr[pos] == '\u0000') {
                    firstZeroIndex = pos;
                    break;
                }
            }

            if (firstZeroIndex == 0) {
                return str;
            } else {
                return firstZeroIndex > 0 ? String.valueOf(baseStr).substring(0, firstZeroIndex) : String.valueOf(baseStr);
            }
        }
    }

    /**
     * 32进制串转回十进制代码，含非法字符时原样返回。
     */
    private static String fromBase32(@NonNull String base32Str) {
        int base = 32;
        int value = 0;
        int length = base32Str.length();
        int j = 0;

        for (; j < length; ++j) {
            int digit = base32Str.charAt(j);
            if (digit >= 48 && digit <= 57) {
                digit -= 48;
            } else {
                if (digit < 65 || digit > 86) {
                    return base32Str;
                }

                digit -= 55;
            }

            double exp = Math.pow((double) base, (double) (length - 1 - j));
            value += (int) (digit * exp);
        }

        return String.valueOf(value);
    }

    public static void encodeAllStocks(StockGroup stockGroup) {
        if (stockGroup != null) {
            List<StockItem> stockItems = stockGroup.getStockList();
            if (stockItems != null) {
                for (StockItem item : stockItems) {
                    encodeStockCode(item);
                }

            }
        }
    }

    public static void encodeStockCode(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }

        int[] marketIds = MarketConstants.CODES_233_57;

        for (int marketId : marketIds) {
            if (String.valueOf(marketId).equals(stockItem.marketId) && !TextUtils.isEmpty(stockItem.code)) {
                stockItem.code = toBase32(stockItem.code);
            }
        }

    }

    public static void decodeStockCode(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }

        int[] marketIds = MarketConstants.CODES_233_57;

        for (int marketId : marketIds) {
            if (String.valueOf(marketId).equals(stockItem.marketId) && !TextUtils.isEmpty(stockItem.code)) {
                stockItem.code = fromBase32(stockItem.code);
            }
        }

    }

    private void fixSeparators(StringBuffer buffer) {
        int commaIndex = buffer.indexOf(",");
        boolean isFixPosition = false;
        if (commaIndex > 0) {
            int prevCharIndex = commaIndex - 1;
            if (prevCharIndex > 0) {
                String prevChar = buffer.substring(prevCharIndex, commaIndex);

                boolean isLink = prevChar != null && !prevChar.equals("|");

                if (isLink) {
                    isFixPosition = true;
                }
            }
        }

        if (commaIndex > 0 && commaIndex < buffer.length()) {
            if (!isFixPosition) {
                buffer.deleteCharAt(commaIndex);
            } else {
                buffer.replace(commaIndex, commaIndex + 1, "|");
            }
        }
    }

    private boolean isSameQuery(StockGroup stockGroup) {
        return queryString.equals(stockGroup.getQueryString()) && type == stockGroup.getType();
    }

    private boolean hasStock(StockItem stockItem) {
        if (stockItem == null) {
            return false;
        } else {
            synchronized (stocks) {
                Iterator<StockItem> iterator = stocks.iterator();

                StockItem target;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    target = iterator.next();
                } while (!isSameStock(stockItem, target));

                return true;
            }
        }
    }

    private void addFilteredCopy(StockItem stockItem) {
        if (!hasCapacity()) {
            return;
        }

        if (HexinUtils.isHKStockByMarket(stockItem.marketId) || HexinUtils.isHKStock(stockItem.code)) {
            if (!hasHkRoom()) {
                return;
            }
        }

        StockItem stockItemNew = new StockItem(stockItem.name, stockItem.code, stockItem.marketId);
        stocks.add(stockItemNew);

    }


    public static List getStocksOf(StockGroup stockGroup) {
        return stockGroup.stocks;
    }

    /**
     * 解析极简json
     **/
    public static StockGroup fromJsonSimple(JSONObject jsonObject) {
        StockGroup stockGroup = new StockGroup();
        if (jsonObject == null) {
            return stockGroup;
        }

        int type = jsonObject.optInt(SN_KEY);
        String name = jsonObject.optString(NAME_KEY);
        String query = jsonObject.optString(QUERY_KEY);
        stockGroup.setType(type);
        stockGroup.setDisplayName(name);
        stockGroup.setQueryString(query);
        return stockGroup;
    }

    /**
     * 解析标准json
     **/
    public static StockGroup fromJson(JSONObject jsonObject) {
        StockGroup stockGroup = new StockGroup();
        if (jsonObject == null) {
            return stockGroup;
        }

        int type = jsonObject.optInt(SN_KEY);
        String name = jsonObject.optString(NAME_KEY);
        JSONArray codes = jsonObject.optJSONArray(CODE_KEY);
        JSONArray markets = jsonObject.optJSONArray(MARKET_KEY);
        boolean visible = jsonObject.optBoolean(VISIBLE_KEY);
        stockGroup.setType(type);
        stockGroup.setVisible(visible);
        stockGroup.setDisplayName(name);
        stockGroup.loadStocks(codes, markets);
        return stockGroup;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setDirty(boolean flag) {
        this.dirty = flag;
    }

    public void refreshStocksOnUi() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (StockGroup.getStocksOf(StockGroup.this)) {
                        for (StockItem item : (List<StockItem>) StockGroup.getStocksOf(StockGroup.this)) {
                            restoreMarket(item);
                        }

                    }
                }
            });
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimeFromDate(Date date) {
        if (date == null) {
            updateTime = "unknown";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            updateTime = sdf.format(date);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void normalizeMarket(StockItem stockItem) {
        if (GangGuTongConfig.isGangGuTong(stockItem.code) && TextUtils.equals(MARKET_177, stockItem.marketId)){
            stockItem.marketId = MARKET_73;
        }
    }

    public void addStockToTop(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }

        if (hasStock(stockItem)) {
            return;
        }

        if (!hasCapacity()) {
            return;
        }

        //控制股数
        if (HexinUtils.isHKStock(stockItem.code) || HexinUtils.isHKStockByMarket(stockItem.marketId)) {
            if (!hasHkRoom()) {
                return;
            }
        }

        StockItem stockItemNew = new StockItem(stockItem.name, stockItem.code, stockItem.marketId);
        stocks.add(0, stockItemNew);
    }

    public void restoreMarket(StockItem stockItem) {
        if (GangGuTongConfig.isGangGuTong(stockItem.code) && TextUtils.equals(MARKET_73, stockItem.marketId)){
            stockItem.marketId = MARKET_177;
        }
    }

    /**
     * 自选股极简json
     *
     * @return jsonobj
     **/
    public JSONObject toJsonSimple() {
        JSONObject group = new JSONObject();

        try {
            group.put(SN_KEY, type);
            group.put(NAME_KEY, name);
            group.put(QUERY_KEY, queryString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 标准json
     *
     * @return jsonobj
     **/
    public JSONObject toJson() {
        JSONObject group = new JSONObject();

        try {
            group.put(SN_KEY, type);
            group.put(NAME_KEY, name);
            JSONArray codes = new JSONArray();
            JSONArray marketIds = new JSONArray();
            synchronized (stocks) {
                for (StockItem item : stocks) {
                    if (item != null) {
                        String marketId = item.marketId;
                        codes.put(item.code);
                        marketIds.put(marketId);
                    }
                }
            }

            group.put(CODE_KEY, codes);
            group.put(MARKET_KEY, marketIds);
            group.put(VISIBLE_KEY, visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return group;
    }

    public boolean hasHkRoom() {
        if (HexinUtils.hasPermission(22)) {
            return true;
        }

        int hkCount = 0;
        synchronized (stocks) {
            Iterator<StockItem> iterator = stocks.iterator();

            while (true) {
                StockItem item;
                do {
                    if (!iterator.hasNext()) {
                        return hkCount < MAX_HK_COUNT;
                    }

                    item = iterator.next();
                } while (item == null);

                if (HexinUtils.isHKStock(item.code) || HexinUtils.isHKStockByMarket(item.marketId)) {
                    ++hkCount;
                }
            }
        }
    }

    public boolean hasCapacity() {
        return stocks != null && stocks.size() < MAX_STOCKS;
    }

    /**
     * 替换股票
     **/
    public void replaceStocks(List<StockItem> newStocks) {
        if (newStocks == null) {
            return;
        }

        clearStocks();
        if (newStocks.size() > 0) {
            stocks.addAll(newStocks);
        }
    }

    /**
     * 替换股票
     **/
    public void replaceWithSelfStocks(Vector<SelfStockInfo> selfStockInfos) {
        if (selfStockInfos == null) {
            return;
        }

        clearStocks();
        if (selfStockInfos.size() > 0) {
            for (SelfStockInfo selfStock : selfStockInfos) {
                StockItem stockItem = new StockItem(selfStock.getName(), selfStock.getCode(), selfStock.getMarket());
                stocks.add(stockItem);
            }
        }
    }

    public void clearStocks() {
        stocks.clear();
    }

    /** A group just made for a new block: no stocks yet, updated now. */
    public void resetForNew() {
        clearStocks();
        extraItems.clear();
        setUpdateTimeFromDate(new Date());
    }

    @Override
    public StockGroup clone() {
        StockGroup ret = null;

        try {
            ret = (StockGroup) super.clone();
            List<StockItem> newStocks = Collections.synchronizedList(new ArrayList());
            List<StockItem> oldStocks = stocks;
            newStocks.addAll(oldStocks);
            ret.stocks = newStocks;
            ret.extraItems = (ArrayList) extraItems.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int compareTo(@NonNull StockGroup stockGroup) {
        int lval;
        int rval;
        if (type - stockGroup.getType() == 0 && hasQuery() && stockGroup.hasQuery()) {
            if (getQueryString().compareTo(stockGroup.getQueryString()) != 0) {
                lval = getQueryString().compareTo(stockGroup.getQueryString());
                rval = 0;
            } else {
                lval = hashCode();
                rval = stockGroup.hashCode();
            }
        } else {
            lval = type;
            rval = stockGroup.getType();
        }

        return lval - rval;

    }

    public boolean containsStock(StockItem stockItem) {
        if (stockItem == null) {
            return false;
        } else {
            synchronized (stocks) {
                for (StockItem target : stocks) {
                    if (isSameStock(target, stockItem)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    public boolean isEquivalentTo(StockGroup stockGroup) {
        if (stockGroup == null) {
            return false;
        } else {
            return hasQuery() ? isSameQuery(stockGroup) : getType() == stockGroup.getType() && TextUtils.equals(getName(), stockGroup.getName()) && isVisible() == stockGroup.isVisible() && isSameStockList(stockGroup);
        }
    }

    /**
     * 比较股票列表
     *
     * @return boolean
     **/
    private boolean isSameStockList(StockGroup stockGroup) {
        List<StockItem> newStocks = stockGroup.getStockList();
        int length = newStocks.size();
        List<StockItem> currStocks = new ArrayList();
        currStocks.addAll(stocks);
        if (length != currStocks.size()) {
            return false;
        } else {
            for (int i = 0; i < length; ++i) {
                StockItem newItem = newStocks.get(i);
                StockItem currItem = currStocks.get(i);
                if (newItem == null || currItem == null || !TextUtils.equals(currItem.code, newItem.code) || !TextUtils.equals(currItem.marketId, newItem.marketId)) {
                    return false;
                }
            }

            return true;
        }
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public ArrayList<StockItem> getExtraItems() {
        return extraItems;
    }

    public int getExtraItemCount() {
        return extraItems == null ? 0 : extraItems.size();
    }

    public String getBlockName() {
        return BLOCK_PREFIX + (getType() - 34);
    }

    public String getQueryString() {
        return queryString;
    }

    public int getType() {
        return type;
    }

    public String[][] toStockArray() {
        String[][] array = null;
        synchronized (stocks) {
            List<StockItem> stockList = stocks;
            int numOfStocks = stockList.size();
            if (numOfStocks > 0) {
                array = (String[][]) Array.newInstance(String.class, new int[]{2, numOfStocks});

                for (int i = 0; i < numOfStocks; ++i) {
                    StockItem item = stockList.get(i);
                    if (item != null) {
                        array[0][i] = item.code == null ? "" : item.code;
                        array[1][i] = item.marketId == null ? "" : item.marketId;
                    }
                }
            }
        }

        return array;
    }

    public String getTypeString() {
        return Integer.toString(type, 10);
    }

    public String getTypeHex() {
        return Integer.toString(type, 16).toUpperCase();
    }

    /**
     * 如果StockGroup是自选股（type 34），
     * getStockList由中间处理，获取selfstocks；
     * 其他类型转发到stocks
     * @return  stocks
     */
    public List<StockItem> getStockList() {
        if (isSelfStockType()) {
            List<StockItem> selfStocks = new ArrayList();
            Vector<SelfStockInfo> selfStockInfos = MiddlewareProxy.getSelfStockInfoList();
            synchronized (selfStockInfos) {
                for (SelfStockInfo si : selfStockInfos) {
                    StockItem item = new StockItem();
                    item.marketId = si.getMarket();
                    item.code = si.getCode();
                    item.name = si.getName();
                    selfStocks.add(item);
                }

                return selfStocks;
            }
        } else {
            return stocks;
        }
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isType33() {
        return type == 33;
    }

    public boolean canAddStocks(int numOfStocks) {
        if (HexinUtils.hasPermission(22)) {
            return true;
        }

        int hkCount = 0;
        synchronized (stocks) {
            Iterator<StockItem> iterator = stocks.iterator();

            while (true) {
                StockItem item;
                do {
                    if (!iterator.hasNext()) {
                        return hkCount + numOfStocks <= MAX_HK_COUNT;
                    }

                    item = iterator.next();
                } while (item == null);

                if (HexinUtils.isHKStock(item.code) || HexinUtils.isHKStockByMarket(item.marketId)) {
                    ++hkCount;
                }
            }
        }
    }

    public boolean hasQuery() {
        return !queryString.equals("");
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isSameStock(StockItem sr, StockItem dr) {
        if (sr != null && dr != null) {
            if (!GangGuTongConfig.isGangGuTong(sr.code) && !GangGuTongConfig.isGangGuTong(dr.code)) {
                return !TextUtils.equals(sr.code, dr.code) || !TextUtils.equals(sr.marketId, dr.marketId) ? false : true;
            } else {
                return TextUtils.equals(sr.code, dr.code);
            }
        } else {
            return false;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelfStockType() {
        return type == 34;
    }

    /**
     * 极简stock解析
     */
    public void parseStocks(String stocksLinkStr, int type) {
        if (!TextUtils.isEmpty(stocksLinkStr)) {
            StringBuffer buffer = new StringBuffer(stocksLinkStr);
            fixSeparators(buffer);
            String[] stockArray = buffer.toString().split("\\|");
            if (stockArray != null && stockArray.length != 0) {
                int arrayLen = stockArray.length;
                int half = arrayLen / 2;

                for (int i = 0; i < half; ++i) {
                    if (i < arrayLen) {
                        String code = stockArray[i];
                        if (i + half < arrayLen) {
                            String marketId = stockArray[i + half];
                            StockItem item = new StockItem();
                            item.code = code;
                            item.marketId = marketId;
                            //自选类型不需要解码
                            if (type != 34) {
                                decodeStockCode(item);
                            }

                            normalizeMarket(item);
                            addFilteredCopy(item);
                        }
                    }
                }

            }
        }
    }

    public void loadStocks(JSONArray codes, JSONArray markets) {
        if (codes == null || markets == null) {
            return;
        }

        int codeLen = codes.length();
        int marketsLen = markets.length();
        if (codeLen != marketsLen) {
            return;
        }

        for (int i = 0; i < codes.length(); ++i) {
            StockItem item = new StockItem();
            item.code = codes.optString(i);
            item.marketId = markets.optString(i);
            addFilteredCopy(item);
        }

    }

    public boolean removeStock(StockItem stockItem) {
        if (stockItem == null) {
            return false;
        } else {
            synchronized (stocks) {
                Iterator<StockItem> iterator = stocks.iterator();

                StockItem target;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    target = iterator.next();
                } while (!isSameStock(stockItem, target));

                iterator.remove();
                return true;
            }
        }
    }

    public void setName(String name) {
        if (name == null) {
            return;
        }

        this.name = name;
        double chineseLen = HexinUtils.getStringChineseLen(name);
        StringBuilder builder = new StringBuilder();
        if (chineseLen > 6.0) {
            double charLen = 0.0;
            int i = 0;

            for (int len = name.length(); i < len; ++i) {
                String charStringSingle = name.substring(i, i + 1);
                charLen += HexinUtils.isStringInChinese(charStringSingle) ? 1.0 : 0.5;
                if (!(charLen > 6.0)) {
                    builder.append(charStringSingle);
                }
            }
        } else {
            builder.append(name);
        }

        shortName = builder.toString();
    }

    public void setStockList(List<StockItem> stockList) {
        stocks = stockList;
    }

    public void setDisplayName(String name) {
        setName(name);
    }

    public void setExtraItems(@NonNull ArrayList<StockItem> extraItems) {
        this.extraItems = extraItems;
    }
}
