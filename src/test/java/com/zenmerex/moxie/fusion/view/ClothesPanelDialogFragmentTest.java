/*
 * Adds ClothesPanelDialogFragment for a 2D role to HostActivity and follows the server's
 * categories into its TabLayout, then into the ClothesPanelSubFragment that lists a category's
 * cards. A card tap travels from that page to the host's Callback and hides the sheet. A second
 * test checks that a new sheet, added after the first is removed, loads its categories on its own.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.home.bean.Card;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The all-clothes sheet: the server's categories become tabs, and a picked card is reported and closes the sheet. */
@RunWith(RobolectricTestRunner.class)
public class ClothesPanelDialogFragmentTest {

    /** Holds the sheet the way the fitting room does, and keeps what it is told. */
    public static class HostActivity extends AppCompatActivity implements ClothesPanelSubFragment.Callback {
        final List<String> picked = new ArrayList<>();

        @Override
        public void onCardSelected(String cateId, String cateName, Card card) {
            // Each pick is stored as one string holding the category id, the category name and the
            // card name, so a single list comparison checks all three and how many picks arrived.
            picked.add(cateId + "/" + cateName + "/" + card.getName());
        }

        /**
         * Like clicks are ignored by this host.
         */
        @Override
        public void onCardLikeClick(String cateId, Card card) {
        }
    }

    @Test
    public void categoriesBecomeTabsAndAPickedCardIsReportedAndClosesTheSheet() throws Exception {
        TestServer.start();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ClothesPanelDialogFragment sheet = ClothesPanelDialogFragment.Companion.newInstance(RoleType.RT2D.getCode());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sheet).commitNow();

        TabLayout tabs = sheet.requireView().findViewById(R.id.tabLayout);
        // Categories come from the server asynchronously, so the test polls for the first tab and
        // then idles the looper to finish the view work that was posted.
        waitUntil(() -> tabs.getTabCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getTabCount());
        assertEquals("Coats", String.valueOf(tabs.getTabAt(0).getText()));

        // Takes the last ClothesPanelSubFragment among the sheet's children; if there is none,
        // page stays null and the lookup below throws.
        ClothesPanelSubFragment page = null;
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            if (f instanceof ClothesPanelSubFragment) {
                page = (ClothesPanelSubFragment) f;
            }
        }
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // Both the adapter count and a laid-out child are awaited, because a click needs an item
        // view and not just data.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("d2/Coats/Sand coat"), activity.picked);
        // The sheet is hidden rather than removed, so it is still held by the manager and isHidden
        // returns true.
        assertTrue(sheet.isHidden());
    }

    @Test
    public void aSheetRemovedAndAddedAgainShowsTheCategoriesAgain() throws Exception {
        TestServer.start();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ClothesPanelDialogFragment first = ClothesPanelDialogFragment.Companion.newInstance(RoleType.RT2D.getCode());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        TabLayout firstTabs = first.requireView().findViewById(R.id.tabLayout);
        waitUntil(() -> firstTabs.getTabCount() > 0);
        // commitNow removes the first sheet before the second is added, so the two never share the
        // container.
        activity.getSupportFragmentManager().beginTransaction().remove(first).commitNow();

        ClothesPanelDialogFragment second = ClothesPanelDialogFragment.Companion.newInstance(RoleType.RT2D.getCode());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, second).commitNow();
        TabLayout tabs = second.requireView().findViewById(R.id.tabLayout);
        waitUntil(() -> tabs.getTabCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coats", String.valueOf(tabs.getTabAt(0).getText()));
    }
}
