/*
 * Implements an order-entry view for buying or selling US or Hong Kong stocks. The user finds a
 * stock by typing into a search that waits for a pause, then picks a result, a history row or a
 * holding. The view then loads quotes, validates price and volume, and sends order or confirmation
 * requests through MiddlewareProxy. Server replies arrive in receive, are wrapped as messages for
 * TradeHandler, and are applied to the views there; uiHandler runs the search timing and
 * re-enables the trade button. onFinishInflate must run before onForeground and request, because
 * the fields those use are created in initViews and initSearchView. Shared state such as
 * currentStock, panbieType, availableCount, maxVolume and buyMode ties the input watchers,
 * validators and dialogs together.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.hkustrade.view.StockPriceTransationView;
import com.evtanix.android.weituo.hkustrade.view.StockYDMMView;
import com.evtanix.android.weituo.hkustrade.view.WeituoUsWithdrawalDialogView;
import com.evtanix.android.weituo.hkustrade.view.WeituoUsWithdrawalsView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.AppConstants;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.CustomToast;
import unnamed.DangerTipMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.HoldingRow;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.LoginUtil;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.RequestUtil;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockCodeChecker;
import unnamed.StockInfoHttpClient;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchAdapter;
import unnamed.ThreadPool;
import unnamed.TitleBarBuilder;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.TradeSwitch;
import unnamed.WeituoAccountManager;
import unnamed.WeituoUtils;

/**
 * Buy or sale mode is fixed at construction from the Transaction styleable. Every validator, hint
 * and request id then branches on buyMode, so one class serves both the buy page and the sale
 * page.
 */
public class UsTransaction extends WeiTuoActionbarFrame implements PageComponent, ServerDataClient, View.OnClickListener,
        AdapterView.OnItemClickListener, FrameComponent, WeiTuoChicangStockList.StockSelectListener {
    /**
     * What codes handled by TradeHandler: receive and the validators post these so dialogs and
     * view updates run on the handler's thread. MSG_RESET_FORM and the others below share one
     * numbering space that must stay unique.
     */
    private static final int MSG_RESET_FORM = 8;
    private static final int MSG_DANGER_PROMPT = 9;
    private static final int MSG_NOTICE = 10;
    private static final int MSG_ACCOUNT_DATA = 11;
    private static final int MSG_ORDER_CONFIRM = 12;
    /**
     * VOLUME_OK and PRICE_OK are both 3, and PRICE_FORMAT_ERROR and VOLUME_OVER_LIMIT are 2 and 4.
     * The check methods return these numbers as literals, so the constants must keep these values.
     */
    private static final int VOLUME_OK = 3;
    private static final int PRICE_OK = 3;
    private static final int PRICE_FORMAT_ERROR = 2;
    private static final int VOLUME_OVER_LIMIT = 4;
    /**
     * The decimal-digit limits come in two fixed values here. Elsewhere the code passes the same 2
     * and 3 as literals to the price watcher helpers.
     */
    private static final int DEFAULT_DECIMAL_DIGITS = 3;
    private static final int US_DECIMAL_DIGITS = 2;
    /**
     * Labels for the confirm button of the order-confirmation dialog, chosen by buyMode in
     * showTradeResultDialog.
     */
    private static final String BUY_CONFIRM_TEXT = "\u786e\u8ba4\u4e70\u5165";
    private static final String SALE_CONFIRM_TEXT = "\u786e\u8ba4\u5356\u51fa";
    private static final String ENCODING_GBK = "gbk";
    private static final String ENCODING_UTF8 = "utf-8";
    /**
     * Values for TradeResult.code on system messages. showSystemMessage uses them to decide
     * whether the price input, the volume input or neither gets focus after OK.
     */
    private static final int TIP_STOCK = 0;
    private static final int TIP_PRICE = 1;
    private static final int TIP_VOLUME = 2;
    /**
     * The timeouts and delay are also written as literals at their uses (500L for the search
     * delay, 5000L for re-enabling the button). Changing a constant alone does not change that
     * behaviour.
     */
    private static final int SEARCH_DELAY_MS = 500;
    private static final int REQUEST_TIMEOUT_MS = 3000;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int RESPONSE_TIMEOUT_MS = 5000;
    /**
     * What codes for uiHandler. Search results come back from the worker thread as
     * HANDLER_SHOW_CURSOR_DATA or HANDLER_SHOW_SERVICE_DATA, and HANDLER_ENABLE_CLICK is posted
     * with a delay after an order is sent.
     */
    private static final int HANDLER_REQUEST_DATA = 1;
    private static final int HANDLER_SHOW_CURSOR_DATA = 2;
    private static final int HANDLER_SHOW_SERVICE_DATA = 3;
    private static final int HANDLER_ENABLE_CLICK = 4;
    private static final int HTTP_OK = 200;
    private static final String BUNDLE_KEY = "bundle_key";
    private static final String LOG_TAG = "HkUsTransaction";
    /**
     * Price-type ids as the server reports them. TYPE_MARKET hides the price input and prices
     * orders from the last quote, TYPE_LIMIT is the default type, and TYPE_FOUR keeps the price
     * input.
     */
    private static final String TYPE_MARKET = "1";
    /**
     * Appended to the search URL so the remote search is limited to the current market: the
     * hongkong suffix when marketType is 4, otherwise the usa suffix.
     */
    private static final String SUFFIX_USA = "&app=usa";
    private static final String TYPE_LIMIT = "2";
    private static final String SUFFIX_HONGKONG = "&app=hongkong";
    private static final String TYPE_FOUR = "4";
    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = 1;
    /**
     * Function ids sent when the user accepts a danger prompt or a notice. Both requests are sent
     * with an empty body.
     */
    private static final int FUNC_DANGER_CONFIRM = 1835;
    private static final String DEFAULT_LIMIT_TEXT = "\u666e\u901a\u9650\u4ef7";
    private static final int FUNC_NOTICE_CONFIRM = 1837;
    private static final int FUNC_ACCOUNT_QUERY = 22001;
    private static final String MARKET_HKEX = "HKEX";
    /**
     * Key of the extra data in the account reply. It holds a JSON array of objects with name and
     * id, which parseAccountInfo turns into PanbieType entries.
     */
    private static final int EXT_KEY_PANBIE = 2211;
    private static final String MARKET_US = "US";
    /**
     * Column ids in the account reply. parseAccountInfo reads only the first row of each column.
     */
    private static final int FIELD_T0_VALUE = 2115;
    /**
     * ResultMessage and DangerTipMessage ids that receive routes to the danger dialog and the
     * notice dialog instead of the trade result dialog.
     */
    private static final int CODE_DANGER_PROMPT = 3047;
    private static final int FIELD_GOUMAILI_VALUE = 2116;
    private static final int CODE_NOTICE = 3049;
    private static final String KEY_NAME = "name";
    private static final String SHARE_UNIT = "\u80a1";
    private static final String KEY_ID = "id";
    private static final int MSG_QUOTE_DATA = 1;
    private static final String KEY_KEY = "key";
    private static final int MSG_TRADE_RESULT = 2;
    private static final String KEY_VALUE = "value";
    private static final int MSG_STOCK_SELECTED = 3;
    private static final String KEY_CONTENT = "content";
    private static final int MSG_SYSTEM_MESSAGE = 4;
    private static final String EMPTY_VALUE = "--";
    private static final int MSG_LOGIN_FIRST = 5;
    private static final String NO_LIMIT_TEXT = "\u65e0\u9650\u5236";
    private static final int MSG_LOAD_STOCK = 6;
    private static final int MSG_HOLDINGS_DATA = 7;
    /**
     * Used only for US prices of 1.0 or more in refreshStockViews. It shows at most two decimals
     * and drops trailing zeros.
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("########.##");
    /**
     * Returned by createPriceFormat whenever the price step has fewer than three decimals, so the
     * plus and minus buttons show at least two decimals.
     */
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    /**
     * Positive integers without a leading zero. "100" matches, while "0", "010" and "1.5" do not,
     * so a zero volume fails isDigital.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Also matches the empty string. checkPriceValidity handles empty input before it uses this
     * pattern.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Not final: checkPriceValidity replaces it with a pattern that accepts any number of
     * decimals, so the four-decimal form only applies until the first price check.
     */
    private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,4}");
    /**
     * Price-type ids treated like TYPE_LIMIT by setVisibleForStyle, which shows the price input
     * and the plus and minus buttons for them.
     */
    private static final String[] ITEM_CODES = {"L", "E", "S", "I", "A"};
    /**
     * Index 0 is used in buy mode and index 1 in sale mode. The labels go on the IME action of the
     * volume input, and the prefixes start the could-buy hint.
     */
    private static final String[] BUY_SALE_LABELS = {"\u4e70\u5165", "\u5356\u51fa"};
    private static final String[] BUY_SALE_PREFIXES = {"\u53ef\u4e70", "\u53ef\u5356"};
    private EditText volumeInput;
    private TextView couldBuyText;
    private TextView totalPriceText;
    private Button tradeButton;
    private RelativeLayout refreshLayout;
    private ImageView refreshImage;
    private RotateAnimation refreshAnimation;
    private View countLayout;
    private View sellLayout;
    private View contentStockLayout;
    private View riskControlLayout;
    private View panbieSelectLayout;
    private View reservedView;
    private TradeHandler tradeHandler;
    private PopupWindow panbiePopup;
    private StockSearchCursorAdapter searchAdapter;
    private ImageView dropdownArrow;
    private String previousSearchText;
    private TextView panbieTypeText;
    private HoldingAdapter holdingsAdapter;
    private TextView buySaleDeclareText;
    private SearchLogAdapter searchLogAdapter;
    private TextView t0LeftNameText;
    private Animation pushLeftOutAnimation;
    private TextView t0ValueText;
    /**
     * Step last used by the plus or minus button. It is passed as text to createPriceFormat to
     * decide how many decimals the new price shows.
     */
    private double priceStep;
    private TextView gouMaiLiNameText;
    /**
     * Read from the styleable in init. The constructor that takes only a Context skips init, so
     * there this stays false and the view acts as the sale page.
     */
    private boolean buyMode;
    private TextView gouMaiLiValueText;
    private AccountRequest accountRequest;
    private AccountInfo accountInfo;
    private String stockName;
    private String stockCode;
    private String panbieType;
    private HexinKeyboard keyboard;
    /**
     * Only read by refreshStockViews to build the per-lot hint on the volume input. A null or
     * empty value leaves the hint unchanged.
     */
    private String lotSize;
    private Dialog tradeDialog;
    /**
     * Set by handleQuoteData. In buy mode it is an amount that updateCouldBuy divides by the price
     * to get a share count; in sale mode it is the sellable share count, and non-positive values
     * become "0".
     */
    private String availableCount;
    private HkUsTradeChicangStockList chicangList;
    private int pageId;
    private StockPriceTransationView priceView;
    private View volumeLayout;
    private String searchKeyword;
    private StockSearchAdapter stockSearchAdapter;
    private StockYDMMView mStockYdmm;
    private LinearLayout searchPanel;
    private EditText stockCodeInput;
    private ListView searchResultList;
    private TextView stockNameText;
    private ImageView marketIcon;
    private ListView historyList;
    private LinearLayout searchLogFooter;
    private Button clearHistoryButton;
    private TextView labelXjjgText;
    private TextView priceSubButton;
    private TextView priceAddButton;
    private EditText priceInput;
    private TextView realDataLabel;
    private TextView labelJyslText;
    /**
     * Incremented on each search. A remote result is used only if the counter has not moved on in
     * the meantime, so a slow reply to an old keyword is dropped.
     */
    private int searchSequence = 1;
    private StockItem currentStock = null;
    /**
     * Sent as stocktype in every request. It stays empty unless loadMarketType sees market type 4
     * ("HKEX") or 3 ("US").
     */
    private String stockType = "";
    /**
     * Set while the page is in the background. receive drops quote data (CtrlStruct) during that
     * time but still passes on other replies.
     */
    private boolean inBackground = false;
    /**
     * Set to -1 until onForeground calls loadMarketType. The price rules branch on 4, which pairs
     * with stocktype HKEX, and on 3, which pairs with US.
     */
    private int marketType = -1;
    /**
     * Once a remote search returns a status other than 200, every later search on this page goes
     * straight to the local database.
     */
    private boolean searchFailed = false;
    /**
     * True only between hideTradeViews and showTradeViews. The code-input watcher searches only
     * while it is true, so code that sets the text itself does not start a search.
     */
    private boolean searchActive = false;
    /**
     * Price types offered for the account. onForeground sets it to null when the account changes,
     * and a null list is replaced by the single default limit type.
     */
    private PanbieType[] panbieList = null;
    /**
     * Largest share count for the current order, computed by updateCouldBuy or refreshStockViews.
     * -1 means unknown, and checkBuyVolume then applies no upper limit.
     */
    private long maxVolume = -1L;
    private int lastIndex = -1;
    /**
     * Account seen at the last onForeground. It is compared with the current account to decide
     * whether the account's price types must be reset.
     */
    private unnamed.AccountInfo currentAccount = null;
    /**
     * Created on the thread that constructs the view, so search results posted from the worker
     * thread are shown on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_REQUEST_DATA:
                    AmLog.d("AM_SEARCHER", "HkUsTransaction HANDLER_REQUEST_DATA");
                    // only search if the keyword has not changed during the delay
                    if (searchKeyword != null && searchKeyword.equals((String) message.obj)) {
                        searchStockAsync(searchKeyword);
                    }
                    break;
                case HANDLER_SHOW_CURSOR_DATA:
                    AmLog.d("AM_SEARCHER", "HkUsTransaction HANDLER_SHOW_CURSOR_DATA");
                    // The cursor comes from the local database query on the worker thread.
                    // showSearchCursorData then either hands it to the adapter or closes it.
                    Cursor cursor = (Cursor) message.obj;
                    showSearchCursorData(cursor, message.getData().getString(BUNDLE_KEY));
                    break;
                case HANDLER_SHOW_SERVICE_DATA:
                    AmLog.d("AM_SEARCHER", "HkUsTransaction HANDLER_SHOW_SERVICE_DATA");
                    @SuppressWarnings("unchecked")
                    ArrayList<StockItem> results = (ArrayList<StockItem>) message.obj;
                    showServiceData(results, message.getData().getString(BUNDLE_KEY));
                    break;
                case HANDLER_ENABLE_CLICK:
                    tradeButton.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Limits the number of decimals in the price input: 3 for Hong Kong (marketType 4), 2 for
     * other prices of 1.0 or more, and 3 below 1.0. Input with too many decimals is reverted in
     * onTextChanged, and afterTextChanged then skips the could-buy update.
     */
    public TextWatcher priceTextWatcher = new TextWatcher() {
        // Text before the current edit, captured in beforeTextChanged so modifyPriceManual can put
        // it back when the edit adds too many decimals.
        private String previousText = "";

        @Override
        public void afterTextChanged(Editable edt) {
            String editPriceStr = edt.toString();
            if (TextUtils.isEmpty(editPriceStr)) {
                couldBuyText.setVisibility(View.INVISIBLE);
                return;
            }
            // A trailing point is dropped before parsing, so "12." is treated as 12 while the user
            // is still typing decimals.
            int pointOfIndex = editPriceStr.indexOf(".");
            if (pointOfIndex != -1 && pointOfIndex == editPriceStr.length() - 1) {
                editPriceStr = editPriceStr.substring(0, editPriceStr.length() - 1);
            }
            if (!HexinUtils.isNumerical(editPriceStr)) {
                couldBuyText.setVisibility(View.INVISIBLE);
                return;
            }
            int editLength = editPriceStr.length();
            double inputPrice = Double.parseDouble(editPriceStr);
            // Example for Hong Kong: "1.2345" has length 6 and the point at index 1, so 6 - 2 = 4
            // decimals is more than 3 and the update is skipped.
            if (marketType == 4 && pointOfIndex >= 0 && (editLength - (pointOfIndex + 1)) > 3) {
                return;
            }
            if (marketType != 4 && inputPrice >= 1.0 && pointOfIndex >= 0 && (editLength - (pointOfIndex + 1)) > 2) {
                return;
            }
            // Example below 1.0: "0.1234" has 4 decimals, more than 3, so the update is skipped.
            // "0.123" passes and updateCouldBuy runs.
            if (inputPrice < 1.0 && pointOfIndex >= 0 && (editLength - (pointOfIndex + 1)) > 3) {
                return;
            }
            updateCouldBuy(editPriceStr);
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
            previousText = cs.toString();
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // The same three helpers run with a decimal limit chosen like afterTextChanged's. Text
            // that is not numeric falls to the last branch, which only refreshes the total amount.
            String priceContent = cs.toString();
            int pointIndex = priceContent.indexOf(".");
            int totalLength = priceContent.length();
            if (marketType == 4) {
                modifyPriceManual(start, pointIndex, totalLength, 3, this, previousText);
                updateTotalPriceManual(pointIndex, totalLength, 3, cs.toString());
                updateCouldBuyVisibility(pointIndex, totalLength, 3, cs.toString());
            } else if (HexinUtils.isNumerical(priceContent)) {
                if (Double.parseDouble(priceContent) >= 1.0) {
                    modifyPriceManual(start, pointIndex, totalLength, 2, this, previousText);
                    updateTotalPriceManual(pointIndex, totalLength, 2, cs.toString());
                    updateCouldBuyVisibility(pointIndex, totalLength, 2, cs.toString());
                } else {
                    modifyPriceManual(start, pointIndex, totalLength, 3, this, previousText);
                    updateTotalPriceManual(pointIndex, totalLength, 3, cs.toString());
                    updateCouldBuyVisibility(pointIndex, totalLength, 3, cs.toString());
                }
            } else {
                int trailingPointIndex = priceContent.indexOf(".");
                if (trailingPointIndex != -1 && trailingPointIndex == priceContent.length() - 1) {
                    priceContent = priceContent.substring(0, priceContent.length() - 1);
                }
                if (!HexinUtils.isNumerical(priceContent)) {
                    totalPriceText.setVisibility(View.INVISIBLE);
                    couldBuyText.setVisibility(View.INVISIBLE);
                    invalidateContentLayout();
                } else {
                    refreshTotalAmount(priceContent);
                }
            }
        }
    };

    public UsTransaction(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context, set);
    }

    /**
     * Stores the item in the search log and reloads the history adapter's cursor, so the chosen
     * stock appears at once when the history list is shown again.
     */
    private void recordSearchHistory(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockItem);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Runs on the thread-pool thread started by searchStockAsync. The cursor and the keyword
     * travel in one message so the UI thread can show results for the right keyword.
     */
    private void searchHexinDb(String keyword) {
        AmLog.d("AM_SEARCHER", "HkUsTransaction searchHexinDB");
        Cursor resultCursor = searchAdapter.runQueryOnBackgroundThread(keyword);
        if (resultCursor != null) {
            Message message = new Message();
            message.what = HANDLER_SHOW_CURSOR_DATA;
            message.obj = resultCursor;
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY, keyword);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * After the request, the trade button is clicked back on after five seconds. The button is
     * switched off in buildOrderRequest, and showTradeResultDialog cancels this timer when a
     * confirmation dialog opens.
     */
    private void submitBuyOrder(String requestText) {
        MiddlewareProxy.request(3314, 22021, getInstanceId(), requestText);
        uiHandler.sendEmptyMessageDelayed(HANDLER_ENABLE_CLICK, 5000L);
    }

    private void submitSaleOrder(String requestText) {
        MiddlewareProxy.request(3315, 22022, getInstanceId(), requestText);
        uiHandler.sendEmptyMessageDelayed(HANDLER_ENABLE_CLICK, 5000L);
    }

    /**
     * Total = price × volume, written with a "$ " prefix. Example: price "1.5" and volume "200"
     * give 300, formatted with the decimals of "1.5". isTotalPriceMatch later removes the
     * two-character prefix to compare.
     */
    private void refreshTotalAmount(String price) {
        Editable volumeEdit = volumeInput.getText();
        if (HexinUtils.isNumerical(price) && HexinUtils.isNumerical(volumeEdit.toString())) {
            double priceDouble;
            long volumeLong;
            try {
                priceDouble = Double.parseDouble(price);
                volumeLong = Long.parseLong(volumeEdit.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            double totalMoney = priceDouble * volumeLong;
            try {
                totalPriceText.setText("$ " + HexinUtils.getDecimalFormat(price).format(totalMoney));
                if (totalPriceText.getVisibility() == View.INVISIBLE) {
                    totalPriceText.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            totalPriceText.setVisibility(View.INVISIBLE);
            invalidateContentLayout();
        }
    }

    /**
     * Returns true only when the quote panel was hidden and has just been restored with the buy
     * panel; the argument does not change the result. The key handler uses the result to tell
     * whether the back key was consumed.
     */
    private boolean showTradePanelIfHidden(boolean visible) {
        boolean flag;
        if (mStockYdmm.getVisibility() == View.GONE) {
            showTradeViews();
            showBuyPanel();
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns 0 for anything that is not a positive integer, 4 when the volume is above a known
     * maxVolume, and 3 otherwise. Example: with maxVolume 150, "200" gives 4; with maxVolume -1 it
     * gives 3. A digit string too long for a long fails to parse and gives 0.
     */
    private int checkBuyVolume(String volume) {
        if (isDigital(volume)) {
            long volumeLong;
            long max;
            try {
                volumeLong = Long.parseLong(volume);
                max = maxVolume;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            if (volumeLong > max && max != -1L) {
                return 4;
            }
            return 3;
        }
        return 0;
    }

    /**
     * Fills one row of the price-type popup. The PanbieType goes into the row's tag so the shared
     * click listener knows which type was picked.
     */
    private void bindPanbieItem(LinearLayout itemView, PanbieType type, boolean needDivider, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
        TextView textView = (TextView) itemView.findViewById(R.id.content_txt);
        textView.setText(type.name);
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.dark_textcolor));
        View line = itemView.findViewById(R.id.line);
        line.setVisibility(needDivider ? View.VISIBLE : View.INVISIBLE);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        itemView.setTag(type);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PanbieType tag = (PanbieType) view.getTag();
                selectPanbieType(tag);
                // In buy mode the could-buy hint is recomputed after a type change, because the
                // market type prices the hint from the last quote instead of the ask price.
                if (buyMode) {
                    if (mStockYdmm != null && mStockYdmm.getCurrenrPrice(buyMode) != null) {
                        String currentPrice = mStockYdmm.getCurrenrPrice(buyMode);
                        if (!TextUtils.isEmpty(currentPrice) && Double.parseDouble(currentPrice) > 0.0) {
                            updateCouldBuy(currentPrice);
                        } else if (couldBuyText != null) {
                            couldBuyText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        showOrderHint(getBuyOrSalePrefix(), EMPTY_VALUE, SHARE_UNIT);
                    }
                }
                if (panbiePopup != null && panbiePopup.isShowing()) {
                    panbiePopup.dismiss();
                }
            }
        });
    }

    /**
     * Same codes as checkBuyVolume, but any parsed volume greater than maxVolume gives 4, with no
     * special case for -1.
     */
    private int checkSaleVolume(String volume) {
        if (isDigital(volume)) {
            long volumeLong;
            long max;
            try {
                volumeLong = Long.parseLong(volume);
                max = maxVolume;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            if (volumeLong > max) {
                return 4;
            }
            return 3;
        }
        return 0;
    }

    /**
     * Only the value part is coloured. Example: a two-character prefix and value "100" give a span
     * from 2 to 5, and the unit after it keeps the default colour.
     */
    private void showOrderHint(String prefix, String value, String suffix) {
        SpannableStringBuilder hintBuilder = new SpannableStringBuilder();
        hintBuilder.append(prefix).append(value).append(suffix);
        int begin = prefix.length();
        int end = prefix.length() + value.length();
        int color = ThemeManager.getColor(getContext(), R.color.hkus_trade_orange);
        hintBuilder.setSpan(new ForegroundColorSpan(color), begin, end, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        couldBuyText.setText(hintBuilder);
    }

    /**
     * Clears the stock and both inputs, brings back the quote panel, and stops the real-time feeds
     * of both quote views, so no quote updates come in for the stock that was cleared.
     */
    private void resetTradeForm() {
        HexinKeyboard hexinKeyboard = this.keyboard;
        if (hexinKeyboard != null) {
            hexinKeyboard.hideKeyboard();
        }
        currentStock = null;
        volumeInput.setText("");
        priceInput.setText("");
        showTradePanelIfHidden(true);
        clear(true);
        clearFocus();
        mStockYdmm.requestStopRealTimeData();
        priceView.clearData();
        priceView.requestStopRealTimeData();
    }

    /**
     * Content type 0 shows a plain confirm dialog and type 1 shows HTML in a web view; any other
     * type shows nothing. Title and button texts fall back to string resources when the message
     * leaves them null.
     */
    private void showNoticeDialog(DangerTipMessage noticeItem) {
        if (noticeItem == null) {
            return;
        }
        String content = noticeItem.getContent();
        if (content == null) {
            return;
        }
        int showType = noticeItem.getContentType();
        String title = noticeItem.getCaption() != null ? noticeItem.getCaption()
                : getResources().getString(R.string.danger_tip);
        String confirmText = noticeItem.getOkCaption() != null ? noticeItem.getOkCaption()
                : getResources().getString(R.string.continue_buy);
        String cancelText = noticeItem.getCancelCaption() != null ? noticeItem.getCancelCaption()
                : getResources().getString(R.string.button_cancel);
        if (showType != 0) {
            if (showType == 1) {
                // html content is shown in a web view inside the dialog
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_webview_notice, null);
                final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(), title, dialogView, cancelText,
                        confirmText, false);
                Browser webView = (Browser) dialogView.findViewById(R.id.webviewnotice);
                webView.setBackStackClearListener(new Browser.BackStackClearListener() {
                    @Override
                    public void onBackStackCleared() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Loaded as inline HTML. When the web view reports its back stack cleared, the
                // dialog is dismissed too, so pressing back closes both.
                webView.loadData(content, "text/html;charset=UTF-8", null);
                setOnDialogClickListener(dialog);
                dialog.show();
            }
        } else {
            Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText, confirmText);
            setOnDialogClickListener(dialog);
            dialog.show();
        }
    }

    /**
     * Posted so the animation is cleared on the UI thread, whichever thread receive is called on.
     */
    private void clearRefreshAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshImage != null) {
                    refreshImage.clearAnimation();
                }
            }
        });
    }

    /**
     * Accepting sends the danger-confirm function with an empty body; cancelling only closes the
     * dialog. Nothing is sent when the message or its content is null.
     */
    private void showDangerDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        String message = result.getContent();
        if (message == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String confirmText = getResources().getString(R.string.continue_buy);
        String cancelText = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, message, cancelText, confirmText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiddlewareProxy.request(2617, FUNC_DANGER_CONFIRM, getInstanceId(), "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * clearSearchAdapter is true only from onRemove; onBackground keeps the cursor search adapter.
     * The history adapter is always released, and refreshSearchLogAdapter creates a new one on the
     * next search.
     */
    private void releaseAdapters(boolean clearSearchAdapter) {
        if (clearSearchAdapter) {
            StockSearchCursorAdapter adapter = searchAdapter;
            if (adapter != null) {
                adapter.closeCursor();
                searchAdapter.notifyDataSetChanged();
                searchAdapter.setSearchBar(null);
                searchAdapter = null;
            }
        }
        SearchLogAdapter logAdapter = searchLogAdapter;
        if (logAdapter != null) {
            logAdapter.closeCursor();
            searchLogAdapter.notifyDataSetChanged();
            MiddlewareProxy.removeSelfStockChangeListener(logAdapter);
            searchLogAdapter = null;
        }
    }

    /**
     * An empty cursor shows a toast and is closed here. A non-empty or null cursor goes to the
     * adapter, which then owns it.
     */
    private void showSearchCursorData(Cursor cursor, String keyword) {
        if (cursor != null && cursor.getCount() < 1) {
            CustomToast toast = ToastUtil.makeToast(getContext(),
                    getResources().getString(R.string.transaction_search_notice), 4000, 0);
            toast.setGravity(Gravity.CENTER);
            toast.show();
            cursor.close();
        } else {
            searchResultList.setAdapter(searchAdapter);
            searchAdapter.updateCursor(cursor, keyword);
            searchAdapter.setSearchBar(this);
        }
    }

    /**
     * Result ids 3016 and 3020 open the order-confirmation dialog, whose OK sends the real order.
     * Every other id shows a plain alert and stops the quote feed. Nothing is shown unless both
     * caption and content are present.
     */
    private void showTradeResultDialog(ResultMessage result) {
        if (result == null) {
            return;
        }
        int code = result.getId();
        String title = result.getCaption();
        // A missing content stays null and is caught by the check below.
        String content = result.getContent() == null ? null : result.getContent().trim();
        if (title != null && content != null) {
            if (code != 3016 && code != 3020) {
                mStockYdmm.requestStopRealTimeData();
                String okText = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, content, okText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        StatisticsUtil.recordEvent(2682, 2);
                    }
                });
                dialog.show();
            } else {
                String confirmText = buyMode ? BUY_CONFIRM_TEXT : SALE_CONFIRM_TEXT;
                String cancelText = getResources().getString(R.string.button_cancel);
                getResources().getString(R.string.wt_buy_title);
                String dialogTitle = buyMode ? getResources().getString(R.string.wt_us_buy_title)
                        : getResources().getString(R.string.wt_us_sale_title);
                // Content that parses as a JSON object is shown as key/value rows; any other
                // content is shown as plain text in a confirm dialog.
                if (content != null && isJsonValid(content)) {
                    // structured content is shown as a list of key/value rows
                    WeituoUsWithdrawalDialogView dialogView = (WeituoUsWithdrawalDialogView) LayoutInflater
                            .from(getContext()).inflate(R.layout.view_weituo_us_withdrawal_dialog, null);
                    dialogView.setModelValues(parseWithdrawalItems(content), buyMode);
                    tradeDialog = DialogFactory.createCustomViewDialog(getContext(), title, dialogView, cancelText,
                            confirmText, false);
                } else {
                    tradeDialog = DialogFactory.createConfirmDialog(getContext(), dialogTitle, content, cancelText,
                            confirmText);
                }
                ((Button) tradeDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmed order is rebuilt from the current form, sent with the
                        // confirm function ids, and the form and quotes are then cleared so the
                        // same order is not sent twice.
                        String requestText = getBuyRequestText();
                        if (buyMode) {
                            MiddlewareProxy.request(3316, 22116, getInstanceId(), requestText);
                        } else {
                            MiddlewareProxy.request(3317, 22117, getInstanceId(), requestText);
                        }
                        mStockYdmm.clearData();
                        priceView.releaseData();
                        priceView.clearData();
                        UsTransaction.this.clear(true);
                        currentStock = null;
                        if (tradeDialog != null) {
                            tradeDialog.dismiss();
                        }
                    }
                });
                ((Button) tradeDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tradeDialog != null) {
                            tradeDialog.dismiss();
                        }
                    }
                });
                tradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        tradeButton.setClickable(true);
                        StatisticsUtil.recordEvent(2604, 1);
                    }
                });
                tradeDialog.show();
                // The pending re-enable timer is cancelled because this dialog's dismiss listener
                // re-enables the trade button instead.
                uiHandler.removeMessages(HANDLER_ENABLE_CLICK);
            }
        }
    }

    /**
     * Each row gets the title-bar height plus one density unit, and the popup is sized to fit
     * every row. Example: 96 px and density 2 give 98 px per row, so three types make a 294 px
     * popup. Nothing is shown for a null or empty list.
     */
    private void showPanbiePopup(PanbieType[] panbieTypes, View view) {
        PopupWindow window = panbiePopup;
        if (window != null && window.isShowing()) {
            panbiePopup.dismiss();
        }
        if (panbieTypes != null && panbieTypes.length > 0) {
            View container = LayoutInflater.from(getContext()).inflate(R.layout.view_us_buy_panbie_container, null);
            container.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.view_more_backgroud));
            LinearLayout linearLayout = (LinearLayout) container.findViewById(R.id.pupoup_view_container);
            linearLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            int listSize = panbieTypes.length;
            int childHeight = (int) (getResources().getDimensionPixelSize(R.dimen.weituo_title_bar_height)
                    + AppConstants.density * 1.0F);
            for (int i = 0; i < listSize; i++) {
                PanbieType type = panbieTypes[i];
                if (type != null) {
                    LinearLayout childView = (LinearLayout) LayoutInflater.from(getContext())
                            .inflate(R.layout.view_us_buy_panbie_item, null);
                    bindPanbieItem(childView, type, true, childHeight);
                    linearLayout.addView(childView);
                }
            }
            (panbiePopup = new PopupWindow(container, panbieSelectLayout.getWidth(), childHeight * listSize, true))
                    .setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            // The arrow icon is switched to the up form when the popup opens and back to the
            // expand form in the dismiss listener.
            panbiePopup.setOutsideTouchable(false);
            panbiePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dropdownArrow.setImageResource(ThemeManager.getDrawableRes(UsTransaction.this.getContext(),
                            R.drawable.ggqq_jiaoyi_right_arrow_expand));
                }
            });
            try {
                panbiePopup.showAsDropDown(view);
                panbiePopup.showAsDropDown(view, 0, 100);
                dropdownArrow.setImageResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_jiaoyi_right_arrow_up));
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            panbiePopup.update();
        }
    }

    /**
     * The OK button moves focus to the field named by the result code: TIP_PRICE goes to the price
     * input, TIP_VOLUME to the volume input, and TIP_STOCK moves focus nowhere.
     */
    private void showSystemMessage(TradeResult result) {
        if (result == null) {
            return;
        }
        final int code = result.code;
        String message = result.message;
        String title = getResources().getString(R.string.system_info);
        String okText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, message, okText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code != TIP_PRICE) {
                    if (code == TIP_VOLUME) {
                        UsTransaction.this.clearFocus();
                        volumeInput.requestFocus();
                    }
                } else {
                    UsTransaction.this.clearFocus();
                    priceInput.requestFocus();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                StatisticsUtil.recordEvent(pageId, 0);
            }
        });
        dialog.show();
    }

    /**
     * Remote results replace the cursor adapter on the result list. onItemClick and
     * handleOnImeActionEvent check which adapter is set before reading a row.
     */
    private void showServiceData(ArrayList<StockItem> results, String keyword) {
        AmLog.d("AM_SEARCHER", "HkUsTransaction showServiceData");
        searchResultList.setAdapter(stockSearchAdapter);
        stockSearchAdapter.setResults(results, keyword);
        stockSearchAdapter.setKeyboardHelper(this);
    }

    /**
     * Code 1 warns that the order would reverse the holding direction, and code 2 that the amount
     * is more than the buying power. Continuing sends the order text built by getBuyRequestText,
     * so buildOrderRequest's checks are not run again.
     */
    private void showOrderConfirmDialog(TradeResult result) {
        if (result == null) {
            return;
        }
        int resultCode = result.code;
        String title = null;
        if (resultCode == 1) {
            Resources resources;
            int titleId;
            if (buyMode) {
                resources = getResources();
                titleId = R.string.zuoduo_tip_txt_title;
            } else {
                resources = getResources();
                titleId = R.string.zuokong_tip_txt_title;
            }
            title = resources.getString(titleId);
        } else if (resultCode == 2) {
            title = getResources().getString(R.string.goumaili_not_avalible_title);
        }
        String content = result.message;
        String confirmText = getResources().getString(R.string.weituo_jixu_xiadan_txt);
        String cancelText = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText, confirmText);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String requestText = getBuyRequestText();
                if (requestText != null) {
                    if (buyMode) {
                        submitBuyOrder(requestText);
                    } else {
                        submitSaleOrder(requestText);
                    }
                    tradeButton.setClickable(false);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                StatisticsUtil.recordEvent(pageId, 0);
            }
        });
        dialog.show();
    }

    /**
     * Leaves search mode: searchActive goes false, so further edits to the code input no longer
     * start searches, and the quote views come back while the result list is hidden.
     */
    private void showTradeViews() {
        searchActive = false;
        searchAdapter.setToastEnabled(false);
        mStockYdmm.setVisibility(View.VISIBLE);
        marketIcon.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        stockNameText.setVisibility(View.VISIBLE);
    }

    /**
     * Used only to pick the price error text. Example: marketType 3 gives 4 for 0.5 and 2 for
     * 12.3. Market 4 counts the decimals of its minimum price step, so a step of 0.001 gives 3.
     * Other markets and non-numeric prices give 3.
     */
    private int getPriceDecimalDigits(String price) {
        if (HexinUtils.isNumerical(price)) {
            double dPrice = Double.parseDouble(price);
            int type = this.marketType;
            if (type == 4) {
                String minStep = String.valueOf(HexinUtils.getMinPriceStep(dPrice));
                int index = minStep.indexOf(".");
                if (index != -1) {
                    return minStep.trim().length() - index - 1;
                }
            } else if (type == 3) {
                if (dPrice < 1.0) {
                    return 4;
                }
                return 2;
            }
        }
        return 3;
    }

    /**
     * Enters search mode. Setting searchActive lets the code-input watcher start searches, and the
     * quote panel is hidden so the search panels can take its place.
     */
    private void hideTradeViews() {
        searchActive = true;
        mStockYdmm.setVisibility(View.GONE);
        stockNameText.setVisibility(View.GONE);
        marketIcon.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        searchAdapter.setToastEnabled(true);
    }

    /**
     * In sale mode it also requests the holdings, which fill the history list through
     * MSG_HOLDINGS_DATA. The search panel is shown only while no code is typed.
     */
    private void showChicangListPanel() {
        ((LinearLayout) findViewById(R.id.content_buy_stock)).setVisibility(View.INVISIBLE);
        chicangList.setVisibility(View.GONE);
        if (!buyMode) {
            MiddlewareProxy.request(3301, 22111, getInstanceId(), "");
        }
        refreshSearchLogAdapter();
        if (stockCodeInput.getText().toString().length() < 1) {
            searchPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A type whose id equals the current tag is ignored. Otherwise the label, the tag and
     * panbieType are updated together, and the price views are shown or hidden to match.
     */
    private void selectPanbieType(PanbieType type) {
        View view = panbieSelectLayout;
        if (view != null && type != null) {
            PanbieType tag = (PanbieType) view.getTag();
            if (tag != null && TextUtils.equals(tag.id, type.id)) {
                return;
            }
            panbieSelectLayout.setTag(type);
            panbieTypeText.setText(type.name);
            setVisibleForStyle(panbieType = type.id);
        }
    }

    /**
     * The counter is bumped before the worker starts, so searchStockRemote compares against this
     * search's number. A failed or empty remote search falls back to the local database.
     */
    private void searchStockAsync(final String keyword) {
        searchSequence++;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // fall back to the local database when the remote search is unavailable
                if (!searchFailed && LoginUtil.isLoggedIn()) {
                    if (!searchStockRemote(keyword, searchSequence)) {
                        searchHexinDb(keyword);
                    }
                } else {
                    searchHexinDb(keyword);
                }
            }
        });
    }

    /**
     * A known market id picks the HK or US icon. Without one, loadStockMarket fetches it, and
     * gotoFrame runs this method again once the id is set.
     */
    private void updateMarketIcon() {
        StockItem stockItem = currentStock;
        if (stockItem != null) {
            if (!TextUtils.isEmpty(stockItem.marketId)) {
                if (MiddlewareProxy.isHKMarket(currentStock.marketId)) {
                    marketIcon.setBackgroundResource(R.drawable.hk);
                } else if (StockCodeChecker.isUsMarket(currentStock.marketId)) {
                    marketIcon.setBackgroundResource(R.drawable.us);
                } else {
                    marketIcon.setBackgroundResource(0);
                }
                return;
            }
            loadStockMarket(currentStock);
        }
    }

    /**
     * Name, code and count fields may hold two lines; the second line is used. Example: "x\ny"
     * gives "y". A missing code falls back to currentStock's code. Sale mode reads the sellable
     * count from a different column than buy mode.
     */
    private void handleQuoteData(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String name = ctrlStruct.getStringValue(2103);
        stockName = name;
        if (name != null) {
            String[] strings = name.split("\n");
            if (strings.length > 1) {
                stockName = strings[1];
            }
        }
        String code = ctrlStruct.getStringValue(2102);
        stockCode = code;
        if (code != null) {
            String[] strings = code.split("\n");
            if (strings.length > 1) {
                stockCode = strings[1];
            }
        } else {
            StockItem stockItem = currentStock;
            if (stockItem != null && !TextUtils.isEmpty(stockItem.code)) {
                stockCode = currentStock.code;
            }
        }
        if (!buyMode) {
            if (HexinUtils.isNumerical(availableCount = ctrlStruct.getStringValue(2111))
                    && Integer.parseInt(availableCount) <= 0) {
                availableCount = "0";
            }
        } else {
            String count = ctrlStruct.getStringValue(2112);
            availableCount = count;
            if (count != null) {
                String[] strings = count.split("\n");
                if (strings.length > 1) {
                    availableCount = strings[1];
                }
            }
        }
    }

    /**
     * Keeps the current type if the new list has the same id, otherwise uses the list's first
     * entry. A list of one disables the dropdown. With no list, or no current tag, the label falls
     * back to the default limit type.
     */
    private void updatePanbieSelection() {
        PanbieType type = (PanbieType) panbieSelectLayout.getTag();
        PanbieType[] types = this.panbieList;
        boolean matched = false;
        if (types != null && types.length > 0) {
            int length = types.length;
            if (type != null) {
                String typeId = type.id;
                for (int i = 0; i < length; i++) {
                    PanbieType item = this.panbieList[i];
                    if (item != null && !TextUtils.isEmpty(item.id) && TextUtils.equals(typeId, item.id)) {
                        matched = true;
                    }
                }
                if (!matched) {
                    type = this.panbieList[0];
                }
            }
            if (length == 1) {
                dropdownArrow.setVisibility(View.INVISIBLE);
                panbieSelectLayout.setOnClickListener(null);
            } else {
                panbieSelectLayout.setOnClickListener(this);
                dropdownArrow.setVisibility(View.VISIBLE);
            }
        } else {
            panbieSelectLayout.setOnClickListener(null);
            dropdownArrow.setVisibility(View.INVISIBLE);
        }
        if (type == null) {
            type = new PanbieType();
            type.id = TYPE_LIMIT;
            type.name = DEFAULT_LIMIT_TEXT;
            dropdownArrow.setVisibility(View.INVISIBLE);
        }
        panbieType = type.id;
        if (!matched) {
            panbieTypeText.setText(type.name);
            panbieSelectLayout.setTag(type);
        }
        t0ValueText.setText(getT0TextValue());
        gouMaiLiValueText.setText(getGouMaiLiTextValue());
    }

    /**
     * Acts only for the volume input, and sets keyboard type 8 whether or not a code has been
     * typed.
     */
    private void hideKeyboardForView(View view) {
        if (view != volumeInput) {
            return;
        }
        HexinKeyboard.FocusWatcher focusWatcher = null;
        HexinKeyboard hexinKeyboard = this.keyboard;
        if (hexinKeyboard != null) {
            focusWatcher = hexinKeyboard.getFocusWatcher(view);
        }
        if (focusWatcher != null && focusWatcher.getView() != null) {
            EditText codeInput = this.stockCodeInput;
            if ((codeInput == null || codeInput.getText() == null || "".equals(this.stockCodeInput.getText().toString()))
                    && focusWatcher.getView() == volumeInput) {
                focusWatcher.setKeyboardType(8);
                return;
            }
            focusWatcher.setKeyboardType(8);
        }
    }

    /**
     * Example: availableCount "1000" at price 3.3 gives 303.03, so maxVolume becomes 303 and the
     * hint shows 303. Under the market type the last quote price is used instead. A result below
     * one share hides the hint. In sale mode the hint is only shown or hidden.
     */
    private void updateCouldBuy(String price) {
        if (buyMode) {
            if (HexinUtils.isNumerical(availableCount) && HexinUtils.isNumerical(price)) {
                double available = Double.parseDouble(availableCount);
                double dPrice = Double.parseDouble(price);
                if (TYPE_MARKET.equals(panbieType)) {
                    String lastPrice = priceView.getLastPrice();
                    if (HexinUtils.isNumerical(lastPrice)) {
                        dPrice = Double.parseDouble(lastPrice);
                    }
                }
                if (dPrice != 0.0) {
                    double count = available / dPrice;
                    if ((maxVolume = (long) count) > 0L) {
                        showOrderHint(getBuyOrSalePrefix(), String.valueOf((int) count), SHARE_UNIT);
                        couldBuyText.setVisibility(View.VISIBLE);
                    } else {
                        couldBuyText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    couldBuyText.setVisibility(View.INVISIBLE);
                }
            } else {
                couldBuyText.setVisibility(View.INVISIBLE);
            }
        } else if (HexinUtils.isNumerical(availableCount) && Double.parseDouble(availableCount) != 0.0) {
            couldBuyText.setVisibility(View.VISIBLE);
        } else {
            couldBuyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decimals come from the text after the point in the step. Example: "0.001" gives "#0.000",
     * while "0.01" or "0.1" give the shared two-decimal format.
     */
    private DecimalFormat createPriceFormat(String minStep) {
        int len = minStep.substring(minStep.indexOf(".") + 1).length();
        if (len < 3) {
            return twoDecimalFormat;
        }
        StringBuffer decFormat = new StringBuffer("#0.");
        for (int i = 0; i < len; i++) {
            decFormat.append("0");
        }
        return new DecimalFormat(decFormat.toString());
    }

    /**
     * Hides the hint for empty or non-positive prices. When the text has too many decimals and the
     * hint is already hidden, it stays hidden, because the text is about to be reverted.
     */
    private void updateCouldBuyVisibility(int pointIndex, int totalLength, int maxLength, String price) {
        if (couldBuyText == null) {
            return;
        }
        if (TextUtils.isEmpty(price) || (HexinUtils.isNumerical(price) && Double.parseDouble(price) <= 0.0)) {
            couldBuyText.setVisibility(View.INVISIBLE);
            return;
        }
        if (pointIndex >= 0 && totalLength - (pointIndex + 1) > maxLength && couldBuyText.getVisibility() == View.INVISIBLE) {
            return;
        }
        couldBuyText.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in this order: stock code, price format, then (with the trade switch on) buying
     * power and position direction, then volume. The first failure posts a message and returns
     * null. On success the trade button is switched off and the request text is returned.
     */
    private String buildOrderRequest(boolean isBuy) {
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        String name = stockNameText.getText().toString();
        TradeResult result = new TradeResult();
        Message message = new Message();
        message.what = MSG_SYSTEM_MESSAGE;
        if (!isNotEmpty(stockCode)) {
            result.code = TIP_STOCK;
            result.message = getResources().getString(R.string.stock_not_exist);
            message.obj = result;
            tradeHandler.sendMessage(message);
            return null;
        }
        int decimalDigits = getPriceDecimalDigits(price);
        int priceCheck = checkPriceValidity(price);
        if (priceCheck != 3) {
            result.code = TIP_PRICE;
            if (priceCheck == 0) {
                if (isBuy) {
                    result.message = getResources().getString(R.string.buy_price_notice);
                } else {
                    result.message = getResources().getString(R.string.sale_price_notice);
                }
            } else if (priceCheck == 2) {
                if (decimalDigits == 3) {
                    result.message = getResources().getString(R.string.transaction_price_notice2);
                } else {
                    result.message = getResources().getString(R.string.transaction_price_notice3);
                }
            }
            message.obj = result;
            tradeHandler.sendMessage(message);
            return null;
        }
        boolean digital = isDigital(volume);
        if (TYPE_MARKET.equals(this.panbieType)) {
            String lastPrice = priceView.getLastPrice();
            if (HexinUtils.isNumerical(lastPrice)) {
                price = lastPrice;
            }
        }
        // With the switch on and an integer volume, the buying-power and direction checks apply.
        // Passing them also counts as a valid volume below, so maxVolume is not checked.
        boolean switchEnabled = TradeSwitch.isEnabled(WeituoUtils.getAccount());
        if (switchEnabled && digital) {
            if (!checkAvailableAmount(volume, price)) {
                message.what = MSG_ORDER_CONFIRM;
                result.code = 2;
                result.message = getResources().getString(R.string.goumaili_not_avalible);
                message.obj = result;
                tradeHandler.sendMessage(message);
                return null;
            }
            String positionTip = getPositionTip(volume, stockCode, isBuy);
            if (!TextUtils.isEmpty(positionTip)) {
                message.what = MSG_ORDER_CONFIRM;
                result.code = 1;
                result.message = positionTip;
                message.obj = result;
                tradeHandler.sendMessage(message);
                return null;
            }
        }
        // Read as (switchEnabled && digital) || isVolumeValid. Example: switch off, maxVolume 100,
        // volume "150" gives false, and the volume error is shown.
        if (switchEnabled && digital || isVolumeValid(volume, price)) {
            StringBuilder builder = new StringBuilder().append("reqtype=196608").append("\n").append("stockcode=")
                    .append(stockCode).append("\n").append("stocktype=").append(stockType).append("\n")
                    .append("stockname=").append(name).append("\n").append("price=").append(price).append("\n")
                    .append("mount=").append(volume).append("\n").append("jypb=");
            String type = this.panbieType;
            String requestText = builder.append(type == null ? "" : type).append("\n").toString();
            tradeButton.setClickable(false);
            return requestText;
        }
        // The failing volume check is run again only to choose the message. A sale volume above
        // the maximum and a non-integer volume get different texts.
        result.code = TIP_VOLUME;
        if (isBuy) {
            if (checkBuyVolume(volume) == 2) {
                result.message = getResources().getString(R.string.buy_volume_notice1);
            } else if (checkBuyVolume(volume) == 0) {
                result.message = getResources().getString(R.string.buy_volume_notice);
            } else if (checkBuyVolume(volume) == 4) {
                result.message = getResources().getString(R.string.buy_volume_notice2);
            }
        } else if (checkSaleVolume(volume) == 0) {
            result.message = getResources().getString(R.string.sale_volume_notice);
        } else if (checkSaleVolume(volume) == 4) {
            result.message = getResources().getString(R.string.sale_volume_notice2);
        }
        message.obj = result;
        tradeHandler.sendMessage(message);
        return null;
    }

    /**
     * Runs after each quote reply. It updates the name, icon and lot hint, puts the current price
     * into the price input, and refreshes the could-buy hint for the mode in use.
     */
    private void refreshStockViews() {
        if (!TextUtils.isEmpty(stockName)) {
            stockNameText.setText(stockName);
        } else {
            StockItem stockItem = currentStock;
            if (stockItem != null) {
                stockNameText.setText(stockItem.name);
            }
        }
        updateMarketIcon();
        String lot = this.lotSize;
        if (lot != null && !"".equals(lot)) {
            volumeInput.setHint("\u6bcf\u624b" + this.lotSize + "\u80a1");
        }
        StockYDMMView ydmmView = this.mStockYdmm;
        if (ydmmView != null && ydmmView.getCurrenrPrice(buyMode) != null
                && HexinUtils.isNumerical(this.mStockYdmm.getCurrenrPrice(buyMode))) {
            double currentPrice = Double.parseDouble(this.mStockYdmm.getCurrenrPrice(buyMode));
            // US prices of 1.0 or more are formatted to at most two decimals; other prices are
            // copied as the quote view returns them.
            if (currentPrice >= 1.0 && marketType == 3) {
                priceInput.setText(priceFormat.format(currentPrice).toString());
            } else {
                priceInput.setText(this.mStockYdmm.getCurrenrPrice(buyMode));
            }
        }
        String count = this.availableCount;
        if (count != null) {
            boolean isBuy = buyMode;
            if (!isBuy) {
                // In sale mode maxVolume is set to the sellable count, so a later checkSaleVolume
                // rejects larger volumes.
                if ((maxVolume = Long.parseLong(count)) > 0L) {
                    showOrderHint(getBuyOrSalePrefix(), String.valueOf(this.availableCount), SHARE_UNIT);
                    couldBuyText.setVisibility(View.VISIBLE);
                } else {
                    couldBuyText.setVisibility(View.INVISIBLE);
                }
            } else {
                StockYDMMView ydmm = this.mStockYdmm;
                if (ydmm != null && ydmm.getCurrenrPrice(isBuy) != null) {
                    String currenrPrice = this.mStockYdmm.getCurrenrPrice(buyMode);
                    if (!TextUtils.isEmpty(currenrPrice) && HexinUtils.isNumerical(currenrPrice)
                            && Double.parseDouble(currenrPrice) > 0.0) {
                        updateCouldBuy(currenrPrice);
                    } else {
                        couldBuyText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Looks up the market id over HTTP for currentStock. The callback passes the reply to
     * gotoFrame, which adopts it only if it carries a market id.
     */
    private void loadStockMarket(StockItem stockItem) {
        StockInfoHttpClient fetcher = new StockInfoHttpClient();
        fetcher.setCallback(stock -> gotoFrame(stock));
        fetcher.getStockCodeMarketId(currentStock);
    }

    // returns a warning when the order would reverse the current holding direction
    private String getPositionTip(String volume, String code, boolean isBuy) {
        int holdingNum = chicangList.getCurrentStockChiCangNum(code);
        String tip = null;
        // Applies only when the order goes against the holding: a buy while short (negative count)
        // or a sale while long. Example: holding -100 and buying 150 gives diff 50 and a warning.
        // Holding 100 and selling 150 gives diff -50 and a warning.
        if ((holdingNum < 0 && isBuy || holdingNum > 0 && !isBuy) && HexinUtils.isNumerical(volume)) {
            try {
                int volumeValue = Integer.parseInt(volume);
                if (isBuy) {
                    int diff = volumeValue - Math.abs(holdingNum);
                    if (diff > 0) {
                        tip = String.format(getResources().getString(R.string.zuoduo_tip_txt),
                                String.valueOf(holdingNum), String.valueOf(diff));
                    }
                } else {
                    int diff = holdingNum - volumeValue;
                    if (diff < 0) {
                        tip = String.format(getResources().getString(R.string.zuokong_tip_txt),
                                String.valueOf(holdingNum), String.valueOf(diff));
                    }
                }
            } catch (Exception e) {}
        }
        return tip;
    }

    /**
     * Shows the login toast through TradeHandler and then jumps to the login frame. The action is
     * marked as not running on the UI thread.
     */
    private void gotoLogin() {
        Message message = new Message();
        message.what = MSG_LOGIN_FIRST;
        tradeHandler.sendMessage(message);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Shows the chosen stock. A StockItem is created when none is set or its code differs, so a
     * currentStock for the same code keeps its fields and only gets a missing name filled in.
     */
    private void loadStock(String code, String name, int what) {
        HexinKeyboard hexinKeyboard = this.keyboard;
        if (hexinKeyboard != null) {
            hexinKeyboard.hideKeyboard();
        }
        mStockYdmm.clearData();
        if (currentStock == null || !TextUtils.equals(currentStock.code, code)) {
            currentStock = new StockItem(name, code);
        }
        if (TextUtils.isEmpty(currentStock.name) && !TextUtils.isEmpty(name)) {
            currentStock.name = name;
        }
        mStockYdmm.setStockInfo(currentStock);
        mStockYdmm.request();
        priceView.request(currentStock.code);
        // The message takes the code to the handler, which writes it into the code input and sends
        // the code request for the current mode.
        if (code != null) {
            Message message = new Message();
            message.what = what;
            message.obj = code;
            tradeHandler.sendMessage(message);
        }
    }

    /**
     * Focus on the code input moves the cursor to the end and switches to search mode. Losing
     * focus, or focus on a non-EditText view, centres the code text again.
     */
    private void onInputFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditText) {
            hideKeyboardForView(view);
            EditText codeInput = this.stockCodeInput;
            if (view == codeInput) {
                Editable text = codeInput.getText();
                if (text != null) {
                    String textStr = text.toString();
                    if (textStr != null) {
                        Selection.setSelection(text, textStr.length());
                    }
                }
                hideTradeViews();
                this.stockCodeInput.setGravity(Gravity.LEFT);
                // Each setGravity call replaces the previous value, so only CENTER_VERTICAL is in
                // effect after these two calls.
                this.stockCodeInput.setGravity(Gravity.CENTER_VERTICAL);
                showChicangListPanel();
            }
        } else {
            this.stockCodeInput.setGravity(Gravity.CENTER);
        }
    }

    /**
     * The back key closes the custom keyboard first. If the code input had the keyboard, it also
     * restores the quote panel, and the key counts as handled only if that panel was hidden.
     */
    private boolean onInputKeyEvent(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard hexinKeyboard = this.keyboard;
                if (hexinKeyboard != null) {
                    handled = hexinKeyboard.hideKeyboard();
                    if (this.keyboard.getCurrentView() == stockCodeInput) {
                        handled = showTradePanelIfHidden(false);
                    }
                }
                stockCodeInput.setGravity(Gravity.CENTER);
            }
            return handled;
        }
        return false;
    }

    /**
     * Rebuilds the holdings list with the name (2103) and code (2102) columns, one HoldingRow per
     * table row. A column with no data puts null into every row.
     */
    private void fillHoldings(StuffTableStruct struct) {
        HoldingAdapter adapter = holdingsAdapter;
        if (adapter != null && struct != null) {
            int[] ids = {2103, 2102};
            ArrayList<HoldingRow> rows = adapter.getDataList();
            if (rows == null) {
                return;
            }
            int row = struct.getRow();
            rows.clear();
            for (int i = 0; i < row; i++) {
                HoldingRow holdingRow = new HoldingRow();
                for (int j = 0; j < 2; j++) {
                    String[] data = struct.getData(ids[j]);
                    String value = null;
                    if (data != null && data.length > 0) {
                        value = data[i];
                        if (value == null) {
                            value = "";
                        }
                    }
                    holdingRow.put(ids[j], value);
                }
                rows.add(holdingRow);
            }
            holdingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The search panel slides out, and is set to GONE only when the animation ends, so it stays
     * visible during the slide.
     */
    private void showBuyPanel() {
        LinearLayout buyStockLayout = (LinearLayout) findViewById(R.id.content_buy_stock);
        chicangList.setVisibility(View.VISIBLE);
        if (buyStockLayout.getVisibility() == View.INVISIBLE) {
            buyStockLayout.setVisibility(View.VISIBLE);
        }
        if (searchPanel.getVisibility() == View.VISIBLE) {
            pushLeftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    searchPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            searchPanel.startAnimation(pushLeftOutAnimation);
        }
    }

    /**
     * Sets up typing-driven search, the list click handlers and the price watcher. The history
     * list shows the search log in buy mode and the holdings in sale mode, so the adapters chosen
     * here decide what onItemClick reads.
     */
    private void initSearchView() {
        tradeHandler = new TradeHandler();
        stockSearchAdapter = new StockSearchAdapter(getContext());
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Text set by code while not in search mode (for example a chosen code) is ignored
                // here, so picking a stock does not search again.
                if (!searchActive) {
                    return;
                }
                searchKeyword = editable.toString();
                // Debounce: any pending search is dropped and a new one is posted with the
                // keyword. The handler searches only if the keyword still matches after 500 ms.
                uiHandler.removeMessages(HANDLER_REQUEST_DATA);
                if (searchKeyword.length() > 0) {
                    searchPanel.setVisibility(View.INVISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = HANDLER_REQUEST_DATA;
                    message.obj = searchKeyword;
                    uiHandler.sendMessageDelayed(message, 500L);
                } else {
                    searchResultList.setVisibility(View.GONE);
                    if (buyMode && searchLogAdapter != null && searchLogAdapter.getCount() > 0) {
                        searchLogFooter.setVisibility(View.VISIBLE);
                    } else if (buyMode) {
                        searchLogFooter.setVisibility(View.GONE);
                    }
                    searchPanel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousSearchText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        });
        (searchAdapter = new StockSearchCursorAdapter(getContext(), null, true)).setToastEnabled(false);
        searchAdapter.setSearchBar(this);
        searchResultList.setOnItemClickListener(this);
        searchResultList.setDividerHeight(1);
        volumeInput.setOnClickListener(this);
        historyList.setOnItemClickListener(this);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // Action 2 is MotionEvent.ACTION_MOVE, so scrolling the history list hides the
                // custom keyboard. Returning false lets the list still scroll and take clicks.
                if (view == historyList && 2 == action && keyboard != null) {
                    keyboard.hideKeyboard();
                }
                return false;
            }
        });
        historyList.setDividerHeight(1);
        Cursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        clearHistoryButton.setOnClickListener(this);
        // In buy mode the clear-history footer is added before the adapter is set and is shown
        // only when the log has entries. Sale mode shows holdings and has no footer.
        if (buyMode) {
            if (searchLogAdapter.getCount() <= 0) {
                searchPanel.setVisibility(View.GONE);
                searchLogFooter.setVisibility(View.GONE);
            } else {
                searchLogFooter.setVisibility(View.VISIBLE);
            }
            historyList.addFooterView(searchLogFooter);
            historyList.setFooterDividersEnabled(false);
            historyList.setAdapter(searchLogAdapter);
        } else {
            HoldingAdapter adapter = holdingsAdapter = new HoldingAdapter(getContext());
            historyList.setAdapter(adapter);
        }
        priceInput.addTextChangedListener(priceTextWatcher);
        pushLeftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        priceSubButton.setOnClickListener(this);
        priceAddButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
    }

    /**
     * Installs a list with only the default limit type, so the selector has a valid label before
     * any account reply arrives.
     */
    private void initDefaultPanbie() {
        PanbieType defaultPanbie = new PanbieType();
        defaultPanbie.id = TYPE_LIMIT;
        defaultPanbie.name = DEFAULT_LIMIT_TEXT;
        panbieList = new PanbieType[]{defaultPanbie};
        updatePanbieSelection();
        setVisibleForStyle(panbieType);
    }

    /**
     * Built once per registration: an already registered keyboard is reused. The code input uses
     * keyboard type 0, and price and volume use type 8. The volume input's IME action label reads
     * buy or sell to match the mode.
     */
    private void setupKeyboard() {
        HexinKeyboard hexinKeyboard = this.keyboard;
        if (hexinKeyboard != null && hexinKeyboard.isRegistered()) {
            return;
        }
        this.keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher codeWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
        this.keyboard.addFocusWatcher(codeWatcher);
        HexinKeyboard.FocusWatcher priceWatcher = new HexinKeyboard.FocusWatcher(priceInput, 8);
        this.keyboard.addFocusWatcher(priceWatcher);
        HexinKeyboard.FocusWatcher volumeWatcher = new HexinKeyboard.FocusWatcher(volumeInput, 8);
        volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        volumeInput.setImeActionLabel(buyMode ? BUY_SALE_LABELS[0] : BUY_SALE_LABELS[1], EditorInfo.IME_ACTION_DONE);
        this.keyboard.addFocusWatcher(volumeWatcher);
        HexinKeyboard.KeyboardListener listener = new HexinKeyboard.KeyboardListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onInputFocusChanged(view, hasFocus);
            }

            @Override
            public void onImeAction(int actionId, View view) {
                handleOnImeActionEvent(actionId, view);
            }

            @Override
            public void onViewClick(View view) {
                if (view instanceof EditText) {
                    hideKeyboardForView(view);
                    if (view == stockCodeInput) {
                        hideTradeViews();
                        showChicangListPanel();
                    }
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return onInputKeyEvent(view, keyCode, event);
            }

            @Override
            public void onQuickKeyClick(int height, View view, int[] location) {}
        };
        this.keyboard.setKeyboardListener(listener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboard);
    }

    /**
     * Reads the market type, which setVisibleForStyle, the price rules and the search URL all
     * depend on. Types other than 3 and 4 leave stockType as it was.
     */
    private void loadMarketType() {
        int type = WeituoUtils.getMarketType();
        marketType = type;
        if (type == 4) {
            stockType = MARKET_HKEX;
        } else if (type == 3) {
            stockType = MARKET_US;
        }
    }

    /**
     * Applies theme colours and drawables. The price controls and code input get buy or sale
     * drawables by mode. Runs on each onForeground so a theme change is picked up.
     */
    private void initTheme() {
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_buyorsalelayout));
        chicangList.initTheme();
        if (buyMode) {
            priceSubButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_buy_subbutton));
            priceAddButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_buy_addbutton));
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_buy_border));
            volumeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_buy_border));
            tradeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hkustrade_buy));
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_buy_border));
            findViewById(R.id.declare_img)
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.infotip_us));
        } else {
            priceSubButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_subbutton));
            priceAddButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_addbutton));
            priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_border));
            volumeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_border));
            tradeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_hkustrade_sale));
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_border));
            findViewById(R.id.declare_img)
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.infotip_us));
        }
        dropdownArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_jiaoyi_right_arrow_expand));
        searchPanel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_buyorsalelayout));
        TextView tipView = (TextView) findViewById(R.id.tip);
        tipView.setTextColor(darkColor);
        tipView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        historyList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        historyList.setDividerHeight(1);
        historyList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        clearHistoryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        clearHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        searchResultList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        searchResultList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        searchResultList.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_buyorsalelayout));
        labelJyslText.setTextColor(ThemeManager.getColor(getContext(), R.color.dayfont));
        labelXjjgText.setTextColor(ThemeManager.getColor(getContext(), R.color.dayfont));
        int dayColor = ThemeManager.getColor(getContext(), R.color.dayfont);
        stockNameText.setTextColor(dayColor);
        panbieTypeText.setTextColor(dayColor);
        t0LeftNameText.setTextColor(lightColor);
        t0ValueText.setTextColor(darkColor);
        gouMaiLiNameText.setTextColor(lightColor);
        gouMaiLiValueText.setTextColor(darkColor);
        buySaleDeclareText.setTextColor(dayColor);
        volumeInput.setHintTextColor(dayColor);
        totalPriceText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mg_total_money));
        realDataLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_us_font));
        realDataLabel.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_background));
        ((View) getParent())
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_buyorsalelayout));
        countLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
        sellLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
        contentStockLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
        riskControlLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
        priceInput.setHintTextColor(lightColor);
        priceInput.setTextColor(darkColor);
        volumeInput.setHintTextColor(lightColor);
        volumeInput.setTextColor(darkColor);
        stockCodeInput.setHintTextColor(lightColor);
        stockCodeInput.setTextColor(darkColor);
    }

    /**
     * Binds the views. The delete-history footer is inflated on its own and added to the list
     * later in initSearchView.
     */
    private void initViews() {
        stockCodeInput = (EditText) findViewById(R.id.auto_stockcode);
        searchPanel = (LinearLayout) findViewById(R.id.stock_search);
        searchResultList = (ListView) findViewById(R.id.stock_search_list);
        historyList = (ListView) findViewById(R.id.listView);
        clearHistoryButton = (Button) (searchLogFooter = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_delete_stock_history_layout, historyList, false))
                .findViewById(R.id.delete_stock_history_btn);
        stockNameText = (TextView) findViewById(R.id.stockname);
        marketIcon = (ImageView) findViewById(R.id.marketview);
        mStockYdmm = (StockYDMMView) findViewById(R.id.one_buy_sale);
        labelXjjgText = (TextView) findViewById(R.id.label_xjjg);
        priceSubButton = (TextView) findViewById(R.id.content_price_sub);
        priceAddButton = (TextView) findViewById(R.id.content_price_add);
        priceInput = (EditText) findViewById(R.id.stockprice);
        realDataLabel = (TextView) findViewById(R.id.label_realdata);
        labelJyslText = (TextView) findViewById(R.id.label_jysl);
        couldBuyText = (TextView) findViewById(R.id.couldbuy);
        volumeInput = (EditText) findViewById(R.id.stockvolume);
        volumeLayout = findViewById(R.id.content_stockvolumet);
        tradeButton = (Button) findViewById(R.id.btn_transaction);
        countLayout = findViewById(R.id.jiaoyicountlayout);
        sellLayout = findViewById(R.id.xiajialayout);
        contentStockLayout = findViewById(R.id.content_stock);
        riskControlLayout = findViewById(R.id.fengkong_layout);
        panbieSelectLayout = findViewById(R.id.panbie_type_select_layout);
        dropdownArrow = (ImageView) findViewById(R.id.dropdown_arrow);
        panbieTypeText = (TextView) findViewById(R.id.panbie_type_txt);
        buySaleDeclareText = (TextView) findViewById(R.id.buy_sale_declare);
        t0LeftNameText = (TextView) findViewById(R.id.t0_left_name_txt);
        t0ValueText = (TextView) findViewById(R.id.t0_left_value_txt);
        gouMaiLiNameText = (TextView) findViewById(R.id.goumaili_name_txt);
        gouMaiLiValueText = (TextView) findViewById(R.id.goumaili_value_txt);
        TextView declareText = buySaleDeclareText;
        Resources resources;
        int textId;
        if (buyMode) {
            resources = getResources();
            textId = R.string.us_declare_buy_text;
        } else {
            resources = getResources();
            textId = R.string.us_declare_sale_text;
        }
        declareText.setText(resources.getString(textId));
        totalPriceText = (TextView) findViewById(R.id.couldbuy_volumn);
        (chicangList = (HkUsTradeChicangStockList) findViewById(R.id.chicang_stock_list)).addItemClickStockSelectListner(this);
        chicangList.setInTransaction(true);
        priceView = (StockPriceTransationView) findViewById(R.id.stock_price);
        // The total amount is computed only for the limit type. Other types hide it, because the
        // price in the input is not what the order will use.
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String volume = editable.toString();
                String price = priceInput.getText().toString();
                if (!TYPE_LIMIT.equals(panbieType)) {
                    totalPriceText.setVisibility(View.INVISIBLE);
                    invalidateContentLayout();
                    return;
                }
                if (HexinUtils.isNumerical(price) && HexinUtils.isNumerical(volume)) {
                    double priceDouble;
                    long volumeLong;
                    try {
                        priceDouble = Double.parseDouble(price);
                        volumeLong = Long.parseLong(volume);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    double totalMoney = priceDouble * volumeLong;
                    try {
                        totalPriceText.setText("$ " + HexinUtils.getDecimalFormat(price).format(totalMoney));
                        if (totalPriceText.getVisibility() == View.INVISIBLE) {
                            totalPriceText.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    totalPriceText.setVisibility(View.INVISIBLE);
                    invalidateContentLayout();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        });
        // Tapping the hint moves focus to the volume input with the cursor at the end and opens
        // the custom keyboard. The keyboard is created in onForeground, so this relies on that
        // call having run.
        couldBuyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeInput.setFocusable(true);
                volumeInput.requestFocus();
                String volume = volumeInput.getText().toString();
                if (!TextUtils.isEmpty(volume)) {
                    volumeInput.setSelection(volume.length());
                }
                keyboard.showKeyboard(volumeInput);
            }
        });
        volumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeInput.setFocusable(true);
                volumeInput.requestFocus();
                String volume = volumeInput.getText().toString();
                if (!TextUtils.isEmpty(volume)) {
                    volumeInput.setSelection(volume.length());
                }
            }
        });
    }

    private String getBuyOrSalePrefix() {
        if (buyMode) {
            return BUY_SALE_PREFIXES[0];
        }
        return BUY_SALE_PREFIXES[1];
    }

    /**
     * Builds the same newline-separated request as buildOrderRequest, without its checks. Example:
     * "reqtype=196608\nstockcode=AAPL\n…\nmount=100\njypb=2\n". Under the market type the price is
     * the last quote.
     */
    private String getBuyRequestText() {
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        String name = stockNameText.getText().toString();
        if (TYPE_MARKET.equals(this.panbieType)) {
            String lastPrice = priceView.getLastPrice();
            if (HexinUtils.isNumerical(lastPrice)) {
                price = lastPrice;
            }
        }
        StringBuilder builder = new StringBuilder().append("reqtype=196608").append("\n").append("stockcode=")
                .append(stockCode).append("\n").append("stocktype=").append(stockType).append("\n").append("stockname=")
                .append(name).append("\n").append("price=").append(price).append("\n").append("mount=").append(volume)
                .append("\n").append("jypb=");
        String type = this.panbieType;
        return builder.append(type == null ? "" : type).append("\n").toString();
    }

    /**
     * The value is shown as is, or "--" when no account reply has arrived or the value is empty.
     */
    private String getGouMaiLiTextValue() {
        AccountInfo info = accountInfo;
        if (info != null) {
            String value = info.gouMaiLi;
            if (TextUtils.isEmpty(value)) {
                return EMPTY_VALUE;
            }
            return value;
        }
        return EMPTY_VALUE;
    }

    /**
     * Registers this view again on every call and returns its id, or -1 when the registry queue is
     * full. The request is then sent with -1.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Returns null when the code input is empty, so the callers send nothing. Otherwise the
     * formatted code and stocktype are sent, so the server returns quotes for that stock.
     */
    private String getRequestEdit() {
        String code = stockCodeInput.getText().toString();
        if (!isNotEmpty(code)) {
            return null;
        }
        return "reqtype=196608\nstockcode=" + RequestUtil.formatStockCode(code) + "\nstocktype=" + stockType;
    }

    /**
     * "-1" from the server is shown as the no-limit text, and empty as "--".
     */
    private String getT0TextValue() {
        AccountInfo info = accountInfo;
        if (info != null) {
            String value = info.t0Value;
            if (TextUtils.isEmpty(value)) {
                return EMPTY_VALUE;
            }
            return TextUtils.equals("-1", value) ? NO_LIMIT_TEXT : value;
        }
        return EMPTY_VALUE;
    }

    /**
     * Callback for loadStockMarket. A reply without a market id is ignored, so the icon is not
     * fetched again in a loop.
     */
    private void gotoFrame(StockItem stockItem) {
        if (stockItem != null && stockItem.marketId != null) {
            currentStock = stockItem;
            updateMarketIcon();
        }
    }

    /**
     * Returns false only when price × volume is more than a numeric buying power. Example: 200 ×
     * 3.5 = 700 > 500 gives false. A buying power of "--" or no account info gives true.
     */
    private boolean checkAvailableAmount(String volume, String price) {
        if (HexinUtils.isNumerical(volume) && HexinUtils.isNumerical(price)) {
            AccountInfo info = accountInfo;
            if (info != null && info.gouMaiLi != null && HexinUtils.isNumerical(info.gouMaiLi)
                    && Double.parseDouble(volume) * Double.parseDouble(price) > Double.parseDouble(accountInfo.gouMaiLi)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Price's action moves focus to volume, and volume's action acts like tapping the trade
     * button. For the code input, IME action id 7 loads the first result from whichever adapter
     * the list holds, or resets the form when the text is empty or nothing was found.
     */
    private void handleOnImeActionEvent(int actionId, View view) {
        EditText codeInput = this.stockCodeInput;
        if (codeInput == null) {
            return;
        }
        if (view == priceInput) {
            volumeInput.requestFocus();
            return;
        }
        if (view == volumeInput) {
            onClick(tradeButton);
            return;
        }
        int imeActionId = codeInput.getImeActionId();
        String keyword = this.stockCodeInput.getText().toString();
        if (imeActionId == 7) {
            if (TextUtils.isEmpty(keyword)) {
                resetTradeForm();
            } else {
                int count;
                String code;
                String name;
                int marketId;
                // The list can hold either adapter: StockSearchCursorAdapter for local results or
                // StockSearchAdapter for remote results.
                if (searchResultList.getAdapter() instanceof StockSearchCursorAdapter) {
                    count = searchAdapter.getCount();
                    code = searchAdapter.getCodeAt(0);
                    name = searchAdapter.getNameAt(0);
                    marketId = searchAdapter.getMarketAt(0);
                } else {
                    count = stockSearchAdapter.getCount();
                    code = stockSearchAdapter.getStockCode(0);
                    name = stockSearchAdapter.getStockName(0);
                    marketId = stockSearchAdapter.getStockType(0);
                }
                if (count > 0) {
                    try {
                        recordSearchHistory(new StockItem("", code, "" + marketId));
                        loadStock(code, name, MSG_LOAD_STOCK);
                    } catch (Exception e) {}
                } else {
                    resetTradeForm();
                }
            }
        }
    }

    /**
     * Only a JSON object counts; a bare array or plain text returns false.
     */
    private boolean isJsonValid(String value) {
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns 3 when no price is needed (hidden input or market type) or the text is digits or
     * digits.digits, 2 for any other text, and 0 for empty or null. Example: "12.5" gives 3, "12."
     * gives 2, "abc" gives 2, "" gives 0.
     */
    private int checkPriceValidity(String price) {
        if (priceInput.getVisibility() == View.INVISIBLE) {
            return 3;
        }
        if (TYPE_MARKET.equals(panbieType)) {
            return 3;
        }
        if (price != null && price.length() > 0) {
            decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher matcher1 = DIGITS_PATTERN.matcher(price);
            Matcher matcher2 = decimalPattern.matcher(price);
            if (!matcher1.matches() && !matcher2.matches()) {
                return 2;
            }
            return 3;
        }
        return 0;
    }

    private boolean isNotEmpty(String source) {
        return source != null && !"".equals(source);
    }

    /**
     * Applies the check for the current mode, returning true only for code 3; a null volume is
     * invalid.
     */
    private boolean isVolumeValid(String volume, String price) {
        if (volume != null) {
            if (buyMode) {
                if (checkBuyVolume(volume) == 3) {
                    return true;
                }
            } else if (checkSaleVolume(volume) == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the shown total, minus its "$ " prefix, with price × volume formatted the same way.
     * setVisibleForStyle uses it to decide whether the total is still current after a type change.
     */
    private boolean isTotalPriceMatch() {
        String price = priceInput.getText().toString();
        String volume = volumeInput.getText().toString();
        String amountStr = totalPriceText.getText().toString();
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(volume) && !TextUtils.isEmpty(amountStr)) {
            if (!HexinUtils.isNumerical(price)) {
                return false;
            }
            double priceDouble = Double.parseDouble(price);
            if (!HexinUtils.isNumerical(volume)) {
                return false;
            }
            long volumeLong = Long.parseLong(volume);
            // strip the leading "$ " of the displayed amount
            String amountValue = amountStr.substring(2, amountStr.length());
            if (!HexinUtils.isNumerical(amountValue)) {
                return false;
            }
            if (TextUtils.equals(amountValue, HexinUtils.getDecimalFormat(price).format(volumeLong * priceDouble))) {
                return true;
            }
        }
        return false;
    }

    /**
     * In buy mode the search history is refreshed, or the adapter is created again after
     * releaseAdapters. In sale mode an empty adapter is created only when none is set, so later calls
     * do not hit null.
     */
    private void refreshSearchLogAdapter() {
        if (buyMode) {
            Cursor searchLogCursor = getSearchLogCursor();
            SearchLogAdapter adapter = searchLogAdapter;
            if (adapter != null) {
                adapter.updateCursor(searchLogCursor);
            } else {
                MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor));
                historyList.setAdapter(searchLogAdapter);
                searchLogAdapter.notifyDataSetChanged();
            }
            SearchLogAdapter logAdapter = searchLogAdapter;
            if (logAdapter != null && logAdapter.getCount() > 0) {
                searchLogFooter.setVisibility(View.VISIBLE);
            } else {
                searchLogFooter.setVisibility(View.GONE);
            }
        } else if (searchLogAdapter == null) {
            searchLogAdapter = new SearchLogAdapter(getContext(), null);
        }
    }

    /**
     * The content may be a JSON array or a string holding one: optString returns its text, which
     * is parsed again. A parse error returns the rows collected so far, and missing content
     * returns an empty list.
     */
    private List<WeituoUsWithdrawalsView.WithdrawalItem> parseWithdrawalItems(String jsonString) {
        List<WeituoUsWithdrawalsView.WithdrawalItem> contentItems = new ArrayList<>();
        try {
            String content = new JSONObject(jsonString).optString(KEY_CONTENT);
            if (TextUtils.isEmpty(content)) {
                return contentItems;
            }
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String key = object.optString(KEY_KEY);
                String value = object.optString(KEY_VALUE);
                WeituoUsWithdrawalsView.WithdrawalItem item = new WeituoUsWithdrawalsView.WithdrawalItem();
                item.setKey(key);
                item.setValue(value);
                contentItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentItems;
    }

    /**
     * Each line must be "code|name|x|market" with exactly four fields; other lines are skipped.
     * Returns true, and posts the results to the UI thread, only when at least one line parses.
     */
    private boolean parseStockSearchData(String data, String keyword) {
        AmLog.d("AM_SEARCHER", "HkUsTransaction parseStockSearchData");
        if (data != null && !"".equals(data)) {
            String[] stocks = data.split("\n");
            ArrayList<StockItem> results = new ArrayList<>();
            if (stocks != null && stocks.length > 0) {
                for (String stock : stocks) {
                    String[] infos = stock.split("\\|");
                    if (infos != null && infos.length == 4) {
                        StockItem stockItem = new StockItem();
                        stockItem.code = infos[0];
                        stockItem.name = infos[1];
                        stockItem.extraA = infos[2];
                        stockItem.marketId = infos[3];
                        results.add(stockItem);
                    }
                }
                if (results.size() > 0) {
                    dispatchShowServiceData(results, keyword);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Missing columns become "--". A malformed type array logs the error and leaves panbieTypes
     * null, or leaves it with null slots from the failed entry onward, which updatePanbieSelection
     * skips.
     */
    private AccountInfo parseAccountInfo(StuffTableStruct struct) {
        AccountInfo info = new AccountInfo();
        if (struct != null) {
            String extData = (String) struct.getExtData(EXT_KEY_PANBIE);
            PanbieType[] types = null;
            if (extData != null) {
                try {
                    JSONArray array = new JSONArray(extData);
                    int length = array.length();
                    types = new PanbieType[length];
                    for (int i = 0; i < length; i++) {
                        PanbieType type = new PanbieType();
                        JSONObject object = (JSONObject) array.get(i);
                        type.name = object.optString(KEY_NAME);
                        type.id = object.optString(KEY_ID);
                        types[i] = type;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info.panbieTypes = types;
            String[] data = struct.getData(FIELD_T0_VALUE);
            info.t0Value = data != null && data.length > 0 ? data[0] : EMPTY_VALUE;
            String[] data1 = struct.getData(FIELD_GOUMAILI_VALUE);
            info.gouMaiLi = data1 != null && data1.length > 0 ? data1[0] : EMPTY_VALUE;
        }
        return info;
    }

    /**
     * Works only while the footer is visible, which in buy mode means the log had entries. It
     * deletes every search-log row and empties the adapter.
     */
    private void clearSearchLog() {
        if (searchLogFooter.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            SearchLogAdapter adapter = searchLogAdapter;
            if (adapter != null) {
                adapter.updateCursor(null);
                searchLogAdapter.notifyDataSetChanged();
                searchLogFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used for notices: OK sends the notice-confirm function with an empty body, and cancel only
     * closes. Either button may be absent from the dialog layout.
     */
    private void setOnDialogClickListener(final Dialog dialog) {
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiddlewareProxy.request(2633, FUNC_NOTICE_CONFIRM, getInstanceId(), "");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Limit and ITEM_CODES ids show an editable price, and keep the total only if it still matches
     * the inputs. TYPE_MARKET hides the price controls and shows the real-data label. TYPE_FOUR
     * shows the price controls. Any other id leaves the views as they were.
     */
    private void setVisibleForStyle(String style) {
        if (!TYPE_LIMIT.equals(style) && Arrays.asList(ITEM_CODES).indexOf(style) < 0) {
            if (TYPE_MARKET.equals(style)) {
                priceSubButton.setOnClickListener(null);
                priceAddButton.setOnClickListener(null);
                priceSubButton.setVisibility(View.INVISIBLE);
                priceInput.setVisibility(View.INVISIBLE);
                priceAddButton.setVisibility(View.INVISIBLE);
                realDataLabel.setVisibility(View.VISIBLE);
                totalPriceText.setVisibility(View.INVISIBLE);
                invalidateContentLayout();
            } else if (TYPE_FOUR.equals(style)) {
                priceSubButton.setOnClickListener(this);
                priceAddButton.setOnClickListener(this);
                priceSubButton.setVisibility(View.VISIBLE);
                priceInput.setVisibility(View.VISIBLE);
                realDataLabel.setVisibility(View.GONE);
                priceAddButton.setVisibility(View.VISIBLE);
                totalPriceText.setVisibility(View.INVISIBLE);
                invalidateContentLayout();
            }
        } else {
            priceSubButton.setVisibility(View.VISIBLE);
            priceSubButton.setOnClickListener(this);
            priceInput.setVisibility(View.VISIBLE);
            priceAddButton.setOnClickListener(this);
            priceAddButton.setVisibility(View.VISIBLE);
            realDataLabel.setVisibility(View.GONE);
            if (isTotalPriceMatch()) {
                totalPriceText.setVisibility(View.VISIBLE);
            } else {
                totalPriceText.setVisibility(View.INVISIBLE);
                invalidateContentLayout();
            }
        }
    }

    /**
     * Redraws the order form after a total or hint changes visibility.
     */
    private void invalidateContentLayout() {
        ((LinearLayout) findViewById(R.id.content_buy_stock)).invalidate();
    }

    private void submitBuyEdit() {
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3312, 22112, getInstanceId(), requestEdit);
    }

    private void submitBuyFromForm() {
        String requestText = buildOrderRequest(true);
        if (requestText == null) {
            return;
        }
        submitBuyOrder(requestText);
    }

    /**
     * Sends the quote request for buy or sale. The code argument is only checked for null; the
     * code actually sent is read again from the code input.
     */
    private void submitEditRequest(String code) {
        if (stockCodeInput != null && code != null) {
            if (buyMode) {
                submitBuyEdit();
            } else {
                submitSaleEdit();
            }
        }
    }

    private void submitSaleEdit() {
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3313, 22113, getInstanceId(), requestEdit);
    }

    /**
     * Like submitBuyFromForm but inlines the sale request and the five-second re-enable, matching
     * submitSaleOrder.
     */
    private void submitSaleFromForm() {
        String requestText = buildOrderRequest(false);
        if (requestText == null) {
            return;
        }
        MiddlewareProxy.request(3315, 22022, getInstanceId(), requestText);
        uiHandler.sendEmptyMessageDelayed(HANDLER_ENABLE_CLICK, 5000L);
    }

    /**
     * Blocks on the worker thread for up to three seconds. A reply is used only if this is still
     * the newest search and the keyword has not changed. A non-200 status sets searchFailed, which
     * turns off remote search for the rest of the page's life.
     */
    private boolean searchStockRemote(String keyword, int sequence) {
        HttpResponse<String> result = HttpRequestBuilder.get(new StringBuilder()
                .append(String.format(getResources().getString(R.string.stock_search_url), keyword))
                .append(marketType == 4 ? SUFFIX_HONGKONG : SUFFIX_USA).toString().trim()).setTimeout(REQUEST_TIMEOUT_MS)
                .execute();
        // ignore results of outdated searches
        if (result.isSuccessful() && sequence == searchSequence) {
            if (result.getStatusCode() != HTTP_OK) {
                searchFailed = true;
            } else if (!TextUtils.isEmpty(result.get()) && keyword.equals(searchKeyword)) {
                return parseStockSearchData(result.get(), keyword);
            }
        }
        return false;
    }

    /**
     * Empties the form and clears the runtime current stock. clearStockCode is false only for
     * MSG_RESET_FORM, which keeps the typed code so the code request can be sent again.
     */
    public void clear(boolean clearStockCode) {
        stockNameText.setText("");
        marketIcon.setBackgroundResource(0);
        couldBuyText.setVisibility(View.INVISIBLE);
        totalPriceText.setVisibility(View.INVISIBLE);
        if (clearStockCode) {
            stockCodeInput.setText(null);
        }
        priceInput.setText(null);
        volumeInput.setText(null);
        volumeInput.setHint(null);
        clearFocus();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setCurrentStock(null);
        }
    }

    public void dispatchShowServiceData(ArrayList<StockItem> list, String keyword) {
        AmLog.d("AM_SEARCHER", "HkUsTransaction dispatchShowServiceData");
        Message message = new Message();
        message.what = HANDLER_SHOW_SERVICE_DATA;
        message.obj = list;
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY, keyword);
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    /**
     * Returns the last ten search-log entries, used for the buy-mode history list.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    /**
     * The refresh button (view id 3000 in the title view) spins only when logged in with a code
     * typed. It re-requests both quote views, the account info, the code request and the holdings;
     * the animation stops in receive.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleBarBuilder builder = new TitleBarBuilder();
        TitleStruct titleStruct = builder.createTitleStruct(getContext());
        if (titleStruct == null) {
            return null;
        }
        (refreshLayout = (RelativeLayout) titleStruct.getTitleView().findViewById(3000)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshImage.clearAnimation();
                if (LoginUtil.isLoggedIn()) {
                    String code = stockCodeInput.getText().toString();
                    if (isNotEmpty(code)) {
                        refreshImage.startAnimation(refreshAnimation);
                    }
                }
                if (mStockYdmm != null) {
                    mStockYdmm.addRequestToRealdataBuff();
                }
                if (priceView != null && currentStock != null && !TextUtils.isEmpty(currentStock.code)) {
                    priceView.addRequestToBuffer(currentStock.code);
                }
                MiddlewareProxy.requestFlush(false);
                if (accountRequest == null) {
                    accountRequest = new AccountRequest();
                }
                accountRequest.request();
                if (buyMode) {
                    submitBuyEdit();
                } else {
                    submitSaleEdit();
                }
                if (chicangList != null) {
                    chicangList.requestByRefresh();
                }
            }
        });
        refreshImage = (ImageView) titleStruct.getTitleView().findViewById(3001);
        refreshAnimation = builder.createRefreshAnimation();
        return titleStruct;
    }

    /**
     * Returns false whether or not a keyboard was hidden.
     */
    @Override
    public boolean hideSoftKeyboard() {
        HexinKeyboard hexinKeyboard = this.keyboard;
        if (hexinKeyboard != null) {
            hexinKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * Styleable index 0 defaults to buy. The page id, 2912 for buy and 2913 for sale, is sent with
     * statistics events when dialogs close.
     */
    public void init(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, R.styleable.Transaction);
        if (buyMode = array.getBoolean(0, true)) {
            pageId = 2912;
        } else {
            pageId = 2913;
        }
        array.recycle();
    }

    public boolean isDigital(String strNum) {
        if (INTEGER_PATTERN.matcher(strNum).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Reverts the edit when there are more than maxLength decimals. Example: "1.234" under a
     * two-decimal rule goes back to the previous "1.23". The watcher is removed around setText so
     * the revert does not fire it again.
     */
    public void modifyPriceManual(int changePosition, int pointIndex, int totalLength, int maxLength, TextWatcher watcher,
            String previousText) {
        if (pointIndex >= 0 && totalLength - (pointIndex + 1) > maxLength) {
            priceInput.removeTextChangedListener(watcher);
            int cutIndex = pointIndex + maxLength + 1;
            priceInput.setText(previousText);
            priceInput.setSelection(changePosition);
            priceInput.addTextChangedListener(watcher);
        }
    }

    /**
     * Called when a holding is picked from the holdings list. It restarts the quote feed for the
     * new stock and sends the code through MSG_STOCK_SELECTED, which fills the input and sends the
     * code request.
     */
    @Override
    public void notifySelectStock(StockItem stockItem) {
        if (stockItem != null) {
            currentStock = stockItem;
            clearFocus();
            mStockYdmm.requestStopRealTimeData();
            if (stockItem != null && !TextUtils.isEmpty(stockItem.code)) {
                mStockYdmm.setStockInfo(stockItem);
                mStockYdmm.setVisibility(View.VISIBLE);
                mStockYdmm.addRequestToRealdataBuff();
                priceView.addRequestToBuffer(stockItem.code);
            }
            MiddlewareProxy.requestFlush(false);
            Message message = new Message();
            message.what = MSG_STOCK_SELECTED;
            message.obj = stockItem.code;
            tradeHandler.sendMessage(message);
        }
    }

    /**
     * Leaves search mode, closes open dialogs and the popup, and stops both quote feeds. The
     * cursor search adapter is kept so it can be reused after onForeground.
     */
    @Override
    public void onBackground() {
        inBackground = true;
        showTradePanelIfHidden(false);
        if (searchPanel.getVisibility() == View.VISIBLE) {
            searchPanel.setVisibility(View.GONE);
        }
        releaseAdapters(false);
        mStockYdmm.requestStopRealTimeData();
        Dialog dialog = this.tradeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        PopupWindow window = panbiePopup;
        if (window != null) {
            window.dismiss();
        }
        priceView.requestStopRealTimeData();
    }

    /**
     * The trade button records the code for the mode and runs the checked submit path. The plus
     * and minus buttons step the price by the market's tick. The footer button clears history, and
     * the type layout opens the popup.
     */
    @Override
    public void onClick(View view) {
        TradeResult result = new TradeResult();
        Message message = new Message();
        if (view == tradeButton) {
            HexinKeyboard hexinKeyboard = this.keyboard;
            if (hexinKeyboard != null) {
                hexinKeyboard.hideKeyboard();
            }
            String code = stockCodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                result.code = TIP_STOCK;
                result.message = getResources().getString(R.string.stock_input_first);
                message.what = MSG_SYSTEM_MESSAGE;
                message.obj = result;
                tradeHandler.sendMessage(message);
                return;
            }
            if (buyMode) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setBuyCode(code);
                }
                submitBuyFromForm();
            } else {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setSaleCode(code);
                }
                submitSaleFromForm();
            }
        } else if (view == priceSubButton) {
            String priceText = priceInput.getText().toString();
            if (priceText != null && !"".equals(priceText)) {
                priceInput.requestFocus();
                // The price text is parsed without a numeric check, so input that is not a number
                // fails here.
                double currentPrice = Double.parseDouble(priceText);
                double minPriceStep;
                if (marketType == 4) {
                    minPriceStep = HexinUtils.getMinPriceStep(currentPrice);
                } else {
                    minPriceStep = HexinUtils.getMeiPriceStep(currentPrice, true);
                }
                priceStep = minPriceStep;
                double minus = currentPrice - minPriceStep;
                // A step that would reach zero or below leaves the price unchanged. Example: 0.01
                // minus a step of 0.01 gives 0, so it stays 0.01.
                double newPrice = minus > 0.0 ? minus : currentPrice;
                priceInput.setText(createPriceFormat("" + priceStep).format(newPrice));
                Editable spannable = priceInput.getText();
                if (spannable != null) {
                    String curPrice = spannable.toString();
                    if (curPrice != null) {
                        Selection.setSelection(spannable, curPrice.length());
                    }
                }
            }
        } else if (view == priceAddButton) {
            String priceText = priceInput.getText().toString();
            if (priceText != null && !"".equals(priceText)) {
                priceInput.requestFocus();
                double currentPrice = Double.parseDouble(priceText);
                double minPriceStep;
                if (marketType == 4) {
                    minPriceStep = HexinUtils.getMinPriceStep(currentPrice);
                } else {
                    minPriceStep = HexinUtils.getMeiPriceStep(currentPrice, false);
                }
                priceStep = minPriceStep;
                double plus = minPriceStep + currentPrice;
                String formatted = createPriceFormat("" + priceStep).format(plus);
                // A price that crosses up to exactly 1.0 drops its last digit. Example: 0.999 +
                // 0.001 gives "1.000" and then "1.00", which meets the two-decimal rule for prices
                // of 1.0 or more.
                String plusStr = plus == 1.0 && currentPrice < 1.0 && formatted.length() >= 4
                        ? formatted.substring(0, formatted.length() - 1) : formatted;
                priceInput.setText(plusStr);
                Editable spannable = priceInput.getText();
                if (spannable != null) {
                    String curPrice = spannable.toString();
                    if (curPrice != null) {
                        Selection.setSelection(spannable, curPrice.length());
                    }
                }
            }
        } else if (view == clearHistoryButton) {
            clearSearchLog();
            StatisticsUtil.recordClick("qingchu");
        } else if (view == panbieSelectLayout) {
            showPanbiePopup(panbieList, view);
        }
    }

    /**
     * Views must be bound in initViews before initSearchView adds listeners to them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initSearchView();
    }

    /**
     * Re-registers the adapters as listeners, reloads market type and theme, and sets up the
     * keyboard. Then it decides whether the account's price types are still valid before the form
     * is shown.
     */
    @Override
    public void onForeground() {
        initTheme();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
        MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
        chicangList.requestByRefresh();
        inBackground = false;
        loadMarketType();
        StockSearchCursorAdapter adapter = searchAdapter;
        if (adapter != null) {
            adapter.setToastEnabled(false);
        }
        showBuyPanel();
        clearFocus();
        setupKeyboard();
        tradeButton.setClickable(true);
        unnamed.AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        // reset the price types when the account has changed
        if (currentAccount == null || account == null || !TextUtils.isEmpty(account.getAccount())
                && !TextUtils.equals(currentAccount.getAccount(), account.getAccount())) {
            panbieList = null;
        }
        currentAccount = account;
        // A reset or never-set list gets the single default type. A kept list only reapplies the
        // visibility for the current type.
        if (panbieList == null) {
            initDefaultPanbie();
        } else {
            setVisibleForStyle(panbieType);
        }
        // The declaration area is shown only when the trade switch is on for the account, matching
        // the extra checks in buildOrderRequest.
        if (TradeSwitch.isEnabled(WeituoUtils.getAccount())) {
            findViewById(R.id.declare_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.declare_layout).setVisibility(View.GONE);
        }
    }

    /**
     * History rows come from the search log in buy mode and from holdings in sale mode. Search
     * rows come from whichever result adapter the list holds. Search-log and result clicks are
     * recorded in history, and only holdings supply a name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView history = this.historyList;
        String code = null;
        String name;
        if (parent == history) {
            if (buyMode) {
                SearchLogAdapter adapter = searchLogAdapter;
                if (adapter == null) {
                    return;
                }
                code = adapter.getStockCode(position);
                recordSearchHistory((StockItem) searchLogAdapter.getItem(position));
                StatisticsUtil.recordClick("lishidianji");
                name = null;
            } else {
                HoldingAdapter adapter = holdingsAdapter;
                if (adapter == null) {
                    return;
                }
                // Holding codes are parsed with RequestUtil before use, since the holdings table
                // stores them in a different form than the code input expects.
                code = RequestUtil.parseStockCode(adapter.getStockCode(position));
                name = holdingsAdapter.getStockName(position);
            }
        } else {
            ListView resultList = this.searchResultList;
            if (parent == resultList) {
                ListAdapter adapter = resultList.getAdapter();
                int marketId;
                if (adapter instanceof StockSearchAdapter) {
                    StockSearchAdapter searchResultAdapter = (StockSearchAdapter) adapter;
                    code = searchResultAdapter.getStockCode(position);
                    marketId = searchResultAdapter.getStockType(position);
                    StockItem item = (StockItem) searchResultAdapter.getItem(position);
                    if (item != null) {
                        MiddlewareProxy.judgeAndMergeStockInfoToDB(item);
                    }
                } else {
                    code = ((StockSearchCursorAdapter) adapter).getCodeAt(position);
                    marketId = ((StockSearchCursorAdapter) adapter).getMarketAt(position);
                }
                StatisticsUtil.recordClick("jieguodianji");
                recordSearchHistory(new StockItem("", code, "" + marketId));
                name = null;
            } else {
                name = null;
            }
        }
        // Reached also when the parent is neither list; code is then null, so no message is sent
        // but the quote views are still asked to load.
        loadStock(code, name, MSG_LOAD_STOCK);
    }

    /**
     * Unregisters listeners, releases both adapters and the quote views, and drops all pending
     * handler messages, so no queued update reaches the removed view.
     */
    @Override
    public void onRemove() {
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(this.stockSearchAdapter);
        StockSearchAdapter adapter = this.stockSearchAdapter;
        if (adapter != null) {
            adapter.setKeyboardHelper(null);
        }
        keyboard = null;
        releaseAdapters(true);
        StockYDMMView ydmmView = this.mStockYdmm;
        if (ydmmView != null) {
            ydmmView.onRemove();
        }
        HkUsTradeChicangStockList holdingList = this.chicangList;
        if (holdingList != null) {
            holdingList.onRemove();
        }
        ReceiverInstanceRegistry.unregister(this);
        tradeHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        priceView.releaseData();
        AccountRequest request = accountRequest;
        if (request != null) {
            ReceiverInstanceRegistry.unregister(request);
        }
    }

    /**
     * Takes a stock passed in by another page. A set, non-zero price level resets the types to the
     * default limit, and request later uses a positive level as the starting volume.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null) {
            Object data = bridgeMessage.getData();
            if (data instanceof StockItem) {
                StockItem stockItem = (StockItem) data;
                if (stockItem.hasCode()) {
                    currentStock = stockItem;
                    int priceLevel = stockItem.priceLevel;
                    if (priceLevel != Integer.MIN_VALUE && priceLevel != 0) {
                        initDefaultPanbie();
                    }
                }
            }
        }
    }

    /**
     * Each reply type becomes a TradeHandler message so the dialogs run on the handler's thread.
     * Danger prompts and notices are split out by id, and notices with other ids are dropped.
     */
    @Override
    public void receive(ResponseData responseData) {
        clearRefreshAnimation();
        if (responseData instanceof CtrlStruct) {
            if (inBackground) {
                return;
            }
            CtrlStruct ctrlStruct = (CtrlStruct) responseData;
            Message message = new Message();
            message.what = MSG_QUOTE_DATA;
            message.obj = ctrlStruct;
            Handler handler = tradeHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (responseData instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) responseData;
            int resultId = result.getId();
            Message message = new Message();
            if (resultId != CODE_DANGER_PROMPT) {
                message.what = MSG_TRADE_RESULT;
                message.obj = result;
                Handler handler = tradeHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            } else {
                message.what = MSG_DANGER_PROMPT;
                message.obj = result;
                Handler handler = tradeHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        } else if (responseData instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) responseData;
            Message message = new Message();
            message.what = MSG_HOLDINGS_DATA;
            message.obj = struct;
            Handler handler = tradeHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (responseData instanceof DangerTipMessage) {
            DangerTipMessage noticeItem = (DangerTipMessage) responseData;
            int noticeId = noticeItem.getId();
            Message message = new Message();
            if (noticeId == CODE_NOTICE) {
                message.what = MSG_NOTICE;
                message.obj = noticeItem;
                Handler handler = tradeHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Without an account it goes to login. Otherwise it clears the old account info and requests a
     * new one, and restarts quotes for currentStock, or clears the form when there is none.
     */
    @Override
    public void request() {
        if (MiddlewareProxy.getCurrentAccount() == null) {
            gotoLogin();
        } else {
            if (accountRequest == null) {
                accountRequest = new AccountRequest();
            }
            accountInfo = null;
            accountRequest.request();
            StockItem stockItem = currentStock;
            if (stockItem != null && !TextUtils.isEmpty(stockItem.code)) {
                mStockYdmm.setStockInfo(currentStock);
                mStockYdmm.setVisibility(View.VISIBLE);
                mStockYdmm.addRequestToRealdataBuff();
                priceView.addRequestToBuffer(currentStock.code);
                Message message = new Message();
                message.what = MSG_STOCK_SELECTED;
                StockItem selected = currentStock;
                message.obj = selected.code;
                if (selected instanceof StockItem) {
                    int priceLevel = selected.priceLevel;
                    // a positive price level pre-fills the volume once
                    if (priceLevel > 0) {
                        message.arg1 = priceLevel;
                        selected.priceLevel = 0;
                    }
                }
                tradeHandler.sendMessage(message);
            } else {
                clear(true);
            }
        }
    }

    public void updateTotalPriceManual(int pointIndex, int totalLength, int maxLength, String price) {
        EditText volumeText = volumeInput;
        if (volumeText == null && TextUtils.isEmpty(volumeText.getText()) && TextUtils.isEmpty(price)
                && Double.parseDouble(price) <= 0.0) {
            totalPriceText.setVisibility(View.INVISIBLE);
            invalidateContentLayout();
            return;
        }
        // Skipped when the text has too many decimals, since modifyPriceManual has just put back
        // the previous text and the total for that text is already shown.
        if (pointIndex >= 0 && totalLength - (pointIndex + 1) > maxLength) {
            return;
        }
        refreshTotalAmount(price);
    }

    public UsTransaction(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    /**
     * This constructor does not call init, so buyMode stays false and pageId stays 0.
     */
    public UsTransaction(Context context) {
        super(context);
    }

    /**
     * Table notifications are not handled; 0 is always returned.
     */
    @Override
    public int OnNotifyProcess(String tableString) {
        return 0;
    }

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onPageFinishInflate() {}

    @Override
    public void unlock() {}

    /**
     * Values parsed from the account reply. Strings are kept raw, so "--" marks a missing column.
     */
    public class AccountInfo {
        private String t0Value;
        private String gouMaiLi;
        private PanbieType[] panbieTypes;
    }

    /**
     * Separate receiver for the account query, so its reply reaches MSG_ACCOUNT_DATA and not the
     * trade dialogs. It unregisters after each reply.
     */
    public class AccountRequest implements ServerDataClient {
        private int getRequestInstanceId() {
            int instanceId;
            try {
                instanceId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                instanceId = -1;
            }
            return instanceId;
        }

        public void requestAccountInfo() {
            // One control entry asking for the US market. Example body:
            // "ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=US\r\n". Lines end with \r\n, unlike
            // the order requests, which use \n.
            StringBuilder builder = new StringBuilder().append("ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=")
                    .append(MARKET_US).append("\r\n");
            MiddlewareProxy.request(3301, FUNC_ACCOUNT_QUERY, getRequestInstanceId(), builder.toString());
        }

        @Override
        public void receive(ResponseData responseData) {
            if (responseData instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) responseData;
                Message message = new Message();
                message.what = MSG_ACCOUNT_DATA;
                message.obj = struct;
                if (tradeHandler != null) {
                    tradeHandler.sendMessage(message);
                }
            }
            // Unregisters the instance held in the accountRequest field after any reply, including
            // replies that are not StuffTableStruct.
            ReceiverInstanceRegistry.unregister(accountRequest);
        }

        @Override
        public void request() {
            requestAccountInfo();
        }
    }

    /**
     * A price type offered for the account: id is sent as jypb in orders, and name is the label in
     * the selector and popup.
     */
    public class PanbieType {
        public String name;
        public String id;
    }

    /**
     * Created in initSearchView, on the thread that inflates the view, so server replies posted
     * from receive run here and can safely update views and show dialogs.
     */
    public class TradeHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_QUOTE_DATA:
                    handleQuoteData((CtrlStruct) message.obj);
                    refreshStockViews();
                    break;
                case MSG_TRADE_RESULT:
                    showTradeResultDialog((ResultMessage) message.obj);
                    break;
                case MSG_STOCK_SELECTED:
                    // The form is cleared before the code is written, and the written code starts
                    // no search because searchActive is false outside search mode.
                    UsTransaction.this.clear(true);
                    if (stockCodeInput != null) {
                        stockCodeInput.setText((String) message.obj);
                    }
                    // arg1 holds the price level set in request. A positive value is put into the
                    // volume input once.
                    if (message.arg1 > 0) {
                        volumeInput.setText(String.valueOf(message.arg1));
                    }
                    searchResultList.setVisibility(View.GONE);
                    stockCodeInput.setGravity(Gravity.CENTER);
                    submitEditRequest((String) message.obj);
                    break;
                case MSG_SYSTEM_MESSAGE:
                    showSystemMessage((TradeResult) message.obj);
                    break;
                case MSG_LOGIN_FIRST:
                    ToastUtil.makeToast(UsTransaction.this.getContext(),
                            UsTransaction.this.getContext().getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;
                // Restores the quote panel and sends the code request. The result list is hidden
                // afterwards so it does not cover the panel.
                case MSG_LOAD_STOCK:
                    showTradePanelIfHidden(true);
                    UsTransaction.this.clear(true);
                    UsTransaction.this.clearFocus();
                    if (stockCodeInput != null) {
                        stockCodeInput.setText((String) message.obj);
                    }
                    UsTransaction.this.clearFocus();
                    submitEditRequest((String) message.obj);
                    searchResultList.setVisibility(View.GONE);
                    break;
                // With holdings to show, the search panel appears only while no code is typed.
                // With none, both the panel and the result list are hidden.
                case MSG_HOLDINGS_DATA: {
                    Object obj = message.obj;
                    if (obj instanceof StuffTableStruct) {
                        fillHoldings((StuffTableStruct) obj);
                    }
                    if (holdingsAdapter != null && holdingsAdapter.getCount() > 0) {
                        if (stockCodeInput.getText().toString().length() < 1) {
                            searchPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    searchPanel.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    break;
                }
                // Clears the form but keeps the code input, then sends the code request for that
                // code again.
                case MSG_RESET_FORM:
                    showTradePanelIfHidden(false);
                    UsTransaction.this.clear(false);
                    searchResultList.setVisibility(View.GONE);
                    submitEditRequest((String) message.obj);
                    break;
                case MSG_DANGER_PROMPT:
                    showDangerDialog((ResultMessage) message.obj);
                    break;
                case MSG_NOTICE:
                    showNoticeDialog((DangerTipMessage) message.obj);
                    break;
                // The type list and selection are reset before parsing, so updatePanbieSelection
                // falls back to the first received type, or to the default when the reply has
                // none.
                case MSG_ACCOUNT_DATA:
                    panbieList = null;
                    panbieType = null;
                    accountInfo = parseAccountInfo((StuffTableStruct) message.obj);
                    if (accountInfo != null) {
                        panbieList = accountInfo.panbieTypes;
                    }
                    updatePanbieSelection();
                    setVisibleForStyle(panbieType);
                    break;
                case MSG_ORDER_CONFIRM:
                    showOrderConfirmDialog((TradeResult) message.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result of a local check, carried to the handler as message.obj. code is a TIP_ value for
     * system messages, or 1 or 2 for order confirmations.
     */
    public class TradeResult {
        private int code;
        private String message;
    }
}
