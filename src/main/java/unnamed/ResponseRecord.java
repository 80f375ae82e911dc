/*
 * Holds one record: an id, a name, a size, raw bytes and an HttpResponseHeaders payload. Data can
 * be read and written as Base64 text. Size is set from a decimal string and read back as octal
 * text. The payload can be filled from JSON in place.
 */
package unnamed;

import android.util.Base64;

import org.json.JSONException;

public class ResponseRecord implements Identifiable {
    /**
     * Starts as an EmptyPayload, so getPayloadName and setPayloadFromJson have an object to work
     * on before setPayload is called.
     */
    private HttpResponseHeaders payload = new EmptyPayload();
    /**
     * Starts as an empty array rather than null, so getDataBase64 works on a fresh record.
     */
    private byte[] data = new byte[0];
    private long id;
    private String name;
    private long size;

    public ResponseRecord() {
    }

    public byte[] getData() {
        return data;
    }

    public String getDataBase64() {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getSizeOctal() {
        // Base-8 text, for example a size of 64 gives "100".
        return Long.toOctalString(size);
    }

    public HttpResponseHeaders getPayload() {
        return payload;
    }

    public String getPayloadName() {
        return payload.getETag();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataBase64(String data) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and data is
        // then left unchanged.
        this.data = Base64.decode(data, Base64.DEFAULT);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSizeFromString(String sizeString) {
        // Long.parseLong throws NumberFormatException on null or non-numeric text, and size keeps
        // its old value.
        this.size = Long.parseLong(sizeString);
    }

    public void setPayload(HttpResponseHeaders payload) {
        this.payload = payload;
    }

    public void setPayloadFromJson(String payloadSrc) {
        try {
            // Parses into the current payload object instead of replacing it. A JSONException is
            // only logged, and the payload keeps whatever parseBody had set.
            payload.parseBody(payloadSrc);
        } catch (JSONException e) {
            HttpLogger.error(e);
        }
    }

    public ResponseRecord(long id, String name, HttpResponseHeaders payload,
                          byte[] data, long size) {
        this.id = id;
        this.name = name;
        this.payload = payload;
        this.data = data;
        this.size = size;
    }
}
