/*
 * Static helpers used across the app: they read numeric ids out of "marker=value#" keys and build
 * such keys, replace and split strings, format dates, size bitmap decodes, measure text, check
 * input formats, and handle small Android tasks such as copying an asset or starting an APK
 * install. Most methods keep no state. The date methods write the shared static year, month and
 * day fields (and hour, minute and second) and then format them at once, so the result comes from
 * the fields as that call just set them. shiftDate works on one static Calendar created at class
 * load and puts it back after each call. startsWithInitial caches a resource array on first use.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public final class AppUtils {
  /**
   * Filled from the string array resource by startsWithInitial when it is null or empty, then
   * reused.
   */
  private static String[] initialPrefixes;
  /**
   * Shared date fields: loadDate, loadDateTime, shiftDate and today write them, and their
   * formatting callers read them back. month holds the zero-based Calendar.MONTH value.
   */
  private static int year;
  private static int month;
  private static int day; // 哪一天 (1-31)
  private static int hour; // 小时 (24小时制)
  private static int minute;
  private static int second;

  /**
   * Numeric codes that getCodePrefix maps to "SH"; the next array maps to "SZ".
   */
  private static final int[] shCodes = new int[]{0x10, 0x11, 0x12, 0x13, 0x14};
  private static final int[] szCodes = new int[]{0x20, 0x21, 0x22, 0x23, 0x24};

  /**
   * Created once at class load and never moved forward later. shiftDate shifts it and then shifts
   * it back, so every shift counts from the moment the class was loaded, not from the current
   * time.
   */
  private static Calendar calendar = Calendar.getInstance();

  private AppUtils() {

  }

  /**
   * Reads the integer between "pageId=" and the next "#" after it, so "x?pageId=2205#y" gives
   * 2205. A missing marker or a missing "#" gives 0. Empty or non-numeric text between them makes
   * Integer.valueOf throw NumberFormatException.
   */
  public static int getPageId(String url) {
    int index = url.indexOf("pageId=");
    int end;
    if (index != -1) {
      end = url.indexOf("#", index);
    } else {
      return 0;
    }

    if (end != -1) {
      // 7 is the length of "pageId=", so the substring starts at the first digit.
      url = url.substring(index + 7, end);
      return Integer.valueOf(url);
    } else {
      return 0;
    }
  }

  /**
   * Builds a key such as "page_12"; ctrlKey follows the same pattern with "ctrl_".
   */
  public static final String pageKey(int pageId) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("page_").append(pageId);
    return buffer.toString();
  }

  public static int randomInRange(int min, int max) {
    // nextInt(max - min + 1) + min gives a range of min to max inclusive. For example, (2, 5)
    // yields 2 to 5.
    return min >= max ? min : (new Random()).nextInt(max - min + 1) + min;
  }

  /**
   * Returns 0 when no UI manager is registered. Otherwise returns the default display's
   * heightPixels from the manager's activity.
   */
  public static int getScreenHeight() {
    DisplayMetrics metrics = new DisplayMetrics();
    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
    int height;
    if (uiManager != null) {
      uiManager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      height = metrics.heightPixels;
    } else {
      height = 0;
    }

    return height;
  }

  /**
   * Same as getScreenHeight, but returns widthPixels, or 0 when there is no UI manager.
   */
  public static int getScreenWidth() {
    DisplayMetrics metrics = new DisplayMetrics();
    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
    int width;
    if (uiManager != null) {
      uiManager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      width = metrics.widthPixels;
    } else {
      width = 0;
    }

    return width;
  }

  /**
   * Does nothing without user info. A temporary user, or one whose name is null or not exactly 11
   * digits, starts login. An 11-digit name goes to reserved instead.
   */
  public static void refreshUserState(Context context) {
    UserInfo userInfo = MiddlewareProxy.getUserInfo();
    if (userInfo != null) {
      if (userInfo.isTemporaryUser()) {
        LoginManager.getInstance().startLogin();
      } else if (userInfo.getUserName() != null && isPhoneNumber(userInfo.getUserName())) {
        reserved(context);
      } else {
        LoginManager.getInstance().startLogin();
      }
    }

  }

  public static void installApk(Context context, String path) {
    chmodFile("644", path);
    Intent intent = new Intent("android.intent.action.VIEW");
    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    StringBuilder uri = new StringBuilder();
    uri.append("file://");
    uri.append(path);
    intent.setDataAndType(Uri.parse(uri.toString()), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  /**
   * True when values begins with every element of prefix. An empty prefix always matches, and a
   * prefix longer than values never does. For example, {1,2} against {1,2,3} stops with index 2 ==
   * prefixLength and returns true.
   */
  public static boolean isPrefixOf(int[] prefix, int[] values) {
    int prefixLength = prefix.length;
    int valuesLength = values.length;
    boolean matched = false;
    boolean result;
    if (prefixLength <= valuesLength) {
      int index;
      // count the leading elements that are equal
      for (index = 0; index < prefixLength && prefix[index] == values[index]; ++index) {

      }

      result = matched;
      // The loop stops at the first mismatch, so index reaches prefixLength only when all elements
      // matched.
      if (index == prefixLength) {
        result = true;
      }
    } else {
      result = matched;
    }

    return result;
  }

  /**
   * Checks each prefix in both directions. A code at least as long as the prefix must start with
   * it. A shorter code matches when it is the start of the prefix, so "4" matches a prefix "43". A
   * null or empty code gives false.
   */
  public static boolean startsWithInitial(String code) {
    String[] prefixes = initialPrefixes;
    // Loads the array on first use, and again whenever the stored array is empty.
    if (prefixes == null || prefixes.length == 0) {
      initialPrefixes = HexinApplication.getInstance().getResources().getStringArray(R.array.gfbjzr_initial);
    }

    if (code != null && !"".equals(code) && code.length() != 0) {
      String[] allPrefixes = initialPrefixes;
      int count = allPrefixes.length;

      for (int i = 0; i < count; ++i) {
        String prefix = allPrefixes[i];
        if (code.length() >= prefix.length()) {
          if (code.startsWith(prefix)) {
            return true;
          }
        } else if (code.startsWith(prefix.substring(0, code.length()))) {
          return true;
        }
      }

      return false;
    } else {
      return false;
    }
  }

  public static final int getTextHeight(float textSize) {
    Paint paint = new Paint();
    paint.setTextSize(textSize);
    return getTextLineHeight(paint);
  }

  public static final int getTextLineHeight(Paint paint) {
    // ascent is negative in font metrics, so descent + leading - ascent is the full line height
    // including leading.
    return paint.getFontMetricsInt().descent + paint.getFontMetricsInt().leading - paint.getFontMetricsInt().ascent;
  }

  public static final int getTextWidth(float textSize, String text) {
    Paint paint = new Paint();
    paint.setTextSize(textSize);
    return measureTextWidth(paint, text);
  }

  public static final int measureTextWidth(Paint paint, String text) {
    // The float width is cast to int, which drops the fraction.
    return (int) paint.measureText(text);
  }

  /**
   * Only values below 10 get a leading "0": 7 gives "07", 12 gives "12".
   */
  public static String twoDigits(int value) {
    return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
  }

  /**
   * Takes the zero-based Calendar month and adds 1. Month 0 and day 5 append "0105" after the year
   * digits.
   */
  public static String formatDate(int year, int month, int day) {
    StringBuilder builder = new StringBuilder();
    builder.append(year);
    builder.append(twoDigits(month + 1));
    builder.append(twoDigits(day));
    return builder.toString();
  }

  public static String formatDateDash(int year, int month, int day) {
    return year + "-" + twoDigits(month + 1) + "-" + twoDigits(day);
  }

  public static String formatDateTime(int year, int month, int day, int hour, int minute, int second) {
    // Only month and day are padded; hour, minute and second are not, so 9, 5 and 7 end as
    // "9:5:7".
    return year + "-" + twoDigits(month + 1) + "-" + twoDigits(day) + " " + hour + ":" + minute + ":" + second;
  }

  /**
   * Returns null if any argument is null, and returns source unchanged when target is empty or
   * absent. Otherwise it copies the text before each match plus the replacement. For example,
   * ("a.b.c", ".", "-") appends "a-", then "b-", and the tail copy adds "c".
   */
  public static String replaceAll(String source, String target, String replacement) {
    if (source != null && target != null && replacement != null) {
      if (source.indexOf(target) >= 0 && target.length() != 0) {
        int start = 0;
        int targetLength = target.length();
        StringBuffer buffer = new StringBuffer();
        char[] chars = source.toCharArray();

        int index;
        do {
          index = source.indexOf(target, start);
          if (index >= 0) {
            buffer.append(chars, start, index - start);
            buffer.append(replacement);
          } else if (index < 0) {
            // Moves index to the end so the tail copy after the loop takes everything from start
            // onward.
            index = chars.length;
            break;
          }

          start = index + targetLength;
        } while (index >= 0);

        // Skipped when source ends with target, because nothing follows the last match then.
        if (start < chars.length) {
          buffer.append(chars, start, index - start);
        }

        return buffer.toString();
      } else {
        return source;
      }
    } else {
      return null;
    }
  }

  /**
   * Replaces only the first match: ("a%sb%s", "%s", "X") gives "aXb%s". A null source or target
   * gives null. A null replacement, empty source or absent target returns source as is. An empty
   * target puts the replacement in front.
   */
  public static String replaceFirst(String source, String target, String replacement) {
    if (source != null && target != null) {
      int index = source.indexOf(target);
      if (source.length() > 0 && index >= 0 && replacement != null) {
        StringBuffer buffer = new StringBuffer();
        char[] chars = source.toCharArray();
        if (index > 0) {
          buffer.append(chars, 0, index);
        }

        buffer.append(replacement);
        index += target.length();
        int remaining = chars.length - index;
        if (remaining > 0) {
          buffer.append(chars, index, remaining);
        }

        source = buffer.toString();
        return source;
      } else {
        return source;
      }
    } else {
      return null;
    }
  }

  /**
   * Copies in 1 KB chunks into targetPath and replaces any existing content. Returns true only
   * after the whole asset was written and flushed; any IOException leaves it false. Both streams
   * are closed in finally, output first.
   */
  public static boolean copyAsset(Context context, String assetName, String targetPath) {
    boolean copied = false;
    InputStream input = null;
    FileOutputStream output = null;
    try {
      input = context.getAssets().open(assetName);
      File file = new File(targetPath);
      file.createNewFile();
      output = new FileOutputStream(file);
      byte[] bytes = new byte[1024];

      while (true) {
        int read = input.read(bytes);
        if (read > 0) {
          output.write(bytes, 0, read);
          continue;
        }

        output.flush();
        copied = true;
        break;
      }
    } catch (IOException e) {
    } finally {
      try {
        if (output != null) {
          output.close();
        }

        if (input != null) {
          input.close();
        }
      } catch (IOException e) {
      }
    }

    return copied;
  }

  /**
   * Clears unsigned and fills it with value minus any leading "+" or "-", then returns the sign of
   * the parsed number. A trailing "%" is dropped before parsing, so "-1.5%" returns "-" and leaves
   * "1.5%" in unsigned. A null value returns "". Text that fails to parse also returns "", with
   * unsigned reset to value as it stood then.
   */
  public static String signPrefix(String value, StringBuffer unsigned) {
    unsigned.setLength(0);
    String sign = "-";
    if (value != null) {
      float number;
      try {
        if (!value.startsWith("+") && !value.startsWith("-")) {
          unsigned.append(value);
        } else {
          unsigned.append(value.substring(1));
        }

        if (value.endsWith("%")) {
          value = value.split("%")[0];
        }

        number = Float.parseFloat(value);
      } catch (Throwable e) {
        unsigned.setLength(0);
        unsigned.append(value);
        return "";
      }

      // Values within 1e-7 of zero, such as 5e-8, count as zero and get the empty sign.
      if (number > 1.0E-7F) {
        sign = "+";
      } else if (!(number < -1.0E-7F)) {
        sign = "";
      }
    } else {
      sign = "";
    }

    return sign;
  }

  /**
   * Splits on a literal separator, not a regex. Without a separator it returns a one-element array
   * with source. Empty pieces in the middle are kept and trailing ones are dropped, so ("a,,b,,",
   * ",") gives {"a", "", "b"}. If nothing is left, or either argument is null, it returns null.
   */
  public static String[] splitString(String source, String separator) {
    if (source != null && separator != null) {
      int index = source.indexOf(separator);
      if (index < 0) {
        return new String[]{source};
      } else {
        int separatorLength = separator.length();
        Vector pieces = new Vector();
        int start = 0;

        do {
          index = source.indexOf(separator, start);
          if (index >= 0) {
            pieces.addElement(source.substring(start, index));
          } else if (index < 0) {
            index = source.length();
            break;
          }

          start = index + separatorLength;
        } while (index >= 0);

        // Adds the text after the last separator; index was set to the string's end on exit.
        if (start < source.length()) {
          pieces.addElement(source.substring(start, index));
        }

        int size;
        // drop trailing empty pieces
        for (size = pieces.size(); size > 0 && "".equals(pieces.elementAt(size - 1)); --size) {

        }

        if (size > 0) {
          String[] parts = new String[size];

          for (int i = 0; i < size; ++i) {
            parts[i] = (String) pieces.elementAt(i);
          }

          return parts;
        } else {
          return null;
        }
      }
    } else {
      return null;
    }
  }

  /**
   * Takes the smaller of the rounded height and width ratios, then raises it until width*height /
   * sampleSize² is at most twice reqWidth*reqHeight. For example, 4000x3000 to 1000x1000: ratios 4
   * and 3 give 3, and 12e6/9 ≈ 1.33e6 ≤ 2e6, so the result is 3.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int sampleSize;
    if (height <= reqHeight && width <= reqWidth) {
      sampleSize = 1;
    } else {
      sampleSize = Math.round((float) height / reqHeight);
      int widthRatio = Math.round((float) width / reqWidth);
      if (sampleSize >= widthRatio) {
        sampleSize = widthRatio;
      }

      float totalPixels = width * height;
      float maxPixels = reqWidth * reqHeight * 2;
      // grow the sample size until the decoded image holds at most twice the requested pixels
      for (; totalPixels / (sampleSize * sampleSize) > maxPixels; sampleSize++) {

      }
    }

    return sampleSize;
  }

  /**
   * Doubles sampleSize while both half dimensions divided by it still exceed the request. The
   * result is a power of two that keeps both decoded sides at least the requested size. For
   * example, 4000x3000 to 500x500: 1500/1 and 1500/2 exceed 500, 1500/4 = 375 does not, so the
   * result is 4.
   */
  public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int sampleSize = 1;
    if (height > reqHeight || width > reqWidth) {
      int halfHeight = height / 2;
      int halfWidth = width / 2;

      for (; halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth; sampleSize *= 2) {

      }
    }

    return sampleSize;
  }

  /**
   * True when at least one activity can handle the intent.
   */
  public static boolean isIntentResolvable(Context context, Intent intent) {
    return context.getPackageManager().queryIntentActivities(intent, 0).size() != 0;
  }

  /**
   * The pattern is compiled on each call, and matches() requires the whole string to fit it.
   */
  public static boolean isEmail(String value) {
    Pattern pattern = Pattern.compile("\\w+([-+.']+\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    return pattern.matcher(value).matches();
  }

  public static boolean isPhoneNumber(String value) {
    // Requires exactly 11 digits; null or empty input gives false.
    return value != null && value.length() != 0 ? Pattern.compile("^\\d{11}$").matcher(value).matches() : false;
  }

  public static boolean isShortNumber(String value) {
    // Requires one to six ASCII digits covering the whole string.
    return value != null && value.length() > 0 ? Pattern.compile("[0-9]{1,6}").matcher(value).matches() : false;
  }

  /**
   * exec starts the process without waiting for it, and its exit status is not read. Only a
   * failure to start is caught.
   */
  public static void chmodFile(String mode, String path) {
    try {
      Runtime.getRuntime().exec(new String[]{"chmod", mode, path});
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel data is
   * decoded.
   */
  public static BitmapFactory.Options decodeBounds(Resources resources, int resId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(resources, resId, options);
    return options;
  }

  /**
   * Two-pass decode. The first pass reads the bounds, calculateInSampleSize turns them into a
   * sample size, and the second pass decodes the smaller bitmap.
   */
  public static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(resources, resId, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    // Without resetting this flag, the second decode would again fill only the bounds.
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeResource(resources, resId, options);
  }

  /**
   * Adds the platform parameter unless it is already there. It uses "&" when a "?" appears after
   * the first character and "?" otherwise. Null or empty urls are returned as is.
   */
  public static String appendPlatform(String url) {
    if (url != null && url.length() > 0 && url.indexOf("platform=gphone") < 0) {
      StringBuilder builder;
      if (url.indexOf("?") > 0) {
        builder = new StringBuilder();
        builder.append(url);
        builder.append("&platform=gphone");
        url = builder.toString();
      } else {
        builder = new StringBuilder();
        builder.append(url);
        builder.append("?platform=gphone");
        url = builder.toString();
      }
    }

    return url;
  }

  public static String replaceCaret(String source, String value) {
    // A null source throws here. Every "^" becomes "&" before any "%s" is replaced.
    source = source.replace('^', '&');
    if (value != null) {
      source = source.replace("%s", value);
    }

    return source;
  }

  /**
   * Replaces the first "$$[username]" with the user name, then the first "$$[userid]" with the
   * user id. User info must exist whenever either placeholder is present.
   */
  public static String replaceUserPlaceholders(String url) {
    String[] placeholders = new String[]{"$$[username]", "$$[userid]"};
    UserInfo userInfo = MiddlewareProxy.getUserInfo();

    for (int i = 0; i < 2; ++i) {
      String placeholder = placeholders[i];
      int index = url.indexOf(placeholder);
      if (index != -1) {
        StringBuffer buffer = new StringBuffer();
        if (placeholder.equals("$$[username]")) {
          buffer.append(url.substring(0, index));
          buffer.append(userInfo.getUserName());
          // The 12 and 10 below are the lengths of the two placeholders. They are filled with the
          // user name and the user id, and only the first occurrence of each is replaced.
          if (url.length() > index + 12) {
            buffer.append(url.substring(index + 12));
          }

          url = buffer.toString();
        }

        if (placeholder.equals("$$[userid]")) {
          buffer.append(url.substring(0, index));
          buffer.append(userInfo.getUserId());
          if (url.length() > index + 10) {
            buffer.append(url.substring(index + 10));
          }

          url = buffer.toString();
        }
      }
    }

    return url;
  }

  /**
   * Looks for the specifiers in the order %s, %c, %f, %d, and replaces the first occurrence of the
   * first kind found through replaceFirst. For example, ("%d of %s", "7") picks "%s" and gives "%d
   * of 7". Null or empty format, or a null value, returns format.
   */
  public static String replaceFormatSpecifier(String format, String value) {
    if (format != null && format.length() > 0 && value != null) {
      String specifier = null;
      if (format.indexOf("%s") >= 0) {
        specifier = "%s";
      } else if (format.indexOf("%c") >= 0) {
        specifier = "%c";
      } else if (format.indexOf("%f") >= 0) {
        specifier = "%f";
      } else if (format.indexOf("%d") >= 0) {
        specifier = "%d";
      }

      String result = format;
      if (specifier != null) {
        result = replaceFirst(format, specifier, value);
      }

      return result;
    } else {
      return format;
    }
  }

  /**
   * Builds "<prefix>ComponentId=<id>#", the form getComponentId reads back.
   */
  public static final String buildComponentKey(String prefix, int componentId) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(prefix).append("ComponentId=").append(componentId).append("#");
    return buffer.toString();
  }

  /**
   * Inverse of buildComponentKey: "aComponentId=5#" gives 5. A missing marker or "#" gives 0, and
   * non-numeric text throws NumberFormatException.
   */
  public static int getComponentId(String key) {
    int index = key.indexOf("ComponentId=");
    int end;
    if (index != -1) {
      end = key.indexOf("#", index);
    } else {
      return 0;
    }

    if (end != -1) {
      // 12 is the length of "ComponentId=".
      key = key.substring(index + 12, end);
      return Integer.valueOf(key);
    } else {
      return 0;
    }
  }

  /**
   * Checksums the string's bytes in the platform default charset. The result is an unsigned 32-bit
   * value held in a long.
   */
  public static long crc32(String value) {
    CRC32 crc = new CRC32();
    crc.update(value.getBytes());
    return crc.getValue();
  }

  public static final String ctrlKey(int ctrlId) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ctrl_").append(ctrlId);
    return buffer.toString();
  }

  /**
   * This reads a fresh Calendar, so it reflects the current time.
   */
  private static void loadDate() {
    Calendar now = Calendar.getInstance();
    year = now.get(Calendar.YEAR);
    month = now.get(Calendar.MONTH);
    day = now.get(Calendar.DATE);
  }

  /**
   * Like loadDate, and also sets the 24-hour hour, minute and second.
   */
  private static void loadDateTime() {
    Calendar now = Calendar.getInstance();
    year = now.get(Calendar.YEAR);
    month = now.get(Calendar.MONTH);
    day = now.get(Calendar.DATE);
    hour = now.get(Calendar.HOUR_OF_DAY);
    minute = now.get(Calendar.MINUTE);
    second = now.get(Calendar.SECOND);
  }

  /**
   * Shifts the shared calendar by days in the chosen direction and copies the resulting date into
   * the static fields. It then applies the opposite shift, so the calendar is back where it was
   * for the next call. A null forward throws on unboxing.
   */
  public static void shiftDate(int days, Boolean forward) {
    if (forward.booleanValue()) {
      calendar.add(Calendar.DATE, days);
    } else {
      calendar.add(Calendar.DATE, -days);
    }

    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);
    day = calendar.get(Calendar.DATE);
    if (forward.booleanValue()) {
      calendar.add(Calendar.DATE, -days);
    } else {
      calendar.add(Calendar.DATE, days);
    }
  }

  /**
   * shiftDateFormatted(3, false) gives the yyyyMMdd text for three days before the calendar's
   * moment.
   */
  public static String shiftDateFormatted(int days, Boolean forward) {
    shiftDate(days, forward);
    return formatDate(year, month, day);
  }

  /**
   * Like todayDash, this uses a fresh Calendar, so it reflects the current date. It still
   * overwrites the shared date fields.
   */
  public static String today() {
    Calendar now = Calendar.getInstance();
    year = now.get(Calendar.YEAR);
    month = now.get(Calendar.MONTH); // 哪个月
    day = now.get(Calendar.DATE);
    return formatDate(year, month, day);
  }

  /**
   * Overwrites the shared date fields through loadDate before joining them with dashes.
   */
  public static String todayDash() {
    loadDate();
    return formatDateDash(year, month, day);
  }

  /**
   * Refreshes all six shared fields through loadDateTime, then formats them.
   */
  public static String nowDateTime() {
    loadDateTime();
    return formatDateTime(year, month, day, hour, minute, second);
  }

  /**
   * Same scheme as getPageId with the "frameId=" marker; 8 is that marker's length.
   */
  public static int getFrameId(String key) {
    int index = key.indexOf("frameId=");
    int end;
    if (index != -1) {
      end = key.indexOf("#", index);
    } else {
      return 0;
    }

    if (end != -1) {
      key = key.substring(index + 8, end);
      return Integer.valueOf(key);
    } else {
      return 0;
    }
  }

  /**
   * Parses value as a decimal integer and returns "SH" or "SZ" when the number is in shCodes or
   * szCodes. Non-numeric text and other numbers give "". The arrays hold hex literals, so "16"
   * matches 0x10 and gives "SH", while "10" gives "".
   */
  public static String getCodePrefix(String value) {
    int code;
    try {
      code = Integer.valueOf(value);
    } catch (NumberFormatException e) {
      return "";
    }

    int[] codes = shCodes;
    int count = codes.length;

    int i;
    for (i = 0; i < count; ++i) {
      int candidate = codes[i];
      if (code == candidate) {
        return "SH";
      }
    }

    codes = szCodes;
    count = codes.length;

    for (i = 0; i < count; ++i) {
      int candidate = codes[i];
      if (code == candidate) {
        return "SZ";
      }
    }

    return "";
  }

  public static void reserved(Context context) {
  }

  public static boolean isCode1201(int code) {
    return code == 1201;
  }
}
