// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ExtractorsFactory (ExoPlayer is not
// on Maven Central).
package com.google.android.exoplayer2.extractor;

/**
 * No methods in this stub; ExoPlayer's ExtractorsFactory creates the extractors that parse media.
 */
public interface ExtractorsFactory {
}
