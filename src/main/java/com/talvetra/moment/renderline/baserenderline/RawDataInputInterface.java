package com.talvetra.moment.renderline.baserenderline;

/**
 * Input settings for raw frame data fed into the pipeline.
 */
public interface RawDataInputInterface {
    /**
     * 设置原始数据旋转角度
     *
     * @param rotation 旋转角度
     */
    void setRotation(int rotation);

    /**
     * 是否需要将原始数据翻转
     */
    void setFlip(boolean isFlip);
}
