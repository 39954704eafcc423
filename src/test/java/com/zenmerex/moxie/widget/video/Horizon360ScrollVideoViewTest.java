/*
 * Registers a 4-second 720×1280 AVC track for a path with Robolectric's ShadowMediaExtractor, then
 * builds the view in a plain activity. The view gets a 1000 px layout and a surface before it is
 * given the path, and the test waits until it reports rendering ready. A 250 px drag is then
 * checked against the time the renderer keeps for the path, the scrolling flag and the stored hint
 * flag. Lifting the finger ends scrolling.
 */
package com.zenmerex.moxie.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.tellavo.framework.storage.sp.KV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** The 3D fitting room's turn-around video: a drag moves the shown time, wrapping past the start. */
@RunWith(RobolectricTestRunner.class)
public class Horizon360ScrollVideoViewTest {
    /**
     * The shadow extractor finds the track by this exact string, so the same value must be passed
     * to setVideoPath.
     */
    private static final String PATH = "/sdcard/turn.mp4";

    @Test
    public void dragTurnsTheFigureAndWrapsAtTheStart() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // KEY_DURATION is in microseconds, so 4,000,000 µs is the 4000 ms asserted for
        // getVideoDuration.
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        // The track carries no sample bytes; only its format is registered.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(PATH), format, new byte[0]);

        Activity activity = Robolectric.setupActivity(Activity.class);
        Horizon360ScrollVideoView view = new Horizon360ScrollVideoView(activity);
        // The 1000 px width is what turns the 250 px drag below into a quarter of the video.
        view.layout(0, 0, 1000, 1000);
        // The surface callback is called directly instead of waiting for the system to supply one.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 1000, 1000);
        view.setVideoPath(PATH);
        // Readiness arrives asynchronously, so it is polled for at most 500 × 10 ms = 5 s before
        // the assert.
        for (int i = 0; i < 500 && !view.isRenderReady(); i++) Thread.sleep(10);
        assertTrue(view.isRenderReady());
        assertEquals(4000L, view.getVideoDuration());
        assertEquals(720, view.getFrameWidth());

        // a quarter of the width to the right turns back a quarter of the video: 0 wraps to 3000 ms
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, so they form one gesture: down at x 500, move, then
        // up.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 500f, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 750f, 500f, 0));
        // Moving from x 500 to x 750 is 250/1000 = 0.25 of the width, and 0.25 × 4000 ms = 1000 ms
        // backwards. Going back from 0 gives −1000, which wraps to 4000 − 1000 = 3000.
        assertEquals(3000L, (long) view.getRender().getVideoTimeMap().get(PATH));
        assertTrue(view.isScrolling());
        // the scroll hint counts as seen
        assertTrue(KV.getAppBool("guid_panorama_scroll_tip_record", false));

        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 750f, 500f, 0));
        assertFalse(view.isScrolling());
    }
}
