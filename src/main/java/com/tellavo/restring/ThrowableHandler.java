/*
 * Restring passes the throwables it catches here; with no handler registered, they are dropped.
 */
package com.tellavo.restring;

/**
 * Receives the errors Restring catches while looking up or loading texts.
 */
public interface ThrowableHandler {
    void onThrow(Throwable throwable);
}
