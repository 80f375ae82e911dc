/*
 * Static helpers that the rest of the app calls directly: text and number checks, price rounding
 * and formatting, market and permission tests, screen and view measurements, cache files, device
 * and network queries, intents, url building and a small AES codec. Most text checks run through
 * the precompiled patterns at the top. isNumerical then guards the BigDecimal work in the sign,
 * scale and 万/亿 helpers, so a non-number such as "--" comes back unchanged instead of being
 * parsed. Helpers that take no Context reach resources and system services through app(), the
 * instance HexinApplication.getInstance returns. The only static mutable state is lastClickTime
 * and the cached digital typeface, both read and written without locking. File, network,
 * reflection and crypto helpers catch their failures and return a fallback such as null, false, 0
 * or "" (for checkOp, true); most of them also log the failure through AmLog.
 */
package com.evtanix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.push.core.HxPush;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParserFactory;

import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.JumpHelper;
import unnamed.TradePageIds;
import unnamed.UserInfo;
import unnamed.PreferenceUtil;
import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockInfo;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.TechStockKey;
import unnamed.TableData;

/**
 * Helpers shared by the whole app: number and string checks, market ids, screen sizes, files and
 * caches, network state, and small view tasks.
 */
public class HexinUtils {

    private static final String TAG = "HexinUtils";

    /** Placeholder the quote server sends for a value it does not have. */
    public static final String INVALID_VALUE = "--";

    /**
     * An optional sign, then digits with an optional fraction, or a bare fraction: "12", "-3.",
     * ".5" and "+1.25" match; "1e5", "." and "" do not. Every string it accepts can be parsed by
     * new BigDecimal, which the helpers below rely on.
     */
    private static final Pattern NUMERICAL = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    /**
     * Only ASCII digits, no sign and no point, because Java's \d without the Unicode flag is
     * [0-9]; used for market ids, flags and the digit-only time strings.
     */
    private static final Pattern DIGITAL = Pattern.compile("\\d+");
    /**
     * An optional sign and digits with no length limit, so a value too large for int still
     * matches; isInt is the check that also proves the range.
     */
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    /**
     * Needs digits on both sides of the point: "1.5" matches, while "1.", ".5" and "7" do not.
     */
    private static final Pattern DECIMAL = Pattern.compile("[-+]?\\d+\\.\\d+");
    /**
     * No sign is allowed, so "-1" fails while "1" and "1.25" pass.
     */
    private static final Pattern NUMBER_DECIMAL = Pattern.compile("\\d+(\\.\\d+)?");
    /**
     * ASCII letters and digits only; any space, dot or Chinese character fails the check.
     */
    private static final Pattern STOCK_CODE = Pattern.compile("[0-9A-Za-z]+");
    /**
     * Eleven digits that start with 1, with nothing else around them, since matches() needs the
     * whole trimmed text.
     */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /**
     * A local part of word characters, dots, plus and minus signs, then a domain that needs at
     * least one dotted label after the first.
     */
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /**
     * Covers the CJK block from U+4E00 to U+9FA5; find() on it tests whether any character is
     * Chinese, and matches() tests whether a single-character string is.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * The Base64 alphabet, line breaks included, with at most two '=' at the end; isBase64Data
     * applies it before it tries a real decode.
     */
    private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/\\r\\n]+={0,2}");

    /** Two clicks closer than this count as one double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    /** Markets of the Shanghai and Shenzhen A and B shares. */
    private static final int[] HS_STOCK_MARKETS = {17, 18, 33, 34};
    /** Markets of the Shanghai and Shenzhen funds. */
    private static final int[] HS_FUND_MARKETS = {20, 36};
    /** Markets of the Shanghai and Shenzhen A shares. */
    private static final int[] HSA_MARKETS = {17, 33};
    /** Markets of the US stocks. */
    private static final int[] US_MARKETS = {169, 170, 172, 185, 186, 187, 188, 189, 201, 202};
    /** Index markets: no price alert is set on an index. */
    private static final int[] INDEX_MARKETS = {16, 32, 48, 49};

    /** Technical indexes that need a paid level. */
    private static final int[] CHARGE_TECH_IDS = {7006, 7030, 7031, 7032, 7130, 7131, 7132, 7133, 7134, 7135,
            7136, 7137, 7138, 7139, 7140};
    /** Premium indexes computed on the server from the time-sharing data. */
    private static final int[] NET_PREMIUM_TECH_IDS = {7200, 7201, 7202, 7203, 7204, 7205};
    /** Premium indexes of the K line. */
    private static final int[] KLINE_PREMIUM_TECH_IDS = {7300, 7301, 7302, 7303, 7304};

    /** Permission of the level-2 quotes, which makes a user a VIP. */
    private static final int VIP_PERMISSION = 12;

    /** Pages that show nothing and are left out of statistics. */
    private static final int BLANK_PAGE = -1;

    /**
     * Asset path that getDigitalTypeface loads the first time it is called.
     */
    private static final String DIGITAL_FONT = "fonts/digital.ttf";

    /**
     * Time in milliseconds of the previous isDoubleClick call. It starts at 0, so the first call
     * ever measures a huge gap and never counts as a double click.
     */
    private static long lastClickTime;

    /**
     * Filled on first use and kept for the life of the process; a failed load stores
     * Typeface.DEFAULT, so the asset is not tried again.
     */
    private static Typeface digitalTypeface;

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private HexinUtils() {
    }

    /**
     * Application context used by every helper that takes no Context. Those helpers depend on
     * HexinApplication.getInstance returning a live instance, so they can't run before the
     * application object exists.
     */
    private static Context app() {
        return HexinApplication.getInstance();
    }

    // ---------------------------------------------------------------- numbers

    public static boolean isNumerical(String s) {
        // The text is trimmed first, so " 1.5 " counts as a number; null is false rather than an
        // exception.
        return s != null && NUMERICAL.matcher(s.trim()).matches();
    }

    public static boolean isDigital(String s) {
        // No trim here, unlike isNumerical: " 12" fails, and so does "".
        return s != null && DIGITAL.matcher(s).matches();
    }

    public static boolean isInteger(String s) {
        // Matches "99999999999" even though it is past int range; use isInt where the value will
        // be parsed as int.
        return s != null && INTEGER.matcher(s.trim()).matches();
    }

    public static boolean isInt(String s) {
        if (s == null) {
            return false;
        }
        try {
            // Parsing proves the value fits an int: "2147483647" is true and "2147483648" false,
            // although isInteger accepts both. A leading '+' is accepted.
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDecimal(String s) {
        return s != null && DECIMAL.matcher(s.trim()).matches();
    }

    /** A number that is not negative, with or without a fraction. */
    public static boolean isNumberDecimal(String s) {
        // Trimmed before matching, so " 3.5 " passes while "-3.5" and "3." fail.
        return s != null && NUMBER_DECIMAL.matcher(s.trim()).matches();
    }

    /** True when the value is zero or less, or is no number at all. */
    public static boolean isBeforeZero(String s) {
        // Text that is no number counts as "at or below zero", so a caller that only shows values
        // above zero skips "--" and empty text as well.
        if (!isNumerical(s)) {
            return true;
        }
        // signum is taken on the exact decimal, so "-0.00" and "0" both give true and "0.001"
        // gives false, with no double rounding involved.
        return new BigDecimal(s.trim()).signum() <= 0;
    }

    public static boolean checkEmptyOrZero(String s) {
        // Blank or null text counts as empty.
        if (s == null || s.trim().length() == 0) {
            return true;
        }
        // Only a numeric zero such as "0" or "0.00" is true here; a non-number such as "--" gives
        // false, whereas isBeforeZero gives true for it.
        return isNumerical(s) && new BigDecimal(s.trim()).signum() == 0;
    }

    public static boolean isEmptyOrDoubleline(String s) {
        // The text is trimmed, so " -- " is still the placeholder.
        return s == null || s.trim().length() == 0 || INVALID_VALUE.equals(s.trim());
    }

    /** A quote value that shows nothing: empty, "--" or no number. */
    public static boolean isHQInvalidValue(String s) {
        // Empty text, "--" and anything the NUMERICAL pattern rejects all count as invalid; for
        // example "12.3%" is invalid because of the percent sign.
        return isEmptyOrDoubleline(s) || !isNumerical(s);
    }

    public static boolean isAllDataInvalidateValue(String[] values) {
        // A null array counts as all invalid, and so does an empty one, because the loop below
        // never runs.
        if (values == null) {
            return true;
        }
        for (String value : values) {
            // The first usable value ends the scan with false.
            if (!isHQInvalidValue(value)) {
                return false;
            }
        }
        return true;
    }

    /** A limit-up or limit-down price is shown only when it is a number above zero. */
    public static boolean isMaxMinPriceLegal(String price) {
        // For example "10.5" is legal, while "0", "-1" and "--" are not.
        return isNumerical(price) && !isBeforeZero(price);
    }

    public static boolean isValidStockFlag(String flag) {
        // Trimmed first, then the flag must be all digits, so "01" passes and "1a" or "" do not.
        return flag != null && isDigital(flag.trim());
    }

    public static boolean isNullObject(Object o) {
        return o == null;
    }

    /**
     * Trims before parsing; overflowing or fractional text such as "1.5" returns the default
     * instead of throwing.
     */
    public static int parseIntegerDefault(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Double.parseDouble also accepts forms like "1e3", "NaN" and "Infinity", and those come back
     * as parsed rather than as the default.
     */
    public static double parseDoubleDefault(String s, double defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same pattern as parseIntegerDefault, with the long range.
     */
    public static long parseLongDefault(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Number of decimals of a sample value such as a price step: "0.005" gives 3. */
    private static int decimalsOf(String sample) {
        // null has no decimals.
        if (sample == null) {
            return 0;
        }
        String s = sample.trim();
        // Exponent forms are measured through BigDecimal: "1E-3" gives scale 3, and "1E+2" has
        // scale -2, which is raised to 0.
        if (s.indexOf('E') >= 0 || s.indexOf('e') >= 0) {
            try {
                // stripTrailingZeros makes "1.50E-2" count as 3 decimals rather than 4.
                return Math.max(0, new BigDecimal(s).stripTrailingZeros().scale());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Otherwise the characters after the point are counted, trailing zeros included: "0.500"
        // gives 3 and "12." gives 0. The text is not checked to be a number here.
        int dot = s.indexOf('.');
        return dot < 0 ? 0 : s.length() - dot - 1;
    }

    /** A format with as many decimals as the sample value has. */
    public static DecimalFormat getDecimalFormat(String sample) {
        // The sample "0.005" gives 3 decimals and the pattern "0.000"; "12" gives the pattern "0".
        int decimals = decimalsOf(sample);
        // The leading "0" keeps one integer digit, so 0.5 is written "0.500" and not ".500".
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        // This is the same-package DecimalFormat, which writes '.' whatever the locale and rounds
        // half up.
        return new DecimalFormat(pattern.toString());
    }

    /** Decimals of the value, or the default when it has none. */
    public static int getDecimalNum(String value, int defaultNum) {
        // "10.0" gives 1 whatever the default is, while "10" falls back to the default.
        int decimals = decimalsOf(value);
        return decimals > 0 ? decimals : defaultNum;
    }

    public static double getRoundOne(double value) {
        return round(value, 1);
    }

    public static double getRoundTwo(double value) {
        return round(value, 2);
    }

    /** Rounds to three decimals for funds and bonds, which are priced in thousandths, else two. */
    public static double getRoundByMarketId(double value, String marketId) {
        // A missing or non-numeric market id becomes -1 and gets two decimals. Markets 19 and 35
        // join the fund markets at three decimals.
        int m = parseIntegerDefault(marketId, -1);
        boolean thousandths = contains(HS_FUND_MARKETS, m) || m == 19 || m == 35;
        // Example: 1.2345 on market 20 gives 1.235, on market 17 gives 1.23.
        return round(value, thousandths ? 3 : 2);
    }

    private static double round(double value, int decimals) {
        // NaN and the infinities have no BigDecimal form, so they are passed back as they are.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Double.toString gives the shortest decimal that reads back as the same double, so 2.675
        // rounds half up to 2.68; new BigDecimal(2.675) would hold 2.67499… and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Hong Kong price steps by price band. */
    public static double getMinPriceStep(double price) {
        // Each band includes its lower bound: 0.25 gets 0.005, 10 gets 0.02 and 5000 gets 5. A
        // negative price falls into the first band.
        if (price < 0.25) {
            return 0.001;
        } else if (price < 0.5) {
            return 0.005;
        } else if (price < 10) {
            return 0.01;
        } else if (price < 20) {
            return 0.02;
        } else if (price < 100) {
            return 0.05;
        } else if (price < 200) {
            return 0.1;
        } else if (price < 500) {
            return 0.2;
        } else if (price < 1000) {
            return 0.5;
        } else if (price < 2000) {
            return 1;
        } else if (price < 5000) {
            return 2;
        }
        return 5;
    }

    /** US price step: a cent from one dollar up, below it a hundredth of a cent for orders. */
    public static double getMeiPriceStep(double price, boolean isOrder) {
        // Exactly 1.0 already gets a cent; 0.5 gets 0.001 for display and 0.0001 for an order.
        if (price >= 1) {
            return 0.01;
        }
        return isOrder ? 0.0001 : 0.001;
    }

    /**
     * The sign of a value: "+" for a number above zero, "" otherwise. The buffer is cleared and
     * holds the sign afterwards.
     */
    public static String sign(String value, StringBuffer buffer) {
        // The buffer is cleared first, so a caller can reuse one buffer across many values.
        buffer.setLength(0);
        // A value already written with '+' gets no second sign, and zero, negative or non-numeric
        // values get none at all: "1.5" gives "+", "+1.5", "0" and "-2" give "".
        if (isNumerical(value) && new BigDecimal(value.trim()).signum() > 0 && !value.trim().startsWith("+")) {
            buffer.append('+');
        }
        return buffer.toString();
    }

    /** The value with "+" in front when it is above zero. */
    public static String signValue(String value, StringBuffer buffer) {
        // Returns null for null text, while sign() would return "" for it.
        if (value == null) {
            return null;
        }
        String s = sign(value, buffer);
        // The buffer now holds the sign and the value, the same text as the result: "2" gives
        // "+2", "-2" stays "-2".
        buffer.append(value);
        return s + value;
    }

    /** The value with the given decimals; with dropZero true, a fraction of zeros is left out. */
    public static String formatStringWithDot(String value, int decimals, boolean dropZero) {
        // Non-numbers pass through unchanged, so a "--" placeholder stays on screen as it is.
        if (!isNumerical(value)) {
            return value;
        }
        // Rounded half up on the exact decimal: "1.005" with 2 decimals gives 1.01.
        BigDecimal number = new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP);
        // dropZero removes a fraction only when it is all zeros: "3.001" at 2 decimals becomes
        // "3", while "3.10" keeps both digits. A zero result such as "0.00" becomes "0".
        if (dropZero && number.signum() == 0 || dropZero && number.stripTrailingZeros().scale() <= 0) {
            return number.setScale(0, RoundingMode.HALF_UP).toPlainString();
        }
        // toPlainString avoids exponent output such as "1E+3".
        return number.toPlainString();
    }

    public static String formatStringWithDot(String value, int decimals) {
        return formatStringWithDot(value, decimals, false);
    }

    /** A long number shortened with 万 or 亿. */
    public static String formatNumberStr(String value) {
        // The original text, not a trimmed or parsed copy, comes back when it is no number.
        if (!isNumerical(value)) {
            return value;
        }
        BigDecimal number = new BigDecimal(value.trim());
        BigDecimal abs = number.abs();
        // The comparison uses the absolute value, so negative amounts are shortened the same way
        // and keep their minus sign.
        if (abs.compareTo(BigDecimal.valueOf(100000000L)) >= 0) {
            // From 100000000 up: "150000000" gives "1.50亿", always with two decimals.
            return number.divide(BigDecimal.valueOf(100000000L), 2, RoundingMode.HALF_UP).toPlainString() + "亿";
        } else if (abs.compareTo(BigDecimal.valueOf(100000L)) >= 0) {
            // The 万 unit starts at 100000, not 10000: "123456" gives "12.35万", while "99999" is
            // returned as given.
            return number.divide(BigDecimal.valueOf(10000L), 2, RoundingMode.HALF_UP).toPlainString() + "万";
        }
        return value;
    }

    /** An amount in 元 written with 万 or 亿 where it is round enough, e.g. "50000" gives "5万". */
    public static String formatMoneyToChinese(String money) {
        if (!isNumerical(money)) {
            return money;
        }
        BigDecimal number = new BigDecimal(money.trim());
        BigDecimal yi = BigDecimal.valueOf(100000000L);
        BigDecimal wan = BigDecimal.valueOf(10000L);
        // Dividing by a power of ten always ends, so divide() with no scale cannot throw here and
        // the quotient is exact.
        if (number.abs().compareTo(yi) >= 0) {
            // stripTrailingZeros followed by toPlainString drops surplus zeros without exponent
            // form: 300000000 gives "3亿".
            return number.divide(yi).stripTrailingZeros().toPlainString() + "亿";
        } else if (number.abs().compareTo(wan) >= 0) {
            // "123456" gives "12.3456万"; 100000 gives 10 and is written "10万", not "1E+1万".
            return number.divide(wan).stripTrailingZeros().toPlainString() + "万";
        }
        // Below 10000 only surplus zeros go: "1.50" gives "1.5".
        return number.stripTrailingZeros().toPlainString();
    }

    public static byte[] shortToByte(short value) {
        // Little-endian, low byte first: 0x1234 gives {0x34, 0x12}.
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    // ---------------------------------------------------------------- strings

    /** Splits at every occurrence of the separator taken literally, empty parts included. */
    public static String[] split(String src, String separator) {
        // Unlike String.split, the separator is literal text rather than a regex, and trailing
        // empty parts are kept.
        if (src == null) {
            return null;
        }
        // With no separator the whole string is the only part.
        if (separator == null || separator.length() == 0) {
            return new String[]{src};
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = src.indexOf(separator, start)) >= 0) {
            parts.add(src.substring(start, index));
            // The scan restarts after the whole separator, so matches never overlap: "aaa" split
            // on "aa" gives "" and "a".
            start = index + separator.length();
        }
        // The tail is always added, so "a,,b," split on "," gives "a", "", "b" and "".
        parts.add(src.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Replaces every occurrence of target, taken literally. */
    public static String replaceAll(String src, String target, String replacement) {
        // An empty target returns the source, since String.replace would insert the replacement
        // between every character.
        if (src == null || target == null || target.length() == 0) {
            return src;
        }
        // A null replacement deletes the target.
        return src.replace(target, replacement == null ? "" : replacement);
    }

    /** Replaces the first occurrence of target, taken literally. */
    public static String replaceFirst(String src, String target, String replacement) {
        if (src == null || target == null || target.length() == 0) {
            return src;
        }
        int index = src.indexOf(target);
        if (index < 0) {
            return src;
        }
        // Only the first match is changed; a null replacement deletes it.
        return src.substring(0, index) + (replacement == null ? "" : replacement) + src.substring(index + target.length());
    }

    /** substring that keeps the bounds inside the string instead of throwing. */
    public static String hxSubstring(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        // Both bounds are clamped into the string, and the end is raised to the start: ("abc", -1,
        // 10) gives "abc" and ("abc", 2, 1) gives "".
        int from = Math.max(0, Math.min(start, s.length()));
        int to = Math.max(from, Math.min(end, s.length()));
        return s.substring(from, to);
    }

    /** The template with its first "%s" filled by the value. */
    public static String formatString(String template, String value) {
        if (template == null) {
            return null;
        }
        // Only the first "%s" is filled; any other format signs stay in the text as they are.
        return replaceFirst(template, "%s", value == null ? "" : value);
    }

    /**
     * A null array gives "", null entries become empty text and a null separator joins the parts
     * with nothing between them.
     */
    public static String buildString(String[] parts, String separator) {
        if (parts == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(parts[i] == null ? "" : parts[i]);
        }
        return builder.toString();
    }

    /** Removes every white space, including the full-width one. */
    public static String filterBlank(String s) {
        if (s == null) {
            return "";
        }
        // \s in Java covers only ASCII white space by default, so the full-width space U+3000 is
        // listed on its own.
        return s.replaceAll("[\\s\\u3000]", "");
    }

    public static boolean isContainsChinese(String s) {
        // find() makes one Chinese character anywhere enough.
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isStringInChinese(String s) {
        // matches() needs the whole string to be in the range, so this is true for exactly one
        // Chinese character; getStringChineseLen relies on that by testing one character at a
        // time.
        return s != null && s.length() > 0 && CHINESE.matcher(s).matches();
    }

    /** Length counting a Chinese character as one and any other as a half. */
    public static double getStringChineseLen(String s) {
        // null has length 0.
        if (s == null) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < s.length(); i++) {
            // "ab中" gives 0.5 + 0.5 + 1 = 2.0; full-width punctuation lies outside the range and
            // counts as a half.
            length += isStringInChinese(String.valueOf(s.charAt(i))) ? 1.0 : 0.5;
        }
        return length;
    }

    public static boolean isAllLetter(String s) {
        // Empty or null text is false, though the loop would find nothing to reject in it.
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // ASCII letters only; Chinese or full-width letters fail.
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLetterOrDigit(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Same ASCII-only rule as isAllLetter, with the digits added.
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBase64Data(String s) {
        // && binds tighter than ||, so a length that is not a multiple of 4 is accepted only when
        // the text holds a line break, as wrapped Base64 does; a three-character string fails
        // here.
        if (s == null || s.length() == 0 || s.length() % 4 != 0 && s.indexOf('\n') < 0) {
            return false;
        }
        // The cheap pattern test comes before the decode, so clearly foreign text is rejected
        // without decoding.
        if (!BASE64.matcher(s).matches()) {
            return false;
        }
        try {
            // The decoder has the last word: text that passes the pattern but has a misplaced '='
            // still throws here and gives false.
            Base64.decode(s, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Full-width letters, digits and spaces turned into half-width ones, leading spaces kept. */
    public static String convertToHalfWithSpacePrefix(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The full-width space maps to a plain space.
            if (c == '\u3000') {
                builder.append(' ');
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                // U+FF01 to U+FF5E mirror '!' to '~' at an offset of 0xFEE0: 'Ａ' (U+FF21) becomes
                // 'A' (0x41).
                builder.append((char) (c - 0xFEE0));
            } else {
                // Every other character, Chinese included, is copied unchanged, and nothing is
                // trimmed.
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** Removes what a stock search can't match: spaces and anything but letters, digits and Chinese. */
    public static String stockSearchDeleteSPChars(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Character.isLetterOrDigit covers all Unicode letters, so Chinese and full-width
            // letters stay while spaces and punctuation go: "60 0-519" becomes "600519".
            if (Character.isLetterOrDigit(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** A stock name padded with spaces to the given width in Chinese characters. */
    public static String processForStockNameExpand(String name, int width) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(name);
        // Widths are in Chinese characters, with a half for any other character, as
        // getStringChineseLen counts them.
        double length = getStringChineseLen(name);
        // Each full-width space adds one, so a half-width name can end up half a unit past the
        // width: "ABC" (1.5) at width 3 gets two spaces and ends at 3.5. A name already wide
        // enough comes back unchanged.
        while (length < width) {
            builder.append("\u3000");
            length += 1;
        }
        return builder.toString();
    }

    /** A phone number with its middle four digits hidden. */
    public static String mixPhone(String phone) {
        // Text shorter than 11 characters, or null, is returned as given.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7: "12345678901" gives
        // "123****8901"; longer text keeps its whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean checkMobilePhonenumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** An SMS command is sent upper case and without spaces. */
    public static String formatSMSCMD(String cmd) {
        if (cmd == null) {
            return "";
        }
        // Locale.US keeps letters such as 'i' from becoming locale-specific capitals.
        return filterBlank(cmd).toUpperCase(Locale.US);
    }

    public static String toHexString(String decimal) {
        // Text that is no integer gives "" instead of throwing.
        if (!isInteger(decimal)) {
            return "";
        }
        // A negative value gives its 32-bit two's complement: "-1" gives "ffffffff", "255" gives
        // "ff".
        return Integer.toHexString(Integer.parseInt(decimal.trim()));
    }

    /** The text with the keyword coloured wherever it occurs. */
    public static CharSequence getHighLightValue(String text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // With no keyword the text comes back as a span with nothing coloured.
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        // Both sides are lower-cased with Locale.US, so matching ignores ASCII case; the offsets
        // found in the lower-case copy are applied to the original text.
        String lower = text.toLowerCase(Locale.US);
        String key = keyword.toLowerCase(Locale.US);
        int index = lower.indexOf(key);
        while (index >= 0) {
            // Each match gets a new span object, because setting the same span object again only
            // moves it on a Spannable.
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap: "aaa" with keyword
            // "aa" colours only the first two letters.
            index = lower.indexOf(key, index + key.length());
        }
        return span;
    }

    public static CharSequence getHighLightValue(String text, String keyword) {
        return getHighLightValue(text, keyword, highLightColor());
    }

    /** The text with the characters from start to end coloured. */
    public static CharSequence getHighLightValue(String text, int start, int end, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // Bounds are clamped as in hxSubstring.
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        // An empty range adds no span.
        if (to > from) {
            span.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence getHighLightValue(String text, int start, int end) {
        return getHighLightValue(text, start, end, highLightColor());
    }

    private static int highLightColor() {
        // Theme 0 is the one getTransformedColor treats as the day theme; it gets the darker red,
        // every other theme the lighter one.
        return ThemeManager.getCurrentTheme() == 0 ? 0xFFE93030 : 0xFFFF5A5A;
    }

    public static SpannableStringBuilder getSpannbleString(int color, String content, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        // Start and end are clamped into the content, and the end is raised to the start; a null
        // content becomes "".
        int from = Math.max(0, Math.min(start, builder.length()));
        int to = Math.max(from, Math.min(end, builder.length()));
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // ---------------------------------------------------------------- dates

    public static String getFormatTime(long millis, String pattern) {
        try {
            // A new formatter for each call, since SimpleDateFormat keeps state while formatting
            // and can't be shared across threads; Locale.CHINA fixes the names of days and months.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
        } catch (IllegalArgumentException e) {
            // An invalid pattern gives null.
            return null;
        }
    }

    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Year and day of year are compared in the device's default time zone, so the answer
        // follows the device's calendar day, not the server's.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** A time given in seconds or milliseconds, as a number or as "yyyy-MM-dd ..." text. */
    public static boolean checkTimeIsToday(String time) {
        if (time == null || time.trim().length() == 0) {
            return false;
        }
        String t = time.trim();
        // A digit-only time is an epoch value: up to 10 digits is taken as seconds and scaled by
        // 1000, longer as milliseconds.
        if (isDigital(t)) {
            long value = Long.parseLong(t);
            return isToday(t.length() <= 10 ? value * 1000 : value);
        }
        // Otherwise the text must start with today's date written as "yyyy-MM-dd".
        String today = getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        return today != null && t.startsWith(today);
    }

    public static boolean checkTimeIsToday(long time) {
        // Values below 100000000000 are taken as seconds: a 10-digit seconds value falls below it
        // and a 13-digit milliseconds value above it.
        return isToday(time < 100000000000L ? time * 1000 : time);
    }

    // ---------------------------------------------------------------- markets and stocks

    private static boolean contains(int[] list, int value) {
        // A linear scan, which is enough for the few ids in each table.
        for (int v : list) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private static boolean inMarkets(int[] list, String marketId) {
        // isMarketIdAvailable has already required at most nine digits, so parseInt cannot
        // overflow or throw here.
        return isMarketIdAvailable(marketId) && contains(list, Integer.parseInt(marketId.trim()));
    }

    public static boolean isMarketIdAvailable(String marketId) {
        // Fewer than ten digits always fit an int, which inMarkets relies on.
        return marketId != null && isDigital(marketId.trim()) && marketId.trim().length() < 10;
    }

    public static boolean isMarketIdInHSStock(String marketId) {
        return inMarkets(HS_STOCK_MARKETS, marketId);
    }

    public static boolean isMarketIdInHSFund(String marketId) {
        return inMarkets(HS_FUND_MARKETS, marketId);
    }

    public static boolean isMarketIdHSA(String marketId) {
        return inMarkets(HSA_MARKETS, marketId);
    }

    public static boolean isHKStockByMarket(String marketId) {
        return MiddlewareProxy.isHKMarket(marketId);
    }

    public static boolean isUSStockByMarket(String marketId) {
        return inMarkets(US_MARKETS, marketId);
    }

    public static boolean isHKStock(String code) {
        return MiddlewareProxy.isHKStock(code);
    }

    /**
     * The account entry of a quote page: a user who has opened an account goes to trading, any
     * other user to the account opening page.
     */
    public static void gcxJump(Context context, String tag) {
        // A null user, or a zero status, goes to the opening page.
        UserInfo user = MiddlewareProxy.getUserInfo();
        if (user != null && user.getGcxStatus() != 0) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, TradePageIds.getTradePageId()));
        } else {
            JumpHelper.jumpToUrl(context.getString(R.string.url_openaccount),
                    context.getString(R.string.main_openaccount), 2804);
        }
    }

    /** Price alerts are set on stocks and funds, not on indexes. */
    public static boolean isCanAddToStockWarning(String marketId) {
        // A market id that is missing or not digits can't take an alert either.
        return isMarketIdAvailable(marketId) && !inMarkets(INDEX_MARKETS, marketId);
    }

    /** True when every market id of the list is the same. */
    public static boolean isAllSameMarketIdInList(List<?> marketIds) {
        // A null or empty list is false, not "all the same".
        if (marketIds == null || marketIds.isEmpty()) {
            return false;
        }
        Object first = marketIds.get(0);
        for (Object id : marketIds) {
            // Compares with equals, so two Integer objects with the same value count as the same;
            // a list holding only nulls is true.
            if (first == null ? id != null : !first.equals(id)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the trade market name of the account matches the quote market id. */
    public static boolean isMatchingByHexinMarketAndMarketName(int hexinMarket, String marketName) {
        if (marketName == null) {
            return false;
        }
        String name = marketName.trim();
        // Shanghai is recognised by 沪 or 上海 anywhere in the name or by an "SH" prefix in any case,
        // Shenzhen by 深 or an "SZ" prefix.
        boolean sh = name.contains("沪") || name.contains("上海") || name.toUpperCase(Locale.US).startsWith("SH");
        boolean sz = name.contains("深") || name.toUpperCase(Locale.US).startsWith("SZ");
        // Markets 17 to 20 and 22 need a Shanghai name and 33 to 36 a Shenzhen one; any other
        // market never matches. For example "深圳A股" matches 33 but not 17.
        switch (hexinMarket) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
                return sh;
            case 33:
            case 34:
            case 35:
            case 36:
                return sz;
            default:
                return false;
        }
    }

    public static boolean isMatchingByHexinMarketAndMarketName(Integer hexinMarket, String marketName) {
        // A null market gives false instead of an unboxing exception.
        return hexinMarket != null && isMatchingByHexinMarketAndMarketName(hexinMarket.intValue(), marketName);
    }

    /** A stock code is letters and digits only. */
    public static boolean checkStockCode(String code) {
        return code != null && STOCK_CODE.matcher(code.trim()).matches();
    }

    /** A full A-share code: six digits. */
    public static boolean checkStockNum(String code) {
        // Trimmed text of exactly six ASCII digits, such as "123456"; five digits or a letter
        // fail.
        return code != null && code.trim().length() == 6 && isDigital(code.trim());
    }

    /** Typed text is taken as a code only once it is long enough to be one. */
    public static boolean filterSelfEntry(String code) {
        // Shorter typed text is still waiting for more characters, so it is not looked up as a
        // code.
        return code != null && code.trim().length() >= 5;
    }

    /** Treasury bond codes: Shanghai 01xxxx and 02xxxx, Shenzhen 10xxxx. */
    public static boolean isGuoZhai(String code) {
        // The code is trimmed and must be six digits before the prefix is checked.
        if (code == null || code.trim().length() != 6 || !isDigital(code.trim())) {
            return false;
        }
        String c = code.trim();
        return c.startsWith("01") || c.startsWith("02") || c.startsWith("10");
    }

    /** The trade types of the Shanghai and Shenzhen to Hong Kong connect. */
    public static boolean isHGTJiaoYi(String tradeType) {
        // A case-sensitive substring test, so the type may carry other text around the tag.
        return tradeType != null && (tradeType.contains("HGT") || tradeType.contains("SGT") || tradeType.contains("GGT"));
    }

    public static boolean isStockNameAvailable(String name) {
        return !isEmptyOrDoubleline(name);
    }

    public static boolean isStockInfoValidate(StockItem stock) {
        // A StockItem also needs a code; the StockInfo overload below checks only the name.
        return stock != null && !TextUtils.isEmpty(stock.code) && isStockNameAvailable(stock.name);
    }

    public static boolean isStockInfoValidate(StockInfo stock) {
        return stock != null && isStockNameAvailable(stock.name);
    }

    public static boolean isChargeTech(int techId) {
        return contains(CHARGE_TECH_IDS, techId);
    }

    public static boolean isNetPremiumTech(int techId) {
        return contains(NET_PREMIUM_TECH_IDS, techId);
    }

    public static boolean isKlinePremiumTech(int techId) {
        return contains(KLINE_PREMIUM_TECH_IDS, techId);
    }

    // ---------------------------------------------------------------- user

    /**
     * A user's permissions are a hex string: permission p is bit p, counted from the highest bit
     * of the first digit.
     */
    public static boolean isUserHasPermission(String permissions, int permission) {
        if (permissions == null || permission < 0) {
            return false;
        }
        // Each hex digit holds four permissions, so permission p sits in digit p / 4.
        int index = permission / 4;
        if (index >= permissions.length()) {
            // A permission past the end of the string is not held.
            return false;
        }
        int digit = Character.digit(permissions.charAt(index), 16);
        // Bit p % 4 is counted from the digit's high end: for permission 12, digit 3 is tested
        // with mask 8 >> 0 = 8, so "000F" grants it and "0007" does not. A character that is not
        // hex gives -1 and false.
        return digit >= 0 && (digit & (8 >> (permission % 4))) != 0;
    }

    public static boolean hasPermission(int permission) {
        // The sid stored on the device holds the permission string.
        return isUserHasPermission(MiddlewareProxy.getSidFromLocal(), permission);
    }

    public static boolean isUserVIP(String sid) {
        return isUserHasPermission(sid, VIP_PERMISSION);
    }

    public static boolean isUserVIP() {
        return isUserVIP(MiddlewareProxy.getSidFromLocal());
    }

    // ---------------------------------------------------------------- screen

    private static DisplayMetrics metrics() {
        // Application display metrics follow the current orientation, so width and height swap
        // when the screen turns; the min and max helpers below give values that stay the same
        // either way.
        return app().getResources().getDisplayMetrics();
    }

    public static int getWindowWidth() {
        return metrics().widthPixels;
    }

    public static int getWindowHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getSmallerInWindowWidthAndHeight() {
        return Math.min(getWindowWidth(), getWindowHeight());
    }

    public static int getLargerInWindowWidthAndHeight() {
        return Math.max(getWindowWidth(), getWindowHeight());
    }

    public static int getSmallestWidth() {
        // In dp, and the same in either orientation.
        return app().getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static boolean isLandscape() {
        return app().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A screen at least 720 pixels across its shorter side. */
    public static boolean isBigScreen() {
        // Uses the shorter side, so the result does not change when the screen turns.
        return getSmallerInWindowWidthAndHeight() >= 720;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 is 4.5 and becomes 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // The dimension is looked up by name among the framework's own resources; a name the
        // device lacks gives id 0 and a height of 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(app());
    }

    public static boolean isHasNavigationBar() {
        Resources res = app().getResources();
        // Reads the framework's own flag for whether a navigation bar is shown; a device without
        // the flag gives false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        return isHasNavigationBar() ? systemDimen(app(), "navigation_bar_height") : 0;
    }

    /** Height of the virtual keys: the real screen height less the one apps get. */
    public static int getVirtualBarHeight() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics counts the whole display, while getMetrics leaves out the system
        // decorations; for example 2400 less 2280 gives 120.
        wm.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(shown);
        // Clamped at 0 in case the app height is not smaller.
        return Math.max(0, real.heightPixels - shown.heightPixels);
    }

    public static boolean hasMeizuSmartBar() {
        // The manufacturer string is compared ignoring case, and the framework's navigation bar
        // flag must also be set.
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) && isHasNavigationBar();
    }

    public static int getMeizuSmartBarHeight(Context context) {
        return hasMeizuSmartBar() ? systemDimen(context, "navigation_bar_height") : 0;
    }

    public static int getTitleBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // The theme's action bar height, turned into pixels for this screen.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // 48 dp when the theme defines no action bar size.
        return dip2px(context, 48);
    }

    /** Height of the current page's window; with the status bar when withStatusBar is true. */
    public static int getDecorViewHeight(boolean withStatusBar) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null || activity.getWindow() == null) {
            // With no current activity, the height comes from the display metrics, minus the
            // status bar height when it is to be left out.
            return getWindowHeight() - (withStatusBar ? 0 : getStatusBarHeight());
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame is measured from the top of the screen: with a 60 px status bar and a
        // bottom at 2000, the result is 2000 with the bar and 1940 without it.
        return withStatusBar ? frame.bottom : frame.height();
    }

    /** Width and height a drawable takes when drawn across the screen's width. */
    public static int[] calculateSizeOfScreen(int drawableId) {
        int width = getWindowWidth();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(app().getResources(), drawableId, options);
        // The height is scaled in proportion, multiplied before dividing so integer math loses
        // less: a 750×300 image on a 1080 px wide screen gives 432. A resource that can't be
        // decoded leaves outWidth unset and gives height 0.
        int height = options.outWidth > 0 ? width * options.outHeight / options.outWidth : 0;
        return new int[]{width, height};
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        // Images already inside the request, or a request of zero or less, keep a sample size of
        // 1.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // The size doubles while the halved image still covers the request on both sides: a
            // 3000×4000 image with a 1000×1000 request stops at 2, a 1500×2000 decode.
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static int[] getViewMeasuredSize(View view) {
        // UNSPECIFIED lets the view report the size it wants, with no parent limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** Sets the view's height, scaled by the given factor. */
    public static void changeViewSize(View view, int height, int factor) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params is left as it is.
        if (params != null) {
            params.height = height * factor;
            view.setLayoutParams(params);
        }
    }

    /** The largest size up to textSize at which text fits into maxWidth. */
    public static float getFitTextSize(int maxWidth, String text, float textSize, Paint paint) {
        if (text == null || maxWidth <= 0) {
            return textSize;
        }
        // The size is lowered one unit at a time and never below 1; for example, if 14 is too wide
        // and 13 fits, 13 is returned.
        float size = textSize;
        float old = paint.getTextSize();
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > maxWidth) {
            size -= 1;
            paint.setTextSize(size);
        }
        // The paint gets its own size back, so the caller's paint is unchanged after the
        // measuring.
        paint.setTextSize(old);
        return size;
    }

    public static int measureFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static int mesureFontWidth(Paint paint, String text) {
        // Rounded up so the text is not clipped by a fraction of a pixel.
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    public static Typeface getDigitalTypeface() {
        if (digitalTypeface == null) {
            try {
                digitalTypeface = Typeface.createFromAsset(app().getAssets(), DIGITAL_FONT);
            } catch (RuntimeException e) {
                digitalTypeface = Typeface.DEFAULT;
            }
        }
        return digitalTypeface;
    }

    /**
     * The server colours are made for a dark background; on the day theme the light ones are
     * darkened so they can be read on white. With followTheme false the colour is kept.
     */
    public static int getTransformedColor(int color, Context context, boolean followTheme) {
        // Any theme other than 0, or followTheme false, returns the colour unchanged.
        if (!followTheme || ThemeManager.getCurrentTheme() != 0) {
            return color;
        }
        // Alpha is forced to full before the match, so a translucent white also maps to the dark
        // grey; the colour returned is then fully opaque.
        switch (color | 0xFF000000) {
            case 0xFFFFFFFF:
                return 0xFF323232;
            case 0xFFFFFF00:
                return 0xFFCC8800;
            case 0xFF00FFFF:
                return 0xFF0077CC;
            case 0xFF00FF00:
                return 0xFF009900;
            case 0xFFC0C0C0:
                return 0xFF666666;
            default:
                return color;
        }
    }

    public static int getTransformedColor(Integer color, Context context, boolean followTheme) {
        // A null colour is treated as black, which is not in the table and so comes back black.
        return getTransformedColor(color == null ? Color.BLACK : color.intValue(), context, followTheme);
    }

    public static int getTransformedColor(int color, Context context) {
        return getTransformedColor(color, context, true);
    }

    /** Trading tables show plain cells in black on the day theme, coloured ones as transformed. */
    public static int getTransformedColorWeituo(int color, Context context) {
        // On theme 0 white becomes black here rather than the dark grey getTransformedColor would
        // give.
        if (ThemeManager.getCurrentTheme() == 0 && (color | 0xFF000000) == 0xFFFFFFFF) {
            return Color.BLACK;
        }
        return getTransformedColor(color, context, true);
    }

    public static int getDatePickerTheme() {
        // Theme 0 gets the light dialog theme, any other the dark one.
        return ThemeManager.getCurrentTheme() == 0 ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK;
    }

    /** Wraps an HTML body so it follows the current theme's colours. */
    public static String changeHtmlContentTheme(String content) {
        if (content == null) {
            return "";
        }
        boolean day = ThemeManager.getCurrentTheme() == 0;
        // The style is put before the content, so rules inside the page itself can still override
        // it.
        String style = "<style>body{background-color:" + (day ? "#FFFFFF" : "#1C1C1E") + ";color:"
                + (day ? "#323232" : "#CCCCCC") + ";}</style>";
        return style + content;
    }

    /** Pages built by the app's own templates load the theme script; plain pages don't. */
    public static boolean isNeedLoadThemeJs(String content) {
        // A case-sensitive substring test for "hxtheme".
        return content != null && content.contains("hxtheme");
    }

    // ---------------------------------------------------------------- views and input

    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        // With a 500 ms interval, calls 300 ms apart give true and calls 600 ms apart give false.
        boolean doubleClick = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        // The time is stored on every call, so each click is measured against the one just before
        // it, not against the first of a series.
        lastClickTime = now;
        return doubleClick;
    }

    public static boolean isHexinActivityFinished() {
        Hexin hexin = MiddlewareProxy.getHexin();
        // A missing main activity counts as finished.
        return hexin == null || hexin.isFinishing() || hexin.isDestroyed();
    }

    public static void hideSystemSoftInput() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The keyboard is closed for the window token of the focused view; with no focused view
        // nothing is done.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The edit text keeps its cursor but no longer opens the system keyboard. */
    public static void disableSoftKeyBoradByView(EditText editText) {
        if (editText != null) {
            editText.setShowSoftInputOnFocus(false);
        }
    }

    /** A dialog with the app's keyboard moves up with it instead of being covered. */
    public static void adjustHXKeyBoard(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Panning moves the window so the focused field stays in view; ALWAYS_HIDDEN keeps the
        // system keyboard closed.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Placing the dialog at the top keeps it clear of the keyboard area below.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * How far the edit area must move up so the button below it stays above the app's keyboard,
     * which takes the lower part of the screen; 0 when it already is.
     */
    public static int getTransferEditLayoutTopPixel(Context context, View editLayout, View button, boolean withStatusBar) {
        if (editLayout == null || button == null) {
            return 0;
        }
        int[] location = new int[2];
        // Screen coordinates include the status bar, so the button bottom is measured from the
        // very top of the screen.
        button.getLocationOnScreen(location);
        int buttonBottom = location[1] + button.getHeight();
        // The app's keyboard is taken to start at three fifths of the screen height.
        int keyboardTop = getWindowHeight() * 3 / 5;
        int offset = buttonBottom - keyboardTop;
        if (!withStatusBar) {
            // Example: a 2000 px screen puts the keyboard top at 1200; a button bottom of 1400
            // needs 200 px, or 140 when a 60 px status bar is taken off.
            offset -= getStatusBarHeight(context);
        }
        return Math.max(0, offset);
    }

    /** Shows the popup below the anchor, moved by the margins. */
    public static void showPoupWindow(PopupWindow popup, View anchor, float marginX, float marginY) {
        // An anchor that is not yet attached to a window has no token, and the popup is then not
        // shown at all.
        if (popup == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // The float margins are cut to whole pixels, not rounded.
        popup.showAsDropDown(anchor, (int) marginX, (int) marginY);
    }

    public static void showPoupWindow(PopupWindow popup, View anchor, int marginX, int marginY) {
        showPoupWindow(popup, anchor, (float) marginX, (float) marginY);
    }

    /** Sets a list's height to the sum of its rows, so it can sit inside a scroll view. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh, with no recycled view, only so it can be measured.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so there is one fewer than the rows: three rows of 100 px and
        // 2 px dividers give 304. An empty adapter gives 0.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Marks the list's data as changed, so a list taken off the window doesn't lay out stale rows
     * when it comes back. AbsListView keeps the flag in a field of its own.
     */
    public static void setDataChanged(AbsListView listView, boolean changed) {
        try {
            // The flag is declared on AdapterView, the superclass of AbsListView, so it must be
            // looked up there.
            Field field = android.widget.AdapterView.class.getDeclaredField("mDataChanged");
            field.setAccessible(true);
            field.setBoolean(listView, changed);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflective failure, including platform access limits, is logged and leaves the
            // list as it was.
            AmLog.logStackTrace(e);
        }
    }

    /** Screen readers say "action, name"; the view's description is set to that. */
    public static void setEnglishContentDescription(String action, String name, View view) {
        if (view == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(action)) {
            builder.append(action);
        }
        if (!TextUtils.isEmpty(name)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name);
        }
        // With neither part the description is set to "", not cleared to null.
        view.setContentDescription(builder.toString());
    }

    /** An account's type tag: 2 and 6 credit (the margin label's types), 3 Hong Kong or US, else none. */
    public static void setAccountTagView(Context context, TextView tagView, int accountType) {
        if (tagView == null) {
            return;
        }
        String tag;
        switch (accountType) {
            case 2:
            case 6:
                tag = "信用";
                break;
            case 3:
                tag = "港美";
                break;
            default:
                tag = "";
                break;
        }
        tagView.setText(tag);
        // With no tag the view is removed from the layout, not just hidden.
        tagView.setVisibility(tag.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public static void setAccountTagView(Context context, TextView tagView, String accountType) {
        // Text that can't be parsed becomes type 0, so the tag is hidden.
        setAccountTagView(context, tagView, parseIntegerDefault(accountType, 0));
    }

    /** A guide bubble showing the text, wrapping its content. */
    public static PopupWindow getBubbleGuidePop(Context context, int textRes) {
        TextView text = new TextView(context);
        text.setText(textRes);
        int padding = dip2px(context, 8);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        // A translucent black background under 8 dp of padding.
        text.setBackgroundColor(0xCC000000);
        return new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A page that shows nothing: no page id. */
    public static boolean isBlankPage(int pageId) {
        // BLANK_PAGE, -1, and 0 both count as blank.
        return pageId <= 0;
    }

    /** (Re)starts the push from a clean stop; a push that fails to start must not stop the app. */
    public static void startIPushSafety() {
        try {
            // The stop comes first so the restart begins from a stopped push.
            HxPush.stop();
            HxPush.restart();
        } catch (RuntimeException e) {
            AmLog.logStackTrace(e);
        }
    }

    // ---------------------------------------------------------------- resources

    /** The logo of a broker, named qs_logo_<id>, or the app icon when there is none. */
    public static int getQSLogoResourceId(Context context, String qsId) {
        // The id is lower-cased into the resource name: "ABC" looks up qs_logo_abc in this app's
        // drawables.
        int id = qsId == null ? 0
                : context.getResources().getIdentifier("qs_logo_" + qsId.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
        // getIdentifier returns 0 when there is no such drawable, and then the app icon is used.
        return id != 0 ? id : context.getApplicationInfo().icon;
    }

    public static int getIconResource(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The name is trimmed; an unknown name gives 0.
        return context.getResources().getIdentifier(name.trim(), "drawable", context.getPackageName());
    }

    // ---------------------------------------------------------------- files

    public static boolean isCanUseSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external cache folder, or the internal one where there is no external storage. */
    public static File getExternalCacheDir() {
        // Without external storage, or when the system gives no external folder, the internal
        // cache folder is used.
        File dir = isCanUseSdcard() ? app().getExternalCacheDir() : null;
        if (dir == null) {
            dir = app().getCacheDir();
        }
        // The folder is created if missing; the result of mkdirs is not checked.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until the stream reports its end; the 4096 byte buffer is only a chunk size.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readStringCache(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // A null charset means UTF-8; an unknown charset name throws an IOException and gives
            // null.
            return new String(readAll(in), charset == null ? "UTF-8" : charset);
        } catch (IOException e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }

    public static String readStringCache(File file) {
        return readStringCache(file, "UTF-8");
    }

    public static boolean writeStringCache(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The file is replaced, not appended to, and always written as UTF-8 whatever charset it
        // will be read with.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            AmLog.logStackTrace(e);
            return false;
        }
    }

    public static String readStringFromAssets(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            // Assets are read as UTF-8; a missing asset is logged and gives null.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the name is always 32 characters.
                builder.append(String.format(Locale.US, "%02x", b));
            }
            return builder.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Should MD5 be missing, the hex of the string's hashCode is used instead.
            return Integer.toHexString(s.hashCode());
        }
    }

    /** A file name for what the url points to: a hash of the url with the suffix. */
    public static String createFileName(String url, String suffix) {
        String s = suffix == null ? "" : suffix;
        // A null url hashes the empty string, so all null urls share one name.
        return md5(url == null ? "" : url) + s;
    }

    public static String createBitmapName(String name) {
        return "IMG_" + name + ".png";
    }

    public static boolean saveImageToCache(Bitmap bitmap, File file, Context context) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            AmLog.logStackTrace(e);
            return false;
        }
    }

    public static boolean saveImageToCache(Bitmap bitmap, String fileName, Context context) {
        // The file goes into the folder getExternalCacheDir chooses.
        return saveImageToCache(bitmap, new File(getExternalCacheDir(), fileName), context);
    }

    /** A picture shrunk to fit the screen and saved as JPEG in the cache; null if it can't be read. */
    public static File compressFile(String path) {
        if (path == null) {
            return null;
        }
        String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size, which calculateInSampleSize needs to choose a
        // power-of-two reduction for the screen.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, getWindowWidth(), getWindowHeight());
        // The bounds flag must be cleared, or the second decode would again load no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        // The name comes from the current time in milliseconds, so two calls in the same
        // millisecond write the same file.
        File out = new File(getExternalCacheDir(), createBitmapName(String.valueOf(System.currentTimeMillis())));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out;
        } catch (IOException e) {
            AmLog.logStackTrace(e);
            return null;
        } finally {
            // The bitmap is recycled in every path after a successful decode, once it has been
            // compressed or has failed to be.
            bitmap.recycle();
        }
    }

    /**
     * Reads the XML of a trade reply into table: the elements title, subtitle, header and footer
     * give the texts, and each row element gives a row of its attributes and child elements.
     */
    public static void stuffXml(InputStream in, final TableData table) {
        stuffXml(in, new DefaultHandler() {
            private HashMap<String, String> row;
            // Text of the element being read; it is cleared at every start and end tag, so only
            // text directly inside the innermost element is kept.
            private final StringBuilder text = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                text.setLength(0);
                // Element names are compared ignoring case, so "ROW" also opens a row.
                if ("row".equalsIgnoreCase(qName)) {
                    row = new HashMap<>();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        // The row's attributes become its first columns, keyed by attribute name.
                        row.put(attributes.getQName(i), attributes.getValue(i));
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // The parser may deliver one element's text in several calls, so the parts are
                // added together.
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                String value = text.toString().trim();
                if ("row".equalsIgnoreCase(qName)) {
                    // The row list is created on the first row and then appended to by later rows.
                    if (table.rows == null) {
                        table.rows = new Vector<>();
                    }
                    table.rows.add(row);
                    row = null;
                } else if (row != null) {
                    // Inside a row every child element becomes a column; a child with the same
                    // name as an attribute replaces the attribute's value.
                    row.put(qName, value);
                } else if ("title".equalsIgnoreCase(qName)) {
                    table.title = value;
                } else if ("subtitle".equalsIgnoreCase(qName)) {
                    table.subtitle = value;
                } else if ("header".equalsIgnoreCase(qName)) {
                    table.header = value;
                } else if ("footer".equalsIgnoreCase(qName)) {
                    table.footer = value;
                }
                text.setLength(0);
            }
        });
    }

    public static void stuffXml(InputStream in, DefaultHandler handler) {
        if (in == null || handler == null) {
            return;
        }
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (Exception e) {
            AmLog.logStackTrace(e);
        }
    }

    // ---------------------------------------------------------------- device and network

    public static boolean isNetWorking() {
        return currentNetworkType(app()) != 0;
    }

    /** 0 without network, 1 on wifi, 2 on any other network. */
    public static int currentNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, ethernet and any other connected type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getSSIDInfo() {
        WifiManager wm = (WifiManager) app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        // The system returns the SSID in double quotes when it is a readable name, so the quotes
        // are removed.
        return ssid.replace("\"", "");
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Null at any step gives "".
        return mac == null ? "" : mac;
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMSI(Context context) {
        // Without the phone permission these calls throw a SecurityException, and the result is
        // then "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getSIM(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm == null ? null : tm.getSimSerialNumber();
            return sim == null ? "" : sim;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The stock a tech (K-line) page opens with: the key's stock, the page as frame, its kind as tab. */
    public static StockOrderRequest createTechStockInfo(TechStockKey key, int techPageId) {
        // The stock's name, code and market come straight from the key.
        StockOrderRequest info = new StockOrderRequest(key.name, key.code, key.marketId);
        info.setFrameIds(techPageId, key.type);
        return info;
    }

    /** The device id: Android's id for this app and user. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id gives "", which getEquipId takes as a cue to use the installation id.
        return id == null ? "" : id;
    }

    /**
     * An id of this installation, made once and kept in the preferences.
     */
    public static String getUniqueID(Context context) {
        String id = PreferenceUtil.getString(context, "sp_hexin_uuid", "uuid");
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters with the dashes removed; they are stored so every later call
            // returns the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(context, "sp_hexin_uuid", "uuid", id);
        }
        return id;
    }

    public static void saveUUID(Context context) {
        // Only makes sure the id exists and is stored; the value is not used here.
        getUniqueID(context);
    }

    /** The id the servers know this device by: the device id, else the installation's id. */
    public static String getEquipId(Context context) {
        String id = getDeviceId(context);
        // The installation id is used only when the system gives no device id.
        return TextUtils.isEmpty(id) ? getUniqueID(context) : id;
    }

    /** A request id for the owner; -1 when the request queue is full. */
    public static int getInstanceid(ServerDataClient owner) {
        try {
            return ReceiverInstanceRegistry.getId(owner);
        } catch (QueueFullException e) {
            AmLog.logStackTrace(e);
            // -1 means the queue had no room, so callers must check it before using the id.
            return -1;
        }
    }

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static String obtainCurrentAppPackagename() {
        return getPackageName();
    }

    /** The app's part of a web view's user agent: "Hexin_Gphone/<version>". */
    public static String getHexinUA(Context context) {
        String version = "";
        try {
            // A package that can't be read leaves the version empty, giving "Hexin_Gphone/".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AmLog.logStackTrace(e);
        }
        return "Hexin_Gphone/" + version;
    }

    /** The app key and channel of the manifest's meta data, as "key,channel". */
    public static String getAppKeyAndChannel(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta == null) {
                return ",";
            }
            // Bundle.get is used rather than getString because meta data written as digits comes
            // back as a number; toString covers both cases.
            Object key = meta.get("APPKEY");
            Object channel = meta.get("CHANNEL");
            return (key == null ? "" : key.toString()) + "," + (channel == null ? "" : channel.toString());
        } catch (PackageManager.NameNotFoundException e) {
            // Missing meta data or package both give ",", so the caller can always split into two
            // parts.
            return ",";
        }
    }

    public static boolean isEmui() {
        // Only the two manufacturer strings named here count, compared ignoring case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The menu key is gone from Android 4.0 (Ice Cream Sandwich) on. */
    public static boolean isSdkUserForIceCream() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAppOnForground() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named after the package counts, so a separate process of the app in
            // the foreground does not.
            if (p.processName.equals(app().getPackageName())
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app operation (such as 11, posting notifications) is allowed for this app. */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return true;
        }
        try {
            // checkOp(int, int, String) is not part of the public API, so it is found by
            // reflection.
            java.lang.reflect.Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = method.invoke(manager, op, context.getApplicationInfo().uid, context.getPackageName());
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // With no manager, or when the reflective call fails, the operation is taken as
            // allowed.
            return true;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Installed exactly when the package manager knows the package.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0 when the package is not installed, 1 when it is but has no such activity, 2 when the
     * activity is there.
     */
    public static int hasIntentActivity(String packageName, String className, Context context) {
        if (!isAppInstalled(context, packageName)) {
            return 0;
        }
        Intent intent = new Intent();
        // A null class name becomes "", which no activity resolves, so the result is then 1.
        intent.setClassName(packageName, className == null ? "" : className);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty() ? 2 : 1;
    }

    public static boolean isActivityExported(Intent intent, Context context) {
        ActivityInfo info = intent == null ? null : intent.resolveActivityInfo(context.getPackageManager(), 0);
        // An intent that resolves to nothing, or to an activity not exported, gives false.
        return info != null && info.exported;
    }

    public static void jumpToApp(Context context, String packageName, String className) {
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            // With no class, the package's launcher intent is used; a package with none leaves
            // intent null and nothing starts.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, className));
        }
        if (intent == null) {
            return;
        }
        // The context may be no activity, and starting an activity from one needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            AmLog.logStackTrace(e);
        }
    }

    public static void showInstalledAppDetails(Context context, String packageName) {
        // The settings page for the package, opened in a new task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AmLog.logStackTrace(e);
        }
    }

    public static void openWithExternalWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The application context starts the activity, which works only with a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AmLog.logStackTrace(e);
        }
    }

    /** Opens the SMS app with the message ready to send. */
    public static void sendMessage(Context context, String receiver, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (receiver == null ? "" : receiver)));
        // The receiver goes into the smsto address and the text into the sms_body extra the
        // messaging app reads.
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AmLog.logStackTrace(e);
        }
    }

    /**
     * Sends the SMS; the result comes back as the broadcast "SMS_SENT" with the extra "sendId".
     */
    public static void sendMessageForResult(Context context, String receiver, String content, int sendId) {
        if (TextUtils.isEmpty(receiver) || content == null) {
            return;
        }
        Intent sent = new Intent("SMS_SENT");
        sent.putExtra("sendId", sendId);
        // Limiting the broadcast to this package keeps other apps from receiving the result.
        sent.setPackage(context.getPackageName());
        // sendId is also the request code, so sends with different ids keep separate pending
        // intents; UPDATE_CURRENT puts the latest extras into a reused one.
        PendingIntent pi = PendingIntent.getBroadcast(context, sendId, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager sms = SmsManager.getDefault();
            // A long text is split into parts, and every part reports to the same pending intent,
            // so one result per part comes back with the same sendId.
            for (String part : sms.divideMessage(content)) {
                sms.sendTextMessage(receiver, null, part, pi, null);
            }
        } catch (RuntimeException e) {
            AmLog.logStackTrace(e);
        }
    }

    // ---------------------------------------------------------------- urls and http

    /**
     * Only the app's own address scheme and hosts are taken as its urls: a client.html action link
     * without a host (the configs' links) or on the host of the app's page configuration address.
     */
    public static boolean isHexinUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        // The app's own scheme is accepted as it is, in any case.
        if (lower.startsWith("client://")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        // The host of the configured first-page address is the only outside host accepted.
        String own = Uri.parse(app().getString(R.string.firstpage_config_url_qs)).getHost();
        return lower.contains("client.html?action=") && (uri.getScheme() == null && uri.getHost() == null
                || own != null && own.equalsIgnoreCase(uri.getHost()));
    }

    /** Sets the parameter key (given with its "=") of the url to value, adding it if missing. */
    public static String formatGphoneURL(String url, String key, String value) {
        if (url == null || key == null) {
            return url;
        }
        String v = value == null ? "" : value;
        // Only the first occurrence of the key is looked at.
        int index = url.indexOf(key);
        // It counts only at the start or right after '?' or '&': in "a?max=1" the key "x=" follows
        // 'a', so "&x=5" is appended.
        if (index >= 0 && (index == 0 || url.charAt(index - 1) == '?' || url.charAt(index - 1) == '&')) {
            int end = url.indexOf('&', index);
            // The old value runs up to the next '&': "a?x=1&y=2" with "x=" and "5" gives
            // "a?x=5&y=2".
            return url.substring(0, index) + key + v + (end < 0 ? "" : url.substring(end));
        }
        // A missing key is added with '&' when the url already has a query, else with '?'.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + key + v;
    }

    /** A news url with the channel parameter set when there is one. */
    public static String formatNewsUrl(String url, String channel) {
        if (url == null) {
            return null;
        }
        // A null channel leaves the url unchanged.
        return channel == null ? url : formatGphoneURL(url, "channel=", channel);
    }

    /** The page url with its stock code parameter set to code. */
    public static String changeStockCodeUrl(String code, String url) {
        return formatGphoneURL(url, "stockcode=", code);
    }

    /** The parameters of a jump address "...?k1=v1^k2=v2" or "k1=v1&k2=v2", decoded. */
    public static Map<String, String> parseJumpUri(String uri) {
        Map<String, String> map = new LinkedHashMap<>();
        if (uri == null) {
            return map;
        }
        // Text with no '?' is read whole as the parameter list.
        String query = uri.indexOf('?') >= 0 ? uri.substring(uri.indexOf('?') + 1) : uri;
        // Pairs may be separated by either '^' or '&', even mixed in one address.
        for (String pair : query.split("[\\^&]")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or an empty name is skipped.
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                // URLDecoder also turns '+' into a space.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // the value stays as given
            }
            // A name given twice keeps its first position and its last value.
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }

    /** The local file path a download of the url goes to. */
    public static String analysisURL(String url) {
        String name = url == null ? "" : url;
        int q = name.indexOf('?');
        if (q >= 0) {
            // The query is removed before the file name is taken.
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        // A url ending in '/' has no name, so the MD5 of the whole url is used instead.
        if (name.length() == 0) {
            name = createFileName(url, "");
        }
        return new File(getExternalCacheDir(), name).getAbsolutePath();
    }

    public static EQSiteInfoBean buildEQSiteInfoBean(String url, String filePath, String fileName, String notificationName) {
        EQSiteInfoBean bean = new EQSiteInfoBean();
        bean.setSiteURL(url);
        String path = filePath;
        // An empty path falls back to the cache folder.
        if (TextUtils.isEmpty(path)) {
            path = getExternalCacheDir().getAbsolutePath();
        }
        bean.setFilePath(path);
        bean.setFileName(fileName);
        bean.setNotificationName(notificationName);
        return bean;
    }

    /** A versioned item is supported when its version is no newer than this app's version code. */
    public static boolean isVersionSupport(String version) {
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        try {
            // getLongVersionCode needs API 28.
            long code = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).getLongVersionCode();
            // A version that is no number parses as 0 and so counts as supported.
            return parseLongDefault(version, 0) <= code;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Whether https requests accept any host name: only where the config says so. */
    public static boolean isAllowAllHostnameVerifier() {
        return MiddlewareProxy.isIgnoreCertificateVerify();
    }

    /** GET of a url, its body as text; null on any failure. Call it off the main thread. */
    public static String requestJsonString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each fail after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request; any status other than 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String type = connection.getContentType();
            Charset charset = StandardCharsets.UTF_8;
            // GBK is used only when the content type names it; any other or missing charset is
            // read as UTF-8.
            if (type != null && type.toLowerCase(Locale.US).contains("charset=gbk")) {
                charset = Charset.forName("GBK");
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), charset);
            }
        } catch (IOException | RuntimeException e) {
            AmLog.logStackTrace(e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is closed in every path, also after an error or a non-200 status.
                connection.disconnect();
            }
        }
    }

    public static void showLoadingDialog(Context context, EQSiteInfoBean bean) {
        if (context == null || bean == null) {
            return;
        }
        // The notification name is shown, or the file name when it is empty.
        String name = TextUtils.isEmpty(bean.getNotificationName()) ? bean.getFileName() : bean.getNotificationName();
        Toast.makeText(context, name == null ? "" : name, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- simple encryption

    private static SecretKeySpec keyOf(byte[] key) {
        byte[] k = new byte[16];
        // The key bytes go into a 16-byte array, so shorter keys are filled with zero bytes and
        // longer ones cut to 16: the cipher is always AES-128.
        System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
        return new SecretKeySpec(k, "AES");
    }

    /** AES of the text under the key, as Base64 bytes. */
    public static byte[] getRunEncryptString(String text, byte[] key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            // NO_WRAP gives Base64 with no line breaks, which getRunDecipheringString expects;
            // PKCS5 padding rounds the data up to whole 16-byte blocks.
            return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is logged and gives null.
            AmLog.logStackTrace(e);
            return null;
        }
    }

    /** The text getRunEncryptString made, from its Base64 bytes. */
    public static String getRunDecipheringString(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            // The data must be Base64 without line breaks; a wrong key usually fails on the
            // padding and gives null.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }
}
