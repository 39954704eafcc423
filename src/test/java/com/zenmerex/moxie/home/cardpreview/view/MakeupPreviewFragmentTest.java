/*
 * Robolectric tests that build the makeup preview screen from a card fetched live from the test
 * server and then drive its list. cardJson posts to the similar-clips endpoint and returns the
 * first list entry as JSON text. Each test wraps that text in MakeupArgData, launches
 * MakeupPreviewActivity with it under "key_arg", and reads the fragment back from the fragment
 * manager. The list loads asynchronously, so the tests poll with waitUntil until position() finds
 * a MakeupItemModel row. startServer must run first, because cardJson builds its URL from the
 * server it starts.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.fusion.clip.Statistics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerex.moxie.home.adapter.MakeupItemModel;
import com.zenmerex.moxie.home.bean.Card;
import com.zenmerex.moxie.home.cardpreview.adapter.CardCommonTitleHeaderItemModel;
import com.zenmerex.moxie.home.cardpreview.presenter.MakeupPreviewPresenter;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A makeup preview lists similar makeups under one title, refreshed or not; tapping one opens that makeup's own preview. */
@RunWith(RobolectricTestRunner.class)
public class MakeupPreviewFragmentTest {

    /**
     * Set fresh in startServer before each test; cardJson takes its base URL from it.
     */
    private MoxieServer server;

    @Before
    public void startServer() throws Exception {
        // Statistics is initialized before the server and any activity, so it is ready when the
        // screens built in these tests report through it.
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        server = TestServer.start();
    }

    /** The card of makeup clip c1 as the server lists it (c1 is the makeup similar to c2). */
    private String cardJson() throws Exception {
        // The form carries index 0, clipid c2 and an empty labelid. The entry at data.list[0] is
        // turned back into a string, because MakeupArgData takes the card as JSON text.
        Request request = new Request.Builder().url(server.baseUrl() + "/v1/clip/index/guessClipsV2")
                .post(new FormBody.Builder().add("index", "0").add("clipid", "c2").add("labelid", "").build()).build();
        // Try-with-resources closes the Response and its body even when parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // If the reply has no "data" object, getAsJsonObject returns null and the chain
            // throws. If the list is empty, get(0) throws. Either way the test fails here, before
            // any screen is built.
            return body.getAsJsonObject("data").getAsJsonArray("list").get(0).toString();
        }
    }

    @Test
    public void tappingASimilarMakeupOpensItsPreview() throws Exception {
        // The values other than the card are passed as the screen expects them; only the card
        // decides what the tests check.
        MakeupArgData arg = new MakeupArgData(cardJson(), 1, "goto", Statistics.PageSource.MAIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeupPreviewActivity.class).putExtra("key_arg", arg);
        // setup() runs create, start and resume, and visible() attaches the window, so the
        // RecyclerView lays out and can return view holders.
        MakeupPreviewActivity activity = Robolectric.buildActivity(MakeupPreviewActivity.class, intent).setup().visible().get();
        // Index 0 assumes the preview fragment is the first, or only, fragment the activity adds.
        MakeupPreviewFragment fragment = (MakeupPreviewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.getRecyclerView();

        // c2, the other makeup clip, is listed under c1's preview
        waitUntil(() -> position(fragment) >= 0);
        // The lambda's result is not kept, so the position is read again once the row exists.
        int position = position(fragment);
        // the full-width preview image fills the screen: the list is scrolled to the similar makeup
        list.scrollToPosition(position);
        // The scroll only takes effect on the next layout. Until then
        // findViewHolderForAdapterPosition returns null, and the click on the next line would
        // throw.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();

        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // the click started nothing, which assertNotNull reports.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MakeupPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read back as the same parcelable type it was sent as. Its card is cast to
        // Card to read the clip id.
        MakeupArgData nextArg = next.getParcelableExtra("key_arg");
        assertEquals("c2", ((Card) nextArg.getMakeupCard()).getClipId());
    }

    @Test
    public void aSecondRefreshKeepsOneSimilarMakeupTitle() throws Exception {
        MakeupArgData arg = new MakeupArgData(cardJson(), 1, "goto", Statistics.PageSource.MAIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeupPreviewActivity.class).putExtra("key_arg", arg);
        MakeupPreviewActivity activity = Robolectric.buildActivity(MakeupPreviewActivity.class, intent).setup().visible().get();
        MakeupPreviewFragment fragment = (MakeupPreviewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> position(fragment) >= 0);

        // pulled down: the similar makeups come again, under the one title
        MakeupPreviewPresenter presenter = (MakeupPreviewPresenter) fragment.getPresenter();
        // The refresh runs only after the first load has shown a makeup row, so it is a second
        // load on top of the first.
        fragment.refresh();
        waitUntil(() -> presenter.getPage() > 0);
        // Exactly one title header after the refresh means the second load did not add a duplicate
        // title over the list.
        assertEquals(1, fragment.getAdapter().getHeaders().stream().filter(m -> m instanceof CardCommonTitleHeaderItemModel).count());
    }

    /**
     * Scans the adapter by position and returns the first index whose model is a MakeupItemModel,
     * or -1 if there is none, which keeps the callers' waits polling. For example, if positions 0
     * and 1 hold other models and position 2 holds a makeup, it returns 2.
     */
    private static int position(MakeupPreviewFragment fragment) {
        for (int i = 0; i < fragment.getAdapter().getItemCount(); i++) {
            if (fragment.getAdapter().getModel(i) instanceof MakeupItemModel) {
                return i;
            }
        }
        return -1;
    }
}
