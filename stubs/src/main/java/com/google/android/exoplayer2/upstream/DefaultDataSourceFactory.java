// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (ExoPlayer
// is not on Maven Central): reads nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * The context is ignored in this stub; ExoPlayer's factory uses it to open the data sources it
     * creates.
     */
    public DefaultDataSourceFactory(Context context) {
    }
}
