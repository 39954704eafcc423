package com.welnotec.segmentMultiPart;

/**
 * Multi-part segmentation result, filled by the native side.
 */
public class SegmentMultiPartInfo {

}
