package com.zenmerex.moxie.usercenter.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenmerex.moxie.h5.view.WebActivity;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: the server's sections go between the fixed rows, and a section opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void serverSectionsAreListedAndOpenTheirPage() throws Exception {
        TestServer.start();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.settingListLayout);
        // notice, divider, upgrade check and about, then the three sections of the server's page
        waitUntil(() -> list.getChildCount() >= 7);
        assertEquals(7, list.getChildCount());
        TextView language = list.getChildAt(3).findViewById(R.id.tvName);
        assertEquals("Language", language.getText().toString());

        list.getChildAt(3).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("language", started.getStringExtra("p_page_label"));
    }
}
