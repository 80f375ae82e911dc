/*
 * Collects the numeric codes, storage keys, display texts and format strings used by the new-share
 * subscription screens. It also holds two checks that classify a stock name by market characters,
 * and a builder for a control request string. The numeric codes and keys are plain values here and
 * are not read by the methods in this class. The format strings take their arguments through
 * String.format.
 */
package unnamed;

import java.util.regex.Pattern;

public class StockApplyUtil {
	public static final int CODE_PRICE_INPUT = 2141;

	/**
	 * String.format(PRICE_FORMAT, "10.5") gives "价格 10.5"; QUANTITY_FORMAT works the same way for
	 * a quantity.
	 */
	public static final String PRICE_FORMAT = "价格 %s";

	public static final int CODE_QUANTITY_INPUT = 2163;

	public static final String QUANTITY_FORMAT = "数量 %s";

	public static final int CODE_REQUEST_TIMEOUT = 2167;

	public static final String REQUEST_TIMEOUT_TEXT = "请求超时";

	public static final int CODE_SH_MARKET_SUFFIX = 2195;

	/** 上海市场的标识 */
	private static final String SH_MARKET_KEY = "沪";

	public static final int CODE_SH_MARKET_ALT = 2196;

	/** 上海市场的标识 */
	private static final String SH_MARKET_KEY_ALT = "上";

	/**
	 * A null name is false. A name containing either "沪" or "上" anywhere is true, so "上A" and "沪B"
	 * both match.
	 */
	public static boolean isShanghaiMarket(final String stockName) {
		return stockName != null && (stockName.contains(SH_MARKET_KEY) || stockName.contains(SH_MARKET_KEY_ALT));
	}

	public static final int CODE_SZ_MARKET = 2220;

	/** 深圳市场的标识 */
	private static final String SZ_MARKET_KEY = "深";

	/**
	 * This check is independent of the Shanghai one, so a name holding both "上" and "深" is true
	 * for both.
	 */
	public static boolean isShenzhenMarket(final String stockName) {
		return stockName != null && stockName.contains(SZ_MARKET_KEY);
	}

	public static final int CODE_NEW_RULE = 2126;

	/** 新规 */
	public static final String NEW_RULE_TEXT = "新规";

	public static final int CODE_ZHONGQIAN_TIP = 2222;

	public static final String ZHONGQIAN_TIP_TEXT = "有中签!";

	public static final int CODE_HOLDING_I = 2223;

	public static final int CODE_QUERY_APPLY_NO = 22511;

	public static final int CODE_HOLDING_J = 2224;

	public static final int CODE_QUERY_ZHONGQIAN = 22513;

	public static final int CODE_HOLDING_K = 36615;

	public static final int CODE_QUERY_APPLY_RECORD = 22514;

	public static final int CODE_HOLDING_L = 36633;

	public static final int CODE_QUERY_L = 22515;

	public static final int CODE_HOLDING_M = 36634;

	public static final int CODE_QUERY_M = 22521;

	public static final int CODE_HOLDING_N = 3125;

	public static final int CODE_QUERY_N = 22523;

	public static final int CODE_HOLDING_O = 3124;

	public static final int CODE_QUERY_O = 22524;

	public static final int CODE_TRADE_P = 3016;

	public static final String KEY_STOCK_CODE = "stockcode";
	public static final int CODE_TRADE_Q = 3004;

	public static final String KEY_STOCK_NAME = "stockname";
	public static final int CODE_TRADE_R = 3005;

	public static final String KEY_PRICE = "price";
	public static final int CODE_TRADE_S = 3005;

	public static final String KEY_NUMBER = "number";
	public static final String APPLY_TEXT = "申购";

	public static final String KEY_STATUS = "status";
	public static final String ALLOT_NO_TEXT = "配号";

	public static final String KEY_FAIL_TIPS = "failtips";
	public static final String ZHONGQIAN_TEXT = "中签";

	public static final String KEY_HAS_APPLY_NUMBER = "hasapplynumber";
	public static final String APPLIED_TEXT = "已申购";

	/** 申购查询数据:日期 */
	public static final String KEY_DATE = "date";

	public static final String ALLOTTED_TEXT = "已配号";

	/** 申购查询数据:资金 */
	public static final String KEY_MONEY = "money";

	public static final String NOT_ZHONGQIAN_TEXT = "未中签";

	/** 申购查询数据:沪市限制股数 */
	public static final String KEY_HU_LIMIT = "hulimit";

	public static final String WON_ZHONGQIAN_TEXT = "已中签";

	/** 申购查询数据:深市限制股数 */
	public static final String KEY_SHEN_LIMIT = "shenlimit";

	public static final String APPLY_PRICE_TEXT = "申购价格";

	public static final String KEY_STOCK_SIZE = "stocksize";
	public static final String LOG_TAG_APPLY = "WeituoStockApply";

	public static final String APPLY_QUANTITY_TEXT = "申购数量";

	public static final String KEY_SHOWN_AUTO_APPLY_DIALOG = "hasShowAutoApplyDialog";
	public static final String CTRL_ID_PREFIX = "ctrlid_";

	public static final String FROZEN_FUNDS_TEXT = "冻结资金";
	public static final String KEY_SHOWN_ZHONGQIAN_DIALOG = "hasShowZhongQianDialog";
	public static final String CTRL_VALUE_PREFIX = "ctrlvalue_";
	public static final String START_ALLOT_NO_TEXT = "起始配号";
	public static final String KEY_CLICKED_APPLY = "hasClickApply";
	public static final String CTRL_COUNT_PREFIX = "ctrlcount=";

	public static final String ALLOT_COUNT_TEXT = "配号数量";

	public static final String KEY_CLICKED_ZHONGQIAN = "hasClickApplyZhongQian";
	public static final String KEY_VALUE_SEPARATOR = "=";

	public static final String ZHONGQIAN_COUNT_TEXT = "中签数量";

	public static final String KEY_AUTO_STOCK_LIST = "autoStockList";
	/**
	 * Carriage return plus line feed; buildCtrlRequest ends every line with it, including the
	 * last.
	 */
	public static final String LINE_SEPARATOR = "\r\n";
	public static final String UNFREEZABLE_FUNDS_TEXT = "可解冻资金";
	public static final String KEY_ZHONGQIAN_STOCK_LIST = "zhongQianStockList";
	public static final String FIELD_SEPARATOR = "|";
	/**
	 * RESULT_NONE, RESULT_ONE and RESULT_TWO are the consecutive values 0, 1 and 2.
	 */
	public static final int RESULT_NONE = 0;

	public static final String LIST_SEPARATOR = ",";
	public static final int RESULT_ONE = 1;
	/**
	 * The Java literal "\\" is a one-character string holding a single backslash.
	 */
	public static final String ESCAPE_BACKSLASH = "\\";

	public static final int RESULT_TWO = 2;

	public static final String DOUBLE_SPACE = "  ";
	public static final String INVALID_QUANTITY_TEXT = "请输入正确的申购数量";

	public static final String SPACE = " ";
	public static final String QUERY_ALLOT_NO_TEXT = "查询配号";

	public static final int CODE_HOLDING_M_BASE = 36912;

	public static final String QUERY_ZHONGQIAN_TEXT = "查询中签";

	public static final int CODE_HOLDING_N_BASE = 36913;

	public static final String QUERY_RECORD_TEXT = "查询申购记录";

	public static final int CODE_HOLDING_O_BASE = 36914;

	public static final String APPLY_SUCCESS_TEXT = "申购成功";

	public static final int CODE_HOLDING_P_BASE = 36915;

	public static final String APPLY_FAIL_TEXT = "申购失败";

	public static final int CODE_HOLDING_Q_BASE = 36917;

	public static final String APPLYING_TEXT = "正在申购";

	public static final int CODE_HOLDING_R_BASE = 36774;
	public static final String APP_CRASH_TEXT = "程序异常关闭";

	public static final int CODE_HOLDING_S_BASE = 36775;

	public static final String APPLY_PRICE_FORMAT = "申购价格 %s";

	public static final int CODE_HOLDING_T_BASE = 2102;
	/**
	 * APPLIABLE_FORMAT and the two limit formats below each take one share count, e.g. "1000"
	 * gives "可申购1000股".
	 */
	public static final String APPLIABLE_FORMAT = "可申购%s股";

	public static final int CODE_HOLDING_U_BASE = 2103;

	public static final String OVER_STOCK_LIMIT_FORMAT = "已超过该股票的申购上限%s股";

	public static final int CODE_HOLDING_V_BASE = 2104;
	public static final String OVER_USER_LIMIT_FORMAT = "已超过您的最大申购额度%s股";

	public static final int CODE_HOLDING_W_BASE = 2127;
	/**
	 * Positional arguments: the first is the market text and the second the multiple, so ("沪",
	 * "1000") gives "沪市新股申购数量必须是1000整数倍".
	 */
	public static final String NEW_STOCK_MULTIPLE_FORMAT = "%1$s市新股申购数量必须是%2$s整数倍";

	public static final int CODE_HOLDING_X_BASE = 2128;
	/**
	 * Takes the success count and then the failure count, and ends with "\n" so several results
	 * can be joined line by line.
	 */
	public static final String APPLY_RESULT_FORMAT = "成功申购%1$s只，失败%2$s只。\n";
	public static final int CODE_HOLDING_Y_BASE = 2130;
	public static final String INPUT_QUANTITY_FORMAT = "请输入%s申购数量!";

	public static final int CODE_HOLDING_Z_BASE = 2139;
	public static final String APPLIED_FORMAT = "已申购%s股";
	/**
	 * Matches one or more ASCII digits, so with matches() "0012" passes while "", "-5" and "1.5"
	 * fail.
	 */
	public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]\\d*");

	/**
	 * 拼接控件请求串：ctrlcount、每个控件的 ctrlid_ 与 ctrlvalue_，参数不合法时返回空串。
	 */
	public static String buildCtrlRequest(int[] ids, String[] values) {
		// Null arrays, arrays of different length or empty arrays are logged and give "", so a
		// caller can test for an empty result.
		if (ids == null || values == null || ids.length != values.length || ids.length == 0) {
			Logger.logError(LOG_TAG_APPLY, "buildReqInfo():param is error");
			return "";
		}

		// ids {2102, 2103} with values {"a", "b"} give "ctrlcount=2", "ctrlid_0=2102",
		// "ctrlvalue_0=a", "ctrlid_1=2103", "ctrlvalue_1=b", each followed by "\r\n".
		int size = ids.length;

		StringBuilder sb = new StringBuilder();
		sb.append(CTRL_COUNT_PREFIX);
		sb.append(size);
		sb.append(LINE_SEPARATOR);
		for (int i = 0; i < size; i++) {
			sb.append(CTRL_ID_PREFIX);
			// The number after each prefix is the position i, not the control id; the id is the
			// value after "=".
			sb.append(i);
			sb.append(KEY_VALUE_SEPARATOR);
			sb.append(ids[i]);
			sb.append(LINE_SEPARATOR);
			sb.append(CTRL_VALUE_PREFIX);
			sb.append(i);
			sb.append(KEY_VALUE_SEPARATOR);
			// A null element is appended as the text "null", since only the arrays themselves are
			// checked.
			sb.append(values[i]);
			sb.append(LINE_SEPARATOR);
		}
		return sb.toString();
	}

}
