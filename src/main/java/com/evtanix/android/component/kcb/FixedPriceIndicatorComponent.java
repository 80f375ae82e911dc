/*
 * Shows the fixed-price trading indicator for a stock, plus an expandable trend area. bindViews
 * wires the text views and child panels and creates a DataDispatcher as the IndicatorDataProvider,
 * with this view as its callback. onForeground asks it for data when StockCodeChecker accepts the
 * stock, and each FixedPriceIndicatorData that arrives selects the status-text line, the
 * price/volume/amount block or hides the whole view. The open button toggles the trend area:
 * opening brings the trend page, YDMM panel and right panel to the foreground and backgrounds the
 * provider, while closing backgrounds and removes the trend page and YDMM panel. The expanded flag
 * decides whether lifecycle calls reach the child panels, and setStockInfo supplies the stock that
 * onForeground checks and requests.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.curve.view.KCBPanHouWeiTuoQuShiPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataDispatcher;
import unnamed.DateUtils;
import unnamed.FixedPriceDataSource;
import unnamed.FixedPriceIndicatorPresenter;
import unnamed.IndicatorDataProvider;
import unnamed.StockCodeChecker;
import unnamed.StockItem;

/**
 * @describe 科创版股票 定价交易指标面板
 */
public class FixedPriceIndicatorComponent extends RelativeLayout implements IndicatorDataProvider.Callback, OnClickListener, FixedPriceDataSource.LifecycleListener {

    public static final String TAG = "FixedPriceIndicatorComponent";

    /** 盘后数据容器 */
    private RelativeLayout panhouContainer;
    /** 盘中状态文本 */
    private TextView midPriceView;
    /** 价格 */
    private TextView priceView;
    /** 成交量 */
    private TextView volumeView;
    /** 成交量单位 */
    private TextView volumeUnitView;
    /** 成交额 */
    private TextView amountView;
    /** 成交额单位 */
    private TextView amountUnitView;
    /** 上方的标题 */
    private TextView panhouTitleView;
    /** 展开按钮 */
    private ImageView openButton;
    private RelativeLayout trendContainer;
    /** 定价交易走势图视图*/
    private KCBPanHouWeiTuoQuShiPage trendPage;
    private KCBPanHouPriceRight priceRightPanel;
    private KCBPanHouYDMM ydmmPanel;
    private KCBCJMX cjmxPanel;
    private View divider;
    /**
     * Stock shared with the trend page, YDMM and CJMX panels through setStockInfo.
     */
    private StockItem stockInfo;
    /**
     * Null until bindViews runs, which is why the lifecycle methods check it before use.
     */
    private IndicatorDataProvider indicator;
    /**
     * True while the trend area is open; lifecycle calls are forwarded to the trend page and YDMM
     * panel only in this state.
     */
    private boolean expanded = false;
    /**
     * dataType of the previous data; set to -1 by hideComponent so the next status counts as a
     * change.
     */
    private int lastStatus = -1;

    public FixedPriceIndicatorComponent(Context context) {
        super(context);
    }

    public FixedPriceIndicatorComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedPriceIndicatorComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview bindViews is skipped, so the view fields stay null there.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews() {
        panhouContainer = (RelativeLayout) findViewById(R.id.fixed_price_panhou_container);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
        volumeView = (TextView) findViewById(R.id.tv_cjl);
        volumeView.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
        volumeUnitView = (TextView) findViewById(R.id.tv_cjl_unit);
        amountView = (TextView) findViewById(R.id.tv_cje);
        amountView.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
        amountUnitView = (TextView) findViewById(R.id.tv_cje_unit);
        midPriceView = (TextView) findViewById(R.id.fixed_price_panzhong);
        panhouTitleView = (TextView) findViewById(R.id.tv_panhou_title);
        openButton = (ImageView) findViewById(R.id.img_open);
        openButton.setOnClickListener(this);
        indicator = new DataDispatcher(this);

        divider = findViewById(R.id.divide);
        trendPage = (KCBPanHouWeiTuoQuShiPage) findViewById(R.id.qushipage);
        // Gives the trend page a back reference to this component.
        trendPage.setFixedPriceIndicatorComponent(this);

        ydmmPanel = (KCBPanHouYDMM) findViewById(R.id.ydmm);
        cjmxPanel = (KCBCJMX) findViewById(R.id.cjmx);
        priceRightPanel = (KCBPanHouPriceRight) findViewById(R.id.kcb_ydmm_cjmx);
        trendContainer = (RelativeLayout) findViewById(R.id.qushipage_container);

    }

    /**
     * Runs on every qualifying foreground, so theme changes made while the view was hidden are
     * picked up.
     */
    private void applyThemeColors() {
        midPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        panhouTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        volumeView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        amountView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        volumeUnitView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        amountUnitView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_EEEEEE));

    }

    @Override
    public void notifyIndecatorDataArrivaled(FixedPriceIndicatorPresenter.FixedPriceIndicatorData data) {
        // Null data is dropped here because notifyDataArrived declares its parameter @NonNull.
        if (data != null) {
            notifyDataArrived(data);
        }
    }

    @Override
    public void notifyDataArrived(@NonNull FixedPriceIndicatorPresenter.FixedPriceIndicatorData data) {
        //判断组件是否显示
        switch (data.getDataType()) {
            case 2: // 2：只显示状态文本
                setVisibility(View.VISIBLE);
                midPriceView.setVisibility(View.VISIBLE);
                midPriceView.setText(data.getTimeLabel());
                panhouContainer.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                break;
            case 3:// 3：显示价格、成交量、成交额
                setVisibility(View.VISIBLE);
                midPriceView.setVisibility(View.GONE);
                panhouContainer.setVisibility(View.VISIBLE);
                priceView.setText(data.getRawValue());
                priceView.setTextColor(HexinUtils.getTransformedColor(data.getColor(), getContext()));
                volumeView.setText(data.getValueText());
                volumeUnitView.setText(data.getCountUnit());
                amountView.setText(data.getCountText());
                amountUnitView.setText(data.getAmountUnit());
                openButton.setVisibility(View.VISIBLE);
                if (!expanded && isFenshiOpenTrigger(data.dataType)) {// 状态切换为10时自动展开
                    notifyFixedPriceDealFenshiOpen();
                }
                break;
            default:// 其余状态隐藏组件
                setVisibility(View.GONE);
                break;
        }
        // Recorded for every data type, including those that hide the view, so isFenshiOpenTrigger
        // compares against the latest value.
        lastStatus = data.dataType;
    }

    /**
     * True only on a change into 10: a previous value of 3 and a current 10 gives true, while 10
     * followed by 10 gives false.
     */
    private boolean isFenshiOpenTrigger(int status) {
        return status == 10
                && lastStatus != 10; // 上一个状态不是10
    }

    /**
     * Hides the view, resets lastStatus and closes the trend area.
     */
    private void hideComponent() {
        setVisibility(View.GONE);
        lastStatus = -1;
        notifyFixedPriceDealFenshiClose();
    }

    /**
     * The CJMX panel is the listener that receives table data.
     */
    public FixedPriceDataSource.TableDataListener getDataListener() {
        return cjmxPanel;
    }

    /**
     * Collapses the trend area, sends the trend page and YDMM panel through background and then
     * remove, and sets the arrow back to pointing down. The right panel is left as it is.
     */
    public void notifyFixedPriceDealFenshiClose() {
        expanded = false;
        trendContainer.setVisibility(View.GONE);
        trendContainer.requestLayout();
        trendPage.onBackground();
        trendPage.onRemove();
        ydmmPanel.onBackground();
        ydmmPanel.onRemove();
        openButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down_condition));
    }

    /**
     * Besides showing the children, this backgrounds the indicator provider; closing through
     * onClick requests its data again.
     */
    public void notifyFixedPriceDealFenshiOpen() {
        expanded = true;
        trendContainer.setVisibility(View.VISIBLE);
        priceRightPanel.onForeground();
        trendPage.onForeground();
        ydmmPanel.onForeground();
        openButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up_condition));
        indicator.onBackground();

    }

    /**
     * Can be called before inflation; panels that are not bound yet are skipped by the null
     * checks.
     */
    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;
        if (trendPage != null) {
            trendPage.setStockInfo(stockInfo);
        }
        if (ydmmPanel != null) {
            ydmmPanel.setStockInfo(stockInfo);
        }
        if (cjmxPanel != null) {
            cjmxPanel.setStockInfo(stockInfo);
        }
    }

    /**
     * Activity changes hide the component and close any open trend area.
     */
    @Override
    public void onActivity() {
        hideComponent();
    }

    @Override
    public void onRemove() {
        // Children are removed only while expanded, because closing has already removed them
        // otherwise.
        if (indicator != null) {
            indicator.onRemove();
        }
        if (expanded) {
            if (trendPage != null) {
                trendPage.onRemove();
            }
            if (ydmmPanel != null) {
                ydmmPanel.onRemove();
            }
        }
    }

    @Override
    public void onBackground() {
        if (indicator != null) {
            indicator.onBackground();
        }
        if (expanded) {
            if (trendPage != null) {
                trendPage.onBackground();
            }
            if (ydmmPanel != null) {
                ydmmPanel.onBackground();
            }
        }
    }

    @Override
    public void onForeground() {
        // Stocks that fail both checks hide the view, remove the provider and close an open trend
        // area.
        if (StockCodeChecker.isKcbStock(stockInfo) || StockCodeChecker.supportsFixedPrice(stockInfo)) {
            applyThemeColors();
            if (indicator != null) {
                indicator.requestData(stockInfo);
            }
            if (expanded) {
                if (trendPage != null) {
                    trendPage.onForeground();
                }
                if (ydmmPanel != null) {
                    ydmmPanel.onForeground();
                }
                if (priceRightPanel != null) {
                    priceRightPanel.onForeground();
                }
            }
        } else {
            setVisibility(View.GONE);
            if (indicator != null) {
                indicator.onRemove();
            }
            if (expanded) {
                notifyFixedPriceDealFenshiClose();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (expanded) {// 走势图关闭
            notifyFixedPriceDealFenshiClose();
            //重新申请指标数据
            indicator.requestData(stockInfo);
        } else {
            notifyFixedPriceDealFenshiOpen();
        }
    }

    /**
     * Returns a tag built from the stock and the time; the literal string "null" is returned, not
     * a null reference. A non-KCB stock gives "null", expanded gives "kcbo", 09:00 to 09:29 gives
     * "null", 15:05 up to but excluding 15:30 gives "kcbo", and anything else gives "kcbc".
     * Example: collapsed at 15:10 gives "kcbo", at 15:30 gives "kcbc".
     */
    public String getCBASID() {

        if (!StockCodeChecker.isKcbStock(stockInfo)) {
            return "null";
        }
        if (expanded) {
            return "kcbo";
        }
        String curTime = DateUtils.formatMillis(DateUtils.getCurrentTime(), "HH:mm");
        // These are plain string comparisons of zero-padded "HH:mm" values, so both windows use
        // two-digit hours.
        if (curTime.compareTo("09:00") >= 0 && curTime.compareTo("09:29") <= 0) {
            return "null";
        }
        if (curTime.compareTo("15:05") >= 0 && curTime.compareTo("15:30") < 0) {
            return "kcbo";
        }
        return "kcbc";
    }
}
