/*
 * Runs the editor on one picked photo through the full crop round trip. It launches with a
 * one-item EditorItem list, taps the photo through onPhotoClick, and inspects the crop screen's
 * start intent and its parcelled CropImageOptions. It then feeds a crop result back and presses
 * next. The crop result has to be delivered before "next" is clicked, otherwise the returned Photo
 * would have no cropPath to compare.
 */
package com.zenmerex.moxie.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;


import com.zenmerex.moxie.crop.CropImageOptions;
import com.zenmerex.moxie.crop.view.GalleryCropActivity;
import com.zenmerex.moxie.crop.widget.CropImageView;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.pep.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Editing picked photos: tapping one opens the crop screen with the photo's crop settings, the
 * crop comes back onto that photo, and "next" returns the edited photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    @Test
    public void photoIsCroppedWithItsRatioAndReturned() {
        Application app = RuntimeEnvironment.getApplication();
        Photo photo = new Photo("/sdcard/DCIM/a.jpg");
        ArrayList<EditorItem> items = new ArrayList<>();
        // The flags and the 3 by 4 pair are the values the crop request is checked against below:
        // check_face true, a fixed aspect ratio, and an output of 3 by 4.
        items.add(new EditorItem(photo, new CropConfig(true, true, 3, 4)));
        Intent launch = new Intent(app, ImageEditorActivity.class)
                .putExtra("select_result", items)
                .putExtra("start position", 0);
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Calls the click handler directly with index 0 and the photo, so the editor's list never
        // has to be laid out.
        activity.onPhotoClick(0, photo);

        // Takes the last startActivityForResult call, which must target the crop screen with
        // request code 203.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryCropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(203, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("check_face", false));
        Bundle bundle = started.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The bundle came out of an Intent, so CropImageOptions can only be unparcelled once its
        // class loader is set; without it getParcelable cannot find the class.
        bundle.setClassLoader(CropImageOptions.class.getClassLoader());
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        assertTrue(options.fixAspectRatio);
        assertEquals(3, options.outputWidth);
        assertEquals(4, options.outputHeight);
        // The crop screen is also configured for display: no guidelines, no auto zoom and a border
        // of thickness 0.
        assertEquals(CropImageView.Guidelines.OFF, options.guidelines);
        assertFalse(options.autoZoomEnabled);
        assertEquals(0f, options.borderLineThickness, 0f);

        // Reuses the output path the editor chose as the crop's answer, so cropPath can be
        // compared with it exactly.
        String cropped = options.outputUri.getPath();
        // Delivers RESULT_OK with "output path" under the request code of the started intent, just
        // as the crop screen would.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("output path", cropped));
        activity.findViewById(R.id.tvNextStep).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // parseEditResult reads the photo list the editor put in its result intent; one photo in
        // means exactly one out.
        ArrayList<Photo> result = ImageEditorActivity.Companion.parseEditResult(shadow.getResultIntent());
        assertEquals(1, result.size());
        assertEquals(cropped, result.get(0).cropPath);
        assertTrue(activity.isFinishing());
    }
}
