package com.talvetra.moment.mediautils;

import java.nio.Buffer;

/**
 * Base type for frame processors. Subclasses must implement processVideoFrame and release.
 */
public abstract class ImageProcesser {

    public int mWidth = 0;
    public int mHeight = 0;
    public int mPixFormat = 0;

    /**
     * do some process
     *
     * @param data
     * @param rotate
     * @param pts
     */
    public abstract void processVideoFrame(Buffer data, int rotate, long pts);

    /**
     *
     * @param w imageWidth
     * @param h imageHeight
     * @param p pixel format
     */
    public void setImageInfo(int w, int h, int p) {
        mWidth = w;
        mHeight = h;
        mPixFormat = p;
    }

    public abstract void release();

    /**
     * The default reset has no state to clear and always reports success.
     */
    public boolean reset() {
        return true;
    }
}
