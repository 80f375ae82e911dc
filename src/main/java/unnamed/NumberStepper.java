package unnamed;

import com.evtanix.util.HexinUtils;

/**
 * A quantity input moved one step up ("add") or down ("sub"): an empty input goes up to the
 * minimum, a step down stops at the minimum; a result longer than maxLength leaves the input.
 */
public class NumberStepper {
    private final Builder builder;

    private NumberStepper(Builder builder) {
        this.builder = builder;
    }

    public int calculate() {
        int input = HexinUtils.parseIntegerDefault(builder.input, 0);
        int value = input;
        if ("add".equals(builder.operation)) {
            value = value < builder.minValue ? builder.minValue : value + builder.step;
        } else if (value > 0) {
            value = Math.max(builder.minValue, value - builder.step);
        }
        return String.valueOf(value).length() > builder.maxLength ? input : value;
    }

    public static class Builder {
        private String input;
        private int maxLength = Integer.MAX_VALUE;
        private int minValue;
        private String operation;
        private int step = 100;

        public Builder setInput(String input) {
            this.input = input;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public Builder setStep(int step) {
            this.step = step;
            return this;
        }

        public NumberStepper build() {
            return new NumberStepper(this);
        }
    }
}
