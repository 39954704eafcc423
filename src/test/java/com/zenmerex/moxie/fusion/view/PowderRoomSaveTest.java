/*
 * Runs the makeup editor with its render engine under Robolectric. With no GL surface, the tests
 * drive the engine by calling the pipeline's onDrawFrame themselves, and they poll with waitUntil
 * for results produced on other threads. The save test checks for a non-empty file and the saved
 * toast. beautyPanelOpen and tapBeautyItem, which reuse PowderRoomActivityTest's helpers, bring up
 * the beauty panel for the reshape undo/redo test and the slim-face test.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.fusion.task.EditorAction;
import com.dorviria.mcamera.mask.facewarp.CXFaceWarpFilter;
import app.fusion.clip.Statistics;
import com.mm.mediasdk.ImageProcessImp;
import com.mm.mmutil.app.AppContext;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.bean.InputSrcParams;
import com.zenmerex.moxie.fusion.bean.MakeupInitParams;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import com.zenmerex.moxie.fusion.widget.RenderTextureView;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The makeup editor with its render engine: the save button writes the rendered picture and shows the saved toast; the beauty panel's reshape strokes undo and redo, and its slim-face level reaches the face warp. */
@RunWith(RobolectricTestRunner.class)
public class PowderRoomSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveButtonWritesThePictureAndToasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = tmp.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Same launch as PowderRoomActivityTest.open, except that this test starts no test server.
        PowderRoomLaunchParams params = new PowderRoomLaunchParams(
                new InputSrcParams("guid-1", Uri.fromFile(photo), ImagePickType.TYPE_GALLERY, false),
                new MakeupInitParams(null, null, null, null, null));
        // What MoMediaManager.init (app start, after the terms) sets up before the render engine runs.
        AppContext.sContext = app;
        Statistics.INSTANCE.init(app, new StatisticSDKImpl());
        // The write storage permission is granted before the activity starts, so the save can
        // write the picture.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PowderRoomActivity activity = Robolectric.buildActivity(PowderRoomActivity.class,
                PowderRoomActivity.Companion.createIntent(app, params)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PowderRoomFragment editor = (PowderRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("powder_room");
        RenderTextureView render = editor.requireView().findViewById(R.id.renderView);

        // Clicking save only asks for a shot; the idle runs the click's main-thread work before
        // the frame is drawn.
        editor.requireView().findViewById(R.id.saveNavLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shot is taken on the next frame the GL thread draws; no GL surface exists here, so draw it.
        ((ImageProcessImp) render.getProcessor()).pipeline.onDrawFrame();
        // The file is written off the main thread; the wait gives it up to 2.5 seconds.
        waitUntil(() -> editor.getSavedPath() != null, 2_500);

        assertNotNull(editor.getSavedPath());
        assertTrue(new File(editor.getSavedPath()).length() > 0);
        assertEquals(app.getString(R.string.editor_saved_toast), ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    /** The editor with its render engine, showing the beauty panel. */
    private PowderRoomFragment beautyPanelOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.sContext = app;
        Statistics.INSTANCE.init(app, new StatisticSDKImpl());
        PowderRoomFragment editor = PowderRoomActivityTest.editorOf(PowderRoomActivityTest.open(tmp));
        RenderTextureView render = editor.requireView().findViewById(R.id.renderView);
        // Waits up to 10 seconds for the processor, which the slim-face test later casts and
        // reads.
        waitUntil(() -> render.getProcessor() != null, 10_000);
        // With no face reported, every module can open, the beauty module included.
        PowderRoomActivityTest.faceReported(editor);
        RecyclerView modules = editor.requireView().findViewById(R.id.rvAction);
        // Measuring with zero specs and laying out at 1080x200 binds the module rows, so the
        // holder at position 2, the beauty module, exists.
        modules.measure(0, 0);
        modules.layout(0, 0, 1080, 200);
        modules.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Laying out the pager creates the beauty page's fragment, which tapBeautyItem finds by
        // its tag "f2".
        PowderRoomActivityTest.layOut(editor.requireView().findViewById(R.id.vpActions));
        return editor;
    }

    /** Taps the beauty panel's item at this place (after the auto-beauty item and the divider). */
    private static void tapBeautyItem(PowderRoomFragment editor, int position) {
        RecyclerView items = editor.getChildFragmentManager().findFragmentByTag("f2").requireView().findViewById(R.id.rvItems);
        items.measure(0, 0);
        // The 2160-wide layout binds enough items for positions up to 8 to have holders; a
        // narrower list could return null for the later ones.
        items.layout(0, 0, 2160, 300);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReshapeStrokeIsUndoneAndRedone() throws Exception {
        PowderRoomFragment editor = beautyPanelOpen();
        // Position 8 is reshape, and at first its undo button is disabled.
        tapBeautyItem(editor, 8); // reshape
        ImageView undo = editor.requireView().findViewById(R.id.ivUndo);
        assertFalse(undo.isEnabled());
        // the undo bar shows, its undo dimmed while there is nothing to undo
        assertTrue(undo.getWidth() > 0 && undo.getHeight() > 0);
        // The drawable's current state is kept, so the test can later tell that the enabled look
        // changed once a stroke exists.
        Object dimmed = undo.getDrawable().getCurrent();

        View canvas = editor.requireView().findViewById(R.id.vgRenderContentRelated);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (100,100), a move, then up at (160,130), all sharing the down time
        // t.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 140f, 120f, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160f, 130f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(undo.isEnabled());
        assertNotSame(dimmed, undo.getDrawable().getCurrent());

        // One undo empties the undo stack and enables redo.
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(editor.requireView().findViewById(R.id.ivRedo).isEnabled());

        // another item leaves reshaping: a drag draws no stroke
        tapBeautyItem(editor, 4);
        assertEquals(View.GONE, editor.requireView().findViewById(R.id.vgUndo).getVisibility());
        // The same kind of drag with the slim-face item chosen records no stroke, so undo stays
        // disabled.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160f, 130f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(undo.isEnabled());
    }

    @Test
    public void theSlimFaceLevelReachesTheFaceWarp() throws Exception {
        PowderRoomFragment editor = beautyPanelOpen();
        tapBeautyItem(editor, 4); // slim face
        View seek = editor.requireView().findViewById(R.id.funcSeek);
        // The bar is 200 px wide and the release is at x = 50, a quarter of the width, as in
        // MakeupEditorSeekAdjustUnitTest; only the sign of the resulting level is asserted.
        seek.layout(0, 0, 200, 20);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        float level = editor.getBeautyFaceViewModel().getAmountLiveData(EditorAction.ADJUST_THIN_FACE).getValue();

        // the level goes to the render thread, and the warp joins the beauty chain on its next frame
        ImageProcessImp processor = (ImageProcessImp) ((RenderTextureView) editor.requireView().findViewById(R.id.renderView)).getProcessor();
        // A one-element array lets the lambda hand out the filter it finds, since a lambda cannot
        // assign a local variable.
        CXFaceWarpFilter[] warp = new CXFaceWarpFilter[1];
        waitUntil(() -> {
            // Every poll draws a frame, which lets the render thread apply the level and add the
            // warp filter; the scan keeps the last CXFaceWarpFilter in the group.
            processor.pipeline.onDrawFrame();
            for (Object filter : processor.filterChooser.mutableSingleLineGroupFilter.filters) {
                if (filter instanceof CXFaceWarpFilter) {
                    warp[0] = (CXFaceWarpFilter) filter;
                }
            }
            return warp[0] != null;
        }, 10_000);
        assertTrue(level > 0f);
        // The warp's thin-face parameter must equal the view model's level exactly, so the value
        // has to arrive unchanged.
        assertEquals(level, warp[0].warpLevelParams.mm_thin_face_, 0f);
    }
}
