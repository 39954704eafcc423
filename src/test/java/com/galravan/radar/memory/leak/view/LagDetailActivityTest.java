/*
 * Writes one lag record as JSON into the radar_lag_files directory, opens LagDetailActivity with a
 * "file" extra naming that record, and waits for the summary view to be filled. The record carries
 * a page name, a cpu of 35, a blockTime of 820 and a two-level stack. The test checks that the
 * page name, block time and CPU share all appear in lag_detail_instr.
 */
package com.galravan.radar.memory.leak.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galravan.radar.core.R;
import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recorded lag opens in the lag page with its page, duration and CPU share. */
@RunWith(RobolectricTestRunner.class)
public class LagDetailActivityTest {

    @Test
    public void showsRecordedLag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Radar.config is built here, with lag analysis in the foreground, instead of through an
        // app start.
        Radar.config = new RadarConfig.Builder(app, "test").analyzeLagForeground(true).build();
        // getDir with MODE_PRIVATE creates the directory if it is missing. The extra passes only
        // the file name, not a path.
        File lagFile = new File(app.getDir("radar_lag_files", Context.MODE_PRIVATE), "lag-1");
        try (FileWriter writer = new FileWriter(lagFile)) {
            writer.write("{\"pageName\":\"HomeActivity\",\"time\":0,\"cpu\":35,\"blockTime\":820,"
                    + "\"stacktrace\":[{\"name\":\"android.os.Looper.loop()\",\"percent\":1.0,"
                    + "\"childArray\":[{\"name\":\"com.zenmerex.moxie.HomeActivity.onCreate()\",\"percent\":1.0}]}]}");
        }

        LagDetailActivity activity = Robolectric.buildActivity(LagDetailActivity.class,
                new Intent(app, LagDetailActivity.class).putExtra("file", "lag-1")).setup().get();
        TextView summary = null;
        long end = System.currentTimeMillis() + 10000;
        // The view may be missing or empty while the record loads, so both cases are retried for
        // up to 10000 ms, idling the main looper every 20 ms.
        while ((summary == null || summary.getText().length() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            summary = activity.findViewById(R.id.lag_detail_instr);
        }

        String text = summary.getText().toString();
        // The text doubles as the failure message. Checking for "35%" shows the cpu value is
        // displayed as a percentage.
        assertTrue(text, text.contains("820") && text.contains("HomeActivity") && text.contains("35%"));
    }
}
