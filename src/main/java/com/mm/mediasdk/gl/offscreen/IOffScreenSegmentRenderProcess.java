/*
 * Steps of the offscreen bitmap renderer: init with a bitmap, swap the inner filter, capture a
 * frame, release.
 */
package com.mm.mediasdk.gl.offscreen;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

public interface IOffScreenSegmentRenderProcess {

    void init(Bitmap bitmap);

    void release();

    void switchInnerFilter(BasicFilter target);

    void capture(OffscreenRenderer.OnCaptureFrameListener listener);
}
