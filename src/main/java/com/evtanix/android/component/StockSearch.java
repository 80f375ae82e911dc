/*
 * Provides a stock search panel that filters stocks as the user types and then acts on the chosen
 * stock according to the frame and page ids it was given. Each text change is cleaned and stored
 * as the current keyword, then posted to a main-looper handler after a 200 ms delay. The handler
 * queries the cursor adapter only if that keyword is still current. While the input is empty, the
 * list shows the stored search log instead, with a footer button that clears it. Row taps and the
 * custom keyboard's confirm action both end in handleSearchResult, and the foreground, background
 * and remove callbacks attach and detach the adapters and the keyboard.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ToastUtil;
import unnamed.BaseMessage;
import unnamed.ActionParamQs;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockDatabaseService;
import unnamed.SubStateMessage;
import unnamed.TableRow2;
import unnamed.CustomToast;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.CodeNameManager;
import unnamed.SearchLogAdapter;
import unnamed.StockSearchCursorAdapter;
import unnamed.HexinKeyboard;
import unnamed.ActionRequest2;
import unnamed.MessageReceiver;
import unnamed.RuntimeParam;
import unnamed.TechStockData;
import unnamed.ActionRequest;
import unnamed.Logger;
import unnamed.FrameComponent;
import unnamed.BridgeMessage;
import unnamed.ResponseData;

/**
 * 行情的自选股搜索界面
 */

public class StockSearch extends LinearLayout implements PageComponent, MessageReceiver, View.OnClickListener, AdapterView.OnItemClickListener,
        FrameComponent, View.OnTouchListener, StockSearchCursorAdapter.EditItsDialogListener {

    /**
     * Value passed to handleSearchResult when the stock came from a list row or the first
     * associated suggestion. The StockItem is then used as given.
     */
    private static final int MODE_SELECTED = 0;

    /**
     * 手动输入
     */
    private static final int MODE_MANUAL_INPUT = 1;
    /**
     * 一次请求中股票的最大个数
     */
    public static final int MAX_REQUEST_STOCK_COUNT = 50;
    /**
     * 股票数据类型， 关联
     */
    public static final int STOCK_TYPE_ASSOCIATE = 1;

    /**
     * Returned by getDescription and replaceable through setDescription.
     */
    public String description = "StockSearch";

    private static final String TAG = "StockSearch";

    /**
     * Stays -1 until setFrameIdAndPageId is called. With -1, no frame branch in handleSearchResult
     * matches, so a selection only records history and clears the input.
     */
    private int frameId = -1;

    private int pageId = -1;

    /**
     * 用户输入关键字
     */
    private EditText searchEditText;

    /**
     * Created lazily in initKeyboardHelper and released and nulled in onRemove. hideSoftKeyboard
     * acts only while this is non-null and visible.
     */
    private HexinKeyboard keyboardHelper;

    /**
     * One list is shared by both adapters: it shows stockAdapter for keyword results and
     * searchLogAdapter for history, swapped by the text watcher and the handler.
     */
    private ListView stockListView;

    private StockSearchCursorAdapter stockAdapter;
    private SearchLogAdapter searchLogAdapter;

    private TextView searchLogTip;

    /**
     * Attached to the list only while history is shown. The text watcher removes it during a
     * search and adds it back only when no footer is present, so it is never added twice.
     */
    private LinearLayout historyFooterView;// 清除历史记录view

    private Button deleteHistoryButton;

    /**
     * 搜索关键词
     */
    private String searchKeyword;
    /**
     * 搜索前一次关键词值
     */
    private String previousText;

    /**
     * Debounce delay. Typing "6", "60", "600" quickly posts three messages, but each post first
     * removes the pending one, so only one query for "600" runs, 200 ms after the last keystroke.
     */
    private static final int SEARCH_DELAY_MS = 200;
    /**
     * Runs on the main looper, so the adapter and list are touched on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The message code that afterTextChanged posts, with the keyword in msg.obj.
                case 1001:
                    Logger.logInfo("AM_SEARCHER", "StockSearch HANDLER_REQUEST_DATA");
                    // A message whose keyword no longer matches the current one is dropped, so
                    // results for older text never replace results for newer text.
                    if (searchKeyword != null && searchKeyword.equals((String) msg.obj)) {
                        // The adapter is set again on every run because the list may be showing
                        // the history adapter at this point.
                        stockListView.setAdapter(stockAdapter);
                        // The query runs here on the handler's thread. A null cursor leaves the
                        // previous results in place.
                        Cursor stockCursor = stockAdapter.runQueryOnBackgroundThread(searchKeyword);
                        if (stockCursor != null) {
                            stockAdapter.changeCursor(stockCursor);
                            stockAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 支持的市场
     */
    private ArrayList<String> supportedMarkets;

    public StockSearch(Context paramContext) {
        super(paramContext);
    }

    /**
     * Used for XML inflation. Child views do not exist yet, so all wiring waits for
     * onFinishInflate.
     */
    public StockSearch(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public void request() {
        // 载入名称代码资源
        CodeNameManager codeNameManager = CodeNameManager.getInstance();
        // The code and name resource is loaded at most once, because later calls see isLoaded and
        // skip the load.
        if (!codeNameManager.isLoaded()) {

            codeNameManager.load();
        }
    }

    /**
     * Notifications are ignored and always answered with 0.
     */
    @Override
    public int OnNotifyProcess(String notifyString) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    public String getDescription() {
        return description;
    }

    @Override
    public void receive(ResponseData arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Child views found by id exist only after inflation completes, so initViews must run after
     * super.onFinishInflate.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Builds both adapters, wires the edit field, list and footer, and picks the initial state:
     * the history list when the log has rows, otherwise the list and tip are hidden.
     */
    private void initViews() {
        // Starts with no cursor; the first delayed keyword query supplies one.
        stockAdapter = new StockSearchCursorAdapter(getContext(), null, false);
        stockAdapter.setSearchBar(this);
        stockAdapter.setEditItsListener(this);
        searchEditText = (EditText) findViewById(R.id.stock_search_editview);
        if (searchEditText != null) {
            searchEditText.setOnClickListener(this);
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            searchEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            searchEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            // 监听词语变化
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Special characters are stripped before the comparison, so an edit that
                    // changes only stripped characters returns early and keeps the current
                    // results.
                    String str = HexinUtils.stockSearchDeleteSPChars(editable.toString());
                    if (str.equals(searchKeyword)) {
                        return;
                    }
                    searchKeyword = str;
                    // Only the newest keyword may be queried, so any pending query message is
                    // cancelled first.
                    searchHandler.removeMessages(1001);
                    // The branch uses the raw text length, so input made only of stripped
                    // characters still schedules a query, for the cleaned keyword.
                    if (editable.toString().length() > 0) {
                        searchLogTip.setVisibility(View.GONE);
                        stockListView.setVisibility(View.VISIBLE);
                        // The clear-history footer belongs to the history view and is taken off
                        // while results are shown.
                        stockListView.removeFooterView(historyFooterView);
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = searchKeyword;
                        searchHandler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
                    } else {
                        // For empty input, the footer and tip come back only when history exists
                        // and no footer is attached yet.
                        if (searchLogAdapter.getCount() > 0) {
                            if (stockListView.getFooterViewsCount() < 1) {
                                stockListView.addFooterView(historyFooterView);
                                historyFooterView.setVisibility(View.VISIBLE);
                                searchLogTip.setVisibility(View.VISIBLE);
                            }
                        }
                        stockListView.setVisibility(View.VISIBLE);
                        stockListView.setAdapter(searchLogAdapter);
                    }
                }
            });
            // The system soft keyboard is turned off for this field; the HexinKeyboard from
            // initKeyboardHelper is bound to it instead.
            HexinUtils.disableSoftKeyBoradByView(searchEditText);
        }
        // One log cursor feeds both the history adapter and the initial visibility check below.
        Cursor searchLogCurosr = getSearchLogCursor();
        searchLogTip = findViewById(R.id.search_log_tip);
        searchLogTip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        stockListView = (ListView) findViewById(R.id.stock_search_history);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The list is passed as parent with attachToRoot false so the footer gets list layout
        // params; it is attached as a footer further down.
        historyFooterView = (LinearLayout) inflater.inflate(R.layout.view_delete_stock_history_layout, stockListView, false);
        deleteHistoryButton = (Button) historyFooterView.findViewById(R.id.delete_stock_history_btn);
        deleteHistoryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        deleteHistoryButton.setOnClickListener(this);
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCurosr);
        searchLogAdapter.setSelfStockPresenter(this);
        // The footer is added before setAdapter, because on older platform versions ListView
        // accepts footers only before an adapter is set.
        stockListView.addFooterView(historyFooterView);
        stockListView.setAdapter(searchLogAdapter);
        stockListView.setOnItemClickListener(this);
        stockListView.setOnTouchListener(this);
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        try {
            // A null or empty log hides both the list and the tip. Cursor exceptions are logged
            // remotely instead of being thrown.
            if (searchLogCurosr == null || !searchLogCurosr.moveToFirst()) {
                stockListView.setVisibility(View.GONE);
                searchLogTip.setVisibility(View.GONE);
            } else {
                StockDatabaseService.closeCursor(searchLogCurosr);
            }
        } catch (Exception e) {
            Logger.logDebugRemote("AM_DATAARCHIVING", "StockSearch_init" + ":info=" + e.getMessage(), true);
        }
    }

    /**
     * Called on every onForeground. A keyboard is built only when none exists or the old one is
     * detached. It is bound to the search field, sends IME actions to handleOnImeActionEvent and
     * is registered with the current page.
     */
    private void initKeyboardHelper() {
        if (keyboardHelper == null || !keyboardHelper.isAttached()) {
            keyboardHelper = new HexinKeyboard(getContext());
            HexinKeyboard.KeyboardEditField keyboardEditField = new HexinKeyboard.KeyboardEditField(searchEditText, 0);
            keyboardHelper.setEditField(keyboardEditField);
            HexinKeyboard.KeyboardListener keyboardListener = new HexinKeyboard.KeyboardListener() {
                @Override
                public void onImeAction(int operate, View view) {
                    StockSearch.this.handleOnImeActionEvent(operate, view);
                }
            };
            keyboardHelper.setKeyboardListener(keyboardListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
        }
    }

    /**
     * Only the delete-history button triggers an action; clicks on the edit field reach here and
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == deleteHistoryButton) {
            clearSearchHistory();
        }
    }

    /**
     * The views are hidden first, then every log entry is deleted and the adapter is emptied with
     * a null cursor.
     */
    private void clearSearchHistory() {
        searchLogTip.setVisibility(View.GONE);
        stockListView.setVisibility(View.GONE);
        MiddlewareProxy.delAllSearchLogData();
        searchLogAdapter.updateCursor(null);
        searchLogAdapter.notifyDataSetChanged();
    }

    /**
     * Runs a fresh query on each call; callers pass the cursor to searchLogAdapter.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }


    /**
     * Re-registers both adapters for self-stock changes, reloads the log and ensures a keyboard
     * exists. Focus is requested in a posted runnable so it runs after pending layout, and it is
     * skipped while an adapter dialog is showing.
     */
    @Override
    public void onForeground() {
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockAdapter);
        refreshSearchLog();
        initKeyboardHelper();
        if (searchEditText != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isAdapterBusy()) {
                        return;
                    }
                    searchEditText.requestFocus();
                }
            });

        }
    }

    /**
     * Undoes onForeground and also empties both adapters. The keyboard is nulled here so the next
     * onForeground builds a new one.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(stockAdapter);
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
        if (stockAdapter != null) {
            stockAdapter.setSearchBar(this);
        }
        if (searchLogAdapter != null) {
            searchLogAdapter.setSelfStockPresenter(null);
        }
        clearSearchData();
    }

    private void clearSearchData() {
        stockAdapter.changeCursor(null);
        stockAdapter.notifyDataSetChanged();
        searchLogAdapter.clearData();
        searchLogAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the listeners that onForeground adds. The keyboard is only paused, not released, so
     * it can be reused when the panel returns.
     */
    @Override
    public void onBackground() {
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(stockAdapter);
        if (searchEditText != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    searchEditText.clearFocus();
                }
            });
        }
        if (keyboardHelper != null) {
            keyboardHelper.pause();
        }
    }

    /**
     * Posting lets callers on any thread show the toast; it is created and shown on the view's UI
     * thread.
     */
    public void showToast(final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                // Shown for 4000 ms, centred.
                CustomToast toast = ToastUtil.makeText(getContext(), info, 4000,0);
                toast.setGravity(Gravity.CENTER);
                toast.show();
            }
        });
    }

    /**
     * For MODE_SELECTED, the stock must pass isStockInfoValidate and is recorded in the log. For
     * MODE_MANUAL_INPUT, both stockinfo and code must be non-null, and the code is copied into
     * name and code. Each failed check shows a toast or returns before any action.
     */
    private void handleSearchResult(int state, StockItem stockinfo, String code) {
        if (state == MODE_SELECTED) {// 历史 && 联想
            if (!HexinUtils.isStockInfoValidate(stockinfo)) {
                return;
            }
            recordSearchLog(stockinfo);
        } else if (state == MODE_MANUAL_INPUT) {// 文本
            if (stockinfo == null) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.stock_search_nodata_tips), 4000,0).show();
                return;
            }

            if (code == null) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.gfbjzr_stockcode_input_error_text1), 4000,0).show();
                return;
            }

            stockinfo.name = code;
            stockinfo.code = code;
        }
        // Clearing the field fires afterTextChanged with empty text, which switches the list back
        // to history.
        hideSoftKeyboard();
        searchEditText.setText("");
        String name = stockinfo.name;
        // Market stays 0 when marketId is null or not numeric, because the parse exception is
        // caught.
        int market = 0;
        try {
            market = Integer.parseInt(stockinfo.marketId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The frame and page pair chooses the follow-up action; a pair that matches no branch ends
        // here.
        if ((frameId == 2289) && pageId == 1359) {
            if (state == MODE_SELECTED || state == MODE_MANUAL_INPUT) {
                addSelfStock(state, stockinfo);
            }
        } else if ((frameId == 2299) && pageId == 1241) {
            // The market is passed as the parsed int turned back into a string, so an unparsable
            // marketId becomes "0".
            StockItem stockInfodbs = new StockItem(name, code, Integer.toString(market));
            ActionRequest2 actionItem = new ActionRequest(1, 2205, (byte) 1, Integer.toString(market));
            TableRow2 params = new SubStateMessage(1, stockInfodbs);
            params.resetFields();
            actionItem.setParams(params);
            MiddlewareProxy.executorAction(actionItem);

        } else if ((frameId == 2302) && pageId == 1241) {
            // Market is looked up from the code. When it is not in the supported list, a toast is
            // shown and no action is dispatched.
            String stockMarket = MiddlewareProxy.getStockMarket(code);
            if (!isSupportedMarket(stockMarket)) {
                showToast(getContext().getString(R.string.mytrade_add_stock_not_support));
                return;
            }
            ActionRequest2 actionItem = new ActionRequest(1, 2253);
            StockItem stockInfodbs = new StockItem(name, code);
            TableRow2 params = new SubStateMessage(1, stockInfodbs);
            params.resetFields();
            actionItem.setParams(params);
            MiddlewareProxy.executorAction(actionItem);
        } else if (frameId == 2820) {
            String stockMarket = MiddlewareProxy.getStockMarket(code);
            // A null market passes this check; only a non-null market rejected by
            // isCanAddToStockWarning stops here.
            if (stockMarket != null && !HexinUtils.isCanAddToStockWarning(stockMarket)) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice13), 4000,0).show();
                return;
            }
            ActionRequest2 actionItem = new ActionRequest(1, 2104, (byte) 1, null);
            TechStockData stockModel = new TechStockData(name, code);
            actionItem.setParams(new ActionParamQs(21, stockModel));
            MiddlewareProxy.executorAction(actionItem);
        }
    }

    /**
     * Null or empty input gives false. The list is built on the first call and reused, and
     * matching is by string equality.
     */
    private boolean isSupportedMarket(String market) {
        if (market == null || "".equals(market)) {
            return false;
        }
        if (supportedMarkets == null) {
            supportedMarkets = new ArrayList<String>(10);
            supportedMarkets.add("17");
            supportedMarkets.add("18");
            supportedMarkets.add("20");
            supportedMarkets.add("33");
            supportedMarkets.add("34");
            supportedMarkets.add("35");
            supportedMarkets.add("36");
        }
        return supportedMarkets.contains(market);
    }

    /**
     * If the registry queue is full, requestId stays 0 and the add request is still sent with that
     * id.
     */
    private void addSelfStock(int state, StockItem stockinfo) {
        int requestId = 0;
        try {
            requestId = ReceiverInstanceRegistry.nextRequestId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        if (stockinfo == null) {
            return;
        }
        MiddlewareProxy.addSelfcode(frameId, requestId, stockinfo.code, null, stockinfo.marketId);
    }

    /**
     * The log is queried again after saving so the history list shows the new entry at once.
     */
    private void recordSearchLog(StockItem targetstockinfo) {
        MiddlewareProxy.recordSearchLog(targetstockinfo);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Reuses the existing adapter when there is one. The footer's visibility follows the row
     * count: any rows show it, a null or empty cursor hides it.
     */
    private void refreshSearchLog() {
        Cursor mSearchCursor = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.updateCursor(mSearchCursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), mSearchCursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        if (mSearchCursor!= null && mSearchCursor.getCount()>0) {
            historyFooterView.setVisibility(View.VISIBLE);
        } else {
            historyFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * For IME_ACTION_DONE or -101, non-empty text with suggestions selects row 0. Otherwise, only
     * text that passes checkStockCode and filterSelfEntry goes down the manual path. -3 only hides
     * the keyboard.
     */
    public void handleOnImeActionEvent(int operate, View view) {
        if (searchEditText == null) {
            return;
        }
        String code = null;
        switch (operate) {
            case EditorInfo.IME_ACTION_DONE: // the keyboard's 确定 (KeyboardEvents' done key)
            case -101:
                // 如果联想到股票列表不为空则默认选中该列表的第一条数据，否则将输入的文字直接进行搜索
                int count = stockAdapter.getCount();
                String searchKey = searchEditText.getText().toString();
                // Example: text "600" with three suggestion rows uses row 0's name, code and
                // market. With zero rows, the else branch checks the text itself.
                if (count > 0 && searchKey != null && !"".equals(searchKey)) {
                    try {
                        String name = stockAdapter.getNameAt(0);
                        code = stockAdapter.getCodeAt(0);
                        StockItem stock = new StockItem(name, code, stockAdapter.getMarketAt(0) + "");
                        handleSearchResult(MODE_SELECTED, stock, code);
                    } catch (Exception e) {
                        handleSearchResult(MODE_MANUAL_INPUT, null, searchKey);
                    }
                } else {
                    searchKey = searchEditText.getText().toString();
                    if (HexinUtils.checkStockCode(searchKey) && HexinUtils.filterSelfEntry(searchKey)) {
                        handleSearchResult(MODE_MANUAL_INPUT, null, searchKey);
                    }
                }
                break;
            case -3:

                break;
        }
        // 只有这两种操作时收回键盘
        switch (operate) {
            case EditorInfo.IME_ACTION_DONE:
            case -101:
            case -3:
                hideSoftKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Reads from whichever adapter the list currently shows; for search results it also writes the
     * row's stock info to the database.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code = null;
        String name = null;
        int market = -1;
        ListAdapter adapter = stockListView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof StockSearchCursorAdapter) {
                code = stockAdapter.getCodeAt(position);
                name = stockAdapter.getNameAt(position);
                market = stockAdapter.getMarketAt(position);
                StockItem info = stockAdapter.getStockInfoAt(position);
                if (info != null) {
                    Logger.logInfo(TAG, "StockSearch mergeStockInfoToDB");
                    MiddlewareProxy.updateStockInfoToDb(info);
                }
            } else {
                code = searchLogAdapter.getStockCode(position);
                name = searchLogAdapter.getStockName(position);
                market = searchLogAdapter.getStockId(position);
            }
        }
        // A row with no name is ignored, and one with a name but no code builds a StockItem but
        // triggers nothing.
        if (name == null) {
            return;
        }
        StockItem stockInfo = new StockItem(name, code, market + "");
        if (code != null) {
            // The tip and list are made visible before the result is handled.
            searchLogTip.setVisibility(View.VISIBLE);
            stockListView.setVisibility(View.VISIBLE);
            handleSearchResult(MODE_SELECTED, stockInfo, code);
        }
    }

    /**
     * Focus leaves the field while the edit dialog is open, and onEditItsDialogDismiss restores
     * it.
     */
    @Override
    public void onEditItsDialogShow() {
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
    }

    @Override
    public void onEditItsDialogDismiss() {
        if (searchEditText != null) {
            searchEditText.requestFocus();
        }
    }


    // 判断Adapter是否正在处理数据
    private boolean isAdapterBusy() {
        // EditItsAdapter正在显示
        boolean isEditItsShowing = stockAdapter != null && stockAdapter.isEditItsShowing();
        // SearchLogAdapter的分组弹窗正在显示
        boolean isLoadingData = searchLogAdapter != null && searchLogAdapter.isLoginDialogShowing();
        // True while either adapter's dialog is showing; onForeground uses it to skip requesting
        // focus.
        return isEditItsShowing || isLoadingData;
    }


    // 触摸ListView时调用
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        Logger.logDebug(TAG, "View.OnTouchListener() action=>" + action);
        if (v == stockListView) {
            if (MotionEvent.ACTION_MOVE == action) {
                // 当ListView正在滚动时收回键盘
                hideSoftKeyboard();
            }
        }
        // Returning false leaves the event to the list, so scrolling and item clicks still work
        // after the keyboard is hidden.
        return false;
    }

    /**
     * Returns true only when a visible keyboard was actually hidden.
     */
    @Override
    public boolean hideSoftKeyboard() {
        boolean ishide = false;
        if (keyboardHelper != null && keyboardHelper.isVisible()) {
            keyboardHelper.hide();
            ishide = true;
        }
        return ishide;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Must be called after inflation, because stockAdapter is created in initViews. Titles are
     * turned on for the 2299/1241 pair and for frame 2820.
     */
    public void setFrameIdAndPageId(int frameId, int pageId) {
        this.frameId = frameId;
        this.pageId = pageId;
        if ((frameId == 2299) && pageId == 1241) {
            stockAdapter.setShowTitle(true);
        } else if (frameId == 2820) {
            stockAdapter.setShowTitle(true);
        }
    }

    /**
     * Always null; no request string is built.
     */
    public String getReqStr() {
        return null;
    }

    /**
     * Always 0.
     */
    public int getClassType() {
        return 0;
    }

}
