/*
 * Robolectric tests for the turn-around video view, fed a fake track through ShadowMediaExtractor
 * and, in the second test, a fake frame through ShadowMediaMetadataRetriever, both keyed by PATH.
 * The first test waits for the render to become ready, then sends down, move and up touches and
 * checks the shown time, the scrolling flag and a stored hint flag. The second test swaps
 * TextureView's shadow for BitmapSurface so drawing lands in a plain bitmap, then waits for a
 * posted frame and reads a pixel. Both lay the view out at 1000 x 1000 and hand it a surface by
 * hand.
 */
package com.zenmerex.moxie.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import com.tellavo.framework.storage.sp.KV;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.util.DataSource;

/** The 3D fitting room's turn-around video: a drag moves the shown time, wrapping past the start. */
@RunWith(RobolectricTestRunner.class)
public class Horizon360ScrollVideoViewTest {
    /**
     * The key under which the shadows serve track and frame data, and the path the view is given.
     */
    private static final String PATH = "/sdcard/turn.mp4";

    @Test
    public void dragTurnsTheFigureAndWrapsAtTheStart() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // KEY_DURATION is in microseconds: 4 000 000 µs is the 4000 ms getVideoDuration reports.
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        // An empty sample array: the track has a format but no sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(PATH), format, new byte[0]);

        Activity activity = Robolectric.setupActivity(Activity.class);
        Horizon360ScrollVideoView view = new Horizon360ScrollVideoView(activity);
        view.layout(0, 0, 1000, 1000);
        // The surface callback is invoked directly, with a size matching the layout.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 1000, 1000);
        view.setVideoPath(PATH);
        // Loading is asynchronous, so this polls up to 500 times at 10 ms, about 5 s, for the
        // render.
        for (int i = 0; i < 500 && !view.isRenderReady(); i++) Thread.sleep(10);
        assertTrue(view.isRenderReady());
        assertEquals(4000L, view.getVideoDuration());
        assertEquals(720, view.getFrameWidth());

        // a quarter of the width to the right turns back a quarter of the video: 0 wraps to 3000 ms
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 500f, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 750f, 500f, 0));
        // The render keeps the shown time per path; the drag moved it from 0 back to 3000 ms.
        assertEquals(3000L, (long) view.getRender().getVideoTimeMap().get(PATH));
        assertTrue(view.isScrolling());
        // the scroll hint counts as seen
        assertTrue(KV.getAppBool("guid_panorama_scroll_tip_record", false));

        // Lifting the finger at the same x ends the scroll without moving the time further.
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 750f, 500f, 0));
        assertFalse(view.isScrolling());
    }

    /** The view's surface as a bitmap to draw on; notes when a frame is posted. */
    @Implements(TextureView.class)
    public static class BitmapSurface extends ShadowTextureView {
        /**
         * Static because Robolectric creates shadow instances itself; the test assigns the bitmap
         * before the view draws and reads pixels back from it.
         */
        static Bitmap surface;
        /**
         * A count of one, so the first posted frame releases the test's await.
         */
        static final CountDownLatch posted = new CountDownLatch(1);

        @Implementation
        protected Canvas lockCanvas() {
            // Each draw goes onto a canvas over the test's bitmap instead of a real surface.
            return new Canvas(surface);
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            posted.countDown();
        }
    }

    /**
     * NATIVE graphics mode makes Canvas really paint pixels, which getPixel below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = BitmapSurface.class)
    public void aPortraitRecordingIsShownUpright() throws Exception {
        // a phone's portrait recording: stored 1280 x 720 with a quarter turn in the track
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        // The quarter turn stored in the track, while the stored size stays landscape.
        format.setInteger(MediaFormat.KEY_ROTATION, 90);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(PATH), format, new byte[0]);
        // the retriever gives its frames already upright: red above, blue below
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers rows 0 to 640 of the 1280-row frame, the top half; the rest stays blue.
        new Canvas(frame).drawRect(0, 0, 720, 640, red);
        // The frame is registered at time 0, the time the view shows first.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(PATH), 0, frame);

        // Must be set before setVideoPath, since drawing may start as soon as the video loads.
        BitmapSurface.surface = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Horizon360ScrollVideoView view = new Horizon360ScrollVideoView(activity);
        view.layout(0, 0, 1000, 1000);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 1000, 1000);
        view.setVideoPath(PATH);
        // Waits up to 5 s for the first posted frame before reading pixels.
        assertTrue(BitmapSurface.posted.await(5, TimeUnit.SECONDS));
        // the top of the picture is at the top of the view
        assertEquals(Color.RED, BitmapSurface.surface.getPixel(500, 100));
    }
}
