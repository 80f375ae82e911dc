package com.evtanix.util;

import android.util.Base64;

import java.io.IOException;

/**
 * Codec helpers for the pages' JS bridge; only the Base64 decoding that DecodeStringFunc calls.
 */
public class DESCrypt {

    /** Decodes Base64 text; malformed text throws IllegalArgumentException. */
    public static byte[] decodeBase64(String text) throws IOException {
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }
}
