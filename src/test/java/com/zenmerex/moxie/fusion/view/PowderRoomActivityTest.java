package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.bean.InputSrcParams;
import com.zenmerex.moxie.fusion.bean.MakeupInitParams;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The makeup editor opens on a picture: the activity hosts the powder room fragment with its view. */
@RunWith(RobolectricTestRunner.class)
public class PowderRoomActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsWithAPictureAndShowsTheEditor() throws Exception {
        File photo = tmp.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PowderRoomLaunchParams params = new PowderRoomLaunchParams(
                new InputSrcParams("guid-1", Uri.fromFile(photo), ImagePickType.TYPE_GALLERY, false),
                new MakeupInitParams(null, null, null, null, null));
        Intent intent = PowderRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), params);

        PowderRoomActivity activity = Robolectric.buildActivity(PowderRoomActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("powder_room");
        assertTrue(editor instanceof PowderRoomFragment);
        assertNotNull(editor.getView());
        assertTrue(!activity.isFinishing());
    }
}
