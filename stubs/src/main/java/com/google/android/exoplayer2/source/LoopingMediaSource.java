// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.LoopingMediaSource (ExoPlayer is not
// on Maven Central): wraps a source; nothing is played, so nothing loops.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;
    private final int loopCount;

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        this.childSource = childSource;
        // loopCount is stored but never read in this stub, whereas ExoPlayer's LoopingMediaSource
        // repeats the child source that many times.
        this.loopCount = loopCount;
    }

    @Override
    public MediaItem getMediaItem() {
        return childSource.getMediaItem();
    }
}
