package com.zenmerex.moxie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.core.AppInitializer;
import app.login.PrivacyChecker;
import com.zenmerex.moxie.home.view.HomeActivityV3;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The program started from the launcher: the signing check, then the privacy terms, then home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zenmerex.pep");
    }

    /**
     * Taps agree on the terms sheet. Agreeing starts the app's services: Rifle's page tracker takes the
     * ActivityThread's Instrumentation, so Robolectric's one (which records started activities) goes back after.
     */
    private static void agree(Fragment privacy) throws Exception {
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        Object instrumentation = field.get(RuntimeEnvironment.getActivityThread());
        try {
            privacy.getView().findViewById(com.zenmerex.pep.R.id.agreeTv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            field.set(RuntimeEnvironment.getActivityThread(), instrumentation);
        }
    }

    @Test
    public void anUnsignedBuildStopsAtTheSplash() {
        Intent intent = launcher();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        // this build carries no certificate with the expected hash: nothing is opened
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void afterTheVideoThePrivacyTermsOpenAndAgreeingGoesHome() throws Exception {
        TestServer.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        // the route where the splash video's end (SplashCallbackAdapter) enters it, past the signing
        // check an unsigned build stops at; a fresh device never agreed to the terms
        activity.checkPermissionAndStart();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment privacy = activity.getSupportFragmentManager().findFragmentByTag("privacyDialog[2]");
        assertNotNull(privacy);
        assertNull(shadowOf(activity).getNextStartedActivity());

        agree(privacy);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivityV3.class.getName(), home.getComponent().getClassName());
        assertTrue(AppInitializer.isInitialized());
    }

    @Test
    public void agreeingToTermsRebuiltAfterARotationGoesHome() throws Exception {
        TestServer.start();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        controller.get().checkPermissionAndStart();
        shadowOf(Looper.getMainLooper()).idle();

        // the terms sheet is rebuilt from saved state with the re-created splash
        SplashActivity activity = controller.recreate().get();
        Fragment privacy = activity.getSupportFragmentManager().findFragmentByTag("privacyDialog[2]");
        agree(privacy);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivityV3.class.getName(), home.getComponent().getClassName());
        assertFalse(PrivacyChecker.INSTANCE.getPrivacyShowing());
    }
}
