/*
 * Passes each file reported during upload on to the manager's current writer, reached through the
 * owning task.
 */
package com.galravan.radar.core.log;

import java.io.File;

public class FileUploadCallback implements RadarLogManager.FileCallback {
    private final UploadTask task;

    public FileUploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onFile(File file) {
        task.manager.writer.onFile(file);
    }
}
