/*
 * Tests SplitChangeFilter, which holds a pair of filters as its initial filters. changeFilter,
 * stash and unStash each return the list of filters that left the pair. changeFilter keeps the
 * filter still in use and drops the other. stash swaps the pair for different filters, and unStash
 * restores the pair while returning the filters that stash put in.
 */
package com.dorviria.mcamera.filtermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/** The preset filter switch: swapping the pair hands back only filters that left the graph. */
@RunWith(RobolectricTestRunner.class)
public class SplitChangeFilterTest {

    @Test
    public void changeFilterReleasesOnlyTheReplacedFilter() {
        BasicFilter current = new NormalFilter();
        BasicFilter previous = new NormalFilter();
        SplitChangeFilter split = new SplitChangeFilter(previous, current);

        // A swipe keeps the current preset and brings in the next one.
        BasicFilter next = new NormalFilter();
        // current stays at the front of the pair and next joins it, so previous is the only filter
        // left out.
        List<BasicFilter> released = split.changeFilter(current, next);

        assertEquals(Collections.singletonList(previous), released);
        assertEquals(Arrays.asList(current, next), split.getInitialFilters());
        // previous is unlinked from the graph, so its targets are empty after the swap.
        assertTrue(previous.getTargets().isEmpty());
    }

    @Test
    public void stashShowsPassThroughAndUnstashGivesThePairBack() {
        BasicFilter a = new NormalFilter();
        BasicFilter b = new NormalFilter();
        SplitChangeFilter split = new SplitChangeFilter(a, b);

        // Nothing stashed: the pair stays and nothing is released.
        assertTrue(split.unStash().isEmpty());
        // With nothing stashed, unStash returns an empty list and leaves the pair in place.
        assertEquals(Arrays.asList(a, b), split.getInitialFilters());

        assertTrue(split.stash().isEmpty());
        // The list is copied before unStash, so the comparison below uses the stashed filters as
        // they were.
        List<BasicFilter> passThrough = new ArrayList<>(split.getInitialFilters());
        assertFalse(passThrough.contains(a) || passThrough.contains(b));

        List<BasicFilter> released = split.unStash();
        // stash released nothing, and unStash releases exactly the filters stash put in, in the
        // same order.
        assertEquals(passThrough, released);
        assertEquals(Arrays.asList(a, b), split.getInitialFilters());
    }
}
