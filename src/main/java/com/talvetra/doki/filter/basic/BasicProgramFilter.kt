/*
 * Draws the base filter's pass-through first, then runs the program list over the result in a mode
 * fixed at construction. Each frame, the programs are copied into drawList and the subclass may
 * adjust that list. drawProgram then hands every program its textures, size and shader values. In
 * chained mode, a second frame buffer of the output's size is swapped with the output, so each
 * program reads the previous one's result. Programs added here belong to the filter: clearProgram
 * and destroy free them.
 */
package com.talvetra.doki.filter.basic

import android.opengl.GLES20
import project.android.imageprocessing.GLFrameBuffer
import project.android.imageprocessing.filter.BasicFilter

/**
 * A filter drawn by a list of programs (face meshes and the like) over a copy of its input.
 *
 * Without chaining, every program samples the filter's input and draws into the output. With
 * chaining (makeup layers), each program samples the result of the ones before it, so layers
 * build on each other; programs that ask for it also get the untouched input as their origin
 * texture.
 */
open class BasicProgramFilter @JvmOverloads constructor(private val chainPrograms: Boolean = false) : BasicFilter() {

    /**
     * Nullable so a caller can drop the list; addProgram recreates it when it is null.
     */
    var programs: MutableList<AbsBasicProgram>? = mutableListOf()

    /**
     * Reused each frame, so adjustDrawProgram can reorder or repeat entries without touching
     * programs.
     */
    private val drawList = mutableListOf<AbsBasicProgram>()
    /**
     * Created on the first chained frame and recreated whenever the filter's size changes.
     */
    private var chainBuffer: GLFrameBuffer? = null

    fun addProgram(program: AbsBasicProgram) {
        val list = programs ?: mutableListOf<AbsBasicProgram>().also { programs = it }
        // Programs equal to one already in the list are ignored, so each draws once unless
        // adjustDrawProgram repeats it.
        if (!list.contains(program)) {
            list.add(program)
        }
    }

    /**
     * Frees and drops every program.
     */
    fun clearProgram() {
        programs?.forEach { it.destroy() }
        programs = mutableListOf()
    }

    /**
     * Whether the programs draw this frame; when false the input passes through unchanged.
     */
    open fun isDrawProgram(): Boolean = true

    /**
     * Lets a filter reorder or repeat programs for this frame (e.g. one pass per face).
     */
    open fun adjustDrawProgram(drawlist: MutableList<AbsBasicProgram>) {
    }

    /**
     * Called before program number index of this frame draws, to give it its values.
     */
    open fun programPassShaderValues(program: BasicProgram, index: Int) {
    }

    override fun drawSub() {
        // The input first, so whatever the programs leave undrawn keeps the input's pixels.
        super.drawSub()
        if (!isDrawProgram()) {
            return
        }
        drawList.clear()
        programs?.let { drawList.addAll(it) }
        adjustDrawProgram(drawList)
        if (drawList.isEmpty()) {
            return
        }
        val output = glFrameBuffer ?: return
        if (!chainPrograms) {
            bindTarget(output)
            for ((index, program) in drawList.withIndex()) {
                // Every program samples the untouched input and draws over the others in the
                // output.
                drawProgram(program, index, texture_in)
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            return
        }

        var chain = chainBuffer
        // Rebuilt when the buffer is missing, has been released, or has a different size.
        if (chain == null || chain.frameBuffer == null || chain.width != width || chain.height != height) {
            chain?.destroyBuffer()
            chain = GLFrameBuffer(width, height)
            chain.activityFrameBuffer(width, height)
            chainBuffer = chain
        }
        // Ping-pong: each program reads the latest result and draws into the other buffer, which
        // first gets a copy of that result.
        var source = output
        var target: GLFrameBuffer = chain
        for ((index, program) in drawList.withIndex()) {
            if (!program.isDrawable()) {
                continue
            }
            // Copying first keeps the pixels that a program does not cover.
            copyTexture(source.texture_out[0], target)
            bindTarget(target)
            // index counts skipped programs too, so it matches the position in drawList.
            drawProgram(program, index, source.texture_out[0])
            val last = source
            source = target
            target = last
        }
        // Example: three drawable programs go output to chain, chain to output, and output to
        // chain, ending in the chain buffer, so the result is copied back. An even count ends in
        // the output and skips this copy.
        if (source !== output) {
            copyTexture(source.texture_out[0], output)
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    private fun bindTarget(target: GLFrameBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.frameBuffer[0])
        GLES20.glViewport(0, 0, width, height)
    }

    private fun drawProgram(program: AbsBasicProgram, index: Int, input: Int) {
        if (program is BasicProgram) {
            program.texture_in = input
            if (program.needOriginTexture) {
                // The origin is always the filter's own input, even in the middle of a chain.
                program.texture_origin = texture_in
            }
            programPassShaderValues(program, index)
        } else if (program is MetaDataGroupProgram) {
            program.texture_in = input
            program.texture_origin = texture_in
        }
        program.width = width
        program.height = height
        if (program.isDrawable()) {
            program.drawFrame()
        }
    }

    /**
     * Draws a texture unchanged into a frame buffer with this filter's own (pass-through) program.
     */
    private fun copyTexture(texture: Int, target: GLFrameBuffer) {
        bindTarget(target)
        GLES20.glUseProgram(programHandle)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        renderVertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)
        // Samples with the texture coordinates of the current rotation.
        val coords = textureVertices[curRotation]
        coords.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, coords)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(textureHandle, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        disableDrawArray()
    }

    override fun releaseFrameBuffer() {
        super.releaseFrameBuffer()
        // Dropped together with the output buffers, so the next chained frame rebuilds it at the
        // new size.
        chainBuffer?.destroyBuffer()
        chainBuffer = null
    }

    override fun destroy() {
        super.destroy()
        programs?.forEach { it.destroy() }
        chainBuffer?.destroyBuffer()
        chainBuffer = null
    }
}
