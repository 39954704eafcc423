/*
 * Starts the test server, opens settings, and waits until the row list has at least six children:
 * the fixed rows plus the server's sections. It then walks every child that has a tvName and
 * records its label. Each of those rows except the update check is clicked, and the short class
 * name of the started activity is recorded with its p_page_label extra. Both lists are compared
 * whole, so any duplicate, missing or reordered row fails.
 */
package com.zenmerex.moxie.usercenter.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: the server's sections go between the fixed rows, each row is there once and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowIsListedOnceAndOpensItsPage() throws Exception {
        TestServer.start();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.settingListLayout);
        // notice, divider, upgrade check and about, then the two sections of the server's page
        waitUntil(() -> list.getChildCount() >= 6);
        List<String> names = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            // Children without a tvName, such as the divider, are left out of both lists.
            if (name == null) continue;
            names.add(name.getText().toString());
            // The update check opens a dialog rather than an activity, so there would be no
            // started intent to read.
            if (name.getText().toString().equals(activity.getString(R.string.upgrade_check))) continue;
            list.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The regex strips everything up to the last dot, and a missing extra prints as null,
            // giving for example NoticeSettingActivity null.
            opened.add(started.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + started.getStringExtra("p_page_label"));
        }

        assertEquals(Arrays.asList("\u901a\u77e5\u8bbe\u7f6e", "Help and feedback", "Designer cooperation", "Check for updates", "About"), names);
        assertEquals(Arrays.asList("NoticeSettingActivity null", "SubmitContributionActivity help", "WebActivity brand_cooperation",
                "AboutActivity null"), opened);
    }
}
