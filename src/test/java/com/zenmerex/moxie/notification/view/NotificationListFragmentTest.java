package com.zenmerex.moxie.notification.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.notification.model.NotificationItem;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification list: a reply to the signed-in user's comment shows as a notice that can be answered. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListFragmentTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aReplyToMyCommentIsListed() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002005");
        String mine = TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "hi")
                .getAsJsonObject().get("comment_id").getAsString();
        // another user answers it
        TestSignIn.post(server, null, "/v1/app/signin/sendMsg", "phone", "13900002006");
        String other = TestSignIn.post(server, null, "/v1/app/signin/signIn", "phone", "13900002006", "code", server.smsCode("13900002006"))
                .getAsJsonObject().get("token").getAsString();
        String reply = TestSignIn.post(server, other, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "hello back",
                "re_comment_id", mine).getAsJsonObject().get("comment_id").getAsString();

        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        NotificationListFragment list = (NotificationListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notificationListFragment);
        waitUntil(() -> list.getAdapter().getDataList().stream().anyMatch(m -> m instanceof NotificationItem));
        NotificationItem notice = (NotificationItem) list.getAdapter().getDataList().stream().filter(m -> m instanceof NotificationItem).findFirst().get();
        assertTrue(notice.getContent().getContent().endsWith("hello back"));
        assertEquals(reply, notice.getContent().getReplyCommentId());
        assertEquals("c3", notice.getContent().getReplyClipId());

    }
}
