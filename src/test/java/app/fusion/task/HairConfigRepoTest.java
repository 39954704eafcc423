/*
 * Checks that HairConfigRepo fetches the hair styles from the test server, stores them as its
 * shared config, and keeps that stored config when a later forced fetch fails. The repo is a
 * singleton, so its LiveData value carries from the first fetch to the second. That carried value
 * is what the final assertSame relies on.
 */
package app.fusion.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.fusion.bean.ApiHairConfig;
import com.zenmerex.moxie.fusion.bean.HairStyle;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hair panel's styles: asked of the server, then shared through the repo's LiveData. */
@RunWith(RobolectricTestRunner.class)
public class HairConfigRepoTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void fetchedStylesAreSharedAndKeptWhenTheServerFails() throws Exception {
        List<HairStyle> styles = fetchStyles();
        List<String> ids = new ArrayList<>();
        for (HairStyle style : styles) {
            ids.add(style.getId());
        }
        // The expected ids are the styles the test server returns, in its order.
        assertEquals(List.of("hs1", "hs2"), ids);
        ApiHairConfig shared = HairConfigRepo.INSTANCE.getHairConfigLiveData().getValue();
        // The returned list and the LiveData's style list must match, so callers and observers see
        // the same styles.
        assertEquals(styles, shared.getStyleList());

        // With the server gone a forced fetch gives nothing and leaves the stored config as it was.
        TestServer.down();
        // The failed fetch returns null rather than throwing.
        assertNull(fetchStyles());
        // assertSame, not assertEquals: the very object stored by the first fetch must remain, so
        // the failure never replaced it.
        assertSame(shared, HairConfigRepo.INSTANCE.getHairConfigLiveData().getValue());
    }

    /** Runs fetchStyles(true) off the main thread while the main looper does its part. */
    private List<HairStyle> fetchStyles() throws Exception {
        // Passing true forces a request even when a config is already held, which is what lets the
        // second call reach the downed server.
        return OffMainThread.run((scope, cont) -> HairConfigRepo.INSTANCE.fetchStyles(true, cont));
    }
}
