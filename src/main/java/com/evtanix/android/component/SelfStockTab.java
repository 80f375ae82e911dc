/*
 * Shows one index quote (name, latest price, change, change percent) above a row of tab buttons
 * that open other frames. request subscribes to real-time data for the DATAIDS_DP_PRICE fields.
 * receive turns each StuffTableStruct into a StockDataSet; on the UI thread it caches that set in
 * dataCache, renders the row for stockCode through buildDataHolder and setData, and passes the row
 * to an attached title bar. When the code changes, onIndexBarStockChange re-renders from the
 * cache, falling back to placeholder values. onFinishInflate binds the views before onForeground
 * themes and fills them; onBackground stops the subscription, and onRemove clears the cache, the
 * code and the receiver registration. A preference string of frame ids drives the yellow dot on
 * the announcement tab.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayTitleBar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountNavigator;
import unnamed.ActionCommand;
import unnamed.BaseMessage;
import unnamed.ResponseData;
import unnamed.BridgeMessage;
import unnamed.DpOverlayConfig;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.SparseValueStore;
import unnamed.StatisticsUtil;

public class SelfStockTab extends RelativeLayout implements PageComponent,
        OnClickListener, MessageReceiver {
    /**
     * Field ids are read by position: index 0 gives the price, 1 the change, 2 the change percent,
     * 4 the column searched for stockCode and 5 the name shown.
     */
    public static final int[] DATAIDS_DP_PRICE = DpOverlayConfig.PRICE_FIELDS;
    public static final int UPDATE_MARKET_INFO = 1;
    private static final String PLACEHOLDER = "--";
    /**
     * Code whose row is shown; onFinishInflate sets a default when it is empty, and onRemove sets
     * it to null.
     */
    private String stockCode;
    private TextView indexName, indexValue, indexChange, indexChangePercent;
    private SelfcodeDpOverLayTitleBar titleBar;
    /**
     * Last complete data set accepted by receive, replaced on each update and reused when
     * stockCode changes.
     */
    private StockDataSet dataCache;
    private ImageView gonggaoPoint, divider;

    /**
     * The four tab arrays are parallel: entry i of each belongs to the same tab, so their order
     * must match.
     */
    private static final int[] tabIds = { R.id.zijin, R.id.xinwen,
            R.id.gonggao, R.id.yanbao };

    private static final int[] tabTextIds = { R.id.zijinText, R.id.xinwenText,
            R.id.gonggaoText, R.id.yanbaoText };

    private static final int[] tabIconIds = { R.id.zijinIcon, R.id.xinwenIcon,
            R.id.gonggaoIcon, R.id.yanbaoIcon };

    private static final int[] tabIconRes = { R.drawable.zixuan_icon_zijin,
            R.drawable.zixuan_icon_xinwen, R.drawable.zixuan_icon_gonggao,
            R.drawable.zixuan_icon_yanbao };

    /**
     * True only when a function manager exists and its config value equals 10000; callers then
     * hide the zijin tab's text and skip its listener and theming.
     */
    private boolean isZijinEnabled() {
        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
        return fm != null
                && (fm.getIntOrDefault("is_show_zijin_in_self_stock",
                        0) == 10000);
    }
    
    public SelfStockTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view under id 9999 on every call and returns 9999, or -1 when registration
     * throws; both request and onBackground get their id through it.
     */
    private int getInstanceId() {
        int id = -1;
        int coid = 9999;
        try {
            ReceiverInstanceRegistry.register(this, coid);
            id = coid;
        } catch (QueueFullException e) {
            e.printStackTrace();
        } catch (com.evtanix.exception.Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the first index whose element equals key, or -1 for a null or empty array, an empty
     * key or no match.
     */
    private int indexOf(String[] array, String key) {
        int index = -1;
        if (array != null && array.length > 0) {
            if (!TextUtils.isEmpty(key)) {
                int len = array.length;
                for (int i = 0; i < len; i++) {
                    if (key.equals(array[i])) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * 根据StockDataSet的数据构造SparseValueStore数据橱
     */
    private SparseValueStore buildDataHolder(final StockDataSet dataSet,
            final String key) {
        // Returns null unless the set holds every field and key appears in the field-4 column;
        // then each field contributes its entry at that row. Example: codes ["A","B","C"] and key
        // "B" give codeIndex 1, so element 1 of every string and colour array is copied.
        SparseValueStore s = null;
        if (dataSet != null && !TextUtils.isEmpty(key)) {
            int rows = dataSet.count();
            int fields = DATAIDS_DP_PRICE.length;
            String[] allstocks = dataSet
                    .getStrings(DATAIDS_DP_PRICE[4]);
            int codeIndex = indexOf(allstocks, key);
            // count() is the number of stored fields, not stock rows, so this checks that
            // extractData kept every requested field.
            if (codeIndex >= 0 && rows == fields) {
                s = new SparseValueStore();
                for (int i = 0; i < fields; i++) {
                    final int key_field = DATAIDS_DP_PRICE[i];
                    String[] datas = dataSet.getStrings(key_field);
                    int[] colors = dataSet.getInts(key_field);
                    // A field whose arrays are too short or of unequal length is left out, and the
                    // smaller store then fails the size check in setData.
                    if (datas != null && colors != null
                            && datas.length == colors.length
                            && datas.length > codeIndex) {
                        s.putIntValue(key_field, colors[codeIndex]);
                        s.putStringValue(key_field, datas[codeIndex]);
                    }
                }
            }
        }
        return s;
    }

    /**
     * Builds a full store with colour -1 for every field: the code column holds the key itself,
     * the name column holds the key passed through DpOverlayConfig.formatValue, and every other
     * field shows "--".
     */
    private SparseValueStore buildPlaceholderData(final String key) {
        SparseValueStore s = new SparseValueStore();
        for (int i = 0; i < DATAIDS_DP_PRICE.length; i++) {
            final int key_field = DATAIDS_DP_PRICE[i];
            if (key_field == DATAIDS_DP_PRICE[4]) {
                s.putIntValue(key_field, -1);
                s.putStringValue(key_field, (key));
            } else if (key_field == DATAIDS_DP_PRICE[5]) {
                s.putIntValue(key_field, -1);
                s.putStringValue(key_field, DpOverlayConfig.formatValue((key)));
            } else {
                s.putIntValue(key_field, -1);
                s.putStringValue(key_field, (PLACEHOLDER));
            }
        }
        return s;
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.zixuangu_bar_bg));
        // Re-rendering here relies on bindViews having already set the text views, since setData
        // writes to them directly.
        setData(getDataHolder());

        if (divider != null) {
            divider.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.navi_divider));
        }

        int tabCount = tabIds.length;
        final boolean showZijin = isZijinEnabled();
        for (int i = 0; i < tabCount; i++) {
            // With the zijin flag set, that tab is skipped here, as it is in bindViews, where it
            // gets no click listener.
            if (showZijin && tabIds[i] == R.id.zijin) {
                continue;
            }
            ((RelativeLayout) findViewById(tabIds[i]))
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.title_bar_search));
            ((TextView) findViewById(tabTextIds[i])).setTextColor(ThemeManager
                    .getColor(getContext(), R.color.zixuangu_bar_text));
            ((ImageView) findViewById(tabIconIds[i])).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), tabIconRes[i]));
        }
    }

    private void bindViews() {
        divider = (ImageView) findViewById(R.id.divider);
        indexName = (TextView) findViewById(R.id.zhishu_name);
        indexValue = (TextView) findViewById(R.id.zhishu_value);
        indexChange = (TextView) findViewById(R.id.zhishu_zhangdie);
        indexChangePercent = (TextView) findViewById(R.id.zhishu_zhangfu);
        int tabCount = tabIds.length;

        final boolean showZijin = isZijinEnabled();
        for (int i = 0; i < tabCount; i++) {
            if (showZijin && tabIds[i] == R.id.zijin) {
                findViewById(tabTextIds[i]).setVisibility(View.GONE);
            } else {
                ((RelativeLayout) findViewById(tabIds[i]))
                        .setOnClickListener(this);
            }
        }

        gonggaoPoint = (ImageView) findViewById(R.id.gonggaoyellowpoint);
    }

    /**
     * Frame ids are kept in one preference string, each followed by "#"; removing an id deletes
     * its entry and leaves other ids, such as 12108 when removing 2108, untouched.
     */
    public void removeUpdateFrameId(Context context, int frameId) {
        String currentValue = PreferenceUtil.getString(context,
                "_sp_update_frame_data",
                "sp_key_frameid_collection");
        // With no stored value there is nothing to remove, so nothing is written.
        if (currentValue == null) {
            return;
        }
        // Example: a stored "2106#2108#" with frameId 2108 becomes "#2106#2108#", then "#2106#",
        // and substring(1) saves "2106#".
        currentValue = ("#" + currentValue).replace("#" + frameId + "#", "#")
                .substring(1);
        PreferenceUtil.putString(context,
                "_sp_update_frame_data",
                "sp_key_frameid_collection", currentValue);
    }

    private boolean hasUpdateFrame(int frameId) {
        String currentValue = PreferenceUtil.getString(getContext(),
                "_sp_update_frame_data",
                "sp_key_frameid_collection");
        if (currentValue == null) {
            return false;
        }
        // Matched as a whole entry, as in removal, so it does not match inside a longer id.
        if (("#" + currentValue).contains("#" + frameId + "#")) {
            return true;
        }
        return false;
    }

    /**
     * Clears the stored id first so that a later hasUpdateFrame check fails, then hides the dot
     * with INVISIBLE, which keeps its layout space.
     */
    private void hideUpdateFlag(int frameId, View updateMark) {
        removeUpdateFrameId(getContext(), frameId);
        if (updateMark != null && updateMark.getVisibility() == View.VISIBLE) {
            updateMark.setVisibility(View.INVISIBLE);
        }
    }

    private StockDataSet extractData(BaseMessage data, final int[] fields) {
        StockDataSet set = null;
        // Any message other than a StuffTableStruct yields null.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            int dataCount = fields.length;
            int rows = table.getRow();
            set = new StockDataSet();
            for (int i = 0; i < dataCount; i++) {
                String[] content = table.getData(fields[i]);
                int[] contentColor = table.getDataColor(fields[i]);
                // A column is kept only when it has one value per table row and a colour array of
                // the same length.
                if (content == null || content.length != rows
                        || contentColor == null
                        || contentColor.length != content.length) {
                    continue;
                }
                set.setStrings(fields[i], content);
                set.setInts(fields[i], contentColor);
            }
            // All or nothing: if any requested field was skipped, the whole set is discarded, and
            // receive ignores the message.
            if (set.count() != dataCount) {
                set = null;
            }
        }
        return set;
    }

    private void setData(SparseValueStore s) {
        // Stores with fewer entries than the field list leave the views as they were.
        if (s != null && s.size() == DATAIDS_DP_PRICE.length) {
            String name = s
                    .getStringValue(DATAIDS_DP_PRICE[5]);
            String newprice = s
                    .getStringValue(DATAIDS_DP_PRICE[0]);
            int newpriceColor = s
                    .getIntValue(DATAIDS_DP_PRICE[0]);
            String change = s
                    .getStringValue(DATAIDS_DP_PRICE[1]);
            int changeColor = s
                    .getIntValue(DATAIDS_DP_PRICE[1]);
            String changePct = s
                    .getStringValue(DATAIDS_DP_PRICE[2]);
            int changePctColor = s
                    .getIntValue(DATAIDS_DP_PRICE[2]);
            indexName.setText(name);
            // The name uses a theme colour, while the three numbers use the per-value colours from
            // the data, mapped through HexinUtils.getTransformedColor.
            indexName.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
            indexValue.setText(newprice);
            indexValue.setTextColor(HexinUtils.getTransformedColor(
                    newpriceColor, getContext()));
            indexChange.setText(change);
            indexChange.setTextColor(HexinUtils.getTransformedColor(changeColor,
                    getContext()));
            indexChangePercent.setText(changePct);
            indexChangePercent.setTextColor(HexinUtils.getTransformedColor(
                    changePctColor, getContext()));
        }
    }

    public String getCurrentStockCode() {
        return stockCode;
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    public SparseValueStore getDataHolder() {
        // This is also null when the cached set lacks stockCode or is incomplete, so the
        // placeholder covers those cases too.
        SparseValueStore s = buildDataHolder(dataCache, stockCode);
        // 当获取到的数据缓存为空的时候，会提供占位的数据
        if (s == null) {
            return buildPlaceholderData(stockCode);
        }
        return s;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // getInstanceId registers again and, on success, yields the same 9999 that request used;
        // 9001 matches the first argument given to subscribeRequest.
        MiddlewareProxy.unSubscribe(getInstanceId());
        MiddlewareProxy.requestStopRealTimeData(9001);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.zijin) {
            MiddlewareProxy.executorAction(new ActionCommand(1,
                    2309, 2357));
        } else if (id == R.id.xinwen) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1,
                    2106));
        } else if (id == R.id.gonggao) {
            // The update dot is cleared before navigating, so it stays hidden on later foregrounds
            // unless 2108 is stored again.
            hideUpdateFlag(2108, gonggaoPoint);
            MiddlewareProxy.executorAction(new GotoFrameAction(1,
                    2108));
        } else if (id == R.id.zichan) {
            StatisticsUtil.recordClick("wodezichan");
            // Resets the current page to -1 and clears the saved title list before opening the
            // account page.
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setCurrentPage(-1);
            }
            MiddlewareProxy.saveTitleLabelListStruct(null);
            AccountNavigator.openAccountPage();
        } else if (id == R.id.yanbao) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1,
                    2107));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Falls back to the first default code so that buildDataHolder and the placeholders have a
        // key before the first render.
        if (TextUtils.isEmpty(stockCode)) {
            stockCode = DpOverlayConfig.DEFAULT_CODES[0];
        }
        bindViews();
    }

    @Override
    public void onForeground() {
        applyTheme();
        // Only shows the dot here; hiding happens in hideUpdateFlag when the tab is tapped.
        if (hasUpdateFrame(2108)) {
            gonggaoPoint.setVisibility(View.VISIBLE);
            gonggaoPoint.setBackgroundResource(R.drawable.more_yellowpoint);
        }
    }

    public void onIndexBarStockChange(final String newCode) {
        // Empty codes and the code already shown are ignored, so repeated calls with the same code
        // do no work.
        if (!TextUtils.isEmpty(newCode) && !newCode.equals(stockCode)) {
            stockCode = newCode;
            // The holder is built from dataCache at call time, before posting, and is the
            // placeholder when the cache has no row for newCode.
            final SparseValueStore holder = getDataHolder();
            this.post(new Runnable() {

                @Override
                public void run() {
                    setData(holder);
                    if (titleBar != null) {
                        titleBar.updateUI(holder);
                    }
                }
            });
        }
    }

    @Override
    public void onRemove() {
        // Drops the cached data and the code, and unregisters this receiver, undoing the
        // registrations made through getInstanceId.
        dataCache = null;
        stockCode = null;
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
    }

    @Override
    public void receive(ResponseData msg) {
        if (msg instanceof StuffTableStruct) {
            final StockDataSet dataSet = extractData(msg, DATAIDS_DP_PRICE);
            if (dataSet != null && dataSet.count() > 0) {
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        // The holder is built inside the posted task, so it uses stockCode as it
                        // stands when the task runs on the UI thread; the cache is replaced there
                        // too.
                        final SparseValueStore s = buildDataHolder(dataSet,
                                stockCode);
                        dataCache = dataSet;
                        setData(s);
                        if (titleBar != null) {
                            titleBar.updateUI(s);
                        }
                    }
                });

            }
        }
    }

    @Override
    public void request() {
        // Requests exactly the DATAIDS_DP_PRICE fields that extractData requires, passing
        // UPDATE_MARKET_INFO as the last argument.
        MiddlewareProxy.subscribeRequest(
                9001,
                1201, getInstanceId(),
                getResources().getString(R.string.self_code_real_time_param),
                true, true, DATAIDS_DP_PRICE, null, UPDATE_MARKET_INFO);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    public void setSelfcodeDpOverLayTitleBar(SelfcodeDpOverLayTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Holds one string array and one colour array per field id; count reports only the number of
     * string columns, which buildDataHolder and extractData compare with the field list.
     */
    public class StockDataSet {
        private Map<Integer, String[]> stringValues = new HashMap<Integer, String[]>();
        private Map<Integer, int[]> intValues = new HashMap<Integer, int[]>();

        public int[] getInts(int id) {
            return intValues.get(id);
        }

        public int count() {
            return stringValues.size();
        }

        public String[] getStrings(int id) {
            return stringValues.get(id);
        }

        public void setInts(int id, int[] data) {
            intValues.put(id, data);
        }

        public void setStrings(int id, String[] data) {
            this.stringValues.put(id, data);
        }
    }
}
