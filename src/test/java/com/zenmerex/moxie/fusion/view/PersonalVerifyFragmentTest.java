/*
 * Shows a PersonalVerifyFragment on a bare AppCompatActivity and checks that the compressed path
 * given to showVerify, not the original one, is stored in the activity-scoped VerifyViewModel.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.presenter.VerifyViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The verify sheet keeps the photo to verify in its host's view model when it is shown. */
@RunWith(RobolectricTestRunner.class)
public class PersonalVerifyFragmentTest {

    @Test
    public void aNewSheetShownForAPhotoKeepsItsPathInTheHostsViewModel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PersonalVerifyFragment sheet = new PersonalVerifyFragment(false, false);

        sheet.showVerify("/data/compressed/face.jpg", "/data/face.jpg", ImagePickType.TYPE_GALLERY.getCode(),
                activity.getSupportFragmentManager(), "verify");
        // Runs the main looper's pending work, such as a committed fragment transaction, so the
        // sheet is attached before the view model is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A provider over the same activity returns the VerifyViewModel instance kept in that
        // activity's ViewModelStore, so this reads whatever the sheet put there.
        assertEquals("/data/compressed/face.jpg",
                new ViewModelProvider(activity).get(VerifyViewModel.class).getVerifyPath());
    }
}
