/*
 * Recomputes holding figures from fresh quotes and today's trades. Each holding's market value and
 * profit are rescaled by the ratio of the new price to a stored older one. Today's profit comes
 * from splitting today's sells and buys against yesterday's position, and total cost is added up
 * along the way. calculateChiCangData drives the work: it pairs table rows with stock list models
 * by blank-free name plus code, falling back to code and market, then either prices a row's models
 * through updateModelPrices and calcTodayProfit or, when none remain, derives profit from trades
 * alone in calcFullSellProfit. Which codes, code prefixes and markets count is held in static
 * lists seeded at class load and replaceable through parseConfig, and a currency marker inside
 * price text picks a PriceRate from a static map.
 */
package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.plugininterface.WeiTuoCalculateUtilInterface;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.AmLog;
import unnamed.CapitalManager.TableRow2;
import unnamed.FunctionConfig;
import unnamed.ParamTypeHelper;
import unnamed.StockCodeChecker;
import unnamed.StockItem;

/**
 * Every method except formatProfitRate and the calculateChiCangData override is static, and the
 * exclusion lists and the rate map are shared by all instances and callers alike.
 */
public class WeiTuoCalculateUtil implements WeiTuoCalculateUtilInterface
{
    public static final String TAG = "WeiTuoCalculateUtil";

    private static final String SEMICOLON = ";";
    private static final String EQUALS = "=";
    private static final String PIPE = "|";

    /**
     * Keys recognised on the left of '=' in each parseConfig entry; each one selects which
     * exclusion list the pipe-separated value replaces: exact codes, markets or code prefixes.
     */
    private static final String STOCK_CODES_KEY = "stockCodes";
    private static final String STOCK_MARKETS_KEY = "stockMarkets";
    private static final String PRE_STOCK_CODES_KEY = "preStockCodes";

    /**
     * Currency markers searched for inside price text by getPriceType and removed by
     * stripCurrencySymbols; they are also the keys of PRICE_RATE_MAP.
     */
    public static final String CURRENCY_RMB = "RMB";
    public static final String CURRENCY_HK = "HK";
    public static final String CURRENCY_US = "US";

    public static final double DEFAULT_RATE = 1.0;
    public static final double DEFAULT_RATE_Y = 1.0;
    /**
     * The HK and US rates are not final, but the static block copies their values into PriceRate
     * objects once at class load, so assigning these fields later leaves PRICE_RATE_MAP, and every
     * calculation that reads it, on the earlier values.
     */
    public static double HK_RATE = 0.7895;
    public static double HK_RATE_Y = 0.7895;
    public static double US_RATE = 6.1903;
    public static double US_RATE_Y = 6.1903;
    public static String RMB_PRICE_UNIT = "";
    public static String HK_PRICE_UNIT = "HK$";
    public static final String US_PRICE_UNIT = "$";

    /**
     * Conversion factors for one currency: rate scales cost and amounts at today's prices (latest
     * price, trade prices), rateY scales amounts at yesterday's close, and priceUnit is prefixed
     * to the texts that updateModelPrices writes back.
     */
    public static class PriceRate
    {
        public double rate;
        public double rateY;
        public String priceUnit;

        public PriceRate(double rate, double rateY, String priceUnit)
        {
            this.rate = rate;
            this.rateY = rateY;
            this.priceUnit = priceUnit;
        }

        /**
         * Leaves both rates at 0 and priceUnit null; nothing in this class builds a PriceRate this
         * way.
         */
        public PriceRate()
        {

        }
    }

    //特殊计算的股票代码
    public static final String SPECIAL_CODE_888880 = "888880";
    public static final String SPECIAL_CODE_131990 = "131990";
    public static final String PREFIX_519 = "519";
    /**
     * Both repo code arrays, like the two special codes above, are copied into EXCLUDED_CODES by
     * the static block, so isCountableStock rejects them until parseConfig replaces that list.
     */
    public static final String[] SH_REPO_CODES = { "204001", "204002", "204003", "204004", "204007", "204014", "204028", "204091", "204182" };
    public static final String[] SZ_REPO_CODES = { "131810", "131811", "131800", "131809", "131801", "131802", "131803", "131805", "131806" };

    /**
     * Shared by formatPrice, so every price, amount and ratio this class writes back goes through
     * this one pattern.
     */
    private static DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.0000");
    /**
     * Keyed by RMB, HK and US only and filled once in the static block; getRateByType returns null
     * for any other key, and the callers in calculateChiCangData fall back to a rate of 1 in that
     * case.
     */
    private static Map<String, PriceRate> PRICE_RATE_MAP = new HashMap<String, PriceRate>();
    /**
     * Exclusion lists read by isCountableStock, isSpecialStock and isNormalMarket; parseConfig
     * clears and refills these same list objects rather than assigning new ones.
     */
    private static List<String> EXCLUDED_CODES = new ArrayList<String>();
    private static List<String> EXCLUDED_PREFIXES = new ArrayList<String>();
    private static List<String> EXCLUDED_MARKETS = new ArrayList<String>();

    /**
     * Seeds the defaults: the exact codes, the 519 prefix and two markets are excluded, and each
     * currency gets its PriceRate from the static rate fields as they stand at class load.
     */
    static
    {
        EXCLUDED_CODES.add(SPECIAL_CODE_888880);
        EXCLUDED_CODES.add(SPECIAL_CODE_131990);
        EXCLUDED_CODES.addAll(Arrays.asList(SH_REPO_CODES));
        EXCLUDED_CODES.addAll(Arrays.asList(SZ_REPO_CODES));

        EXCLUDED_PREFIXES.add(PREFIX_519);

        EXCLUDED_MARKETS.add("18");
        EXCLUDED_MARKETS.add("34");

        PRICE_RATE_MAP.put(CURRENCY_RMB, new PriceRate(DEFAULT_RATE, DEFAULT_RATE_Y, RMB_PRICE_UNIT));
        PRICE_RATE_MAP.put(CURRENCY_HK, new PriceRate(HK_RATE, HK_RATE_Y, HK_PRICE_UNIT));
        PRICE_RATE_MAP.put(CURRENCY_US, new PriceRate(US_RATE, US_RATE_Y, US_PRICE_UNIT));
    }

    /**
     * Returns the whole part of a quantity with any fraction cut off, so "12.7" gives 12, and
     * Math.abs drops the sign of an accepted negative figure. Text that fails
     * HexinUtils.isNumerical gives 0, and so does a whole part beyond int range, because
     * Integer.valueOf then throws NumberFormatException, which is caught here.
     */
    private static int parseAmountInt(String value)
    {
        int result = 0;
        if (HexinUtils.isNumerical(value))
        {
            try
            {
                int dotIndex = value.indexOf(".");
                if (dotIndex != -1 && dotIndex < value.length())
                {
                    value = value.substring(0, dotIndex);
                }
                result = Math.abs(Integer.valueOf(value));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 for text that fails HexinUtils.isNumerical or that Double.parseDouble rejects, so
     * callers cannot tell bad input from a real zero; most checks below therefore treat 0 as
     * missing.
     */
    private static double parseDoubleSafe(String value)
    {
        double result = 0;
        if (HexinUtils.isNumerical(value))
        {
            try
            {
                result = Double.parseDouble(value);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Re-prices one holding row in place and returns its market value change. The current values
     * of columns 2124, 2125, 2147 and 3616 are first copied into columnText1, columnText4,
     * columnText3 and columnText2; those copies are the baseline for everything after, so they
     * must be taken before any setStringValue overwrites the columns. Example: old 2124 value 10,
     * old 2125 value 1000, old 2147 value 50 and latest price 11 make 2125 become 1100 and 2147
     * become 150, and 100 is returned.
     */
    public static double updateChiCangRow(WeiTuoChicangStockList.StockRowData rowData, String latestPrice, String marketId)
    {
        double latestPriceValue = parseDoubleSafe(latestPrice);
        // Nothing is written when the latest price is missing or unparseable, or when
        // isSpecialStock rejects the code from 2102 or the market; the row then reports a change
        // of 0.
        if (latestPriceValue != 0 && !isSpecialStock(rowData.getValue(2102), marketId))
        {
            rowData.columnText1 = rowData.getValue(2124);
            rowData.columnText4 = rowData.getValue(2125);
            rowData.columnText3 = rowData.getValue(2147);
            rowData.columnText2 = rowData.getValue(3616);

            String cb = rowData.getValue(2122);
            // Despite its name, cbValue holds the latest price; 3616 gets (latest - cost) / cost *
            // 100, so cost 8 and latest 10 give 25%.
            double cbValue = parseDoubleSafe(latestPrice);
            double cost = parseDoubleSafe(cb);

            rowData.setStringValue(2124, formatPrice(cbValue));
            rowData.setStringValue(2122, formatPrice(cost));

            // Empty text or a non-positive cost or price writes "--" in place of a ratio.
            if (TextUtils.isEmpty(cb) || TextUtils.isEmpty(latestPrice) || cost <= 0 || cbValue <= 0)
            {
                rowData.setStringValue(3616, "--");
            }
            else
            {
                double rate = calcYingKuiRate(cost, cbValue);
                rowData.setStringValue(3616, formatPrice(rate) + "%");
            }
            // Reached only with a nonzero price, so this stops a negative price before any market
            // value or profit is written.
            if (latestPriceValue <= 0)
            {
                return 0;
            }
            String latStockNum = rowData.columnText1;
            String latestShizhiDouble = rowData.columnText4;
            // New market value = old 2125 value * latest price / old 2124 value, per
            // calcMarketValue; if any of the three parses as 0, the old value is kept.
            String marketValue = formatPrice(calcMarketValue(latestShizhiDouble, latestPrice, latStockNum));
            rowData.setStringValue(2125, marketValue);
            // New profit = old profit + new value - old value, so the profit moves by exactly the
            // market value change.
            String yingKui = formatPrice(calcYingKui(rowData.columnText3, marketValue, latestShizhiDouble));
            rowData.setStringValue(2147, yingKui);
            // Red for zero or positive profit, blue for negative; if the formatted profit cannot
            // be parsed back, red stays.
            int priceColor = R.color.new_red;
            try
            {
                if (Double.parseDouble(yingKui) < 0)
                {
                    priceColor = R.color.new_blue;
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            rowData.applyColorTheme(priceColor);
            // The change is measured from the formatted new value and is 0 whenever either value
            // parses as 0.
            return calcDiff(marketValue, latestShizhiDouble);
        }
        return 0;
    }

    /**
     * Re-prices a stock list model from the latest quote, writing cost, profit ratio, price,
     * market value and profit back as text prefixed with priceUnit. Market value and profit are
     * derived from the oldshijia, oldshizhi and oldyingkui baseline fields, not from the current
     * shizhi or yingkui. Returns false, with market value and profit left unwritten, when the
     * price is missing, non-numeric or not positive.
     */
    private static boolean updateModelPrices(StockListModel stockModel, String price, String priceUnit)
    {
        price = stripCurrencySymbols(price);
        double priceValue = parseDoubleSafe(price);

        String originOldChenbenZero = stockModel.chenben;
        originOldChenbenZero = stripCurrencySymbols(originOldChenbenZero);
        double chenben = parseDoubleSafe(originOldChenbenZero);

        // Non-numeric cost text such as "--" is written back as it came, without the unit prefix.
        if (HexinUtils.isNumerical(originOldChenbenZero))
        {
            stockModel.setChenBen(priceUnit + formatPrice(chenben));
        }
        else
        {
            stockModel.setChenBen(originOldChenbenZero);
        }
        // Cost 8 and price 10 give a ratio of 25%; a missing or non-positive cost or price gives
        // "--".
        if (chenben <= 0 || priceValue <= 0)
        {
            stockModel.setYingKuiBi("--");
        }
        else
        {
            double yingKuiBi = calcYingKuiRate(chenben, priceValue);
            stockModel.setYingKuiBi(formatPrice(yingKuiBi) + "%");
        }

        if (HexinUtils.isNumerical(price))
        {
            stockModel.setXianJia(priceUnit + formatPrice(priceValue));
        }
        else
        {
            stockModel.setXianJia(price);
        }

        if (priceValue <= 0.0)
        {
            return false;
        }
        else
        {
            String oldPriceZeroUnit = stockModel.oldshijia;
            oldPriceZeroUnit = stripCurrencySymbols(oldPriceZeroUnit);

            String oldShiZhiZeroUnit = stockModel.oldshizhi;
            oldShiZhiZeroUnit = stripCurrencySymbols(oldShiZhiZeroUnit);

            // Example: oldshizhi 1000, oldshijia 10 and price 12 give a market value of 1200; with
            // oldyingkui 50 the profit becomes 50 + 1200 - 1000 = 250.
            String shiZhi = formatPrice(calcMarketValue(oldShiZhiZeroUnit, price, oldPriceZeroUnit));
            stockModel.setShiZhi(priceUnit + shiZhi);

            String oldYingKuiZeroUnit = stockModel.oldyingkui;
            oldYingKuiZeroUnit = stripCurrencySymbols(oldYingKuiZeroUnit);

            String yingKui = formatPrice(calcYingKui(oldYingKuiZeroUnit, shiZhi, oldShiZhiZeroUnit));

            stockModel.setYingKui(priceUnit + yingKui);
            return true;
        }
    }

    /**
     * Replaces the list contents with the pipe-separated items of content, so "204001|131990"
     * gives two entries; if HexinUtils.split returns null, the list is left empty rather than
     * keeping its old entries.
     */
    private static void fillList(String content, List<String> list)
    {
        list.clear();
        String[] array = HexinUtils.split(content, PIPE);
        if (array == null)
        {
            return;
        }
        list.addAll(Arrays.asList(array));
    }

    /**
     * Total cost of one holding: cost price * held quantity * rate, so cost 5.2, 300 held and rate
     * 1 give 1560. Currency markers are stripped first, and a non-numeric cost or quantity counts
     * as 0.
     */
    private static double calcCostTotal(StockListModel model, double rate)
    {
        logDebug("***计算每一个stockListModel的item的成本 start");
        double costPrice = parseDoubleSafe(stripCurrencySymbols(model.chenben));
        int stockNum = parseAmountInt(model.chicang);
        double costTotal = 0;
        if (model.isSzFundUnitShou)
        {
            // 兼容深圳基金的“份/手”数据为两种
            stockNum = stockNum * 10;
        }
        costTotal = costPrice * stockNum * rate;
        logDebug("***计算每一个stockListModel的item的成本 end");
        return costTotal;
    }

    /**
     * A trade's dealt quantity. Shenzhen funds dealt in lots count 10 per lot; the shared trade
     * object is left as the deal table gave it.
     */
    private static int parseTradeNum(DRCJModel cj)
    {
        // 兼容深圳基金的“份/手”数据为两种
        int num = parseAmountInt(cj.chengjiaoNum);
        // A flagged trade with chengjiaoNum "25" counts as 250.
        return cj.isSzFundUnitShou ? num * 10 : num;
    }

    /**
     * Today's profit for one held stock. Yesterday's quantity is rebuilt as held + sold today -
     * bought today, from the trades whose code and normalized name match. Sold shares are matched
     * first against yesterday's quantity, valued at yesterday's close, and then against today's
     * buys in order; shares still held are marked to the current price. It also stores on the
     * model, through setZrzc, a base made of yesterday's quantity at close plus today's buy
     * amounts, which calculateChiCangData later divides the profit by.
     */
    private static double calcTodayProfit(StockListModel model, Vector<DRCJModel> cjs, String beforePrice, double rate, double rateY)
    {
        logDebug("***计算每一个stockListModel的item的今日盈亏 start");
        double hkDRYK = 0;
        double beforePriceValue = parseDoubleSafe(stripCurrencySymbols(beforePrice));
        // No profit is computed without a usable close or when ParamTypeHelper.canCalculateProfit
        // refuses the model, and zrzc is then not written either.
        if (!ParamTypeHelper.canCalculateProfit(beforePrice, model) || beforePriceValue == 0)
        {
            return 0;
        }

        String code = model.stockCode;
        if (TextUtils.isEmpty(code))
        {
            return 0;
        }
        List<DRCJModel> buyCJList = new ArrayList<DRCJModel>();
        List<DRCJModel> sellCJList = new ArrayList<DRCJModel>();
        int sellSize = 0, buySize = 0;
        if (cjs != null)
        {
            for (DRCJModel cj : cjs)
            {
                // A trade must match on code and on name after normalizeCode, so a trade under
                // another name for the same code is ignored here, unlike in filterTodayTrades,
                // which also accepts a matching market.
                if (TextUtils.equals(code, cj.stockCode) && isSameStockName(model.stockname, cj.stockName))
                {
                    int num = parseTradeNum(cj);
                    if (cj.isBuy)
                    {
                        buySize += num;// 今日买入总量
                        buyCJList.add(cj);
                    }
                    else
                    {
                        sellSize += num;// 今日卖出总量
                        sellCJList.add(cj);
                    }
                }
            }
        }
        int stockNum = parseAmountInt(model.chicang);

        if (model.isSzFundUnitShou)
        {
            // 兼容深圳基金的“份/手”数据为两种
            stockNum = stockNum * 10;
        }
        int yesterdayNum = stockNum + sellSize - buySize; // 昨天持仓数 = 今日持仓数 + 今日卖出量 - 今日买入量
        logDebug("***昨天收盘时的持仓" + yesterdayNum);
        // zrzc is computed before the branch below counts yesterdayNum down, so it uses the full
        // quantity: 200 at a close of 10 with rateY 1 gives 2000.
        double zrzc = yesterdayNum * beforePriceValue * rateY;

        String currentPrice = stripCurrencySymbols(model.xianjia);
        if (currentPrice == null)
        {
            return 0;
        }
        double hkPriceValue = parseDoubleSafe(currentPrice);
        double mRate = rate;
        double mRateY = rateY;
        // Selling more than yesterday's quantity means part of today's buys were sold as well.
        // Sells are consumed in order against yesterday's quantity up to trade n, which exhausts
        // it, and the rest against buys in order up to trade m. Example with rates 1: close 10,
        // current 13, 100 held, one buy of 200 at 11 and one sell of 300 at 12 give yesterdayNum
        // 200; n 0 splits into 200 and 100, m 0 splits into 100 sold and 100 kept, and the result
        // is 400 + 200 + (1200 - 1100) = 700.
        if (sellSize > yesterdayNum)
        {
            // 卖出的总量大于昨天的数量
            logDebug("***卖出的总量大于昨天的持仓数据 hkDRYK:" + hkDRYK);
            int n = 0;
            //查找卖出的第n笔 总委托量刚好将昨天的持仓卖完
            int todaySellBuyNumInN = 0;//今日卖出中当日买入部分的卖出数量
            int yesterdayNumInN = 0;//今日卖出中当日买入部分的卖出数量后剩余的数量
            int sellSize_ = sellCJList.size();//卖出总笔数
            int temp = 0;
            logDebug("***查找卖出的第n笔正好将昨天的持仓卖完");
            // yesterdayNum is used up here; trade n is split into todaySellBuyNumInN, the
            // overshoot taken from today's buys, and yesterdayNumInN, the part taken from
            // yesterday's holding.
            for (int i = 0; i < sellSize_; i++)
            {
                DRCJModel sellCJModel = sellCJList.get(i);
                temp = parseTradeNum(sellCJModel);
                yesterdayNum -= temp;
                if (yesterdayNum <= 0)
                {
                    n = i;
                    todaySellBuyNumInN = Math.abs(yesterdayNum);
                    yesterdayNumInN = temp - todaySellBuyNumInN;
                    break;
                }
            }
            logDebug("***今日卖出当日买入部分的卖出时所得资金总额 todaySellBuyNumInN:%s yesterdayNumInN:%s n:%s", todaySellBuyNumInN, yesterdayNumInN, n);

            /**
             * 计算第n笔起卖出当日买入部分时所得资金总额(股数*卖出价)
             */
            double sellBuyTotalCapital = 0;//卖出当日买入部分所得资金总额
            int sellBuyNum = 0;// 根据卖出总数计算出来的需要买入数量
            // From trade n on, the overshoot of trade n and the full later trades are proceeds
            // from selling today's buys; sellBuyNum totals that quantity for matching against the
            // buys below. A trade with no price is skipped entirely.
            for (int i = n; i < sellSize_; i++)
            {
                DRCJModel sellCj = sellCJList.get(i);
                temp = parseTradeNum(sellCj);
                String sellPrice = stripCurrencySymbols(sellCj.chengjiaoPrice);
                if (sellPrice == null)
                {
                    continue;
                }
                double dSellPrice = parseDoubleSafe(sellPrice);
                if (i == n)
                {
                    temp = todaySellBuyNumInN;
                }
                sellBuyNum += temp;
                sellBuyTotalCapital += temp * dSellPrice * mRate;
            }
            logDebug("***卖出昨天持仓部分的今日盈亏 num:%s sellBuyTotalCapital:%s hkDRYK:%s", temp, sellBuyTotalCapital, hkDRYK);

            /**
             * 计算昨天持仓被卖出的收益
             */
            double sellYesterdayProfit = 0;
            // Trades 0 to n, with trade n cut to its share of yesterday's holding, earn sell price
            // * rate minus close * rateY per share; the inner bound check only guards the index.
            for (int i = 0; i <= n; i++)
            {
                if (i <= sellSize_ - 1)
                {
                    DRCJModel sell = sellCJList.get(i);
                    int num = parseTradeNum(sell);
                    String sellPrice = stripCurrencySymbols(sell.chengjiaoPrice);
                    if (sellPrice == null)
                    {
                        continue;
                    }
                    double dSellPrice = parseDoubleSafe(sellPrice);
                    if (i == n)
                    {
                        num = yesterdayNumInN;
                    }
                    sellYesterdayProfit = sellYesterdayProfit + (num * (dSellPrice * mRate - beforePriceValue * mRateY));
                }
            }

            // 卖出今日买入的部分
            int m = 0;
            int todaySellBuyNumInM = 0;
            int remainBuyNumInM = 0;
            int buySize_ = buyCJList.size();
            temp = 0;
            // Buys are consumed in order by sellBuyNum; trade m splits into todaySellBuyNumInM,
            // sold again today, and remainBuyNumInM, still held.
            for (int i = 0; i < buySize_; i++)
            {
                DRCJModel buyCJModel = buyCJList.get(i);
                temp = parseTradeNum(buyCJModel);
                sellBuyNum -= temp;
                if (sellBuyNum <= 0)
                {
                    m = i;
                    remainBuyNumInM = Math.abs(sellBuyNum);
                    todaySellBuyNumInM = temp - remainBuyNumInM;
                    break;
                }
            }
            double buyTotalCapitalIfSell = 0;//今日买入并被卖出部分的买入时所用资金总额

            logDebug("***今日买入并被卖出部分的买入时所用资金总额 hkDRYK:%s m:%s buySize:%s todaySellBuyNumInM:%s", sellYesterdayProfit, m, buySize_, todaySellBuyNumInM);
            // 0->m笔是今日买入并被卖出的部分
            for (int i = 0; i <= m; i++)
            {
                if (i <= buySize_ - 1)
                {
                    DRCJModel buyCJModel = buyCJList.get(i);
                    int num = parseTradeNum(buyCJModel);
                    String buyPrice = stripCurrencySymbols(buyCJModel.chengjiaoPrice);
                    if (buyPrice == null)
                    {
                        continue;
                    }
                    double dBuyPrice = parseDoubleSafe(buyPrice);
                    if (i == m)
                    {
                        num = todaySellBuyNumInM;
                    }
                    // The cost of resold buys goes both into buyTotalCapitalIfSell, where it is
                    // set against their sale proceeds, and into zrzc.
                    double buyCapital = num * dBuyPrice * mRate;
                    buyTotalCapitalIfSell += buyCapital;
                    zrzc += buyCapital;
                }
            }
            logDebug("***今日买入未卖出部分的今日盈亏" + sellBuyTotalCapital + ":" + buyTotalCapitalIfSell);
            // m->最后一笔是今日买入未卖出的部分
            for (int i = m; i < buySize_; i++)
            {
                DRCJModel buyCJModel = buyCJList.get(i);
                int num = parseTradeNum(buyCJModel);
                String buyPrice = stripCurrencySymbols(buyCJModel.chengjiaoPrice);
                if (buyPrice == null)
                {
                    continue;
                }

                double fBuyPrice = parseDoubleSafe(buyPrice);
                if (i == m)
                {
                    num = remainBuyNumInM;
                }

                // Still-held buys earn the current price minus the buy price per share; trade m
                // counts only its remainBuyNumInM part, so its shares are not counted again with
                // the loop above.
                sellYesterdayProfit = sellYesterdayProfit + num * (hkPriceValue - fBuyPrice) * mRate;
                zrzc += num * fBuyPrice;
            }

            // The sum of yesterday's shares sold, today's shares still held, and the spread on
            // shares bought and sold today.
            hkDRYK = sellYesterdayProfit + (sellBuyTotalCapital - buyTotalCapitalIfSell);
        }
        else
        {
            logDebug("***卖出的总量小于昨天的持仓数据");
            logDebug("hkDRYK:%s yesterdayNum:%s sellNum:%s xj:%s zs:%s mRateY:%s", hkDRYK, yesterdayNum, sellSize, hkPriceValue, beforePriceValue, mRateY);
            // Example with rates 1: close 10, current 13, 300 held, bought 100 at 11 and sold 50
            // at 12 give yesterdayNum 250; the 200 unsold add 600, the sell adds 100 and the buy
            // adds 200, for 900.
            hkDRYK += (yesterdayNum - sellSize) * (hkPriceValue * mRate - beforePriceValue * mRateY);// 昨日持仓未卖出部分的收益
            // 卖出部分: 股数 * (卖价 * rate - 昨日收盘价 * rateY)
            for (DRCJModel sellCjModel : sellCJList)
            {
                int stockCount = parseTradeNum(sellCjModel);
                String sellPrice = stripCurrencySymbols(sellCjModel.chengjiaoPrice);
                if (sellPrice == null)
                {
                    continue;
                }
                double dSellPrice = parseDoubleSafe(sellPrice);// 卖出价
                hkDRYK += stockCount * (dSellPrice * mRate - beforePriceValue * mRateY);
            }
            logDebug("***今天买入的部分 hkDRYK:" + hkDRYK);
            // 今日买入部分
            for (DRCJModel buyCjModel : buyCJList)
            {
                int stockCount = parseTradeNum(buyCjModel);
                String stockPrice = stripCurrencySymbols(buyCjModel.chengjiaoPrice);
                if (stockPrice == null)
                {
                    continue;
                }

                double dStockPrice = parseDoubleSafe(stockPrice);
                hkDRYK = hkDRYK + stockCount * (hkPriceValue - dStockPrice) * mRate;
                zrzc += stockCount * dStockPrice * rate;
            }
        }

        // Only paths that reach this line write zrzc; the early returns above leave whatever zrzc
        // the model already had.
        model.setZrzc(formatPrice(zrzc));
        logDebug("***计算每一个stockListModel的item的今日盈亏 end hkDRYK:%s zrzc:%s", hkDRYK, zrzc);
        return hkDRYK;
    }

    /**
     * Today's profit for a stock with trades but no matching holding. The current holding is taken
     * as zero, so yesterday's quantity is sold minus bought, and profit = sell amount - buy amount
     * - close * yesterday's quantity * rateY. Example with rates 1: close 10, bought 100 at 11 and
     * sold 300 at 12 give 3600 - 1100 - 2000 = 500.
     */
    private static double calcFullSellProfit(Vector<DRCJModel> trades, String beforeClosePrice, double mRate, double mRateY)
    {
        logDebug("***计算在全仓卖出并且持仓数据不存在该股票时的当日盈亏***");
        double profit = 0.0;
        double zuoshoujia = parseDoubleSafe(stripCurrencySymbols(beforeClosePrice));
        if (zuoshoujia == 0)
        {
            logDebug("昨收价zuoshoujia" + zuoshoujia);
            return 0;
        }
        int jyBuyNum = 0;
        int jySellNum = 0;
        double jyBuyTotalPrice = 0;
        double jySellTotalPrice = 0;
        if (trades != null)
        {
            for (DRCJModel trade : trades)
            {
                if (trade == null)
                {
                    continue;
                }
                int num = parseTradeNum(trade);
                double sellPrice = parseDoubleSafe(stripCurrencySymbols(trade.chengjiaoPrice));
                if (trade.isBuy)
                {
                    jyBuyNum += num;

                    // A trade whose price parses as 0 still counts toward the quantity but adds no
                    // amount.
                    if (sellPrice != 0)
                    {
                        jyBuyTotalPrice += num * sellPrice * mRate;
                    }
                }
                else
                {
                    jySellNum += num;
                    if (sellPrice != 0)
                    {
                        jySellTotalPrice += num * sellPrice * mRate;
                    }
                }
            }
        }
        int yesterdayNum = jySellNum - jyBuyNum;
        logDebug("昨日持仓数量stockNumY:" + yesterdayNum + ", 今日买入数量buyNum" + jyBuyNum + ",今日卖出数量sellNum" + jySellNum);
        // A negative yesterday quantity, with more bought than sold, or no sells at all gives 0.
        if (yesterdayNum >= 0 && jySellNum != 0)
        {
            //扣掉昨日持仓市值部分 股数*收盘价
            profit = jySellTotalPrice - jyBuyTotalPrice - zuoshoujia * yesterdayNum * mRateY;
            logDebug("***计算在全仓卖出并且持仓数据不存在该股票时的当日盈亏  endhkDRYK:" + profit);
        }
        return profit;
    }

    /**
     * Trade amount text: price * quantity, times 10 when ctlInfo contains 手, formatted by
     * HexinUtils.getDecimalFormat for the given precision. When HexinUtils.isGuoZhai is true for
     * the code, the quantity is fixed at 100 whatever amountStr says. Returns null if either input
     * is not numerical. Example: price 1.5, quantity 200 and ctlInfo with 手 give 3000 before
     * formatting.
     */
    public static String formatAmount(String amountStr, String price, String stockCode, String ctlInfo, double precision)
    {
        if (!HexinUtils.isNumerical(amountStr) || !HexinUtils.isNumerical(price))
        {
            return null;
        }

        double doubleAmount;

        double numericAmount = HexinUtils.isGuoZhai(stockCode) ? 100.0 : Double.parseDouble(amountStr);
        double d = Double.parseDouble(price) * numericAmount;
        doubleAmount = !TextUtils.isEmpty(ctlInfo) && ctlInfo.contains("手") ? (d * 10) : d;
        DecimalFormat decimalFormat = HexinUtils.getDecimalFormat(String.valueOf(precision));
        return decimalFormat.format(doubleAmount);
    }
    /**
     * Quantity to offer for a sell, from volume and a percent code: -60000 all, -60001 a half,
     * -60002 a third, -60003 a quarter, -60004 two thirds; any other code gives 0. Long division
     * truncates at each step.
     */
    public static long calcSellableVolume(long volume, String ctlInfo, int percent, StockItem stockItem, boolean useChiCangNum)
    {
        long num = 0;

        // For codes accepted by isTransferStock, isInterbankStock or isInterbankMarket, a share
        // below the minimum (200, or 100 for the interbank checks) becomes 0, and larger results
        // are not rounded to a lot.
        if (StockCodeChecker.isTransferStock(stockItem) || StockCodeChecker.isInterbankStock(stockItem)
                || StockCodeChecker.isInterbankMarket(stockItem.marketId))
        {
            long min = 200;
            if (StockCodeChecker.isInterbankStock(stockItem) || StockCodeChecker.isInterbankMarket(stockItem.marketId))
            {
                min = 100;
            }
            switch (percent)
            {
                case -60000:
                    // With useChiCangNum the whole volume is offered only if it reaches the
                    // minimum; without it, the volume passes through unchanged.
                    if (useChiCangNum)
                    {
                        if (volume >= min)
                        {
                            num = volume;
                        }
                    }
                    else
                    {
                        num = volume;
                    }

                    break;
                case -60001:
                    num = volume / 2;
                    if (num < min)
                    {
                        num = 0;
                    }
                    break;
                case -60002:
                    num = volume / 3;
                    if (num < min)
                    {
                        num = 0;
                    }
                    break;
                case -60003:
                    num = volume / 4;
                    if (num < min)
                    {
                        num = 0;
                    }
                    break;
                case -60004:
                    num = volume * 2 / 3;
                    if (num < min)
                    {
                        num = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        else
        {
            // Other codes round down to whole lots of 100, or of 10 when ctlInfo mentions 张 or 手.
            // Example: volume 1250 with -60001 gives 625, rounded to 600; with -60004, 1250 * 2 /
            // 3 = 833, rounded to 800.
            long min = 100;
            if (!TextUtils.isEmpty(ctlInfo) && (ctlInfo.contains("张") || ctlInfo.contains("手")))
            {
                min = 10;
            }
            switch (percent)
            {
                case -60000:
                    if (useChiCangNum)
                    {
                        // A full sell is rounded to lots only with useChiCangNum; otherwise the
                        // raw volume comes back, odd lot included.
                        num = (volume / min) * min;
                    }
                    else
                    {
                        num = volume;
                    }
                    break;
                case -60001:
                    num = (volume / 2 / min) * min;
                    break;
                case -60002:
                    num = (volume / 3 / min) * min;
                    break;
                case -60003:
                    num = (volume / 4 / min) * min;
                    break;
                case -60004:
                    num = (volume * 2 / 3 / min) * min;
                    break;
                default:
                    break;
            }
        }
        return num;
    }

    /**
     * Makes two spellings of a name comparable: null or empty becomes an empty string; otherwise
     * the text is trimmed, NFKC-normalized so full-width letters and digits fold to their ASCII
     * forms and ideographic spaces become plain spaces, and then plain spaces are removed.
     */
    private static String normalizeCode(String code)
    {
        if (!TextUtils.isEmpty(code))
        {
            code = code.trim();
            code = Normalizer.normalize(code, Normalizer.Form.NFKC);
            code = code.replaceAll(" ", "");
        }
        else
        {
            code = "";
        }
        return code;
    }

    /**
     * True when isCountableStock rejects the code. For a countable code it is true only if
     * marketId is in EXCLUDED_MARKETS and is neither "18" nor "34"; with the default list, which
     * holds only those two, a countable code always gives false, and only a list loaded by
     * parseConfig can change that.
     */
    private static boolean isSpecialStock(String code, String marketId)
    {
        if (isCountableStock(code, false))
        {
            if (!"18".equals(marketId) && !"34".equals(marketId))
            {
                for (String market : EXCLUDED_MARKETS)
                {
                    if (market.equals(marketId))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    private static String formatPrice(double value)
    {
        return PRICE_FORMAT.format(value);
    }

    /**
     * Removes every RMB, US, HK and $ marker, so "HK$12.5" becomes "12.5"; null and empty text
     * come back as given, which is why callers test for null afterwards.
     */
    private static String stripCurrencySymbols(String originPrice)
    {
        if (TextUtils.isEmpty(originPrice))
        {
            return originPrice;
        }

        return originPrice.replace(CURRENCY_RMB, "").replace(CURRENCY_US, "").replace(CURRENCY_HK, "").replace(US_PRICE_UNIT, "");
    }

    /**
     * getPriceType always yields one of the three keys and the map is not changed after the static
     * block, so the result is never null.
     */
    private static PriceRate getPriceRate(String price)
    {
        String priceType = getPriceType(price);
        logDebug("getPriceRateByPrice priceType:" + priceType);
        return getRateByType(priceType);
    }

    /**
     * An empty type falls back to RMB; any type not among the map keys gives null.
     */
    private static PriceRate getRateByType(String priceType)
    {
        if (TextUtils.isEmpty(priceType))
        {
            return PRICE_RATE_MAP.get(CURRENCY_RMB);
        }
        else
        {
            return PRICE_RATE_MAP.get(priceType);
        }
    }

    /**
     * HK is tested before US, so text carrying both markers counts as HK; text with neither,
     * including null or empty text, counts as RMB.
     */
    private static String getPriceType(String price)
    {
        if (!TextUtils.isEmpty(price))
        {
            if (price.contains(CURRENCY_HK))
            {
                return CURRENCY_HK;
            }
            else if (price.contains(CURRENCY_US))
            {
                return CURRENCY_US;
            }
        }
        return CURRENCY_RMB;
    }

    /**
     * Scales the first argument by the second over the third, so 1000, 12 and 10 give 1200;
     * callers pass an old market value, a new price and an old price. If any of the three parses
     * as 0, the first value comes back unchanged.
     */
    private static double calcMarketValue(String stockNum, String latestPrice, String latestShizhi)
    {
        double stockNumTem = parseDoubleSafe(stockNum);
        double latestPriceTem = parseDoubleSafe(latestPrice);
        double latestShizhiTem = parseDoubleSafe(latestShizhi);
        if (stockNumTem != 0 && latestPriceTem != 0 && latestShizhiTem != 0)
        {
            return stockNumTem * latestPriceTem * 1000 / latestShizhiTem / 1000;
        }
        else
        {
            return stockNumTem;
        }
    }

    /**
     * New minus old market value, so 1200 and 1000 give 200; the result is 0 when either parses as
     * 0, so a missing value never shows up as a full change.
     */
    private static double calcDiff(String latestShizhi, String oldLatestShizhi)
    {
        double latestShizhiValue = parseDoubleSafe(latestShizhi);
        double oldLatestShizhiValue = parseDoubleSafe(oldLatestShizhi);
        double diffValue = 0.0;
        if (latestShizhiValue != 0 && oldLatestShizhiValue != 0)
        {
            diffValue = (latestShizhiValue * 1000 - oldLatestShizhiValue * 1000) / 1000;
        }
        return diffValue;
    }

    /**
     * Keeps the models with the given code whose needRefreshHQData is true; a null list gives an
     * empty result, and null entries are skipped.
     */
    public static ArrayList<StockListModel> filterByCode(String stockCode, ArrayList<StockListModel> models)
    {
        ArrayList<StockListModel> result = new ArrayList<StockListModel>();
        if (models != null)
        {
            for (StockListModel model : models)
            {
                if (model != null && TextUtils.equals(model.stockCode, stockCode) && model.needRefreshHQData())
                {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * Unlike filterByCode, this strips plain spaces from every model's stockname in place before
     * comparing, so the caller's models change even when they don't match; each entry and its
     * stockname must be non-null.
     */
    public static ArrayList<StockListModel> filterByNameAndCode(String stockName, String stockCode, ArrayList<StockListModel> models)
    {
        ArrayList<StockListModel> result = new ArrayList<StockListModel>();
        if (models != null)
        {
            for (StockListModel model : models)
            {
                model.stockname = model.stockname.replaceAll(" ", "");
                if (isSameStockName(model.stockname, stockName) && TextUtils.equals(model.stockCode, stockCode)
                        && model.needRefreshHQData())
                {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * Old profit + new market value - old market value, so 50 + 1200 - 1000 = 250.
     */
    private static double calcYingKui(String oldShizhi, String latstShizhi, String oldStock)
    {
        double oldDishizhi = parseDoubleSafe(oldShizhi);
        double lastshizhiDouble = parseDoubleSafe(latstShizhi);
        double yongjindouble = parseDoubleSafe(oldStock);
        return (oldDishizhi * 1000 + lastshizhiDouble * 1000 - yongjindouble * 1000) / 1000;
    }

    /**
     * Percentage change from baseNum to curNum, so base 8 and current 10 give 25; a base of 0
     * gives 0 instead of dividing by zero.
     */
    public static double calcYingKuiRate(double baseNum, double curNum)
    {
        if (baseNum == 0)
        {
            return 0.0;
        }
        double nykb = (curNum * 1000 - baseNum * 1000) / baseNum / 1000 * 100;
        logDebug("getYingKuiB:nykb:" + nykb);
        return nykb;
    }

    /**
     * Today's trades for a stock with no holding model: the code must match, plus either the
     * normalized name or the market per StockCodeChecker.isSameMarket. Returns null when the code,
     * name or trade list is missing, and an empty vector when nothing matches; the caller skips
     * both.
     */
    private static Vector<DRCJModel> filterTodayTrades(String stockCode, String stockName, String marketId, Vector<DRCJModel> drcjs)
    {
        logDebug("***判断是否在当日成交里面存在该支股票***");
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockName) || drcjs == null)
        {
            return null;
        }
        Vector<DRCJModel> models = new Vector<DRCJModel>();
        for (DRCJModel drcj : drcjs)
        {
            if (drcj != null)
            {
                if (stockCode.equals(drcj.stockCode) && (isSameStockName(stockName, drcj.stockName)
                || StockCodeChecker.isSameMarket(drcj.tradeMarket, marketId)))
                {
                    models.add(drcj);
                }
            }
        }
        return models;
    }

    /**
     * False for an empty code, a code equal to an excluded code, or a code starting with an
     * excluded prefix, such as "519001" under the default 519 prefix.
     */
    private static boolean isCountableStock(String code, boolean isSpecialCodeCalc)
    {
        if (TextUtils.isEmpty(code))
        {
            return false;
        }

        for (String excludeCode : EXCLUDED_CODES)
        {
            if (code.equals(excludeCode))
            {
                return false;
            }
        }

        for (String excludePrefix : EXCLUDED_PREFIXES)
        {
            if (code.startsWith(excludePrefix))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares names after normalizeCode, so null and empty names are equal, as are names that
     * differ only in spaces or full-width forms.
     */
    private static boolean isSameStockName(String s1, String s2)
    {
        return TextUtils.equals(normalizeCode(s1), normalizeCode(s2));
    }

    /**
     * False for an empty market or one in EXCLUDED_MARKETS; calculateChiCangData uses the result
     * to set surportcal, which decides whether a model is re-priced.
     */
    public static boolean isNormalMarket(String marketId)
    {
        if (TextUtils.isEmpty(marketId))
        {
            return false;
        }
        for (String excludeMarket : EXCLUDED_MARKETS)
        {
            if (marketId.equals(excludeMarket))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * String.format runs only when AmLog.enabled is set, so disabled logging skips the formatting
     * work.
     */
    private static void logDebug(String format, Object... args)
    {
        if (AmLog.enabled)
        {
            AmLog.logDebug(TAG, String.format(format, args));
        }
    }

    /**
     * Replaces the exclusion lists from text of exactly three ';'-separated key=value entries,
     * such as "stockCodes=204001|131990;stockMarkets=18|34;preStockCodes=519"; any other entry
     * count changes nothing. A later entry that does not split into exactly two parts on '=' stops
     * parsing, but lists named by earlier entries have already been replaced. An unknown key is
     * ignored, and a repeated key replaces the same list again.
     */
    public static void parseConfig(String originText)
    {
        String[] array = HexinUtils.split(originText, SEMICOLON);
        if (array == null || array.length != 3)
        {
            return;
        }

        for (String entry : array)
        {
            String[] innerArray = HexinUtils.split(entry, EQUALS);
            if (innerArray == null || innerArray.length != 2)
            {
                return;
            }
            for (String token : innerArray)
            {
                if (!TextUtils.isEmpty(token))
                {
                    if (STOCK_CODES_KEY.equals(token))
                    {
                        fillList(innerArray[1], EXCLUDED_CODES);
                    }
                    else if (STOCK_MARKETS_KEY.equals(token))
                    {
                        fillList(innerArray[1], EXCLUDED_MARKETS);
                    }
                    else if (PRE_STOCK_CODES_KEY.equals(token))
                    {
                        fillList(innerArray[1], EXCLUDED_PREFIXES);
                    }
                }
            }
        }
    }

    /**
     * 计算总市值差、今日盈亏、总成本
     *
     * @param tableRows
     *            表格行(持仓项)数据
     * @param originStockModels
     *            股票行(持仓项)数据
     * @param stockNum
     *            当日成交数据
     * @param isNeedCalculateCost
     *            false时,不计算总成本
     *            true时,计算总成本
     */
    @Override
    public ChiCangYingKuiResult calculateChiCangData(List<TableRow2> tableRows, ArrayList<StockListModel> originStockModels, Vector<DRCJModel> stockNum, boolean isNeedCalculateCost)
    {
        logDebug("calculateChiCangData start");
        double buyTotalCostCZ = 0.0;
        double jryk = 0.0;
        double zongchengben = 0;
        // Empty input returns a result with all three sums at 0.
        if (tableRows == null || originStockModels == null || tableRows.size() <= 0)
        {
            logDebug("calculateChiCangData false, zongshizhicha,jryk");
            return new ChiCangYingKuiResult(buyTotalCostCZ, jryk, zongchengben, true);
        }
        boolean needCalculateSpecialCode = false;
        FunctionConfig manager = MiddlewareProxy.getFunctionManager();
        if (manager != null)
        {
            // The special-code flag is set only when function config key
            // dryk_special_code_need_calculate equals 10000, and is handed to isCountableStock.
            if (manager.getIntOrDefault("dryk_special_code_need_calculate", 0) == 10000)
            {
                needCalculateSpecialCode = true;
            }
        }
        /*
         *  1. 为提高效率在此把 tableRows 和 originStockModels 匹对组装成mapStockModels
         *  2. 然后在循环时直接使用mapStockModels中的数据进行计算
         */
        Map<String, TableRow2> mapTableRows = new HashMap<String, TableRow2>();// key nameCode
        Map<String, ArrayList<StockListModel>> mapStockModels = new HashMap<String, ArrayList<StockListModel>>();// key nameCode
        // 同一个code在不同market中的数据
        Map<String, ArrayList<TableRow2>> mapByCodeTableRows = new HashMap<String, ArrayList<TableRow2>>();// key code
        /**
         * 构建行(持仓项)数据的映射关系
         */
        for (TableRow2 tableRow : tableRows)
        {
            // The key is the blank-filtered name plus the code; a second row with the same key
            // replaces the first in mapTableRows and is given a fresh model list under that key.
            String key = HexinUtils.filterBlank(tableRow.getStockName()) + tableRow.getStockCode();
            mapTableRows.put(key, tableRow);
            // 组装tableRow与mapStockModels的映射
            mapStockModels.put(key, new ArrayList<StockListModel>());
            // 按股票code的唯一分类
            if (mapByCodeTableRows.get(tableRow.getStockCode()) == null)
            {
                ArrayList<TableRow2> list = new ArrayList<TableRow2>();
                list.add(tableRow);
                mapByCodeTableRows.put(tableRow.getStockCode(), list);
            }
            else
            {
                ArrayList<TableRow2> list = mapByCodeTableRows.get(tableRow.getStockCode());
                list.add(tableRow);
            }
        }
        /**
         * 构建列表(持仓项)数据的映射关系
         */
        for (StockListModel stockModels : originStockModels)
        {
            // Set on every model, including those skipped next, before any quantity is read,
            // because calcCostTotal and calcTodayProfit multiply the held quantity by 10 on this
            // flag.
            stockModels.isSzFundUnitShou = StockCodeChecker.isSzFundUnitShou(stockModels.stockCode);
            if (stockModels.needRefreshHQData())
            {
                /**
                 * key:nameCode
                 */
                String key = HexinUtils.filterBlank(stockModels.stockname) + stockModels.stockCode;
                TableRow2 tr = mapTableRows.get(key);
                // When name plus code finds no row, for example because the model's name is
                // spelled differently, the first row with the same code and a market matching
                // tradeMarket is used, and the model is filed under that row's key.
                if (tr == null)
                {
                    ArrayList<TableRow2> trList = mapByCodeTableRows.get(stockModels.stockCode);
                    if (trList != null)
                    {
                        for (TableRow2 tr1 : trList)
                        {
                            if (StockCodeChecker.isSameMarket(stockModels.tradeMarket, tr1.getMarketId()))
                            {
                                tr = tr1;
                                key = HexinUtils.filterBlank(tr.getStockName()) + tr.getStockCode();
                                break;
                            }
                        }
                    }
                }
                // surportcal and marketId are set only when a row was found; a model with no row
                // also finds no list under its own key, so it takes no part in the totals.
                if (tr != null)
                {
                    stockModels.surportcal = isNormalMarket(tr.getMarketId()) ? 1 : 0;
                    stockModels.marketId = tr.getMarketId();
                }
                List<StockListModel> list = mapStockModels.get(key);
                if (list != null)
                {
                    list.add(stockModels);
                }
            }
        }

        /**
         * 遍历行(持仓项)数据计算
         */
        for (int i = 0; i < tableRows.size(); i++)
        {
            logDebug("calculateChiCangData:jryk: ===============index:" + i + "=============");
            TableRow2 tableRow = tableRows.get(i);
            String stockName = tableRow.getStockName();
            String stockCode = tableRow.getStockCode();
            logDebug("calculateChiCangData:jryk:stockName:%s;stockCode:%s", stockName, stockCode);
            // Rows with an excluded code are skipped before any lookup, so neither their models
            // nor their trades add to any total.
            if (TextUtils.isEmpty(stockCode) || !isCountableStock(stockCode, needCalculateSpecialCode))
            {
                continue;
            }
            ArrayList<StockListModel> stockModels = mapStockModels.get(HexinUtils.filterBlank(stockName) + stockCode);
            // With no holding model, the row can still add profit from today's trades, as for a
            // position sold out today.
            if (stockModels == null || stockModels.isEmpty())
            {
                Vector<DRCJModel> todayTrades = filterTodayTrades(stockCode, stockName, tableRow.getMarketId(), stockNum);
                if (todayTrades == null || todayTrades.isEmpty())
                {
                    continue;// 跳过持仓、成交里都没有的股票
                }
                double zuoshoujia = parseDoubleSafe(tableRow.getPreClosePrice());
                double mRate = 1;
                double mRateY = 1;
                // zuoshoujia + "" is the text of a double, which never contains HK or US, so this
                // always yields the RMB rates.
                PriceRate priceRate = getPriceRate(zuoshoujia + "");
                if (priceRate != null)
                {
                    mRate = priceRate.rate;
                    mRateY = priceRate.rateY;
                }
                if (zuoshoujia != 0)
                {
                    jryk += calcFullSellProfit(todayTrades, zuoshoujia + "", mRate, mRateY);
                    logDebug("calculateChiCangData:jryk:" + jryk);
                }
                continue;
            }
            for (StockListModel stockModel : stockModels)
            {
                String chengben = stockModel.chenben;
                int surpport = stockModel.surportcal;
                // A model without cost text is skipped entirely, including from the total cost.
                if (chengben == null)
                {
                    logDebug("stockListModel.chengben is null or nil");
                }
                else
                {
                    double mRate = 1;
                    double mRateY = 1;
                    String priceUnit = RMB_PRICE_UNIT;
                    PriceRate priceRate = getPriceRate(chengben);
                    if (priceRate != null)
                    {
                        mRate = priceRate.rate;
                        mRateY = priceRate.rateY;
                        priceUnit = priceRate.priceUnit;
                    }
                    String priceType = getPriceType(chengben);
                    // Cost is totalled before the currency and support check, so HK and US
                    // holdings add to it, converted by their rate; only negative totals are left
                    // out.
                    if (isNeedCalculateCost)
                    {
                        double costTotal = calcCostTotal(stockModel, mRate);
                        if (costTotal >= 0)
                        {
                            zongchengben += costTotal;
                        }
                    }
                    // Only RMB models with surportcal 1 are re-priced and get a daily profit;
                    // nothing is written here for the rest.
                    if (!CURRENCY_RMB.equals(priceType) || surpport != 1)
                    {
                        continue;// 非人民币或不支持计算的跳过
                    }

                    logDebug("calculateChiCangData mRate:%s mRateY:%s mPriceUnit:%s", mRate, mRateY, priceUnit);
                    // Every model in the list is priced with this row's latest price, including
                    // models that reached the row through the market fallback.
                    boolean isUpdateSuccess = updateModelPrices(stockModel, tableRow.getLatestPrice(), priceUnit);
                    logDebug("calculateChiCangData:isUpdateSuccess:" + isUpdateSuccess);
                    if (isUpdateSuccess)
                    {
                        String latstShizhi = stockModel.shizhi;
                        latstShizhi = stripCurrencySymbols(latstShizhi);
                        String oldshizhi = stockModel.oldshizhi;
                        oldshizhi = stripCurrencySymbols(oldshizhi);
                        double latestShizhiDiff = calcDiff(latstShizhi, oldshizhi);
                        // The market value change is added scaled by mRate and becomes the first
                        // figure of the result.
                        if (latestShizhiDiff != 0)
                        {
                            buyTotalCostCZ += latestShizhiDiff * mRate;
                        }
                        String zsString = tableRow.getPreClosePrice();
                        double zuoshoujia = parseDoubleSafe(zsString);
                        if (zuoshoujia > 0)
                        {
                            // calcTodayProfit writes zrzc on the model, so it must run before
                            // formatProfitRate reads stockModel.zrzc on the next line.
                            double dryk = calcTodayProfit(stockModel, stockNum, zuoshoujia + "", mRate, mRateY);
                            stockModel.setDryk(formatPrice(dryk));
                            stockModel.setDrykBi(formatProfitRate(stockModel.zrzc, dryk));
                            jryk += dryk;
                        }
                        else
                        {
                            // Without a usable close, the daily figures are reset to zero text
                            // rather than left over from an earlier run.
                            stockModel.setDryk("0.000");
                            stockModel.setDrykBi("0.000%");
                        }
                        logDebug("calculateChiCangData:jryk:(股票:%s-%s)(持仓：%s)(市值new:%s,old:%s)(昨收:%s,限价:%s)当日盈亏:%s", stockCode, stockName, stockModel.chicang, latstShizhi, oldshizhi, zsString, stockModel.xianjia,
                                stockModel.dryk);
                    }
                }
            }
        }

        logDebug("calculateChiCangData:jryk-all:" + jryk + "zongchengben:" + buyTotalCostCZ);
        return new ChiCangYingKuiResult(buyTotalCostCZ, jryk, zongchengben, true);
    }

    /**
     * Daily profit as a percentage of the given base, which calculateChiCangData passes as the
     * model's zrzc: a base of 4200 and a profit of 700 give about 16.67 before formatting, and a
     * zero or non-numeric base gives 0.00%.
     */
    public String formatProfitRate(String shizhi, double dryk)
    {
        String percent = "0.00";
        double currentShizhi = parseDoubleSafe(shizhi);
        if (currentShizhi != 0)
        {
            percent = formatPrice((dryk * 100 / currentShizhi));
        }
        return percent + "%";
    }

}
