/*
 * Starts a real AppCompatActivity through Robolectric and checks that the home action menu dialog
 * shows on it.
 */
package com.zenmerex.moxie.home.view;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's action menu dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionMenuDialogTest {

    @Test
    public void theMenuShows() {
        // setup() carries the activity through create, start and resume, so the dialog gets an
        // activity in the foreground.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeActionMenuDialog dialog = new HomeActionMenuDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
