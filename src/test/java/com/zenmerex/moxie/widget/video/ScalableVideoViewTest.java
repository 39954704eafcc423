/*
 * Checks that, with the texture attached before any video is set, setting a data source runs the
 * surface callback exactly once, while the view's mediaPlayer field already holds its player. The
 * anonymous subclass records mediaPlayer each time that callback runs.
 */
package com.zenmerex.moxie.widget.video;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The guide video's view: its player draws into the view's texture. */
@RunWith(RobolectricTestRunner.class)
public class ScalableVideoViewTest {

    @Test
    public void aVideoSetAfterTheTextureIsAvailableGetsTheSurface() throws Exception {
        String path = "/sdcard/guide.mp4";
        // Registers the path with ShadowMediaPlayer as a 1000 ms clip prepared without delay, so
        // the player can accept it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> surfaceHandedTo = new ArrayList<>();
        ScalableVideoView view = new ScalableVideoView(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                super.onSurfaceTextureAvailable(surface, width, height);
                // Recorded after super has handled the texture, so the list holds the player as it
                // was at that moment.
                surfaceHandedTo.add(mediaPlayer);
            }
        };
        // the texture is ready (after layout) before the first video is set
        view.setSurfaceTexture(new SurfaceTexture(0));

        view.setDataSource(path);

        // Equality with a one-element list fails on no callback, on a second callback, or on a
        // different or null player.
        assertEquals(Collections.singletonList(view.mediaPlayer), surfaceHandedTo);
    }
}
