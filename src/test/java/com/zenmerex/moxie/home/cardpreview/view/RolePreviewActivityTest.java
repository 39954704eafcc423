package com.zenmerex.moxie.home.cardpreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.home.cardpreview.bean.RoleResult;
import com.zenmerex.moxie.home.cardpreview.bean.RoleResultVideoConfig;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The role preview: the server's role options pick the matching preview frame; confirming saves the role. */
@RunWith(RobolectricTestRunner.class)
public class RolePreviewActivityTest {

    private MoxieServer server;
    private final Bitmap frame0 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    private final Bitmap frame1 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs a user in on the server stand-in (roles are saved for the signed-in user). */
    private void signIn() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String phone = "13800138000";
        http.newCall(new Request.Builder().url(server.baseUrl() + "/v1/app/signin/sendMsg")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        http.newCall(new Request.Builder().url(server.baseUrl() + "/v1/app/signin/signIn")
                .post(new FormBody.Builder().add("phone", phone).add("code", server.smsCode(phone)).build()).build())
                .execute().close();
    }

    /** Opens the preview the way the role photo flow does (RolePreviewActivity.start, request 145). */
    private RolePreviewActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the server's config offers hair h1, face f1, body b1; frame 1 of the preview shows that role
        RoleResult result = new RoleResult(2, "", "", "t1",
                Collections.singletonList(new RoleResultVideoConfig(1, 0, "h1", "f1", "b1")));
        RolePreviewActivity.Companion.start(host, "g1", "feature1", result, 145, Arrays.asList(frame0, frame1));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RolePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheMatchingFrameAndSavesTheRole() throws Exception {
        signIn();
        RolePreviewActivity activity = open();
        RecyclerView options = activity.findViewById(R.id.roleItemRv);
        waitUntil(() -> options.getAdapter().getItemCount() == 4);
        // hair, face, body and gender, each with its default choice
        assertEquals(4, options.getAdapter().getItemCount());
        ImageView preview = activity.findViewById(R.id.previewImg);
        assertSame(frame1, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        activity.findViewById(R.id.confirmTv).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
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
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
