/*
 * Thin wrapper over android.util.Base64: encoding never adds line breaks, and decoding uses the
 * default flags.
 */
package com.mm.mmutil;

public class Base64 {

    /** Standard Base64 text of data, on one line. */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** The bytes of Base64 text; line breaks in the text are skipped. Bad input throws. */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
