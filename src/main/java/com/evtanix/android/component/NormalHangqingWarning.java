/*
 * Shows a stock's name, price, latest price, change and change percent in a warning row, with each
 * of three columns sized to fit a third of the screen width. After inflation, onFinishInflate
 * binds the eight text views and applies theme colors. Each display call then fills the texts,
 * recomputes font sizes from the new text lengths and finally overrides the value colors. The
 * views are bound only in init, so display must not be called before inflation finishes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.HangqingDisplay;

public class NormalHangqingWarning extends LinearLayout implements HangqingDisplay {

	private TextView stockNameTv;
	private DigitalTextView priceValueTv;
	private TextView latestPriceNameTv;
	private DigitalTextView latestPriceValueTv;
	private TextView changeNameTv;
	private DigitalTextView changeValueTv;
	private TextView changePercentNameTv;
	private DigitalTextView changePercentValueTv;

	public NormalHangqingWarning(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 应用皮肤颜色
	 */
	private void applyTheme() {

		// Labels take the dark text color and values the light one; applyTextColors later replaces
		// the value colors on every display.
		final int titleTextColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		final int stockInfoTextColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		stockNameTv.setTextColor(titleTextColor);
		priceValueTv.setTextColor(stockInfoTextColor);
		latestPriceNameTv.setTextColor(titleTextColor);
		latestPriceValueTv.setTextColor(stockInfoTextColor);
		changeNameTv.setTextColor(titleTextColor);
		changeValueTv.setTextColor(stockInfoTextColor);
		changePercentNameTv.setTextColor(titleTextColor);
		changePercentValueTv.setTextColor(stockInfoTextColor);
	}

	/**
	 * A null stockInfo leaves every view's text unchanged. priceValueTv and latestPriceValueTv
	 * both show getUpperLimit, and changeValueTv shows getLowerLimit. The percent text gets the
	 * percent-symbol string resource appended. String.valueOf turns a null Double into the text
	 * "null".
	 */
	private void fillValues(PrewraningAddCondition.StockHQInfo stockInfo) {
		if (stockInfo != null) {
			String stockName = stockInfo.getStockName();
			Double value = stockInfo.getUpperLimit();
			Double percent = stockInfo.getChangePercent();
			Double change = stockInfo.getLowerLimit();
			stockNameTv.setText(stockName);
			priceValueTv.setText(String.valueOf(value));
			latestPriceValueTv.setText(String.valueOf(value));
			changePercentValueTv.setText(percent
					+ getResources().getString(
							R.string.price_warning_condition_symbol_percent));
			changeValueTv.setText(String.valueOf(change));
		}

	}

	/**
	 * 调整字体大小
	 * 
	 */
	private void adjustTextSize() {
		// Each of the three columns gets (screen width − 2 × layout padding) / 3, less the title
		// padding. For example, with a 1080 px screen, 30 px padding and 20 px title padding, 1020
		// / 3 − 20 = 320 px is available.
		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		float layoutPadding = getResources().getDimension(
				R.dimen.stock_add_warning_layout_paddingleft);
		float subLayoutScreenWidth = (screenWidth - layoutPadding * 2)
				* 1.0f / 3;// 每一项占用的屏幕宽度

		// 计算股票名称和股票价格的字体大小
		float stockInfoLayoutAvaliableWidth = subLayoutScreenWidth
				- getResources().getDimension(
						R.dimen.stock_add_warning_type_title_paddingleft);
		String stockName = stockNameTv.getText().toString();
		String stockPrice = priceValueTv.getText().toString();
		float stockFontSize = 0;
		// Both texts must be non-empty, so the division by the name length is never by zero. The
		// size is the available width divided by the name's character count: 320 px and a
		// 4-character name give 80 px, which is then capped at the largest font dimension. The
		// price takes the same size, but its length is not counted.
		if (!"".equals(stockName) && !"".equals(stockPrice)) {
			stockFontSize = stockInfoLayoutAvaliableWidth / stockName.length();
			float maxFontSize = getResources().getDimension(
					R.dimen.weituo_font_size_largest);
			if (stockFontSize > maxFontSize) {
				stockFontSize = maxFontSize;
			}
			stockNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, stockFontSize);
			priceValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, stockFontSize);
		}

		// 计算涨跌名称和涨跌的字体大小
		float priceRangeLayoutAvaliableWidth = subLayoutScreenWidth
				- getResources().getDimension(
						R.dimen.stock_add_warning_type_title_paddingleft);

		String changeName = changeNameTv.getText().toString();
		String changeValue = changeValueTv.getText().toString();
		// A single size is shared by all three label/value pairs. It starts at the medium
		// dimension and is lowered to the smallest fit found among the pairs.
		float latestPriceFontSize = getResources().getDimension(
				R.dimen.weituo_font_size_medium);// 最大是中等
		if (!"".equals(changeName) && !"".equals(changeValue)) {
			// The value counts for half, by integer division. With a 2-character name and a
			// 5-character value the divisor is 2 + 2 = 4, so 320 px gives 80 px. A pair with an
			// empty text is skipped and does not lower the size.
			float tempFontSize1 = priceRangeLayoutAvaliableWidth
					/ (changeName.length() + changeValue.length() / 2);
			if (latestPriceFontSize > tempFontSize1) {
				latestPriceFontSize = tempFontSize1;
			}
		}

		// 计算最新价名称和最新价的字体大小
		float priceRangeLayoutAvaliableWidth1 = subLayoutScreenWidth
				- getResources().getDimension(
						R.dimen.stock_add_warning_type_title_paddingleft);
		String latestPriceName = latestPriceNameTv.getText().toString();
		String latestPriceValue = latestPriceValueTv.getText().toString();
		if (!"".equals(latestPriceName) && !"".equals(latestPriceValue)) {
			float tempFontSize = priceRangeLayoutAvaliableWidth1
					/ (latestPriceName.length() + latestPriceValue.length() / 2);
			if (latestPriceFontSize > tempFontSize) {
				latestPriceFontSize = tempFontSize;
			}
		}
		// 计算涨跌幅名称和涨跌幅的字体大小
		float priceRangeLayoutAvaliableWidth2 = subLayoutScreenWidth
				- getResources().getDimension(
						R.dimen.stock_add_warning_type_title_paddingleft);
		String changePercentName = changePercentNameTv.getText().toString();
		String changePercentValue = changePercentValueTv.getText().toString();
		if (!"".equals(changePercentName) && !"".equals(changePercentValue)) {
			float tempFontSize1 = priceRangeLayoutAvaliableWidth2
					/ (changePercentName.length() + changePercentValue.length()
							/ 2);
			if (latestPriceFontSize > tempFontSize1) {
				latestPriceFontSize = tempFontSize1;
			}
		}
		// Labels are drawn one pixel larger than the shared size; values use exactly that size.
		latestPriceNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				latestPriceFontSize + 1);

		latestPriceValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				latestPriceFontSize);

		changeNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				latestPriceFontSize + 1);

		changeValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				latestPriceFontSize);

		changePercentNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				latestPriceFontSize + 1);

		changePercentValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				latestPriceFontSize);
	}

	/**
	 * 设置涨跌幅字体颜色
	 * 
	 * @param latestPriceText
	 *            最新价格
	 * @param zdText
	 *            涨跌
	 * @param zdfText
	 *            涨跌幅
	 */
	private void applyTextColors(int latestPriceText, int zdText, int zdfText) {
		priceValueTv.setTextColor(latestPriceText);
		latestPriceValueTv.setTextColor(latestPriceText);
		changeValueTv.setTextColor(zdText);
		changePercentValueTv.setTextColor(zdfText);
	}

	/**
	 * Order matters here. Texts are filled first so adjustTextSize measures the new strings, and
	 * colors are applied last so they override the theme's value colors.
	 */
	@Override
	public void display(PrewraningAddCondition.StockHQInfo stockInfo, int likePrice,
			int likeChangeRange, int likeChangePercentRange) {
		fillValues(stockInfo);
		adjustTextSize();
		applyTextColors(likePrice, likeChangeRange, likeChangePercentRange);
	}

	/**
	 * The casts assume the layout holds a DigitalTextView at each value id. A missing id leaves
	 * the field null, and the later setText or setTextColor then throws.
	 */
	public void init() {
		stockNameTv = (TextView) findViewById(R.id.stock_name_tv);
		priceValueTv = (DigitalTextView) findViewById(R.id.stock_price_value);
		latestPriceNameTv = (TextView) findViewById(R.id.stock_latest_price_name);
		latestPriceValueTv = (DigitalTextView) findViewById(R.id.stock_latest_price_value);
		changeNameTv = (TextView) findViewById(R.id.stock_zd_name);
		changeValueTv = (DigitalTextView) findViewById(R.id.stock_zd_value);
		changePercentNameTv = (TextView) findViewById(R.id.stock_zdf_name);
		changePercentValueTv = (DigitalTextView) findViewById(R.id.stock_zdf_value);
	}

	/**
	 * init must run before applyTheme, because applyTheme dereferences every bound view.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		applyTheme();
	}

}
