/*
 * Reads all its inputs from the Builder that build hands over, so calculate reads the same values
 * each time it is called.
 */
package unnamed;

/**
 * Steps a whole number up ("add") or down ("sub") by its unit, not below the minimum; an empty
 * value steps from 0, and a result longer than the field's length keeps the value.
 */
public class IntStepCalculator {

    private final Builder builder;

    private IntStepCalculator(Builder builder) {
        this.builder = builder;
    }

    public int calculate() {
        long value;
        try {
            // A null or non-numeric value parses to 0 here.
            value = Long.parseLong(builder.value);
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Any direction other than "add", null included, subtracts.
        long result = "add".equals(builder.direction) ? value + builder.unit : value - builder.unit;
        if (result < builder.minValue) {
            // For example, an empty value with unit 100, "sub" and minimum 0 gives -100, which is
            // raised to 0.
            result = builder.minValue;
        }
        // The length counts a minus sign; with value "99", unit 1, "add" and maxLength 2, the
        // result 100 has three digits, so 99 is returned.
        if (String.valueOf(result).length() > builder.maxLength) {
            return (int) value;
        }
        return (int) result;
    }

    public static class Builder {
        private String value;
        /**
         * Without setMaxLength there is no length limit; unit and minValue stay 0 unless set.
         */
        private int maxLength = Integer.MAX_VALUE;
        private int unit;
        private int minValue;
        private String direction;

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setUnit(int unit) {
            this.unit = unit;
            return this;
        }

        public Builder setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setDirection(String direction) {
            this.direction = direction;
            return this;
        }

        public IntStepCalculator build() {
            return new IntStepCalculator(this);
        }
    }
}
