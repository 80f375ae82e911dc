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

    public int getStatus() {
        return getResult();
    }

    public int getResultType() {
        return getResult();
    }

    /** The data read as UTF-8 text, or null when there is none. */
    public String getContent() {
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }
}
