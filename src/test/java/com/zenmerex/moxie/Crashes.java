/*
 * Collects throwables in a list while installed as the default uncaught-exception handler, then
 * restores the earlier handler on close.
 */
package com.zenmerex.moxie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** While open, keeps what reaches the default uncaught-exception handler (a worker thread's or a coroutine's crash); close puts the handler before back. */
public final class Crashes implements AutoCloseable {

    /**
     * The list is synchronized because the handler runs on whichever thread crashed, often not the
     * test thread.
     */
    private final List<Throwable> caught = Collections.synchronizedList(new ArrayList<>());
    /**
     * Field initializers run before the constructor body, so this holds the handler that was in
     * place before this one.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    public Crashes() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> caught.add(e));
    }

    public boolean isEmpty() {
        return caught.isEmpty();
    }

    @Override
    public String toString() {
        return caught.toString();
    }

    @Override
    public void close() {
        // The caught list is kept, so isEmpty and toString still report after close.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }
}
