/*
 * Receives one face's parameters; MetaDataGroupProgram forwards them to children that implement
 * it.
 */
package com.talvetra.doki.filter.basic

import com.talvetra.doki.media.entity.FaceParameter

/**
 * Takes the parameters of one detected face.
 */
interface SingleFaceParameterInterface {
    fun setFaceParameter(faceParameter: FaceParameter)
}
