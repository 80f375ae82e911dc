/*
 * Shows a stock title strip that keeps three parallel lists of codes, names and market ids plus a
 * current index, and puts the selected stock's name and code or price-change text into a flipper.
 * initStockListInfo or insert fill the lists, and showStockName picks an entry and updates the
 * title on the UI thread. showStockName also asks the root BasicHQContainer's presenter for the
 * stock type; the answer returns through onStockTypeReceive and becomes the logo. The arrow
 * buttons cycle the index and hand a frame action carrying the new stock to MiddlewareProxy.
 * updateFlipState remembers the shown flipper child while focus state is 1 and restores it when
 * the state drops back to 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.BasicHQContainer;
import com.evtanix.android.view.FenShiTitleBarFlipper;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.DataSeries;
import unnamed.GotoFrameAction;
import unnamed.LandCurveData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockListProvider;
import unnamed.StockLogoHelper;
import unnamed.StockTypeListener;
import unnamed.SubStateMessage;
import unnamed.UiThreadHelper;

/**
 * Listens to clicks on both arrow buttons and to stock-type answers from the presenter it
 * registers with in onAttachedToWindow.
 */
public class AnimationLabel extends LinearLayout
        implements View.OnClickListener, StockTypeListener {
    /**
     * Start value for insert, so that currentIndex + 1 is position 0 and the pre-increment leaves
     * currentIndex at 0.
     */
    private static final int NO_INDEX = -1;
    private LinearLayout leftButton;
    private LinearLayout rightButton;
    private LinearLayout flipperContainer;
    private FenShiTitleBarFlipper titleBarFlipper;
    /**
     * Target page of the frame action sent by onClick until setFocusPageId replaces it.
     */
    private int focusPageId = 2205;
    /**
     * codeList, nameList and marketIdList are read at the same position by onClick, showStockName,
     * getStockIndex and updata, so an entry only makes sense while all three lists line up.
     */
    private DataSeries codeList;
    private DataSeries nameList;
    private DataSeries marketIdList;
    /**
     * Position of the shown stock in the three lists; showStockName treats an argument of -1 as
     * "use this value".
     */
    private int currentIndex;
    /**
     * Set by initStockListInfo; chooses between a plain GotoFrameAction and an ActionRequest that
     * also carries the market id.
     */
    private boolean isSingleMode = false;
    /**
     * Cached root view lookup, filled in onAttachedToWindow or lazily in sendStockSelected.
     */
    private View hqContainer;

    /**
     * Market id and code of the last showStockName call, kept because the stock-type callback
     * carries only the type and the logo lookup also needs these two values.
     */
    private String currentMarketId;

    private String currentStockCode;

    /**
     * Last flag passed to updateFlipState; the saved flipper child is only restored on a change
     * from 1 to 0.
     */
    private int lastFocusState = 0;
    /**
     * Flipper child that was displayed when the focus state last became 1.
     */
    private int savedChildIndex = 0;

    public AnimationLabel(Context context) {
        super(context);
    }

    public AnimationLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Click handling is attached only when the layout provides the arrow buttons.
        leftButton = (LinearLayout) this.findViewById(R.id.al_leftbutton);
        rightButton = (LinearLayout) this.findViewById(R.id.al_rightbutton);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }

        // flipperContainer holds the navi_title TextView that showStockName and clearLabel write
        // to.
        flipperContainer = (LinearLayout) this.findViewById(R.id.al_viewfilpper);

        titleBarFlipper = (FenShiTitleBarFlipper) this.findViewById(R.id.al_viewfilpper_text2);
    }

    @Override
    public void onStockTypeReceive(final String stockType) {
        // Re-posted to the UI thread because receiveStockType changes the flipper's logo view.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receiveStockType(stockType);
            }
        });
    }

    public void receiveStockType(String stockType) {
        // The stored market id and code come from the latest showStockName, so the logo is built
        // for whichever stock was selected last.
        setStockTypeLogo(stockType, currentMarketId, currentStockCode);
    }

    private void sendStockSelected(String stockName, String stockCode, String marketId) {
        // Entries with market id "176" get no type request, so their logo is never refreshed
        // through the presenter.
        if (!TextUtils.equals(marketId, "176")) {
            // Resolved here too in case this runs before onAttachedToWindow has cached the root.
            if (hqContainer == null) {
                hqContainer = getRootView().findViewById(R.id.root);
            }
            View contain = hqContainer;
            // Only a BasicHQContainer root has the presenter; with any other root the request is
            // silently dropped.
            if (contain instanceof BasicHQContainer) {
                ((BasicHQContainer) contain).getmIStockTypePresenter()
                        .requestStockType(new StockItem(stockName, stockCode, marketId));
            }
        }

    }

    public void setStockTypeLogo(String stockType, String marketId, String stockCode) {
        // StockLogoHelper maps type, market and code to a logo; goneStockTypeLogo passes null to
        // hide it.
        titleBarFlipper.showStockLogo(StockLogoHelper.getStockLogo(stockType, marketId, stockCode));
    }

    public void goneStockTypeLogo() {
        titleBarFlipper.showStockLogo(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here is what routes requestStockType answers back into onStockTypeReceive.
        hqContainer = getRootView().findViewById(R.id.root);
        if (hqContainer instanceof BasicHQContainer) {
            ((BasicHQContainer) hqContainer).getmIStockTypePresenter().addStockTypeListener(this);
        }
    }

    // 左右切换箭头左键与右键
    @Override
    public void onClick(View v) {
        // With a single stock there is nothing to cycle, so the click does nothing.
        if (codeList.size() == 1) {
            return;
        }
        // The index before the switch is kept so the statistics record names the stock being left.
        int selectIndex = this.currentIndex;
        String direction = null;
        if (v.getId() == R.id.al_rightbutton) {

            // Wraps around: with 3 names, right from index 2 goes to 0, and left from 0 goes to 2.
            if (currentIndex >= nameList.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            selectIndex(currentIndex, true);
            direction = "you";
        } else if (v.getId() == R.id.al_leftbutton) {
            if (currentIndex <= 0) {
                currentIndex = nameList.size() - 1;
            } else {
                currentIndex--;
            }
            selectIndex(currentIndex, false);
            direction = "zuo";
        }

        // direction stays null only for a click from another view; then no switch is recorded, but
        // the current stock is still sent.
        if (direction != null) {
            String oldCode = (String) codeList.elementAt(selectIndex);
            String oldName = (String) nameList.elementAt(selectIndex);
            String oldMarketId = marketIdList == null ? null : (String) marketIdList.elementAt(selectIndex);
            StatisticsUtil.recordSwitch(1, direction, new StockItem(oldName, oldCode, oldMarketId));
        }
        String name = (String) nameList.elementAt(currentIndex);
        String code = (String) codeList.elementAt(currentIndex);
        String marketId = (String) marketIdList.elementAt(currentIndex);
        StockItem stockItem = new StockItem(name, code, marketId);

        // The old logo is cleared at once so it is not shown over the newly selected stock.
        titleBarFlipper.showStockLogo(null);

        GotoFrameAction request;
        // Single mode sends a plain frame jump; otherwise the request also carries the new stock's
        // market id.
        if (isSingleMode) {
            request = new GotoFrameAction(1, focusPageId);
        } else {
            request = new ActionRequest(1, focusPageId, (byte) 1, marketId);
        }

        // The message carries the new stock to the target page and is marked ready before it is
        // attached to the request.
        SubStateMessage msg = new SubStateMessage(1, stockItem);
        msg.setStockItem(stockItem);
        msg.markReady();
        request.setMessage(msg);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Called by the navigation bar when the focused page changes.
     */
    public void setFocusPageId(int focusPageId, int currentFlipState) {
        this.focusPageId = focusPageId;
        updateFlipState(currentFlipState);
    }

    /**
     * Clamps into 0..childCount-1; with 2 children, 5 becomes 1 and -3 becomes 0.
     */
    public void setFillerIndex(int position) {
        if (position < 0) {
            position = 0;
        }
        if (position >= this.titleBarFlipper.getChildCount()) {
            position = this.titleBarFlipper.getChildCount() - 1;
        }
        this.titleBarFlipper.setDisplayedChild(position);
    }

    // view selected.
    private void selectIndex(int index, boolean isAdd) {

    }

    /**
     * Packs the lists the same way AnimationLabelNaviBar.notifyAnimationLabelInit unpacks them:
     * codes as Y data, names as X data, market ids as extra data, and the current index as point
     * count.
     */
    public LandCurveData getCurrentStruct() {
        LandCurveData currentStruct = new LandCurveData();
        currentStruct.setYData(this.codeList);
        currentStruct.setXData(this.nameList);
        currentStruct.setExtraData(this.marketIdList);
        currentStruct.setPointCount(this.currentIndex);
        return currentStruct;
    }

    /**
     * Reads the price-change text and rate pair from the headline view in the same window; returns
     * null when that view is missing.
     */
    public String[] getCurrentZhangDieData() {
        View root = this.getRootView();
        if (root != null) {
            View fenshiHeadLineView = root.findViewById(R.id.fenshi_headline_view);
            if (fenshiHeadLineView instanceof FenShiHeadLineView) {
                return ((FenShiHeadLineView) fenshiHeadLineView).getZhangDieData();
            }
        }
        return null;
    }

    private boolean hasMultipleStocks() {
        return codeList.size() > 1;
    }

    /**
     * Arrows are shown only when the list holds at least two stocks.
     */
    private void updateNavVisibility() {
        if (!hasMultipleStocks()) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flag 1 saves the displayed child and, if child 1 is showing, drops back to child 0 without
     * animation. Flag 0 right after 1 steps the flipper toward the saved child (next if it was 1,
     * previous otherwise) when it differs. Any other flag, such as -1 from setCurrentFrameid, only
     * updates lastFocusState.
     */
    private void updateFlipState(int iflag) {
        if (iflag == 1) {
            savedChildIndex = titleBarFlipper.getDisplayedChild();
            if (savedChildIndex == 1) {
                titleBarFlipper.showPreviousWithoutAnim();
            }
        } else {
            if ((lastFocusState == 1) && (iflag == 0)) {
                int currentIndex = titleBarFlipper.getDisplayedChild();
                if (savedChildIndex != currentIndex) {
                    if (savedChildIndex == 1) {
                        titleBarFlipper.showNextWithoutAnim();
                    } else {
                        titleBarFlipper.showPreviousWithoutAnim();
                    }
                }
            }
        }
        lastFocusState = iflag;
    }

    /**
     * 切换股票名称
     *
     * @param selectIndex
     * @param marketId
     */
    public void showStockName(int selectIndex, String marketId) {
        // -1 keeps the current index; any other value becomes the new current index when the
        // posted runnable runs.
        final int pos = selectIndex == -1 ? this.currentIndex : selectIndex;
        final String name = (String) this.nameList.elementAt(pos);
        final String code = (String) this.codeList.elementAt(pos);
        final String marketIdTemp = (String) this.marketIdList.elementAt(pos);
        // The entry's own market id wins; the argument is used only when the entry has none.
        final String m = (TextUtils.isEmpty(marketIdTemp) && !TextUtils.isEmpty(marketId)) ? marketId : marketIdTemp;
        final TextView textView = (TextView) this.flipperContainer.findViewById(R.id.navi_title);
        // Stored before posting so that a stock-type answer arriving later builds the logo for
        // this stock.
        currentMarketId = m;
        currentStockCode = code;
        // currentIndex and the text change on the UI thread after this call returns, not during
        // it.
        this.post(new Runnable() {

            @Override
            public void run() {
                currentIndex = pos;
                // When the same code and the same valid name are already displayed, redrawing is
                // skipped, but the stock-type request is still sent.
                if (code != null && code.equals(titleBarFlipper.getCurrentShowText())) {
                    if (name != null && !name.equals("--") && name.equals(textView.getText().toString())) {
                        // 这种情况也要发送行情切换股票消息
                        sendStockSelected(name, code, m);
                        return;
                    }
                }
                // Names that HexinUtils rejects are shown as "--".
                if (HexinUtils.isStockNameAvailable(name)) {
                    textView.setText(name);
                } else {
                    textView.setText("--");
                }
                // When child 0 is showing, the code is displayed at once; otherwise only the
                // flipper's text data is updated for later.
                if (titleBarFlipper.getDisplayedChild() == 0) {
                    titleBarFlipper.showStockInfoWithoutAnim(code);
                } else {
                    titleBarFlipper.updateShowTextData(code, -1, 0);
                }
                textView.setTextColor(Color.WHITE);
                sendStockSelected(name, code, m);
            }
        });
    }

    /**
     * stockinfo data index
     *
     * @param code stock code
     * @return -1 nodata
     */
    public int getStockIndex(String code, String marketId) {
        // An entry with a valid market id must match both code and market id; an entry without one
        // matches on code alone. Returns the first match, or -1.
        int index = -1;
        int size = codeList.size();
        for (int i = 0; i < size; i++) {
            String dbCode = (String) codeList.elementAt(i);
            String dbMarketId = (String) marketIdList.elementAt(i);
            if (HexinUtils.isMarketIdAvailable(dbMarketId)) {
                if (dbCode != null && dbMarketId != null
                        && TextUtils.equals(dbCode, code) && TextUtils.equals(dbMarketId, marketId)) {
                    index = i;
                    break;
                }
            } else {
                if (dbCode != null && TextUtils.equals(dbCode, code)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 初始化股票信息
     *
     * @param codeList
     * @param nameList
     * @param currentSelectIndex
     * @param marketIdList
     */
    public void initStockListInfo(DataSeries codeList, DataSeries nameList, int currentSelectIndex, DataSeries marketIdList, boolean isSingleMode) {
        // If either the code or the name list is missing, all three lists are replaced with empty
        // ones, and any market id list passed in is discarded.
        if (codeList == null || nameList == null) {
            codeList = new DataSeries();
            nameList = new DataSeries();
            marketIdList = new DataSeries();
        }
        if (marketIdList == null) {
            marketIdList = new DataSeries();
        }
        this.codeList = codeList;
        this.nameList = nameList;
        this.marketIdList = marketIdList;
        this.isSingleMode = isSingleMode;
        // The index is stored as given and is not checked against the list sizes.
        this.currentIndex = currentSelectIndex;
        updateNavVisibility();
    }

    /**
     * 添加股票信息
     *
     * @param name
     * @param code
     * @param marketId
     * @return 插入后的位置
     */
    public int insert(String name, String code, String marketId) {
        // 只存储一个股票信息
        codeList.removeAllElements();
        // All lists are cleared so only the inserted stock remains. Tracing the steps,
        // currentIndex goes from -1 to 0, so the result is always 0 and the arrows become hidden.
        nameList.removeAllElements();
        marketIdList.removeAllElements();
        currentIndex = NO_INDEX;
        this.codeList.insertElementAt(code, NO_INDEX + 1);
        this.nameList.insertElementAt(name, currentIndex + 1);
        this.marketIdList.insertElementAt(marketId, currentIndex + 1);
        ++currentIndex;
        updateNavVisibility();
        return currentIndex;
    }

    /**
     * Renames the entry found by the same matching rule as getStockIndex, leaving code and market
     * id alone; items lacking a code or a name are ignored.
     */
    public void updata(StockItem current) {
        if (current == null || !current.hasCode() || !current.hasName()) {
            return;
        }
        String dbCode = "";
        String dbMarketId = "";
        int i = 0;
        int length = codeList.size();
        int index = -1;
        boolean finded = false;
        for (i = 0; i < length; ++i) {
            dbCode = (String) codeList.elementAt(i);
            dbMarketId = (String) marketIdList.elementAt(i);
            if (HexinUtils.isMarketIdAvailable(dbMarketId)) {
                if (dbCode != null && dbMarketId != null
                        && TextUtils.equals(dbCode, current.code) && TextUtils.equals(dbMarketId, current.marketId)) {
                    index = i;
                    finded = true;
                    break;
                }
            } else {
                if (dbCode != null && TextUtils.equals(dbCode, current.code)) {
                    index = i;
                    finded = true;
                    break;
                }
            }
        }
        // Removing and then inserting at the same index keeps the name list the same length as the
        // other two lists.
        if (finded && index != -1) {
            this.nameList.removeElementAt(index);
            this.nameList.insertElementAt(current.name, index);
        }
    }

    /**
     * The text is cleared on the UI thread, but the focus memory is reset at once so the next
     * updateFlipState starts from state 0.
     */
    public void clearLabel() {
        final TextView textView = (TextView) this.flipperContainer.findViewById(R.id.navi_title);
        this.post(new Runnable() {
            @Override
            public void run() {
                textView.setText("");
                titleBarFlipper.clearAllText();
            }
        });
        lastFocusState = 0;
        savedChildIndex = 0;
    }

    /**
     * true shows the headline's price-change text and rate with style 1; false shows the current
     * code with style 0. An empty text becomes "-- --".
     */
    public void notifyScrollStatusChanged(final boolean isZhangDie) {
        // 投递到界面线程执行
        this.post(new Runnable() {

            @Override
            public void run() {
                String showText = null;
                int zhangDieRate = -1;
                if (isZhangDie) {
                    String[] zhangDieArray = getCurrentZhangDieData();
                    if (zhangDieArray != null && zhangDieArray.length == 2) {
                        showText = zhangDieArray[0];
                        zhangDieRate = Integer.valueOf(zhangDieArray[1]);
                    }
                } else {
                    showText = (String) codeList.elementAt(currentIndex);
                }
                if (TextUtils.isEmpty(showText)) {
                    showText = "-- --";
                }
                if (!isZhangDie) {
                    titleBarFlipper.showTextWithAnim(showText, -1, 0);
                } else {
                    titleBarFlipper.showTextWithAnim(showText, zhangDieRate, 1);
                    // The marked flag in StockListProvider is cleared once the price-change text
                    // has been shown.
                    if (StockListProvider.isMarked()) {
                        StockListProvider.setMarked(false);
                    }
                }
            }
        });
    }

    /**
     * Only acts while child 1 is displayed, and only on a pair of text and integer rate.
     */
    public void notifyZhangDieChanged(String[] datas) {
        if (titleBarFlipper.getDisplayedChild() != 1) {
            return;
        }
        if (datas != null && datas.length == 2) {
            String newText = datas[0];
            int newZhangDieRate = Integer.valueOf(datas[1]);
            titleBarFlipper.showStockPriceWithoutAnim(newText, newZhangDieRate);
        }
    }

}
