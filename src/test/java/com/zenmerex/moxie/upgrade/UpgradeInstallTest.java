/*
 * Runs the whole upgrade flow from the settings screen. publishRelease puts build 460 with a
 * title, notes and a small file on the test server; the update-check row is then found by its
 * label and clicked, and the alert's positive button queues a download. The test then does the
 * download manager's work itself: it reads the queued row, fetches its URI into the row's local
 * path, and broadcasts completion with the row's id. After that the app is expected to start an
 * install view intent for the file through its FileProvider.
 */
package com.zenmerex.moxie.upgrade;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.lifecycle.LifecycleTracker;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.usercenter.view.SettingActivity;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A newer build on the server: the check shows it, the user downloads it, the finished download opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest {

    @Test
    public void newerBuildIsDownloadedAndInstalled() throws Exception {
        // 460 is the build number the file name is built from, as the later URI check shows with
        // moxie-460.apk.
        TestServer.start().publishRelease(460, "Moxie 4.6", "New looks", new byte[]{'P', 'K', 3, 4});
        Application ctx = RuntimeEnvironment.getApplication();
        // Granting the permission up front means any storage permission check on the way to the
        // download passes without a prompt.
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, Download lies inside external storage (Robolectric makes two temp dirs)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        // as the app's start does once the privacy terms are agreed (the dialog needs the current activity)
        ctx.registerActivityLifecycleCallbacks(new LifecycleTracker());
        // setup runs create, start and resume, so the tracker registered above has seen this
        // activity become current before the row is clicked.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        LinearLayout list = screen.get().findViewById(R.id.settingListLayout);
        // Rows are matched by label text, not position, because the server's sections sit between
        // the fixed rows; children without a tvName are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && ctx.getString(R.string.upgrade_check).contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        // The check goes to the server, so the alert appears later; its title is expected to be
        // the release name published above.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Moxie 4.6", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the positive button's handler enqueue the download before the
        // download manager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager dm = (DownloadManager) ctx.getSystemService(Application.DOWNLOAD_SERVICE);
        // An unfiltered query returns every queued download; moveToFirst must succeed, and the
        // first row is the one read.
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
        // COLUMN_LOCAL_URI holds a file URI, so its path is where the completion handling will
        // look for the file.
        File apk = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        c.close();
        assertTrue(url.endsWith("/files/moxie-460.apk"));
        // The download manager's part: fetch the file and announce it.
        try (InputStream in = new URL(url).openStream()) {
            // The fetched bytes are written to the local path so the completion handler finds a
            // real file there.
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // Every activity started earlier is drained first, so the next read after the broadcast
        // can only be what the completion started.
        while (shadowOf(ctx).getNextStartedActivity() != null) { }
        // The broadcast carries the id read from the cursor, the way the system announces a
        // finished download.
        ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(ctx).getNextStartedActivity();
        // The install intent must be a view of the package archive type, through the app's
        // FileProvider authority, with read permission granted on its content URI.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zenmerex.pep.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Destroying the controller takes the settings screen through pause, stop and destroy
        // before the test ends.
        screen.destroy();
    }
}
