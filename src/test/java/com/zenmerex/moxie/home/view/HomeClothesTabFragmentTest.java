/*
 * One test of the home's clothes tab with a signed-in user. It clears the cached experiment value,
 * builds HomeActivityV3, and finds the 2D feed among the tab's child fragments by role type. It
 * waits for the feed's cards, taps the first card's view holder, then polls for the started intent
 * and checks its target screen and clip id. The @After method signs out, since sign-in lasts
 * beyond the test.
 */
package com.zenmerex.moxie.home.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.fusion.config.FusionLiveData;
import com.talvetra.framework.cement.CementModel;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.TestSignIn;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's clothes tab: a card of its photo try-on feed, tapped, opens that card's try-on. */
@RunWith(RobolectricTestRunner.class)
public class HomeClothesTabFragmentTest {

    @After
    public void tearDown() {
        // Runs after every test; sign-in state would otherwise carry into later test classes.
        TestSignIn.signOut();
    }

    @Test
    public void aTappedCardOpensItsTryOn() throws Exception {
        // Signs in against the server this line starts.
        TestSignIn.signIn(TestServer.start(), "13900002301");
        // a user with no photo role yet (the answer is cached for the process)
        FusionLiveData.INSTANCE.getExperimentLiveData().setValue(null);
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class).setup().visible().get();
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
        ClipList6Fragment feed = (ClipList6Fragment) tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> ((ClipList6Fragment) f).getParams().getRoleType() == RoleType.RT2D).findFirst().get();
        waitUntil(() -> !feed.getAdapter().getDataModels().isEmpty());
        // the server's newest dress, Leaf dress
        CementModel<?> card = feed.getAdapter().getDataModels().get(0);
        // Idling lets the list lay out the card's view holder before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        feed.getRecyclerView().findViewHolderForAdapterPosition(feed.getAdapter().getModels().indexOf(card))
                .itemView.performClick();

        // The tap starts the next screen asynchronously. peekNextStartedActivity looks without
        // removing, so getNextStartedActivity can still take the intent after the wait.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent tryOn = shadowOf(home).getNextStartedActivity();
        assertEquals(Select2DRoleGalleryActivity.class.getName(), tryOn.getComponent().getClassName());
        // The try-on receives the tapped card's clip as a ClipTarget under "init_option".
        assertEquals("c3", ((ClipTarget) tryOn.getParcelableExtra("init_option")).getClipId());
    }
}
