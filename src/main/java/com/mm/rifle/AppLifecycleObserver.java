/*
 * Tracks foreground exits and entries. An exit uploads the page records drained from PageTracker,
 * arms a delayed task on the main looper and notifies EventLogger. An entry cancels that task or,
 * if it already ran, reports one code start.
 */
package com.mm.rifle;

import android.os.Handler;
import android.os.Looper;

import com.mm.rifle.log.EventLogger;

class AppLifecycleObserver implements PageTracker.AppStateListener {
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean exited;
    private boolean rebooted;
    // runs 30s after the app leaves the foreground; the next entry is then reported
    private Runnable rebootTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("Rifle", "report code reboot next enter app");
            exited = false;
            rebooted = true;
        }
    };

    @Override
    public void onAppExit() {
        Logger.info("Rifle", "exit app");
        sendPendingFiles();
        // Cancelling the earlier pending task keeps only one armed, so a repeated exit restarts
        // the countdown.
        if(exited){
            handler.removeCallbacks(rebootTask);
        }
        exited = true;
        handler.postDelayed(rebootTask, 30*1000);
        EventLogger.getInstance().onAppExit();
    }

    private void sendPendingFiles() {
        String[] pending = PageTracker.getInstance().drainCreatedPages();
        if(pending == null || pending.length == 0){
            return;
        }
        CosmosUploader.uploadPageRecordsAsync(pending);
    }

    @Override
    public void onAppEnter() {
        Logger.info("Rifle", "enter app");
        if(exited){
            handler.removeCallbacks(rebootTask);
        }
        // Returning 10s after leaving finds the task cancelled, so nothing is reported; returning
        // after 40s takes this branch once and clears the flag.
        if(rebooted){
            rebooted = false;
            CosmosUploader.reportCodeStart();
        }
        EventLogger.getInstance().onAppEnter();
    }
}
