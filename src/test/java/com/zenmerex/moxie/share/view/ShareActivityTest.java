/*
 * Exercises the clip share screen against a test server started in each test, with the global
 * AppStorage.debug flag choosing the path ShareActivity takes. openClipShare builds the activity
 * with the extras for clip c1 from the profile page, and sheetOf waits for the dialog fragment
 * tagged share_fragment. The release path expects the activity to finish after starting a chooser
 * that wraps a send intent carrying the clip address. The debug path lays out the sheet's list,
 * clicks a way, and checks the clipboard or the manual dialog, whose dismissal is what finishes
 * the activity.
 */
package com.zenmerex.moxie.share.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.device.AppStorage;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a clip: from a release build the server's "link" config hands the clip's web address to the system chooser; a debug build's share sheet offers the server's share ways. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The share screen for clip c1, opened from the profile page. */
    private static ShareActivity openClipShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("source", "clip");
        intent.putExtra("clipid", "c1");
        intent.putExtra("page_source", "profile");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** The share sheet, once the screen has shown it. */
    private static ShareDialogFragment sheetOf(ShareActivity activity) throws InterruptedException {
        // The sheet is added only after setup returns, so the tag lookup is retried until it
        // resolves; the second lookup then returns that same fragment for the cast.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("share_fragment") != null);
        return (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_fragment");
    }

    @Test
    public void linkConfigOpensTheChooserWithTheClipAddress() throws Exception {
        // The base URL is kept because the shared text is expected to start with it.
        MoxieServer server = TestServer.start();
        // a release build: the app starts as a debug build, which asks for the share sheet instead
        AppStorage.debug = false;
        ShareActivity activity = openClipShare();
        // The chooser intent is read only once the activity is finishing, so by then it has
        // already been started.
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The started intent is the chooser wrapper; the actual send intent is its EXTRA_INTENT,
        // whose text is the base URL plus /share/ plus the clip id, for example ending in
        // /share/c1.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "/share/c1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSheetOffersTheWaysAndCopyLinkCopiesTheClipAddress() throws Exception {
        MoxieServer server = TestServer.start();
        AppStorage.debug = true;
        // WeChat and QQ are installed, so their ways are offered too
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            // Registering a bare PackageInfo in the shadow package manager makes that package
            // count as installed for any installed-package check the sheet makes.
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShareActivity activity = openClipShare();
        ShareDialogFragment sheet = sheetOf(activity);
        RecyclerView ways = sheet.requireView().findViewById(R.id.rvShare);
        // WeChat, WeChat moments, QQ, Qzone, copy link
        assertEquals(5, ways.getAdapter().getItemCount());
        // The list is measured and laid out by hand so that holders exist for its rows; position 4
        // is the last of the five, the copy-link way.
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 300);
        ways.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitUntil(activity::isFinishing);
        // Once finishing is seen, the primary clip's first item is expected to hold the same
        // address the chooser test checks.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/share/c1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aManualShareKeepsItsDialogUntilItIsClosed() throws Exception {
        // The server handle isn't kept, since no address is checked in this test.
        TestServer.start();
        AppStorage.debug = true;
        ShareActivity activity = openClipShare();
        ShareDialogFragment sheet = sheetOf(activity);
        // what the presenter does for a share way whose config is "manual"
        sheet.showShareUrl("weixin", "Share by hand", "The link is copied: paste it in WeChat");
        // The manual dialog appears through posted work, so the looper is drained before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike the other ways, a manual share must not finish the screen while its dialog is up.
        assertFalse(activity.isFinishing());
        ManualShareDialog manual = (ManualShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(manual.isShowing());
        // titleView is read as a field of ManualShareDialog; the second argument to showShareUrl
        // is expected to be its title.
        assertEquals("Share by hand", manual.titleView.getText().toString());

        // Dismissing and then draining the looper is what is expected to finish the activity, so
        // the dialog's end drives the screen's end.
        manual.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
