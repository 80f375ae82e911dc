package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * The decimals of a price step ("0.01" has 2) and a format that shows that many.
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    /** 0 for an empty or unparsable step. */
    public static int getDecimalCount(String unit) {
        try {
            return Math.max(0, new BigDecimal(unit.trim()).stripTrailingZeros().scale());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static DecimalFormat createFormat(int decimalCount) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < decimalCount; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString());
    }
}
