/*
 * Drives the makeup publish page under Robolectric against a local test server. openPublishPage
 * writes a target picture, a display picture and a JSON record named pub1 into the beauty-face
 * store, then opens the page on that id. Each test signs in with its own number before opening the
 * page, and tearDown signs out so no session carries into the next test. The first test goes
 * through the label picker and then asks the server, by label, for the clip it published; the
 * second feeds two pictures into the description strip and publishes.
 */
package com.zenmerex.moxie.publish.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.publish.adapter.DescItemModel;
import app.storage.StorageDirs;
import com.google.gson.JsonElement;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.moxie.gallery.view.PublishDescImgPickerActivity;
import com.zenmerex.moxie.publish.bean.Label;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Publishing a local makeup from its page: the server's labels are picked, and the clip is published under the title with them. */
@RunWith(RobolectricTestRunner.class)
public class PublishMakeupActivityTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    /** The publish page of a makeup target kept on the device, with its display picture. */
    private static PublishMakeupActivity openPublishPage() throws Exception {
        // The JSON record below names these two files by their absolute paths, so both are written
        // before it.
        File dir = new File(StorageDirs.INSTANCE.getTargetBeautyFaceDir(), "beauty_face");
        dir.mkdirs();
        File target = new File(dir, "pt.png");
        File display = new File(dir, "pd.png");
        Files.write(target.toPath(), new byte[]{1, 2, 3});
        Files.write(display.toPath(), new byte[]{4, 5, 6});
        // The record's file name and its localTargetId are both pub1, the id the intent passes as
        // local_clip_id; srcUri and sourceFileMd5 are left empty.
        Files.write(new File(dir, "pub1").toPath(), ("{\"localTargetId\":\"pub1\",\"targetPath\":\"" + target
                + "\",\"displayPath\":\"" + display + "\",\"srcUri\":\"\",\"sourceFileMd5\":\"\"}").getBytes());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishMakeupActivity.class).putExtra("local_clip_id", "pub1");
        // setup() runs create, start and resume, so the page has read the record and laid out its
        // views before the test touches them.
        return Robolectric.buildActivity(PublishMakeupActivity.class, intent).setup().get();
    }

    @Test
    public void publishesUnderTheTitleWithThePickedLabel() throws Exception {
        MoxieServer server = TestServer.start();
        // The token is kept so the server can be queried after publishing.
        String token = TestSignIn.signIn(server, "13900002003");
        PublishMakeupActivity activity = openPublishPage();
        ShadowActivity shadow = shadowOf(activity);

        // Tapping the label row starts the picker for a result, and that start is awaited rather
        // than expected at once.
        activity.findViewById(R.id.vgLabel).performClick();
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The picker is started with request code 153 and receives the labels it offers under the
        // extra "label list".
        assertEquals(153, picker.requestCode);
        ArrayList<Label> offered = picker.intent.getParcelableArrayListExtra("label list");
        ArrayList<Label> picked = new ArrayList<>();
        // Only the second offered label is picked; the assertions below expect its name, Party, on
        // the page and its id, l2, on the server.
        picked.add(offered.get(1));
        // receiveResult delivers an OK result to the page with the picked list under "selected
        // label", as the picker would.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected label", picked));
        assertEquals("Party", ((TextView) activity.findViewById(R.id.tvLabels)).getText().toString());

        ((EditText) activity.findViewById(R.id.etTitle)).setText("Pink");
        activity.findViewById(R.id.btnPublishNow).performClick();
        // Publishing does not end within the click, so the test waits for the page to finish
        // before checking that the success page was started.
        waitUntil(activity::isFinishing);
        assertEquals(PublishSuccessActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        String published = null;
        // The server's by-label list for l2 is scanned for a clip titled Pink; finding one shows
        // that the title and the picked label both reached the server.
        for (JsonElement e : TestSignIn.post(server, token, "/v1/clip/list/byLabel", "label", "l2").getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("title").getAsString().equals("Pink")) {
                published = e.getAsJsonObject().get("content_id").getAsString();
            }
        }
        assertNotNull(published);
    }

    @Test
    public void picturesAddedFromTheStripShowInItAndArePublished() throws Exception {
        MoxieServer server = TestServer.start();
        TestSignIn.signIn(server, "13900002013");
        // Write storage permission is granted before the page opens; the tap below expects the
        // picker to start at once, with no prompt to wait on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishMakeupActivity activity = openPublishPage();
        ShadowActivity shadow = shadowOf(activity);

        RecyclerView strip = activity.findViewById(R.id.rvPublishItems);
        // Position 0 stays the strip's entry item: after two pictures arrive the count is 3 and
        // the pictures sit at positions 1 and 2.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(154, picker.requestCode);
        assertEquals(PublishDescImgPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // two of my pictures, as the picker passes on the editor's result
        ArrayList<Photo> mine = new ArrayList<>();
        for (String name : new String[]{"m1.png", "m2.png"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(f.toPath(), new byte[]{7, 8, 9});
            mine.add(new Photo(f.getPath()));
        }
        // The result carries the two Photo objects under "edit_result", the key the picker passes
        // on from the editor.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("edit_result", mine));

        // One entry item plus two pictures gives 3, and each picture's path becomes the image url
        // of its model, in the order received.
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(mine.get(0).path, ((DescItemModel) activity.getAdapter().getModel(1)).getImageUrl());
        assertEquals(mine.get(1).path, ((DescItemModel) activity.getAdapter().getModel(2)).getImageUrl());

        ((EditText) activity.findViewById(R.id.etTitle)).setText("Two pictures");
        activity.findViewById(R.id.btnPublishNow).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(PublishSuccessActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
