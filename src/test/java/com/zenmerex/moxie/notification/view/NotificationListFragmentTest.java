/*
 * Fills the test server with comment replies and checks what the notification list loads from
 * them. Each test signs in one number and posts a comment on clip c3. It then signs in a second
 * number through sendMsg and signIn and posts replies to that comment, so the notices belong to
 * the first user. The first test reads the first notice's content, reply comment id and clip id.
 * The second posts 22 replies and checks paging: 20 on load, still 20 after a refresh and 22 after
 * scrolling to the end. tearDown signs out.
 */
package com.zenmerex.moxie.notification.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.notification.model.NotificationItem;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.time.Duration;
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

    @Test
    public void aReplyToMyCommentIsListed() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002005");
        // The first user's comment id becomes the re_comment_id of the replies below, which is
        // what links each reply to this user's comment.
        String mine = TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "hi")
                .getAsJsonObject().get("comment_id").getAsString();
        // another user answers it
        TestSignIn.post(server, null, "/v1/app/signin/sendMsg", "phone", "13900002006");
        // The second number signs in with the code the server issued to it, read back with
        // smsCode, and its token is kept for posting the reply.
        String other = TestSignIn.post(server, null, "/v1/app/signin/signIn", "phone", "13900002006", "code", server.smsCode("13900002006"))
                .getAsJsonObject().get("token").getAsString();
        String reply = TestSignIn.post(server, other, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "hello back",
                "re_comment_id", mine).getAsJsonObject().get("comment_id").getAsString();

        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        NotificationListFragment list = (NotificationListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notificationListFragment);
        // Waits for any NotificationItem, because the filter shows the data list can also hold
        // entries of other types.
        waitUntil(() -> list.getAdapter().getDataList().stream().anyMatch(m -> m instanceof NotificationItem));
        NotificationItem notice = (NotificationItem) list.getAdapter().getDataList().stream().filter(m -> m instanceof NotificationItem).findFirst().get();
        // The check uses endsWith, so the notice text may carry more before the reply's own words.
        assertTrue(notice.getContent().getContent().endsWith("hello back"));
        assertEquals(reply, notice.getContent().getReplyCommentId());
        assertEquals("c3", notice.getContent().getReplyClipId());

    }

    /**
     * Counts only NotificationItem entries. The paging test's waits and assertions compare this
     * count against 20 and 22.
     */
    private static long notices(NotificationListFragment list) {
        return list.getAdapter().getDataList().stream().filter(m -> m instanceof NotificationItem).count();
    }

    @Test
    public void pullingToRefreshReplacesThePageAndScrollingToTheEndAddsTheNext() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13900002015");
        String mine = TestSignIn.post(server, token, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "hi")
                .getAsJsonObject().get("comment_id").getAsString();
        TestSignIn.post(server, null, "/v1/app/signin/sendMsg", "phone", "13900002016");
        String other = TestSignIn.post(server, null, "/v1/app/signin/signIn", "phone", "13900002016", "code", server.smsCode("13900002016"))
                .getAsJsonObject().get("token").getAsString();
        // 22 notices: a page of 20 and 2 more
        for (int i = 0; i < 22; i++) {
            TestSignIn.post(server, other, "/v1/clip/comment/createComment", "clip_id", "c3", "detail", "re " + i, "re_comment_id", mine);
        }

        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        NotificationListFragment list = (NotificationListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notificationListFragment);
        // The first load stops at 20, one page, which leaves 2 of the 22 replies unloaded.
        waitUntil(() -> notices(list) == 20);
        // the pull-to-refresh gesture's listener
        list.refresh();
        // The wait ends when refreshing stops or when more than 20 notices appear. A refresh that
        // appended instead of replacing would then show as a count above 20 on the next line, not
        // as a wait until timeout.
        waitUntil(() -> !list.getRefreshLayout().isRefreshing() || notices(list) > 20);
        assertEquals(20, notices(list));

        RecyclerView rv = list.getRecyclerView();
        // Scrolling to the last item asks for the next page. The loop advances the main looper 100
        // ms at a time, with a short real sleep so background work can finish, for up to 20
        // seconds.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        long end = System.currentTimeMillis() + 20_000;
        while (notices(list) == 20 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The 20 notices of the first page plus the remaining 2 give 22.
        assertEquals(22, notices(list));
    }
}
