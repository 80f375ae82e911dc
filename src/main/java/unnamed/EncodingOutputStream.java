/*
 * Output stream that passes written bytes through a Base64Codec2 by way of CodecOutputStream, with
 * doEncode choosing the codec direction. The one-argument constructor passes true. The
 * constructors differ only in how the codec is built: with defaults, with a line length and
 * separator, or also with a CodecPolicy.
 */
package unnamed;

import com.evtanix.commons.codec.CodecPolicy;

import java.io.OutputStream;

public class EncodingOutputStream extends CodecOutputStream {
    public EncodingOutputStream(final OutputStream out) {
        this(out, true);
    }
    
    public EncodingOutputStream(final OutputStream out, final boolean doEncode) {
        super(out, new Base64Codec2(false), doEncode);
    }

    public EncodingOutputStream(final OutputStream out, final boolean doEncode,
            final int lineLength, final byte[] lineSeparator) {
        super(out, new Base64Codec2(lineLength, lineSeparator), doEncode);
    }
    
    public EncodingOutputStream(final OutputStream out, final boolean doEncode,
            final int lineLength, final byte[] lineSeparator, CodecPolicy codecPolicy) {
        super(out, new Base64Codec2(lineLength, lineSeparator, false, codecPolicy), doEncode);
    }
    
}
