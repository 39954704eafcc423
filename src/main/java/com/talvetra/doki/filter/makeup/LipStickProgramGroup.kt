/*
 * Groups three lip render programs and rebuilds them whenever a makeup layer is set. The lipstick
 * program comes first, then the lips program, then the tooth program. A lazily loaded list of
 * bundled resource paths supplies the mask and tooth textures. An optional GlowMaskFilter provides
 * its output texture to the lips program and receives the group's intensity.
 */
package com.talvetra.doki.filter.makeup

import android.text.TextUtils

import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.LipStickProgram
import com.talvetra.doki.filter.program.LipStickToothProgram
import com.talvetra.doki.filter.program.LipsProgram
import com.talvetra.doki.media.entity.MakeupLayer

open class LipStickProgramGroup : MetaDataGroupProgram() {

    var lipStickerProgram: AbsBasicProgram? = null

    var lipToothProgram: AbsBasicProgram? = null
    var lipsProgram: LipsProgram?= null
    private var glowMaskFilter: GlowMaskFilter? = null

    /**
     * This mirrors the layer's highLighted parameter and decides whether the lips program is
     * resumed or paused.
     */
    private var hasHighLighted=false

    /**
     * This caches FilterResourceLoadHelper.loadLipStickResource() so it loads once. Index 0 is the
     * default mask, 1 is the "yc" mask and 2 is the tooth texture. An empty or null list maps
     * every choice to "".
     */
    private var mPaths: List<String>? = null

    override fun setIntensityValue(intensityValue: Float) {
        super.setIntensityValue(intensityValue)
        // A null filter fails the is check, so intensity is then only applied through super.
        if (glowMaskFilter is IntensityInterface) {
            (glowMaskFilter as IntensityInterface).setIntensityValue(intensityValue)
        }
    }

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        // Clearing first stops repeated calls from stacking programs. A layer without metaData,
        // resourceNames or parameters leaves the group empty.
        clearProgram()
        if (makeupLayer?.metaData == null
                || makeupLayer.metaData!!.resourceNames == null
                || makeupLayer.metaData!!.parameters == null) {
            hasHighLighted=false
            return
        }
        lipStickerProgram = getLipStickerProgram(makeupLayer)
        lipsProgram = getLipProgram(makeupLayer) as LipsProgram
        hasHighLighted = makeupLayer.metaData!!.parameters!!.highLighted
        // The lips program is added even when highLighted is false. It is only paused, so toggling
        // keeps the same instance and program order.
        if (hasHighLighted){
            lipsProgram!!.resume()
        }else{
            lipsProgram!!.pause()
        }
        lipToothProgram = getLipStickToothProgram(makeupLayer)
        addProgram(lipStickerProgram!!)
        addProgram(lipsProgram!!)
        addProgram(lipToothProgram!!)
    }

    private fun getLipStickerProgram(makeupLayer: MakeupLayer): AbsBasicProgram {
        val program = LipStickProgram()
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        val path0 = makeupLayer.path + makeupLayer.metaData!!.resourceNames!![0]
        var blendMode = ""
        var path1 = ""
        if (makeupLayer.metaData!!.resourceNames!!.size > 1) {
            // The blend mode is the second dot-separated part of the second resource name. For
            // example, "lip.multiply.png" gives "multiply". With a single resource, blendMode and
            // path1 stay "".
            blendMode = makeupLayer.metaData!!.resourceNames!![1].split(".")[1]
            path1 = makeupLayer.path + makeupLayer.metaData!!.resourceNames!![1]
        }
        val maskType = makeupLayer.metaData!!.parameters!!.maskType
        val maskPath = when {
            // The mask type is compared case-insensitively, so "YC" and "yc" both choose
            // mPaths[1]. Any other or empty type uses mPaths[0].
            !TextUtils.isEmpty(maskType)
                    && TextUtils.equals(maskType!!.lowercase(), "yc") -> {
                if (!mPaths.isNullOrEmpty())
                    mPaths!![1]
                else ""
            }
            else -> {
                if (!mPaths.isNullOrEmpty())
                    mPaths!![0]
                else {
                    ""
                }
            }

        }
        program.setTexture(maskPath, path0, path1)
        program.changeBlendMode(blendMode)
        return program
    }

    private fun getLipProgram(makeupLayer: MakeupLayer?): AbsBasicProgram {
        val program = LipsProgram()
        // The glow texture is copied only if setGlowFilter ran before this layer was set.
        // Otherwise setGlowFilter patches it later.
        glowMaskFilter?.let { program.texture_glowMask = it.textOutID }
        return program
    }

    private fun getLipStickToothProgram(makeupLayer: MakeupLayer): AbsBasicProgram {
        val program = LipStickToothProgram()
        program.needOriginTexture = true
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        var path1 = ""
        var path2 = ""
        val maskType = makeupLayer.metaData!!.parameters!!.maskType
        path1 = when {
            !TextUtils.isEmpty(maskType)
                    && TextUtils.equals(maskType!!.lowercase(), "yc") -> {
                if (!mPaths.isNullOrEmpty())
                    mPaths!![1]
                else
                    ""
            }
            else -> {
                if (!mPaths.isNullOrEmpty())
                    mPaths!![0]
                else
                    ""
            }
        }
        path2 = if (!mPaths.isNullOrEmpty())
            mPaths!![2]
        else
            ""
        // The tooth texture path is passed first, then the mask path chosen by the same "yc" rule
        // as the lipstick program.
        program.setPath(path2, path1)
        return program
    }

    /**
     * This can be called before or after setMakeupLayer. The stored filter feeds later lips
     * programs, and the current one is updated if it exists.
     */
    fun setGlowFilter(filter: GlowMaskFilter) {
        this.glowMaskFilter = filter
        lipsProgram?.texture_glowMask = filter.textOutID
    }

    /**
     * The group reports itself drawable even when setMakeupLayer left it without programs.
     */
    override fun isDrawable(): Boolean {
        return true
    }
}
