/*
 * Opens LocalMakeupPreviewActivity on a ClipTarget passed as target_info and taps its action
 * button, which must show the local_makeup_use text. The page must then finish with RESULT_OK and
 * return a ClipTarget under result_target_info that equals the one it was given.
 */
package com.zenmerex.moxie.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Previewing a recently used local look: "use" hands the look back to the caller and closes the preview. */
@RunWith(RobolectricTestRunner.class)
public class LocalMakeupPreviewActivityTest {

    @Test
    public void usingTheLookReturnsItToTheCaller() {
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // The image path points at no file on the device; the test checks only the button and the
        // target that comes back.
        ClipTarget target = new ClipTarget("local", 1, "local", null, "local-7", 0, 1, "Rose", "Rose", null, null,
                "/no/such/file.jpg", false, false, null, null, 0, 0, null, null, null, null, "", null, null, null,
                0.8f, 0.5f, -1f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMakeupPreviewActivity.class)
                .putExtra("target_info", target);
        LocalMakeupPreviewActivity activity = Robolectric.buildActivity(LocalMakeupPreviewActivity.class, intent).setup().get();

        TextView use = activity.findViewById(R.id.tvExtract);
        // The button keeps the extract button's view id but shows the text for using a local look.
        assertEquals(activity.getString(R.string.local_makeup_use), use.getText().toString());
        use.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The target comes back through the result intent and must equal the one passed in.
        assertEquals(target, shadow.getResultIntent().getParcelableExtra("result_target_info"));
        assertTrue(activity.isFinishing());
    }
}
