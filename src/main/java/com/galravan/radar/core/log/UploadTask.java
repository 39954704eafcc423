/*
 * Runs one zip-and-upload pass of the upload file through LogArchiver and marks the manager as
 * uploading while it runs.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.api.RadarLog;

public class UploadTask implements Runnable {

    final RadarLogManager manager;

    public UploadTask(RadarLogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.uploading = true;
        try {
            if (manager.uploadTask != null) {
                ((LogArchiver) manager.uploadTask).zipAndUpload(RadarLog.getUploadFile(),
                        new FileUploadCallback(this));
            }
        } catch (Throwable e) {
            RadarLog.logError(e);
        } finally {
            manager.uploading = false;
        }
    }
}
