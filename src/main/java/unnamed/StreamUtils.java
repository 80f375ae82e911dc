/*
 * Streams are closed in argument order, and one failing close does not stop the later ones from
 * closing.
 */
package unnamed;

import java.io.Closeable;

/**
 * Closes streams, ignoring nulls and close failures.
 */
public class StreamUtils {
    public static void closeQuietly(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    // Runtime exceptions are swallowed here too.
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
