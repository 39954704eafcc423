/*
 * Drives the settings screen's upgrade-check row against TestServer and waits for the toast saying
 * the app is up to date. The test starts the server, registers a LifecycleTracker on the
 * application, builds SettingActivity, clicks the row whose tvName text equals the upgrade_check
 * string, then polls the latest toast until it shows upgrade_latest.
 */
package app.update;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.lifecycle.LifecycleTracker;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.usercenter.view.SettingActivity;
import com.zenmerex.pep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The upgrade check from the settings screen: the server's newest build is the app's own, so the user is told the app is up to date. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void settingsCheckSaysUpToDate() throws Exception {
        TestServer.start();
        // as the app's start does once the privacy terms are agreed (the answer needs the current activity)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleTracker());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.settingListLayout);
        String row = activity.getString(R.string.upgrade_check);
        // Rows are matched by their label text rather than by position, so a change in row order
        // does not affect the test. A row without a tvName view is skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && row.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
            }
        }

        String expected = activity.getString(R.string.upgrade_latest);
        // The answer arrives asynchronously, so the latest toast is polled until its text matches.
        // The assertion after it checks the same text again, so a wait that ends without a match
        // still fails here.
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
