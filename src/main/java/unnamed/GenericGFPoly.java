/*
 * Polynomial over a GenericGF Galois field, with coefficients stored highest degree first,
 * offering the add, multiply, divide and evaluate steps used in Reed-Solomon coding. Each
 * two-operand operation checks that both polynomials share one field and builds its result through
 * the constructor. The constructor trims leading zeros, so coefficients[0] is nonzero for every
 * polynomial except zero itself, which is stored as {0}. getDegree, getCoefficient and isZero all
 * depend on that trimmed form.
 */
package unnamed;

import com.google.zxing.common.reedsolomon.GenericGF;

public final class GenericGFPoly {
    /**
     * Highest-degree coefficient first; index length-1 holds the constant term.
     */
    private final int[] coefficients;
    private final GenericGF field;

    public GenericGFPoly(GenericGF field, int[] coefficients) {
        // An empty array has no degree and is rejected.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // An array of length 1, or one already led by a nonzero value, is kept as given without a
        // copy.
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }
        // Example: {0,0,3,1} skips to index 2 and becomes {3,1}, degree 1; {0,0,0} collapses to
        // {0}.
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero == length) {
            this.coefficients = new int[]{0};
            return;
        }
        int[] trimmed = new int[length - firstNonZero];
        this.coefficients = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
    }

    /**
     * Coefficient-wise field addition, aligned at the constant term.
     */
    public GenericGFPoly add(GenericGFPoly other) {
        if (this.field.equals(other.field)) {
            if (isZero()) {
                return other;
            }
            if (other.isZero()) {
                return this;
            }
            int[] larger = this.coefficients;
            int[] smaller = other.coefficients;
            // After the swap, larger is the longer array; on equal lengths it is other's.
            if (larger.length <= smaller.length) {
                int[] temp = larger;
                larger = smaller;
                smaller = temp;
            }
            int[] sum = new int[larger.length];
            // Example: lengths 4 and 2 give lengthDiff 2; the top two coefficients come straight
            // from the longer polynomial and the last two are combined.
            int lengthDiff = larger.length - smaller.length;
            System.arraycopy(larger, 0, sum, 0, lengthDiff);
            for (int i = lengthDiff; i < larger.length; i++) {
                sum[i] = GenericGF.addOrSubtract(smaller[i - lengthDiff], larger[i]);
            }
            // Going through the constructor trims leading terms that cancel, so adding a
            // polynomial to itself yields {0}.
            return new GenericGFPoly(this.field, sum);
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    /**
     * Polynomial long division returning {quotient, remainder}; each pass cancels the remainder's
     * leading term with a scaled, shifted copy of the divisor.
     */
    public GenericGFPoly[] divide(GenericGFPoly other) {
        if (this.field.equals(other.field)) {
            if (!other.isZero()) {
                GenericGFPoly zero = this.field.getZero();
                int coefficient = other.getCoefficient(other.getDegree());
                // The divisor's leading coefficient is inverted once, so each pass can scale by
                // multiplication.
                int inverse = this.field.inverse(coefficient);
                GenericGFPoly remainder = this;
                // Stops when the remainder's degree drops below the divisor's or the remainder
                // becomes zero; because add trims, each pass lowers the remainder's degree.
                while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
                    int degree = remainder.getDegree() - other.getDegree();
                    int multiply = this.field.multiply(remainder.getCoefficient(remainder.getDegree()), inverse);
                    GenericGFPoly term = other.multiplyByMonomial(degree, multiply);
                    // The variable named zero accumulates the quotient, one monomial per pass.
                    zero = zero.add(this.field.buildMonomial(degree, multiply));
                    remainder = remainder.add(term);
                }
                return new GenericGFPoly[]{zero, remainder};
            }
            throw new IllegalArgumentException("Divide by 0");
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    /**
     * Evaluates by Horner's rule from the highest coefficient down.
     */
    public int evaluateAt(int a) {
        // At 0 only the constant term survives.
        if (a == 0) {
            return getCoefficient(0);
        }
        int[] values = this.coefficients;
        int length = values.length;
        // At 1 every power is 1, so the result is the field sum of all coefficients; for example
        // {3,1} gives 3 XOR 1 = 2.
        if (a == 1) {
            int result = 0;
            for (int value : values) {
                result = GenericGF.addOrSubtract(result, value);
            }
            return result;
        }
        // Example with {c2,c1,c0}: the loop computes ((c2*a)+c1)*a+c0.
        int result = values[0];
        for (int i = 1; i < length; i++) {
            result = GenericGF.addOrSubtract(this.field.multiply(a, result), this.coefficients[i]);
        }
        return result;
    }

    /**
     * Maps a degree to its array slot counted from the end; a degree above getDegree or below 0
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getCoefficient(int degree) {
        int[] values = this.coefficients;
        return values[(values.length - 1) - degree];
    }

    /**
     * Returns the stored array itself, not a copy, so any change the caller makes alters this
     * polynomial.
     */
    public int[] getCoefficients() {
        return this.coefficients;
    }

    public int getDegree() {
        return this.coefficients.length - 1;
    }

    /**
     * Holds only because the constructor leaves a zero leading coefficient in {0} alone.
     */
    public boolean isZero() {
        return this.coefficients[0] == 0;
    }

    /**
     * Scalars 0 and 1 return the field's zero or this same instance, with no new array.
     */
    public GenericGFPoly multiplyByScalar(int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int length = this.coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new GenericGFPoly(this.field, product);
    }

    /**
     * Schoolbook product: each pair of coefficients adds into slot i+j.
     */
    public GenericGFPoly multiply(GenericGFPoly other) {
        if (this.field.equals(other.field)) {
            if (isZero() || other.isZero()) {
                return this.field.getZero();
            }
            int[] ownValues = this.coefficients;
            int length = ownValues.length;
            int[] otherValues = other.coefficients;
            int otherLength = otherValues.length;
            // Example: degree 2 times degree 1 gives 3+2-1 = 4 slots, that is degree 3.
            int[] product = new int[(length + otherLength) - 1];
            for (int i = 0; i < length; i++) {
                int value = ownValues[i];
                for (int j = 0; j < otherLength; j++) {
                    int index = i + j;
                    product[index] = GenericGF.addOrSubtract(product[index], this.field.multiply(value, otherValues[j]));
                }
            }
            return new GenericGFPoly(this.field, product);
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    /**
     * Multiplies by coefficient*x^degree; the extra degree slots at the end stay 0 and become the
     * low-order terms.
     */
    public GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.field.getZero();
        }
        int length = this.coefficients.length;
        int[] product = new int[degree + length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], coefficient);
        }
        return new GenericGFPoly(this.field, product);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append(" - ");
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                // A coefficient of 1 is left out except on the constant term, giving x^2 rather
                // than 1x^2.
                if (degree == 0 || coefficient != 1) {
                    int log = this.field.log(coefficient);
                    if (log == 0) {
                        sb.append('1');
                    } else if (log == 1) {
                        sb.append('a');
                    } else {
                        sb.append("a^");
                        sb.append(log);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        sb.append('x');
                    } else {
                        sb.append("x^");
                        sb.append(degree);
                    }
                }
            }
        }
        return sb.toString();
    }
}
