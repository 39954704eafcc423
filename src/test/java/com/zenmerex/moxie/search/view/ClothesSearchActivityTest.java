/*
 * Opens the clothes search page against the test server and waits for the hot-word tags. Clicking
 * the first tag must show the result count and put that word at the head of the history tags.
 */
package com.zenmerex.moxie.search.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clothes search: the server's hot words show as tags, most liked clothes first; a tag searches the clothes holding it. */
@RunWith(RobolectricTestRunner.class)
public class ClothesSearchActivityTest {

    @Test
    public void aHotWordSearchesTheClothes() throws Exception {
        TestServer.start();
        // Statistics is set up before the page opens, as at the app's start.
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        ClothesSearchActivity activity = Robolectric.buildActivity(ClothesSearchActivity.class).setup().get();
        ViewGroup hot = activity.findViewById(R.id.hotSearchFlowTag);
        // Hot words arrive from the server after the page opens, so the tags are awaited; Leaf
        // dress comes first because the tags are ordered by likes.
        waitUntil(() -> hot.getChildCount() > 0);
        assertEquals("Leaf dress", ((TextView) hot.getChildAt(0)).getText().toString());

        hot.getChildAt(0).performClick();
        TextView count = activity.findViewById(R.id.tvClipCount);
        // The count only becomes visible once results arrive; the test server holds one clothes
        // item with that word, hence "1 results".
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1 results", count.getText().toString());
        ViewGroup history = activity.findViewById(R.id.historyFlowTag);
        assertEquals("Leaf dress", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
