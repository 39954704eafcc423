/*
 * UI-thread step that shows the loaded leak records: it hides the spinner, then either shows the
 * empty view or reveals the clear button and binds a new adapter to the list. The loader field is
 * how this task and its click listener reach the list activity.
 */
package com.galravan.radar.memory.leak.view;

import android.view.View;
import android.widget.ProgressBar;

import com.galravan.radar.core.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class LeakListUpdateTask implements Runnable {
    public final LeakListLoadTask loader;
    public final LeakInfo[] infos;

    public LeakListUpdateTask(LeakListLoadTask loader, LeakInfo[] infos) {
        this.loader = loader;
        this.infos = infos;
    }

    @Override
    public void run() {
        ProgressBar progressBar = loader.activity.progressBar;
        progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressBar, View.GONE);

        // loadLeakInfos gives null when the directory has no files, and an empty array when every
        // file failed to parse. In both cases only the empty view is shown, and the clear button
        // and adapter are left untouched.
        if (infos == null || infos.length == 0) {
            View emptyView = loader.activity.emptyView;
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            return;
        }

        View clearButton = loader.activity.clearView;
        clearButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(clearButton, View.VISIBLE);

        // Set here, not at screen creation, so the listener is attached only when there are
        // records.
        loader.activity.clearView.setOnClickListener(new ClearAllClickListener(this));
        List<LeakInfo> infoList = new ArrayList<>();
        for (LeakInfo info : infos) {
            infoList.add(info);
        }
        // LeakListAdapter is an inner class of the activity, so it is created through the activity
        // instance.
        loader.activity.adapter =
            loader.activity.new LeakListAdapter(loader.activity, R.layout.radar_layout_leak_list_item, infoList);
        loader.activity.listView.setAdapter(loader.activity.adapter);
    }
}
