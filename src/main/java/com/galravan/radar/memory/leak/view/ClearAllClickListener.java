/*
 * Click handler for the clear button, set up by LeakListUpdateTask; it reaches the list activity
 * through that task's loader and asks the activity to refresh its leaks.
 */
package com.galravan.radar.memory.leak.view;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ClearAllClickListener implements View.OnClickListener {

    public final LeakListUpdateTask updater;

    public ClearAllClickListener(LeakListUpdateTask updater) {
        this.updater = updater;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        updater.loader.activity.refreshLeaks();
    }
}
