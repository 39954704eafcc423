/*
 * Data holder for one native crash as handed to NativeCrashCallback.onCrash. It carries the
 * minidump path, the crashing thread's id and name, whether the dump succeeded, and any abort
 * message.
 */
package com.mm.rifle;

public class NativeCrashDescriptor {
    /**
     * Defaults to true. isCrashedThread can match a JVM stack only while this is true.
     */
    public boolean jvmThread = true;
    public String dumpFilePath;
    public int threadId;
    public String threadName;
    public boolean succeeded;
    public String abortMessage;

    public String getAbortMessage() {
        return this.abortMessage;
    }

    public String getDumpFilePath() {
        return this.dumpFilePath;
    }

    public int getThreadId() {
        return this.threadId;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public boolean isJvmThread() {
        return this.jvmThread;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    @Override
    public String toString() {
        return "NativeCrashDescriptor{dumpFilePath='" + this.dumpFilePath + '\'' + ", threadName='" + this.threadName + '\'' + ", threadId=" + this.threadId + ", succeeded=" + this.succeeded + ", isJvmThread=" + this.jvmThread + ", abortMessage=" + this.abortMessage + '}';
    }
}
