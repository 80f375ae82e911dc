/*
 * Tracks the selected trade date and the lists of trade days, stored per year as MMdd strings, and
 * passes data callbacks on to registered listeners. loadCurrentDate stores the current year's list
 * and calls resolveTradeDate, which uses searchTradeDate to step day by day until a listed day is
 * found. If a year's list is missing, it starts an asynchronous request; the OnTradeDatesObtained
 * callback stores the list and selects a date if none is set yet. onDateChange stores the new
 * date, notifies the general listeners and calls refreshDates. refreshDates either subscribes to
 * live data or requests history for that date.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class TradeDateManager implements DateTagChangeListener, ITagListener, DataReceiveListener, ZdfDataListener, ScrollChangeListener {
    private static final String TAG = "YidongDataManager";
    /**
     * Cap on requestTradeDates calls. requestCount is static, so the cap is shared by every
     * instance for the life of the process and this class never resets it.
     */
    private final static int MAX_REQUESTS = 100;//最大请求发送次数
    private DpydDataClient tradeDateLoader;
    private SparseArray<List<String>> tradeDatesByYear;
    private TradeDate currentDate;
    public static int DEFAULT_DAYS = 9;
    private Vector<DataReceiveListener> dataListeners;
    private Vector<DateTagChangeListener> generalListeners;
    private Vector<ZdfDataListener> zdfListeners;
    private ITagListener curveTagListener;
    private static int requestCount = 0;//实际请求发送次数
    /**
     * Incremented when searchTradeDate crosses into another year and never reset here, so each
     * instance follows at most one year crossing.
     */
    private int retryCount = 0;//跨年重新加载交易日的次数
    private boolean autoRefresh = false;
    public interface TradeDatesCallback {
        void onTradeDatesReceived(List<String> tradeDates);
    }
    public TradeDateManager(boolean autoRefresh) {
        this.tradeDateLoader = new DpydDataClient();
        tradeDateLoader.setCallback(this);
        tradeDateLoader.setListener(this);
        this.autoRefresh = autoRefresh;
        dataListeners = new Vector<>(2);
    }

    /**
     * These static accessors give the inner OnTradeDatesObtained callback access to the map, the
     * current date and the search.
     */
    public static SparseArray getTradeDatesByYear(TradeDateManager dateManager) {
        return dateManager.tradeDatesByYear;
    }
    public static TradeDate getCurrentDateOf(TradeDateManager dateManager) {
        return dateManager.currentDate;
    }
    public static TradeDate findTradeDateFrom(TradeDateManager dateManager,TradeDate current, List list) {
        return dateManager.searchTradeDate(current, list);
    }

    /*在已有的交易日列表中查找可用的交易日；该年份列表未加载时发起加载并返回null*/
    private TradeDate resolveTradeDate(TradeDate forDate) {
        if (forDate == null) {
            return null;
        }
        int year = forDate.year;
        List<String> tradeDates = getTradeDates(year);
        // A missing or empty list for the year starts an asynchronous load and returns null; the
        // list later arrives in OnTradeDatesObtained.
        if (tradeDates == null || tradeDates.size() <= 0) {
            loadTradeDatesFor(forDate);
            return null;
        }
        return searchTradeDate(forDate, tradeDates);
    }

    /*date.查找的起始日期 textList.交易日列表*/
    private TradeDate searchTradeDate(TradeDate date, List<String> textList) {
        if (date == null || textList == null || textList.size() == 0) {
            return null;
        }

        int year = date.year;
        TradeDate fixedCurrentDate = date;
        // The lists hold month-day text only, since the year is the map key; a listed day is
        // returned unchanged.
        String dateText = date.format("MMdd");
        if (textList.contains(dateText)) {
            return fixedCurrentDate;
        } else {
            // Otherwise the day that DateFormatter.shiftDay gives is searched recursively in the
            // same list, as long as its year is unchanged.
            TradeDate nextDate = DateFormatter.shiftDay(DateFormatter.toCalendar(date));
            if (nextDate.year == year) {
                return searchTradeDate(nextDate, textList);
            } else {
                // On a year change, resolveTradeDate is tried once per instance; it searches that
                // year's stored list, or starts its load and returns null.
                if (retryCount < 1) {
                    retryCount++;
                    return resolveTradeDate(nextDate);
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollChanged(int scrollTimes, int nowCellX, int canvasWidth, int scaleLevel) {
        // Scrolling asks the loader for a refresh only when the current date is today.
        if (currentDate != null && currentDate.isSameDay(DateFormatter.getToday())) {
            tradeDateLoader.refreshIfStale();
        }
    }

    public void clearZdfListeners() {
        if (zdfListeners != null) {
            zdfListeners.clear();
        }
    }

    public List<String> getTradeDates(int year) {
        // Returns null both when nothing was ever stored and when the map is empty, so callers
        // treat both as not loaded.
        if (tradeDatesByYear == null || tradeDatesByYear.size() == 0) {
            return null;
        }
        return tradeDatesByYear.get(year);
    }

    public TradeDate getCurrentDate() {
        return currentDate;
    }

    /*加载当前交易日*/
    public void loadCurrentDate() {
        if (tradeDatesByYear == null) {
            tradeDatesByYear = new SparseArray<>();
        }
        // Today comes from DateTimeHelper's time. The list DateTimeHelper already holds is stored
        // under that year, so resolveTradeDate can search it without a request.
        long millis = DateTimeHelper.getInstance().getCurrentTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        List<String> currentTradeDates = DateTimeHelper.getInstance().getTradeDates();
        if (currentTradeDates != null) {
            tradeDatesByYear.put(year, currentTradeDates);
        }

        TradeDate forDate = new TradeDate(calendar);
        TradeDate availableDate = resolveTradeDate(forDate);

        // A date is applied only when one was found and it differs from the selected one. A null
        // result means a load is pending, and its callback may select a date later.
        if (!(availableDate == null || availableDate.isSameDay(currentDate))) {
            onDateChange(availableDate);
        }
    }

    public void putTradeDates(int year, List<String> tradeDateList) {
        if (tradeDatesByYear == null) {
            tradeDatesByYear = new SparseArray<>();
        }

        // Null or empty lists are ignored, so an existing list for that year is kept.
        if (tradeDateList != null && tradeDateList.size() > 0) {
            tradeDatesByYear.put(year, tradeDateList);
        }
    }

    public void setCurveTagListener(ITagListener curveTagListener) {
        this.curveTagListener = curveTagListener;
    }

    public void addDataListener(DataReceiveListener listener) {
        if (this.dataListeners == null) {
            this.dataListeners = new Vector<>(2);
        }

        // Duplicates, judged by equals, are not added; the other add methods follow the same rule.
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void addGeneralListener(DateTagChangeListener listener) {
        if (this.generalListeners == null) {
            this.generalListeners = new Vector<>();
        }

        if (!generalListeners.contains(listener)) {
            generalListeners.add(listener);
        }
    }

    public void addZdfListener(ZdfDataListener listener) {
        if (this.zdfListeners == null) {
            this.zdfListeners = new Vector<>();
        }

        if (!zdfListeners.contains(listener)) {
            zdfListeners.add(listener);
        }
    }

    @Override
    public void onCurveTagChange(String newTag) {
        if (curveTagListener != null) {
            curveTagListener.onCurveTagChange(newTag);
        }
    }

    @Override
    public void onDateChange(TradeDate date) {
        if (date != null && !date.isSameDay(currentDate)) { //日期为空或与当前日期相同时不处理
            TradeDate lastDate = this.currentDate;
            boolean isToday = true;
            // isToday records whether the previous date was today, with no previous date counting
            // as not today. refreshDates uses it to unsubscribe when moving from today to a
            // history date.
            if (lastDate == null || !DateUtils.isToday(lastDate.format("yyyyMMdd"), true)) {
                isToday = false;
            }
            // The new date is stored before listeners run, so getCurrentDate already returns it
            // inside their callbacks.
            this.currentDate = date;
            if (generalListeners != null && generalListeners.size() > 0) {
                for (DateTagChangeListener generalListener : generalListeners) {
                    generalListener.onDateChange(date);
                }
            }
            refreshDates(isToday);
        }
    }

    @Override
    public void onHistoryDataReceive(ArrayList<SectorGroup> arrayList) {
        if (dataListeners != null) {
            for (DataReceiveListener dataListener : dataListeners) {
                dataListener.onHistoryDataReceive(arrayList);
            }
        }
    }

    @Override
    public void onRealDataReceive(ArrayList<SectorGroup> arrayList) {
        if (dataListeners != null) {
            for (DataReceiveListener dataListener : dataListeners) {
                dataListener.onRealDataReceive(arrayList);
            }
        }
    }

    @Override
    public void onTagChange(String tag) {
        if (generalListeners != null && generalListeners.size() > 0) {
            for (DateTagChangeListener generalListener : generalListeners) {
                generalListener.onTagChange(tag);
            }
        }
    }

    @Override
    public void onZDFDataRecived(ArrayList<YdStockInfo> list) {
        if (zdfListeners != null) {
            for (ZdfDataListener zdfListener : zdfListeners) {
                zdfListener.onZDFDataRecived(list);
            }
        }
    }

    public void loadData() {
        tradeDateLoader.release();
    }

    /**
     * 按当前日期刷新数据
     *
     * @param isToday               上一个日期是否为今天
     */
    public void refreshDates(boolean isToday) {
        if (tradeDateLoader == null) {
            return;
        }
        // With no date set, loadCurrentDate selects one; when a trade date is found, this method
        // runs again through onDateChange.
        if (currentDate == null) {
            loadCurrentDate();
            return;
        }

        String dateText = currentDate.format("yyyyMMdd");

        // Live data is subscribed for today, for empty date text, or when the
        // not_show_dpyd_history resource is true; any other date loads its history instead.
        if (TextUtils.isEmpty(dateText) || DateUtils.isToday(dateText, false) || HexinApplication.getInstance().getResources().getBoolean(R.bool.not_show_dpyd_history)) {
            tradeDateLoader.sendSubscribe(autoRefresh);
        } else { //历史数据
            tradeDateLoader.requestHistoryData(dateText);
            if (isToday) {
                tradeDateLoader.sendUnsubscribe(autoRefresh);
            }
        }
    }

    /**
     * @param year     年份
     * @param callback 交易日列表的回调
     */
    public void requestTradeDates(final int year, final TradeDatesCallback callback) {
        if (tradeDateLoader == null) {
            return;
        }
        //增加最大发送次数限制
        if (requestCount < MAX_REQUESTS) {
            requestCount++;
            tradeDateLoader.requestTradeDates(year, callback);
        }
    }

    /*获取该日期所在年份的交易日列表*/
    public void loadTradeDatesFor(final TradeDate date) {
        // The callback keeps the date, so the received list is stored under that date's year and
        // searched from that day.
        requestTradeDates(date.year, new OnTradeDatesObtained(date));
    }

    public void clearCurveTagListener() {
        this.curveTagListener = null;
    }

    public void removeDataListener(DataReceiveListener listener) {
        if (this.dataListeners != null) {
            dataListeners.remove(listener);
        }
    }

    public void removeGeneralListener(DateTagChangeListener generalListener) {
        if (this.generalListeners != null) {
            generalListeners.remove(generalListener);
        }
    }

    public void resume() {
        boolean isToday = true;
        // Unlike onDateChange, a null current date counts as today here, so resume also sends the
        // unsubscribe in that case.
        if (currentDate != null && !DateUtils.isToday(currentDate.format("yyyyMMdd"), true)) {
            isToday = false;
        }

        if (isToday) {
            tradeDateLoader.sendUnsubscribe(autoRefresh);
        }
        ReceiverInstanceRegistry.register(tradeDateLoader);
    }


    public void cancelLoading() {
        tradeDateLoader.cancelSubscription();
    }

    private class OnTradeDatesObtained implements TradeDatesCallback {
        TradeDate date;

        OnTradeDatesObtained(TradeDate date) {
            this.date = date;
        }

        @Override
        public void onTradeDatesReceived(List<String> tradeDateList) {
            int curYear = date.year;
            // The list is stored as received, without the null and empty check that putTradeDates
            // applies.
            getTradeDatesByYear(TradeDateManager.this).put(curYear, tradeDateList);
            // A date is picked only when none is selected yet, so loads for other years do not
            // move an existing selection.
            if (getCurrentDateOf(TradeDateManager.this) == null) {
                TradeDate usableDate = findTradeDateFrom(TradeDateManager.this,date, tradeDateList);
                if (usableDate != null) {
                    onDateChange(usableDate);
                } else {
                    AmLog.logInfo(TAG, "onTradeDatesObtained() 获取最近交易日失败" + date.format("yyyyMMdd") + "tradeDateList size = " + tradeDateList.size());
                }
            }
        }
    }
}
