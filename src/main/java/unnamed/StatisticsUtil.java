/*
 * Collects usage statistics as text records and hands them out in batches. Each public method
 * forwards, mostly with fixed kinds or fixed cbas texts, to the private add, which builds one
 * pipe-separated key=value line. That line joins from the shared static state: the frame, page
 * type, state, previous event and every saved value. The line is queued, with the oldest dropped
 * beyond the cap, and written to the debug log. Page methods set that shared state, so the order
 * of calls matters: setFrameId, setState and saveValue affect only records made after them.
 * recordPageEvent starts the timer that endPageEvent and reportStayTime read.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Usage statistics. Every call makes one record: its kind (1 click, 2 slide or page, 0 other), the
 * cbas id that names what the user did, where it leads (frame id or event message), the stock and
 * the page it happened on. Records wait, newest last and at most MAX_RECORDS, until takeRecords
 * hands them over for upload; each also goes to the log record. The class also keeps the state the
 * statistics need between pages: the current and previous event, the frame, values saved for the
 * next record, and the time a page was entered.
 */
public class StatisticsUtil {

    /**
     * Tag under which add writes each finished record to the debug log.
     */
    private static final String TAG = "StatisticsUtil";

    /**
     * Cap on queued records: when the 301st arrives, the oldest one is removed.
     */
    private static final int MAX_RECORDS = 300;

    /**
     * Kind values written as type=; callers that take a type pass it through unchecked, so other
     * ints are stored too.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_SLIDE = 2;

    /** Pages of a single stock. */
    private static final int[] STOCK_PAGES = {2205, 2215, 2223};
    /** Pages of a single index. */
    private static final int[] INDEX_PAGES = {2210, 2224};

    /**
     * Pending records, oldest at the head; every access synchronizes on this list itself.
     */
    private static final LinkedList<String> records = new LinkedList<>();

    /**
     * Key/value pairs appended as |key=value to every later record until cleared; HashMap order is
     * not fixed, so their order in a record can vary.
     */
    private static final Map<String, String> savedValues = new HashMap<>();

    /**
     * Last EventMessage given to add, or set directly by setCurrentEvent; read back by the three
     * getters.
     */
    private static EventMessage currentEvent;

    /**
     * Event before currentEvent; written as prev= in every record while it is non-null.
     */
    private static EventMessage previousEvent;

    /**
     * Written as from= in every record; -1 until setFrameId or sendPageEvent runs.
     */
    private static int frameId = -1;

    /**
     * Written as page=; set together with frameId.
     */
    private static int pageType;

    /**
     * Written as state=; 0 until setState is called.
     */
    private static int state;

    /**
     * Start of the timed page in epoch milliseconds; 0 means no page is being timed.
     */
    private static long pageStartTime;

    /**
     * Page name from recordPageEvent; endPageEvent uses it as the cbas of the stay record.
     */
    private static String pageName;

    /**
     * Only static members, so no instances are made.
     */
    private StatisticsUtil() {
    }

    // ---------------------------------------------------------------- the record

    private static void add(int type, String cbas, int toFrame, EventMessage message, String stockCode,
                            String marketId, boolean jump, String extra) {
        // A record is dropped only when nothing names it: empty cbas, no message and a negative
        // target. recordEvent(-1) writes nothing, while recordEvent(0) is kept because 0 passes
        // toFrame >= 0.
        if (TextUtils.isEmpty(cbas) && message == null && toFrame < 0) {
            return;
        }
        StringBuilder b = new StringBuilder();
        // These six fields appear in every record, with a null cbas written as empty; the optional
        // fields follow in a fixed order.
        b.append("time=").append(System.currentTimeMillis())
                .append("|type=").append(type)
                .append("|cbas=").append(cbas == null ? "" : cbas)
                .append("|from=").append(frameId)
                .append("|page=").append(pageType)
                .append("|state=").append(state);
        if (previousEvent != null) {
            b.append("|prev=").append(previousEvent);
        }
        // Callers pass -1 for "no target", so only non-negative frames add to=.
        if (toFrame >= 0) {
            b.append("|to=").append(toFrame);
        }
        if (message != null) {
            b.append("|event=").append(message);
        }
        if (!TextUtils.isEmpty(stockCode)) {
            b.append("|code=").append(stockCode);
        }
        if (!TextUtils.isEmpty(marketId)) {
            b.append("|market=").append(marketId);
        }
        if (jump) {
            b.append("|jump=1");
        }
        if (!TextUtils.isEmpty(extra)) {
            b.append("|extra=").append(extra);
        }
        // Iterating under the map's lock keeps saveValue and clearValue from changing the map
        // during the loop.
        synchronized (savedValues) {
            for (Map.Entry<String, String> e : savedValues.entrySet()) {
                b.append('|').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        String record = b.toString();
        // Add and trim under one lock so the size never stays above MAX_RECORDS once the block
        // ends.
        synchronized (records) {
            records.add(record);
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
        // Logging happens after the lock is released, so the log call does not hold up other
        // writers.
        AmLog.logDebug(TAG, record);
        // The shift runs after the line is built, so a record's prev= shows the event before the
        // current one. After messages A and B, the next record reads prev=A.
        if (message != null) {
            previousEvent = currentEvent;
            currentEvent = message;
        }
    }

    /**
     * Shorthand for records with no target frame; a null stock leaves both code= and market= out.
     */
    private static void add(int type, String cbas, EventMessage message, StockItem stock, boolean jump) {
        add(type, cbas, -1, message, stock == null ? null : stock.code, stock == null ? null : stock.marketId, jump, null);
    }

    /** Hands over the waiting records and empties the queue. */
    public static List<String> takeRecords() {
        // Copy and clear under one lock, so a record added by another thread lands either in this
        // batch or in the next one.
        synchronized (records) {
            List<String> out = new ArrayList<>(records);
            records.clear();
            return out;
        }
    }

    // ---------------------------------------------------------------- plain events

    public static void recordEvent(String cbas) {
        // Most overloads below only forward to add with a fixed kind, an empty target (-1) or no
        // message.
        add(TYPE_OTHER, cbas, null, null, false);
    }

    public static void recordEvent(String cbas, String extra) {
        add(TYPE_OTHER, cbas, -1, null, null, null, false, extra);
    }

    public static void recordEvent(String cbas, boolean jump) {
        add(TYPE_OTHER, cbas, null, null, jump);
    }

    /**
     * A target of 0 or more is written as to=; a negative one writes no to=.
     */
    public static void recordEvent(String cbas, int toFrame) {
        add(TYPE_OTHER, cbas, toFrame, null, null, null, false, null);
    }

    public static void recordEvent(String cbas, int toFrame, boolean jump) {
        add(TYPE_OTHER, cbas, toFrame, null, null, null, jump, null);
    }

    public static void recordEvent(int toFrame) {
        add(TYPE_OTHER, null, toFrame, null, null, null, false, null);
    }

    /**
     * The type is stored as given.
     */
    public static void recordEvent(int type, int toFrame) {
        add(type, null, toFrame, null, null, null, false, null);
    }

    public static void recordEvent(int type, String cbas, StockItem stock) {
        add(type, cbas, null, stock, false);
    }

    /**
     * From StockInfo only the name is kept, as extra; it adds no code= or market=.
     */
    public static void recordEvent(int type, String cbas, StockInfo stock) {
        add(type, cbas, -1, null, null, null, false, stock == null ? null : stock.name);
    }

    public static void recordEvent(int type, String cbas, StockItem stock, boolean jump) {
        add(type, cbas, null, stock, jump);
    }

    public static void recordEvent(int type, String cbas, boolean jump, String extra, StockItem stock,
                                   EventMessage message) {
        // Unlike the StockItem overloads that take no extra, this one passes extra and a message
        // together, so the message also shifts current and previous event.
        add(type, cbas, -1, message, stock == null ? null : stock.code, stock == null ? null : stock.marketId, jump, extra);
    }

    public static void logEvent(String cbas) {
        recordEvent(cbas);
    }

    public static void logEvent(int toFrame) {
        recordEvent(toFrame);
    }

    public static void logEvent(String cbas, EventMessage message, boolean jump) {
        add(TYPE_OTHER, cbas, message, null, jump);
    }

    public static void appendEvent(String cbas, boolean jump) {
        recordEvent(cbas, jump);
    }

    public static void saveEvent(String cbas) {
        recordEvent(cbas);
    }

    public static void sendEvent(String cbas) {
        recordEvent(cbas);
    }

    public static void sendEvent(EventMessage message) {
        add(TYPE_OTHER, null, message, null, false);
    }

    public static void sendEvent(String cbas, EventMessage message) {
        add(TYPE_OTHER, cbas, message, null, false);
    }

    public static void reportEvent(String cbas) {
        recordEvent(cbas);
    }

    public static void reportEvent(String cbas, EventMessage message) {
        sendEvent(cbas, message);
    }

    public static void reportEvent(int type, String cbas, StockItem stock) {
        recordEvent(type, cbas, stock);
    }

    public static void reportEvent(int type, String cbas, StockItem stock, boolean jump) {
        recordEvent(type, cbas, stock, jump);
    }

    public static void sendStatistics(String cbas) {
        recordEvent(cbas);
    }

    public static void sendStatistics(int type, String cbas, boolean jump, String extra, StockItem stock,
                                      EventMessage message) {
        recordEvent(type, cbas, jump, extra, stock, message);
    }

    public static void recordStatistics(int type, String cbas, StockItem stock, boolean jump) {
        recordEvent(type, cbas, stock, jump);
    }

    public static void onEvent(int type, String cbas, StockItem stock, boolean jump) {
        recordEvent(type, cbas, stock, jump);
    }

    public static void trackEvent(String cbas, EventMessage message, boolean jump, String extra) {
        add(TYPE_OTHER, cbas, -1, message, null, null, jump, extra);
    }

    /**
     * Extra is the behavior text plus "#position" only for positive positions: a null behavior
     * with position 3 gives "#3", and position 0 adds nothing.
     */
    public static void uploadEvent(String cbas, int type, Object behavior, int toFrame, int position) {
        add(type, cbas, toFrame, null, null, null, false,
                (behavior == null ? "" : behavior.toString()) + (position > 0 ? "#" + position : ""));
    }

    public static void uploadJumpEvent(String cbas, EventMessage message, boolean jump) {
        add(TYPE_OTHER, cbas, message, null, jump);
    }

    public static void recordCount(String cbas, int count) {
        // The count goes into extra, so recordCount("x", 5) writes extra=count=5.
        add(TYPE_OTHER, cbas, -1, null, null, null, false, "count=" + count);
    }

    public static void recordSearchEvent(String code, String searchText) {
        // The searched code fills code= without a market, and the typed text becomes extra.
        add(TYPE_OTHER, "sousuo", -1, null, code, null, false, searchText);
    }

    public static void recordAccountMode(String mode) {
        add(TYPE_OTHER, "account_mode", -1, null, null, null, false, mode);
    }

    public static void recordRequest(Object action) {
        add(TYPE_OTHER, "request", -1, null, null, null, false, String.valueOf(action));
    }

    public static void record(int toFrame, int type) {
        add(type, null, toFrame, null, null, null, false, null);
    }

    public static void record(EventMessage message) {
        add(TYPE_OTHER, null, message, null, false);
    }

    public static void report(String cbas) {
        recordEvent(cbas);
    }

    public static void report(int toFrame, int type) {
        record(toFrame, type);
    }

    public static void recordStat() {
        // The current frameId is the target, so before any setFrameId the -1 adds no to=; the
        // fixed cbas still keeps the record.
        add(TYPE_OTHER, "start", frameId, null, null, null, false, null);
    }

    // ---------------------------------------------------------------- clicks

    public static void recordClick(String cbas) {
        add(TYPE_CLICK, cbas, null, null, false);
    }

    public static void recordClick(String cbas, boolean jump) {
        add(TYPE_CLICK, cbas, null, null, jump);
    }

    public static void recordClick(String cbas, int toFrame) {
        add(TYPE_CLICK, cbas, toFrame, null, null, null, false, null);
    }

    public static void recordClick(int type, String cbas, StockItem stock, boolean jump) {
        add(type, cbas, null, stock, jump);
    }

    public static void recordClickEvent(int type, String cbas, EventMessage message, boolean jump) {
        add(type, cbas, message, null, jump);
    }

    public static void recordClickWithFrame(String cbas, int toFrame, boolean jump) {
        add(TYPE_CLICK, cbas, toFrame, null, null, null, jump, null);
    }

    public static void recordSimpleClick(String cbas) {
        recordClick(cbas);
    }

    public static void recordAction(String cbas) {
        recordClick(cbas);
    }

    public static void recordIndexClick(String cbas, int index) {
        // The index counts from zero but is written from one: recordIndexClick("menu", 0) gives
        // cbas menu.1.
        recordClick(cbas + "." + (index + 1));
    }

    public static void logClick(String cbas) {
        recordClick(cbas);
    }

    public static void logAction(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        // code= comes from the separate code argument, not from stock.code; the stock supplies
        // only market=.
        add(TYPE_CLICK, cbas, toFrame, null, code, stock == null ? null : stock.marketId, jump, null);
    }

    public static void recordStockClick(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        logAction(cbas, toFrame, stock, jump, code);
    }

    public static void recordStockEvent(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        logAction(cbas, toFrame, stock, jump, code);
    }

    public static void reportItemClick(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        logAction(cbas, toFrame, stock, jump, code);
    }

    public static void sendClickCbas(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        logAction(cbas, toFrame, stock, jump, code);
    }

    public static void sendJumpPageCbas(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        logAction(cbas, toFrame, stock, jump, code);
    }

    public static void sendJumpPageCbas(String cbas, int toFrame, boolean jump) {
        add(TYPE_CLICK, cbas, toFrame, null, null, null, jump, null);
    }

    public static void reportClick(String cbas) {
        recordClick(cbas);
    }

    public static void reportClick(String cbas, boolean jump) {
        recordClick(cbas, jump);
    }

    public static void reportClick(String cbas, int toFrame, StockItem stock, boolean jump, String code) {
        logAction(cbas, toFrame, stock, jump, code);
    }

    /** A click whose cbas information comes separately, as the push messages have it. */
    public static void reportClick(int type, String cbas, boolean jump, String extra, StockItem stock, Object cbasInfo) {
        // A non-null cbasInfo replaces extra completely through String.valueOf; extra is used only
        // when cbasInfo is null.
        add(type, cbas, -1, null, stock == null ? null : stock.code, stock == null ? null : stock.marketId, jump,
                cbasInfo == null ? extra : String.valueOf(cbasInfo));
    }

    public static void reportClickEvent(String cbas, EventMessage message, boolean jump, StockItem stock) {
        // Carries both a message and a stock, so it shifts events and adds code= and market=.
        add(TYPE_CLICK, cbas, message, stock, jump);
    }

    public static void sendClickEvent(String cbas) {
        recordClick(cbas);
    }

    public static void sendClickEvent(String cbas, boolean jump) {
        recordClick(cbas, jump);
    }

    public static void sendClickEvent(String cbas, int toFrame, boolean jump) {
        recordClickWithFrame(cbas, toFrame, jump);
    }

    public static void sendClickEvent(int type, String cbas, StockItem stock, boolean jump) {
        recordClick(type, cbas, stock, jump);
    }

    public static void sendClickEvent(String cbas, EventMessage message) {
        add(TYPE_CLICK, cbas, message, null, false);
    }

    public static void sendClickStatistics(String cbas, EventMessage message) {
        add(TYPE_CLICK, cbas, message, null, false);
    }

    public static void sendEventCbas(String cbas, EventMessage message, boolean jump) {
        add(TYPE_CLICK, cbas, message, null, jump);
    }

    public static void sendCbas(int type, String cbas, StockItem stock, boolean jump) {
        recordClick(type, cbas, stock, jump);
    }

    public static void sendCbasEvent(int type, String cbas, StockItem stock, boolean jump) {
        recordClick(type, cbas, stock, jump);
    }

    public static void sendFunctionCbas(int type, String cbas, StockItem stock, boolean jump) {
        recordClick(type, cbas, stock, jump);
    }

    public static void uploadCbasEvent(int type, String cbas, StockItem stock, boolean jump) {
        recordClick(type, cbas, stock, jump);
    }

    public static void trackClick(int type, String cbas, StockItem stock, boolean jump, String extra) {
        add(type, cbas, -1, null, stock == null ? null : stock.code, stock == null ? null : stock.marketId, jump, extra);
    }

    public static void recordJump(int type, String cbas, boolean jump, String extra, StockItem stock, EventMessage message) {
        recordEvent(type, cbas, jump, extra, stock, message);
    }

    public static void sendClickPath(int type, String path, StockItem stock, boolean jump) {
        // The path becomes extra under the fixed cbas "path"; the stock's code is kept but its
        // market is not.
        add(type, "path", -1, null, stock == null ? null : stock.code, null, jump, path);
    }

    public static void sendGesturePath(String path, int direction, long activeTime, int x, int y) {
        // Always a slide. Direction 2, path "L", x 10, y 20 and 150 ms give cbas gesture.2 and
        // extra L@10,20/150ms.
        add(TYPE_SLIDE, "gesture." + direction, -1, null, null, null, false,
                path + "@" + x + "," + y + "/" + activeTime + "ms");
    }

    public static void recordStockPartClick(int type, String cbas, StockItem stock) {
        recordEvent(type, cbas, stock);
    }

    public static void recordStockSwitch(int type, String direction, StockItem stock) {
        // Recorded as a slide with cbas "switch." plus the direction, for example switch.left,
        // with the stock's code and market.
        add(TYPE_SLIDE, "switch." + direction, null, stock, false);
    }

    public static void recordSwitch(int type, String direction, StockItem stock) {
        recordStockSwitch(type, direction, stock);
    }

    public static void sendSlideCbas(int type, String cbas, StockItem stock) {
        add(type, cbas, null, stock, false);
    }

    public static void sendActionStatistics(int type, int actionId, StockItem stock) {
        // Pairs with getTechActionId and getPeriodActionId: tech 7 gives cbas action.10007.
        add(type, "action." + actionId, null, stock, false);
    }

    public static void recordKey(int keyCode) {
        add(TYPE_OTHER, "key." + keyCode, null, null, false);
    }

    public static void recordBack() {
        add(TYPE_CLICK, "fanhui", null, null, false);
    }

    public static void logBack(String cbas) {
        recordClick(cbas);
    }

    public static void onBackClicked(int type) {
        add(type, "fanhui", null, null, false);
    }

    public static void onDialogDismiss(int dialogFrame, int code) {
        // The dialog's frame is written as the to= target, and the dismiss code becomes part of
        // the cbas.
        add(TYPE_CLICK, "dialog.dismiss." + code, dialogFrame, null, null, null, false, null);
    }

    public static void reportTabSwitch() {
        // Target is the frame current at the call, so it is omitted while frameId is still -1.
        add(TYPE_CLICK, "tab", frameId, null, null, null, false, null);
    }

    public static void reportStayTime(String url) {
        // Stay is 0 when no page is being timed, that is before any recordPageEvent or after
        // endPageEvent.
        long stay = pageStartTime > 0 ? System.currentTimeMillis() - pageStartTime : 0;
        add(TYPE_OTHER, "staytime", -1, null, null, null, false, url + "#" + stay);
    }

    // ---------------------------------------------------------------- pages and state

    public static void recordFrame(int frame, int type) {
        setFrameId(frame, type);
    }

    public static void setFrameId(int frame, int type) {
        // Writes no record itself; it changes only the from= and page= of later records.
        frameId = frame;
        pageType = type;
    }

    public static void sendPageEvent(int frame, int type) {
        // Set before add, so the record's from= equals its own target: sendPageEvent(2205, 2)
        // writes from=2205, page=2 and to=2205.
        setFrameId(frame, type);
        add(type, null, frame, null, null, null, false, null);
    }

    /** A page is entered: its name and event are recorded, and its stay is timed from now. */
    public static void recordPageEvent(int type, String name, EventMessage message, boolean jump) {
        // The name serves both as this record's cbas and later as the cbas of the stay record.
        pageName = name;
        // The timer starts before add, so a page is timed even if add drops its record.
        pageStartTime = System.currentTimeMillis();
        add(type, name, message, null, jump);
    }

    /** The page entered last is left: its stay time is recorded. */
    public static void endPageEvent() {
        // Written only while a page is timed, so a second endPageEvent writes nothing. With a null
        // page name and no message the record is dropped by add's empty check.
        if (pageStartTime > 0) {
            add(TYPE_OTHER, pageName, -1, null, null, null, false,
                    "stay=" + (System.currentTimeMillis() - pageStartTime));
        }
        // Reset even when nothing was written, so reportStayTime reports 0 until the next
        // recordPageEvent.
        pageStartTime = 0;
        pageName = null;
    }

    public static void setState(int newState) {
        // Appears as state= in every record made after this call.
        state = newState;
    }

    public static EventMessage getCurrentEvent() {
        return currentEvent;
    }

    public static EventMessage getCurrentMessage() {
        return currentEvent;
    }

    public static EventMessage getEventMessage() {
        return currentEvent;
    }

    public static void setCurrentEvent(EventMessage message) {
        // This changes which event the next add with a message moves into previousEvent.
        currentEvent = message;
    }

    public static void setPreviousEvent(EventMessage message) {
        previousEvent = message;
    }

    /** Name of the page entered last through recordPageEvent, or "". */
    public static String getRootTitle() {
        return pageName == null ? "" : pageName;
    }

    // ---------------------------------------------------------------- values for the next records

    public static void saveValue(String key, String value) {
        // Same lock as the loop in add; an existing key is overwritten, so each key appears once
        // per record.
        synchronized (savedValues) {
            savedValues.put(key, value);
        }
    }

    public static void saveString(String key, String value) {
        saveValue(key, value);
    }

    public static void recordParam(String key, String value) {
        saveValue(key, value);
    }

    public static void clearValue(String key) {
        synchronized (savedValues) {
            savedValues.remove(key);
        }
    }

    /** The resource a payment came from is kept until the payment's result is recorded. */
    public static void recordResource(String key) {
        // The lock is held across get, add and remove; Java monitors are reentrant, so add's own
        // lock on the map still succeeds. The key is removed only after add, so the record carries
        // the value both as extra and as key=value. A missing key still writes a record, with no
        // extra, because the key is the cbas.
        synchronized (savedValues) {
            String value = savedValues.get(key);
            add(TYPE_OTHER, key, -1, null, null, null, false, value);
            savedValues.remove(key);
        }
    }

    public static void saveTechText(String content, StockItem stock, boolean jump) {
        // The stock's code is kept as code= but its market is not; content becomes extra.
        add(TYPE_OTHER, "tech", -1, null, stock == null ? null : stock.code, null, jump, content);
    }

    public static void saveTechTextWithFlag(int mode, String content, StockItem stock, boolean jump) {
        // The mode goes into the cbas: mode 1 gives tech.1.
        add(TYPE_OTHER, "tech." + mode, -1, null, stock == null ? null : stock.code, null, jump, content);
    }

    // ---------------------------------------------------------------- ids

    public static String getTechTag(int techId) {
        // Plain decimal text of the id: 7 gives "7".
        return String.valueOf(techId);
    }

    public static String getTechLabel(int techId) {
        return "tech_" + techId;
    }

    /** Tech taps are counted under 10000 plus the tech id. */
    public static int getTechActionId(int techId) {
        // Tech 7 gives 10007.
        return 10000 + techId;
    }

    /** Period taps are counted under 20000 plus the period's data id. */
    public static int getPeriodActionId(int periodId) {
        // Period 3 gives 20003.
        return 20000 + periodId;
    }

    /**
     * Linear scan, enough for the short page arrays above.
     */
    private static boolean contains(int[] list, int value) {
        for (int v : list) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStockPage(int pageId) {
        return contains(STOCK_PAGES, pageId);
    }

    public static boolean isIndexPage(int pageId) {
        return contains(INDEX_PAGES, pageId);
    }

    public static boolean isValidFrame(int frame) {
        // Zero and negatives fail, including frameId's starting value of -1.
        return frame > 0;
    }

    public static boolean isRecordPage(int pageId) {
        // Uses the same positive-id test as isValidFrame, not the page arrays.
        return pageId > 0;
    }
}
