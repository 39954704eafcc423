/*
 * Pairs the loaded frame with the scale factor used when it was sized.
 */
package com.welnotec.imgloader;

import com.welnotec.MMFrame;

/**
 * A loaded image and the ratio it was scaled by.
 */
public class ImageLoaderInfo {
    public MMFrame mmframe_;
    public float scale_ratio_;
}
