/*
 * Checks that the hair task processor makes a hair task on the test server, stores its picture as
 * a file, and serves the same result from its cache. The uploaded photo's guid goes into
 * HairTaskParams with one style and no hair colour. commitProcess returns a HairDisplayResult. The
 * second call runs with the server down and must still return an equal result. The third skips the
 * cache, so the network error reaches the caller.
 */
package app.fusion.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.lifecycle.MutableLiveData;
import app.api.ApiResult;
import app.fusion.api.RoleApi;
import app.net.ApiClient;
import com.google.gson.Gson;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.fusion.bean.HairColor;
import com.zenmerex.moxie.fusion.bean.HairDisplayResult;
import com.zenmerex.moxie.fusion.bean.HairStyle;
import com.zenmerex.moxie.fusion.bean.HairTaskParams;
import com.zenmerex.moxie.fusion.bean.PageType;
import com.zenmerex.moxie.fusion.bean.TraceType;
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.GlobalScope;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The powder room's hair task: made on the server, polled, its picture kept, then served from the cache. */
@RunWith(RobolectricTestRunner.class)
public class HairTaskProcessorTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void hairIsMadeOnceAndThenTakenFromTheCache() throws Exception {
        // the user's photo on the server
        RoleApi api = ApiClient.create(RoleApi.class);
        MultipartBody.Part pic = MultipartBody.Part.createFormData("pic", "me.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3, 4}));
        MultipartBody.Part source = MultipartBody.Part.createFormData("source", "2d");
        ApiResult<UploadUserRes> uploaded = OffMainThread.run((scope, cont) -> api.uploadRolePhoto(pic, source, null, null, cont));
        String guid = uploaded.getData().getGuid();

        // Only the style id is set; the server needs nothing else from the style.
        HairStyle style = new Gson().fromJson("{\"id\":\"style1\"}", HairStyle.class);
        // These params are the cache key, so the later calls pass the very same object.
        HairTaskParams params = new HairTaskParams(guid, style, HairColor.Companion.getHAIR_COLOR_NONE());
        HairTaskProcessor processor = new HairTaskProcessor(GlobalScope.INSTANCE);
        MutableLiveData<TaskCreateInfo> created = new MutableLiveData<>();
        ProcessListener listener = new ProcessListener(created, new MutableLiveData<>(), new MutableLiveData<>());

        // Null options on this call stand for the default path, which may use the cache.
        HairDisplayResult result = OffMainThread.run((scope, cont) ->
                processor.commitProcess(null, params, PageType.EDITOR, listener, null, (Continuation) cont));
        // The created task is reported with TraceType.HAIR through the listener.
        assertEquals(TraceType.HAIR, created.getValue().getType());
        // The result points at an image file that exists on disk, not at a remote URL.
        assertTrue(new File(result.getResultImg()).isFile());

        // kept under the params' key: with the server gone the same hair comes back from the cache
        TestServer.down();
        HairDisplayResult again = OffMainThread.run((scope, cont) ->
                processor.commitProcess(null, params, PageType.EDITOR, listener, null, (Continuation) cont));
        // Equality here shows the cache returned the stored result after the server went away.
        assertEquals(result, again);

        // skipping the cache asks the server again, which is gone: the error reaches the caller
        try {
            // Both flags true skip the cache, so this call must reach the server, which is down.
            OffMainThread.run((scope, cont) -> processor.commitProcess(null, params, PageType.EDITOR, listener,
                    new ProcessOptions(true, true), (Continuation) cont));
            fail("no server, no hair");
        } catch (AssertionError expected) {
            // fail also throws AssertionError, but with no cause, so a call that wrongly succeeds
            // fails on this check.
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }
}
