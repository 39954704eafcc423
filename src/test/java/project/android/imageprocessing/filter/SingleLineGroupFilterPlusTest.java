package project.android.imageprocessing.filter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import project.android.imageprocessing.filter.colour.LookupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/** The editable filter line: a list given to updateFilter replaces the line on the next frame. */
@RunWith(RobolectricTestRunner.class)
public class SingleLineGroupFilterPlusTest {

    @Test
    public void theIntensityReachesTheLookupFilterOfASwappedInList() {
        List<BasicFilter> first = new ArrayList<>();
        first.add(new LookupFilter());
        SingleLineGroupFilterPlus line = new SingleLineGroupFilterPlus(first);

        LookupFilter swapped = new LookupFilter();
        line.updateFilter(new ArrayList<>(Collections.<BasicFilter>singletonList(swapped)));
        // The swap happens when the next frame arrives.
        line.newTextureReady(7, new NormalFilter(), true);
        line.setIntensity(0.4f);

        assertEquals(0.4f, swapped.intensity, 0f);
    }
}
