/*
 * Enforces a maximum text length and non-null values, either throwing or logging each violation.
 */
package com.mm.rifle;

import app.util.CommonUtils;

class TextLimiter {

    private final int maxLength;
    private boolean throwOnError;

    TextLimiter(int maxLength, boolean throwOnError) {
        this.maxLength = maxLength;
        this.throwOnError = throwOnError;
    }

    /**
     * Text must be non-null. With maxLength 100, a 130-character string is logged and cut to its
     * first 100 characters; with throwOnError set, the IllegalArgumentException is thrown and
     * nothing is returned.
     */
    String truncate(String text) {
        if (text.length() > maxLength) {
            report(new IllegalArgumentException(String.format("String is too long, truncating to %d characters", maxLength)));
            return text.substring(0, maxLength);
        } else {
            return text;
        }
    }

    /**
     * Returns true on null so callers can abort; with throwOnError set it throws
     * NullPointerException instead.
     */
    boolean reportIfNull(Object o, String name) {
        if (o == null) {
            report(new NullPointerException(CommonUtils.concatString(name, " must not be null")));
            return true;
        } else {
            return false;
        }
    }

    private void report(RuntimeException exception) {
        if (throwOnError) {
            throw exception;
        } else {
            Logger.printError("Rifle", exception);
        }
    }
}
