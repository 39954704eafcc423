/*
 * Launches the makeup guide video screen with its guide info and first-play flag seeded in KV. The
 * guide URL is registered with ShadowMediaPlayer as media 1000 ms long, so the view's player can
 * prepare and play without a network. launch takes the repeat flag and the preparation delay,
 * starts the activity with the two button labels, and drains the looper before the assertions. The
 * tests then check the playing state, the end of playback after the clock is advanced, and an
 * error reported while the player is still preparing.
 */
package com.zenmerex.moxie.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.tellavo.framework.storage.sp.KV;
import com.zenmerex.moxie.widget.video.ScalableVideoView;
import com.zenmerex.pep.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The makeup guide video: it plays the cached guide, and once watched offers the "complete" action. */
@RunWith(RobolectricTestRunner.class)
public class MakeUpGuideVideoActivityTest {

    /**
     * This same string is used in the KV guide info and in the media registration; if they
     * differed, the shadow player would have no info for the URL the screen plays.
     */
    private static final String VIDEO = "https://cdn.media.example/guide/makeup.mp4";

    private MakeUpGuideVideoActivity launch(boolean repeat) {
        return launch(repeat, 0);
    }

    /**
     * preparationDelay is the shadow player's delay in ms before preparation completes; 0 prepares
     * at once, and -1 never completes on its own, leaving the player preparing.
     */
    private MakeUpGuideVideoActivity launch(boolean repeat, int preparationDelay) {
        KV.saveAppValue("make_up_video_info",
                "{\"video\":\"" + VIDEO + "\",\"pic\":\"https://cdn.media.example/guide/cover.jpg\",\"width\":720,\"height\":1280}");
        // The flag is set true on every launch so the end-of-video test can see it flip to false.
        KV.saveAppValue("make_up_video_is_first_play", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(1000, preparationDelay));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeUpGuideVideoActivity.class)
                .putExtra("extra_repeat", repeat)
                .putExtra("extra_playing_btn_text", "Skip")
                .putExtra("extra_complete_btn_text", "Choose a makeup");
        ActivityController<MakeUpGuideVideoActivity> controller =
                Robolectric.buildActivity(MakeUpGuideVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void playsTheCachedGuideAndTogglesSound() {
        MakeUpGuideVideoActivity activity = launch(false);

        assertEquals(View.GONE, activity.findViewById(R.id.ivCover).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivVolumeControl).getVisibility());
        assertEquals("Skip", ((TextView) activity.findViewById(R.id.tvAddMakeUp)).getText().toString());

        activity.findViewById(R.id.ivVolumeControl).performClick();
        // One click on the volume control is expected to turn muting on.
        assertTrue(activity.getMuted());
    }

    @Test
    public void watchedToTheEndOffersTheCompleteAction() {
        MakeUpGuideVideoActivity activity = launch(false);

        // Advancing 1500 ms passes the 1000 ms duration, so playback has reached its end and the
        // completion handling has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("Choose a makeup", ((TextView) activity.findViewById(R.id.tvAddMakeUp)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPlayControl).getVisibility());
        assertFalse(KV.getAppBool("make_up_video_is_first_play", true));
    }

    @Test
    public void aVideoThatFailsToLoadClosesTheLoadingDialog() {
        // the stream is still loading when the player reports a network error
        MakeUpGuideVideoActivity activity = launch(false, -1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // mediaPlayer is read straight off ScalableVideoView so the error is raised on the very
        // player the screen listens to.
        MediaPlayer player = ((ScalableVideoView) activity.findViewById(R.id.videoView)).mediaPlayer;
        // An unknown error with the IO extra, delivered through the shadow, reaches the player's
        // error listener while it is still preparing.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);

        // The error path has to close the loading dialog and bring back the play control.
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPlayControl).getVisibility());
    }
}
