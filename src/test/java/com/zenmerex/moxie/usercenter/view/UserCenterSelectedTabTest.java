/*
 * Opens the page of user u2 against the local test server and checks the clip cards of its first
 * tab. The loop keeps idling the main looper until the fragment tagged "f0" exists and shows
 * cards, or until 20 s pass. The server is started and the statistics SDK is set up before the
 * activity is built, because the activity's first requests and events go out during setup().
 */
package com.zenmerex.moxie.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.home.adapter.CardItemModel;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's page: its first tab lists the clips that user published, from the app's server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterSelectedTabTest {

    @Test
    public void firstTabShowsTheUsersClips() throws Exception {
        TestServer.start();
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // The "user_id" extra picks whose page opens. The count and title asserted below depend on
        // what the test server holds for u2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("user_id", "u2");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        UserSelectListFragment tab = null;
        // The loop stops only on cards or on the deadline. If the data never arrives, the test
        // fails at the assertion instead of hanging. The 10 ms sleep gives the answer from the
        // network a chance to arrive between idles.
        while ((tab == null || cards(tab) == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The fragment is looked up again on each pass, because it is added only once the
            // activity's pager has run its queued work.
            tab = (UserSelectListFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        }
        // Mo published Leaf dress, Sand coat and the 3D Sky suit
        assertEquals(3, cards(tab));
        assertEquals("Leaf dress", ((CardItemModel) tab.getAdapter().getDataList().get(0)).getCard().getTitle());
    }

    /**
     * Returns 0 while the fragment has no view, so an adapter that has not been made is never
     * read. Only CardItemModel entries are counted, so other item types in the same list don't
     * change the number.
     */
    private static long cards(UserSelectListFragment tab) {
        return tab.getView() == null ? 0 : tab.getAdapter().getDataList().stream().filter(m -> m instanceof CardItemModel).count();
    }
}
