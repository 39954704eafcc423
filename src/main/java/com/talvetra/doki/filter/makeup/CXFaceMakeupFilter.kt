/*
 * Builds the face makeup chain: input enters cxFaceMakeupFilter, passes through eyeSparkleFilter,
 * and leaves the group. The glow mask, highlight value, pupil value and sharpen filters are handed
 * to cxFaceMakeupFilter as helpers. Assigning faceParameter pushes the same parameter to every
 * stage. It then decides which helpers are registered as initial filters, and so receive the input
 * frame, based on whether the makeup has pupil or lipstick layers with a positive value. Face
 * detection info from setMMCVInfo goes only to cxFaceMakeupFilter.
 */
package com.talvetra.doki.filter.makeup

import android.util.Log

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.makeup.normal.EyeSparkleFilter
import com.talvetra.doki.media.constant.MakeupStyle
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeUp

import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class CXFaceMakeupFilter : GroupFilter(), FaceDetectInterface {
    val normal: NormalFilter
    val cxFaceMakeupFilter: CXFaceMakeupProgramFilter
    val glowMaskFilter: GlowMaskFilter
    val hightLightValueFilter: HightLightValueFilter
    val pupilValueFilter: PupilValueFilter
    var sharpenFilter: CXSharpenFilter
    val eyeSparkleFilter: EyeSparkleFilter

    var hasLips = false
    var hasEye = false

    init {
        normal = NormalFilter()
        cxFaceMakeupFilter = CXFaceMakeupProgramFilter()

        glowMaskFilter = GlowMaskFilter()
        hightLightValueFilter = HightLightValueFilter()
        pupilValueFilter = PupilValueFilter()
        sharpenFilter = CXSharpenFilter(0.4f)
        eyeSparkleFilter = EyeSparkleFilter()

        // The value filters render to tiny targets, 1x1 here and 1x2 for the pupil filter, and
        // both are handed to cxFaceMakeupFilter below.
        hightLightValueFilter.setRenderSize(1, 1)

        // glowMaskFilter writes into normal and also holds normal as its preView.
        glowMaskFilter.preView = normal
        glowMaskFilter.maxValue = hightLightValueFilter
        glowMaskFilter.addTarget(normal)

        pupilValueFilter.setRenderSize(1, 2)

        cxFaceMakeupFilter.glowMaskFilter = glowMaskFilter
        cxFaceMakeupFilter.pupilValue = pupilValueFilter
        cxFaceMakeupFilter.sharpenFilter = sharpenFilter

        // This is the only output path: cxFaceMakeupFilter feeds eyeSparkleFilter, which outputs
        // to the group itself, matching the initial and terminal filters registered next.
        cxFaceMakeupFilter.addTarget(eyeSparkleFilter)
        eyeSparkleFilter.addTarget(this)

        registerInitialFilter(cxFaceMakeupFilter)
        registerTerminalFilter(eyeSparkleFilter)
        Log.d("MMEdiaSDK", "[CXFaceMakeupFilter init] create CXFaceMakeupFilter")
    }

    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            // Assigning null throws here, after the field has already been set to null.
            cxFaceMakeupFilter.setFaceParameter(value!!)
            glowMaskFilter.faceParameter = value
            hightLightValueFilter.faceParameter = value
            pupilValueFilter.faceParameter = value
            eyeSparkleFilter.faceParameter = value
            setMakeup(value.makeUp)
            Log.d("MMEdiaSDK", "[CXFaceMakeupFilter set faceParameter] update faceparameter ")
        }

    private fun setMakeup(makeup: MakeUp) {
        Log.d("MMEdiaSDK", "[CXFaceMakeupFilter setMakeup] update make ")
        val layers = makeup.layers
        val hasEyePupilMakeup: Boolean
        // The pupil layer needs pupilValueFilter on the input. The contains check stops a second
        // registration on repeated updates. Without the layer, the filter stays in the group but
        // not as an initial filter.
        if (layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL) && layers[MakeupStyle.MAKEUP_TYPE_PUPIL]!!.value > 0) {
            //处理美瞳
            if (!initialFilters.contains(pupilValueFilter)) {
                registerInitialFilter(pupilValueFilter)
            }
            hasEyePupilMakeup = true
        } else {
            removeInitialFilter(pupilValueFilter)
            registerFilter(pupilValueFilter)
            hasEyePupilMakeup = false
        }

        val hasLipStickMakeup: Boolean
        // Lipstick needs both the highlight value filter and the glow mask on the input, so they
        // are added or removed together.
        if (layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK) && layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK]!!.value > 0) {
            if (!initialFilters.contains(hightLightValueFilter)) {
                registerInitialFilter(hightLightValueFilter)
            }
            if (!initialFilters.contains(glowMaskFilter)) {
                registerInitialFilter(glowMaskFilter)
            }
            hasLipStickMakeup = true
        } else {
            removeInitialFilter(hightLightValueFilter)
            removeInitialFilter(glowMaskFilter)
            registerFilter(hightLightValueFilter)
            registerFilter(glowMaskFilter)
            hasLipStickMakeup = false
        }
        val hasBlendGroupFaceProgram: Boolean = layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)

        // hasEye and hasLips start false and record the last state. cxFaceMakeupFilter is removed
        // and re-registered only when the pupil or lipstick state has changed since the previous
        // call.
        if (hasEyePupilMakeup != hasEye || hasLipStickMakeup != hasLips) {
            removeInitialFilter(cxFaceMakeupFilter)
            registerInitialFilter(cxFaceMakeupFilter)
            hasEye = hasEyePupilMakeup
            hasLips = hasLipStickMakeup
        }
    }

    override fun destroy() {
        super.destroy()
        // sharpenFilter is never registered with this group, only handed to cxFaceMakeupFilter, so
        // it is destroyed separately here.
        sharpenFilter.destroy()
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    fun setIsCapturing(isCapturing: Boolean) {
        cxFaceMakeupFilter.isCapturing = isCapturing
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        cxFaceMakeupFilter.setMMCVInfo(mmcvInfo)
    }
}
