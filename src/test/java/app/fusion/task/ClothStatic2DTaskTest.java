/*
 * Runs the static 2D cloth task against the local test server and checks what it returns and what
 * it stores. A role photo is uploaded first, and the guid the server hands back is written into
 * the role, so the result can be traced to that photo. The first fetchRemote makes and polls the
 * task. The second runs with the server down and must come from the cache. The third skips the
 * cache, so its network failure must reach the caller.
 */
package app.fusion.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.lifecycle.MutableLiveData;
import app.api.ApiResult;
import app.fusion.api.RoleApi;
import app.fusion.clip.Statistics;
import app.net.ApiClient;
import com.google.gson.Gson;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.fusion.bean.Clip;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.fusion.bean.ClothTaskParams;
import com.zenmerex.moxie.fusion.bean.DressFusionTaskResult;
import com.zenmerex.moxie.fusion.bean.PageType;
import com.zenmerex.moxie.fusion.bean.TaskClothResultStatic2DCache;
import com.zenmerex.moxie.fusion.bean.TaskStatus;
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.Collections;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.GlobalScope;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fitting room's static 2D dress task: made on the server, polled until finished, then kept. */
@RunWith(RobolectricTestRunner.class)
public class ClothStatic2DTaskTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        // the statistics SDK as the app's start sets it up (the task reports the clothes it makes)
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // Every request in the test goes to this local server; TestServer.down later takes it away
        // so the cache path can be told apart from the server path.
        server = TestServer.start();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void taskIsMadeOnTheServerOnceAndThenTakenFromTheCache() throws Exception {
        // the role's photo, uploaded the way the role panel does
        RoleApi api = ApiClient.create(RoleApi.class);
        // The four bytes only need to be a non-empty file part; the server answers with a guid
        // that the rest of the test keys on.
        MultipartBody.Part pic = MultipartBody.Part.createFormData("pic", "role.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3, 4}));
        MultipartBody.Part source = MultipartBody.Part.createFormData("source", "2d");
        // OffMainThread.run hands the lambda a continuation for the suspend call and returns the
        // call's value, so each step finishes before the next line runs.
        ApiResult<UploadUserRes> uploaded = OffMainThread.run((scope, cont) -> api.uploadRolePhoto(pic, source, null, null, cont));
        String guid = uploaded.getData().getGuid();

        Gson gson = new Gson();
        // The role carries the uploaded guid, which is why the finished result's guid must equal
        // it.
        ApiRoleProfile role = gson.fromJson("{\"roleid\":\"r1\",\"guid\":\"" + guid + "\",\"url\":\"\",\"type\":1}",
                ApiRoleProfile.class);
        ClipTarget target = gson.fromJson("{\"clipId\":\"c1\",\"guid\":\"cloth1\",\"logMap\":\"\"}", ClipTarget.class);
        ClothTaskParams params = new ClothTaskParams(Collections.emptyMap(), role, new Clip(target, null, null),
                null, null, null, false, true);

        // GlobalScope is the scope the task is given for its own work, so nothing here cancels it
        // when the test ends.
        ClothStatic2DTask task = new ClothStatic2DTask(GlobalScope.INSTANCE);
        MutableLiveData<TaskCreateInfo> created = new MutableLiveData<>();
        MutableLiveData<TaskStatus> status = new MutableLiveData<>();
        // The listener's LiveData record the created task and the last status the task reported;
        // the test reads them after fetchRemote returns.
        ProcessListener listener = new ProcessListener(created, status, new MutableLiveData<>());

        // made on the server, polled until it is finished: the result names the photo it was made from
        Pair<DressFusionTaskResult, TaskClothResultStatic2DCache> made = OffMainThread.run((scope, cont) ->
                task.fetchRemote(null, params, PageType.EDITOR, listener, ProcessOptions.Companion.getDEFAULT(), (Continuation) cont));
        // The pair's first value is the server's check result and its second the cache entry built
        // from it; only the entry is compared later.
        TaskClothResultStatic2DCache result = made.getSecond();
        assertEquals(TaskStatus.CHECK_FINISHED, result.getStatus());
        assertEquals(guid, result.getGuid());
        assertTrue(result.getUrl().endsWith(guid));
        assertEquals(result.getTaskId(), created.getValue().getTaskId());
        // The listener's last status is CHECK_CLOTH_RESULT even though the stored entry says
        // CHECK_FINISHED.
        assertEquals(TaskStatus.CHECK_CLOTH_RESULT, status.getValue());

        // The finished task is kept under the params' key: with the server gone the same params give it
        // back without a new task, and without a check result.
        TestServer.down();
        Pair<DressFusionTaskResult, TaskClothResultStatic2DCache> again = OffMainThread.run((scope, cont) ->
                task.fetchRemote(null, params, PageType.EDITOR, listener, ProcessOptions.Companion.getDEFAULT(), (Continuation) cont));
        // A null first value shows no check ran, so the pair came from the cache alone.
        assertNull(again.getFirst());
        assertEquals(result, again.getSecond());

        // Skipping the cache asks the server again, which is gone now: the error reaches the caller.
        try {
            // Options with both flags true skip the cache, unlike ProcessOptions.DEFAULT above.
            OffMainThread.run((scope, cont) -> task.fetchRemote(null, params, PageType.EDITOR, listener,
                    new ProcessOptions(true, true), cont));
            fail("no server, no task");
        } catch (AssertionError expected) {
            // The call's failure arrives as an AssertionError whose cause is the IOException.
            // fail's own AssertionError is caught here too, but it has no cause, so this check
            // fails instead.
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }
}
