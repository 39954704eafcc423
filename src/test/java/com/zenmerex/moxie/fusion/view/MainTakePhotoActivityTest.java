/*
 * Checks what MainTakePhotoActivity does with a taken photo. On the makeup tab, and on the tab it
 * opens with, it starts PowderRoomActivity with the photo as a camera input; a cancel during the
 * upload starts nothing. Each test starts the test server and writes a small JPEG into a temporary
 * folder. It registers that file with ImageSaverHolder under the id up1, so the photo counts as
 * uploaded. The upload step runs off the main thread, so the tests poll the main looper with time
 * limits instead of checking once.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.net.Uri;
import app.editor.template.ImageSaverHolder;
import com.tellavo.framework.util.MD5Util;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.concurrent.Semaphore;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Taking a photo on the makeup or hair tab opens the makeup editor on it; a cancel while uploading opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class MainTakePhotoActivityTest {

    /**
     * The rule gives each test a fresh folder, so photo() can create shot.jpg again without a name
     * clash.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the test server before each test, for the requests the activity makes.
        server = TestServer.start();
    }

    @Test
    public void photoOnTheMakeupTabOpensTheMakeupEditor() throws Exception {
        MainTakePhotoActivity activity = Robolectric.buildActivity(MainTakePhotoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        File photo = photo();
        // The photo counts as uploaded: ImageSaverHolder keeps the upload service of the first server
        // used in this JVM (an earlier test's, stopped by now). ImageSaverHolderTest covers the upload.
        Uri uri = Uri.fromFile(photo);
        // Storing the Uri with the file's MD5 and the id up1 is what makes the photo count as
        // uploaded.
        ImageSaverHolder.INSTANCE.storeResult(uri, MD5Util.fileMD5(activity, uri), "up1");

        // Selecting the makeup tab before the result decides which tab's flow the photo goes
        // through.
        activity.findViewById(R.id.makeupTabLayout).performClick();
        // The path is handed over as the camera result would deliver it; the tab bar is hidden at
        // once, before the editor starts.
        activity.onTakePhotoResult(photo.getAbsolutePath());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());

        Intent started = awaitStarted(shadow);
        assertEquals(PowderRoomActivity.class.getName(), started.getComponent().getClassName());
        // The editor gets its input in launch_params; its pick type and the photo's path are
        // checked against the photo just taken.
        PowderRoomLaunchParams params = started.getParcelableExtra("launch_params");
        assertEquals(ImagePickType.TYPE_CAMERA, params.getInputSrc().getPickType());
        assertEquals(photo.getAbsolutePath(), params.getInputSrc().getUri().getPath());
    }

    @Test
    public void photoOnTheHairTabOpensTheEditorToo() throws Exception {
        MainTakePhotoActivity activity = Robolectric.buildActivity(MainTakePhotoActivity.class).setup().get();

        // No tab is clicked, so the photo is handled on the tab the activity opens with, and it
        // too must start PowderRoomActivity.
        activity.onTakePhotoResult(storedPhoto(activity).getAbsolutePath());

        assertEquals(PowderRoomActivity.class.getName(), awaitStarted(shadowOf(activity)).getComponent().getClassName());
    }

    @Test
    public void cancelWhileUploadingOpensNothing() throws Exception {
        MainTakePhotoActivity activity = Robolectric.buildActivity(MainTakePhotoActivity.class).setup().get();
        activity.findViewById(R.id.makeupTabLayout).performClick();
        File photo = storedPhoto(activity);
        // The launcher hashes the photo off the main thread; its read waits for the cancel.
        Semaphore cancelled = new Semaphore(0);
        // Registering a stream for the photo's Uri makes reads through the content resolver pass
        // the gate in read.
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.fromFile(photo), new FilterInputStream(new FileInputStream(photo)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                cancelled.acquireUninterruptibly();
                cancelled.release();
                return super.read(b, off, len);
            }
        });

        activity.onTakePhotoResult(photo.getAbsolutePath());
        // The cancel comes while the hashing read is still blocked, so the upload job cannot have
        // finished first.
        activity.onCancelUploading();
        // Only now can the hashing read go on and the job run to its end.
        cancelled.release();
        // Polls for up to five seconds until the upload job exists and has completed. Each round
        // idles the main looper, so the job's main-thread steps run.
        long end = System.currentTimeMillis() + 5_000;
        while ((activity.getUploadJob() == null || !activity.getUploadJob().isCompleted()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs anything the job posted as it completed, before the check that no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // A photo counted as uploaded (see photoOnTheMakeupTabOpensTheMakeupEditor).
    private File storedPhoto(MainTakePhotoActivity activity) throws Exception {
        File photo = photo();
        Uri uri = Uri.fromFile(photo);
        // Same registration as in the makeup-tab test: the Uri, its MD5 and the id up1.
        ImageSaverHolder.INSTANCE.storeResult(uri, MD5Util.fileMD5(activity, uri), "up1");
        return photo;
    }

    private File photo() throws Exception {
        File photo = tmp.newFile("shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Compressing a 64 by 64 bitmap as JPEG at quality 90 gives a real image file that can
            // be decoded and hashed.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    // The upload runs off the main thread: idle the main looper until the editor is started.
    private static Intent awaitStarted(ShadowActivity shadow) throws InterruptedException {
        // The limit is ten seconds of wall time. Each round idles the main looper and then takes
        // the next started activity, sleeping 20 ms only while there is none yet.
        long end = System.currentTimeMillis() + 10_000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadow.getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        // If time runs out with nothing started, the test fails with this message.
        assertNotNull("makeup editor not started", started);
        return started;
    }
}
