/*
 * Checks that PushReceiver's onNotificationShow returns true for the action video result while the
 * app is in the foreground, and false once the app has gone to the background. LifecycleTracker is
 * registered so that activity lifecycle changes reach AppStateHolder. A test listener records each
 * foreground and background event. Switching from one activity to another must not count as
 * leaving, so only one foreground event and one background event are expected.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.ForegroundListener;
import app.fusion.clip.Statistics;
import app.storage.lifecycle.AppStateHolder;
import app.storage.lifecycle.LifecycleTracker;

import com.galravan.photon.push.notification.MoNotify;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.home.view.HomeActivityV3;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.usercenter.view.SettingActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A finished-video push is held back while the app is open, shown once the user has left it. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Collects the foreground and background events in order, so the final check sees both their
     * number and their sequence.
     */
    private final StringBuilder heard = new StringBuilder();

    @After
    public void background() {
        // AppStateHolder's listener map and foreground flag are static, so they are reset here to
        // keep this test's state out of the next test.
        AppStateHolder.listeners.remove("test");
        AppStateHolder.appForeground = false;
    }

    @Test
    public void videoResultShownOnlyAfterLeaving() throws Exception {
        TestServer.start();
        // as the app's start does once the privacy terms are agreed
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleTracker());
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // Registered under the key "test", which the teardown uses to remove it.
        AppStateHolder.listeners.put("test", new ForegroundListener() {
            @Override public void onForeground() { heard.append("foreground "); }
            @Override public void onBackground() { heard.append("background "); }
        });
        PushReceiver receiver = new PushReceiver();
        MoNotify notify = new MoNotify();
        notify.action = "goto_action_video_result";

        ActivityController<HomeActivityV3> home = Robolectric.buildActivity(HomeActivityV3.class).setup();
        assertTrue(receiver.onNotificationShow(notify));
        // While in the foreground, onNotificationShow also sets the notification's channel id.
        assertEquals("com.zenmerex.moxie.default", notify.channelId);

        // a quick switch to another screen is no leaving
        home.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Home stops only after Settings is set up, so one activity stays started throughout the
        // switch.
        home.stop();
        // Running the looper for two seconds lets any delayed foreground or background change run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(receiver.onNotificationShow(notify));

        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AppStateHolder.appForeground);
        // With no activity started, the flag is false and the same notification now gets false.
        assertFalse(receiver.onNotificationShow(notify));
        // One foreground event and one background event: the switch to Settings fired neither.
        assertEquals("foreground background ", heard.toString());
    }
}
