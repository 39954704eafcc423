/*
 * After each activity is destroyed, snapshots the current page path as JSON, pairs it with the
 * activity's page name in a LeakPayload, and hands the activity to the module's LeakWatcher to be
 * tracked for leaks.
 */
package com.galravan.radar.memory.leak;

import android.app.Activity;

import app.monitor.lifecycle.ActivityCallbacksAdapter;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.memory.leak.bean.LeakPayload;

import org.json.JSONArray;

public class ActivityDestroyWatcher extends ActivityCallbacksAdapter {
    public final LeakModule mLeakModule;

    public ActivityDestroyWatcher(LeakModule module) {
        this.mLeakModule = module;
    }

    @Override
    public void afterActivityDestroy(Activity activity) {
        // The path is captured at destroy time, so the payload shows where the user was when this
        // activity went away.
        JSONArray jsonArray = PagePathTracker.getInstance().toJsonArray();
        LeakPayload leakPayload =
                new LeakPayload(jsonArray, DeviceInfoUtils.getPageName(activity, true));
        mLeakModule.leakWatcher.watch(activity, leakPayload);
    }
}
