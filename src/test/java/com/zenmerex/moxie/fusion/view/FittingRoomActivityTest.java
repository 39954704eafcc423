/*
 * Signs in on the test server, uploads a photo and saves a 2D role from it, then opens
 * FittingRoomActivity with that role and works through its FittingRoomFragment. Every test starts
 * from openWithMyRole, which waits until the clothes list is filled and the first cloth's result
 * is shown. The clip ids c3 and c4 and the list positions used later depend on that state. Status
 * and result are read from the fitting view model, and shown and clipOf combine them into one
 * check.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.api.ApiResult;
import app.editor.panel.PanelItemModel;
import app.fusion.api.RoleApi;
import app.net.ApiClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.zenmerex.moxie.AppStart;
import com.zenmerex.moxie.Crashes;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult;
import com.zenmerex.moxie.fusion.bean.ClothTaskParams;
import com.zenmerex.moxie.fusion.bean.Effect2DInfo;
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;
import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.Job;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 2D fitting room entered with my role: its clothes panel lists the server's clothes (and, by category, in the all-clothes sheet), and a picked one is made on the role; a cloth on lists its effects. */
@RunWith(RobolectricTestRunner.class)
public class FittingRoomActivityTest {

    @After
    public void signOut() {
        // Runs after every test so the next sign-in does not inherit the previous session.
        TestSignIn.signOut();
    }

    /** The 2D room entered with my role (saved on the server from my photo), once the first of the server's clothes is on it. */
    private static FittingRoomFragment openWithMyRole(MoxieServer server) throws Exception {
        String token = TestSignIn.signIn(server, "13800000002");
        // The photo is four raw bytes sent as octet-stream under the part name pic, with source
        // set to 2d.
        MultipartBody.Part pic = MultipartBody.Part.createFormData("pic", "role.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3, 4}));
        MultipartBody.Part source = MultipartBody.Part.createFormData("source", "2d");
        // OffMainThread.run calls the suspending upload with a continuation and returns its
        // ApiResult to the test.
        ApiResult<UploadUserRes> uploaded = OffMainThread.run((scope, cont) ->
                ApiClient.create(RoleApi.class).uploadRolePhoto(pic, source, null, null, cont));
        // my role, saved on the server from my photo
        ApiRoleProfile role = new Gson().fromJson(TestSignIn.post(server, token, "/v1/role/profile/save",
                "guid", uploaded.getData().getGuid(), "gender", "2"), ApiRoleProfile.class);

        AppStart.run();
        FittingRoomActivity activity = Robolectric.buildActivity(FittingRoomActivity.class, FittingRoomActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), new FittingRoomLaunchParams(RoleType.RT2D, null, null, null, null, null, role))).setup().get();
        FittingRoomFragment room = activity.getEditor();
        RecyclerView clothes = room.requireView().findViewById(R.id.rvClothes);
        // the "all clothes" entry and the server's two dresses, newest first; the first is put on at once
        waitUntil(() -> clothes.getAdapter().getItemCount() >= 3 && shown(room, "c3"));
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out by hand so that view holders exist for the clicks the tests make.
        clothes.measure(0, 0);
        clothes.layout(0, 0, 1080, 300);
        return room;
    }

    @Test
    public void myRoleGetsTheServersClothesAndAPickedOneIsMade() throws Exception {
        // what the editor's coroutines (a task's loading blur) throw reaches the default handler
        try (Crashes crashes = new Crashes()) {
            MoxieServer server = TestServer.start();
            FittingRoomFragment room = openWithMyRole(server);
            RecyclerView clothes = room.requireView().findViewById(R.id.rvClothes);
            List<String> seen = new ArrayList<>();
            // Every status change is logged together with the clip active at that moment, giving
            // entries such as IDLE/c4 to wait on.
            room.getFittingViewModel().getStatusLive().observeForever(status -> seen.add(status + "/" + clipOf(room)));
            assertTrue(shown(room, "c3"));
            SimpleCementAdapter adapter = (SimpleCementAdapter) clothes.getAdapter();
            assertEquals("Leaf dress", ((PanelItemModel<?>) adapter.getModel(1)).getTitle());
            assertEquals("Sand coat", ((PanelItemModel<?>) adapter.getModel(2)).getTitle());

            // Position 2 is Sand coat, whose task runs as clip c4.
            clothes.findViewHolderForAdapterPosition(2).itemView.performClick();
            // its task is made on the server for my role and its result shown
            waitUntil(() -> seen.contains("IDLE/c4"));
            shadowOf(Looper.getMainLooper()).idle();
            // (a status only briefly held, as CREATE_CLOTH_TASK, may be merged away in the posting: the server counts the task)
            assertEquals(1, TestSignIn.post(server, null, "/v1/clip/index/profile", "clip_id", "c4").getAsJsonObject().get("usage").getAsInt());
            assertNull(room.getFittingViewModel().getFailedMsg().getValue());
            assertTrue(shown(room, "c4"));
            // its loading screen shows the room's picture blurred, nothing thrown
            Job blur = room.getFusionTask().getBlurJob();
            // The wait ends early if anything is thrown, so the next line fails with
            // crashes.toString() as its message.
            waitUntil(() -> !crashes.isEmpty() || blur.isCompleted());
            assertTrue(crashes.toString(), crashes.isEmpty());
            // A cancelled job also counts as completed, so cancellation is ruled out separately.
            assertFalse(blur.isCancelled());
            shadowOf(Looper.getMainLooper()).idle();
            // A drawable on the loading background shows that the blurred picture was set.
            assertNotNull(room.getBlurLoadingView().getLoadingBg().getDrawable());
        }
    }

    @Test
    public void allClothesOpensTheSheetWithTheServersClothes() throws Exception {
        FittingRoomFragment room = openWithMyRole(TestServer.start());
        RecyclerView clothes = room.requireView().findViewById(R.id.rvClothes);

        // Position 0 is the all-clothes entry; clicking it adds the sheet under "tag_all_clothes".
        clothes.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = room.getChildFragmentManager().findFragmentByTag("tag_all_clothes");
        assertTrue(sheet != null && sheet.isAdded() && !sheet.isHidden());
        // its one category, the server's coats, lists them
        TabLayout tabs = sheet.requireView().findViewById(R.id.tabLayout);
        // The test waits for both the first tab and a child page, because the list lives in the
        // sheet's first child fragment.
        waitUntil(() -> tabs.getTabCount() > 0 && !sheet.getChildFragmentManager().getFragments().isEmpty());
        assertEquals("Coats", String.valueOf(tabs.getTabAt(0).getText()));
        RecyclerView list = sheet.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theClothsEffectsAreListedAndAVideoActionOpensItsSheet() throws Exception {
        FittingRoomFragment room = openWithMyRole(TestServer.start());
        RecyclerView effects = room.requireView().findViewById(R.id.rvEffects);
        // the server's 2D templates (it has none) and the cloth's two video actions
        waitUntil(() -> effectTitles(effects).size() == 2);
        assertEquals(List.of("Turn", "Walk"), effectTitles(effects));

        effects.measure(0, 0);
        effects.layout(0, 0, 1080, 300);
        SimpleCementAdapter adapter = (SimpleCementAdapter) effects.getAdapter();
        // Every model titled Turn is clicked, and the sheet's tag is checked only after the looper
        // is idled.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModel(i) instanceof PanelItemModel && "Turn".equals(((PanelItemModel<?>) adapter.getModel(i)).getTitle())) {
                effects.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.getChildFragmentManager().findFragmentByTag("tag_action_detail") instanceof DressVideoActionDetailFragment);
    }

    /**
     * Keeps the titles of models whose value is an Effect2DInfo and leaves out every other row the
     * effects list holds.
     */
    private static List<String> effectTitles(RecyclerView effects) {
        List<String> titles = new ArrayList<>();
        SimpleCementAdapter adapter = (SimpleCementAdapter) effects.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModel(i) instanceof PanelItemModel && ((PanelItemModel<?>) adapter.getModel(i)).getValue() instanceof Effect2DInfo) {
                titles.add(((PanelItemModel<?>) adapter.getModel(i)).getTitle());
            }
        }
        return titles;
    }

    /** The clip's task is done and its result (the role dressed) is shown. */
    private static boolean shown(FittingRoomFragment room, String clipId) {
        ClothDisplayResult result = room.getFittingViewModel().getResultLive().getValue();
        // All three conditions must hold: the clip matches, a 2D result exists and nothing is
        // still processing, so a result left over from the previous clip does not count.
        return clipId.equals(clipOf(room)) && result != null && result.getResult2D() != null
                && !room.getFittingViewModel().isProcessing();
    }

    private static String clipOf(FittingRoomFragment room) {
        ClothTaskParams params = room.getFittingViewModel().getActiveParamsLive().getValue();
        // Returns null when there are no active params or no clip, so comparing against a clip id
        // never throws.
        return params == null || params.getClip() == null ? null : params.getClip().getTarget().getClipId();
    }
}
