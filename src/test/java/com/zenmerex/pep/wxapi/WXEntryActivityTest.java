/*
 * Runs a WeChat text share against the test server. ShareHelper gets a share code and a page
 * source, then shares a text config. A created WXEntryActivity receives an OK response built by
 * hand and must finish. The test then polls the server's /stub/logs until the expected record line
 * appears.
 */
package com.zenmerex.pep.wxapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.share.ShareHelper;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.share.bean.ShareConfigInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A text shared to a WeChat chat goes out through the WeChat SDK; WeChat's OK answer is recorded at the server. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @After
    public void tearDown() {
        // ShareHelper.INSTANCE is one object for the whole test process, so the values set by this
        // test are cleared after it.
        ShareHelper.INSTANCE.setShareCode("");
        ShareHelper.INSTANCE.setPageSource("");
    }

    @Test
    public void okAnswerToAWeChatShareIsRecorded() throws Exception {
        String base = TestServer.start().baseUrl();
        // as the share screen sets them for clip c9 shared from a profile
        ShareHelper.INSTANCE.setShareCode("profile");
        ShareHelper.INSTANCE.setPageSource("c9");
        ShareConfigInfo config = new Gson().fromJson(
                "{\"share_type\":\"text\",\"share_info\":{\"share_text\":\"Look\",\"desc\":\"A look\"}}", ShareConfigInfo.class);
        // The share must go out before the answer is delivered, because the recorded line uses the
        // code and source set above.
        ShareHelper.INSTANCE.shareTextToWeChat(config, true);

        // Only create() is run, and onResp is called directly rather than through the WeChat SDK's
        // intent delivery.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(answer);
        assertTrue(activity.isFinishing());

        String logs = "";
        long end = System.currentTimeMillis() + 20_000;
        // The record reaches the server asynchronously. Each pass idles the main looper, waits 10
        // ms and fetches the whole log list again, for up to 20 s.
        while (!logs.contains("share profile c9") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The try-with-resources closes each response, so polling does not leave connections
            // open.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(base + "/stub/logs").build()).execute()) {
                logs = response.body().string();
            }
        }
        // The fetched logs are the failure message, so a miss shows what the server did record.
        assertTrue(logs, logs.contains("share profile c9"));
    }
}
