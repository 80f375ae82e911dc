/*
 * Steps a price held as text with double arithmetic and an optional DecimalFormat, configured
 * through Builder before build(). A step up from below the minimum lands on the minimum itself,
 * and a step down never goes below it.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;

/**
 * A price input moved one step up ("add") or down ("sub"): an empty input goes up to the
 * minimum, a step down stops at the minimum; a result longer than maxLength leaves the input.
 */
public class PriceStepper {
    private final Builder builder;

    private PriceStepper(Builder builder) {
        this.builder = builder;
    }

    public String calculate() {
        // 0 is the fallback given to the parser for input it cannot read.
        double value = HexinUtils.parseDoubleDefault(builder.input, 0);
        if ("add".equals(builder.operation)) {
            // With minimum 1.5, an empty input reads as 0 and becomes 1.5, not 0.01.
            value = value < builder.minValue ? builder.minValue : value + builder.step;
        } else if (value > 0) {
            value = Math.max(builder.minValue, value - builder.step);
        }
        // Without a format the double's raw text is used, so float noise such as
        // 0.30000000000000004 can appear and fail the length cap.
        String result = builder.decimalFormat != null ? builder.decimalFormat.format(value) : String.valueOf(value);
        return result.length() > builder.maxLength ? builder.input : result;
    }

    public static class Builder {
        private String input;
        private int maxLength = Integer.MAX_VALUE;
        private double minValue;
        private String operation;
        /**
         * The default step is one hundredth when setStep is never called.
         */
        private double step = 0.01;
        private DecimalFormat decimalFormat;

        public Builder setInput(String input) {
            this.input = input;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMinValue(double minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public Builder setStep(double step) {
            this.step = step;
            return this;
        }

        public Builder setDecimalFormat(DecimalFormat decimalFormat) {
            this.decimalFormat = decimalFormat;
            return this;
        }

        public PriceStepper build() {
            return new PriceStepper(this);
        }
    }
}
