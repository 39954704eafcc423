/*
 * Polls a condition from the test thread, idling the main looper between checks so that work
 * posted there can run.
 */
package com.zenmerex.moxie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Waits for the app's work off the main thread while the test's main looper runs what it posts. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper every 10 ms until done holds or 20 s have passed. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        waitUntil(done, 20_000);
    }

    /** The same within the given time. */
    public static void waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // done is checked first, so a condition that already holds returns at once without idling.
        // On timeout the method just returns, so the caller's own assertion must catch a condition
        // that never held.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
