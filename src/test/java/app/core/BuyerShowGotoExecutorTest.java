/*
 * Checks that GotoHandler opens CommentDetailActivity for a buyer_show link only when the link
 * carries a comment_id. The host is a plain activity, and started activities are read from its
 * Robolectric shadow.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellavo.framework.pageGoto.GotoHandler;
import com.zenmerex.moxie.comment.view.CommentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A buyer-show link opens the comment it names; one that names no comment is ignored. */
@RunWith(RobolectricTestRunner.class)
public class BuyerShowGotoExecutorTest {

    @Test
    public void aBuyerShowLinkWithoutCommentIsIgnored() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GotoHandler.INSTANCE.executeGoto(host, "moxieapp://buyer_show?clip_id=c4");
        // A null next intent means the link without comment_id started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        GotoHandler.INSTANCE.executeGoto(host, "moxieapp://buyer_show?clip_id=c4&comment_id=m1");
        // getNextStartedActivity consumes each intent it returns, so this reads only what the
        // second link started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());
    }
}
