/*
 * Snapshots the stack trace of every live thread without blocking the caller for long, returning
 * null when the snapshot is not ready in time.
 */
package com.mm.rifle;

import java.util.Map;

class ThreadStackHelper {

    static Map<Thread, StackTraceElement[]> getAllThreadStacks() {
        // collects the stacks on a helper thread and waits at most 500ms for it
        final Object[] results = {null};
        long start = System.currentTimeMillis();
        // String literals are interned, so both blocks lock and signal the same object. The caller
        // holds that lock until wait releases it, so the helper cannot notify before the caller is
        // waiting and the signal is not lost.
        synchronized ("stackLocker"){
            Thread helperThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    results[0] = Thread.getAllStackTraces();
                    synchronized ("stackLocker"){
                        "stackLocker".notify();
                    }

                }
            });
            helperThread.start();
            try {
                "stackLocker".wait(500);
            } catch (Throwable e) {
                Logger.printError("Rifle", e);
            } finally {
                // The helper is interrupted whether or not it finished, and the elapsed time is
                // logged.
                try {
                    helperThread.interrupt();
                } catch (Throwable throwable) {
                    Logger.printError("Rifle", throwable);
                }
                Logger.info("Rifle", "ThreadStackHelper: get all stacks cost time: %dms", System.currentTimeMillis() - start);
            }
        }
        // results[0] stays null when the wait ended before the helper stored the map.
        return (Map<Thread, StackTraceElement[]>) results[0];

    }


}
