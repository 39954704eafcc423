/*
 * Click handler on the leak detail screen that closes that screen and opens the leak list screen.
 */
package com.galravan.radar.memory.leak.view;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ReturnToListClickListener implements View.OnClickListener {

    public final LeakDetailActivity activity;

    public ReturnToListClickListener(LeakDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.finish();
        activity.startActivity(new Intent(activity, LeakListActivity.class));
    }
}
