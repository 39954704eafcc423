package com.zenmerex.moxie.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.login.LoginActivity;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's page: the server's profile fills the header; following asks a signed-out user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Test
    public void showsTheUserAndFollowAsksForSignIn() throws Exception {
        TestServer.start();
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("user_id", "u1");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvOtherName);
        long end = System.currentTimeMillis() + 20_000;
        while (name.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Lina", name.getText().toString());
        assertEquals("Makeup every day", ((TextView) activity.findViewById(R.id.tvPersonDesc)).getText().toString());
        // Mo follows Lina
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvFanNum)).getText().toString());

        activity.findViewById(R.id.followTextView).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
