package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * A binary reply (header kind 1). The bytes are read by the page that asked for them; an empty
 * reply has null data.
 */
public class BinaryResponse extends DataResponse {

    private static final long serialVersionUID = 8L;

    public BinaryResponse(int type, int dataType, byte[] data) {
        super(type, dataType, data);
    }

    public byte[] getBuffer() {
        return data;
    }

    /** The reply's kind, as the trade login reads it: 1 (or 5) for a login that went through. */
    public int getStatus() {
        return getType();
    }

    public int getResultType() {
        return getResult();
    }

    /** The data read as UTF-8 text, or null when there is none. */
    public String getContent() {
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }
}
