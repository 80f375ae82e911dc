/*
 * Title bar for the option pages, holding a back button, a search button and a
 * QiQuanAnimationLabel. A stock arriving through parseRuntimeParam is remembered. If the bar is in
 * the foreground, the stock is placed in the label straight away; otherwise onForeground places it
 * after reloading the label's list from the middleware. The state field tracks the lifecycle as 3
 * in foreground, 2 in background and 4 after removal, and onRemove clears the label only from
 * states 3 and 2. Each button click logs a statistic and dispatches a middleware action.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.LandCurveData;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;

public class QiQuanAnimationLabelNaviBar extends RelativeLayout implements OnClickListener, PageComponent {
    private StockItem stockInfo;
    private int state;
    private QiQuanAnimationLabel animationLabel;
    private LandCurveData labelListStruct;
    private ImageView searchButton;
    private ImageView backButton;

    public QiQuanAnimationLabelNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiQuanAnimationLabelNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QiQuanAnimationLabelNaviBar(Context context) {
        super(context);
    }

    /**
     * The bar copies the background of the UI manager's title bar when one exists. The button
     * backgrounds and icons come from theme-resolved drawables.
     */
    private void applyTheme() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();

        if (uiManager != null && uiManager.getTitleBar() != null) {
            setBackgroundDrawable(MiddlewareProxy.getUiManager().getTitleBar().getBackground());
        }

        if (backButton != null) {
            backButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            backButton.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.titlebar_back_normal_img));
        }

        if (searchButton != null) {
            searchButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.titlebar_item_bg));
            searchButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search_normal));
        }
    }

    /**
     * A missing struct yields empty lists with index -1, which hides the label's arrows.
     */
    public void notifyAnimationLabelInit() {
        labelListStruct = MiddlewareProxy.getTitleLabelListStruct();
        if (labelListStruct != null) {
            animationLabel.initStockListInfo(labelListStruct.getYData(), labelListStruct.getXData(),
                    labelListStruct.getExtraData(), labelListStruct.getPointCount());
        } else {
            animationLabel.initStockListInfo(null, null, null, -1);
        }
    }

    @Override
    public void onBackground() {
        state = 2;
    }

    /**
     * Back dispatches a StockFunctionRequest(1). The search button jumps to frame 2299, the same
     * id that is recorded with the click.
     */
    public void onClick(View v) {
        if (v == backButton) {
            StatisticsUtil.recordClick("fanhui", true);
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        } else if (v.getId() == R.id.navi_title_right) {
            StatisticsUtil.recordClickWithFrame("sousuo", 2299, true);
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2299));
        }
    }

    /**
     * The label is given empty lists here, so its series are non-null before any later lookup or
     * insert.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        animationLabel = (QiQuanAnimationLabel) findViewById(R.id.navi_animation_label);
        animationLabel.initStockListInfo(null, null, null, -1);
        searchButton = (ImageView) findViewById(R.id.navi_title_right);
        backButton = (ImageView) findViewById(R.id.backButton);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The list is reloaded first so that the stock lookup and any insert act on the current list;
     * the theme is applied last.
     */
    @Override
    public void onForeground() {
        state = 3;
        notifyAnimationLabelInit();
        if (stockInfo != null) {
            setAnimationLabelIndex(stockInfo.code, stockInfo.name, stockInfo.marketId);
        } else {
            setDefaultAnimationLabelIndex();
        }
        applyTheme();
    }

    @Override
    public void onRemove() {
        if (state == 3 || state == 2) {
            animationLabel.clearLabel();
        }
        state = 4;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Value types 1 and 21 carry a StockItem; any other message keeps the previous stock. A
        // stock with a code but no name uses its code as its name, so the non-null name check in
        // setAnimationLabelIndex passes.
        if (bridgeMessage != null
                && ((bridgeMessage.getValueType() == 1) || (bridgeMessage.getValueType() == 21))) {
            stockInfo = (StockItem) bridgeMessage.getValue();
        }
        if (stockInfo != null && stockInfo.code != null && !stockInfo.hasName()) {
            stockInfo.name = stockInfo.code;
        }

        // Outside the foreground the stock is only stored; the next onForeground places it in the
        // label.
        if (state == 3 && stockInfo != null) {

            setAnimationLabelIndex(stockInfo.code, stockInfo.name, stockInfo.marketId);
        }
    }

    /**
     * Nothing happens unless both code and name are non-null. An unknown stock is inserted, which
     * replaces the label's whole list with that single stock.
     */
    public void setAnimationLabelIndex(String code, String name, String marketId) {
        if (code != null && name != null) {
            int index = animationLabel.getStockIndex(code, marketId);
            if (index == -1) {
                index = animationLabel.insert(name, code, marketId);
            }
            animationLabel.showStockName(index);
        }
    }

    /**
     * Passing -1 makes showStockName use the label's current index.
     */
    public void setDefaultAnimationLabelIndex() {
        animationLabel.showStockName(-1);
    }
}
