/*
 * Starts TakePhotoActivity with its TakePhotoFragment once the test server and the globals the
 * recorder needs are set up; each test then drives the fragment directly. A taken photo, already
 * marked as uploaded, opens PowderRoomActivity with the camera pick type and then finishes the
 * take-photo screen. Confirming the beauty panel stores the skin level in KV and passes it to the
 * recorder.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import app.editor.template.ImageSaverHolder;
import app.fusion.clip.Statistics;
import com.mm.mediasdk.MultiRecorderImpl;
import com.mm.mmutil.app.AppContext;
import com.tellavo.framework.storage.sp.KV;
import com.tellavo.framework.util.MD5Util;
import com.tellavo.zao.recorder.beautypanel.view.BeautyRecorderPanel;
import com.tellavo.zao.recorder.presenter.RecordPresenter;
import com.tellavo.zao.recorder.view.TakePhotoFragment;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The take-photo screen: a photo opens the makeup editor on it; the beauty panel's levels are kept and reach the recorder. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TakePhotoActivity activity;
    private TakePhotoFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Setup order: the server and the globals come first, then the activity, whose fragment is
        // looked up by its container id.
        TestServer.start();
        // set by the app's start once the privacy terms are accepted
        AppContext.sContext = RuntimeEnvironment.getApplication();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        activity = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        fragment = (TakePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.takePhotoFrag);
    }

    @Test
    public void photoTakenOpensTheMakeupEditorOnIt() throws Exception {
        File photo = tmp.newFile("shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // counted as uploaded: see MainTakePhotoActivityTest
        Uri uri = Uri.fromFile(photo);
        // Stored under the file's URI and MD5 before the photo is handed over, so the photo counts
        // as uploaded when it is handled.
        ImageSaverHolder.INSTANCE.storeResult(uri, MD5Util.fileMD5(activity, uri), "up1");

        // The photo is handed to the fragment as if the camera had returned it; the second
        // argument is null.
        fragment.onTakePhoto(photo.getAbsolutePath(), null);

        // the upload runs off the main thread
        Intent started = null;
        // The sleep sits in the loop's update clause, so it also runs once after the intent is
        // found, before the condition ends the loop. The deadline allows up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("makeup editor not started", started);
        assertEquals(PowderRoomActivity.class.getName(), started.getComponent().getClassName());
        PowderRoomLaunchParams params = started.getParcelableExtra("launch_params");
        assertEquals(ImagePickType.TYPE_CAMERA, params.getInputSrc().getPickType());
        assertEquals(photo.getAbsolutePath(), params.getInputSrc().getUri().getPath());
        // The take-photo activity finishes itself once it has started the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmedBeautyLevelsAreSavedAndReachTheRecorder() {
        // Opening the beauty panel hides the take-photo action bar until the panel is confirmed.
        fragment.beautyLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BeautyRecorderPanel panel = fragment.beautyRecorderPanel;
        assertEquals(View.GONE, fragment.takePhotoActionLayout.getVisibility());

        // Sets the value the way the slider would, without simulating a drag on it.
        panel.setStartSkinLightSeekVal(0.8f); // as its slider does
        panel.getDialog().findViewById(R.id.vgConfirm).performClick();

        // Saved under "recorder_skin_val"; the 0f default would show here if nothing had been
        // saved.
        assertEquals(0.8f, KV.getUserFloat("recorder_skin_val", 0f), 1e-6f);
        // The same value reaches the recorder as its last smooth value, through the presenter the
        // fragment holds.
        assertEquals(0.8f, ((MultiRecorderImpl) ((RecordPresenter) fragment.mPresenter).multiRecorder).lastSmoothValue, 1e-6f);
        // Confirming the panel brings the action bar back.
        assertEquals(View.VISIBLE, fragment.takePhotoActionLayout.getVisibility());
    }
}
