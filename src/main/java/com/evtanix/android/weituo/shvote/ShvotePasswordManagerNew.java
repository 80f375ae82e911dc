/*
 * Runs a form where the user picks a trading market, then a service channel, then a service type,
 * optionally enters a verification number, and submits one request. The market list arrives
 * through handleTableDataReply. Picking a market makes tableReceiver request the channel table,
 * whose columns fill the channel list and the per-channel option, type and editable-flag rows.
 * Picking a channel selects one row of each; picking a type selects a column (subIndex) within
 * them. onClick checks the chain in order and sends the market, account, account code, type value
 * and, when the flag demands it, the verification number.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BaseRequestTask;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

public class ShvotePasswordManagerNew extends MLinearLayout implements View.OnClickListener {
    /**
     * These values only choose which dropdown showDropdown opens: 1 the market list, 2 the channel
     * list, 3 the service type list.
     */
    private static final int TYPE_ACTIVATE = 1;
    private static final int TYPE_REPORT_LOSS = 2;
    private static final int TYPE_RESET = 3;
    /**
     * A flag of "0" disables the verification input; any other value, null included, enables it,
     * and only an exact "1" also makes the verification number required on submit.
     */
    private static final String FLAG_ENABLED = "1";
    private static final String FLAG_DISABLED = "0";
    /**
     * Keys serve both as table column ids in replies and as request parameter keys; 2108 reads
     * market names from the first table but carries the market code when sending.
     */
    private static final int FIELD_MARKET_CODE = 2108;
    private static final int FIELD_LIST_2167 = 2167;
    private static final int FIELD_GDZH_ACCOUNT = 2106;
    private static final int FIELD_ACCOUNT = 2102;
    private static final int FIELD_LIST_2103 = 2103;
    private static final int FIELD_OPTION_LIST = 3813;
    private static final int FIELD_OPTION_TYPE_LIST = 2946;
    private static final int FIELD_EDITABLE_LIST = 2947;
    private LinearLayout rootLayout;
    private EditText verifyCodeEdit;
    private Button submitButton;
    private PopupWindow dropdownPopup;
    private ListView marketList;
    private ListView stockCodeList;
    private ListView optionList;
    private StockOptionAdapter marketAdapter;
    private StockOptionAdapter stockAdapter;
    private StockOptionAdapter optionAdapter;

    private HexinKeyboard keyboard;
    /**
     * The three arrays are read as id groups by the cache, color and listener helpers; valueIds
     * has no verification entry because that field is an EditText handled on its own.
     */
    private final int[] layoutIds = new int[] {R.id.layout_market, R.id.layout_gdzh, R.id.layout_stockcode, R.id.layout_option, R.id.layout_verifycode};
    private final int[] titleIds = new int[] {R.id.marketview_title, R.id.gdzhview_title, R.id.stockcode_title, R.id.option_title, R.id.verify_code_title};
    private final int[] valueIds = new int[] {R.id.marketview, R.id.gdzhview, R.id.stockcode, R.id.option_view};
    /**
     * Filled by cacheViews in init; every later lookup by id goes through it, so an id missing
     * from the layout yields null here.
     */
    private SparseArray<View> viewCache = new SparseArray<View>();
    /**
     * These three are parallel and indexed by selectedIndex, the position picked in the market
     * dropdown.
     */
    private String[] marketNames = null;
    private String[] marketCodes = null;
    private String[] gdzhAccounts = null;
    /**
     * Parallel columns of the channel table, indexed by the position picked in the channel
     * dropdown.
     */
    private String[] stockNames = null;
    private String[] stockCodes = null;
    /**
     * Rectangular tables, one row per channel position, one column per service type; padding cells
     * are null.
     */
    private String[][] optionsByMarket = null;
    private String[][] optionTypesByMarket = null;
    private String[] displayNames = null;
    private String[] optionValues = null;
    private String[] optionTypeValues = null;
    private String[] editableFlags = null;
    /**
     * Column chosen in the type dropdown; it indexes optionTypeValues and editableFlags at submit
     * and resets to 0 when a channel is picked.
     */
    private int subIndex = 0;
    /**
     * -1 means no market picked yet; request and submit check it before indexing the market
     * arrays.
     */
    private int selectedIndex = -1;
    private String account;
    private String selectedName;
    /**
     * One row per channel, rows of different lengths, unlike the two padded option tables.
     */
    private String[][] editableMatrix;
    /**
     * Fallback rows used when the reply has no option or type column, or when a channel position
     * runs past the parsed rows.
     */
    private static final String[] ACTIVATE_OPTIONS = new String[] {"激活密码", "挂失/注销密码"};
    private static final String[] RESET_OPTIONS = new String[] {"激活密码", "重置密码"};
    private static final String[] DEFAULT_FLAGS = new String[] {FLAG_ENABLED, FLAG_DISABLED};
    private static final String[] DEFAULT_TYPE_FLAGS = new String[] {FLAG_ENABLED, FLAG_ENABLED};

    /**
     * Second-stage receiver: its request is sent after a market is picked, and its reply rebuilds
     * all channel-level state.
     */
    private ServerDataClient tableReceiver = new BaseRequestTask() {
        @Override
        public void receive(ResponseData msg) {
            // Replies of other types are ignored and leave the previous channel data in place.
            if (msg instanceof StuffTableStruct) {
                StuffTableStruct table = (StuffTableStruct) msg;
                stockNames = table.getData(FIELD_ACCOUNT);
                stockCodes = table.getData(FIELD_LIST_2103);
                String[] varietyCodes = table.getData(FIELD_OPTION_LIST);
                String[] businessTypes = table.getData(FIELD_OPTION_TYPE_LIST);
                // Both option tables must be rebuilt before the channel list can be opened, since
                // the channel click handler indexes them directly.
                praseReceiveOption(varietyCodes);
                praseReceiveOptionType(businessTypes);
                editableMatrix = parseReceiveEditable(table.getData(FIELD_EDITABLE_LIST));
                // Labels come from combining codes with names, e.g. code "A1" and name "Alpha"
                // become "A1-Alpha".
                displayNames = DelArrayRepeat(stockNames, stockCodes);
                if (displayNames != null) {
                    // A fresh adapter is created on each reply; it reaches the screen only because
                    // the market click also drops stockCodeList, so the next channel dropdown
                    // builds a new list bound to it.
                    stockAdapter = new StockOptionAdapter(displayNames);
                }
            }
        }

        @Override
        public void request() {
            TradeRequestParams params = TradeRequestBuilder.create();
            // With no market chosen the request goes out without market code or account
            // parameters.
            if (marketNames != null && gdzhAccounts != null && selectedIndex != -1) {
                params.put(FIELD_MARKET_CODE, marketCodes[selectedIndex]);
                params.put(FIELD_GDZH_ACCOUNT, gdzhAccounts[selectedIndex]);
            }
            MiddlewareProxy.request(ShvotePasswordManagerNew.this.FRAME_ID, 22317, getInstanceId(), params.build());
        }
    };

    /**
     * One adapter class backs all three dropdowns; items may be replaced in place through setItems
     * followed by notifyDataSetChanged.
     */
    public class StockOptionAdapter extends BaseAdapter {
        private String[] items;

        public StockOptionAdapter() {
        }

        public String[] getItems() {
            return items;
        }

        public void setItems(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null item array counts as empty, which makes showDropdown skip opening the popup.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int i) {
            return items != null ? items[i] : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public StockOptionAdapter(String[] items) {
            this.items = items;
        }

        /**
         * Rows are inflated without a parent and styled only when the inflated root is a TextView;
         * a null item, such as a padding cell from the option tables, leaves the row view as it
         * came.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            if (convertView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_newstock, null);
            }

            if (contentView instanceof TextView) {
                TextView textView = (TextView) contentView;
                String item = items[position];

                if (item != null) {
                    textView.setText(item);
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_backgroud));
                }
            }

            return contentView;
        }
    }

    public ShvotePasswordManagerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns how far rootLayout must scroll up so the submit button clears the keyboard, e.g.
     * view bottom 1800, keyboard 700 and button bottom 1250 give visible 1100 and an offset of
     * 150; 0 when the button already fits.
     */
    private int computeScrollOffset() {
        Rect viewRect = new Rect();
        getGlobalVisibleRect(viewRect);
        Rect buttonRect = new Rect();
        submitButton.getGlobalVisibleRect(buttonRect);
        // With no keyboard the height is -1, so visible height is one pixel past the view bottom
        // and the offset is almost always 0.
        int keyboardHeight = keyboard != null ? keyboard.getKeyboardHeight() : -1;
        // A reported height of 0 is replaced by an estimate of four key rows plus 10 pixels.
        if (keyboardHeight == 0) {
            keyboardHeight = 10 + 4 * getResources().getDimensionPixelSize(R.dimen.key_height);
        }
        int visibleHeight = viewRect.bottom - keyboardHeight;
        return visibleHeight < buttonRect.bottom ? buttonRect.bottom - visibleHeight : 0;
    }

    /**
     * Runs after the server's result dialog is confirmed; market arrays stay, so the market
     * dropdown still works, while clearing stockNames blocks the channel dropdown until a market
     * is picked again.
     */
    private void clearInputs() {
        for (int valueId : valueIds) {
            setTextAt(valueId, "");
        }

        stockNames = null;
        selectedIndex = -1;
        account = "";
        subIndex = 0;

        if (optionAdapter != null) {
            optionAdapter.setItems(null);
            optionAdapter.notifyDataSetChanged();
        }

        // Re-enables and empties the verification field, whatever flag was last applied.
        setEditEnable(FLAG_ENABLED);

        if (keyboard != null) {
            keyboard.hide();
        }
    }

    /**
     * Clears focus from whichever list holds it before dismissing; does nothing when no popup is
     * showing.
     */
    private void dismissPopup() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            if (marketList != null && marketList.isFocused()) {
                marketList.clearFocus();
            }

            if (stockCodeList != null && stockCodeList.isFocused()) {
                stockCodeList.clearFocus();
            }

            if (optionList != null && optionList.isFocused()) {
                optionList.clearFocus();
            }

            dropdownPopup.dismiss();
        }
    }

    private void setHintColor(int[] viewIds, int hintColor) {
        if (viewCache != null) {
            for (int viewId : viewIds) {
                View view = viewCache.get(viewId);

                if (view instanceof TextView) {
                    ((TextView) view).setHintTextColor(hintColor);
                }
            }
        }
    }

    /**
     * Builds a new keyboard only when none exists or the old one is no longer active, binds it to
     * the verification field and registers it with the current page.
     */
    private void setupKeyboard() {
        if (keyboard == null || !keyboard.isActive()) {
            keyboard = new HexinKeyboard(getContext());
            HexinKeyboard.EditBinding bean = new HexinKeyboard.EditBinding(verifyCodeEdit, 3);
            keyboard.addEditBinding(bean);
            KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
                @Override
                public void onKeyboardShow(int event, View view) {
                    // Scrolls the whole form so the submit button sits above the keyboard, using
                    // computeScrollOffset.
                    rootLayout.scrollTo(0, computeScrollOffset());
                }

                @Override
                public void onKeyboardHide(int event, View view) {
                    rootLayout.scrollTo(0, 0);
                }
            };
            keyboard.setOnKeyboardStateListener(keyboardListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    private void setBackgroundColors(int[] viewIds, int backgroundColor) {
        if (viewCache != null) {
            for (int viewId : viewIds) {
                View view = viewCache.get(viewId);

                if (view != null) {
                    view.setBackgroundColor(backgroundColor);
                }
            }
        }
    }

    private void setTextColors(int[] viewIds, int textColor) {
        if (viewCache != null) {
            for (int viewId : viewIds) {
                View view = viewCache.get(viewId);

                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(textColor);
                }
            }
        }
    }

    /**
     * Ids not found in the layout are skipped, which is why every helper null-checks the cache
     * lookup.
     */
    private void cacheViews(int[] viewIds) {
        for (int viewId : viewIds) {
            View view = findViewById(viewId);

            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
    }

    /**
     * Assumes every cached id used here is a TextView; the text is set only if the view was
     * cached.
     */
    private void setTextAt(int viewId, String text) {
        if (viewCache != null) {
            TextView textView = (TextView) viewCache.get(viewId);

            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Each list is created once and bound to its adapter only at that moment, so later data
     * reaches it only through that same adapter instance or after the field holding the list is
     * cleared.
     */
    private void showDropdown(int type, BaseAdapter adapter) {
        ListView listView;
        View anchorView;

        if (type == TYPE_ACTIVATE) {
            listView = marketList;
            anchorView = viewCache.get(R.id.marketview);
        } else if (type == TYPE_REPORT_LOSS) {
            listView = stockCodeList;
            anchorView = viewCache.get(R.id.stockcode);
        } else {
            // Any other type returns without showing anything.
            if (type != TYPE_RESET) {
                return;
            }

            listView = optionList;
            anchorView = viewCache.get(R.id.option_view);
        }

        // Null or empty adapters open no popup, so a channel with no options shows nothing when
        // the type field is tapped.
        if (adapter != null && adapter.getCount() > 0) {
            if (listView == null) {
                listView = new ListView(getContext());
                listView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
                listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
                listView.setDividerHeight(1);
                listView.setAdapter(adapter);
                if (type == TYPE_ACTIVATE) {
                    marketList = listView;
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The market list's adapter holds marketNames, so the position indexes
                            // the parallel market arrays directly.
                            setTextAt(R.id.marketview, marketNames[position]);

                            if (gdzhAccounts != null) {
                                setTextAt(R.id.gdzhview, gdzhAccounts[position]);
                            }

                            // A new market invalidates the chosen channel; account is cleared so
                            // submit asks for a channel again.
                            selectedIndex = position;
                            account = null;

                            // Dropping the list and adapter forces the next channel dropdown to be
                            // rebuilt from the table that tableReceiver is about to load.
                            if (stockCodeList != null) {
                                stockCodeList = null;
                                stockAdapter = null;
                                stockNames = null;
                                setTextAt(R.id.stockcode, "");
                            }

                            // The option adapter is emptied in place because optionList stays
                            // bound to this same instance.
                            if (optionAdapter != null) {
                                optionAdapter.setItems(null);
                                optionAdapter.notifyDataSetChanged();
                            }

                            // Loads the channel table for the newly selected market, using
                            // selectedIndex set above.
                            tableReceiver.request();
                            setTextAt(R.id.option_view, "");
                            setEditEnable(FLAG_ENABLED);
                            dismissPopup();
                        }
                    });
                } else if (type == TYPE_REPORT_LOSS) {
                    stockCodeList = listView;
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // account is sent as the account parameter on submit; selectedName
                            // holds the matching code.
                            account = stockNames[position];
                            selectedName = stockCodes[position];

                            if (!TextUtils.isEmpty(displayNames[position])) {
                                setTextAt(R.id.stockcode, displayNames[position]);
                            }

                            // Positions beyond the parsed rows fall back to the default activate /
                            // report-loss pair and its flags.
                            if (position < optionsByMarket.length) {
                                optionValues = optionsByMarket[position];
                            } else {
                                optionValues = ACTIVATE_OPTIONS;
                            }

                            if (position < optionTypesByMarket.length) {
                                optionTypeValues = optionTypesByMarket[position];
                            } else {
                                optionTypeValues = DEFAULT_FLAGS;
                            }

                            // With no matrix, or a position past its rows, editableFlags is not
                            // reassigned here.
                            if (editableMatrix != null && position < editableMatrix.length) {
                                editableFlags = editableMatrix[position];
                            }

                            // Reused rather than recreated so an already built optionList keeps
                            // showing the current channel's options.
                            if (optionAdapter == null) {
                                optionAdapter = new StockOptionAdapter();
                            }

                            optionAdapter.setItems(optionValues);
                            setTextAt(R.id.option_view, "");
                            // The first column's flag is applied at once, matching subIndex being
                            // reset to 0 below.
                            setEditEnable(editableFlags != null && editableFlags.length > 0 ? editableFlags[0] : FLAG_ENABLED);
                            optionAdapter.notifyDataSetChanged();
                            subIndex = 0;
                            dismissPopup();
                        }
                    });
                } else if (type == TYPE_RESET) {
                    optionList = listView;
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // optionValues is the same array the option adapter shows, so the
                            // position maps to the displayed label.
                            setTextAt(R.id.option_view, optionValues[position]);

                            // The flag for the chosen column decides whether the verification
                            // field is enabled.
                            if (editableFlags != null && position < editableFlags.length) {
                                setEditEnable(editableFlags[position]);
                            }

                            subIndex = position;
                            dismissPopup();
                        }
                    });
                }
            }

            // Any open popup is closed before a new one is built, so at most one dropdown is on
            // screen.
            dismissPopup();
            dropdownPopup = new PopupWindow(getContext());
            // Half the form's width; -2 is WRAP_CONTENT, so the height follows the list.
            dropdownPopup.setWidth((int) (0.5D * getWidth()));
            dropdownPopup.setHeight(-2);
            dropdownPopup.setBackgroundDrawable(new ColorDrawable());
            dropdownPopup.setContentView(listView);
            dropdownPopup.setOutsideTouchable(true);
            dropdownPopup.setFocusable(true);
            // The x offset lines up the popup's right edge with the anchor's right edge; it opens
            // 10 pixels below the anchor.
            dropdownPopup.showAsDropDown(anchorView, anchorView.getWidth() - dropdownPopup.getWidth(), 10);
            // Routes every dismissal, including outside touches, through dismissPopup so list
            // focus is cleared.
            dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    dismissPopup();
                }
            });
        }
    }

    /**
     * Order matters: setEditEnable reads the cached verification layout and verifyCodeEdit, so
     * both must be set before it runs.
     */
    private void init() {
        rootLayout = (LinearLayout) findViewById(R.id.password_manager_view);
        cacheViews(layoutIds);
        cacheViews(titleIds);
        cacheViews(valueIds);
        setViewsOnClickListener(valueIds);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        setEditEnable(FLAG_ENABLED);
        submitButton = (Button) findViewById(R.id.button);
        submitButton.setOnClickListener(this);
        // A touch down anywhere on the form hides the keyboard; the touch is consumed only when
        // hide reports true.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && keyboard != null) {
                    return keyboard.hide();
                }

                return false;
            }
        });
    }

    /**
     * Depends on init having run, since it uses the cache, verifyCodeEdit and submitButton.
     */
    private void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setTextColors(titleIds, textColor);
        setHintColor(valueIds, hintColor);
        setTextColors(valueIds, textColor);
        verifyCodeEdit.setHintTextColor(hintColor);
        verifyCodeEdit.setTextColor(textColor);
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        setBackgroundColors(layoutIds, backgroundColor);
        submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));
    }

    /**
     * Both branches clear the field, so any flag change discards typed input; a disabled field
     * also loses its hint and gets the pressed background color.
     */
    private void setEditEnable(String flag) {
        boolean enabled = !FLAG_DISABLED.equals(flag);
        verifyCodeEdit.setEnabled(enabled);
        LinearLayout verifyLayout = (LinearLayout) viewCache.get(R.id.layout_verifycode);

        if (enabled) {
            verifyLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
            verifyCodeEdit.setText("");
            verifyCodeEdit.setHint("请输入校验号码");
        } else {
            verifyCodeEdit.setHint("");
            verifyCodeEdit.setText("");
            verifyLayout.setBackgroundColor(getContext().getResources().getColor(R.color.list_view_pressed_color));
        }
    }

    private void setViewsOnClickListener(int[] viewIds) {
        if (viewCache != null) {
            for (int viewId : viewIds) {
                View view = viewCache.get(viewId);

                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Builds one "code-name" label per name; names without a matching code keep the bare name, and
     * a null name array returns null.
     */
    public String[] DelArrayRepeat(String[] nameArray, String[] codeArray) {
        if (nameArray == null) {
            return null;
        } else {
            String[] result = new String[nameArray.length];

            for (int i = 0; i < nameArray.length; ++i) {
                if (codeArray != null && codeArray.length > i) {
                    result[i] = codeArray[i] + "-" + nameArray[i];
                } else {
                    result[i] = nameArray[i];
                }
            }

            return result;
        }
    }

    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.shvote_password_manager_title));
        return titleStruct;
    }

    /**
     * First-stage data: fills the market arrays and the market adapter; a reply with no market
     * names leaves the previous adapter in place.
     */
    public void handleTableDataReply(StuffTableStruct table) {
        if (table != null) {
            marketNames = table.getData(FIELD_MARKET_CODE);
            marketCodes = table.getData(FIELD_LIST_2167);
            gdzhAccounts = table.getData(FIELD_GDZH_ACCOUNT);

            if (marketNames != null) {
                marketAdapter = new StockOptionAdapter(marketNames);
            }
        }
    }

    public boolean handleTextDataReply(ResultMessage textData) {
        // Only result id 3004 is handled: the message is shown in a confirm dialog whose button
        // resets the form through clearInputs.
        if (textData.getId() == 3004) {
            DialogFactory.showConfirmDialog(getContext(), getResources().getString(R.string.revise_notice), textData.getContent(),
                    getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            clearInputs();
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Sets the page id used for this view's first-stage request.
     */
    public void initRequest() {
        PAGE_ID = 22316;
    }

    /**
     * Tapping the market or channel field opens its dropdown only once that list's data has
     * arrived; the type field always tries, and showDropdown drops empty adapters.
     */
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.marketview && marketNames != null) {
            showDropdown(TYPE_ACTIVATE, marketAdapter);
        } else if (viewId == R.id.stockcode && stockNames != null) {
            showDropdown(TYPE_REPORT_LOSS, stockAdapter);
        } else if (viewId == R.id.option_view) {
            showDropdown(TYPE_RESET, optionAdapter);
        } else if (viewId == R.id.button) {
            // The type value is taken from the column chosen in the type dropdown, or empty when
            // no such column exists.
            String businessType = optionTypeValues != null && optionTypeValues.length > subIndex ? optionTypeValues[subIndex] : "";
            String verifyCode = verifyCodeEdit.getText().toString();
            // Checks run in order market, account, channel, service type, so the first missing
            // step is the one reported.
            String marketCode = marketCodes != null && selectedIndex != -1 ? marketCodes[selectedIndex] : null;
            if (TextUtils.isEmpty(marketCode)) {
                ToastUtil.makeText(getContext(), "请先选择交易市场！", 2000, 3).show();
            } else {
                String gdzhAccount = gdzhAccounts != null && selectedIndex != -1 ? gdzhAccounts[selectedIndex] : null;
                if (TextUtils.isEmpty(gdzhAccount)) {
                    ToastUtil.makeText(getContext(), "股东账户不能为空！", 2000, 3).show();
                } else if (TextUtils.isEmpty(account)) {
                    ToastUtil.makeText(getContext(), "请先选择服务通道！", 2000, 3).show();
                } else if (TextUtils.isEmpty(((TextView) findViewById(R.id.option_view)).getText().toString())) {
                    ToastUtil.makeText(getContext(), "请先选择服务类型！", 2000, 3).show();
                } else {
                    TradeRequestParams params = TradeRequestBuilder.create();
                    params.put(FIELD_MARKET_CODE, marketCode);
                    params.put(FIELD_GDZH_ACCOUNT, gdzhAccount);
                    params.put(FIELD_ACCOUNT, account);
                    // Keys 34218 and 34219 are used only for submission and never read from
                    // replies here.
                    params.put(34218, businessType);

                    // The verification number is required and sent only when the chosen column's
                    // flag is exactly "1"; otherwise the field content is ignored.
                    if (editableFlags != null && subIndex < editableFlags.length && FLAG_ENABLED.equals(editableFlags[subIndex])) {
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtil.makeText(getContext(), "请先输入校验号码！", 2000, 3).show();
                            return;
                        }

                        params.put(34219, verifyCode);
                    }

                    // Sends the submission under request id 22318; the outcome returns through
                    // handleTextDataReply.
                    request0(22318, params.build());
                }
            }
        }
    }

    /**
     * Views exist only after inflation, so wiring and theming must wait until here.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    /**
     * The keyboard is created or refreshed each time the page comes to the foreground.
     */
    public void onForeground() {
        setupKeyboard();
    }

    /**
     * Unregisters the channel receiver, closes any popup and destroys the keyboard so a later
     * foreground builds a new one.
     */
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(tableReceiver);
        dismissPopup();

        if (keyboard != null) {
            keyboard.destroy();
            keyboard = null;
        }
    }

    /**
     * 将返回的可否编辑标记按行拆分，
     * 和 {@link #praseReceiveOption(String[])} {@link #praseReceiveOptionType(String[])} 对齐
     */
    public String[][] parseReceiveEditable(String[] params) {
        // Splits each entry on "|", keeping row lengths as they are; a null entry gives a null
        // row, trailing empty fields are dropped by split, and null or empty input returns null.
        if (params != null && params.length > 0) {
            String[][] resultArrays = new String[params.length][];

            for (int i = 0; i < params.length; ++i) {
                if (params[i] != null) {
                    resultArrays[i] = params[i].split("\\|");
                }
            }

            return resultArrays;
        } else {
            return null;
        }
    }


    /**
     * Builds a padded table: rows equal the entry count, columns the longest split, e.g. ["A|B|C",
     * "D"] gives rows [A, B, C] and [D, null, null]; null or empty entries become all-null rows.
     */
    public void praseReceiveOption(String[] params) {
        if (params != null && params.length > 0) {
            int stringArrayMaxLength = params.length;
            int stringArrayDepth = 0;

            int i;

            for (i = 0; i < params.length; ++i) {
                if (params[i] != null && !"".equals(params[i])) {
                    String[] splits = params[i].split("\\|");

                    if (splits != null && splits.length > 0 && splits.length > stringArrayDepth) {
                        stringArrayDepth = splits.length;
                    }
                }
            }

            // Allocating at the maximum depth lets any column index below it be read without
            // bounds errors, at the cost of null cells.
            optionsByMarket = new String[stringArrayMaxLength][stringArrayDepth];

            for (i = 0; i < params.length; ++i) {
                if (params[i] != null && !"".equals(params[i])) {
                    String[] splits = params[i].split("\\|");

                    if (splits != null && splits.length > 0) {
                        for (int k = 0; k < splits.length; ++k) {
                            optionsByMarket[i][k] = splits[k];
                        }
                    }
                }
            }
        } else {
            // With no option column at all, two default rows are used: activate / report-loss for
            // position 0 and activate / reset for position 1.
            optionsByMarket = new String[2][2];
            optionsByMarket[0] = ACTIVATE_OPTIONS;
            optionsByMarket[1] = RESET_OPTIONS;
        }
    }

    /**
     * Same two-pass padding as praseReceiveOption, applied to the type values sent on submit, so
     * both tables line up by channel position and column.
     */
    public void praseReceiveOptionType(String[] params) {
        if (params != null && params.length > 0) {
            int stringArrayMaxLength = params.length;
            int stringArrayDepth = 0;

            int i;

            for (i = 0; i < params.length; ++i) {
                if (params[i] != null && !"".equals(params[i])) {
                    String[] splits = params[i].split("\\|");

                    if (splits != null && splits.length > 0 && splits.length > stringArrayDepth) {
                        stringArrayDepth = splits.length;
                    }
                }
            }

            optionTypesByMarket = new String[stringArrayMaxLength][stringArrayDepth];

            for (i = 0; i < params.length; ++i) {
                if (params[i] != null && !"".equals(params[i])) {
                    String[] splits = params[i].split("\\|");

                    if (splits != null && splits.length > 0) {
                        for (int k = 0; k < splits.length; ++k) {
                            optionTypesByMarket[i][k] = splits[k];
                        }
                    }
                }
            }
        } else {
            // 默认值
            optionTypesByMarket = new String[2][2];
            // Default type rows pair with the default option rows: position 0 gets "1","0" and
            // position 1 gets "1","1".
            optionTypesByMarket[0] = DEFAULT_FLAGS;
            optionTypesByMarket[1] = DEFAULT_TYPE_FLAGS;
        }
    }
}
