/*
 * Wraps a list of programs so a filter can treat them as one. The size, intensity and
 * face-parameter setters are forwarded to each child that accepts them. drawFrame gives every
 * drawable child its textures and size right before drawing it, in list order, into whatever frame
 * buffer the caller bound. The group owns its children: clearProgram and destroy free them.
 */
package com.talvetra.doki.filter.basic

import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeupLayer

/**
 * The programs of one makeup layer, drawn one after another as a single program. Subclasses build
 * their programs in setMakeupLayer; the input texture, size, face parameter and intensity given
 * to the group reach every program in it.
 */
abstract class MetaDataGroupProgram : AbsBasicProgram, IntensityInterface, SingleFaceParameterInterface {
    /**
     * Id of the makeup layer the programs were built from.
     */
    var id: String? = null

    /**
     * Largest intensity of the layer; the filter scales the intensity it gives by this.
     */
    var maxValue: Float = 1f

    /**
     * Sets the draw order. Nested groups are allowed and receive both textures.
     */
    var programs: MutableList<AbsBasicProgram> = mutableListOf()

    /**
     * Texture the programs draw from, and the untouched input for programs that need it.
     */
    var texture_in: Int = 0
    /**
     * A BasicProgram child receives this only when it asks for it; a nested group always receives
     * it.
     */
    var texture_origin: Int = 0

    /**
     * Stored so that drawFrame can give the size to every child, including children added after
     * the setter ran.
     */
    private var mWidth = 0
    private var mHeight = 0

    /**
     * Builds the programs for the layer, dropping the ones of the previous layer.
     */
    abstract fun setMakeupLayer(makeupLayer: MakeupLayer?)

    fun addProgram(program: AbsBasicProgram) {
        // A program equal to one already in the list is skipped.
        if (!programs.contains(program)) {
            programs.add(program)
        }
    }

    /**
     * Frees and drops every program of the group.
     */
    fun clearProgram() {
        for (program in programs) {
            program.destroy()
        }
        programs.clear()
    }

    override var width: Int
        get() = mWidth
        set(value) {
            mWidth = value
            for (program in programs) {
                program.width = value
            }
        }

    override var height: Int
        get() = mHeight
        set(value) {
            mHeight = value
            for (program in programs) {
                program.height = value
            }
        }

    override fun setIntensityValue(intensity: Float) {
        for (program in programs) {
            // Children without the interface keep their own strength.
            if (program is IntensityInterface) {
                program.setIntensityValue(intensity)
            }
        }
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        for (program in programs) {
            if (program is SingleFaceParameterInterface) {
                program.setFaceParameter(faceParameter)
            }
        }
    }

    override fun isDrawable(): Boolean {
        // Returns false for an empty group, so the filter skips it.
        return programs.any { it.isDrawable() }
    }

    override fun drawFrame() {
        for (program in programs) {
            if (!program.isDrawable()) {
                continue
            }
            if (program is BasicProgram) {
                program.texture_in = texture_in
                if (program.needOriginTexture) {
                    program.texture_origin = texture_origin
                }
            } else if (program is MetaDataGroupProgram) {
                program.texture_in = texture_in
                program.texture_origin = texture_origin
            }
            program.width = mWidth
            program.height = mHeight
            program.drawFrame()
        }
    }

    override fun setRenderSize(width: Int, height: Int) {
        for (program in programs) {
            program.setRenderSize(width, height)
        }
    }

    /**
     * Frees the children but leaves them in the list; clearProgram also empties the list.
     */
    override fun destroy() {
        for (program in programs) {
            program.destroy()
        }
    }
}
