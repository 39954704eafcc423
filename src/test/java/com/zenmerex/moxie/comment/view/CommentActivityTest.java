/*
 * Opens CommentActivity with only a clip id, as a bare launch does, on a fresh TestServer. It
 * checks that the clip's name is fetched from the server and that an empty first page adds no
 * CommentFooterItemModel. clipName is private, so it is read by reflection and polled, with the
 * main looper run every 10 ms for up to 20 s.
 */
package com.zenmerex.moxie.comment.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.zenmerex.moxie.comment.adapter.CommentFooterItemModel;
import com.zenmerex.moxie.TestServer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A clip's comment list opened with the clip id only: the clip's name comes from the server, and a page without comments gets no footer row. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void fillsInTheClipAndAddsNoFooterToAnEmptyPage() throws Exception {
        TestServer.start();
        // as CommentActivity.launch(context, "c1") puts it: no publisher, type or name yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("KEY_CLIP_ID", "c1")
                .putExtra("KEY_CLIP_TYPE", -1)
                .putExtra("KEY_PUBLISH_USER_ID", "");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        Field clipName = CommentActivity.class.getDeclaredField("clipName");
        clipName.setAccessible(true);
        long end = System.currentTimeMillis() + 20_000;
        // Stops when the name arrives or the deadline passes; on timeout the assertion below fails
        // on null.
        while (clipName.get(activity) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Rose lips", clipName.get(activity));
        // the clip has no comments: the empty first page adds no footer
        waitUntil(() -> false, 1_000);
        assertFalse(activity.getAdapter().getDataList().stream().anyMatch(m -> m instanceof CommentFooterItemModel));
    }
}
