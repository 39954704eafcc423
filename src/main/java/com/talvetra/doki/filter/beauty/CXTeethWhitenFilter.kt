/*
 * Whitens teeth after the base filter draws. drawSub runs the parent drawing first. Then, for each
 * face with landmarks and a wide enough mouth, it gives the shared CXTeethProgram the current
 * input texture, that face and its teeth_whiten level, and draws. setFaceParameters keeps the
 * caller's collection by reference, and setResourcePath passes the lookup and mask paths on to the
 * program.
 */
package com.talvetra.doki.filter.beauty

import android.graphics.PointF

import com.talvetra.doki.filter.basic.MultipleFaceParameterInterface
import com.talvetra.doki.filter.beauty.program.CXTeethProgram
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.utils.MathUtil

import project.android.imageprocessing.filter.BasicFilter

class CXTeethWhitenFilter : BasicFilter(), MultipleFaceParameterInterface {

    private val teethProgram: CXTeethProgram = CXTeethProgram()

    private var faceParameters: MutableCollection<FaceParameter>? = null

    private fun drawTeethWhiten() {
        if (faceParameters == null || faceParameters!!.isEmpty()) {
            return
        }

        for (parameter in faceParameters!!) {
            val landmark104 = parameter.landMark104
            if (landmark104 == null || landmark104.isEmpty()) {
                continue
            }
            // Each point pairs x at index i with y at index i + 104 in the landmark array.
            val pFrom1 = PointF(landmark104[79], landmark104[183])
            val pTo1 = PointF(landmark104[85], landmark104[189])
            val pFrom2 = PointF(landmark104[90], landmark104[194])
            val pTo2 = PointF(landmark104[94], landmark104[198])

            val distance1 = MathUtil.distance(pFrom1, pTo1)
            val distance2 = MathUtil.distance(pFrom2, pTo2)

            // only whiten when the mouth is open wide enough
            if (!(distance2 > distance1 / 6.0 && distance2 > 10)) {
                continue
            }

            teethProgram.texture_in = texture_in
            teethProgram.setFaceParameter(parameter)
            teethProgram.setTeethWhiten(parameter.xCameraWarpLevelParams.teeth_whiten)
            teethProgram.drawFrame()
        }

    }

    override fun destroy() {
        super.destroy()

        teethProgram.destroy()
    }

    override fun drawSub() {
        super.drawSub()
        drawTeethWhiten()
    }

    override fun setFaceParameters(faceParameter: MutableCollection<FaceParameter>) {
        faceParameters = faceParameter
    }

    fun setResourcePath(lutPath: String, maskPath: String) {
        teethProgram.setResourcePath(lutPath, maskPath)
    }
}
