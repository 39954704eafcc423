/*
 * Four level methods take a tag and a message; printError takes a Throwable instead of text.
 */
package com.mm.rifle;

/**
 * The app's logger that Rifle prints through, set with Rifle.setLogger.
 */
public interface ICrashLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void printError(String tag, Throwable throwable);
}
