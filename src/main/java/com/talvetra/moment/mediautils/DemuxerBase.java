/*
 * Declares how encoded samples are read from a media file: open a path, select a track by
 * MediaFormat, seek, read samples with their MediaCodec buffer info, then release or reopen on a
 * new path.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class DemuxerBase {

    public abstract boolean initExtractor(String srcPath);
    public abstract boolean selectMediaTrack(MediaFormat targetFormat);
    public abstract List<MediaFormat> getMediaFormatList();
    public abstract void seekMediaTrack(long pos);
    public abstract int readSampleData(ByteBuffer audioData, MediaCodec.BufferInfo buffInfo);
    public abstract void release();
    public abstract boolean resetDemuxerWithNewPath(String srcPath);
    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getMaxMediaSize(){
        return 0;
    }

}
