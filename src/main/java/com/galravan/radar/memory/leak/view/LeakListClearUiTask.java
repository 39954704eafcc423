package com.galravan.radar.memory.leak.view;

import android.view.View;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * UI-thread half of clearing: empties the adapter, hides the clear button, shows the empty view
 * and hides the progress bar.
 */
public class LeakListClearUiTask implements Runnable {
    public final LeakListClearTask task;
    public LeakListClearUiTask(LeakListClearTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LeakListActivity.getLeakAdapter(task.activity).clear();
        View clearButton = LeakListActivity.getClearButton(task.activity);
        clearButton.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(clearButton, View.INVISIBLE);
        View emptyView = LeakListActivity.getEmptyView(task.activity);
        emptyView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        ProgressBar progressBar = LeakListActivity.getProgressBar(task.activity);
        progressBar.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.INVISIBLE);
    }
}
