/*
 * Walks one SimpleCementAdapter through three updateDataList calls and checks getModels after
 * each. Headers always lead, then come the data rows. The empty-view model appears only when the
 * data is empty and the second argument is false.
 */
package com.talvetra.framework.cement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tellavo.framework.recyclerView.EmptyViewItemModel;
import com.tellavo.framework.recyclerView.NoMoreItemModel;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list rows: headers, then the data, or the empty view when there is none and nothing more to load. */
@RunWith(RobolectricTestRunner.class)
public class SimpleCementAdapterTest {

    @Test
    public void emptyViewOnlyWhenNoDataAndNothingMore() {
        SimpleCementAdapter adapter = new SimpleCementAdapter();
        NoMoreItemModel header = new NoMoreItemModel(0);
        EmptyViewItemModel empty = new EmptyViewItemModel("empty", false);
        adapter.addHeader(header);
        adapter.setEmptyViewModel(empty);

        // Empty data with false gives the header, then the empty view.
        adapter.updateDataList(Collections.<CementModel<?>>emptyList(), false);
        assertEquals(Arrays.asList(header, empty), adapter.getModels());

        NoMoreItemModel row = new NoMoreItemModel(1);
        // With a data row the empty view is dropped, even though the flag is still false.
        adapter.updateDataList(Collections.<CementModel<?>>singletonList(row), false);
        assertEquals(Arrays.asList(header, row), adapter.getModels());

        // Empty data with true leaves only the header, so the empty view depends on the flag as
        // well as on the data.
        adapter.updateDataList(Collections.<CementModel<?>>emptyList(), true);
        assertEquals(1, adapter.getModels().size());
        assertSame(header, adapter.getModels().get(0));
    }
}
