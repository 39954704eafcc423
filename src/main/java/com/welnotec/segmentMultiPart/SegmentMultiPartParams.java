package com.welnotec.segmentMultiPart;

import com.welnotec.BaseParams;

/**
 * Multi-part segmentation input; the native side reads the inherited base parameters.
 */
public class SegmentMultiPartParams extends BaseParams {

}
