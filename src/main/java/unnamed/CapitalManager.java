/*
 * Keeps the capital figures of a trading page in viewData and its held stocks in stockList, and
 * pushes both to a CapitalCallback. requestCapital starts InitialReceiver, whose response loads
 * viewData from CAPITAL_COLUMNS and then chains RealtimeReceiver. That second response either
 * writes figures straight into viewData, or rebuilds stockList from STOCK_COLUMNS merged with the
 * same-day trades in drcjList and hands the codes to hangqingRequester. Message 1005 on mHandler
 * leads to a quote request through requestHangqing, and the quote table coming back through
 * analyzeHangqingTable is run through the calculator to adjust the figures in refreshCapital. Each
 * figure is kept twice, under its column id for display and under id plus KEY_OFFSET as the base
 * that refreshCapital and refreshDryk read, so a loader must run before any adjustment.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.android.weituo.data.WTZHZCDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.plugininterface.WeiTuoCalculateUtilInterface;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CapitalManager {
    public static final int INVALID_VALUE = -1;
    /**
     * Key of the dryk figure written by refreshCapital and RealtimeReceiver and removed from a
     * caller's table by updateCapitalFromData; those places use the literal 1000000, so it must
     * stay equal to this constant.
     */
    public static final int CAPITAL_TOTAL_KEY = 1000000;
    /**
     * Key of the zongchengben figure, written by refreshCapital only while showTotalCost is set;
     * updateCapitalFromData also strips it from a caller's table.
     */
    public static final int CAPITAL_COST_KEY = 1000001;
    private static final int UNUSED_TYPE = 2;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    /**
     * Added to a column id to form the key of its base copy in viewData, e.g. 36628 becomes
     * 136628; several methods add the literal 100000 instead, so the two must match.
     */
    public static final int KEY_OFFSET = 100000;
    public static final String MANAGER_TAG = "AbstractCapitalManager";
    public static final String LOG_TAG = "LualogInfo";

    /**
     * Column ids read from the capital response, one value per id; indexes 0, 1 and 3 are the
     * three figures that refreshCapital, refreshDryk and RealtimeReceiver rewrite.
     */
    public static final int[] CAPITAL_COLUMNS = new int[]{
            36628,
            36629,
            36625,
            36626,
            36623,
            36622,
            36631,
            36632,
            36633
    };

    /**
     * Column ids of the positions table as read by updateStockTable: index 0 fills stockname, 9
     * stockCode, 1 yingkui, 2 yingkuibi, 4 xianjia, 6 chenben, 7 chicang, 8 shizhi, 10 keyong and
     * 12 tradeMarket.
     */
    public static final int[] STOCK_COLUMNS = new int[]{
            2103,
            2147,
            3616,
            34818,
            2124,
            34318,
            2122,
            2117,
            2125,
            2102,
            2121,
            3108,
            2167
    };

    /**
     * Column ids of the quote table; analyzeHangqingTable reads indexes 0, 1, 2, 8 and 9 as the
     * name, code, latest price, previous close and market id of each TableRow2.
     */
    public static final int[] TABLE_COLUMNS = new int[]{
            55,
            4,
            10,
            34818,
            34821,
            49,
            34386,
            19,
            6,
            34338
    };

    public Context context = null;
    public boolean enabled = true;
    /**
     * Set from the function value weituo_firstpage_realtime_refresh; it makes InitialReceiver use
     * updateCapitalFromDataOnly, lets refreshCapital add shizhicha, and makes a non-table stock
     * response push viewData to the page.
     */
    private boolean realtimeRefresh = false;
    /**
     * Like realtimeRefresh, makes refreshCapital add shizhicha to the base figures instead of only
     * reformatting them.
     */
    public boolean forceRecalc = false;
    /**
     * Passed as the last argument to the calculator and decides whether refreshCapital writes
     * zongchengben under CAPITAL_COST_KEY.
     */
    public boolean showTotalCost = false;
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Maps a display key to its string value, with base copies under id plus KEY_OFFSET; the same
     * map instance goes to updateCaptialView, so the page sees later writes to it.
     */
    public Hashtable<Integer, String> viewData = new Hashtable<>();
    public String emptyValue = "--";
    public String zeroValue = "0.00";
    /**
     * Rebuilt by updateStockTable under lockStockList; readers clone it before passing it to the
     * calculator or the page.
     */
    public ArrayList<StockListModel> stockList;
    public WeiTuoCalculateUtilInterface calculator = null;
    /**
     * Same-day trades that updateStockTable merges into the requested stocks and that the
     * calculator receives with each quote table.
     */
    public Vector<DRCJModel> drcjList = new Vector<>();
    /**
     * Built with mHandler, whose message 1005 leads to requestRealtime.
     */
    private StockSearchClient hangqingRequester;
    /**
     * Zero-length arrays used only as monitors: lockHashtable is taken around viewData updates in
     * the data paths and refreshes, lockStockList around stockList.
     */
    public byte[] lockHashtable = new byte[0];
    public byte[] lockStockList = new byte[0];

    /**
     * Same-day trade message waiting to be paired with the next capital message by
     * sendPendingItems, which sets it back to null once it has paired them.
     */
    public BaseMessage pendingMessage;
    public CapitalCallback pageViewConnection;
    /**
     * Set from weituo_firstpage_dryk_for_jsd; selects request 22600 over 1808 in RealtimeReceiver
     * and the control-value branch of its receive.
     */
    public boolean jsdDryk;
    /** Today's profit ratio the page last worked out ("+1.23", "--"), for its PK share. */
    public String defaultValue;

    /** A row of the quote table: name, code, latest price, previous close and market id. */
    public static class TableRow2 {
        private String stockName;
        private String stockCode;
        private String latestPrice;
        private String preClosePrice;
        private String marketId;

        public TableRow2(String stockName, String stockCode, String latestPrice, String preClosePrice, String marketId) {
            this.stockName = stockName;
            this.stockCode = stockCode;
            this.latestPrice = latestPrice;
            this.preClosePrice = preClosePrice;
            this.marketId = marketId;
        }

        public String getMarketId() {
            return this.marketId;
        }

        public String getStockCode() {
            return this.stockCode;
        }

        public String getStockName() {
            return this.stockName;
        }

        public String getPreClosePrice() {
            return this.preClosePrice;
        }

        public String getLatestPrice() {
            return this.latestPrice;
        }
    }

    /**
     * Runs on the main looper. For message 1005 it turns the StockItem list into two parallel
     * pipe-terminated strings: codes, and market ids with -1 when a stock has none.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
            if (action == 1005) {
                ArrayList<StockItem> stocks = new ArrayList<>();
                Object obj = msg.obj;
                if (obj != null) {
                    // A null obj leaves the list empty, so both buffers stay empty and
                    // requestRealtime sends nothing.
                    stocks = (ArrayList<StockItem>) obj;
                }

                StringBuffer stockCodeBuffer = new StringBuffer();
                StringBuffer marketBuffer = new StringBuffer();
                if (stocks.size() > 0) {
                    Iterator it = stocks.iterator();
                    while (it.hasNext()) {
                        StockItem stockInfo = (StockItem) it.next();
                        String market = stockInfo.marketId;
                        // Writing -1 keeps the two lists aligned by position, e.g. codes
                        // 600000|000001| with markets 1|-1| when the second stock has no market
                        // id.
                        if (!stockInfo.hasMarketId()) {
                            market = "-1";
                        }
                        stockCodeBuffer.append(stockInfo.code);
                        stockCodeBuffer.append("|");
                        marketBuffer.append(market);
                        marketBuffer.append("|");
                    }
                }
                // The row count is the number of stocks, matching the number of entries in each
                // buffer.
                requestRealtime(stockCodeBuffer, marketBuffer, stocks.size());
            }
        }
    };
    public final byte[] lock = new byte[0];

    /**
     * needCalculator decides whether calculator exists; without it calculateChiCang returns null
     * and a quote table never reaches refreshCapital.
     */
    public CapitalManager(boolean needCalculator) {
        // The activity is read only when ConfigManager has an instance; any exception is logged
        // and context stays null.
        try {
            if (ConfigManager.getInstance() != null) {
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    context = uiManager.getActivity();
                }
            }
        } catch (Exception e) {

            Logger.logError(MANAGER_TAG, "TradeCaptialManager() Exception ==>" + e.getMessage());
        }

        if (needCalculator) {
            MiddlewareProxy.saveBehaviorStr("exception_weituocalculateutilinterface_load");
            calculator = new WeiTuoCalculateUtil();
        }
        hangqingRequester = new StockSearchClient(mHandler);
        // Only a function value of exactly 10000 turns the flag on; the default 0 or any other
        // value leaves it off.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_firstpage_realtime_refresh", 0) == 10000) {
            realtimeRefresh = true;
        } else {
            realtimeRefresh = false;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_firstpage_dryk_for_jsd", 0) == 10000) {
            jsdDryk = true;
        } else {
            jsdDryk = false;
        }
    }

    /**
     * Capital is loaded first, then the stock table; the pending trade message is paired with
     * baseMessage unless skipPending.
     */
    public void updateWithTable(BaseMessage baseMessage, boolean skipPending) {
        updateCapitalFromTable(baseMessage);
        updateStockTable(baseMessage);
        if (!skipPending) {
            sendPendingItems(baseMessage);
        }
    }

    /**
     * Loads capital from baseMessage, showing valueTable instead of viewData when it is given,
     * then pairs pending items unless skipPending.
     */
    public void updateWithHashtable(BaseMessage baseMessage, Hashtable<Integer, String> valueTable, boolean skipPending) {
        updateCapitalFromData(baseMessage, valueTable);
        if (!skipPending) {
            sendPendingItems(baseMessage);
        }
    }

    public void updateCapitalFromTable(BaseMessage baseMessage) {
        if (baseMessage instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) baseMessage;
            synchronized (this.lock) {
                if (viewData == null) {
                    viewData = new Hashtable<>();
                } else {
                    viewData.clear();
                }
                // each value is stored under its column id and again under the offset key
                for (int i = 0; i < CAPITAL_COLUMNS.length; i++) {
                    // Values come from getExtData; String.valueOf turns a missing value into the
                    // text "null", which is what refreshCapital's numeric check then receives.
                    Object data = stuffTableStruct.getExtData(CAPITAL_COLUMNS[i]);
                    String s = String.valueOf(data);
                    viewData.put(CAPITAL_COLUMNS[i], s);
                    viewData.put(CAPITAL_COLUMNS[i] + 100000, s);
                }
            }
        } else if (viewData != null) {
            // A non-table message leaves viewData empty, yet the page is still given it below; if
            // viewData is null the page receives null.
            viewData.clear();
        }
        if (pageViewConnection != null) {
            pageViewConnection.updateCaptialView(viewData);
        }
    }

    public void updateCapitalFromData(BaseMessage baseMessage, Hashtable<Integer, String> valueTable) {
        if (baseMessage instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) baseMessage;
            synchronized (this.lockHashtable) {
                if (viewData == null) {
                    viewData = new Hashtable<>();

                } else {
                    viewData.clear();
                }
                for (int i = 0; i < CAPITAL_COLUMNS.length; i++) {
                    // Only non-null first-row values are stored, so a missing column leaves both
                    // its keys absent rather than holding "null".
                    if (stuffTableStruct.getData(CAPITAL_COLUMNS[i]) != null && stuffTableStruct.getData(CAPITAL_COLUMNS[i])[0] != null) {
                        String s = String.valueOf(stuffTableStruct.getData(CAPITAL_COLUMNS[i])[0]);
                        viewData.put(CAPITAL_COLUMNS[i], s);
                        viewData.put(CAPITAL_COLUMNS[i] + 100000, s);
                    }
                }
            }
        } else if (viewData != null) {
            viewData.clear();
        }
        if (pageViewConnection != null) {
            if (valueTable != null) {
                // The keys are removed from the caller's own table before it is shown, so the
                // caller's map loses them.
                valueTable.remove(Integer.valueOf(1000000));
                valueTable.remove(Integer.valueOf(1000001));
                pageViewConnection.updateCaptialView(valueTable);
                return;
            }
            pageViewConnection.updateCaptialView(viewData);
        }
    }

    /**
     * Wraps a copy of the message in a WTCCLBDataItem with a fresh snapshot id and stores it on
     * the latest account; returns true only when that account and its security info exist, false
     * for null or non-table messages.
     */
    private boolean sendCclbItem(BaseMessage baseMessage) {
        boolean result = false;
        if (baseMessage != null) {
            if (baseMessage instanceof StuffTableStruct) {
                int handlerId = SnapshotIdGenerator.nextId();
                AbsWTDataItem item = new WTCCLBDataItem();
                StuffTableStruct copied = (StuffTableStruct) baseMessage.copy();
                item.setData(copied);
                item.setSnapshotId(handlerId);
                AccountInfo accountInfo = WeituoAccountManager.getInstance().getLatestAccount();
                if (accountInfo != null && accountInfo.getSecurityInfo() != null) {
                    accountInfo.getSecurityInfo().putDataItem(item);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Appends to newStocks the same-day trade stocks missing from list, matched on both code and name,
     * and skips codes already present in stringBuffer. Returns how many were added; the result is
     * 0 if any argument is null.
     */
    private int collectNewStocks(ArrayList<StockListModel> list, Vector<DRCJModel> vector, StringBuffer stringBuffer, ArrayList<StockListModel> newStocks) {
        int i;
        if (MessageFactory.isAllNotNull(list, vector, stringBuffer, newStocks)) {
            i = 0;
            Iterator it = vector.iterator();
            while (it.hasNext()) {
                DRCJModel next = (DRCJModel) it.next();
                if (!(next == null || TextUtils.isEmpty(next.stockCode))) {
                    boolean flag = false;
                    int size = list.size();
                    for (int j = 0; j < size; j++) {
                        StockListModel stockListModel = list.get(j);
                        // A trade counts as held only when both code and name equal a row's; from
                        // updateStockTable the buffer already holds every row's code, so a held
                        // code with another name is still rejected by the check below.
                        if (TextUtils.equals(next.stockCode, stockListModel.stockCode) && TextUtils.equals(next.stockName, stockListModel.stockname)) {
                            flag = true;
                            break;
                        }
                    }
                    // The indexOf check matches whole codes between separators, so a code is
                    // treated as present only when that exact code is already in the buffer.
                    if (!flag && ("|" + stringBuffer).indexOf("|" + next.stockCode + "|") == -1) {
                        // With buffer 600000|000001|, code 000001 is found as |000001| and
                        // skipped, while 600001 is appended, giving 600000|000001|600001|.
                        stringBuffer.append(next.stockCode);
                        stringBuffer.append("|");
                        StockListModel newModel = new StockListModel();
                        newModel.stockCode = next.stockCode;
                        newModel.stockname = next.stockName;
                        newModel.tradeMarket = next.tradeMarket;
                        newStocks.add(newModel);
                        i++;
                    }
                }
            }
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Returns the tradeMarket of the first stockList entry whose code equals code, or "" when
     * stockList is null, empty or has no match.
     */
    private String getTradeMarket(String code) {
        if (!(stockList == null || stockList.size() <= 0)) {
            for (int i = 0; i < stockList.size(); i++) {
                StockListModel stockListModel = stockList.get(i);
                if (stockListModel != null && TextUtils.equals(stockListModel.stockCode, code)) {
                    return stockListModel.tradeMarket;
                }
            }
        }
        return "";
    }

    public void updateStockList(BaseMessage baseMessage, Hashtable<Integer, String> valueTable, boolean skipPending) {
        updateStockTable(baseMessage);
        if (!skipPending) {
            sendPendingItems(baseMessage);
        }
    }

    /**
     * A table with rows rebuilds stockList from its columns, adds missing trades and requests the
     * codes; a table without rows builds the request from drcjList alone; any other message clears
     * stockList. All of it runs under lockStockList.
     */
    public void updateStockTable(BaseMessage baseMessage) {
        int i;
        Object codeText;
        synchronized (this.lockStockList) {
            if (baseMessage instanceof StuffTableStruct) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) baseMessage;
                StringBuffer stringBuffer = new StringBuffer();
                ArrayList<StockListModel> copyList = new ArrayList<>();
                String[] nameColumn = null;
                int stuffTableStructRow = stuffTableStruct.getRow();
                if (stuffTableStructRow > 0) {
                    nameColumn = stuffTableStruct.getData(STOCK_COLUMNS[0]);
                    String[] codeColumn = stuffTableStruct.getData(STOCK_COLUMNS[9]);
                    String[] profitColumn = stuffTableStruct.getData(STOCK_COLUMNS[1]);
                    String[] profitRatioColumn = stuffTableStruct.getData(STOCK_COLUMNS[2]);
                    String[] priceColumn = stuffTableStruct.getData(STOCK_COLUMNS[4]);
                    String[] costColumn = stuffTableStruct.getData(STOCK_COLUMNS[6]);
                    String[] holdingColumn = stuffTableStruct.getData(STOCK_COLUMNS[7]);
                    String[] marketValueColumn = stuffTableStruct.getData(STOCK_COLUMNS[8]);
                    String[] availableColumn = stuffTableStruct.getData(STOCK_COLUMNS[10]);
                    String[] tradeMarketColumn = stuffTableStruct.getData(STOCK_COLUMNS[12]);
                    // The row count comes from the name column's length; every other column is
                    // copied only when its length equals getRow(), so a short or missing column
                    // leaves that field unset instead of failing.
                    i = nameColumn != null ? nameColumn.length : 0;
                    stockList = new ArrayList();
                    for (int rowIndex = 0; rowIndex < i; rowIndex++) {
                        StockListModel stockListModel = new StockListModel();
                        if (nameColumn != null && nameColumn.length == stuffTableStructRow) {
                            stockListModel.stockname = nameColumn[rowIndex];
                        }
                        if (codeColumn != null && codeColumn.length == stuffTableStructRow) {
                            stockListModel.stockCode = codeColumn[rowIndex];
                        }
                        if (profitColumn != null && profitColumn.length == stuffTableStructRow) {
                            // yingkui and oldyingkui start equal, as do yingkuibi and
                            // oldyingkuibi, xianjia and oldshijia, and shizhi and oldshizhi.
                            stockListModel.yingkui = profitColumn[rowIndex];
                            stockListModel.oldyingkui = profitColumn[rowIndex];
                        }
                        if (profitRatioColumn != null && profitRatioColumn.length == stuffTableStructRow) {
                            stockListModel.yingkuibi = profitRatioColumn[rowIndex];
                            stockListModel.oldyingkuibi = profitRatioColumn[rowIndex];
                        }
                        if (priceColumn != null && priceColumn.length == stuffTableStructRow) {
                            stockListModel.xianjia = priceColumn[rowIndex];
                            stockListModel.oldshijia = priceColumn[rowIndex];
                        }
                        if (costColumn != null && costColumn.length == stuffTableStructRow) {
                            stockListModel.chenben = costColumn[rowIndex];
                        }
                        if (holdingColumn != null && holdingColumn.length == stuffTableStructRow) {
                            stockListModel.chicang = holdingColumn[rowIndex];
                        }
                        if (marketValueColumn != null && marketValueColumn.length == stuffTableStructRow) {
                            stockListModel.shizhi = marketValueColumn[rowIndex];
                            stockListModel.oldshizhi = marketValueColumn[rowIndex];
                        }
                        if (availableColumn != null && availableColumn.length == stuffTableStructRow) {
                            stockListModel.keyong = availableColumn[rowIndex];
                        }
                        if (tradeMarketColumn != null && tradeMarketColumn.length == stuffTableStructRow) {
                            stockListModel.tradeMarket = tradeMarketColumn[rowIndex];
                        }
                        // Rows from the table are marked needRefresh; trades added from drcjList
                        // are not.
                        stockListModel.needRefresh = "1";
                        stockList.add(stockListModel);
                        codeText = stockListModel.stockCode;
                        // A null code still adds a separator, e.g. rows with codes 600000 and null
                        // give 600000||.
                        if (codeText == null) {
                            codeText = "";
                        }
                        stringBuffer.append(codeText);
                        stringBuffer.append("|");
                        copyList.add(stockListModel);
                    }
                    // The clone is what collectNewStocks compares against while copyList receives
                    // the added trades, so trades are checked against table rows only.
                    collectNewStocks((ArrayList) copyList.clone(), drcjList, stringBuffer, copyList);
                    // Each processed row appends a separator, so the buffer is non-empty whenever
                    // the name column had a row or a trade was added.
                    if (stringBuffer.toString().length() > 0) {
                        sendStockList(copyList);
                    } else if (!(pageViewConnection == null || !pageViewConnection.isNeedUpdateStockListView() || stockList == null || stockList.size() <= 0)) {
                        pageViewConnection.updateStockListView((ArrayList) stockList.clone());
                    }
                } else if (!(drcjList == null || drcjList.size() <= 0)) {
                    // Without table rows, stockList ends up empty and copyList holds only trades,
                    // deduplicated by code alone since there are no rows to match names against.
                    if (stockList == null) {
                        stockList = new ArrayList<>();
                    } else {
                        stockList.clear();
                    }
                    Iterator drcjIterator = drcjList.iterator();
                    while (drcjIterator.hasNext()) {
                        DRCJModel drcjModel = (DRCJModel) drcjIterator.next();
                        if (drcjModel != null) {
                            if (!TextUtils.isEmpty(drcjModel.stockCode) && ("|" + stringBuffer).indexOf("|" + drcjModel.stockCode + "|") == -1) {
                                stringBuffer.append(drcjModel.stockCode);
                                stringBuffer.append("|");
                                StockListModel tradeStock = new StockListModel();
                                tradeStock.stockname = drcjModel.stockName;
                                tradeStock.stockCode = drcjModel.stockCode;
                                tradeStock.tradeMarket = drcjModel.tradeMarket;
                                copyList.add(tradeStock);
                            }
                        }
                    }
                    sendStockList(copyList);
                }
            } else {
                // A non-table message empties stockList; with realtimeRefresh on, the page is also
                // given the current viewData.
                if (stockList != null) {
                    stockList.clear();
                }
                if (realtimeRefresh && pageViewConnection != null) {
                    pageViewConnection.updateCaptialView(viewData);
                }
            }
        }
    }

    private void onChiCangResult(ChiCangYingKuiResult chiCangYingKuiResult) {
        // The calculation is applied only when a result exists and its result flag is set;
        // otherwise viewData is left as it was.
        if (chiCangYingKuiResult != null && chiCangYingKuiResult.result) {
            refreshCapital(chiCangYingKuiResult.shizhicha, chiCangYingKuiResult.zongchengben, chiCangYingKuiResult.jryk);
        }
    }

    public ChiCangYingKuiResult calculateChiCang(List<TableRow2> rows, ArrayList<StockListModel> stockList, Vector<DRCJModel> drcjList, boolean z) {
        // Returns null when no calculator was created; from analyzeHangqingTable, z is
        // showTotalCost.
        return calculator != null ? calculator.calculateChiCangData(rows, stockList, drcjList, z) : null;
    }

    private void refreshCapital(double shizhicha, double zongchengben, double dryke) {
        if (viewData != null) {
            // Reading the base copies instead of the displayed values keeps calls from stacking:
            // with base 1000.00 and shizhicha 25.5 the display shows 1025.50, and a later call
            // with 30 shows 1030.00. All three bases must pass isNumerical or nothing changes.
            String rawColumn3 = viewData.get(CAPITAL_COLUMNS[3] + 100000);
            String rawColumn0 = viewData.get(CAPITAL_COLUMNS[0] + 100000);
            String rawColumn1 = viewData.get(CAPITAL_COLUMNS[1] + 100000);
            if (HexinUtils.isNumerical(rawColumn3) && HexinUtils.isNumerical(rawColumn0) && HexinUtils.isNumerical(rawColumn1)) {
                double column0;
                double column3;
                double column1;
                // Without realtimeRefresh, forceRecalc or calculation enabled in the account
                // cache, the bases are only reformatted; dryke is written either way.
                if (realtimeRefresh || forceRecalc || WeituoAccountManager.getInstance().getAccountCache().isCalculateEnabled()) {
                    column0 = Double.parseDouble(rawColumn0) + shizhicha;
                    column3 = Double.parseDouble(rawColumn3) + shizhicha;
                    column1 = Double.parseDouble(rawColumn1) + shizhicha;
                } else {
                    column0 = Double.parseDouble(rawColumn0);
                    column3 = Double.parseDouble(rawColumn3);
                    column1 = Double.parseDouble(rawColumn1);
                }
                synchronized (this.lockHashtable) {
                    // Only display keys are written here, so the loaders and refreshDryk remain
                    // the writers of the base copies.
                    viewData.put(CAPITAL_COLUMNS[0], String.valueOf(decimalFormat.format(column0)));
                    viewData.put(CAPITAL_COLUMNS[1], String.valueOf(decimalFormat.format(column1)));
                    viewData.put(CAPITAL_COLUMNS[3], String.valueOf(decimalFormat.format(column3)));
                    viewData.put(1000000, String.valueOf(decimalFormat.format(dryke)));
                    if (showTotalCost) {
                        viewData.put(1000001, String.valueOf(decimalFormat.format(zongchengben)));
                    }
                    if (pageViewConnection != null) {
                        pageViewConnection.updateCaptialView(viewData);
                    }
                }
            }
        }
    }

    public void sendStockList(ArrayList<StockListModel> arrayList) {
        ArrayList<StockItem> stocks = new ArrayList<>();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            StockListModel stockListModel = (StockListModel) it.next();
            // Each model becomes a StockItem carrying its trade market in extraB; the list goes to
            // hangqingRequester with an empty second argument.
            StockItem stockInfo = new StockItem(stockListModel.stockname, stockListModel.stockCode);
            stockInfo.extraB = stockListModel.tradeMarket;
            stocks.add(stockInfo);
        }
        hangqingRequester.resolveStocks(stocks, "");
    }

    public void requestRealtime(StringBuffer stringBuffer, StringBuffer marketBuffer, int rowCount) {
        String codeList = stringBuffer.toString();
        String marketList = marketBuffer.toString();
        if (codeList.length() > 0 && marketList.length() > 0) {
            // Drops the trailing separator of each list and frames them as lines, e.g.
            // 600000|000001| and 1|-1| with 2 rows give stocklist=600000|000001, marketlist=1|-1
            // and rowcount=2 joined by CRLF. Nothing is sent if either list is empty or no page is
            // connected.
            codeList = codeList.substring(0, codeList.length() - 1);
            marketList = marketList.substring(0, marketList.length() - 1);
            stringBuffer = new StringBuffer();
            stringBuffer.append("stocklist=").append(codeList).append("\r\n").append("marketlist=").append(marketList).append("\r\n").append("rowcount=").append(rowCount);
            if (pageViewConnection != null) {
                pageViewConnection.requestHangqing(stringBuffer.toString());
            }
        }
    }

    public void analyzeHangqingTable(BaseMessage baseMessage) {
        if (baseMessage instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) baseMessage;
            int stuffTableStructRow = stuffTableStruct.getRow();
            // Tables without rows, or with any of the five columns null, are ignored.
            if (stuffTableStructRow <= 0) {
                return;
            }
            String[] data = stuffTableStruct.getData(TABLE_COLUMNS[0]);
            String[] data2 = stuffTableStruct.getData(TABLE_COLUMNS[1]);
            String[] data3 = stuffTableStruct.getData(TABLE_COLUMNS[2]);
            String[] data4 = stuffTableStruct.getData(TABLE_COLUMNS[8]);
            String[] data5 = stuffTableStruct.getData(TABLE_COLUMNS[9]);
            if (MessageFactory.isAllNotNull(data, data2, data3, data4, data5) && MessageFactory.isRowCountValid(stuffTableStructRow, new String[][]{data, data2, data3, data4, data5})) {
                HashSet<String> hashSet = new HashSet();
                List<TableRow2> arrayList = new ArrayList();
                for (int i = 0; i < stuffTableStructRow; i++) {
                    // Rows are deduplicated on the blank-filtered name plus code, keeping the
                    // first; the TableRow2 itself stores the unfiltered name.
                    String filterBlank = HexinUtils.filterBlank(data[i]);
                    String str = filterBlank + data2[i];
                    if (!hashSet.contains(str)) {
                        hashSet.add(str);
                        arrayList.add(new TableRow2(data[i], data2[i], data3[i], data4[i], data5[i]));
                    }
                }
                // refreshCapital takes lockHashtable while lockStockList is held here, so
                // lockStockList comes first on this path; the calculator and the page get the same
                // clone of stockList.
                synchronized (lockStockList) {
                    ArrayList<StockListModel> stockListCopy = null;
                    if (stockList != null) {
                        stockListCopy = (ArrayList) stockList.clone();
                    }
                    onChiCangResult(calculateChiCang(arrayList, stockListCopy, drcjList, showTotalCost));
                    Logger.logDebug("chicanglist", "analyHangqingStockTable pageViewConnection:" + pageViewConnection);
                    if (pageViewConnection != null && pageViewConnection.isNeedUpdateStockListView() && stockListCopy != null) {
                        pageViewConnection.updateStockListView(stockListCopy);
                    }
                }
            }
        }
    }

    /**
     * Pairs the pending same-day trade message with the given capital message under a single
     * snapshot id, stores the pair on the latest account, then clears pendingMessage. Returns true
     * only when both messages were present.
     */
    public boolean sendPendingItems(BaseMessage baseMessage) {
        boolean result = false;
        if (pendingMessage != null) {
            // The monitor is the message object itself; inside, both messages are checked again,
            // and a null baseMessage returns false with pendingMessage kept.
            synchronized (pendingMessage) {
                if (!(baseMessage == null || pendingMessage == null)) {
                    int handlerId = SnapshotIdGenerator.nextId();
                    AbsWTDataItem drcjItem = new WTDRCJDataItem();
                    if (pendingMessage instanceof StuffTableStruct) {
                        StuffTableStruct copied = (StuffTableStruct) pendingMessage.copy();
                        drcjItem.setData(copied);
                    } else {
                        drcjItem.setData(null);
                    }
                    drcjItem.setSnapshotId(handlerId);
                    drcjItem.setCanGetFromCacheDirectly(false);
                    AbsWTDataItem zhzcItem = new WTZHZCDataItem();
                    if (baseMessage instanceof StuffTableStruct) {
                        StuffTableStruct copied = (StuffTableStruct) baseMessage.copy();
                        zhzcItem.setData(copied);
                    } else {
                        zhzcItem.setData(null);
                    }
                    zhzcItem.setSnapshotId(handlerId);
                    Hashtable<Integer, AbsWTDataItem> snapshotTable = new Hashtable();
                    // Both items share handlerId, so the cache receives the trade and capital data
                    // as one snapshot under keys 4 and 2.
                    snapshotTable.put(4, drcjItem);
                    snapshotTable.put(2, zhzcItem);
                    AccountInfo accountInfo = WeituoAccountManager.getInstance().getLatestAccount();
                    // The pair is stored only if the security info is a BaseDataCache, yet
                    // pendingMessage is cleared and true returned either way.
                    if (accountInfo != null && accountInfo.getSecurityInfo() instanceof BaseDataCache) {
                        ((BaseDataCache) accountInfo.getSecurityInfo()).updateItems(snapshotTable);
                    }
                    pendingMessage = null;
                    result = true;
                }
            }
        }
        return result;
    }

    public Hashtable<Integer, AbsWTDataItem> getItems() {
        return null;
    }

    public AbsWTDataItem getItem(int i) {
        return null;
    }

    /**
     * Adds delta to the three adjusted figures, starting from the offset copies, and overwrites both
     * the copies and the displayed keys. Repeated calls therefore accumulate. Returns null if any
     * figure is missing or not numeric.
     */
    public Hashtable<Integer, String> refreshDryk(double delta) {
        if (viewData == null) {
            return null;
        }
        String column3Value = viewData.get(CAPITAL_COLUMNS[3] + 100000);
        String column0Value = viewData.get(CAPITAL_COLUMNS[0] + 100000);
        String column1Value = viewData.get(CAPITAL_COLUMNS[1] + 100000);
        double parseDouble;
        double parseDouble2;
        double parseDouble3;
        // Double.parseDouble throws on a missing or non-numeric value, which ends here with null
        // and viewData unchanged. For example, base 1000.00 with delta 10 becomes 1010.00, and
        // another delta 10 then gives 1020.00.
        try {
            parseDouble = Double.parseDouble(column0Value) + delta;
            parseDouble2 = Double.parseDouble(column3Value) + delta;
            parseDouble3 = Double.parseDouble(column1Value) + delta;
        } catch (Exception e) {
            return null;
        }
        synchronized (this.lockHashtable) {
            viewData.put(CAPITAL_COLUMNS[0] + 100000, String.valueOf(decimalFormat.format(parseDouble)));
            viewData.put(CAPITAL_COLUMNS[1] + 100000, String.valueOf(decimalFormat.format(parseDouble3)));
            viewData.put(CAPITAL_COLUMNS[3] + 100000, String.valueOf(decimalFormat.format(parseDouble2)));
            viewData.put(CAPITAL_COLUMNS[0], String.valueOf(decimalFormat.format(parseDouble)));
            viewData.put(CAPITAL_COLUMNS[1], String.valueOf(decimalFormat.format(parseDouble3)));
            viewData.put(CAPITAL_COLUMNS[3], String.valueOf(decimalFormat.format(parseDouble2)));
            if (pageViewConnection != null) {
                pageViewConnection.updateCaptialView(viewData);
            }
        }
        return viewData;
    }

    /** Asks for the capital and then, chained, the positions' real-time figures. */
    public void requestCapital() {
        new InitialReceiver().request();
    }

    public void setActive(boolean active) {
        enabled = active;
    }

    public void onCaptialData(BaseMessage baseMessage, Hashtable<Integer, String> hashtable) {
    }

    public void onTable(BaseMessage baseMessage) {
    }

    /**
     * Loads viewData like updateCapitalFromData but does not call the page, then pairs pending
     * items; InitialReceiver uses it when realtimeRefresh is on.
     */
    public void updateCapitalFromDataOnly(BaseMessage message) {
        if (message instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) message;
            synchronized (lockHashtable) {
                if (viewData == null) {
                    viewData = new Hashtable<>();
                } else {
                    viewData.clear();
                }

                for (int i = 0; i < CAPITAL_COLUMNS.length; i++) {
                    if (struct.getData(CAPITAL_COLUMNS[i]) != null && struct.getData(CAPITAL_COLUMNS[i])[0] != null) {
                        String value = String.valueOf(struct.getData(CAPITAL_COLUMNS[i])[0]);
                        viewData.put(CAPITAL_COLUMNS[i], value);
                        viewData.put(CAPITAL_COLUMNS[i] + KEY_OFFSET, value);
                    }
                }
            }
        } else if (viewData != null) {
            viewData.clear();
        }
        sendPendingItems(message);
    }

    /**
     * Fetches position data after the capital response; the instance id from
     * ReceiverInstanceRegistry ties the response to this object and is released at the end of
     * receive.
     */
    public class RealtimeReceiver implements MessageReceiver {

        @Override
        public void request() {
            try {
                // A full queue only prints the trace, and no data follows.
                int functionId = ReceiverInstanceRegistry.obtainInstanceId(this);
                if (jsdDryk) {
                    MiddlewareProxy.request(2601, 22600, functionId, "", true, false);
                } else {
                    MiddlewareProxy.request(2601, 1808, functionId, "", true, false);
                }
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receive(ResponseData baseMessage) {
            String column1Text = "";
            String drykText = "";
            String column3Text = "";
            String column0Text = "";
            if (jsdDryk) {
                // A null message releases the instance id and returns.
                if (baseMessage == null) {
                    ReceiverInstanceRegistry.releaseInstance(this);
                    return;
                }
                // With jsdDryk, the four figures arrive as control values and are formatted to two
                // decimals; they go to the display keys and the dryk key only, leaving the base
                // copies as they were. If the message is not a CtrlStruct the texts stay "".
                if (baseMessage instanceof CtrlStruct) {
                    CtrlStruct dataMessage = (CtrlStruct) baseMessage;
                    column1Text = dataMessage.getValue(5001);
                    drykText = dataMessage.getValue(5002);
                    column3Text = dataMessage.getValue(5000);
                    column0Text = dataMessage.getValue(2234);
                }
                synchronized (CapitalManager.this.lockHashtable) {
                    if (CapitalManager.this.viewData != null) {
                        CapitalManager.this.viewData.put(CAPITAL_COLUMNS[0], HexinUtils.formatStringWithDot(column0Text, 2, true));
                        CapitalManager.this.viewData.put(CAPITAL_COLUMNS[3], HexinUtils.formatStringWithDot(column3Text, 2, true));
                        CapitalManager.this.viewData.put(CAPITAL_COLUMNS[1], HexinUtils.formatStringWithDot(column1Text, 2, true));
                        CapitalManager.this.viewData.put(1000000, HexinUtils.formatStringWithDot(drykText, 2, true));
                        if (CapitalManager.this.pageViewConnection != null) {
                            CapitalManager.this.pageViewConnection.updateCaptialView(CapitalManager.this.viewData);
                        }
                    }
                }
            } else {
                // Without jsdDryk the response is treated as a positions table, rebuilt into
                // stockList with pending items paired.
                CapitalManager.this.updateStockList(baseMessage, null, false);
            }
            // Both branches then store the response as a WTCCLBDataItem and free the instance id.
            CapitalManager.this.sendCclbItem(baseMessage);
            ReceiverInstanceRegistry.releaseInstance(this);
        }
    }

    /**
     * Fetches capital with request 1807, then chains a RealtimeReceiver request from its receive.
     */
    public class InitialReceiver implements MessageReceiver {

        @Override
        public void request() {
            try {
                int functionId = ReceiverInstanceRegistry.obtainInstanceId(this);
                MiddlewareProxy.request(2601, 1807, functionId, "", true, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receive(ResponseData baseMessage) {
            // With realtimeRefresh the figures are loaded without showing them; otherwise they are
            // shown and pending items paired.
            if (CapitalManager.this.realtimeRefresh) {
                CapitalManager.this.updateCapitalFromDataOnly(baseMessage);
            } else {
                CapitalManager.this.updateWithHashtable(baseMessage, null, false);
            }
            // The next request goes out before this instance id is released.
            new RealtimeReceiver().request();
            ReceiverInstanceRegistry.releaseInstance(this);
        }
    }

    /**
     * Implemented by the page: updateCaptialView gets the live viewData map or a caller's table,
     * never a copy of viewData, while updateStockListView gets clones of stockList.
     */
    public interface CapitalCallback {
        void updateCaptialView(Hashtable<Integer, String> table);

        void updateStockListView(ArrayList<StockListModel> arrayList);

        void requestHangqing(String request);

        /**
         * Consulted before each stock list push; false keeps stockList from reaching the page.
         */
        boolean isNeedUpdateStockListView();
    }

}
