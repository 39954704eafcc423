/*
 * Wraps one main-looper Handler. Tagged posts carry a per-tag token object as the message token,
 * and cancelling removes every pending message that carries that token.
 */
package com.mm.mmutil.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs tasks on the main thread. Tasks posted under a tag can be removed together with
 * {@link #cancelAllRunnables(Object)}; tags are matched by equals, so two equal strings name the
 * same group.
 */
public class MomoMainThreadExecutor {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** One token per tag: the handler matches tokens by identity. */
    private static final Map<Object, Object> tokens = new HashMap<>();

    private static synchronized Object tokenOf(Object tag) {
        Object token = tokens.get(tag);
        if (token == null) {
            token = new Object();
            tokens.put(tag, token);
        }
        return token;
    }

    /**
     * Untagged posts carry no token and can't be cancelled through this class.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void post(Object tag, Runnable runnable) {
        postDelayed(tag, runnable, 0);
    }

    public static void postDelayed(Object tag, Runnable runnable, long delayMillis) {
        // Negative delays are clamped to 0, so post(tag, r) and postDelayed(tag, r, -5) run alike.
        handler.postAtTime(runnable, tokenOf(tag), SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    /** Removes the tasks of this tag that have not run yet. */
    public static void cancelAllRunnables(Object tag) {
        Object token;
        synchronized (MomoMainThreadExecutor.class) {
            // Once the token is removed, later posts with this tag get a fresh token, so this
            // cancel leaves them alone.
            token = tokens.remove(tag);
        }
        if (token != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }
}
