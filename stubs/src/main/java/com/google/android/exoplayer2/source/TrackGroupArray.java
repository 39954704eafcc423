// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.TrackGroupArray (ExoPlayer is not on
// Maven Central): only the type the listener callbacks name.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
