package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Appends a number with a fixed count of decimals to a buffer (curve scale labels, amounts in
 * 万/亿 units). round picks rounding half up; otherwise the extra decimals are cut off.
 */
public class NumberFormatter {

    public static void format(double value, int decimals, boolean round, StringBuffer out) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            out.append(value);
            return;
        }
        BigDecimal number = BigDecimal.valueOf(value)
                .setScale(Math.max(0, decimals), round ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        out.append(number.toPlainString());
    }

    public static void formatDecimal(double value, int decimals, boolean round, StringBuffer out) {
        format(value, decimals, round, out);
    }
}
