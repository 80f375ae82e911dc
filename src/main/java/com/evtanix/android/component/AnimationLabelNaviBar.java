/*
 * Wraps an AnimationLabel in a title bar with back, search and refresh buttons and supplies it
 * with the stock list and current stock. On foreground it takes a copy of the title-label list
 * from MiddlewareProxy, or a backup list when only the backup holds the current stock. It loads
 * that list into the label, selects the current stock, saves the list through
 * saveLandPageTitleLabelListStruct, applies the theme and listens for self-stock changes until it
 * goes to background. parseRuntimeParam takes the stock from a BridgeMessage, and page-focus,
 * scroll and price-change notifications are passed on to the label. runState is 3 in the
 * foreground, 2 in the background and 4 after removal.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.DataSeries;
import unnamed.ActionNavigator;
import unnamed.GotoFrameAction;
import unnamed.LandCurveData;
import unnamed.PageFocusListener;
import unnamed.PageComponent;
import unnamed.ScrollStatusListener;
import unnamed.SelfStockListener;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.ZhangDieChangeListener;

public class AnimationLabelNaviBar extends RelativeLayout implements View.OnClickListener, PageComponent,
        PageFocusListener, SelfStockListener, ZhangDieChangeListener, ScrollStatusListener {

    //fenshi the control index
    public static final int FENSHI_CONTROLLER_INDEX = 0;

    //kline the control index
    public static final int KLINE_CONTROLLER_INDEX = 1;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView refreshButton;
    private ImageView shishiImage;
    private AnimationLabel animationLabel;
    private StockItem stockInfo;
    /**
     * Either a clone of the middleware list or, after a restore, the backup list itself.
     */
    private LandCurveData titleLabelList;// 当前时刻显示的股票列表
    /**
     * Starts at 0; parseRuntimeParam selects the stock right away only in state 3, and onRemove
     * clears the label only in states 2 or 3.
     */
    private int runState;
    /**
     * Last page id forwarded to the label, so that repeated calls with the same id are ignored.
     */
    private int currentFrameId = 0;
    private OnRefreshClickListener refreshListener;

    public AnimationLabelNaviBar(Context context) {
        super(context);
    }

    public AnimationLabelNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationLabelNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        animationLabel = ((AnimationLabel) findViewById(R.id.navi_animation_label));
        // The label gets empty lists at once, so its list methods have lists to work on before any
        // data arrives.
        animationLabel.initStockListInfo(null, null, -1, null, false);

        searchButton = ((ImageView) findViewById(R.id.navi_title_right));

        backButton = ((ImageView) findViewById(R.id.backButton));
        refreshButton = ((ImageView) findViewById(R.id.refreshButton));

        shishiImage = (ImageView) findViewById(R.id.shishi_image);

        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(this);
        }
    }

    @Override
    public void onForeground() {
        // Set first, so that parseRuntimeParam calls after this point select the stock
        // immediately.
        runState = 3;
        // The lists must be loaded before the stock is selected, because setAnimationLabelIndex
        // searches them.
        notifyAnimationLabelInit();
        if (stockInfo != null) {
            setAnimationLabelIndex(stockInfo.code, stockInfo.name, stockInfo.marketId);
        } else {
            setDefaultAnimationLabelIndex();
        }
        // Saved after the selection, once the label shows the current stock.
        saveTitleLabelList();
        applyTheme();
        // Paired with the removal in onBackground.
        MiddlewareProxy.addSelfStockChangeListener(this);
    }

    public void notifyAnimationLabelInit() {
        // Without a stock the code is empty, which skips the backup check below.
        String curStockCode = stockInfo == null ? "" : stockInfo.code;
        // 获取最新的股票列表
        LandCurveData tempData = MiddlewareProxy.getTitleLabelListStruct();
        if (tempData != null) {
            titleLabelList = tempData.clone();
        } else {
            titleLabelList = null;
        }
        // 当前股票不在列表中时，若备份列表中有，则还原备份列表并清除备份数据
        if (!containsStock(curStockCode, titleLabelList) && !TextUtils.isEmpty(curStockCode)) {
            LandCurveData backupTitleLabelList = MiddlewareProxy.getBackupTitleLabelListStruct();
            if (containsStock(curStockCode, backupTitleLabelList)) {
                // 还原原数据,清除备份数据
                MiddlewareProxy.saveTitleLabelListStruct(backupTitleLabelList);
                MiddlewareProxy.removeBackupTitleLabelListStruct();
                titleLabelList = backupTitleLabelList;
            }
            // 备份区没有也不处理
        }
        // isSmooth carries the single-mode flag into initStockListInfo.
        if (titleLabelList != null) {
            animationLabel.initStockListInfo(titleLabelList.getYData(),
                    titleLabelList.getXData(),
                    titleLabelList.getPointCount(),
                    titleLabelList.getExtraData(), titleLabelList.isSmooth());
        } else {
            animationLabel.initStockListInfo(null, null, -1, null, false);
        }
    }

    private boolean containsStock(String code, LandCurveData data) {
        if (TextUtils.isEmpty(code) || data == null || data.getYData() == null) {
            return false;
        }
        DataSeries codes = data.getYData();
        for (int index = 0; index < codes.size(); index++) {
            // Non-string entries are skipped rather than cast.
            if (codes.elementAt(index) instanceof String
                    && TextUtils.equals((String) codes.elementAt(index), code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackground() {
        runState = 2;
        MiddlewareProxy.removeSelfStockChangeListener(this);
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    private void applyTheme() {
        if (MiddlewareProxy.getUiManager() != null) {
            if (MiddlewareProxy.getUiManager().getTitleBar() != null) {
                setBackgroundDrawable(MiddlewareProxy.getUiManager().getTitleBar().getBackground());
            }
        }
        if (backButton != null) {
            backButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            backButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
        }
        if (searchButton != null) {
            searchButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            searchButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search_normal));
        }
        if (refreshButton != null) {
            refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            refreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hk_refresh_img));
        }
    }


    @Override
    public void syncSelfStockSuccess() {
    }

    @Override
    public void selfStockChange(boolean changeSelfStockFlag, String stockCode) {
        // Any self-stock change re-shows the current index, with no market id fallback.
        setDefaultAnimationLabelIndex();
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void pageQueueFocusPageChange(int oldPageId, int focusPageId, int flipState) {
        // Forwarded only when the focused page actually changes.
        if (animationLabel != null && currentFrameId != focusPageId) {
            currentFrameId = focusPageId;
            animationLabel.setFocusPageId(focusPageId, flipState);
        }
    }

    public void setCurrentFrameid(int groupId) {
        if (animationLabel != null) {
            if (currentFrameId != groupId) {
                currentFrameId = groupId;
                // A flip state of -1 makes updateFlipState only record the state, neither saving
                // nor restoring a flipper child.
                animationLabel.setFocusPageId(currentFrameId, -1);
            }
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

        // Only message types 1 and 21 replace stockInfo; any other message keeps the previous
        // stock.
        if (data != null && (data.getType() == 1 || data.getType() == 21)) {
            stockInfo = (StockItem) data.getData();
        }
        if (stockInfo != null) {
            // The name is looked up only when a market id is known; a null result becomes ""
            // because setAnimationLabelIndex ignores null names.
            if (stockInfo.code != null && !stockInfo.hasName()) {
                if (this.stockInfo.hasMarketId()) {
                    this.stockInfo.name = MiddlewareProxy.getStockNameFromDB(this.stockInfo.code, this.stockInfo.marketId);
                }
                if (stockInfo.name == null) {
                    stockInfo.name = "";
                }
            }
        }
        // Before the foreground, the selection waits for onForeground.
        if (runState == 3) {
            if (stockInfo != null) {
                setAnimationLabelIndex(stockInfo.code, stockInfo.name, stockInfo.marketId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back and refresh buttons are matched by reference, the search button by id.
        if (v == backButton) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        } else if (v.getId() == R.id.navi_title_right) {
            ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hangqing_fenshi_search,
                    ActionNavigator.buildStockJson(stockInfo));
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2299));
        } else if (v == refreshButton) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void notifyZhangDieChanged(final String[] datas) {
        // Posted so that the label's flipper is touched on the UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                if (animationLabel != null) {
                    animationLabel.notifyZhangDieChanged(datas);
                }
            }
        });
    }

    /**
     * An unknown stock is inserted, which replaces the label's whole list with this stock at
     * position 0.
     */
    public void setAnimationLabelIndex(String stockCode, String stockName, String marketId) {
        if (stockCode != null && stockName != null) {
            int position = animationLabel.getStockIndex(stockCode, marketId);
            if (position == -1) {
                position = animationLabel.insert(stockName, stockCode, marketId);
            }
            animationLabel.showStockName(position, marketId);
        }
    }

    /**
     * Accepts only a valid name while a stock is set, then renames its entry, re-selects it and
     * stores the stock through MiddlewareProxy.
     */
    public void setStockName(String name) {
        if (HexinUtils.isStockNameAvailable(name)
                && stockInfo != null) {
            stockInfo.name = name;
            if (animationLabel != null) {
                animationLabel.updata(stockInfo);
            }
            setAnimationLabelIndex(stockInfo.code, stockInfo.name, stockInfo.marketId);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }
    }

    public void setDefaultAnimationLabelIndex() {
        // -1 keeps the label's current index, and the empty market id gives no fallback.
        animationLabel.showStockName(-1, "");
    }

    public void setFillperViewIndex(int index) {
        if (animationLabel != null)
            animationLabel.setFillerIndex(index);
    }

    /**
     * Nothing is saved when no list was loaded.
     */
    private void saveTitleLabelList() {
        if (titleLabelList == null) {
            return;
        }
        LandCurveData saveData = titleLabelList.clone();
        MiddlewareProxy.saveLandPageTitleLabelListStruct(saveData);
    }

    @Override
    public void onRemove() {
        // The saved list is cleared on removal, and the label is cleared only if the page had
        // reached the foreground or background.
        MiddlewareProxy.saveLandPageTitleLabelListStruct(null);
        if (runState == 3 || runState == 2) {
            animationLabel.clearLabel();
        }
        runState = 4;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void notifyScrollStatusChanged(boolean isZhangDie) {
        if (animationLabel != null) {
            animationLabel.notifyScrollStatusChanged(isZhangDie);
        }
    }

    @Override
    public void notifyZuiXinJiaChaned(String zuiXinJia) {
    }

    public interface OnRefreshClickListener {
        void onRefresh();
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        this.refreshListener = listener;
    }
}
