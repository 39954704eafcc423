/*
 * A single-method interface, so a lambda can take each frame's result.
 */
package com.mm.mediasdk.filters.inter;

import com.core.glcore.cv.MMCVInfo;

/**
 * Told of each frame's face / CV detection result as the processing filter receives it.
 */
public interface CVInfoUpdateListener {
    void onCVInfoUpdate(MMCVInfo mmcvInfo);
}
