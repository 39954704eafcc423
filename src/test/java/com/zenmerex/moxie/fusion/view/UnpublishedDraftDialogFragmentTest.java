/*
 * Robolectric tests for the unpublished-draft bottom sheet. Each test hosts the sheet in a bare
 * FragmentActivity under the tag "draft", drains the main looper, and then checks two things:
 * whether the fragment manager still holds the sheet, and which intent the shadow activity
 * recorded as started. The first test writes a draft record as JSON into storage before showing
 * the sheet. The second test shows the sheet for an id that has no stored record.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import app.storage.StorageDirs;
import com.zenmerex.moxie.publish.view.PublishMakeupActivity;
import com.zenmerex.pep.R;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unpublished-draft sheet opens the publish screen for a stored draft, and closes itself for a draft that is gone. */
@RunWith(RobolectricTestRunner.class)
public class UnpublishedDraftDialogFragmentTest {

    /**
     * Adds the sheet under the tag "draft" and idles the main looper so the fragment transaction
     * actually runs. Without the idle, findFragmentByTag could still return null and the sheet's
     * own checks would not have happened yet.
     */
    private FragmentActivity showSheet(String draftId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new UnpublishedDraftDialogFragment().showWithTargetId(draftId, activity.getSupportFragmentManager(), "draft");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void usingAStoredDraftOpensThePublishScreen() throws Exception {
        // The draft record points at this file by absolute path and by file Uri, so the file must
        // exist on disk.
        File target = File.createTempFile("target", ".jpg");
        try (FileWriter w = new FileWriter(target)) { w.write("face"); }
        // The record is stored in the "beauty_face" subdirectory of the beauty-face directory, in
        // a file named after the draft id. That name matches the localTargetId inside the JSON.
        // mkdirs is needed because a fresh test sandbox has no such directory yet.
        File dir = new File(StorageDirs.INSTANCE.getTargetBeautyFaceDir(), "beauty_face");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "draft1"))) {
            w.write("{\"localTargetId\":\"draft1\",\"targetPath\":\"" + target.getAbsolutePath()
                    + "\",\"srcUri\":\"" + Uri.fromFile(target) + "\",\"sourceFileMd5\":\"x\"}");
        }

        FragmentActivity activity = showSheet("draft1");
        UnpublishedDraftDialogFragment sheet =
                (UnpublishedDraftDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("draft");
        // The click goes through the sheet's rootView. The looper is idled afterwards so the work
        // posted by the click, including the dismissal, completes before the assertions.
        sheet.rootView.findViewById(R.id.tvUseDraft).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishMakeupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("draft1", started.getStringExtra("local_clip_id"));
        // After starting the publish screen, the sheet has dismissed itself.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("draft"));
    }

    @Test
    public void aDraftThatIsGoneClosesTheSheet() {
        // No file named "missing" exists, so the sheet closes during showSheet itself and starts
        // nothing.
        FragmentActivity activity = showSheet("missing");

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("draft"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
