// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.mediacodec.MediaCodecInfo (ExoPlayer is not
// on Maven Central).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {
    public final String name;

    public MediaCodecInfo(String name) {
        this.name = name;
    }
}
