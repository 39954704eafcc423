/*
 * Holds either an already decoded bitmap with its position, or a file path with decode settings
 * that ImageListDecoderManager reads to produce such a bitmap.
 */
package com.talvetra.moment.util;

import android.graphics.Bitmap;

public class BitmapInfo {
    public int index;
    public Bitmap bmp;
    public int sampleSize;
    public String path;
    public int rotation;

    /**
     * For an image that is already decoded; rotation stays 0 and path stays null.
     */
    public BitmapInfo(int index , Bitmap bmp) {
        this.index = index;
        this.bmp = bmp;
        sampleSize = 1;
        path = null;
    }

    /**
     * Describes a file still to decode: sampleSize becomes BitmapFactory's inSampleSize, and
     * rotation is applied in degrees after decoding.
     */
    public BitmapInfo(String path , int sampleSize , int rotation) {
        index = 0;
        bmp = null;
        this.sampleSize = sampleSize;
        this.path = path;
        this.rotation = rotation;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }
}
