/*
 * Checks the failure sheet end to end. An error is posted to the activity-scoped
 * FusionErrorViewModel, the sheet is shown and reads it, and its title, code tip and button text
 * are compared with string resources. Clicking the button for a CLOSE_PAGE action then finishes
 * the activity.
 */
package com.zenmerex.moxie.fusion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import app.api.action.PanelAction;
import com.zenmerex.pep.R;
import java.net.UnknownHostException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A failed fusion shows its message in the failure sheet; a close-page error's button leaves the page. */
@RunWith(RobolectricTestRunner.class)
public class FusionFailedFragmentTest {

    @Test
    public void closePageFailureShowsMessageAndBackLeavesThePage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The error is posted before the sheet is shown, through the activity's ViewModelProvider,
        // so the sheet finds it in the same store.
        new ViewModelProvider(activity).get(FusionErrorViewModel.class)
                .postError(new UnknownHostException("no network"), PanelAction.CLOSE_PAGE);

        FusionFailedFragment sheet = new FusionFailedFragment();
        sheet.show(activity.getSupportFragmentManager(), "fusion_failed");
        // Idling runs the show transaction, so the sheet's views exist before getRootView is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = sheet.getRootView().findViewById(R.id.tvTitle);
        TextView tip = sheet.getRootView().findViewById(R.id.tvTip);
        TextView ok = sheet.getRootView().findViewById(R.id.tvOK);
        assertEquals(activity.getString(R.string.common_page_network_error), title.getText().toString());
        // 160001 is the code MakeFailedMsg gives an UnknownHostException cause; it is formatted
        // into the tip string.
        assertEquals(activity.getString(R.string.editor_make_error_code_tip, "160001"), tip.getText().toString());
        assertEquals(activity.getString(R.string.editor_task_failure_back_btn), ok.getText().toString());

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
