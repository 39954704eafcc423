/*
 * Drives SearchActivity against the test server by typing a keyword and firing the keyboard's
 * search action. The first test checks the user list, the combined result count, the clip cards in
 * the fragment placed in resultLayout, and the head of the history. The second checks that a
 * search which finds only users hides that fragment, and that a later search which finds clips
 * shows it again.
 */
package com.zenmerex.moxie.search.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.home.adapter.CardItemModel;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching: the keyword goes into the history, the matching users show above the matching clips. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordShowsMatchingUsersAndClips() throws Exception {
        TestServer.start();
        // the statistics SDK as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editTextSearch);
        input.setText("o");
        // Firing IME_ACTION_SEARCH on the field takes the same path as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // getResultUsers stays null until the users arrive, so it serves as the wait condition.
        waitUntil(() -> activity.getResultUsers() != null);
        // the server's users and clip titles holding "o": Mo; Rose lips and Sand coat
        assertEquals(1, activity.getResultUsers().size());
        assertEquals("Mo", activity.getResultUsers().get(0).getUserName());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvUserResult)).getAdapter().getItemCount());
        // the count is of users and clips both
        assertEquals("3 results", ((TextView) activity.findViewById(R.id.tvResultCount)).getText().toString());
        // The clip list is the fragment placed in resultLayout; only CardItemModel entries are
        // counted, since the adapter can hold other kinds of models too.
        SearchClipListFragment clips = (SearchClipListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.resultLayout);
        assertEquals(2, clips.getAdapter().getDataList().stream().filter(m -> m instanceof CardItemModel).count());
        // The keyword is placed at the head of the presenter's history.
        assertEquals("o", activity.getPresenter().getHistory().get(0));
    }

    @Test
    public void clipsShowAgainAfterASearchThatFoundOnlyUsers() throws Exception {
        TestServer.start();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editTextSearch);
        // the user Lina, and no clip title holds "lina"
        input.setText("lina");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> activity.getResultUsers() != null);
        SearchClipListFragment clips = (SearchClipListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.resultLayout);
        // With no clip for lina, the fragment is hidden rather than emptied.
        assertTrue(clips.isHidden());

        input.setText("o");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait is on the first user's name, because getResultUsers is already non-null from
        // the first search.
        waitUntil(() -> "Mo".equals(activity.getResultUsers().get(0).getUserName()));
        // The clips found by the second search bring the hidden fragment back.
        assertFalse(clips.isHidden());
    }
}
