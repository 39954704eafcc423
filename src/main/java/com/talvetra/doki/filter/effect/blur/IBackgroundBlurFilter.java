/*
 * Shared contract for blur groups: a blur strength plus frame info.
 */
package com.talvetra.doki.filter.effect.blur;

import com.core.glcore.cv.FaceDetectInterface;

public interface IBackgroundBlurFilter extends FaceDetectInterface {

    void setBlurSize(float blurSize);
}
