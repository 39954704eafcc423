/*
 * Holds one shared log tag constant for decoder logging.
 */
package com.talvetra.moment.util;

public class LogUtil {
    public final static String FFDecoderTag = "FFDEcoder";

}
