/*
 * Draws one layer of an animated photo transition, with its look driven by keyframes. Each frame,
 * setTimeStamp stores the time and draw checks it against startTime/endTime. For a frame in range,
 * draw evaluates the keyframes into scale, rotation, offsets, enterAlpha and exitAlpha, then calls
 * the subclass hook onDraw. With no texture receivers it draws straight into the framebuffer held
 * in frameBufferId. With receivers it renders into its own offscreen buffer and passes that
 * buffer's texture to each receiver. release frees the offscreen buffer and empties every receiver
 * and keyframe list.
 */
package app.photo.transition

import android.graphics.RectF
import android.opengl.GLES20
import project.android.imageprocessing.GLFrameBuffer
import project.android.imageprocessing.inter.IVideoTrackTime

/**
 * Base class for all animation items
 */
open class AnimItem : IVideoTrackTime {
    /**
     * Framebuffer that the direct branch of draw binds; draw rebinds 0, the default framebuffer,
     * when it finishes.
     */
    var frameBufferId = 0
    @JvmField
    var timeStamp = 0L

    var width = 0
    var height = 0

    /**
     * Gates drawing: draw calls onDraw only while enterAlpha is above 0, so a keyframe that takes
     * it to 0 hides the item.
     */
    var enterAlpha: Float = 1f
    var scale: Float = 1f
    var rotation: Float = 0f
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    /**
     * Starts at 0 and draw never reads it; subclasses use it, TransitionFilter as shader progress
     * and BlurCacheFilter as a blur factor.
     */
    var exitAlpha: Float = 0f

    /**
     * -1 means no bound on that side; otherwise frames before startTime or after endTime are
     * skipped.
     */
    var startTime = -1L
    var endTime = -1L

    init {
        RectF(-1f, 1f, 1f, -1f)
    }

    /**
     * Each list is scanned in insertion order and every active animation overwrites the property,
     * so where two overlap, the one added later wins.
     */
    val scaleKeyframes: MutableList<FloatAnimation> = mutableListOf()
    val rotationKeyframes: MutableList<FloatAnimation> = mutableListOf()
    val offsetXKeyframes: MutableList<FloatAnimation> = mutableListOf()
    val offsetYKeyframes: MutableList<FloatAnimation> = mutableListOf()
    val enterKeyframes: MutableList<FloatAnimation> = mutableListOf()
    val exitKeyframes: MutableList<FloatAnimation> = mutableListOf()
    var offscreenBuffer: GLFrameBuffer? = null
    var textureReceivers: MutableList<TextureReceiver> = mutableListOf()

    /**
     * Adding a receiver already in the list does nothing; returns this so calls can be chained.
     */
    fun addTextureReceiver(textureReceiver: TextureReceiver): AnimItem {
        if (!textureReceivers.contains(textureReceiver)) {
            textureReceivers.add(textureReceiver)
        }

        return this
    }

    fun removeTextureReceiver(textureReceiver: TextureReceiver): AnimItem {
        if (textureReceivers.contains(textureReceiver)) {
            textureReceivers.remove(textureReceiver)
        }

        return this
    }

    /**
     * Only scale, enter and exit have adders; the rotation and offset lists are filled through
     * their public properties.
     */
    fun addScaleKeyframe(actor: FloatAnimation) {
        scaleKeyframes.add(actor)
    }

    fun addEnterKeyframe(actor: FloatAnimation) {
        enterKeyframes.add(actor)
    }

    fun addExitKeyframe(actor: FloatAnimation) {
        exitKeyframes.add(actor)
    }

    /**
     * A property whose animations are all inactive at this time keeps its last value instead of
     * resetting to its default.
     */
    open fun updateKeyframes(time: Long) {
        scaleKeyframes.forEach {
            if (it.isActive(time)) {
                scale = it.valueAt(time)
            }
        }
        rotationKeyframes.forEach {
            if (it.isActive(time)) {
                rotation = it.valueAt(time)
            }
        }
        offsetXKeyframes.forEach {
            if (it.isActive(time)) {
                offsetX = it.valueAt(time)
            }
        }
        offsetYKeyframes.forEach {
            if (it.isActive(time)) {
                offsetY = it.valueAt(time)
            }
        }

        enterKeyframes.forEach {
            if (it.isActive(time)) {
                enterAlpha = it.valueAt(time)
            }
        }
        exitKeyframes.forEach {
            if (it.isActive(time)) {
                exitAlpha = it.valueAt(time)
            }
        }
    }

    /**
     * Example: with startTime 1000 and endTime 3000, timeStamps 999 and 3001 are outside, while
     * 1000 and 3000 are still drawn.
     */
    open fun isOutsideTimeRange(): Boolean {
        if (startTime != -1L && timeStamp < startTime) {
            return true
        }
        if (endTime != -1L && timeStamp > endTime) {
            return true
        }
        return false
    }

    open fun draw() {
        if (textureReceivers.isEmpty()) {
            if (!isOutsideTimeRange()) {
                updateKeyframes(timeStamp)
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
                if (enterAlpha > 0f) {
                    // ONE / ONE_MINUS_SRC_ALPHA composites premultiplied colour over what is
                    // already in the shared target.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                    // These parameters apply to whichever texture is bound to GL_TEXTURE_2D at
                    // this moment.
                    GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR
                    )
                    GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR
                    )
                    onDraw()
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            }
        } else {
            if (offscreenBuffer == null) {
                // Created once, at the width and height current on the first draw; later size
                // changes don't resize it.
                offscreenBuffer = GLFrameBuffer(width, height).also {
                    it.activityFrameBuffer(width, height)
                }
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, offscreenBuffer!!.frameBuffer[0])
            // Cleared to transparent on every frame, even out of range, so receivers get an empty
            // texture instead of a stale frame.
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

            if (!isOutsideTimeRange()) {
                updateKeyframes(timeStamp)
                if (enterAlpha > 0f) {
                    // ONE / ZERO replaces the destination pixels, because the offscreen buffer
                    // holds only this item.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO)
                    GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR
                    )
                    GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR
                    )
                    onDraw()
                }
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

            // Every receiver must also be a BaseFilter, since each one is cast before it gets the
            // texture.
            textureReceivers.forEach {
                (it as BaseFilter).addAttribute(offscreenBuffer!!.texture_out[0])
            }
        }
    }

    override fun setTimeStamp(timeStamp: Long) {
        this.timeStamp = timeStamp
    }

    /**
     * Destroys the offscreen buffer, so a later draw with receivers would create a fresh one.
     */
    open fun release() {
        offscreenBuffer?.destroyBuffer()
        offscreenBuffer = null
        textureReceivers.clear()
        scaleKeyframes.clear()
        rotationKeyframes.clear()
        offsetXKeyframes.clear()
        offsetYKeyframes.clear()
        enterKeyframes.clear()
        exitKeyframes.clear()
    }

    /**
     * Does nothing here; subclasses draw in it, with the framebuffer, blend mode and filtering
     * already set up by draw.
     */
    open fun onDraw() {

    }
}
