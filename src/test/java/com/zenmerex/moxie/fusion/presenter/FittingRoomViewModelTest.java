/*
 * Drives FittingRoomViewModel.make with ClothTaskParams and records every TaskStatus the status
 * LiveData emits into a list through observeForever. The first test passes params with no clip and
 * checks the result, the active params and the status sequence right after the call. The second
 * starts and then downs the test server so the task fails, and waits for the last statuses to
 * arrive.
 */
package com.zenmerex.moxie.fusion.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static com.zenmerex.moxie.MainLooper.waitUntil;

import androidx.lifecycle.SavedStateHandle;
import app.fusion.clip.Statistics;
import com.google.gson.Gson;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.Clip;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult;
import com.zenmerex.moxie.fusion.bean.ClothTaskParams;
import com.zenmerex.moxie.fusion.bean.PageType;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.fusion.bean.TaskStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fitting room's view model: taking the clothes off (params without a clip) makes no task. */
@RunWith(RobolectricTestRunner.class)
public class FittingRoomViewModelTest {

    @Test
    public void paramsWithoutAClipShowTheBareRoleAndFinishAtOnce() {
        FittingRoomViewModel viewModel = new FittingRoomViewModel(new SavedStateHandle());
        List<TaskStatus> statuses = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every emission lands in statuses during the
        // test.
        viewModel.getStatusLive().observeForever(statuses::add);

        // A 2D role built with an empty url and guid g1; no server is needed for this path.
        ApiRoleProfile role = ApiRoleProfile.Companion.createRoleProfileWithInstruction(RoleType.RT2D, "", "g1", 0);
        // The third argument, the clip, is null, which makes this the clothes-off request.
        ClothTaskParams noClip = new ClothTaskParams(Collections.emptyMap(), role, null, null, null, null, false, true);
        viewModel.make(noClip, PageType.EDITOR, null);

        // the empty result (the role without clothes), the params kept as the active ones, and a whole
        // task cycle seen at once without anything being made
        assertEquals(new ClothDisplayResult(null, null), viewModel.getResultLive().getValue());
        assertEquals(noClip, viewModel.getActiveParamsLive().getValue());
        // The full sequence is compared, so any extra status emitted on this path would fail the
        // test.
        assertEquals(Arrays.asList(TaskStatus.IDLE, TaskStatus.FINISHED, TaskStatus.IDLE), statuses);
        assertFalse(viewModel.isProcessing());
    }

    @Test
    public void aFailedTaskIsSeenToFailFinishAndRest() throws Exception {
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        TestServer.start();
        // The server is started and then brought down, so requests have an address but fail.
        TestServer.down();
        FittingRoomViewModel viewModel = new FittingRoomViewModel(new SavedStateHandle());
        List<TaskStatus> statuses = new ArrayList<>();
        viewModel.getStatusLive().observeForever(statuses::add);

        Gson gson = new Gson();
        // The role and target are parsed from JSON rather than built by constructor.
        ApiRoleProfile role = gson.fromJson("{\"roleid\":\"r1\",\"guid\":\"g1\",\"url\":\"\",\"type\":1}", ApiRoleProfile.class);
        ClipTarget target = gson.fromJson("{\"clipId\":\"c1\",\"guid\":\"cloth1\",\"logMap\":\"\"}", ClipTarget.class);
        ClothTaskParams params = new ClothTaskParams(Collections.emptyMap(), role, new Clip(target, null, null),
                null, null, null, false, true);
        viewModel.make(params, PageType.EDITOR, null);

        // no server: the task fails, and the end of the task and the return to rest are both seen
        waitUntil(() -> statuses.contains(TaskStatus.FAILED) && statuses.get(statuses.size() - 1) == TaskStatus.IDLE);
        // Only the last three statuses are compared, which leaves out whatever was emitted before
        // the failure.
        assertEquals(Arrays.asList(TaskStatus.FAILED, TaskStatus.FINISHED, TaskStatus.IDLE),
                statuses.subList(statuses.size() - 3, statuses.size()));
        assertFalse(viewModel.isProcessing());
    }
}
