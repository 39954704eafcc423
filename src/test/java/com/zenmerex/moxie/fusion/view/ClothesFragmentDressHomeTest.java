/*
 * Opens ClothesFragment in a bare activity and checks that its ViewPager and its clothesImgProgess
 * strip have one page and one child per dress. The first test lets the fragment load its dresses
 * from the test server. The second takes the server down so the fragment's own request brings
 * nothing, then feeds an empty reply straight into DressHomeSubscriber.
 */
package com.zenmerex.moxie.fusion.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.api.ApiResult;
import app.fusion.ui.DressHomeSubscriber;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.home.cardpreview.bean.DressHome;
import com.zenmerex.moxie.home.cardpreview.view.DressHomePagerImgView;
import com.zenmerex.pep.R;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The clothes tab's picture pager: one page and one progress segment per dress the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ClothesFragmentDressHomeTest {

    @Test
    public void pagerShowsTheDresses() throws Exception {
        TestServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClothesFragment fragment = new ClothesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.requireView().findViewById(R.id.clothesImageViewPager);
        // The adapter appears only after the request answers, so the test waits for it and then
        // idles the main looper to run any posts queued meanwhile.
        waitUntil(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // Leaf dress and Sand coat, newest first
        assertEquals(2, pager.getAdapter().getCount());
        LinearLayout progress = fragment.requireView().findViewById(R.id.clothesImgProgess);
        assertEquals(2, progress.getChildCount());
        // Page 0 is the one showing, and its segment is at full alpha.
        assertEquals(1f, progress.getChildAt(0).getAlpha(), 0f);
        DressHomePagerImgView first = (DressHomePagerImgView) pager.getChildAt(0);
        assertTrue(first.getDressHomeUrl().getUrl().endsWith("/files/leaf.png"));
    }

    @Test
    public void anEmptyDressListShowsNoPagesAndNoSegments() throws Exception {
        TestServer.start();
        // With the server down, the fragment's own request cannot fill the pager, so only the
        // reply built below decides what shows.
        TestServer.down();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClothesFragment fragment = new ClothesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the server holds no dresses yet
        ApiResult<DressHome> empty = new ApiResult<>();
        empty.code = 200;
        empty.data = new DressHome(Collections.emptyList());
        // The subscriber is built on the fragment and handed the reply directly, the same way a
        // server answer arrives, so an empty list must leave both the pager and the strip empty.
        new DressHomeSubscriber(fragment).onSuccess(empty);

        ViewPager pager = fragment.requireView().findViewById(R.id.clothesImageViewPager);
        assertEquals(0, pager.getAdapter().getCount());
        LinearLayout progress = fragment.requireView().findViewById(R.id.clothesImgProgess);
        assertEquals(0, progress.getChildCount());
    }
}
