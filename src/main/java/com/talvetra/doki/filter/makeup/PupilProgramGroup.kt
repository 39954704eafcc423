/*
 * Builds one left-eye and one right-eye PupilProgram from a makeup layer, both using a lookup
 * texture from the layer's first resource and a pupil texture taken from a separate
 * GLTextureOutputRenderer. That renderer can be set before or after the layer, since setPupilValue
 * updates existing programs and setMakeupLayer reads the stored renderer.
 */
package com.talvetra.doki.filter.makeup

import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.PupilProgram
import com.talvetra.doki.media.entity.MakeupLayer

import project.android.imageprocessing.input.GLTextureOutputRenderer

class PupilProgramGroup : MetaDataGroupProgram() {
    var leftProgram  : PupilProgram? = null
    var rightProgram  : PupilProgram? = null

    var pupilValueFilter : GLTextureOutputRenderer? = null

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        clearProgram()


        if (makeupLayer ==null  || makeupLayer?.metaData == null || makeupLayer?.metaData?.resourceNames == null || makeupLayer?.metaData?.parameters == null) {
            return
        }

        // The first resource name is concatenated straight onto the layer path with no separator
        // added; an empty resource list throws here.
        val pupilPath = StringBuilder().append(makeupLayer.path).append(makeupLayer?.metaData?.resourceNames!![0]).toString()
        leftProgram = PupilProgram()
        leftProgram?.setLeftEye(true)

        rightProgram = PupilProgram()
        rightProgram?.setLeftEye(false);


        leftProgram?.setLookupPath(pupilPath);
        rightProgram?.setLookupPath(pupilPath);

        // Until setPupilValue has been called, this passes null.
        leftProgram?.setPupilTexture(pupilValueFilter?.textOutID)
        rightProgram?.setPupilTexture(pupilValueFilter?.textOutID)

        addProgram(leftProgram!!)
        addProgram(rightProgram!!)
    }

    override fun setIntensityValue(intensity: Float) {
        super.setIntensityValue(intensity)
        // Intensity also goes to the pupil renderer, but only when that renderer implements
        // IntensityInterface.
        if (pupilValueFilter is IntensityInterface) {
            (pupilValueFilter as IntensityInterface).setIntensityValue(intensity)
        }
    }

    fun setPupilValue(filter: GLTextureOutputRenderer) {
        pupilValueFilter = filter
        leftProgram?.setPupilTexture(filter.textOutID)
        rightProgram?.setPupilTexture(filter.textOutID)
    }
}
