/*
 * Output stream that stores nothing and only counts the bytes written to it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 丢弃写入的数据，只统计写入的字节数
 */
public class CountingOutputStream extends OutputStream {

    /**
     * The count is an AtomicLong, so writes from several threads add up without locking.
     */
    private final AtomicLong count = new AtomicLong(0L);

    public long getCount() {
        return this.count.get();
    }

    /**
     * Lets callers add bytes that were not written through the stream; zero or negative amounts
     * are ignored here.
     */
    public void addCount(long bytes) {
        if (bytes > 0) {
            this.count.addAndGet(bytes);
        }
    }

    @Override
    public void write(int value) throws IOException {
        // 写入单个字节
        this.count.addAndGet(1);
    }

    @Override
    public void close() throws IOException {
    }

    @Override
    public void flush() throws IOException {
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        this.count.addAndGet(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Adds length without checking offset or bounds; for example, write(buf, 4, 10) adds 10
        // whatever buf's size.
        this.count.addAndGet(length);
    }


}
