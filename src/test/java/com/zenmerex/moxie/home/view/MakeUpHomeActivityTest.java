/*
 * Checks that the makeup home screen, once started against the local test server, fills its
 * fragment's adapter with card models built from the server's makeup clips. The test starts the
 * server and sets up Statistics before it builds the activity, then finds the list fragment in
 * flContain. It polls the adapter through cards until a card arrives, then checks the count and
 * the first card's title and caption.
 */
package com.zenmerex.moxie.home.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;

import app.fusion.clip.Statistics;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.home.adapter.CardItemModel;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The makeup home (picking a look from the home page): it lists the server's "try makeup" clips. */
@RunWith(RobolectricTestRunner.class)
public class MakeUpHomeActivityTest {

    @Test
    public void listsTheMakeupClips() throws Exception {
        TestServer.start();
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        MakeUpHomeActivity activity = Robolectric.buildActivity(MakeUpHomeActivity.class,
                MakeUpHomeActivity.Companion.createIntent2(RuntimeEnvironment.getApplication())).setup().get();
        MakeUpHomeFragment list = (MakeUpHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContain);
        // The wait ends as soon as any card is present, so the count of 2 below is read at that
        // moment and is not waited for.
        waitUntil(() -> cards(list) != 0);
        // Rose lips and Sky eyes are in category "1"
        assertEquals(2, cards(list));
        assertEquals("Rose lips", ((CardItemModel) list.getAdapter().getDataList().get(0)).getCard().getTitle());
        // and the caption its card shows
        assertEquals("A soft pink look", ((CardItemModel) list.getAdapter().getDataList().get(0)).getCard().getComment());
    }

    /**
     * The filter keeps only CardItemModel entries, so any other model type in the data list is
     * left out of the count.
     */
    private static long cards(MakeUpHomeFragment list) {
        return list.getAdapter().getDataList().stream().filter(m -> m instanceof CardItemModel).count();
    }
}
