/*
 * Posted to the main thread once LeakSaveTask has written a leak file; it shows the leak
 * notification and toast, passing only the file's name so the detail screen can reload the record.
 */
package com.galravan.radar.memory.leak.view;

import java.io.File;

public class LeakFileSavedTask implements Runnable {
    public final File file;
    public final LeakSaveTask task;

    public LeakFileSavedTask(LeakSaveTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        LeakManager.notifyLeakSaved(task.manager, file.getName());
    }
}
