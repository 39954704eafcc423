/*
 * Runnable that, when run, ends the whole current process by killing its own PID.
 */
package com.galravan.photon.push.service;

public final class ProcessKiller implements Runnable {
    public PushService service;

    public ProcessKiller(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
