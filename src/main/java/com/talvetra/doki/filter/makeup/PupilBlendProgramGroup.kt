/*
 * Rebuilds the program list from a makeup layer, creating a left-eye and a right-eye
 * PupilBlendProgram for each resource name. Both programs read the texture at the layer path
 * joined to that name with a file separator.
 */
package com.talvetra.doki.filter.makeup

import app.util.CommonUtils

import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.PupilBlendProgram
import com.talvetra.doki.media.entity.MakeupLayer

import java.io.File

class PupilBlendProgramGroup: MetaDataGroupProgram() {

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        // Old programs are cleared first, so a null or incomplete layer leaves the group empty;
        // for example, two resource names yield four programs in left, right, left, right order.
        clearProgram()

        if (makeupLayer ==null  || makeupLayer?.metaData == null || makeupLayer?.metaData?.resourceNames == null || makeupLayer?.metaData?.parameters == null) {
            return
        }

        for(resource in (makeupLayer?.metaData?.resourceNames)!!) {

            val mPupilTexture = CommonUtils.appendStringString(
                    StringBuilder().append(makeupLayer.path), File.separator, resource);

            val leftProgram = PupilBlendProgram()
            leftProgram.setLeft(true)
            leftProgram.setTexturePath(mPupilTexture)

            addProgram(leftProgram)

            val rightProgram = PupilBlendProgram()
            rightProgram.setLeft(false)
            rightProgram.setTexturePath(mPupilTexture)
            addProgram(rightProgram)
        }
    }
}
