/*
 * Opens LabelListActivity for the label "Daily" on a fresh TestServer, once from explicit extras
 * and once from the intent a label link produces through GotoHandler. Both runs first initialize
 * Statistics, as the app does after the terms are agreed. Both then wait for the clip-list
 * fragment in flContain to fill from the server.
 */
package com.zenmerex.moxie.comment.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.home.adapter.CardItemModel;
import com.tellavo.framework.pageGoto.GotoHandler;
import com.zenmerex.moxie.home.adapter.HomeClipItemModel;
import com.zenmerex.moxie.home.view.BaseClipListFragment;
import com.zenmerex.moxie.home.view.ClipListFragment;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A label's page: its name heads the page over the server's clips carrying the label, counted. */
@RunWith(RobolectricTestRunner.class)
public class LabelListActivityTest {

    @Test
    public void showsTheClipsOfTheLabel() throws Exception {
        TestServer.start();
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // as LabelListActivity.startLabelList(context, "Daily", "l1", "clip_detail", 2, 0, 1) puts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelListActivity.class)
                .putExtra("label", "Daily").putExtra("label_id", "l1").putExtra("source", "clip_detail")
                .putExtra("list_type", 2).putExtra("is_network", 0).putExtra("type", 1);
        LabelListActivity activity = Robolectric.buildActivity(LabelListActivity.class, intent).setup().get();
        assertEquals("Daily", ((TextView) activity.findViewById(R.id.tvLabel)).getText().toString());

        // The fragment in flContain; with these extras its clip rows are CardItemModel.
        BaseClipListFragment list = (BaseClipListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContain);
        TextView count = activity.findViewById(R.id.tvCountDes);
        // The count line stays empty until the server's page arrives.
        waitUntil(() -> count.getText().length() != 0);
        // Rose lips and Leaf dress carry "Daily"
        assertEquals("2 clips", count.getText().toString());
        assertEquals(2, list.getAdapter().getDataList().stream().filter(m -> m instanceof CardItemModel).count());
    }

    @Test
    public void aLabelLinkListsTheLabelsClips() throws Exception {
        TestServer.start();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // a label link names the label only: list_type, is_network and type take their defaults
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GotoHandler.INSTANCE.executeGoto(from, "moxieapp://label_clips?name=Daily&id=l1");
        // The intent GotoHandler built is taken from the shadow and opened as the real activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        LabelListActivity activity = Robolectric.buildActivity(LabelListActivity.class, intent).setup().get();

        // Built from the link's defaults, the container holds a ClipListFragment with
        // HomeClipItemModel rows instead.
        ClipListFragment list = (ClipListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContain);
        // Waits for at least two rows, then counts only the clip rows, so rows of other kinds do
        // not affect the check.
        waitUntil(() -> list.getAdapter().getDataList().size() >= 2);
        assertEquals(2, list.getAdapter().getDataList().stream().filter(m -> m instanceof HomeClipItemModel).count());
    }
}
