/*
 * Shared compile-time constants: paging and batch sizes, query-string parameter prefixes ending in
 * "=", separators and line endings, charset names, cache and preference key names, HTTP status
 * codes, and a set of numeric identifiers. All are static final primitives or strings, so Java
 * inlines their values into every class that uses them at compile time. Changing a value therefore
 * requires recompiling all users, not only this class.
 */
package unnamed;

public class Constants {
    public static final int LIST_PAGE_LIMIT = 100;
    public static final int BATCH_LIMIT = 500;
    public static final String STOCK_GROUP_COMMON_NAME = "StockGroupCommon";
    public static final String WENCAI_TAG = "wencai";
    /**
     * Each prefix already ends in "=", so appending a value forms a complete pair; for example,
     * TOKEN_PARAM + "abc" gives "token=abc". PARAM_SEPARATOR "&" is the standard joiner between
     * such pairs in a query string.
     */
    public static final String URL_PARAM_PREFIX = "Url=";
    public static final String REQ_TYPE_PARAM = "reqtype=";
    public static final String CLIENT_TYPE_PARAM = "clienttype=";
    public static final String STORE_PATH_PARAM = "storepath=";
    public static final String TOKEN_PARAM = "token=";
    public static final String UKEY_PARAM = "ukey=";
    public static final String VERSION_PARAM = "version=";
    public static final String STORE_TYPE_PARAM = "storetype=";
    public static final String APP_NAME_PARAM = "appname=";
    public static final String FLAG_PARAM = "flag=";
    public static final String HOST_PARAM = "Host=";
    public static final String QUERY_STR_PARAM = "queryStr=";
    public static final String QUERY_NAME_PARAM = "queryName=";
    /**
     * These four are complete key-value pairs rather than prefixes, so they are used as they stand
     * and are not followed by a value.
     */
    public static final String TYPE_ZERO_PARAM = "type=0";
    public static final String TYPE_SIX_PARAM = "type=6";
    public static final String TYPE_THREE_PARAM = "type=3";
    public static final String TYPE_FIVE_PARAM = "type=5";
    public static final String MINUS_ONE = "-1";
    public static final String ZERO_STRING = "0";
    public static final String MOBILE_ANDROID = "mobileAndroid";
    public static final String DOWNLOAD_ACTION = "download";
    public static final String PATH_SEPARATOR = "/";
    public static final String PARAM_SEPARATOR = "&";
    public static final int ZERO_VALUE = 0;
    public static final String CRLF = "\r\n";
    public static final String PUBLIC_TYPE = "public";
    public static final String LF = "\n";
    public static final String BLOCK_STOCK = "blockstock";
    /**
     * "\b" is the Java escape for the backspace character U+0008, not the regular-expression word
     * boundary.
     */
    public static final String BACKSPACE = "\b";
    public static final String POST_METHOD = "post";
    public static final String GBK_CHARSET = "gbk";
    public static final String CLOUD_STORE = "cloud_store";
    public static final String UTF8_CHARSET = "UTF-8";
    public static final String CLOUD_STORE_IWENCAI = "cloud_store_iwencai";
    /**
     * String.split takes a regular expression, and in a regex a bare "|" means alternation of two
     * empty patterns. Splitting "a|b" on PIPE therefore breaks between every character, so use
     * PIPE_REGEX with split, and PIPE for joining or for indexOf.
     */
    public static final String PIPE_REGEX = "\\|";
    public static final String UPLOAD_ACTION = "upload";
    public static final String COMMA = ",";
    public static final String FILE_PARAM = "file=";
    public static final String PIPE = "|";
    public static final String STOCK_GROUP_CACHE_FILE = "_stockgroup_cache_v2.txt";
    public static final int HTTP_OK = 200;
    public static final String VERSION_KEY = "version_key";
    /**
     * 304 is the HTTP Not Modified status, sent when a conditional request finds that the cached
     * copy is still current; 200 is plain success.
     */
    public static final int HTTP_NOT_MODIFIED = 304;
    public static final String MODEL_KEY = "model_key";
    public static final int FIELD_ID_34 = 34;
    public static final String SORT_KEY = "sort_key";
    public static final int FIELD_ID_35 = 35;
    public static final String DYNAMIC_GROUP_KEY = "dynamic_group_key";
    public static final int FIELD_ID_42 = 42;
    public static final String PC_SORT_KEY = "pc_sort_key";
    public static final int FIELD_ID_233 = 233;
    public static final String SPACE = " ";
    public static final int FIELD_ID_333 = 333;
    public static final String PLUS = "+";
    public static final int FIELD_ID_16 = 16;
    public static final String QUERY_STOCKS_MAP_KEY = "query_stocks_map_key";
    /**
     * FIELD_ID_10 and FIELD_ID_10_B hold the same value, 10, so they cannot both appear as case
     * labels in one switch statement.
     */
    public static final int FIELD_ID_10 = 10;
    public static final int TYPE_NONE = 0;
    public static final int FIELD_ID_33 = 33;
    public static final int TYPE_ONE = 1;
    public static final int FIELD_ID_8 = 8;
    public static final int FIELD_ID_9 = 9;
    public static final int FIELD_ID_10_B = 10;
    public static final double HALF = 0.5;
    public static final double ONE_DOUBLE = 1.0;
    public static final int FIELD_ID_330 = 330;
    public static final int FIELD_ID_280 = 280;

}
