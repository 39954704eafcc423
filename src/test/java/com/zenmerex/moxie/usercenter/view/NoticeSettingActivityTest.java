/*
 * Signs in against a test server, opens the notice settings, and waits for the master switch to
 * reflect the server's values. It then flips the switch with a hand-built touch down and up. The
 * app's update reaches the server asynchronously, so the test polls the switch endpoint with the
 * same token, draining the main looper between tries. It stops when the response holds all three
 * switches off or 20 seconds have passed.
 */
package com.zenmerex.moxie.usercenter.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.widget.swicthButton.MomoSwitchButton;
import com.zenmerex.pep.R;
import com.zenmerex.pep.server.MoxieServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice settings: the server's switches show on the master switch; turning it off turns every notice off. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingActivityTest {

    @After
    public void signOut() {
        TestSignIn.signOut();
    }

    @Test
    public void masterSwitchTurnsAllNoticesOff() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13800000009");

        NoticeSettingActivity activity = Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
        MomoSwitchButton all = activity.findViewById(R.id.totalSwitch);
        // The checked state comes from the server, so it is awaited rather than read right after
        // setup.
        waitUntil(() -> all.isChecked());
        assertTrue(all.isChecked());

        long now = SystemClock.uptimeMillis();
        // A raw down then up at point 5,5, 50 ms apart, forms a tap; performClick isn't used, so
        // the switch's own touch handling is what toggles it.
        all.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        String expected = "{\"system_switch\":false,\"comment_switch\":false,\"clothes_online\":false}";
        String switches = "";
        long end = System.currentTimeMillis() + 20_000;
        // Each pass drains the looper so the app's request can go out, sleeps briefly and asks the
        // server again; at the deadline the loop stops and the assertion prints the last response.
        while (!switches.contains(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            switches = post(server, token, "/v1/app/notify/switch");
        }
        assertTrue(switches, switches.contains(expected));
        assertFalse(all.isChecked());
    }

    /**
     * Posts an empty form with the token header and returns the body text; try-with-resources
     * closes the response.
     */
    private static String post(MoxieServer server, String token, String path) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().header("token", token)
                .url(server.baseUrl() + path).post(new FormBody.Builder().build()).build()).execute()) {
            return response.body().string();
        }
    }
}
