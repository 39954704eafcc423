/*
 * Turns the makeup layers in a face's parameters into render program groups, one for each layer
 * whose metadata type is recognised. Each group gets the layer's id, the layer itself and its
 * maxValue before it is added, so the list order follows the layer order.
 */
package com.talvetra.doki.media

import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.makeup.BlendProgramGroup
import com.talvetra.doki.filter.makeup.EyesAreaBlendProgramGroup
import com.talvetra.doki.filter.makeup.LipStickProgramGroup
import com.talvetra.doki.filter.makeup.PupilBlendProgramGroup
import com.talvetra.doki.filter.makeup.PupilProgramGroup
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MetaDataConstants

object MakeupStore {

    /**
     * Returns a new list on each call. When makeUp or its layersList is null or empty, the result
     * is an empty list rather than null.
     */
    fun getMakeupProgram(faceParameter: FaceParameter): MutableList<AbsBasicProgram> {
        val list = mutableListOf<AbsBasicProgram>()
        val makeup = faceParameter.makeUp
        val layers = makeup?.layersList
        if (!layers.isNullOrEmpty()) {
            for (layer in layers) {
                // A layer with no metaData, or with a type that matches none of the branches
                // below, is skipped. For three layers where one has an unknown type, the list
                // holds two groups.
                val type = layer.metaData?.type
                // The plain blend type and the highlight/shadow type both map to the same
                // BlendProgramGroup.
                if (type == MetaDataConstants.TYPE_BLEND
                        || type == MetaDataConstants.TYPE_FACE_HIGH_LIGHT_SHADOW) {
                    BlendProgramGroup().apply {
                        id = layer.id
                        setMakeupLayer(layer)
                        maxValue = layer.maxValue
                    }.run {
                        list.add(this)
                    }
                } else if (type == MetaDataConstants.TYPE_LIP_STICK) {
                    LipStickProgramGroup().apply {
                        id = layer.id
                        setMakeupLayer(layer)
                        maxValue = layer.maxValue
                    }.run {
                        list.add(this)
                    }
                } else if (type == MetaDataConstants.TYPE_EYES_AREA_BLEND) {
                    EyesAreaBlendProgramGroup().apply {
                        id = layer.id
                        setMakeupLayer(layer)
                        maxValue = layer.maxValue
                    }.run {
                        list.add(this)
                    }
                } else if (type == MetaDataConstants.TYPE_PUPIL) {
                    PupilProgramGroup().apply {
                        id = layer.id
                        setMakeupLayer(layer)
                        maxValue = layer.maxValue
                    }.run {
                        list.add(this)
                    }
                } else if (type == MetaDataConstants.TYPE_PUPIL_BLEND) {
                    PupilBlendProgramGroup().apply {
                        id = layer.id
                        setMakeupLayer(layer)
                        maxValue = layer.maxValue
                    }.run {
                        list.add(this)
                    }
                }
            }
        }
        return list
    }

}
