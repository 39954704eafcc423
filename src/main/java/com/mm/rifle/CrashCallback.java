/*
 * Implementations receive the crash type and the stack as plain text.
 */
package com.mm.rifle;

/**
 * Told when a crash of a known type starts being handled, before its report is written.
 */
public interface CrashCallback {
    void onCrashStart(CrashType crashType, String stack);
}
