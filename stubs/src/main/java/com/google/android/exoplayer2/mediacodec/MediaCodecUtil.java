// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.mediacodec.MediaCodecUtil (ExoPlayer is not
// on Maven Central): only its query error, which the app tests for.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
