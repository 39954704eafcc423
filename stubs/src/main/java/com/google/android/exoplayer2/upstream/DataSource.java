// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (ExoPlayer is not on
// Maven Central): only the factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    /**
     * Empty in this stub; ExoPlayer's DataSource.Factory creates DataSource instances.
     */
    interface Factory {
    }
}
