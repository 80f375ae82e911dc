/*
 * Gathers the fixed frame ids, message codes, display texts, format strings and request keys used
 * by the stock and bond subscription screens. It also has helpers that compare market type codes
 * and that serialize control id and value pairs into a line-based request string. The format
 * strings use java.util.Formatter syntax, so the positional %1$s and %2$s slots take their
 * arguments in that order wherever they appear in the text.
 */
package unnamed;

import java.util.regex.Pattern;

public class StockApplyUtils {

    /**
     * Each FRAME_ID is followed by the text shown with it. The quantity error formats take the
     * market name in %1$s and the required multiple in %2$s.
     */
    public static final int SH_NEW_STOCK_FRAME_ID = 2139;

    public static final String SH_NEW_STOCK_QTY_ERROR_FORMAT = "%1$s市新股申购数量必须是%2$s整数倍";


    public static final int NEW_STOCK_FRAME_ID = 2141;

    public static final String NEW_STOCK_QTY_ERROR_FORMAT = "%1$s新股申购数量必须是%2$s整数倍";


    public static final int SH_BOND_FRAME_ID = 2163;

    public static final String SH_BOND_QTY_ERROR_FORMAT = "%1$s市新债申购数量必须是%2$s整数倍";


    /**
     * The summary format takes the success count first and the failure count second, and it ends
     * with a newline.
     */
    public static final int APPLY_RESULT_FRAME_ID = 2167;

    /* 申购结果汇总文本 */
    public static final String APPLY_RESULT_SUMMARY_FORMAT = "成功申购%1$s只，失败%2$s只。\n";

    /* 输入申购数量提示 */
    public static final int INPUT_QTY_PROMPT_FRAME_ID = 2195;
    public static final String INPUT_QTY_PROMPT = "请输入%s申购数量!";

    public static final int APPLIED_SHARES_FRAME_ID = 2196;
    public static final String APPLIED_SHARES_FORMAT = "已申购%s股";
    public static final int APPLIED_BONDS_FRAME_ID = 2220;
    public static final String APPLIED_BONDS_FORMAT = "已申购%s张";
    public static final int APPLIED_COUNT_FRAME_ID = 2126;
    /**
     * %d needs an integer argument such as Integer 3, and passing a String throws
     * IllegalFormatConversionException. The %s after it takes the unit text.
     */
    public static final String APPLIED_COUNT_FORMAT = "已申购%d%s";
    public static final int MAX_APPLY_FRAME_ID = 2222;
    /**
     * %1$s is the amount and %2$s the unit that follows it directly, for example the arguments
     * "500" and "张" give 最大可申购500张.
     */
    public static final String MAX_APPLY_FORMAT = "最大可申购%1$s%2$s";
    public static final int PRICE_FRAME_ID = 2223;
    public static final String PRICE_FORMAT = "价格 %s";
    public static final int QUANTITY_FRAME_ID = 2224;
    public static final String QUANTITY_FORMAT = "数量 %s";

    public static final int REQUEST_TIMEOUT_CODE = 36615;
    public static final String REQUEST_TIMEOUT_MESSAGE = "请求超时";

    public static final int MSG_ID_36633 = 36633;
    public static final int MSG_ID_36634 = 36634;

    private static final String MARKET_TYPE_CODE_2 = "2";
    private static final String MARKET_TYPE_CODE_1 = "1";

    public static final int FRAME_ID_3125 = 3125;

    /* 市场类型, 科创板: kcb */
    private static final String STAR_MARKET_CODE = "kcb";

    public static final int FRAME_ID_3124 = 3124;
    /**
     * NEW_RULE_LABEL and ZHONGQIAN_TIP follow FRAME_ID_3124 and FRAME_ID_3016 in the same
     * id-then-text layout as the frame ids above.
     */
    public static final String NEW_RULE_LABEL = "新规";

    public static final int FRAME_ID_3016 = 3016;
    public static final String ZHONGQIAN_TIP = "有中签!";

    public static final int FRAME_ID_3004 = 3004;

    public static final int QUERY_NUMBER_FRAME_ID = 3005;

    /**
     * This holds the same value, 3005, as QUERY_NUMBER_FRAME_ID. The two cannot both be case
     * labels in one switch, and a received 3005 cannot tell them apart.
     */
    public static final int QUERY_ALLOTTED_FRAME_ID = 3005;

    /* 申购label */
    public static final String APPLY_LABEL = "申购";

    /* 配号label */
    public static final String ALLOTMENT_NUMBER_LABEL = "配号";

    /* 中签label */
    public static final String ALLOTTED_LABEL = "中签";

    /* 当前状态信息 */
    public static final String APPLIED_STATUS = "已申购";
    public static final String NUMBERED_STATUS = "已配号";
    public static final String NOT_ALLOTTED_STATUS = "未中签";
    public static final String ALLOTTED_STATUS = "已中签";

    public static final String SERVICE_NAME = "WeituoStockApply";

    /* 申购价格文本 */
    public static final String APPLY_PRICE_LABEL = "申购价格";

    /**
     * CTRL_ID_PREFIX, CTRL_VALUE_PREFIX, CTRL_COUNT_KEY, KEY_VALUE_SEPARATOR and LINE_SEPARATOR
     * are the pieces that buildCtrlRequest joins into its request text.
     */
    public static final String CTRL_ID_PREFIX = "ctrlid_";

    /* 申购数量 */
    public static final String APPLY_QUANTITY_LABEL = "申购数量";
    public static final String CTRL_VALUE_PREFIX = "ctrlvalue_";
    /* 冻结资金 */
    public static final String FROZEN_CAPITAL_LABEL = "冻结资金";

    public static final String CTRL_COUNT_KEY = "ctrlcount=";

    /* 起始配号 */
    public static final String START_NUMBER_LABEL = "起始配号";

    /* 失败提示 */
    public static final String FAIL_TIPS_KEY = "failtips";

    public static final String KEY_VALUE_SEPARATOR = "=";

    /* 配号数量 */
    public static final String NUMBER_COUNT_LABEL = "配号数量";
    public static final String HAS_APPLY_NUMBER_KEY = "hasapplynumber";
    public static final String LINE_SEPARATOR = "\r\n";

    /* 中签数量 */
    public static final String ALLOTMENT_COUNT_LABEL = "中签数量";

    public static final String IS_ONE_KEY_DEBT_KEY = "isOneKeyDebt";
    /**
     * Used as a regular expression, for example in String.split, a bare pipe is an empty
     * alternation that splits between every character, so it needs Pattern.quote there.
     */
    public static final String PIPE_SEPARATOR = "|";
    public static final String UNFREEZABLE_CAPITAL_LABEL = "可解冻资金";

    public static final String DATE_KEY = "date";
    public static final String COMMA_SEPARATOR = ",";
    public static final int MODE_ZERO = 0;
    public static final String MONEY_KEY = "money";
    /**
     * This is a single backslash character, and as a regex it must be escaped or quoted.
     */
    public static final String BACKSLASH_SEPARATOR = "\\";
    public static final int MODE_ONE = 1;
    public static final String HU_LIMIT_KEY = "hulimit";
    public static final String DOUBLE_SPACE = "  ";
    public static final int MODE_TWO = 2;
    public static final String SHEN_LIMIT_KEY = "shenlimit";
    public static final String SPACE = " ";
    public static final String INPUT_CORRECT_QTY_PROMPT = "请输入正确的申购数量";
    public static final String STOCK_SIZE_KEY = "stocksize";
    public static final String STAR_MARKET_NAME = "科创板";
    public static final String QUERY_NUMBER_LABEL = "查询配号";
    public static final String HAS_SHOW_AUTO_APPLY_DIALOG_KEY = "hasShowAutoApplyDialog";
    public static final int CODE_36912 = 36912;
    public static final String QUERY_BOND_LABEL = "查询中签";
    public static final String HAS_SHOW_ZHONGQIAN_DIALOG_KEY = "hasShowZhongQianDialog";
    public static final int CODE_36913 = 36913;
    public static final String QUERY_APPLY_RECORD_LABEL = "查询申购记录";
    public static final String HAS_CLICK_APPLY_KEY = "hasClickApply";
    public static final int CODE_36914 = 36914;
    public static final String APPLY_SUCCESS_LABEL = "申购成功";
    public static final String HAS_CLICK_APPLY_ZHONGQIAN_KEY = "hasClickApplyZhongQian";
    public static final int CODE_36915 = 36915;
    public static final String APPLY_FAIL_LABEL = "申购失败";
    public static final String AUTO_STOCK_LIST_KEY = "autoStockList";
    public static final int CODE_36917 = 36917;
    public static final String APPLYING_LABEL = "正在申购";
    public static final String ZHONGQIAN_STOCK_LIST_KEY = "zhongQianStockList";
    public static final int CODE_36774 = 36774;
    public static final String PROGRAM_EXCEPTION_EXIT_LABEL = "程序异常关闭";
    public static final int CODE_36775 = 36775;
    public static final String APPLY_PRICE_FORMAT = "申购价格 %s";
    public static final int FRAME_ID_2102 = 2102;
    public static final String FACE_VALUE_FORMAT = "面值 %s";
    public static final int FRAME_ID_2103 = 2103;
    public static final String APPLIABLE_SHARES_FORMAT = "可申购%s股";
    public static final int FRAME_ID_2104 = 2104;
    public static final String MAX_APPLY_BONDS_FORMAT = "最大可申购%s张";
    public static final int FRAME_ID_2127 = 2127;
    public static final String STOCK_LIMIT_EXCEEDED_FORMAT = "已超过该股票的申购上限%s";
    public static final int FRAME_ID_2128 = 2128;
    public static final String BOND_LIMIT_EXCEEDED_FORMAT = "已超过该债券的申购上限%s";
    public static final int FRAME_ID_2130 = 2130;
    public static final String USER_LIMIT_EXCEEDED_FORMAT = "已超过您的最大申购额度%s";
    public static final int START_CODE_ID = 22511;
    public static final int CODE_20435 = 20435;
    public static final int CODE_22513 = 22513;
    public static final int CODE_22514 = 22514;
    public static final int CODE_22515 = 22515;
    public static final int MAX_APPLY_SHARES_FORMAT = 22521;
    public static final int OVER_STOCK_LIMIT_FORMAT = 22523;
    public static final int OVER_BOND_LIMIT_FORMAT = 22524;
    public static final String STOCK_CODE_KEY = "stockcode";
    public static final String STOCK_NAME_KEY = "stockname";
    public static final String PRICE_KEY = "price";
    public static final String NUMBER_KEY = "number";
    public static final String STATUS_KEY = "status";
    /**
     * Matches a run of one or more digits. With matches() the whole input must be digits, so
     * "0100" passes and "" or "1.5" fails, while find() accepts any text that contains a digit.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]\\d*");

    /**
     * 构建一般的请求参数
     */
    public static String buildCtrlRequest(int[] ctrlid, String[] ctrlValues) {
        // Rejects null or empty arrays and arrays of different lengths by logging and returning
        // "", so every id has a value at the same index.
        if (ctrlid == null || ctrlValues == null || ctrlid.length != ctrlValues.length
                || ctrlid.length == 0) {
            AmLog.logError(SERVICE_NAME, "buildReqInfo():param is error");
            return "";
        }
        int length = ctrlid.length;
        /** ctrlcount= */
        StringBuilder stringBuffer = new StringBuilder(CTRL_COUNT_KEY);
        stringBuffer.append(length);
        stringBuffer.append(LINE_SEPARATOR);
        // Each pair becomes two lines numbered by position. For example, ids {2102, 2103} with
        // values {"a", "b"} give ctrlcount=2, ctrlid_0=2102, ctrlvalue_0=a, ctrlid_1=2103 and
        // ctrlvalue_1=b, with every line ending in \r\n.
        for (int i = 0; i < length; ++i) {
            stringBuffer.append(CTRL_ID_PREFIX).append(i)
                    .append(KEY_VALUE_SEPARATOR)
                    .append(ctrlid[i]).append(LINE_SEPARATOR);
            // StringBuilder appends a null element of ctrlValues as the text null.
            stringBuffer.append(CTRL_VALUE_PREFIX).append(i)
                    .append(KEY_VALUE_SEPARATOR).append(ctrlValues[i])
                    .append(LINE_SEPARATOR);
        }
        return stringBuffer.toString();
    }

    /**
     * 判断市场类型是否为 "2"
     *
     * @param marketType String
     * @return boolean
     */
    public static boolean isMarketTypeTwo(String marketType) {
        // The comparison is exact and null-checked, so null and " 2" both give false.
        return marketType != null && marketType.equals(MARKET_TYPE_CODE_2);
    }

    /**
     * 判断市场类型是不是科创板
     *
     * @param marketType String
     * @return boolean
     */
    public static boolean isStarMarket(String marketType) {
        // The match against "kcb" is case-sensitive, so "KCB" and null give false.
        return marketType != null && marketType.equals(STAR_MARKET_CODE);
    }

    /**
     * 判断市场类型是否为 "1"
     *
     * @param marketType String
     * @return boolean
     */
    public static boolean isMarketTypeOne(String marketType) {
        return marketType != null && marketType.equals(MARKET_TYPE_CODE_1);
    }

}
