package com.talvetra.camerax.media.filter.blur;

/**
 * Lets callers set the background blur range through a float value.
 */
public interface IBackgroundBlurFilter {
    /**
     * 设置背景虚化的模糊范围
     */
    void setBlurSize(float diff);
}
