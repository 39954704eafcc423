/*
 * Tests CommentInputActivity created from an intent that carries a title, subtitle, draft and
 * avatar. The draft fills the input, the counter shows how many characters remain, and send
 * finishes with RESULT_OK and the text. Blank text is not sent, and back returns the trimmed draft
 * with RESULT_CANCELED. The activity is only created, never started or shown, so all checks work
 * on the views as set up in onCreate.
 */
package com.zenmerex.moxie.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerex.pep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The reply input screen: it opens with the draft, sends the typed reply back, and keeps blank input. */
@RunWith(RobolectricTestRunner.class)
public class CommentInputActivityTest {

    // Created only: once shown, the screen re-lays its input bar on every layout pass, which the
    // paused main looper would run without end.
    private ActivityController<CommentInputActivity> open(String draft) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentInputActivity.class);
        intent.putExtra(CommentInputActivity.KEY_TITLE, "Reply");
        intent.putExtra(CommentInputActivity.KEY_SUB_TITLE, "Ann");
        intent.putExtra(CommentInputActivity.KEY_INIT_CONTENT, draft);
        intent.putExtra(CommentInputActivity.KEY_USER_AVATAR, "file:///avatar.png");
        // Only onCreate runs here; the later lifecycle steps are left out.
        return Robolectric.buildActivity(CommentInputActivity.class, intent).create();
    }

    @Test
    public void sendReturnsTheTypedReply() {
        CommentInputActivity activity = open("nice ").get();
        assertEquals("Reply", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        EditText input = activity.findViewById(R.id.inputEditTxt);
        assertEquals("nice ", input.getText().toString());
        // The input now reads "nice look".
        input.append("look");
        // 200 characters allowed, counted on the trimmed text
        assertEquals("191", ((TextView) activity.findViewById(R.id.inputCountTv)).getText().toString());

        activity.findViewById(R.id.commentTv).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result and the finishing state follow straight from the click, with no looper
        // idling.
        assertEquals("nice look", shadow.getResultIntent().getStringExtra("result_content"));
    }

    @Test
    public void blankReplyIsNotSentAndBackKeepsTheDraft() {
        CommentInputActivity activity = open("").get();
        EditText input = activity.findViewById(R.id.inputEditTxt);
        // Only spaces: trimmed, this is empty, so send does nothing and the screen stays open.
        input.setText("   ");
        activity.findViewById(R.id.commentTv).performClick();
        assertFalse(activity.isFinishing());

        input.setText("  draft  ");
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // Back returns the draft trimmed, "  draft  " becoming "draft", together with the cancel
        // code.
        assertEquals("draft", shadow.getResultIntent().getStringExtra("result_content"));
    }
}
