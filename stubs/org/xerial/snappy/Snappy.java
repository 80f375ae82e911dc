/*
 * Stand-in for the Android fork of snappy-java's org.xerial.snappy.Snappy (the fork is not
 * served; it takes the place of snappy-java's own Snappy class). init loads the native snappy
 * library through SnappyLoader and says whether it worked; the (de)compression calls go to
 * snappy-java's SnappyNative. Before a successful init they throw UnsatisfiedLinkError, as the
 * fork's native methods do when the library is missing.
 */
package org.xerial.snappy;

import android.content.Context;

import java.io.IOException;

public class Snappy {

    /** Set by the app from the load listener. */
    public static boolean isLoadSuccess;

    /** Whether this client can take snappy-compressed data (the native library is loaded). */
    public static boolean isSupportSnappy;

    private static SnappyNative impl;

    public static synchronized void init(Context context, SnappyLoader.OnSnappyLoadListener listener) {
        try {
            impl = SnappyLoader.load(context);
            isSupportSnappy = true;
        } catch (IOException | UnsatisfiedLinkError | SecurityException e) {
            impl = null;
            isSupportSnappy = false;
        }
        if (listener != null) {
            if (isSupportSnappy) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }

    private static SnappyNative api() {
        SnappyNative api = impl;
        if (api == null) {
            throw new UnsatisfiedLinkError("snappy native library is not loaded");
        }
        return api;
    }

    public static boolean isValidCompressedBuffer(byte[] input, int offset, int length) throws IOException {
        return api().isValidCompressedBuffer(input, offset, length);
    }

    /** Length of the data once uncompressed, read from the compressed data's header. */
    public static int uncompressedLength(byte[] input, int offset, int length) throws IOException {
        return api().uncompressedLength(input, offset, length);
    }

    /** Uncompresses input[offset, offset + length) into output from outputOffset; returns the length written. */
    public static int uncompress(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws IOException {
        return api().rawUncompress(input, inputOffset, inputLength, output, outputOffset);
    }
}
