/*
 * Opens PowderRoomActivity on a generated 64x64 gallery picture against the test server, then
 * checks the editor fragment, its top bar, the makeup looks list and applying a look. open,
 * editorOf, faceReported and layOut are static so PowderRoomSaveTest can reuse them. open comes
 * first in each test, since it starts the server and sets the globals the render engine reads.
 * Looks are reached through nested pager fragments by their "f" tags and waited for, because the
 * makeup data arrives from the server asynchronously.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.fusion.clip.Statistics;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.mm.mmutil.app.AppContext;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.bean.InputSrcParams;
import com.zenmerex.moxie.fusion.bean.MakeupInitParams;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import com.zenmerex.pep.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The makeup editor opens on a picture: the activity hosts the powder room fragment with its view; its makeup tab lists the server's looks, which apply. */
@RunWith(RobolectricTestRunner.class)
public class PowderRoomActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The editor opened on a 64x64 picture, its first steps run (the app's server is up: the makeup data comes from it). */
    static PowderRoomActivity open(TemporaryFolder tmp) throws Exception {
        // Starts the server before the activity exists, so the makeup data can be served while the
        // editor starts up.
        TestServer.start();
        // What MoMediaManager.init (app start, after the terms) sets up before the render engine runs.
        AppContext.sContext = RuntimeEnvironment.getApplication();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // open is called once per test: the folder is fresh for each test, and a second open in
        // the same test would fail on the existing "face.jpg".
        File photo = tmp.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No makeup is preselected: every MakeupInitParams field is null.
        PowderRoomLaunchParams params = new PowderRoomLaunchParams(
                new InputSrcParams("guid-1", Uri.fromFile(photo), ImagePickType.TYPE_GALLERY, false),
                new MakeupInitParams(null, null, null, null, null));
        Intent intent = PowderRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), params);
        PowderRoomActivity activity = Robolectric.buildActivity(PowderRoomActivity.class, intent).setup().get();
        // Runs the editor's posted first steps, so the fragment and its view exist when open
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The face engine's report on the picture: it is absent here, so no face (the editor then lets every module open). */
    static void faceReported(PowderRoomFragment editor) {
        // Zero faces with null data stands for a picture on which no face was found.
        editor.onFaceInfoChanged(0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PowderRoomFragment editorOf(PowderRoomActivity activity) {
        return (PowderRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("powder_room");
    }

    /** Lays the pager out at phone size, so that its current page's fragment is made. */
    static void layOut(View pager) {
        // Exact 1080x800 specs give the pager a real size, which is what makes it create its
        // current page's fragment.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithAPictureAndShowsTheEditor() throws Exception {
        PowderRoomActivity activity = open(tmp);

        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("powder_room");
        assertTrue(editor instanceof PowderRoomFragment);
        assertNotNull(editor.getView());
        assertTrue(!activity.isFinishing());
    }

    /** The top bar as a phone lays it out: the backs and the close show their look, save its word. */
    @Test
    public void theTopBarIsLaidOutWithItsLooksAndWords() throws Exception {
        View page = editorOf(open(tmp)).requireView();

        // Each image button must have been laid out with a non-zero size and must carry a
        // drawable.
        for (int id : new int[] {R.id.backImg, R.id.btnBack, R.id.cancelButton}) {
            ImageView button = page.findViewById(id);
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
            assertNotNull(button.getDrawable());
        }
        TextView save = page.findViewById(R.id.saveNavLayout);
        assertTrue(save.getWidth() > 0 && save.getHeight() > 0);
        assertEquals(page.getContext().getString(R.string.editor_save_btn), save.getText().toString());
    }

    /** The looks panel (the makeup tab's first page) after the server's makeup data came. */
    private RecyclerView looksOf(PowderRoomActivity activity) throws Exception {
        // Page fragments are found by their "f"-prefixed tags: the makeup fragment is the editor's
        // page tagged "f0", and the looks list sits in its child tagged "f1".
        Fragment makeup = editorOf(activity).getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView looks = makeup.getChildFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.rvItems);
        // search online and local looks come first, then the server's two looks
        waitUntil(() -> looks.getAdapter().getItemCount() == 4, 10_000);
        // An unspecified measure followed by a 1080x300 layout binds the visible rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        looks.measure(0, 0);
        looks.layout(0, 0, 1080, 300);
        return looks;
    }

    @Test
    public void theMakeupTabListsTheServersLooks() throws Exception {
        RecyclerView looks = looksOf(open(tmp));

        assertEquals(4, looks.getAdapter().getItemCount());
    }

    @Test
    public void aTappedLookIsAppliedAndCanBeSavedAsAFormula() throws Exception {
        PowderRoomActivity activity = open(tmp);
        RecyclerView looks = looksOf(activity);

        // the first look, "Rose lips", has no saved formula
        looks.findViewHolderForAdapterPosition(2).itemView.performClick();
        PowderRoomFragment editor = editorOf(activity);
        // Applying a look is asynchronous; the active params become non-null once it has been
        // applied.
        waitUntil(() -> editor.getPowderRoomViewModel().getActiveParamsLive().getValue() != null, 10_000);
        shadowOf(Looper.getMainLooper()).idle();

        // "r1" is the guid of the tapped look, so the applied params belong to the look that was
        // tapped.
        assertEquals("r1", editor.getPowderRoomViewModel().getActiveParamsLive().getValue().getMakeupTgtGuid());
        assertTrue(editor.requireView().findViewById(R.id.tvSaveFormula).isEnabled());
    }

    /** Opening the image search and backing out of it leaves the applied look as it was. */
    @Test
    public void backingOutOfTheImageSearchKeepsTheAppliedLook() throws Exception {
        PowderRoomActivity activity = open(tmp);
        looksOf(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
        PowderRoomFragment editor = editorOf(activity);
        // Also waits for processing to end, so the search opens on a settled editor rather than
        // one still applying the look.
        waitUntil(() -> editor.getPowderRoomViewModel().getActiveParamsLive().getValue() != null
                && !editor.getPowderRoomViewModel().isProcessing(), 10_000);

        editor.showNetworkSearch();
        // showNetworkSearch starts an activity for result; handing it back RESULT_CANCELED with no
        // data stands for the user backing out.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("r1", editor.getPowderRoomViewModel().getActiveParamsLive().getValue().getMakeupTgtGuid());
    }
}
