/*
 * Wraps the trimmed stack lines TraceFileParser collected for one thread and returns that same
 * array from getFrames.
 */
package com.galravan.radar.lag.anr.fileobserver;

import com.galravan.radar.core.StackTraceSource;

public class TraceStackLines implements StackTraceSource {

    public final String[] lines;

    public TraceStackLines(TraceFileParser fileParser, String[] lines) {
        this.lines = lines;
    }

    @Override
    public String[] getFrames() {
        return lines;
    }
}
