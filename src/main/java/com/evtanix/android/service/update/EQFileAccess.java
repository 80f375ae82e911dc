package com.evtanix.android.service.update;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The temporary file a site download is written to, opened at the position the download resumes
 * from (the bytes already received), so a broken download goes on where it stopped.
 */
public class EQFileAccess {

    private final RandomAccessFile file;

    public EQFileAccess(String fileName, long position) throws IOException {
        file = new RandomAccessFile(fileName, "rw");
        file.seek(position);
    }

    /** Writes length bytes of buffer from start on and returns how many were written. */
    public synchronized int write(byte[] buffer, int start, int length) throws IOException {
        file.write(buffer, start, length);
        return length;
    }

    public synchronized void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
