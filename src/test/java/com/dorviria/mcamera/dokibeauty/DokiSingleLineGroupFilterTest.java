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
        assertTrue(c.getTargets().contains(line));

        BasicFilter end = new NormalFilter();
        line.addEndFilter(end);
        // The old terminal now feeds the new end filter only, and the end filter feeds the group.
        assertEquals(Collections.singletonList(end), c.getTargets());
        assertEquals(Collections.singletonList(end), line.getTerminalFilters());
        assertTrue(end.getTargets().contains(line));
        assertEquals(Arrays.asList(a, b, c, end), line.filters);
    }
}
