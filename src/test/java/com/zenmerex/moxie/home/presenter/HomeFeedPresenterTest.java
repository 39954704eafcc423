/*
 * Robolectric tests that run the home feed's presenters against a test server and check what
 * reaches their views. Each test gives a presenter an anonymous view that stores the delivered
 * list or error in one-element arrays and sets a done flag. The test then waits on that flag in
 * waitUntil, with a 5 000 ms limit, before asserting. The last test overrides requestCards with a
 * Flowable that never emits, so it checks only the page size the presenter asks for. The first two
 * presenters share one LifecycleRegistry.
 */
package com.zenmerex.moxie.home.presenter;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.talvetra.framework.cement.CementModel;
import com.tellavo.framework.base.BaseListContract;
import com.tellavo.framework.storage.sp.KV;
import com.zenmerex.moxie.home.adapter.CardItemModel;
import com.zenmerex.moxie.home.bean.Category;
import com.zenmerex.moxie.home.bean.ClipListParams;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.home.clip.subscriber.CardPage;
import app.home.contract.CategoryView;
import io.reactivex.Flowable;

/** The home feed: its category tabs and its first page of cards come from the app's server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedPresenterTest {

    /**
     * Replaced before every test by the server TestServer.start returns.
     */
    private MoxieServer server;
    /**
     * A lambda LifecycleOwner whose getLifecycle returns null; it exists only so the registry
     * below can be built, and nothing here moves that registry past its initial state.
     */
    private final LifecycleOwner owner = () -> null;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(owner);

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void tabsComeFromTheServerAndAreCached() throws Exception {
        // The callbacks in the anonymous view can only capture effectively final locals, so each
        // result goes into an array slot they can write; the raw new List[1] is needed because
        // Java cannot create a generic array.
        final List<Category>[] got = new List[1];
        final boolean[] done = {false};
        new CategoryPresenterImpl(lifecycle, new CategoryView() {
            // Both callbacks set done so the wait ends on failure too; after an error got stays
            // null and assertNotNull fails instead of the test timing out.
            @Override public void onGetCategories(List<Category> list) { got[0] = list; done[0] = true; }
            @Override public void onCategoryError(String message) { done[0] = true; }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void showToast(String content) { }
        }).loadCategories();
        // Results arrive asynchronously, so nothing is read until the flag is set or the 5 000 ms
        // limit passes.
        waitUntil(() -> done[0], 5_000);

        assertNotNull(got[0]);
        // The first tab from the server's reply is expected to be the recommended one, and it must
        // arrive already selected.
        assertEquals("Recommended", got[0].get(0).getCategoryName());
        assertTrue(got[0].get(0).getSelected());
        // the reply is kept, so the tabs still show when the server cannot be reached
        assertTrue(KV.getAppString("home_category_list", "[]").contains("\"m1\""));
    }

    @Test
    public void refreshLoadsTheFirstPageOfCards() throws Exception {
        final List<CementModel<?>>[] got = new List[1];
        final Throwable[] failed = new Throwable[1];
        final boolean[] done = {false};
        HashMap<String, String> params = new HashMap<>();
        params.put("cate_id", "m1");
        // The card path plus cate_id m1 pick the cards of the same category the tab test reads;
        // the other positional arguments are the list configuration this presenter is built with.
        ClipListParams listParams = new ClipListParams("/v1/beautify/index/cards", params,
                false, false, true, "", 1, "main", 1, true, null);
        BaseClipListPresenterImpl presenter = new BaseClipListPresenterImpl(listParams, lifecycle, new BaseListContract.View() {
            // The raw List cast drops the wildcard so the delivered list fits the array slot.
            @Override public void onGetList(List<? extends CementModel<?>> dataList, boolean isRefresh, boolean hasMore) { got[0] = (List) dataList; done[0] = true; }
            @Override public void onGetFailed(boolean isRefresh, Throwable thr) { failed[0] = thr; done[0] = true; }
            @Override public String getLastItemId() { return ""; }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void showToast(String content) { }
        }, false);
        presenter.refresh();
        waitUntil(() -> done[0], 5_000);

        // Null here means onGetFailed never ran.
        assertNull(failed[0]);
        assertTrue(got[0].size() > 0);
        assertTrue(got[0].get(0) instanceof CardItemModel);
        // A successful refresh must move the presenter's page counter past zero.
        assertTrue(presenter.getPage() > 0);
    }

    @Test
    public void aCategorysCardListRefreshesFromTheServer() throws Exception {
        final List<CementModel<?>>[] got = new List[1];
        final Throwable[] failed = new Throwable[1];
        final boolean[] done = {false};
        // This presenter takes the category id directly and no lifecycle.
        CardListPresenterImpl presenter = new CardListPresenterImpl("m1", new BaseListContract.View() {
            @Override public void onGetList(List<? extends CementModel<?>> dataList, boolean isRefresh, boolean hasMore) { got[0] = (List) dataList; done[0] = true; }
            @Override public void onGetFailed(boolean isRefresh, Throwable thr) { failed[0] = thr; done[0] = true; }
            @Override public String getLastItemId() { return ""; }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void showToast(String content) { }
        });
        presenter.refresh();
        waitUntil(() -> done[0], 5_000);

        assertNull(failed[0]);
        assertTrue(got[0].size() > 0);
        // The presenter keeps the delivered cards as its own items.
        assertEquals(got[0].size(), presenter.getItems().size());
        // Here the page counter equals the number of cards loaded: a refresh that delivers 12
        // cards leaves getPage() at 12.
        assertEquals(got[0].size(), presenter.getPage());
    }

    @Test
    public void aCardListAsksForPagesOfTwentyCards() {
        final int[] asked = {-1};
        new CardListPresenterImpl("m1", new BaseListContract.View() {
            @Override public void onGetList(List<? extends CementModel<?>> dataList, boolean isRefresh, boolean hasMore) { }
            @Override public void onGetFailed(boolean isRefresh, Throwable thr) { }
            @Override public String getLastItemId() { return ""; }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void showToast(String content) { }
        }) {
            // Flowable.never emits nothing and never ends, so neither view callback runs; only the
            // pageSize argument is kept.
            @Override public Flowable<CardPage> requestCards(String categoryId, int page, int pageSize) { asked[0] = pageSize; return Flowable.never(); }
        }.refresh();

        // Asserted right after refresh with no wait, so requestCards must be called synchronously
        // inside refresh; the starting value of -1 makes a missing call fail.
        assertEquals(20, asked[0]);
    }
}
