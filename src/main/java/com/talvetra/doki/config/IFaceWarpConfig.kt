/*
 * Contract for face-warp settings keyed by string id, with a per-id intensity, a conversion into
 * FaceBeautyParams and a reset.
 */
package com.talvetra.doki.config

import com.talvetra.doki.media.entity.FaceBeautyParams

interface IFaceWarpConfig {
    /**
     * 改变变形参数
     */
    fun changeFaceWarpValue(id: String, intensity: Float)

    /**
     * 获取变形参数
     */
    fun getFaceWarpValue(id: String): Float

    fun transformFaceWarpConfig(): FaceBeautyParams

    /**
     * 清楚变形参数
     */
    fun clearFaceWarp()
}
