/*
 * Bundles image-loading input parameters and output info, both allocated in the constructor. The
 * setters write straight into those objects: destination format and maximum length go to the
 * params, the scale ratio goes to the info, and getMmframe reads the loaded frame from the info.
 */
package com.core.glcore.cv;

import com.welnotec.MMFrame;
import com.welnotec.imgloader.ImageLoaderInfo;
import com.welnotec.imgloader.ImageLoaderParams;

public class MMCVImageInfo {
    public ImageLoaderParams imageLoaderParams;
    public ImageLoaderInfo imageLoaderInfo;

    public MMCVImageInfo(){
        imageLoaderInfo = new ImageLoaderInfo();
        imageLoaderParams = new ImageLoaderParams();
    }

    public ImageLoaderInfo getImageLoaderInfo() {
        return imageLoaderInfo;
    }

    public ImageLoaderParams getImageLoaderParams() {
        return imageLoaderParams;
    }

    public MMFrame getMmframe(){
        return imageLoaderInfo.mmframe_;
    }

    public void setDstFormat_(int dst_format_) {
        this.imageLoaderParams.dst_format_ = dst_format_;
    }

    public void setMaxLength_(int max_length_) {
        this.imageLoaderParams.max_length_ = max_length_;
    }

    public void setScaleRatio_(float scale_ratio_) {
        this.imageLoaderInfo.scale_ratio_ = scale_ratio_;
    }
}
