/*
 * Runs the input texture through a zoom blur whose size shrinks as exitAlpha falls, then draws the
 * blurred result through a scale-fit matrix. Without receivers the output goes to frameBufferId;
 * otherwise it goes to a cleared offscreen buffer. Either way the binding is reset to 0
 * afterwards.
 */
package app.photo.transition

import android.opengl.GLES20
import app.geometry.Matrix4
import com.core.glcore.util.ScaleHelper
import com.talvetra.doki.filter.effect.blur.ZoomBlurWrapFilter

class ZoomBlurFilter : BaseFilter(0) {
    private val zoomBlurWrapFilter: ZoomBlurWrapFilter = ZoomBlurWrapFilter().apply {
        addTarget { textureId, outputGLRenderer, newTextureAvailable ->
            if (textureReceivers.isEmpty()) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, offscreenBuffer!!.frameBuffer[0])
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            }
            // the blur filter's own output size is used as the source size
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
            framebuffer.drawTexture(textureId, projection.multiply(Matrix4(matrix)).values)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }
    }

    var blurSize:Float = 2.6F
    override fun onDraw() {
        // Example: exitAlpha 0.5 gives a blur size of 1.3, and at 0 the blur size is 0.
        zoomBlurWrapFilter.setBlurSize(blurSize * exitAlpha)
        // A new SizedTextureRenderer is made each frame to report the current output size, and the
        // first attribute is taken as the input texture id.
        zoomBlurWrapFilter.newTextureReady(
            attributeList[0].toInt(), SizedTextureRenderer(width, height), true
        )
    }

    override fun release() {
        zoomBlurWrapFilter.destroy()
        framebuffer.release(true)
    }

}
