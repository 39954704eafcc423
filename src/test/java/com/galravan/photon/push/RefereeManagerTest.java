/*
 * Feeds access-point failures into the RefereeManager singleton and checks which address
 * getImAddress returns next. AppInfo.context is set before getInstance is called. apCount is set
 * to the two saved points, so two failures use up the known list.
 */
package com.galravan.photon.push;

import static org.junit.Assert.assertEquals;

import com.galravan.photon.push.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A failed access point moves behind the others; once every known one has failed, the list is
 * dropped and the built-in address is used.
 */
@RunWith(RobolectricTestRunner.class)
public class RefereeManagerTest {

    @Test
    public void failedAccessPointsRotateThenFallBack() {
        AppInfo.context = RuntimeEnvironment.getApplication();
        RefereeManager manager = RefereeManager.getInstance();
        ApAddress first = new ApAddress("ap1.test", 8081);
        ApAddress second = new ApAddress("ap2.test", 8082);
        // The points are saved in the order second, then first. After first fails, second is the
        // one returned.
        manager.saveAp(second);
        manager.saveAp(first);
        manager.apCount = 2;

        manager.onImAddressFailed(first);
        assertEquals(second, manager.getImAddress());

        manager.onImAddressFailed(second);
        // Only the host of the fallback address is compared, not its port.
        assertEquals("paas-push-ap.talvetra.com", manager.getImAddress().host);
    }
}
