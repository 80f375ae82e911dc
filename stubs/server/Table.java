/*
 * Part of the quote server's stand-in (see QuoteServer): a table reply as the client's StructCodec reads it (kind 3:
 * rows, columns with id, type and head, the cells column by column with a colour each, then typed extra values).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Table {

    static final int NUMBER = 0x1000;
    static final int INTEGER = 0x2000;
    static final int LONG = 0x3000;

    private final int rows;
    private final List<Object[]> columns = new ArrayList<>();
    private final List<Object[]> extras = new ArrayList<>();
    /** column id -> its head, where the reply names its columns (others have an empty head) */
    private final Map<Integer, String> heads = new HashMap<>();

    public Table(int rows) {
        this.rows = rows;
    }

    /** A column: its data id, type flags, and a value and colour a row. */
    public Table column(int id, int type, String[] values, int[] colors) {
        columns.add(new Object[] {id, type, values, colors});
        return this;
    }

    public Table column(int id, String[] values) {
        return column(id, 0, values, new int[values.length]);
    }

    /** A column with its head, which a page shows as the value's label. */
    public Table column(int id, String head, String[] values) {
        heads.put(id, head);
        return column(id, values);
    }

    public Table head(int id, String head) {
        heads.put(id, head);
        return this;
    }

    public Table extra(int id, int type, Object value) {
        extras.add(new Object[] {id, type, String.valueOf(value)});
        return this;
    }

    public void send(QuoteServer.Connection to, Request request, String caption) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, rows);
        writeInt(out, columns.size());
        for (Object[] column : columns) {
            writeInt(out, (Integer) column[0]);
            writeInt(out, (Integer) column[1]);
            writeString(out, heads.getOrDefault((Integer) column[0], ""));
        }
        for (Object[] column : columns) {
            for (int r = 0; r < rows; r++) {
                writeString(out, ((String[]) column[2])[r]);
                writeInt(out, ((int[]) column[3])[r]);
            }
        }
        writeInt(out, extras.size());
        for (Object[] extra : extras) {
            writeInt(out, (Integer) extra[0]);
            writeInt(out, (Integer) extra[1]);
            writeString(out, (String) extra[2]);
        }
        to.send(3, request.packageId, request.frameId, request.instanceId, caption, out.toByteArray());
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        out.write(bytes.length >> 8);
        out.write(bytes, 0, bytes.length);
    }
}
