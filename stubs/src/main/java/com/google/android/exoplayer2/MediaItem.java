// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.MediaItem (ExoPlayer is not on Maven
// Central): an item made from a URI.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    public static final class PlaybackProperties {
        public final Uri uri;

        PlaybackProperties(Uri uri) {
            this.uri = uri;
        }
    }

    public final PlaybackProperties playbackProperties;

    private MediaItem(Uri uri) {
        this.playbackProperties = new PlaybackProperties(uri);
    }

    /**
     * Keeps only the parsed URI, while ExoPlayer's item carries more properties.
     */
    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
