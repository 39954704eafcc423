/*
 * Deprecated callback that takes a mask texture id and a RectF position.
 */
package com.dorviria.mcamera.dokibeauty;

import android.graphics.RectF;

/**
 * 人像抠图算法接口
 */
@Deprecated
public interface BodySegmentationMaskInterface {

    void setSegmentMaskInfo(final int maskTexId, final RectF pointPos);
}
