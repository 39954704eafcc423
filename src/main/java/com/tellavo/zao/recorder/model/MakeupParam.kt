/*
 * Carries a cached makeup tag with its blend intensity and color, defaulting to 0.85 and 0.1. Two
 * instances are equal only with the same class, an equal tag and equal intensity and color.
 */
package com.tellavo.zao.recorder.model

/**
 * 执行当前美妆滤镜的所需参数
 */
data class MakeupParam(
        /**
         * 美妆滤镜缓存的数据
         */
        var tag: Any?,
        /**
         * 彩妆滤镜强度
         */
        var mixIntensity: Float = 0.85F,
        /**
         * 彩妆颜色
         */
        var mixColor: Float = 0.1F
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MakeupParam
        if (tag != other.tag) return false
        if (mixIntensity != other.mixIntensity) return false
        return mixColor == other.mixColor
    }

    override fun hashCode(): Int {
        // A null tag hashes as 0, and each later field is folded in by multiplying by 31.
        var result = tag?.hashCode() ?: 0
        result = 31 * result + mixIntensity.hashCode()
        result = 31 * result + mixColor.hashCode()
        return result
    }
}
