/*
 * Opens the detail page for a web picture served by the test server and declared as 16 by 16, and
 * checks that the title drops the strong tags. It then taps the action button: the picture must be
 * downloaded into net_image_file under the MD5 of its url, and after that the page must neither
 * finish nor set a result.
 */
package com.zenmerex.moxie.search.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import app.fusion.clip.Statistics;
import app.storage.StorageDirs;
import com.tellavo.framework.util.MD5Util;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.search.bean.ImageSearchResult;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web picture's detail: its title shown without the search's bold marks; a picture under 100 px gives no makeup and the page stays. */
@RunWith(RobolectricTestRunner.class)
public class ImageSearchDetailActivityTest {

    @Test
    public void aTooSmallPictureGivesNoMakeup() throws Exception {
        String url = TestServer.start().baseUrl() + "/files/rose.png";
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        // The two 16 values are the picture's declared width and height, and the title carries the
        // search's strong marks that the page has to strip.
        ImageSearchResult.ItemInfo item = new ImageSearchResult.ItemInfo("c1", url, "", "<strong>Rose</strong> lips", "", "", "", "",
                1, 16, 16, "rose", null, false, "");
        ImageSearchDetailActivity activity = Robolectric.buildActivity(ImageSearchDetailActivity.class,
                ImageSearchDetailActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), item, "main")).setup().get();
        assertEquals("Rose lips", ((TextView) activity.findViewById(R.id.tvImgTitle)).getText().toString());

        activity.findViewById(R.id.tvActionBtn).performClick();
        // the picture is downloaded into the cache, then measured: 16 px is under the 100 px asked for
        File cached = new File(new File(StorageDirs.getBaseDir(), "net_image_file"), MD5Util.encode(url));
        waitUntil(cached::exists);
        // A condition that never holds waits out the full 1000 ms, giving the work after the
        // download time to run before the page is checked.
        waitUntil(() -> false, 1_000);
        assertFalse(activity.isFinishing());
        // No result intent means nothing was handed back to a caller.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
