/*
 * Runs a stock search panel for a transaction screen: an input box, a tip line and a RecyclerView
 * showing either a default list or search results. Typing posts a delayed message 1001 to
 * uiHandler, whose handler calls StockSearchClient.requestSearch; uiHandler also handles result
 * messages 1002–1004, shown only if their keyword matches the current text. Emptying the text
 * posts MSG_DEFAULT_LIST to restore the default list, unless clearSearchResult did the clearing.
 * onForeground must run first, since it finds the views and builds the keyboard helper, adapter
 * and search client the other methods use.
 */
package com.evtanix.android.component.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.android.view.ShapeTextView;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AmLog;
import unnamed.BundleUtils;
import unnamed.HexinKeyboard;
import unnamed.ImeBarDialog;
import unnamed.KeyBoardUtils;
import unnamed.MarketUtils;
import unnamed.PreferenceUtil;
import unnamed.SoftKeyBoardMonitor;
import unnamed.StockItem;
import unnamed.StockSearchClient;

public class TransactionSearchStockLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Delay in ms before setupSearchInput shows the system keyboard or focuses the input, and
     * public for callers to use.
     */
    public static final int INPUT_METHOD_SHOWTIME = 300;
    private static final String TAG = "TransactionSearchStockLayout";
    /**
     * Debounce: each text change removes any pending 1001 and reposts it, so only text left
     * unchanged for 200 ms is searched. Typing "600" quickly posts three messages, the first two
     * are removed, and one search for "600" runs.
     */
    private static final int SEARCH_DELAY_MS = 200;
    private static final int MSG_BASE = 1;
    /**
     * Message that puts defaultList back in the adapter and resets the tip to the non-result text.
     */
    private static final int MSG_DEFAULT_LIST = 1008;
    private HexinKeyboard keyBoardHelper;
    private RecyclerView resultList;
    private TextView tipText;
    private SearchResultAdapter resultAdapter;
    /**
     * List shown when there is no search text; posted as the MSG_DEFAULT_LIST payload and replaced
     * by notifyDefaultListUpdate.
     */
    private List<StockItem> defaultList;
    private ClearableEditText searchEditText;
    private OnItemClickListener itemClickListener;
    /**
     * Chooses the tip text and the empty-row text, and is passed to the item click listener as
     * isSearching.
     */
    private boolean showingSearchResult = false;
    private SoftKeyBoardMonitor keyBoardMonitor;
    private SoftKeyBoardMonitor.KeyBoardCallback keyBoardCallback;
    private OnImeBackListener imeBackListener;
    /**
     * Last text seen by the text watcher; updateSearchResult compares result keywords against it
     * and the adapter highlights it in names and codes.
     */
    private String keyword;
    private ImeBarDialog imeBarDialog;
    private OnQuickSearchListener quickSearchListener;
    /**
     * 2 picks the wt_search_tip_chicang tip and stock_chicang_empty row text; 1 picks the buy
     * input background, any other value the sale background.
     */
    private int transactionType;
    /**
     * Bound to the main looper, so adapter changes made from these messages run on the UI thread.
     * A result message whose obj is not an ArrayList shows an empty list, which renders the single
     * empty row.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                case 1003:
                case 1004:
                    List<StockItem> result = new ArrayList<>();
                    if (msg.obj instanceof ArrayList) {
                        result = (List<StockItem>) msg.obj;
                    }
                    Bundle bundle = msg.getData();
                    // 获取数据中的key为bundle_key的值
                    String keyword = BundleUtils.getString(bundle, "bundle_key");
                    updateSearchResult(result, keyword);
                    break;
                case 1001:
                    // Guarded because searchPresenter is only created in setupResultList, after
                    // the text watcher is installed.
                    if (searchPresenter != null) {
                        searchPresenter.requestSearch(String.valueOf(msg.obj));
                    }
                    break;
                // Sends an empty string to the quick search listener so it learns the input was
                // cleared.
                case MSG_DEFAULT_LIST:
                    setShowingResult(false);
                    if (msg.obj instanceof List) {
                        resultAdapter.items = (List<StockItem>) msg.obj;
                        resultAdapter.notifyDataSetChanged();
                    }
                    if (quickSearchListener != null) {
                        quickSearchListener.onQuickSearch("");
                    }
                    break;
            }
        }
    };
    /**
     * Created once in setupResultList with uiHandler; later onForeground calls keep the same
     * instance.
     */
    public StockSearchClient searchPresenter;
    private boolean reSearching;
    /**
     * One-shot flag: set by clearSearchResult so the resulting empty text does not post
     * MSG_DEFAULT_LIST, then reset by the text watcher.
     */
    private boolean clearingSearch;
    /**
     * Rebuilt on every setupSearchInput with the stored keyboard type.
     */
    public HexinKeyboard.FocusWatcher keyBoardConfig;

    public TransactionSearchStockLayout(Context context) {
        super(context);
    }

    public TransactionSearchStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionSearchStockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: setupSearchInput finds searchEditText and tipText and creates keyBoardHelper,
     * which bindKeyBoardMonitor needs; the callback must exist before it is registered;
     * setShowingResult and applyTheme use tipText. Repeated calls reuse the views but create a new
     * adapter with defaultItems.
     */
    public void onForeground(int transactionType, List<StockItem> defaultItems) {
        this.transactionType = transactionType;
        defaultList = defaultItems;
        setupSearchInput();
        createKeyBoardCallback();
        bindKeyBoardMonitor();
        setShowingResult(false);
        setupResultList(defaultItems);
        applyTheme();
    }

    /**
     * The tip changes at once, but an empty row already shown keeps its old text until it is bound
     * again.
     */
    private void setShowingResult(boolean searchResult) {
        showingSearchResult = searchResult;
        if (searchResult) {
            tipText.setText(getContext().getText(R.string.wt_search_tip_jieguo));
        } else {
            if (transactionType == 2) {
                tipText.setText(getContext().getText(R.string.wt_search_tip_chicang));
            } else {
                tipText.setText(getContext().getText(R.string.wt_search_tip_liulan));
            }
        }
    }

    /**
     * Persists the keyboard type for the next setupSearchInput. Type 16 only sets the
     * system-keyboard flag and leaves the stored soft type unchanged; any other type clears the
     * flag and stores that type.
     */
    private void handleKeyBoardType(int kbType) {
        AmLog.logDebug("TransactionSearchStockLayout", "handleKeyBoardType" + "  boardType = " + kbType);
        // 16: system keyboard
        if (kbType == 16) {
            PreferenceUtil.putBoolean("_sp_selfcode_tip", "sp_key_search_is_system_keyboard", true);
        } else {
            PreferenceUtil.putBoolean("_sp_selfcode_tip", "sp_key_search_is_system_keyboard", false);
            PreferenceUtil.putInt("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2", kbType);
        }
    }

    private void dismissImeBar() {
        if (imeBarDialog != null && imeBarDialog.isShowing()) {
            imeBarDialog.dismiss();
        }
    }

    /**
     * The dialog is created once with the first height and edit text; later calls only show it
     * again, so a new keyboardAreaHeight is not passed to an existing dialog. Nothing is created
     * while the edit text or keyBoardHelper is null.
     */
    public void showImeBar(int keyboardAreaHeight) {
        if (imeBarDialog == null) {
            if (searchEditText.getEditText() != null && keyBoardHelper != null) {
                imeBarDialog = new ImeBarDialog(getContext(), searchEditText.getEditText(),
                        keyBoardHelper, keyboardAreaHeight);
                imeBarDialog.show();
            }
        } else {
            imeBarDialog.show();
        }
    }

    /**
     * Built only once per layout. Keyboard show opens the IME bar only for type 16, while any
     * height change shows it; hide dismisses it, stores the keyboard type and requests focus for
     * this layout.
     */
    private void createKeyBoardCallback() {
        if (keyBoardCallback != null) {
            return;
        }
        keyBoardCallback = new SoftKeyBoardMonitor.KeyBoardCallback() {
            @Override
            public void onKeyboardShow(int boardType, int height) {
                AmLog.logDebug("TransactionSearchStockLayout", "keyBoardShow");
                if (boardType == 16) {
                    showImeBar(height);
                }
            }

            @Override
            public void onSoftKeyBoardHeightChanged(int height) {
                showImeBar(height);
            }

            @Override
            public void onKeyboardHide(int keyBoardType, int keyBoardHeight) {
                AmLog.logDebug("TransactionSearchStockLayout", "keyBoardHide");
                dismissImeBar();
                // 处理当前键盘类型
                handleKeyBoardType(keyBoardType);
                requestFocus();
            }
        };
    }

    /**
     * The first call finds and configures the list; each call replaces the adapter with one over
     * defaultItems.
     */
    private void setupResultList(List<StockItem> defaultItems) {
        if (resultList == null) {
            resultList = (RecyclerView) findViewById(R.id.recyclerView);
            resultList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
            resultList.setItemAnimator(new DefaultItemAnimator());
            resultList.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging the list hides the keyboard; returning false lets the RecyclerView
                    // still scroll.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        hideSoftBoard();
                    }
                    return false;
                }
            });
            // Added once with the list setup, so repeated onForeground calls keep a single divider.
            resultList.addItemDecoration(new RecyclerViewDivider(getContext(),
                    getResources().getDimensionPixelSize(R.dimen.hxui_dp_16)));
        }
        // Set on every call so a theme change is picked up on the next onForeground.
        resultList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        resultAdapter = new SearchResultAdapter(defaultItems);
        resultList.setAdapter(resultAdapter);
        if (searchPresenter == null) {
            searchPresenter = new StockSearchClient(uiHandler);
        }
    }

    /**
     * keyBoardHelper being null marks the first call; later calls skip view setup but still rebind
     * the keyboard from stored preferences.
     */
    private void setupSearchInput() {
        if (keyBoardHelper == null) {
            searchEditText = (ClearableEditText) findViewById(R.id.auto_stockcode);
            searchEditText.clearEditTextBackground();
            searchEditText.setClearDrawableRightMargin((int) getResources().getDimension(R.dimen.hxui_dp_16));
            searchEditText.setEditTextLeftMargin((int) getResources().getDimension(R.dimen.hxui_dp_16));
            searchEditText.setAnimTextViewVisible(View.GONE);
            searchEditText.setClearDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_stock_search_delete));
            searchEditText.getEditText().setTypeface(HexinUtils.getDigitalTypeface());
            //search input change
            searchEditText.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    uiHandler.removeMessages(1001);
                    String val = s.toString();
                    // Non-empty text uses the dp_17 size and schedules a search; empty text drops
                    // to dp_14 and restores the default list at once, with no delay.
                    if (val.length() > 0) {
                        searchEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getContext().getResources().getDimensionPixelSize(R.dimen.dp_17));
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = val;
                        uiHandler.sendMessageDelayed(message, SEARCH_DELAY_MS);
                    } else {
                        searchEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getContext().getResources().getDimensionPixelSize(R.dimen.dp_14));
                        if (!clearingSearch) {
                            Message message = new Message();
                            message.what = MSG_DEFAULT_LIST;
                            message.obj = defaultList;
                            uiHandler.sendMessage(message);
                        } else {
                            clearingSearch = false;
                        }
                    }
                    // Updated synchronously, before the delayed 1001 is handled, so results for
                    // older text fail the keyword check.
                    keyword = val;
                }
            });
            tipText = (TextView) findViewById(R.id.title_text);
            keyBoardHelper = new HexinKeyboard(getContext());
        }
        // Defaults are type 17 and the custom keyboard when nothing has been stored.
        final int keyBoadType = PreferenceUtil.getInt("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2", 17);
        final boolean isSystemKeyBoard = PreferenceUtil.getBoolean("_sp_selfcode_tip", "sp_key_search_is_system_keyboard", false);
        keyBoardConfig = new HexinKeyboard.FocusWatcher(searchEditText.getEditText(), keyBoadType);
        keyBoardHelper.bindEditText(searchEditText.getEditText());
        AmLog.logDebug("TransactionSearchStockLayout", "keyBoadType = " + keyBoadType + ", isSystemKeyBoard = " + isSystemKeyBoard);
        // With the system keyboard, the helper keeps the stored soft type while the watcher is
        // forced to 16 and added as a system focus watcher; otherwise the watcher uses the stored
        // type directly.
        if (isSystemKeyBoard) {
            keyBoardHelper.setSoftKeyboardType(keyBoadType);
            keyBoardConfig.setKeyboardType(16);
            keyBoardHelper.addSystemFocusWatcher(keyBoardConfig);
        } else {
            keyBoardHelper.addFocusWatcher(keyBoardConfig);
        }

        keyBoardHelper.setClickCallback(new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int i, View view) {
                // keyboard action keys
                if (-101 == i
                        || 6 == i
                        || 2 == i
                        || 3 == i) {
                    // For any of the four action codes: with rows present, empty input sends null
                    // and non-empty input sends the first row; with no rows, a 6-character input
                    // such as "123456" sends new StockItem("", "123456"), and other lengths send
                    // nothing.
                    if (resultAdapter != null) {
                        List<StockItem> items = resultAdapter.items;
                        if (items.size() > 0) {
                            if (quickSearchListener != null) {
                                StockItem targetItem = TextUtils.isEmpty(getSearchEditTextData()) ? null : items.get(0);
                                quickSearchListener.onQuickSearch(targetItem);
                            }
                        } else if (getSearchEditTextData().length() == 6 && quickSearchListener != null) {
                            quickSearchListener.onQuickSearch(new StockItem("", getSearchEditTextData()));
                        }
                    }
                }
            }
        });
        final boolean finalIsSystemKeyBoard = isSystemKeyBoard;
        // Runs 300 ms later, then either shows the system soft input or focuses the field for the
        // custom keyboard.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalIsSystemKeyBoard) {
                    KeyBoardUtils.setSoftInputVisible(searchEditText.getEditText(), true);
                } else {
                    searchEditText.requestEditTextFocus();
                }
            }
        }, INPUT_METHOD_SHOWTIME);
    }

    /**
     * Uses transactionType set in onForeground, so it must run after that assignment.
     */
    private void applyTheme() {
        //apply theme
        searchEditText.setHintTextColor(ThemeManager
                .getColor(getContext(), R.color.gray_999999));
        searchEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        if (transactionType == 1) {
            searchEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_transation_buy_input_bg_color));
        } else {
            searchEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_transation_sale_input_bg_color));
        }
        ((RelativeLayout) findViewById(R.id.search_title)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        ((LinearLayout) findViewById(R.id.stock_search)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        tipText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        ((TextView) findViewById(R.id.close_btn)).setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
    }

    /**
     * The monitor is tied to the activity current on first success and then reused; the callback
     * is registered again on each call.
     */
    private void bindKeyBoardMonitor() {
        if (keyBoardHelper != null) {
            if (keyBoardMonitor == null && MiddlewareProxy.getCurrentActivity() != null) {
                keyBoardMonitor = new SoftKeyBoardMonitor(MiddlewareProxy.getCurrentActivity(), keyBoardHelper);
            }
            // If no activity was current, keyBoardMonitor is still null here and registration
            // waits for a later call.
            if (keyBoardMonitor != null) {
                keyBoardMonitor.registerListener(keyBoardCallback, keyBoardHelper);
            }
        }
    }

    /**
     * Drops stale results: if the user typed "60" then "600", a late result for "60" fails the
     * comparison and is ignored. TextUtils.equals also matches when both keywords are null.
     */
    private void updateSearchResult(List<StockItem> items, String keyword) {
        if (TextUtils.equals(this.keyword, keyword) || keyword == null) {
            setShowingResult(true);
            if (resultAdapter != null) {
                resultAdapter.items = items;
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only detaches; the monitor object is kept, so bindKeyBoardMonitor registers on it again
     * later.
     */
    public void clearKeyboardListener() {
        if (keyBoardHelper != null && keyBoardMonitor != null) {
            keyBoardMonitor.detach(keyBoardHelper);
        }
    }

    /**
     * Needs onForeground to have run, since searchEditText is used without a null check. Hides
     * both the custom keyboard and the system soft input.
     */
    public void hideSoftBoard() {
        if (keyBoardHelper != null) {
            keyBoardHelper.hideKeyboard();
        }
        KeyBoardUtils.setSoftInputVisible(searchEditText.getEditText(), false);
        dismissImeBar();
    }

    /**
     * Shows the new list immediately even if search results were on screen, without changing
     * showingSearchResult or the tip.
     */
    public void notifyDefaultListUpdate(List<StockItem> target) {
        defaultList = target;
        if (resultAdapter != null) {
            resultAdapter.items = defaultList;
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (searchEditText != null) {
            searchEditText.setSelection();
        }
    }

    /**
     * Detaches the keyboard listener and dismisses the dialog so it is not left showing after the
     * view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearKeyboardListener();
        dismissImeBar();
    }

    /**
     * Only item rows carry a SearchItemTag and this listener; the empty row has neither. The flag
     * tells the listener whether the row came from a search.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            Object item = v.getTag();
            if (item instanceof SearchItemTag) {
                SearchItemTag itemTag = (SearchItemTag) item;
                itemClickListener.onItemClick(itemTag.stock, showingSearchResult);
            }

        }
    }

    /**
     * Back key-down is consumed here and never reaches the parent; the listener runs before the
     * keyboard is hidden. Back key-up still goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (imeBackListener != null) {
                imeBackListener.onImeBack();
            }
            hideSoftBoard();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public String getSearchEditTextData() {
        return searchEditText.getText();
    }

    /**
     * The flag is set before the text change so the watcher sees it and skips posting the default
     * list.
     */
    public void clearSearchResult() {
        if (searchEditText != null) {
            clearingSearch = true;
            searchEditText.setText("");
        }
    }

    /**
     * Focuses the input before setting target as its text.
     */
    public void reSearch(String target) {
        if (searchEditText != null) {
            reSearching = true;
            searchEditText.requestEditTextFocus();
            searchEditText.setText(target);
        }
    }

    /**
     * Sets content_stock to the component height with equal left and right margins, a dp_50 top
     * margin and no bottom margin.
     */
    public void adjustInputText() {
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams contentStockLP = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
        contentStockLP.height = getContext().getResources().getDimensionPixelOffset(R.dimen.weituo_buysale_component_height);
        int inputLayoutMarginLeft = getContext().getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_input_margin_left);
        contentStockLP.setMargins(inputLayoutMarginLeft, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50), inputLayoutMarginLeft, 0);
        contentStock.setLayoutParams(contentStockLP);
    }

    public void setCloseOnclickListener(View.OnClickListener listener) {
        findViewById(R.id.close_click).setOnClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnImeBackListener(OnImeBackListener imeBackListener) {
        this.imeBackListener = imeBackListener;
    }

    public void setQuickSearchListener(OnQuickSearchListener listener) {
        this.quickSearchListener = listener;
    }

    /**
     * The outer class assigns items directly and calls notifyDataSetChanged; an empty list renders
     * one placeholder row of type 1.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter {

        /**
         * Held by reference, not copied, and must be non-null because getItemCount and
         * getItemViewType call size().
         */
        private List<StockItem> items;

        public SearchResultAdapter(List<StockItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 comes only from getItemViewType for an empty list; every other position uses
            // the default type.
            if (viewType == 1) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_item_empty, parent, false);
                return new EmptyViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_item_wt, parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                bindItemViewHolder((ItemViewHolder) holder, position);
            } else if (holder instanceof EmptyViewHolder) {
                bindEmptyViewHolder((EmptyViewHolder) holder);
            }
        }

        /**
         * Text follows the same rule as the tip: search result, then transactionType 2, then the
         * remaining case.
         */
        private void bindEmptyViewHolder(EmptyViewHolder holder) {
            holder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
            holder.icon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_stock_pic_new));
            holder.text.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
            if (showingSearchResult) {
                holder.text.setText(getResources().getText(R.string.stock_search_empty));
            } else {
                if (transactionType == 2) {
                    holder.text.setText(getResources().getText(R.string.stock_chicang_empty));
                } else {
                    holder.text.setText(getResources().getText(R.string.stock_liulan_empty));
                }
            }
        }

        private void bindItemViewHolder(ItemViewHolder holder, int position) {
            // Guards against a position past the end if items was replaced before the rebind.
            if (items != null && items.size() > position) {
                holder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
                final StockItem item = items.get(position);
                holder.nameText.setText(getHighLightValue(item.name,
                        keyword,
                        ThemeManager.getColor(getContext(), R.color.blue_4691EE)));
                holder.codeText.setText(getHighLightValue(item.code,
                        (keyword),
                        ThemeManager.getColor(getContext(), R.color.blue_4691EE)));
                // INVISIBLE keeps the label's space so rows stay aligned when no market label
                // exists.
                String marketName = MarketUtils.getMarketLabelOfItem(item);
                if (TextUtils.isEmpty(marketName)) {
                    holder.label.setVisibility(INVISIBLE);
                } else {
                    holder.label.setVisibility(VISIBLE);
                    holder.label.setText(marketName);
                    int labelColor = MarketUtils.getSearchLabelColor(item.marketId, "");
                    holder.label.setText(marketName);
                    holder.label.setTextColor(labelColor);
                    holder.label.setStrokeColor(labelColor);
                }
                holder.label.setText(marketName);
                int color = ThemeManager.getColor(getContext(), R.color.search_stockname_textcolor);
                holder.nameText.setTextColor(color);
                holder.codeText.setTextColor(color);

                holder.codeText.setTypeface(HexinUtils.getDigitalTypeface());
                // The tag lets onClick recover the stock; the outer layout is the shared click
                // listener.
                SearchItemTag itemTag = new SearchItemTag();
                itemTag.position = position;
                itemTag.stock = item;
                holder.itemView.setTag(itemTag);
                holder.itemView.setOnClickListener(TransactionSearchStockLayout.this);
            }
        }

        @Override
        public int getItemCount() {
            // At least one row, so an empty list still shows the placeholder: size 0 gives count 1
            // with view type 1.
            return items.size() > 0 ? items.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (items.size() == 0) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        public class EmptyViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView text;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.empty_icon);
                text = (TextView) itemView.findViewById(R.id.empty_text);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public TextView codeText;
            public ShapeTextView label;

            public ItemViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.label);
                nameText = (TextView) itemView.findViewById(R.id.stockname_tv);
                codeText = (TextView) itemView.findViewById(R.id.stockcode_tv);
            }
        }
    }

    /**
     * onClick reads only stock from this tag; position is stored for any other reader.
     */
    public class SearchItemTag {
        public int position;
        public StockItem stock;
    }

    /**
     * Case-insensitive search for the first match. For "Abc600" and "c6", "ABC600".indexOf("C6")
     * is 2, so the span covers 2 to 4. Empty input or no match returns the plain string; the
     * length check covers uppercasing that changes string length.
     */
    public static CharSequence getHighLightValue(String targetStr,
                                                 String highlighStr, int highLightColor) {
        if (TextUtils.isEmpty(highlighStr)
                || TextUtils.isEmpty(targetStr)) {
            return targetStr;
        }
        int startIndex = targetStr.toUpperCase(Locale.getDefault()).indexOf(
                highlighStr.toUpperCase());
        int endIndex = startIndex + highlighStr.length();
        if (startIndex < 0 || endIndex <= startIndex || targetStr.length() < endIndex) {
            return targetStr;
        }
        SpannableStringBuilder abs;
        abs = new SpannableStringBuilder(targetStr);
        abs.setSpan(new ForegroundColorSpan(highLightColor),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return abs;
    }

    /**
     * isSearching is showingSearchResult at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item, boolean isSearching);
    }

    public interface OnImeBackListener {
        void onImeBack();
    }

    /**
     * item may be "" when the default list is restored, null for empty input, or a StockItem.
     */
    public interface OnQuickSearchListener {
        void onQuickSearch(Object item);
    }
}
