/*
 * One test of the clothes tab's 3D page inside HomeActivityV3. The tab is the activity's first
 * fragment. Its pager is moved to item 1 and the main looper idled so the child feed fragments
 * exist. The 3D feed is picked by role type, and once loaded its one card and its caption are
 * checked.
 */
package com.zenmerex.moxie.home.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.home.adapter.Card5ItemModel;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home clothes tab's 3D page: it lists the 3D dresses, each under its title. */
@RunWith(RobolectricTestRunner.class)
public class HomeClothes3DTabTest {

    @Test
    public void theThreeDTabListsTheThreeDDressesUnderTheirTitles() throws Exception {
        TestServer.start();
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class).setup().visible().get();
        // Index 0 assumes the clothes tab is the first fragment the home screen adds.
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
        ((ViewPager) tab.requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Every child fragment is cast to ClipList6Fragment. If none has the 3D role type, get()
        // throws.
        ClipList6Fragment feed = (ClipList6Fragment) tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> ((ClipList6Fragment) f).getParams().getRoleType() == RoleType.RT3D).findFirst().get();
        waitUntil(() -> !feed.getAdapter().getDataModels().isEmpty());
        // the server's one 3D dress, Sky suit
        assertEquals(1, feed.getAdapter().getDataModels().size());
        Card5ItemModel card = (Card5ItemModel) feed.getAdapter().getDataModels().get(0);
        assertEquals("c5", card.getCard().getClipId());
        // Idling again lets the RecyclerView lay out the card, so its view holder can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter position is taken from getModels rather than getDataModels, because that is
        // the list the holder lookup is indexed by when header rows come before the data.
        TextView caption = feed.getRecyclerView().findViewHolderForAdapterPosition(feed.getAdapter().getModels().indexOf(card))
                .itemView.findViewById(R.id.tv_desc);
        assertEquals("Sky suit", caption.getText().toString());
    }
}
