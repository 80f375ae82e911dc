/*
 * Decodes a numeric field from an expanded bit stream. A subclass appends text derived from the
 * raw value, then the transformed value follows, zero-padded to six digits.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public abstract class AbstractNumericDecoder extends AbstractExpandedDecoder {

  public AbstractNumericDecoder(BitArray information) {
    super(information);
  }

  public final void appendDecodedValue(StringBuilder buf, int offset, int fieldWidth) {
    int numericSubset = getGeneralDecoder().extractNumericValue(offset, fieldWidth);
    appendField(buf, numericSubset);

    int i = transformValue(numericSubset);
    // pad with leading zeros to six digits
    int divisor = 100000;
    // Each divisor from 100000 down to 10 that is larger than the value adds one zero. For
    // example, 42 gets four zeros, giving 000042.
    for (int j = 0; j < 5; ++j) {
      if ((i / divisor) == 0) {
        buf.append('0');
      }
      divisor /= 10;
    }
    buf.append(i);
  }

  public abstract void appendField(StringBuilder buf, int decodedValue);

  public abstract int transformValue(int tempBinary);
}
