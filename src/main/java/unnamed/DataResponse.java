package unnamed;

/**
 * A reply that carries raw bytes. The data type (set from the packet header) tells the caller how
 * to read them, e.g. 4 a stream of records, 5 JSON text. Many binary replies start with a one
 * byte result; getResult reads it.
 */
public class DataResponse extends StuffBaseStruct {

    private static final long serialVersionUID = 7L;

    /** the struct kind from the header's low nibble (1 for binary) */
    protected int type;
    protected int dataType;
    protected byte[] data;

    public DataResponse(int type, int dataType, byte[] data) {
        this.type = type;
        this.dataType = dataType;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getDataType() {
        return dataType;
    }

    public int getCode() {
        return dataType;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getBody() {
        return data;
    }

    public byte[] getBytes() {
        return data;
    }

    /** The first byte of the data, or -1 when there is none. */
    public int getResult() {
        return data != null && data.length > 0 ? data[0] : -1;
    }
}
