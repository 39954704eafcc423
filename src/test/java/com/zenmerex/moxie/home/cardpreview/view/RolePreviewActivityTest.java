/*
 * Three tests of RolePreviewActivity. open() builds a plain host activity and calls the
 * companion's start with a RoleResult whose single video config points at frame index 1. It
 * captures the intent that start produced and builds the preview from it, so the bitmaps travel
 * the same path the photo flow uses. Every test waits for the options list to reach four rows
 * before acting. The @After methods reset RxJava's global error handler and sign out, so state one
 * test sets does not reach the next.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.mmutil.app.AppContext;
import com.tellavo.zao.account.AccountManager;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult;
import com.zenmerex.moxie.home.cardpreview.bean.RoleResultVideoConfig;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.pep.server.MoxieServer;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The role preview: the server's role options pick the matching preview frame; confirming saves the role; the demo leads to the role photo. */
@RunWith(RobolectricTestRunner.class)
public class RolePreviewActivityTest {

    private MoxieServer server;
    /**
     * Both bitmaps are blank and 4x4, so only the instance tells them apart. JUnit builds a new
     * test object per test, so the recycle in one test never touches another test's frames.
     */
    private final Bitmap frame0 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    private final Bitmap frame1 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void resetRx() {
        // RxJavaPlugins is process-wide static state; without the reset, the collecting handler
        // set in the demo test would stay installed.
        RxJavaPlugins.reset();
    }

    @After
    public void signOut() {
        // Checked first because aFrameThatIsGoneCancelsInsteadOfUploading never signs in.
        if (AccountManager.instance().isLogin()) {
            TestSignIn.signOut();
        }
    }

    /** Signs a user in (roles are saved for the signed-in user). */
    private void signIn() throws Exception {
        TestSignIn.signIn(server, "13800138000");
    }

    /** Opens the preview the way the role photo flow does (RolePreviewActivity.start, request 145). */
    private RolePreviewActivity open() {
        // A bare Activity is the host so that start's startActivityForResult is recorded by its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the server's config offers hair h1, face f1, body b1; frame 1 of the preview shows that role
        RoleResult result = new RoleResult(2, "", "", "t1",
                Collections.singletonList(new RoleResultVideoConfig(1, 0, "h1", "f1", "b1")));
        // The frames go in as a list, index 0 then index 1, with request code 145.
        RolePreviewActivity.Companion.start(host, "g1", "feature1", result, 145, Arrays.asList(frame0, frame1));
        // The intent is taken from the host's shadow rather than built by hand, so the extras are
        // exactly what start puts on it.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RolePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheMatchingFrameAndSavesTheRole() throws Exception {
        signIn();
        RolePreviewActivity activity = open();
        RecyclerView options = activity.findViewById(R.id.roleItemRv);
        // The rows are filled asynchronously; the size check after the wait is what fails if the
        // wait ran out.
        waitUntil(() -> options.getAdapter().getItemCount() == 4);
        // hair, face, body and gender, each with its default choice
        assertEquals(4, options.getAdapter().getItemCount());
        ImageView preview = activity.findViewById(R.id.previewImg);
        // assertSame checks identity: the preview must show the very bitmap at index 1, not just
        // an equal-looking one.
        assertSame(frame1, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        activity.findViewById(R.id.confirmTv).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Saving the role is asynchronous, so the test waits for the activity to finish before it
        // reads the result.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A non-null profile parsed from the result intent shows the saved role was handed back.
        ApiRoleProfile role = RolePreviewActivity.Companion.parseRoleProfile(shadow.getResultIntent());
        assertNotNull(role);
    }

    @Test
    public void aFrameThatIsGoneCancelsInsteadOfUploading() throws Exception {
        RolePreviewActivity activity = open();
        RecyclerView options = activity.findViewById(R.id.roleItemRv);
        waitUntil(() -> options.getAdapter().getItemCount() == 4);
        // the chosen frame was recycled: nothing can be uploaded, the caller gets a cancel
        frame1.recycle();
        activity.findViewById(R.id.confirmTv).performClick();
        // Read right after the click with no wait: the cancel path finishes without any request.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theDemoOpensAndItsTakePhotoBringsTheRoleBack() throws Exception {
        signIn();
        AppContext.sContext = RuntimeEnvironment.getApplication(); // set by the media SDK's start
        // The camera permission is granted up front so the photo screen opened later does not stop
        // to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // what would end the app on a phone: an error thrown by a request's callback on the main thread
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava routes to its plugin handler are collected here instead of being rethrown,
        // so the empty-list assert below can report them.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // as the home's 3D try-on opens it for a user with no role
        Intent demo = RolePreviewActivity.Companion.createDemoIntent(RuntimeEnvironment.getApplication());
        RolePreviewActivity activity = Robolectric.buildActivity(RolePreviewActivity.class, demo).setup().get();
        RecyclerView options = activity.findViewById(R.id.roleItemRv);
        waitUntil(() -> options.getAdapter().getItemCount() == 4);
        // Comparing with an empty list prints any collected errors if the demo's loading failed.
        assertEquals(Collections.emptyList(), crashes);

        activity.findViewById(R.id.takePhotoTv).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RoleGuideTakePhotoActivity.class.getName(), photo.intent.getComponent().getClassName());
        // the role photo screen, skipped: the role is made from the choices of the preview
        RoleGuideTakePhotoActivity photoScreen = Robolectric.buildActivity(RoleGuideTakePhotoActivity.class, photo.intent).setup().get();
        // The jump button skips taking a photo, so the role comes from the preview's choices
        // alone.
        photoScreen.takePhotoFragment.jumpTv.performClick();
        // The photo screen sets its result asynchronously; the wait keeps the next line from
        // forwarding a null intent.
        waitUntil(() -> shadowOf(photoScreen).getResultIntent() != null);
        // Robolectric does not link the two activities, so the photo screen's result code and
        // intent are replayed into the preview by hand.
        shadowOf(activity).receiveResult(photo.intent, shadowOf(photoScreen).getResultCode(), shadowOf(photoScreen).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(RolePreviewActivity.Companion.parseRoleProfile(shadowOf(activity).getResultIntent()));
    }
}
