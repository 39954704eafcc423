/*
 * Checks that the dress action task turns a static dress result into a polled action task whose
 * cache entry lists the chosen action video. The role photo is uploaded first for its guid. That
 * guid goes into both the role and the DisplayClothResult2D built from a JPEG written to the cache
 * dir. The action travels through Effect2DInfo in the task params. fetchRemote returns a pair
 * whose second value is the cache entry checked here.
 */
package app.fusion.task;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import androidx.lifecycle.MutableLiveData;
import app.api.ApiResult;
import app.fusion.api.RoleApi;
import app.fusion.clip.Statistics;
import app.net.ApiClient;
import com.google.gson.Gson;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile;
import com.zenmerex.moxie.fusion.bean.Clip;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.fusion.bean.ClothTaskParams;
import com.zenmerex.moxie.fusion.bean.DisplayClothResult2D;
import com.zenmerex.moxie.fusion.bean.DressActionFusionTaskResult;
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo;
import com.zenmerex.moxie.fusion.bean.Effect2DInfo;
import com.zenmerex.moxie.fusion.bean.PageType;
import com.zenmerex.moxie.fusion.bean.TaskClothResultAction2DCache;
import com.zenmerex.moxie.fusion.bean.TaskStatus;
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.GlobalScope;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dress video: an action task made from the static dress result on the server and polled until it has its videos. */
@RunWith(RobolectricTestRunner.class)
public class DressActionTaskTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void actionTaskIsMadeAndPolledToItsVideos() throws Exception {
        // Statistics is set up before the task runs, the same way the other task tests do it
        // before their tasks.
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // The server is started inside the test; this class has no setUp.
        TestServer.start();
        MultipartBody.Part pic = MultipartBody.Part.createFormData("pic", "role.png",
                RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3, 4}));
        MultipartBody.Part source = MultipartBody.Part.createFormData("source", "2d");
        ApiResult<UploadUserRes> uploaded = OffMainThread.run((scope, cont) ->
                ApiClient.create(RoleApi.class).uploadRolePhoto(pic, source, null, null, cont));
        String guid = uploaded.getData().getGuid();

        Gson gson = new Gson();
        ApiRoleProfile role = gson.fromJson("{\"roleid\":\"r1\",\"guid\":\"" + guid + "\",\"url\":\"\",\"type\":1}", ApiRoleProfile.class);
        ClipTarget target = gson.fromJson("{\"clipId\":\"c1\",\"guid\":\"cloth1\",\"logMap\":\"\"}", ClipTarget.class);
        // The action id va1 given here must come back as the first action video's id.
        DressVideoActionBriefInfo action = gson.fromJson("{\"task_type\":1,\"action_id\":\"va1\",\"name\":\"Turn\"}", DressVideoActionBriefInfo.class);
        // Only the effect slot differs from the static cloth params: it holds Effect2DInfo with
        // the action.
        ClothTaskParams params = new ClothTaskParams(Collections.emptyMap(), role, new Clip(target, null, null),
                null, new Effect2DInfo(null, action), null, false, true);
        File still = new File(RuntimeEnvironment.getApplication().getCacheDir(), "still.jpg");
        try (FileOutputStream out = new FileOutputStream(still)) {
            // A 600 by 800 ARGB bitmap compressed to JPEG at quality 90 gives a real image file
            // for the display result's path.
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The display result ties the still image to the uploaded guid; fetchRemote is given it as
        // its first argument.
        DisplayClothResult2D display = new DisplayClothResult2D(still.getPath(), guid, "", null, null, null, null);

        DressActionTask task = new DressActionTask(GlobalScope.INSTANCE);
        MutableLiveData<TaskCreateInfo> created = new MutableLiveData<>();
        ProcessListener listener = new ProcessListener(created, new MutableLiveData<>(), new MutableLiveData<>());
        // The raw Continuation cast fits the lambda's continuation to fetchRemote's parameter
        // type, which is why the method suppresses unchecked and rawtypes warnings.
        Pair<DressActionFusionTaskResult, TaskClothResultAction2DCache> made = OffMainThread.run((scope, cont) ->
                task.fetchRemote(display, params, PageType.EDITOR, listener, ProcessOptions.Companion.getDEFAULT(), (Continuation) cont));

        TaskClothResultAction2DCache result = made.getSecond();
        assertEquals(TaskStatus.CHECK_FINISHED, result.getTaskStatus());
        // The cache entry's id is the task id the listener was told about when the task was
        // created.
        assertEquals(created.getValue().getTaskId(), result.getId());
        assertEquals("va1", result.getActionVideos().get(0).getId());
    }
}
