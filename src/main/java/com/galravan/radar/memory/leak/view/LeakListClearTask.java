/*
 * Background step that deletes every saved leak file under the manager's lock, then posts
 * LeakListClearUiTask to reset the list screen on the UI thread.
 */
package com.galravan.radar.memory.leak.view;

public class LeakListClearTask implements Runnable {
    public final LeakListActivity activity;
    public LeakListClearTask(LeakListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        LeakManager.getInstance().deleteLeakFiles();
        activity.runOnUiThread(new LeakListClearUiTask(this));
    }
}
