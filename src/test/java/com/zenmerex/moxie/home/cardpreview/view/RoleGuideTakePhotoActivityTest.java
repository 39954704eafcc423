/*
 * Builds the role photo screen and writes a small but real JPEG into a temporary folder. It then
 * hands the file's path to the fragment's take-photo callback, as if the camera had produced it.
 * The test polls until the activity holds an upload id, then checks that the feature id JSON
 * carries the tip view's x and width. The server and AppContext are set in setUp, before the
 * activity exists, because the upload path runs during the test.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import com.mm.mmutil.app.AppContext;
import com.tellavo.zao.recorder.role.TipView;
import com.zenmerex.moxie.TestServer;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The role photo: taken, it is uploaded with the face frame kept for the role. */
@RunWith(RobolectricTestRunner.class)
public class RoleGuideTakePhotoActivityTest {

    /**
     * The rule gives each test its own folder and deletes it afterwards, so role.jpg never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        AppContext.sContext = RuntimeEnvironment.getApplication(); // set by the media SDK's start
    }

    @Test
    public void photoTakenIsUploadedWithTheFaceFrame() throws Exception {
        ActivityController<RoleGuideTakePhotoActivity> controller =
                Robolectric.buildActivity(RoleGuideTakePhotoActivity.class).setup();
        RoleGuideTakePhotoActivity activity = controller.get();
        File photo = tmp.newFile("role.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64x64 bitmap compressed at quality 90 gives a decodable JPEG rather than an empty
            // file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The frame is read before the callback, and its point and width are compared with what
        // the upload stored.
        TipView frame = activity.takePhotoFragment.tipView;

        activity.takePhotoFragment.onTakePhoto(photo.getAbsolutePath(), null);

        // The explicit 10_000 limit gives the upload through the test server its own time bound.
        // The assert after it gives a readable message if the id is still empty.
        waitUntil(() -> !activity.getGuidOf().isEmpty(), 10_000);
        assertFalse("photo not uploaded", activity.getGuidOf().isEmpty());
        // the face frame is kept as the role's feature id
        JSONObject face = new JSONObject(activity.getFeatureIdOf());
        // The feature id is JSON text whose x and w must equal the tip view's point x and width.
        assertEquals(frame.getmPoint().x, face.getInt("x"));
        assertEquals(frame.getmWidth(), face.getInt("w"));
        // (the preview's frames come from the native video decoder, absent here)
        controller.destroy();
    }
}
