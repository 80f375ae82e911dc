package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Binary whose content is read from a local file; the stream is opened once, in the constructor.
 */
public class FileBinary extends BasicBinary {
    private FileInputStream inputStream;

    /**
     * @param file the file.
     */
    public FileBinary(final File file) {
        this(file, file.getName(), null);
    }

    /**
     * @param file     the file.
     * @param fileName the remote fileName.
     */
    public FileBinary(final File file, final String fileName) {
        this(file, fileName, null);
    }

    /**
     * @param file          the file.
     * @param fileName      the remote fileName.
     * @param binContentLen passed on to the parent binary.
     */
    public FileBinary(final File file, final String fileName, final String binContentLen) {
        super(fileName, binContentLen);

        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("Binary", "Binary was cancelled, because the file does not exist.");
            // A missing file leaves inputStream null and the binary cancelled, so getContentLength
            // reports 0 and openStream returns null.
            super.cancel();
        }
    }

    @Override
    public void cancel() {
        IoUtils.closeQuietly(inputStream);
        super.cancel();
    }

    @Override
    public long getContentLength() {
        try {
            // available() gives bytes readable without blocking, used here as the length; 0 when
            // unopened or on error.
            return inputStream == null ? 0 : inputStream.available();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public InputStream openStream() throws IOException {
        // Returns the same stream every time; it is never reopened after being read.
        return this.inputStream;
    }
}
