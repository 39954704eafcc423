// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Player (ExoPlayer is not on Maven Central):
// the constants and the listener the app uses. The app's obfuscated names c.f.b.a.ea / ea.c_2 were
// this interface and its EventListener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Declares no player methods, unlike ExoPlayer's Player.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

    interface EventListener {
        /**
         * Empty here, while ExoPlayer's default calls the deprecated three-argument form.
         */
        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Deprecated
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        /**
         * Empty here, while ExoPlayer's default calls onLoadingChanged.
         */
        default void onIsLoadingChanged(boolean isLoading) {
        }

        @Deprecated
        default void onLoadingChanged(boolean isLoading) {
        }

        @Deprecated
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackStateChanged(int state) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}
