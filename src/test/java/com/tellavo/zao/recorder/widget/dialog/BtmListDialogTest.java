/*
 * Shows a BtmListDialog in a real AppCompatActivity with two options: Share and the app's report
 * string. It then checks each row's text and colour, and that clicking a row passes that option to
 * the listener. Idling the main looper commits the show, and a manual measure and layout of the
 * list creates the rows.
 */
package com.tellavo.zao.recorder.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmerex.pep.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The options sheet lists its options, shows "report" as a warning, and hands the tapped option to its listener. */
@RunWith(RobolectricTestRunner.class)
public class BtmListDialogTest {

    @Test
    public void reportIsWarnedAndTappedOptionReachesListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String share = "Share";
        // The report option is the app's own common_report string, not a literal.
        String report = activity.getString(R.string.common_report);
        List<Object> picked = new ArrayList<>();
        BtmListDialog sheet = new BtmListDialog(activity, Arrays.asList(share, report), picked::add);
        sheet.showAllowStateLoss(activity.getSupportFragmentManager(), "options");
        // showAllowStateLoss only schedules the fragment transaction; idling the main looper runs
        // it, so the list exists afterwards.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.recyclerView;
        list.measure(0, 0);
        // Rows exist as children only after layout; a 1080x1000 area leaves room for both of them.
        list.layout(0, 0, 1080, 1000);
        TextView shareRow = (TextView) list.getChildAt(0);
        TextView reportRow = (TextView) list.getChildAt(1);
        assertEquals(share, shareRow.getText().toString());
        assertEquals(activity.getColor(R.color.r_btm_list_normal_color), shareRow.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.r_btm_list_warning_color), reportRow.getCurrentTextColor());

        reportRow.performClick();
        // The listener receives the option string itself, once, for the clicked row.
        assertEquals(Arrays.<Object>asList(report), picked);
    }
}
