package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.storage.lifecycle.AppStateHolder;

import com.galravan.photon.push.notification.MoNotify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished-video push is held back while the app is open, shown once it is in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @After
    public void background() {
        AppStateHolder.appForeground = false;
    }

    @Test
    public void videoResultShownOnlyInBackground() {
        PushReceiver receiver = new PushReceiver();
        MoNotify notify = new MoNotify();
        notify.action = "goto_action_video_result";

        AppStateHolder.appForeground = true;
        assertTrue(receiver.onNotificationShow(notify));
        assertEquals("com.zenmerex.moxie.default", notify.channelId);

        AppStateHolder.appForeground = false;
        assertFalse(receiver.onNotificationShow(notify));
    }
}
