/*
 * Wraps one byte array without copying it, so later changes to the array show through the getter.
 */
package com.core.glcore.util;

/**
 * A decoded image kept as its pixel bytes.
 */
public class ImageFrame {

    private final byte[] imageByteData;

    public ImageFrame(byte[] imageByteData) {
        this.imageByteData = imageByteData;
    }

    public byte[] getImageByteData() {
        return imageByteData;
    }
}
