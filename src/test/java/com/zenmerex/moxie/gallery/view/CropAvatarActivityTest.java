/*
 * Robolectric test of CropAvatarActivity against a local TestServer. A non-square PNG is cropped
 * at a 1:1 aspect ratio into a temp-directory output file. After tapping complete, the activity
 * must finish with RESULT_OK and a guid. The test fetches that guid's file from the server at
 * "/files/<guid>" and checks that the uploaded image is square and not empty.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.crop.CropRequest;
import app.storage.StorageDirs;

import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.crop.widget.CropImageView;
import com.zenmerex.pep.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The avatar crop: the square crop is saved, uploaded, and its guid is returned. */
@RunWith(RobolectricTestRunner.class)
public class CropAvatarActivityTest {

    @Test
    public void squareCropIsUploadedAndItsGuidReturned() throws Exception {
        // The upload goes to this server, and the guid's file is later read back from the same
        // base URL.
        String base = TestServer.start().baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "portrait.png");
        // A real 300x500 PNG is written, so the crop view can decode it. Because the photo is not
        // square, a square upload shows the crop took effect.
        ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "png", photo);
        // as the profile form names it: the time, no extension
        File out = new File(StorageDirs.tempDir(), "1700000000000");

        // As the avatar picker asks for it.
        CropRequest request = CropRequest.createCropRequest(Uri.fromFile(photo)).setAspectRatio(1, 1);
        // The output Uri is set directly on the request's options before the intent is built.
        request.options.outputUri = Uri.fromFile(out);
        Intent intent = request.start(app, CropAvatarActivity.class);
        CropAvatarActivity activity = Robolectric.buildActivity(CropAvatarActivity.class, intent).setup().get();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // The complete button is tapped only after the crop view has a decoded bitmap. The
        // timeouts here are longer because decoding and uploading both happen.
        waitUntil(() -> view.getBitmap() != null, 15000);
        activity.findViewById(R.id.tvComplete).performClick();
        waitUntil(activity::isFinishing, 15000);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String guid = CropAvatarActivity.Companion.getResultGuid(shadow.getResultIntent());
        BufferedImage uploaded = ImageIO.read(new URL(base + "/files/" + guid));
        // Width equals height, which shows the crop was square.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        assertTrue(uploaded.getWidth() > 0);
    }
}
