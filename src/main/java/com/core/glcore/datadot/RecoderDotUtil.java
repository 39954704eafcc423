/*
 * Holds one shared, lazily created object carrying big-eye, skin and whiten float values and a
 * sticker flag, read and written through plain getters and setters.
 */
package com.core.glcore.datadot;

public class RecoderDotUtil {

    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built object once this
     * is non-null.
     */
    public static volatile RecoderDotUtil instance;

    public float mBigEyeValue = 0.0f;
    public float mSkinValue = 0.0f;
    public float mWhitenValue = 0.0f;
    public boolean mUseSticker = false;

    public static RecoderDotUtil getInstance() {
        if (instance == null) {
            synchronized (RecoderDotUtil.class) {
                // Checked again under the lock because two threads may both have seen null above;
                // only the first creates the instance.
                if (instance == null) {
                    instance = new RecoderDotUtil();
                }
            }
        }
        return instance;
    }

    public float getBigEyeValue() {
        return mBigEyeValue;
    }

    public float getSkinValue() {
        return mSkinValue;
    }

    public float getWhitenValue() {
        return mWhitenValue;
    }

    public boolean isUseSticker() {
        return mUseSticker;
    }

    public void setBigEyeValue(float bigEyeValue) {
        this.mBigEyeValue = bigEyeValue;
    }

    public void setSkinValue(float skinValue) {
        this.mSkinValue = skinValue;
    }

    public void setWhitenValue(float whitenValue) {
        this.mWhitenValue = whitenValue;
    }

    public void setUseSticker(boolean useSticker) {
        this.mUseSticker = useSticker;
    }
}
