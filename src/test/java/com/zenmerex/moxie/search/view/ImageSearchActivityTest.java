/*
 * Runs ImageSearchActivity against the test server twice. The first run opens it with no keyword,
 * waits for the guess list and clicks the first guess, then follows the first result in the
 * fragment tagged tag_search_fragment into MakeupPreviewActivity. The second run opens it with the
 * keyword s and checks that the fragment holds only the two makeups, that a guess fills the search
 * box, and that no Rx error reached the handler installed for it. tearDown resets RxJavaPlugins so
 * that handler does not stay in place for other tests.
 */
package com.zenmerex.moxie.search.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.fusion.clip.Statistics;
import app.home.ui.NetworkCardModel;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData;
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Image search: the server's guesses show first; a guess searches the makeups, and a result opens its makeup preview; a keyword finds makeups only. */
@RunWith(RobolectricTestRunner.class)
public class ImageSearchActivityTest {

    @Test
    public void aGuessSearchesAndAResultOpensItsPreview() throws Exception {
        TestServer.start();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        ImageSearchActivity activity = Robolectric.buildActivity(ImageSearchActivity.class,
                ImageSearchActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null, "main", null)).setup().visible().get();
        RecyclerView guesses = activity.findViewById(R.id.rvGuessIdea);
        waitUntil(() -> guesses.findViewHolderForAdapterPosition(0) != null);
        // the makeups' titles, most liked first
        assertEquals("Rose lips", ((TextView) guesses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvKey)).getText().toString().trim());

        guesses.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageWebSearchFragment fragment = (ImageWebSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_search_fragment");
        RecyclerView results = fragment.getRecyclerView();
        // The wait needs a NetworkCardModel at position 0 and a laid-out view holder for it, since
        // the adapter's first item is only clicked once both are there.
        waitUntil(() -> fragment.getAdapter().getItemCount() > 0 && fragment.getAdapter().getModel(0) instanceof NetworkCardModel
                && results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MakeupPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        // The preview is started for a result with request code 155 and gets the clicked makeup,
        // c1, in a MakeupArgData under key_arg.
        assertEquals(155, next.requestCode);
        assertEquals("c1", ((MakeupArgData) next.intent.getParcelableExtra("key_arg")).getClipId());
    }

    @Test
    public void aKeywordFindsTheMakeupsOnly() throws Exception {
        // what the main thread's Rx callbacks throw (on a phone, the app's end)
        List<Throwable> crashes = new ArrayList<>();
        // Errors that Rx would otherwise rethrow go to this handler instead, so the last assertion
        // can check that none were raised.
        RxJavaPlugins.setErrorHandler(crashes::add);
        TestServer.start();
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        ImageSearchActivity activity = Robolectric.buildActivity(ImageSearchActivity.class,
                ImageSearchActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "s", "main", null)).setup().visible().get();
        ImageWebSearchFragment fragment = (ImageWebSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_search_fragment");
        waitUntil(() -> fragment.getAdapter().getItemCount() > 0 && fragment.getAdapter().getModel(0) instanceof NetworkCardModel);
        // Rose lips and Sky eyes; the clothes with an "s" in their titles are not makeups
        assertEquals(2, fragment.getAdapter().getDataList().stream().filter(m -> m instanceof NetworkCardModel).count());
        // the guesses arrive too: the last that holds the keyword fills the search box, the cursor at its end
        RecyclerView guesses = activity.findViewById(R.id.rvGuessIdea);
        // The search box is checked only once guesses are in the adapter, because its text is
        // filled from them.
        waitUntil(() -> guesses.getAdapter().getItemCount() > 0);
        assertEquals("Rose lips", ((TextView) activity.findViewById(R.id.editTextSearch)).getText().toString());
        // An empty list means no Rx callback failed while the results and the guesses were shown.
        assertEquals(Collections.emptyList(), crashes);
    }

    @After
    public void tearDown() {
        // The error handler is global, so it is removed after each test.
        RxJavaPlugins.reset();
    }
}
