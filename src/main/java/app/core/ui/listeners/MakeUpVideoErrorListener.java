/*
 * Shared MediaPlayer error listener that forwards the player and both error codes to
 * MakeUpGuideVideoActivity.onVideoError.
 */
package app.core.ui.listeners;

import android.media.MediaPlayer;

import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity;

public final class MakeUpVideoErrorListener implements MediaPlayer.OnErrorListener {
  public static final MakeUpVideoErrorListener INSTANCE = new MakeUpVideoErrorListener();

  private MakeUpVideoErrorListener() {}

  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
    MakeUpGuideVideoActivity.onVideoError(mediaPlayer, i, i2);
    // True marks the error as handled, so no completion callback fires.
    return true;
  }
}
