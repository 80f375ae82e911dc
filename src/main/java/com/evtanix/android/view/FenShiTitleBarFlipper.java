/*
 * Two-page title header for a stock detail screen that flips between a stock-info view and a price
 * text view. onFinishInflate creates both children and the four slide animations, and every other
 * method needs it to have run first. Callers can switch pages with animation, where the info page
 * uses the down pair and the price page uses the up pair. They can also switch immediately, which
 * clears the animations, or update a page's text in place without switching.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.StockTag;

/**
 * 个股详情页面 分时题图头部标题
 */
public class FenShiTitleBarFlipper extends ViewFlipper {
    /**
     * 页面显示 股票信息
     */
    public static final int INDEX_STOCK_INFO = 0;

    /**
     * 页面显示 股票 价格信息
     */
    public static final int INDEX_STOCK_PRICE = 1;

    public static final String TAG = "FenShiTitleBarFlipper";

    private FenshiStockInfo stockInfoView;

    private TextView priceView;

    private Animation upInAnimation;

    private Animation upOutAnimation;

    private Animation downInAnimation;

    private Animation downOutAnimation;

    public FenShiTitleBarFlipper(Context context) {
        super(context);
    }

    public FenShiTitleBarFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        stockInfoView = new FenshiStockInfo(getContext());
        stockInfoView.setId(R.id.stock_code);
        priceView = new AutoAdaptContentTextView(getContext());
        // The size is set in raw pixels taken from the dimension resource.
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.stock_fenshi_textsize));
        priceView.setGravity(Gravity.CENTER);
        priceView.setId(R.id.stock_price);
        // Children are added in this order, so the info view sits at index 0 and the price view at
        // index 1, matching INDEX_STOCK_INFO and INDEX_STOCK_PRICE.
        addView(stockInfoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(priceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        upInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_up_in);
        upOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_up_out);
        downInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_down_in);
        downOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fenshi_title_down_out);
    }

    /**
     * 根据索引使用动画更换显示的文本
     * 
     * @param text
     *            文本
     * @param index
     *            ViewFlipper 索引
     */
    public void showTextWithAnim(String text,int textColor, int index) {
        // Only 0 selects the info page; any other index, not just 1, shows the price. textColor is
        // ignored for the info page.
        if (index == INDEX_STOCK_INFO) {
            setInAnimation(downInAnimation);
            setOutAnimation(downOutAnimation);
            showStockInfo(text);
        } else {
            setInAnimation(upInAnimation);
            setOutAnimation(upOutAnimation);
            showPrice(text,textColor);
        }
    }

    /**
     * 立即显示第一个
     * 
     * @param text
     *            文本
     */
    public void showStockInfoWithoutAnim(String text) {
        // Clearing both animations makes setDisplayedChild switch at once, and they stay cleared
        // until showTextWithAnim sets them again.
        setInAnimation(null);
        setOutAnimation(null);
        showStockInfo(text);
    }

    /**
     * 立即显示第二个
     * 
     * @param price
     *            文本
     */
    public void showStockPriceWithoutAnim(String price,int color) {
        setInAnimation(null);
        setOutAnimation(null);
        showPrice(price,color);
    }


    /**
     * 显示股票信息
     * 
     * @param stockInfo
     *            股票信息
     */
    private void showStockInfo(String stockInfo) {
        stockInfoView.setStockCode(stockInfo);
        // The content description mirrors the shown text for accessibility services.
        stockInfoView.setContentDescription(stockInfo);
        setDisplayedChild(INDEX_STOCK_INFO);
    }

    /**
     * 显示股票价格
     * 
     * @param price
     *            股票价格
     */
    private void showPrice(String price,int color) {
        priceView.setText(price);
        priceView.setTextColor(color);
        priceView.setContentDescription(price);
        setDisplayedChild(INDEX_STOCK_PRICE);
    }

    /**
     * 获取当前显示的文本
     */
    public String getCurrentShowText() {
        // Returns the text only when the current child is a TextView, such as the price view, and
        // returns null otherwise.
        View view = getCurrentView();
        String codeStr = null;
        if (view instanceof TextView) {
            codeStr = ((TextView) view).getText().toString();
        }
        return codeStr;
    }

    /**
     * 判断价格视图是否显示
     * 
     * @return true：价格现图显示
     */
    public boolean isSecondViewShown() {
        return getDisplayedChild() == INDEX_STOCK_PRICE;
    }

    /**
     * Switches back to the info page using whatever animations were last set, so it animates if
     * the last switch came from showTextWithAnim.
     */
    public void clearAllText() {
        priceView.setText("");
        stockInfoView.setStockCode("");
        stockInfoView.setStockTags(null);
        setDisplayedChild(INDEX_STOCK_INFO);
    }

    /**
     * 切换到第二个目标
     */
    public void showNextWithoutAnim() {
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(INDEX_STOCK_PRICE);
    }

    /**
     * 切换到第一个目标
     */
    public void showPreviousWithoutAnim() {
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(INDEX_STOCK_INFO);
    }

    /**
     * Changes the text of one page without flipping and without touching content descriptions. The
     * color applies only to the price page, and any index other than 0 means the price page.
     */
    public void updateShowTextData(String text, int color, int index) {
        if (index == INDEX_STOCK_INFO) {
            stockInfoView.setStockCode(text);
        } else {
            priceView.setText(text);
            priceView.setTextColor(color);
        }
    }

    /**
     * 为股票设置标签
     * 
     * @param tags
     *            标签列表
     */
    public void showStockLogo(List<StockTag> tags) {
        stockInfoView.setStockTags(tags);
    }
}
