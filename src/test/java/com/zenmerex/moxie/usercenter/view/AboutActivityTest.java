/*
 * Builds the about screen with no extras and checks two things: the version label reads the fixed
 * string 3.3.2, and clicking the agreement row starts WebActivity with p_page_label set to
 * eula_link.
 */
package com.zenmerex.moxie.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenmerex.moxie.h5.view.WebActivity;
import com.zenmerex.pep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen shows the version and opens the user agreement page. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheAgreement() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version is a literal, so it has to change whenever the build's version name
        // changes.
        assertEquals("3.3.2", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());

        activity.findViewById(R.id.agreementLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("eula_link", started.getStringExtra("p_page_label"));
    }
}
