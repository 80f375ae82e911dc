/*
 * Shows a popup with buy and sell text views, forwards their clicks to an optional
 * TradeEventListener, and surrounds a content area with guide views sized from caller-supplied
 * coordinates. onFinishInflate must run before anything else: it looks up the child views by id,
 * registers this view as the click listener on both buttons and applies the theme backgrounds.
 * updateGuideView and updateView both rely on those references. Both size the content area the
 * same way, but only updateGuideView sizes and shows the guide views, while updateView hides them.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class StockPriceMMPopupView extends RelativeLayout implements View.OnClickListener {
    private View contentLayout;
    private View bottomView;
    private TextView buyView;
    private TextView sellView;
    private View topView;
    private View contentSpaceView;
    private ImageView popupImage;
    private View popupRightView;
    /**
     * Set and cleared only through the two listener methods; while it is null, clicks are ignored
     * rather than failing.
     */
    private TradeEventListener eventListener;

    /**
     * Callback pair called from onClick, one method per trade button.
     */
    public interface TradeEventListener {
        void handleBuyEvent();

        void handleSellEvent();
    }

    public StockPriceMMPopupView(Context context) {
        super(context);
    }

    public StockPriceMMPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the child views found in onFinishInflate. The content area gets a theme-dependent
     * drawable from ThemeManager, while the four guide views share one fixed color resource.
     */
    private void applyBackgrounds() {
        contentLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_price_mmdl_popupbg));
        topView.setBackgroundColor(getResources().getColor(R.color.flash_order_guide_bg));
        bottomView.setBackgroundColor(getResources().getColor(R.color.flash_order_guide_bg));
        contentSpaceView.setBackgroundColor(getResources().getColor(R.color.flash_order_guide_bg));
        popupRightView.setBackgroundColor(getResources().getColor(R.color.flash_order_guide_bg));
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the two registered buttons, so clicks from any other view
        // fall through silently.
        if (v == buyView) {
            if (eventListener != null) {
                eventListener.handleBuyEvent();
            }
        } else if (v == sellView) {
            if (eventListener != null) {
                eventListener.handleSellEvent();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.content_layout);
        buyView = (TextView) findViewById(R.id.buy_view);
        sellView = (TextView) findViewById(R.id.sale_view);
        popupImage = (ImageView) findViewById(R.id.fenshi_mmdl_popupview);
        topView = findViewById(R.id.top_view);
        bottomView = findViewById(R.id.bottom_view);
        contentSpaceView = findViewById(R.id.content_space_view);
        popupRightView = findViewById(R.id.popup_right_view);
        sellView.setOnClickListener(this);
        buyView.setOnClickListener(this);
        // Runs last because it touches the views looked up just above.
        applyBackgrounds();
    }

    public void removeStockPriceMMPopupEventListener() {
        eventListener = null;
    }

    public void setStockPriceMMPopupEventListener(TradeEventListener listener) {
        eventListener = listener;
    }

    public void updateGuideView(int width, int top, int bottom, int leftMargin) {
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        // Keeps a 72:212 height-to-width ratio with truncating integer division; for example,
        // width 212 gives 72 and width 300 gives 101.
        int contentViewH = (width * 72) / 212;

        layoutParams.height = contentViewH;
        layoutParams.width = width;
        layoutParams.leftMargin = leftMargin;
        // Sets topMargin so the content area's bottom sits at the given bottom, plus a dimension
        // offset; with bottom 500, height 72 and offset 0 it is 428.
        layoutParams.topMargin = bottom - contentViewH + getResources().getDimensionPixelSize(R.dimen.contentview_fudong_height);
        contentLayout.setLayoutParams(layoutParams);

        LayoutParams popupImageViewLayoutParam = (LayoutParams) popupImage.getLayoutParams();

        // Scales content height plus top by 200/120; for example, content 72 and top 48 give (120
        // * 200) / 120 = 200.
        int popupImageH = ((contentViewH + top) * 200) / 120;

        // The image alone is shortened by a dimension resource, while popupRightView below keeps
        // the full popupImageH.
        popupImageViewLayoutParam.height = popupImageH - getResources().getDimensionPixelSize(R.dimen.guideView_fudong_height);
        // Image width is 440/212 of the content width, so width 212 gives 440.
        popupImageViewLayoutParam.width = (width * 440) / 212;

        popupImage.setLayoutParams(popupImageViewLayoutParam);

        LayoutParams lp = (LayoutParams) popupRightView.getLayoutParams();
        lp.height = popupImageH;
        popupRightView.setLayoutParams(lp);
        lp = (LayoutParams) topView.getLayoutParams();
        // Example: bottom 500, top 48 and popupImageH 200 give 348 plus the dimension offset.
        lp.height = bottom - popupImageH + top + getResources().getDimensionPixelSize(R.dimen.topview_fudong_height);
        topView.setLayoutParams(lp);
        popupImage.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        contentSpaceView.setVisibility(View.VISIBLE);
        popupRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same content sizing as updateGuideView, then reapplies the themed background and
     * hides all five guide views, leaving only the content area.
     */
    public void updateView(int width, int top, int bottom, int leftMargin) {
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = (width * 72) / 212;
        layoutParams.width = width;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = bottom - layoutParams.height + getResources().getDimensionPixelSize(R.dimen.contentview_fudong_height);
        contentLayout.setLayoutParams(layoutParams);

        contentLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_price_mmdl_popupbg));
        popupImage.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        contentSpaceView.setVisibility(View.GONE);
        popupRightView.setVisibility(View.GONE);
    }
}
