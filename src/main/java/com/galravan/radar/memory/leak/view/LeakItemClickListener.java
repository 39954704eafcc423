/*
 * Opens the detail screen for the tapped leak list row, passing that row's LeakInfo as a
 * parcelable extra.
 */
package com.galravan.radar.memory.leak.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LeakItemClickListener implements AdapterView.OnItemClickListener {
    public final LeakListActivity activity;

    public LeakItemClickListener(LeakListActivity activity) {
        this.activity = activity;
    }
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // position indexes the adapter that LeakListUpdateTask installed on the list, so the item
        // matches the tapped row.
        LeakInfo item = activity.adapter.getItem(position);
        Intent intent = new Intent();
        // Sends the whole record under "leakinfo"; the notification path in LeakManager instead
        // sends only a file name under "file".
        intent.putExtra("leakinfo", item);
        intent.setClass(activity, LeakDetailActivity.class);
        activity.startActivity(intent);
    }
}
