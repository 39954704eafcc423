/*
 * Result holder with one mask byte per pixel, so a 640 by 480 frame gives 307200 bytes.
 */
package com.welnotec.segmentation;

/**
 * Person segmentation result: one mask byte a pixel.
 */
public class SegmentationInfo {
    public byte[] mask_;
}
