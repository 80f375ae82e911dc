package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The little-endian writer of Utf8DataOutputStream, plus writeString for one-byte-per-char text
 * (the length the news auth packet declares for its sign).
 */
public class ShortDataOutputStream extends Utf8DataOutputStream {

    public ShortDataOutputStream(OutputStream out) {
        super(out);
    }

    public void writeString(String str) throws IOException {
        writeLowBytes(str);
    }
}
