package com.zenmerex.moxie.gallery.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.gallery.presenter.PhotoLoaderPresenterTest;
import com.zenmerex.pep.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The 2D role picker: a tapped sample photo from the server is returned as the chosen role. */
@RunWith(RobolectricTestRunner.class)
public class Select2DRoleGalleryActivityTest {

    @After
    public void signOut() {
        TestSignIn.signOut();
    }

    @Test
    public void tappedSampleIsReturnedAsTheRole() throws Exception {
        // roles are kept per user: the screen is for a signed-in user
        TestSignIn.signIn(TestServer.start(), "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoLoaderPresenterTest.ROWS.clear();
        Robolectric.setupContentProvider(PhotoLoaderPresenterTest.MediaStoreProvider.class, MediaStore.AUTHORITY);

        Select2DRoleGalleryActivity activity = Robolectric.buildActivity(Select2DRoleGalleryActivity.class,
                Select2DRoleGalleryActivity.createIntent(app, null, null, null, false)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 1, 15000);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The server's samples are the row above the device's photos.
        RecyclerView samples = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvAdditional);
        samples.measure(0, 0);
        samples.layout(0, 0, 1080, 400);
        samples.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        waitUntil(activity::isFinishing, 15000);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ApiRoleProfile role = Select2DRoleGalleryActivity.getSelectedProfile(shadow.getResultIntent());
        assertEquals("leaf.png", role.getGuid());
    }
}
