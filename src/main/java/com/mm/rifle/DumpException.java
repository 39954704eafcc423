/*
 * Checked exception carrying a failure from writing a crash dump.
 */
package com.mm.rifle;

public class DumpException extends Exception {

    public DumpException(String message, Throwable cause) {
        super(message, cause);
    }

    public DumpException(Throwable cause) {
        super(cause);
    }
}
