/*
 * Checks that RenderShotFilter.takeScreenshot keys each request by the filter's tag in the static
 * JPGFileEndpoint.takeRenderDataMap. A filter tagged "end" puts TRUE under that key alone. An
 * empty tag gets exactly one failing callback and no map entry. setUp sets the app context and
 * empties the shared map first, so each test sees only its own entry.
 */
package com.mm.mediasdk.filters.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mm.mmutil.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A render shot is keyed by the tap's tag: a tagged tap marks its shot pending, an empty tag is refused. */
@RunWith(RobolectricTestRunner.class)
public class RenderShotFilterTest {

    @Before
    public void setUp() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        // The map is static, so an entry left by one test would otherwise be seen by the next one.
        JPGFileEndpoint.takeRenderDataMap.clear();
    }

    @Test
    public void taggedShotIsPendingForItsTagOnly() {
        new RenderShotFilter("end").takeScreenshot("/tmp/end.jpg", (success, path, e) -> { });

        assertEquals(Boolean.TRUE, JPGFileEndpoint.takeRenderDataMap.get("end"));
        assertNull(JPGFileEndpoint.takeRenderDataMap.get("ori"));
    }

    @Test
    public void shotWithoutTagIsRefused() {
        List<Object[]> results = new ArrayList<>();
        // Each callback is kept as {success, path, exception}, so the test can check it came
        // exactly once and what it carried.
        new RenderShotFilter("").takeScreenshot("/tmp/x.jpg", (success, path, e) -> results.add(new Object[]{success, path, e}));

        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertEquals("/tmp/x.jpg", results.get(0)[1]);
        assertNotNull(results.get(0)[2]);
        assertFalse(JPGFileEndpoint.takeRenderDataMap.containsKey(""));
    }
}
