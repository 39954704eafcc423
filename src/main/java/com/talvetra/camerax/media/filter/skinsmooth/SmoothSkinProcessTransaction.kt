/*
 * Declares one skin-smoothing call on a frame, with parameters and optional info, returning a
 * Boolean.
 */
package com.talvetra.camerax.media.filter.skinsmooth

import com.ralvetec.MoxieMMFrame
import com.ralvetec.smoothskin.SmoothSKinInfo
import com.ralvetec.smoothskin.SmoothSKinParams

interface SmoothSkinProcessTransaction {
    fun processSmooth(frame: MoxieMMFrame, params: SmoothSKinParams, skInfo: SmoothSKinInfo?): Boolean
}
