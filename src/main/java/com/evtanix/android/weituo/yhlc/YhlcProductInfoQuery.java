/*
 * A product-list query page with a search bar: it loads a table of product rows and lets the user
 * narrow it by typing or picking a six-character code. Typed text, the search button, history rows
 * and suggestion rows all go through sendHandlerMessage into MessageHandler, which closes the
 * search panel and calls requestByRefresh. Scrolling calls requestMoreData, which asks for a
 * window of rows built by getRequestText. Every request fills REQUEST_FORMAT and carries gmfs,
 * which parseRuntimeParam sets before display. onForeground registers the keyboard and adapter
 * listeners; onBackground and onRemove undo them. Tapping a data row opens another frame, passing
 * that row's name (or several joined fields) as its parameter.
 */
package com.evtanix.android.weituo.yhlc;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.PageState;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.StockSearchCursorAdapter;
import unnamed.HexinKeyboard;
import unnamed.ActionRequest2;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;

/**
 * 理财产品信息查询
 *
 */
public class YhlcProductInfoQuery extends WeiTuoColumnDragableTable implements
        FrameComponent, AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener {

    public static final int FRAME_ID = 2604;
    public static final int PAGE_ID = 20351;
    /**
     * The four placeholders are filled in this order: search text, start row, row count, then
     * gmfs; every request in this class uses this template.
     */
    private static final String REQUEST_FORMAT = "ctrlcount=4\nctrlid_0=36676\nctrlvalue_0=%s\nctrlid_1=36694\nctrlvalue_1=%s\nctrlid_2=36695\nctrlvalue_2=%s\nctrlid_3=32657\nctrlvalue_3=%s";
    /**
     * Handler message code that closes the search panel and runs a query with the message text.
     */
    private static final int MSG_QUERY = 2;

    /**
     * 已查询条数的阙值
     */
    public static final int MAX_REQUEST_COUNT = 40;
    /**
     * Rows kept above the first visible row when more data is requested; also the row count asked
     * for by requestByRefresh.
     */
    public static final int OFFSET = 20;

    private int gmfs = 0;// 1, 认购; 2,申购
    public int mFirstVisibleItem = 0;
    /**
     * 实例ID
     */
    private int instanceId = -1;
    /**
     * Stays null unless parseRuntimeParam sees gmfs 1 or 2; getTitleStruct shows it as the page
     * title.
     */
    private String titleText;
    public LayoutInflater inflater;
    private LinearLayout focusView, searchLayout;
    private RelativeLayout normalLayout, searchPcLayout;
    private AutoCompleteTextView queryEditText;
    private Button searchButton;
    private ListView historyListView;
    private StockSearchCursorAdapter suggestionAdapter; // 建议列表的Adapter
    private SearchLogAdapter historyAdapter;
    private String lastInputText;
    private HexinKeyboard keyboard;
    private Animation slideOutAnimation;
    private MessageHandler messageHandler11;
    /**
     * Arms the automatic query: set when the text is shorter than six characters and cleared once
     * a six-character query fires, so a seventh typed character sends nothing and deleting back
     * below six re-arms it.
     */
    private boolean textChangedFlag = false;
    /**
     * Set by onDataRefreshed when the box held text; only then does emptying the box reload the
     * unfiltered list.
     */
    private boolean hasText = false;
    /**
     * Holds a type-12 bridge message; onItemClick uses its data as the frame id to open instead of
     * the default.
     */
    private BridgeMessage pendingParam;

    /**
     * Handler message code that puts a code into the search box, letting the text watcher start
     * the query.
     */
    private static final int MSG_FILL_TEXT = 1;

    public YhlcProductInfoQuery(Context context) {
        super(context);
    }

    public YhlcProductInfoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views, so it must run after inflation, not in the constructors.
        init();
    }

    // 释放两个列表的数据
    private void clearAdapters() {
        if (suggestionAdapter != null) {
            suggestionAdapter.closeCursor();
        }
        if (historyAdapter != null) {
            historyAdapter.closeCursor();
            historyAdapter.notifyDataSetChanged();
        }
    }

    // 初始化
    private void init() {
        searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        focusView = (LinearLayout) findViewById(R.id.focus_view);
        searchButton = (Button) findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(this);
        queryEditText = (AutoCompleteTextView) findViewById(R.id.auto_query);
        queryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                lastInputText = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "60051" arms the flag; the sixth character makes "600519", which
                // clears the flag and posts MSG_QUERY with that text.
                if (queryEditText.getText() != null) {
                    String text = queryEditText.getText().toString();

                    if (text.length() < 6) {
                        textChangedFlag = true;
                    }
                    // Emptying the box only reloads the full list after data was shown with text;
                    // the keyboard is hidden half a second later through the base class uiHandler.
                    if (hasText && text.length() == 0 && textChangedFlag) {
                        // 清空
                        hasText = false;
                        toggleSearch(true);
                        requestByRefresh("");
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSoftKeyboard();
                            }
                        }, 500L);
                    } else if (text.length() == 6 && textChangedFlag) {
                        // 输入完毕
                        textChangedFlag = false;
                        sendHandlerMessage(text, MSG_QUERY);
                    }
                }
            }
        });
        // Starts without a cursor; the adapter is told this view is its search bar.
        suggestionAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        suggestionAdapter.setToastEnabled(false);
        suggestionAdapter.setSearchBar(this);
        queryEditText.setAdapter(suggestionAdapter);
        queryEditText.setOnClickListener(this);
        queryEditText.setOnItemClickListener(this);

        inflater = LayoutInflater.from(getContext());
        historyListView = (ListView) findViewById(R.id.history_listView);

        Cursor historyCursor = getSearchLogCursor();
        historyAdapter = new SearchLogAdapter(getContext(), historyCursor);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);

        // 隐藏搜索框动画
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);
        messageHandler11 = new MessageHandler();
        searchPcLayout = (RelativeLayout) findViewById(R.id.serach_pc_layout);

        // 参数数值为10000时隐藏搜索栏
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault(
                "yhlc_cp_info_show_search", 0) == 10000) {
            searchPcLayout.setVisibility(View.GONE);
        }
        // Every request from this page sends this instance id.
        instanceId = getInstanceId();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitle(titleText);
        return ts;
    }

    /**
     * Runs on the thread that created it in init; both cases first close the search panel.
     */
    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FILL_TEXT:
                    toggleSearch(true);
                    // The box is emptied before the new text is set, and the flag is armed so that
                    // a six-character code reaching afterTextChanged posts a MSG_QUERY.
                    queryEditText.setText(null);
                    queryEditText.clearFocus();

                    if (queryEditText != null) {
                        textChangedFlag = true;

                        queryEditText.setText((String) msg.obj);
                    }
                    break;
                case MSG_QUERY:
                    toggleSearch(true);
                    requestByText((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Hides the keyboard before the null check, then queues the message instead of acting at once.
     */
    private void sendHandlerMessage(String text, int id) {
        hideSoftKeyboard();
        if (text == null) {
            return;
        }
        Message message = new Message();
        message.what = id;
        message.obj = text;
        messageHandler11.sendMessage(message);
    }

    /**
     * Searches by delegating to requestByRefresh, so results start at row 0 with OFFSET rows.
     */
    private void requestByText(String text) {
        requestByRefresh(text);
    }

    /**
     * Puts the normal layout back at once and, only if the search panel is showing, slides it out;
     * when the animation ends the panel is hidden and, if asked, focus moves to focusView.
     */
    private void showSearchLayout(final boolean showLayout) {
        normalLayout.setVisibility(View.VISIBLE);
        final LinearLayout searchView = (LinearLayout) findViewById(R.id.stock_search);
        if (searchView.getVisibility() == View.VISIBLE) {
            slideOutAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchView.setVisibility(View.GONE);
                            // 界面上一个空白输入框获取焦点，防止键盘弹出
                            if (showLayout) {
                                focusView.requestFocus();
                            }
                        }
                    });
            searchView.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Does nothing while a keyboard is still registered; otherwise builds one bound to the search
     * box, routes its callbacks to the handle methods below and registers it with the current
     * page.
     */
    private void setupKeyboard() {
        if (keyboard != null && keyboard.isRegistered()) {
            return;
        }
        keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField keyboardField = new HexinKeyboard.KeyboardEditField(
                queryEditText, 0);
        keyboard.addEditField(keyboardField);
        HexinKeyboard.KeyboardListener listener = new HexinKeyboard.KeyboardListener() {

            @Override
            public void onImeAction(int i,
                          View v) {
                handleOnImeActionEvent(i, v);
            }

            @Override
            public void onViewClick(View v) {
                // Tapping the search box hides the keyboard and swaps the normal layout for the
                // search panel.
                if (v instanceof EditText) {
                    if (v == queryEditText) {
                        hideSoftKeyboard();
                        normalLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean onKey(
                    View v,
                    int keyCode, KeyEvent event) {
                return handleOnKeyEvent(v, keyCode, event);
            }

            @Override
            public void onFocusChange(
                    View v,
                    boolean hasFocus) {
                handleOnFocusChangeEvent(v, hasFocus);
            }

            @Override
            public void onQuickKeyClick(int tag, View v,
                          int[] keyCodes) {
            }
        };
        keyboard.setKeyboardListener(listener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * Returns true only when the normal layout was hidden, meaning the search panel was open and
     * has now been closed.
     */
    private boolean toggleSearch(final boolean keepFocus) {
        boolean ret = false;
        if (normalLayout.getVisibility() == View.GONE) {
            showSearchLayout(keepFocus);
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean hideSoftKeyboard() {
        boolean ret = false;
        if (keyboard != null) {
            ret = keyboard.hideSoftKeyboard();
        }
        return ret;
    }

    /**
     * Builds the row window for scrolling. With no rows loaded it asks for start 0 and 40 rows;
     * with first visible row 50 and last 60 it asks for start 30 and max(10 + 40, 40) = 50 rows.
     * The search text is always empty here.
     */
    private String getRequestText() {
        int ids = 0;
        int ide = MAX_REQUEST_COUNT;
        if (this.model != null && model.rowCount > 0) {
            int nfvip = listview.getFirstVisiblePosition();
            int nlvip = listview.getLastVisiblePosition();


            ids = Math.max(nfvip - OFFSET, 0);
            // The count never drops below MAX_REQUEST_COUNT.
            ide = Math.max(nlvip - nfvip + MAX_REQUEST_COUNT, MAX_REQUEST_COUNT);
        }

        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();
        PageState pageState = hexinApplication.getPageState();
        if (pageState != null) {
            int pageNo = pageState.pageNo;
            // A page number other than -1 in the application page state replaces the start row;
            // the count is kept.
            if (pageNo != -1) {
                ids = pageNo;
                return String.format(REQUEST_FORMAT,
                        "",
                        ids + "",
                        ide + "",
                        String.valueOf(gmfs));
            }
        }

        return String.format(REQUEST_FORMAT,
                "",
                ids + "",
                ide + "",
                String.valueOf(gmfs));
    }

    /**
     * Acts only on key-down and lets the base class handle the key first. For Back, it hides the
     * keyboard, and if the search box has focus the result becomes whether the search panel was
     * closed.
     */
    public boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ret = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyboard != null) {
                    ret = keyboard.hideSoftKeyboard();
                    if (keyboard.getCurrentFocusView() == queryEditText) {
                        ret = toggleSearch(false);
                    }
                }
            }
        }
        return ret;
    }

    public void handleOnImeActionEvent(int actionId, View v) {
        if (queryEditText == null) {
            return;
        }
        // Only an edit field whose IME action id is 7 is handled. If suggestions exist, the first
        // one's code is filled in and any error reading it is ignored; otherwise the typed text is
        // queried when AppUtils.isShortNumber accepts it.
        if (queryEditText.getImeActionId() == 7) {
            if (suggestionAdapter.getCount() > 0) {
                try {
                    sendHandlerMessage(suggestionAdapter.getCodeAt(0),
                            MSG_FILL_TEXT);

                } catch (Exception e) {
                }
            } else {
                String text = queryEditText.getText().toString();
                if (AppUtils.isShortNumber(text)) {
                    sendHandlerMessage(text, MSG_QUERY);
                }
            }
        }
    }

    /**
     * When the search box gains focus, the search panel replaces the normal layout and the caret
     * moves to the end of the text.
     */
    public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v == queryEditText) {
                normalLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                Editable editable = queryEditText.getText();
                if (editable != null) {
                    String str = editable.toString();
                    if (str != null) {
                        Selection.setSelection(editable,
                                str.length());
                    }
                }
            }
        }
    }

    /**
     * The search box uses the dark text color and the light hint color, and the tip label also
     * uses the dark color.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        int titleTextColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int tipTextColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        queryEditText.setTextColor(titleTextColor);
        queryEditText.setHintTextColor(tipTextColor);
        searchLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        TextView tip = (TextView) findViewById(R.id.tip);
        tip.setTextColor(titleTextColor);
        tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    /**
     * A type-12 message is only stored and leaves gmfs untouched. Any other message's data is
     * parsed as an integer; if parsing fails gmfs keeps its old value, and the title changes only
     * for 1 or 2.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        if (msg == null)
            return;
        if (msg.getType() == 12) {
            pendingParam = msg;
            return;
        }
        try {
            gmfs = Integer.parseInt(msg.getData().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gmfs == 1) {
            titleText = getResources().getString(R.string.yhlc_rgcpcx_title);
        } else if (gmfs == 2) {
            titleText = getResources().getString(R.string.yhlc_sgcpcx_title);
        }

    }

    /**
     * Requests only when visible rows leave the loaded window. Example: startIndex 20 and rowCount
     * 40 cover rows 20 to 59, so first visible 15 or last visible 60 sends a request. With
     * rowCount 0, only scrolling above startIndex does.
     */
    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }

        int nfvip = listview.getFirstVisiblePosition();
        int nlvip = listview.getLastVisiblePosition();
        if (nfvip < model.startIndex
                || (nlvip >= model.startIndex + model.rowCount
                && model.rowCount > 0)) {
            MiddlewareProxy.request(3086, PAGE_ID, instanceId,
                    getRequestText());
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // keyboard is null if the page was never shown while logged in.
        if (keyboard != null) {
            keyboard.onBackground();
        }
        // Cursors are closed on every trip to the background.
        clearAdapters();
    }

    /**
     * Removes the listeners added in onForeground and drops the keyboard so the next setupKeyboard
     * builds a new one.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        MiddlewareProxy.removeSelfStockChangeListener(historyAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(suggestionAdapter);
        if (keyboard != null) {
            keyboard.onRemove();
        }
        keyboard = null;
    }

    /**
     * Records whether the box held text when data arrived; afterTextChanged reads this before
     * reloading the full list.
     */
    @Override
    public void onDataRefreshed() {
        if (queryEditText.getText().toString() != null && !"".equals(queryEditText.getText().toString())) {
            hasText = true;
        } else {
            hasText = false;
        }
    }

    /**
     * The search button sends only text that AppUtils.isShortNumber accepts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Search) {
            hideSoftKeyboard();
            String text = queryEditText.getText().toString();
            if (AppUtils.isShortNumber(text)) {
                sendHandlerMessage(text, MSG_QUERY);
            }
        }
    }

    /**
     * History and suggestion rows put their code in the box and query it. Other rows are table
     * rows and open a detail frame unless the config value yhlc_product_info_not_jump is 10000.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position,
                            long id) {
        hideSoftKeyboard();
        if (adapterView == historyListView) {
            StockItem si = (StockItem) historyAdapter.getItem(position);
            queryEditText.setText(si.code);
            sendHandlerMessage(si.code, MSG_QUERY);
        } else if (adapterView.getAdapter() == suggestionAdapter) {
            String code = suggestionAdapter.getCodeAt(position);
            queryEditText.setText(code);
            sendHandlerMessage(code, MSG_QUERY);
        } else {
            // 根据配置文件参数判断产品是否可以点击
            FunctionConfig functionManager = MiddlewareProxy
                    .getFunctionManager();
            if (functionManager != null
                    && functionManager.getIntOrDefault(
                    "yhlc_product_info_not_jump", 0) == 10000) {
                return;
            }

            // The position must fall inside the loaded window; header rows are then subtracted
            // before reading column values.
            if (model != null && position >= model.startIndex
                    && position < (model.startIndex + model.rowCount)) {
                int hs = model.getHeaderCount();
                if (hs > 0) {
                    position -= hs;
                }


                int islayout = MiddlewareProxy.getFunctionManager()
                        .getIntOrDefault("yhlc_cp_rg_layout_model", 0);
                String cpName = model.getValueById(position, 2102);
                if (islayout == 10000) {
                    // 拼接跳转页面所需的参数
                    String cpid = model.getValueById(position, 2103);
                    String cpcode = model.getValueById(position, 2623);
                    String cpsgkfr = model.getValueById(position, 3762);
                    String zdrgje = model.getValueById(position, 2631);
                    // With this layout mode the parameter becomes five fields joined by pipes, for
                    // example "name|id|code|x|y".
                    cpName = cpName + "|" + cpid + "|" + cpcode + "|" + cpsgkfr + "|" + zdrgje;
                    ConfigReader config = new ConfigReader(getContext());
                    String qsid = config.getValue("qsid");
                    // When the configured qsid is "33", a type-12 message with frame 3810 is
                    // stored, and it redirects the jump below.
                    if ("33".equals(qsid)) {
                        pendingParam = new BridgeMessage(12, 3810);
                    }

                }


                // Frame 3081 is opened unless a type-12 pendingParam supplies another frame id as
                // its data.
                ActionRequest2 gotoActionRquest = new GotoFrameAction(1, 3081);
                if (pendingParam != null && pendingParam.getType() == 12) {
                    int ids = (int) pendingParam.getData();
                    gotoActionRquest = new GotoFrameAction(1, ids);

                }
                gotoActionRquest.setParam(new SubStateMessage(0, cpName));

                MiddlewareProxy.executorAction(gotoActionRquest);
            }
        }
    }


    /**
     * Always asks for rows 0 through OFFSET; an empty cpName loads the unfiltered list.
     */
    public void requestByRefresh(String cpName) {
        String requestStr = String.format(REQUEST_FORMAT,
                cpName,
                0 + "",
                OFFSET + "",
                String.valueOf(gmfs));
        MiddlewareProxy.request(3086, PAGE_ID, instanceId, requestStr);
    }

    /**
     * When not logged in, only a login check is sent and no data is requested.
     */
    @Override
    public void request() {
        if (!SessionController.getInstance().getRuntimeDataManager().isLoggedIn()) {
            sendLoginCheckRequest();
        } else {
            requestByRefresh("");
        }
    }


    /**
     * When not logged in, it only sends a login check and skips all setup; a null data manager
     * counts as logged in. Otherwise it registers the adapters and keyboard, then re-queries a
     * short number left in the box or clears the box.
     */
    @Override
    public void onForeground() {
        RuntimeDataManager dataManager = SessionController.getInstance().getRuntimeDataManager();
        if (dataManager != null && !dataManager.isLoggedIn()) {
            sendLoginCheckRequest();
        } else {
            super.onForeground();
            MiddlewareProxy.addSelfStockChangeListener(historyAdapter);
            MiddlewareProxy.addSelfStockChangeListener(suggestionAdapter);
            clearFocus();
            setupKeyboard();
            String text = queryEditText.getText().toString();
            if (AppUtils.isShortNumber(text)) {
                sendHandlerMessage(text, MSG_QUERY);
            } else {
                queryEditText.setText("");
            }
        }
    }

    /**
     * Dragging the history list hides the keyboard; returning false lets the list still scroll and
     * handle clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (view == historyListView) {
            if (MotionEvent.ACTION_MOVE == action) {
                hideSoftKeyboard();
                return false;
            }
        }
        return false;
    }

    /**
     * Changes the value sent with later requests without updating the title.
     */
    public void setGmfs(int gmfs) {
        this.gmfs = gmfs;
    }

    /**
     * Shows a notice dialog with msg and a single confirm button that dismisses it.
     */
    public void showMsgDialog(final int id, final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(msg)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Only type 0 messages are handled: the table is emptied and the text shown as a toast.
     */
    @Override
    public void handleTipsMessage(ResultMessage msg) {
        if (msg.getType() == 0) {
            simpleListAdapter.clearModel();
            Toast.makeText(getContext(), msg.getText(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
