/*
 * Draws a quote table of title and value pairs from HangQingData in a grid of two or three
 * columns, directly on the canvas. viewType, read from a styled attribute or set with setType,
 * picks the dimension set: 0 for the vertical layout, 1 for the sector popup and 2 for the
 * landscape popup. The popup modes also load a digit typeface and a separate value text size.
 * onMeasure and onDraw both call updateColumnCount first, then size or lay out ceil(items /
 * columns) rows. setData stores the data and posts a relayout and redraw.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.HangQingData;
import unnamed.StockCodeChecker;

public class HangQingInfoTableView extends View {
	public static final String TAG = "HangQingInfoTableView";
	public static final int TOTAL_COLUMN_2 = 2;
	public static final int TOTAL_COLUMN_3 = 3;
	private static final int DEFAULT_TEXT_PADDING = 10;
	private static final int DEFAULT_COLUMN_COUNT = 2;
	private static final int DEFAULT_FONT_SIZE = 12;
	/** 自适应长度剃减值 */
	private static final float SHRINK_STEP = 0.2f;
	/** 行和行之间间隙 */
	private static final int DEFAULT_ROW_GAP = 10;
	/** 值和值之间的间隔 */
	private static final int DEFAULT_VALUE_GAP = 10;

	/** 列数 */
	private int columnCount = TOTAL_COLUMN_3;

	private int rowHeight = DEFAULT_ROW_GAP;
	private int columnWidth;// 两列时的列间距
	private int textSize;
	private int columnSpacing;
	private int valueTextSize = -1;
	private int viewType = 0;
	private float cellWidth;
	private int itemCount;

	public Typeface digitalTypeface;// 全局 数值字体

	private HangQingData tableData;// 数据源

	public HangQingInfoTableView(Context context) {
		this(context, null);
	}

	public HangQingInfoTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.HangQingInfoTableView);
		viewType = typeArray.getInteger(0, 0);
		typeArray.recycle();
		switch (viewType) {
		case 0: // 豎版
			loadDimensions();
			break;
		case 1: // 板块
			initPop();
			break;
		case 2: // 横板
			initLandPop();
			break;
		default:
			break;
		}
	}

	private void updateColumnCount() {
		// Two columns go to special stocks in vertical mode, to the sector-popup special case, to
		// stock type 26 and to portrait; three only to landscape otherwise. Both callers make sure
		// tableData is non-null first.
		if (isSpecialStock() && viewType == 0 || isSpecialIndex()) {// 竖版特殊品种或板块弹窗中的特殊品种为2列
			columnCount = TOTAL_COLUMN_2;
		} else if (tableData.getStockType() == 26) {// 2列展示
			columnCount = TOTAL_COLUMN_2;
		} else {
			if (HexinUtils.isLandscape()) {
				columnCount = TOTAL_COLUMN_3;
			} else {
				columnCount = TOTAL_COLUMN_2;
			}
		}
	}

	private boolean isTwoColumnLayout() {
		return columnCount == 2;
	}

	/**
	 * 截取text中的中文部分
	 */
	private String extractChineseText(String text) {
		// Returns the first run of characters in U+4E00–U+9FA5, or null for empty input or no
		// match. Example: "12.34万" gives "万".
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		String chineseText = null;
		Pattern pattern = Pattern.compile("([\\u4e00-\\u9fa5]+)");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			chineseText = matcher.group(1);
		}
		return chineseText;
	}

	/**
	 * 剪除一下value后面的无用的小数点
	 */
	private String trimValueText(String text) {
		// The limit is 12 characters for two columns and 10 otherwise. Exactly at the limit, only
		// a trailing dot is dropped. Past it, a value ending in its first Chinese run loses its
		// decimals: "123456.789万" becomes "123456万". Otherwise the value is cut to the limit and a
		// trailing dot dropped: "123456789.12" becomes "123456789." and then "123456789".
		int length = text.length();
		int valueMaxLength = 10;
		if (columnCount == TOTAL_COLUMN_2) {
			valueMaxLength = 12;
		} else {
			valueMaxLength = 10;
		}
		if (length == valueMaxLength && text.endsWith(".")) {
			text = text.substring(0, --valueMaxLength);
		} else if (length > valueMaxLength) {
			String chineseText = extractChineseText(text);
			if (!TextUtils.isEmpty(chineseText) && text.endsWith(chineseText)) {
				int index = text.indexOf(".");
				if (index > 0) {
					text = text.substring(0, index) + chineseText;
				}
			} else {
				text = text.substring(0, valueMaxLength);
				if (text.endsWith(".")) {
					text = text.substring(0, --valueMaxLength);
				}
			}
		}
		return text;
	}

	/**
	 * 计算文本的高度
	 */
	private float getTextLineHeight(Paint p) {
		// Full line height from the top to the bottom font metric, used by both measuring and
		// drawing.
		Paint.FontMetrics f = p.getFontMetrics();
		return f.bottom - f.top;
	}

	/**
	 * 计算行之间的间隙
	 */
	private int computeExtraHeight(int rowCount) {
		// Extra vertical space for the row gaps. Example with rowHeight 10: 4 rows give (4 + 2 -
		// 2) * 11 = 44; 3 rows give (3 + 1) * 10 = 40; 1 row gives 0.
		if (rowCount <= 1) {
			return 0;
		}
		if (rowCount % 2 == 0) {
			return (rowCount + rowCount / 2 - 2) * (rowHeight + 1);
		}
		return (rowCount + rowCount / 2) * rowHeight;
	}

	/**
	 * Vertical mode keeps valueTextSize at -1, so values use the title size, and loads no digit
	 * typeface.
	 */
	private void loadDimensions() {
		rowHeight = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_view_item_rowheight);
		columnWidth = getResources().getDimensionPixelSize(R.dimen.mgkh_default_320dp_of_20);
		textSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_fontsize);
		columnSpacing = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_view_paddingleft);
	}

	/**
	 * A new paint each call, set to the dark theme colour and the title size.
	 */
	private Paint getPaint() {
		Paint paint = new Paint();
		paint.setColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);// 抗锯齿
		return paint;
	}

	/**
	 * 加载字体
	 */
	private void loadTypeface() {
		// The typeface is cached on the application object and created from the asset only when
		// none is cached. The cast requires the application to be a HexinApplication.
		Context globalContext = getContext().getApplicationContext();
		HexinApplication application = (HexinApplication) globalContext;
		digitalTypeface = application.getDefaultTypeface();
		if (digitalTypeface == null) {
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
			application.setDefaultTypeface(typeface);
			digitalTypeface = typeface;
		}
	}

	/**
	 * 是否为需要两列展示的品种类型
	 */
	private boolean isSpecialStock() {
		if (tableData == null) {
			return false;
		}
		// True when the code passes isUmFlag or the stock type is 2, 3, 10, 12, 13, 17 or 19.
		return tableData.getStockInfo() != null && StockCodeChecker.isUmFlag(tableData.getStockInfo().code)
				|| tableData.getStockType() == 2
				|| tableData.getStockType() == 17 || tableData.getStockType() == 3 || tableData.getStockType() == 12
				|| tableData.getStockType() == 13 || tableData.getStockType() == 10 || tableData.getStockType() == 19;
	}

	/**
	 * 板块弹窗中满足条件的品种展示 2列
	 */
	private boolean isSpecialIndex() {
		return tableData != null && tableData.getStockInfo() != null
				&& StockCodeChecker.isUmFlag(tableData.getStockInfo().code) && viewType == 1;
	}

	/**
	 * 调整字体的大小以适应规定的宽度
	 */
	private void shrinkTextToFit(String text, float spec, Paint paint) {
		// Lowers the paint's size by SHRINK_STEP until the measured width is below spec. The paint
		// stays changed, so callers restore the size themselves. Example: text 105 px wide with
		// spec 100 keeps stepping down until it measures under 100.
		if (text == null || "".equals(text) || spec <= 0) {
			return;
		}
		float size = paint.getTextSize();
		while (paint.measureText(text) >= spec) {
			size -= SHRINK_STEP;
			paint.setTextSize(size);
		}
	}

	public void clearData() {
		if (tableData != null) {
			tableData.clear();
			// postInvalidate lets this be called off the UI thread.
			postInvalidate();
		}
	}

	public void initLandPop() {
		rowHeight = getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_mar_ver);
		textSize = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_text);
		valueTextSize = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_item_value_size);
		columnSpacing = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_mar_hor);
		loadTypeface();
	}

	public void initPop() {
		rowHeight = getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_item_margin_ver);
		columnWidth = getResources().getDimensionPixelSize(R.dimen.mgkh_default_320dp_of_30);
		textSize = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_item_text);
		valueTextSize = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_item_value_size);
		columnSpacing = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_item_margin_hor);
		loadTypeface();
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			if (tableData == null) {
				return;
			}
			updateColumnCount();
			// ------------------保证三个varray的大小要相等-----start-----------

			String[][] lableValues = tableData.getValues();
			int[][] lableColors = tableData.getValueColors();
			if (lableValues == null || lableColors == null) {
				return;
			}
			// Titles and title styles must match the value array's length; otherwise nothing is
			// drawn.
			int row = lableValues.length;
			final int column = lableValues.length;
			int[] titleStyles = tableData.getTitleStyles();
			String[] lableTitles = tableData.getTitles();
			final int count = titleStyles.length;
			if (lableTitles == null || lableValues.length != column || titleStyles.length != lableTitles.length
					|| row != count) {
				return;
			}

			final int size = lableTitles.length;
			int mTextColor = 0;
			// ------------------保证三个varray的大小要相等-----end-----------
			if (viewType == 1 || viewType == 2) {
				mTextColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_text);// 板块、横版弹窗文字颜色
			} else {
				mTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
			}

			final int colorDivider = ThemeManager.getColor(getContext(), R.color.pankou_hangqing_divider_color);
			float top = getPaddingTop();
			float columnLeft = getPaddingLeft();
			float lineLeft = columnLeft;
			// right actually holds the usable content width: the view width less both paddings.
			float right = getWidth() - columnLeft - getPaddingRight();
			int drawLength = 0;
			// Row count is ceil(count / columnCount). Example: 7 items in 2 columns give 4 rows.
			if (count % columnCount == 0) {
				drawLength = count / columnCount;
			} else {
				drawLength = count / columnCount + 1;
			}
			// 重新计算 cell的宽度
			if (isTwoColumnLayout()) {
				cellWidth = (right - columnWidth) / columnCount; // 2列时使用columnWidth作为列间隙
			} else {
				cellWidth = (right - columnSpacing * (columnCount - 1)) / columnCount; // 3列时使用columnSpacing作为列间隙
			}
			final Paint p = getPaint();
			int valueColor = 0xFFFFFFFF;
			// -1 means no shared shrink; otherwise it holds the size chosen when the title and
			// value together had to fit.
			float divider = -1;

			String cDescription = "";
			final Typeface oTypeface = p.getTypeface();
			float textOriginHeight = getTextLineHeight(p);
			Paint.FontMetrics fm = p.getFontMetrics();
			for (int j = 0; j < drawLength; j++) {
				// 01.计算文本的高度
				float bottom = top + (textOriginHeight - fm.bottom);

				for (int i = 0; i < columnCount; i++) {

					int index = i + j * columnCount;
					// A partly filled last row ends the draw here, so that row gets no divider
					// line.
					if (index >= size) {
						return;
					}
					// 属性标签
					String lt = lableTitles[index];
					String[] lvs = lableValues[index];
					if (null == lvs)
						lvs = new String[] { "--" }; // use default text value
					int[] color = lableColors[index];
					if (null == color)
						color = new int[] { 0xFFFFFFFF }; // 给予空指针一个默认值

					valueColor = color[0];

					// 数值标签
					String lvTemp = lvs[0];
					if (null == lvTemp)
						lvTemp = "--"; // use default text value

					// ------01剔除数值多余小数点，超过长度.-----start-------
					String lv = trimValueText(lvTemp);
					// ------剔除数值多余小数点，超过长度.-----end-------

					// 0.0.计算属性的宽度
					p.setColor(mTextColor);
					p.setTextAlign(Paint.Align.LEFT);
					p.setTextSize(textSize);
					p.setTypeface(oTypeface);
					float modeWidth = p.measureText(lt);

					// 0.0.计算文本区域的，数值内容部分的宽度
					float textSize = p.getTextSize();
					if (valueTextSize != -1) {
						p.setTextSize(valueTextSize);
					}

					// 0.0.初始，判断是否还剩余足够的位置供字体来显示变化
					float valueWidth = p.measureText(lv);
					p.setTextSize(textSize);
					float valueWidthEnd = modeWidth + valueWidth + DEFAULT_VALUE_GAP;
					// When title, value and gap overflow the cell, both texts shrink together to
					// cellWidth - gap, and the size is kept in divider so the value matches the
					// title.
					if (valueWidthEnd > cellWidth) {
						float minifyWidth = cellWidth - DEFAULT_VALUE_GAP;
						// 字体大小自适应
						shrinkTextToFit(lv + lt, minifyWidth, p);
						divider = p.getTextSize();
						// 绘制左侧属性标题区
						canvas.drawText(lt, lineLeft, bottom, p);
						// 绘制值的区域
						p.setTextSize(textSize);
					} else {
						// 只绘制 属性标签
						canvas.drawText(lt, lineLeft, bottom, p);
					}

					// 加上属性文字内容
					cDescription += lt;

					// lineLeft now points at the cell's right edge, the anchor for the
					// right-aligned value.
					lineLeft += cellWidth;

					p.setTextAlign(Paint.Align.RIGHT);
					p.setColor(HexinUtils.getTransformedColor(valueColor, getContext()));
					// 数值区域字体
					if (digitalTypeface != null) {
						p.setTypeface(digitalTypeface);
					}
					if (valueTextSize != -1) {
						p.setTextSize(valueTextSize);
					}

					// A shared shrink overrides valueTextSize; otherwise the value alone shrinks
					// into the space left after the title.
					if (divider > 0) {
						// 还原字体
						p.setTextSize(divider);
						// 绘制值
						canvas.drawText(lv, lineLeft, bottom, p);
						divider = -1;
					} else {
						// 数值自适应
						float lvWidth = cellWidth - p.measureText(lt) - DEFAULT_VALUE_GAP;
						shrinkTextToFit(lv, lvWidth, p);
						// 绘制值
						canvas.drawText(lv, lineLeft, bottom, p);
					}
					// 加上数值文字内容
					cDescription += lv;
					// The content description grows with every title and value drawn in this
					// frame.
					setContentDescription(cDescription);
					if (isTwoColumnLayout()) {
						lineLeft += columnWidth;
					} else {
						lineLeft += columnSpacing;
					}
				}
				// 重置绘制区域
				lineLeft = columnLeft;
				// The next row starts below the bottom metric plus rowHeight; every second row
				// adds another rowHeight + 1, and only vertical mode draws a line there.
				top = bottom + fm.bottom + rowHeight;
				if ((j + 1) % 2 == 0) {// 每两行增加分割线，同步增加高度
					if (viewType == 0) {// 仅个股大盘绘制分割线

						p.setColor(colorDivider);
						canvas.drawLine(lineLeft, top + 1, lineLeft + right, top, p);
					}
					top += rowHeight + 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Height is the line height times the row count, plus the paddings, the gap space and a
		// fixed extra dimension. Example: 7 items in 2 columns give 4 rows.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (tableData == null) {
			return;
		}
		updateColumnCount();
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		itemCount = tableData.getTitleStyles().length;
		// column 列
		int rows = itemCount / columnCount;
		int extra = itemCount % columnCount;
		if (extra != 0) {
			rows += 1;
		}
		final int height = (int) getTextLineHeight(getPaint()) * rows + getPaddingTop() + getPaddingBottom()
				+ computeExtraHeight(rows)
				+ (int) getResources().getDimension(R.dimen.land_pankou_hangqing_view_paddingtop);

		setMeasuredDimension(width, height);
	}

	public void setData(final HangQingData hangQingData) {
		this.tableData = hangQingData;
		// The posted runnable runs on the UI thread, because the height can change with the item
		// count or the column count.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
				invalidate();
			}
		});
	}

	/**
	 * 设置展示 type
	 * 
	 * 0 个股 大盘
	 * 
	 * 1 板块
	 * 
	 * 2 横版
	 */
	public void setType(int type) {
		// Changes only the mode used for column choice, colours and dividers; the dimensions
		// loaded by the constructor stay unless initPop or initLandPop is called.
		viewType = type;
	}

}
