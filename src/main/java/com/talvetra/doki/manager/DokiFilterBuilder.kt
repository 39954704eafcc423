/*
 * Collects an option mask and four configs through chained setters. build() then substitutes a
 * default instance for each config left unset and hands itself to DokiFilter, whose constructor
 * requires all four configs to be non-null.
 */
package com.talvetra.doki.manager

import com.talvetra.doki.config.BackgroundBlurConfig
import com.talvetra.doki.config.FaceWarpConfig
import com.talvetra.doki.config.IBackgroundBlurConfig
import com.talvetra.doki.config.IFaceWarpConfig
import com.talvetra.doki.config.IMakeupConfig
import com.talvetra.doki.config.IQualityConfig
import com.talvetra.doki.config.MakeupConfig
import com.talvetra.doki.config.QualityConfig

class DokiFilterBuilder {
    /**
     * Defaults to every feature enabled.
     */
    var options = DokiOptions.ALL
        private set
    var faceWarpConfig: IFaceWarpConfig? = null
        private set
    var qualityAdjustConfig: IQualityConfig? = null
        private set
    var backgroundBlurConfig: IBackgroundBlurConfig? = null
        private set
    var makeupConfig : IMakeupConfig? = null
        private set

    /**
     * Replaces the whole mask rather than adding to it; combine flags with or, e.g.
     * DokiOptions.MAKE_UP or DokiOptions.FACE_WARP = 3.
     */
    fun openFilterOptions(options: Int): DokiFilterBuilder {
        this.options = options
        return this
    }

    fun setFaceWarpConfig(config: IFaceWarpConfig): DokiFilterBuilder {
        this.faceWarpConfig = config
        return this
    }

    fun setQualityConfig(config: IQualityConfig): DokiFilterBuilder {
        this.qualityAdjustConfig = config
        return this
    }

    fun setBackgroundBlurConfig(config: IBackgroundBlurConfig): DokiFilterBuilder {
        this.backgroundBlurConfig = config
        return this
    }

    fun setMakeupConfig(config: IMakeupConfig): DokiFilterBuilder {
        this.makeupConfig = config
        return this
    }
    
    /**
     * Defaults are written into this builder's own fields. A second build() therefore reuses them,
     * and every DokiFilter built from this builder shares the same config instances.
     */
    fun build(): DokiFilter {
        if(faceWarpConfig == null) {
            faceWarpConfig = FaceWarpConfig()
        }

        if(qualityAdjustConfig == null) {
            qualityAdjustConfig = QualityConfig()
        }

        if(backgroundBlurConfig == null) {
            backgroundBlurConfig = BackgroundBlurConfig()
        }

        if(makeupConfig == null) {
            makeupConfig = MakeupConfig()
        }
        return DokiFilter(this)
    }

}
