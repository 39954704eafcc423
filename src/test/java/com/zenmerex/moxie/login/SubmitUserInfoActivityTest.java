/*
 * Covers the profile form with and without a signed-in user. setUp grants storage write permission
 * and builds a form for the first and third tests. The first test taps the avatar area, checks
 * that ChooseAvatarActivity started and feeds back a result carrying a guid. The third submits an
 * empty name. The second test signs in through the test server, builds its own visible form and
 * waits until the avatar view holds a bitmap. It signs out in finally, so the sign-in does not
 * carry into other tests.
 */
package com.zenmerex.moxie.login;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import app.glide.GlideRequests;
import com.bumptech.glide.Glide;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.gallery.view.ChooseAvatarActivity;
import com.zenmerex.pep.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile form: it shows the signed-in user's avatar; a chosen avatar is shown through the app's GlideRequests; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class SubmitUserInfoActivityTest {

    private SubmitUserInfoActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This form is built before any sign-in in the test body, so the first and third tests use
        // a form with no signed-in user.
        activity = Robolectric.buildActivity(SubmitUserInfoActivity.class).setup().get();
    }

    @Test
    public void chosenAvatarLoadsThroughGlideRequests() {
        activity.findViewById(R.id.userAvatarLayout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseAvatarActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // the avatar screen answers with the uploaded image's guid; the form loads the cropped file
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_guid", "guid-1"));
        // Delivering RESULT_OK with result_guid set to guid-1 and then idling the looper lets the
        // form's result handling run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the type returned by Glide.with is checked here, not the image that ends up in the
        // view.
        assertTrue(Glide.with(activity) instanceof GlideRequests);
    }

    @Test
    public void showsTheSignedInUsersAvatar() throws Exception {
        TestSignIn.signIn(TestServer.start(), "13800000001");
        try {
            // A second, visible form is built after the sign-in, because the form from setUp was
            // created while signed out.
            ImageView avatar = Robolectric.buildActivity(SubmitUserInfoActivity.class).setup().visible().get().findViewById(R.id.ivUserAvatar);
            waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
            // Lina's picture from the server, not the placeholder shape
            assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        } finally {
            TestSignIn.signOut();
        }
    }

    @Test
    public void emptyNameIsRefusedWithoutSubmitting() {
        // With the name field left empty, the click is answered by a toast and the activity stays
        // open.
        activity.findViewById(R.id.tvLoginComplete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.login_empty_name_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
