/*
 * Background step that reads all saved leak records through the LeakManager singleton and passes
 * the array to LeakListUpdateTask on the UI thread; the array is null when the directory has no
 * files.
 */
package com.galravan.radar.memory.leak.view;

public class LeakListLoadTask implements Runnable {
    public final LeakListActivity activity;

    public LeakListLoadTask(LeakListActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void run() {
        LeakInfo[] infos = LeakManager.getInstance().loadLeakInfos();

        activity.runOnUiThread(new LeakListUpdateTask(this, infos));
    }
}
