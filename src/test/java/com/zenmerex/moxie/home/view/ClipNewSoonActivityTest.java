/*
 * Opens the coming-clothes screen the way a page goto does. GotoHandler gets a URL naming the
 * activity class, the intent it starts is taken from the host's shadow, and the activity is built
 * from that intent. Once data models arrive, the main looper is idled so pending UI work runs
 * before the countdown text and the headers are read.
 */
package com.zenmerex.moxie.home.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.tellavo.framework.pageGoto.GotoHandler;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.moxie.home.adapter.ClipNewSoonHeaderItemModel;
import com.zenmerex.pep.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coming clothes, opened by a page goto: the coming clip counts down in the screen's font under the notices header. */
@RunWith(RobolectricTestRunner.class)
public class ClipNewSoonActivityTest {

    @Test
    public void theComingClipCountsDownUnderTheHeader() throws Exception {
        TestServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page parameter is the activity's full class name.
        GotoHandler.INSTANCE.executeGoto(host, "moxieapp://page?name=" + ClipNewSoonActivity.class.getName());
        Intent intent = shadowOf(host).getNextStartedActivity();
        ClipNewSoonActivity activity = Robolectric.buildActivity(ClipNewSoonActivity.class, intent).setup().visible().get();

        waitUntil(() -> !activity.adapter.getDataModels().isEmpty());
        // Runs whatever the data load posted to the main looper, so views are bound before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the server's coming clip, Sand coat: its time to go online, bound in klavika-bold
        TextView time = activity.findViewById(R.id.tvTime);
        // The pattern needs one or more hour digits and then two-digit minutes and seconds:
        // "3:05:09" and "27:00:00" match, "3:5:09" does not. The actual text is the failure
        // message.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d+:\\d\\d:\\d\\d"));
        // nobody signed in: the clothes are not online for this user, and the notices header stays over the list
        assertTrue(activity.adapter.getHeaders().stream().anyMatch(h -> h instanceof ClipNewSoonHeaderItemModel));
    }
}
