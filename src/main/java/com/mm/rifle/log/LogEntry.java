/*
 * An immutable value holder: the constructor sets all three final fields and the getters return
 * them unchanged, so an entry never changes after it is built.
 */
package com.mm.rifle.log;

/**
 * One buffered log line: its text, tag and the time it was added.
 */
public class LogEntry {
    private final String message;
    private final String tag;
    private final long timestamp;

    public LogEntry(String message, String tag, long timestamp) {
        this.message = message;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
