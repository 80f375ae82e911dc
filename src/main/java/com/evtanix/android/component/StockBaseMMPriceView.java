/*
 * Draws a ladder of price rows, each a title plus a left and a right value, and turns touches on
 * it into price selections. A touch maps its y coordinate to a row index. On release, the row's
 * value goes to the registered SelectListener, either as a plain price or as a flash-order panel.
 * handleLongClickEvent and the queued guide both open a full-screen popup over a row. The popup's
 * buy and sell callbacks start a trade through FlashOrderManager or show an account dialog.
 * selectedIndex, longPressed and popupShowing are shared by the touch code, the popups' dismiss
 * listeners and onDraw, which reads them to paint the highlight.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountInfo;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.FlashOrderManager;
import unnamed.ServerDataClient;
import unnamed.DialogManager;
import unnamed.ExtendedAccount;
import unnamed.FlashTradeView;
import unnamed.FunctionConfig;
import unnamed.GuideQueueManager;
import unnamed.MarginAccount;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.PriceLimitUtils;
import unnamed.Refreshable;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockCodeChecker;
import unnamed.StockItem;

public class StockBaseMMPriceView extends View implements PageComponent, ServerDataClient, StockPriceMMPopupView.TradeEventListener, FlashTradeView, Refreshable {
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;

    private static final String TAG = "StockBaseMMPriceView";
    private static final int PRE_CLOSE_DATA_INDEX = 6;
    private static final int SHOW_DELAY_MS = 1000;

    /**
     * Posted 300 ms after a trade starts so the view takes focus and receives keys such as back,
     * which onKeyDown hands to FlashOrderManager.
     */
    private Runnable focusRunnable;
    private GuideQueueManager.GuideListener guideListener;
    /**
     * Parallel to textData. If element [0] of an even (left) entry is -1, the left value is drawn
     * in the title color; any other value goes through HexinUtils.getTransformedColor. A right
     * entry only has to be non-empty; its value is not used for the color.
     */
    public int[][] colorData;
    public Paint paint;
    /**
     * Holds two entries per row: entry 2*r is the left value and 2*r+1 the right value. r is the
     * screen row, plus 4 on PAGE_TYPE_3 pages. onDraw reads only element [0] of each entry.
     */
    public String[][] textData;
    public float textSize;
    /**
     * Set by onBackground and cleared by onForeground. The delayed guide runnable checks it, so
     * the guide does not open if the page went to the background during the delay.
     */
    public boolean inBackground;
    public boolean longPressed;
    /**
     * Recomputed on every onDraw. onTouchEvent, notifySelectPrice and both popups use the value
     * from the last draw.
     */
    public float rowHeight;
    /**
     * Row of the last touch, or -1 for none. It is reset to -1 by a new stock, by the end of a
     * flash order and by either popup's dismissal.
     */
    public int selectedIndex;
    /**
     * Set to true only in onPageFinishInflate. Both the long press and isFlashTradeEnabled require
     * it.
     */
    private boolean flashTradeSupported;
    public FlashTradeView.SelectListener selectChangeListener;
    public String[] titles;
    public int state;
    public StockItem stockInfo;
    public boolean popupShowing;
    public StockPriceMMPopupView popupView;
    public PopupWindow popupWindow;
    private GuideQueueManager.GuideController guideInfo;
    /**
     * Passed to startFlashTrade. When the trade closes, it drops the focus that focusRunnable
     * took.
     */
    private FlashOrderManager.TradeStateListener popupListener;

    public StockBaseMMPriceView(Context context) {
        super(context);
        this.inBackground = false;
        this.longPressed = false;
        this.selectedIndex = -1;
        this.flashTradeSupported = false;
        this.titles = new String[0];
        this.popupShowing = false;
        this.focusRunnable = new Runnable() {
            @Override
            public void run() {
                setFocusableInTouchMode(true);
                setFocusable(true);
                requestFocus();
            }
        };
        this.popupListener = new FlashOrderManager.TradeStateListener() {
            @Override
            public void onTradeClosed() {
                setFocusableInTouchMode(false);
                setFocusable(false);
                clearFocus();
            }

            @Override
            public void onTradeOpened() {
            }
        };
    }

    /**
     * Repeats the one-argument constructor's setup; a field default added to one constructor must
     * be added to the other as well.
     */
    public StockBaseMMPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inBackground = false;
        longPressed = false;
        selectedIndex = -1;
        flashTradeSupported = false;
        titles = new String[0];
        popupShowing = false;
        focusRunnable = new Runnable() {
            @Override
            public void run() {
                setFocusableInTouchMode(true);
                setFocusable(true);
                requestFocus();
            }
        };
        popupListener = new FlashOrderManager.TradeStateListener() {
            @Override
            public void onTradeClosed() {
                setFocusableInTouchMode(false);
                setFocusable(false);
                clearFocus();
            }

            @Override
            public void onTradeOpened() {
            }
        };
    }

    /**
     * Returns null in this class, and notifyGetNewStockPrice treats null as no price to send. buy
     * is true when the caller's bidOnly is 1.
     */
    public String getCurrenrPrice(boolean buy) {
        return null;
    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void addStockWDMMSelectChangeListner(FlashTradeView.SelectListener listener) {
        selectChangeListener = listener;
    }

    /**
     * Requires a non-null stock that is outside market list F, is not a special code and is not
     * price-locked.
     */
    private boolean canShowFlashTrade(StockItem item) {
        return item != null && !StockCodeChecker.isInMarketListF(item.marketId) && !StockCodeChecker.isSpecialCode(item.marketId) && !isPriceLocked(item);
    }

    @Override
    public void clear() {
    }

    /**
     * Writes false to the preference that isFlashTradeEnabled reads with default true. After the
     * guide has run once, scheduleGuideShow therefore posts nothing more.
     */
    public final void disableFlashTrade() {
        PreferenceUtil.putBoolean("sp_status", "flash_trade_mmdl", false);
    }

    /**
     * Clearing popupWindow lets the next showPricePopup or showGuidePopup build a new window.
     * popupView is kept and reused.
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Returns the height from top to descent, rounded up, plus 2 px. For example, top -30.2 and
     * descent 7.9 give ceil(38.1) = 39, then 41.
     */
    public int getFontHeight2(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return ((int) Math.ceil(fm.descent - fm.top)) + 2;
    }

    @Override
    public float getAverageH() {
        return rowHeight;
    }

    /**
     * Returns 0 if the registry throws QueueFullException.
     */
    public int getInstanceid() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Returns null here, so notifySelectPrice forwards nothing and the trade handlers pass null as
     * the selected price.
     */
    public String getCurrentSelectValueString() {
        return null;
    }

    public StockItem getStockInfo() {
        return stockInfo;
    }

    /**
     * Popup callback. A null account or a margin or extended account shows the account dialog
     * (type 0) instead of trading. Otherwise it starts a flash trade with direction 1, passes on
     * the current selection and takes focus 300 ms later. The popup is dismissed in both cases.
     */
    @Override
    public void handleBuyEvent() {
        int stockPosition = FlashOrderManager.getInstance().getStockType(stockInfo);
        AccountInfo accountInfo = FlashOrderManager.getInstance().getAccountInfo(stockPosition, stockInfo);
        boolean hasDialog = accountInfo == null || isNonTradable(accountInfo);
        if (!hasDialog) {
            FlashOrderManager.getInstance().startFlashTrade((FlashTradeView) this, getContext(), stockInfo, 1, accountInfo, stockPosition, popupListener);
            String select = getCurrentSelectValueString();
            FlashOrderManager.getInstance().notifySelectPrice(select);
            postDelayed(focusRunnable, 300);
        } else {
            int accountIndex = DialogManager.getInstance().getAccountIndex(stockInfo);
            DialogManager.getInstance().showDialog(getContext(), 0, stockInfo.code, stockInfo.name, accountIndex);
        }
        dismissPopup();
    }

    /**
     * Writes the result into longPressed, which onDraw uses for the highlight, so a failed check
     * also clears it. It needs flash trade support, an idle listener, a visible view and a stock
     * that is neither a special code nor price-locked.
     */
    public boolean handleLongClickEvent() {
        longPressed = flashTradeSupported && !isSelectBusy() && getVisibility() == View.VISIBLE && stockInfo != null && !StockCodeChecker.isSpecialCode(stockInfo.marketId) && !StockCodeChecker.isPrefixEligible(stockInfo.marketId, stockInfo.code);
        if (!longPressed) {
            return false;
        } else {
            postInvalidate();
            showPricePopup();
            return true;
        }
    }

    @Override
    public void handleSellEvent() {
        int stockPosition = FlashOrderManager.getInstance().getStockType(stockInfo);
        AccountInfo accountInfo = FlashOrderManager.getInstance().getAccountInfo(stockPosition, stockInfo);
        boolean hasDialog = accountInfo == null || isNonTradable(accountInfo);
        if (!hasDialog) {
            FlashOrderManager.getInstance().startFlashTrade(this, getContext(), stockInfo, 2, accountInfo, stockPosition, popupListener);
            String select = getCurrentSelectValueString();
            FlashOrderManager.getInstance().notifySelectPrice(select);
            postDelayed(focusRunnable, 300);
        } else {
            int accountIndex = DialogManager.getInstance().getAccountIndex(stockInfo);
            DialogManager.getInstance().showDialog(getContext(), 1, stockInfo.code, stockInfo.name, accountIndex);
        }
        dismissPopup();
    }

    @Override
    public boolean isValid() {
        boolean valid = false;
        if (getVisibility() == View.VISIBLE) {
            valid = true;
        }
        return valid;
    }

    /**
     * Returns PAGE_TYPE_1 here. The value picks the data row offset and dividers in onDraw, the
     * touch handling, the guide row and whether flash trade can be enabled.
     */
    public int getPageType() {
        return PAGE_TYPE_1;
    }

    /**
     * Returns false when no listener is registered.
     */
    public boolean isSelectBusy() {
        return selectChangeListener != null && selectChangeListener.isBusy();
    }

    public boolean isPriceLocked(StockItem stockInfo) {
        return stockInfo != null && StockCodeChecker.isPrefixEligible(stockInfo.marketId, stockInfo.code);
    }

    /**
     * Margin and extended accounts take the dialog path in the buy and sell handlers.
     */
    private boolean isNonTradable(AccountInfo accountInfo) {
        return accountInfo instanceof MarginAccount || accountInfo instanceof ExtendedAccount;
    }

    /**
     * All three must hold: the stored preference (default true), canShowFlashTrade for the current
     * stock, and the page config flag.
     */
    public final boolean isFlashTradeEnabled() {
        boolean enabled = PreferenceUtil.getBoolean("sp_status", "flash_trade_mmdl", true);
        if (enabled) { enabled = canShowFlashTrade(this.stockInfo);}
        return enabled && flashTradeSupported;
    }

    @Override
    public void lock() {
    }

    @Override
    public void notifyFlashOrderStatus(boolean orderStarted) {
        // When an order ends, clears the selection so the next draw drops the highlight; an order
        // start changes nothing.
        if (!orderStarted) {
            selectedIndex = -1;
            invalidate();
        }
    }

    @Override
    public void notifyGetNewStockPrice(int bidOnly) {
        // Only a visible view forwards a price. bidOnly 1 asks getCurrenrPrice for the buy side.
        if (getVisibility() == View.VISIBLE) {
            String str = getCurrenrPrice(bidOnly == 1);
            if (!TextUtils.isEmpty(str)) {
                FlashTradeView.SelectListener selectChangeListener = this.selectChangeListener;
                if (selectChangeListener != null) {
                    this.selectChangeListener.notifySelectPrice(str);
                }
            }
        }
    }

    public void notifySelectPrice(MotionEvent event) {

        String str = getCurrentSelectValueString();
        // Needs a listener and a non-empty numerical selection. In flash-order mode the listener
        // draws its own panel from this view's text size and row height; otherwise it only
        // receives the price. sendCbasWhenClick runs only after a forwarded selection.
        if (selectChangeListener != null && !TextUtils.isEmpty(str) && HexinUtils.isNumerical(str)) {

            if (this.selectChangeListener.isFlashOrderMode()) {
                this.selectChangeListener.showFlashOrder(event, getContext(), str, this.textSize, this.rowHeight, this);
            } else {

                selectChangeListener.notifySelectPrice(str);
            }
            sendCbasWhenClick();
        }
    }

    @Override
    public void onActivity() {
        // Runs clear with state set to 1 for the call, then restores the previous state.
        removeRequestStruct();
        int curState = state;
        state = 1;
        clear();
        state = curState;
    }

    @Override
    public void onBackground() {
        // Moves to state 3, closes a showing popup, then drops guideInfo.
        inBackground = true;
        state = 3;
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
        }

        if (guideInfo != null) {
            guideInfo = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The drawing area is the view minus its padding on each side.
            int offsetX = this.getPaddingLeft();
            int offsetY = this.getPaddingTop();
            int width = this.getWidth() - offsetX - this.getPaddingRight();
            int height = this.getHeight() - offsetY - this.getPaddingBottom();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Read on every draw and kept in the field because notifySelectPrice passes it to the
            // listener.
            textSize = getResources().getDimension(R.dimen.stock_wd_mx_tj_textsize);
            paint.setTextSize(textSize);
            int right = offsetX + width;
            int textRight = width - 2;
            int left = offsetX + 1;
            int len = titles.length;
            // integer division: row height is a whole number of pixels
            rowHeight = (height - 2) / len;
            // Needs at least one row pair in textData; otherwise nothing is drawn beyond the
            // background.
            if (textData == null || textData.length < 2) {
                return;
            } else {
                // Gives each value half of what is left after the first title and a 10 px gap. For
                // example, textRight 300 and a 40 px title give (296 - 40 - 10) / 2 = 123 px.
                int leftMaxWidth = (int) ((((float) (textRight - 4)) - paint.measureText(titles[0]) - 10) / 2.0F);
                // Baseline of the first row: row center plus half the font height minus the
                // descent, which centres the text vertically. It grows by rowHeight for each row.
                float h = rowHeight / 2.0F + (float) getFontHeight2(paint) / 2.0F - paint.getFontMetrics().descent;
                int titleColor = ThemeManager.getColor(getContext(), R.color.stock_headline_color);
                for (int ii = 0; ii < titles.length; ++ii) {
                    int itemIdx;
                    // PAGE_TYPE_3 starts at data row 4, so screen row 0 reads textData entries 8
                    // and 9.
                    if (getPageType() == PAGE_TYPE_3) {
                        itemIdx = ii + 4;
                    } else {
                        itemIdx = ii;
                    }
                    // highlight the selected row
                    if (ii != -1 && ii == selectedIndex && (longPressed || isSelectBusy() || popupShowing)) {
                        // Fills the row band shifted 3 px down, from ii*rowHeight+3 to
                        // (ii+1)*rowHeight+3.
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(ThemeManager.getColor(getContext(), R.color.flash_order_popup_view_color));
                        canvas.drawRect(left, ii * rowHeight + 3.0F, right, (ii + 1) * rowHeight + 3.0F, paint);
                    }
                    paint.setColor(titleColor);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(textSize);
                    canvas.drawText(titles[ii], (float) (left + 2), h, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);

                    // The left value is right-aligned at textRight - leftMaxWidth - 2, and the
                    // right value at textRight. Both shrink to fit leftMaxWidth.
                    String[] leftStr = textData[itemIdx * 2];
                    int[] leftColor = colorData[itemIdx * 2];
                    if (leftStr != null && leftStr.length > 0) {
                        if (leftColor != null && leftColor.length > 0) {
                            if (leftColor[0] == -1) {
                                paint.setColor(titleColor);
                            } else {
                                paint.setColor(HexinUtils.getTransformedColor(leftColor[0], getContext()));
                            }
                            paint.setTextSize(HexinUtils.getFitTextSize(leftMaxWidth, leftStr[0], textSize, paint));
                            canvas.drawText(leftStr[0], (float) (textRight - leftMaxWidth - 2), h, paint);
                        }
                    }
                    String[] rightStr = textData[itemIdx * 2 + 1];
                    int[] color = colorData[itemIdx * 2 + 1];
                    if (rightStr != null && rightStr.length > 0) {
                        if (color != null && color.length > 0) {
                            paint.setColor(ThemeManager.getColor(getContext(), R.color.stock_wd_text_color));
                            paint.setTextSize(HexinUtils.getFitTextSize(leftMaxWidth, rightStr[0], textSize, paint));
                            canvas.drawText(HexinUtils.formatNumberStr(rightStr[0]), (float) textRight, h,
                                    paint);
                        }
                    }
                    // Draws a divider a quarter row below the baseline, after row 9 on PAGE_TYPE_2
                    // and after row 4 on PAGE_TYPE_1.
                    if (getPageType() == PAGE_TYPE_2 && ii == 9 || ii == 4 && getPageType() == PAGE_TYPE_1) {
                        Paint linePaint = createTextPaint();
                        float lineY = (int) (rowHeight / 4.0F + h);
                        canvas.drawLine(left, lineY, right + 4, lineY, linePaint);
                    }
                    // On PAGE_TYPE_3, data row 4 is screen row 0, so the divider sits at rowHeight
                    // + 1.
                    if (getPageType() == PAGE_TYPE_3 && itemIdx == 4) {
                        Paint linePaint = createTextPaint();
                        float lineY = rowHeight * (ii + 1) + 1.0F;
                        canvas.drawLine(left, lineY, right + 4, lineY, linePaint);
                    }
                    h += rowHeight;
                }
            }
        } catch (Exception e) {
            // A drawing error is logged instead of reaching the framework, which can leave the
            // frame partly drawn.
            e.printStackTrace();
            AmLog.logError("StockBaseMMPriceView", "onDraw():e=" + e.getMessage());
        }

    }

    @Override
    public void onForeground() {
        inBackground = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The trade manager may consume the back key to close the trade panel.
        if (keyCode == KeyEvent.KEYCODE_BACK && FlashOrderManager.getInstance().onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageFinishInflate() {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // Flash trade turns on only when the config value equals 10000 and the page is not
        // PAGE_TYPE_3; nothing in this class turns it off again.
        if (functionManager != null && functionManager.getIntOrDefault("hq_mmp_is_support_flash_trade", 0) == 10000) {
            if (getPageType() != PAGE_TYPE_3) { flashTradeSupported = true;}
        }
    }

    @Override
    public void onRemove() {
        // Leaves the receiver registry, then closes a popup if one is showing.
        ReceiverInstanceRegistry.unregister(this);
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int currentIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Converts y below the top padding into a row and clamps it to 0..titles.length-1.
                // For example, y 130, padding 10 and rowHeight 40 give row 3.
                currentIndex = (int) ((event.getY() - this.getPaddingTop()) / this.rowHeight);
                AmLog.logDebug("KOP", "onTouchEvent currentIndex" + currentIndex);
                if (currentIndex <= 0) {
                    currentIndex = 0;
                } else if (currentIndex >= this.titles.length) {
                    currentIndex = this.titles.length - 1;
                }
                if (currentIndex != selectedIndex) {
                    selectedIndex = currentIndex;
                }
                // When the listener is idle, DOWN goes to View's default handling. Only a busy
                // listener consumes DOWN and repaints the highlight.
                if (!isSelectBusy()) {
                    return super.onTouchEvent(event);
                }
                postInvalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                AmLog.logDebug("KOP", "MotionEvent.ACTION_UP");
                // Release is when the selected row's value is forwarded.
                notifySelectPrice(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
        }
        // PAGE_TYPE_2 also passes the other actions to View; other page types consume them.
        if (getPageType() == PAGE_TYPE_2) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }
        Object data = message.getData();
        // A new stock resets the selection; any other payload is ignored.
        if ((data instanceof StockItem)) {
            stockInfo = ((StockItem) data);
            selectedIndex = -1;
        }
    }

    private void showGuidePopup() {
        // Does nothing while a popup is showing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            if (popupView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                popupView = (StockPriceMMPopupView) inflater.inflate(R.layout.view_stock_price_mm_popupview, null);
            }
            popupShowing = true;
            // The guide targets row 5, or row 10 on PAGE_TYPE_2. popupShowing makes onDraw
            // highlight that row.
            selectedIndex = 5;
            if (getPageType() == PAGE_TYPE_2) {
                selectedIndex = 10;
            }
            // Screen y of the target row. For example, row 5 with rowHeight 40 and a view top of
            // 300 gives 200 + 300 = 500.
            int py = (int) (selectedIndex * rowHeight);
            postInvalidate();
            int[] location = new int[2];
            getLocationOnScreen(location);
            popupView.updateGuideView(getWidth(), (int) rowHeight, py + location[1], location[0]);
            popupView.setStockPriceMMPopupEventListener(this);

            // The -1 sizes are MATCH_PARENT, so the popup covers the screen; any touch on its
            // content dismisses it.
            popupWindow = new PopupWindow(popupView, -1, -1, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(this, 85, 0, 0);
            // Stops parent views from intercepting touches while the popup is up; the dismiss
            // listener undoes this.
            getParent().requestDisallowInterceptTouchEvent(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (popupView != null) {
                        popupShowing = false;
                        selectedIndex = -1;
                        postInvalidate();
                        popupView.removeStockPriceMMPopupEventListener();
                    }
                    // Reports the dismissal to the guide queue only while the controller is still
                    // held.
                    if (guideInfo != null) {
                        guideInfo.onGuideDismissed(guideListener);
                    }
                }
            });
            popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissPopup();
                    return true;
                }
            });
            return;
        }
    }

    /**
     * Empty here; onActivity calls it before clear.
     */
    public void removeRequestStruct() {
    }

    /**
     * Builds a new divider paint on each call, using the theme's divider color.
     */
    private Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setTextSize(getResources().getDimension(R.dimen.font_large));
        paint.setColor(ThemeManager.getColor(getContext(), R.color.wd_divider));
        paint.setFakeBoldText(true);
        return paint;
    }

    @Override
    public void receive(ResponseData data) {
        // Stores the previous close under the current stock code. A parsed value of -1, a null
        // stock or a null code stops it.
        double cur = getPreCloseFromData(data);
        if (cur == -1) {
            return;
        }
        StockItem item = stockInfo;
        if (item == null) {
            return;
        }
        String code = item.code;
        if (code == null) {
            return;
        }
        PriceLimitUtils.INSTANCE.saveYesterdayPrice(code, String.valueOf(cur));
    }

    @Override
    public void request() {
    }

    /**
     * Parses element [0] of column PRE_CLOSE_DATA_INDEX; for example, "12.34" yields 12.34. Any
     * other reply type, an empty column or unparsable text yields -1.
     */
    private double getPreCloseFromData(ResponseData data) {
        double cur = -1;
        if (data instanceof StuffTableStruct) {
            StuffTableStruct st = (StuffTableStruct) data;
            String[] strArr = st.getData(PRE_CLOSE_DATA_INDEX);
            if (strArr != null && strArr.length > 0) {
                String str = strArr[0];
                cur = HexinUtils.parseDoubleDefault(str, -1);
            }
        }
        AmLog.logError(TAG, "preCloseInData = " + cur);
        return cur;
    }

    public void registerPopGuide() {
        // Creates the listener once, so repeated calls register the same instance. When the queue
        // hands over a controller, it is stored in guideInfo and the guide is scheduled.
        if (guideListener == null) {
            guideListener = new GuideQueueManager.GuideListener() {
                @Override
                public void showGuide(GuideQueueManager.GuideController result) {
                    guideInfo = result;
                    scheduleGuideShow();
                }
            };
        }
        GuideQueueManager.getInstance().registerGuide(guideListener);
    }

    public void scheduleGuideShow() {
        // Needs a visible view with flash trade enabled. After SHOW_DELAY_MS, and only if still in
        // the foreground, it clears the preference before opening the guide.
        if (getVisibility() == View.VISIBLE) {
            if (isFlashTradeEnabled()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!inBackground) {

                            disableFlashTrade();
                            showPopupAfterGuide(StockBaseMMPriceView.this);
                        }
                    }
                }, SHOW_DELAY_MS);
            }
        }
    }

    @Override
    public void removeStockWDMMSelectChangeListner() {
        selectChangeListener = null;
    }

    /**
     * Empty here; it runs after each forwarded tap selection.
     */
    public void sendCbasWhenClick() {
    }

    public void showPricePopup() {
        // Does nothing while a popup is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (popupView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            popupView = (StockPriceMMPopupView) inflater.inflate(R.layout.view_stock_price_mm_popupview, null);
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int top = location[1];
        int left = location[0];
        // Screen y of the selected row. For example, a view top of 500, row 2 and rowHeight 40
        // give 580.
        int py = top + ((int) (selectedIndex * rowHeight));
        popupView.updateView(getWidth(), (int) rowHeight, py, left);
        popupView.setStockPriceMMPopupEventListener(this);
        popupWindow = new PopupWindow(popupView, -1, -1, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(this, 85, 0, 0);
        getParent().requestDisallowInterceptTouchEvent(true);
        // Dismissal ends the long press, clears the selection, restores parent interception and
        // detaches this view from the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                longPressed = false;
                selectedIndex = -1;
                postInvalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (popupView != null) {
                    popupView.removeStockPriceMMPopupEventListener();
                }
            }
        });
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return true;
            }
        });
    }

    @Override
    public void unlock() {
    }

    /**
     * These static accessors give code outside an instance access to the private guide members.
     */
    public static void showPopupAfterGuide(StockBaseMMPriceView viewInstance) {
        viewInstance.showGuidePopup();
    }

    public static GuideQueueManager.GuideController getGuideInfo(StockBaseMMPriceView viewInstance) {
        return viewInstance.guideInfo;
    }

    public static GuideQueueManager.GuideController setGuideInfo(StockBaseMMPriceView viewInstance, GuideQueueManager.GuideController guideInfo) {
        viewInstance.guideInfo = guideInfo;
        return guideInfo;
    }

    public static GuideQueueManager.GuideListener getGuideListener(StockBaseMMPriceView viewInstance) {
        return viewInstance.guideListener;
    }
}
