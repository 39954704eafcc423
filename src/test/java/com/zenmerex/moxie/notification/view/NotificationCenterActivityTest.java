/*
 * Checks the notification centre's reply flow on a single activity. onReply starts
 * CommentInputActivity for result, with the reply target's name as the subtitle and any saved
 * draft as the initial content. A second onReply while that input is pending starts nothing. After
 * a cancelled result carrying result_content, the next reply to the same comment opens the input
 * prefilled with that text.
 */
package com.zenmerex.moxie.notification.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.zenmerex.moxie.comment.view.CommentInputActivity;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The notification centre: a reply opens the input once at a time, and a cancelled reply keeps its draft. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

    @Test
    public void replyOpensTheInputOnceAndKeepsTheCancelledDraft() throws Exception {
        TestServer.start();
        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.notificationListFragment));

        // The first reply to this comment has no draft, so the initial content is the empty
        // string.
        activity.onReply("c1", "cm1", "Ann");
        ShadowActivity shadow = shadowOf(activity);
        Intent first = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CommentInputActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Ann", first.getStringExtra(CommentInputActivity.KEY_SUB_TITLE));
        assertEquals("", first.getStringExtra(CommentInputActivity.KEY_INIT_CONTENT));

        // while that input is open, another reply is ignored
        activity.onReply("c1", "cm2", "Bob");
        // null means no activity was started for result after the first one was consumed.
        assertNull(shadow.getNextStartedActivityForResult());

        // The cancel both lets the next reply through and hands back the typed text, which is then
        // used as the draft for the same comment.
        shadow.receiveResult(first, Activity.RESULT_CANCELED, new Intent().putExtra("result_content", "half a reply"));
        activity.onReply("c1", "cm1", "Ann");
        assertEquals("half a reply", shadow.getNextStartedActivityForResult().intent.getStringExtra(CommentInputActivity.KEY_INIT_CONTENT));
    }
}
