/*
 * Opens another user's page by user_id against a test server after setting up the statistics SDK,
 * then waits for the header to fill from the server. The follow test starts login for a result,
 * signs in through the server, forces a collection, and answers RESULT_OK so the waiting follow
 * runs. It then checks the screen and the server's follow list. The show test creates a show as
 * one account and signs out, then opens that account's page, switches to the second tab, and reads
 * the first row of the fragment ViewPager2 tags f1.
 */
package com.zenmerex.moxie.usercenter.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.login.LoginActivity;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.usercenter.adapter.PersonShowItemModel;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Another user's page: the server's profile fills the header; following asks a signed-out user to sign in, and
 * the follow is done once they have; the buyer-show tab lists the user's shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @After
    public void tearDown() {
        TestSignIn.signOut();
    }

    /**
     * Only user_id is passed; everything else on the page comes from the server.
     */
    private static UserCenterActivity open(String userId) {
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUserAndFollowsOnceSignedIn() throws Exception {
        MoxieServer server = TestServer.start();
        UserCenterActivity activity = open("u1");
        TextView name = activity.findViewById(R.id.tvOtherName);
        // The name stays empty until the profile response arrives, so a non-empty name is the sign
        // that the header is filled.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Lina", name.getText().toString());
        assertEquals("Makeup every day", ((TextView) activity.findViewById(R.id.tvPersonDesc)).getText().toString());
        // Mo follows Lina
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvFanNum)).getText().toString());
        assertEquals("Follow", ((TextView) activity.findViewById(R.id.followTextView)).getText().toString());

        activity.findViewById(R.id.followTextView).performClick();
        // The follow click uses a for-result start, so the login intent is read with
        // getNextStartedActivityForResult and later answered with receiveResult.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        String token = TestSignIn.signIn(server, "13900002501");
        // signing in takes a while: the waiting follow must outlive a collection
        System.gc();
        // The intent handed back is the one that started login, with RESULT_OK and no data.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        // Once isFollowing is true, the fan count is expected to read one more than before, from 1
        // to 2.
        waitUntil(() -> activity.isFollowing());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvFanNum)).getText().toString());
        assertEquals("Following", ((TextView) activity.findViewById(R.id.followTextView)).getText().toString());
        // The server's own follow list for the new account must now include the followed user's
        // name.
        assertTrue(TestSignIn.post(server, token, "/v1/relation/list/followlist").toString().contains("\"Lina\""));
    }

    @Test
    public void buyerShowTabListsTheUsersShows() throws Exception {
        MoxieServer server = TestServer.start();
        String token = TestSignIn.signIn(server, "13800000001");
        TestSignIn.post(server, token, "/v1/clip/comment/createShow", "clip_id", "c3", "guid", "leaf.png", "detail", "my dress");
        // Signing out before opening puts the page in the same signed-out state as in the other
        // test.
        TestSignIn.signOut();

        UserCenterActivity activity = open("u1");
        // Both the pager and the header are awaited, so the tab switch happens after the profile
        // has loaded.
        waitUntil(() -> activity.findViewById(R.id.viewPager) != null && ((TextView) activity.findViewById(R.id.tvOtherName)).length() > 0);
        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // The wait also needs a PersonShowItemModel among the adapter's models, so a tab holding
        // only other models doesn't end it.
        waitUntil(() -> shows(activity) != null && shows(activity).getAdapter().getModels().stream().anyMatch(m -> m instanceof PersonShowItemModel));
        RecyclerView list = shows(activity).getView().findViewById(R.id.recyclerview);
        list.measure(0, 0);
        // The layout creates the row holders; position 0 is expected to be the show created above,
        // with its detail text.
        list.layout(0, 0, 1080, 1920);
        TextView desc = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_desc);
        assertEquals("my dress", desc.getText().toString());
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment f plus its item id, here f1 for
     * the second tab; a fragment that has no view yet counts as absent.
     */
    private static PersonShowListFragment shows(UserCenterActivity activity) {
        PersonShowListFragment tab = (PersonShowListFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        return tab == null || tab.getView() == null ? null : tab;
    }
}
