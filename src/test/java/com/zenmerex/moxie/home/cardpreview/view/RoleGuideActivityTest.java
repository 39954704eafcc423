/*
 * One test that walks the role guide from launch to a returned result. Robolectric's shadow
 * captures the intent started for a result and then feeds a result back. The first assert needs
 * the shown flag to be false before the guide is built, so the test relies on no guide having been
 * opened earlier in the process.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The role guide: seen once opened; creating a role opens the photo screen, whose result goes back to the guide's caller. */
@RunWith(RobolectricTestRunner.class)
public class RoleGuideActivityTest {

    @Test
    public void createOpensThePhotoScreenAndItsResultGoesBack() {
        assertFalse(RoleGuideActivity.Companion.isRoleGuideShown());
        RoleGuideActivity guide = Robolectric.buildActivity(RoleGuideActivity.class).setup().get();
        // Building the activity alone sets the flag; the guide is never clicked before this check.
        assertTrue(RoleGuideActivity.Companion.isRoleGuideShown());

        guide.findViewById(R.id.createRoleTv).performClick();
        ShadowActivity shadow = shadowOf(guide);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(RoleGuideTakePhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same started intent is replayed below, so the guide receives the request code it
        // used itself.
        assertEquals(9527, started.requestCode);

        // a role made there is handed on by the guide, which closes
        Intent role = new Intent().putExtra("key_role_result", "r1");
        // receiveResult delivers onActivityResult to the guide with the matching request code, as
        // if the photo screen had finished.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, role);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("r1", shadow.getResultIntent().getStringExtra("key_role_result"));
    }
}
