package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * A packet of the push connection: its command, its id and its body. A frame is the command
 * (2 bytes), the id (4 bytes) and the body; on the wire each frame comes after its length
 * (4 bytes, big-endian).
 */
public class PushPacket {

    public static final int CMD_LOGIN = 1;
    public static final int CMD_HEARTBEAT = 2;
    public static final int CMD_MESSAGE = 3;
    public static final int CMD_ACK = 4;

    /** Command and id, before the body. */
    public static final int FRAME_HEADER_LENGTH = 6;
    /** The largest frame taken: a longer length means the stream is broken. */
    public static final int MAX_FRAME_LENGTH = 1024 * 1024;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final int command;
    private final int packetId;
    private final byte[] body;

    public PushPacket(int command, int packetId, byte[] body) {
        this.command = command;
        this.packetId = packetId;
        this.body = body == null ? new byte[0] : body;
    }

    public PushPacket(int command, int packetId, String text) {
        this(command, packetId, text == null ? null : text.getBytes(UTF8));
    }

    public int getCommand() {
        return command;
    }

    public int getPacketId() {
        return packetId;
    }

    public byte[] getBody() {
        return body;
    }

    /** The body read as UTF-8 text. */
    public String getText() {
        return new String(body, UTF8);
    }

    /** The packet as it goes on the wire: length, then the frame. */
    public byte[] encode() {
        int frameLength = FRAME_HEADER_LENGTH + body.length;
        ByteBuffer buffer = ByteBuffer.allocate(4 + frameLength);
        buffer.putInt(frameLength);
        buffer.putShort((short) command);
        buffer.putInt(packetId);
        buffer.put(body);
        return buffer.array();
    }

    /** The packet of a frame (without its length); null when the frame is too short. */
    public static PushPacket decode(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length < FRAME_HEADER_LENGTH || offset + length > data.length) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);
        int command = buffer.getShort() & 0xFFFF;
        int packetId = buffer.getInt();
        byte[] body = new byte[length - FRAME_HEADER_LENGTH];
        buffer.get(body);
        return new PushPacket(command, packetId, body);
    }
}
