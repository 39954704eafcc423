/*
 * Opens the full-screen picture activity with a width, height and URL in its extras, then checks
 * its layout height and that a tap closes it.
 */
package com.zenmerex.moxie.home.cardpreview.view;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tellavo.framework.util.UIUtil;
import com.zenmerex.pep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card show's picture opened full screen: sized to the screen width by its ratio, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class CardShowImgActivityTest {

    @Test
    public void showsThePictureAtItsRatioAndClosesOnTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardShowImgActivity.class)
                .putExtra("key_img_width", 400)
                .putExtra("key_img_height", 600)
                .putExtra("key_img_url", "file:///show.png");
        CardShowImgActivity activity = Robolectric.buildActivity(CardShowImgActivity.class, intent).setup().get();

        View layout = activity.findViewById(R.id.showImgLayout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The height is screen width times height over width, computed as integers with the
        // multiplication first. A screen 1080 wide would give 1080 * 600 / 400 = 1620.
        assertEquals(UIUtil.getScreenWidth() * 600 / 400, layout.getLayoutParams().height);

        // The tap goes to the parent layout, not the picture, and that alone finishes the
        // activity.
        activity.findViewById(R.id.parentLayout).performClick();
        assertTrue(activity.isFinishing());
    }
}
