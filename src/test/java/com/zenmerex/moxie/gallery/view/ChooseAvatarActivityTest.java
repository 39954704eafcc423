/*
 * Robolectric test of the avatar picker. The fake media store from PhotoLoaderPresenterTest serves
 * one photo. Tapping it must start CropAvatarActivity with a 1:1 fixed aspect ratio, the photo as
 * source, and the caller's output Uri. Crop results are then fed back through the shadow activity:
 * the picker must stay open until a result carries a guid, and then finish with that guid.
 */
package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.crop.CropImageOptions;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.pep.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing an avatar: a picked photo goes to a square crop; the screen ends only with an uploaded guid. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAvatarActivityTest {

    @Test
    public void pickedPhotoIsCroppedSquareAndTheGuidIsReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted first so the picker loads the media store instead of
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        PhotoLoaderPresenterTest.ROWS.clear();
        PhotoLoaderPresenterTest.ROWS.add(new Object[]{1, photo.getAbsolutePath(), 3, 400, 300, "cam", "Camera", 2L, "image/jpeg"});
        // Registers the shared fake media store, which now holds this single row.
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // This Uri must come back unchanged as the crop options' outputUri.
        Uri output = Uri.fromFile(new File(app.getCacheDir(), "avatar.jpg"));
        Intent intent = new Intent(app, ChooseAvatarActivity.class)
                .putExtra("gallery params", new GalleryActivity.GalleryParams())
                .putExtra("output_uri", output);
        ChooseAvatarActivity activity = Robolectric.buildActivity(ChooseAvatarActivity.class, intent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        ShadowActivity shadow = shadowOf(activity);
        // The adapter is filled asynchronously, so the test waits until it holds at least the one
        // photo.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 1, 10000);
        // Measuring and laying out the grid creates view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        // The crop screen starts only after work that runs off the click. The loop sleeps 20 ms
        // and idles the main looper until an intent appears, giving up after 10000 ms.
        // peekNextStartedActivity leaves the intent queued. If nothing starts, crop stays null and
        // the next line fails.
        Intent crop = null;
        long end = System.currentTimeMillis() + 10000;
        while (crop == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            crop = shadow.peekNextStartedActivity();
        }

        assertEquals(CropAvatarActivity.class.getName(), crop.getComponent().getClassName());
        Bundle bundle = crop.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The crop source is the tapped photo's file Uri.
        assertEquals(Uri.fromFile(photo), bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE"));
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        assertTrue(options.fixAspectRatio);
        assertEquals(1, options.aspectRatioX);
        assertEquals(1, options.aspectRatioY);
        // Square crop: fixAspectRatio is on with 1:1.
        assertEquals(output, options.outputUri);

        // A crop result without a guid (nothing uploaded) leaves the picker open.
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result_guid", "g1"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // getResultGuid reads the "g1" back out of the picker's own result intent.
        assertEquals("g1", ChooseAvatarActivity.Companion.getResultGuid(shadow.getResultIntent()));
    }
}
