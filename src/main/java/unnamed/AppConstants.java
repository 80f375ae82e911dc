/*
 * Gathers app-wide values as static members of one final class: a few float screen metrics read
 * from the system display, hundreds of compile-time constants (integer codes, string keys,
 * request-field and URL-parameter prefixes, HTML fragments, separators, charset names and labels
 * written as Unicode escapes) and four header tables. The only code that runs is static
 * initialization, in declaration order, which reads Resources.getSystem() display metrics once, so
 * maxYSpacing is 30 times whatever density held at that moment and does not follow later writes to
 * density. Static final primitives and strings set from literals are inlined by javac into each
 * class that reads them, so a changed value reaches a user only after that user is recompiled. The
 * non-final floats and the array elements are shared mutable state that every caller sees. Many
 * names hold equal values, such as CODE_1 through CODE_1_28, all 1, so code comparing by value
 * cannot tell them apart.
 */
package unnamed;

/**
 * Application-wide constants
 */
public final class AppConstants {
    /**
     * The screen's display density; the main activity sets it again when it starts.
     */
    public static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
    /**
     * The screen's dots per inch over 100 (480 dpi gives 4.8); the main activity sets it again when it starts.
     */
    /** The screen's scale for strokes: the display density. */
    public static float screenScale = android.content.res.Resources.getSystem().getDisplayMetrics().density;

    /**
     * densityDpi is an int, and dividing by the float literal 100f makes the division
     * floating-point: 420 dpi gives 4.2, where integer division by 100 would give 4. Android
     * defines density as densityDpi / 160, so at class initialization this field is 1.6 times
     * density: 320 dpi gives density 2.0 and densityScale 3.2. It is a plain static, so any later
     * assignment replaces the value for every reader at once.
     */
    public static float densityScale = android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi / 100f;
    /** The widest gap between a chart's horizontal grid lines: 30 dp. */
    public static float maxYSpacing = 30 * density;
    /**
     * Numeric codes kept as strings, like this one and the STRING_3xx values after it, should be
     * compared with equals rather than ==, because only literals and compile-time constants are
     * interned and a string built by parsing or concatenation is a separate object.
     * Integer.parseInt(STRING_314) gives the int 314, and comparing the string with an int needs
     * such a conversion first.
     */
    public static final String STRING_314 = "314";
    /**
     * CODE_3 and CODE_3_2 through CODE_3_18 all equal 3, and suffixed copies of other codes, such
     * as CODE_10_2 to CODE_10_5, likewise repeat their base value. javac rejects a switch in which
     * two case labels have equal constant values, so only one name from such a group can label a
     * given switch.
     */
    public static final int CODE_3 = 3;
    public static final int CODE_6029 = 6029;
    public static final int CODE_2617 = 2617;
    public static final int CODE_3813 = 3813;
    public static final int CODE_4018 = 4018;
    public static final int CODE_9 = 9;
    /**
     * A one-character String, not a char, so it joins by concatenation: "a" + EQUALS_SIGN + "b"
     * gives "a=b". '=' has no special meaning in a regular expression, so String.split with this
     * value splits on the literal sign.
     */
    public static final String EQUALS_SIGN = "=";
    /**
     * One of a run of codes between 65000 and 65060 that is spread through the class rather than
     * kept together. Declaration order does not change compile-time constants, so these lines can
     * be regrouped without altering any value, though duplicates such as CODE_65000 and
     * CODE_65000_2 would then sit side by side.
     */
    public static final int CODE_65009 = 65009;
    public static final int CODE_65060 = 65060;
    public static final int CODE_3018 = 3018;
    /**
     * A bare file name with no directory part, so where the file lands depends on the directory
     * the caller joins it to. Editing the literal would make any file already written under the
     * old name unreachable through this constant.
     */
    public static final String MSG_CENTER_INFO_FILE = "msgcenter_info.dat";
    public static final int CODE_6604 = 6604;
    public static final int CODE_8203 = 8203;
    public static final int CODE_8300 = 8300;
    /**
     * Part of a second interleaved run, from 36864 to 36947. 36864 is 9 × 4096, hex 0x9000, and
     * every value in the run lies less than 4096 above it, so they differ from it only in the low
     * twelve bits; 36912, for instance, is 36864 + 48.
     */
    public static final int CODE_36912 = 36912;
    public static final int CODE_37077 = 37077;
    public static final int CODE_24 = 24;
    public static final String FROM_POP_BANKUAI = "fromPopBankuai";
    public static final int CODE_2968 = 2968;
    public static final int CODE_3186 = 3186;
    public static final int CODE_10 = 10;
    /**
     * Text form of -1, separate from CODE_MINUS_1: Integer.parseInt(STRING_MINUS_1) returns -1,
     * but STRING_MINUS_1.equals(-1) is false because the boxed Integer is not a String.
     * STRING_MINUS_1_2 holds the same interned text.
     */
    public static final String STRING_MINUS_1 = "-1";
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final String STRING_131990 = "131990";
    public static final String STRING_35 = "35";
    public static final int CODE_1_2 = 1;
    public static final String STRING_315 = "315";
    public static final int CODE_4 = 4;
    public static final int CODE_6030 = 6030;
    public static final int CODE_2604 = 2604;
    public static final int CODE_3814 = 3814;
    public static final int CODE_4023 = 4023;
    public static final int CODE_10_2 = 10;
    /**
     * Starts with a carriage return and line feed and ends with "=", so appending it and then a
     * value puts a key=value pair on a new line: "x" + REQCTRL_FIELD + "2" gives "x", a line
     * break, then "reqctrl=2". ID_FIELD, CTRLCOUNT_FIELD, REQ_PAGE_FIELD and the other "\r\n...="
     * constants share this shape. Keys are case-sensitive text, so reqPage in REQ_PAGE_FIELD and
     * reqtype in REQ_TYPE_FIELD must be kept exactly as written.
     */
    public static final String REQCTRL_FIELD = "\r\nreqctrl=";
    public static final int CODE_65010 = 65010;
    /**
     * A boolean compile-time constant: an if on it is folded by javac, which may leave the guarded
     * block out of the using class entirely, so flipping the value takes effect only after that
     * class is recompiled. FLAG_FALSE_2 holds the same value, and FLAG_TRUE and FLAG_TRUE_2 the
     * opposite one.
     */
    public static final boolean FLAG_FALSE = false;
    public static final int CODE_3019 = 3019;
    /**
     * Keys starting with "_sp_" are exact, case-sensitive lookups. Some other SP_ constants, such
     * as SP_RZRQ_FXJS_VERSION_KEY and SP_RZRQ_FXJS_FLAG_KEY, start with "sp_" without the leading
     * underscore, so the two prefixes name different entries and cannot be swapped.
     */
    public static final String SP_PASS_TEMP_KEY = "_sp_pass_temp";
    public static final int CODE_6610 = 6610;
    public static final int CODE_8204 = 8204;
    public static final int CODE_8028 = 8028;
    public static final int CODE_36913 = 36913;
    public static final int CODE_37078 = 37078;
    /**
     * Paired with EXIT_INTENT_STARTPUSH_FLAG_KEY, whose value is this text with "_key" appended.
     * CONNECT_HANGQING_FLAG, CONNECT_HANGQING_WATCH_FLAG and CONNECT_PUSH_FLAG pair with their
     * _KEY constants the same way, so a lookup with the wrong member of a pair reads a different
     * entry.
     */
    public static final String EXIT_INTENT_STARTPUSH_FLAG = "hexin_exit_intent_startpush_flag";
    public static final int CODE_3011 = 3011;
    public static final int CODE_2735 = 2735;
    public static final int CODE_3187 = 3187;
    public static final int CODE_11 = 11;
    public static final String LOCAL_UDATA_KEY = "LOCAL_UDATA";
    public static final int CODE_8 = 8;
    public static final int CODE_3_2 = 3;
    /**
     * STRING_HK and STRING_HK_2 are equal literals and therefore the same interned String. A value
     * read at run time must be compared with equals, which is case-sensitive, so "hk" does not
     * match either of them.
     */
    public static final String STRING_HK = "HK";
    public static final String STRING_230 = "230";
    public static final int CODE_2_2 = 2;
    public static final String STRING_316 = "316";
    public static final int CODE_10_3 = 10;
    public static final int CODE_6002 = 6002;
    public static final int CODE_3037 = 3037;
    public static final int CODE_3815 = 3815;
    public static final int CODE_4024 = 4024;
    public static final int CODE_11_2 = 11;
    /**
     * Contains square brackets, which form a character class in a regular expression:
     * text.replaceAll(FRAME_TAG, "") deletes every single f, r, a, m or e instead of the tag,
     * while the literal String.replace removes the whole "[frame]". PAGE_TAG has the same shape
     * and the same pitfall.
     */
    public static final String FRAME_TAG = "[frame]";
    public static final int CODE_65011 = 65011;
    public static final boolean FLAG_TRUE = true;
    public static final int CODE_3020 = 3020;
    public static final String SP_HANGQING_SHOWTIMES_KEY = "_sp_hangqing_showtimes";
    public static final int CODE_6600 = 6600;
    public static final int CODE_8205 = 8205;
    public static final int CODE_8236 = 8236;
    public static final int CODE_36914 = 36914;
    public static final int CODE_37079 = 37079;
    public static final String EXIT_INTENT_STARTPUSH_FLAG_KEY = "hexin_exit_intent_startpush_flag_key";
    public static final int CODE_3012 = 3012;
    public static final int CODE_2736 = 2736;
    public static final int CODE_3188 = 3188;
    public static final int CODE_3_3 = 3;
    public static final int CODE_0 = 0;
    /**
     * Many codes here are powers of two, from 16 up to 134217728 (1 << 27), each with exactly one
     * bit set, so a bitwise AND with one of them tests a single bit. CODE_384 is 256 + 128 and has
     * two bits set, and CODE_131073 and CODE_262145 are powers of two plus one.
     */
    public static final int CODE_16 = 16;
    /**
     * 255 is 0xFF, the eight low bits set. For a byte b, b & CODE_255 lands in 0 to 255 where the
     * signed byte spans -128 to 127: (byte) -1 & 255 gives 255.
     */
    public static final int CODE_255 = 255;
    /**
     * Differs from STRING_HK by the trailing dollar sign; "$" is special in regular expressions
     * and in replaceAll replacement strings, so passing this text to either needs Pattern.quote or
     * Matcher.quoteReplacement to stay literal.
     */
    public static final String STRING_HK_DOLLAR = "HK$";
    public static final String STRING_13 = "13";
    /**
     * A java.util.Formatter pattern with one %s slot: String.format(RED_FONT_FORMAT, "12.5") gives
     * <font color='#e83030'>12.5</font>. A null argument is rendered as the text "null", and a
     * value holding < or & is inserted unescaped, so it becomes part of the markup. The attribute
     * uses single quotes, unlike FONT_COLOR_OPEN.
     */
    public static final String RED_FONT_FORMAT = "<font color='#e83030'>%s</font>";
    public static final String STRING_317 = "317";
    public static final int CODE_11_3 = 11;
    public static final int CODE_6004 = 6004;
    public static final int CODE_2605 = 2605;
    public static final int CODE_3478 = 3478;
    public static final int CODE_4027 = 4027;
    public static final int CODE_12 = 12;
    public static final String PAGE_TAG = "[page]";
    public static final int CODE_65012 = 65012;
    public static final boolean FLAG_TRUE_2 = true;
    public static final int CODE_3021 = 3021;
    public static final String SP_SWITCH_DAYNIGHT_KEY = "_sp_switch_daynight";
    public static final int CODE_6603 = 6603;
    public static final int CODE_8206 = 8206;
    public static final int CODE_36864 = 36864;
    public static final int CODE_36915 = 36915;
    public static final int CODE_37080 = 37080;
    public static final String CONNECT_HANGQING_FLAG_KEY = "hexin_connect_hangqing_flag_key";
    public static final int CODE_3013 = 3013;
    public static final int CODE_2737 = 2737;
    public static final int CODE_3189 = 3189;
    public static final int CODE_4_2 = 4;
    public static final int CODE_1_3 = 1;
    public static final int CODE_32 = 32;
    public static final int CODE_24_2 = 24;
    /**
     * A double, so multiplying an int or float by it yields a double that needs a cast to narrow
     * back: 100 * RATIO_0_7895 is 78.95, and (int) of that truncates to 78. RATIO_0_7895_2 holds
     * the same value.
     */
    public static final double RATIO_0_7895 = 0.7895;
    public static final String STRING_36 = "36";
    /**
     * 9999 is the largest four-digit decimal number; as text it is four characters, one fewer than
     * 10000 would need.
     */
    public static final int CODE_9999 = 9999;
    public static final String STRING_318 = "318";
    public static final int CODE_12_2 = 12;
    public static final int CODE_6029_2 = 6029;
    public static final int CODE_2618 = 2618;
    public static final int CODE_2951 = 2951;
    public static final int CODE_4031 = 4031;
    public static final int CODE_13 = 13;
    public static final String ID_FIELD = "\r\nid=";
    public static final int CODE_65013 = 65013;
    public static final boolean FLAG_FALSE_2 = false;
    public static final int CODE_3022 = 3022;
    public static final String SP_SYSTEM_THEME_KEY = "_sp_system_theme";
    public static final int CODE_6089 = 6089;
    public static final int CODE_8207 = 8207;
    public static final int CODE_36865 = 36865;
    public static final int CODE_36916 = 36916;
    public static final int CODE_37081 = 37081;
    public static final String CONNECT_HANGQING_FLAG = "hexin_connect_hangqing_flag";
    public static final int CODE_3014 = 3014;
    public static final int CODE_3753 = 3753;
    /**
     * Lowercase, and String.equals is case-sensitive, so "GGQQ" does not match; code receiving
     * mixed case has to use equalsIgnoreCase or normalize first.
     */
    public static final String STRING_GGQQ = "ggqq";
    public static final int CODE_5 = 5;
    public static final int CODE_2_3 = 2;
    public static final int CODE_64 = 64;
    public static final int CODE_25 = 25;
    public static final double RATIO_0_7895_2 = 0.7895;
    public static final String STRING_199 = "199";
    public static final String FUND_INFO_PDF_TITLE = "fund_info_pdf_title";
    public static final String STRING_319 = "319";
    public static final int CODE_101 = 101;
    public static final int CODE_6030_2 = 6030;
    public static final int CODE_2620 = 2620;
    public static final int CODE_2952 = 2952;
    public static final int CODE_4068 = 4068;
    public static final int CODE_14 = 14;
    public static final String CTRLCOUNT_FIELD = "\r\nctrlcount=";
    public static final int CODE_65014 = 65014;
    /**
     * Plain keys such as this one, FILE_KEY, URL_KEY and TYPE_KEY carry no prefix. TYPE_KEY,
     * TYPE_KEY_2 and TYPE_KEY_3 are one and the same string, as are URL_KEY and URL_KEY_2, so an
     * entry written under one of them is read back under the others.
     */
    public static final String FILELIST_KEY = "filelist";
    public static final int CODE_3023 = 3023;
    public static final String SP_SELFCODE_TIP_KEY = "_sp_selfcode_tip";
    public static final int CODE_6090 = 6090;
    public static final int CODE_8208 = 8208;
    public static final int CODE_36866 = 36866;
    public static final int CODE_36917 = 36917;
    public static final int CODE_37082 = 37082;
    public static final String CONNECT_HANGQING_WATCH_FLAG_KEY = "hexin_connect_hangqing_watch_flag_key";
    public static final int CODE_3015 = 3015;
    public static final int CODE_3754 = 3754;
    public static final String SP_GGQQ_WEITUO_AUTO_KEY = "_sp_ggqq_weituo_auto";
    public static final int CODE_6 = 6;
    /**
     * The text "0", not the int: STRING_0.equals(CODE_0) is false, while
     * Integer.parseInt(STRING_0) gives 0. STRING_0_2, STRING_0_3 and STRING_0_4 hold the same
     * interned text.
     */
    public static final String STRING_0 = "0";
    public static final int CODE_128 = 128;
    public static final int CODE_26 = 26;
    /**
     * The empty string, not null: "".isEmpty() is true and "".equals(null) is false, while calling
     * isEmpty on a null reference throws NullPointerException. EMPTY_STRING_2 through
     * EMPTY_STRING_7 are the same interned object, so even == between them is true.
     */
    public static final String EMPTY_STRING = "";
    public static final String STRING_195 = "195";
    public static final String FUND_INFO_URL = "fund_info_url";
    public static final String STRING_320 = "320";
    public static final int CODE_102 = 102;
    public static final int CODE_6000 = 6000;
    public static final int CODE_2680 = 2680;
    public static final int CODE_2953 = 2953;
    public static final int CODE_4033 = 4033;
    public static final int CODE_15 = 15;
    /**
     * Same "\r\nkey=" shape as REQCTRL_FIELD, but the key uses an uppercase L, so a reader that
     * lowercases keys before matching would not find it under pageList.
     */
    public static final String PAGE_LIST_FIELD = "\r\npageList=";
    public static final int CODE_65015 = 65015;
    public static final String FILE_KEY = "file";
    public static final int CODE_3024 = 3024;
    public static final String SP_WEITUO_FLAG_TIP_KEY = "_sp_weituo_flag_tip";
    public static final int CODE_6045 = 6045;
    public static final int CODE_8209 = 8209;
    public static final int CODE_36867 = 36867;
    public static final int CODE_36918 = 36918;
    public static final int CODE_33007 = 33007;
    public static final String CONNECT_HANGQING_WATCH_FLAG = "hexin_connect_hangqing_watch_flag";
    public static final int CODE_3016 = 3016;
    public static final int CODE_3755 = 3755;
    public static final String SP_WEITUO_XGSG_INFO_KEY = "_sp_weituo_xgsg_info";
    public static final int CODE_7 = 7;
    public static final String STRING_1 = "1";
    public static final int CODE_256 = 256;
    public static final int CODE_27 = 27;
    /**
     * Multiplying by 1.0 leaves a double unchanged but widens int or float operands: 3 * RATIO_1_0
     * is the double 3.0, not the int 3.
     */
    public static final double RATIO_1_0 = 1.0;
    public static final String STRING_75 = "75";
    public static final String FUND_INFO_STRONG_READ = "fund_info_strong_read";
    public static final String STRING_321 = "321";
    public static final int CODE_1_4 = 1;
    public static final int CODE_6019 = 6019;
    public static final int CODE_2607 = 2607;
    public static final int CODE_2954 = 2954;
    public static final int CODE_4032 = 4032;
    public static final int CODE_16_2 = 16;
    /**
     * split(",") drops trailing empty strings: "a,b,".split(COMMA_SEPARATOR) gives two elements, a
     * and b, while ",a".split(COMMA_SEPARATOR) keeps a leading empty string and gives two
     * elements, "" and a. Passing a negative limit keeps the trailing empties too.
     */
    public static final String COMMA_SEPARATOR = ",";
    public static final int CODE_65016 = 65016;
    public static final String TYPE_KEY = "type";
    public static final int CODE_3026 = 3026;
    public static final String SP_SELLING_SHORT_KEY = "_sp_selling_short";
    public static final int CODE_6052 = 6052;
    public static final int CODE_8210 = 8210;
    /**
     * Equal to CODE_36867, so the two names are interchangeable in expressions but cannot both
     * label cases of one switch.
     */
    public static final int CODE_36867_2 = 36867;
    public static final int CODE_36919 = 36919;
    public static final int CODE_37084 = 37084;
    public static final String CONNECT_PUSH_FLAG_KEY = "hexin_connect_push_flag_key";
    public static final int CODE_3017 = 3017;
    public static final int CODE_3756 = 3756;
    public static final String MARKETCODE_KEY = "marketcode";
    public static final int CODE_8_2 = 8;
    public static final int CODE_0_2 = 0;
    public static final int CODE_384 = 384;
    public static final int CODE_32_2 = 32;
    public static final String STRING_17 = "17";
    public static final String STRING_15 = "15";
    public static final String FUND_INFO_STRONG_INFO = "fund_info_strong_info";
    public static final String STRING_322 = "322";
    public static final int CODE_2_4 = 2;
    public static final int CODE_6095 = 6095;
    public static final int CODE_2647 = 2647;
    public static final int CODE_2955 = 2955;
    public static final int CODE_4040 = 4040;
    public static final int CODE_17 = 17;
    /**
     * Appending a page value gives "\r\nreqPage=" followed by it; REQ_PAGE_COUNT_FIELD differs
     * only by "Count" before the "=", so the two keys must not be confused when a reader matches
     * by prefix: "reqPage" is a prefix of "reqPageCount".
     */
    public static final String REQ_PAGE_FIELD = "\r\nreqPage=";
    public static final int CODE_65017 = 65017;
    public static final String OPTION_KEY = "option";
    public static final int CODE_3045 = 3045;
    public static final String SP_RZRQ_FXJS_VERSION_KEY = "sp_rzrq_fxjs_version";
    public static final int CODE_6059 = 6059;
    public static final int CODE_8211 = 8211;
    public static final int CODE_36868 = 36868;
    public static final int CODE_36920 = 36920;
    public static final int CODE_37273 = 37273;
    public static final String CONNECT_PUSH_FLAG = "hexin_connect_push_flag";
    public static final int CODE_3018_2 = 3018;
    public static final int CODE_3757 = 3757;
    public static final String MARKETID_KEY = "marketid";
    public static final int CODE_9_2 = 9;
    public static final int CODE_1_5 = 1;
    public static final int CODE_1024 = 1024;
    public static final int CODE_33 = 33;
    public static final String STRING_33 = "33";
    public static final String STRING_29 = "29";
    public static final String WX_CALL = "wxCall";
    public static final String STRING_401 = "401";
    public static final int CODE_3_4 = 3;
    public static final int CODE_6093 = 6093;
    public static final int CODE_3057 = 3057;
    public static final int CODE_2956 = 2956;
    public static final int CODE_4042 = 4042;
    public static final int CODE_18 = 18;
    public static final String REQ_PAGE_COUNT_FIELD = "\r\nreqPageCount=";
    public static final int CODE_65018 = 65018;
    public static final String PURPOSE_KEY = "purpose";
    public static final int CODE_3046 = 3046;
    public static final String SP_RZRQ_FXJS_FLAG_KEY = "sp_rzrq_fxjs_flag";
    public static final int CODE_6067 = 6067;
    public static final int CODE_8212 = 8212;
    public static final int CODE_36869 = 36869;
    public static final int CODE_36921 = 36921;
    public static final int CODE_0_3 = 0;
    public static final String CONNECT_STOCK_DIARY_KEY = "hexin_connect_stock_diary_key";
    public static final int CODE_3052 = 3052;
    public static final int CODE_3758 = 3758;
    public static final String PINTERVAL_KEY = "pinterval";
    public static final int CODE_12_3 = 12;
    public static final int CODE_2_5 = 2;
    public static final int CODE_2048 = 2048;
    public static final int CODE_34 = 34;
    public static final String STRING_41 = "41";
    public static final String STRING_327 = "327";
    public static final String WX_CALL_URL = "wxCallUrl";
    public static final String RESOURCE_VERSION_KEY = "resource_version";
    public static final int CODE_4_3 = 4;
    public static final int CODE_6002_2 = 6002;
    public static final int CODE_3059 = 3059;
    public static final int CODE_2957 = 2957;
    public static final int CODE_4046 = 4046;
    public static final int CODE_19 = 19;
    /**
     * A single "|" is the alternation operator in a regular expression and matches the empty
     * string, so "a|b".split(PIPE_SEPARATOR) splits between every character and gives a, |, b.
     * Splitting on the literal bar needs Pattern.quote(PIPE_SEPARATOR) or "\\|".
     */
    public static final String PIPE_SEPARATOR = "|";
    public static final int CODE_65019 = 65019;
    public static final String FILENAME_KEY = "filename";
    public static final int CODE_3050 = 3050;
    /**
     * The field name and the stored text differ; readers and writers match only on the text, so
     * renaming the field changes nothing at run time, while editing the literal points every
     * reader at a different entry.
     */
    public static final String SP_BROKER_YHXX_AUTH_KEY = "sp_haufu_yhxx_auth";
    public static final int CODE_6080 = 6080;
    public static final int CODE_8213 = 8213;
    public static final int CODE_36870 = 36870;
    public static final int CODE_36922 = 36922;
    public static final int CODE_1_6 = 1;
    public static final String CONNECT_STOCK_DIARY_FLAG = "hexin_connect_stock_diary_flag";
    public static final int CODE_3019_2 = 3019;
    public static final int CODE_3759 = 3759;
    public static final String ENDTIME_KEY = "endtime";
    public static final int CODE_13_2 = 13;
    public static final int CODE_3_5 = 3;
    public static final int CODE_4096 = 4096;
    public static final int CODE_35 = 35;
    public static final String STRING_73 = "73";
    public static final String STRING_23 = "23";
    public static final String APP_KEY = "app";
    public static final int CODE_5_2 = 5;
    public static final int CODE_6043 = 6043;
    public static final int CODE_3009 = 3009;
    public static final int CODE_2958 = 2958;
    public static final int CODE_4042_2 = 4042;
    public static final int CODE_20 = 20;
    /**
     * STOCKCODE_FIELD and STOCKCODE_KEY share the word but not the form: the field constant adds
     * the leading line break and the trailing "=", so "\r\nstockcode=" is written into text while
     * "stockcode" alone serves as a lookup key.
     */
    public static final String STOCKCODE_FIELD = "\r\nstockcode=";
    public static final int CODE_65020 = 65020;
    public static final String URL_KEY = "url";
    public static final int CODE_3051 = 3051;
    public static final String IS_ALL_SYNC_STOCKLIST_KEY = "is_all_sync_stocklist";
    public static final int CODE_33283 = 33283;
    public static final int CODE_8214 = 8214;
    public static final int CODE_36871 = 36871;
    public static final int CODE_36923 = 36923;
    public static final int CODE_2_6 = 2;
    public static final int CODE_10_4 = 10;
    public static final int CODE_3020_2 = 3020;
    public static final int CODE_3760 = 3760;
    public static final String STOCKCODE_KEY = "stockcode";
    public static final int CODE_14_2 = 14;
    public static final int CODE_4_4 = 4;
    public static final int CODE_16384 = 16384;
    public static final int CODE_36 = 36;
    public static final String STRING_76 = "76";
    /**
     * Has a leading zero that numeric parsing loses: Integer.parseInt(STRING_023) gives 23, the
     * same int as STRING_23, yet STRING_023.equals(STRING_23) is false. Code that parses and
     * reformats such a value must pad it back to three digits to keep it equal to this constant.
     */
    public static final String STRING_023 = "023";
    public static final String FOR_KEY = "for";
    public static final int CODE_6_2 = 6;
    public static final int CODE_6085 = 6085;
    public static final int CODE_2697 = 2697;
    public static final int CODE_2959 = 2959;
    public static final int CODE_4048 = 4048;
    public static final int CODE_21 = 21;
    /**
     * As a regular expression "||" is two empty alternatives and matches everywhere, so split with
     * it breaks text into single characters: "a||b".split(DOUBLE_PIPE_SEPARATOR) gives a, |, |, b.
     * Pattern.quote keeps it literal. DOUBLE_PIPE_SEPARATOR_2 is the same string.
     */
    public static final String DOUBLE_PIPE_SEPARATOR = "||";
    public static final int CODE_65021 = 65021;
    public static final String TIP_KEY = "tip";
    public static final int CODE_3067 = 3067;
    /**
     * As with SP_BROKER_YHXX_AUTH_KEY, the literal does not follow the field name; lookups depend
     * on the literal alone.
     */
    public static final String IS_BROKER_LOGIN_ACTIVATED_KEY = "is_sywg_login_activated";
    public static final int CODE_8000 = 8000;
    public static final int CODE_8215 = 8215;
    public static final int CODE_36872 = 36872;
    public static final int CODE_36924 = 36924;
    public static final int CODE_3_6 = 3;
    /**
     * A file name ending in .xml; nothing in this class checks the file's contents or joins a
     * directory to the name. NEWS_JIEPAN_CACHE_FILE and the SELF_STOCK_*_CACHE_FILE names share
     * the suffix, and SELF_STOCK_NEWS_CACHE_FILE has an uppercase S where the others are all
     * lowercase, which matters on case-sensitive file systems.
     */
    public static final String NEWS_HEAD_LINE_CACHE_FILE = "news_head_line_cache.xml";
    public static final int CODE_3021_2 = 3021;
    public static final int CODE_3761 = 3761;
    public static final String STOCKNAME_KEY = "stockname";
    public static final int CODE_15_2 = 15;
    public static final int CODE_5_3 = 5;
    public static final int CODE_4096_2 = 4096;
    /**
     * A dotted lowercase name, unlike the underscore keys elsewhere; NET_DNS2_KEY differs only in
     * its last digit. As a regular expression each "." would match any character, so matching
     * these names by pattern needs quoting.
     */
    public static final String NET_DNS1_KEY = "net.dns1";
    public static final String STRING_153 = "153";
    public static final String STRING_110 = "110";
    public static final String PROGID_KEY = "progid";
    public static final int CODE_7_2 = 7;
    public static final int CODE_6016 = 6016;
    public static final int CODE_3060 = 3060;
    public static final int CODE_2085 = 2085;
    public static final int CODE_4043 = 4043;
    public static final int CODE_22 = 22;
    /**
     * Neither character is special in a regular expression, so
     * "a>>b>>c".split(DOUBLE_ARROW_SEPARATOR) gives a, b and c. A run of three, "a>>>b", splits
     * into a and >b.
     */
    public static final String DOUBLE_ARROW_SEPARATOR = ">>";
    public static final int CODE_65022 = 65022;
    public static final String APPLET_VERSION_KEY = "appletversion";
    public static final int CODE_3070 = 3070;
    public static final String SP_BROKER_LOGIN_PHONE_NUM_KEY = "_sp_sywg_login_phone_num";
    public static final int CODE_8001 = 8001;
    public static final int CODE_8216 = 8216;
    public static final int CODE_36873 = 36873;
    public static final int CODE_36925 = 36925;
    public static final int CODE_4_5 = 4;
    public static final String NEWS_JIEPAN_CACHE_FILE = "news_jiepan_cache.xml";
    public static final int CODE_3022_2 = 3022;
    public static final int CODE_3762 = 3762;
    public static final String PERIOD_KEY = "period";
    public static final int CODE_16_3 = 16;
    public static final int CODE_6_3 = 6;
    public static final int CODE_8192 = 8192;
    public static final String NET_DNS2_KEY = "net.dns2";
    public static final String STRING_156 = "156";
    public static final String STRING_11 = "11";
    public static final String NET_KEY = "net";
    public static final int CODE_8_3 = 8;
    public static final int CODE_6075 = 6075;
    public static final int CODE_3328 = 3328;
    public static final int CODE_2086 = 2086;
    public static final int CODE_3996 = 3996;
    public static final int CODE_23 = 23;
    /**
     * A limit keeps later colons inside the last part: "a:b:c".split(COLON_SEPARATOR, 2) gives a
     * and b:c, while split without a limit gives three parts.
     */
    public static final String COLON_SEPARATOR = ":";
    public static final int CODE_65023 = 65023;
    public static final String VERSIONCODE_KEY = "versioncode";
    public static final int CODE_3071 = 3071;
    public static final String SP_DXJL_SETTING_KEY = "_sp_dxjl_setting";
    public static final int CODE_8002 = 8002;
    public static final int CODE_8217 = 8217;
    public static final int CODE_36874 = 36874;
    public static final int CODE_36926 = 36926;
    public static final int CODE_5_4 = 5;
    public static final String SELF_STOCK_NEWS_CACHE_FILE = "selfStock_news_cache.xml";
    public static final int CODE_3023_2 = 3023;
    public static final int CODE_3763 = 3763;
    public static final String KLINECOUNT_KEY = "klinecount";
    public static final int CODE_17_2 = 17;
    public static final int CODE_7_3 = 7;
    public static final int CODE_32768 = 32768;
    public static final int CODE_1_7 = 1;
    public static final String STRING_49 = "49";
    public static final String STRING_83 = "83";
    public static final String QS_KEY = "qs";
    public static final int CODE_9_3 = 9;
    public static final int CODE_6097 = 6097;
    public static final int CODE_3058 = 3058;
    public static final int CODE_2087 = 2087;
    public static final int CODE_3995 = 3995;
    public static final int CODE_24_3 = 24;
    /**
     * The same interned string as DOUBLE_PIPE_SEPARATOR, with the same behaviour under
     * regular-expression split.
     */
    public static final String DOUBLE_PIPE_SEPARATOR_2 = "||";
    public static final int CODE_65024 = 65024;
    public static final String VERSION_KEY = "version";
    public static final int CODE_3096 = 3096;
    public static final String SP_CHANNELAD_SHOW_KEY = "_sp_channelad_show";
    public static final int CODE_8003 = 8003;
    public static final int CODE_8218 = 8218;
    public static final int CODE_36875 = 36875;
    public static final int CODE_36927 = 36927;
    public static final int CODE_6_4 = 6;
    public static final String SELF_STOCK_XW_CACHE_FILE = "selfstock_xw_cache.xml";
    public static final int CODE_3024_2 = 3024;
    public static final int CODE_3764 = 3764;
    public static final String PREDICTION_KEY = "prediction";
    public static final String SP_AD_TIME_RECORD_KEY = "_sp_ad_time_record";
    public static final int CODE_8_4 = 8;
    public static final int CODE_131072 = 131072;
    public static final int CODE_2_7 = 2;
    public static final String STRING_99 = "99";
    public static final String STRING_591 = "591";
    public static final String QSID_KEY = "qsid";
    public static final int CODE_10_5 = 10;
    public static final int CODE_6812 = 6812;
    public static final int CODE_3849 = 3849;
    public static final int CODE_2088 = 2088;
    public static final int CODE_3994 = 3994;
    public static final int CODE_25_2 = 25;
    /**
     * Literal in a regular expression: "x##y".split(DOUBLE_HASH_SEPARATOR) gives x and y, while
     * "x###y" gives x and #y because matching runs left to right.
     */
    public static final String DOUBLE_HASH_SEPARATOR = "##";
    public static final int CODE_65025 = 65025;
    public static final String PROTOCOL_KEY = "protocol";
    public static final int CODE_3100 = 3100;
    public static final String SP_DEVICE_ID_KEY = "_sp_device_id";
    public static final int CODE_8004 = 8004;
    public static final int CODE_8219 = 8219;
    public static final int CODE_36876 = 36876;
    public static final int CODE_36928 = 36928;
    public static final int CODE_7_4 = 7;
    public static final String SELF_STOCK_YB_CACHE_FILE = "selfstock_yb_cache.xml";
    public static final int CODE_3025 = 3025;
    public static final int CODE_3765 = 3765;
    public static final String QUAN_KEY = "quan";
    public static final int CODE_9_4 = 9;
    public static final int CODE_262144 = 262144;
    public static final int CODE_3_7 = 3;
    public static final String STRING_9 = "9";
    public static final String STRING_65 = "65";
    public static final String SOURCEID_KEY = "sourceid";
    /**
     * javac translates Unicode escapes before it reads the source, so this constant holds a single
     * character and length() is 1; FALL_LABEL likewise. Matching against text from elsewhere
     * compares those characters, not the escape spelling.
     */
    public static final String RISE_LABEL = "\u6da8";
    public static final int CODE_6813 = 6813;
    public static final int CODE_3056 = 3056;
    public static final int CODE_3075 = 3075;
    public static final int CODE_2000 = 2000;
    public static final int CODE_26_2 = 26;
    public static final int CODE_1_8 = 1;
    public static final int CODE_65026 = 65026;
    public static final String ADD_KEY = "add";
    public static final int CODE_1000 = 1000;
    public static final int CODE_6022 = 6022;
    public static final int CODE_8005 = 8005;
    public static final int CODE_8220 = 8220;
    public static final int CODE_36877 = 36877;
    public static final int CODE_36929 = 36929;
    public static final int CODE_8_5 = 8;
    public static final String SELF_STOCK_GG_CACHE_FILE = "selfstock_gg_cache.xml";
    public static final int CODE_3026_2 = 3026;
    public static final int CODE_2270 = 2270;
    public static final String DATE_KEY = "date";
    /**
     * CODE_MINUS_1 through CODE_MINUS_1_12 are twelve names for -1, and CODE_MINUS_3 is the one
     * other negative code. Used as an array or list index, -1 throws an out-of-bounds exception,
     * so a caller has to test for it before indexing.
     */
    public static final int CODE_MINUS_1 = -1;
    /**
     * 131073 is 131072 + 1, that is (1 << 17) | 1, two bits set; CODE_262145 is likewise (1 << 18)
     * | 1.
     */
    public static final int CODE_131073 = 131073;
    public static final int CODE_4_6 = 4;
    public static final String STRING_8 = "8";
    public static final String STRING_186 = "186";
    public static final String SPCODE_KEY = "spcode";
    public static final String FALL_LABEL = "\u8dcc";
    public static final int CODE_6814 = 6814;
    public static final int CODE_20115 = 20115;
    /**
     * Contains a letter, so Integer.parseInt throws NumberFormatException on it; it can only be
     * compared as text. The six-digit codes STRING_399001, STRING_899001, STRING_899002,
     * STRING_888880 and STRING_131990 do parse.
     */
    public static final String STRING_1A0001 = "1A0001";
    public static final int CODE_1000_2 = 1000;
    public static final int CODE_27_2 = 27;
    public static final int CODE_1_9 = 1;
    public static final int CODE_65027 = 65027;
    public static final String UPGRADE_KEY = "upgrade";
    public static final int CODE_1000_3 = 1000;
    public static final int CODE_6028 = 6028;
    public static final int CODE_8006 = 8006;
    public static final int CODE_8221 = 8221;
    public static final int CODE_36878 = 36878;
    public static final int CODE_36930 = 36930;
    public static final int CODE_9_5 = 9;
    public static final String INFOMATION_CACHE_KEY = "infomationCache";
    public static final int CODE_3027 = 3027;
    public static final int CODE_3121 = 3121;
    public static final String HISTORY_KLINE_ENDTIME_KEY = "history_kline_endtime";
    public static final int CODE_0_4 = 0;
    public static final int CODE_262145 = 262145;
    public static final int CODE_0_5 = 0;
    /**
     * Four escapes make four characters, so length() is 4; LIMIT_BUY_LABEL, LIMIT_SELL_LABEL and
     * LIMIT_TRADE_LABEL also hold four characters each.
     */
    public static final String NORMAL_TRADING_LABEL = "\u6b63\u5e38\u4ea4\u6613";
    public static final int CODE_3114 = 3114;
    public static final String CHANNELID_KEY = "channelid";
    public static final String TURNOVER_LABEL = "\u6362";
    public static final int CODE_6035 = 6035;
    public static final int CODE_20290 = 20290;
    public static final String STRING_399001 = "399001";
    /**
     * 65520 is 0xFFF0, so x & CODE_65520 clears the four low bits of a 16-bit value: 0x1234 &
     * 0xFFF0 gives 0x1230.
     */
    public static final int CODE_65520 = 65520;
    public static final int CODE_28 = 28;
    public static final int CODE_1_10 = 1;
    public static final int CODE_65028 = 65028;
    public static final String UPGRADE_F_KEY = "upgrade_f";
    public static final int CODE_1012 = 1012;
    public static final String SP_BROKER_LOGIN_KEY = "_sp_guojin_login";
    public static final int CODE_8007 = 8007;
    public static final int CODE_8222 = 8222;
    public static final int CODE_36879 = 36879;
    public static final int CODE_36931 = 36931;
    /**
     * The literal is spelled differently from the field name. Readers and writers match on the
     * literal, so it must be kept character for character for entries written under it to be
     * found.
     */
    public static final String REFRESH_SORTID_FLAG_KEY = "refreahs_sortid_flag";
    public static final String LOGIN_CACHE_KEY = "login_cache";
    public static final int CODE_3077 = 3077;
    public static final int CODE_3122 = 3122;
    public static final String HISTORY_KLINE_COUNT_KEY = "history_kline_count";
    public static final int CODE_13104 = 13104;
    public static final int CODE_1_11 = 1;
    public static final int CODE_2097152 = 2097152;
    public static final int CODE_1_12 = 1;
    public static final String LIMIT_BUY_LABEL = "\u9650\u5236\u4e70\u5165";
    public static final int CODE_3115 = 3115;
    public static final String TYPE_KEY_2 = "type";
    public static final String HIGH_LABEL = "\u9ad8";
    public static final int CODE_6034 = 6034;
    public static final int CODE_20114 = 20114;
    public static final String STRING_HSI = "HSI";
    public static final int CODE_1999 = 1999;
    public static final int CODE_29 = 29;
    public static final int CODE_2_8 = 2;
    public static final int CODE_65029 = 65029;
    public static final String UPDATEID_KEY = "updateid";
    public static final int CODE_1001 = 1001;
    public static final String SP_WT_PHONE_NUMBER_REMAIN_TIMES_KEY = "_sp_wt_phone_number_remain_times";
    public static final int CODE_8008 = 8008;
    public static final int CODE_8223 = 8223;
    public static final int CODE_36880 = 36880;
    public static final int CODE_36932 = 36932;
    public static final int CODE_2_9 = 2;
    /**
     * Page names with no directory or scheme; REG_HTML_PAGE, FORGET_PW_HTML_PAGE and
     * HELP_HTML_PAGE share the form, and the base they resolve against is set by the code that
     * uses them.
     */
    public static final String LOGIN_HTML_PAGE = "login.html";
    public static final int CODE_3033 = 3033;
    public static final int CODE_3123 = 3123;
    public static final String REQ_KLINECOUNT_KEY = "req_klinecount";
    public static final int CODE_13115 = 13115;
    public static final int CODE_2_10 = 2;
    public static final int CODE_4194304 = 4194304;
    public static final int CODE_2_11 = 2;
    public static final String LIMIT_SELL_LABEL = "\u9650\u5236\u5356\u51fa";
    public static final int CODE_3462 = 3462;
    public static final String SVNVER_KEY = "svnver";
    public static final String KDJ = "KDJ";
    public static final int CODE_6372 = 6372;
    public static final int CODE_20118 = 20118;
    public static final int CODE_9000 = 9000;
    public static final int CODE_4488 = 4488;
    public static final int CODE_30 = 30;
    public static final int CODE_2_12 = 2;
    public static final int CODE_65030 = 65030;
    public static final String LOGOUPDATE_KEY = "logoupdate";
    public static final int CODE_1013 = 1013;
    public static final String IS_RESTORE_BROKER_ZX_LOGIN_KEY = "is_restore_gj_zx_login";
    public static final int CODE_8009 = 8009;
    public static final int CODE_8224 = 8224;
    public static final int CODE_36881 = 36881;
    public static final int CODE_36933 = 36933;
    public static final int CODE_4_7 = 4;
    public static final String REG_HTML_PAGE = "reg.html";
    public static final int CODE_3034 = 3034;
    public static final int CODE_3124 = 3124;
    public static final String CURSOR_X_KEY = "cursorX";
    public static final int CODE_1277 = 1277;
    public static final int CODE_3_8 = 3;
    public static final int CODE_67108864 = 67108864;
    public static final int CODE_1_13 = 1;
    public static final String LIMIT_TRADE_LABEL = "\u9650\u5236\u4e70\u5356";
    public static final int CODE_35409 = 35409;
    public static final String ORDER_VERSION_QS_KEY = "order_version_qs";
    public static final String BOLL_LABEL = "\u5e03\u6797\u7ebf";
    public static final int CODE_6373 = 6373;
    public static final int CODE_20756 = 20756;
    public static final String STRING_899001 = "899001";
    public static final int CODE_4497 = 4497;
    public static final int CODE_29_2 = 29;
    public static final int CODE_2_13 = 2;
    public static final int CODE_65031 = 65031;
    public static final String TYPE_KEY_3 = "type";
    public static final int CODE_MINUS_1_2 = -1;
    public static final String IS_SECOND_LOGIN_KEY = "is_second_login";
    public static final int CODE_8010 = 8010;
    public static final int CODE_8225 = 8225;
    public static final int CODE_36882 = 36882;
    public static final int CODE_36934 = 36934;
    public static final String WXTS_TEXT_KEY = "_wxts_text";
    public static final String FORGET_PW_HTML_PAGE = "forget_pw.html";
    public static final int CODE_3051_2 = 3051;
    public static final int CODE_3125 = 3125;
    public static final String CURSOR_Y_KEY = "cursorY";
    public static final int CODE_2813 = 2813;
    public static final int CODE_MINUS_1_3 = -1;
    public static final int CODE_134217728 = 134217728;
    public static final int CODE_2_14 = 2;
    public static final String HSGT_FLAG_KEY = "hsgt_flag";
    public static final String SP_XED_FIRST_USE_KEY = "sp_xed_first_use";
    public static final String TESTVER_KEY = "testver";
    public static final String MACD = "MACD";
    public static final int CODE_6645 = 6645;
    public static final int CODE_1803 = 1803;
    public static final String STRING_899002 = "899002";
    public static final int CODE_4498 = 4498;
    public static final int CODE_30_2 = 30;
    public static final int CODE_2_15 = 2;
    public static final int CODE_65032 = 65032;
    public static final String VERSION_KEY_2 = "version";
    public static final int CODE_9_6 = 9;
    public static final int CODE_2066 = 2066;
    public static final int CODE_8011 = 8011;
    public static final int CODE_8226 = 8226;
    public static final int CODE_36883 = 36883;
    public static final int CODE_36935 = 36935;
    public static final String WXTSID_KEY = "wxtsid";
    public static final String HELP_HTML_PAGE = "help.html";
    public static final int CODE_3040 = 3040;
    public static final int CODE_3126 = 3126;
    public static final int CODE_242 = 242;
    public static final int CODE_4444 = 4444;
    public static final int CODE_0_6 = 0;
    public static final int CODE_16777216 = 16777216;
    public static final int CODE_3_9 = 3;
    public static final String HSGT_LABEL = "\u6caa\u3001\u6df1\u6e2f\u901a";
    public static final String EXTRA_PARAMS_KEY = "extra_params";
    public static final String BRANCHNAME_KEY = "branchname";
    /**
     * Digits followed by one escaped character, so dropping the last character leaves the number:
     * DAYS_250_LABEL.substring(0, DAYS_250_LABEL.length() - 1) gives "250". DAYS_100_LABEL,
     * DAYS_60_LABEL, DAYS_30_LABEL, DAYS_10_LABEL and DAYS_5_LABEL have the same shape.
     */
    public static final String DAYS_250_LABEL = "250\u65e5";
    public static final int CODE_6098 = 6098;
    public static final int CODE_2010 = 2010;
    public static final int CODE_8000_2 = 8000;
    public static final int CODE_6031 = 6031;
    public static final int CODE_31 = 31;
    public static final int CODE_4_8 = 4;
    public static final int CODE_65033 = 65033;
    public static final String OPTION_KEY_2 = "option";
    public static final int CODE_12_4 = 12;
    public static final int CODE_2067 = 2067;
    public static final int CODE_8012 = 8012;
    public static final int CODE_8227 = 8227;
    public static final int CODE_36884 = 36884;
    public static final int CODE_36936 = 36936;
    public static final String USERNAME_KEY = "username";
    public static final String LOGIN_CACHE_TEMP_KEY = "login_cache_temp";
    public static final int CODE_3039 = 3039;
    public static final int CODE_3127 = 3127;
    public static final int CODE_600 = 600;
    public static final int CODE_4445 = 4445;
    public static final int CODE_1_14 = 1;
    public static final String SUB_NEW_LABEL = "\u6b21\u65b0";
    /**
     * Charset names are matched without regard to case, so "utf-8" finds UTF-8.
     * String.getBytes(String) and new String(bytes, String) throw the checked
     * UnsupportedEncodingException for an unknown name, so callers must handle it.
     */
    public static final String UTF8_CHARSET = "utf-8";
    public static final String HSGT_QUESTION_LABEL = "\u4ec0\u4e48\u662f\u6caa\u6df1\u6e2f\u901a\uff1f";
    public static final String CONNECT_APPLY_NOTICE_KEY = "hexin_connect_apply_notice_key";
    public static final String SHOW_DISCLAIMER_KEY = "show_disclaimer";
    public static final String DAYS_100_LABEL = "100\u65e5";
    public static final int CODE_6099 = 6099;
    public static final int CODE_20110 = 20110;
    public static final int CODE_3997 = 3997;
    public static final int CODE_6032 = 6032;
    public static final int CODE_32_3 = 32;
    public static final int CODE_4_9 = 4;
    public static final int CODE_65034 = 65034;
    public static final String FILENAME_KEY_2 = "filename";
    public static final int CODE_3_10 = 3;
    public static final int CODE_2068 = 2068;
    public static final int CODE_8013 = 8013;
    public static final int CODE_8228 = 8228;
    public static final int CODE_36885 = 36885;
    public static final int CODE_36937 = 36937;
    public static final String IS_READ_KEY = "is_read";
    public static final int CODE_0_7 = 0;
    public static final int CODE_3041 = 3041;
    public static final int CODE_3128 = 3128;
    public static final int CODE_30_3 = 30;
    public static final String SP_USERNAME_RECORD_KEY = "_sp_username_record";
    public static final int CODE_2_16 = 2;
    public static final String NEW_LABEL = "\u65b0";
    /**
     * GB2312 covers a subset of the characters GBK covers, so bytes encoded as GBK and decoded
     * with this name can garble the characters outside that subset; the two names are not
     * interchangeable.
     */
    public static final String GB2312_CHARSET = "gb2312";
    public static final String STRING_49_2 = "49";
    public static final String CONNECT_APPLY_NOTICE_FLAG = "hexin_connect_apply_notice_flag";
    /**
     * A long, so arithmetic such as LONG_500 * n is done in 64 bits and does not wrap where an int
     * product would pass 2147483647.
     */
    public static final long LONG_500 = 500L;
    public static final String SP_KEY = "sp";
    public static final String DAYS_60_LABEL = "60\u65e5";
    public static final int CODE_6815 = 6815;
    public static final int CODE_2019 = 2019;
    public static final int CODE_3998 = 3998;
    public static final int CODE_MINUS_1_4 = -1;
    public static final int CODE_33_2 = 33;
    public static final int CODE_4_10 = 4;
    public static final int CODE_65035 = 65035;
    public static final String URL_KEY_2 = "url";
    public static final int CODE_8_6 = 8;
    public static final int CODE_2069 = 2069;
    public static final int CODE_8014 = 8014;
    public static final int CODE_8229 = 8229;
    public static final int CODE_36886 = 36886;
    public static final int CODE_36938 = 36938;
    public static final String WXTS_CONTENT_KEY = "wxts_content";
    public static final int CODE_1_15 = 1;
    public static final int CODE_3042 = 3042;
    public static final int CODE_3129 = 3129;
    public static final int CODE_120 = 120;
    public static final String SP_SEVER_INDEX_RECORD_KEY = "_sp_sever_index_record";
    public static final int CODE_4_11 = 4;
    public static final String MARGIN_LABEL = "\u878d";
    /**
     * Differs from GB2312_CHARSET in the set of characters it covers, so text decoded with one and
     * encoded with the other may not round-trip.
     */
    public static final String GBK_CHARSET = "GBK";
    public static final String STRING_55 = "55";
    public static final String SP_SAVE_SHOUYE_INFO_KEY = "_sp_save_shouye_info";
    /**
     * Forty uppercase hexadecimal characters, the length of a 20-byte SHA-1 digest printed in hex.
     * String.equals is case-sensitive, so a digest formatted in lowercase never matches; comparing
     * with equalsIgnoreCase avoids that.
     */
    public static final String SHA1_DIGEST = "77F14AEABB5620A3B98BC0008DC4E4650EC61F35";
    public static final String SP_AREA_KEY = "sp_area";
    public static final String DAYS_30_LABEL = "30\u65e5";
    public static final int CODE_MINUS_1_5 = -1;
    public static final int CODE_20033 = 20033;
    public static final int CODE_4015 = 4015;
    public static final int CODE_0_8 = 0;
    public static final int CODE_34_2 = 34;
    public static final int CODE_4_12 = 4;
    public static final int CODE_65036 = 65036;
    public static final String START_DATE_KEY = "startDate";
    public static final String STRING_113 = "113";
    public static final int CODE_2070 = 2070;
    public static final int CODE_8015 = 8015;
    public static final int CODE_8230 = 8230;
    public static final int CODE_36887 = 36887;
    public static final int CODE_36939 = 36939;
    /**
     * Ends with "=", so the value is appended directly. The parameter names keep their own
     * capitalization, SessId, Interval, GPInt, Addr, Port, GID and FirstLogin against frameId and
     * pageId, and must be written exactly as they are.
     */
    public static final String SESS_ID_PARAM = "SessId=";
    public static final int CODE_2_17 = 2;
    public static final int CODE_3049 = 3049;
    public static final int CODE_3130 = 3130;
    public static final int CODE_240 = 240;
    public static final int CODE_8_7 = 8;
    public static final String STRING_HK_2 = "HK";
    /**
     * "+" is a quantifier in a regular expression and cannot start a pattern, so
     * "a+b".split(PLUS_SIGN) throws PatternSyntaxException. Splitting on it needs
     * Pattern.quote(PLUS_SIGN) or "\\+".
     */
    public static final String PLUS_SIGN = "+";
    public static final String STRING_73_2 = "73";
    /**
     * A bare directory name with no parent path or separator; the location it ends up in depends
     * on what it is joined to.
     */
    public static final String IMAGE_DIR_NAME = "Hexin_image";
    public static final String APP_TAG = "hexinapp";
    public static final String SP_AREA_NAME_KEY = "sp_area_name";
    public static final String DAYS_10_LABEL = "10\u65e5";
    public static final int CODE_2653 = 2653;
    public static final int CODE_3081 = 3081;
    public static final int CODE_4013 = 4013;
    public static final int CODE_MINUS_1_6 = -1;
    public static final int CODE_35_2 = 35;
    public static final int CODE_8_8 = 8;
    public static final int CODE_65037 = 65037;
    public static final String END_DATE_KEY = "endDate";
    public static final String STRING_101 = "101";
    public static final int CODE_2071 = 2071;
    public static final int CODE_8016 = 8016;
    public static final int CODE_8231 = 8231;
    public static final int CODE_36888 = 36888;
    public static final int CODE_36940 = 36940;
    public static final String INTERVAL_PARAM = "Interval=";
    public static final int CODE_3_11 = 3;
    public static final int CODE_3044 = 3044;
    public static final int CODE_3131 = 3131;
    public static final int CODE_151 = 151;
    public static final String JGKH_FRXM_KEY = "sb_xd_jgkh_frxm";
    public static final int CODE_16_4 = 16;
    public static final String STRING_AH = "AH";
    public static final int CODE_600_2 = 600;
    public static final String STRING_166 = "166";
    public static final String USER_PRIVACY_RULES_KEY = "anxin_user_privacy_rules";
    public static final int CODE_0_9 = 0;
    public static final String SMSCONFVER_KEY = "smsconfver";
    public static final String DAYS_5_LABEL = "5\u65e5";
    public static final int CODE_2649 = 2649;
    public static final int CODE_3810 = 3810;
    public static final int CODE_4012 = 4012;
    public static final int CODE_0_10 = 0;
    public static final int CODE_36_2 = 36;
    public static final String REQ_STOCKCODE_KEY = "reqStockcode";
    public static final int CODE_65038 = 65038;
    public static final int CODE_2000_2 = 2000;
    public static final int CODE_3_12 = 3;
    public static final int CODE_2072 = 2072;
    public static final int CODE_8017 = 8017;
    public static final int CODE_8233 = 8233;
    public static final int CODE_36889 = 36889;
    public static final int CODE_36941 = 36941;
    public static final String GP_INT_PARAM = "GPInt=";
    public static final int CODE_4_13 = 4;
    public static final int CODE_3048 = 3048;
    public static final int CODE_3132 = 3132;
    public static final int CODE_1_16 = 1;
    public static final String JGKH_JBRXM_KEY = "sb_xd_jgkh_jbrxm";
    public static final int CODE_32_4 = 32;
    public static final String SH_SZ_LABEL = "\u6caa\u6df1";
    public static final int CODE_31_2 = 31;
    public static final String STRING_181 = "181";
    public static final String SP_SYSTEM_BRIGHT_KEY = "_sp_system_bright";
    /**
     * Not initialized, so it starts at 0.0f until some code assigns it. Float division by zero
     * does not throw: 10f / primaryFactor gives Infinity and 0f / primaryFactor gives NaN, so any
     * reader before the first assignment sees such values.
     */
    public static float primaryFactor;
    public static final String DEV_KEY = "dev";
    public static final int CODE_6626 = 6626;
    public static final int CODE_2650 = 2650;
    public static final int CODE_3082 = 3082;
    public static final int CODE_4019 = 4019;
    public static final int CODE_0_11 = 0;
    public static final int CODE_37 = 37;
    /**
     * Splitting signed text on it yields an empty first part: "-1".split(DASH_SEPARATOR) gives ""
     * and 1, and "2-3".split(DASH_SEPARATOR) gives 2 and 3, so a negative number cannot be told
     * apart from a missing first field without checking.
     */
    public static final String DASH_SEPARATOR = "-";
    public static final int CODE_65039 = 65039;
    public static final int CODE_2000_3 = 2000;
    public static final int CODE_2_18 = 2;
    public static final int CODE_2073 = 2073;
    public static final int CODE_8018 = 8018;
    public static final int CODE_8234 = 8234;
    public static final int CODE_36890 = 36890;
    public static final int CODE_36942 = 36942;
    public static final String ADDR_PARAM = "Addr=";
    public static final int CODE_5_5 = 5;
    public static final int CODE_3053 = 3053;
    public static final int CODE_3133 = 3133;
    public static final int CODE_2_19 = 2;
    public static final String JGKH_JBRSJ_KEY = "sb_xd_jgkh_jbrsj";
    public static final int CODE_64_2 = 64;
    public static final String SH_HK_LABEL = "\u6caa\u6e2f";
    public static final int CODE_41 = 41;
    public static final String STRING_313 = "313";
    public static final String HQ_GOTO_WEITUO_KEY = "hq_goto_weituo";
    /**
     * Separate from primaryFactor and also 0.0f until assigned, with the same Infinity and NaN
     * results when it is used as a divisor first.
     */
    public static float secondaryFactor;
    public static final String DEBUGMODE_KEY = "debugmode";
    public static final int CODE_6627 = 6627;
    public static final int CODE_2652 = 2652;
    public static final int CODE_3083 = 3083;
    public static final int CODE_4038 = 4038;
    public static final int CODE_MINUS_1_7 = -1;
    public static final int CODE_38 = 38;
    /**
     * Carriage return then line feed, the same two characters that begin every "\r\n...=" field
     * constant; CRLF_2 is the same interned string.
     */
    public static final String CRLF = "\r\n";
    public static final int CODE_65040 = 65040;
    public static final int CODE_2001 = 2001;
    public static final int CODE_1_17 = 1;
    public static final int CODE_2074 = 2074;
    public static final int CODE_8019 = 8019;
    public static final int CODE_8235 = 8235;
    public static final int CODE_36891 = 36891;
    public static final int CODE_36943 = 36943;
    public static final String PORT_PARAM = "Port=";
    public static final int CODE_0_12 = 0;
    public static final int CODE_2610 = 2610;
    public static final int CODE_3140 = 3140;
    public static final String FIRSTPAGE_KEY = "firstpage";
    public static final String JGKH_JBRZJHM_KEY = "sb_xd_jgkh_jbrzjhm";
    public static final int CODE_128_2 = 128;
    public static final String SZ_HK_LABEL = "\u6df1\u6e2f";
    public static final int CODE_94 = 94;
    public static final String STRING_343 = "343";
    public static final String STRING_1_2 = "1";
    public static final String STRING_0_2 = "0";
    public static final String IGNOREAUTHMODE_KEY = "ignoreauthmode";
    public static final int CODE_6628 = 6628;
    public static final int CODE_2654 = 2654;
    public static final int CODE_3084 = 3084;
    public static final int CODE_4039 = 4039;
    public static final int CODE_MINUS_1_8 = -1;
    public static final int CODE_39 = 39;
    /**
     * Only a line feed, so splitting CRLF-terminated text on it leaves a trailing '\r' on each
     * part: "a\r\nb".split(LF) gives "a\r" and b. LF_2 holds the same text.
     */
    public static final String LF = "\n";
    public static final int CODE_65041 = 65041;
    public static final int CODE_2002 = 2002;
    public static final int CODE_0_13 = 0;
    public static final int CODE_2075 = 2075;
    public static final int CODE_8020 = 8020;
    public static final int CODE_8249 = 8249;
    public static final int CODE_36892 = 36892;
    public static final int CODE_36944 = 36944;
    public static final int CODE_6000_2 = 6000;
    public static final int CODE_1_18 = 1;
    public static final int CODE_2611 = 2611;
    public static final int CODE_3141 = 3141;
    public static final String DATA_KEY = "data";
    public static final String JGKH_JBRZJLX_KEY = "sb_xd_jgkh_jbrzjlx";
    public static final int CODE_256_2 = 256;
    public static final String STRING_US = "US";
    public static final int CODE_95 = 95;
    public static final String STRING_331 = "331";
    public static final String SUBSCRIBE_KEY = "subscribe";
    public static final int CODE_6_5 = 6;
    public static final String NAME_KEY = "name";
    public static final int CODE_6629 = 6629;
    public static final int CODE_2670 = 2670;
    public static final int CODE_3085 = 3085;
    public static final int CODE_4029 = 4029;
    public static final int CODE_MINUS_1_9 = -1;
    public static final int CODE_40 = 40;
    public static final int CODE_30_4 = 30;
    public static final int CODE_65056 = 65056;
    public static final int CODE_2014 = 2014;
    public static final int CODE_720 = 720;
    public static final int CODE_2076 = 2076;
    public static final int CODE_8021 = 8021;
    public static final int CODE_8237 = 8237;
    public static final int CODE_36893 = 36893;
    public static final int CODE_36945 = 36945;
    public static final String GID_PARAM = "GID=";
    public static final int CODE_2_20 = 2;
    public static final int CODE_2615 = 2615;
    public static final int CODE_3142 = 3142;
    public static final String POSITION_KEY = "position";
    public static final String YHLCRG_HISPC_KEY = "sb_xd_yhlcrg_hispc";
    public static final int CODE_512 = 512;
    public static final String EXPENSIVE_LABEL = "\u8d35";
    public static final String STRING_HGT = "HGT";
    public static final String STRING_301 = "301";
    public static final String UNSUBSCRIBE_KEY = "unsubscribe";
    public static final int CODE_180 = 180;
    public static final String IP_KEY = "ip";
    public static final int CODE_6236 = 6236;
    public static final int CODE_2671 = 2671;
    public static final int CODE_3086 = 3086;
    public static final int CODE_4021 = 4021;
    public static final String EMPTY_STRING_2 = "";
    public static final int CODE_41_2 = 41;
    /**
     * Opens a font tag whose attribute value follows: FONT_SIZE_OPEN + "3" + TAG_CLOSE + "x" +
     * FONT_CLOSE gives <font size="3">x</font>. FONT_COLOR_OPEN composes the same way with a
     * colour value.
     */
    public static final String FONT_SIZE_OPEN = "<font size=\"";
    public static final int CODE_65042 = 65042;
    public static final int CODE_3000 = 3000;
    public static final int CODE_480 = 480;
    public static final int CODE_2102 = 2102;
    public static final int CODE_8022 = 8022;
    public static final int CODE_8238 = 8238;
    public static final int CODE_36894 = 36894;
    public static final int CODE_36946 = 36946;
    public static final String FIRST_LOGIN_PARAM = "FirstLogin=";
    public static final int CODE_1_19 = 1;
    public static final int CODE_2630 = 2630;
    public static final int CODE_3143 = 3143;
    public static final String HANGQINGPAGE_KEY = "hangqingpage";
    public static final String YHLCRG_HISPN_KEY = "sb_xd_yhlcrg_hispn";
    public static final int CODE_1024_2 = 1024;
    public static final String CHUANG_LABEL = "\u521b";
    public static final String STRING_SGT = "SGT";
    public static final String STRING_32 = "32";
    public static final String ENDTIME_KEY_2 = "endtime";
    public static final String STRING_100 = "100";
    public static final String IPV6_KEY = "ipV6";
    public static final int CODE_6237 = 6237;
    public static final int CODE_2672 = 2672;
    public static final int CODE_3087 = 3087;
    public static final int CODE_4030 = 4030;
    /**
     * Two hyphens, equal to DOUBLE_DASH_2. Float.parseFloat and Integer.parseInt throw
     * NumberFormatException on it, so code parsing a field that may hold this text has to test for
     * it first.
     */
    public static final String DOUBLE_DASH = "--";
    public static final int CODE_42 = 42;
    public static final String FONT_COLOR_OPEN = "<font color=\"";
    public static final int CODE_65043 = 65043;
    public static final int CODE_3000_2 = 3000;
    public static final int CODE_320 = 320;
    public static final int CODE_2103 = 2103;
    public static final int CODE_8028_2 = 8028;
    public static final int CODE_8250 = 8250;
    public static final int CODE_36895 = 36895;
    public static final int CODE_36947 = 36947;
    public static final int CODE_121 = 121;
    public static final int CODE_2_21 = 2;
    public static final int CODE_2634 = 2634;
    public static final int CODE_3144 = 3144;
    public static final String SERVICE_APP_ID = "YOUR_APP_ID";
    public static final String YHLCRG_HISPCY_KEY = "sb_xd_yhlcrg_hispcy";
    public static final int CODE_2048_2 = 2048;
    public static final String PREFERRED_LABEL = "\u4f18";
    public static final String STRING_SGT_LOWER = "sgt";
    public static final String STRING_53 = "53";
    public static final String LEFTDAYS_KEY = "leftdays";
    public static final String STRING_101_2 = "101";
    public static final String TCP_PORT_KEY = "tcp_port";
    public static final int CODE_6238 = 6238;
    public static final int CODE_2673 = 2673;
    public static final int CODE_3088 = 3088;
    public static final int CODE_4041 = 4041;
    public static final String EMPTY_STRING_3 = "";
    public static final int CODE_43 = 43;
    /**
     * One close tag per open tag: two nested fonts built from FONT_SIZE_OPEN and FONT_COLOR_OPEN
     * need two FONT_CLOSE, or the outer tag stays open.
     */
    public static final String FONT_CLOSE = "</font>";
    public static final int CODE_65044 = 65044;
    public static final int CODE_3002 = 3002;
    /**
     * Ends with "seq=", so the value is appended raw; characters such as &, # or spaces in that
     * value change the URL unless it is encoded first, for example with URLEncoder.
     */
    public static final String NEWS_ARTICLE_URL_PREFIX = "http://eq.quotes.example/news/article.php?seq=";
    public static final int CODE_2282 = 2282;
    public static final int CODE_8030 = 8030;
    public static final int CODE_8250_2 = 8250;
    public static final int CODE_36896 = 36896;
    public static final int CODE_37063 = 37063;
    public static final int CODE_152 = 152;
    public static final int CODE_3_13 = 3;
    public static final int CODE_2616 = 2616;
    public static final int CODE_3146 = 3146;
    public static final String SERVICE_APP_KEY = "YOUR_APP_KEY";
    public static final String YHLCRG_HISPCYCODE_KEY = "sb_xd_yhlcrg_hispcycode";
    public static final int CODE_4096_3 = 4096;
    public static final String HIGH_PLEDGE_LABEL = "\u9ad8\u8d28\u62bc";
    public static final String STRING_HGT_LOWER = "hgt";
    public static final String STRING_552 = "552";
    public static final int CODE_3543 = 3543;
    public static final String STRING_102 = "102";
    public static final String HTTP_PORT_KEY = "http_port";
    public static final int CODE_3004 = 3004;
    public static final int CODE_2658 = 2658;
    public static final int CODE_3089 = 3089;
    public static final int CODE_4043_2 = 4043;
    public static final String EMPTY_STRING_4 = "";
    public static final int CODE_44 = 44;
    /**
     * A double quote followed by >, closing the attribute opened by FONT_SIZE_OPEN or
     * FONT_COLOR_OPEN. RED_FONT_FORMAT quotes its attribute with single quotes and is complete
     * without it.
     */
    public static final String TAG_CLOSE = "\">";
    public static final int CODE_65045 = 65045;
    public static final int CODE_3003 = 3003;
    public static final String SP_USERINFO_MOBILE_RECORD_KEY = "sp_userinfo_mobile_record";
    public static final int CODE_2299 = 2299;
    public static final int CODE_8032 = 8032;
    public static final int CODE_8251 = 8251;
    public static final int CODE_36897 = 36897;
    public static final int CODE_657913 = 657913;
    public static final int CODE_150 = 150;
    public static final int CODE_4_14 = 4;
    public static final int CODE_2607_2 = 2607;
    public static final int CODE_3147 = 3147;
    public static final int CODE_48 = 48;
    public static final String YHLCRG_HISRGA_KEY = "sb_xd_yhlcrg_hisrga";
    public static final int CODE_8192_2 = 8192;
    public static final String SH_HK_CODE_LABEL = "\u6caaHK";
    public static final String SGT_ZHISHI_KEY = "sgt_zhishi";
    public static final String STRING_304 = "304";
    public static final String H5_PUBKEY_FILE = "h5_pubkey.dat";
    public static final String STRING_103 = "103";
    public static final String ENABLE_KEY = "enable";
    public static final int CODE_3012_2 = 3012;
    public static final int CODE_2666 = 2666;
    public static final int CODE_3090 = 3090;
    public static final int CODE_4044 = 4044;
    public static final String EMPTY_STRING_5 = "";
    public static final int CODE_45 = 45;
    /**
     * A six-character HTML entity; it shows as a non-breaking space only where the text is parsed
     * as HTML, such as by Html.fromHtml, and as the literal six characters anywhere else.
     */
    public static final String HTML_SPACE = "&nbsp;";
    public static final int CODE_65046 = 65046;
    public static final int CODE_3004_2 = 3004;
    public static final String SP_NEW_SHOWTIMES_KEY = "_sp_new_showtimes";
    public static final int CODE_2201 = 2201;
    public static final int CODE_8023 = 8023;
    public static final int CODE_8252 = 8252;
    public static final int CODE_36898 = 36898;
    public static final int CODE_37064 = 37064;
    public static final int CODE_2000_4 = 2000;
    public static final int CODE_5_6 = 5;
    public static final int CODE_2606 = 2606;
    public static final int CODE_3150 = 3150;
    public static final int CODE_55 = 55;
    public static final String YHLCRG_HISA_KEY = "sb_xd_yhlcrg_hisa";
    public static final int CODE_16384_2 = 16384;
    public static final String SZ_HK_CODE_LABEL = "\u6df1HK";
    public static final String HGT_ZHISHI_KEY = "hgt_zhishi";
    public static final String STRING_16 = "16";
    /**
     * String.valueOf((Object) null) and "" + null both produce this text, so equals(NULL_STRING)
     * catches values that were stringified from null, while a null reference itself needs a
     * separate == null test.
     */
    public static final String NULL_STRING = "null";
    public static final String STRING_301_2 = "301";
    public static final String VISIBLE_KEY = "visible";
    public static final int CODE_3080 = 3080;
    public static final int CODE_2667 = 2667;
    public static final int CODE_3091 = 3091;
    public static final int CODE_4045 = 4045;
    public static final int CODE_32_5 = 32;
    public static final int CODE_46 = 46;
    /**
     * Matters only in text parsed as HTML; a plain "\n" in such text collapses to a space, which
     * is why markup strings need this tag for a line break.
     */
    public static final String HTML_BREAK = "<br>";
    public static final int CODE_65047 = 65047;
    public static final int CODE_3005 = 3005;
    public static final String SP_AUTO_ROTATE_KEY = "_sp_auto_rotate";
    public static final int CODE_MINUS_1_10 = -1;
    public static final int CODE_8024 = 8024;
    public static final int CODE_8253 = 8253;
    public static final int CODE_36899 = 36899;
    public static final int CODE_37064_2 = 37064;
    public static final int CODE_120_2 = 120;
    public static final int CODE_6_6 = 6;
    public static final int CODE_34054 = 34054;
    public static final int CODE_3151 = 3151;
    public static final String STRING_XYYYB = "xyyyb";
    public static final String YHLCRG_HISWP_KEY = "sb_xd_yhlcrg_hiswp";
    public static final int CODE_32768_2 = 32768;
    public static final String STRING_CDR = "CDR";
    public static final int CODE_73 = 73;
    public static final String STRING_339 = "339";
    public static final String DOUBLE_DASH_2 = "--";
    public static final String STRING_302 = "302";
    public static final String VIP_KEY = "vip";
    public static final int CODE_3081_2 = 3081;
    public static final int CODE_2678 = 2678;
    public static final int CODE_3092 = 3092;
    public static final int CODE_4049 = 4049;
    public static final String EMPTY_STRING_6 = "";
    public static final int CODE_47 = 47;
    /**
     * Pairs with BOLD_CLOSE; BOLD_OPEN + "x" + BOLD_CLOSE gives <b>x</b>.
     */
    public static final String BOLD_OPEN = "<b>";
    public static final int CODE_65048 = 65048;
    public static final int CODE_3006 = 3006;
    public static final String SP_QUITWEITUO_TIMEOUT_KEY = "_sp_quitweituo_timeout";
    public static final int CODE_2205 = 2205;
    public static final int CODE_8025 = 8025;
    public static final int CODE_8254 = 8254;
    public static final int CODE_36900 = 36900;
    public static final int CODE_37065 = 37065;
    public static final int CODE_2_22 = 2;
    public static final int CODE_3888 = 3888;
    public static final int CODE_3152 = 3152;
    public static final int CODE_4816 = 4816;
    public static final int CODE_1_20 = 1;
    public static final int CODE_65536 = 65536;
    public static final String INNOVATION_LABEL = "\u521b\u65b0";
    public static final int CODE_153 = 153;
    public static final String STRING_191 = "191";
    public static final String CAN_BE_PAUSED_KEY = "can_be_paused";
    public static final String STRING_303 = "303";
    public static final String NET_KEY_2 = "net";
    public static final int CODE_3019_3 = 3019;
    public static final int CODE_2681 = 2681;
    public static final int CODE_3093 = 3093;
    public static final int CODE_4038_2 = 4038;
    public static final int CODE_MINUS_1_11 = -1;
    public static final int CODE_48_2 = 48;
    public static final String BOLD_CLOSE = "</b>";
    public static final int CODE_65049 = 65049;
    public static final int CODE_3007 = 3007;
    public static final String SP_LETTER_MAXID_KEY = "_sp_letter_maxid";
    public static final String SP_SYN_TIME_AFTER_AUTH_SUCCESS_KEY = "_sp_syn_time_after_auth_success";
    public static final int CODE_8026 = 8026;
    public static final int CODE_8255 = 8255;
    public static final int CODE_36901 = 36901;
    public static final int CODE_37066 = 37066;
    /**
     * Host names with no scheme or path, as is FOCUS_HOST; TEST_INFO_URL has a path but no scheme.
     * Code building a full URL from them has to add the scheme itself, unlike
     * NEWS_ARTICLE_URL_PREFIX, which already carries one.
     */
    public static final String NEWS_HOST = "news.quotes.example";
    public static final int CODE_4_15 = 4;
    public static final int CODE_2623 = 2623;
    public static final int CODE_3153 = 3153;
    public static final String STRING_0_3 = "0";
    public static final int CODE_2_23 = 2;
    public static final int CODE_131072_2 = 131072;
    public static final String SH_LONDON_LABEL = "\u6caa\u4f26";
    public static final int CODE_2_24 = 2;
    public static final String STRING_33_2 = "33";
    public static final String STRING_FXJS = "FXJS";
    public static final String STRING_304_2 = "304";
    public static final String SERVER_TYPE_KEY = "server_type";
    public static final int CODE_3090_2 = 3090;
    public static final int CODE_2679 = 2679;
    public static final int CODE_3094 = 3094;
    public static final int CODE_4020 = 4020;
    public static final String STRING_MINUS_1_2 = "-1";
    public static final int CODE_49 = 49;
    public static final int CODE_65000 = 65000;
    public static final int CODE_65050 = 65050;
    public static final int CODE_3008 = 3008;
    public static final String SP_SAVE_RZRQ_RELOGIN_ACCOUNT_KEY = "_sp_save_rzrq_relogin_account";
    public static final String SP_TABLE_KEY = "_sp_hexin_table";
    public static final int CODE_8027 = 8027;
    public static final int CODE_8256 = 8256;
    public static final int CODE_36902 = 36902;
    public static final int CODE_37067 = 37067;
    public static final String TEST_INFO_URL = "testm.quotes.example/mobile/info";
    public static final int CODE_6_7 = 6;
    public static final int CODE_2686 = 2686;
    public static final int CODE_3154 = 3154;
    public static final String STRING_1_3 = "1";
    public static final int CODE_3_14 = 3;
    public static final int CODE_262144_2 = 262144;
    public static final String STRING_K = "K";
    /**
     * A char, not a String: its code is 49 and CHAR_ONE - '0' is 1. s.charAt(i) == CHAR_ONE
     * compares directly, while STRING_1.equals(CHAR_ONE) is false because the boxed Character is
     * not a String. CHAR_ONE_2 and CHAR_ONE_3 hold the same char.
     */
    public static final char CHAR_ONE = '1';
    public static final String STRING_85 = "85";
    public static final String STRING_TS = "TS";
    public static final String STRING_305 = "305";
    public static final String SERVER_KEY = "server";
    public static final int CODE_3027_2 = 3027;
    public static final int CODE_2659 = 2659;
    public static final int CODE_3805 = 3805;
    public static final int CODE_4058 = 4058;
    public static final int CODE_MINUS_3 = -3;
    public static final int CODE_50 = 50;
    public static final int CODE_65000_2 = 65000;
    public static final int CODE_65051 = 65051;
    public static final int CODE_3009_2 = 3009;
    public static final String SP_SAVE_RZRQ_LOGIN_ACCOUNT_BY_JIAOYI_KEY = "_sp_save_rzrq_login_account_by_jiaoyi";
    public static final String SP_READED_PUSH_MSGIDS_KEY = "_sp_readed_push_msgids";
    public static final int CODE_8034 = 8034;
    public static final int CODE_8257 = 8257;
    public static final int CODE_36903 = 36903;
    public static final int CODE_37068 = 37068;
    public static final String FOCUS_HOST = "focus.quotes.example";
    public static final int CODE_1_21 = 1;
    public static final int CODE_3681 = 3681;
    public static final int CODE_3155 = 3155;
    public static final String STRING_2 = "2";
    public static final int CODE_4_16 = 4;
    public static final int CODE_512_2 = 512;
    public static final String STRING_KC = "KC";
    /**
     * 1800000 is 30 × 60 × 1000; declared as a long, so sums and products with it are computed in
     * 64 bits, though the value itself fits an int.
     */
    public static final long LONG_1800000 = 1800000L;
    public static final String STRING_322_2 = "322";
    public static final String ORDINARY_LABEL = "\u666e\u901a";
    public static final String STRING_306 = "306";
    public static final String HASH_SIGN = "#";
    public static final int CODE_3028 = 3028;
    public static final int CODE_2660 = 2660;
    public static final int CODE_3100_2 = 3100;
    public static final int CODE_3999 = 3999;
    public static final int CODE_1_22 = 1;
    public static final int CODE_51 = 51;
    public static final int CODE_65001 = 65001;
    public static final int CODE_65052 = 65052;
    public static final int CODE_3010 = 3010;
    public static final String SP_SAVE_WT_LOGIN_ACCOUNT_KEY = "_sp_save_wt_login_account";
    public static final String SP_CBAS_SESSION_INFO_KEY = "sp_cbas_session_info";
    public static final int CODE_8035 = 8035;
    public static final int CODE_8258 = 8258;
    public static final int CODE_36904 = 36904;
    public static final int CODE_37069 = 37069;
    public static final char CHAR_ONE_2 = '1';
    public static final int CODE_2_25 = 2;
    public static final int CODE_5000 = 5000;
    public static final int CODE_3156 = 3156;
    public static final int CODE_1_23 = 1;
    public static final int CODE_5_7 = 5;
    public static final int CODE_1048576 = 1048576;
    public static final String STRING_KR = "KR";
    /**
     * A long with the value 1000, so dividing a long by it keeps long arithmetic: 4500L /
     * LONG_1000 is 4, truncated toward zero.
     */
    public static final long LONG_1000 = 1000L;
    public static final String STRING_89 = "89";
    public static final String CREDIT_LABEL = "\u4fe1\u7528";
    public static final String STRING_307 = "307";
    public static final String FRAME_ID_PARAM = "frameId=";
    public static final int CODE_3029 = 3029;
    public static final int CODE_2684 = 2684;
    public static final int CODE_3101 = 3101;
    public static final int CODE_4000 = 4000;
    public static final int CODE_2_26 = 2;
    public static final String CRLF_2 = "\r\n";
    public static final int CODE_65002 = 65002;
    public static final int CODE_65053 = 65053;
    public static final int CODE_3011_2 = 3011;
    public static final String SP_SAVE_STOCK_OPTION_RELOGIN_ACCOUNT_KEY = "_sp_save_stock_option_relogin_account";
    public static final String SP_DYNAMIC_SERVER_ADDRESS_KEY = "_sp_dynamic_server_address";
    public static final int CODE_8036 = 8036;
    public static final int CODE_8259 = 8259;
    public static final int CODE_36905 = 36905;
    public static final int CODE_37070 = 37070;
    public static final int CODE_11_4 = 11;
    public static final int CODE_3_15 = 3;
    public static final int CODE_2631 = 2631;
    public static final int CODE_3157 = 3157;
    public static final int CODE_2_27 = 2;
    public static final int CODE_6_8 = 6;
    public static final int CODE_2097152_2 = 2097152;
    public static final String STRING_KRC = "KRC";
    public static final int CODE_0_14 = 0;
    public static final String STRING_302_2 = "302";
    /**
     * HTTP header field names are case-insensitive under the HTTP standard, so servers treat this
     * the same as its lowercase form; only the name is kept here.
     */
    public static final String X_REQUESTED_WITH_HEADER = "X-Requested-With";
    public static final String STRING_308 = "308";
    public static final String PAGE_ID_PARAM = "pageId=";
    public static final int CODE_3030 = 3030;
    public static final int CODE_2685 = 2685;
    public static final int CODE_3102 = 3102;
    public static final int CODE_4047 = 4047;
    public static final int CODE_3_16 = 3;
    public static final String REQ_TYPE_FIELD = "\r\nreqtype=";
    public static final int CODE_65003 = 65003;
    public static final int CODE_65054 = 65054;
    public static final int CODE_3012_3 = 3012;
    public static final String SP_DBPHZ_WT_LOGIN_DIALOG_IS_CHECKED_KEY = "sp_dbphz_wt_login_dialog_is_checked";
    public static final String SP_SH_GDZH_KEY = "_sp_sh_gdzh";
    public static final int CODE_8042 = 8042;
    public static final int CODE_8260 = 8260;
    public static final int CODE_36906 = 36906;
    public static final int CODE_37071 = 37071;
    public static final int CODE_15_3 = 15;
    public static final int CODE_0_15 = 0;
    public static final int CODE_2122 = 2122;
    public static final int CODE_3158 = 3158;
    public static final int CODE_3_17 = 3;
    public static final int CODE_7_5 = 7;
    public static final int CODE_4194304_2 = 4194304;
    public static final String HK_CONNECT_LABEL = "\u6e2f\u80a1\u901a";
    public static final int CODE_1_24 = 1;
    public static final String STRING_12 = "12";
    public static final String NEED_HQ_LOGIN_KEY = "needHQLogin";
    public static final String STRING_309 = "309";
    public static final String COMPONENT_ID_PARAM = "ComponentId=";
    public static final int CODE_3031 = 3031;
    public static final int CODE_2670_2 = 2670;
    public static final int CODE_3103 = 3103;
    public static final int CODE_4014 = 4014;
    public static final int CODE_4_17 = 4;
    /**
     * 196608 is 3 × 65536, hex 0x30000; Integer.parseInt on it gives that int, but the constant
     * itself is text and is compared with equals.
     */
    public static final String STRING_196608 = "196608";
    public static final int CODE_65004 = 65004;
    public static final int CODE_65055 = 65055;
    public static final int CODE_3013_2 = 3013;
    public static final String SP_ZXQYGZ_LXJK_BUY_HINT_KEY = "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked";
    public static final String SP_SZ_GDZH_KEY = "_sp_sz_gdzh";
    public static final int CODE_8199 = 8199;
    public static final int CODE_8261 = 8261;
    public static final int CODE_36907 = 36907;
    public static final int CODE_37072 = 37072;
    public static final int CODE_17_3 = 17;
    public static final int CODE_1_25 = 1;
    public static final int CODE_2945 = 2945;
    public static final int CODE_3159 = 3159;
    public static final int CODE_2642 = 2642;
    public static final String MAST_SERVER_LIST_KEY = "mast_server_list";
    public static final int CODE_8388608 = 8388608;
    public static final String SZ_CONNECT_LABEL = "\u6df1\u80a1\u901a";
    public static final char CHAR_ONE_3 = '1';
    public static final String STRING_700 = "700";
    public static final int CODE_48_3 = 48;
    public static final String STRING_310 = "310";
    public static final String EMPTY_STRING_7 = "";
    public static final int CODE_3032 = 3032;
    public static final int CODE_2674 = 2674;
    public static final int CODE_3807 = 3807;
    public static final int CODE_4016 = 4016;
    public static final int CODE_5_8 = 5;
    /**
     * Unlike the other field constants it carries its own value, so it is appended whole: "x" +
     * KEYDOWN_OK_FIELD gives "x", a line break, then "keydown=ok".
     */
    public static final String KEYDOWN_OK_FIELD = "\r\nkeydown=ok";
    public static final int CODE_65005 = 65005;
    public static final int CODE_65056_2 = 65056;
    public static final int CODE_3014_2 = 3014;
    public static final String SP_ZXQYGZ_LXJK_SALE_HINT_KEY = "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked";
    public static final String SP_PL_IPO_TIP_KEY = "_sp_pl_ipo_tip";
    public static final int CODE_8200 = 8200;
    public static final int CODE_8266 = 8266;
    public static final int CODE_36908 = 36908;
    public static final int CODE_37073 = 37073;
    public static final int CODE_19_2 = 19;
    public static final int CODE_2_28 = 2;
    public static final int CODE_2963 = 2963;
    public static final int CODE_3160 = 3160;
    public static final int CODE_3061 = 3061;
    public static final int CODE_16777216_2 = 16777216;
    public static final String SH_CONNECT_LABEL = "\u6caa\u80a1\u901a";
    public static final int CODE_38_2 = 38;
    public static final String STRING_701 = "701";
    public static final int CODE_49_2 = 49;
    public static final String STRING_311 = "311";
    public static final String LF_2 = "\n";
    public static final int CODE_6015 = 6015;
    public static final int CODE_3891 = 3891;
    public static final int CODE_3808 = 3808;
    public static final int CODE_4009 = 4009;
    public static final int CODE_6_9 = 6;
    /**
     * Ends with an underscore rather than "=", so whatever follows is joined straight onto it:
     * appending "3=" gives "\r\nctrlid_3=". CTRL_VALUE_FIELD has the same shape.
     */
    public static final String CTRL_ID_FIELD = "\r\nctrlid_";
    public static final int CODE_65006 = 65006;
    public static final int CODE_65057 = 65057;
    public static final int CODE_3015_2 = 3015;
    public static final String IS_NEW_PUSH_KEY = "is_new_push";
    public static final int CODE_1804 = 1804;
    public static final int CODE_8200_2 = 8200;
    public static final int CODE_8280 = 8280;
    public static final int CODE_36909 = 36909;
    public static final int CODE_37074 = 37074;
    public static final int CODE_21_2 = 21;
    public static final int CODE_3_18 = 3;
    public static final int CODE_2964 = 2964;
    public static final int CODE_3161 = 3161;
    public static final int CODE_0_16 = 0;
    public static final String QSINFO_KEY = "QSINFO";
    public static final int CODE_33554432 = 33554432;
    /**
     * Holds a percent sign, so it cannot serve as a String.format pattern: the lone trailing %
     * throws an unknown-format-conversion exception. Passed as an argument to a %s slot it is
     * inserted unchanged.
     */
    public static final String PLUS_MINUS_20_PERCENT = "\u00b120%";
    public static final int CODE_39_2 = 39;
    public static final String STRING_39 = "39";
    public static final int CODE_34304 = 34304;
    public static final String STRING_312 = "312";
    public static final int CODE_1_26 = 1;
    public static final int CODE_6000_3 = 6000;
    public static final int CODE_2602 = 2602;
    public static final int CODE_3809 = 3809;
    public static final int CODE_4010 = 4010;
    public static final int CODE_7_6 = 7;
    public static final String CTRL_VALUE_FIELD = "\r\nctrlvalue_";
    public static final int CODE_65007 = 65007;
    public static final int CODE_65058 = 65058;
    public static final int CODE_3016_2 = 3016;
    public static final String IS_SHOW_FIRSTPAGE_LOGO_KEY = "Is_show_fistpagelogo";
    public static final int CODE_1805 = 1805;
    public static final int CODE_8201 = 8201;
    public static final int CODE_8299 = 8299;
    public static final int CODE_36910 = 36910;
    public static final int CODE_37075 = 37075;
    public static final int CODE_22_2 = 22;
    public static final int CODE_4_18 = 4;
    public static final int CODE_2966 = 2966;
    public static final int CODE_3162 = 3162;
    public static final int CODE_1_27 = 1;
    public static final String STRING_0_4 = "0";
    public static final int CODE_67108864_2 = 67108864;
    public static final int CODE_0_17 = 0;
    public static final int CODE_40_2 = 40;
    public static final String STRING_113_2 = "113";
    public static final String CLIENT_PHYSICAL_RETURN_KEY = "clientPhysicalReturn";
    public static final String STRING_313_2 = "313";
    public static final int CODE_2_29 = 2;
    public static final int CODE_6019_2 = 6019;
    public static final int CODE_2682 = 2682;
    public static final int CODE_3812 = 3812;
    public static final int CODE_4011 = 4011;
    public static final int CODE_8_9 = 8;
    /**
     * Has no "=" at all, so text appended to it follows "index" directly; "\r\nindex" + "2=5"
     * reads index2=5.
     */
    public static final String INDEX_FIELD = "\r\nindex";
    public static final int CODE_65008 = 65008;
    public static final int CODE_65059 = 65059;
    public static final int CODE_3017_2 = 3017;
    public static final String PUSH_SETTING_FILE = "push_setting.dat";
    public static final int CODE_1808 = 1808;
    public static final int CODE_8202 = 8202;
    public static final int CODE_8299_2 = 8299;
    public static final int CODE_36911 = 36911;
    public static final int CODE_37076 = 37076;
    public static final int CODE_23_2 = 23;
    public static final int CODE_5_9 = 5;
    public static final int CODE_2967 = 2967;
    public static final int CODE_3163 = 3163;
    public static final int CODE_2_30 = 2;
    public static final String STRING_1_4 = "1";
    public static final int CODE_MINUS_1_12 = -1;
    public static final int CODE_1_28 = 1;
    public static final String STRING_888880 = "888880";
    public static final String STRING_91 = "91";
    public static final int CODE_0_18 = 0;
    /**
     * Eighteen rows of two ints. The first column holds each of 0 to 15 once plus 23 and 22. The
     * second column counts 0 to 6 down the first seven rows and is -1 in all eleven others, so
     * code using it as an index must test for -1 first. The array reference is final but every
     * element can be written by any code, and a write is seen app-wide.
     */
    public static final int[][] CELL_FLAGS = {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {13, 5}, {15, 6}, {10, -1}, {9, -1},
            {8, -1}, {7, -1}, {6, -1}, {5, -1}, {14, -1}, {11, -1}, {12, -1}, {23, -1}, {22, -1}};
    /**
     * Three header strings whose columns are separated by ';' and whose two-line cells split on
     * '\n'; each string splits into four columns. String.split(";") drops the trailing empty
     * string left by the final ';', so the count stays four. Elements are mutable like any
     * array's.
     */
    public static final String[] FUND_TABLE_HEADERS = {"\u57fa\u91d1\u540d\u79f0\n\u57fa\u91d1\u4ee3\u7801;\u5f53\u524d\u4efd\u989d\n\u53ef\u7528\u4efd\u989d;\u57fa\u91d1\u51c0\u503c\n\u53c2\u8003\u6210\u672c;\u53c2\u8003\u5e02\u503c\n\u53c2\u8003\u76c8\u4e8f;",
            "\u57fa\u91d1\u4ee3\u7801;\u57fa\u91d1\u540d\u79f0;\u5f53\u524d\u4efd\u989d;\u5206\u7ea2\u65b9\u5f0f;",
            "\u57fa\u91d1\u540d\u79f0\n\u57fa\u91d1\u4ee3\u7801;\u6210\u4ea4\u65e5\u671f\n\u6210\u4ea4\u65f6\u95f4;\u64cd\u4f5c\n\u624b\u7eed\u8d39;\u6210\u4ea4\u91d1\u989d\n\u6210\u4ea4\u4efd\u989d;"};
    /**
     * Ten header strings, each splitting into four columns on ';'. Some cells stack two labels
     * with '\n' and others, at indexes 1 and 3, with '|', so a reader must handle both. Index 9
     * has no trailing ';', and split(";") returns four columns either way. Indexes 0 and 2 are
     * equal literals and hence the same interned object.
     */
    public static final String[] ENTRUST_TABLE_HEADERS = {"\u8bc1\u5238\u540d\u79f0\n\u59d4\u6258\u65f6\u95f4;\u59d4\u6258\u4ef7\u683c\n\u6210\u4ea4\u5747\u4ef7;\u59d4\u6258\u6570\u91cf\n\u6210\u4ea4\u6570\u91cf;\u64cd\u4f5c\u7c7b\u522b\n\u59d4\u6258\u72b6\u6001;",
            "\u540d\u79f0|\u65f6\u95f4;\u6210\u4ea4\u4ef7\u683c;\u6210\u4ea4\u6570\u91cf;\u91d1\u989d|\u64cd\u4f5c;",
            "\u8bc1\u5238\u540d\u79f0\n\u59d4\u6258\u65f6\u95f4;\u59d4\u6258\u4ef7\u683c\n\u6210\u4ea4\u5747\u4ef7;\u59d4\u6258\u6570\u91cf\n\u6210\u4ea4\u6570\u91cf;\u64cd\u4f5c\u7c7b\u522b\n\u59d4\u6258\u72b6\u6001;",
            "\u540d\u79f0|\u5e02\u503c;\u6d6e\u52a8\u76c8\u4e8f;\u6301\u4ed3|\u53ef\u7528;\u6210\u672c|\u73b0\u4ef7;",
            "\u8bc1\u5238\u540d\u79f0;\u8bc1\u5238\u4ee3\u7801;\u5c1a\u6b20\u6570\u91cf;\u878d\u5238\u76c8\u4e8f;",
            "\u8bc1\u5238\u540d\u79f0\n\u6210\u4ea4\u91d1\u989d;\u8d1f\u503a\u5229\u7387\n\u878d\u8d44\u8d1f\u503a\u91cf;\u878d\u8d44\u606f\u8d39\n\u8d1f\u503a\u91d1\u989d;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0\n\u8d1f\u503a\u91d1\u989d;\u878d\u5238\u76c8\u4e8f\n\u6210\u4ea4\u6570\u91cf;\u8d1f\u503a\u5229\u7387\n\u8d1f\u503a\u6570\u91cf;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0;\u59d4\u6258\u65e5\u671f;\u59d4\u6258\u6570\u91cf;\u59d4\u6258\u72b6\u6001;",
            "\u8bc1\u5238\u540d\u79f0\n\u8bc1\u5238\u4ee3\u7801;\u878d\u8d44\u76c8\u4e8f;\u671f\u521d\u8d1f\u503a\u989d;\u5f53\u524d\u8d1f\u503a\u989d;",
            "\u8bc1\u5238\u540d\u79f0\n\u8bc1\u5238\u4ee3\u7801;\u878d\u5238\u76c8\u4e8f;\u671f\u521d\u8d1f\u503a\u989d;\u5f53\u524d\u8d1f\u503a\u989d"};
    /**
     * Ten header strings that also split into four columns on ';'. Indexes 0 to 7 equal the
     * ENTRUST_TABLE_HEADERS strings at the same positions, and as equal literals they are the very
     * same String objects, while indexes 8 and 9 differ. The arrays themselves are separate, so
     * writing an element of one leaves the other unchanged.
     */
    public static final String[] ORDER_TABLE_HEADERS = {"\u8bc1\u5238\u540d\u79f0\n\u59d4\u6258\u65f6\u95f4;\u59d4\u6258\u4ef7\u683c\n\u6210\u4ea4\u5747\u4ef7;\u59d4\u6258\u6570\u91cf\n\u6210\u4ea4\u6570\u91cf;\u64cd\u4f5c\u7c7b\u522b\n\u59d4\u6258\u72b6\u6001;",
            "\u540d\u79f0|\u65f6\u95f4;\u6210\u4ea4\u4ef7\u683c;\u6210\u4ea4\u6570\u91cf;\u91d1\u989d|\u64cd\u4f5c;",
            "\u8bc1\u5238\u540d\u79f0\n\u59d4\u6258\u65f6\u95f4;\u59d4\u6258\u4ef7\u683c\n\u6210\u4ea4\u5747\u4ef7;\u59d4\u6258\u6570\u91cf\n\u6210\u4ea4\u6570\u91cf;\u64cd\u4f5c\u7c7b\u522b\n\u59d4\u6258\u72b6\u6001;",
            "\u540d\u79f0|\u5e02\u503c;\u6d6e\u52a8\u76c8\u4e8f;\u6301\u4ed3|\u53ef\u7528;\u6210\u672c|\u73b0\u4ef7;",
            "\u8bc1\u5238\u540d\u79f0;\u8bc1\u5238\u4ee3\u7801;\u5c1a\u6b20\u6570\u91cf;\u878d\u5238\u76c8\u4e8f;",
            "\u8bc1\u5238\u540d\u79f0\n\u6210\u4ea4\u91d1\u989d;\u8d1f\u503a\u5229\u7387\n\u878d\u8d44\u8d1f\u503a\u91cf;\u878d\u8d44\u606f\u8d39\n\u8d1f\u503a\u91d1\u989d;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0\n\u8d1f\u503a\u91d1\u989d;\u878d\u5238\u76c8\u4e8f\n\u6210\u4ea4\u6570\u91cf;\u8d1f\u503a\u5229\u7387\n\u8d1f\u503a\u6570\u91cf;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0;\u59d4\u6258\u65e5\u671f;\u59d4\u6258\u6570\u91cf;\u59d4\u6258\u72b6\u6001;",
            "\u8bc1\u5238\u540d\u79f0\n\u8bc1\u5238\u4ee3\u7801;\u76c8\u4e8f;T\u65e5\u4e4b\u524d\u5f52\u8fd8\u6570\u91cf;T\u65e5\u5f52\u8fd8\u6570\u91cf;",
            "\u8bc1\u5238\u540d\u79f0\n\u8bc1\u5238\u4ee3\u7801;\u76c8\u4e8f;T\u65e5\u4e4b\u524d\u5f52\u8fd8\u91d1\u989d;T\u65e5\u5f52\u8fd8\u91d1\u989d;"};
    /**
     * Set explicitly to 0.0F, the value a float field would get anyway; like primaryFactor and
     * secondaryFactor it is mutable shared state and gives Infinity or NaN when divided into
     * before being reassigned.
     */
    public static float tertiaryFactor = 0.0F;
    /**
     * Seven header strings, each splitting into four columns on ';'. Index 1 carries extra spaces,
     * two after a line break and one after a ';', so split(";")[3] for it begins with a space
     * unless trimmed; index 2 has the same labels without those spaces.
     */
    public static final String[] WEALTH_TABLE_HEADERS = {"\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u4ea7\u54c1\u671f\u9650;\u5230\u671f\u5e74\u6536\u76ca\u7387;\u63d0\u524d\u7ec8\u6b62\u5e74\u6536\u76ca\u7387;",
            "\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u6210\u4ea4\u65e5\u671f\n\u6210\u4ea4\u91d1\u989d;\u6536\u76ca\u7387\u5230\u671f\n  \u63d0\u524d\u7ec8\u6b62; \u6210\u4ea4\u91d1\u989d\n\u6210\u4ea4\u7f16\u53f7;",
            "\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u6210\u4ea4\u65e5\u671f\n\u6210\u4ea4\u91d1\u989d;\u6536\u76ca\u7387\u5230\u671f\n\u63d0\u524d\u7ec8\u6b62;\u6210\u4ea4\u91d1\u989d\n\u6210\u4ea4\u7f16\u53f7;",
            "\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u6210\u4ea4\u65e5\u671f\n\u6210\u4ea4\u91d1\u989d;\u6536\u76ca\u7387\u5230\u671f\n\u63d0\u524d\u7ec8\u6b62;\u5230\u671f\u65e5\u671f\n\u9884\u7ea6\u65e5\u671f;",
            "\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u6210\u4ea4\u65e5\u671f\n\u6210\u4ea4\u91d1\u989d;\u5230\u671f\u6536\u76ca\u7387;\u6210\u4ea4\u7f16\u53f7;",
            "\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u59d4\u6258\u65f6\u95f4;\u64cd\u4f5c;\u59d4\u6258\u91d1\u989d\n\u6210\u4ea4\u91d1\u989d;",
            "\u4ea7\u54c1\u4ee3\u7801\n\u4ea7\u54c1\u540d\u79f0;\u6210\u4ea4\u65e5\u671f\n\u5230\u671f\u65e5\u671f;\u6536\u76ca\u7387\u5230\u671f\n\u63d0\u524d\u7ec8\u6b62;\u6210\u4ea4\u91d1\u989d\n\u6210\u4ea4\u7f16\u53f7;"};
}
