/*
 * One test that builds the home screen twice and watches its version check. The first build runs
 * against the server's current release and must store the latest build number without showing the
 * "latest" toast. After a newer release is published, the second build must show an update dialog
 * titled with the release name. The lifecycle tracker and statistics are set up first, as the
 * app's start does.
 */
package com.zenmerex.moxie.home.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import app.fusion.clip.Statistics;
import app.storage.lifecycle.LifecycleTracker;
import com.tellavo.framework.storage.sp.KV;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's quiet version check: nothing newer than the app's own build says nothing; a newer one shows its dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityV3Test {

    @Test
    public void startChecksForANewerBuildQuietly() throws Exception {
        MoxieServer server = TestServer.start();
        // as the app's start does once the privacy terms are agreed
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleTracker());
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // The toast text is read from the same resource the app uses, so the comparison matches
        // exactly.
        String latest = RuntimeEnvironment.getApplication().getString(R.string.upgrade_latest);
        // Clearing the stored version makes a non-zero value a sign of this run's check, not of an
        // earlier one.
        KV.saveAppValue("updata_latest_version", null);

        Robolectric.buildActivity(HomeActivityV3.class).setup();
        // the check's answer is kept as the latest build
        waitUntil(() -> ShadowToast.showedToast(latest) || KV.getAppInt("updata_latest_version", 0) != 0);
        assertFalse(ShadowToast.showedToast(latest));
        // The server's current release number is stored as reported.
        assertEquals(450, KV.getAppInt("updata_latest_version", 0));

        // The published build number 470 is above the stored 450, so the next check finds a newer
        // release.
        server.publishRelease(470, "Moxie 4.7", "New looks", new byte[]{'P', 'K', 3, 4});
        // A second build of the screen runs the check again, now against the newer release.
        Robolectric.buildActivity(HomeActivityV3.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title is the published release name.
        assertEquals("Moxie 4.7", shadowOf(dialog).getTitle().toString());
    }
}
