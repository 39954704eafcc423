/*
 * UI-thread step that runs after the leak files are deleted: it empties the adapter and switches
 * the list screen to its empty state, hiding the clear button and the spinner.
 */
package com.galravan.radar.memory.leak.view;

import android.view.View;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class LeakListClearUiTask implements Runnable {
    public final LeakListClearTask task;
    public LeakListClearUiTask(LeakListClearTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.adapter.clear();
        View clearButton = task.activity.clearView;
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        clearButton.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(clearButton, View.INVISIBLE);
        View emptyView = task.activity.emptyView;
        emptyView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        ProgressBar progressBar = task.activity.progressBar;
        progressBar.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(progressBar, View.INVISIBLE);
    }
}
