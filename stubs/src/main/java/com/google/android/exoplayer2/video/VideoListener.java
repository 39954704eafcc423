// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.video.VideoListener (ExoPlayer is not on
// Maven Central). Nothing is rendered here, so it is never called.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }
}
