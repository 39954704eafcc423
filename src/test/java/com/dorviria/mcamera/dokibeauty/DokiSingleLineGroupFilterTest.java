/*
 * Exercises DokiSingleLineGroupFilter's line of filters. Construction links each filter to the
 * next and the last one to the group itself, making the first the only initial filter and the last
 * the only terminal filter. addEndFilter, resetFilter and removeFilterFromLine each edit the
 * filters list and relink targets. After each edit the tests read getTargets, getInitialFilters,
 * getTerminalFilters and destroyList to check that the links still agree with the list.
 * NormalFilter serves only as a filter that has targets.
 */
package com.dorviria.mcamera.dokibeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/** The still-image edit line: its filters chained in order, the last one feeding the group. */
@RunWith(RobolectricTestRunner.class)
public class DokiSingleLineGroupFilterTest {

    @Test
    public void filtersAreChainedAndAnEndFilterBecomesTheNewTerminal() {
        BasicFilter a = new NormalFilter();
        BasicFilter b = new NormalFilter();
        BasicFilter c = new NormalFilter();
        DokiSingleLineGroupFilter line = new DokiSingleLineGroupFilter(Arrays.asList(a, b, c));

        assertEquals(Collections.singletonList(a), line.getInitialFilters());
        assertEquals(Collections.singletonList(c), line.getTerminalFilters());
        assertTrue(a.getTargets().contains(b));
        assertTrue(b.getTargets().contains(c));
        // The group is the last filter's target, so output leaves the line through the group.
        assertTrue(c.getTargets().contains(line));

        BasicFilter end = new NormalFilter();
        line.addEndFilter(end);
        // The old terminal now feeds the new end filter only, and the end filter feeds the group.
        assertEquals(Collections.singletonList(end), c.getTargets());
        // The end filter is now the only terminal. The earlier check shows c's link to the group
        // was removed, not just joined by a new one: c's targets equal exactly the end filter.
        assertEquals(Collections.singletonList(end), line.getTerminalFilters());
        assertTrue(end.getTargets().contains(line));
        assertEquals(Arrays.asList(a, b, c, end), line.filters);
    }

    @Test
    public void aResetFilterTakesTheOldOnesPlaceInTheLine() {
        BasicFilter a = new NormalFilter();
        BasicFilter b = new NormalFilter();
        BasicFilter c = new NormalFilter();
        DokiSingleLineGroupFilter line = new DokiSingleLineGroupFilter(Arrays.asList(a, b, c));

        BasicFilter head = new NormalFilter();
        // resetFilter returns true because a is in the line. The replacement takes a's list index,
        // so it becomes the initial filter and links to b.
        assertTrue(line.resetFilter(a, head));
        assertEquals(Arrays.asList(head, b, c), line.filters);
        assertEquals(Collections.singletonList(head), line.getInitialFilters());
        assertTrue(head.getTargets().contains(b));

        // A later removal finds the neighbours by list position: removing b links head to c.
        line.removeFilterFromLine(b);
        assertEquals(Arrays.asList(head, c), line.filters);
        assertTrue(head.getTargets().contains(c));
        // c stays the only terminal because only a middle filter was removed.
        assertEquals(Collections.singletonList(c), line.getTerminalFilters());
    }

    @Test
    public void theOnlyFilterIsUnlinkedWhenResetOrRemoved() {
        BasicFilter only = new NormalFilter();
        DokiSingleLineGroupFilter line = new DokiSingleLineGroupFilter(Collections.singletonList(only));

        BasicFilter newly = new NormalFilter();
        assertTrue(line.resetFilter(only, newly));
        // The old filter is queued for destruction, so the line must no longer use it.
        assertEquals(Collections.singletonList(newly), line.getInitialFilters());
        assertEquals(Collections.singletonList(newly), line.getTerminalFilters());
        assertTrue(newly.getTargets().contains(line));
        // The replaced filter's targets are emptied, so it no longer feeds the group.
        assertTrue(only.getTargets().isEmpty());

        // Removing the last remaining filter empties the filters, initial and terminal lists, and
        // puts the removed filter on destroyList.
        line.removeFilterFromLine(newly);
        assertTrue(line.filters.isEmpty());
        assertTrue(line.getInitialFilters().isEmpty());
        assertTrue(line.getTerminalFilters().isEmpty());
        assertTrue(line.destroyList.contains(newly));
    }
}
