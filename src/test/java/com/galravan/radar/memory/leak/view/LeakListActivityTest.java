/*
 * Saves one leak through LeakSaveTask and opens LeakListActivity, which must list exactly that
 * leak with DemoActivity as its page name. The test waits on the activity's adapter field, then
 * reads the rows through listView's adapter.
 */
package com.galravan.radar.memory.leak.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListAdapter;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;
import com.galravan.radar.memory.leakcanary.LeakTrace;
import com.galravan.radar.memory.leakcanary.LeakTraceElement;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A leak the monitor saved shows as a row of the leak list, named by the leaking page. */
@RunWith(RobolectricTestRunner.class)
public class LeakListActivityTest {

    @Test
    public void listShowsSavedLeak() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Radar.config = new RadarConfig.Builder(app, "test").analyzeLeakForeground(true).build();
        LeakTrace leak = new LeakTrace(Arrays.asList(
                new LeakTraceElement("android.app.ActivityThread", "sCurrentActivityThread"),
                new LeakTraceElement("com.zenmerex.moxie.DemoActivity", "this$0")));
        // The same two-step trace as the detail test, ending at the DemoActivity reference.
        new LeakSaveTask(LeakManager.getInstance(), leak, new JSONArray()).run();
        shadowOf(Looper.getMainLooper()).idle();

        LeakListActivity activity = Robolectric.buildActivity(LeakListActivity.class).setup().get();
        waitUntil(() -> activity.adapter != null, 10000);

        ListAdapter rows = activity.listView.getAdapter();
        // A count of 1 needs the leak store to be empty at the start; any leak saved earlier in
        // the same process would add a row.
        assertEquals(1, rows.getCount());
        // The page name is the class of the trace's last element, not of the first.
        assertEquals("com.zenmerex.moxie.DemoActivity", ((LeakInfo) rows.getItem(0)).getPageName());
    }
}
