/*
 * Multi-face counterpart of SingleFaceParameterInterface: it receives every face of the frame in
 * one call.
 */
package com.talvetra.doki.filter.basic

import com.talvetra.doki.media.entity.FaceParameter

/**
 * Takes the parameters of every detected face of the frame.
 */
interface MultipleFaceParameterInterface {
    fun setFaceParameters(faceParameter: MutableCollection<FaceParameter>)
}
