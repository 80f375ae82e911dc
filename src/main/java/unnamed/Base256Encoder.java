package unnamed;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

/**
 * Base 256 encoder
 */
public final class Base256Encoder implements Encoder {

  private static char shiftCharacter(char c , int codewordPosition) {
    int i = c + (149 * codewordPosition % 255) + 1;
    return i <= 255 ? (char) i : (char) (i - 256);
  }

  @Override
  public int getEncodationType() {
    return 5;
  }

  @Override
  public void encode(EncoderContext context) {
    StringBuilder buffer = new StringBuilder();
    buffer.append('\u0000'); //Initialize length

    while (context.hasMoreCharacters()) {
      buffer.append(context.getCurrentChar());
      context.pos ++;

      int newMode = HighLevelEncoder.lookAheadTest(context.getMessage(), context.pos,
                                                   getEncodationType());
      if (newMode != getEncodationType()) {
        // Switch to the new encodation
        context.signalEncoderChange(newMode);
        break;
      }
    }
    int len = buffer.length() - 1;
    int capacity = context.getCodewordCount() + len + 1;
    context.updateSymbolInfo(capacity);
    int remaining = context.getSymbolInfo().getDataCapacity() - capacity;
    if (context.hasMoreCharacters() || remaining > 0) {
      if (len <= 249) {
        buffer.setCharAt(0, (char) len);
      } else if (len <= 1555) {
        buffer.setCharAt(0, (char) (249 + (len / 250)));
        buffer.insert(1, (char) (len % 250));
      } else {
        throw new IllegalStateException("Message length not in valid ranges: " + len);
      }
    }
    for (int i = 0, c = buffer.length(); i < c; i ++) {
      context.writeCodeword(shiftCharacter(buffer.charAt(i), context.getCodewordCount() + 1));
    }
  }

}
