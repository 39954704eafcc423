/*
 * A single method receives the descriptor of the recorded native crash.
 */
package com.mm.rifle;

/**
 * Called from the native collector with what it recorded of a native crash.
 */
public interface NativeCrashCallback {
    void onCrash(NativeCrashDescriptor descriptor);
}
