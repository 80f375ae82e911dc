/*
 * Turns a byte array into another; may throw EncoderException.
 */
package unnamed;

import com.evtanix.commons.codec.EncoderException;

public interface ByteEncoder extends ValueEncoder {
    byte[] encode(byte[] data) throws EncoderException;
}
