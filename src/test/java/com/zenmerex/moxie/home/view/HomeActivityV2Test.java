/*
 * One test of the second home screen. page() asks the pager's adapter to instantiate the item at a
 * position and casts the result, so every page is assumed to be a ClipList6Fragment. Each tab
 * click is followed by idling the main looper, so the page change has been applied before the
 * pager's current item is read.
 */
package com.zenmerex.moxie.home.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import app.fusion.clip.Statistics;
import com.zenmerex.moxie.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.fusion.bean.RoleType;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.moxie.usercenter.view.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The second home screen: its first tab is the photo feed, its tabs switch between the photo and 3D feeds, its gear opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityV2Test {

    /**
     * Looks the pager up on each call, so it can be used both before and after tab switches.
     */
    private static ClipList6Fragment page(HomeActivityV2 home, int position) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        return (ClipList6Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void itsTabsShowTheTwoFeedsAndItsGearOpensSettings() throws Exception {
        TestServer.start();
        // the statistics SDK, as the app's start sets it up once the privacy terms are agreed
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        HomeActivityV2 home = Robolectric.buildActivity(HomeActivityV2.class).setup().visible().get();
        ClipList6Fragment photos = page(home, 0);
        assertEquals(RoleType.RT2D, photos.getParams().getRoleType());
        // Page 0's feed loads asynchronously; the wait ends once its first data models arrive.
        waitUntil(() -> !photos.getAdapter().getDataModels().isEmpty());
        assertFalse(photos.getAdapter().getDataModels().isEmpty());

        ViewPager pager = home.findViewById(R.id.viewPager);
        home.findViewById(R.id.virtualTabView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 3D tab leads to pager item 1, and the photo tab below leads back to item 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(RoleType.RT3D, page(home, 1).getParams().getRoleType());
        home.findViewById(R.id.selectPicTabView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        home.findViewById(R.id.settingImg).performClick();
        // The gear click starts the settings screen directly; the intent is read from the home's
        // shadow.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
