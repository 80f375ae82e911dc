/*
 * Runs a query page where an auto-complete search box sits above a draggable data table, and each
 * search or scroll turns into a MiddlewareProxy request built from REQUEST_TEMPLATE. Typing a
 * six-character code, choosing a suggestion or pressing the IME action posts a message to
 * MessageHandler, which restores the table area and requests rows for that code. Scrolling outside
 * the loaded row window requests a new window computed by getRequestText. init must run (from
 * onFinishInflate) before the other members, because they use the views, adapters and handler it
 * creates. keyboardHelper exists only between onForeground and onRemove.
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
import android.text.TextUtils;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.FrameComponent;
import unnamed.HexinKeyboard;
import unnamed.PageState;
import unnamed.ResultMessage;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 融资融券出借标的券查询
 *
 */
public class RzrqJcBdq extends WeiTuoColumnDragableTable implements FrameComponent,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Function id sent with every request. parseRuntimeParam can switch it to 0xc5a together with
     * searchRequestId, and getTitleStruct picks the page title from it.
     */
    private int searchFunctionId = 0xc53;

    /**
     * Request id that travels with searchFunctionId; the two are only ever changed together.
     */
    private int searchRequestId = 0x4fa4;

    /**
     * String.format fills the three values in order: search text, start row, row count. For
     * example, requestByRefresh("600000") yields ctrlvalue_0=600000, ctrlvalue_1=0 and
     * ctrlvalue_2=20.
     */
    private static final String REQUEST_TEMPLATE = "ctrlcount=3\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36694\n" + "ctrlvalue_1=%s\n" + "ctrlid_2=36695\n" + "ctrlvalue_2=%s";

    /**
     * Filled in init from getInstanceId and passed as the third argument of every request; it
     * stays -1 until init runs.
     */
    private int pageInstanceId = -1;

    /**
     * Row count of a fresh search, and also the number of rows getRequestText reloads above the
     * first visible row.
     */
    public static final int OFFSET = 20;

    /**
     * Smallest window that getRequestText asks for when scrolling.
     */
    public static final int MAX_REQUEST_COUNT = 40;

    private static final String LABEL_LOAN_SECURITIES = "出借标的券";

    private static final String LABEL_LOAN_RATE = "出借利率";
    public LayoutInflater inflater;

    private AutoCompleteTextView searchInput;

    private StockSearchCursorAdapter stockAdapter;

    private LinearLayout searchButton;

    private LinearLayout searchContainer;

    private RelativeLayout normalLayout;

    private LinearLayout focusLayout;

    private String lastInputText;

    private Animation slideOutAnimation;

    /**
     * Gate for the six-character auto search. Any shorter text, or a selection, arms it; sending a
     * six-character search disarms it, so the same text does not fire twice.
     */
    private boolean searchEnabled = false;

    private ListView historyListView;

    private SearchLogAdapter historyAdapter;

    private HexinKeyboard keyboardHelper;

    /**
     * Created in init; the text watcher and sendHandlerMessage both post to it so work runs after
     * the current input callback returns.
     */
    private MessageHandler messageHandler6;

    private static final int MSG_SELECT = 0X1;

    private static final int MSG_SEARCH = 0X2;

    /**
     * Set by onDataRefreshed when results arrived while the box held text. It lets a later
     * clearing of the box trigger exactly one full-list refresh.
     */
    private boolean hasInputText = false;

    /**
     * Set when requestMoreData sends a window request.
     */
    public boolean mBusy;

    public RzrqJcBdq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqJcBdq(Context context) {
        super(context);
    }

    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // For MSG_SELECT, setText(null) first runs afterTextChanged with empty text, which
            // re-arms searchEnabled. Setting a six-character code then fires MSG_SEARCH through
            // the watcher, so a selection searches indirectly.
            switch (msg.what) {
                case MSG_SEARCH:
                    showPanelIfHidden(true);
                    requestByText((String) msg.obj);
                    break;
                case MSG_SELECT:
                    showPanelIfHidden(true);
                    searchInput.setText(null);
                    searchInput.clearFocus();
                    if (searchInput != null) {
                        searchEnabled = true;
                        searchInput.setText(((String) msg.obj));
                    }
                    break;
            }
        }

    }

    /**
     * Called on background to close both cursors. The history list is notified so it stops showing
     * rows from its closed cursor.
     */
    private void releaseAdapters() {
        if (stockAdapter != null) {
            stockAdapter.closeCursor();
        }
        if (historyAdapter != null) {
            historyAdapter.closeCursor();
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the keyboard even when text is null, but posts only non-null text. The handler runs
     * the message later, after the caller finishes.
     */
    private void sendHandlerMessage(String text, int what) {
        hideSoftKeyboard();
        if (text != null) {
            final Message m = new Message();
            m.what = what;
            m.obj = text;
            messageHandler6.sendMessage(m);
        }
    }

    /**
     * Shows the table area again and slides the search container out. The container is hidden only
     * when the animation ends, and focus moves to focusLayout if isFocus is set. If the container
     * is not visible, nothing is animated.
     */
    private void showSearchLayout(final boolean isFocus) {
        normalLayout.setVisibility(View.VISIBLE);
        final LinearLayout view = (LinearLayout) this
                .findViewById(R.id.stock_search);
        if (view.getVisibility() == View.VISIBLE) {
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    if (isFocus) {
                        focusLayout.requestFocus();
                    }
                }
            });
            view.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Returns early when a keyboard is already registered, so repeated onForeground calls reuse
     * it. Otherwise it watches searchInput, sends the keyboard callbacks to the handle* methods
     * below and registers the keyboard with the current page.
     */
    private void registerKeyboard() {
        if (keyboardHelper != null && keyboardHelper.isRegistered()) {
            return;
        }

        keyboardHelper = new HexinKeyboard(this.getContext());
        final HexinKeyboard.FocusWatcher fw = new HexinKeyboard.FocusWatcher(searchInput, 0);
        keyboardHelper.addFocusWatcher(fw);

        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onFocusChange(View v, boolean callbackEnable) {
                handleOnFocusChangeEvent(v, callbackEnable);
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(v, keyCode, event);
            }

            @Override
            public void onViewClick(View view) {
                // Tapping the input hides the table area so the search panel fills the page.
                if (view instanceof EditText && view == searchInput) {
                    normalLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onImeAction(int keyCode, View view) {
                handleOnImeActionEvent(keyCode, view);
            }

            @Override
            public void onQuickKeyClick(int keyCode, View view, int[] selectVector) {
            }

        };
        keyboardHelper.setClickCallback(callback);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
    }

    private void requestByText(String text) {
        requestByRefresh(text);
    }

    /**
     * Records the pick, then reloads the history cursor so the list shows it at once.
     */
    private void saveSearchRecord(StockItem stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        historyAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Returns true only when the table area was hidden and its restore has started;
     * handleOnKeyEvent uses this to decide whether Back was consumed.
     */
    private boolean showPanelIfHidden(boolean showFirstPage) {
        if (normalLayout.getVisibility() == View.GONE) {
            showSearchLayout(showFirstPage);
            return true;
        }

        return false;
    }

    /**
     * Builds a paging request around the visible rows, always with empty search text. With
     * first=30 and last=45 you get start=max(10,0)=10 and end=max(15+40,40)=55. With no rows
     * loaded you get 0 and 40. A saved PageState position other than -1 replaces start.
     */
    private String getRequestText() {
        int start = 0, end = MAX_REQUEST_COUNT;

        if (this.model != null && this.model.rowCount > 0) {
            int first = this.listview.getFirstVisiblePosition();
            int last = this.listview.getLastVisiblePosition();
            start = Math.max(first - OFFSET, 0);
            end = Math.max(last - first + MAX_REQUEST_COUNT,
                    MAX_REQUEST_COUNT);
        }
        PageState state = ((HexinApplication) getContext()
                .getApplicationContext()).getPageState();
        if (state != null && state.position != -1) {
            start = state.position;
        }
        return String.format(REQUEST_TEMPLATE, "", start, end);
    }



    /**
     * Runs from onFinishInflate. It looks up the views, wires the listeners and creates the
     * adapters, the animation and the handler that the other members use.
     */
    private void init() {
        searchContainer = (LinearLayout) this
                .findViewById(R.id.stock_search);
        normalLayout = (RelativeLayout) this.findViewById(R.id.normal_layout);
        focusLayout = (LinearLayout) this.findViewById(R.id.focus_view);
        searchButton = (LinearLayout) this.findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(this);

        searchInput = (AutoCompleteTextView) this.findViewById(R.id.auto_query);
        TextWatcher watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                lastInputText = s.toString();
            }

            // Clearing the box after results came in (hasInputText) requests the full list with
            // empty text and hides the keyboard after 500 ms. Reaching six characters while armed
            // disarms the gate and posts MSG_SEARCH.
            public void afterTextChanged(Editable s) {
                if (searchInput.getText() != null) {
                    String str = searchInput.getText().toString();
                    // Any length under six re-arms the trigger, so deleting one character and
                    // retyping it searches again.
                    if (str.length() < 6) {
                        searchEnabled = true;
                    }
                    if (hasInputText && str.length() == 0 && searchEnabled) {
                        hasInputText = false;
                        showPanelIfHidden(true);
                        requestByRefresh("");
                        messageHandler6.postDelayed(new Runnable() {
                            public void run() {
                                hideSoftKeyboard();
                            }
                        }, 500);
                    } else if (str.length() == 6 && searchEnabled) {
                        searchEnabled = false;
                        sendHandlerMessage(str, MSG_SEARCH);
                    }
                }
            }
        };
        searchInput.addTextChangedListener(watcher);

        // Supplies the suggestion dropdown; onRemove undoes its link back to this view.
        stockAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        stockAdapter.setToastEnabled(false);
        stockAdapter.setSearchBar(this);
        searchInput.setAdapter(stockAdapter);
        searchInput.setOnClickListener(this);
        searchInput.setOnItemClickListener(this);

        inflater = LayoutInflater.from(getContext());
        historyListView = (ListView) this.findViewById(R.id.history_listView);
        final Cursor c = getSearchLogCursor();// 从数据库取得搜索日志导入listview

        historyAdapter = new SearchLogAdapter(getContext(), c);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);
        messageHandler6 = new MessageHandler();
        pageInstanceId = this.getInstanceId();

    }


    /**
     * Always asks for the first page: start row 0 and OFFSET rows for the given text.
     */
    private void requestByRefresh(String text) {
        String request = String.format(REQUEST_TEMPLATE, text, 0,
                OFFSET);
        MiddlewareProxy.request(searchFunctionId, searchRequestId,
                pageInstanceId, request);
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    @Override
    public TitleStruct getTitleStruct() {

        String title = getResources()
                .getString(R.string.zrt_loan_cjbdq_cx_title);

        // Uses the default title unless parseRuntimeParam has switched the function id to 0xc5a.
        switch (searchFunctionId) {
        case 0xc5a:
            title = getResources().getString(R.string.zrt_loan_cjlv_cx_title);
            break;
        default:
            break;
        }

        TitleStruct titleStruct = new TitleStruct();
        View titleView = ViewFactory.createTitleView(this.getContext(), title);
        titleStruct.setTitleView(titleView);
        return titleStruct;
    }

    @Override
    public void onClick(View view) {
        // Clearing the box goes through afterTextChanged, which reloads the full list if the last
        // results came from a typed code.
        if (view.getId() == R.id.btn_Search) {
            hideSoftKeyboard();
            searchInput.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Clears focus before registering the keyboard, so the page opens with the table showing and
     * no input focused.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        MiddlewareProxy.addSelfStockChangeListener(stockAdapter);
        this.clearFocus();
        registerKeyboard();
    }

    /**
     * Needs keyboardHelper, which registerKeyboard creates in onForeground. Nulling it lets the
     * next foreground build a new keyboard.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        MiddlewareProxy.removeSelfStockChangeListener(stockAdapter);
        keyboardHelper.release();
        keyboardHelper = null;

        if (stockAdapter != null) {
            stockAdapter.setSearchBar(null);
        }
    }

    /**
     * Also needs keyboardHelper from onForeground. The cursors closed here are not reopened in
     * this class.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        keyboardHelper.onPageBackground();
        releaseAdapters();
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (keyboardHelper != null) {
            return keyboardHelper.hideKeyboard();
        }
        return false;
    }

    /**
     * A drag on the history list hides the keyboard. Returning false lets the list still scroll.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int eventType = event.getAction();
        if (view == historyListView && MotionEvent.ACTION_MOVE == eventType) {
            hideSoftKeyboard();
        }
        return false;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        searchInput.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        searchInput.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        searchInput.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        searchContainer.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

        TextView tip = (TextView) this.findViewById(R.id.tip);
        tip.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    /**
     * Only a type-5 bridge message that carries menu item data is read. A pageId of 0xc5a switches
     * both ids, and anything else keeps the defaults. It must run before request for the switch to
     * take effect.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null
                && bridgeMessage.getType() == 5) {
            MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) bridgeMessage.getData();
            switch (itemData.pageId) {
            case 0xc5a:
                searchFunctionId = 0xc5a;
                searchRequestId = 0x4fa5;

                break;
            default:
                break;
            }
        }
    }

    /**
     * Notes whether the box held text when the data arrived; afterTextChanged reads this flag.
     */
    @Override
    public void onDataRefreshed() {
        if (searchInput.getText().toString() != null
                && !"".equals(searchInput.getText().toString())) {
            hasInputText = true;
        } else {
            hasInputText = false;
        }
    }

    /**
     * When logged in, it searches the box text only if it is exactly six characters; otherwise it
     * asks for the full list with empty text. When logged out, it sends a login check instead.
     */
    @Override
    public void request() {

        if (SessionController.getInstance().getCurrentAccount().isLoggedIn()) {

            String text = searchInput.getText().toString();
            if (TextUtils.isEmpty(text) || text.length() != 6) {
                text = "";
            }
            requestByText(text);
        } else {
            sendLoginCheckRequest();
        }

    }

    /**
     * Requests a new window only when the visible rows leave the loaded range. With startIndex=20
     * and rowCount=40, first=15 triggers (15<20), and last=60 also triggers (60>=20+40).
     */
    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }
        int fisrtItemPos = listview.getFirstVisiblePosition();
        int lastItempos = listview.getLastVisiblePosition();
        // request again when the visible rows leave the loaded window
        if (fisrtItemPos < this.model.startIndex || (lastItempos >= this.model.startIndex
                + this.model.rowCount && this.model.rowCount > 0)) {
            mBusy = true;
            String posStart = getRequestText();
            MiddlewareProxy.request(searchFunctionId, searchRequestId,
                    pageInstanceId, posStart);
        }
    }

    /**
     * Only ACTION_DOWN is handled. For Back, the result from super is replaced by whether the
     * keyboard hid. If the search input had focus, it becomes whether the table area was restored.
     * Other actions return false.
     */
    public boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            consumed = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyboardHelper != null) {
                    consumed = keyboardHelper.hideKeyboard();
                    if (keyboardHelper.getFocusedView() == searchInput) {
                        consumed = showPanelIfHidden(false);
                    }
                }
            }
            return consumed;
        } else {
            return false;
        }
    }

    /**
     * When the input gains focus, the table area is hidden and the caret moves to the end of the
     * existing text.
     */
    public void handleOnFocusChangeEvent(View view, boolean callbackEnable) {
        if (callbackEnable && view == searchInput) {
            normalLayout.setVisibility(View.GONE);
            Editable editText = searchInput.getText();
            if (editText == null) {
                return;
            }
            String trimStr = editText.toString();
            if (trimStr != null) {
                Selection.setSelection(editText, trimStr.length());
            }
        }
    }

    /**
     * Acts only when the input's IME action id is 7. With suggestions present, the first one is
     * saved to history and the database and then selected. Any exception there ends the action
     * quietly. With none, text that AppUtils.isShortNumber accepts is searched directly.
     */
    public void handleOnImeActionEvent(int keyCode, View view) {
        if (searchInput == null) {
            return;
        }
        if (searchInput.getImeActionId() == 7) {
            if (stockAdapter.getCount() > 0) {
                try {
                    String code = stockAdapter.getCodeAt(0);
                    StockItem stockInfo = stockAdapter.getStockInfoAt(0);
                    saveSearchRecord(stockInfo);// 保存搜索日志记录
                    MiddlewareProxy.updateStockInfoToDb(stockInfo);
                    sendHandlerMessage(code, MSG_SELECT);
                } catch (Exception e) {
                }
            } else {
                String str = searchInput.getText().toString();
                if (AppUtils.isShortNumber(str)) {
                    sendHandlerMessage(str, MSG_SEARCH);
                }
            }
        }

    }
    /**
     * Code 0 empties the table and toasts the server's message; other codes are ignored.
     */
    @Override
    public void handleTipsMessage(ResultMessage msg) {
        int id = msg.getCode();
        switch (id) {
        case 0:
            simpleListAdapter.clearModel();
            Toast.makeText(getContext(), msg.getMessage(), Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }

    /**
     * Shows a notice dialog whose single button only dismisses it.
     */
    public void showMsgDialog(int type, String message) {
         String btnText = "确定";

         AlertDialog dlg = new AlertDialog.Builder(getContext())
                 .setTitle(getResources().getString(R.string.revise_notice))
                 .setMessage(message)
                 .setPositiveButton(btnText, new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                         }
                     }).create();
         dlg.show();
     }
}
