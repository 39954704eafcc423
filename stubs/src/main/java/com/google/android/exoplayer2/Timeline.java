// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (ExoPlayer is not on Maven Central):
// only the type the listener callbacks name.
package com.google.android.exoplayer2;

/**
 * Empty in this stub; ExoPlayer's Timeline describes windows and periods.
 */
public abstract class Timeline {
}
