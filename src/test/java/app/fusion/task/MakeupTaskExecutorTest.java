/*
 * Checks that the makeup task executor sends the uploaded photo's guid and a makeup target to the
 * test server and polls the task until it finishes. The finished cache entry must carry a resource
 * file URL and key-point JSON. MakeupTaskParams is filled with the none or default hair, eyebrow
 * and eyelid values, so only the photo and target drive the task. fetchRemote returns the check
 * result paired with the cache entry.
 */
package app.fusion.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import androidx.lifecycle.MutableLiveData;
import app.api.ApiResult;
import app.fusion.api.RoleApi;
import app.net.ApiClient;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.fusion.bean.Eyebrow;
import com.zenmerex.moxie.fusion.bean.Eyelid;
import com.zenmerex.moxie.fusion.bean.HairColor;
import com.zenmerex.moxie.fusion.bean.HairStyle;
import com.zenmerex.moxie.fusion.bean.MakeupTaskCheckResult;
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams;
import com.zenmerex.moxie.fusion.bean.PageType;
import com.zenmerex.moxie.fusion.bean.TaskMakeupResultCache;
import com.zenmerex.moxie.fusion.bean.TaskStatus;
import com.zenmerex.moxie.fusion.bean.TraceType;
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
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

/** The powder room's makeup task: the photo and the makeup target go to the server, the task is polled until done. */
@RunWith(RobolectricTestRunner.class)
public class MakeupTaskExecutorTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void makeupTaskIsMadeAndPolledUntilItsFilesAreNamed() throws Exception {
        RoleApi api = ApiClient.create(RoleApi.class);
        MultipartBody.Part pic = MultipartBody.Part.createFormData("pic", "me.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3, 4}));
        // The source part is built inline, the same way the other tests build it.
        ApiResult<UploadUserRes> uploaded = OffMainThread.run((scope, cont) ->
                api.uploadRolePhoto(pic, MultipartBody.Part.createFormData("source", "2d"), null, null, cont));
        String guid = uploaded.getData().getGuid();

        // The guid must be the uploaded one, since the result's file URL is expected to end with
        // it.
        MakeupTaskParams params = new MakeupTaskParams(guid, Uri.parse("file:///me.png"), "target1", null, null, -1,
                null, null, new float[]{0f, 0f}, HairStyle.Companion.getHAIR_STYLE_NONE(),
                HairColor.Companion.getHAIR_COLOR_NONE(), Eyebrow.Companion.getEYEBROW_DEFAULT(),
                Eyelid.Companion.getEYELID_DEFAULT(), true);
        MakeupTaskExecutor executor = new MakeupTaskExecutor(GlobalScope.INSTANCE);
        MutableLiveData<TaskCreateInfo> created = new MutableLiveData<>();
        ProcessListener listener = new ProcessListener(created, new MutableLiveData<>(), new MutableLiveData<>());

        Pair<MakeupTaskCheckResult, TaskMakeupResultCache> made = OffMainThread.run((scope, cont) ->
                executor.fetchRemote(null, params, PageType.EDITOR, listener, ProcessOptions.Companion.getDEFAULT(), (Continuation) cont));
        TaskMakeupResultCache result = made.getSecond();
        // The listener learns of the task as a MAKEUP trace as soon as it is created, before
        // polling ends.
        assertEquals(TraceType.MAKEUP, created.getValue().getType());
        assertEquals(TaskStatus.CHECK_FINISHED, result.getStatus());
        assertTrue(result.getResFileUrl().endsWith(guid));
        // The key-point JSON only has to contain an "m" key; its other content is not checked.
        assertTrue(result.getKeyPointJson().contains("\"m\""));
    }
}
