package unnamed;

import java.io.IOException;

/**
 * The 24-byte head of every packet body (after the 13-byte frame mark), six little-endian ints:
 * <pre>
 *  0 type        struct kind in the low nibble (0 text, 1 binary, 2 ctrl, 3 table, 4 fields),
 *                binary data type in bits 8-11, 0x1000 compressed, 0x90 in bits 4-7 push,
 *                0x10000 text request, 0x1000000 UTF-8 text, 0xf0000000 body coding
 *  4 id          package id (the sender's counter; Integer.MAX_VALUE or -1 need no reply)
 *  8 frameId     frame (function) id, e.g. 2200, 2602
 * 12 pageId      page / instance id of the requester; the low byte is the reserved byte
 * 16 textLength  bytes of text (UTF-8, or UTF-16LE at two bytes a char)
 * 20 dataLength  bytes of binary data after the text
 * </pre>
 */
public class PacketHeader {

    public static final int HEAD_LENGTH = 24;

    private int type;
    private int id;
    private int frameId;
    private int pageId;
    private int textLength;
    private int dataLength;
    /** where the body starts in the buffer this head was parsed from */
    private int bodyOffset = HEAD_LENGTH;

    /** Reads a head at offset; null when fewer than 24 bytes are there. */
    public static PacketHeader parse(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length < HEAD_LENGTH || offset + HEAD_LENGTH > data.length) {
            return null;
        }
        PacketHeader head = new PacketHeader();
        head.type = readInt(data, offset);
        head.id = readInt(data, offset + 4);
        head.frameId = readInt(data, offset + 8);
        head.pageId = readInt(data, offset + 12);
        head.textLength = readInt(data, offset + 16);
        head.dataLength = readInt(data, offset + 20);
        head.bodyOffset = offset + HEAD_LENGTH;
        return head;
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    public void writeHeader(Utf8DataOutputStream out) {
        try {
            out.writeInt(type);
            out.writeInt(id);
            out.writeInt(frameId);
            out.writeInt(pageId);
            out.writeInt(textLength);
            out.writeInt(dataLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the head with the given package id. */
    public void writeHeader(Utf8DataOutputStream out, int packageId) {
        id = packageId;
        writeHeader(out);
    }

    public void writeTo(Utf8DataOutputStream out) {
        writeHeader(out);
    }

    public void writeTo(Utf8DataOutputStream out, int packageId) {
        writeHeader(out, packageId);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlags() {
        return type;
    }

    public void setFlags(int flags) {
        this.type = flags;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPackageId() {
        return id;
    }

    public void setPackageId(int id) {
        this.id = id;
    }

    public void setSessionId(short sessionId) {
        this.id = sessionId;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFunctionId() {
        return frameId;
    }

    public int getMessageType() {
        return frameId;
    }

    public void setSubCommand(int command) {
        this.frameId = command;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setInstanceId(int instanceId) {
        this.pageId = instanceId;
    }

    public void setReserved(byte reserved) {
        pageId = (pageId & 0xffffff00) | (reserved & 0xff);
    }

    public int getTextLength() {
        return textLength;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public void setLengthField(int textLength) {
        this.textLength = textLength;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getBinaryLength() {
        return dataLength;
    }

    public void setBinaryLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setBodyLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getHeadLength() {
        return HEAD_LENGTH;
    }

    public int getBodyOffset() {
        return bodyOffset;
    }

    @Override
    public String toString() {
        return "PacketHeader{type=0x" + Integer.toHexString(type) + ", id=" + id + ", frameId=" + frameId
                + ", pageId=" + pageId + ", textLength=" + textLength + ", dataLength=" + dataLength + "}";
    }
}
