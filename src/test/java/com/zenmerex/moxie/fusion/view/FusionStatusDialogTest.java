/*
 * Checks that FusionStatusDialog shows over an AppCompatActivity and that clicking its
 * tvCancelMake view dismisses it. The main looper is idled after show and after the click, so
 * queued work runs before isShowing is checked.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fusion status dialog opens over an activity and its cancel button closes it. */
@RunWith(RobolectricTestRunner.class)
public class FusionStatusDialogTest {

    @Test
    public void showsAndCancelCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FusionStatusDialog dialog = new FusionStatusDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // The cancel view is looked up in the dialog's own content, not in the activity's.
        dialog.findViewById(R.id.tvCancelMake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
