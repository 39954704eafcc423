/*
 * Wraps the app's callback, which may be null: the wrapped one runs first, and the native crash
 * mark is set only after it returns.
 */
package com.mm.rifle.symbols;

import com.mm.rifle.CrashCallback;
import com.mm.rifle.CrashType;
import com.mm.rifle.PrefStore;

/**
 * The callback of a native crash: tells the app's own callback, then marks that a native crash
 * happened, so the next start uploads the system libraries' symbols.
 */
public class SymbolsCrashCallback implements CrashCallback {
    public final CrashCallback userCallback;

    public SymbolsCrashCallback(CrashCallback userCallback) {
        this.userCallback = userCallback;
    }

    @Override
    public void onCrashStart(CrashType crashType, String stack) {
        if (userCallback != null) {
            userCallback.onCrashStart(crashType, stack);
        }
        // Reached only when the wrapped callback returns normally; if it throws, the mark is not
        // set.
        PrefStore.markNativeCrashHappened();
    }
}
