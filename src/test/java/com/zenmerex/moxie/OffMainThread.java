/*
 * Starts the call with async in GlobalScope on the IO dispatcher, then idles the main looper every
 * 10 ms for up to 20 s until the Deferred completes. Finally it returns the call's value or
 * rethrows its failure.
 */
package com.zenmerex.moxie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/** Runs a suspend call on the IO dispatcher while the test's main looper does its part. */
public final class OffMainThread {

    private OffMainThread() {
    }

    /** The call's result; a failure of the call comes as an AssertionError whose cause it is. */
    public static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
        Deferred<T> result = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
        long end = System.currentTimeMillis() + 20_000;
        while (!result.isCompleted() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // what the call posted to the main thread as it ended
        shadowOf(Looper.getMainLooper()).idle();
        // If the 20 s ran out, the Deferred is still active, and this call throws
        // IllegalStateException instead of returning.
        Throwable error = result.getCompletionExceptionOrNull();
        if (error != null) {
            throw new AssertionError(error);
        }
        // getCompleted returns the value here because the Deferred has just been seen to finish
        // without an error.
        return result.getCompleted();
    }
}
