/*
 * Drives the editor fragment of PowderRoomActivity through its module bar rvAction and through the
 * ViewPager2 vpActions, whose pages are the module panels. Each test taps a module and reads which
 * panel, tab or filter the editor then shows. The first test builds the activity itself from a
 * generated JPEG, while the others use PowderRoomActivityTest to open it and lay the pager out.
 * The filter test first registers a downloaded filter resource so the filters list has an item to
 * pick.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.download.ResourceConfig;
import app.download.ResourceDownloader;
import com.tellavo.framework.util.MD5Util;
import com.tellavo.zao.recorder.config.FilterInfo;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.fusion.bean.InputSrcParams;
import com.zenmerex.moxie.fusion.bean.MakeupInitParams;
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams;
import com.zenmerex.moxie.fusion.presenter.FiltersPanelViewModelTest;
import com.zenmerex.pep.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The makeup editor's module bar: its tools show, and tapping one switches the editor to its panel; the tools panel's tabs and filters reach the seek. */
@RunWith(RobolectricTestRunner.class)
public class EditorModuleUnitTest {

    /**
     * Each test gets a fresh folder for its photo and filter files, and the folder is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void modulesShowAndATapSwitchesThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = tmp.newFile("face.jpg");
        // A real 64×64 JPEG is written so the launch Uri points at an image that can be decoded.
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
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out by hand; without this, findViewHolderForAdapterPosition returns null.
        modules.measure(0, 0);
        modules.layout(0, 0, 1080, 200);

        assertEquals(5, modules.getAdapter().getItemCount());
        RecyclerView.ViewHolder filters = modules.findViewHolderForAdapterPosition(4);
        assertEquals(app.getString(R.string.editor_filters_module), ((TextView) filters.itemView.findViewById(R.id.tvName)).getText().toString());
        filters.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 panels = editor.requireView().findViewById(R.id.vpActions);
        // Tapping module 4 opens pager page 4, so bar positions and panel indexes line up.
        assertEquals(4, panels.getCurrentItem());
        // The module's name view carries the selected state once its panel is shown.
        assertTrue(modules.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvName).isSelected());
        activity.finish();
    }

    /** Taps the module at this place in the module bar and lets the pager show its panel. */
    private static void tapModule(PowderRoomFragment editor, int position) {
        RecyclerView modules = editor.requireView().findViewById(R.id.rvAction);
        modules.measure(0, 0);
        modules.layout(0, 0, 1080, 200);
        modules.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The pager is laid out as well, so it creates the page fragment for the tapped module.
        PowderRoomActivityTest.layOut(editor.requireView().findViewById(R.id.vpActions));
    }

    /**
     * Applies the same manual layout as the module bar at a height of 300 and returns the list, so
     * a view holder lookup can follow directly.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        return list;
    }

    @Test
    public void beautyAndTemplatesModulesOpenTheirPanels() throws Exception {
        PowderRoomFragment editor = PowderRoomActivityTest.editorOf(PowderRoomActivityTest.open(tmp));
        PowderRoomActivityTest.faceReported(editor);

        tapModule(editor, 2);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which is the position
        // here, so "f2" is page 2.
        assertTrue(editor.getChildFragmentManager().findFragmentByTag("f2") instanceof BeautyFacePanel);
        tapModule(editor, 3);
        assertTrue(editor.getChildFragmentManager().findFragmentByTag("f3") instanceof TemplatePanel);
    }

    @Test
    public void theBackgroundTabPointsTheSeekAtTheBlur() throws Exception {
        PowderRoomFragment editor = PowderRoomActivityTest.editorOf(PowderRoomActivityTest.open(tmp));
        tapModule(editor, 4);
        TextView seekLabel = editor.requireView().findViewById(R.id.tvFuncSeekContent);
        assertEquals("Original • 70%", seekLabel.getText().toString());

        Fragment tools = editor.getChildFragmentManager().findFragmentByTag("f4");
        // The tools panel's category list is laid out and its second category is tapped, which
        // moves the seek label from the original setting to the background setting.
        laidOut(tools.requireView().findViewById(R.id.rvCategories)).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Background • 50%", seekLabel.getText().toString());
    }

    @Test
    public void aPickedFilterIsSelectedWithItsSeek() throws Exception {
        // the peach filter's resource is downloaded and unpacked
        File zip = FiltersPanelViewModelTest.zipWith(tmp, "filter.acv");
        // The ResourceConfig records the filter's id, the MD5 of the zip just made, a folder to
        // unpack into and the zip's path.
        FiltersPanelViewModelTest.useFilterResources(List.of(new ResourceConfig(FilterInfo.FILTER_PEACH.getId(),
                MD5Util.fileMD5(zip.getAbsolutePath()), new File(tmp.getRoot(), "peach").getAbsolutePath(), zip.getAbsolutePath(), 0)));
        // The download is reported as finished before the editor opens, so the filters list built
        // afterwards can see it.
        ResourceDownloader.INSTANCE.onSuccess(FilterInfo.FILTER_PEACH.getId(), "peach", zip.getAbsolutePath());
        PowderRoomFragment editor = PowderRoomActivityTest.editorOf(PowderRoomActivityTest.open(tmp));
        tapModule(editor, 4);
        // The filters page is the tools panel's own page "f0", found through that panel's child
        // manager.
        Fragment filters = editor.getChildFragmentManager().findFragmentByTag("f4").getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView items = filters.requireView().findViewById(R.id.rvItems);
        // Loading this list can take longer, so a larger bound is passed; position 1 below is the
        // peach filter.
        waitUntil(() -> items.getAdapter().getItemCount() == 2, 10_000);

        laidOut(items).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FilterInfo.FILTER_PEACH, editor.getFiltersViewModel().getSelectedFilter().getValue());
        assertEquals("Peach • 70%", ((TextView) editor.requireView().findViewById(R.id.tvFuncSeekContent)).getText().toString());
        assertEquals(View.VISIBLE, editor.requireView().findViewById(R.id.vgFuncSeek).getVisibility());
    }
}
