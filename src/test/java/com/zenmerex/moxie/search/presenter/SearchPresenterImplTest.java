/*
 * Builds a SearchPresenterImpl on a stub view, adds five keywords and saves them, then reads the
 * history back through a second presenter.
 */
package com.zenmerex.moxie.search.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.lifecycle.LifecycleRegistry;
import app.search.view.SearchGuessView;
import com.zenmerex.moxie.home.bean.Category;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search history: a repeated keyword moves to the front, and only the three newest keywords are kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterImplTest {

    @Test
    public void theThreeNewestKeywordsAreKeptWithoutRepeats() {
        SearchGuessView view = new SearchGuessView() {
            @Override public Context getContext() { return null; }
            @Override public void showToast(String content) { }
            @Override public void showCategories(List<Category> categories) { }
        };
        // The stub view returns no context and ignores its callbacks, and the lifecycle owner is
        // an unobserved LifecycleRegistry.
        SearchPresenterImpl first = new SearchPresenterImpl(view, new LifecycleRegistry(() -> null));
        first.getHistory();
        for (String word : new String[] {"lip", "eye", "brow", "blush", "eye"}) {
            first.addHistory(word);
        }
        // Trace: lip, eye, brow and blush go in, then eye again moves from third place to the
        // front, giving eye, blush, brow, lip; the list in memory still holds four.
        assertEquals(Arrays.asList("eye", "blush", "brow", "lip"), first.getHistory());
        first.saveHistory();

        SearchPresenterImpl next = new SearchPresenterImpl(view, new LifecycleRegistry(() -> null));
        // A new presenter reads the saved history cut to the three newest entries, so lip is
        // dropped.
        assertEquals(Arrays.asList("eye", "blush", "brow"), next.getHistory());
    }
}
