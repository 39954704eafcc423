/*
 * Each test starts the local test server, builds Effects2DViewModel on a fresh SavedStateHandle,
 * and loads the list for a clip id through the suspend function loadEffectList, run on
 * OffMainThread. Fetched actions are cached in the saved state under Effects2DViewModel.KEY, as a
 * map keyed by clip id, and the tests read that map back to see what was kept.
 */
package com.zenmerex.moxie.fusion.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.SavedStateHandle;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo;
import com.zenmerex.moxie.fusion.bean.Effect2DInfo;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fitting room's 2D effect list: the clip's video actions and the 2D templates, in the configured order. */
@RunWith(RobolectricTestRunner.class)
public class Effects2DViewModelTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test, so the view model's requests have a server to answer them.
        server = TestServer.start();
    }

    @Test
    public void theClipsActionsAreListedAndKeptInTheSavedState() throws Exception {
        SavedStateHandle state = new SavedStateHandle();
        Effects2DViewModel vm = new Effects2DViewModel(state);
        List<Effect2DInfo> effects = load(vm, "c1");
        // the server has no 2D templates, so the list is the clip's two actions
        List<String> ids = new ArrayList<>();
        for (Effect2DInfo info : effects) {
            // An entry built from a clip action has no template, and its action carries the id.
            assertNull(info.getTemplate());
            ids.add(info.getAction().getActionId());
        }
        assertEquals(List.of("va1", "va2"), ids);
        Map<String, ArrayList<DressVideoActionBriefInfo>> cached = state.get(Effects2DViewModel.KEY);
        // The cache holds both of the clip's actions under its id, so they can be restored from
        // the saved state.
        assertEquals(2, cached.get("c1").size());
    }

    @Test
    public void withoutAClipNothingIsListed() throws Exception {
        SavedStateHandle state = new SavedStateHandle();
        Effects2DViewModel vm = new Effects2DViewModel(state);
        // A null clip id gives a null list, not an empty one.
        assertNull(load(vm, null));
        Map<String, ArrayList<DressVideoActionBriefInfo>> cached = state.get(Effects2DViewModel.KEY);
        // The map is still put in the saved state, only with nothing in it.
        assertEquals(0, cached.size());
    }

    /** Runs loadEffectList off the main thread while the main looper does its part. */
    private static List<Effect2DInfo> load(Effects2DViewModel vm, String clipId) throws Exception {
        // cont is the continuation that the suspend loadEffectList takes as its last parameter
        // when called from Java.
        return OffMainThread.run((scope, cont) -> vm.loadEffectList(clipId, cont));
    }
}
