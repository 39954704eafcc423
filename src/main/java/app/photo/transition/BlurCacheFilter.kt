/*
 * Draws a blurred copy of its input texture and, while cacheTexture is true, keeps the result so
 * later draws reuse it instead of blurring again. onDraw either hands the cached texture to the
 * inherited drawing with displayMode 0, or sends attributeList[0] through targetFilter, which by
 * default is a PseudoGaussianBlurFilter. The blurred output arrives in onTextureReady. There it is
 * drawn with the item's scale, rotation and offsets into frameBufferId or the offscreen buffer,
 * then copied into a new texture. release destroys the target filter, the framebuffer and the
 * cache.
 */
package app.photo.transition

import android.opengl.GLES20
import app.geometry.Matrix4
import com.core.glcore.util.ScaleHelper
import com.talvetra.doki.filter.effect.blur.PseudoGaussianBlurFilter
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

open class BlurCacheFilter(
    var scaleMode: Int = 2,
    var cacheTexture: Boolean = true
) : BaseFilter(scaleMode) {
    /**
     * The effective blur size is blurRadius × exitAlpha; exitAlpha is set to 1 at construction, so
     * the initial size is 70.
     */
    @JvmField
    var blurRadius = 70f
    @JvmField
    var blurFilter: PseudoGaussianBlurFilter? = null
    @JvmField
    var targetFilter: BasicFilter? = null

    /**
     * -1 means nothing is cached; any other value is a GL texture name that deleteCachedTexture
     * frees.
     */
    @JvmField
    var cachedTextureId = -1

    init {
        exitAlpha = 1f

        blurFilter = PseudoGaussianBlurFilter().also {
            it.setBlurSize(blurRadius * exitAlpha)
            targetFilter = it
            // The blur output is routed back to onTextureReady, which finishes the draw.
            it.addTarget { textureId, source, newTextureSize ->
                onTextureReady(textureId, source, newTextureSize)
            }
        }
    }

    /**
     * Example: radius 40 with exitAlpha 0.5 gives blur size 20. Later exitAlpha keyframes don't
     * change the size until this is called again.
     */
    fun setBlurRadius(radius: Float) {
        blurRadius = radius
        blurFilter?.setBlurSize(blurRadius * exitAlpha)
    }

    override fun onDraw() {
        // The cached texture replaces or fills input slot 0, so the inherited drawing samples the
        // stored blur without running the blur filter.
        if (cacheTexture && cachedTextureId > -1) {
            if (attributeList.isEmpty()) {
                attributeList.add(cachedTextureId)
            } else {
                attributeList[0] = cachedTextureId
            }

            displayMode = 0
            super.onDraw()
        } else {
            // This path needs at least one input texture in attributeList.
            targetFilter?.newTextureReady(
                attributeList[0],
                SizedTextureRenderer(width, height),
                true
            )
        }
    }

    override fun release() {
        if (targetFilter != null) {
            targetFilter?.destroy()
            // Passing null only clears the field; no output listener is attached.
            setTargetFilter(null)
        }
        framebuffer.release(true)
        deleteCachedTexture()
    }

    fun deleteCachedTexture() {
        if (cachedTextureId > -1) {
            GLES20.glDeleteTextures(1, intArrayOf(cachedTextureId), 0)
            cachedTextureId = -1
        }
    }

    fun setTargetFilter(filter: BasicFilter?) {
        targetFilter = filter

        if (targetFilter != null) {
            targetFilter?.addTarget { textureId, source, newTextureSize ->
                onTextureReady(textureId, source, newTextureSize)
            }
        }
    }

    /**
     * Binds the same target as AnimItem.draw's two branches; when receivers exist, offscreenBuffer
     * must already have been created.
     */
    private fun onTextureReady(textureId: Int, source: GLTextureOutputRenderer?, newTextureSize: Boolean) {
        if (textureReceivers.isEmpty()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, offscreenBuffer!!.frameBuffer[0])
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        }

        // Puts back the configured scale mode, since the cached path switches displayMode to 0.
        displayMode = scaleMode

        ScaleHelper.calculateScaleFitMat(
            matrix,
            projection,
            displayMode,
            viewWidth,
            viewHeight,
            width,
            height,
            scale,
            rotation,
            offsetX,
            offsetY
        )

        // Folds projection and the fit matrix computed above into one matrix for drawTexture.
        val matrix = projection.multiply(Matrix4(this.matrix))

        framebuffer.drawTexture(textureId, matrix.values)

        // Keep a copy of the rendered frame so later draws can reuse it
        if (cacheTexture) {
            // Allocates an empty width×height RGBA texture and copies the bound framebuffer's
            // pixels into it; this copy reads the current framebuffer, so it must come before the
            // unbind below.
            val temp = IntArray(1)
            GLES20.glGenTextures(1, temp, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, temp[0])
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE
            )
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                width,
                height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null
            )
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height)
            cachedTextureId = temp[0]
        } else {
            // With caching off, any earlier cached texture is freed, so onDraw goes through the
            // blur path.
            deleteCachedTexture()
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }
}
