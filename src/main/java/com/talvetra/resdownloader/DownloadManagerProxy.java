/*
 * Wraps one SyncDownloadProxy tagged "SDKResource", forwarding downloads and progress callbacks to
 * it and logging each download's result.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.log.ResourceLogger;

public class DownloadManagerProxy {
    public SyncDownloadProxy mSyncDownloadProxy;

    public DownloadManagerProxy() {
        mSyncDownloadProxy = new SyncDownloadProxy("SDKResource");
    }

    public SyncDownloadProxy.DownloadResult download(String remoteUrl, String filePath, String etag) throws InterruptedException {
        SyncDownloadProxy.DownloadResult result = mSyncDownloadProxy.download(remoteUrl, filePath, etag);
        // Logs 1 for success and 0 for failure, with the failure reason, before returning the
        // result unchanged.
        ResourceLogger.logResource("Event_Resource_Down", (result.isSuccess ? 1 : 0), result.failReason);
        return result;
    }

    public void setProcessCallback(SyncDownloadProxy.ProcessCallback callback) {
        mSyncDownloadProxy.setProcessCallback(callback);
    }
}
