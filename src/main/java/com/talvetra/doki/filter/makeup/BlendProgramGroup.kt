/*
 * Rebuilds the group's blend programs from a makeup layer. Existing programs are always cleared
 * first, so a null layer, or one without metadata or resource names, leaves the group empty.
 * Otherwise each resource name adds one FaceBlendProgram that uses the layer's blend mode and
 * landmark type and reads its mask from the layer path plus that name.
 */
package com.talvetra.doki.filter.makeup

import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.beauty.program.FaceBlendProgram
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.MakeupLayer
import com.talvetra.doki.media.entity.MetaDataConstants

open class BlendProgramGroup : MetaDataGroupProgram() {
    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        clearProgram()
        if (makeupLayer == null) {
            return
        }
        val metaData = makeupLayer.metaData
        if (metaData == null || metaData.resourceNames == null) {
            return
        }
        val array = metaData.resourceNames!!
        for (name in array) {
            // parameters and landmarksType must be non-null, or !! throws. A lower-cased match
            // with the face landmark type selects the 137-point triangulation; any other value
            // selects the 104-point one.
            val program = if (metaData.parameters!!.landmarksType!!.toLowerCase() == MetaDataConstants.LANDMARK_TYPE_FACE) {
                FaceBlendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, FaceBlendProgram.TYPE_137)
            } else {
                FaceBlendProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.indexes!!, FaceBlendProgram.TYPE_104)
            }
            program.setBlendType(metaData.parameters!!.blendMode!!)
            program.setLandMarkType(metaData.parameters!!.landmarksType!!)
            // The path and name are joined with no separator, so makeupLayer.path must already end
            // with one.
            program.setMaskUrl(makeupLayer.path + name)
            addProgram(program)
        }
    }
}
