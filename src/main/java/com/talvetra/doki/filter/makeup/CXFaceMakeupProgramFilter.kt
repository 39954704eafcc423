/*
 * Applies face makeup by keeping a list of per-layer programs and passing face parameters,
 * intensity and face-detection data on to them. setFaceParameter rebuilds that list from
 * MakeupStore only when the incoming layer ids differ from those cached in cacheMakeupStyle. It
 * then forwards the parameter to each program and rescales the intensity. destroy empties the
 * cache, so the next nonempty layer list forces a rebuild.
 */
package com.talvetra.doki.filter.makeup

import android.util.Log

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.MakeupStore
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeupLayer

import project.android.imageprocessing.input.GLTextureOutputRenderer

class CXFaceMakeupProgramFilter : BasicProgramFilter(true), FaceDetectInterface,
    SingleFaceParameterInterface, IntensityInterface {
    /**
     * Ids of the metadata group programs from the last rebuild, compared against incoming layer
     * ids to decide whether a rebuild is needed.
     */
    var cacheMakeupStyle: MutableList<String> = mutableListOf()

    var sharpenFilter: CXSharpenFilter? = null
    /**
     * This and glowMaskFilter are handed to pupil and lipstick groups only during a rebuild, so
     * reassigning either reaches existing groups only after the next layer change.
     */
    var pupilValue: GLTextureOutputRenderer? = null
    var glowMaskFilter: GlowMaskFilter? = null

    var isCapturing: Boolean = false

    var mFaceParameter: FaceParameter? = null


    private fun backupStyle(faceParameter: FaceParameter) {
        cacheMakeupStyle.clear()
        programs?.forEach {
            if (it is MetaDataGroupProgram) {
                cacheMakeupStyle.add(it.id!!)
            }
        }
    }

    private fun isChangeMakeupLayer(faceParameter: FaceParameter): Boolean {
        Log.d(
            "MMEdiaSDK",
            "[CXFaceMakeupProgramFilter isChangeMakeupLayer] makeuplayerlist size is ${faceParameter.makeUp.layersList.size} cacheSize ${cacheMakeupStyle.size}"
        )
        val list = mutableListOf<MakeupLayer>()

        // Layers count as unchanged only if their count matches the cache and every layer id is
        // cached, so a reordering such as cache [a, b] against layers [b, a] does not rebuild.
        if (list.size + faceParameter.makeUp.layersList.size != cacheMakeupStyle.size) {
            return true
        }

        faceParameter.makeUp.layersList.forEach {
            if (!cacheMakeupStyle.contains(it.id)) {
                return true
            }
        }


        list.forEach {
            if (!cacheMakeupStyle.contains(it.id)) {
                return true
            }
        }
        return false
    }

    private fun setMakeupParams(
        faceParameter: FaceParameter
    ) {
        if (!isChangeMakeupLayer(faceParameter)) {
            return
        }
        Log.d(
            "MMEdiaSDK",
            "[CXFaceMakeupProgramFilter setMakeupParams] face parameter changed , so should clear all info !!!!! program size is "
        )

        clearProgram()

        val makeupProgram = MakeupStore.getMakeupProgram(faceParameter)
        makeupProgram?.forEach {
            if (it is LipStickProgramGroup) {
                glowMaskFilter?.let { it1 -> it.setGlowFilter(it1) }
            }
            if (it is PupilProgramGroup) {
                pupilValue?.let { it1 -> it.setPupilValue(it1) }
            }
        }

        // programs must be assigned before backupStyle, which reads the ids from it.
        programs = makeupProgram
        backupStyle(faceParameter)
    }


    override fun destroy() {
        super.destroy()
        cacheMakeupStyle.clear()
        mFaceParameter = null
        Log.d("MMEdiaSDK", "[CXFaceMakeupProgramFilter destroy] destroy ")
    }

    override fun newTextureReady(
        textureId: Int,
        source: GLTextureOutputRenderer?,
        newData: Boolean
    ) {
        super.newTextureReady(textureId, source, newData)
    }


    /**
     * Rebuilding first makes sure the new programs, not the discarded ones, receive the parameter
     * and the intensity.
     */
    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
        setMakeupParams(faceParameter)
        programs?.forEach {
            if (it is SingleFaceParameterInterface) {
                it.setFaceParameter(faceParameter)
            }
        }
        setIntensityValue(faceParameter.makeUp.value)
    }


    override fun setIntensityValue(intensity: Float) {
        programs?.forEach {
            if (it is IntensityInterface) {
                var maxValue = 1f
                if (it is MetaDataGroupProgram) {
                    maxValue = it.maxValue
                }
                // Metadata groups scale by their own maxValue, so maxValue 0.8 with intensity 0.5
                // gives 0.4; other programs get the raw intensity.
                it.setIntensityValue(maxValue * intensity)
            }
        }
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        programs?.forEach {
            if (it is FaceDetectInterface) {
                it.setMMCVInfo(mmcvInfo)
            }
        }
    }
}
