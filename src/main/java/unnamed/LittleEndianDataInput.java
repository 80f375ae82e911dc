package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 小端模式数据输入流，继承InputStream并实现DataInput接口。
 * 提供多种数据类型的读取方法，处理小端字节序格式的数据。
 *
 * @see java.io.InputStream
 * @see java.io.DataInput
 */
public class LittleEndianDataInput extends InputStream implements DataInput {
    public byte[] buffer;
    public volatile InputStream input;

    public LittleEndianDataInput(InputStream stream) {
        this.input = stream;
        // Eight bytes covers the widest fixed read done through fillBuffer (4 bytes).
        this.buffer = new byte[8];
    }

    /**
     * 从输入流中填充缓冲区。
     *
     * @param length 填充长度
     * @return 已填充的字节数，若遇到流末尾则返回 -1。
     */
    private int fillBuffer(int length) throws IOException {
        // Loops because read may return fewer bytes than asked; stops early on end of stream.
        int totalBytes;
        int offset;
        for (totalBytes = 0; totalBytes < length; totalBytes += offset) {
            offset = this.input.read(this.buffer, totalBytes, length - totalBytes);
            if (offset == -1) {
                // Returns -1 and leaves buffer partly stale; readInt, readShort and
                // readUnsignedInt ignore this and decode old bytes instead of throwing
                // EOFException.
                return offset;
            }
        }
        return totalBytes;
    }

    /**
     * 获取输入流中可用的字节数。
     *
     * @return 可用字节数。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final int available() throws IOException {
        return this.input.available();
    }

    /**
     * 从输入流中读取指定数量的字符并转换为字符串。
     *
     * @param n 要读取的字符数。
     * @return 读取到的字符串。
     * @throws IOException 如果发生 I/O 错误。
     */
    public final String readChars(int n) throws IOException {
        if (n <= 0) {
            return "";
        }
        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            chars[i] = readChar();
        }
        return new String(chars);
    }

    /**
     * 关闭输入流。
     *
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public void close() throws IOException {
        this.input.close();
    }

    /**
     * 读取一个无符号整数（4 个字节）并返回其值。
     *
     * @return 无符号整数的值。
     * @throws IOException 如果发生 I/O 错误。
     */
    public final long readUnsignedInt() throws IOException {
        fillBuffer(4);
        // Little-endian: bytes 01 00 00 80 give 0x80000001 = 2147483649, kept positive by the long
        // width.
        return ((long) (this.buffer[0] & 0xff))
                + (((long) (this.buffer[1] & 0xff)) << 8)
                + (((long) (this.buffer[2] & 0xff)) << 16)
                + (((long) (this.buffer[3] & 0xff)) << 24);
    }

    /**
     * 标记当前读取位置。
     *
     * @param readAheadLimit 在调用 reset 方法之前可以读取的最大字节数。
     */
    @Override
    public synchronized void mark(int readAheadLimit) {
        this.input.mark(readAheadLimit);
    }

    /**
     * 判断流是否支持标记。
     *
     * @return 如果流支持标记，则返回 true；否则返回 false。
     */
    @Override
    public boolean markSupported() {
        return this.input.markSupported();
    }

    /**
     * 读取下一个字节的数据。
     *
     * @return 下一个字节的数据，如果到达流末尾，则返回 -1。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final int read() throws IOException {
        return this.input.read();
    }

    /**
     * 读取一个 boolean 值。
     *
     * @return boolean 值。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final boolean readBoolean() throws IOException {
        int ch = this.input.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return ch != 0;
    }

    /**
     * 读取一个 byte 值。
     *
     * @return byte 值。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final byte readByte() throws IOException {
        int ch = this.input.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (byte) ch;
    }

    /**
     * 读取一个 char 值。
     *
     * @return char 值。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final char readChar() throws IOException {
        int ch1 = this.input.read();
        int ch2 = this.input.read();
        // OR of the two reads is negative if either hit end of stream.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // First byte is the low half: bytes 41 00 give 'A'.
        return (char) ((ch1) + (ch2 << 8));
    }

    /**
     * 跳过 8 个字节，不解析 double 值。
     *
     * @return 始终返回 0。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final double readDouble() throws IOException {
        // The eight bytes are consumed so later fields stay aligned, but the value is discarded.
        this.input.skip(8);
        return 0;
    }

    /**
     * 跳过 4 个字节，不解析 float 值。
     *
     * @return 始终返回 0。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final float readFloat() throws IOException {
        this.input.skip(4);
        return 0;
    }

    /**
     * 读满整个 byte 数组。
     *
     * @param buffer 存储读取数据的 byte 数组。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    /**
     * 读取一个 int 值。
     *
     * @return int 值。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final int readInt() throws IOException {
        fillBuffer(4);
        // Same byte order as readUnsignedInt, but bit 31 lands in the sign: 01 00 00 80 gives
        // -2147483647.
        return ((this.buffer[0] & 0xff))
                + (((this.buffer[1] & 0xff)) << 8)
                + (((this.buffer[2] & 0xff)) << 16)
                + (((this.buffer[3] & 0xff)) << 24);
    }

    /**
     * 跳过 8 个字节，不解析 long 值。
     *
     * @return 始终返回 0。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public long readLong() throws IOException {
        this.input.skip(8);
        return 0;
    }

    /**
     * 读取一个 short 值。
     *
     * @return short 值。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final short readShort() throws IOException {
        fillBuffer(2);
        // Cast keeps the sign: bytes FF FF give -1.
        return (short) ((this.buffer[0] & 0xff)
                + ((this.buffer[1] & 0xff) << 8));
    }

    /**
     * 先读取无符号 short 作为字符数，再按小端读取相应数量的字符。
     *
     * @return 读取到的字符串。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final String readUTF() throws IOException {
        // Length is a count of 2-byte chars, not bytes, and the chars are not UTF-8 decoded as
        // DataInput.readUTF would be.
        int strLen = readUnsignedShort();
        return readChars(strLen);
    }

    /**
     * 读取一个无符号 byte 值。
     *
     * @return 无符号 byte 值。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final int readUnsignedByte() throws IOException {
        int ch = this.input.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return ch;
    }

    /**
     * 读取一个无符号 short 值。
     *
     * @return 无符号 short 值。
     * @throws IOException 如果到达流末尾或发生 I/O 错误。
     */
    @Override
    public final int readUnsignedShort() throws IOException {
        int ch1 = this.input.read();
        int ch2 = this.input.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // Bytes FF FF give 65535.
        return ch1 + (ch2 << 8);
    }

    /**
     * 重置输入流到最近一次标记的位置。
     *
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public synchronized void reset() throws IOException {
        this.input.reset();
    }

    /**
     * 跳过输入流中指定数量的字节。
     *
     * @param byteCount 要跳过的字节数。
     * @return 实际跳过的字节数。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public long skip(long byteCount) throws IOException {
        return this.input.skip(byteCount);
    }

    /**
     * 跳过输入流中指定数量的字节。
     *
     * @param n 要跳过的字节数。
     * @return 实际跳过的字节数。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final int skipBytes(int n) throws IOException {
        int location = 0;
        while (location < n) {
            // skip may move fewer bytes than asked; zero or less ends the loop, so the return can
            // be below n.
            int count = (int) this.input.skip(n - location);
            if (count <= 0) {
                break;
            }
            location += count;
        }
        return location;
    }

    /**
     * 从输入流中读取字节到缓冲区。
     *
     * @param buffer 存放读取字节的缓冲区。
     * @param offset 缓冲区起始位置。
     * @param length 要读取的字节数。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int location = 0;
        while (location < length) {
            int count = this.input.read(buffer, offset + location, length - location);
            // Unlike fillBuffer, end of stream here throws instead of returning a short count.
            if (count < 0) {
                throw new EOFException();
            }
            location += count;
        }
    }

    /**
     * 读取一行数据。
     *
     * @return null，因为此处未实现。
     * @throws IOException 如果发生 I/O 错误。
     */
    @Override
    public final String readLine() throws IOException {
        return null;
    }
}
