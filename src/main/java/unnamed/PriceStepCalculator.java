/*
 * Builds the next price text from a string value, a double unit, a minimum, an "add" or other
 * direction, the unit's display text and a length cap, all set through Builder before build().
 * calculate() does the arithmetic in BigDecimal and rounds only at the end, so the result is
 * always a plain decimal string.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Steps a price up ("add") or down ("sub") by its unit, not below the minimum, with as many
 * decimals as the unit's text has; a result longer than the field's length keeps the value.
 */
public class PriceStepCalculator {

    private final Builder builder;

    private PriceStepCalculator(Builder builder) {
        this.builder = builder;
    }

    public String calculate() {
        // BigDecimal.valueOf goes through the double's shortest string, so a unit of 0.01 stays
        // exactly 0.01.
        BigDecimal unit = BigDecimal.valueOf(builder.unit);
        BigDecimal value;
        try {
            value = new BigDecimal(builder.value);
        } catch (NumberFormatException e) {
            // Text that does not parse as a number counts as 0, so a step up from it yields the
            // unit.
            value = BigDecimal.ZERO;
        }
        // Any direction other than "add", including null, steps down.
        value = "add".equals(builder.direction) ? value.add(unit) : value.subtract(unit);
        BigDecimal min = BigDecimal.valueOf(builder.minValue);
        if (value.compareTo(min) < 0) {
            value = min;
        }
        String text = builder.unitText;
        int point = text == null ? -1 : text.indexOf('.');
        // The scale is the digit count after the point in unitText: "0.01" has its point at 1 and
        // length 4, giving 2; no point or null text gives 0.
        int scale = point < 0 ? 0 : text.length() - point - 1;
        // HALF_UP rounding at the unit's scale: "9.99" plus 0.01 with unit text "0.01" gives
        // "10.00".
        String result = value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        // With the default cap of Integer.MAX_VALUE nothing is rejected; a result that is too long
        // returns the original text unchanged.
        return result.length() > builder.maxLength ? builder.value : result;
    }

    public static class Builder {
        private String value;
        private int maxLength = Integer.MAX_VALUE;
        private double unit;
        private double minValue;
        private String direction;
        private String unitText;

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setUnit(double unit) {
            this.unit = unit;
            return this;
        }

        public Builder setMinValue(double minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setDirection(String direction) {
            this.direction = direction;
            return this;
        }

        public Builder setUnitText(String unitText) {
            this.unitText = unitText;
            return this;
        }

        public PriceStepCalculator build() {
            return new PriceStepCalculator(this);
        }
    }
}
