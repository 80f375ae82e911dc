package unnamed;

import android.util.Base64;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Decodes a packet body (text part, then data part, after the 24-byte PacketHeader) into its
 * reply struct. The body coding is in the head's top nibble: 0x7 Base64, 0x1 all encrypted with
 * the session key, 0x5/0x6 plain text then encrypted data. The struct kind is the low nibble:
 * <pre>
 * 0 ResultMessage   data: int id, int type (optional); text: caption "\n" content
 * 1 BinaryResponse  data as it came; data type in head bits 8-11
 * 2 CtrlStruct      data: int status, int n, n x (int key, int value),
 *                   int m, m x (int key, str value), int k, k x (int key, int value)
 * 3 StuffTableStruct data: int rows, int cols, cols x (int id, int type, str head),
 *   (9 pushed)      cols x rows x (str value, int color), int e, e x (int id, int type, str value)
 *                   (type 0x2000 an Integer, 0x3000 a Long, else a String); text: caption
 * 4 ResponseReader  text: "#name=value" head lines, a tab-split line of field names, then one
 *                   tab-split line per item
 * 5 StuffCurveStruct data: int points, int n, n x (int id, points x double), then the extra
 *                   values as a table's (1 the times, 7-11 the prices; 32769 the version)
 * </pre>
 * Ints are little-endian; a str is a short byte count and UTF-8 bytes. Text is UTF-8 when the
 * head has 0x1000000, else UTF-16LE.
 */
public final class StructCodec {

    public static final int KIND_TEXT = 0;
    public static final int KIND_BINARY = 1;
    public static final int KIND_CTRL = 2;
    public static final int KIND_TABLE = 3;
    public static final int KIND_FIELDS = 4;
    public static final int KIND_CURVE = 5;
    public static final int KIND_PUSH_TABLE = 9;

    private static byte[] sessionKey;

    private StructCodec() {
    }

    public static synchronized void setSessionKey(byte[] key) {
        sessionKey = key;
    }

    public static synchronized void clearSessionKey() {
        sessionKey = null;
    }

    /** Like decode, but when check is set, a body shorter than the head declares gives null. */
    public static ResponseData decodeResponseChecked(byte[] data, int offset, int length, PacketHeader header,
                                                     boolean check) {
        if (check && header != null && header.getTextLength() + header.getDataLength() > length) {
            return null;
        }
        return decode(data, offset, length, header, null);
    }

    public static ResponseData decodeResponse(byte[] data, int offset, int length, PacketHeader header,
                                              PushReceiver receiver) {
        return decode(data, offset, length, header, receiver);
    }

    /**
     * The reply struct of a body, or null when it cannot be read. The receiver that read the
     * packet is passed along for pushed data; decoding does not depend on it.
     */
    public static ResponseData decode(byte[] data, int offset, int length, PacketHeader header,
                                      PushReceiver receiver) {
        if (data == null || header == null || offset < 0 || length < 0 || offset + length > data.length) {
            return null;
        }
        int type = header.getType();
        int textLength = header.getTextLength();
        byte[] body = new byte[length];
        System.arraycopy(data, offset, body, 0, length);
        int coding = type & 0xf0000000;
        if (coding == 0x70000000) {
            try {
                body = Base64.decode(body, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else if (coding == 0x10000000 || coding == 0x50000000 || coding == 0x60000000) {
            byte[] key;
            synchronized (StructCodec.class) {
                key = sessionKey;
            }
            if (key == null) {
                return null;
            }
            int start = coding == 0x10000000 ? 0 : Math.min(textLength, body.length);
            new ByteStreamBuffer(key).crypt(body, start, body.length - start, false);
        }
        if (textLength < 0 || textLength > body.length) {
            return null;
        }
        int dataLength = Math.min(Math.max(header.getDataLength(), 0), body.length - textLength);
        String text = null;
        if (textLength > 0) {
            text = (type & 0x1000000) != 0
                    ? new String(body, 0, textLength, StandardCharsets.UTF_8)
                    : new String(body, 0, textLength, StandardCharsets.UTF_16LE);
            int end = text.indexOf('\0');
            if (end >= 0) {
                text = text.substring(0, end);
            }
        }
        Reader in = new Reader(body, textLength, dataLength);
        ResponseData result;
        try {
            switch (type & 0x0F) {
                case KIND_TEXT:
                    result = decodeText(in, text);
                    break;
                case KIND_BINARY:
                    byte[] bytes = null;
                    if (dataLength > 0) {
                        bytes = new byte[dataLength];
                        System.arraycopy(body, textLength, bytes, 0, dataLength);
                    }
                    result = new BinaryResponse(KIND_BINARY, (type >> 8) & 0x0F, bytes);
                    break;
                case KIND_CTRL:
                    result = decodeCtrl(in);
                    break;
                case KIND_TABLE:
                case KIND_PUSH_TABLE:
                    StuffTableStruct table = decodeTable(in, text);
                    table.setRealData((type & 0x0F) == KIND_PUSH_TABLE || (type & 0xf0) == 0x90);
                    if (offset >= PacketHeader.HEAD_LENGTH) {
                        byte[] packet = new byte[PacketHeader.HEAD_LENGTH + length];
                        System.arraycopy(data, offset - PacketHeader.HEAD_LENGTH, packet, 0, packet.length);
                        table.setCacheBuffer(packet);
                    }
                    result = table;
                    break;
                case KIND_FIELDS:
                    result = decodeFields(text);
                    break;
                case KIND_CURVE:
                    result = decodeCurve(in);
                    break;
                default:
                    return null;
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return null;
        }
        result.setHeader(header);
        return result;
    }

    private static ResultMessage decodeText(Reader in, String text) {
        int id = in.remaining() >= 4 ? in.readInt() : 0;
        int msgType = in.remaining() >= 4 ? in.readInt() : 0;
        return new ResultMessage(id, msgType, text != null ? text : "");
    }

    private static CtrlStruct decodeCtrl(Reader in) {
        CtrlStruct ctrl = new CtrlStruct();
        ctrl.setStatus(in.readInt());
        int n = in.readInt();
        ctrl.intValues = new Hashtable<Integer, Integer>();
        for (int i = 0; i < n; i++) {
            int key = in.readInt();
            ctrl.intValues.put(key, in.readInt());
        }
        ctrl.count = n;
        ctrl.stringValues = new Hashtable<Integer, String>();
        if (in.remaining() >= 4) {
            int m = in.readInt();
            for (int i = 0; i < m; i++) {
                int key = in.readInt();
                ctrl.stringValues.put(key, in.readString());
            }
        }
        ctrl.extraIntValues = new Hashtable<Integer, Integer>();
        if (in.remaining() >= 4) {
            int k = in.readInt();
            for (int i = 0; i < k; i++) {
                int key = in.readInt();
                ctrl.extraIntValues.put(key, in.readInt());
            }
        }
        return ctrl;
    }

    private static StuffTableStruct decodeTable(Reader in, String caption) {
        int rows = in.readInt();
        int cols = in.readInt();
        if (rows < 0 || cols < 0) {
            throw new IndexOutOfBoundsException("bad table size");
        }
        int[] ids = new int[cols];
        int[] types = new int[cols];
        String[] heads = new String[cols];
        for (int c = 0; c < cols; c++) {
            ids[c] = in.readInt();
            types[c] = in.readInt();
            heads[c] = in.readString();
        }
        StuffTableStruct table = new StuffTableStruct(rows, cols);
        for (int c = 0; c < cols; c++) {
            String[] values = new String[rows];
            int[] colors = new int[rows];
            for (int r = 0; r < rows; r++) {
                values[r] = in.readString();
                colors[r] = in.readInt();
            }
            table.setColumn(c, ids[c], heads[c], types[c], values, colors);
        }
        if (in.remaining() >= 4) {
            int e = in.readInt();
            for (int i = 0; i < e; i++) {
                int id = in.readInt();
                int type = in.readInt() & 0x7000;
                table.setExtData(id, type, readExtValue(in, type));
            }
        }
        table.setCaption(caption);
        return table;
    }

    private static Object readExtValue(Reader in, int type) {
        String value = in.readString();
        return type == 0x2000 ? (Object) Integer.valueOf(value) : type == 0x3000 ? (Object) Long.valueOf(value) : value;
    }

    private static StuffCurveStruct decodeCurve(Reader in) {
        int points = in.readInt();
        int n = in.readInt();
        if (points < 0 || n < 0) {
            throw new IndexOutOfBoundsException("bad curve size");
        }
        StuffCurveStruct curve = new StuffCurveStruct();
        for (int i = 0; i < n; i++) {
            int id = in.readInt();
            double[] values = new double[points];
            for (int p = 0; p < points; p++) {
                values[p] = Double.longBitsToDouble((in.readInt() & 0xffffffffL) | (long) in.readInt() << 32);
            }
            curve.dataTable.put(id, values);
        }
        if (in.remaining() >= 4) {
            int e = in.readInt();
            for (int i = 0; i < e; i++) {
                int id = in.readInt();
                curve.replaceOrAppendExtData(id, readExtValue(in, in.readInt() & 0x7000));
            }
        }
        return curve;
    }

    private static ResponseReader decodeFields(String text) {
        ResponseReader reader = new ResponseReader();
        if (text == null) {
            return reader;
        }
        String[] lines = text.split("\r?\n");
        String[] fields = null;
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        for (String line : lines) {
            if (line.startsWith("#")) {
                int eq = line.indexOf('=');
                if (eq > 1) {
                    reader.header.put(line.substring(1, eq), line.substring(eq + 1));
                }
            } else if (fields == null) {
                if (line.length() > 0) {
                    fields = line.split("\t", -1);
                }
            } else if (line.length() > 0) {
                rows.add(line.split("\t", -1));
            }
        }
        if (fields != null) {
            for (int f = 0; f < fields.length; f++) {
                String[] column = new String[rows.size()];
                for (int r = 0; r < rows.size(); r++) {
                    String[] row = rows.get(r);
                    column[r] = f < row.length ? row[f] : "";
                }
                reader.items.put(fields[f], column);
            }
            reader.fieldCount = fields.length;
        }
        reader.count = rows.size();
        return reader;
    }

    /** Reads little-endian ints and short-prefixed UTF-8 strings from the data part. */
    private static final class Reader {
        private final byte[] buf;
        private int pos;
        private final int end;

        Reader(byte[] buf, int offset, int length) {
            this.buf = buf;
            this.pos = offset;
            this.end = offset + length;
        }

        int remaining() {
            return end - pos;
        }

        int readInt() {
            if (pos + 4 > end) {
                throw new IndexOutOfBoundsException("int past end");
            }
            int v = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16
                    | (buf[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        String readString() {
            if (pos + 2 > end) {
                throw new IndexOutOfBoundsException("string past end");
            }
            int len = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8;
            pos += 2;
            if (pos + len > end) {
                throw new IndexOutOfBoundsException("string past end");
            }
            String s = new String(buf, pos, len, StandardCharsets.UTF_8);
            pos += len;
            return s;
        }
    }
}
