/*
 * Groups shared constants: string tags, map or request keys, numeric codes and function ids, text
 * separators and time spans, plus a source-only marker annotation. Every field is a static final
 * primitive or string set from a constant expression, so the compiler inlines its value into each
 * class that reads it, and a changed value reaches callers only once they are recompiled. Several
 * names share one value, so code comparing against these constants cannot tell those names apart.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Keys {

    public static final String ACCESS_TAG = "ACCESS";

    public static final String TYPE_TAG = "TYPE";

    public static final String DIALOG_TAG = "DIALOG";

    public static final String NOTIFICATION_TAG = "NOTIFICATION";

    /**
     * String forms of one and three, for comparing against text values rather than against the int
     * codes below.
     */
    public static final String ONE_STR = "1";

    public static final String THREE_STR = "3";

    /**
     * Consecutive codes from CODE_ZERO to CODE_NINE, each equal to the number in its name.
     */
    public static final int CODE_ZERO = 0;

    public static final int CODE_ONE = 1;

    public static final int CODE_TWO = 2;

    public static final int CODE_THREE = 3;

    public static final int CODE_FOUR = 4;

    public static final int CODE_FIVE = 5;

    public static final int CODE_SIX = 6;

    public static final int CODE_SEVEN = 7;

    public static final int CODE_EIGHT = 8;

    public static final int CODE_NINE = 9;

    public static final int FUNC_ID_2111 = 2111;

    public static final int FUNC_ID_2109 = 2109;

    public static final int FUNC_ID_2102 = 2102;

    public static final int FUNC_ID_2103 = 2103;

    public static final int FUNC_ID_1835 = 1835;

    public static final int FUNC_ID_2167 = 2167;

    public static final int FUNC_ID_2168 = 2168;

    public static final int FUNC_ID_2217 = 2217;

    public static final int FUNC_ID_2135 = 2135;

    /**
     * Same value as FUNC_ID_2135, so the two names cannot both appear as case labels in one
     * switch, because Java rejects duplicate case constants.
     */
    public static final int FUNC_ID_2135_ALT = 2135;

    public static final int FUNC_ID_2201 = 2201;

    public static final int FUNC_ID_2127 = 2127;

    public static final int FUNC_ID_2128 = 2128;

    public static final int FUNC_ID_2142 = 2142;

    public static final int FUNC_ID_3004 = 3004;

    public static final int FUNC_ID_3005 = 3005;

    public static final int FUNC_ID_3047 = 3047;

    public static final int FUNC_ID_2122 = 2122;

    public static final int FUNC_ID_2108 = 2108;

    public static final int FUNC_ID_2129 = 2129;

    public static final String WTID_KEY = "wtid";

    public static final String WT_LOGIN_PREFIX = "wt_login_";

    public static final String QS_ID_KEY = "qsid";

    public static final String PINYIN_KEY = "pinyin";

    public static final String COUNT_KEY = "count";

    public static final String VERSION_TIP_KEY = "versionTip";

    public static final String YYB_LIST_KEY = "yyblist";

    public static final String YYB_KEY = "yyb";

    public static final String QS_NAME_KEY = "qsname";

    public static final String ACCOUNT_LIST_KEY = "accountlist";

    public static final String DTKL_TYPE_KEY = "dtkltype";

    public static final String GET_ZB_KEY = "getzb";

    public static final String AREA_KEY = "area";

    public static final String ZZ_TYPE_KEY = "zztype";

    public static final String YYB_NAME_KEY = "yybname";

    /**
     * Same text as ACCOUNT_TYPE further down, so either name reads or writes the same entry.
     */
    public static final String ACCOUNT_TYPE_ALT_KEY = "accounttype";

    public static final String SELECT_ACCOUNT_NAME_KEY = "selectaccountname";

    public static final String SELECT_ACCOUNT_TYPE_KEY = "selectaccounttype";

    public static final String SELECT_ACCOUNT_NATURE_TYPE_KEY = "selectaccountnaturetype";

    public static final String YYB_TYPE_KEY = "yybtype";

    public static final String YYB_FUNC_KEY = "yybfunc";

    public static final String COMP_PWD_KEY = "compwd";

    public static final String ACCOUNT_KEY = "account";

    public static final String SAVE_COMP_PWD_KEY = "savecompwd";

    public static final String URL_KEY = "url";

    /**
     * Shares its text with VERSION_NAME_KEY, while VERSION_CODE_KEY is a separate key.
     */
    public static final String VERSION_KEY = "version";

    public static final String OPEN_BY_OUTER_BROWSER_KEY = "openByOuterBrowser";

    public static final String EMPTY_STRING = "";

    public static final String ACCOUNT_TYPE = "accounttype";

    public static final String ONE_HAND_VALUE = "onehandvalue";

    public static final String PRICE = "price";

    public static final String COULD_BUY = "couldbuy";

    public static final String STOCK_CODE = "stockcode";

    public static final String COULD_SALE = "couldsale";

    public static final String TRADE_MONEY = "trademoney";

    public static final String STOCK_NAME_CODE = "stocknamecode";

    public static final String FULL_PRICE = "fullprice";

    public static final String DIETING = "dieting";

    public static final String ZHANGTING = "zhangting";

    public static final String STOCK_NAME_KEY = "stockname";

    public static final String LIXI = "lixi";

    public static final String QS_NAME_ACCOUNT = "qsnameaccount";

    /**
     * The zero, one and two values repeat across the plain, _B, _C and _ALT variants, so a check
     * against one variant also matches the others.
     */
    public static final int VALUE_ZERO = 0;

    public static final int VALUE_ONE = 1;

    public static final int VALUE_TWO = 2;

    public static final int VALUE_ZERO_B = 0;

    public static final int VALUE_ONE_B = 1;

    public static final int VALUE_TWO_B = 2;

    public static final int VALUE_ONE_C = 1;

    public static final int VALUE_TWO_C = 2;

    public static final int VALUE_TWO_ALT = 2;

    public static final int VALUE_ONE_ALT = 1;

    /**
     * Given as Unicode escapes, so each label is one non-ASCII character whatever the source
     * file's encoding.
     */
    public static final String ZH_LABEL_1 = "\u4e70";

    public static final String ZH_LABEL_2 = "\u5356";

    public static final String ZH_LABEL_3 = "\u624b";

    public static final String ZH_LABEL_4 = "\u7533";

    public static final String ZH_LABEL_5 = "\u5f20";

    public static final String ZH_LABEL_6 = "\u80a1";

    /**
     * Digits kept as strings, distinct from the int codes 9 and 8 above.
     */
    public static final String STRING_NINE = "9";

    public static final String STRING_EIGHT = "8";

    public static final String COULD_TRADE_UNIT = "couldTradeUnit";

    public static final String LIXI_COLOR = "lixiColor";

    public static final String FULL_PRICE_COLOR = "fullpriceColor";

    /**
     * Separators and punctuation for building or splitting display text; each is a one-character
     * string except DOUBLE_DASH, and NEWLINE is a line feed.
     */
    public static final String DOUBLE_DASH = "--";

    public static final String PIPE = "|";

    public static final String DASH = "-";

    public static final String SPACE = " ";

    public static final String DOT = ".";

    public static final String COLON = ":";

    public static final String SEMICOLON = ";";

    public static final String ASTERISK = "*";

    public static final String PERCENT = "%";

    public static final String NEWLINE = "\n";

    public static final String UNDERSCORE = "_";

    /**
     * 24 * 60 * 60 gives 86,400 seconds as an int, then the factor 1000L promotes the product to
     * long, yielding 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static final int FLAG_NONE = 0;

    public static final int FLAG_ONE = 1;

    public static final String VERSION_CODE_KEY = "versioncode";

    public static final String VERSION_NAME_KEY = "version";

    /**
     * One tag is the other plus an _INFO suffix, so a startsWith check on APPLY_NOTICE_TAG would
     * also match APPLY_NOTICE_INFO_TAG.
     */
    public static final String APPLY_NOTICE_INFO_TAG = "APPLY_NOTICE_INFO";

    public static final String APPLY_NOTICE_TAG = "APPLY_NOTICE";

    /**
     * 20 * 1000L is 20,000 milliseconds, twenty seconds, as a long.
     */
    public static final long TIMEOUT_MILLIS = 20 * 1000L;

    /**
     * SOURCE retention means the compiler drops this annotation, so it is absent from class files
     * and cannot be read by reflection at run time; it only marks code for readers and source
     * tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {
    }
}
