package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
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
import org.robolectric.RuntimeEnvironment;

/** The makeup editor's module bar: its tools show, and tapping one switches the editor to its panel. */
@RunWith(RobolectricTestRunner.class)
public class EditorModuleUnitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void modulesShowAndATapSwitchesThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = tmp.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PowderRoomLaunchParams params = new PowderRoomLaunchParams(
                new InputSrcParams("guid-1", Uri.fromFile(photo), ImagePickType.TYPE_GALLERY, false),
                new MakeupInitParams(null, null, null, null, null));
        PowderRoomActivity activity = Robolectric.buildActivity(PowderRoomActivity.class,
                PowderRoomActivity.Companion.createIntent(app, params)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PowderRoomFragment editor = (PowderRoomFragment) activity.getSupportFragmentManager().findFragmentByTag("powder_room");
        RecyclerView modules = editor.requireView().findViewById(R.id.rvAction);
        modules.measure(0, 0);
        modules.layout(0, 0, 1080, 200);

        assertEquals(5, modules.getAdapter().getItemCount());
        RecyclerView.ViewHolder filters = modules.findViewHolderForAdapterPosition(4);
        assertEquals(app.getString(R.string.editor_filters_module), ((TextView) filters.itemView.findViewById(R.id.tvName)).getText().toString());
        filters.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 panels = editor.requireView().findViewById(R.id.vpActions);
        assertEquals(4, panels.getCurrentItem());
        assertTrue(modules.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvName).isSelected());
        activity.finish();
    }
}
