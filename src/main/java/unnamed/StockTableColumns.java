/*
 * Chooses which quote fields a stock table shows, and their labels, from the display type and the
 * stock's market, and then holds the values and colors for those fields. The constructor runs
 * selectColumns and then initEmptyValues, so a new instance already has one "--" placeholder with
 * color -1 for each column. fillFromTable later swaps in values read from a data table, keyed by
 * the same column ids and in the same order. columnIds and columnLabels point at the shared static
 * tables below rather than at copies.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

/**
 *
 * 表格列设置
 *
 */
public class StockTableColumns {

	private static final int BANK_LIST_CODE = 9;
	private static final int DEFAULT_CODE = 10;

	private static final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");

	private static final String WAN_UNIT = "\u4E07";
	private static final String YI_UNIT = "\u4EBF";
	private static final int[] simpleColumnIds = new int[] { 4, 34304, 34305 };
	private static final int[] fullColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 13, 9, 34312, 19, 34338, 34393 };
	/**
	 * Each label array is shorter than its id array (here 9 labels for 11 ids), so only the first
	 * labels.length columns have a label, and a label lookup must stay below that length.
	 */
	private static final String[] fullColumnLabels = { "", "", "", "高", "开", "量", "低", "换", "额" };
	private static final int[] transferColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 34311, 9, 34312, 19, 34338, 34393 };
	private static final String[] transferColumnLabels = { "", "", "", "高", "开", "量比", "低", "换", "金额" };
	private static final int[] volumeColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 13, 9, 19, 34338, 34393 };
	private static final String[] volumeColumnLabels = { "", "", "", "高", "开", "量", "低", "额" };
	private static final int[] tradeColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 9, 6, 34338, 34393 };
	private static final String[] tradeColumnLabels = { "", "", "", "高", "今开", "低", "昨收" };
	private static final int[] shortColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 36009, 9, 36008 };
	private static final String[] shortColumnLabels = { "", "", "", "最高", "杠杆", "最低", "溢价" };
	private static final int[] rankColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 20, 8, 21, 9, 7, 6, 50, 66 };
	private static final String[] rankColumnLabels = { "", "", "", "买价", "最高", "卖价", "最低", "开盘", "昨收", "振幅", "昨结算" };
	private static final int[] quoteColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 9, 13, 34338, 34393 };
	private static final String[] quoteColumnLabels = { "", "", "", "高", "开", "低", "总手" };
	private static final int[] addColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 13, 9, 71, 34355, 34338, 34393 };
	private static final String[] addColumnLabels = { "", "", "", "高", "开", "量", "低", "增仓", "日增" };
	private static final int[] bondColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 34513, 13, 34512, 19, 34338, 34393 };
	private static final String[] bondColumnLabels = { "", "", "", "溢价率", "成交量", "转股价值", "成交额" };
	private static final int[] optionColumnIds = new int[] { DEFAULT_CODE, 34318, 34315, 8, 7, 19, 9, 6, 13, 34338, 34393, 128 };
	private static final String[] optionColumnLabels = { "", "", "", "高", "开", "额", "低", "昨", "总手" };

	private int type;
	private int[] columnIds;
	private int[][] colorValues;
	private String[] columnLabels;
	private String[][] columnValues;
	private StockItem stockInfo;

	public StockTableColumns(StockItem stockInfo, int type) {
		this.stockInfo = stockInfo;
		this.type = type;
		selectColumns();
		initEmptyValues();
	}

	/**
	 *
	 * Rounds the numeric values in place, keeping the 万/亿 unit;
	 * skips empty values and values without a decimal point
	 * @param dataArray values to format
	 *
	 */
	private void formatNumbers(String[] dataArray) {
		if (dataArray != null && dataArray.length > 0) {
			for (int i = 0; i < dataArray.length; i++) {
				String value = dataArray[i];
				if (!TextUtils.isEmpty(value)) {
					String valueStr = "";
					// Only the first unit found is cut off and put back after rounding; if a value
					// has both, only 万 is checked and the text is cut at 万.
					if (value.contains(WAN_UNIT)) {
						valueStr = WAN_UNIT;
						int index = value.indexOf(WAN_UNIT);
						value = value.substring(0, index);
					} else if (value.contains(YI_UNIT)) {
						valueStr = YI_UNIT;
						int index = value.indexOf(YI_UNIT);
						value = value.substring(0, index);
					}
					if (value.contains(".")) {
						int index = value.indexOf(".");
						try {

							// The position of the decimal point picks the precision: for "12.345万"
							// the unit is removed, the point is at index 2, so getRoundTwo and
							// "#0.00" are used; for "123.45" the index is 3, so getRoundOne and
							// Double.toString are used.
							value = index <= 2 ? twoDecimalFormat.format(HexinUtils.getRoundTwo(Double.parseDouble(value))) : Double
									.toString(HexinUtils.getRoundOne(Double.parseDouble(value)));
							value += valueStr;
							dataArray[i] = value;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {
						// A value without a decimal point is skipped, and later entries are still
						// formatted.
						continue;
					}
				} else {
					// An empty entry is also skipped; the pass goes on with the next one.
					continue;
				}
			}
		}
	}

	/**
	 * the type and MarketId for select columns
	 * 
	 */
	private void selectColumns() {
		// Cases 1, 4 and 18 fall through into case 2 when none of their market checks matches, so
		// a type-1 stock can still get the option, trade, volume, bond or transfer layout, and at
		// last the full one.
		switch (type) {
			case 1: {
				// With a null stockInfo, the checks in cases 1, 4 and 18 are all skipped and case
				// 2 assigns the full columns.
				if (stockInfo != null) {
					boolean isShenzhenOptionStock = StockCodeChecker.isShenzhenOptionMarket(stockInfo.marketId);
					boolean isShanghaiOptionStock = StockCodeChecker.isShanghaiOptionMarket(stockInfo.marketId);
					if (isShenzhenOptionStock || isShanghaiOptionStock) {
						columnIds = optionColumnIds;
						columnLabels = optionColumnLabels;
					} else if (StockCodeChecker.isFuturesMarket(stockInfo.marketId)) {
						columnIds = addColumnIds;
						columnLabels = addColumnLabels;
					} else if (StockCodeChecker.isVolumeRatioMarket(stockInfo.marketId)) {
						columnIds = transferColumnIds;
						columnLabels = transferColumnLabels;
					}
					// selectColumns only runs from the constructor, so columnIds is still null
					// here only when none of the three market checks above matched, and control
					// then falls into case 4.
					if (columnIds != null && columnLabels != null) {
						break;
					}
				}
			}
			// no break here
			case 4: {
				if (stockInfo != null) {
					// The digital-market layout applies only when the middleware reports
					// static-index support, and it is checked before the special-code checks.
					if (MiddlewareProxy.isSupportXSBStaticZhishu() && StockCodeChecker.isInDigitalMarketList(stockInfo.marketId)) {
						columnIds = optionColumnIds;
						columnLabels = optionColumnLabels;
						break;
					}
					if (StockCodeChecker.isSpecialCode2(stockInfo.marketId)) {
						columnIds = tradeColumnIds;
						columnLabels = tradeColumnLabels;
						break;
					} else if (StockCodeChecker.isCode176(stockInfo.marketId)) {
						columnIds = volumeColumnIds;
						columnLabels = volumeColumnLabels;
						break;
					}

				}
			}
			// no break here
			case 18: {
				// This check reads the stock code, not the market id; market 147 is excluded from
				// the bond layout even when the code matches.
				if (stockInfo != null && StockCodeChecker.isUmFlag(stockInfo.code) && !StockCodeChecker.isCode147(stockInfo.marketId)) {
					columnIds = bondColumnIds;
					columnLabels = bondColumnLabels;
					break;
				}
			}
			// no break here
			case 2: {
				// This is the last stop of the fall-through chain: it picks the transfer columns
				// for the listed markets and the full columns for every other case, so columnIds
				// is always set when it leaves.
				if (stockInfo != null && (StockCodeChecker.isInMarketIdArray(stockInfo.marketId))) {
					columnIds = transferColumnIds;
					columnLabels = transferColumnLabels;
				} else {
					columnIds = fullColumnIds;
					columnLabels = fullColumnLabels;
				}
				break;
			}
			case 6: {
				columnIds = shortColumnIds;
				columnLabels = shortColumnLabels;
				break;
			}
			case 8: {
				columnIds = quoteColumnIds;
				columnLabels = quoteColumnLabels;
				break;
			}
			case 7: {
				columnIds = rankColumnIds;
				columnLabels = rankColumnLabels;
				break;
			}
			// Types that have no case of their own, such as 3 or 5, use the full column set.
			default: {
				columnIds = fullColumnIds;
				columnLabels = fullColumnLabels;
			}
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * get colorValue
	 * 
	 * @return colorValues
	 */
	public int[][] getColorValues() {
		return colorValues;
	}

	/**
	 * get columnIds
	 * 
	 * @return columnIds
	 */
	public int[] getColumnIds() {
		// The array returned is one of the shared static tables, so writing into it changes the
		// columns of every instance.
		return columnIds;
	}

	/**
	 * get ColumnValues
	 * 
	 * @return columnValues
	 */
	public String[][] getColumnValues() {
		return columnValues;
	}

	/**
	 * get ColumnLabels
	 * 
	 * @return columnLabels
	 */
	public String[] getColumnLabels() {
		return columnLabels;
	}

	/**
	 * get StockInfo
	 * 
	 * @return stockInfo
	 */
	public StockItem getStockInfo() {
		return stockInfo;
	}

	/**
	 * init stuff struct values and colors
	 * 
	 * @param stuff table to read the columns from
	 * @return false if none of the columns has data
	 */
	public boolean fillFromTable(StuffTableStruct stuff) {
		// Builds new value and color arrays, one entry per column id. If all getData results are
		// null, it returns false and the existing values are left alone. For example, 9 ids with 9
		// null results give count 9 == length, so the placeholders stay.
		if (columnIds != null && columnIds.length > 0) {
			int length = columnIds.length;
			String[][] columnValues = new String[length][];
			int[][] colorValues = new int[length][];
			int count = 0;
			for (int i = 0; i < length; i++) {
				// For type 4 only, the array for column 19 is rounded in place before it is read
				// into columnValues below.
				if (type == 4) {
					if (columnIds[i] == 19) {
						formatNumbers(stuff.getData(columnIds[i]));
					}
				}
				columnValues[i] = stuff.getData(columnIds[i]);
				colorValues[i] = stuff.getDataColor(columnIds[i]);
				// A column with no data stays null in columnValues; it does not get a "--"
				// placeholder.
				if (columnValues[i] == null) {
					count++;
				}
			}
			if (count == length) {
				return false;
			}
			// This runs only when at least one column has data; the color arrays are taken as they
			// come, even for null values.
			setValuesAndColors(columnValues, colorValues);
			return true;
		}
		return false;
	}

	// 设置null值的显示样式
	public void initEmptyValues() {
		// columnIds is set by selectColumns on every path, so when this is called from the
		// constructor the check always passes.
		if (columnIds != null) {
			int length = columnIds.length;
			String[][] columnValues = new String[length][1];
			int[][] colorValues = new int[length][1];
			for (int i = 0; i < length; i++) {
				columnValues[i][0] = "--";
				colorValues[i][0] = -1;
			}
			setValuesAndColors(columnValues, colorValues);
		}
	}

	/**
	 * set values and colors
	 * 
	 * @param values
	 * @param colors
	 */
	public void setValuesAndColors(String[][] values, int[][] colors) {
		// The given arrays are stored as they are, so later changes a caller makes to them show up
		// through the getters.
		this.colorValues = colors;
		this.columnValues = values;
	}

	/**
	 * set color values
	 * 
	 * @param colorValues
	 */
	public void setColorValues(int[][] colorValues) {
		this.colorValues = colorValues;
	}

	/**
	 * set column values
	 * 
	 * @param columnValues
	 */
	public void setColumnValues(String[][] columnValues) {
		this.columnValues = columnValues;
	}
}
