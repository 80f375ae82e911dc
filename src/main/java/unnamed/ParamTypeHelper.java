/*
 * Static helpers for trading screens. They fetch a stock's intraday buy/sell points and technical
 * cost-line text from per-account caches, and start a network request when the cache is missing or
 * stale, returning null or an empty string meanwhile. Three static flags stop repeat requests of
 * the same kind: each is set before a request starts, is cleared by that request's callbacks, and
 * can be reset through its public setter. queryBsPoints chooses the margin or the brokerage path
 * by account type, filters cached rows by code plus name or market, and merges the rows into one
 * point per code sorted by time. Other helpers parse market types, build login and account-switch
 * tips, and make null-safe length, emptiness and time checks.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 委托相关的工具方法：分时买卖点、技术成本线、市场类型解析、提示语等
 */
public class ParamTypeHelper
{
    private static final String EMPTY = "";

    /** The text naming an account in the login-in-progress message: its broker and account number. */
    public static String buildAccountParam(AccountInfo account) {
        // A null account gives an empty string. A missing type info or broker name drops the
        // prefix, so only the account number remains.
        if (account == null) {
            return EMPTY;
        }
        YybInfo yyb = account.getAccountTypeInfo();
        // With broker name "X" and account "123" the result is "X 123".
        String qsName = yyb != null && yyb.qsname != null ? yyb.qsname + " " : EMPTY;
        return qsName + account.getAccount();
    }

    /**
     * 未知市场
     */
    public static final int MARKET_NONE = -1;

    /**
     * 深圳市场
     */
    public static final int MARKET_SHENZHEN = 1;
    /**
     * 上海市场
     */
    public static final int MARKET_SHANGHAI = 2;
    /**
     * 科创板
     */
    public static final int MARKET_STAR = 3;

    /**
     * 上海市场包含的名称关键词
     */
    private static final String SHANGHAI_MARKETS = "上:海:沪";
    /**
     * 深圳市场包含的名称关键词
     */
    private static final String SHENZHEN_MARKETS = "深:圳";
    /**
     * 科创板
     */
    private static final String STAR_MARKET = "科";
    /**
     * 科创板的值
     */
    private static final String KCB_MARKET = "kcb";

    private static final String CODE_ONE = "1";

    private static final String CODE_TWO = "2";

    /**
     * 获取技术成本线数据时，避免重复请求
     */
    private static boolean sFenshiRequested;
    /**
     * 获取股票的分时买卖点数据时，避免连续请求委托买卖点数据
     */
    private static boolean sWeituoRequested;
    /**
     * 获取股票的分时买卖点数据时，避免连续请求融资融券数据
     */
    private static boolean sRzrqRequested;

    /**
     * 加密解密的key
     */
    public static final byte[] KEY_BYTES = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00 };
    /**
     * 加密解密的key实例
     */
    public static final ByteStreamBuffer CRYPTO_KEY = new ByteStreamBuffer(KEY_BYTES);

    /**
     * 返回symbol是否为几个指定编号之一
     * @param symbol 编号
     * @return true为指定编号之一，否则false
     */
    public static boolean isSpecialProductCode(String symbol)
    {
        if (symbol == null)
        {
            return false;
        }
        // Exact string matches only, so " 2370" or "02370" gives false.
        return TextUtils.equals(symbol, "2370") || TextUtils.equals(symbol, "2372")
            || TextUtils.equals(symbol, "2373") || TextUtils.equals(symbol, "2391")
            || TextUtils.equals(symbol, "2392");
    }

    /**
     * 融资融券买卖点缓存是否需要刷新，没有缓存时也需要刷新
     */
    private static boolean needsRefresh(AccountInfo accountInfo)
    {
        boolean refreshFlag = true;
        MarginDataCache.CacheItem cacheItem =
            MarginDataCache.getInstance().getCacheItem(accountInfo, 2);
        if (cacheItem != null)
        {
            long time = cacheItem.getTime();
            // Refresh stays true only when the cached time passes checkTime and the current time
            // does not. If either condition fails, refreshFlag becomes false. With no cache item
            // at all it stays true.
            if (!TradeTimeManager.getInstance().checkTime(time)
                || TradeTimeManager.getInstance().checkTime(TradeTimeManager.getInstance().getCurrentTime()))
            {
                refreshFlag = false;
            }
        }
        return refreshFlag;
    }

    /**
     * 是否需要刷新委托缓存数据
     */
    private static boolean needsSyncRefresh(WeiTuoDataCacheManager weiTuoDataCacheManager, AbsWTDataItem absWTDataItem)
    {
        // A missing cache manager or data item counts as needing a refresh.
        if (weiTuoDataCacheManager == null || absWTDataItem == null)
        {
            return true;
        }
        return weiTuoDataCacheManager.isCacheValid(absWTDataItem.getLastSyncTime());
    }

    /**
     * 判断给定的参数数组，它们的长度是否都等于给定的长度
     * @param <T>
     * @param length 需要对照的数组的长度
     * @param array 多个数组
     * @return true为都相等，否则，false
     */
    public static <T> boolean allArraysHaveLength(int length, T[]... array)
    {
        boolean isHaveLength = false;
        // False for a length of 0 or less, a null or empty varargs list, or any null array. For
        // example, length 3 with arrays of lengths 3 and 2 fails on the second array.
        if (length > 0 && array != null && array.length != 0)
        {
            for (T[] ts : array)
            {
                if (ts == null || length != ts.length)
                {
                    return false;
                }
            }
            isHaveLength = true;
        }
        return isHaveLength;
    }

    /**
     * 从页面结构中获取code的值，并根据市场标识更新市场类型
     * @param pageStructString 页面结构
     * @return code值
     */
    public static String parseCodeAndUpdateMarket(String pageStructString)
    {
        String code = null;
        // Null or blank input returns null without touching any market data.
        if(pageStructString == null || "".equals(pageStructString.trim())){
            return code;
        }
        // Only the first line of the page structure is read.
        String[] contentArray = pageStructString.split("\n");
        if (contentArray.length > 0)
        {
            String[] items = contentArray[0].split("\\|");
            // Fields are '|'-separated and at least five are needed: field 0 is the code and field
            // 4 holds the market flags.
            if (items.length >= 5)
            {
                code = items[0];
                String marketTIS = items[4];
                // Flag text must be longer than two characters, and only its first three
                // characters are read. Shorter text still returns the code but skips the market
                // update.
                if (marketTIS.length() > 2)
                {
                    // Starting from 1, a '1' in position 0 makes the value 9, position 1 ORs in
                    // 0x20 and position 2 ORs in 0x40. For example, "111" gives 105 and "011"
                    // gives 97.
                    int marketID = 1;
                    if (marketTIS.charAt(0) == '1')
                    {
                        marketID = 9;
                    }

                    if (marketTIS.charAt(1) == '1')
                    {
                        marketID = marketID | 0x20;
                    }

                    if (marketTIS.charAt(2) == '1')
                    {
                        marketID = marketID | 0x40;
                    }
                    RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
                    // Without a runtime data manager the update is skipped, but the code is still
                    // returned.
                    if (dm != null)
                    {
                        dm.updateStockMarket(code, marketID);
                    }
                }
            }
        }
        return code;
    }

    /**
     * 分时买卖点，从缓存中获取数据
     */
    private static List<BsPoint> buildBsPointsFromCache(StuffTableStruct stuffTableStruct,
            StockItem stockInfo, boolean isRzrq)
    {
        // Null inputs and missing code or time columns give null rather than an empty list.
        if (stuffTableStruct == null || stockInfo == null)
        {
            return null;
        }
        AmLog.logInfo("FenshiBSPoints", "get bspoint from cache");

        String[] codes = stuffTableStruct.getData(2102);
        if (codes == null)
        {
            return null;
        }

        // Operation times come from column 2109, or from 2201 when 2109 is absent.
        String[] operTimes = stuffTableStruct.containsData(2109) ? stuffTableStruct.getData(2109)
            : (stuffTableStruct.containsData(2201) ? stuffTableStruct.getData(2201) : null);
        if (operTimes == null)
        {
            return null;
        }
        String[] names = stuffTableStruct.getData(2103);
        String[] markets = stuffTableStruct.getData(2167);
        String[] sides = stuffTableStruct.getData(2129);
        String[] states = stuffTableStruct.getData(2128);
        String[] oprices = stuffTableStruct.getData(2142);
        String[] ovols = stuffTableStruct.getData(2135);
        // The codes column sets the required length. operTimes, sides, states, oprices and ovols
        // must all match it, while names and markets are optional and bounds-checked per row.
        if (!allArraysHaveLength(codes.length, operTimes, sides, states, oprices, ovols))
        {
            return null;
        }

        List<BsPoint> bsPointList = new ArrayList<BsPoint>();
        for (int i = 0, length = codes.length; i < length; i++)
        {
            String datetime = DateTimeUtil.format(operTimes[i]);
            // A row matches when its code equals the stock's code and either its name equals the
            // stock name (as is or after convertToHalfWithSpacePrefix) or its market matches the
            // stock's marketId.
            if (TextUtils.equals(stockInfo.code, codes[i])
                    && ((names != null && names.length > i && (TextUtils.equals(stockInfo.name, names[i]) || TextUtils
                            .equals(names[i], HexinUtils.convertToHalfWithSpacePrefix(stockInfo.name))))
                    || (markets != null && markets.length > i && StockCodeChecker.matchesStockType(markets[i],
                            stockInfo.marketId))))
            {
                bsPointList.add(new BsPoint(datetime, codes[i],
                        sides[i], states[i], oprices[i], ovols[i]));
            }
        }
        // Collapses the rows to one point per code. If nothing matched, mergeBsPoints returns
        // null.
        return mergeBsPoints(bsPointList);
    }

    /**
     * 请求融资融券买卖点数据
     */
    private static void requestRzrqBsPoints(final RefreshCallback callback)
    {
        // While the flag is set, further calls do nothing. Both callbacks clear it.
        if (sRzrqRequested)
        {
            return;
        }
        sRzrqRequested = true;

        final ServerDataClient drcjRequest = WeituoRequestFactory.createRequest(4);
        // The request is configured and sent only when the factory returns an RzrqBsPointRequest.
        if (drcjRequest instanceof RzrqBsPointRequest)
        {
            RzrqBsPointRequest justiceRalateStockPointsRequest =
                (RzrqBsPointRequest) drcjRequest;
            justiceRalateStockPointsRequest.setCallback(new RzrqBsPointRequest.Callback()
            {
                @Override
                public void receiveDataFail()
                {
                    sRzrqRequested = false;
                    // Both paths clear the flag and call onRefresh, so the caller asks again.
                    if (callback != null)
                    {
                        callback.onRefresh();
                    }
                }

                @Override
                public void receive()
                {
                    sRzrqRequested = false;
                    if (callback != null)
                    {
                        callback.onRefresh();
                    }
                }
            });
            AmLog.logInfo("FenshiBSPoints", "get rzrq bspoint from network");
            drcjRequest.request();
        }
    }

    /**
     * 请求委托买卖点数据
     */
    public static void requestWeituoBsPoints(final RefreshCallback callback)
    {
        if (sWeituoRequested)
        {
            return;
        }
        sWeituoRequested = true;
        // Same one-at-a-time guard as the margin request, here using sWeituoRequested.
        final ServerDataClient drcjRequest = WeituoRequestFactory.createRequest(3);
        if (drcjRequest instanceof WeituoDrcjRequest)
        {
            final WeituoDrcjRequest weituoDrcjRequest = (WeituoDrcjRequest) drcjRequest;
            weituoDrcjRequest.setListener(new BaseWeituoRequest.Listener()
            {
                @Override
                public void receiveDataTimeOut()
                {
                    // Every listener outcome (timeout, table data, text data) releases the request
                    // and clears the flag, so the next getBsPoints call can request again.
                    weituoDrcjRequest.release();
                    sWeituoRequested = false;
                }

                @Override
                public void receiveTableData(String[][] tableData, int[][] types, boolean hasMore)
                {
                    weituoDrcjRequest.release();
                    sWeituoRequested = false;
                }

                @Override
                public void receiveTextData(int functionId, String content, String errorCode)
                {
                    weituoDrcjRequest.release();
                    sWeituoRequested = false;
                }

                @Override
                public void recevieTableData(TableModel tm)
                {
                    weituoDrcjRequest.release();
                    sWeituoRequested = false;
                }
            });

            String weituoWtid = WeituoRequestFactory.getWtid(3);

            int reqctrl = 2609;
            int yybFunId = 1810;

            weituoDrcjRequest.setRequestParams(reqctrl, yybFunId, weituoWtid);

            AmLog.logInfo("FenshiBSPoints", "get weituo bspoint from network");
            // The refresh callback is handed to the request itself here, unlike the margin path,
            // where the callbacks call onRefresh directly.
            weituoDrcjRequest.requestDataWithCallback(true, callback);
        }
    }

    /**
     * 设置技术成本线请求的标志变量
     */
    public static boolean setFenshiRequested(boolean requestFlag)
    {
        // Each setter stores the flag and returns it, so the result always equals requestFlag.
        sFenshiRequested = requestFlag;
        return sFenshiRequested;
    }

    /**
     * 设置委托买卖点请求的标志变量
     */
    public static boolean setWeituoRequested(boolean requestFlag)
    {
        sWeituoRequested = requestFlag;
        return sWeituoRequested;
    }

    /**
     * 设置融资融券请求的标志变量
     */
    public static boolean setRzrqRequested(boolean requestFlag)
    {
        sRzrqRequested = requestFlag;
        return sRzrqRequested;
    }

    /**
     * 判断intArray这个参数是否为null，如果不是null，返回其数组length，否则，直接返回0
     */
    public static int intArrayLength(int[] intArray)
    {
        // A null array counts as length 0; getLength(int[]) gives the same result.
        int length = 0;
        if (intArray != null)
        {
            length = intArray.length;
        }
        return length;
    }

    /**
     * 判断objectArray这个参数是否为null，如果不是null，返回其数组length，否则，直接返回0
     */
    public static int objectArrayLength(Object[] objectArray)
    {
        int length = 0;
        if (objectArray != null)
        {
            length = objectArray.length;
        }
        return length;
    }

    /**
     * 获取股票的分时买卖点数据<br>
     * 如果不支持分时买卖点功能或者没有登录账户，返回null<br>
     * 缓存不可用时发起请求并返回null<br>
     *
     * @param stockInfo 股票对象
     * @param callback 数据更新后的回调
     */
    public static List<BsPoint> getBsPoints(StockItem stockInfo, RefreshCallback callback)
    {
        return queryBsPoints(stockInfo, callback, false);
    }

    /**
     * 获取分时买卖点，needRequestFroceFlag为true时强制从网络请求
     */
    public static List<BsPoint> queryBsPoints(StockItem stockInfo, RefreshCallback callback, boolean needRequestFroceFlag)
    {
        // Null can mean the stock is null, the feature is off, there is no account at index 0, the
        // account type qualifies for neither path, or a request has just been started.
        if (stockInfo == null)
        {
            return null;
        }
        if (MiddlewareProxy.supportSBPoint())
        {
            final AccountInfo accountInfo = TradeManager.getAccount(0);
            if (accountInfo == null)
            {
                return null;
            }
            // Margin accounts are checked first. Other accounts must be GgtShiZhiSource and not
            // excluded by AccountUtil.
            if (accountInfo instanceof MarginAccount)
            {
                return getRzrqBsPoints(accountInfo, stockInfo, callback, needRequestFroceFlag);
            }
            else if (accountInfo instanceof GgtShiZhiSource && !AccountUtil.isExcluded(accountInfo))
            {
                return getWeituoBsPoints(accountInfo, stockInfo, callback, needRequestFroceFlag);
            }
        }
        return null;
    }

    /**
     * 持仓，从缓存中获取数据
     */
    private static String findChicangValue(AccountInfo accountInfo, StockItem stockInfo)
    {
        // The result is empty when there is no cache manager, no holdings list or no matching row.
        String result = EMPTY;

        // getSecurityInfo is cast to WeiTuoDataCacheManager, so any other non-null type throws
        // ClassCastException.
        WeiTuoDataCacheManager cacheManager = (WeiTuoDataCacheManager) accountInfo.getSecurityInfo();
        if (cacheManager != null)
        {
            List<WeiTuoChicangStockListNew.StockListItem> chicangList =
                cacheManager.getStockListItems(1, 1);
            if (chicangList != null)
            {
                for (WeiTuoChicangStockListNew.StockListItem stockItem : chicangList)
                {
                    String code = stockItem.getDataValue(2102);
                    // A row with the same code qualifies if its name matches (as is or after
                    // half-width conversion), or column 2167 matches the market id, or column 2168
                    // equals it. The first qualifying row's column 2122 value is returned as is.
                    if (TextUtils.equals(code, stockInfo.code))
                    {
                        String name = stockItem.getDataValue(2103);
                        if (TextUtils.equals(name, stockInfo.name) ||
                                TextUtils.equals(name, HexinUtils.convertToHalfWithSpacePrefix(stockInfo.name)))
                        {
                            return stockItem.getDataValue(2122);
                        }
                        else if (StockCodeChecker.matchesStockType(stockItem.getDataValue(2167), stockInfo.marketId))
                        {
                            return stockItem.getDataValue(2122);
                        }
                        else if (TextUtils.equals(stockInfo.marketId, stockItem.getDataValue(2168)))
                        {
                            return stockItem.getDataValue(2122);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 融资融券，从缓存中获取数据
     */
    private static String findCachedValue(AccountInfo accountInfo, StockItem stockInfo)
    {
        String[] codes = MarginDataCache.getInstance().getColumnData(accountInfo, 1, 2102);
        String[] namese = MarginDataCache.getInstance().getColumnData(accountInfo, 1, 2103);
        String[] markets = MarginDataCache.getInstance().getColumnData(accountInfo, 1, 2167);
        // Codes and names must both exist with equal lengths. Markets is optional and
        // bounds-checked per row.
        if (codes != null && namese != null && codes.length == namese.length)
        {
            for (int i = 0; i < codes.length; i++)
            {
                if (TextUtils.equals(stockInfo.code, codes[i]) &&
                        (TextUtils.equals(namese[i], stockInfo.name)
                                || TextUtils.equals(namese[i], HexinUtils.convertToHalfWithSpacePrefix(stockInfo.name)) ||
                            (markets != null && markets.length > i && StockCodeChecker.matchesStockType(markets[i],
                                    stockInfo.marketId))))
                {
                    // For the first matching row, the same index in column 2122 is returned, or an
                    // empty string when that column or cell is null.
                    String[] techCostLine = MarginDataCache.getInstance().getColumnData(accountInfo, 1, 2122);
                    if (techCostLine == null)
                    {
                        return EMPTY;
                    }
                    if (techCostLine[i] != null)
                    {
                        return techCostLine[i];
                    }
                    else
                    {
                        return EMPTY;
                    }
                }
            }
        }
        return EMPTY;
    }

    /**
     * 获取融资融券缓存中的指定值，没有缓存时发起请求
     */
    private static String getValueOrRequest(AccountInfo accountInfo, StockItem stockInfo)
    {
        // With the cache present, the value is looked up. Otherwise one request is started and an
        // empty string is returned, so the text appears only on a later call.
        boolean isOftenUseCached = MarginDataCache.getInstance().hasCache(accountInfo, 1);
        if (isOftenUseCached)
        {
            return findCachedValue(accountInfo, stockInfo);
        }
        else
        {
            if (!sFenshiRequested)
            {
                sFenshiRequested = true;
                FenshiRequest fenshiRequest =
                        (FenshiRequest) WeituoRequestFactory.createRequest(2);
                fenshiRequest.setCallback(new FenshiRequest.Callback()
                {

                    @Override
                    public void receiveDataFail()
                    {
                        // Both outcomes only clear the flag and notify no caller.
                        sFenshiRequested = false;
                    }

                    @Override
                    public void receiveData()
                    {
                        sFenshiRequested = false;
                    }
                });
                fenshiRequest.request();
            }
        }
        return EMPTY;
    }

    /**
     * 融资融券，从缓存中获取买卖点，缓存不可用时发起请求
     */
    private static List<BsPoint> getRzrqBsPoints(
            AccountInfo accountInfo,
            StockItem stockInfo,
            RefreshCallback callback,
            boolean needRequestFroceFlag)
    {
        // The cache is used only when it is ready, needsRefresh is false and no request is forced.
        // Any other case starts a request and returns null.
        boolean isReturnDataDriectly = MarginDataCache.getInstance().isCacheReady(accountInfo, 2, true) && !needsRefresh(accountInfo) && !needRequestFroceFlag;
        if (isReturnDataDriectly)
        {
            MarginDataCache.CacheItem cacheItem =
                MarginDataCache.getInstance().getCacheItem(accountInfo, 2);
            if (cacheItem != null)
            {
                ResponseData struct = cacheItem.getData();
                if (struct instanceof StuffTableStruct)
                {
                    return buildBsPointsFromCache(
                            (StuffTableStruct) struct, stockInfo, true);
                }
                // A ready cache whose data is not a StuffTableStruct gives null without starting a
                // request.
                return null;
            }
        }
        requestRzrqBsPoints(callback);
        return null;
    }

    /**
     * 技术成本线 <br/>
     * 可能发起网络请求
     * @param stockInfo
     * @return 融资融券账户从其缓存中取值，其他账户从持仓中取对应的值
     */
    public static String getTechCostLineText(StockItem stockInfo)
    {
        // Returns an empty string when the stock is null or the feature is off.
        if (stockInfo == null || !MiddlewareProxy.supportTechCostLine())
        {
            return EMPTY;
        }

        // Uses the latest account, whereas queryBsPoints uses TradeManager account 0.
        final AccountInfo accountInfo = WeituoAccountManager.getInstance().getLatestAccount();
        if (accountInfo == null)
        {
            return EMPTY;
        }
        if (accountInfo instanceof MarginAccount)
        {
            return getValueOrRequest(accountInfo, stockInfo);
        }
        else
        {
            return findChicangValue(accountInfo, stockInfo);
        }
    }

    public static final String getChangeAccountTip(BindingWTInfo data)
    {
        // A null binding, or a binding that matches no account, leads to the generic tip.
        AccountInfo accountInfo = null;
        if (data != null)
        {
            accountInfo =
                    WeituoAccountManager.getInstance().findByKey(data.accountStr, data.accountNatureType,
                            data.accountType);
        }
        return buildChangeAccountTip(accountInfo);
    }

    public static final String buildChangeAccountTip(AccountInfo data)
    {
        // Without an application context the tip is empty. With an account, the format receives
        // the broker name and the masked account number.
        Context context = HexinApplication.getInstance();
        String tip = "";
        if (context != null)
        {
            if (data != null)
            {
                tip =
                        String.format(
                            context.getResources().getString(R.string.weituo_change_account_tip),
                            data.getQsName(), AccountInfo.maskTail(data.getAccount()));
            }
            else
            {

                tip = context.getResources().getString(R.string.weituo_change_common_tip);
            }

        }
        return tip;
    }

    public static final String getLoginTip(BindingWTInfo data)
    {
        AccountInfo accountInfo = null;
        if (data != null)
        {
            // Same account lookup as getChangeAccountTip.
            accountInfo =
                    WeituoAccountManager.getInstance().findByKey(data.accountStr, data.accountNatureType,
                            data.accountType);
        }
        return buildLoginTip(accountInfo);
    }

    public static final String buildLoginTip(AccountInfo data)
    {
        Context context = HexinApplication.getInstance();
        String loginTip = "";
        if (context != null)
        {
            if (data != null)
            {
                loginTip =
                        String.format(
                            context.getResources().getString(R.string.weituo_login_tip),
                            data.getQsName(), AccountInfo.maskTail(data.getAccount()));
            }
            else
            {
                // With no account, the generic logging-in text is used.
                loginTip = context.getResources().getString(R.string.mytrade_logining);
            }
        }
        return loginTip;
    }

    /**
     * 委托账户，从缓存中获取买卖点，缓存不可用时发起请求
     */
    private static List<BsPoint> getWeituoBsPoints(
            AccountInfo accountInfo,
            StockItem stockInfo,
            RefreshCallback callback,
            boolean needRequestFroceFlag)
    {
        if (accountInfo == null)
        {
            return null;
        }
        WeiTuoDataCacheManager weiTuoDataCacheManager
                = (WeiTuoDataCacheManager) accountInfo.getSecurityInfo();
        // A forced request skips the cache. A missing manager or drcj item also falls through to a
        // request.
        if (weiTuoDataCacheManager != null && !needRequestFroceFlag)
        {
            AbsWTDataItem absWTDataItem =
                weiTuoDataCacheManager.getDrcjItem();
            if (absWTDataItem != null)
            {
                boolean isNeedRefresh = needsSyncRefresh(weiTuoDataCacheManager, absWTDataItem);
                if (!isNeedRefresh)
                {
                    // Fresh cache: points are built from the item's data, filtered for this stock.
                    return buildBsPointsFromCache(absWTDataItem.getData(), stockInfo, false);
                }
                else
                {
                    AmLog.logInfo("FenshiBSPoints", "absWTDataItem is need refresh");
                }
            }
        }
        // Every path that does not use the cache starts a request (unless one is in flight) and
        // returns null.
        requestWeituoBsPoints(callback);
        return null;
    }

    public static boolean allNotNull(Object... objects)
    {
        // A null or empty argument list gives false, as does any null element.
        if (objects != null && objects.length > 0)
        {
            for (Object o : objects)
            {
                if (o == null)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean allNotEmpty(String... strings)
    {
        // TextUtils.isEmpty is used, so "" fails while " " passes. A null or empty list gives
        // false.
        if (strings != null && strings.length > 0)
        {
            for (String s : strings)
            {
                if (TextUtils.isEmpty(s))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static int listSize(List list)
    {
        return list == null ? 0 : list.size();
    }

    public static int mapSize(Map map)
    {
        return map == null ? 0 : map.size();
    }

    public static int getMarketType(String marketName)
    {
        // Keyword groups are checked in a fixed order: Shanghai, then Shenzhen, then STAR. Each
        // group is matched by substring, so the first group with a hit decides.
        if (TextUtils.isEmpty(marketName))
        {
            return MARKET_NONE;
        }
        // Each group is a colon-separated string split on every call. "上:海:沪" gives three
        // keywords.
        String[] shanghai = SHANGHAI_MARKETS.split(":");
        for (String name : shanghai)
        {
            if (marketName.contains(name))
            {
                return MARKET_SHANGHAI;
            }
        }

        String[] shenzhen = SHENZHEN_MARKETS.split(":");
        for (String name : shenzhen)
        {
            if (marketName.contains(name))
            {
                return MARKET_SHENZHEN;
            }
        }

        String[] star = STAR_MARKET.split(":");
        for (String name : star)
        {
            if (marketName.contains(name))
            {
                return MARKET_STAR;
            }
        }
        return MARKET_NONE;
    }

    /**
     * 根据市场名称和科创板标识，解析出当前市场
     * @param stockPlate 科创板标识
     * @param stockMarketName 市场名称
     */
    public static int getMarketTypeWithBoard(String stockPlate, String stockMarketName)
    {
        // A plate containing "kcb" (case-sensitive) overrides the name. An empty plate, or one
        // without "kcb", falls back to the market name.
        if (TextUtils.isEmpty(stockPlate))
        {
            return getMarketType(stockMarketName);
        }

        if (stockPlate.contains(KCB_MARKET))
        {
            return MARKET_STAR;
        }
        return getMarketType(stockMarketName);
    }

    /**
     * 合并买卖点：同一代码只保留一个，遇到时间更新的点时用它更新已保留的点，最后按时间排序
     */
    private static List<BsPoint> mergeBsPoints(List<BsPoint> bspoints)
    {
        // Null or empty input gives null.
        if (listSize(bspoints) > 0)
        {

            List<BsPoint> tempBsPoints = new ArrayList<BsPoint>();
            BsPoint usedPointObj1 = null;
            for (BsPoint bsPoint : bspoints)
            {
                usedPointObj1 = null;
                String code = bsPoint.getCode();
                String dateTime = bsPoint.getDateTime();
                // Points with a null code or time are dropped.
                if (code != null && dateTime != null)
                {
                    if (tempBsPoints.size() == 0)
                    {
                        tempBsPoints.add(bsPoint);
                        continue;
                    }
                    // Linear search over the points kept so far for one with the same code.
                    for (BsPoint usedPointObj2 : tempBsPoints)
                    {
                        if (code.equals(usedPointObj2.getCode()))
                        {
                            usedPointObj1 = usedPointObj2;
                            break;
                        }
                    }
                    if (usedPointObj1 != null)
                    {
                        // Times compare as strings, so a kept point takes the newer data only when
                        // the new text sorts higher. For example, "10:05" replaces "10:01", but an
                        // equal time does not.
                        if (dateTime.compareTo(usedPointObj1.getDateTime()) > 0)
                        {
                            usedPointObj1.update(bsPoint);
                        }
                    }
                    else
                    {
                        tempBsPoints.add(bsPoint);
                    }
                }
            }
            // 按时间升序排序
            Collections.sort(tempBsPoints, new Comparator<BsPoint>()
            {
                @Override
                public int compare(BsPoint o1, BsPoint o2)
                {
                    // String order of the times. Every kept point entered the list with a non-null
                    // time.
                    return o1.getDateTime().compareTo(o2.getDateTime());
                }
            });
            return tempBsPoints;
        }
        return null;
    }

    /**
     * A market kept out of the quotes' intraday data for the user (the 48 and 49 index markets,
     * as StockCodeChecker.isRestrictedIndexMarket tells).
     */
    public static boolean isRestrictedType(int marketId)
    {
        // The id is passed as its decimal text.
        return StockCodeChecker.isRestrictedIndexMarket(String.valueOf(marketId));
    }

    /**
     * 判断是否是特定类型的股票，类型为7、8、9时返回true
     * @param stockType 股票类型
     */
    public static final boolean isSpecialStockType(int stockType)
    {
        return stockType == 8 || stockType == 7 || stockType == 9;
    }

    /**
     * 判断标识中是否包含0x20或0x40位
     * @param nFlag 包含市场标识
     * @return
     */
    public static boolean hasExtendedFlag(int nFlag)
    {
        // These are the same bits parseCodeAndUpdateMarket ORs in. For example, 105 has both bits
        // and 9 has neither.
        return (nFlag & 0x20) == 32
                || (nFlag & 0x40) == 64;
    }

    /**
     * 判断时间是否已超过给定间隔，时间不大于0时也视为超过
     * @param milliSeconds 单位为毫秒
     * @param intervalMillis 间隔，单位为毫秒
     */
    public static boolean isTimestampExpired(long milliSeconds, int intervalMillis)
    {
        // The comparison is strict: a stamp exactly 1000 ms old with an interval of 1000 is not
        // expired.
        return milliSeconds <= 0 || (System.currentTimeMillis() - milliSeconds) > intervalMillis;
    }

    /**
     * Both isTimeElapsed and isTimeout behave exactly like isTimestampExpired.
     */
    public static boolean isTimeElapsed(long milliSeconds, int intervalMillis)
    {
        return isTimestampExpired(milliSeconds, intervalMillis);
    }

    public static boolean isTimeout(long milliSeconds, int intervalMillis)
    {
        return isTimestampExpired(milliSeconds, intervalMillis);
    }

    public static int getLength(Object[] array)
    {
        return objectArrayLength(array);
    }

    public static int getLength(int[] array)
    {
        return intArrayLength(array);
    }

    /**
     * Today's profit of a holding can be worked out: the previous close is a price and the
     * holding's market supports the calculation.
     */
    public static boolean canCalculateProfit(String beforePrice, StockListModel model)
    {
        // surportcal must be exactly 1, and "--" is rejected just like a null or empty price.
        return model != null && model.surportcal == 1 && !TextUtils.isEmpty(beforePrice) && !"--".equals(beforePrice);
    }

    public static boolean isAllNotEmpty(String[] strings)
    {
        // Same rules as allNotEmpty: a null or empty array gives false.
        return allNotEmpty(strings);
    }

    /**
     * 判断给定的数组是否都不为null且长度都不小于给定的长度
     */
    public static boolean allLengthAtLeast(int length, String[][] arrays)
    {
        // Unlike allArraysHaveLength, an empty outer array gives true, and arrays may be longer
        // than the given length.
        if (arrays == null)
        {
            return false;
        }
        for (String[] array : arrays)
        {
            if (array == null || array.length < length)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 解析整数，null或非数字时返回0
     */
    public static int parseInt(String text)
    {
        if (text == null)
        {
            return 0;
        }
        try
        {
            // Trims first, so " 42 " gives 42. Input such as "4.2", "" or "3000000000" (out of int
            // range) gives 0.
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * With SOURCE retention, the annotation is not visible at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker
    {
    }

}
