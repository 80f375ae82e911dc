/*
 * Describes a resource by a path, an index and a bit-packed flags word. When the flags mark it as
 * text, getContent reads the file from the session manager's resource stream and caches it with
 * line endings normalized; otherwise getContent returns the path string itself.
 */
package unnamed;

import com.evtanix.util.HexinUtils;

import java.io.IOException;

public class TextResource implements ProtocolCodes {
    private int index;
    private String path;
    private int flags;
    private String content;

    public TextResource(int flags) {
        this.flags = flags;
    }

    // Reads the resource at path once and caches it with line endings normalized to "\n".
    private String loadContent() {
        if (this.content != null) {
            return this.content;
        }
        LittleEndianDataInput stream = SessionController.getInstance().getManager().openResourceStream(this.path);
        try {
            int available;
            if (stream != null) {
                available = stream.available();
            } else {
                available = 0;
            }
            // The stream's available count is taken as the full size; a missing or empty stream
            // leaves content null, so the next call tries to read again.
            if (available > 0) {
                byte[] bArr = new byte[available];
                stream.readFully(bArr);
                this.content = HexinUtils.replaceAll(new String(bArr, "UTF-8"), "\r\n", "\n");
            }
        } catch (IOException e) {
            // A failed read clears the cache, so later calls retry instead of returning partial
            // text.
            this.content = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.content;
    }

    public int getTypeBits() {
        // -16777216 is 0xFF000000, keeping only the top eight bits; flags 0x01001000 yield
        // 0x01000000.
        return this.flags & -16777216;
    }

    public String getContent() {
        return hasTextFormat() ? loadContent() : this.path;
    }

    public int getIndex() {
        return this.index;
    }

    public int getFlags() {
        return this.flags;
    }

    public boolean hasTextFormat() {
        // Bits 12 to 14 must equal exactly 0x1000; flags 0x3000 share that bit but fail the test.
        return (this.flags & 0x7000) == 4096;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int getStatus() {
        // The status code is the fixed value 4007 for every instance.
        return 4007;
    }

    public int getPriority() {
        return 0;
    }

    /**
     * A plain holder of three public ints, left at zero by the no-argument constructor.
     */
    public static class Triplet {
        public int first;
        public int second;
        public int third;

        public Triplet() {
        }

        public static final int defaultValue() {
            return 10;
        }

        public Triplet(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
