// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource (ExoPlayer is not on Maven
// Central): a source only names its item.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
    /**
     * The only method in this stub; ExoPlayer's MediaSource also prepares the source and creates
     * its media periods.
     */
    MediaItem getMediaItem();
}
