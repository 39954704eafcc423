// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer is not on
// Maven Central).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;

    /**
     * Public here, while ExoPlayer keeps this constructor private behind static factories such as
     * createForSource.
     */
    public ExoPlaybackException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    /** The renderer's error; only for {@link #TYPE_RENDERER}. */
    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        return (Exception) getCause();
    }
}
