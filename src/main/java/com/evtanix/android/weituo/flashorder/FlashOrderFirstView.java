/*
 * Shows the first flash-order panel, with buy, sell and cheDan images plus cancel and common-order
 * buttons. onFinishInflate looks up the child views, registers this view as their click handler,
 * and applies theme colors and drawables. setSupportInfo stores the stock and view type that later
 * clicks pass on, and switches labels for stocks in certain markets. Each click is forwarded to a
 * single FlashOrderEventListener. If none is registered, clicks do nothing, including the
 * analytics events recorded for buy and sell.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ActionNavigator;
import unnamed.FlashOrderManager;
import unnamed.StockCodeChecker;
import unnamed.StockItem;

public class FlashOrderFirstView extends RelativeLayout implements
		View.OnClickListener {

	private TextView cancelButton;
	private TextView commonOrderButton;
	private ImageView buyImageView;
	private ImageView saleImageView;
	private ImageView cheDanImageView;
	private TextView buyTextView;
	private TextView saleTextView;
	private TextView cheDanTextView;
	/**
	 * Only one listener is held; adding a new one replaces the old one, and removing it sets the
	 * field to null.
	 */
	private FlashOrderManager.FlashOrderEventListener eventListener;
	/**
	 * Stays -1 until setSupportInfo is called, and is passed unchanged to the buy, sell and
	 * common-order callbacks.
	 */
	private int orderViewType = -1;
	private StockItem stockInfo;

	public FlashOrderFirstView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlashOrderFirstView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlashOrderFirstView(Context context) {
		super(context);
	}

	private void refreshGgtLabels() {

		// With no stock set, the labels stay as they are.
		if (stockInfo == null) {
			return;
		}
		// Switches to the ggt labels when the market id passes either StockCodeChecker test. This
		// method never restores the default labels.
		if (StockCodeChecker.isCode73Or76(stockInfo.marketId)
				|| StockCodeChecker.isCode153Or156(stockInfo.marketId)) {
			buyTextView.setText(getResources().getString(
					R.string.flash_order_ggt_buy));
			saleTextView.setText(getResources().getString(
					R.string.flash_order_ggt_sale));
			commonOrderButton.setText(getResources().getString(
					R.string.goto_jiaoyi_ggt_order));
		}
	}

	/**
	 * Runs once from onFinishInflate, so it needs every child view already looked up.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		int textColor = ThemeManager.getColor(getContext(),
				R.color.zixuangu_bar_text);
		buyTextView.setTextColor(textColor);
		saleTextView.setTextColor(textColor);
		cheDanTextView.setTextColor(textColor);

		cancelButton.setTextColor(ThemeManager.getColor(getContext(),R.color.flash_order_cancel_text_color));

		// ImageView
		int imageViewId1 = ThemeManager.getDrawableRes(getContext(),
				R.drawable.flash_trade_buy_bg);
		buyImageView.setImageResource(imageViewId1);

		int imageViewId2 = ThemeManager.getDrawableRes(getContext(),
				R.drawable.flash_trade_sale_bg);
		saleImageView.setImageResource(imageViewId2);

		int imageViewId3 = ThemeManager.getDrawableRes(getContext(),
				R.drawable.flash_trade_chedan_bg);
		cheDanImageView.setImageResource(imageViewId3);

		// 取消确认
		int cancelId = ThemeManager.getDrawableRes(getContext(),
				R.drawable.flash_trade_first_cancel_bg);
		cancelButton.setBackgroundResource(cancelId);

		int commonOrderId = ThemeManager.getDrawableRes(getContext(),
				R.drawable.flash_trade_first_jiaoyi_bg);
		commonOrderButton.setBackgroundResource(commonOrderId);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Each id must exist in the inflated layout, since the results are used without null
		// checks.
		cancelButton = (TextView) findViewById(R.id.cancel_button);
		commonOrderButton = (TextView) findViewById(R.id.common_order_button);
		buyImageView = (ImageView) findViewById(R.id.flash_buy_imageview);
		saleImageView = (ImageView) findViewById(R.id.flash_sale_imageview);
		cheDanImageView = (ImageView) findViewById(R.id.chedan_imageview);
		buyTextView = (TextView) findViewById(R.id.flash_buy_textview);
		saleTextView = (TextView) findViewById(R.id.flash_sale_textview);
		cheDanTextView = (TextView) findViewById(R.id.chedan_textview);

		cancelButton.setOnClickListener(this);
		commonOrderButton.setOnClickListener(this);
		buyImageView.setOnClickListener(this);
		saleImageView.setOnClickListener(this);
		cheDanImageView.setOnClickListener(this);
		// Called after the lookups because it sets colors and drawables on those views.
		applyTheme();
	}

	public void addFlashOrderEventListener(FlashOrderManager.FlashOrderEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void removeFlashOrderEventListener() {
		this.eventListener = null;
	}

	/**
	 * Call this before the panel can be clicked, so that the buy, sell and common-order callbacks
	 * receive the right stock and type.
	 */
	public void setSupportInfo(StockItem stockInfo, int orderViewType) {
		this.stockInfo = stockInfo;
		this.orderViewType = orderViewType;

		refreshGgtLabels();
	}

	@Override
	public void onClick(View v) {

		if (eventListener != null) {
			if (v == cancelButton) {
				eventListener.onCancel();
			} else if (v == cheDanImageView) {
				eventListener.onCheDan();
			} else if (v == buyImageView) {
				// Records the event with the stock as JSON before handing the click to the
				// listener.
				ActionNavigator.recordEventWithExtra(getContext(),
						R.array.event_hangqing_flashorder_buy,
						ActionNavigator.buildStockJson(stockInfo));
				eventListener.onBuy(stockInfo, orderViewType);
			} else if (v == saleImageView) {
				ActionNavigator.recordEventWithExtra(getContext(),
						R.array.event_hangqing_flashorder_sale,
						ActionNavigator.buildStockJson(stockInfo));
				eventListener.onSale(stockInfo, orderViewType);
			} else if (v == commonOrderButton) {
				eventListener.onCommonOrder(stockInfo, orderViewType);
			}
		}

	}

}
