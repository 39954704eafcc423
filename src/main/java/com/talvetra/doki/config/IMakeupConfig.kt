/*
 * Contract for makeup settings: load one from a source path, expose it as MakeUp, set its
 * intensity and clear it.
 */
package com.talvetra.doki.config

import com.talvetra.doki.media.entity.MakeUp

interface IMakeupConfig {
    /**
     * 设置美妆参数
     */
    fun setMakeup(sourcePath: String)
    /**
     * 获取美妆参数
     */
    fun getMakeup(): MakeUp
        /**
     * 设置美妆参数的强度
     */
    fun setMakeupIntensity(intensity: Float)

    /**
     * 清楚美妆效果s
     */
    fun clearMakeup()
}
