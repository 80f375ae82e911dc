/*
 * Shows a paged table of stock codes that can be narrowed by typing a code, with a suggestion list
 * and a search history, and opens a buy or sell page when a row is tapped. Typed text flows
 * through the text watcher into triggerSearchMessage, then SearchHandler, then requestStockByText,
 * which sends a one-control request for FRAME_ID. Clearing the text or calling request loads the
 * unfiltered first page, and scrolling calls requestMoreData for a window around the visible rows.
 * init, run from onFinishInflate, creates every view, adapter, the handler and the keyboard helper
 * that the other methods use, and onRemove undoes its registrations. parseRuntimeParam sets
 * sellMode, which decides where a row tap leads.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.ReceiverInstanceRegistry;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.SubStateMessage;

@SuppressWarnings("deprecation")
public class RzrqDbpQuery extends WeiTuoColumnDragableTable implements FrameComponent, AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Passed as the first argument of every MiddlewareProxy.request in this class, always together
     * with 1991 and instanceId.
     */
    public static final int FRAME_ID = 2604;

    /**
     * Requests are newline-separated key=value pairs: REQUEST_PREFIX ends just before the value of
     * control 2102, and the two PART constants add the offset and count controls, so the first
     * page reads prefix + "" + offset part + 0 + count part + 20, matching ctrlcount=3.
     */
    private static final String REQUEST_PREFIX = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
    private static final String PARAM_OFFSET_PART = "\nctrlid_1=36694\nctrlvalue_1=";
    private static final String PARAM_COUNT_PART = "\nctrlid_2=36695\nctrlvalue_2=";
    private static final int MSG_UNUSED = 2;
    private static final int MSG_FILL_TEXT = 6;
    private static final int MSG_IME_SEARCH = 7;
    private static final int MSG_SEARCH = 8;

    /**
     * OFFSET is both the row count of the first-page request and how many rows before the first
     * visible row getRequestText starts; MAX_REQUEST_COUNT is the smallest count a scroll request
     * asks for.
     */
    public static final int OFFSET = 20;
    public static final int MAX_REQUEST_COUNT = 40;

    /**
     * 上一次输入的值
     */
    private String lastInput;
    /**
     * 输入标志，重新置入新的输入标志
     */
    private boolean pendingInput = false;
    /**
     * 搜索输入框历史记录
     */
    private ListView historyListView;
    /**
     * 搜索框Layout
     */
    private LinearLayout stockSearchLayout;
    /**
     * 搜索输入框
     */
    private AutoCompleteTextView searchEdit;
    /**
     * 键盘管理器
     */
    private HexinKeyboard keyboardHelper;
    /**
     * 搜索输入框搜索按钮
     */
    private LinearLayout searchButton;
    /**
     * 非搜索状态界面Layout
     */
    private RelativeLayout normalLayout;
    /**
     * 键盘收回时的临时焦点Layout
     */
    private LinearLayout focusView;
    /**
     * 提示文本
     */
    private TextView tipView;
    /**
     * 有量股搜索框适配器
     */
    private StockSearchCursorAdapter stockSearchAdapter;
    /**
     * 搜索历史适配器
     */
    private SearchLogAdapter searchLogAdapter;
    /**
     * 搜索框退出动画
     */
    private Animation slideOutAnimation;
    /**
     * 实例ID
     */
    private int instanceId = -1;
    /**
     * 输入标志
     */
    private boolean hasInputText = false;
    /**
     * Created in init with the no-argument Handler constructor, so it runs messages on the looper
     * of the thread that called init; triggerSearchMessage must not be reached before init.
     */
    private SearchHandler handler;
    private int[] dataIds;

    /**
     * 滑动时，判断列表是否繁忙
     */
    public boolean mBusy;

    /**
     * 列表中第0个可视数据index
     */
    public int mFirstVisibleItem = 0;

    /**
     * Set by parseRuntimeParam: true for page 2660, false for -1 and 2659.
     */
    private boolean sellMode = false; // 是否是直接卖出模式

    public RzrqDbpQuery(Context context) {
        super(context);
    }

    public RzrqDbpQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the two search actions queued by triggerSearchMessage; a message with any other what
     * value falls through with no effect.
     */
    public class SearchHandler extends Handler {

        private SearchHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clearing the edit first and setting pendingInput before the new text lets the
                // text watcher treat the code as fresh input, so a six-character code reaches
                // afterTextChanged with pendingInput true and queues MSG_SEARCH.
                case MSG_FILL_TEXT:
                    showSearchLayoutIfHidden(true);
                    searchEdit.setText(null);
                    searchEdit.clearFocus();
                    if (searchEdit != null) {
                        pendingInput = true;
                        searchEdit.setText((String) msg.obj);
                    }
                    break;
                case MSG_SEARCH:
                    showSearchLayoutIfHidden(true);
                    requestStockByText((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * 发送搜索Message
     */
    private void triggerSearchMessage(String text, int what) {
        // The keyboard is hidden even for null text; only non-null text is queued, so a null code
        // read from an adapter leads to no search.
        hideSoftKeyboard();
        if (text != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Reads the action id configured on searchEdit rather than the actionId argument and acts only
     * when it is 7; with suggestions present the first one is taken as if tapped, otherwise the
     * raw input is searched only when AppUtils.isShortNumber accepts it.
     */
    public void handleOnImeActionEvent(int actionId, View v) {
        if (searchEdit == null) {
            return;
        }
        int imeActionId = searchEdit.getImeActionId();
        if (imeActionId == 7) {
            if (stockSearchAdapter.getCount() > 0) {// 如果有搜索内容，选择第一项。
                // Any exception while reading row 0 of the suggestion adapter is swallowed, and
                // the IME action then has no effect.
                try {
                    String stockCode = stockSearchAdapter.getCodeAt(0);
                    StockItem stockInfoAt = stockSearchAdapter.getStockInfoAt(0);
                    recordAndShowSearchLog(stockInfoAt);
                    MiddlewareProxy.updateStockInfoToDb(stockInfoAt);
                    triggerSearchMessage(stockCode, MSG_FILL_TEXT);
                } catch (Exception e) {
                }
            } else {
                String input = searchEdit.getText().toString();
                if (AppUtils.isShortNumber(input)) {
                    triggerSearchMessage(input, MSG_SEARCH);
                }
            }
        }
    }

    /**
     * Does nothing and returns false while normalLayout is visible; only when it is GONE, meaning
     * the search panel is up, does it switch back and return true, which the back-key path uses as
     * its handled result.
     */
    private boolean showSearchLayoutIfHidden(boolean requestFocusOnEnd) {
        if (normalLayout.getVisibility() != View.GONE) {
            return false;
        }
        showSearchPanel(requestFocusOnEnd);
        return true;
    }

    /**
     * The normal layout appears at once, but the search panel is hidden only when the slide-out
     * animation ends; if the panel is already hidden no animation runs and focus is not moved. The
     * shared animation gets a fresh listener on each call so requestFocusOnEnd reflects the latest
     * caller.
     */
    private void showSearchPanel(final boolean requestFocusOnEnd) {
        normalLayout.setVisibility(View.VISIBLE);
        final LinearLayout stockSearchView = (LinearLayout) findViewById(R.id.stock_search);
        if (stockSearchView.getVisibility() == View.VISIBLE) {
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    stockSearchView.setVisibility(View.GONE);
                    if (requestFocusOnEnd) {
                        focusView.requestFocus();
                    }
                }
            });
            stockSearchView.startAnimation(slideOutAnimation);
        }
    }

    /**
     * 清除搜索弹出框内容
     */
    private void clearAdapterData() {
        // Closes the suggestion cursor and empties the history list; onBackground calls it before
        // clearing the edit text.
        if (stockSearchAdapter != null) {
            stockSearchAdapter.closeCursor();
        }
        if (searchLogAdapter != null) {
            searchLogAdapter.clearData();
            searchLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化键盘管理器
     */
    private void initKeyboardHelper() {
        // Binds the keyboard to searchEdit through a focus watcher and routes its key, focus, IME
        // and click callbacks into this class; it needs searchEdit to be set, which is why init
        // calls it after finding the views.
        keyboardHelper = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher focusWatcher = new HexinKeyboard.FocusWatcher(searchEdit, 0);
        keyboardHelper.registerWatcher(focusWatcher);
        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(v, keyCode, event);
            }

            public void onFocusChange(View v, boolean hasFocus) {
                handleOnFocusChangeEvent(v, hasFocus);
            }

            public void onImeAction(int actionId, View v) {
                handleOnImeActionEvent(actionId, v);
            }

            public void onViewClick(View v) {
                // Tapping the edit hides the keyboard and switches to the search panel, the same
                // switch handleOnFocusChangeEvent makes on focus.
                if (v instanceof EditText && v == searchEdit) {
                    keyboardHelper.hideKeyboard();
                    normalLayout.setVisibility(View.GONE);
                    stockSearchLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onQuickKeyClick(int state, View view, int[] location) {

            }

        };
        keyboardHelper.setCallback(clickCallback);

        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
    }

    /**
     * Only key-down events are considered; for keys other than back the superclass onKeyDown
     * result is returned unchanged, and any other action returns false.
     */
    private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = super.onKeyDown(keyCode, event);
            // The back key first hides the keyboard, then, for the search edit, closes
            // the search panel, whose result overrides the earlier handled value.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyboardHelper != null) {
                    handled = keyboardHelper.hideKeyboard();
                    if (keyboardHelper.getCurrentEditText() == searchEdit) {
                        handled = showSearchLayoutIfHidden(false);
                    }
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * When searchEdit gains focus, switches to the search panel, puts the cursor after the
     * existing text and reloads the history list; losing focus is ignored.
     */
    public void handleOnFocusChangeEvent(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view == searchEdit) {
                normalLayout.setVisibility(View.GONE);
                stockSearchLayout.setVisibility(View.VISIBLE);
                Editable ea = searchEdit.getText();
                if (ea != null) {
                    String str = ea.toString();
                    if (str != null) {
                        Selection.setSelection(ea, str.length());
                    }
                }
                refreshSearchLog();
            }
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }

    /**
     * Runs once from onFinishInflate; the views, adapters, handler, instanceId and keyboard helper
     * set here are used without null checks by most other methods.
     */
    private void init() {
        stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
        tipView = (TextView) findViewById(R.id.tip);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        focusView = (LinearLayout) findViewById(R.id.focus_view);

        searchButton = (LinearLayout) findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(this);

        searchEdit = (AutoCompleteTextView) findViewById(R.id.auto_dbp_query);
        // Six characters trigger a search: a length under six re-arms pendingInput, and exactly
        // six with it armed queues one MSG_SEARCH and disarms it. For example, typing a
        // five-character code and then one more character sends one search; a seventh character
        // sends nothing, and deleting back below six re-arms the trigger.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int tempTextLength = 6;
                if (searchEdit.getText() != null) {
                    String temp = searchEdit.getText().toString();
                    if (temp.length() < tempTextLength) {
                        pendingInput = true;
                    }
                    // Emptying the edit after a table that was loaded while text was present
                    // (hasInputText, set in onDataRefreshed) restores the list position and normal
                    // layout, then either reloads the unfiltered first OFFSET rows or, when
                    // rzrq_dbp_query_exactness is nonzero, just clears the table.
                    if (hasInputText && temp.length() == 0 && pendingInput) {// 删除输入的时，恢复当前View
                        hasInputText = false;
                        reductionListPosition();
                        showSearchLayoutIfHidden(true);
                        int isCallFullSearch = MiddlewareProxy.getFunctionManager().getFunctionValue(
                                "rzrq_dbp_query_exactness", 0);
                        if (isCallFullSearch == 0) {
                            StringBuffer sb = new StringBuffer(REQUEST_PREFIX);
                            sb.append("").append(PARAM_OFFSET_PART).append(0).append(PARAM_COUNT_PART).append(OFFSET);
                            MiddlewareProxy.request(FRAME_ID, 1991, instanceId,
                                    sb.toString());
                            uiHandler.postDelayed(new Runnable() {
                                public void run() {
                                    hideSoftKeyboard();
                                }
                            }, 500);
                        } else {
                            if (getSimpleListAdapter() != null) {
                                getSimpleListAdapter().clearModel();
                            }
                        }
                    } else if (temp.length() == tempTextLength && pendingInput) {
                        pendingInput = false;
                        triggerSearchMessage(temp, MSG_SEARCH);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastInput = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The suggestion adapter starts with no cursor and without toasts; setSearchBar gives it a
        // reference back to this view, which onRemove clears again.
        stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        stockSearchAdapter.setToastEnabled(false);
        stockSearchAdapter.setSearchBar(this);
        searchEdit.setAdapter(stockSearchAdapter);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnItemClickListener(this);

        historyListView = (ListView) findViewById(R.id.history_listView);

        // The history list holds at most the 10 entries requested in getSearchLogCursor.
        Cursor searchlogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchlogCursor);
        historyListView.setAdapter(searchLogAdapter);
        historyListView.setOnItemClickListener(this);

        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        handler = new SearchHandler();
        // instanceId is sent with every request and stays -1 until this line runs.
        instanceId = getInstanceId();

        initKeyboardHelper();
        // Both adapters listen for self-stock changes from here until onRemove removes them.
        MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
    }

    /**
     * 根据输入请求表格数据
     */
    private void requestStockByText(String text) {
        // Unlike the paged requests, this sends a single control with no offset or count, so a
        // six-character code yields ctrlcount=1 and that code as ctrlvalue_0.
        StringBuilder builder = new StringBuilder();
        builder.append("reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=").append(text);
        MiddlewareProxy.request(FRAME_ID, 1991, instanceId, builder.toString());
    }

    /**
     * A null item is ignored; otherwise it is saved to the search log and the history list is
     * reloaded at once so the entry shows.
     */
    private void recordAndShowSearchLog(StockItem stockInfo) {
        if (stockInfo != null) {
            MiddlewareProxy.recordSearchLog(stockInfo);
            Cursor searchLogCursor = getSearchLogCursor();
            searchLogAdapter.updateCursor(searchLogCursor);
        }
    }

    private void refreshSearchLog() {
        Cursor searchLogCursor = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.updateCursor(searchLogCursor);
        }
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    @Override
    public void onClick(View v) {
        // The search button clears the edit rather than searching; the cleared text goes through
        // the text watcher, which may reload the unfiltered list.
        if (v.getId() == R.id.btn_Search) {
            hideSoftKeyboard();
            searchEdit.setText("");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Shows strMsg under the revise_notice title with one confirm button that only dismisses the
     * dialog; the what argument does not affect it.
     */
    public void showMsgDialog(int what, String strMsg) {
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(strMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listview) {
            hideSoftKeyboard();
            // Taps act only on rows the model currently holds, startIndex to startIndex + rowCount
            // - 1; the position is then reduced by getStartRow, so with a start row of 20 a tap at
            // 25 reads model row 5 for column 2102 and the market name. sellMode picks page 2650
            // with a DBPSELL= parameter, otherwise page 2649 with DBPBUY=, each followed by
            // code=market.
            if (position >= model.startIndex && position < (model.startIndex + model.rowCount)) {// 是数据的范围内
                int xindex = model.getStartRow();
                if (xindex > 0) {
                    position -= xindex;
                }
                String stockCode = this.model.getValueById(position, 2102);
                String marketName = MiddlewareProxy.getMarketNameFromList(this.model, position);
                ActionRequest2 action;
                if (sellMode) {
                    action = new GotoFrameAction(1, 2650);
                    action.setParam(new SubStateMessage(6, "DBPSELL=" + stockCode + "="
                            + marketName));
                }
                else {
                    action = new GotoFrameAction(1, 2649);
                    action.setParam(new SubStateMessage(6, "DBPBUY=" + stockCode + "="
                            + marketName));
                }
                MiddlewareProxy.executorAction(action);
            }

        }
        else {
            // Taps on the history or suggestion list log the item and copy its code into the edit
            // through MSG_FILL_TEXT, which then starts the search; only a suggestion tap also
            // calls updateStockInfoToDb.
            String stockCode;
            if (parent == historyListView) {
                if (searchLogAdapter == null)
                    return;
                stockCode = searchLogAdapter.getStockCode(position);
                StockItem stockInfo = (StockItem) searchLogAdapter.getItem(position);
                recordAndShowSearchLog(stockInfo);
            }
            else {
                if (stockSearchAdapter == null)
                    return;
                stockCode = stockSearchAdapter.getCodeAt(position);
                StockItem stockInfo = stockSearchAdapter.getStockInfoAt(position);
                recordAndShowSearchLog(stockInfo);
                MiddlewareProxy.updateStockInfoToDb(stockInfo);
            }
            triggerSearchMessage(stockCode, MSG_FILL_TEXT);
        }
    }

    @Override
    public void onRemove() {
        // Undoes what init registered: the receiver registry entry, both self-stock listeners and
        // the suggestion adapter's reference to this view.
        super.onRemove();
        ReceiverInstanceRegistry.unregister(this);
        MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        if (stockSearchAdapter != null) {
            stockSearchAdapter.setSearchBar(null);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only value type 0 is read, cast to an Integer page id; any other id or value type leaves
        // sellMode as it was.
        if (message != null && message.getValueType() == 0) {
            int pageId = (Integer) (message.getValue());
            // 2660 selects sell mode; -1 and 2659 select buy mode.
            if (pageId == -1) {
                sellMode = false;
            }
            else if (pageId == 2659) {
                sellMode = false;
            }
            else if (pageId == 2660) {
                sellMode = true;
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Records whether the table just loaded had text in the edit; afterTextChanged reloads the
     * full list on an emptied edit only when this flag is true.
     */
    @Override
    public void onDataRefreshed() {
        super.onDataRefreshed();
        if (searchEdit.getText().toString() == null || "".equals(searchEdit.getText().toString())) {
            hasInputText = false;
        }
        else {
            hasInputText = true;
        }

    }

    public class SearchLogItem {
        public String code;
        public String name;
        public String market;
        public int type;
        public int flag;
        public int count;
    }

    /**
     * Resets the keyboard, hides the search panel without moving focus, drops the cursors and
     * history, clears the edit and empties the table.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        keyboardHelper.reset();
        showSearchPanel(false);
        clearAdapterData();
        searchEdit.setText("");
        if (this.getSimpleListAdapter() != null) {
            this.getSimpleListAdapter().clearModel();
        }
    }

    public class ListItemHolder {
        public static final int TYPE_NORMAL = 0;

        public View itemView;
        public KeyboardEvents data;
        public int position;

        private ListItemHolder() {
        }
    }

    /**
     * Without a logged-in account only the login check is sent; otherwise the unfiltered first
     * OFFSET rows are requested, and only when rzrq_dbp_query_exactness is 0, its default.
     */
    @Override
    public void request() {
        if (!SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
            sendLoginCheckRequest();
        }
        else {
            int isCallFullSearch = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "rzrq_dbp_query_exactness", 0);
            if (isCallFullSearch == 0) {
                StringBuffer sb = new StringBuffer(REQUEST_PREFIX);
                sb.append("").append(PARAM_OFFSET_PART).append(0).append(PARAM_COUNT_PART).append(OFFSET);
                MiddlewareProxy.request(FRAME_ID, 1991, instanceId, sb.toString());
            }
        }
    }

    /**
     * Returns early while the visible rows lie inside the model's loaded window, or when the model
     * holds no rows; otherwise sets mBusy and requests a window around the visible rows.
     */
    @Override
    public void requestMoreData() {
        if (model == null) {
            return;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();

        int modelFirstVisiblePosition = model.startIndex;
        if (firstVisiblePosition >= modelFirstVisiblePosition
                && (lastVisiblePosition < modelFirstVisiblePosition + model.rowCount
                || model.rowCount <= 0)) {//如果表格数据为0的话，就不自动加载数据
            return;
        }
        mBusy = true;
        MiddlewareProxy.request(FRAME_ID, 1991, instanceId, getRequestText());
    }

    /**
     * Example: first visible 50 and last visible 60 give offset max(50 - 20, 0) = 30 and count
     * max(60 - 50 + 40, 40) = 50, so rows 30 to 79; near the top the offset clamps to 0, and with
     * no rows loaded it asks for 40 rows from 0. The filter value is always empty, so paging never
     * carries the typed code.
     */
    private String getRequestText() {
        StringBuilder builder = new StringBuilder();

        int offset = 0;
        int count = MAX_REQUEST_COUNT;
        if (model != null && model.rowCount > 0) {
            int modelFirstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            offset = Math.max(modelFirstVisiblePosition - OFFSET, 0);
            count = Math.max(lastVisiblePosition - modelFirstVisiblePosition + MAX_REQUEST_COUNT, MAX_REQUEST_COUNT);
        }
        builder.append(REQUEST_PREFIX).append("").append(PARAM_OFFSET_PART).append(offset).append(PARAM_COUNT_PART)
                .append(count);
        return builder.toString();
    }

    /**
     * Always returns false whatever the keyboard helper did, so a caller cannot use the result to
     * learn whether a keyboard was hidden.
     */
    @Override
    public boolean hideSoftKeyboard() {
        keyboardHelper.hideKeyboard();
        return false;
    }

    /**
     * Reapplies the theme to the background, searchEdit and tipView, so it relies on init having
     * found those views.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        searchEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        searchEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        searchEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        tipView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }
}
