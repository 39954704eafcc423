/*
 * Starts the test server, loads the hair styles through the suspend getCurItems on OffMainThread,
 * and checks them against the paged LiveData pair. The pair holds the list and a Boolean that is
 * false here. It then adds an existing style and checks that the order changes.
 */
package com.zenmerex.moxie.fusion.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.SavedStateHandle;
import com.zenmerex.moxie.OffMainThread;
import com.zenmerex.moxie.fusion.bean.HairStyle;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hair panel's style list, paged through PagingPanelViewModel and its PagingController. */
@RunWith(RobolectricTestRunner.class)
public class HairStyleViewModelTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        // The styles come from this server, which serves hs1 and hs2.
        server = TestServer.start();
    }

    @Test
    public void stylesAreLoadedAsOneLastPageAndAnAddedStyleGoesFirst() throws Exception {
        HairStyleViewModel vm = new HairStyleViewModel(new SavedStateHandle());
        List<HairStyle> styles = curItems(vm);
        assertEquals(List.of("hs1", "hs2"), ids(styles));
        Pair<ArrayList<HairStyle>, Boolean> paged = vm.getPagedItemsLiveData().getValue();
        assertEquals(styles, paged.getFirst());
        // a single list is always its own last page
        assertFalse(paged.getSecond());

        // Adding hs2, which is already listed, moves it to the front instead of adding a copy: the
        // list stays two long and reads hs2, hs1.
        vm.addItem(styles.get(1));
        // The updated list is posted to the main looper, so it is idled before the LiveData is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hs2", "hs1"), ids(vm.getPagedItemsLiveData().getValue().getFirst()));
    }

    private static List<String> ids(List<HairStyle> styles) {
        List<String> ids = new ArrayList<>();
        for (HairStyle style : styles) {
            ids.add(style.getId());
        }
        return ids;
    }

    /** Runs getCurItems(false) off the main thread while the main looper does its part. */
    private static List<HairStyle> curItems(HairStyleViewModel vm) throws Exception {
        // cont is the continuation that the suspend getCurItems takes last; false is passed
        // through as given.
        return OffMainThread.run((scope, cont) -> vm.getCurItems(false, cont));
    }
}
