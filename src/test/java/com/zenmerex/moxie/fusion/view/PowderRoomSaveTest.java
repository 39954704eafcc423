package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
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

/** The makeup editor's save button writes the rendered picture and shows the saved toast. */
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
        PowderRoomLaunchParams params = new PowderRoomLaunchParams(
                new InputSrcParams("guid-1", Uri.fromFile(photo), ImagePickType.TYPE_GALLERY, false),
                new MakeupInitParams(null, null, null, null, null));
        // What MoMediaManager.init (app start, after the terms) sets up before the render engine runs.
        AppContext.sContext = app;
        Statistics.INSTANCE.init(app, new StatisticSDKImpl());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PowderRoomActivity activity = Robolectric.buildActivity(PowderRoomActivity.class,
                PowderRoomActivity.Companion.createIntent(app, params)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PowderRoomFragment editor = (PowderRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("powder_room");
        RenderTextureView render = editor.requireView().findViewById(R.id.renderView);

        editor.requireView().findViewById(R.id.saveNavLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shot is taken on the next frame the GL thread draws; no GL surface exists here, so draw it.
        ((ImageProcessImp) render.getProcessor()).pipeline.onDrawFrame();
        for (int i = 0; i < 50 && editor.getSavedPath() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(editor.getSavedPath());
        assertTrue(new File(editor.getSavedPath()).length() > 0);
        assertEquals(app.getString(R.string.editor_saved_toast), ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

}
